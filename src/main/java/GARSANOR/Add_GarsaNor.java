/*
 * Swing panel that adds, updates or deletes single fee records (entry date, entry number, child
 * name, school, grade, fees and notes) through RuiruFeeRepository, and can bulk-import rows from
 * an .xlsx template into a preview table before saving them as one batch. A caller picks the mode
 * with addRuiruFees, updateRuiruFees or deleteRuiruFees, which set ruiruFeesOption and show the
 * form through Load_Forms.navigatbrothers. The mode must be set before the panel is shown, because
 * componentShown switches on it. On each showing, formComponentShown places the widgets, builds
 * the import section once, and loads the child, school and grade lists and the next entry number
 * through DbTask, reapplying the mode's values after each load outside add mode. Save, update and
 * delete read the widgets into a RuiruFeeDTO; the update, delete and batch-save paths then swap
 * this form for the fees details form.
 */
package GARSANOR;


import GENERAL.Functions;
import GENERAL.Load_Forms;

import UTLS.DBFunctions;
import UTLS.DatePickerCellEditor;
import UTLS.DbTask;
import UTLS.PeriodUtils;

import com.calvoria.repositories.ChildNameRepository;
import com.calvoria.repositories.RuiruFeeRepository;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jxl.Workbook;

public class Add_GarsaNor extends javax.swing.JPanel {

    /**
     * The three option strings are compile-time constants, so they serve both as case labels in
     * the switches and as the values stored in ruiruFeesOption; the title and the Save button's
     * text follow from whichever one is set.
     */
    private final String ADD_FEES_OPTION = "Add Ruiru Fees";
    private final String UPDATE_FEES_OPTION = "Update Ruiru Fees";
    private final String DELETE_FEES_OPTION = "Delete Ruiru Fees";

    String[] fontName = new String[]{"Plain", "Italic", "Bold", "Italic-Bold", "Arial",
        "Tahoma", "Verdana", "Courier", "SIZE 12", "SIZE 14", "SIZE 16", "SIZE 18"};
    private Font bPlain, bItalic, bBold, bItalicBold, bArial, bTahoma, bVerdana, bCourier, bSize12, bSize14, bSize16, bSize18;
    private DefaultTableModel tableModel;
    private JTable table;
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit, menuDelete, menuNavigate;
    String criteria = null;
    private String editRow;
    /**
     * ruiruFeesOption holds the current mode and stays null until one of the three mode methods
     * runs; receiptno is set by the update and delete entry points, and date is the default passed
     * when the date chooser is read on a mouse click.
     */
    private String ruiruFeesOption, church, date, fullname, receiptno, sms, offering;
    Workbook wb = null;

    /**
     * Only builds the widgets; their placement, list contents and mode-specific values are applied
     * later, when the panel is shown.
     */
    public Add_GarsaNor() {
        initComponents();
    }

    /**
     * Creates every widget, wires each listener to a handler method below, and lays out pnlBase
     * and pnlComponents with GroupLayout; formComponentShown later re-adds these same widgets and
     * gives them absolute bounds.
     */
    private void initComponents() {
        grpBtnOptions = new javax.swing.ButtonGroup();
        pnlComponents = new javax.swing.JPanel();
        txtTitle = new javax.swing.JTextField();
        pnlBase = new javax.swing.JPanel();
        btnToggle = new javax.swing.JToggleButton();
        btnClearData = new javax.swing.JButton();
        lblEntryDate = new javax.swing.JLabel();
        dtcEntryDate = new com.toedter.calendar.JDateChooser();
        lblChildName = new javax.swing.JLabel();
        cboChildName = new javax.swing.JComboBox<>();
        lblEntryNo = new javax.swing.JLabel();
        txtEntryNo = new javax.swing.JTextField();
        lblSchool = new javax.swing.JLabel();
        cboSchool = new javax.swing.JComboBox<>();
        lblGrade = new javax.swing.JLabel();
        cboGrade = new javax.swing.JComboBox<>();
        lblFees = new javax.swing.JLabel();
        txtFees = new javax.swing.JTextField();
        lblNotes = new javax.swing.JLabel();
        txtNotes = new javax.swing.JTextField();
        btnSave = new javax.swing.JButton();
        btnUpdateAndDisplay = new javax.swing.JButton();

        // Ancestor and focus events go to empty handlers; only the component-shown event does real
        // work.
        addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
                formAncestorAdded(evt);
            }
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
            }
            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // componentShown fires each time the panel becomes visible, so the work in
        // formComponentShown reruns on every showing and refreshes the lists and the next entry
        // number.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        // txtTitle is a text field used as a coloured banner; componentShown replaces its text
        // with the title for the current mode.
        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(java.awt.Color.white);
        txtTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        txtTitle.setText("RIURU FEES DETAILS");
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        txtTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTitleActionPerformed(evt);
            }
        });

        pnlBase.setBackground(java.awt.Color.lightGray);
        pnlBase.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        btnToggle.setFont(new java.awt.Font("Liberation Sans", 1, 18)); // NOI18N
        btnToggle.setText("Enable Clear Button");
        // The toggle starts disabled; while it is selected btnClearData is enabled, so clearing
        // the table takes two separate clicks.
        btnToggle.setEnabled(false);
        btnToggle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnToggleActionPerformed(evt);
            }
        });

        // btnClearData removes every fee row through RuiruFeeRepository.deleteAll, so it is kept
        // disabled unless btnToggle is selected.
        btnClearData.setFont(new java.awt.Font("Noto Sans CJK SC", 1, 18)); // NOI18N
        btnClearData.setText("Clear Rcts Tbl");
        btnClearData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnClearDataActionPerformed(evt);
            }
        });

        lblEntryDate.setFont(new java.awt.Font("Liberation Sans", 1, 18)); // NOI18N
        lblEntryDate.setForeground(new java.awt.Color(0, 0, 0));
        lblEntryDate.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblEntryDate.setText("Entry Date: ");
        lblEntryDate.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        // The chooser displays its date as a four-digit year, then month, then day.
        dtcEntryDate.setDateFormatString("yyyy-MM-dd");
        dtcEntryDate.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        // A click on the chooser reads its current value and shows it in a dialog.
        dtcEntryDate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                dtcEntryDateMouseClicked(evt);
            }
        });

        lblChildName.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblChildName.setForeground(new java.awt.Color(0, 0, 0));
        lblChildName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblChildName.setText("ChildName:");
        lblChildName.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblChildName.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        // Editable, so a name not yet in the list can be typed; getSelectedItem then returns the
        // typed text when the record is saved.
        cboChildName.setEditable(true);
        cboChildName.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboChildName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboChildNameActionPerformed(evt);
            }
        });

        lblEntryNo.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblEntryNo.setForeground(new java.awt.Color(0, 0, 0));
        lblEntryNo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblEntryNo.setText("EntryNo:");
        lblEntryNo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblEntryNo.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        txtEntryNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        txtEntryNo.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtEntryNoFocusLost(evt);
            }
        });
        txtEntryNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtEntryNoActionPerformed(evt);
            }
        });
        txtEntryNo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtEntryNoKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtEntryNoKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtEntryNoKeyTyped(evt);
            }
        });

        lblSchool.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblSchool.setForeground(new java.awt.Color(0, 0, 0));
        lblSchool.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblSchool.setText("School:");
        lblSchool.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblSchool.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        // Editable like the child combo, so a school missing from the distinct list can still be
        // entered by hand.
        cboSchool.setEditable(true);
        cboSchool.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboSchool.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboSchoolActionPerformed(evt);
            }
        });

        lblGrade.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblGrade.setForeground(new java.awt.Color(0, 0, 0));
        lblGrade.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblGrade.setText("Grade:");
        lblGrade.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblGrade.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        // Grade changes drive the fee lookup in cboGradeActionPerformed, which overwrites txtFees
        // on every selection, including selections made by code.
        cboGrade.setEditable(true);
        cboGrade.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboGrade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboGradeActionPerformed(evt);
            }
        });

        lblFees.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblFees.setForeground(new java.awt.Color(0, 0, 0));
        lblFees.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFees.setText("Fees:");
        lblFees.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblFees.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        // txtFees has no listener of its own; it is filled by the grade lookup or from the record,
        // and is parsed as a double with commas removed on save or update.
        txtFees.setFont(new java.awt.Font("Liberation Sans", 1, 15)); // NOI18N

        lblNotes.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblNotes.setForeground(new java.awt.Color(0, 0, 0));
        lblNotes.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNotes.setText("Notes:");
        lblNotes.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblNotes.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        // txtNotes defaults to Active when the form is shown and after each clear.
        txtNotes.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        // Its text switches between Save and DELETE according to the mode, and its handler
        // branches on ruiruFeesOption in the same way.
        btnSave.setFont(new java.awt.Font("Noto Sans CJK SC", 1, 18)); // NOI18N
        btnSave.setText("Save");
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        btnUpdateAndDisplay.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnUpdateAndDisplay.setText("Update And Display");
        btnUpdateAndDisplay.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnUpdateAndDisplay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateAndDisplayActionPerformed(evt);
            }
        });

        // Places the labels right-aligned in a column to the left of the input column, the toggle
        // and clear buttons further left, and Save plus Update And Display below the inputs.
        javax.swing.GroupLayout pnlBaseLayout = new javax.swing.GroupLayout(pnlBase);
        pnlBase.setLayout(pnlBaseLayout);
        pnlBaseLayout.setHorizontalGroup(
            pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBaseLayout.createSequentialGroup()
                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnSave)
                        .addGap(12, 12, 12)
                        .addComponent(btnUpdateAndDisplay, javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(btnToggle)
                            .addComponent(btnClearData, javax.swing.GroupLayout.PREFERRED_SIZE, 214, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 23, Short.MAX_VALUE)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBaseLayout.createSequentialGroup()
                                .addComponent(lblGrade)
                                .addGap(18, 18, 18))
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBaseLayout.createSequentialGroup()
                                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addComponent(lblNotes, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(lblFees, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(lblSchool, javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addComponent(lblEntryNo, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(lblChildName, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(lblEntryDate, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 118, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(12, 12, 12))))
                    .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(txtEntryNo, javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(cboSchool, javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(dtcEntryDate, javax.swing.GroupLayout.PREFERRED_SIZE, 238, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtFees, javax.swing.GroupLayout.PREFERRED_SIZE, 240, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtNotes, javax.swing.GroupLayout.PREFERRED_SIZE, 240, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(cboGrade, javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(cboChildName, javax.swing.GroupLayout.PREFERRED_SIZE, 249, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(107, 107, 107))
        );

        // linkSize gives these five inputs one shared width, equal to the widest preferred width
        // among them.
        pnlBaseLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cboSchool, dtcEntryDate, txtEntryNo, txtFees, txtNotes});

        // The toggle and clear buttons are also given a common width, so the left column lines up.
        pnlBaseLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {btnClearData, btnToggle});

        pnlBaseLayout.setVerticalGroup(
            pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaseLayout.createSequentialGroup()
                .addGap(59, 59, 59)
                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(dtcEntryDate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(pnlBaseLayout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(lblEntryDate)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(lblChildName)
                            .addComponent(cboChildName, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(txtEntryNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblEntryNo, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(lblSchool)
                            .addComponent(cboSchool, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(cboGrade, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblGrade))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(lblFees)
                            .addComponent(txtFees, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(txtNotes, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblNotes, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addComponent(btnToggle)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnClearData, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(btnUpdateAndDisplay)
                    .addComponent(btnSave, javax.swing.GroupLayout.PREFERRED_SIZE, 32, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(66, Short.MAX_VALUE))
        );

        // The same two buttons also share one height.
        pnlBaseLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {btnClearData, btnToggle});

        // pnlComponents stacks the title banner above pnlBase, with a 44-pixel gap between them.
        javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(pnlComponentsLayout.createSequentialGroup()
                        .addGap(61, 61, 61)
                        .addComponent(pnlBase, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(txtTitle))
                .addContainerGap(111, Short.MAX_VALUE))
        );
        pnlComponentsLayout.setVerticalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(44, 44, 44)
                .addComponent(pnlBase, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(76, Short.MAX_VALUE))
        );

        // pnlComponents fills the centre of this panel's BorderLayout.
        add(pnlComponents, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every showing: re-adds the widgets and places them at fixed pixel bounds, builds the
     * import section once, then loads the lists and the next entry number through DbTask. All of
     * this sits in one try, so an exception during placement is logged and skips the loads, but
     * componentShown still runs after the catch.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        try {
            // add with no constraint under BorderLayout puts pnlComponents back in the centre.
            add(pnlComponents);
            setBounds(0, 0, 700, 440);
            pnlComponents.setBounds(0, 0, 700, 440);
            pnlComponents.add(txtTitle);
            txtTitle.setBounds(0, 0, 700, 30);
            // toggle bar + import details are added lazily inside initImportSection()
            initImportSection();
            // pnlBase keeps the bounds set in initImportSection, directly below the mode bar.
            pnlComponents.add(pnlBase);
            pnlBase.add(btnToggle);
            // The toggle and clear buttons form the left column at x=10, stacked 40 pixels apart
            // at y=60 and y=100.
            btnToggle.setBounds(10, 60, 220, 35);
            pnlBase.add(btnClearData);
            btnClearData.setBounds(10, 100, 220, 35);
            pnlBase.add(lblEntryDate);
            pnlBase.add(dtcEntryDate);
            pnlBase.add(lblChildName);
            pnlBase.add(cboChildName);
            pnlBase.add(lblEntryNo);
            pnlBase.add(txtEntryNo);
            pnlBase.add(lblSchool);
            pnlBase.add(cboSchool);
            pnlBase.add(lblGrade);
            pnlBase.add(cboGrade);
            pnlBase.add(lblFees);
            pnlBase.add(txtFees);
            pnlBase.add(lblNotes);
            pnlBase.add(txtNotes);
            // Each row pairs a 110-pixel label at x=270 with a 200-pixel input at x=385, with rows
            // 40 pixels apart starting at y=20; for example, the Fees row is the sixth row, at 20
            // + 5×40 = 220.
            lblEntryDate.setBounds(270, 20, 110, 33);
            dtcEntryDate.setBounds(385, 20, 200, 33);
            lblChildName.setBounds(270, 60, 110, 33);
            cboChildName.setBounds(385, 60, 200, 33);
            lblEntryNo.setBounds(270, 100, 110, 33);
            txtEntryNo.setBounds(385, 100, 200, 33);
            lblSchool.setBounds(270, 140, 110, 33);
            cboSchool.setBounds(385, 140, 200, 33);
            lblGrade.setBounds(270, 180, 110, 33);
            cboGrade.setBounds(385, 180, 200, 33);
            lblFees.setBounds(270, 220, 110, 33);
            txtFees.setBounds(385, 220, 200, 33);
            lblNotes.setBounds(270, 260, 110, 33);
            txtNotes.setBounds(385, 260, 200, 33);
            pnlBase.add(btnSave);
            pnlBase.add(btnUpdateAndDisplay);
            // Both action buttons share the same rectangle; componentShown decides which one is
            // visible.
            btnSave.setBounds(385, 310, 200, 35);
            btnUpdateAndDisplay.setBounds(385, 310, 200, 35);
            // Clear stays disabled on every showing until the toggle arms it.
            btnClearData.setEnabled(false);
            // Each lookup below reloads one combo: it removes all items, adds a placeholder as
            // item 0, adds the distinct values, then selects the placeholder. Outside add mode
            // componentShown runs again in the callback, because the reload has just replaced the
            // selection that update or delete mode set from the record.
            DbTask.supply(() -> new ChildNameRepository().findDistinctChildNames())
                    .then(childNames -> {
                        cboChildName.removeAllItems();
                        cboChildName.addItem("<ChildName>");
                        for (String childName : childNames) {
                            cboChildName.addItem(childName);
                        }
                        // Selecting index 0 shows the placeholder, the same text that ClearTexts
                        // later selects by name.
                        cboChildName.setSelectedIndex(0);
                        if (!ADD_FEES_OPTION.equals(ruiruFeesOption)) componentShown();
                    })
                    .execute();

            DbTask.supply(() -> new RuiruFeeRepository().findDistinctSchools())
                    .then(schools -> {
                        cboSchool.removeAllItems();
                        cboSchool.addItem("<School>");
                        for (String school : schools) {
                            cboSchool.addItem(school);
                        }
                        cboSchool.setSelectedIndex(0);
                        if (!ADD_FEES_OPTION.equals(ruiruFeesOption)) componentShown();
                    })
                    .execute();

            // Reloading the grade list fires the grade listener as items are added and selected,
            // so txtFees is looked up again; the componentShown call that follows restores the
            // record's own fee in update and delete modes, because it sets txtFees after the
            // grade.
            DbTask.supply(() -> new RuiruFeeRepository().findDistinctGradesFromStructure())
                    .then(grades -> {
                        cboGrade.removeAllItems();
                        cboGrade.addItem("<Grade>");
                        for (String grade : grades) {
                            cboGrade.addItem(grade);
                        }
                        cboGrade.setSelectedIndex(0);
                        if (!ADD_FEES_OPTION.equals(ruiruFeesOption)) componentShown();
                    })
                    .execute();
            // Notes default to Active for a new entry; in update and delete modes componentShown
            // overwrites this with the record's notes.
            txtNotes.setText("Active");
            // The repository's next entry number goes into txtEntryNo; in update and delete modes
            // the componentShown call that follows replaces it with the record's own number.
            DbTask.supply(() -> new RuiruFeeRepository().getNextEntryNo())
                    .then(nextNo -> { txtEntryNo.setText(String.valueOf(nextNo)); if (!ADD_FEES_OPTION.equals(ruiruFeesOption)) componentShown(); })
                    .execute();

        } catch (Exception ex) {
            Logger.getLogger(Add_GarsaNor.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Runs even if the setup above failed, applying the mode at once with whatever list
        // contents exist; the DbTask callbacks apply it again when their results are delivered.
        componentShown();
    }//GEN-LAST:event_formComponentShown

    /**
     * Applies the current mode to the form: sets the title and which action button is visible, and
     * in update and delete modes copies every field from Load_Forms.ruiruFeesDetails. A switch on
     * a null String throws NullPointerException, so ruiruFeesOption must be set before the first
     * call. It is called from formComponentShown and from each DbTask callback outside add mode.
     */
    public void componentShown() {
        // lblPeriodBanner exists only after initImportSection has run, which is why it is checked
        // for null.
        if (lblPeriodBanner != null) {
            lblPeriodBanner.setText("Expected period: " + PeriodUtils.getCurrentTermLabel());
        }
        switch (ruiruFeesOption) {
            // Add mode only resets the date to today and sets up the buttons and title; it leaves
            // the combos on their placeholders and keeps the fetched next entry number.
            case ADD_FEES_OPTION:
                Functions.setDate(dtcEntryDate, Functions.getDateToday());
                btnSave.setVisible(true);
                btnSave.setText("Save");
                btnUpdateAndDisplay.setVisible(false);
                txtTitle.setText("ADD FEE");
                break;
            case UPDATE_FEES_OPTION:
                btnSave.setVisible(false);
                btnUpdateAndDisplay.setVisible(true);
                txtTitle.setText("UPDATE FEE");
                Functions.setDate(dtcEntryDate, Load_Forms.ruiruFeesDetails.getEntryDate());
                txtEntryNo.setText(Load_Forms.ruiruFeesDetails.getEntryNo());
                cboChildName.setSelectedItem(Load_Forms.ruiruFeesDetails.getChildName());
                cboSchool.setSelectedItem(Load_Forms.ruiruFeesDetails.getSchool());
                cboGrade.setSelectedItem(Load_Forms.ruiruFeesDetails.getGrade());
                // Order matters here: cboGrade is set before txtFees, and selecting a grade makes
                // the grade listener overwrite txtFees with the looked-up fee, so setting txtFees
                // last keeps the record's own amount.
                txtFees.setText(Load_Forms.ruiruFeesDetails.getFees());
                txtNotes.setText(Load_Forms.ruiruFeesDetails.getNotes());
                break;
            // Delete mode reuses Save, relabelled DELETE; its handler deletes by the number in
            // txtEntryNo, so that field identifies the record to remove.
            case DELETE_FEES_OPTION:
                btnSave.setVisible(true);
                btnUpdateAndDisplay.setVisible(false);
                txtTitle.setText("DELETE FEE");
                btnSave.setText("DELETE");
                Functions.setDate(dtcEntryDate, Load_Forms.ruiruFeesDetails.getEntryDate());
                txtEntryNo.setText(Load_Forms.ruiruFeesDetails.getEntryNo());
                cboChildName.setSelectedItem(Load_Forms.ruiruFeesDetails.getChildName());
                cboSchool.setSelectedItem(Load_Forms.ruiruFeesDetails.getSchool());
                cboGrade.setSelectedItem(Load_Forms.ruiruFeesDetails.getGrade());
                txtFees.setText(Load_Forms.ruiruFeesDetails.getFees());
                txtNotes.setText(Load_Forms.ruiruFeesDetails.getNotes());
                break;
        }
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void formAncestorAdded(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_formAncestorAdded
    }//GEN-LAST:event_formAncestorAdded

    private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtTitleActionPerformed
    }//GEN-LAST:event_txtTitleActionPerformed

    /**
     * Handles Save in add mode and DELETE in delete mode; update mode hides this button, and the
     * switch has no case for it.
     */
    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveActionPerformed
        
        try (Statement stmt = DBFunctions.getConnection().createStatement()) {
            switch (ruiruFeesOption) {
                case ADD_FEES_OPTION:
                    String entrydate = Functions.readDate(dtcEntryDate, "");
                               
                    RuiruFeeRepository insertRepo = new RuiruFeeRepository();
                    RuiruFeeRepository.RuiruFeeDTO fee = new RuiruFeeRepository.RuiruFeeDTO();
                    fee.entryDate = entrydate;
                    // Integer.parseInt throws NumberFormatException on blank or non-numeric text,
                    // so no insert happens unless the entry number is a whole number.
                    fee.entryNo = Integer.parseInt(txtEntryNo.getText());
                    // getSelectedItem returns the chosen item or the typed text, converted with
                    // toString; whatever the combo shows, a placeholder included, becomes the
                    // stored value.
                    fee.childName = cboChildName.getSelectedItem().toString();
                    fee.school = cboSchool.getSelectedItem().toString();
                    fee.grade = cboGrade.getSelectedItem().toString();
                    // Commas are stripped before parsing, so 12,500.50 becomes 12500.5; blank text
                    // fails to parse and stops the insert.
                    fee.fees = Double.parseDouble(txtFees.getText().replace(",", ""));
                    fee.notes = txtNotes.getText();

                    insertRepo.insert(fee);
                   
                    javax.swing.JOptionPane.showMessageDialog(null, "record saved successfully");
                    // After a successful insert the form is reset for the next entry instead of
                    // navigating away, so several fees can be added in a row.
                    ClearTexts();
                    break;
                case DELETE_FEES_OPTION:
                    String strEntryNo = txtEntryNo.getText();
                    // The number is parsed before the prompt, so a non-numeric entry number goes
                    // straight to the outer catch without asking the user.
                    int entryno = Integer.parseInt(strEntryNo);

                    // YES deletes and NO shows a not-deleted notice; closing the dialog returns
                    // CLOSED_OPTION, which matches neither branch and shows nothing.
                    int dialogButton = JOptionPane.showConfirmDialog(null, "Do you wish to delete Fee '" + entryno + "' from the database?", "DELETE RECORD!", JOptionPane.YES_NO_OPTION);
                    if (dialogButton == JOptionPane.YES_OPTION) {
                        // A failed delete is caught here with its own message, so the navigation
                        // below still runs.
                        try {
                            RuiruFeeRepository deleteRepo = new RuiruFeeRepository();
                            deleteRepo.delete(entryno);
                            JOptionPane.showMessageDialog(null, "Record deleted successfully");
                        } catch (Exception ex) {
                            Logger.getLogger(Add_GarsaNor.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(this, "Record was NOT deleted:\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        }
                    } else if (dialogButton == JOptionPane.NO_OPTION) {
                        JOptionPane.showMessageDialog(null, "Record is NOT deleted from fees table!.");
                    }
                    Load_Forms.ruiruFeesDetails.getName();
                    // Runs whatever the answer to the dialog, so this form is always swapped for
                    // the fees details after the delete prompt.
                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.ruiruFeesDetails, "Ruiru Fees Details");
                    // RuiruFeesDetails is called after the details form has been re-added to the
                    // navigator.
                    Load_Forms.ruiruFeesDetails.RuiruFeesDetails();
                    break;
            }

        } catch (Exception ex) {
            // Parse and database failures from add or delete end here; they are logged and shown
            // to the user.
            Logger.getLogger(Add_GarsaNor.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Record was NOT saved:\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btnSaveActionPerformed

    /**
     * Resets the inputs for the next new fee. The grade is reset before txtFees, so the fee the
     * grade listener looks up for <Grade> is then overwritten with 0. The next entry number comes
     * synchronously from Functions.getNextAvailable with the arguments garsanor and EntryNo; any
     * failure is only logged, which can leave the fields partly reset.
     */
    public void ClearTexts() {
        try {
            cboChildName.setSelectedItem("<ChildName>");
            cboGrade.setSelectedItem("<Grade>");
            cboSchool.setSelectedItem("<School>");
            txtFees.setText("0");
            txtEntryNo.setText(new Functions().getNextAvailable("garsanor", "EntryNo"));
            txtNotes.setText("Active");
        } catch (Exception ex) {
            Logger.getLogger(Add_GarsaNor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Saves the edited record in update mode by building a RuiruFeeDTO from every field and
     * calling update. ruiruFeesOption is compared by reference, which matches because
     * updateRuiruFees assigns this same constant.
     */
    private void btnUpdateAndDisplayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateAndDisplayActionPerformed
        try {
            if (ruiruFeesOption == UPDATE_FEES_OPTION) {

                try {
                    // This local date hides the date field for the rest of the block.
                    String date = Functions.readDate(dtcEntryDate, "");
                 
                    RuiruFeeRepository updateRepo = new RuiruFeeRepository();
                    RuiruFeeRepository.RuiruFeeDTO fee = new RuiruFeeRepository.RuiruFeeDTO();
                    fee.entryDate = date;
                    // A NumberFormatException from this parse or the fees parse is not a
                    // SQLException, so it skips the inner catch, reaches the outer one and is only
                    // logged: no message, no navigation, and the refresh call below is skipped.
                    fee.entryNo = Integer.parseInt(txtEntryNo.getText());
                    fee.childName = cboChildName.getSelectedItem().toString();
                    fee.school = cboSchool.getSelectedItem().toString();
                    fee.grade = cboGrade.getSelectedItem().toString();
                    fee.fees = Double.parseDouble(txtFees.getText().replace(",", ""));
                    fee.notes = txtNotes.getText();

                    updateRepo.update(fee);
                    javax.swing.JOptionPane.showMessageDialog(null, "record updated successfully");
                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.ruiruFeesDetails, "Ruiru Fees Details");
                } catch (java.sql.SQLException ex) {
                    Logger.getLogger(Add_GarsaNor.class.getName()).log(Level.SEVERE, null, ex);
                    javax.swing.JOptionPane.showMessageDialog(this, ex.getMessage(), "Cause: SQLException Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.ruiruFeesDetails, "Ruiru Fees Details");
                }
            }
            // Outside update mode the handler only calls RuiruFeesDetails on the details form.
            Load_Forms.ruiruFeesDetails.RuiruFeesDetails();
        } catch (Exception ex) {
            Logger.getLogger(Add_GarsaNor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_btnUpdateAndDisplayActionPerformed

    /**
     * Shows the chooser's current value in a message dialog, read with the date field as the
     * default.
     */
    private void dtcEntryDateMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_dtcEntryDateMouseClicked
        String dd = Functions.readDate(dtcEntryDate, date);
        javax.swing.JOptionPane.showMessageDialog(null, dd);
    }//GEN-LAST:event_dtcEntryDateMouseClicked

    private void txtEntryNoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtEntryNoFocusLost
    }//GEN-LAST:event_txtEntryNoFocusLost

    private void txtEntryNoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtEntryNoActionPerformed
    }//GEN-LAST:event_txtEntryNoActionPerformed

    private void txtEntryNoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEntryNoKeyPressed
    }//GEN-LAST:event_txtEntryNoKeyPressed

    private void txtEntryNoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEntryNoKeyReleased
    }//GEN-LAST:event_txtEntryNoKeyReleased

    private void txtEntryNoKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtEntryNoKeyTyped
    }//GEN-LAST:event_txtEntryNoKeyTyped

    private void cboSchoolActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboSchoolActionPerformed
    }//GEN-LAST:event_cboSchoolActionPerformed

    /**
     * Looks up the fee for the selected grade and writes it into txtFees, or empty text when the
     * repository returns null. It fires on every selection, including the placeholder chosen
     * during list reloads and in ClearTexts, and grades set by code in componentShown; exceptions
     * are only logged and leave txtFees unchanged.
     */
    private void cboGradeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboGradeActionPerformed
        try {
            String selectedItem = (String) cboGrade.getSelectedItem();
            RuiruFeeRepository repo = new RuiruFeeRepository();
            Double fee = repo.getFeeByGrade(selectedItem);
            txtFees.setText(fee != null ? String.valueOf(fee) : "");
        } catch (Exception ex) {
            Logger.getLogger(Add_GarsaNor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_cboGradeActionPerformed

    private void cboChildNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboChildNameActionPerformed
    }//GEN-LAST:event_cboChildNameActionPerformed

    /**
     * Arms or disarms btnClearData to match the toggle's selected state, and relabels the toggle
     * to match.
     */
    private void btnToggleActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnToggleActionPerformed
        if (btnToggle.isSelected()) {
            btnClearData.setEnabled(true);
            btnToggle.setText("Diaable Clear Button");
        } else if (!btnToggle.isSelected()) {
            btnClearData.setEnabled(false);
            btnToggle.setText("Enable Clear Button");
        }
    }//GEN-LAST:event_btnToggleActionPerformed

    /**
     * Deletes all fee rows with no confirmation dialog; the armed toggle is the only guard. On
     * success it disarms both buttons, so the next clear must be armed again; on failure the
     * exception is logged and the buttons stay armed.
     */
    private void btnClearDataActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnClearDataActionPerformed
        try {
            RuiruFeeRepository repo = new RuiruFeeRepository();
            repo.deleteAll();
            JOptionPane.showMessageDialog(null, "Rows have been deleted successfully");
            btnClearData.setEnabled(false);
            btnToggle.setSelected(false);
            btnToggle.setText("Enable Clear Button");
        } catch (Exception ex) {
            Logger.getLogger(Add_GarsaNor.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_btnClearDataActionPerformed

    // ── import from excel fields (declared manually) ───────────────────────
    private boolean importSectionInitialized = false;

    /**
     * Lazily build and append the toggle bar, period banner, and import-from-Excel sub-panel.
     * Called from formComponentShown; builds the section only once.
     */
    private void initImportSection() {
        // formComponentShown calls this on every showing; without the flag, each showing would add
        // another mode bar and import panel to pnlComponents.
        if (importSectionInitialized) return;
        importSectionInitialized = true;

        // ── Display-mode radio buttons ──────────────────────────────────────
        ButtonGroup modeGroup = new ButtonGroup();
        // The two radio buttons are grouped so only one can be selected; Insert From Texts starts
        // selected, matching pnlBase visible and pnlImportDetails hidden.
        rdoFromTexts = new JRadioButton("Insert From Texts", true);
        rdoFromExcel = new JRadioButton("Insert From Excel");
        rdoFromTexts.setFont(new Font("Arial", Font.BOLD, 13));
        rdoFromExcel.setFont(new Font("Arial", Font.BOLD, 13));
        rdoFromTexts.setBackground(java.awt.Color.lightGray);
        rdoFromExcel.setBackground(java.awt.Color.lightGray);
        modeGroup.add(rdoFromTexts);
        modeGroup.add(rdoFromExcel);

        pnlModeBar = new JPanel();
        pnlModeBar.setBackground(java.awt.Color.lightGray);
        pnlModeBar.setLayout(new javax.swing.BoxLayout(pnlModeBar, javax.swing.BoxLayout.X_AXIS));
        pnlModeBar.add(rdoFromTexts);
        pnlModeBar.add(rdoFromExcel);

        // The listeners switch between the manual entry panel and the import panel; both sit at
        // the same position below the mode bar, so only one is visible at a time.
        rdoFromTexts.addActionListener(e -> {
            pnlBase.setVisible(true);
            pnlImportDetails.setVisible(false);
        });
        rdoFromExcel.addActionListener(e -> {
            pnlBase.setVisible(false);
            pnlImportDetails.setVisible(true);
        });

        // ── Current-period banner ─────────────────────────────────────────
        lblPeriodBanner = new JLabel("Expected period: " + PeriodUtils.getCurrentTermLabel());
        // The label text set here is set again in componentShown on each showing.
        lblPeriodBanner.setFont(new Font("Arial", Font.ITALIC, 12));
        lblPeriodBanner.setForeground(java.awt.Color.DARK_GRAY);

        // ── Import table ─────────────────────────────────────────────────────
        tblImport = new JTable();
        tblImport.setFont(new Font("Arial", Font.PLAIN, 13));
        tblImport.setRowHeight(26);
        tblImport.getTableHeader().setFont(new Font("Arial", Font.BOLD, 13));
        scrlImportTable = new JScrollPane(tblImport);

        // ── Action buttons ───────────────────────────────────────────────────
        btnImportFromExcel = new JButton("Import From Excel");
        btnImportFromExcel.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnImportFromExcel.setBackground(new java.awt.Color(0, 131, 255));
        btnImportFromExcel.setForeground(java.awt.Color.WHITE);
        btnImportFromExcel.addActionListener(e -> btnImportFromExcelActionPerformed());

        btnSaveFromExcel = new JButton("Save to Database");
        btnSaveFromExcel.setFont(new Font("Tahoma", Font.BOLD, 14));
        btnSaveFromExcel.setBackground(new java.awt.Color(0, 153, 51));
        btnSaveFromExcel.setForeground(java.awt.Color.WHITE);
        // Save stays disabled until an import produces at least one row.
        btnSaveFromExcel.setEnabled(false);
        btnSaveFromExcel.addActionListener(e -> btnSaveFromExcelActionPerformed());

        JPanel btnRow = new JPanel();
        btnRow.setBackground(java.awt.Color.lightGray);
        btnRow.add(btnImportFromExcel);
        btnRow.add(btnSaveFromExcel);

        // ── pnlImportDetails ─────────────────────────────────────────────────
        pnlImportDetails = new JPanel(new BorderLayout(4, 4));
        pnlImportDetails.setBackground(java.awt.Color.lightGray);
        pnlImportDetails.setBorder(BorderFactory.createTitledBorder("Excel Import Preview"));
        pnlImportDetails.add(lblPeriodBanner, BorderLayout.NORTH);
        pnlImportDetails.add(scrlImportTable, BorderLayout.CENTER);
        pnlImportDetails.add(btnRow, BorderLayout.SOUTH);
        pnlImportDetails.setVisible(false); // hidden by default

        // ── Append to pnlComponents ──────────────────────────────────────────
        pnlComponents.add(pnlModeBar);
        pnlComponents.add(pnlImportDetails);

        // ── Reposition within the 700×440 panel ──────────────────────────────
        // pnlModeBar sits between the title bar (y=0-30) and pnlBase (y=58)
        pnlModeBar.setBounds(0, 30, 700, 28);
        // pnlBase and pnlImportDetails both start at y=58, directly under the 28-pixel mode bar
        // that starts at y=30 (30 + 28 = 58).
        pnlBase.setBounds(0, 58, 700, 410);
        // The import panel is 380 pixels high, so it ends at 58 + 380 = 438, inside the 440-pixel
        // panel.
        pnlImportDetails.setBounds(0, 58, 700, 380);
    }

    /**
     * Builds a fresh preview model, asks for an .xlsx file, parses it with
     * XlsxParser.parseTemplate and adds one row for each usable template row, numbering the rows
     * from the repository's next entry number.
     */
    private void btnImportFromExcelActionPerformed() {
        // Setup the table model fresh each import
        DefaultTableModel model = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int col) {
                return col == 0; // only EntryDate column is editable
            }
        };
        model.addColumn("Entry Date");
        model.addColumn("Entry No");
        model.addColumn("Child Name");
        model.addColumn("School");
        model.addColumn("Grade");
        model.addColumn("Term");
        model.addColumn("Fees");
        tblImport.setModel(model);
        // Column 0 gets a date-picker editor; it is the only column the user can change before
        // saving.
        tblImport.getColumnModel().getColumn(0).setCellEditor(new DatePickerCellEditor());

        javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
        fc.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter(
                "Excel / CrossCheck templates (*.xlsx)", "xlsx"));
        // The new empty model is installed before the chooser opens, so cancelling leaves an empty
        // preview and returns without changing the button states.
        if (fc.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION) return;

        try {
            RuiruFeeRepository repo = new RuiruFeeRepository();
            java.io.File file = fc.getSelectedFile();

            // Use XlsxParser to read the CrossCheck template
            com.calvoria.importers.RuiruFeesTemplateImporter importer =
                    new com.calvoria.importers.RuiruFeesTemplateImporter(repo);
            com.calvoria.importers.XlsxParser.TemplateData td =
                    com.calvoria.importers.XlsxParser.parseTemplate(file);

            // Entry numbers continue from the repository's next value; for example, if it returns
            // 41 and three rows pass the filters, they get 41, 42 and 43, and skipped rows use no
            // number.
            int entryNo = repo.getNextEntryNo();
            // Rows with no date take the template's period start, or an empty string when the
            // template gives none.
            String fallbackDate = td.periodStart != null ? td.periodStart : "";

            for (String[] row : td.rows) {
                // Columns read: 0 date, 1 childName, 3 school, 4 grade, 5 term, 6 fees
                String date      = com.calvoria.importers.XlsxParser.col(row, 0);
                String childName = com.calvoria.importers.XlsxParser.col(row, 1);
                String school    = com.calvoria.importers.XlsxParser.col(row, 3);
                String grade     = com.calvoria.importers.XlsxParser.col(row, 4);
                String term      = com.calvoria.importers.XlsxParser.col(row, 5);
                String feesStr   = com.calvoria.importers.XlsxParser.col(row, 6);

                // Rows without a child name are dropped.
                if (childName.isEmpty()) continue;

                double fees = 0;
                // Fees text is parsed with commas removed, so 1,200 gives 1200.0; text that does
                // not parse leaves fees at 0, and a zero fee drops the row just as unparsable text
                // does.
                try { fees = Double.parseDouble(feesStr.replace(",", "")); }
                catch (NumberFormatException ignored) {}
                if (fees == 0) continue;

                if (date.isEmpty()) date = fallbackDate;

                // The boxed entryNo and fees values go into the model;
                // btnSaveFromExcelActionPerformed turns them back into numbers through toString
                // and parsing.
                model.addRow(new Object[]{
                        date, entryNo++, childName, school, grade, term, fees
                });
            }

            // When rows are present, Import is disabled and Save enabled, so one preview is saved
            // before another file is read; when there are none, only a warning is shown and the
            // buttons keep their state.
            if (model.getRowCount() > 0) {
                btnSaveFromExcel.setEnabled(true);
                btnImportFromExcel.setEnabled(false);
            } else {
                JOptionPane.showMessageDialog(this,
                        "No data rows found. Make sure you are using a RUIRUFEES template.",
                        "No Data", JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception ex) {
            // Rows added before a parsing failure stay in the preview, but the buttons are not
            // switched, so Save stays as it was.
            Logger.getLogger(Add_GarsaNor.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this,
                    "Could not read file:\n" + ex.getMessage(),
                    "File Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Converts every preview row into a RuiruFeeDTO and inserts them all with one insertBatch
     * call. Any conversion or insert error reaches the catch, which leaves the preview and buttons
     * unchanged so the save can be tried again.
     */
    private void btnSaveFromExcelActionPerformed() {
        try {
            DefaultTableModel t = (DefaultTableModel) tblImport.getModel();
            RuiruFeeRepository repo = new RuiruFeeRepository();
            List<RuiruFeeRepository.RuiruFeeDTO> fees = new ArrayList<>();
            for (int i = 0; i < t.getRowCount(); i++) {
                RuiruFeeRepository.RuiruFeeDTO dto = new RuiruFeeRepository.RuiruFeeDTO();
                // A null cell would throw NullPointerException here and abort the whole save
                // before anything is inserted.
                dto.entryDate = t.getValueAt(i, 0).toString();
                // trim removes surrounding spaces before the number is parsed.
                dto.entryNo = Integer.parseInt(t.getValueAt(i, 1).toString().trim());
                dto.childName = t.getValueAt(i, 2).toString();
                dto.school = t.getValueAt(i, 3).toString();
                dto.grade = t.getValueAt(i, 4).toString();
                // Notes join grade and term with one space, so a grade of Grade 4 and a term of
                // Term 1 give Grade 4 Term 1; the term is stored only in this field.
                dto.notes = t.getValueAt(i, 4).toString() + " " +t.getValueAt(i, 5).toString();
                // Fees were stored as a Double, so toString gives text such as 1200.0, which
                // parses back to the same value.
                dto.fees = Double.parseDouble(t.getValueAt(i, 6).toString().replace(",", ""));
                fees.add(dto);
            }

            // Every row is built before this call, so a bad row fails the save before any insert.
            repo.insertBatch(fees);

            JOptionPane.showMessageDialog(this,
                    "Records inserted successfully (" + fees.size() + " rows).",
                    "Success", JOptionPane.INFORMATION_MESSAGE);

            // Reset the import buttons and clear the preview table
            btnSaveFromExcel.setEnabled(false);
            btnImportFromExcel.setEnabled(true);
            ((DefaultTableModel) tblImport.getModel()).setRowCount(0);
            Load_Forms.navigatbrothers.removeSubForm(this);
            Load_Forms.navigatbrothers.addSubForm(Load_Forms.ruiruFeesDetails, "Ruiru Fees Details");
            Load_Forms.ruiruFeesDetails.RuiruFeesDetails();
        } catch (Exception ex) {
            Logger.getLogger(Add_GarsaNor.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this,
                    "Failed to save records:\n" + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Enters add mode. The option is set before the sub-form is added, because showing the panel
     * runs componentShown, which switches on it; both Load_Forms.addRuiruFees and this panel are
     * added under the same title.
     */
    public void addRuiruFees() {
        ruiruFeesOption = ADD_FEES_OPTION;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addRuiruFees, "Add Ruiru Fees");
        Load_Forms.navigatbrothers.addSubForm(this, "Add Ruiru Fees");
    }
    /**
     * Enters update mode and keeps the given receipt number; the values shown come from
     * Load_Forms.ruiruFeesDetails when componentShown runs, so that form must already hold the
     * selected record.
     */
    public void updateRuiruFees(String receiptno) {
        ruiruFeesOption = UPDATE_FEES_OPTION;
        this.receiptno = receiptno;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addRuiruFees, "Update Ruiru Fees");
    }
    /**
     * Enters delete mode the same way; the entry number that componentShown copies into txtEntryNo
     * from Load_Forms.ruiruFeesDetails decides which record the DELETE button removes.
     */
    public void deleteRuiruFees(String receiptno) {
        ruiruFeesOption = DELETE_FEES_OPTION;
        this.receiptno = receiptno;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addRuiruFees, "Delete Ruiru Fees");

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnClearData;
    private javax.swing.JButton btnSave;
    /**
     * btnToggle arms btnClearData while it is selected.
     */
    private javax.swing.JToggleButton btnToggle;
    private javax.swing.JButton btnUpdateAndDisplay;
    /**
     * Each of the three combos keeps a placeholder as item 0, such as <Grade>, which ClearTexts
     * selects again.
     */
    private javax.swing.JComboBox<String> cboChildName;
    private javax.swing.JComboBox<String> cboGrade;
    private javax.swing.JComboBox<String> cboSchool;
    private com.toedter.calendar.JDateChooser dtcEntryDate;
    private javax.swing.ButtonGroup grpBtnOptions;
    private javax.swing.JLabel lblChildName;
    private javax.swing.JLabel lblEntryDate;
    private javax.swing.JLabel lblEntryNo;
    private javax.swing.JLabel lblFees;
    private javax.swing.JLabel lblGrade;
    private javax.swing.JLabel lblNotes;
    private javax.swing.JLabel lblSchool;
    private javax.swing.JPanel pnlBase;
    private javax.swing.JPanel pnlComponents;
    /**
     * The text of txtEntryNo must parse as an int on save, update and delete.
     */
    private javax.swing.JTextField txtEntryNo;
    private javax.swing.JTextField txtFees;
    private javax.swing.JTextField txtNotes;
    private javax.swing.JTextField txtTitle;
    // Import-from-Excel and mode-bar fields
    private javax.swing.JRadioButton rdoFromTexts;
    private javax.swing.JRadioButton rdoFromExcel;
    private javax.swing.JPanel pnlModeBar;
    private javax.swing.JLabel lblPeriodBanner;
    /**
     * pnlImportDetails, tblImport and the other import fields stay null until initImportSection
     * runs on the first showing.
     */
    private javax.swing.JPanel pnlImportDetails;
    private javax.swing.JScrollPane scrlImportTable;
    private javax.swing.JTable tblImport;
    private javax.swing.JButton btnImportFromExcel;
    /**
     * btnSaveFromExcel is enabled only while a non-empty preview is waiting to be saved.
     */
    private javax.swing.JButton btnSaveFromExcel;
    // End of variables declaration//GEN-END:variables
}
