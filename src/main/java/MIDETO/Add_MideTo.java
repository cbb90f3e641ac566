/*
 * Swing panel that inserts, updates and deletes safe receipt records, either one at a time from
 * form fields or in bulk from an .xlsx template. An entry method sets the mode string and
 * registers the form with the navigator in Load_Forms. When the panel is shown, formComponentShown
 * positions the controls and loads the name list, account list and next receipt number in
 * background tasks. componentShown then picks which controls are visible and, in update or delete
 * mode, copies in the record held by Load_Forms.safesReceiptsDetails. The button handlers build
 * SafeReceiptDTO objects for SafeReceiptRepository and then swap this panel for the details form.
 */
package MIDETO;

import GENERAL.Functions;
import GENERAL.Load_Forms;

import UTLS.DbTask;
import UTLS.PeriodUtils;

import com.calvoria.importers.XlsxParser;
import com.calvoria.repositories.MemberRepository;
import com.calvoria.repositories.SafeReceiptFilter;
import com.calvoria.repositories.SafeReceiptRepository;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.Workbook;

public class Add_MideTo extends javax.swing.JPanel {

    /**
     * Title under which addSafesReceipts registers the shared form; its text is the same as the
     * add mode string.
     */
    public static final String CUSTOM_TITLE = "Add Safes Receipts";
    /**
     * The three mode strings are assigned only to safesReceiptsOption, are matched by the switch
     * statements, and are also passed as subform titles to the navigator.
     */
    private final String ADD_SAFES_OPTION = "Add Safes Receipts";
    private final String UPDATE_SAFES_OPTION = "Update Safes Receipts";
    private final String DELETE_SAFES_OPTION = "Delete Safes Receipts";
    String[] fontName = {"Plain", "Italic", "Bold", "Italic-Bold", "Arial", "Tahoma", "Verdana", "Courier", "SIZE 12", "SIZE 14", "SIZE 16", "SIZE 18"};
    private Font bPlain, bItalic, bBold, bItalicBold, bArial, bTahoma, bVerdana, bCourier, bSize12, bSize14, bSize16, bSize18;

    private DefaultTableModel tableModel;
    private JTable table;
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit;
    private JMenuItem menuDelete;
    private JMenuItem menuNavigate;
    private String editRow;
    /**
     * Current mode, set by addSafesReceipts, updateSafesReceipts or deleteSafesReceipts;
     * componentShown and the save, update and Excel handlers branch on it, so one of those methods
     * must run before the panel is shown.
     */
    private String safesReceiptsOption;
    private String church, date, fullname, receiptno, sms, offering;

    Workbook wb = null;

    /**
     * initComponents builds and wires every control, and groupButtons then makes the two source
     * radio buttons mutually exclusive.
     */
    public Add_MideTo() {
        initComponents();
        groupButtons();
    }

    @SuppressWarnings("unchecked")

    private void initComponents() {

        grpBtnOptions = new javax.swing.ButtonGroup();
        pnlComponents = new javax.swing.JPanel();
        pnlOption = new javax.swing.JPanel();
        rbtFromTexts = new javax.swing.JRadioButton();
        rbtFromExcel = new javax.swing.JRadioButton();
        pnlBase = new javax.swing.JPanel();
        lblFullName = new javax.swing.JLabel();
        txtReceiptNo = new javax.swing.JTextField();
        dtcDate = new com.toedter.calendar.JDateChooser();
        lblReceiptNo = new javax.swing.JLabel();
        lblChurch = new javax.swing.JLabel();
        lblDate = new javax.swing.JLabel();
        cboFullName = new javax.swing.JComboBox<>();
        txtIDNo = new javax.swing.JTextField();
        cboChurch = new javax.swing.JComboBox<>();
        btnUpdateAndDisplay = new javax.swing.JButton();
        lblIDNo = new javax.swing.JLabel();
        lblAmount = new javax.swing.JLabel();
        txtAmount = new javax.swing.JTextField();
        lblAccount = new javax.swing.JLabel();
        cboAccount = new javax.swing.JComboBox<>();
        btnSaveFromTexts = new javax.swing.JButton();
        pnlDetails = new javax.swing.JPanel();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();
        btnImportFromExcel = new javax.swing.JButton();
        btnSaveFromExcel = new javax.swing.JButton();
        txtTitle = new javax.swing.JTextField();

        // Of the three listeners on the panel itself, only componentShown does work; the ancestor
        // and focus handlers are empty.
        addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
            }

            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
                formAncestorAdded(evt);
            }

            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        // pnlOption holds the two source radio buttons, which in add mode choose between the Excel
        // table panel and the text-field panel.
        pnlOption.setBackground(new java.awt.Color(204, 255, 255));
        pnlOption.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        rbtFromTexts.setFont(new java.awt.Font("Liberation Sans", 1, 24));
        rbtFromTexts.setForeground(new java.awt.Color(0, 0, 0));
        rbtFromTexts.setText("Insert Data From Texts");
        rbtFromTexts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbtFromTextsActionPerformed(evt);
            }
        });

        rbtFromExcel.setFont(new java.awt.Font("Liberation Sans", 1, 24));
        rbtFromExcel.setForeground(new java.awt.Color(0, 0, 0));
        rbtFromExcel.setText("Insert Data From Excel");
        rbtFromExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbtFromExcelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlOptionLayout = new javax.swing.GroupLayout(pnlOption);
        pnlOption.setLayout(pnlOptionLayout);
        // Places the Excel radio button left of the Texts radio button, separated by fixed gaps of
        // 56 and 105 pixels.
        pnlOptionLayout.setHorizontalGroup(
                pnlOptionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlOptionLayout.createSequentialGroup()
                                .addGap(56, 56, 56)
                                .addComponent(rbtFromExcel)
                                .addGap(105, 105, 105)
                                .addComponent(rbtFromTexts)
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOptionLayout.setVerticalGroup(
                pnlOptionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlOptionLayout.createSequentialGroup()
                                .addGroup(pnlOptionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(rbtFromTexts)
                                        .addComponent(rbtFromExcel))
                                .addGap(0, 12, Short.MAX_VALUE))
        );

        pnlBase.setBackground(java.awt.Color.lightGray);
        pnlBase.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        lblFullName.setFont(new java.awt.Font("Arial", 1, 18));
        lblFullName.setForeground(new java.awt.Color(0, 0, 0));
        lblFullName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFullName.setText("FullName:");
        lblFullName.setVerticalAlignment(SwingConstants.TOP);  // Align to the top
        lblFullName.setHorizontalTextPosition(SwingConstants.RIGHT);  // Align right

        txtReceiptNo.setFont(new java.awt.Font("Arial", 1, 14));
        txtReceiptNo.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtReceiptNoFocusLost(evt);
            }
        });
        txtReceiptNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtReceiptNoActionPerformed(evt);
            }
        });
        txtReceiptNo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtReceiptNoKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtReceiptNoKeyReleased(evt);
            }

            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtReceiptNoKeyTyped(evt);
            }
        });

        // The chooser displays and parses dates in year-month-day form.
        dtcDate.setDateFormatString("yyyy-MM-dd");
        dtcDate.setFont(new java.awt.Font("Arial", 1, 14));
        dtcDate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                dtcDateMouseClicked(evt);
            }
        });

        lblReceiptNo.setFont(new java.awt.Font("Arial", 1, 18));
        lblReceiptNo.setForeground(new java.awt.Color(0, 0, 0));
        lblReceiptNo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblReceiptNo.setText("ReceiptNo:");
        lblReceiptNo.setVerticalAlignment(SwingConstants.TOP);  // Align to the top
        lblReceiptNo.setHorizontalTextPosition(SwingConstants.RIGHT);  // Align right

        lblChurch.setFont(new java.awt.Font("Arial", 1, 18));
        lblChurch.setForeground(new java.awt.Color(0, 0, 0));
        lblChurch.setHorizontalAlignment(SwingConstants.RIGHT);
        lblChurch.setText("Church:");
        lblChurch.setVerticalAlignment(SwingConstants.TOP);  // Align to the top
        lblChurch.setHorizontalTextPosition(SwingConstants.RIGHT);  // Align right

        lblDate.setFont(new java.awt.Font("Liberation Sans", 1, 18));
        lblDate.setForeground(new java.awt.Color(0, 0, 0));
        lblDate.setHorizontalAlignment(SwingConstants.RIGHT);  // Align the text to the right
        lblDate.setText("Date: ");
        lblDate.setHorizontalTextPosition(SwingConstants.RIGHT);  // Align right

        // The combo boxes are editable, so the user can type a value that is not in the list;
        // getSelectedIndex then returns -1 and getSelectedItem returns the typed text.
        cboFullName.setEditable(true);
        cboFullName.setFont(new java.awt.Font("Arial", 1, 14));
        cboFullName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboFullNameActionPerformed(evt);
            }
        });

        // Each key, focus and action handler wired to txtIDNo and txtReceiptNo is empty, so these
        // fields accept any text and are checked only when a save handler parses them.
        txtIDNo.setFont(new java.awt.Font("Arial", 1, 14));
        txtIDNo.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtIDNoFocusLost(evt);
            }
        });
        txtIDNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtIDNoActionPerformed(evt);
            }
        });
        txtIDNo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtIDNoKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtIDNoKeyReleased(evt);
            }

            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtIDNoKeyTyped(evt);
            }
        });

        // cboChurch is never given list items here; it is set only through setSelectedItem, which
        // an editable combo accepts even for values that are not in its list.
        cboChurch.setEditable(true);
        cboChurch.setFont(new java.awt.Font("Arial", 1, 14));
        cboChurch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboChurchActionPerformed(evt);
            }
        });

        // btnUpdateAndDisplay and btnSaveFromTexts later receive the same bounds, so the
        // visibility switches in componentShown and rbtFromTextsActionPerformed decide which of
        // the two appears.
        btnUpdateAndDisplay.setFont(new java.awt.Font("Arial", 1, 18));
        btnUpdateAndDisplay.setText("Update And Display");
        btnUpdateAndDisplay.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnUpdateAndDisplay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateAndDisplayActionPerformed(evt);
            }
        });

        lblIDNo.setFont(new java.awt.Font("Arial", 1, 18));
        lblIDNo.setForeground(new java.awt.Color(0, 0, 0));
        lblIDNo.setHorizontalAlignment(SwingConstants.RIGHT);
        lblIDNo.setText("IDNo:");
        lblIDNo.setVerticalAlignment(SwingConstants.TOP);  // Align to the top
        lblIDNo.setHorizontalTextPosition(SwingConstants.RIGHT);  // Align right

        lblAmount.setFont(new java.awt.Font("Arial", 1, 18));
        lblAmount.setForeground(new java.awt.Color(0, 0, 0));
        lblAmount.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAmount.setText("Amount:");
        lblAmount.setVerticalAlignment(SwingConstants.TOP);  // Align to the top
        lblAmount.setHorizontalTextPosition(SwingConstants.RIGHT);  // Align right

        txtAmount.setFont(new java.awt.Font("Arial", 1, 14));

        lblAccount.setFont(new java.awt.Font("Arial", 1, 18));
        lblAccount.setForeground(new java.awt.Color(0, 0, 0));
        lblAccount.setHorizontalAlignment(SwingConstants.RIGHT);  // Align the text to the right
        lblAccount.setText("Account:");
        lblAccount.setVerticalAlignment(SwingConstants.TOP);  // Align to the top
        lblAccount.setHorizontalTextPosition(SwingConstants.RIGHT);  // Align right

        cboAccount.setEditable(true);
        cboAccount.setFont(new java.awt.Font("Arial", 1, 14));
        cboAccount.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboAccountActionPerformed(evt);
            }
        });

        btnSaveFromTexts.setFont(new java.awt.Font("Arial", 1, 18));
        btnSaveFromTexts.setText("Save From Texts");
        btnSaveFromTexts.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnSaveFromTexts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveFromTextsActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlBaseLayout = new javax.swing.GroupLayout(pnlBase);
        pnlBase.setLayout(pnlBaseLayout);
        // Initial GroupLayout arrangement of labels, fields and the two action buttons;
        // formComponentShown later assigns explicit bounds to the same components.
        pnlBaseLayout.setHorizontalGroup(
                pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlBaseLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(lblReceiptNo, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE) // Right-aligned
                                        .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                .addComponent(lblFullName, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(lblChurch, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(lblIDNo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(lblAccount, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)) // Right-aligned

                                .addComponent(lblDate, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)) // Right
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlBaseLayout.createSequentialGroup()
                                                .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                .addComponent(cboFullName, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(dtcDate, javax.swing.GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                                                                .addComponent(txtReceiptNo))
                                                        .addComponent(cboChurch, javax.swing.GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(txtIDNo, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE))
                                                .addGap(10, 10, 10)
                                                .addComponent(lblAmount, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE) // Right-aligned
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(txtAmount)
                                                .addGap(182, 182, 182))
                                        .addGroup(pnlBaseLayout.createSequentialGroup()
                                                .addComponent(cboAccount, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                        .addGroup(pnlBaseLayout.createSequentialGroup()
                                .addGap(137, 137, 137)
                                .addComponent(btnUpdateAndDisplay, javax.swing.GroupLayout.PREFERRED_SIZE, 204, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(btnSaveFromTexts, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );
        pnlBaseLayout.setVerticalGroup(
                pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlBaseLayout.createSequentialGroup()
                                .addGap(61, 61, 61)
                                .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlBaseLayout.createSequentialGroup()
                                                .addGap(116, 116, 116)
                                                .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblAmount, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE) // Right-aligned
                                                        .addComponent(txtAmount, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
                                        .addGroup(pnlBaseLayout.createSequentialGroup()
                                                .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addGroup(pnlBaseLayout.createSequentialGroup()
                                                                .addComponent(lblReceiptNo, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(12, 12, 12)
                                                                .addComponent(lblDate)
                                                                .addGap(10, 10, 10)
                                                                .addComponent(lblFullName)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(lblIDNo))
                                                        .addGroup(pnlBaseLayout.createSequentialGroup()
                                                                .addComponent(txtReceiptNo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(dtcDate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(cboFullName, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(4, 4, 4)
                                                                .addComponent(txtIDNo, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblChurch, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE) // Right-aligned
                                                        .addComponent(cboChurch, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(lblAccount, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE) // Right-aligned
                                                        .addComponent(cboAccount, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))))
                                .addGap(45, 45, 45)
                                .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(btnUpdateAndDisplay)
                                        .addComponent(btnSaveFromTexts))
                                .addContainerGap(18, Short.MAX_VALUE))
        );

        pnlDetails.setBackground(new java.awt.Color(204, 204, 204));
        pnlDetails.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pnlDetails.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                pnlDetailsComponentHidden(evt);
            }
        });

        tblDetails.setFont(new java.awt.Font("Tahoma", 0, 14));
        // The starting table model has nine columns; btnImportFromExcelActionPerformed replaces it
        // with a seven-column model, so this one is shown only until the first import.
        tblDetails.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{

                },
                new String[]{
                        "ReceiptNo", "Date", "FullName", "IDNo",
                        "Church", "Account", "Teller", "PaidVia", "Amount"
                }
        ) {
            // One flag per column, in column order, so the Account (index 5) and Amount (index 8)
            // columns are read-only and the rest can be edited.
            boolean[] canEdit = new boolean[]{
                    true, true, true,
                    true, true, false,
                    true, true, false
            };

            // columnIndex is used directly as the array index, so the nine flags must stay in step
            // with the nine column names above.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        tblDetails.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblDetailsMouseClicked(evt);
            }
        });

        scrollDetails.setViewportView(tblDetails);

        btnImportFromExcel.setFont(new java.awt.Font("Arial", 1, 18));
        btnImportFromExcel.setText("Import From Excel");
        btnImportFromExcel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnImportFromExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportFromExcelActionPerformed(evt);
            }
        });

        btnSaveFromExcel.setFont(new java.awt.Font("Arial", 1, 18));
        btnSaveFromExcel.setText("Save From Excel");
        btnSaveFromExcel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnSaveFromExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveFromExcelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlDetailsLayout = new javax.swing.GroupLayout(pnlDetails);
        pnlDetails.setLayout(pnlDetailsLayout);
        pnlDetailsLayout.setHorizontalGroup(
                pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlDetailsLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                        .addGroup(pnlDetailsLayout.createSequentialGroup()
                                                .addGap(80, 80, 80)
                                                .addGroup(pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(btnImportFromExcel, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(btnSaveFromExcel, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
                                                .addGap(0, 114, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        pnlDetailsLayout.setVerticalGroup(
                pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlDetailsLayout.createSequentialGroup()
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 174, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(btnImportFromExcel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(btnSaveFromExcel)
                                .addGap(30, 30, 30))
        );

        // Placeholder heading; componentShown overwrites it with the title for the current mode.
        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18));
        txtTitle.setForeground(java.awt.Color.white);
        txtTitle.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtTitle.setText("SAFES EXPENSE DETAILS");
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        txtTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTitleActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
                pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                .addGap(16, 16, 16)
                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(pnlOption, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                                .addComponent(pnlBase, javax.swing.GroupLayout.PREFERRED_SIZE, 567, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(pnlDetails, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addComponent(txtTitle))
                                .addGap(45, 45, 45))
        );
        pnlComponentsLayout.setVerticalGroup(
                pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                                .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(pnlOption, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(33, 33, 33)
                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                        .addComponent(pnlBase, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(pnlDetails, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap(119, Short.MAX_VALUE))
        );

        // BorderLayout.CENTER lets pnlComponents take the whole panel.
        add(pnlComponents, java.awt.BorderLayout.CENTER);
    }

    /**
     * A ButtonGroup held only in a local variable still works, because each button's model keeps a
     * reference to its group; grpBtnOptions is not used for this.
     */
    private void groupButtons() {
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(rbtFromTexts);
        buttonGroup.add(rbtFromExcel);
    }

//PROCEDURES FOR COMPONENTS---- LAY OUT COMPONENTS, LOAD LISTS AND INITIALIZE OPTION
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        // Lays out the controls, fills the lists and sets the date and receipt number each time
        // the panel becomes visible; any exception is logged only.
        try {
            add(pnlComponents);
            // Fixed 835-pixel-wide frame; the title strip takes y 0 to 30, the option strip 30 to
            // 70, and the content panels start at y 70.
            setBounds(0, 0, 835, 550);
            pnlComponents.setBounds(0, 0, 835, 60);

            pnlComponents.add(txtTitle);
            txtTitle.setBounds(0, 0, 835, 30);

            pnlComponents.add(pnlOption);
            pnlOption.setBounds(0, 30, 835, 40);

            pnlComponents.add(pnlBase);
            pnlBase.setBounds(0, 70, 835, 465);

            // The Excel import and save buttons sit on pnlComponents at y 480, below the table,
            // and not inside pnlDetails.
            pnlComponents.add(btnImportFromExcel);
            btnImportFromExcel.setBounds(150, 480, 210, 35);

            pnlComponents.add(btnSaveFromExcel);
            btnSaveFromExcel.setBounds(400, 480, 210, 35);

            pnlBase.add(btnSaveFromTexts);
            btnSaveFromTexts.setBounds(335, 230, 210, 35);

            pnlBase.add(btnUpdateAndDisplay);
            // Same bounds as btnSaveFromTexts, so only one of the two buttons should be visible at
            // a time in any mode.
            btnUpdateAndDisplay.setBounds(335, 230, 210, 35);

            pnlComponents.add(pnlDetails);
            // pnlDetails covers almost the same area as pnlBase, which is why each mode and radio
            // handler shows exactly one of them.
            pnlDetails.setBounds(0, 70, 835, 455);
            // The border caption is rebuilt on every show, so it follows the current month from
            // PeriodUtils.
            pnlDetails.setBorder(BorderFactory.createTitledBorder("Expected period: " + PeriodUtils.getCurrentMonthLabel()));

            pnlDetails.add(scrollDetails);
            scrollDetails.setBounds(0, 20, 830, 385);

            // Left column holds receipt number, date, name, ID and church in 40-pixel rows from y
            // 20; the right column holds account and amount starting at x 380.
            pnlBase.add(lblReceiptNo);
            pnlBase.add(txtReceiptNo);
            pnlBase.add(lblDate);
            pnlBase.add(dtcDate);
            pnlBase.add(lblFullName);
            pnlBase.add(cboFullName);
            pnlBase.add(lblIDNo);
            pnlBase.add(txtIDNo);
            pnlBase.add(lblChurch);
            pnlBase.add(cboChurch);
            pnlBase.add(lblAccount);
            pnlBase.add(cboAccount);
            pnlBase.add(lblAmount);
            pnlBase.add(txtAmount);

// Position labels and fields in the left column
            lblReceiptNo.setBounds(60, 20, 100, 33);
            txtReceiptNo.setBounds(165, 20, 200, 33);

            lblDate.setBounds(60, 60, 100, 33);
            dtcDate.setBounds(165, 60, 200, 33);

            lblFullName.setBounds(60, 100, 100, 33);
            cboFullName.setBounds(165, 100, 200, 33);

            lblIDNo.setBounds(60, 140, 100, 33);
            txtIDNo.setBounds(165, 140, 200, 33);

            lblChurch.setBounds(60, 180, 100, 33);
            cboChurch.setBounds(165, 180, 200, 33);

// Left-align the Account dropdown next to its label
            lblAccount.setBounds(380, 20, 130, 33); // Same Y-coordinate as ReceiptNo
            cboAccount.setBounds(515, 20, 200, 33); // Adjacent to its label

// Adjust the Amount label and text field to align with the right column
            lblAmount.setBounds(380, 180, 130, 33); // Same Y-coordinate as Church
            txtAmount.setBounds(515, 180, 200, 33); // Adjacent to its label

// FROM EXCEL as default selection
            rbtFromExcel.setSelected(true);

            // Each load fills its control in the then callback, after its query returns. Each ends
            // on a placeholder, so in update and delete modes it puts the chosen row back afterwards.
            DbTask.supply(() -> new MemberRepository().findDistinctFullNames())
                    .then(members -> {
                        // Clearing the list also drops any name that componentShown had selected
                        // for the record being edited.
                        cboFullName.removeAllItems();
                        // The placeholder sits at index 0, which the save and filter checks treat
                        // as no selection.
                        cboFullName.addItem("<FullName>");
                        for (String member : members) {
                            cboFullName.addItem(member);
                        }
                        cboFullName.setSelectedIndex(0);
                        if (safesReceiptsOption != ADD_SAFES_OPTION) componentShown();
                    }).execute();

            DbTask.supply(() -> new SafeReceiptRepository().findDistinctAccounts())
                    .then(accounts -> {
                        cboAccount.removeAllItems();
                        cboAccount.addItem("<Account>");
                        for (String account : accounts) {
                            cboAccount.addItem(account);
                        }
                        cboAccount.setSelectedIndex(0);
                        if (safesReceiptsOption != ADD_SAFES_OPTION) componentShown();
                    }).execute();

            // Today's date goes in first; in update and delete modes componentShown replaces it
            // with the record's date.
            Functions.setDate(dtcDate, Functions.getDateToday());
            DbTask.supply(() -> new SafeReceiptRepository().getNextReceiptNo())
                    .then(nextNo -> {
                        // In add mode this next number becomes the receipt number that
                        // btnSaveFromTextsActionPerformed saves; in the other modes the following
                        // componentShown call puts back the record's own number.
                        txtReceiptNo.setText(String.valueOf(nextNo));
                        if (safesReceiptsOption != ADD_SAFES_OPTION) componentShown();
                    }).execute();

            // This call runs on the current thread, so visibility and title match the mode at
            // once, before any of the three loads has returned.
            componentShown();
        } catch (Exception ex) {
            Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Shows or hides controls for the current mode and sets the heading; a mode string outside the
     * three cases changes nothing.
     */
    public void componentShown() {
        switch (safesReceiptsOption) {
            case ADD_SAFES_OPTION:
                // Add mode starts on the Excel table, matching the default radio selection; the
                // text form appears only after rbtFromTexts is chosen.
                pnlBase.setVisible(false);
                pnlDetails.setVisible(true);
                rbtFromExcel.setVisible(true);
                rbtFromTexts.setVisible(true);
                btnSaveFromTexts.setText("Save From Texts");
                btnSaveFromTexts.setVisible(true);
                txtTitle.setText("ADD RECEIPT");
                break;

            case UPDATE_SAFES_OPTION:
                pnlBase.setVisible(true);
                pnlDetails.setVisible(false);
                rbtFromExcel.setVisible(false);
                rbtFromTexts.setVisible(false);
                // Update mode offers only btnUpdateAndDisplay; btnSaveFromTexts, which shares its
                // position, is hidden.
                btnUpdateAndDisplay.setVisible(true);
                btnSaveFromTexts.setVisible(false);
                txtTitle.setText("UPDATE RECEIPT");

                // Sets the fields with the selected record's data
                Functions.setDate(dtcDate, Load_Forms.safesReceiptsDetails.getDate());
                txtReceiptNo.setText(Load_Forms.safesReceiptsDetails.getReceiptNo());
                cboFullName.setSelectedItem(Load_Forms.safesReceiptsDetails.getFullName());
                txtIDNo.setText(Load_Forms.safesReceiptsDetails.getIDNo());
                cboChurch.setSelectedItem(Load_Forms.safesReceiptsDetails.getChurch());
                cboAccount.setSelectedItem(Load_Forms.safesReceiptsDetails.getAccount());
                txtAmount.setText(Load_Forms.safesReceiptsDetails.getAmount());
                break;

            case  DELETE_SAFES_OPTION:
                // Delete mode reuses the text form with btnSaveFromTexts relabelled, and
                // btnSaveFromTextsActionPerformed takes its delete branch because of the mode
                // string.
                pnlBase.setVisible(true);
                pnlDetails.setVisible(false);
                rbtFromExcel.setVisible(false);
                rbtFromTexts.setVisible(false);
                btnUpdateAndDisplay.setVisible(false);
                btnSaveFromTexts.setVisible(true);
                btnSaveFromTexts.setText("Delete Expense");
                txtTitle.setText("DELETE RECEIPT");

                // Sets the fields with the selected record's data
                Functions.setDate(dtcDate, Load_Forms.safesReceiptsDetails.getDate());
                txtReceiptNo.setText(Load_Forms.safesReceiptsDetails.getReceiptNo());
                cboFullName.setSelectedItem(Load_Forms.safesReceiptsDetails.getFullName());
                txtIDNo.setText(Load_Forms.safesReceiptsDetails.getIDNo());
                cboChurch.setSelectedItem(Load_Forms.safesReceiptsDetails.getChurch());
                cboAccount.setSelectedItem(Load_Forms.safesReceiptsDetails.getAccount());
                txtAmount.setText(Load_Forms.safesReceiptsDetails.getAmount());
                break;
        }
    }

    // Converts the form data to a SafeReceiptFilter object
    private SafeReceiptFilter getFilterCriteria() {
        SafeReceiptFilter filter = new SafeReceiptFilter();
        if (cboFullName.getSelectedIndex() > 0 && cboFullName.getSelectedItem() != null && !("" + cboFullName.getSelectedItem()).trim().equals("")) {
            filter.setFullName("" + cboFullName.getSelectedItem());
        }
        return filter;
    }

//___________________________________
    private double stringToDouble(Object val) {
        try {
            double v = Double.parseDouble("" + val);
            return v;
        } catch (NumberFormatException er) {
            return 0;
        }
    }

//___________________________________
    private void formFocusGained(java.awt.event.FocusEvent evt) {
    }

//___________________________________
    private void formAncestorAdded(javax.swing.event.AncestorEvent evt) {
    }

//___________________________________
    private void rbtFromTextsActionPerformed(java.awt.event.ActionEvent evt) {
        // Switches to single-entry mode; it also hides btnUpdateAndDisplay so btnSaveFromTexts is
        // the only button left at their shared position.
        pnlDetails.setVisible(false);
        pnlBase.setVisible(true);
        btnUpdateAndDisplay.setVisible(false);
    }

//___________________________________
    private void rbtFromExcelActionPerformed(java.awt.event.ActionEvent evt) {
        // Returns to the Excel table view; btnUpdateAndDisplay's visibility is not touched.
        pnlDetails.setVisible(true);
        pnlBase.setVisible(false);
    }

//___________________________________
    private void txtReceiptNoFocusLost(java.awt.event.FocusEvent evt) {
    }

//___________________________________
    private void txtReceiptNoActionPerformed(java.awt.event.ActionEvent evt) {
    }

//___________________________________
    private void txtReceiptNoKeyPressed(java.awt.event.KeyEvent evt) {
    }

//___________________________________
    private void txtReceiptNoKeyReleased(java.awt.event.KeyEvent evt) {
    }

//___________________________________
    private void txtReceiptNoKeyTyped(java.awt.event.KeyEvent evt) {
    }

//___________________________________
    private void dtcDateMouseClicked(java.awt.event.MouseEvent evt) {
        // Reads the chooser through Functions.readDate, passing the date field as the second
        // argument, and shows the result in a dialog on each click.
        String dd = Functions.readDate(dtcDate, date);
        JOptionPane.showMessageDialog(null, dd);
    }

//___________________________________
    private void cboFullNameActionPerformed(java.awt.event.ActionEvent evt) {
        // Runs whenever the name selection changes, including on the list rebuilds in
        // formComponentShown.
        if (cboFullName.getSelectedItem() != null) {
            if (cboFullName.getSelectedItem().equals("<FullName>")) {
                // Choosing the placeholder resets ID and church to their own placeholders; the
                // lookup below still runs with the placeholder text and changes them only if a
                // member is found.
                txtIDNo.setText("<IDNo>");
                cboChurch.setSelectedItem("<Church>");
            }
            try {
                MemberRepository memberRepo = new MemberRepository();
                String selectedName = cboFullName.getSelectedItem().toString();

                // A matching member fills ID and church; if none is found, the fields keep their
                // earlier values.
                MemberRepository.MemberDTO member = memberRepo.findByFullName(selectedName);
                if (member != null) {
                    txtIDNo.setText(member.idNo);
                    cboChurch.setSelectedItem(member.church);
                }
            } catch (SQLException ex) {
                // Only SQLException is caught here; the error is logged and the fields stay as
                // they were.
                Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }


//___________________________________
    private void txtIDNoFocusLost(java.awt.event.FocusEvent evt) {
    }

//___________________________________
    private void txtIDNoActionPerformed(java.awt.event.ActionEvent evt) {
    }

//___________________________________
    private void txtIDNoKeyPressed(java.awt.event.KeyEvent evt) {
    }

//___________________________________
    private void txtIDNoKeyReleased(java.awt.event.KeyEvent evt) {
    }

//___________________________________
    private void txtIDNoKeyTyped(java.awt.event.KeyEvent evt) {
    }

//___________________________________
    private void cboChurchActionPerformed(java.awt.event.ActionEvent evt) {
    }

//___________________________________
    private void btnUpdateAndDisplayActionPerformed(java.awt.event.ActionEvent evt) {
        // Acts only in update mode; in any other mode the click does nothing.
        if (safesReceiptsOption == UPDATE_SAFES_OPTION) {
            try {
                SafeReceiptRepository safeRepo = new SafeReceiptRepository();

                SafeReceiptRepository.SafeReceiptDTO receipt = new SafeReceiptRepository.SafeReceiptDTO();
                // The receipt number must be plain digits, e.g. "12a" throws
                // NumberFormatException, which is caught below and leaves the form open for
                // correction.
                receipt.receiptNo = Integer.parseInt(txtReceiptNo.getText());
                receipt.date = Functions.readDate(dtcDate, "");
                // With editable combos this may be typed text that is not in the list.
                receipt.fullName = cboFullName.getSelectedItem().toString();
                receipt.idNo = txtIDNo.getText();
                receipt.courtesy = ""; // Assuming courtesy is empty
                receipt.church = cboChurch.getSelectedItem().toString();
                receipt.account = cboAccount.getSelectedItem().toString();
                // Thousands separators are removed first, so "1,250.75" is saved as 1250.75.
                receipt.amount = Double.parseDouble(txtAmount.getText().replace(",", ""));

                // The repository receives the whole DTO, and the receipt number carried in it is
                // the value read from txtReceiptNo.
                safeRepo.update(receipt);

                JOptionPane.showMessageDialog(null, "Record updated successfully");

                // Order is remove this form, show the details form, then reload its data so the
                // edited values appear.
                Load_Forms.navigatbrothers.removeSubForm(this);
                Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesReceiptsDetails, "Safes Receipt Details");
                Load_Forms.safesReceiptsDetails.SafesRctDetails();

            } catch (NumberFormatException ex) {
                Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, "Invalid number format: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            } catch (Exception ex) {
                // Any other failure is reported and sends the user back to the details form
                // without reloading it.
                Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, "Database error: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                Load_Forms.navigatbrothers.removeSubForm(this);
                Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesReceiptsDetails, "Safes Receipt Details");
            }
        }
    }

//___________________________________
    private void cboAccountActionPerformed(java.awt.event.ActionEvent evt) {
    }

//___________________________________
    private void btnSaveFromTextsActionPerformed(java.awt.event.ActionEvent evt) {
        // Single-record handler that both inserts (add mode) and deletes (delete mode), depending
        // on safesReceiptsOption.
        DefaultTableModel t = (DefaultTableModel) tblDetails.getModel();
        try {
            switch (safesReceiptsOption) {
                case ADD_SAFES_OPTION:
                    // Index 0 is the placeholder; return leaves the form open, so the name check
                    // below is not reached.
                    if (cboAccount.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid Account");
                        return;
                    }

                    // A name typed outside the list has index -1 and passes this check, and the
                    // typed text is saved as the name.
                    if (cboFullName.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid FullName");

                    } else {
                        try {
                            SafeReceiptRepository safeRepo = new SafeReceiptRepository();

                            SafeReceiptRepository.SafeReceiptDTO receipt = new SafeReceiptRepository.SafeReceiptDTO();
                            // Uses the number loaded by getNextReceiptNo in formComponentShown
                            // unless the user edited it.
                            receipt.receiptNo = Integer.parseInt(txtReceiptNo.getText());
                            receipt.date = Functions.readDate(dtcDate, "");
                            receipt.fullName = cboFullName.getSelectedItem().toString();
                            receipt.idNo = txtIDNo.getText();
                            receipt.courtesy = ""; // Assuming courtesy is empty
                            receipt.church = cboChurch.getSelectedItem().toString();
                            receipt.account = cboAccount.getSelectedItem().toString();
                            // Commas are stripped, e.g. "3,000" saves as 3000.0, while an empty
                            // field throws NumberFormatException and is caught below.
                            receipt.amount = Double.parseDouble(txtAmount.getText().replace(",", ""));

                            safeRepo.insert(receipt);

                            JOptionPane.showMessageDialog(null, "Record inserted successfully");

                            // Here the details form is added before this one is removed, and it is
                            // not reloaded afterwards.
                            Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesReceiptsDetails, "Safes Receipt Details");// add report form
                            Load_Forms.navigatbrothers.removeSubForm(this);//remove the add safes receipt form

                        } catch (SQLException ex) {
                            Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(this, "Database error: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);

                            Load_Forms.navigatbrothers.removeSubForm(this);
                            Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesReceiptsDetails, "Safes Receipt Details");
                        } catch (NumberFormatException ex) {
                            Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(this, "Invalid number format: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                        }

                    }
                    break;

                case DELETE_SAFES_OPTION:
                    // Parsed outside the inner try, so a non-numeric receipt number falls to the
                    // outer catch: logged, with no dialog and no navigation.
                    int receiptNo = Integer.parseInt(txtReceiptNo.getText());
                    int dialogButton = JOptionPane.showConfirmDialog(null, "Do you wish to delete Receipt '" + receiptNo + "' from the database?",
                            "DELETE RECORD!", JOptionPane.YES_NO_OPTION);

                    // Whatever the answer, and whether the delete succeeded or failed, the steps
                    // after this block return to the details form and reload it.
                    if (dialogButton == JOptionPane.YES_OPTION) {
                        try {
                            SafeReceiptRepository safeRepo = new SafeReceiptRepository();
                            safeRepo.delete(receiptNo);
                            JOptionPane.showMessageDialog(null, "Record deleted successfully");
                        } catch (SQLException ex) {
                            Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Error deleting record: " + ex.getMessage());
                        }
                    } else {
                        JOptionPane.showMessageDialog(null, "Record is NOT deleted from mideto table");
                    }

                    Load_Forms.safesReceiptsDetails.getName();
                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesReceiptsDetails, "Safes Receipts Details");
                    Load_Forms.safesReceiptsDetails.SafesRctDetails();
                    break;
            }
        } catch (Exception ex) {
            Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

//___________________________________
    private void tblDetailsMouseClicked(java.awt.event.MouseEvent evt) {
    }

//___________________________________
    private void btnImportFromExcelActionPerformed(java.awt.event.ActionEvent evt) {
        // The new model replaces the table's model before the file dialog opens, so cancelling
        // leaves an empty seven-column table. A plain DefaultTableModel lets every cell be edited.
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        model.addColumn("Date");
        model.addColumn("ReceiptNo");
        model.addColumn("FullName");
        model.addColumn("IDNo");
        model.addColumn("Church");
        model.addColumn("Account");
        model.addColumn("Amount");

        javax.swing.JFileChooser fileChooser = new javax.swing.JFileChooser();
        fileChooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter(
                "Excel / CrossCheck templates (*.xlsx)", "xlsx"));
        // Files without the .xlsx extension can still be picked through the all-files filter, and
        // XlsxParser then decides whether they can be read.
        fileChooser.setAcceptAllFileFilterUsed(true);

        if (fileChooser.showOpenDialog(null) != javax.swing.JFileChooser.APPROVE_OPTION) return;

        try {
            File selectedFile = fileChooser.getSelectedFile();
            // The parser returns the header church, the period start and the data rows; a file it
            // cannot read raises IOException, handled below.
            XlsxParser.TemplateData td = XlsxParser.parseTemplate(selectedFile);

            // Church name from file header, defaulting to Ruiru
            String church = (td.church != null && !td.church.isEmpty()) ? td.church : "Ruiru";
            // The comparison ignores case, so one longer variant of the default church name is
            // folded into the short default.
            if ("Ruiru Central".equalsIgnoreCase(church)) church = "Ruiru";

            // Date used for rows without their own date: the period start
            String fallbackDate = td.periodStart != null ? td.periodStart : "";

            SafeReceiptRepository safeRepo = new SafeReceiptRepository();
            MemberRepository memberRepo = new MemberRepository();

            // Rows are numbered consecutively from the next free number, e.g. if it is 101, the
            // first three kept rows get 101, 102 and 103.
            int receiptNo = safeRepo.getNextReceiptNo();

            for (String[] row : td.rows) {
                // XlsxParser.col reads the cell at that index of the row, and each value is then
                // tested with isEmpty, so a blank cell must come back as an empty string.
                String dateFld = XlsxParser.col(row, 0);  // column A -- per-row date
                String fullName = XlsxParser.col(row, 1);  // column B
                String idNo = XlsxParser.col(row, 2);  // column C
                String amtStr = XlsxParser.col(row, 3);  // column D

                // Rows with no name are skipped and use no receipt number.
                if (fullName.isEmpty()) continue;

                double amount = 0;
                // A value that cannot be parsed stays 0 and is skipped by the next check, e.g.
                // "abc" or "0" is dropped while "1,500" becomes 1500.0.
                try { amount = Double.parseDouble(amtStr.replace(",", "")); }
                catch (NumberFormatException ignored) {}
                if (amount == 0) continue;

                // Use per-row date if present, otherwise fall back to file date
                String date = dateFld.isEmpty() ? fallbackDate : dateFld;

                // A blank ID is filled from the member record when the name matches one; otherwise
                // it stays empty.
                if (idNo.isEmpty()) {
                    MemberRepository.MemberDTO member = memberRepo.findByFullName(fullName);
                    if (member != null) {
                        idNo   = member.idNo;
                    }
                }

                // Values follow the seven columns added above; the account is the fixed string "
                // Safe Receipts", leading space included, and the save handler stores it
                // unchanged.
                model.addRow(new Object[]{ date, receiptNo, fullName, idNo, church, " Safe Receipts", amount });
                // Incremented only after a row is added, so skipped rows leave no gaps in the
                // numbering.
                receiptNo++;
            }

            // Import and save alternate: a non-empty import enables save and disables import, and
            // a successful save reverses this.
            if (model.getRowCount() > 0) {
                btnSaveFromExcel.setEnabled(true);
                btnImportFromExcel.setEnabled(false);
            } else {
                JOptionPane.showMessageDialog(null,
                        "No data rows were found in the selected file.\n" +
                                "Make sure you are using a SAVES template.",
                        "No Data", JOptionPane.WARNING_MESSAGE);
            }

        } catch (IOException ex) {
            Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Could not read file: " + ex.getMessage(),
                    "File Error", JOptionPane.ERROR_MESSAGE);
        } catch (SQLException ex) {
            // A database error while numbering or looking up members is logged and shown. Rows
            // added before it stay in the table.
            Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Could not import: " + ex.getMessage(),
                    "Database Error", JOptionPane.ERROR_MESSAGE);
        }
    }

//___________________________________
    private void btnSaveFromExcelActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            try {
                // t supplies only the row count, and each cell is read from tblDetails by column
                // name via Functions.findTBCol, so column order does not matter.
                DefaultTableModel t = (DefaultTableModel) tblDetails.getModel();

                switch (safesReceiptsOption) {
                    //______________________________________________________________________________________________________________>>>ADD OPTION
                    case ADD_SAFES_OPTION:
                        SafeReceiptRepository safeRepo = new SafeReceiptRepository();
                        List<SafeReceiptRepository.SafeReceiptDTO> receipts = new ArrayList<>();

                        for (int i = 0; i < t.getRowCount(); i++) {
                            String date = "" + tblDetails.getValueAt(i, Functions.findTBCol("Date", tblDetails));
                            String strvoucherno = ("" + tblDetails.getValueAt(i, Functions.findTBCol("ReceiptNo", tblDetails)).toString().trim());
                            // Receipt numbers set by the import are Integers, which turn into
                            // plain digit strings; an edited cell that is not a whole number
                            // throws here.
                            int receiptNo = Integer.parseInt(strvoucherno);

                            String payee = "" + tblDetails.getValueAt(i, Functions.findTBCol("FullName", tblDetails));
                            String idno = "" + tblDetails.getValueAt(i, Functions.findTBCol("IDNo", tblDetails));
                            String church = "" + tblDetails.getValueAt(i, Functions.findTBCol("Church", tblDetails));
                            String account = "" + tblDetails.getValueAt(i, Functions.findTBCol("Account", tblDetails));
                            String comamount = "" + tblDetails.getValueAt(i, Functions.findTBCol("Amount", tblDetails));

                            double amount = 0;
                            // An empty amount cell saves as 0; otherwise commas are stripped, so
                            // "2,400" becomes 2400.0, and a cell holding null becomes "null" and
                            // throws.
                            if (!comamount.equals("")) {
                                String stramount = comamount.replace(",", "");
                                amount = Double.parseDouble(stramount);
                            }

                            // Create a DTO for each row
                            SafeReceiptRepository.SafeReceiptDTO receipt = new SafeReceiptRepository.SafeReceiptDTO();
                            receipt.receiptNo = receiptNo;
                            receipt.date = date;
                            receipt.fullName = payee;
                            receipt.idNo = idno;
                            receipt.courtesy = ""; // Assuming courtesy is empty
                            receipt.church = church;
                            receipt.account = account;
                            receipt.amount = amount;

                            // The whole list is built before anything is written, so a bad value
                            // in any row stops the handler before insertBatch runs.
                            receipts.add(receipt);
                        }

                        // Insert the batch of receipts into the database
                        safeRepo.insertBatch(receipts);
                        // Re-enables import for the next file and blocks saving the same rows
                        // twice.
                        btnSaveFromExcel.setEnabled(false);
                        btnImportFromExcel.setEnabled(true);

                        JOptionPane.showMessageDialog(null, "Records inserted successfully (" + receipts.size() + " rows)");
                        // close this form and open the SAFES RECEIPT DETAILS form
                        Load_Forms.navigatbrothers.removeSubForm(this);
                        Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesReceiptsDetails, "Safes Receipt Details");//add report form
                        Load_Forms.safesReceiptsDetails.SafesRctDetails();
                        break;
                }
            } catch (Exception ex) {
                // Inner failures, including a parse error in any row, are logged and shown, and the
                // refresh below is skipped.
                Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, "Not all records were saved: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Runs only when the save above did not fail.
            Load_Forms.safesReceiptsDetails.SafesRctDetails();
        } catch (Exception ex) {
            // Outer catch logs failures of the reload itself, with no dialog.
            Logger.getLogger(Add_MideTo.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

//___________________________________
    private void pnlDetailsComponentHidden(java.awt.event.ComponentEvent evt) {
    }

//___________________________________
    private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {
    }



    /**
     * Doubles each single quote for use inside an SQL string literal, e.g. it's becomes it''s; a
     * null item becomes the text "null".
     */
    private String sqlSafe(Object selectedItem) {
        String itemString = Objects.toString(selectedItem);
        String safeString = itemString.replace("'", "''");
        return safeString;
    }

    /**
     * Sets add mode and then registers two subforms with the navigator: the shared instance under
     * CUSTOM_TITLE and this panel under the add mode title.
     */
    public void addSafesReceipts() {
        safesReceiptsOption = ADD_SAFES_OPTION;

        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addSafesReceipts, Add_MideTo.CUSTOM_TITLE);// add add receipts form
        Load_Forms.navigatbrothers.addSubForm(this, ADD_SAFES_OPTION);
    }

    //Call this method from anywhere to update the selected receipt
    public void updateSafesReceipts(String receiptno) {
        // The mode is stored on this object, so it reaches the form that is shown only when
        // Load_Forms.addSafesReceipts is this same instance; the fields are later filled from the
        // details form, not from receiptno.
        safesReceiptsOption = UPDATE_SAFES_OPTION;
        this.receiptno = receiptno;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addSafesReceipts, UPDATE_SAFES_OPTION);
    }

    public void deleteSafesReceipts(String receiptno) {
        // Same pattern as update, but the shown form gets delete mode, in which btnSaveFromTexts
        // asks for confirmation and deletes the receipt number shown.
        safesReceiptsOption = DELETE_SAFES_OPTION;
        this.receiptno = receiptno;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addSafesReceipts, DELETE_SAFES_OPTION);
    }

// Variables declaration - do not modify                     
    private javax.swing.JButton btnImportFromExcel;
    private javax.swing.JButton btnSaveFromExcel;
    private javax.swing.JButton btnSaveFromTexts;
    private javax.swing.JButton btnUpdateAndDisplay;
    private javax.swing.JComboBox<String> cboAccount;
    private javax.swing.JComboBox<String> cboChurch;
    private javax.swing.JComboBox<String> cboFullName;
    private com.toedter.calendar.JDateChooser dtcDate;
    private javax.swing.ButtonGroup grpBtnOptions;
    private javax.swing.JLabel lblAccount;
    private javax.swing.JLabel lblAmount;
    private javax.swing.JLabel lblChurch;
    private javax.swing.JLabel lblDate;
    private javax.swing.JLabel lblFullName;
    private javax.swing.JLabel lblIDNo;
    private javax.swing.JLabel lblReceiptNo;
    private javax.swing.JPanel pnlBase;
    private javax.swing.JPanel pnlComponents;
    private javax.swing.JPanel pnlDetails;
    private javax.swing.JPanel pnlOption;
    private javax.swing.JRadioButton rbtFromExcel;
    private javax.swing.JRadioButton rbtFromTexts;
    private javax.swing.JScrollPane scrollDetails;
    private javax.swing.JTable tblDetails;
    private javax.swing.JTextField txtAmount;
    private javax.swing.JTextField txtIDNo;
    private javax.swing.JTextField txtReceiptNo;
    private javax.swing.JTextField txtTitle;
    // End of variables declaration
}
