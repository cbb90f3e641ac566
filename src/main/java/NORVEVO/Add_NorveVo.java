/*
 * Adds, updates or deletes expense records through SafeExpenseRepository, in a mode that
 * addSafesExpenses, updateSafesExpenses or deleteSafesExpenses stores in samosasExpensesOption
 * before the panel is shown. Showing the panel runs formComponentShown, which sets fixed pixel
 * bounds, loads the combo boxes and the next voucher number through background DbTask jobs, then
 * calls componentShown to arrange the panels for the mode. Add mode saves either the typed form or
 * rows imported from an .xlsx template. Update and delete modes prefill the form from
 * Load_Forms.safesExpensesDetails. After a write, the handlers swap this panel for that details
 * form through Load_Forms.navigatbrothers and reload its table.
 */
package NORVEVO;


import GENERAL.Functions;
import GENERAL.Load_Forms;

import UTLS.DbTask;
import UTLS.PeriodUtils;

import com.calvoria.importers.XlsxParser;
import com.calvoria.repositories.MemberRepository;
import com.calvoria.repositories.PaidViaRepository;
import com.calvoria.repositories.SafeExpenseRepository;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Panel state lives in instance fields: the mode string plus the widgets built in initComponents.
 * Each write handler branches on samosasExpensesOption, so that field, not which buttons happen to
 * be visible, decides what a button press does. A non-null mode that matches no case makes a
 * handler do nothing beyond reloading the details table or clearing the form.
 */
public class Add_NorveVo extends javax.swing.JPanel {

    /**
     * Tab title passed to navigatbrothers.addSubForm in addSafesExpenses; its text equals
     * ADD_EXPENSE_OPTION, though the two are separate constants.
     */
    public static final String CUSTOM_TITLE = "Add Safes Expenses";
    /**
     * Mode values held in samosasExpensesOption. As final fields initialised with string literals
     * they are constant expressions, which lets them serve as case labels in the switch
     * statements. The literals are interned, so the == and != checks in this class match whenever
     * the field was set from one of these constants.
     */
    private final String ADD_EXPENSE_OPTION = "Add Safes Expenses";
    private final String UPDATE_EXPENSE_OPTION = "Update Safes Expenses";
    private final String DELETE_EXPENSE_OPTION = "Delete Safes Expenses";
    /**
     * Twelve style and size labels, listed in the same order as the twelve Font fields declared
     * next.
     */
    String fontName[] = {"Plain", "Italic", "Bold", "Italic-Bold",
        "Arial", "Tahoma", "Verdana", "Courier", "SIZE 12", "SIZE 14", "SIZE 16", "SIZE 18"};
    private Font bPlain, bItalic, bBold, bItalicBold, bArial,
            bTahoma, bVerdana, bCourier, bSize12, bSize14, bSize16, bSize18;
    private DefaultTableModel tableModel;
    private JTable table;
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit, menuDelete, menuNavigate;
    String criteria = null;

    /**
     * samosasExpensesOption holds the current mode and stays null until one of the three public
     * entry methods assigns it; voucherno is assigned by updateSafesExpenses and
     * deleteSafesExpenses.
     */
    private String samosasExpensesOption, church, date, payee, voucherno, sms,
            offering;

    Workbook wb = null;

    private javax.swing.JButton btnImportFromExcel;
    private javax.swing.JButton btnSaveFromExcel;
    private javax.swing.JButton btnSaveFromTexts;
    private javax.swing.JButton btnUpdateAndDisplay;
    private javax.swing.JComboBox<String> cboAccount;
    private javax.swing.JComboBox<String> cboChurch;
    private javax.swing.JComboBox<String> cboPaidVia;
    private javax.swing.JComboBox<String> cboPayee;
    private javax.swing.JComboBox<String> cboTeller;
    private com.toedter.calendar.JDateChooser dtcDate;

    private javax.swing.ButtonGroup grpBtnOptions;

    private javax.swing.JLabel lblAccount;
    private javax.swing.JLabel lblAmount;
    private javax.swing.JLabel lblChurch;
    private javax.swing.JLabel lblDate;
    private javax.swing.JLabel lblIDNo;
    private javax.swing.JLabel lblPaidVia;
    private javax.swing.JLabel lblPayee;
    private javax.swing.JLabel lblPaymentNo;
    private javax.swing.JLabel lblTeller;
    private javax.swing.JLabel lblVoucherNo;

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
    private javax.swing.JTextField txtPaymentNo;
    private javax.swing.JTextField txtTitle;
    private javax.swing.JTextField txtVoucherNo;

    /**
     * Builds the widgets and then groups the two radio buttons. groupButtons must run after
     * initComponents because it adds the buttons that initComponents creates.
     */
    public Add_NorveVo() {
        initComponents();
        groupButtons();
    }

    /**
     * Builds every widget, wires its listeners to the handler methods below and arranges them with
     * GroupLayout inside pnlComponents. formComponentShown later gives the same widgets explicit
     * pixel bounds each time the panel is shown.
     */
    private void initComponents() {

        grpBtnOptions = new javax.swing.ButtonGroup();
        pnlComponents = new javax.swing.JPanel();
        txtTitle = new javax.swing.JTextField();
        pnlBase = new javax.swing.JPanel();
        lblPayee = new javax.swing.JLabel();
        txtVoucherNo = new javax.swing.JTextField();
        dtcDate = new com.toedter.calendar.JDateChooser();
        lblVoucherNo = new javax.swing.JLabel();
        lblChurch = new javax.swing.JLabel();
        lblDate = new javax.swing.JLabel();
        cboPayee = new javax.swing.JComboBox<>();
        txtIDNo = new javax.swing.JTextField();
        cboChurch = new javax.swing.JComboBox<>();
        btnUpdateAndDisplay = new javax.swing.JButton();
        lblIDNo = new javax.swing.JLabel();
        lblAmount = new javax.swing.JLabel();
        txtAmount = new javax.swing.JTextField();
        lblAccount = new javax.swing.JLabel();
        cboAccount = new javax.swing.JComboBox<>();
        lblTeller = new javax.swing.JLabel();
        cboTeller = new javax.swing.JComboBox<>();
        lblPaidVia = new javax.swing.JLabel();
        cboPaidVia = new javax.swing.JComboBox<>();
        lblPaymentNo = new javax.swing.JLabel();
        txtPaymentNo = new javax.swing.JTextField();
        btnSaveFromTexts = new javax.swing.JButton();
        pnlDetails = new javax.swing.JPanel();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();
        btnImportFromExcel = new javax.swing.JButton();
        btnSaveFromExcel = new javax.swing.JButton();
        pnlOption = new javax.swing.JPanel();
        rbtFromTexts = new javax.swing.JRadioButton();
        rbtFromExcel = new javax.swing.JRadioButton();

        // The ancestor and focus handlers are empty, so of the panel-level listeners only the
        // componentShown one below drives loading.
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
        // Every time the panel becomes visible, formComponentShown reloads the lists and rebuilds
        // the placement, so data changed elsewhere appears on the next display.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        // txtTitle is a styled text field used as a banner; componentShown overwrites this text
        // with a heading for the current mode.
        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(java.awt.Color.white);
        txtTitle.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtTitle.setText("SAFES EXPENSE DETAILS");
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        txtTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTitleActionPerformed(evt);
            }
        });

        pnlBase.setBackground(java.awt.Color.lightGray);
        pnlBase.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        lblPayee.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblPayee.setForeground(new java.awt.Color(0, 0, 0));
        lblPayee.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblPayee.setText("Payee:");
        lblPayee.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblPayee.setHorizontalTextPosition(4);

        txtVoucherNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        txtVoucherNo.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtVoucherNoFocusLost(evt);
            }
        });
        txtVoucherNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtVoucherNoActionPerformed(evt);
            }
        });
        txtVoucherNo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtVoucherNoKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtVoucherNoKeyReleased(evt);
            }

            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtVoucherNoKeyTyped(evt);
            }
        });

        // Dates display as yyyy-MM-dd; the handlers read them back as text through
        // Functions.readDate.
        dtcDate.setDateFormatString("yyyy-MM-dd");
        dtcDate.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        // Clicking the chooser shows its current value in a dialog through dtcDateMouseClicked.
        dtcDate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                dtcDateMouseClicked(evt);
            }
        });

        lblVoucherNo.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblVoucherNo.setForeground(new java.awt.Color(0, 0, 0));
        lblVoucherNo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblVoucherNo.setText("VoucherNo:");
        lblVoucherNo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblVoucherNo.setHorizontalTextPosition(4);

        lblChurch.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblChurch.setForeground(new java.awt.Color(0, 0, 0));
        lblChurch.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblChurch.setText("Church:");
        lblChurch.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblChurch.setHorizontalTextPosition(4);

        lblDate.setFont(new java.awt.Font("Liberation Sans", 1, 18)); // NOI18N
        lblDate.setForeground(new java.awt.Color(0, 0, 0));
        lblDate.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblDate.setText("Date: ");
        lblDate.setHorizontalTextPosition(4);

        // The combo boxes are editable, so a user can type a value absent from the list. Such a
        // value gives getSelectedIndex() of -1, which passes the index-0 placeholder checks in
        // btnSaveFromTexts but is skipped by buildFilter.
        cboPayee.setEditable(true);
        cboPayee.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboPayee.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboPayeeActionPerformed(evt);
            }
        });

        txtIDNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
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

        cboChurch.setEditable(true);
        cboChurch.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboChurch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboChurchActionPerformed(evt);
            }
        });

        // btnUpdateAndDisplay and btnSaveFromTexts are given the same spot in formComponentShown,
        // so the mode code decides which one shows.
        btnUpdateAndDisplay.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnUpdateAndDisplay.setText("Update And Display");
        btnUpdateAndDisplay.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnUpdateAndDisplay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnUpdateAndDisplayActionPerformed(evt);
            }
        });

        lblIDNo.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblIDNo.setForeground(new java.awt.Color(0, 0, 0));
        lblIDNo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblIDNo.setText("IDNo:");
        lblIDNo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblIDNo.setHorizontalTextPosition(4);

        lblAmount.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblAmount.setForeground(new java.awt.Color(0, 0, 0));
        lblAmount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblAmount.setText("Amount:");
        lblAmount.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblAmount.setHorizontalTextPosition(4);

        txtAmount.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        lblAccount.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblAccount.setForeground(new java.awt.Color(0, 0, 0));
        lblAccount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblAccount.setText("Account:");
        lblAccount.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblAccount.setHorizontalTextPosition(4);

        cboAccount.setEditable(true);
        cboAccount.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboAccount.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboAccountActionPerformed(evt);
            }
        });

        lblTeller.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblTeller.setForeground(new java.awt.Color(0, 0, 0));
        lblTeller.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblTeller.setText("Teller:");
        lblTeller.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblTeller.setHorizontalTextPosition(4);

        cboTeller.setEditable(true);
        cboTeller.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboTeller.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboTellerActionPerformed(evt);
            }
        });

        lblPaidVia.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblPaidVia.setForeground(new java.awt.Color(0, 0, 0));
        lblPaidVia.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblPaidVia.setText("PaidVia:");
        lblPaidVia.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblPaidVia.setHorizontalTextPosition(4);

        cboPaidVia.setEditable(true);
        cboPaidVia.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboPaidVia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboPaidViaActionPerformed(evt);
            }
        });

        lblPaymentNo.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblPaymentNo.setForeground(new java.awt.Color(0, 0, 0));
        lblPaymentNo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblPaymentNo.setText("PaymentNo:");
        lblPaymentNo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblPaymentNo.setHorizontalTextPosition(4);

        txtPaymentNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        txtPaymentNo.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtPaymentNoFocusLost(evt);
            }
        });
        txtPaymentNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtPaymentNoActionPerformed(evt);
            }
        });
        txtPaymentNo.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtPaymentNoKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtPaymentNoKeyReleased(evt);
            }

            public void keyTyped(java.awt.event.KeyEvent evt) {
                txtPaymentNoKeyTyped(evt);
            }
        });

        btnSaveFromTexts.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnSaveFromTexts.setText("Save From Texts");
        btnSaveFromTexts.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnSaveFromTexts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveFromTextsActionPerformed(evt);
            }
        });

        // pnlBase is laid out with GroupLayout here; formComponentShown later assigns absolute
        // bounds to its children on every show.
        javax.swing.GroupLayout pnlBaseLayout = new javax.swing.GroupLayout(pnlBase);
        pnlBase.setLayout(pnlBaseLayout);
        pnlBaseLayout.setHorizontalGroup(
                pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(lblVoucherNo, javax.swing.GroupLayout.PREFERRED_SIZE, 171, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(lblPayee, javax.swing.GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                                        .addComponent(lblChurch, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(lblIDNo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(lblAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 171, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addComponent(lblDate, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(pnlBaseLayout.createSequentialGroup()
                                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                        .addComponent(cboPayee, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(dtcDate, javax.swing.GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                                                        .addComponent(txtVoucherNo))
                                                .addComponent(cboChurch, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(txtIDNo, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addGroup(pnlBaseLayout.createSequentialGroup()
                                                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addGroup(pnlBaseLayout.createSequentialGroup()
                                                                        .addGap(10, 10, 10)
                                                                        .addComponent(lblAmount, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(0, 0, Short.MAX_VALUE))
                                                                .addGroup(pnlBaseLayout.createSequentialGroup()
                                                                        .addGap(12, 12, 12)
                                                                        .addComponent(lblTeller, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                .addGroup(pnlBaseLayout.createSequentialGroup()
                                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addComponent(lblPaidVia)))
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                .addComponent(txtAmount)
                                                                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                                        .addComponent(cboTeller, 0, 123, Short.MAX_VALUE)
                                                                        .addComponent(cboPaidVia, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                                                .addGroup(pnlBaseLayout.createSequentialGroup()
                                                        .addGap(30, 30, 30)
                                                        .addComponent(lblPaymentNo)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(txtPaymentNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addGap(0, 0, Short.MAX_VALUE)))
                                        .addGap(182, 182, 182))
                                .addGroup(pnlBaseLayout.createSequentialGroup()
                                        .addComponent(cboAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addGap(137, 137, 137)
                        .addComponent(btnUpdateAndDisplay, javax.swing.GroupLayout.PREFERRED_SIZE, 204, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(btnSaveFromTexts, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
        );

        // Gives the five left-hand labels one common width so their fields line up.
        pnlBaseLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{lblChurch, lblDate, lblIDNo, lblPayee, lblVoucherNo});

        pnlBaseLayout.setVerticalGroup(
                pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addGap(61, 61, 61)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(pnlBaseLayout.createSequentialGroup()
                                        .addGap(1, 1, 1)
                                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(cboTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(lblTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(cboPaidVia, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(lblPaidVia, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGap(13, 13, 13)
                                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(lblPaymentNo, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(txtPaymentNo, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(lblAmount, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(txtAmount, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGroup(pnlBaseLayout.createSequentialGroup()
                                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addGroup(pnlBaseLayout.createSequentialGroup()
                                                        .addComponent(lblVoucherNo, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addGap(12, 12, 12)
                                                        .addComponent(lblDate)
                                                        .addGap(10, 10, 10)
                                                        .addComponent(lblPayee)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(lblIDNo))
                                                .addGroup(pnlBaseLayout.createSequentialGroup()
                                                        .addComponent(txtVoucherNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(dtcDate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(cboPayee, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addGap(4, 4, 4)
                                                        .addComponent(txtIDNo, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(lblChurch, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(cboChurch, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(lblAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(cboAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))))
                        .addGap(45, 45, 45)
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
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

        tblDetails.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // Initial model with nine headers, in which only the Account and Amount columns are
        // locked. btnImportFromExcelActionPerformed replaces it with a ten-column model whose
        // headers btnSaveFromExcelActionPerformed looks up by name.
        tblDetails.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{

                },
                new String[]{
                    "ReceiptNo", "Date", "FullName", "IDNo", "Church", "Account", "Teller", "PaidVia", "Amount"
                }
        ) {
            // One flag per column in header order: index 5 is Account and index 8 is Amount, the
            // two read-only columns.
            boolean[] canEdit = new boolean[]{
                true, true, true, true, true, false, true, true, false
            };

            // columnIndex indexes canEdit directly, so the flag array must stay as long as the
            // header list.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        tblDetails.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblDetailsMouseClicked(evt);
            }
        });
        // The table scrolls inside scrollDetails, which sits above the two Excel buttons in
        // pnlDetails.
        scrollDetails.setViewportView(tblDetails);

        btnImportFromExcel.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnImportFromExcel.setText("Import From Excel");
        btnImportFromExcel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnImportFromExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportFromExcelActionPerformed(evt);
            }
        });

        btnSaveFromExcel.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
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
                                                .addComponent(btnImportFromExcel, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(btnSaveFromExcel, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE))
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

        // pnlOption holds the two radio buttons that choose form entry or Excel entry in add mode.
        pnlOption.setBackground(new java.awt.Color(204, 255, 255));
        pnlOption.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        rbtFromTexts.setFont(new java.awt.Font("Liberation Sans", 1, 24)); // NOI18N
        rbtFromTexts.setForeground(new java.awt.Color(0, 0, 0));
        rbtFromTexts.setText("Insert Data From Texts");
        rbtFromTexts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbtFromTextsActionPerformed(evt);
            }
        });

        rbtFromExcel.setFont(new java.awt.Font("Liberation Sans", 1, 24)); // NOI18N
        rbtFromExcel.setForeground(new java.awt.Color(0, 0, 0));
        rbtFromExcel.setText("Insert Data From Excel");
        rbtFromExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbtFromExcelActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlOptionLayout = new javax.swing.GroupLayout(pnlOption);
        pnlOption.setLayout(pnlOptionLayout);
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
                        .addContainerGap(35, Short.MAX_VALUE))
        );

        // pnlComponents fills the panel through the BorderLayout CENTER position.
        add(pnlComponents, java.awt.BorderLayout.CENTER);
    }

    /**
     * Runs on each show: rebuilds placement, starts five background loads, sets today's date, then
     * applies the mode with componentShown. The loads finish in no fixed order. In update and
     * delete modes each callback calls componentShown again, because refilling a combo box resets
     * its selection to the placeholder and would otherwise wipe the record just shown.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {

        try {

            add(pnlComponents);
            // The fixed sizes assume an 835 by 550 area; the children below use absolute
            // coordinates within that space.
            setBounds(0, 0, 835, 550);

            pnlComponents.setBounds(0, 0, 835, 60);
            pnlComponents.add(txtTitle);
            txtTitle.setBounds(0, 0, 835, 30);

            pnlComponents.add(pnlOption);
            pnlOption.setBounds(0, 30, 835, 40);
            pnlComponents.add(pnlBase);
            pnlBase.setBounds(0, 70, 835, 465);

            // A Swing component has only one parent, so adding the Excel buttons here takes them
            // out of pnlDetails.
            pnlComponents.add(btnImportFromExcel);
            btnImportFromExcel.setBounds(150, 480, 210, 35);
            pnlComponents.add(btnSaveFromExcel);
            btnSaveFromExcel.setBounds(400, 480, 210, 35);

            // Both buttons get the same bounds at 335,230 inside pnlBase. componentShown shows
            // btnUpdateAndDisplay and hides btnSaveFromTexts in update mode, and does the reverse
            // in delete mode.
            pnlBase.add(btnSaveFromTexts);
            btnSaveFromTexts.setBounds(335, 230, 210, 35);
            pnlBase.add(btnUpdateAndDisplay);
            btnUpdateAndDisplay.setBounds(335, 230, 210, 35);

            // pnlDetails occupies the same region as pnlBase, starting at y=70. componentShown and
            // the two radio handlers each set the visibility of both panels, showing one and
            // hiding the other.
            pnlComponents.add(pnlDetails);
            pnlDetails.setBounds(0, 70, 835, 455);
            // The border title is rebuilt on every show from PeriodUtils.getCurrentWeekLabel(), so
            // it follows the current week without a restart.
            pnlDetails.setBorder(BorderFactory.createTitledBorder(
                    "Expected period: "
                    + PeriodUtils.getCurrentWeekLabel()));
            pnlDetails.add(scrollDetails);
            scrollDetails.setBounds(0, 20, 830, 385);

            // Each label and field is added to pnlBase again before its bounds are set below.
            pnlBase.add(lblVoucherNo);
            pnlBase.add(txtVoucherNo);

            pnlBase.add(lblDate);
            pnlBase.add(dtcDate);

            pnlBase.add(lblPayee);
            pnlBase.add(cboPayee);

            pnlBase.add(lblIDNo);
            pnlBase.add(txtIDNo);

            pnlBase.add(lblChurch);
            pnlBase.add(cboChurch);

            pnlBase.add(lblAccount);
            pnlBase.add(cboAccount);

            pnlBase.add(lblTeller);
            pnlBase.add(cboTeller);

            pnlBase.add(lblPaidVia);
            pnlBase.add(cboPaidVia);

            pnlBase.add(lblPaymentNo);
            pnlBase.add(txtPaymentNo);

            pnlBase.add(lblAmount);
            pnlBase.add(txtAmount);

            //BOUNDS
            lblVoucherNo.setBounds(60, 20, 100, 33);
            // Left column: labels at x=60 and fields at x=165, with rows 40 px apart, so the fifth
            // row (Church) sits at y = 20 + 4 × 40 = 180. The right column repeats the same rows
            // with labels at x=380 and fields at x=515.
            txtVoucherNo.setBounds(165, 20, 200, 33);

            lblDate.setBounds(60, 60, 100, 33);
            dtcDate.setBounds(165, 60, 200, 33);

            lblPayee.setBounds(60, 100, 100, 33);
            cboPayee.setBounds(165, 100, 200, 33);

            lblIDNo.setBounds(60, 140, 100, 33);
            txtIDNo.setBounds(165, 140, 200, 33);

            lblChurch.setBounds(60, 180, 100, 33);
            cboChurch.setBounds(165, 180, 200, 33);

            lblAccount.setBounds(380, 20, 130, 33);
            cboAccount.setBounds(515, 20, 200, 33);

            lblTeller.setBounds(380, 60, 130, 33);
            cboTeller.setBounds(515, 60, 200, 33);

            lblPaidVia.setBounds(380, 100, 130, 33);
            cboPaidVia.setBounds(515, 100, 200, 33);

            lblPaymentNo.setBounds(380, 140, 130, 33);
            txtPaymentNo.setBounds(515, 140, 200, 33);

            lblAmount.setBounds(380, 180, 130, 33);
            txtAmount.setBounds(515, 180, 200, 33);

            // Starts with the Excel option selected. This matches add mode in componentShown,
            // which shows pnlDetails and hides the form.
            rbtFromExcel.setSelected(true);

            // load comboboxes from members (Ruiru only). Each load ends on a placeholder, so in
            // update and delete modes it puts the chosen row back afterwards.
            DbTask.supply(() -> {
                // Supplier passed to DbTask.supply; it loads all members and its returned set
                // reaches the then callback below.
                MemberRepository memberRepo = new MemberRepository();
                List<MemberRepository.MemberDTO> allMembers = memberRepo.findAll();
                // TreeSet sorts the names in natural string order and drops duplicates, so two
                // members with the same full name appear once.
                Set<String> ruiruFullNames = new TreeSet<>();
                for (MemberRepository.MemberDTO m : allMembers) {
                    // contains matches Ruiru anywhere in the zone text, so any zone whose text
                    // includes it qualifies; members with a null or blank full name are skipped.
                    if (m.zone != null && m.zone.contains("Ruiru")
                            && m.fullName != null && !m.fullName.trim().isEmpty()) {
                        ruiruFullNames.add(m.fullName);
                    }
                }
                return ruiruFullNames;
            }).then(ruiruFullNames -> {
                // The refill starts from empty and puts the placeholder at index 0, which is the
                // index btnSaveFromTexts rejects and buildFilter skips.
                cboPayee.removeAllItems();
                cboPayee.addItem("<FullName>");
                for (String fn : ruiruFullNames) {
                    cboPayee.addItem(fn);
                }
                // setSelectedIndex fires cboPayeeActionPerformed, whose placeholder branch clears
                // IDNo and resets church and teller.
                cboPayee.setSelectedIndex(0);
                if (samosasExpensesOption != ADD_EXPENSE_OPTION) componentShown();
            }).execute();

            // Account choices are the distinct account values already stored in expense records.
            DbTask.supply(() ->
                    new SafeExpenseRepository().findDistinctAccounts()
            ).then(accounts -> {
                // Same placeholder-at-index-0 pattern as the payee list; btnSaveFromTexts refuses
                // index 0 for the account.
                cboAccount.removeAllItems();
                cboAccount.addItem("<Account>");
                for (String account : accounts) {
                    cboAccount.addItem(account);
                }
                cboAccount.setSelectedIndex(0);
                if (samosasExpensesOption != ADD_EXPENSE_OPTION) componentShown();
            }).execute();

            // The teller list uses the same Ruiru zone filter as the payee list and keeps only
            // non-blank teller names, sorted and without duplicates.
            DbTask.supply(() -> {
                MemberRepository memberRepo = new MemberRepository();
                List<MemberRepository.MemberDTO> allMembers = memberRepo.findAll();
                Set<String> ruiruTellers = new TreeSet<>();
                for (MemberRepository.MemberDTO m : allMembers) {
                    if (m.zone != null && m.zone.contains("Ruiru") && m.teller != null
                            && !m.teller.trim().isEmpty()) {
                        ruiruTellers.add(m.teller);
                    }
                }
                return ruiruTellers;
            }).then(ruiruTellers -> {
                cboTeller.removeAllItems();
                cboTeller.addItem("<Teller>");
                for (String t : ruiruTellers) {
                    cboTeller.addItem(t);
                }
                cboTeller.setSelectedIndex(0);
                if (samosasExpensesOption != ADD_EXPENSE_OPTION) componentShown();
            }).execute();

            // Paid-via choices come from PaidViaRepository; an empty result leaves only the
            // placeholder.
            DbTask.supply(() ->
                    new PaidViaRepository().findDistinctPaidVia()
            ).then(paidVias -> {
                cboPaidVia.removeAllItems();
                cboPaidVia.addItem("<PaidVia>");
                for (String pv : paidVias) {
                    cboPaidVia.addItem(pv);
                }
                cboPaidVia.setSelectedIndex(0);
                if (samosasExpensesOption != ADD_EXPENSE_OPTION) componentShown();
            }).execute();

            // Today's date is the default for add mode; in update and delete modes componentShown
            // replaces it with the record's date.
            Functions.setDate(dtcDate, Functions.getDateToday());

            // Fetch the next voucher number
            DbTask.supply(() ->
                    new SafeExpenseRepository().getNextVoucherNo()
            ).then(nextNo -> {
                // The next voucher number prefills the form in add mode. The call after it lets
                // update and delete modes put the record's own voucher number back.
                txtVoucherNo.setText(String.valueOf(nextNo));
                if (samosasExpensesOption != ADD_EXPENSE_OPTION) componentShown();
            }).execute();

            // Applied at once so the right panels show before any load finishes. Values written
            // now into the combo boxes can be reset by a later refill, which is why the callbacks
            // repeat this call.
            componentShown();

        } catch (Exception ex) {
            // Failures here are only logged and no message reaches the user. This includes the
            // NullPointerException that componentShown throws when no mode has been set.
            Logger.getLogger(Add_NorveVo.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * This method contains codes to be executed when the form is loaded into
     * view
     */
    public void componentShown() {

        // A switch on a String compares with equals. A null mode throws NullPointerException, and
        // any other unlisted value changes nothing.
        switch (samosasExpensesOption) {
            // Add mode starts in Excel entry: the form stays hidden until rbtFromTexts is chosen.
            case ADD_EXPENSE_OPTION:
                pnlBase.setVisible(false);
                pnlDetails.setVisible(true);
                rbtFromExcel.setVisible(true);
                rbtFromTexts.setVisible(true);
                // Restores the label that delete mode changes to Delete Expense.
                btnSaveFromTexts.setText("Save From Texts");
                btnSaveFromTexts.setVisible(true);
                txtTitle.setText("ADD SAFES EXPENSE");
                break;
            // Update mode shows the form with btnUpdateAndDisplay as its action and copies every
            // value from the getters of Load_Forms.safesExpensesDetails.
            case UPDATE_EXPENSE_OPTION:
                pnlBase.setVisible(true);
                pnlDetails.setVisible(false);
                rbtFromExcel.setVisible(false);
                rbtFromTexts.setVisible(false);
                btnUpdateAndDisplay.setVisible(true);
                btnSaveFromTexts.setVisible(false);
                txtTitle.setText("UPDATE SAFES EXPENSE");

                Functions.setDate(dtcDate, Load_Forms.safesExpensesDetails.getDate());
                txtVoucherNo.setText(Load_Forms.safesExpensesDetails.getVoucherNo());
                // Setting the payee fires cboPayeeActionPerformed, which may overwrite IDNo,
                // church and teller from the member table. The lines after it set those three
                // again from the record, so the record's values win; keep the payee first.
                cboPayee.setSelectedItem(Load_Forms.safesExpensesDetails.getPayee());

                txtIDNo.setText(Load_Forms.safesExpensesDetails.getIDNo());

                // On an editable combo box, setSelectedItem shows the value even when it is not in
                // the list, so a church or account missing from the loaded choices still appears.
                cboChurch.setSelectedItem(Load_Forms.safesExpensesDetails.getChurch());
                cboAccount.setSelectedItem(Load_Forms.safesExpensesDetails.getAccount());

                cboTeller.setSelectedItem(Load_Forms.safesExpensesDetails.getTeller());
                cboPaidVia.setSelectedItem(Load_Forms.safesExpensesDetails.getPaidVia());
                txtPaymentNo.setText(Load_Forms.safesExpensesDetails.getPaymentNo());

                txtAmount.setText(Load_Forms.safesExpensesDetails.getAmount());
                break;
            // Delete mode shows the same prefilled form and relabels btnSaveFromTexts, so that
            // button's handler takes its delete branch.
            case DELETE_EXPENSE_OPTION:
                pnlBase.setVisible(true);
                pnlDetails.setVisible(false);
                rbtFromExcel.setVisible(false);
                rbtFromTexts.setVisible(false);
                btnUpdateAndDisplay.setVisible(false);
                btnSaveFromTexts.setVisible(true);
                btnSaveFromTexts.setText("Delete Expense");
                txtTitle.setText("DELETE SAFES EXPENSE");

                Functions.setDate(dtcDate, Load_Forms.safesExpensesDetails.getDate());
                txtVoucherNo.setText(Load_Forms.safesExpensesDetails.getVoucherNo());
                // As in update mode, the payee is set before IDNo, church and teller, so the
                // record's values replace anything the member lookup writes.
                cboPayee.setSelectedItem(Load_Forms.safesExpensesDetails.getPayee());

                txtIDNo.setText(Load_Forms.safesExpensesDetails.getIDNo());
                cboChurch.setSelectedItem(Load_Forms.safesExpensesDetails.getChurch());
                cboAccount.setSelectedItem(Load_Forms.safesExpensesDetails.getAccount());

                cboTeller.setSelectedItem(Load_Forms.safesExpensesDetails.getTeller());
                cboPaidVia.setSelectedItem(Load_Forms.safesExpensesDetails.getPaidVia());
                txtPaymentNo.setText(Load_Forms.safesExpensesDetails.getPaymentNo());

                txtAmount.setText(Load_Forms.safesExpensesDetails.getAmount());
                break;
        }
    }

    /**
     * Build a SafeExpenseFilter from the current form fields.
     */
    private com.calvoria.repositories.SafeExpenseFilter buildFilter() {
        // Only the payee goes into the filter, and only when a listed name other than the
        // placeholder is chosen. Index 0 is the placeholder and a typed value not in the list has
        // index -1, so both leave the filter empty.
        com.calvoria.repositories.SafeExpenseFilter filter =
                new com.calvoria.repositories.SafeExpenseFilter();
        if (cboPayee.getSelectedIndex() > 0
                && cboPayee.getSelectedItem() != null
                && !("" + cboPayee.getSelectedItem()).trim().equals("")) {
            filter.setPayee(cboPayee.getSelectedItem().toString());
        }
        return filter;
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void formAncestorAdded(javax.swing.event.AncestorEvent evt) {
    }

    private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Fires for user picks and also for every programmatic selection, such as the refill in
     * formComponentShown, the record copy in componentShown and ClearTexts.
     */
    private void cboPayeeActionPerformed(java.awt.event.ActionEvent evt) {

        // removeAllItems can leave the selection null, which this check ignores.
        if (cboPayee.getSelectedItem() != null) {
            // "<FullName>" clears IDNo, which saves as 0, and resets church and teller to placeholder
            // text. Any other value, typed
            // or picked, is looked up as a full name in zone "Ruiru", synchronously inside this
            // listener. When no member matches, the three fields keep their previous values.
            if (cboPayee.getSelectedItem().equals("<FullName>")) {

                txtIDNo.setText("");
                cboChurch.setSelectedItem("<Church>");
                cboTeller.setSelectedItem("<Teller>");
            } else {
                try {
                    // Each call queries the member table on the calling thread and passes the
                    // displayed text unchanged as the full name to match.
                    MemberRepository repo = new MemberRepository();
                    MemberRepository.MemberDTO m = repo.findByFullNameAndZone(
                            cboPayee.getSelectedItem().toString(), "Ruiru");
                    if (m != null) {
                        txtIDNo.setText(m.idNo);
                        cboChurch.setSelectedItem(m.church);
                        cboTeller.setSelectedItem(m.teller);
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(Add_NorveVo.class
                            .getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Only update mode writes a record; in any other mode the button just reloads the details
     * table.
     */
    private void btnUpdateAndDisplayActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            if (
                (samosasExpensesOption == UPDATE_EXPENSE_OPTION)) {

                try {
                    String date = Functions.readDate(dtcDate, "");
                    SafeExpenseRepository updateRepo = new SafeExpenseRepository();
                    SafeExpenseRepository.SafeExpenseDTO dto = new SafeExpenseRepository.SafeExpenseDTO();
                    dto.date = date;
                    // Non-numeric voucher, IDNo or amount text throws NumberFormatException, which
                    // passes the inner SQLException handler. The outer catch then logs and shows
                    // it, with no navigation or refresh.
                    dto.voucherNo = Integer.parseInt(txtVoucherNo.getText());
                    // A null selection in any combo box throws NullPointerException at toString,
                    // which the outer catch shows in an error dialog.
                    dto.payee = cboPayee.getSelectedItem().toString();
                    // An empty IDNo is stored as 0: "" becomes "0" and then the int 0.
                    dto.idNo = Integer.parseInt(txtIDNo.getText().isEmpty() ? "0" : txtIDNo.getText());
                    dto.church = cboChurch.getSelectedItem().toString();
                    dto.account = cboAccount.getSelectedItem().toString();
                    dto.teller = cboTeller.getSelectedItem().toString();
                    dto.paidVia = cboPaidVia.getSelectedItem().toString();
                    dto.paymentNo = txtPaymentNo.getText();
                    // Thousands separators are stripped before parsing, so "1,250.50" becomes
                    // 1250.5.
                    dto.amount = Double.parseDouble(txtAmount.getText().replace(",", ""));
                    updateRepo.update(dto);

                    JOptionPane.showMessageDialog(null, "record updated successfully");

                    // On success the panel closes and the details form opens. The SQLException
                    // branch does the same, so a failed update also leaves the form.
                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesExpensesDetails, "Safes Expense Details");
                } catch (SQLException ex) {
                    Logger.getLogger(Add_NorveVo.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(this, ex.getMessage(), "Cause: SQLException Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);

                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesExpensesDetails, "Safes Expense Details");
                }
            }
            // The details table reloads after a successful update, after a caught SQLException,
            // and in every mode other than update.
            Load_Forms.safesExpensesDetails.fetchExpensesAndUpdateTable();
        } catch (Exception ex) {
            Logger.getLogger(Add_NorveVo.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Shows in a dialog the chooser's current date as read by Functions.readDate, with the date
     * field passed as the second argument.
     */
    private void dtcDateMouseClicked(java.awt.event.MouseEvent evt) {

        String dd = Functions.readDate(dtcDate, date);
        JOptionPane.showMessageDialog(null, dd);
    }

    private void txtVoucherNoFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void txtVoucherNoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtVoucherNoKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void txtVoucherNoKeyReleased(java.awt.event.KeyEvent evt) {
    }

    private void txtVoucherNoKeyTyped(java.awt.event.KeyEvent evt) {
    }

    /**
     * Inserts every row of tblDetails as an expense, in add mode only. Columns are found by header
     * name with Functions.findTBCol, so the table must hold the model built by
     * btnImportFromExcelActionPerformed. The nine-column model from initComponents lacks the
     * VoucherNo, Payee and PaymentNo headers.
     */
    private void btnSaveFromExcelActionPerformed(java.awt.event.ActionEvent evt) {

        try {
            try {

                DefaultTableModel t = (DefaultTableModel) tblDetails.getModel();

                // Only the add case exists; any other mode goes straight to the reload after the
                // switch.
                switch (samosasExpensesOption) {
                    case ADD_EXPENSE_OPTION:
                        // amount is reassigned on each row, so a blank cell never carries over the
                        // previous row's figure.
                        double amount = 0;
                        SafeExpenseRepository batchRepo = new SafeExpenseRepository();
                        for (int i = 0; i < t.getRowCount(); i++) {

                            // String concatenation turns a null cell into the text null rather
                            // than an empty string, so only truly empty cells get the defaults
                            // below.
                            String date = "" + tblDetails.getValueAt(i, Functions.findTBCol("Date", tblDetails));
                            // The import stores voucher numbers as Integer objects; toString and
                            // trim give the digits that parseInt needs.
                            String strvoucherno = "" + tblDetails.getValueAt(i, Functions.findTBCol("VoucherNo", tblDetails)).toString().trim();
                            int voucherno = Integer.parseInt(strvoucherno);
                            String payee = "" + tblDetails.getValueAt(i, Functions.findTBCol("Payee", tblDetails));

                            String idno = "" + tblDetails.getValueAt(i, Functions.findTBCol("IDNo", tblDetails));
                            String church = "" + tblDetails.getValueAt(i, Functions.findTBCol("Church", tblDetails));
                            String account = "" + tblDetails.getValueAt(i, Functions.findTBCol("Account", tblDetails));

                            String teller = "" + tblDetails.getValueAt(i, Functions.findTBCol("Teller", tblDetails));
                            String paidvia = "" + tblDetails.getValueAt(i, Functions.findTBCol("PaidVia", tblDetails));
                            String paymentno = "" + tblDetails.getValueAt(i, Functions.findTBCol("PaymentNo", tblDetails));

                            String comamount = "" + tblDetails.getValueAt(i, Functions.findTBCol("Amount", tblDetails));
                            // A blank Amount saves as 0. Otherwise commas are removed first, so
                            // "2,000" parses as 2000.0.
                            if (comamount.equals("")) {
                                amount = 0;
                            } else {
                                String stramount = comamount.replace(",", "");
                                amount = Double.parseDouble(stramount);
                            }

                            SafeExpenseRepository.SafeExpenseDTO dto = new SafeExpenseRepository.SafeExpenseDTO();
                            dto.date = date;
                            dto.voucherNo = voucherno;
                            dto.payee = payee;
                            // A blank IDNo saves as 0, the same as on the form paths.
                            dto.idNo = Integer.parseInt(idno.isEmpty() ? "0" : idno);
                            dto.church = church;
                            dto.account = account;
                            dto.teller = teller;
                            dto.paidVia = paidvia;
                            dto.paymentNo = paymentno;
                            dto.amount = amount;
                            // Each row is inserted by its own call. If row three of five fails,
                            // rows one and two are already stored and the rest are not attempted,
                            // which the SQLException message reports.
                            batchRepo.insert(dto);
                        }
                        // Disabling Save and enabling Import after a full pass stops the same
                        // imported rows from being inserted a second time through this button.
                        btnSaveFromExcel.setEnabled(false);
                        btnImportFromExcel.setEnabled(true);

                        javax.swing.JOptionPane.showMessageDialog(null, "record inserted successfully");

                        // Closes this panel and opens the details form before reloading it.
                        Load_Forms.navigatbrothers.removeSubForm(this);
                        Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesExpensesDetails, "Safes Expense Details");

                        Load_Forms.safesExpensesDetails.fetchExpensesAndUpdateTable();
                        break;
                }
            } catch (SQLException ex) {
                Logger.getLogger(Add_NorveVo.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, ex.getMessage() + "\nRows before the failing row have been saved.", "Cause: SQLException Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
            }

            // This reload runs after the switch as well, so it also happens after an SQL failure
            // and a second time after success.
            Load_Forms.safesExpensesDetails.fetchExpensesAndUpdateTable();
        } catch (Exception ex) {
            // Other failures, such as a non-numeric voucher, IDNo or amount cell, land here; rows
            // before the failing row are already stored.
            Logger.getLogger(Add_NorveVo.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void txtIDNoFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void txtIDNoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtIDNoKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void txtIDNoKeyReleased(java.awt.event.KeyEvent evt) {

    }

    private void txtIDNoKeyTyped(java.awt.event.KeyEvent evt) {

    }

    private void cboChurchActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void cboAccountActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void cboTellerActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void cboPaidViaActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Returns the value's text with each single quote doubled, so it's becomes it''s.
     * Objects.toString turns null into the text null. The only caller passes the payee name to
     * findByFullNameFromRuiruBrothers.
     */
    private String sqlSafe(Object value) {
        String s = java.util.Objects.toString(value);
        return s.replace("'", "''");
    }

    /**
     * Loads an .xlsx template into a fresh ten-column table model, assigning voucher numbers and
     * filling missing fields from member records, then enables Save From Excel. The new model is
     * installed before the file dialog opens, so cancelling leaves an empty table with the new
     * headers. DefaultTableModel makes every cell editable, so imported rows can be corrected
     * before saving.
     */
    private void btnImportFromExcelActionPerformed(java.awt.event.ActionEvent evt) {

        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        model.addColumn("Date");
        model.addColumn("VoucherNo");
        model.addColumn("Payee");
        model.addColumn("IDNo");
        model.addColumn("Church");
        model.addColumn("Account");
        model.addColumn("Teller");
        model.addColumn("PaidVia");
        model.addColumn("PaymentNo");
        model.addColumn("Amount");

        JFileChooser fileChooser = new JFileChooser();
        // Only .xlsx files are offered, and the all-files filter is turned off.
        fileChooser.setFileFilter(new FileNameExtensionFilter("CrossCheck Excel Templates (*.xlsx)", "xlsx"));
        fileChooser.setAcceptAllFileFilterUsed(false);

        int returnValue = fileChooser.showOpenDialog(null);

        if (returnValue == JFileChooser.APPROVE_OPTION) {
            try {
                File selectedFile = fileChooser.getSelectedFile();
                // parseTemplate supplies the data rows and the periodStart used as a fallback
                // date; an unreadable file surfaces as IOException.
                XlsxParser.TemplateData td = XlsxParser.parseTemplate(selectedFile);

                // With no rows there is nothing to import, and the buttons keep their current
                // state.
                if (td.rows.isEmpty()) {
                    JOptionPane.showMessageDialog(this, "No data rows found in the selected file.",
                            "Import Warning", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                SafeExpenseRepository importRepo = new SafeExpenseRepository();
                // Voucher numbers start at the next free number at import time, one per kept row:
                // with a next number of 41 and three kept rows, the table shows 41, 42 and 43.
                int voucherno = importRepo.getNextVoucherNo();
                // Template columns map by position: 0 date, 2 payee, 3 IDNo, 4 church, 5 account,
                // 6 paid via, 7 payment number, 8 teller, 9 amount; column 1 is not read. Teller
                // and paid via sit in a different order here than in the table.
                for (String[] row : td.rows) {
                    String date = XlsxParser.col(row, 0);
                    String payee = XlsxParser.col(row, 2);
                    String idno = XlsxParser.col(row, 3);
                    String church = XlsxParser.col(row, 4);
                    String account = XlsxParser.col(row, 5);
                    String paidvia = XlsxParser.col(row, 6);
                    String pmtno = XlsxParser.col(row, 7);
                    String teller = XlsxParser.col(row, 8);
                    String amount = XlsxParser.col(row, 9);

                    // A row with neither payee nor amount counts as blank and is skipped without
                    // taking a voucher number.
                    if (payee.isEmpty() && amount.isEmpty()) {
                        continue;
                    }

                    // A missing date falls back to the template's periodStart, and a missing
                    // account to Safe Expenses.
                    if (date.isEmpty()) {
                        date = td.periodStart;
                    }
                    if (account.isEmpty()) {
                        account = "Safe Expenses";
                    }

                    // Look up member by fullName in brothers (Ruiru)
                    if (idno.isEmpty() || church.isEmpty()) {
                        MemberRepository memberRepo = new MemberRepository();
                        // The member lookup runs only when IDNo or church is blank, so the teller
                        // is filled from the member only in that case. A row with IDNo and church
                        // present but no teller keeps a blank teller. Filled fields are never
                        // overwritten, and when no member matches, the blank fields stay blank.
                        MemberRepository.MemberDTO m = memberRepo.findByFullNameFromRuiruBrothers(
                                sqlSafe(payee.trim()));
                        if (m != null) {
                            if (idno.isEmpty()) idno = m.idNo != null ? m.idNo : "";
                            if (church.isEmpty()) church = m.church != null ? m.church : "";
                            if (teller.isEmpty()) teller = m.teller != null ? m.teller : "";
                        }
                    }

                    // Values go in the column order added at the top of this method, which
                    // btnSaveFromExcelActionPerformed reads back by header name.
                    model.addRow(new Object[]{
                            date, voucherno, payee, idno, church, account, teller, paidvia, pmtno, amount
                    });
                    voucherno++;
                }

                // If every row was skipped, the table is empty and the buttons are left unchanged.
                if (model.getRowCount() == 0) {
                    JOptionPane.showMessageDialog(this, "No valid expense rows found in template.",
                            "Import Warning", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                // A successful Save From Excel turns them back.
                btnSaveFromExcel.setEnabled(true);
                btnImportFromExcel.setEnabled(false);

            } catch (IOException ex) {
                // File errors show in an Import Error dialog, and the buttons stay as they were.
                Logger.getLogger(Add_NorveVo.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Import Error", JOptionPane.ERROR_MESSAGE);
            } catch (SQLException ex) {
                // A database failure during the voucher or member lookup keeps any rows already
                // added in the table, but the buttons are not switched.
                Logger.getLogger(Add_NorveVo.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Cause: SQLException Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
            }
        }

    }

    private void tblDetailsMouseClicked(java.awt.event.MouseEvent evt) {

    }

    private void pnlDetailsComponentHidden(java.awt.event.ComponentEvent evt) {
    }

    private void txtPaymentNoFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void txtPaymentNoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtPaymentNoKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void txtPaymentNoKeyReleased(java.awt.event.KeyEvent evt) {
    }

    private void txtPaymentNoKeyTyped(java.awt.event.KeyEvent evt) {
    }

    private void groupButtons() {
        // The ButtonGroup is local, but each button's model keeps a reference to it once added, so
        // the two buttons stay mutually exclusive after this method returns.
        ButtonGroup btnGroup = new ButtonGroup();
        btnGroup.add(rbtFromTexts);
        btnGroup.add(rbtFromExcel);
    }

    /**
     * Form action: inserts in add mode and deletes in delete mode. Validation failures return
     * before the ClearTexts call at the end, so the user's input stays on screen. Every other
     * path, including caught errors and the delete branch, ends by clearing the form.
     */
    private void btnSaveFromTextsActionPerformed(java.awt.event.ActionEvent evt) {
        DefaultTableModel t = (DefaultTableModel) tblDetails.getModel();

        try {
            switch (samosasExpensesOption) {
                case ADD_EXPENSE_OPTION:
                    // Index 0 is the placeholder. A typed value not in the list has index -1 and
                    // passes these checks.
                    if (cboAccount.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid Account");
                        return;
                    }

                    if (cboPayee.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid Payee");
                        return;
                    }

                    try {
                        // Form values map into the DTO as in btnUpdateAndDisplayActionPerformed:
                        // an empty IDNo becomes 0 and commas are removed from the amount. A
                        // non-numeric voucher or amount throws NumberFormatException to the outer
                        // catch.
                        String date = Functions.readDate(dtcDate, "");
                        SafeExpenseRepository insertRepo = new SafeExpenseRepository();
                        SafeExpenseRepository.SafeExpenseDTO dto = new SafeExpenseRepository.SafeExpenseDTO();
                        dto.date = date;
                        dto.voucherNo = Integer.parseInt(txtVoucherNo.getText());
                        dto.payee = cboPayee.getSelectedItem().toString();
                        dto.idNo = Integer.parseInt(txtIDNo.getText().isEmpty() ? "0" : txtIDNo.getText());
                        dto.church = cboChurch.getSelectedItem().toString();
                        dto.account = cboAccount.getSelectedItem().toString();
                        dto.teller = cboTeller.getSelectedItem().toString();
                        dto.paidVia = cboPaidVia.getSelectedItem().toString();
                        dto.paymentNo = txtPaymentNo.getText();
                        dto.amount = Double.parseDouble(txtAmount.getText().replace(",", ""));
                        insertRepo.insert(dto);

                        JOptionPane.showMessageDialog(null, "record inserted successfully");

                        // Here the details form is added before this panel is removed, the
                        // opposite order to the other paths, and the details table is not reloaded
                        // on this path.
                        Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesExpensesDetails, "Safes Expense Details");
                        Load_Forms.navigatbrothers.removeSubForm(this);
                    } catch (SQLException ex) {
                        // An insert failure is reported, and the panel still closes to the details
                        // form.
                        Logger.getLogger(Add_NorveVo.class.getName()).log(Level.SEVERE, null, ex);
                        JOptionPane.showMessageDialog(this, ex.getMessage(), "Cause: SQLException Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
                        Load_Forms.navigatbrothers.removeSubForm(this);
                        Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesExpensesDetails, "Safes Expense Details");
                    }

                    // Resets the form with a fresh voucher number for the next entry.
                    ClearTexts();
                    break;
                case DELETE_EXPENSE_OPTION:
                    // The voucher number comes from the field that componentShown filled from the
                    // record; a non-numeric value throws before the confirmation dialog appears.
                    String strvoucherno = txtVoucherNo.getText();
                    int voucherno = Integer.parseInt(strvoucherno);
                    int dialogButton = JOptionPane.showConfirmDialog(null, "Do you wish to delete Expense '" + voucherno + "' from the database?", "DELETE RECORD!", JOptionPane.YES_NO_OPTION);
                    // Only YES deletes. Closing the dialog returns CLOSED_OPTION, which matches
                    // neither branch, so no message appears, but like NO it still falls through to
                    // the navigation below.
                    if (dialogButton == JOptionPane.YES_OPTION) {
                        try {
                            SafeExpenseRepository deleteRepo = new SafeExpenseRepository();
                            deleteRepo.delete(voucherno);
                            javax.swing.JOptionPane.showMessageDialog(null, "Record deleted successfully");
                        } catch (SQLException ex) {
                            Logger.getLogger(Add_NorveVo.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(this, ex.getMessage(), "Cause: SQLException Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
                        }
                    } else if (dialogButton == JOptionPane.NO_OPTION) {
                        JOptionPane.showMessageDialog(null, "Record is NOT deleted from expenses table!.");
                    }

                    Load_Forms.safesExpensesDetails.getName();

                    // Closes this panel, opens the details form and reloads its table whether or
                    // not a row was deleted.
                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.safesExpensesDetails, "Safes Expenses Details");
                    Load_Forms.safesExpensesDetails.fetchExpensesAndUpdateTable();
                    break;
            }
        } catch (Exception ex) {
            // Any failure not handled above, such as a non-numeric field or a null mode, is logged
            // and shown in an Error dialog.
            Logger.getLogger(Add_NorveVo.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        // Runs after both branches and after a caught exception.
        ClearTexts();
    }

    /**
     * Asks the repository for the next voucher number before touching any field, so if that query
     * fails nothing is cleared. Account and date keep their values.
     */
    public void ClearTexts() {
        try {
            SafeExpenseRepository clearRepo = new SafeExpenseRepository();
            txtVoucherNo.setText(String.valueOf(clearRepo.getNextVoucherNo()));
            // Setting an empty string on an editable combo box shows it blank. For cboPayee this
            // also fires cboPayeeActionPerformed, which looks up an empty name.
            cboPayee.setSelectedItem("");
            cboChurch.setSelectedItem("");
            cboPayee.setSelectedItem("");
            cboTeller.setSelectedItem("");
            cboPaidVia.setSelectedItem("");
            // IDNo is cleared after the payee resets, so any value the payee listener writes is
            // removed.
            txtIDNo.setText("");
            txtPaymentNo.setText("");
            txtAmount.setText("");
        } catch (SQLException ex) {
            Logger.getLogger(Add_NorveVo.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Excel entry shows the import table and hides the form.
     */
    private void rbtFromExcelActionPerformed(java.awt.event.ActionEvent evt) {
        pnlDetails.setVisible(true);
        pnlBase.setVisible(false);
    }

    /**
     * Form entry shows pnlBase and hides btnUpdateAndDisplay, leaving btnSaveFromTexts as the
     * action in the shared spot.
     */
    private void rbtFromTextsActionPerformed(java.awt.event.ActionEvent evt) {
        pnlDetails.setVisible(false);
        pnlBase.setVisible(true);
        btnUpdateAndDisplay.setVisible(false);
    }

    /**
     * Sets add mode, then registers Load_Forms.addSafesExpenses and this panel with the navigator
     * under CUSTOM_TITLE. The mode must be set first because showing the panel runs
     * componentShown, which switches on it.
     */
    public void addSafesExpenses() {
        samosasExpensesOption = ADD_EXPENSE_OPTION;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addSafesExpenses, CUSTOM_TITLE);
        Load_Forms.navigatbrothers.addSubForm(this, CUSTOM_TITLE);
    }

    /**
     * Sets update mode and keeps the voucher number, then opens Load_Forms.addSafesExpenses titled
     * with the mode text. The form's values come from Load_Forms.safesExpensesDetails when
     * componentShown runs.
     */
    public void updateSafesExpenses(String voucherno) {
        samosasExpensesOption = UPDATE_EXPENSE_OPTION;
        this.voucherno = voucherno;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addSafesExpenses, this.UPDATE_EXPENSE_OPTION);
    }

    /**
     * Works like updateSafesExpenses but sets delete mode, in which the form's save button acts as
     * the delete button.
     */
    public void deleteSafesExpenses(String voucherno) {
        samosasExpensesOption = DELETE_EXPENSE_OPTION;
        this.voucherno = voucherno;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addSafesExpenses, this.DELETE_EXPENSE_OPTION);
    }
}
