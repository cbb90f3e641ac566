/*
 * Shows a fixed-size window with a bundled image scaled to fill it, two white heading labels and a
 * progress bar, animates the bar from 0 to 100 and then closes itself. All the work happens in the
 * constructor. It builds the components, makes the frame visible, and blocks the calling thread
 * for about 1.15 seconds while it queues progress updates to the event thread, then disposes the
 * frame. The inner layered pane reads the outer image field to paint itself. An exception inside
 * the constructor's main block is shown in a message dialog instead of being thrown.
 */
package GENERAL;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Splash_CLASS extends JFrame
{
    //image 
    Image img = Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/pictures/bros.jpg"));
    ImageIcon imgicon=new ImageIcon(img);
    
    /**
     * Reassigned in the constructor; after that it refers to the bar placed on the image pane,
     * which the update loop drives.
     */
    JProgressBar pbar;
    
    
    /**
     * The bar that is actually updated keeps JProgressBar's default 0 to 100 range, which equals
     * these bounds, so the loop's values 0 to 100 read directly as percent.
     */
    static final int MY_MINIMUM = 0;
    
    static final int MY_MAXIMUM = 100;
   
    int num=0;
    
    /**
     * Screen height and width in pixels; static, so all instances share the values written by the
     * most recent constructor.
     */
    static int hh;
    static int ww;
    
    
    
    
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

String menuName;
    
    public Splash_CLASS()
            

    {
        
        
        

              
        pbar = new JProgressBar();
         pbar.setMinimum(MY_MINIMUM);
         pbar.setMaximum(MY_MAXIMUM);

        add(pbar);
        
        
        
        try
        {
        
            hh=(int) screenSize.getHeight();
            ww=(int) screenSize.getWidth();
            
            
            //center screen
             this.setLocationRelativeTo(null);
             
              // Closing the splash window by the user ends the whole JVM, not just this frame.
              this.addWindowListener(new WindowAdapter()
                {

             public void windowClosing(WindowEvent e)
             {

                 System.exit(0);
             }

         });
              
              
                 
             
             
             
               //images

            MyJPanel2 panel = new MyJPanel2();
            
            
             //progress bar
             
    UIManager.put("ProgressBar.selectionBackground", Color.black);
    // These look-and-feel defaults are global and are read when a progress bar is created, so they
    // must be set before the bar below is constructed; the selection colours are used for the
    // painted percentage text.
    UIManager.put("ProgressBar.selectionForeground", Color.white);
    UIManager.put("ProgressBar.foreground", new Color(8, 32, 128));


        // Replaces the bar created at the start of the constructor; only this new bar is placed on
        // the image pane and updated.
        pbar = new JProgressBar();
        pbar.setPreferredSize(new Dimension(200, 15));

              //end progress bar
              
             this.add(panel);
              
             panel.add(pbar);
             // The layered pane has no layout manager by default, so children appear only once
             // given explicit bounds like these; the preferred size set above does not affect
             // placement.
             pbar.setBounds(150, 285, 200, 20);

             
             //headings
             
             JLabel splHD = new JLabel("UNIT 42 GREENFIELD COURT");
        splHD.setOpaque(false);
        splHD.setForeground(Color.WHITE);
        panel.add(splHD);
        splHD.setBounds(20, 20, 420, 20);
        
         JLabel splHD2 = new JLabel("TENANCY MANAGER");
        splHD2.setOpaque(false);
        splHD2.setForeground(Color.WHITE);
        panel.add(splHD2);
        splHD2.setBounds(50, 50, 420, 20);

        splHD.setOpaque(false);
        splHD.setForeground(Color.WHITE);
        
        splHD2.setOpaque(false);
        splHD2.setForeground(Color.WHITE);

        // Style 1 is Font.BOLD; if this font is not installed, Java substitutes a default logical
        // font.
        Font fnt = new java.awt.Font("Goudy Stout", 1, 22);

        splHD.setFont(fnt);
        splHD2.setFont(fnt);
        
         //end headings 

             
            
   

            this.pack();
            // These fixed bounds replace both the packed size and the earlier centring, placing a
            // 550 by 350 window at screen position 400,150.
            this.setBounds(400, 150, 550, 350);
            this.setVisible(true);
            this.show();
            
            // Twenty-one steps (0, 5, ..., 100), each followed by a 50 ms sleep, so the bar
            // animates for about 1.05 seconds; each value is copied to a final local because the
            // Runnable runs later on the event thread.
            for (int i = 0; i <= 100; i = i + 5)
            {
              final int progress = i;
              SwingUtilities.invokeLater(new Runnable() 
              {
                 public void run() 
                 {
                 pbar.setValue(progress);
                 pbar.setStringPainted(true);
                 }
              });
              try
              {
                 Thread.sleep(50);
              } catch (InterruptedException ignoredException) {}
            }
            
             

            // Short pause so the full bar stays visible; dispose closes the window without firing
            // windowClosing, so the JVM keeps running afterwards.
            Thread.sleep(100);

            dispose();
            
            
         

         } catch (Exception ex)
        {
            JOptionPane.showMessageDialog((Component) null, "Error" + ex.getMessage(), "Error:", JOptionPane.PLAIN_MESSAGE);
        }

}
    
    
    /**
     * Non-static inner class so it can read the enclosing frame's img field.
     */
    class MyJPanel2 extends JLayeredPane
{

    private ImageIcon picture;
    
      

    public MyJPanel2()
    {

        super();

            
        picture = new ImageIcon(img);
     

    }

    /**
     * Stretches the image to the pane's current size on every paint, so it always fills the window
     * whatever the image's own dimensions; a null observer suffices because ImageIcon has already
     * loaded the image.
     */
    @Override
    public void paintComponent(Graphics g)
    {

        Dimension d = getSize();
        g.drawImage(picture.getImage(), 0, 0, d.width, d.height, null);
        
        
        
        
    }
    
    
    
    
}

              /**
               * Empty, so launching this class directly opens no window; the splash appears only
               * when the constructor is called.
               */
              public static void main(String[] args) {

       }


    
}
