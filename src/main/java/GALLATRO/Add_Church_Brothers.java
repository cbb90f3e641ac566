/*
 * Swing panel that adds, updates, deletes and browses member records, with its title and buttons
 * chosen by the mode in churchBrothersOption. The four public entry methods set that mode and then
 * hand the panel to Load_Forms.navigatbrothers. When the panel is shown, componentShown opens a
 * fresh Page of members from MemberRepository and refills the lookup combo boxes, then applies the
 * mode: an empty form for adding, values copied from Load_Forms.churchBrothersList for update and
 * delete, or First/Previous/Next/Last browsing. The page cursor is the shared state: loadData
 * copies its current row into the fields, and LoadImage then shows photos/<ID>.jpg for the ID that
 * loadData wrote. Save, update and delete go through MemberRepository and then reopen the page,
 * and the page is closed when the panel is removed from its container.
 */
package GALLATRO;

import GENERAL.Functions;
import GENERAL.Load_Forms;

import UTLS.MyAbstractPanel;

import com.calvoria.repositories.ChurchRepository;
import com.calvoria.repositories.MemberRepository;
import com.calvoria.repositories.Page;
import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Add_Church_Brothers extends  MyAbstractPanel {
    
    /**
     * The four mode labels. churchBrothersOption is always assigned one of these fields, so the
     * switch statements and the reference comparison in btnUpdateAndDisplayActionPerformed all
     * rely on it holding the very same String object.
     */
    private final String ADD_RUIRU_BROS_OPTION = "Add Church Brothers";
    private final String UPDATE_RUIRU_BROS_OPTION = "Update Church Brothers";
    private final String DELETE_RUIRU_BROS_OPTION = "Delete Church Brothers";
    private final String NAVIGATE_NAMES_OPTION = "Navigate Church Brothers";

    /**
     * Current mode, null until addChurchBrothers, navigateChurchBrothers, updateChurchBrothers or
     * deleteChurchBrothers runs. The switches in componentShown and btnSaveActionPerformed read
     * it, and a switch on a null String throws, so one of those methods must be called before the
     * panel is shown.
     */
    private String churchBrothersOption;
    private String fullname= null;
    private String idno= null;
    private ActionEvent evt = null;
    /**
     * Right-aligned list renderer, rebuilt on each Populate_Combos call.
     */
    private DefaultListCellRenderer listRenderer;
    
    /**
     * Creates new form Add_Church_Brothers
     */
    public Add_Church_Brothers() {
        // Must run first, because the listeners below reach the combo boxes' editor components,
        // which exist only once the combos have been created.
        initComponents();
        
         // The listener sits on the editor component rather than the combo, so it fires when typed
         // courtesy text loses focus. The selected item then passes through capitalise, which
         // capitalises first letters only: 'dr. mcKay' becomes 'Dr. McKay'.
         Component chedt = cboCourtesy.getEditor().getEditorComponent();	
           chedt.addFocusListener(new FocusListener() {			// This method Capitalizes the 1st letter of each word in The combobox after leaving the field
           @Override
           public void focusGained(FocusEvent e) {
           }
           @Override
           public void focusLost(FocusEvent e) {
   		Object selected = cboCourtesy.getSelectedItem();
   		String caps = capitalise(selected.toString());
   		cboCourtesy.setSelectedItem(caps);
           }
          });	
       Component tted = cboZone.getEditor().getEditorComponent();

	tted.addFocusListener(new FocusListener() {
           @Override
           public void focusGained(FocusEvent e) {
           }
           @Override
           public void focusLost(FocusEvent e) {
               
           }
          });
    }
     /**
      * Refreshes the panel in a fixed order. openResultSet first loads the first member into the
      * fields. Populate_Combos then overwrites the join date with today, the ID with the next
      * number and every combo with its placeholder. Only after that does the mode branch fill in
      * the fields it needs, so reordering these calls would leave the wrong values on screen.
      */
     @Override
    public void componentShown() {
        openResultSet();
        Populate_Combos();
               
        // Add clears the fields, update and delete copy the values of the row chosen in the list
        // panel, and navigate repositions the page cursor on its first record.
        switch(churchBrothersOption){
            case ADD_RUIRU_BROS_OPTION:
                // ClearTexts fetches the next ID number again, so a new member's ID comes from the
                // repository and not from the record openResultSet just loaded.
                ClearTexts();
                btnSave.setText("Save");		
		btnSave.setVisible(true);		
		btnUpdateAndDisplay.setVisible(false);		
		btnNext.setVisible(false);		
		btnPrevious.setVisible(false);		
		btnFirst.setVisible(false);		
		btnLast.setVisible(false);		
		txtTitle.setText("ADD RUIRU BROTHERS");
                txtFullName.requestFocus();
                break;
                
            case UPDATE_RUIRU_BROS_OPTION:
                ClearTexts();
                // Populate_Combos runs a second time in this mode and resets the date, ID and
                // combos again before the selected record's values are copied in.
                Populate_Combos();
                txtTitle.setText("UPDATE RUIRU BROTHERS");
                btnSave.setText("Update");		
		btnSave.setVisible(false);		
		btnUpdateAndDisplay.setVisible(true);		
		btnNext.setVisible(false);		
		btnPrevious.setVisible(false);		
		btnFirst.setVisible(false);		
		btnLast.setVisible(false);
                
               // Values come from the list panel's accessors, not from memberPage, so the record
               // shown is the one picked in that list whatever the page cursor points at.
               txtFullName.setText(Load_Forms.churchBrothersList.getFullName());
               txtIDNo.setText(Load_Forms.churchBrothersList.getIdNo());
               cboCourtesy.setSelectedItem(Load_Forms.churchBrothersList.getCourtesy());
               // Selecting the church fires cboChurchActionPerformed, which fills zone and teller
               // from the church table. The record's own zone and teller are set after it and so
               // win.
               cboChurch.setSelectedItem(Load_Forms.churchBrothersList.getChurch());
               cboZone.setSelectedItem(Load_Forms.churchBrothersList.getZone());
               txtPhone.setText(Load_Forms.churchBrothersList.getPhone());
               Functions.setDate(dtcJoinDate, Load_Forms.churchBrothersList.getJoinDate());
               cboTeller.setSelectedItem(Load_Forms.churchBrothersList.getTeller());
               txtNotes.setText(Load_Forms.churchBrothersList.getNotes());
               // LoadImage looks the photo up by the text in txtIDNo, so it has to follow the ID's
               // setText above.
               LoadImage();
            
                break;
            
            // There is no ClearTexts call in this mode. Every displayed field is overwritten from
            // the list row below, so the values left by openResultSet and Populate_Combos never
            // show.
            case DELETE_RUIRU_BROS_OPTION:
                txtTitle.setText("DELETE RUIRU BROTHER");
                btnSave.setText("Delete");		
		btnSave.setVisible(true);		
		btnUpdateAndDisplay.setVisible(false);		
		btnNext.setVisible(false);		
		btnPrevious.setVisible(false);		
		btnFirst.setVisible(false);		
		btnLast.setVisible(false);
               txtFullName.setText(Load_Forms.churchBrothersList.getFullName());
               txtIDNo.setText(Load_Forms.churchBrothersList.getIdNo());
               cboCourtesy.setSelectedItem(Load_Forms.churchBrothersList.getCourtesy());
               cboChurch.setSelectedItem(Load_Forms.churchBrothersList.getChurch());
               cboZone.setSelectedItem(Load_Forms.churchBrothersList.getZone());
               txtPhone.setText(Load_Forms.churchBrothersList.getPhone());
               Functions.setDate(dtcJoinDate, Load_Forms.churchBrothersList.getJoinDate());
               cboTeller.setSelectedItem(Load_Forms.churchBrothersList.getTeller());
               txtNotes.setText(Load_Forms.churchBrothersList.getNotes());
               // Clearing first means a member without a photo shows an empty frame rather than
               // the previous member's picture.
               lblImage.setIcon(null);
               LoadImage();
                break;
            
            // Save and Update and Display are hidden, so this mode only reads records; the four
            // cursor buttons are its only actions.
            case NAVIGATE_NAMES_OPTION:
                txtTitle.setText("NAVIGATE NAMES");
                btnSave.setVisible(false);
                btnUpdateAndDisplay.setVisible(false);
                btnPrevious.setVisible(true);
                btnFirst.setVisible(true);
                btnNext.setVisible(true);		
                btnLast.setVisible(true);
                
                try {
                    // openResultSet has already moved to the first row, but Populate_Combos then
                    // replaced the ID, date and combos. Moving to first again and reloading
                    // restores that record's own values. A null page, left by a failed open, and
                    // an empty result both end in the message.
                    if (memberPage != null && memberPage.first()) {
                        loadData();
                        lblImage.setIcon(null);
                        LoadImage();
                    } else {
                        JOptionPane.showMessageDialog(null, "No records available!");
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(null, "Error navigating members: " + ex.getMessage());
                }
            break;
        }
    }
      
      /**
       * Title-cases text: each space-separated word gets an upper-case first character and a
       * lower-cased rest. For example, 'jOHN dOE' splits into two words, the array overload
       * returns 'John Doe', and no trailing space is added. Text typed as 'john doe ' ends in a
       * space, so 'John Doe ' keeps it while the user is still typing. The argument must be
       * non-empty, because charAt(0) throws on ''.
       */
      public static String Capitalize(String val) {
		if (val.split(" ").length > 1) {
			return Capitalize(val.split(" ")) + (val.endsWith(" ") ? " " : "");
		}
		// Single-word case. A trailing space, as in 'john ', is part of substring(1) and survives,
		// giving 'John '.
		return ("" + val.charAt(0)).toUpperCase()
				+ val.substring(1).toLowerCase();
	}

          /**
           * Each word gets a trailing space so that, when Capitalize recurses, split yields at
           * most one token and the single-word case runs. The word results are joined and trimmed.
           * An empty word from two adjacent spaces becomes ' ', which also reaches the single-word
           * case and adds just a space, so 'a  b' becomes 'A  B'.
           */
          public static String Capitalize(String[] val) {
		String result = "";

		for (String value : val) {
			result += Capitalize(value + " ");
		}

		return result.trim();
          }

          /**
           * Cursor over all members. openResultSet opens it, loadData and the four navigation
           * buttons read it, and removeNotify and each reopen close it. It is null before the
           * first successful open and after removal.
           */
          private Page<MemberRepository.MemberDTO> memberPage = null;

          @Override
          public void removeNotify() {
              super.removeNotify();
              try {
                  if (memberPage != null) {
                      memberPage.close();
                      memberPage = null;
                  }
              } catch (Exception e) {
              }
          }

          /**
           * Replaces the page with a fresh findAllPaged result, so inserts, updates and deletes
           * made here become visible, and shows the first member with its photo. An empty result
           * leaves the fields as they were. A database error is logged and reported in a dialog.
           */
          private void openResultSet() {
              try {
                  if (memberPage != null) {
                      // A failure while closing the old page is ignored, so a new page is still
                      // opened.
                      try {
                          memberPage.close();
                      } catch (SQLException e) {
                      }
                  }

                  MemberRepository memberRepo = new MemberRepository();
                  memberPage = memberRepo.findAllPaged();

                  // first() returns false on an empty result, and loadData and LoadImage are then
                  // skipped.
                  if (memberPage.first()) {
                      loadData();
                      lblImage.setIcon(null);
                      LoadImage();
                  }
              } catch (SQLException ex) {
                  Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
                  JOptionPane.showMessageDialog(null, "Error loading members: " + ex.getMessage());
              }
          }
            
            /**
             * Preview pane for the photo file chooser. It registers itself as a property listener
             * on the chooser and shows the newly selected file as an icon within a fixed box.
             */
            private static class LabelAccessory extends JLabel implements 
            PropertyChangeListener 	{
            /**
             * The preview box is 125 pixels wide and 100 high, and these limits drive the scaling
             * in propertyChange.
             */
            private static final int PREFERRED_WIDTH = 125;
            private static final int PREFERRED_HEIGHT = 100;
                 
            /**
             * Registering on the chooser here means the accessory updates itself without the
             * caller wiring a listener. The preferred size reserves the preview area beside the
             * file list.
             */
            public LabelAccessory (JFileChooser chooser) {
                setVerticalAlignment(JLabel.CENTER);
                setHorizontalAlignment(JLabel.CENTER);
                chooser.addPropertyChangeListener(this);
                setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
                }
            @Override
            public void propertyChange(PropertyChangeEvent changeEvent) {
                String changeName = changeEvent.getPropertyName();
                // Only selection changes are handled; other chooser properties, such as a change
                // of directory, are ignored. A null new value, meaning no file is selected, keeps
                // the previous preview.
                if (changeName.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
                    File file = (File) changeEvent.getNewValue();
                    if (file != null) {
                       ImageIcon icon = new ImageIcon(file.getPath());
                       // Worked example: a 500x800 image is first scaled to width 125 with its
                       // height kept in proportion, 200. Because 200 exceeds 100 it is scaled
                       // again to height 100, giving about 62x100. An image no wider than 125 is
                       // shown at its own size whatever its height.
                       if (icon.getIconWidth() > PREFERRED_WIDTH) {
                           icon = new ImageIcon(icon.getImage().getScaledInstance(PREFERRED_WIDTH, -1, Image.SCALE_DEFAULT));
                          if (icon.getIconHeight() > PREFERRED_HEIGHT) {
                            icon = new ImageIcon(icon.getImage().getScaledInstance(-1, PREFERRED_HEIGHT, Image.SCALE_DEFAULT));
                          }
                       }
                       setIcon(icon);
                    }
                }
            }

      }
            
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        pnlComponents = new JPanel();
        txtTitle = new JTextField();
        pnlTexts = new JPanel();
        lblCourtesy = new JLabel();
        lblImage = new JLabel();
        btnSave = new JButton();
        cboCourtesy = new JComboBox<>();
        txtFullName = new JTextField();
        lblNotes = new JLabel();
        lblIDNo = new JLabel();
        txtIDNo = new JTextField();
        lblJoinDate = new JLabel();
        cboChurch = new JComboBox<>();
        lblPhone = new JLabel();
        dtcJoinDate = new JDateChooser();
        lblTeller = new JLabel();
        btnLast = new JButton();
        lblChurch = new JLabel();
        btnNext = new JButton();
        cboZone = new JComboBox<>();
        btnAddPhoto = new JButton();
        lblFullName = new JLabel();
        txtPhone = new JTextField();
        btnFirst = new JButton();
        btnPrevious = new JButton();
        btnUpdateAndDisplay = new JButton();
        txtNotes = new JTextField();
        cboTeller = new JComboBox<>();
        lblZone = new JLabel();
        pgrProgress = new JProgressBar();
        pnlOptions = new JPanel();
        lblColorPst = new JLabel();
        cboColorPreset = new JComboBox<>();
        lblFontSize = new JLabel();
        spnFontSize = new JSpinner();
        lblChurches = new JLabel();
        cboChurches = new JComboBox<>();

        // This listener is how formComponentShown, and through it the mode refresh in
        // componentShown, runs each time the panel becomes visible.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        pnlComponents.setBackground(new Color(239, 238, 238));
        pnlComponents.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnlComponents.setForeground(new Color(255, 255, 255));
        pnlComponents.setFont(new Font("Arial", 1, 12)); // NOI18N
        // The outer panel asks for 877 by 877, while the panel's own layout below sizes it at 1105
        // by 523.
        pnlComponents.setPreferredSize(new Dimension(877, 877));

        txtTitle.setBackground(new Color(0, 204, 255));
        txtTitle.setFont(new Font("Tahoma", Font.BOLD, 18)); // NOI18N
        txtTitle.setForeground(Color.white);
        txtTitle.setHorizontalAlignment(JFormattedTextField.CENTER);
        // Initial title only; componentShown replaces it with the title for the current mode.
        txtTitle.setText("ADD CHURCH BRETHREN");
        txtTitle.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        txtTitle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtTitleActionPerformed(evt);
            }
        });

        lblCourtesy.setFont(new Font("Arial", 1, 18)); // NOI18N
        lblCourtesy.setForeground(new Color(0, 0, 0));
        lblCourtesy.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCourtesy.setText("Courtesy:");
        lblCourtesy.setVerticalAlignment(SwingConstants.TOP);
        lblCourtesy.setHorizontalTextPosition(SwingConstants.RIGHT);

        lblImage.setBackground(new Color(204, 255, 204));
        lblImage.setOpaque(true);

        btnSave.setFont(new Font("Arial", 1, 18)); // NOI18N
        btnSave.setText("Save");
        btnSave.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        // Editable, so the user can type a value that is not in the list. getSelectedIndex then
        // returns -1, which passes the placeholder checks in btnSaveActionPerformed.
        cboCourtesy.setEditable(true);
        cboCourtesy.setFont(new Font("Arial", 1, 14)); // NOI18N
        cboCourtesy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboCourtesyActionPerformed(evt);
            }
        });

        txtFullName.setFont(new Font("Arial", 1, 14)); // NOI18N
        txtFullName.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFullNameFocusLost(evt);
            }
        });
        txtFullName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFullNameActionPerformed(evt);
            }
        });
        // keyReleased drives the live title-casing in txtFullNameKeyReleased after each key;
        // keyTyped does nothing.
        txtFullName.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtFullNameKeyReleased(evt);
            }
            public void keyTyped(KeyEvent evt) {
                txtFullNameKeyTyped(evt);
            }
        });

        lblNotes.setFont(new Font("Arial", 1, 18)); // NOI18N
        lblNotes.setForeground(new Color(0, 0, 0));
        lblNotes.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNotes.setText("Notes:");
        lblNotes.setToolTipText("");
        lblNotes.setVerticalAlignment(SwingConstants.TOP);
        lblNotes.setHorizontalTextPosition(SwingConstants.RIGHT);

        lblIDNo.setFont(new Font("Arial", 1, 18)); // NOI18N
        lblIDNo.setForeground(new Color(0, 0, 0));
        lblIDNo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblIDNo.setText("IDNo:");
        lblIDNo.setVerticalAlignment(SwingConstants.TOP);
        lblIDNo.setHorizontalTextPosition(SwingConstants.RIGHT);

        lblJoinDate.setFont(new Font("Arial", 1, 18)); // NOI18N
        lblJoinDate.setForeground(new Color(0, 0, 0));
        lblJoinDate.setHorizontalAlignment(SwingConstants.RIGHT);
        lblJoinDate.setText("Date:");
        lblJoinDate.setVerticalAlignment(SwingConstants.TOP);
        lblJoinDate.setHorizontalTextPosition(SwingConstants.RIGHT);

        // Editable like the other lookups, and its action handler, cboChurchActionPerformed, fills
        // zone and teller from the church table.
        cboChurch.setEditable(true);
        cboChurch.setFont(new Font("Arial", 1, 14)); // NOI18N
        cboChurch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboChurchActionPerformed(evt);
            }
        });

        lblPhone.setFont(new Font("Arial", 1, 18)); // NOI18N
        lblPhone.setForeground(new Color(0, 0, 0));
        lblPhone.setHorizontalAlignment(SwingConstants.RIGHT);
        lblPhone.setText("Phone:");
        lblPhone.setVerticalAlignment(SwingConstants.TOP);
        lblPhone.setHorizontalTextPosition(SwingConstants.RIGHT);

        // The chooser shows and parses dates as a four-digit year, then month, then day.
        dtcJoinDate.setDateFormatString("yyyy-MM-dd");
        dtcJoinDate.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N

        lblTeller.setFont(new Font("Arial", 1, 18)); // NOI18N
        lblTeller.setForeground(new Color(0, 0, 0));
        lblTeller.setHorizontalAlignment(SwingConstants.RIGHT);
        lblTeller.setText("Teller:");
        lblTeller.setVerticalAlignment(SwingConstants.TOP);
        lblTeller.setHorizontalTextPosition(SwingConstants.RIGHT);

        btnLast.setFont(new Font("Arial", 1, 18)); // NOI18N
        btnLast.setText("Last");
        btnLast.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        btnLast.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLastActionPerformed(evt);
            }
        });

        lblChurch.setFont(new Font("Arial", 1, 18)); // NOI18N
        lblChurch.setForeground(new Color(0, 0, 0));
        lblChurch.setHorizontalAlignment(SwingConstants.RIGHT);
        lblChurch.setText("Church:");
        lblChurch.setVerticalAlignment(SwingConstants.TOP);
        lblChurch.setHorizontalTextPosition(SwingConstants.RIGHT);

        btnNext.setFont(new Font("Arial", 1, 18)); // NOI18N
        btnNext.setText("Next");
        btnNext.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        cboZone.setEditable(true);
        cboZone.setFont(new Font("Arial", 1, 14)); // NOI18N

        btnAddPhoto.setFont(new Font("Arial", 1, 18)); // NOI18N
        btnAddPhoto.setText("Add Photo");
        btnAddPhoto.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        btnAddPhoto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddPhotoActionPerformed(evt);
            }
        });

        lblFullName.setFont(new Font("Arial", 1, 18)); // NOI18N
        lblFullName.setForeground(new Color(0, 0, 0));
        lblFullName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFullName.setText("FullName:");
        lblFullName.setVerticalAlignment(SwingConstants.TOP);
        lblFullName.setHorizontalTextPosition(SwingConstants.RIGHT);

        txtPhone.setFont(new Font("Arial", 1, 14)); // NOI18N

        btnFirst.setFont(new Font("Arial", 1, 18)); // NOI18N
        btnFirst.setText("First");
        btnFirst.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        btnFirst.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFirstActionPerformed(evt);
            }
        });

        btnPrevious.setFont(new Font("Arial", 1, 18)); // NOI18N
        btnPrevious.setText("Previous");
        btnPrevious.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        btnPrevious.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPreviousActionPerformed(evt);
            }
        });

        btnUpdateAndDisplay.setFont(new Font("Arial", 1, 18)); // NOI18N
        btnUpdateAndDisplay.setText("Update and Display");
        btnUpdateAndDisplay.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        btnUpdateAndDisplay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnUpdateAndDisplayActionPerformed(evt);
            }
        });

        txtNotes.setFont(new Font("Ubuntu", 1, 14)); // NOI18N
        // Notes default to 'Active'. ClearTexts restores the same default, and the add path
        // rejects empty notes.
        txtNotes.setText("Active");
        txtNotes.setMinimumSize(new Dimension(23, 43));

        cboTeller.setEditable(true);
        cboTeller.setFont(new Font("Arial", 1, 14)); // NOI18N

        lblZone.setFont(new Font("Arial", 1, 18)); // NOI18N
        lblZone.setForeground(new Color(0, 0, 0));
        lblZone.setHorizontalAlignment(SwingConstants.RIGHT);
        lblZone.setText("Zone:");
        lblZone.setVerticalAlignment(SwingConstants.TOP);
        lblZone.setHorizontalTextPosition(SwingConstants.RIGHT);

        // GroupLayout for the field panel. formComponentShown later re-adds these components and
        // sets explicit bounds on them.
        GroupLayout pnlTextsLayout = new GroupLayout(pnlTexts);
        pnlTexts.setLayout(pnlTextsLayout);
        pnlTextsLayout.setHorizontalGroup(
            pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()
                .addGap(106, 106, 106)
                .addComponent(btnSave)
                .addGap(10, 10, 10)
                .addComponent(btnUpdateAndDisplay)
                .addGap(18, 18, 18)
                .addComponent(btnFirst)
                .addGap(15, 15, 15)
                .addComponent(btnPrevious)
                .addGap(6, 6, 6)
                .addComponent(btnNext)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnLast)
                .addContainerGap(243, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblImage, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 146, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                        .addComponent(txtNotes, GroupLayout.PREFERRED_SIZE, 560, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(btnAddPhoto, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
            .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlTextsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTextsLayout.createSequentialGroup()
                            .addComponent(lblFullName, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 0, 0)
                            .addComponent(txtFullName, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                            .addGap(20, 20, 20)
                            .addComponent(lblPhone, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                            .addGap(1, 1, 1)
                            .addComponent(txtPhone, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE))
                        .addGroup(pnlTextsLayout.createSequentialGroup()
                            .addGap(10, 10, 10)
                            .addComponent(lblCourtesy)
                            .addGap(3, 3, 3)
                            .addComponent(cboCourtesy, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                            .addGap(40, 40, 40)
                            .addComponent(lblJoinDate, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                            .addGap(0, 0, 0)
                            .addComponent(dtcJoinDate, GroupLayout.PREFERRED_SIZE, 212, GroupLayout.PREFERRED_SIZE))
                        .addGroup(pnlTextsLayout.createSequentialGroup()
                            .addGap(20, 20, 20)
                            .addComponent(lblIDNo, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                            .addGap(1, 1, 1)
                            .addComponent(txtIDNo, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                            .addGap(39, 39, 39)
                            .addComponent(lblTeller)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(cboTeller, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE))
                        .addGroup(pnlTextsLayout.createSequentialGroup()
                            .addGap(30, 30, 30)
                            .addComponent(lblChurch)
                            .addGap(0, 0, 0)
                            .addComponent(cboChurch, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE))
                        .addGroup(pnlTextsLayout.createSequentialGroup()
                            .addGap(50, 50, 50)
                            .addComponent(lblZone)
                            .addGap(0, 0, 0)
                            .addComponent(cboZone, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE))
                        .addGroup(pnlTextsLayout.createSequentialGroup()
                            .addGap(20, 20, 20)
                            .addComponent(lblNotes, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(181, Short.MAX_VALUE)))
        );
        pnlTextsLayout.setVerticalGroup(
            pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblImage, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 27, Short.MAX_VALUE)
                .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnAddPhoto, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtNotes, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                .addGap(26, 26, 26)
                .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(btnSave)
                    .addComponent(btnUpdateAndDisplay)
                    .addComponent(btnFirst)
                    .addComponent(btnPrevious)
                    .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnNext)
                        .addComponent(btnLast)))
                .addGap(53, 53, 53))
            .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlTextsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblFullName)
                        .addComponent(txtFullName, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblPhone, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtPhone, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                    .addGap(10, 10, 10)
                    .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblCourtesy)
                        .addComponent(cboCourtesy, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblJoinDate)
                        .addComponent(dtcJoinDate, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                    .addGap(10, 10, 10)
                    .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblIDNo, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtIDNo, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(cboTeller, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblTeller)))
                    .addGap(10, 10, 10)
                    .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblChurch)
                        .addComponent(cboChurch, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                    .addGap(10, 10, 10)
                    .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblZone)
                        .addComponent(cboZone, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(lblNotes)
                    .addContainerGap(115, Short.MAX_VALUE)))
        );

        pgrProgress.setBackground(new Color(255, 255, 255));
        pgrProgress.setForeground(new Color(0, 204, 255));
        pgrProgress.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        pnlOptions.setBackground(new Color(204, 255, 255));
        pnlOptions.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        lblColorPst.setFont(new Font("Arial", 1, 14)); // NOI18N
        lblColorPst.setForeground(new Color(0, 0, 0));
        lblColorPst.setHorizontalAlignment(SwingConstants.RIGHT);
        lblColorPst.setText("Color:");

        cboColorPreset.setEditable(true);
        cboColorPreset.setModel(new DefaultComboBoxModel<>(new String[] { "Default", "Blue", "Green", "Black", "Light", "Pink", "Purple" }));
        cboColorPreset.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cboColorPresetItemStateChanged(evt);
            }
        });
        cboColorPreset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboColorPresetActionPerformed(evt);
            }
        });

        lblFontSize.setFont(new Font("Arial", 1, 14)); // NOI18N
        lblFontSize.setForeground(new Color(0, 0, 0));
        lblFontSize.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFontSize.setText("Font:");

        // The font size spinner starts at 16 and allows 8 to 40 in steps of 1.
        spnFontSize.setModel(new SpinnerNumberModel(16, 8, 40, 1));
        spnFontSize.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                spnFontSizeStateChanged(evt);
            }
        });

        lblChurches.setFont(new Font("Arial", 1, 18)); // NOI18N
        lblChurches.setForeground(new Color(0, 0, 0));
        lblChurches.setHorizontalAlignment(SwingConstants.RIGHT);
        lblChurches.setText("Churches:");
        lblChurches.setVerticalAlignment(SwingConstants.TOP);
        lblChurches.setHorizontalTextPosition(SwingConstants.RIGHT);

        cboChurches.setEditable(true);
        cboChurches.setFont(new Font("Arial", 1, 14)); // NOI18N
        cboChurches.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboChurchesActionPerformed(evt);
            }
        });

        // One horizontal row in the options strip: colour box, font spinner, then the churches box
        // 240 wide.
        GroupLayout pnlOptionsLayout = new GroupLayout(pnlOptions);
        pnlOptions.setLayout(pnlOptionsLayout);
        pnlOptionsLayout.setHorizontalGroup(
            pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGap(225, 225, 225)
                .addComponent(lblColorPst, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cboColorPreset, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                .addGap(31, 31, 31)
                .addComponent(lblFontSize)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spnFontSize, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addGap(36, 36, 36)
                .addComponent(lblChurches)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cboChurches, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(193, Short.MAX_VALUE))
        );
        pnlOptionsLayout.setVerticalGroup(
            pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGroup(pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlOptionsLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addGroup(pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(lblColorPst)
                            .addComponent(spnFontSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(cboColorPreset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblFontSize)
                            .addComponent(lblChurches)))
                    .addGroup(GroupLayout.Alignment.TRAILING, pnlOptionsLayout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(cboChurches, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        GroupLayout pnlComponentsLayout = new GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
            pnlComponentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(txtTitle, GroupLayout.DEFAULT_SIZE, 1101, Short.MAX_VALUE)
            .addComponent(pnlOptions, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addComponent(pgrProgress, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addGap(82, 82, 82)
                .addComponent(pnlTexts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlComponentsLayout.setVerticalGroup(
            pnlComponentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addComponent(txtTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pgrProgress, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlOptions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlTexts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(53, Short.MAX_VALUE))
        );

        // The panel itself places pnlComponents at a preferred width of 1105 and height 523, inset
        // 22 from the top.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlComponents, GroupLayout.PREFERRED_SIZE, 1105, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(61, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addComponent(pnlComponents, GroupLayout.PREFERRED_SIZE, 523, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(20, Short.MAX_VALUE))
        );
    }// </editor-fold>                        

    /**
     * Re-parents each component into its panel and gives it absolute bounds in an 800-wide column:
     * the title at y 0, the progress bar at 30, the options strip at 55 and the field panel at 93.
     * Adding a component that already has a parent moves it, so repeated shows do not duplicate
     * components. The option test at the end then runs the mode refresh.
     */
    private void formComponentShown(ComponentEvent evt) {                                    
         
        add(pnlComponents);		
        pnlComponents.setBounds(50, 10, 800, 490);		
        pnlComponents.add(txtTitle);		
        txtTitle.setBounds(0, 0, 800, 30);		
        pnlComponents.add(pgrProgress);		
        pgrProgress.setBounds(0, 30, 800, 25);		
        pnlComponents.add(pnlOptions);		
        pnlOptions.setBounds(0, 55, 800, 38);		
        pnlComponents.add(pnlTexts);
        pnlTexts.setBounds(0, 93, 800, 485);
        pnlOptions.add(lblChurches);		
        pnlOptions.add(cboChurches);		
        pnlOptions.add(lblColorPst);		
        pnlOptions.add(cboColorPreset);		
        pnlOptions.add(lblFontSize);		
        pnlOptions.add(spnFontSize);		
        // The options strip holds the churches, colour and font controls in one row at y 3, each
        // 25 high.
        lblChurches.setBounds(5, 3, 90, 25);		
        cboChurches.setBounds(100, 3, 150, 25);		
        lblColorPst.setBounds(255, 3, 50, 25);		
        cboColorPreset.setBounds(310, 3, 100, 25);		
        lblFontSize.setBounds(415, 3, 40, 25);		
        spnFontSize.setBounds(460, 3, 75, 25);
        pnlTexts.add(lblFullName);		
        pnlTexts.add(txtFullName);
        pnlTexts.add(cboZone);
        pnlTexts.add(lblIDNo);		
        pnlTexts.add(txtIDNo);		
        pnlTexts.add(lblCourtesy);
        pnlTexts.add(cboCourtesy);
        pnlTexts.add(lblChurch);
        pnlTexts.add(cboChurch);
        pnlTexts.add(lblZone);
        pnlTexts.add(cboZone);
        pnlTexts.add(lblPhone);
        pnlTexts.add(txtPhone);
        pnlTexts.add(lblJoinDate);	
        pnlTexts.add(dtcJoinDate);
        pnlTexts.add(lblTeller);
        pnlTexts.add(cboTeller);
        pnlTexts.add(lblNotes);		
        pnlTexts.add(txtNotes);
        // Field rows start at y 10 and are 35 pixels apart. Each has a label at x 155 and a
        // control at x 270, both 30 high.
        lblFullName.setBounds(155, 10, 110, 30);		
        txtFullName.setBounds(270, 10, 230, 30);		
        lblIDNo.setBounds(155, 45, 110, 30);		
        txtIDNo.setBounds(270, 45, 230, 30);		
        lblCourtesy.setBounds(155, 80, 110, 30);		
        cboCourtesy.setBounds(270, 80, 230, 30);		
        lblChurch.setBounds(155, 115, 110, 30);		
        cboChurch.setBounds(270, 115, 230, 30);		
        lblZone.setBounds(155, 150, 110, 30);		
        cboZone.setBounds(270, 150, 230, 30);		
        lblPhone.setBounds(155, 185, 110, 30);		
        txtPhone.setBounds(270, 185, 230, 30);		
        lblJoinDate.setBounds(155, 220, 110, 30);	
        dtcJoinDate.setBounds(270, 220, 230, 30);
        lblTeller.setBounds(155, 255, 110, 30);
        cboTeller.setBounds(270, 255, 230, 30);
        lblNotes.setBounds(155, 290, 110, 30);		
        txtNotes.setBounds(270, 290, 230, 30);
        
        // The photo frame sits right of the fields at x 550, 160 wide and 170 high, with Add Photo
        // below it. LoadImage's 160x160 icon fits inside the frame.
        pnlTexts.add(lblImage);
        pnlTexts.add(btnAddPhoto);
        lblImage.setBounds(550, 50, 160, 170);
        btnAddPhoto.setBounds(550, 235, 160, 30);
        
        pnlTexts.add(btnSave);
        pnlTexts.add(btnUpdateAndDisplay);
        pnlTexts.add(btnFirst);
        pnlTexts.add(btnPrevious);
        pnlTexts.add(btnNext);
        pnlTexts.add(btnLast);
		
        // Save and Update and Display share one rectangle. componentShown makes at most one of
        // them visible per mode, and the navigation buttons in the same row are visible only when
        // navigating.
        btnSave.setBounds(270, 330, 230, 35); 		
        btnUpdateAndDisplay.setBounds(270, 330, 230, 35);
        btnFirst.setBounds(255, 330, 60, 30);		
        btnPrevious.setBounds(325, 330, 85, 30);		
        btnNext.setBounds(405, 330, 60, 30);		
        btnLast.setBounds(475, 330, 50, 30);
        
        Border border = BorderFactory.createLineBorder(Color.BLACK, 2); // You can set the color and thickness as per your preference
        lblImage.setBorder(border);
        
       // Only the option string 'Add Name' takes the extra branch, which presets today's date and
       // the next ID, calls componentShown and refills the combos. Any other option reaches
       // componentShown through one of the remaining branches, which differ only in the string
       // they test.
       if( churchBrothersOption.equals("Add Name")) {
        try {
            Functions.setDate(dtcJoinDate,Functions.getDateToday());
            txtIDNo.setText(new MemberRepository().getNextIdNo());
            componentShown();
            // Runs after componentShown, so it resets every combo to its placeholder and the ID
            // and date once more.
            Populate_Combos();
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
        }
           
       }else if(churchBrothersOption.equals("Update Name")) {
           componentShown();
           
       }else if(churchBrothersOption.equals("Delete Name")) {
           componentShown();
           
       }else{
          componentShown(); 
       }
       
    }                                   

    /**
     * Refills the four lookup combos from distinct database values. Each list starts with a
     * placeholder at index 0, and that placeholder is left selected. The method also resets the
     * join date to today and the ID to the next number, so any caller that shows a record must set
     * the fields after calling it. A database error is only logged, and combos not yet refilled
     * keep their earlier items.
     */
    public void Populate_Combos(){
        try {
            String Date = null;
            Functions.setDate(dtcJoinDate,Functions.getDateToday());
            txtIDNo.setText(new MemberRepository().getNextIdNo());
            Calendar cal = Calendar.getInstance( );
            Integer day = cal.get( Calendar.WEEK_OF_YEAR );
            Integer year = cal.get( Calendar.YEAR );
            String str_day = day.toString();
            String str_year = year.toString();
            
            MemberRepository memberRepo = new MemberRepository();
            ChurchRepository churchRepo = new ChurchRepository();
        
            listRenderer = new DefaultListCellRenderer();
            listRenderer.setHorizontalAlignment(DefaultListCellRenderer.RIGHT);
        
            cboCourtesy.removeAllItems();
            cboCourtesy.addItem("<Courtesy>");
            List<String> courtesies = memberRepo.findDistinctCourtesies();
            for (String courtesy : courtesies) {
                cboCourtesy.addItem(courtesy);
            }
            cboCourtesy.setSelectedIndex(0);
        
            // On an emptied combo, removeAllItems and the first addItem change the selection and
            // fire action events. For cboChurch this runs cboChurchActionPerformed, which resets
            // zone and teller to their placeholders when '<Church>' is selected.
            cboChurch.removeAllItems();
            cboChurch.addItem("<Church>");
            List<String> churches = churchRepo.findDistinctChurches();
            for (String church : churches) {
                cboChurch.addItem(church);
            }
            cboChurch.setSelectedIndex(0);
           
            cboZone.removeAllItems();
            cboZone.addItem("<Zone>");
            List<String> zones = churchRepo.findDistinctZones();
            for (String zone : zones) {
                cboZone.addItem(zone);
            }
            cboZone.setSelectedIndex(0);
        
            cboTeller.removeAllItems();
            cboTeller.addItem("<Teller>");
            List<String> tellers = memberRepo.findDistinctTellers();
            for (String teller : tellers) {
                cboTeller.addItem(teller);
            }
            cboTeller.setSelectedIndex(0);
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void cboCourtesyActionPerformed(ActionEvent evt) {                                            
    }                                           

    /**
     * Moves the cursor to the first member. loadData must come before LoadImage, because the photo
     * is found by the ID that loadData writes into txtIDNo.
     */
    private void btnFirstActionPerformed(ActionEvent evt) {                                         
        try {
            if (memberPage != null && memberPage.first()) {
                loadData();
                lblImage.setIcon(null);
                LoadImage();
            } else {
                JOptionPane.showMessageDialog(null, "No records available!");
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error navigating to first record: " + ex.getMessage());
        }
    }                                        

    /**
     * previous() returning false is reported as being already at the first record. The fields then
     * keep their current values.
     */
    private void btnPreviousActionPerformed(ActionEvent evt) {                                            
        try {
            if (memberPage != null && memberPage.previous()) {
                loadData();
                lblImage.setIcon(null);
                LoadImage();
            } else {
                JOptionPane.showMessageDialog(null, "First Record!");
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error navigating to previous record: " + ex.getMessage());
        }
    }                                           

    /**
     * next() returning false is reported as being at the last record, and the current record stays
     * on screen.
     */
    private void btnNextActionPerformed(ActionEvent evt) {                                        
        try {
            if (memberPage != null && memberPage.next()) {
                loadData();
                lblImage.setIcon(null);
                LoadImage();
            } else {
                JOptionPane.showMessageDialog(null, "Last Record!");
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error navigating to next record: " + ex.getMessage());
        }
    }                                       

    /**
     * Jumps to the final row. A null page or an empty result is reported as having no records.
     */
    private void btnLastActionPerformed(ActionEvent evt) {                                        
        try {
            if (memberPage != null && memberPage.last()) {
                loadData();
                lblImage.setIcon(null);
                LoadImage();
            } else {
                JOptionPane.showMessageDialog(null, "No records available!");
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error navigating to last record: " + ex.getMessage());
        }
    }                                       

    /**
     * Handles the Save/Delete button according to the mode: adding validates every field and
     * inserts, while deleting asks for confirmation and removes by ID. In the other modes no case
     * of the switch matches and only the final call after it runs.
     */
    private void btnSaveActionPerformed(ActionEvent evt) {                                        
        switch(churchBrothersOption){
            case ADD_RUIRU_BROS_OPTION:			
                // Doubling quotes cannot turn non-empty text into an empty string, so this rejects
                // only an empty name; a name made of spaces passes.
                if (txtFullName.getText().replace("'", "''").equals("")) {
                    JOptionPane.showMessageDialog(null, "Enter a valid fullname");
                    return;
                }
                // Index 0 holds the placeholder added by Populate_Combos. Typed text that is not
                // in the list gives index -1 and is accepted.
                if (cboChurch.getSelectedIndex()== 0) {
                    JOptionPane.showMessageDialog(null, "Select a valid Church");
                    return;
                }
                if (cboZone.getSelectedIndex()== 0) {
                    JOptionPane.showMessageDialog(null, "Select a valid Zone");
                    return;
                }
                if (cboCourtesy.getSelectedIndex()== 0) {
                    JOptionPane.showMessageDialog(null, "Select a valid Courtesy");
                    return;
                }
                if (cboTeller.getSelectedIndex()== 0) {
                    JOptionPane.showMessageDialog(null, "Select a valid Gospel");
                    return;
                }
                if (txtIDNo.getText().equals("")) {
                    JOptionPane.showMessageDialog(null, "Enter a valid IDNo");
                    return;
                }
                if (txtIDNo.getText().equals("")) {
                    JOptionPane.showMessageDialog(null, "Enter a valid IDNo");
                    return;
                }
                if (txtPhone.getText().equals("")) {
                    JOptionPane.showMessageDialog(null, "Enter a valid Phone Number");
                    return;
                }
                if (txtNotes.getText().equals("")) {
                    JOptionPane.showMessageDialog(null, "Enter Notes");
                    return;
                }
                // Everything after this try, meaning clearing the form, reopening the page and
                // re-adding the panel, runs only after a successful insert. On a failure the user
                // sees the error dialog and the typed entry stays in the form.
                try {
                    MemberRepository memberRepo = new MemberRepository();
                    // Refreshes the photo shown for the typed ID before the insert. Photos are
                    // kept as files under photos, not in the member record.
                    LoadImage();
                   // A cleared date chooser stores a null join date instead of formatting one.
                   String joindate = dtcJoinDate.getDate() == null ? null : Functions.readDate(dtcJoinDate, "");
                   MemberRepository.MemberDTO member = new MemberRepository.MemberDTO();
                   member.fullName = txtFullName.getText();
                   // Only the ID is trimmed; name, phone and notes are stored exactly as typed.
                   member.idNo = txtIDNo.getText().trim();
                   member.courtesy = (String) cboCourtesy.getSelectedItem();
                   member.church = (String) cboChurch.getSelectedItem();
                   member.zone = (String) cboZone.getSelectedItem();
                   member.phone = txtPhone.getText();
                   member.teller = (String) cboTeller.getSelectedItem();
                   member.joinDate = joindate;
                   member.notes = txtNotes.getText();
                   memberRepo.insert(member);
                    JOptionPane.showMessageDialog(null, "record saved successfully");
                } catch (SQLException e) {
                    Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, e);
                    JOptionPane.showMessageDialog(null, "Database error: " + e.getMessage());
                    break;
                }
                // ClearTexts fetches the next ID, leaving the form ready for another member.
                ClearTexts();
                txtFullName.requestFocus(true);
                    
                // Reopening puts the new member on the navigable page. The panel is then hidden
                // and handed back to the container under the add title.
                openResultSet();                                                 
                setVisible(false);
                                                
                Load_Forms.navigatbrothers.addSubForm(Load_Forms.addChurchBrothers,"Add Church Brothers");
                    
                break;
        
            case DELETE_RUIRU_BROS_OPTION:
                // The ID text is used untrimmed both as the delete key and in the confirmation
                // text, unlike the insert and update paths, which trim it.
                String strIDNo = txtIDNo.getText();
                int dialogButton = JOptionPane.showConfirmDialog (null, "Do you wish to delete Name '"+strIDNo+"' from the database?","DELETE RECORD!",JOptionPane.YES_NO_OPTION);

                      // Only YES deletes. NO, or closing the dialog, shows the not-deleted message
                      // instead.
                      if(dialogButton == JOptionPane.YES_OPTION) {
                          try {
                            MemberRepository memberRepo = new MemberRepository();
                            memberRepo.delete(strIDNo);
                            JOptionPane.showMessageDialog(null, "Record deleted successfully");
                        } catch (SQLException ex) {
                            Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Database error: " + ex.getMessage());
                        }
                    } else {
                        JOptionPane.showMessageDialog(null, "Record is NOT deleted from names table!.");
                    }						
                    // Runs whether or not a record was deleted, so the cursor is refreshed and the
                    // view returns to the list in every case.
                    openResultSet();

				// This panel is removed and the list panel added. ChurchBrothersList then reloads
				// it, and it is added once more under a second title.
				Load_Forms.navigatbrothers.removeSubForm(this);			
				Load_Forms.navigatbrothers.addSubForm(Load_Forms.churchBrothersList,"Church Brothers List");			
				Load_Forms.churchBrothersList.ChurchBrothersList();
				Load_Forms.navigatbrothers.addSubForm(Load_Forms.churchBrothersList,"Church Brotherss");
                break;
          }						
          Load_Forms.churchBrothersList.getName();


    }                                       

    /**
     * The reference comparison works because updateChurchBrothers assigns the UPDATE constant
     * itself. The fields are copied into a DTO the same way as in the insert path, but without any
     * validation. On success the page is reopened and the view goes back to the refreshed list. A
     * database error keeps this form open with its edits and reports the message.
     */
    private void btnUpdateAndDisplayActionPerformed(ActionEvent evt) {                                                    
       if(churchBrothersOption == UPDATE_RUIRU_BROS_OPTION){
           try {
               MemberRepository memberRepo = new MemberRepository();
               // As in the insert path, an empty date chooser sends a null join date.
               String joindate = dtcJoinDate.getDate() == null ? null : Functions.readDate(dtcJoinDate, "");
               MemberRepository.MemberDTO member = new MemberRepository.MemberDTO();
               member.fullName = txtFullName.getText();
               member.idNo = txtIDNo.getText().trim();
               member.courtesy = (String) cboCourtesy.getSelectedItem();
               member.church = (String) cboChurch.getSelectedItem();
               member.zone = (String) cboZone.getSelectedItem();
               member.phone = txtPhone.getText();
               member.teller = (String) cboTeller.getSelectedItem();
               member.joinDate = joindate;
               member.notes = txtNotes.getText();
               memberRepo.update(member);
               JOptionPane.showMessageDialog(null, "record updated successfully");
               // Reopening before switching views keeps navigation in step with the changed row.
               openResultSet();
                                                
               Load_Forms.navigatbrothers.removeSubForm(this);			
               Load_Forms.navigatbrothers.addSubForm(Load_Forms.churchBrothersList,"Church Brothers List");			
               Load_Forms.churchBrothersList.ChurchBrothersList();
           } catch (SQLException ex) {
               Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
               JOptionPane.showMessageDialog(null, "Database error: " + ex.getMessage());
           }
       }

    }                                                   

    /**
     * Delegates to AddImage, which offers a file chooser only when the current ID has no photo
     * yet.
     */
    private void btnAddPhotoActionPerformed(ActionEvent evt) {                                            
        AddImage();
    }                                           

    private void txtTitleActionPerformed(ActionEvent evt) {                                        
    }                                       
    
    /**
     * Keeps zone and teller consistent with the chosen church. The placeholder resets both of
     * them. A church name with no matching row leaves them unchanged, and a lookup error is only
     * logged. Because setSelectedItem on cboChurch fires this handler, any code that sets a
     * record's zone and teller must do so after setting the church.
     */
    private void cboChurchActionPerformed(ActionEvent evt) {                                          
        // Null when nothing is selected, as when the combo has just been emptied.
        if (cboChurch.getSelectedItem() != null) {
            String selectedChurch = (String) cboChurch.getSelectedItem();
            if (selectedChurch.equals("<Church>")) {
                 cboZone.setSelectedItem("<Zone>");
                 cboTeller.setSelectedItem("<Teller>");
                return;
            }
      
            try {
                ChurchRepository churchRepo = new ChurchRepository();
                // When findByChurch returns null the branch below changes nothing.
                ChurchRepository.ChurchDTO church = churchRepo.findByChurch(selectedChurch);
            
                if (church != null) {
                    cboZone.setSelectedItem(church.zone);
                    cboTeller.setSelectedItem(church.gospelTeller);
                }
            } catch (SQLException ex) {
                Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }        
    
    private void txtFullNameKeyTyped(KeyEvent evt) {                               
          
    }                              

    /**
     * Rewrites the name after every key release. A lower-case first letter first upper-cases the
     * whole text. Capitalize then lower-cases everything but each word's first letter, so typing
     * 'j' gives 'J', and 'john doe' typed in full becomes 'John Doe'. Capitalize keeps a
     * just-typed trailing space, so the next word can still be started.
     */
    private void txtFullNameKeyReleased(KeyEvent evt) {                                        
        if (evt.getSource()== txtFullName) {
             String text = txtFullName.getText();
             if(!text.isEmpty() && Character.isLowerCase(text.charAt(0))){
                 txtFullName.setText(text.toUpperCase());
             }
        }    
        
        // Runs whether or not the first-letter step applied. The empty check matters because
        // Capitalize reads charAt(0).
        if (!txtFullName.getText().isEmpty()) {
            txtFullName.setText(Capitalize(txtFullName.getText()));
        }
    }                                       

    private void txtFullNameActionPerformed(ActionEvent evt) {                                            
       
    }                                           

    private void txtFullNameFocusLost(FocusEvent evt) {                                      
        
    }                                     

    private void cboColorPresetItemStateChanged(ItemEvent evt) {                                                
       if (evt.getStateChange() != ItemEvent.SELECTED) {
		return;
	}
    }                                               

    private void cboColorPresetActionPerformed(ActionEvent evt) {                                               
       
    }                                              

    private void spnFontSizeStateChanged(ChangeEvent evt) {                                         
        
    }                                        

    private void cboChurchesActionPerformed(ActionEvent evt) {                                            
        
    }                                           

    
    /**
     * Shows photos/<ID>.jpg, resolved against the working directory, scaled to 160 by 160 without
     * keeping proportions, so a 320x480 photo is squeezed into a square. The icon is cleared
     * first, so a missing file leaves the frame empty. A malformed URL is rethrown unchecked
     * rather than shown to the user.
     */
    public void LoadImage() {
        lblImage.setIcon(null);
        String memberId = txtIDNo.getText();
        Path path = Paths.get("photos", memberId + ".jpg");
        File file = path.toFile();

        if (file.exists()) {
            try {
                // ImageIcon loads the whole image before returning, so getImage can be scaled
                // straight away.
                ImageIcon imageIcon = new ImageIcon(path.toUri().toURL());
                Image image = imageIcon.getImage();
                Image newimg = image.getScaledInstance(160, 160, Image.SCALE_SMOOTH);
                imageIcon = new ImageIcon(newimg);
                lblImage.setIcon(imageIcon);
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Offers to attach a photo only when the current ID has none. If a photo exists it is simply
     * shown and cannot be replaced from here. A chosen file is copied to photos/<ID>.jpg under
     * that name whatever its actual format, and the picture shown is read from the chosen file
     * itself.
     */
    public void AddImage() {
        lblImage.setIcon(null);
        String memberId = txtIDNo.getText();
        Path path = Paths.get("photos", memberId + ".jpg");
        File file = path.toFile();

        if (!file.exists()) {
            int choice = JOptionPane.showOptionDialog(null,
                    "The Name, IDNo; " + txtIDNo.getText() + " does not have a photo\nDo you wish to load a photo?",
                    "Quit?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);

            if (choice == JOptionPane.YES_OPTION) {
                JFileChooser fileChooser = new JFileChooser();
                // The preview accessory listens on this chooser and updates as the selection
                // changes.
                fileChooser.setAccessory(new Add_Church_Brothers.LabelAccessory(fileChooser));

                int status = fileChooser.showOpenDialog(null);
                if (status == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = fileChooser.getSelectedFile();
                    // Files.copy overwrites any existing target. The photos directory is created
                    // when missing.
                    try {
                        // Copy the selected file to the photos directory
                        Files.createDirectories(path.getParent());
                        Files.copy(selectedFile.toPath(), path, StandardCopyOption.REPLACE_EXISTING);

                        // Display the loaded image
                        ImageIcon imageIcon = new ImageIcon(selectedFile.getAbsolutePath());
                        Image image = imageIcon.getImage();
                        Image newimg = image.getScaledInstance(160, 160, Image.SCALE_SMOOTH);
                        imageIcon = new ImageIcon(newimg);
                        lblImage.setIcon(imageIcon);
                    } catch (IOException ex) {
                        Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else if (status != JFileChooser.CANCEL_OPTION) {
                    Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.WARNING, "File chooser returned an error");
                }
            }
        } else {
            LoadImage();
        }
    }
    
    /**
     * Empties name and phone, resets notes to 'Active' and sets the ID to the next number from the
     * repository. The parse and toString round trip normalises it, so '007' becomes '7'. A
     * non-numeric value throws NumberFormatException, which the SQLException catch does not
     * handle. Combos and the join date are not touched here.
     */
    public void ClearTexts(){
        try {
             txtFullName.setText("");
             txtPhone.setText("");
             txtIDNo.setText(new MemberRepository().getNextIdNo());
             int val = Integer.parseInt(txtIDNo.getText());
             txtNotes.setText("Active");
             String stridno = Integer.toString(val);
             txtIDNo.setText(stridno);
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
        /**
         * Upper-cases the first character of each whitespace-separated token and leaves the rest
         * as typed, trimming the ends. This differs from Capitalize, which also lower-cases the
         * rest, so courtesy abbreviations keep their inner capitals.
         */
        public String capitalise(String text) {
    	String toBeCapped = " ";
    	// Splitting on a single whitespace character gives an empty token for an empty string or
    	// for two adjacent spaces. Such a token adds only its space, since substring(0, 1) would
    	// throw StringIndexOutOfBoundsException on it.
    	String[] tokens = text.trim().split("\\s");
    	for (String s : tokens) {
    		toBeCapped = toBeCapped + " " + (s.isEmpty() ? "" : s.substring(0, 1).toUpperCase()+ s.substring(1));
    	}
    	// Trimming drops the seed space and the separator before the first token; inner gaps keep
    	// their width.
    	return toBeCapped.trim();
    }
    
    /**
     * Load data into form controls
     */
    private void loadData() {
        // This fills full name, ID number, courtesy, church, zone, teller, join date, phone and
        // notes from the page's current row; zone and teller after church, whose handler sets
        // them. Any exception, including one from Functions.setDate, is logged and shown instead
        // of propagating.
        if (memberPage == null) return;
        try {
            // A null from getCurrent leaves every field at its current value.
            MemberRepository.MemberDTO member = memberPage.getCurrent();
            if (member == null) return;
            txtFullName.setText(member.fullName);
            txtIDNo.setText(member.idNo);
            cboCourtesy.setSelectedItem(member.courtesy);
            cboChurch.setSelectedItem(member.church);
            cboZone.setSelectedItem(member.zone);
            cboTeller.setSelectedItem(member.teller);
            Functions.setDate(dtcJoinDate, member.joinDate);
            txtPhone.setText(member.phone);
            txtNotes.setText(member.notes);
        } catch (Exception ex) {
            Logger.getLogger(Add_Church_Brothers.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error loading data: " + ex.getMessage());
        }
    }
    
    /**
     * The mode must be set before the shared panel instance from Load_Forms is handed to the
     * container, because componentShown reads it to choose the title, buttons and fields.
     */
    public void addChurchBrothers(){
	churchBrothersOption = ADD_RUIRU_BROS_OPTION; 
	Load_Forms.navigatbrothers.addSubForm(Load_Forms.addChurchBrothers,"Add Church Brothers");
    }
     /**
      * Same as addChurchBrothers but with the navigate mode, under which componentShown shows only
      * the cursor buttons.
      */
     public void navigateChurchBrothers(){
	churchBrothersOption = NAVIGATE_NAMES_OPTION; 
	Load_Forms.navigatbrothers.addSubForm(Load_Forms.addChurchBrothers,"Navigate Church Brotherss");
    }

    /**
     * Registers this instance rather than Load_Forms.addChurchBrothers. The record displayed comes
     * from Load_Forms.churchBrothersList when componentShown runs.
     */
    public void updateChurchBrothers(String receiptno){
        churchBrothersOption = UPDATE_RUIRU_BROS_OPTION; 
        idno = idno;
        Load_Forms.navigatbrothers.addSubForm(this,"Update Church Brothers");
    }
   
    /**
     * Like updateChurchBrothers but with the delete mode, so Save becomes a confirmed delete of
     * the ID shown.
     */
    public void deleteChurchBrothers(String receiptno){
        churchBrothersOption = DELETE_RUIRU_BROS_OPTION; 
        idno = idno;
        Load_Forms.navigatbrothers.addSubForm(this,"Delete Church Brothers");
    }
   
    // Variables declaration - do not modify                     
    private JButton btnAddPhoto;
    private JButton btnFirst;
    private JButton btnLast;
    private JButton btnNext;
    private JButton btnPrevious;
    private JButton btnSave;
    private JButton btnUpdateAndDisplay;
    private JComboBox<String> cboChurch;
    private JComboBox<String> cboChurches;
    private JComboBox<String> cboColorPreset;
    /**
     * Raw type, unlike the other combos, so its selected item is cast to String wherever it is
     * read.
     */
    private JComboBox cboCourtesy;
    private JComboBox<String> cboTeller;
    private JComboBox<String> cboZone;
    private JDateChooser dtcJoinDate;
    private JLabel lblChurch;
    private JLabel lblChurches;
    private JLabel lblColorPst;
    private JLabel lblCourtesy;
    private JLabel lblFontSize;
    private JLabel lblFullName;
    private JLabel lblIDNo;
    /**
     * Member photo frame, written by LoadImage and AddImage and cleared before each reload.
     */
    private JLabel lblImage;
    private JLabel lblJoinDate;
    private JLabel lblNotes;
    private JLabel lblPhone;
    private JLabel lblTeller;
    private JLabel lblZone;
    private JProgressBar pgrProgress;
    private JPanel pnlComponents;
    private JPanel pnlOptions;
    private JPanel pnlTexts;
    private JSpinner spnFontSize;
    private JTextField txtFullName;
    private JTextField txtIDNo;
    private JTextField txtNotes;
    private JTextField txtPhone;
    private JTextField txtTitle;
    // End of variables declaration                   
}
