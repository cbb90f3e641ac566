/*
 * Drives one Swing panel that adds, updates, deletes or steps through church records held by
 * ChurchRepository. A caller first sets the mode string through addChurch, updateChurch,
 * deleteChurch or navigateChurch, which also hand a panel to
 * Load_Forms.navigatbrothers.addSubForm. Each time the panel becomes visible, componentShown
 * reopens the paged cursor churchPage and then lays out buttons and fields for that mode, taking
 * update and delete values from Load_Forms.churchList. Choosing an elder or a church teller looks
 * up a matching church and fills the related combos. The save and update buttons write through the
 * repository and then return to the church list; churchPage is closed when reopened and when the
 * panel leaves its parent.
 */
package CHURCHES;

import GENERAL.Load_Forms;

import UTLS.MyAbstractPanel;

import com.calvoria.repositories.ChurchRepository;
import com.calvoria.repositories.Page;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * One instance keeps the mode string and a single open page of church rows, and the navigation
 * buttons, loadData and the save handlers all read that same page.
 */
public class Add_Church extends MyAbstractPanel {

    /**
     * componentShown and btnSaveActionPerformed switch on these same literal texts, so a changed
     * value here must also be changed in those case labels.
     */
    private final String ADD_CHURCH_OPTION = "Add Church";
    private final String UPDATE_CHURCH_OPTION = "Update Church";
    private final String DELETE_CHURCH_OPTION = "Delete Church";
    private final String NAVIGATE_CHURCH_OPTION = "Navigate Church";
    /**
     * Current mode, read by componentShown and both save handlers. It must be set before the panel
     * is shown, because a switch on a null String throws NullPointerException.
     */
    private String safesReceiptsOption;
    private String fullname;
    private String idno;
    private ActionEvent evt;
    /**
     * True while loadData sets the zone, so that the zone handler leaves the record's own zone in
     * place.
     */
    private boolean loadingZone;

    /**
     * Creates new form Add_Church
     */
    public Add_Church() {
        // Must run first, since it creates cboZone, whose editor is used below.
        initComponents();

        // With cboZone editable, its editor component is the text field the user types into, so
        // the listener below sees typed zone names.
        Component chedt = cboZone.getEditor().getEditorComponent();
        chedt.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
            }

            // On leaving the zone editor, the current item is rewritten with capitalise. For
            // example "north east" becomes "North East".
            @Override
            public void focusLost(FocusEvent e) {
                Object selected = cboZone.getSelectedItem();
                String caps = capitalise(selected.toString());
                // Setting the item also fires cboZone's action listeners, so
                // cboZoneActionPerformed runs after each focus loss.
                cboZone.setSelectedItem(caps);
            }
        });

        // Adds a second listener to the same editor component, and both of its handlers have empty
        // bodies.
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
     * Runs on each showing through formComponentShown. openResultSet comes first and loads the
     * first row into the fields when there is one, and the chosen branch below then clears or
     * overwrites those values.
     */
    @Override
    public void componentShown() {
        openResultSet();

        // Briefly shows the raw mode text; each case below replaces it with an upper-case title.
        this.txtTitle.setText(this.safesReceiptsOption);
        // Re-adds the six buttons to pnlButtons, and each case then decides which of them are
        // visible and where they sit.
        this.pnlButtons.add(this.btnSave);
        this.pnlButtons.add(this.btnUpdateAndDisplay);
        this.pnlButtons.add(this.btnPrevious);
        this.pnlButtons.add(btnNext);
        this.pnlButtons.add(this.btnFirst);
        this.pnlButtons.add(this.btnLast);

        // A mode matching none of the four labels skips all setup, leaving whatever openResultSet
        // loaded.
        switch (this.safesReceiptsOption) {

            case "Add Church":
                // ClearTexts blanks the name and fetches a church id. Populate_Combos then fetches
                // the id again and refills all six combos with a placeholder at index 0, which the
                // add checks in btnSaveActionPerformed rely on.
                this.ClearTexts();
                this.Populate_Combos();
                this.btnSave.setText("Save");
                this.btnSave.setVisible(true);
                this.btnUpdateAndDisplay.setVisible(false);
                // A single 200 by 40 button at x 300, y 220.
                this.btnSave.setBounds(300, 220, 200, 40);
                this.btnNext.setVisible(false);
                this.btnPrevious.setVisible(false);
                this.btnFirst.setVisible(false);
                this.btnLast.setVisible(false);
                this.txtTitle.setText("ADD CHURCH");
                this.txtChurch.requestFocus();
                break;

            // Update refills the combos first, so each value copied from Load_Forms.churchList
            // below is set onto freshly populated lists.
            case "Update Church":
                this.ClearTexts();
                this.Populate_Combos();
                this.txtTitle.setText("UPDATE CHURCH");
                this.btnSave.setText("Update");
                this.btnSave.setVisible(false);
                this.btnUpdateAndDisplay.setVisible(true);
                this.btnUpdateAndDisplay.setBounds(300, 220, 200, 40);
                this.btnNext.setVisible(false);
                this.btnPrevious.setVisible(false);
                this.btnFirst.setVisible(false);
                this.btnLast.setVisible(false);
                this.txtChurch.setText(Load_Forms.churchList.getChurch());
                this.txtChurchId.setText(Load_Forms.churchList.getChurchId());
                // Setting the elder fires cboElderActionPerformed, which may fill zone and weak
                // teller from a lookup. The zone is then set again on the next line, while
                // cboWeakTeller is never set from the list here, so it keeps the lookup's value or
                // its placeholder.
                this.cboElder.setSelectedItem(Load_Forms.churchList.getElder());
                // The zone handler runs while cboChurchTeller still holds its placeholder from
                // Populate_Combos, so it takes the placeholder branch and resets the church and
                // gospel tellers to placeholders.
                this.cboZone.setSelectedItem(Load_Forms.churchList.getZone());
                // The church teller handler then fills Ch_Tel_Id and the gospel teller from a
                // lookup and appends the year range; the next three lines put the list's own
                // values back over them.
                this.cboChurchTeller.setSelectedItem(Load_Forms.churchList.getChurchTeller());
                this.txtCh_Tel_Id.setText(Load_Forms.churchList.getCh_Tel_Id());
                this.cboGospelTeller.setSelectedItem(Load_Forms.churchList.getGospelTeller());
                this.cboStartYear.setSelectedItem(Load_Forms.churchList.getStartYear());
                break;

            // Delete neither clears nor repopulates, so the combos keep their items from an
            // earlier showing; setting a value on an editable combo still displays it.
            case "Delete Church":
                this.txtTitle.setText("DELETE CHURCH");
                this.btnSave.setText("Delete");
                this.btnSave.setVisible(true);
                this.btnUpdateAndDisplay.setVisible(false);
                this.btnSave.setBounds(300, 220, 200, 40);
                this.btnNext.setVisible(false);
                this.btnPrevious.setVisible(false);
                this.btnFirst.setVisible(false);
                this.btnLast.setVisible(false);

                this.txtChurch.setText(Load_Forms.churchList.getChurch());
                this.txtChurchId.setText(Load_Forms.churchList.getChurchId());
                this.cboElder.setSelectedItem(Load_Forms.churchList.getElder());
                this.cboChurchTeller.setSelectedItem(Load_Forms.churchList.getChurchTeller());
                // Here cboChurchTeller is already set when the zone is set, and loadingZone is
                // false, so the zone handler looks up that teller and sets zone and gospel teller
                // from any match. The gospel teller is set again from the list two lines later.
                this.cboZone.setSelectedItem(Load_Forms.churchList.getZone());
                this.txtCh_Tel_Id.setText(Load_Forms.churchList.getCh_Tel_Id());
                this.cboGospelTeller.setSelectedItem(Load_Forms.churchList.getGospelTeller());
                this.cboStartYear.setSelectedItem(Load_Forms.churchList.getStartYear());
                break;

            // Four 150-wide buttons at x 160, 315, 470 and 625 leave a 5-pixel gap between each,
            // for example 160 + 150 + 5 = 315.
            case "Navigate Church":
                this.txtTitle.setText("NAVIGATE CHURCH");
                this.btnSave.setVisible(false);
                this.btnUpdateAndDisplay.setVisible(false);
                this.btnPrevious.setVisible(true);
                this.btnPrevious.setBounds(160, 220, 150, 40);

                this.btnFirst.setVisible(true);
                this.btnFirst.setBounds(315, 220, 150, 40);
                this.btnNext.setVisible(true);
                this.btnNext.setBounds(470, 220, 150, 40);
                this.btnLast.setVisible(true);
                this.btnLast.setBounds(625, 220, 150, 40);

                try {
                    // openResultSet has already moved to the first row; this check stops with a
                    // message when there is no page or first() reports no row, and the fields are
                    // left as they were.
                    if (churchPage == null || !churchPage.first()) {
                        JOptionPane.showMessageDialog(null, "No records available!");
                        return;
                    }
                    loadData();
                } catch (SQLException ex) {
                    Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(null, "Error navigating churches: " + ex.getMessage());
                }
                break;
        }
    }

    //Capitalises the first letter of every word in val
    //and lowercases the rest of each word
    public static String Capitalize(String val) {
        // Splits on single spaces. More than one part goes to the array overload, and a trailing
        // space is added back. For example "hello world " splits to two parts, becomes "Hello
        // World", and returns "Hello World ".
        if (val.split(" ").length > 1) {
            return Capitalize(val.split(" ")) + (val.endsWith(" ") ? " " : "");
        }
        // The single-word path upper-cases the first character and lower-cases the rest, so "mAry"
        // gives "Mary". val must not be empty, because charAt(0) throws
        // StringIndexOutOfBoundsException on "".
        return ("" + val.charAt(0)).toUpperCase() + val.substring(1).toLowerCase();
    }

    /**
     * Sets update mode and asks navigatbrothers to show this panel; the field values come later,
     * when componentShown reads Load_Forms.churchList.
     */
    public void updateChurch(String receiptno) {
        this.safesReceiptsOption = UPDATE_CHURCH_OPTION;
        this.idno = idno;
        Load_Forms.navigatbrothers.addSubForm(this, UPDATE_CHURCH_OPTION);
    }

    /**
     * Package-private counterpart for delete mode; the record shown and deleted is whatever
     * Load_Forms.churchList reports when the panel is shown.
     */
    void deleteChurch(String receiptno) {
        this.safesReceiptsOption = DELETE_CHURCH_OPTION;
        this.idno = idno;
        Load_Forms.navigatbrothers.addSubForm(this, DELETE_CHURCH_OPTION);
    }

    /**
     * Sets navigate mode on this instance and shows the shared Load_Forms.addChurch panel;
     * componentShown then starts on the first row.
     */
    public void navigateChurch() {
        this.safesReceiptsOption = NAVIGATE_CHURCH_OPTION;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addChurch, NAVIGATE_CHURCH_OPTION);
    }

    /**
     * Returns the current mode, which is null until one of the four mode-setting methods has run.
     */
    public String getChurchesOption() {
        return safesReceiptsOption;
    }

    //Capitalises the first letter of every word in val
    public static String Capitalize(String[] val) {
        // Each element gets a trailing space, so the single-word overload returns it with that
        // space as a separator, and trim removes the last one. For example ["gRACE", "chapel"]
        // gives "Grace Chapel". Leading spaces in the original text become empty elements and are
        // dropped by the trim, while doubled inner spaces are kept.
        String result = "";
        for (String value : val) {
            result += Capitalize(value + " ");
        }
        return result.trim();
    }

    /**
     * The one open cursor over all churches, shared by the navigation handlers and loadData. It is
     * null until openResultSet succeeds and is set back to null in removeNotify.
     */
    private Page<ChurchRepository.ChurchDTO> churchPage = null;

    @Override
    public void removeNotify() {
        // Swing's own removal runs first; the page is then closed and nulled so later navigation
        // clicks find no records. Any exception from close is swallowed so that removal still
        // completes.
        super.removeNotify();
        try {
            if (churchPage != null) {
                churchPage.close();
                churchPage = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes any earlier page before fetching a new one, so only one page is held open, and
     * ignores close failures. It then fetches every church as a page and shows the first row if
     * there is one. A failure is logged and reported in a dialog.
     */
    private void openResultSet() {
        try {
            if (churchPage != null) {
                try {
                    churchPage.close();
                } catch (SQLException ignored) {
                }
            }

            ChurchRepository churchRepo = new ChurchRepository();
            churchPage = churchRepo.findAllPaged();
            // On an empty result first() gives false and the fields keep their current contents.
            if (churchPage.first()) {
                loadData();
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error loading churches: " + ex.getMessage());
        }
    }

    /**
     * Sets add mode and shows the shared Load_Forms.addChurch panel, whose componentShown clears
     * the name and fills the combos.
     */
    public void addChurch() {
        this.safesReceiptsOption = ADD_CHURCH_OPTION;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addChurch, ADD_CHURCH_OPTION);
    }

    /**
     * A JLabel used as a JFileChooser accessory: the constructor subscribes it to the chooser's
     * property changes, and each newly selected file is shown as a scaled image preview.
     */
    private static class LabelAccessory extends JLabel
            implements PropertyChangeListener {

        /**
         * The preview box is 125 by 100 pixels, both as the preferred size and as the scaling
         * limits below.
         */
        private static final int PREFERRED_WIDTH = 125;
        private static final int PREFERRED_HEIGHT = 100;

        public LabelAccessory(JFileChooser chooser) {
            setVerticalAlignment(CENTER);
            setHorizontalAlignment(CENTER);
            chooser.addPropertyChangeListener(this);
            setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
        }

        @Override
        public void propertyChange(PropertyChangeEvent changeEvent) {
            String changeName = changeEvent.getPropertyName();
            // Only a change of the selected file matters here; a null new file leaves the previous
            // preview in place.
            if (changeName.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
                File file = (File) changeEvent.getNewValue();
                if (file != null) {
                    ImageIcon icon = new ImageIcon(file.getPath());
                    // Images wider than 125 are scaled to width 125, keeping the aspect ratio
                    // through the -1 height. If the result is still over 100 tall, it is scaled
                    // again to height 100. For example 500 by 800 becomes 125 by 200 and then
                    // about 62 by 100. An image at most 125 wide is never scaled, however tall it
                    // is.
                    if (icon.getIconWidth() > PREFERRED_WIDTH) {
                        icon = new ImageIcon(icon.getImage().
                                getScaledInstance(PREFERRED_WIDTH, -1,
                                        Image.SCALE_DEFAULT));
                        if (icon.getIconHeight() > PREFERRED_HEIGHT) {
                            icon = new ImageIcon(icon.getImage().
                                    getScaledInstance(-1, PREFERRED_HEIGHT,
                                            Image.SCALE_DEFAULT));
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
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        txtNotes = new javax.swing.JTextArea();
        txtTitle = new javax.swing.JTextField();
        pnlButtons = new javax.swing.JPanel();
        lblChurch = new javax.swing.JLabel();
        txtChurch = new javax.swing.JTextField();
        cboChurchTeller = new javax.swing.JComboBox<>();
        lblChurchId = new javax.swing.JLabel();
        txtChurchId = new javax.swing.JTextField();
        lblCh_Tel_Id = new javax.swing.JLabel();
        txtCh_Tel_Id = new javax.swing.JTextField();
        lblGospel = new javax.swing.JLabel();
        cboGospelTeller = new javax.swing.JComboBox<>();
        lblStartYear = new javax.swing.JLabel();
        cboStartYear = new javax.swing.JComboBox<>();
        lblZone = new javax.swing.JLabel();
        cboZone = new javax.swing.JComboBox<>();
        lblElder = new javax.swing.JLabel();
        lblWeakTeller = new javax.swing.JLabel();
        cboWeakTeller = new javax.swing.JComboBox<>();
        btnSave = new javax.swing.JButton();
        btnUpdateAndDisplay = new javax.swing.JButton();
        btnFirst = new javax.swing.JButton();
        btnPrevious = new javax.swing.JButton();
        btnNext = new javax.swing.JButton();
        btnLast = new javax.swing.JButton();
        cboElder = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();

        txtNotes.setColumns(20);
        txtNotes.setLineWrap(true);
        txtNotes.setRows(5);
        jScrollPane1.setViewportView(txtNotes);

        setBackground(new java.awt.Color(204, 204, 204));
        // Routes each showing of the panel to formComponentShown and from there to componentShown,
        // so mode setup repeats on every display rather than once.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        // The panel itself uses the NetBeans absolute layout, so each child below is placed by
        // fixed coordinates.
        setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(new java.awt.Color(255, 255, 255));
        txtTitle.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtTitle.setText("ADD CHURCH");
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        txtTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTitleActionPerformed(evt);
            }
        });
        // The title bar spans x 0 to 1120 at the top, and -1 keeps its preferred height.
        add(txtTitle, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 1120, -1));

        pnlButtons.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        lblChurch.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblChurch.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblChurch.setText("Church:");
        lblChurch.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblChurch.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        txtChurch.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        txtChurch.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtChurchKeyReleased(evt);
            }
        });

        // Editable, so a user can type a teller not in the list; getSelectedItem then returns the
        // typed text.
        cboChurchTeller.setEditable(true);
        cboChurchTeller.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboChurchTeller.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboChurchTellerActionPerformed(evt);
            }
        });

        lblChurchId.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblChurchId.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblChurchId.setText("Church Id:");
        lblChurchId.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblChurchId.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        txtChurchId.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtChurchIdActionPerformed(evt);
            }
        });

        lblCh_Tel_Id.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblCh_Tel_Id.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblCh_Tel_Id.setText("Ch_Tel_Id:");
        lblCh_Tel_Id.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblCh_Tel_Id.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        txtCh_Tel_Id.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        lblGospel.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblGospel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblGospel.setText("Gospel Teller:");
        lblGospel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblGospel.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        cboGospelTeller.setEditable(true);
        cboGospelTeller.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        lblStartYear.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblStartYear.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblStartYear.setText("StartYear:");
        lblStartYear.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblStartYear.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        cboStartYear.setEditable(true);
        cboStartYear.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboStartYear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboStartYearActionPerformed(evt);
            }
        });

        lblZone.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblZone.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblZone.setText("Zone:");
        lblZone.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblZone.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        // Editable like the other combos, so the focus listener in the constructor can rewrite
        // typed zone names.
        cboZone.setEditable(true);
        cboZone.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboZone.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboZoneActionPerformed(evt);
            }
        });

        lblElder.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblElder.setText("Elder:");

        lblWeakTeller.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblWeakTeller.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblWeakTeller.setText("Weak Teller:");
        lblWeakTeller.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblWeakTeller.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        cboWeakTeller.setEditable(true);
        cboWeakTeller.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        btnSave.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnSave.setText("Save");
        btnSave.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        btnUpdateAndDisplay.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnUpdateAndDisplay.setText("Update and Display");
        btnUpdateAndDisplay.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnUpdateAndDisplay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateAndDisplayActionPerformed(evt);
            }
        });

        btnFirst.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnFirst.setText("First");
        btnFirst.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnFirst.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnFirstActionPerformed(evt);
            }
        });

        btnPrevious.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnPrevious.setText("Previous");
        btnPrevious.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnPrevious.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPreviousActionPerformed(evt);
            }
        });

        btnNext.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnNext.setText("Next");
        btnNext.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        btnLast.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnLast.setText("Last");
        btnLast.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnLast.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLastActionPerformed(evt);
            }
        });

        cboElder.setEditable(true);
        cboElder.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboElder.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboElderActionPerformed(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        jLabel1.setText("Church Teller:");

        // Inside pnlButtons the fields form a grid: a label column, a first column of 212-wide
        // inputs each followed by a right-hand label, and a second column of 212-wide inputs. The
        // buttons sit in a row beneath, and the weak-teller combo sits on its own row, indented
        // 139.
        javax.swing.GroupLayout pnlButtonsLayout = new javax.swing.GroupLayout(pnlButtons);
        pnlButtons.setLayout(pnlButtonsLayout);
        pnlButtonsLayout.setHorizontalGroup(
            pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlButtonsLayout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblChurch, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(lblChurchId, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblElder, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(lblZone, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(lblWeakTeller, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlButtonsLayout.createSequentialGroup()
                        .addComponent(cboZone, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblGospel, javax.swing.GroupLayout.PREFERRED_SIZE, 149, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlButtonsLayout.createSequentialGroup()
                        .addComponent(cboElder, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblStartYear))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlButtonsLayout.createSequentialGroup()
                        .addComponent(txtChurchId, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblCh_Tel_Id, javax.swing.GroupLayout.PREFERRED_SIZE, 117, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlButtonsLayout.createSequentialGroup()
                        .addComponent(txtChurch, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel1)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(cboChurchTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cboGospelTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtCh_Tel_Id, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cboStartYear, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(pnlButtonsLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(btnSave, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(btnUpdateAndDisplay, javax.swing.GroupLayout.PREFERRED_SIZE, 190, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(btnFirst, javax.swing.GroupLayout.PREFERRED_SIZE, 60, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(10, 10, 10)
                .addComponent(btnPrevious)
                .addGap(6, 6, 6)
                .addComponent(btnNext, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addComponent(btnLast, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(102, 102, 102))
            .addGroup(pnlButtonsLayout.createSequentialGroup()
                .addGap(139, 139, 139)
                .addComponent(cboWeakTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(485, Short.MAX_VALUE))
        );
        pnlButtonsLayout.setVerticalGroup(
            pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlButtonsLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lblChurch)
                        .addComponent(txtChurch, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(cboChurchTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1)))
                .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlButtonsLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblChurchId, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(txtChurchId, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblCh_Tel_Id, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(10, 10, 10)
                        .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblElder)
                            .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(cboElder, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(cboGospelTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addComponent(lblGospel)))
                        .addGap(10, 10, 10)
                        .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblZone)
                            .addComponent(cboZone, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblStartYear)
                            .addComponent(cboStartYear, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(10, 10, 10)
                        .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(cboWeakTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblWeakTeller))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 53, Short.MAX_VALUE)
                        .addGroup(pnlButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(btnSave, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnUpdateAndDisplay, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnFirst, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnPrevious, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnNext, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(btnLast, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(35, 35, 35))
                    .addGroup(pnlButtonsLayout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtCh_Tel_Id, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );

        // pnlButtons sits at x 90, y 50 and is 840 by 340, so the button bounds set in
        // componentShown, such as y 220, are measured inside it.
        add(pnlButtons, new org.netbeans.lib.awtextra.AbsoluteConstraints(90, 50, 840, 340));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Called by the component listener set up in initComponents.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        this.componentShown();
    }//GEN-LAST:event_formComponentShown

    /**
     * Moves to the first row; with no page, or when first() reports no row, a message is shown and
     * the fields stay as they are.
     */
    private void btnFirstActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnFirstActionPerformed
        try {
            if (churchPage != null && churchPage.first()) {
                loadData();
            } else {
                JOptionPane.showMessageDialog(null, "No records available!");
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error navigating to first record: " + ex.getMessage());
        }
    }//GEN-LAST:event_btnFirstActionPerformed

    private void btnPreviousActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPreviousActionPerformed
        try {
            // At the first row previous() gives false, so the user sees "First Record!" and the
            // fields are unchanged.
            if (churchPage != null && churchPage.previous()) {
                loadData();
            } else {
                JOptionPane.showMessageDialog(null, "First Record!");
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error navigating to previous record: " + ex.getMessage());
        }
    }//GEN-LAST:event_btnPreviousActionPerformed

    private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnNextActionPerformed
        try {
            // At the last row next() gives false, so the user sees "Last Record!" and the fields
            // are unchanged.
            if (churchPage != null && churchPage.next()) {
                loadData();
            } else {
                JOptionPane.showMessageDialog(null, "Last Record!");
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error navigating to next record: " + ex.getMessage());
        }
    }//GEN-LAST:event_btnNextActionPerformed

    private void btnLastActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnLastActionPerformed
        try {
            // Moves to the last row and loads it, or shows a message when there is no page or no
            // row.
            if (churchPage != null && churchPage.last()) {
                loadData();
            } else {
                JOptionPane.showMessageDialog(null, "No records available!");
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error navigating to last record: " + ex.getMessage());
        }
    }//GEN-LAST:event_btnLastActionPerformed

    /**
     * Handles the add and delete modes only; update mode hides this button and uses
     * btnUpdateAndDisplay. A new repository is created on each click.
     */
    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveActionPerformed
        try {
            ChurchRepository churchRepo = new ChurchRepository();

            switch (this.safesReceiptsOption) {
                case "Add Church": {
                    // The checks run in this order, and the first to fail shows its message and
                    // returns before any insert. The index-0 checks reject the placeholder that
                    // Populate_Combos puts first. Typed text not in a combo's list gives
                    // getSelectedIndex -1 and passes.
                    if (txtChurch.getText().trim().isEmpty()) {
                        JOptionPane.showMessageDialog(null, "Select a valid Church");
                        return;
                    }
                    if (txtChurchId.getText().trim().isEmpty()) {
                        JOptionPane.showMessageDialog(null, "Enter a valid Church ID");
                        return;
                    }
                    if (cboElder.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid Elder");
                        return;
                    }
                    if (cboZone.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid Zone");
                        return;
                    }
                    if (cboWeakTeller.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid Weak Teller");
                        return;
                    }
                    if (cboChurchTeller.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid Church Teller");
                        return;
                    }
                    if (txtCh_Tel_Id.getText().trim().isEmpty()) {
                        JOptionPane.showMessageDialog(null, "Enter Ch_Tel_Id");
                        return;
                    }
                    if (cboGospelTeller.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid Gospel Teller");
                        return;
                    }
                    if (cboStartYear.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid Start Year");
                        return;
                    }

                    // Values are copied as shown: the name and ids are stored untrimmed, although
                    // the emptiness checks above trim them.
                    ChurchRepository.ChurchDTO church = new ChurchRepository.ChurchDTO();
                    church.church = txtChurch.getText();
                    church.churchId = txtChurchId.getText();
                    church.elder = cboElder.getSelectedItem().toString();
                    church.zone = cboZone.getSelectedItem().toString();
                    church.weakTeller = cboWeakTeller.getSelectedItem().toString();
                    church.churchTeller = cboChurchTeller.getSelectedItem().toString();
                    church.chTelId = txtCh_Tel_Id.getText();
                    church.gospelTeller = cboGospelTeller.getSelectedItem().toString();
                    church.startYear = cboStartYear.getSelectedItem().toString();

                    // An SQLException here skips the success message and reset and goes to the
                    // catch at the end, which leaves the entered values in place.
                    churchRepo.insert(church);
                    JOptionPane.showMessageDialog(null, "record saved successfully");
                    // openResultSet reopens the page so navigation includes the new row; ClearTexts
                    // then empties the name and fetches the next church id for the following entry.
                    openResultSet();
                    ClearTexts();
                    txtChurch.requestFocus(true);
                    break;
                }

                case "Delete Church": {
                    // Deletes by the id text currently in the field, the value componentShown
                    // copied from Load_Forms.churchList.
                    String strChurchId = txtChurchId.getText();
                    int dialogButton = JOptionPane.showConfirmDialog(null,
                            "Do you wish to delete Church '" + strChurchId + "' from the database?",
                            "DELETE RECORD!", JOptionPane.YES_NO_OPTION);

                    // Only YES deletes. NO or closing the dialog shows the not-deleted message,
                    // and either way the panel then returns to the church list.
                    if (dialogButton == JOptionPane.YES_OPTION) {
                        churchRepo.delete(strChurchId);
                        JOptionPane.showMessageDialog(null, "Record deleted successfully");
                    } else {
                        JOptionPane.showMessageDialog(null, "Record is NOT deleted from names table!.");
                    }

                    Load_Forms.churchList.getName();
                    // Swaps this panel out for the church list and then refreshes that list
                    // through ChurchList, so a deleted row disappears from it.
                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.churchList, "Church List");
                    Load_Forms.churchList.ChurchList();
                    break;
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Database error: " + ex.getMessage());
        }
    }//GEN-LAST:event_btnSaveActionPerformed

    /**
     * Mode is compared by reference; updateChurch assigns this same constant, so the check holds
     * when update mode was set through updateChurch.
     */
    private void btnUpdateAndDisplayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateAndDisplayActionPerformed
        // update
        if (this.safesReceiptsOption == UPDATE_CHURCH_OPTION) {
            try {
                // Unlike add mode there are no field checks here; each combo's current item,
                // placeholder or typed text included, is written as shown.
                ChurchRepository churchRepo = new ChurchRepository();
                ChurchRepository.ChurchDTO church = new ChurchRepository.ChurchDTO();
                church.church = txtChurch.getText();
                church.churchId = txtChurchId.getText();
                church.elder = cboElder.getSelectedItem().toString();
                church.zone = cboZone.getSelectedItem().toString();
                church.weakTeller = cboWeakTeller.getSelectedItem().toString();
                church.churchTeller = cboChurchTeller.getSelectedItem().toString();
                church.chTelId = txtCh_Tel_Id.getText();
                church.gospelTeller = cboGospelTeller.getSelectedItem().toString();
                church.startYear = cboStartYear.getSelectedItem().toString();

                churchRepo.update(church);
                JOptionPane.showMessageDialog(null, "record updated successfully");

                // Reopens the page so navigation reflects the change, then swaps back to a
                // refreshed church list.
                openResultSet();
                Load_Forms.navigatbrothers.removeSubForm(this);
                Load_Forms.navigatbrothers.addSubForm(Load_Forms.churchList, "Churches List");
                Load_Forms.churchList.ChurchList();
            } catch (SQLException ex) {
                Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(null, "Database error: " + ex.getMessage());
            }
        }
    }//GEN-LAST:event_btnUpdateAndDisplayActionPerformed

    private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtTitleActionPerformed
    }//GEN-LAST:event_txtTitleActionPerformed

    /**
     * Runs on user selection and whenever code sets this combo's item, for example from loadData,
     * componentShown or the zone handler. It returns when nothing is selected.
     */
    private void cboChurchTellerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboChurchTellerActionPerformed
        if (this.cboChurchTeller.getSelectedItem() == null) {
            return;
        }

        // Choosing the placeholder resets Ch_Tel_Id and the gospel teller instead of looking
        // anything up.
        if (this.cboChurchTeller.getSelectedItem().equals("<ChurchTeller>")) {
            this.txtCh_Tel_Id.setText("<IDNos>");
            this.cboGospelTeller.setSelectedItem("<GospelTeller>");
            return;
        }

        try {
            ChurchRepository churchRepo = new ChurchRepository();
            String selectedTeller = this.cboChurchTeller.getSelectedItem().toString();
            // When no church has this teller, Ch_Tel_Id and the gospel teller keep their values,
            // but the year list below is still extended.
            ChurchRepository.ChurchDTO church = churchRepo.findByChurchTeller(selectedTeller);

            if (church != null) {
                txtCh_Tel_Id.setText(church.chTelId);
                cboGospelTeller.setSelectedItem(church.gospelTeller);
            }

            // Populate start year combo
            ArrayList<String> years_tmp = new ArrayList<>();
            // Appends each year from 1980 to the current calendar year inclusive that the combo
            // does not already hold, after whatever the combo already holds.
            for (int years = 1980; years <= Calendar.getInstance().get(Calendar.YEAR); years++) {
                years_tmp.add("" + years);
            }
            for (String item : years_tmp) {
                // getIndexOf returns -1 for a missing year, so only years absent from the combo
                // are appended and repeated calls add no duplicates.
                if (((javax.swing.DefaultComboBoxModel) cboStartYear.getModel()).getIndexOf(item) < 0) {
                    cboStartYear.addItem(item);
                }
            }
            int c = ((javax.swing.DefaultComboBoxModel) cboStartYear.getModel()).getIndexOf(years_tmp.get(years_tmp.size() - 1)) + 1;
            // Unless a start year is already chosen, selects the current year, wherever it sits
            // in the list.
            if (cboStartYear.getSelectedIndex() == 0) {
                cboStartYear.setSelectedIndex(c - 1);
            }

        } catch (SQLException ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_cboChurchTellerActionPerformed

    /**
     * On each key release the church name is rewritten title-cased. An empty field is left
     * alone, which also keeps Capitalize from being called on "".
     */
    private void txtChurchKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtChurchKeyReleased
        if (this.txtChurch.getText().isEmpty()) {
            return;
        }

        // The listener is registered only on txtChurch, so this test holds for every event that
        // reaches here.
        if (evt.getSource() == this.txtChurch) {

            String text = this.txtChurch.getText();

            // A lower-case first letter upper-cases the whole text, and Capitalize below
            // lower-cases all but the first letter again. For example "church" becomes "CHURCH"
            // and then "Church".
            if (Character.isLowerCase(text.charAt(0))) {
                this.txtChurch.setText(text.toUpperCase());
            }
        }

        this.txtChurch.setText(Add_Church.Capitalize(this.txtChurch.getText()));
    }//GEN-LAST:event_txtChurchKeyReleased

    private void txtChurchIdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtChurchIdActionPerformed
    }//GEN-LAST:event_txtChurchIdActionPerformed

    private void cboStartYearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboStartYearActionPerformed
    }//GEN-LAST:event_cboStartYearActionPerformed

    /**
     * Runs on user selection and when code sets the elder, as in loadData and componentShown. A
     * match fills zone and weak teller, and setting cboZone here in turn fires
     * cboZoneActionPerformed.
     */
    private void cboElderActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboElderActionPerformed
        if (this.cboElder.getSelectedItem() == null) {
            return;
        }

        // The placeholder resets zone and weak teller to their placeholders without a lookup.
        if (this.cboElder.getSelectedItem().equals("<Elder>")) {
            this.cboZone.setSelectedItem("<Zone>");
            this.cboWeakTeller.setSelectedItem("<WeakTeller>");
            return;
        }

        try {
            ChurchRepository churchRepo = new ChurchRepository();
            String selectedElder = this.cboElder.getSelectedItem().toString();
            ChurchRepository.ChurchDTO church = churchRepo.findByElder(selectedElder);

            if (church != null) {
                cboZone.setSelectedItem(church.zone);
                cboWeakTeller.setSelectedItem(church.weakTeller);
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_cboElderActionPerformed

    private void cboZoneActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboZoneActionPerformed
        // loadingZone is true only while loadData sets the zone, so that call returns here and the
        // record's zone stays.
        if (loadingZone || this.cboChurchTeller.getSelectedItem() == null) {
            return;
        }

        // With the church teller on its placeholder, both tellers are set back to placeholders and
        // no lookup runs.
        if (this.cboChurchTeller.getSelectedItem().equals("<ChurchTeller>")) {
            this.cboChurchTeller.setSelectedItem("<ChurchTeller>");
            this.cboGospelTeller.setSelectedItem("<GospelTeller>");
            return;
        }

        try {
            ChurchRepository churchRepo = new ChurchRepository();
            String selectedTeller = this.cboChurchTeller.getSelectedItem().toString();
            // Although triggered by the zone, the lookup is by church teller; a match sets both
            // the zone and the gospel teller from that church.
            ChurchRepository.ChurchDTO church = churchRepo.findByChurchTeller(selectedTeller);

            if (church != null) {
                cboZone.setSelectedItem(church.zone);
                cboGospelTeller.setSelectedItem(church.gospelTeller);
            }
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_cboZoneActionPerformed

    /**
     * Clears only the name and refreshes the suggested id; the combos keep their selections. If
     * the id query fails, the name is already blank and the old id stays.
     */
    public void ClearTexts() {
        try {
            ChurchRepository churchRepo = new ChurchRepository();
            this.txtChurch.setText("");
            this.txtChurchId.setText(churchRepo.getNextChurchId());
        } catch (SQLException ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Upper-cases only the first character of each whitespace-separated token and leaves the rest
     * untouched, unlike Capitalize: "nEW york" becomes "NEW York". Outer spaces are trimmed first.
     * Splitting is on single whitespace characters, and an empty token, from doubled spaces or an
     * empty string, adds only its space.
     */
    public String capitalise(String text) {

        String toBeCapped = " ";
        String[] tokens = text.trim().split("\\s");

        for (String s : tokens) {
            // Each token is prefixed with a space and the leading space of toBeCapped is trimmed
            // at the end. For example "  north   east" trims to "north   east", splits to
            // ["north", "", "", "east"], and yields "North   East".
            toBeCapped += " " + (s.isEmpty() ? "" : s.substring(0, 1).toUpperCase() + s.substring(1));
        }
        return toBeCapped.trim();
    }

    /**
     * Copies the page's current row into the form. It returns silently with no page or no current
     * row, and any exception, runtime ones included, is logged and shown in a dialog.
     */
    private void loadData() {
        if (churchPage == null) {
            return;
        }
        try {
            ChurchRepository.ChurchDTO church = churchPage.getCurrent();
            if (church == null) {
                return;
            }
            txtChurch.setText(church.church);
            txtChurchId.setText(church.churchId);
            // The elder handler this fires may set zone and weak teller from a lookup; the next
            // line puts the record's weak teller back, and the zone is restored further down.
            cboElder.setSelectedItem(church.elder);
            cboWeakTeller.setSelectedItem(church.weakTeller);
            // Fires the church teller handler, which may change Ch_Tel_Id and the gospel teller;
            // both are set from the record after the zone.
            cboChurchTeller.setSelectedItem(church.churchTeller);
            // Set after cboChurchTeller, with the zone handler held off so that its lookup by
            // church teller does not replace the record's own zone.
            loadingZone = true;
            try {
                cboZone.setSelectedItem(church.zone);
            } finally {
                loadingZone = false;
            }
            txtCh_Tel_Id.setText(church.chTelId);
            cboGospelTeller.setSelectedItem(church.gospelTeller);
            // Must stay after cboChurchTeller. That handler appends years and may select the
            // last one, and this line puts the record's own start year back.
            cboStartYear.setSelectedItem(church.startYear);
        } catch (Exception ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error loading data: " + ex.getMessage());
        }
    }

    /**
     * Each of the six combos is emptied, gets a placeholder at index 0 followed by the distinct
     * values from the repository, and is set to the placeholder. The add checks in
     * btnSaveActionPerformed depend on that index-0 placeholder. An SQLException stops the work
     * partway, so combos already refilled stay refilled and later ones keep their old items.
     */
    public void Populate_Combos() {
        try {
            ChurchRepository churchRepo = new ChurchRepository();

            // Auto-generate next church ID
            txtChurchId.setText(churchRepo.getNextChurchId());

            // Populate Zone combo
            cboZone.removeAllItems();
            cboZone.addItem("<Zone>");
            List<String> zones = churchRepo.findDistinctZones();
            for (String zone : zones) {
                cboZone.addItem(zone);
            }
            // Selecting index 0 fires this combo's action handler, as it does for the combos
            // below; the placeholder branches of the elder and church-teller handlers reset their
            // dependent fields.
            cboZone.setSelectedIndex(0);

            // Populate Elder combo
            cboElder.removeAllItems();
            cboElder.addItem("<Elder>");
            List<String> elders = churchRepo.findDistinctElders();
            for (String elder : elders) {
                cboElder.addItem(elder);
            }
            cboElder.setSelectedIndex(0);

            // Populate Church Teller combo
            cboChurchTeller.removeAllItems();
            cboChurchTeller.addItem("<ChurchTeller>");
            List<String> churchTellers = churchRepo.findDistinctChurchTellers();
            for (String teller : churchTellers) {
                cboChurchTeller.addItem(teller);
            }
            cboChurchTeller.setSelectedIndex(0);

            // Populate Gospel Teller combo
            cboGospelTeller.removeAllItems();
            cboGospelTeller.addItem("<GospelTeller>");
            List<String> gospelTellers = churchRepo.findDistinctGospelTellers();
            for (String teller : gospelTellers) {
                cboGospelTeller.addItem(teller);
            }
            cboGospelTeller.setSelectedIndex(0);

            // Populate Weak Teller combo
            cboWeakTeller.removeAllItems();
            cboWeakTeller.addItem("<WeakTeller>");
            List<String> weakTellers = churchRepo.findDistinctWeakTellers();
            for (String teller : weakTellers) {
                cboWeakTeller.addItem(teller);
            }
            cboWeakTeller.setSelectedIndex(0);

            // Populate Start Year combo
            cboStartYear.removeAllItems();
            cboStartYear.addItem("<StartYear>");
            // Only years already stored are listed here; the full range from 1980 to the current
            // year is appended later by cboChurchTellerActionPerformed.
            List<String> startYears = churchRepo.findDistinctStartYears();
            for (String year : startYears) {
                cboStartYear.addItem(year);
            }
            cboStartYear.setSelectedIndex(0);

        } catch (SQLException ex) {
            Logger.getLogger(Add_Church.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnFirst;
    private javax.swing.JButton btnLast;
    private javax.swing.JButton btnNext;
    private javax.swing.JButton btnPrevious;
    private javax.swing.JButton btnSave;
    private javax.swing.JButton btnUpdateAndDisplay;
    private javax.swing.JComboBox<String> cboChurchTeller;
    /**
     * Declared with the raw type, like cboStartYear, so items are plain Objects and are read back
     * through toString.
     */
    private javax.swing.JComboBox cboElder;
    private javax.swing.JComboBox<String> cboGospelTeller;
    private javax.swing.JComboBox cboStartYear;
    private javax.swing.JComboBox<String> cboWeakTeller;
    private javax.swing.JComboBox<String> cboZone;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lblCh_Tel_Id;
    private javax.swing.JLabel lblChurch;
    private javax.swing.JLabel lblChurchId;
    private javax.swing.JLabel lblElder;
    private javax.swing.JLabel lblGospel;
    private javax.swing.JLabel lblStartYear;
    private javax.swing.JLabel lblWeakTeller;
    private javax.swing.JLabel lblZone;
    private javax.swing.JPanel pnlButtons;
    private javax.swing.JTextField txtCh_Tel_Id;
    private javax.swing.JTextField txtChurch;
    private javax.swing.JTextField txtChurchId;
    private javax.swing.JTextArea txtNotes;
    private javax.swing.JTextField txtTitle;
    // End of variables declaration//GEN-END:variables
}
