/*
 * Provides a Swing form that adds, updates, deletes or steps through child name records. Callers
 * pick the mode with one of four entry methods, which store it in childNameOption and pass a panel
 * to Load_Forms.navigatbrothers. When the panel becomes visible, its component listener runs
 * formComponentShown. That method places the widgets, fills the father and mother name lists
 * through DbTask, and ends in componentShown, which sets the buttons and field values for the
 * mode. The Save, Update and navigation handlers either read the fields into a
 * ChildNameRepository.ChildNameDTO or copy one into them, using a Page cursor held in childPage
 * that is reopened after an insert or update and closed in removeNotify. Photos are stored as
 * '<id>.jpeg' files in a 'children photos' folder, keyed by the text of txtChildId.
 */
package CHILDREN_NAMES;

import GENERAL.Functions;
import GENERAL.Load_Forms;

import UTLS.DbTask;
import UTLS.MyAbstractPanel;

import com.calvoria.repositories.ChildNameRepository;
import com.calvoria.repositories.Page;
import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One instance serves all four modes. Every branch of componentShown calls ClearTexts first, so
 * values left by one mode are reset or overwritten the next time the panel is shown.
 */
public class Add_Child_Name extends MyAbstractPanel {

    /**
     * Only builds and wires the widgets; no data is loaded until the shown event arrives. A caller
     * must therefore set the mode through addChild, updateChild, deleteChild or
     * navigateChildrenOption before the panel is shown.
     */
    public Add_Child_Name() {
        initComponents();
    }

    /**
     * Runs last in formComponentShown, after the widgets are placed. Each case calls ClearTexts
     * and Populate_Combos, then chooses which of the six action buttons are visible. In update and
     * delete mode it also copies the selected row of Load_Forms.childrenlist into the fields.
     */
    @Override
    public void componentShown() {
        // Reopens the record cursor on every showing, so navigation works on current rows;
        // openResultSet closes the previous cursor itself.
        openResultSet();
        txtTitle.setText(childNameOption);
        // Today's date is the default. Update and delete replace it with the stored DOB, and
        // navigate replaces it when btnFirst finds a record.
        Functions.setDate(dtcDOB, Functions.getDateToday());

        // childNameOption must already be set. A switch on a null String throws
        // NullPointerException, and nothing in this method catches it.
        switch (childNameOption) {

            case ADD_CHILD_OPTION -> {
                // ClearTexts writes the next free id into txtChildId straight away, and the
                // Populate_Combos callback may write it again in add mode, so a new entry starts
                // with a fresh id.
                ClearTexts();
                Populate_Combos();
                txtTitle.setText("ADD SAFES EXPENSE");
                btnSave.setText("Save");
                btnSave.setVisible(true);
                btnUpdateAndDisplay.setVisible(false);
                btnNext.setVisible(false);
                btnPrevious.setVisible(false);
                btnFirst.setVisible(false);
                btnLast.setVisible(false);
            }
            case UPDATE_CHILD_OPTION -> {
                // populate fields with the data
                ClearTexts();
                Populate_Combos();
                txtTitle.setText("UPDATE SAFES EXPENSE");
                btnUpdateAndDisplay.setText("Update");
                btnSave.setVisible(false);
                btnUpdateAndDisplay.setVisible(true);
                btnNext.setVisible(false);
                btnPrevious.setVisible(false);
                btnFirst.setVisible(false);
                btnLast.setVisible(false);
                // These values overwrite what ClearTexts just set, including its next-id value in
                // txtChildId. Populate_Combos writes the id only in add mode, so its later
                // callback leaves this id alone, and its name-list callbacks reselect whichever
                // name is shown when they run.
                txtChildName.setText(Load_Forms.childrenlist.getChild());
                txtChildId.setText(Load_Forms.childrenlist.getChildId());
                Functions.setDate(dtcDOB, Load_Forms.childrenlist.getDOB());
                cboFatherName.setSelectedItem(Load_Forms.childrenlist.getFatherName());
                cboMotherName.setSelectedItem(Load_Forms.childrenlist.getMotherName());
                txtNotes.setText(Load_Forms.childrenlist.getNotes());
                // Runs after txtChildId is filled, because the photo file name is built from that
                // field's text.
                LoadImage();
            }
            case NAVIGATE_CHILD_OPTION -> {
                ClearTexts();
                Populate_Combos();
                txtTitle.setText("Navigate Child");
                btnSave.setVisible(false);
                btnUpdateAndDisplay.setText("Display");
                btnUpdateAndDisplay.setVisible(true);
                btnFirst.setVisible(true);
                btnPrevious.setVisible(true);
                btnNext.setVisible(true);
                btnLast.setVisible(true);
                // Loads the first record of childPage into the fields. The handler never reads its
                // event, so null is passed. With no cursor or no rows it shows the 'No records
                // available!' dialog instead.
                btnFirstActionPerformed(null);
                // When no record was found, this looks up the photo for the next-id value that
                // ClearTexts left in txtChildId.
                LoadImage();
            }
            case DELETE_CHILD_OPTION -> {
                txtTitle.setText("DELETE SAFES EXPENSE");
                ClearTexts();
                Populate_Combos();
                btnUpdateAndDisplay.setVisible(false);
                // Delete reuses btnSave. btnSaveActionPerformed picks the delete branch from
                // childNameOption, not from this label.
                btnSave.setText("Delete");
                btnSave.setVisible(true);
                btnUpdateAndDisplay.setVisible(false);
                btnNext.setVisible(false);
                btnPrevious.setVisible(false);
                btnFirst.setVisible(false);
                btnLast.setVisible(false);
                // populate fields with the data
                txtChildName.setText(Load_Forms.childrenlist.getChild());
                // Same copy as in the update case, so the id confirmed in btnSave is the one from
                // the list's selected row.
                txtChildId.setText(Load_Forms.childrenlist.getChildId());
                Functions.setDate(dtcDOB, Load_Forms.childrenlist.getDOB());
                cboFatherName.setSelectedItem(Load_Forms.childrenlist.getFatherName());
                cboMotherName.setSelectedItem(Load_Forms.childrenlist.getMotherName());
                txtNotes.setText(Load_Forms.childrenlist.getNotes());
                LoadImage();
            }
        }
    }

    /**
     * Shared by LoadImage and AddImage. The other handlers look up a logger by the same class
     * name, and java.util.logging returns the same Logger instance for one name.
     */
    private static final Logger logger = Logger.getLogger(Add_Child_Name.class.getName());

    /**
     * Title-cases a word or a space-separated phrase: each word's first character is upper-cased
     * and the rest lower-cased. val must not be null, and a single-word value must not be empty,
     * because charAt(0) on an empty string throws StringIndexOutOfBoundsException.
     */
    public static String Capitalize(String val) {
        if (val.split(" ").length > 1) {
            // Two or more words go to the array overload, and one trailing space is put back. For
            // example, 'john smith ' becomes 'John Smith' plus ' ', giving 'John Smith ', so
            // typing can continue after the space.
            return Capitalize(val.split(" ")) + (val.endsWith(" ") ? " " : "");
        } else {
            // Single-word case: 'jOHN ' splits to one token, then 'J' + 'ohn ' gives 'John '. A
            // trailing space survives because it is part of substring(1).
            return ("" + val.charAt(0)).toUpperCase() + val.substring(1).toLowerCase();
        }
    }

    /**
     * These four strings are the values childNameOption takes and the case labels in
     * componentShown and btnSaveActionPerformed. As final fields with literal initialisers they
     * are constant expressions, which is what allows them as case labels.
     */
    private final String ADD_CHILD_OPTION = "Add Child";
    private final String UPDATE_CHILD_OPTION = "Update Child";
    private final String DELETE_CHILD_OPTION = "Delete Child";
    private final String NAVIGATE_CHILD_OPTION = "Navigate Child";
    /**
     * childNameOption holds the current mode. Only the four entry methods write it;
     * componentShown, both button handlers, Populate_Combos and getChildOption read it. childid
     * keeps the id passed to updateChild or deleteChild.
     */
    private String childNameOption, childid, date, account, description;
    private double sumBrotherIndices, sumsafesIndices, brothersShare, brothersTotal,
            safesTotal, sumMukuria, sumWamwiri, sumWarui, safesShare;

    /**
     * Sets add mode on this instance, then passes Load_Forms.addChildName to
     * navigatbrothers.addSubForm with its title. The mode-specific setup runs when the panel's
     * shown event arrives.
     */
    public void addChild() {
        childNameOption = ADD_CHILD_OPTION;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addChildName, "add Safes Child");
    }

    /**
     * Sets update mode and stores the id. The field values themselves come from
     * Load_Forms.childrenlist in componentShown, so that list's selected row must be the record to
     * edit.
     */
    public void updateChild(String childid) {

        childNameOption = UPDATE_CHILD_OPTION;
        this.childid = childid;
        Load_Forms.navigatbrothers.addSubForm(this, "Update Safes Child");
    }

    /**
     * Sets navigate mode. In that mode componentShown shows the First, Previous, Next and Last
     * buttons and loads the first row of childPage.
     */
    public void navigateChildrenOption() {
        childNameOption = NAVIGATE_CHILD_OPTION;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addChildName, "Navigate Children");
    }

    /**
     * Sets delete mode and stores the id. As with update, componentShown fills the fields from
     * Load_Forms.childrenlist, and btnSave then deletes the id read back from txtChildId.
     */
    public void deleteChild(String childid) {
        childNameOption = DELETE_CHILD_OPTION;
        this.childid = childid;
        Load_Forms.navigatbrothers.addSubForm(this, "Delete Safes Child");
    }

    /**
     * Returns the mode last set by an entry method, or null if none has run yet.
     */
    public String getChildOption() {
        return childNameOption;
    }

    /**
     * Capitalizes each element separately and joins the results with single spaces. A space is
     * appended before each call so the single-word branch handles it, and trim() drops the last
     * one. For example, ['anne', 'MARIE'] gives 'Anne ' + 'Marie ', trimmed to 'Anne Marie'.
     */
    public static String Capitalize(String[] val) {
        String result = "";

        for (String value : val) {
            // An empty element, which comes from two spaces in a row, becomes a single ' ' and
            // does not throw. So 'a  b' comes back as 'A  B', keeping the double space.
            result += Capitalize(value + " ");
        }
        return result.trim();
    }

    /**
     * Replaces childPage with the cursor returned by findAllPaged, closing any earlier cursor
     * first so none is left open. Failures are only logged, and the navigation handlers then use
     * whatever childPage holds.
     */
    private void openResultSet() {
        // Close the existing page if any
        try {
            if (childPage != null) {
                childPage.close();
            }

            // Get data using repository
            ChildNameRepository repo = new ChildNameRepository();
            childPage = repo.findAllPaged();
        } catch (Exception ex) {
            Logger.getLogger(Add_Child_Name.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Swing calls this when the panel leaves its displayed hierarchy. super.removeNotify() runs
     * Swing's own teardown first. The cursor is then closed and set to null, so a later navigation
     * click shows the no-records message until openResultSet runs on the next showing. Close
     * errors are ignored.
     */
    @Override
    public void removeNotify() {
        super.removeNotify();
        try {
            if (childPage != null) {
                childPage.close();
                childPage = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The cursor this panel owns for navigation. It is null before the first showing, after
     * removeNotify, and when the first findAllPaged call failed. loadData reads its current row
     * through getCurrent().
     */
    private Page<ChildNameRepository.ChildNameDTO> childPage = null;

    private JButton btnAddPhoto;
    private JButton btnFirst;
    private JButton btnLast;
    private JButton btnNext;
    private JButton btnPrevious;
    private JButton btnSave;
    private JButton btnUpdateAndDisplay;
    /**
     * Both name combos hold a '<FatherName>' or '<MotherName>' placeholder at index 0. btnSave's
     * add checks treat that index as nothing selected.
     */
    private javax.swing.JComboBox<String> cboFatherName;
    private javax.swing.JComboBox<String> cboMotherName;
    private JDateChooser dtcDOB;
    private JLabel lblChildId;
    private JLabel lblChildName;
    private JLabel lblDOB;
    private javax.swing.JLabel lblFatherName;
    private JLabel lblImage;
    private javax.swing.JLabel lblMotherName;
    private javax.swing.JLabel lblNotes;
    private JPanel pnlComponents;
    /**
     * Holds the numeric key. Insert, update and delete parse it with Integer.parseInt, and its
     * text also names the photo file '<id>.jpeg'.
     */
    private JTextField txtChildId;
    private javax.swing.JTextField txtChildName;
    private JTextField txtNotes;
    private javax.swing.JTextField txtTitle;

    /**
     * Preview label used as the file chooser accessory in AddImage. It listens to the chooser's
     * property changes and shows the newly selected file as an icon fitted to 125 by 100.
     */
    private static class LabelAccessory extends JLabel
            implements PropertyChangeListener {

        private static final int PREFERRED_WIDTH = 125;
        private static final int PREFERRED_HEIGHT = 100;

        /**
         * The preferred size reserves the 125 x 100 preview area before any file is chosen, so the
         * chooser's layout does not change when the first preview appears.
         */
        public LabelAccessory(JFileChooser chooser) {
            setVerticalAlignment(CENTER);
            setHorizontalAlignment(CENTER);
            chooser.addPropertyChangeListener(this);
            setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
        }

        /**
         * Only selected-file changes are handled. Other chooser property changes, such as a
         * directory change, leave the preview as it is.
         */
        @Override
        public void propertyChange(PropertyChangeEvent changeEvent) {
            String changeName = changeEvent.getPropertyName();

            if (changeName.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
                File file = (File) changeEvent.getNewValue();

                // A null new value, which occurs when the selection is cleared, leaves the last
                // preview in place.
                if (file != null) {
                    ImageIcon icon = new ImageIcon(file.getPath());

                    // Wider images are first scaled to 125 wide, with height -1 keeping the aspect
                    // ratio. A 500 x 400 image becomes 125 x 100 and stops there. A 500 x 800
                    // image becomes 125 x 200, and the next step brings it to 100 high, about 62 x
                    // 100. Images 125 wide or less are shown unscaled, even when taller than 100.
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
     * Creates every widget, sets fonts, texts and borders, connects each listener to its handler
     * method, and builds GroupLayouts for pnlComponents and for this panel. formComponentShown
     * later adds the same widgets again and gives them fixed bounds.
     */
    private void initComponents() {

        pnlComponents = new JPanel();
        lblChildName = new JLabel();
        txtChildName = new JTextField();
        cboFatherName = new javax.swing.JComboBox<>();
        lblChildId = new JLabel();
        txtChildId = new JTextField();
        lblMotherName = new javax.swing.JLabel();
        cboMotherName = new javax.swing.JComboBox<>();
        lblDOB = new JLabel();
        btnSave = new JButton();
        btnUpdateAndDisplay = new JButton();
        btnFirst = new JButton();
        btnPrevious = new JButton();
        btnNext = new JButton();
        btnLast = new JButton();
        lblFatherName = new javax.swing.JLabel();
        dtcDOB = new com.toedter.calendar.JDateChooser();
        lblNotes = new javax.swing.JLabel();
        txtNotes = new javax.swing.JTextField();
        txtTitle = new javax.swing.JTextField();
        lblImage = new JLabel();
        btnAddPhoto = new JButton();

        // The shown event is the only trigger for loading data. It runs formComponentShown, which
        // ends in componentShown.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        pnlComponents.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        lblChildName.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblChildName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblChildName.setText("ChildName:");
        lblChildName.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblChildName.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        txtChildName.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        // Each key release rewrites the child name in title case; see txtChildNameKeyReleased.
        txtChildName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(final java.awt.event.KeyEvent evt) {
                txtChildNameKeyReleased(evt);
            }
        });

        // Editable, so a father name that is not yet in the distinct-name list can be typed in.
        cboFatherName.setEditable(true);
        cboFatherName.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboFatherName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                cboFatherNameActionPerformed(evt);
            }
        });

        lblChildId.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblChildId.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblChildId.setText("ChildId:");
        lblChildId.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblChildId.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        txtChildId.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                txtChildIdActionPerformed(evt);
            }
        });

        lblMotherName.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblMotherName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblMotherName.setText("MotherName:");
        lblMotherName.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblMotherName.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        cboMotherName.setEditable(true);
        cboMotherName.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        lblDOB.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblDOB.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblDOB.setText("DOB:");
        lblDOB.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblDOB.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        btnSave.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnSave.setText("Save");
        btnSave.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        btnUpdateAndDisplay.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnUpdateAndDisplay.setText("Update and Display");
        btnUpdateAndDisplay.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnUpdateAndDisplay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                btnUpdateAndDisplayActionPerformed(evt);
            }
        });

        btnFirst.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnFirst.setText("First");
        btnFirst.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnFirst.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                btnFirstActionPerformed(evt);
            }
        });

        btnPrevious.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnPrevious.setText("Previous");
        btnPrevious.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnPrevious.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                btnPreviousActionPerformed(evt);
            }
        });

        btnNext.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnNext.setText("Next");
        btnNext.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        btnLast.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnLast.setText("Last");
        btnLast.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnLast.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                btnLastActionPerformed(evt);
            }
        });

        lblFatherName.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblFatherName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFatherName.setText("FatherName:");

        // Sets only the display format of the picker; the value sent to the repository is read
        // through Functions.readDate.
        dtcDOB.setDateFormatString("yyyy-MM-dd");
        dtcDOB.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N

        lblNotes.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblNotes.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNotes.setText("Notes:");
        lblNotes.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblNotes.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        txtNotes.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        txtNotes.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(final java.awt.event.KeyEvent evt) {
                txtNotesKeyReleased(evt);
            }
        });

        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(Color.white);
        txtTitle.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // Initial text only; componentShown sets the title for the mode each time the panel is
        // shown.
        txtTitle.setText("ADD CHURCH");
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        txtTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                txtTitleActionPerformed(evt);
            }
        });

        // Opaque, so the light green background marks the photo area even when no icon is set.
        lblImage.setBackground(new java.awt.Color(204, 255, 204));
        lblImage.setOpaque(true);

        btnAddPhoto.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnAddPhoto.setText("Add Photo");
        btnAddPhoto.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnAddPhoto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                btnAddPhotoActionPerformed(evt);
            }
        });

        // Design-time layout: a right-aligned column of labels, inputs about 212 wide beside them,
        // the photo and Add Photo button on the right, and the row of action buttons underneath.
        javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
                pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(lblChildName, javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(lblChildId, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblFatherName, javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(lblMotherName, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 149, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblDOB, javax.swing.GroupLayout.Alignment.TRAILING))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(txtChildName, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(txtChildId, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(dtcDOB, javax.swing.GroupLayout.PREFERRED_SIZE, 216, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(cboFatherName, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(cboMotherName, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                                .addComponent(lblNotes)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(txtNotes, javax.swing.GroupLayout.PREFERRED_SIZE, 212, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(18, 18, 18)
                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(btnAddPhoto, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(lblImage, javax.swing.GroupLayout.PREFERRED_SIZE, 146, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(22, 22, 22))
                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                .addGap(33, 33, 33)
                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 498, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                                .addComponent(btnSave, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(5, 5, 5)
                                                .addComponent(btnUpdateAndDisplay, javax.swing.GroupLayout.PREFERRED_SIZE, 115, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(10, 10, 10)
                                                .addComponent(btnFirst, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(5, 5, 5)
                                                .addComponent(btnPrevious, javax.swing.GroupLayout.PREFERRED_SIZE, 85, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(5, 5, 5)
                                                .addComponent(btnNext, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(5, 5, 5)
                                .addComponent(btnLast, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlComponentsLayout.setVerticalGroup(
                pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblChildName)
                                                        .addComponent(txtChildName, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                .addGap(10, 10, 10)
                                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(lblChildId, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(txtChildId, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                .addGap(8, 8, 8)
                                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(lblDOB)
                                                        .addComponent(dtcDOB, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(cboFatherName, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(lblFatherName))
                                                .addGap(10, 10, 10)
                                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblMotherName)
                                                        .addComponent(cboMotherName, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblNotes)
                                                        .addComponent(txtNotes, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                                .addComponent(lblImage, javax.swing.GroupLayout.PREFERRED_SIZE, 175, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(btnAddPhoto, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(27, 27, 27)
                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(btnSave, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnUpdateAndDisplay, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnFirst, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnPrevious, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnNext, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(btnLast, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(21, Short.MAX_VALUE))
        );

        // Keeps pnlComponents at its preferred size, with fixed gaps of 191 on the left, 141 on
        // the right and 61 above.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGap(191, 191, 191)
                                .addComponent(pnlComponents, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(141, 141, 141))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(61, 61, 61)
                                .addComponent(pnlComponents, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(105, Short.MAX_VALUE))
        );
    }

    /**
     * Runs on every shown event. It places the panel and each widget at fixed pixel bounds, resets
     * focus and the notes text, starts the two name-list loads and then hands off to
     * componentShown. Container.add first removes a component from its current parent, so
     * repeating these adds on each showing does not duplicate widgets.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        // Set panel bounds
        setBounds(0, 0, 900, 560);

        // The inner panel is 50 px in from the left of a 900 x 560 area, which leaves it 800 x
        // 540.
        add(pnlComponents);
        pnlComponents.setBounds(50, 10, 800, 540);

        // Add components to panel
        pnlComponents.add(txtTitle);
        txtTitle.setBounds(0, 0, 800, 30);

        pnlComponents.add(lblImage);
        pnlComponents.add(btnAddPhoto);

        pnlComponents.add(lblChildName);
        pnlComponents.add(txtChildName);

        pnlComponents.add(lblChildId);
        pnlComponents.add(txtChildId);

        // Add the DOB labels and component
        pnlComponents.add(lblDOB);
        pnlComponents.add(dtcDOB);

        pnlComponents.add(cboFatherName);
        pnlComponents.add(lblFatherName);

        pnlComponents.add(lblMotherName);
        pnlComponents.add(cboMotherName);

        pnlComponents.add(lblNotes);
        pnlComponents.add(txtNotes);

        pnlComponents.add(btnSave);
        pnlComponents.add(btnUpdateAndDisplay);
        pnlComponents.add(btnFirst);
        pnlComponents.add(btnPrevious);
        pnlComponents.add(btnNext);
        pnlComponents.add(btnLast);

        // Set component bounds
        lblImage.setBounds(570, 40, 160, 175);
        btnAddPhoto.setBounds(570, 225, 160, 35);

        lblChildName.setBounds(200, 40, 130, 30);
        txtChildName.setBounds(335, 40, 200, 30);

        lblChildId.setBounds(200, 80, 130, 30);
        txtChildId.setBounds(335, 80, 200, 30);

        lblDOB.setBounds(200, 120, 130, 30);
        dtcDOB.setBounds(335, 120, 200, 30);

        lblFatherName.setBounds(200, 160, 130, 30);
        cboFatherName.setBounds(335, 160, 200, 30);

        lblMotherName.setBounds(200, 200, 130, 30);
        cboMotherName.setBounds(335, 200, 200, 30);

        lblNotes.setBounds(200, 240, 130, 30);
        txtNotes.setBounds(335, 240, 200, 30);

        // btnSave covers x 335 to 535 on the same y of 280 as the navigation buttons.
        // componentShown never shows btnSave together with First, Previous, Next, Last or
        // btnUpdateAndDisplay, so the visible buttons never overlap.
        btnSave.setBounds(335, 280, 200, 35);
        btnUpdateAndDisplay.setBounds(200, 280, 115, 35);
        btnFirst.setBounds(320, 280, 70, 35);
        btnPrevious.setBounds(395, 280, 90, 35);
        btnNext.setBounds(490, 280, 70, 35);
        btnLast.setBounds(565, 280, 70, 35);

        // Set focus and default values
        txtChildName.requestFocus();
        // Default notes text. ClearTexts sets the same value, and update, delete and navigate
        // overwrite it from the record.
        txtNotes.setText("Active");

        // Populate father names
        DbTask.supply(() -> new ChildNameRepository().findDistinctFatherNames()).then(fatherNames -> {
            // The shown item is remembered because removeAllItems drops it. This way a name set
            // before the callback runs is restored afterwards.
            Object shown = cboFatherName.getSelectedItem();
            cboFatherName.removeAllItems();
            // Index 0 is the placeholder that btnSave's add checks reject.
            cboFatherName.addItem("<FatherName>");
            for (String name : fatherNames) {
                cboFatherName.addItem(name);
            }
            // Select the placeholder first, then restore the remembered name; a null or empty
            // previous value leaves the placeholder selected.
            cboFatherName.setSelectedIndex(0);
            if (shown != null && !shown.toString().isEmpty()) cboFatherName.setSelectedItem(shown);
        }).execute();

        // Populate mother names
        DbTask.supply(() -> new ChildNameRepository().findDistinctMotherNames()).then(motherNames -> {
            Object shown = cboMotherName.getSelectedItem();
            cboMotherName.removeAllItems();
            cboMotherName.addItem("<MotherName>");
            for (String name : motherNames) {
                cboMotherName.addItem(name);
            }
            cboMotherName.setSelectedIndex(0);
            if (shown != null && !shown.toString().isEmpty()) cboMotherName.setSelectedItem(shown);
        }).execute();

        // Apply the mode-specific setup
        componentShown();
    }

    /**
     * Delegates to AddImage, which only prompts for a file when the current id has no photo yet.
     */
    private void btnAddPhotoActionPerformed(java.awt.event.ActionEvent evt) {
        AddImage();
    }

    private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtNotesKeyReleased(java.awt.event.KeyEvent evt) {
    }

    /**
     * Moves the cursor to its last row and loads it. A null cursor or a false result from last()
     * shows 'No records available!'. Exceptions are only logged, and no dialog is shown.
     */
    private void btnLastActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (childPage != null && childPage.last()) {
                loadData();
            } else {
                JOptionPane.showMessageDialog(null, "No records available!");
            }
        } catch (Exception ex) {
            Logger.getLogger(Add_Child_Name.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A false result from next() is shown as 'Last Record!', and loadData is not called, so the
     * fields keep the current record.
     */
    private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (childPage != null && childPage.next()) {
                loadData();
            } else {
                JOptionPane.showMessageDialog(null, "Last Record!");
            }
        } catch (Exception ex) {
            Logger.getLogger(Add_Child_Name.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A false result from previous() is shown as 'First Record!', and the fields keep the current
     * record.
     */
    private void btnPreviousActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (childPage != null && childPage.previous()) {
                loadData();
            } else {
                JOptionPane.showMessageDialog(null, "First Record!");
            }
        } catch (Exception ex) {
            Logger.getLogger(Add_Child_Name.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * componentShown also calls this in navigate mode with a null event; the event is not read.
     */
    private void btnFirstActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (childPage != null && childPage.first()) {
                loadData();
            } else {
                JOptionPane.showMessageDialog(null, "No records available!");
            }
        } catch (Exception ex) {
            Logger.getLogger(Add_Child_Name.class.getName()).log(Level.SEVERE, null, ex);

        }
    }

    /**
     * Writes the edited fields over the stored row, then returns to the children list. Only update
     * mode does anything here.
     */
    private void btnUpdateAndDisplayActionPerformed(java.awt.event.ActionEvent evt) {

        // An identity test. It holds when childNameOption was set by updateChild, which assigns
        // this same field's String.
        if (childNameOption == UPDATE_CHILD_OPTION) {
            try {
                ChildNameRepository repo = new ChildNameRepository();
                ChildNameRepository.ChildNameDTO child = new ChildNameRepository.ChildNameDTO();
                child.childName = txtChildName.getText();
                // The id selects the row to update. Non-numeric text throws NumberFormatException,
                // the catch below shows it in the error dialog, and nothing is written.
                child.childId = Integer.parseInt(txtChildId.getText());
                // An empty date chooser sends a null DOB instead of calling readDate.
                child.dob = dtcDOB.getDate() == null ? null : Functions.readDate(dtcDOB, "");
                child.fatherName = cboFatherName.getSelectedItem().toString();
                child.motherName = cboMotherName.getSelectedItem().toString();
                child.notes = txtNotes.getText().toString();

                // The steps after this run only when the update succeeds: the cursor is reopened,
                // this form is removed, and the existing childrenlist instance is shown and
                // refreshed.
                repo.update(child);

                JOptionPane.showMessageDialog(null, "record updated successfully");
                openResultSet();

                // Return to the children list
                Load_Forms.navigatbrothers.removeSubForm(this);

                // make sure we add the existing childrenlist instance
                Load_Forms.navigatbrothers.addSubForm(Load_Forms.childrenlist, "Childes List");

                // refresh list data
                Load_Forms.childrenlist.ChildList();
            } catch (Exception ex) {
                // Any failure, from parsing to the repository call, leaves this form open with its
                // values, so they can be corrected and sent again.
                Logger.getLogger(Add_Child_Name.class.getName()).log(Level.SEVERE, null, ex);
                javax.swing.JOptionPane.showMessageDialog(this,
                        "Database error: " + ex.getMessage(),
                        "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
            }

        }
    }

    /**
     * Handles Save in add mode and Delete in delete mode, both through btnSave. In other modes
     * only the final ClearTexts runs. A failed input check shows a dialog and returns before
     * anything is written, leaving the fields as typed.
     */
    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            ChildNameRepository repo = new ChildNameRepository();

            switch (childNameOption) {
                case ADD_CHILD_OPTION -> {
                    // The checks run in this order, and the first failure stops the save. For
                    // example, a filled name and id with the father left on '<FatherName>' reports
                    // 'Select a valid FatherName', and the mother is never checked.
                    if (txtChildName.getText().isEmpty()) {
                        JOptionPane.showMessageDialog(null, "Select a valid Child");
                        return;
                    }
                    // Doubling single quotes cannot make non-empty text empty or empty text
                    // non-empty, so this check passes only for a non-empty id.
                    if (txtChildId.getText().replace("'", "''").isEmpty()) {
                        JOptionPane.showMessageDialog(null, "Enter a valid Child");
                        return;
                    }
                    // Index 0 is the placeholder, so a father must be chosen or typed before
                    // saving.
                    if (cboFatherName.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid FatherName");
                        return;
                    }
                    if (txtChildId.getText().isEmpty()) {
                        JOptionPane.showMessageDialog(null, "Enter Ch_Tel_Id");
                        return;
                    }
                    if (cboMotherName.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid MotherName");
                        return;
                    }

                    ChildNameRepository.ChildNameDTO child = new ChildNameRepository.ChildNameDTO();
                    child.childName = txtChildName.getText();
                    // Non-numeric id text throws NumberFormatException before insert, and the
                    // outer catch reports it as 'Error: ...'.
                    child.childId = Integer.parseInt(txtChildId.getText());
                    child.dob = dtcDOB.getDate() == null ? null : Functions.readDate(dtcDOB, "");
                    child.fatherName = cboFatherName.getSelectedItem().toString();
                    child.motherName = cboMotherName.getSelectedItem().toString();
                    child.notes = txtNotes.getText().toString();

                    // The new row is sent with the id shown in txtChildId, which ClearTexts or
                    // Populate_Combos filled from getNextChildId unless it was edited.
                    repo.insert(child);

                    JOptionPane.showMessageDialog(null, "record saved successfully");
                    // Resets the form, with the next free id for the next entry. The cursor is
                    // reopened so later navigation works on rows that include this insert.
                    ClearTexts();
                    txtChildName.requestFocus(true);
                    openResultSet();
                }
                // The id comes from the field that componentShown filled from the list's selected
                // row. Whatever the answer, the list is shown again, and a failed delete is
                // reported inside this branch.
                case DELETE_CHILD_OPTION -> {
                    String strChildId = txtChildId.getText();
                    // A non-numeric id throws before the dialog; the outer catch reports it, and
                    // the form stays open without returning to the list.
                    int idno = Integer.parseInt(strChildId);
                    int dialogButton = JOptionPane.showConfirmDialog(null, "Do you wish to delete Child '" + idno + "' from the database?", "DELETE RECORD!", javax.swing.JOptionPane.YES_NO_OPTION);

                    // YES deletes and NO reports that nothing was removed. Closing the dialog
                    // falls through with no message. In all three cases the code then returns to
                    // the list.
                    if (dialogButton == JOptionPane.YES_OPTION) {
                        try {
                            repo.delete(idno);
                            JOptionPane.showMessageDialog(null, "Record deleted successfully");
                        } catch (Exception ex) {
                            Logger.getLogger(Add_Child_Name.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Error deleting record: " + ex.getMessage());
                        }
                    } else if (dialogButton == JOptionPane.NO_OPTION) {
                        JOptionPane.showMessageDialog(null, "Record is NOT deleted from names table!.");
                    }
                    Load_Forms.childrenlist.getName();
                    // Removes this form and shows and refreshes the existing childrenlist
                    // instance, so the list is read again after the delete.
                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.childrenlist, "Child List");
                    Load_Forms.childrenlist.ChildList();
                }
                default -> {
                }
            }
        } catch (Exception ex) {
            // An error here returns before the final ClearTexts, so the typed values stay for
            // another try.
            Logger.getLogger(Add_Child_Name.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error: " + ex.getMessage());
            return;
        }

        // Runs after a successful add and after a delete. It does not run after a failed input
        // check or a caught exception, because those return earlier.
        ClearTexts();
    }

    private void txtChildIdActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void cboFatherNameActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Rewrites the name after each key release so every word starts upper-case. For example,
     * typing 'mARY' gives 'MARY' from the first-letter rule and then 'Mary' from Capitalize.
     */
    private void txtChildNameKeyReleased(java.awt.event.KeyEvent evt) {
        // nothing to capitalize in an empty field
        if (txtChildName.getText().isEmpty()) {
            return;
        }
        if (evt.getSource() == txtChildName) {
            String text = txtChildName.getText();
            // A lower-case first character upper-cases the whole text; Capitalize on the next line
            // then lower-cases everything but each word's first letter.
            if (Character.isLowerCase(text.charAt(0))) {
                txtChildName.setText(text.toUpperCase());
            }
        }
        // The early return above makes sure the text is not empty, which Capitalize needs for a
        // single word.
        txtChildName.setText(Capitalize(txtChildName.getText()));
    }

    /**
     * Resets the fields for a new entry and asks the repository for the next child id on the
     * calling thread. The steps run in order, so if getNextChildId throws, the combos and name are
     * already cleared, but txtChildId and txtNotes keep their old text. The error is only logged.
     */
    public void ClearTexts() {
        try {
            cboFatherName.setSelectedItem("");
            cboMotherName.setSelectedItem("");
            txtChildName.setText("");
            ChildNameRepository repo = new ChildNameRepository();
            txtChildId.setText(String.valueOf(repo.getNextChildId()));
            txtNotes.setText("Active");
        } catch (Exception ex) {
            Logger.getLogger(Add_Child_Name.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves the rest as typed,
     * unlike Capitalize. For example, 'mary ANN' builds ' ' + ' Mary' + ' ANN', which trims to
     * 'Mary ANN'.
     */
    public String capitalise(String text) {
        String toBeCapped = " ", toBeCapped1 = text.trim();
        // Blank text, or two whitespace characters in a row, produces an empty token, and
        // substring(0, 1) on it throws StringIndexOutOfBoundsException.
        String[] tokens = toBeCapped1.split("\\s");
        for (String s : tokens) {
            toBeCapped += " " + s.substring(0, 1).toUpperCase() + s.substring(1);
        }
        return toBeCapped.trim();
    }

    /**
     * Copies the cursor's current row into the fields and loads its photo. Nothing changes when
     * childPage or its current row is null. The id is written before LoadImage, so the photo
     * lookup uses the new id.
     */
    private void loadData() {
        if (childPage != null) {
            ChildNameRepository.ChildNameDTO child = childPage.getCurrent();
            if (child != null) {
                Functions.setDate(dtcDOB, child.dob);
                txtChildName.setText(child.childName);
                txtChildId.setText(String.valueOf(child.childId));
                cboFatherName.setSelectedItem(child.fatherName);
                cboMotherName.setSelectedItem(child.motherName);
                txtNotes.setText(child.notes);
                // Clears the previous child's photo, so a record with no photo file ends with an
                // empty label.
                lblImage.setIcon(null);
                LoadImage();
            }
        }
    }

    /**
     * The next id and both name lists are requested through DbTask. Each then-callback replaces
     * its field's contents with the result, and the name lists start with the index-0 placeholder.
     * The id is set only in add mode, and a name already shown is selected again, so the values
     * that update, delete and navigate put in stay.
     */
    public void Populate_Combos() {
        // Generate ChildId
        DbTask.supply(() -> new ChildNameRepository().getNextChildId())
                .then(nextId -> { if (ADD_CHILD_OPTION.equals(childNameOption)) txtChildId.setText(String.valueOf(nextId)); })
                .execute();

        Calendar cal = Calendar.getInstance();
        Integer day = cal.get(Calendar.WEEK_OF_YEAR);
        Integer year = cal.get(Calendar.YEAR);
        String str_day = day.toString();
        String str_Year = year.toString();

        // Populate father names
        DbTask.supply(() -> new ChildNameRepository().findDistinctFatherNames()).then(fatherNames -> {
            Object shown = cboFatherName.getSelectedItem();
            cboFatherName.removeAllItems();
            cboFatherName.addItem("<FatherName>");
            for (String name : fatherNames) {
                cboFatherName.addItem(name);
            }
            cboFatherName.setSelectedIndex(0);
            if (shown != null && !shown.toString().isEmpty()) cboFatherName.setSelectedItem(shown);
        }).execute();

        // Populate mother names
        DbTask.supply(() -> new ChildNameRepository().findDistinctMotherNames()).then(motherNames -> {
            Object shown = cboMotherName.getSelectedItem();
            cboMotherName.removeAllItems();
            cboMotherName.addItem("<MotherName>");
            for (String name : motherNames) {
                cboMotherName.addItem(name);
            }
            cboMotherName.setSelectedIndex(0);
            if (shown != null && !shown.toString().isEmpty()) cboMotherName.setSelectedItem(shown);
        }).execute();
    }

    /**
     * Shows '<id>.jpeg' from the 'children photos' folder, a relative path resolved against the
     * working directory. The icon is cleared first, so an empty id, a missing file or a load error
     * all leave the label empty; load errors are only logged.
     */
    public void LoadImage() {
        lblImage.setIcon(null);

        // Logs the id at INFO level on every call, including calls where the id is empty.
        logger.info("Loading image for child ID: " + txtChildId.getText());

        if (txtChildId.getText().isEmpty()) {
            return;
        }
        // The file name is the id text exactly as it appears in the field.
        Path path = Paths.get("children photos", txtChildId.getText() + ".jpeg");
        File file = path.toFile();

        if (file.exists()) {
            try {
                ImageIcon imageIcon = new ImageIcon(path.toUri().toURL());
                Image image = imageIcon.getImage();
                // Both sides are fixed at 160, so the aspect ratio is not kept. A 320 x 160 photo
                // is squeezed to half its width.
                Image newimg = image.getScaledInstance(160, 160, java.awt.Image.SCALE_SMOOTH);

                imageIcon = new ImageIcon(newimg);
                lblImage.setIcon(imageIcon);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Error loading image", e);
            }
        }
    }

    /**
     * Copies a chosen image to '<id>.jpeg' in the 'children photos' folder and previews it, for
     * the id currently in txtChildId. The copy keeps the file's bytes whatever its real format;
     * only the name ends in .jpeg.
     */
    public void AddImage() {
        lblImage.setIcon(null);
        String childId = txtChildId.getText();
        Path path = Paths.get("children photos", childId + ".jpeg");
        File file = path.toFile();

        // Only a child with no photo file gets the prompt. An existing file is not replaced
        // through this button; it is shown again.
        if (!file.exists()) {
            // A Yes/No question. Closing the dialog returns CLOSED_OPTION, which is handled like
            // No.
            int choice = JOptionPane.showOptionDialog(null,
                    "The Name, IDNo; " + childId + " does not have a photo\nDo you wish to load a photo?",
                    "Quit?",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    null,
                    null);

            if (choice == JOptionPane.YES_OPTION) {
                final JFileChooser fileChooser = new JFileChooser();
                // The accessory previews each file as it is selected, before the dialog is
                // confirmed.
                fileChooser.setAccessory(new LabelAccessory(fileChooser));

                int status = fileChooser.showOpenDialog(null);
                if (status == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = fileChooser.getSelectedFile();
                    try {
                        // Save the photo under the child's id
                        Files.createDirectories(path.getParent());
                        Files.copy(selectedFile.toPath(), path, StandardCopyOption.REPLACE_EXISTING);

                        // The preview reads the selected original, not the copy, and is scaled to
                        // 160 x 160 as in LoadImage.
                        ImageIcon imageIcon = new ImageIcon(selectedFile.getAbsolutePath());
                        Image image = imageIcon.getImage();
                        Image newimg = image.getScaledInstance(160, 160, java.awt.Image.SCALE_SMOOTH);
                        imageIcon = new ImageIcon(newimg);
                        lblImage.setIcon(imageIcon);
                    } catch (IOException ex) {
                        // A failed copy is only logged. No dialog appears, and the label stays
                        // empty because it was cleared at the start.
                        logger.log(Level.SEVERE, null, ex);
                    }
                } else if (status == JFileChooser.CANCEL_OPTION) {
                } else {
                    // Any result other than approve or cancel, such as JFileChooser.ERROR_OPTION,
                    // is logged as a warning, and nothing is copied.
                    logger.log(Level.WARNING, "File chooser returned an error");
                }
            }
        } else {
            LoadImage();
        }
    }
}
