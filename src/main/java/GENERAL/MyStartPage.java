/*
 * A start panel that shows a bundled picture and holds a hidden text area in a scroll pane that
 * can slide open over it. The constructor loads the image, sizes the panel from the screen, hides
 * the text and starts a Swing timer that calls move() every 30 ms. move() dispatches on direction.
 * goDown grows the scroll pane in 293-pixel steps and hides the picture, goUp shrinks it and shows
 * the picture, and each sets direction back to STOP at its limit.
 */
package GENERAL;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Objects;
import java.util.Timer;

import javax.swing.ImageIcon;

public class MyStartPage extends javax.swing.JPanel {

    private Timer timer;
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    static int yPixel = 30;
    ImageIcon backImage;
    private Image image;
    private static final int GO_DOWN = 0;
    private static final int GO_UP = 1;
    private static final int STOP = 2;

    public MyStartPage() {
        initComponents();
        // requireNonNull makes a missing /images/22.jpg on the classpath fail here with a
        // NullPointerException rather than leave the label empty.
        URL imageUrl = Objects.requireNonNull(MyStartPage.class.getResource("/images/22.jpg"));
        image = new ImageIcon(imageUrl).getImage();
        lblImage.setIcon(new ImageIcon(image));

        // The panel sits 250 pixels from the left and is 160 pixels narrower and 50 shorter than
        // the screen.
        setBounds(250, 5, (int) screenSize.getWidth() - 160, (int) screenSize.getHeight() - 50);
        // A Swing component has one parent, so adding txtArea here takes it out of the scroll
        // pane's viewport; goDown and goUp put it back with setViewportView.
        add(txtArea);

        txtArea.setBounds(0, 5, (int) screenSize.getWidth() - 160, (int) screenSize.getHeight() - 150);

        // The text and its scroll pane both start hidden, so only the picture shows.
        txtArea.setVisible(false);
        scrollText.setVisible(false);
        // This replaces the background set in initComponents because it runs afterwards.
        this.setBackground(Color.decode("#bdb76b"));
        lblImage.setLocation(txtArea.getX(), txtArea.getY());
        add(txtArea);
        add(lblImage);
        lblImage.setVisible(true);

        String text = "";
        txtArea.setText(text);
        txtArea.setFont(new Font("Arial", Font.BOLD, 18));
        txtArea.setLineWrap(true);
        txtArea.setWrapStyleWord(true);
        txtArea.setBackground(Color.decode("#3a5795"));
        txtArea.setForeground(Color.WHITE);

        //start the scrolling timer
        javax.swing.Timer timer = new javax.swing.Timer(30, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                move();
            }
        });
        timer.start();
    }

    private Image ScaledImage(Image img, int w, int h) {
        // TYPE_INT_RGB has no alpha channel, so transparent areas of img come out black in the
        // scaled copy.
        BufferedImage resizedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = resizedImage.createGraphics();

        // Bicubic interpolation is requested for a smoother result when the image is stretched or
        // shrunk.
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.drawImage(img, 0, 0, w, h, null);
        g2.dispose();
        return (Image) resizedImage;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollText = new javax.swing.JScrollPane();
        txtArea = new javax.swing.JTextArea();
        lblImage = new javax.swing.JLabel();

        setBackground(new java.awt.Color(204, 204, 255));
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        txtArea.setColumns(20);
        txtArea.setRows(5);
        scrollText.setViewportView(txtArea);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addComponent(lblImage, javax.swing.GroupLayout.PREFERRED_SIZE, 767, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollText, javax.swing.GroupLayout.PREFERRED_SIZE, 48, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblImage, javax.swing.GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(scrollText, javax.swing.GroupLayout.PREFERRED_SIZE, 114, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))) 
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Starts at STOP, so timer ticks do nothing until direction is set to GO_DOWN or GO_UP.
     */
    private int direction = STOP;

    //scroll text down and up
    private void move() {
        switch (direction) {
            case GO_DOWN:
                goDown();
                break;
            case GO_UP:
                goUp();
                break;
            default:

        }
    }

    private void goDown() {
        // From height 0 two ticks reach 586 (0, 293, 586); the next tick sees 586 and sets STOP.
        if (scrollText.getHeight() != 586) {
            scrollText.setBounds(0, 30, (int) screenSize.getWidth() - 307, scrollText.getHeight() + 293);
            lblImage.setVisible(false);
            add(scrollText);
            scrollText.setViewportView(txtArea);
        } else if (scrollText.getHeight() >= 586) {
            direction = STOP;
        }
    }

    private void goUp() {
        //check the end of text to set visibility
        if (scrollText.getHeight() != 0) {
            // Each tick removes 293 pixels, so from 586 the pane reaches 0 in two ticks with the
            // picture shown again; the tick after that sets STOP.
            scrollText.setBounds(0, 30, (int) screenSize.getWidth() - 307, scrollText.getHeight() - 293);
            lblImage.setVisible(true);
            add(scrollText);
            scrollText.setViewportView(txtArea);
        } else if (scrollText.getHeight() <= 0) {
            direction = STOP;
        }
    }

    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
    }//GEN-LAST:event_formComponentShown


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lblImage;
    private javax.swing.JScrollPane scrollText;
    private javax.swing.JTextArea txtArea;
    // End of variables declaration//GEN-END:variables
}
