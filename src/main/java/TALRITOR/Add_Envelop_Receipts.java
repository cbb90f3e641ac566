/*
 * Builds a Swing panel that adds, updates or deletes envelope receipts, taking its behaviour from
 * a mode string stored by addEnvelopReceipts, updateEnvelopReceipts or deleteEnvelopReceipts. Each
 * time the panel is shown, formComponentShown places the components, fills the combo boxes through
 * background DbTask queries and calls componentShown. componentShown switches panels and, in the
 * update and delete modes, fills the fields from Load_Forms.envelopReceiptsDetails. Adding works
 * in one of two ways: import an .xlsx template into tblDetails and save all its rows in one batch,
 * or save the single receipt typed into the form. After a single insert, update or delete the
 * panel swaps itself for the details sub-form in Load_Forms.navigatbrothers; after a batch save it
 * re-adds the add panel.
 */
package TALRITOR;

import GENERAL.Functions;
import GENERAL.Load_Forms;

import UTLS.DbTask;
import UTLS.PeriodUtils;

import com.calvoria.importers.CsvParser;
import com.calvoria.importers.XlsxParser;
import com.calvoria.repositories.ChurchRepository;
import com.calvoria.repositories.EnvelopeReceiptRepository;
import com.calvoria.repositories.MemberRepository;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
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
 * The panel's only direct child is pnlComponents, and it reaches other screens only through the
 * static forms held by Load_Forms.
 */
public class Add_Envelop_Receipts extends javax.swing.JPanel {

    /**
     * Used as the sub-form title when the panel re-adds Load_Forms.addEnvelopReceipts after a
     * batch save; its text is the same as ADD_ENVELOP_OPTION.
     */
    public static final String CUSTOM_TITLE = "Add Envelop Receipts";
    /**
     * The three mode strings are final fields initialised with literals, which makes them constant
     * expressions; that is what lets the switch statements use them as case labels. The mode
     * methods also pass them as sub-form titles.
     */
    private final String ADD_ENVELOP_OPTION = "Add Envelop Receipts";
    private final String UPDATE_ENVELOP_OPTION = "Update Envelop Receipts";
    private final String DELETE_ENVELOP_OPTION = "Delete Envelop Receipts";
    String fontName[] = {"Plain", "Italic", "Bold", "Italic-Bold", "Arial", "Tahoma", "Verdana", "Courier", "SIZE 12", "SIZE 14", "SIZE 16", "SIZE 18"};
    private Font bPlain, bItalic, bBold, bItalicBold, bArial, bTahoma, bVerdana, bCourier, bSize12, bSize14, bSize16,
            bSize18;
    private DefaultTableModel tableModel;
    private JTable table;
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit;
    private JMenuItem menuDelete;
    private JMenuItem menuNavigate;
    String criteria = null;
    private String editRow;
    /**
     * Current mode, one of the three option strings. It must be set before the panel is shown or
     * any handler runs, because componentShown and both save handlers switch on it, and a switch
     * on a null String throws NullPointerException.
     */
    private String envelopsReceiptsOption;
    private String church;
    private String date;
    private String fullname;
    /**
     * Set by the update and delete entry points. The import handler declares a local of the same
     * name that shadows it, so the import never touches this field.
     */
    private String receiptno;
    private String sms;
    private String offering;
    Workbook wb = null;

    /**
     * initComponents must come first because groupButtons adds the radio button fields it creates;
     * in the reverse order both fields would still be null and the buttons would stay ungrouped.
     */
    public Add_Envelop_Receipts() {
        initComponents();
        groupButtons();
    }

    /**
     * Creates every component, wires each listener to a handler method and builds GroupLayouts for
     * pnlBase, pnlDetails, pnlOption and pnlComponents. formComponentShown later re-adds many of
     * these components and gives them fixed bounds every time the panel is shown.
     */
    private void initComponents() {

        grpBtnOptions = new javax.swing.ButtonGroup();
        pnlComponents = new javax.swing.JPanel();
        txtTitle = new javax.swing.JTextField();
        pgrProgress = new javax.swing.JProgressBar();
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
        lblTeller = new javax.swing.JLabel();
        cboTeller = new javax.swing.JComboBox<>();
        lblPaidVia = new javax.swing.JLabel();
        cboPaidVia = new javax.swing.JComboBox<>();
        btnSaveFromTexts = new javax.swing.JButton();
        pnlDetails = new javax.swing.JPanel();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();
        btnImportFromExcel = new javax.swing.JButton();
        btnSaveFromJTable = new javax.swing.JButton();
        pnlOption = new javax.swing.JPanel();
        rbtFromTexts = new javax.swing.JRadioButton();
        rbtFromExcel = new javax.swing.JRadioButton();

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
        // This listener drives the screen: every component-shown event reruns formComponentShown,
        // so the layout, the combo loading and the mode switch repeat on each showing.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(java.awt.Color.white);
        txtTitle.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        // Placeholder heading; componentShown replaces it with the title for the current mode.
        txtTitle.setText("ENVELOPS RECEIPT DETAILS");
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        txtTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTitleActionPerformed(evt);
            }
        });

        // Only the Excel import shows and drives this bar, setting its maximum to the template's
        // row count.
        pgrProgress.setBackground(new java.awt.Color(204, 255, 255));

        pnlBase.setBackground(java.awt.Color.lightGray);
        pnlBase.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        lblFullName.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblFullName.setForeground(new java.awt.Color(0, 0, 0));
        lblFullName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFullName.setText("FullName:");
        lblFullName.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblFullName.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        txtReceiptNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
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

        // Sets how the chooser displays the picked day: a four-digit year, then month and day,
        // joined by hyphens.
        dtcDate.setDateFormatString("yyyy-MM-dd");
        dtcDate.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        // A click on the chooser pops up its current value through dtcDateMouseClicked.
        dtcDate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                dtcDateMouseClicked(evt);
            }
        });

        lblReceiptNo.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblReceiptNo.setForeground(new java.awt.Color(0, 0, 0));
        lblReceiptNo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblReceiptNo.setText("ReceiptNo:");
        lblReceiptNo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblReceiptNo.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        lblChurch.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblChurch.setForeground(new java.awt.Color(0, 0, 0));
        lblChurch.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblChurch.setText("Church:");
        lblChurch.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblChurch.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        lblDate.setFont(new java.awt.Font("Liberation Sans", 1, 18)); // NOI18N
        lblDate.setForeground(new java.awt.Color(0, 0, 0));
        lblDate.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblDate.setText("Date: ");
        lblDate.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        // Editable, so a user can type a name that is not in the list. getSelectedItem then
        // returns the typed String and getSelectedIndex returns -1, which the add validation in
        // btnSaveFromTextsActionPerformed accepts because it only rejects index 0.
        cboFullName.setEditable(true);
        cboFullName.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboFullName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboFullNameActionPerformed(evt);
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

        // Church, Account, Teller and PaidVia are editable in the same way, so each save reads
        // whatever text the box holds, whether listed or typed.
        cboChurch.setEditable(true);
        cboChurch.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboChurch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboChurchActionPerformed(evt);
            }
        });

        btnUpdateAndDisplay.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnUpdateAndDisplay.setText("Update And Display");
        btnUpdateAndDisplay.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        // Runs the update path. Only UPDATE mode writes to the database, but every mode refreshes
        // the details list.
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
        lblIDNo.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        lblAmount.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblAmount.setForeground(new java.awt.Color(0, 0, 0));
        lblAmount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblAmount.setText("Amount:");
        lblAmount.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblAmount.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        txtAmount.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        lblAccount.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        lblAccount.setForeground(new java.awt.Color(0, 0, 0));
        lblAccount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblAccount.setText("Account:");
        lblAccount.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblAccount.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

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
        lblTeller.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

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
        lblPaidVia.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        cboPaidVia.setEditable(true);
        cboPaidVia.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboPaidVia.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboPaidViaActionPerformed(evt);
            }
        });

        btnSaveFromTexts.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnSaveFromTexts.setText("Save From Texts");
        btnSaveFromTexts.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        // One button serves two modes: it inserts the typed receipt in ADD mode and deletes the
        // shown receipt in DELETE mode.
        btnSaveFromTexts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveFromTextsActionPerformed(evt);
            }
        });

        // Designer layout for the manual-entry form; formComponentShown also sets explicit bounds
        // for each of these children.
        javax.swing.GroupLayout pnlBaseLayout = new javax.swing.GroupLayout(pnlBase);
        pnlBase.setLayout(pnlBaseLayout);
        pnlBaseLayout.setHorizontalGroup(
            pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaseLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblReceiptNo, javax.swing.GroupLayout.PREFERRED_SIZE, 171, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(lblFullName, javax.swing.GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                        .addComponent(lblChurch, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblIDNo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lblAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 171, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblDate, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(cboChurch, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(txtIDNo)
                    .addComponent(cboFullName, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(dtcDate, javax.swing.GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                    .addComponent(txtReceiptNo)
                    .addComponent(cboAccount, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(10, 10, 10)
                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblTeller, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblPaidVia, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(lblAmount, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 93, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(txtAmount)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(cboTeller, 0, 123, Short.MAX_VALUE)
                        .addComponent(cboPaidVia, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(182, 182, 182))
            .addGroup(pnlBaseLayout.createSequentialGroup()
                .addGap(134, 134, 134)
                .addComponent(btnUpdateAndDisplay, javax.swing.GroupLayout.PREFERRED_SIZE, 204, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(btnSaveFromTexts, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Forces the five left-hand labels to share one width so that their fields line up.
        pnlBaseLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{lblChurch, lblDate, lblFullName, lblIDNo, lblReceiptNo});

        pnlBaseLayout.setVerticalGroup(
            pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaseLayout.createSequentialGroup()
                .addGap(61, 61, 61)
                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pnlBaseLayout.createSequentialGroup()
                                .addComponent(txtReceiptNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(dtcDate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlBaseLayout.createSequentialGroup()
                                        .addComponent(cboFullName, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(32, 32, 32))
                                    .addComponent(txtIDNo, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addGroup(pnlBaseLayout.createSequentialGroup()
                                .addGap(1, 1, 1)
                                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                    .addGroup(pnlBaseLayout.createSequentialGroup()
                                        .addComponent(cboTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cboPaidVia, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addGroup(pnlBaseLayout.createSequentialGroup()
                                        .addComponent(lblTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(lblPaidVia, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(7, 7, 7)
                                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(lblAmount, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtAmount, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboChurch, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addComponent(lblReceiptNo, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)
                        .addComponent(lblDate)
                        .addGap(10, 10, 10)
                        .addComponent(lblFullName)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblIDNo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblChurch, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 110, Short.MAX_VALUE)
                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnUpdateAndDisplay)
                    .addComponent(btnSaveFromTexts))
                .addGap(43, 43, 43))
        );

        pnlDetails.setBackground(new java.awt.Color(204, 204, 204));
        pnlDetails.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pnlDetails.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                pnlDetailsComponentHidden(evt);
            }
        });

        tblDetails.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // Initial model with ReceiptNo first. The Excel import installs a new model with Date
        // first, and the batch save looks up columns by name, so either order works.
        tblDetails.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "ReceiptNo", "Date", "FullName", "IDNo", "Church", "Account", "Teller", "PaidVia", "Amount"
            }
        ) {
            // Indexed by model column: position 5 is Account and 8 is Amount, the two cells that
            // cannot be edited. These flags exist only in this model and are lost once an import
            // replaces it.
            boolean[] canEdit = new boolean [] {
                true, true, true, true, true, false, true, true, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tblDetails.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblDetailsMouseClicked(evt);
            }
        });
        scrollDetails.setViewportView(tblDetails);

        // Starts the template import; the button is disabled while imported rows wait to be saved.
        btnImportFromExcel.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnImportFromExcel.setText("Import From Excel");
        btnImportFromExcel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnImportFromExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportFromExcelActionPerformed(evt);
            }
        });

        btnSaveFromJTable.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        btnSaveFromJTable.setText("SaveReceipt");
        btnSaveFromJTable.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
        // Saves the imported rows. A non-empty import enables it, and a save that does not fail
        // disables it again.
        btnSaveFromJTable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveFromJTableActionPerformed(evt);
            }
        });

        // Designer layout for the import panel; formComponentShown moves both buttons out of it
        // onto pnlComponents.
        javax.swing.GroupLayout pnlDetailsLayout = new javax.swing.GroupLayout(pnlDetails);
        pnlDetails.setLayout(pnlDetailsLayout);
        pnlDetailsLayout.setHorizontalGroup(
            pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlDetailsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlDetailsLayout.createSequentialGroup()
                        .addComponent(btnImportFromExcel, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnSaveFromJTable, javax.swing.GroupLayout.PREFERRED_SIZE, 180, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 374, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlDetailsLayout.setVerticalGroup(
            pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlDetailsLayout.createSequentialGroup()
                .addGap(147, 147, 147)
                .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 75, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 147, Short.MAX_VALUE)
                .addGroup(pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnSaveFromJTable)
                    .addComponent(btnImportFromExcel))
                .addGap(28, 28, 28))
        );

        pnlOption.setBackground(new java.awt.Color(204, 255, 255));
        pnlOption.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        rbtFromTexts.setFont(new java.awt.Font("Liberation Sans", 1, 24)); // NOI18N
        rbtFromTexts.setForeground(new java.awt.Color(0, 0, 0));
        rbtFromTexts.setText("Insert Data From Texts");
        // The two radio handlers swap which of the two overlapping content panels is visible.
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

        // Outer layout that stacks the title, the progress bar, the option strip and the two
        // content panels.
        javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(pnlComponentsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pgrProgress, javax.swing.GroupLayout.PREFERRED_SIZE, 963, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlComponentsLayout.createSequentialGroup()
                        .addGap(16, 16, 16)
                        .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pnlComponentsLayout.createSequentialGroup()
                                .addComponent(pnlBase, javax.swing.GroupLayout.PREFERRED_SIZE, 567, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pnlDetails, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(txtTitle)))
                    .addGroup(pnlComponentsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pnlOption, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(45, Short.MAX_VALUE))
        );
        pnlComponentsLayout.setVerticalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pgrProgress, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(pnlOption, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26)
                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlDetails, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(pnlBase, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pnlComponents fills the BorderLayout centre; formComponentShown adds it again on every
        // showing.
        add(pnlComponents, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * Runs on each component-shown event. It positions every component with absolute bounds,
     * starts six background queries, sets today's date and applies the mode at once; outside ADD,
     * each query callback applies the mode again. An exception thrown directly in this body is
     * logged, and the panel stays as it is.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        try {
            this.add(pnlComponents);
            // Fixed size of 835 by 550 pixels; all child bounds below are measured inside it.
            this.setBounds(0, 0, 835, 550);

            // Vertical bands: the title runs from y 0 to 30, the option strip from 30 to 70, and
            // the content panels start at y 70.
            pnlComponents.setBounds(0, 0, 835, 60);
            pnlComponents.add(txtTitle);
            txtTitle.setBounds(0, 0, 835, 30);
            pnlComponents.add(pnlOption);
            pnlOption.setBounds(0, 30, 835, 40);
            pnlComponents.add(pnlBase);
            pnlBase.setBounds(0, 70, 835, 465);
            // The import and save buttons move from pnlDetails onto pnlComponents at y 480, so
            // hiding pnlDetails does not hide them. Nothing in this class makes them invisible;
            // only their enabled state changes.
            pnlComponents.add(btnImportFromExcel);
            btnImportFromExcel.setBounds(150, 480, 210, 35);
            pnlComponents.add(btnSaveFromJTable);
            btnSaveFromJTable.setBounds(400, 480, 210, 35);
            // btnSaveFromTexts and btnUpdateAndDisplay get the same rectangle at 335, 230. Which
            // one the user sees and clicks depends on componentShown and
            // rbtFromTextsActionPerformed hiding the other.
            pnlBase.add(btnSaveFromTexts);
            btnSaveFromTexts.setBounds(335, 230, 210, 35);
            pnlBase.add(btnUpdateAndDisplay);
            btnUpdateAndDisplay.setBounds(335, 230, 210, 35);

            // pnlDetails starts at the same y of 70 as pnlBase and overlaps it; the visibility
            // switches decide which one is on screen.
            pnlComponents.add(pnlDetails);
            pnlDetails.setBounds(0, 70, 835, 455);
            // Replaces the designer's bevel border with a titled one. The week label is fetched
            // again on every showing, so it follows the current week.
            pnlDetails.setBorder(BorderFactory.createTitledBorder("Expected period: " + PeriodUtils.getCurrentWeekLabel()));
            pnlDetails.add(scrollDetails);
            // The scroll pane spans the top 405 pixels of pnlDetails: 70 plus 405 ends at y 475,
            // just above the moved buttons at 480.
            scrollDetails.setBounds(0, 0, 830, 405);

            // Re-adds every label and field to pnlBase before the bounds below are applied.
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
            pnlBase.add(lblTeller);
            pnlBase.add(cboTeller);
            pnlBase.add(lblPaidVia);
            pnlBase.add(cboPaidVia);
            pnlBase.add(lblAmount);
            pnlBase.add(txtAmount);

            // Left column: labels at x 60 and fields at x 165, each 33 pixels high on a 40-pixel
            // pitch, so the rows sit at y 20, 60, 100, 140 and 180.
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

            // Right column: labels at x 380 and fields at x 515. Amount goes at y 180 and skips
            // the 140 slot, so it lines up with Church.
            lblAccount.setBounds(380, 20, 130, 33);
            cboAccount.setBounds(515, 20, 200, 33);
            lblTeller.setBounds(380, 60, 130, 33);
            cboTeller.setBounds(515, 60, 200, 33);
            lblPaidVia.setBounds(380, 100, 130, 33);
            cboPaidVia.setBounds(515, 100, 200, 33);
            lblAmount.setBounds(380, 180, 130, 33);
            txtAmount.setBounds(515, 180, 200, 33);

            // setSelected fires no ActionEvent, so rbtFromExcelActionPerformed does not run here;
            // componentShown sets the panel visibility instead.
            rbtFromExcel.setSelected(true);

            // Fill the combo boxes in the background
            DbTask.<List<String>>supply(() -> new EnvelopeReceiptRepository().findDistinctFullNames())
                .then(fullNames -> {
                    // Clearing first stops repeated showings from piling up duplicate items.
                    cboFullName.removeAllItems();
                    // Index 0 always holds this placeholder; the add validation rejects index 0
                    // for FullName and Account.
                    cboFullName.addItem("<FullName>");
                    for (String name : fullNames) cboFullName.addItem(name);
                    // Selecting the placeholder overwrites any selection componentShown made
                    // earlier. The next line reapplies the mode outside ADD, which restores the
                    // record's value.
                    cboFullName.setSelectedIndex(0);
                    // In UPDATE or DELETE mode this restores the record's value after the refill.
                    // ADD mode needs no rerun because its case only sets visibility and the title.
                    if (!ADD_ENVELOP_OPTION.equals(envelopsReceiptsOption)) componentShown();
                }).execute();

            DbTask.<List<String>>supply(() -> new EnvelopeReceiptRepository().findDistinctAccounts())
                .then(accounts -> {
                    // Same clear, placeholder and reselect steps as the FullName box, with the
                    // same rerun of the mode.
                    cboAccount.removeAllItems();
                    cboAccount.addItem("<Account>");
                    for (String account : accounts) cboAccount.addItem(account);
                    cboAccount.setSelectedIndex(0);
                    if (!ADD_ENVELOP_OPTION.equals(envelopsReceiptsOption)) componentShown();
                }).execute();

            // The church list comes from ChurchRepository; the other four lists come from the
            // receipts repository.
            DbTask.<List<String>>supply(() -> new ChurchRepository().findDistinctChurchTellers())
                .then(churches -> {
                    cboChurch.removeAllItems();
                    cboChurch.addItem("<Church>");
                    for (String church : churches) cboChurch.addItem(church);
                    cboChurch.setSelectedIndex(0);
                    if (!ADD_ENVELOP_OPTION.equals(envelopsReceiptsOption)) componentShown();
                }).execute();

            DbTask.<List<String>>supply(() -> new EnvelopeReceiptRepository().findDistinctTellers())
                .then(tellers -> {
                    cboTeller.removeAllItems();
                    cboTeller.addItem("<Teller>");
                    for (String teller : tellers) cboTeller.addItem(teller);
                    cboTeller.setSelectedIndex(0);
                    if (!ADD_ENVELOP_OPTION.equals(envelopsReceiptsOption)) componentShown();
                }).execute();

            DbTask.<List<String>>supply(() -> new EnvelopeReceiptRepository().findDistinctPaidVia())
                .then(paidViaOptions -> {
                    cboPaidVia.removeAllItems();
                    cboPaidVia.addItem("<PaidVia>");
                    for (String paidVia : paidViaOptions) cboPaidVia.addItem(paidVia);
                    cboPaidVia.setSelectedIndex(0);
                    if (!ADD_ENVELOP_OPTION.equals(envelopsReceiptsOption)) componentShown();
                }).execute();

            // Today's date remains in ADD mode; in the other modes componentShown overwrites it
            // with the record's date.
            Functions.setDate(dtcDate, Functions.getDateToday());

            // The next receipt number fills txtReceiptNo whenever it arrives. Outside ADD the
            // callback reruns componentShown, which puts the selected record's number back.
            DbTask.<String>supply(() -> new EnvelopeReceiptRepository().getNextReceiptNo())
                .then(nextNo -> { txtReceiptNo.setText(nextNo); if (!ADD_ENVELOP_OPTION.equals(envelopsReceiptsOption)) componentShown(); }).execute();

            // Applies the mode at once, so the panel visibility and title are correct before any
            // background query finishes.
            componentShown();
        } catch (Exception ex) {
            Logger.getLogger(Add_Envelop_Receipts.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_formComponentShown

    /**
     * Switches the panels and title for the current mode; UPDATE and DELETE also copy the selected
     * record's values from Load_Forms.envelopReceiptsDetails into the form. It can run several
     * times per showing, once directly and once from each query callback, so each case only sets
     * values and gives the same result on every run.
     */
    public void componentShown() {
        switch (envelopsReceiptsOption) {
            case ADD_ENVELOP_OPTION:
                // ADD starts on the Excel path: the details table is shown and the manual form
                // stays hidden until rbtFromTexts is chosen.
                pnlBase.setVisible(false);
                pnlDetails.setVisible(true);
                rbtFromExcel.setVisible(true);
                rbtFromTexts.setVisible(true);
                btnSaveFromTexts.setVisible(true);
                txtTitle.setText("ADD ENVELOP");
                break;
            case UPDATE_ENVELOP_OPTION:
                // UPDATE edits one record in the manual form. btnUpdateAndDisplay is the active
                // button, and btnSaveFromTexts, which shares its rectangle, is hidden.
                pgrProgress.setVisible(false);
                btnSaveFromJTable.setVisible(true);
                btnUpdateAndDisplay.setVisible(true);
                btnSaveFromTexts.setVisible(false);
                pnlBase.setVisible(true);
                pnlDetails.setVisible(false);
                txtTitle.setText("UPDATE ENVELOP");
                // The form is filled from the details screen's getters, not from the receiptno
                // field set by updateEnvelopReceipts.
                Functions.setDate(dtcDate, Load_Forms.envelopReceiptsDetails.getDate());
                txtReceiptNo.setText(Load_Forms.envelopReceiptsDetails.getReceiptNo());
                cboFullName.setSelectedItem(Load_Forms.envelopReceiptsDetails.getFullName());
                txtIDNo.setText(Load_Forms.envelopReceiptsDetails.getIDNo());
                cboChurch.setSelectedItem(Load_Forms.envelopReceiptsDetails.getChurch());
                cboAccount.setSelectedItem(Load_Forms.envelopReceiptsDetails.getAccount());
                cboTeller.setSelectedItem(Load_Forms.envelopReceiptsDetails.getTeller());
                cboPaidVia.setSelectedItem(Load_Forms.envelopReceiptsDetails.getPaidVia());
                txtAmount.setText(Load_Forms.envelopReceiptsDetails.getAmount());
                break;
            case DELETE_ENVELOP_OPTION:
                // DELETE shows the record in the manual form and makes btnSaveFromTexts the delete
                // button. The radio buttons are hidden, so the user cannot switch to the import
                // path.
                pnlBase.setVisible(true);
                pnlDetails.setVisible(false);
                rbtFromExcel.setVisible(false);
                rbtFromTexts.setVisible(false);
                btnUpdateAndDisplay.setVisible(false);
                btnSaveFromTexts.setVisible(true);
                txtTitle.setText("DELETE ENVELOP");
                // Unlike UPDATE, this case does not copy the IDNo, so txtIDNo keeps whatever text
                // it already held.
                Functions.setDate(dtcDate, Load_Forms.envelopReceiptsDetails.getDate());
                txtReceiptNo.setText(Load_Forms.envelopReceiptsDetails.getReceiptNo());
                cboFullName.setSelectedItem(Load_Forms.envelopReceiptsDetails.getFullName());
                cboChurch.setSelectedItem(Load_Forms.envelopReceiptsDetails.getChurch());
                cboAccount.setSelectedItem(Load_Forms.envelopReceiptsDetails.getAccount());
                cboTeller.setSelectedItem(Load_Forms.envelopReceiptsDetails.getTeller());
                cboPaidVia.setSelectedItem(Load_Forms.envelopReceiptsDetails.getPaidVia());
                txtAmount.setText(Load_Forms.envelopReceiptsDetails.getAmount());
                break;
            // Any other non-null mode string leaves the screen unchanged.
            default:
                break;
        }
    }

    /**
     * Groups the two radio buttons so that selecting one clears the other. The group is a local,
     * but ButtonGroup.add stores the group in each button's model, so the group stays reachable.
     */
    private void groupButtons() {
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(rbtFromTexts);
        buttonGroup.add(rbtFromExcel);
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void formAncestorAdded(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_formAncestorAdded
    }//GEN-LAST:event_formAncestorAdded

    private void txtTitleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtTitleActionPerformed
    }//GEN-LAST:event_txtTitleActionPerformed

    private void cboFullNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboFullNameActionPerformed
    }//GEN-LAST:event_cboFullNameActionPerformed

    /**
     * In UPDATE mode, builds a receipt from the form, writes it with update and swaps this panel
     * for the details sub-form, whether the write succeeds or throws SQLException. In every mode
     * it then refreshes the details list.
     */
    private void btnUpdateAndDisplayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnUpdateAndDisplayActionPerformed
        try {
            if (UPDATE_ENVELOP_OPTION.equals(envelopsReceiptsOption)) {
                try {
                    EnvelopeReceiptRepository envelopeRepo = new EnvelopeReceiptRepository();
                    EnvelopeReceiptRepository.EnvelopeReceiptDTO receipt = new EnvelopeReceiptRepository.EnvelopeReceiptDTO();
                    // The receipt number is taken from the text field as it stands, so anything
                    // the user has typed there goes into the update.
                    receipt.receiptNo = txtReceiptNo.getText();
                    receipt.date = Functions.readDate(dtcDate, "");
                    // The String casts also succeed for typed text, because an editable JComboBox
                    // returns the edited String.
                    receipt.fullName = (String) cboFullName.getSelectedItem();
                    receipt.idNo = txtIDNo.getText();
                    receipt.church = (String) cboChurch.getSelectedItem();
                    receipt.account = (String) cboAccount.getSelectedItem();
                    receipt.teller = (String) cboTeller.getSelectedItem();
                    receipt.paidVia = (String) cboPaidVia.getSelectedItem();
                    // Commas are removed, so "1,250.50" is saved as 1250.5. Non-numeric text
                    // throws NumberFormatException, which bypasses the SQLException handler. The
                    // outer catch logs it and shows a message, and the panel stays open.
                    receipt.amount = Double.parseDouble(txtAmount.getText().replace(",", ""));

                    envelopeRepo.update(receipt);
                    JOptionPane.showMessageDialog(null, "record updated successfully");
                    // This panel is removed before the details sub-form is added. The same pair of
                    // calls runs in the SQLException path, so the user returns to the list either
                    // way.
                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.envelopReceiptsDetails, "Envelop Receipts Details");
                } catch (SQLException ex) {
                    Logger.getLogger(Add_Envelop_Receipts.class.getName()).log(Level.SEVERE, null, ex);
                    // The dialog title carries the vendor error code from the SQLException.
                    JOptionPane.showMessageDialog(this, ex.getMessage(), "Cause: Exception Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.envelopReceiptsDetails, "Envelop Receipts Details");
                }
            }
            // Skipped whenever amount parsing or another non-SQL failure jumps to the outer catch.
            Load_Forms.envelopReceiptsDetails.EnvelopReceiptsDetails();
        } catch (Exception ex) {
            Logger.getLogger(Add_Envelop_Receipts.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btnUpdateAndDisplayActionPerformed

    /**
     * Reads the chooser through Functions.readDate, passing the date field as the second argument,
     * and shows the resulting text in a message box on each click.
     */
    private void dtcDateMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_dtcDateMouseClicked
        String dd = Functions.readDate(dtcDate, date);
        JOptionPane.showMessageDialog(null, dd);
    }//GEN-LAST:event_dtcDateMouseClicked

    private void txtReceiptNoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtReceiptNoFocusLost
    }//GEN-LAST:event_txtReceiptNoFocusLost

    private void txtReceiptNoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtReceiptNoActionPerformed
    }//GEN-LAST:event_txtReceiptNoActionPerformed

    private void txtReceiptNoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtReceiptNoKeyPressed
    }//GEN-LAST:event_txtReceiptNoKeyPressed

    private void txtReceiptNoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtReceiptNoKeyReleased
    }//GEN-LAST:event_txtReceiptNoKeyReleased

    private void txtReceiptNoKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtReceiptNoKeyTyped
    }//GEN-LAST:event_txtReceiptNoKeyTyped

    /**
     * Saves every row of tblDetails in ADD mode. All rows are turned into receipts first and
     * written with one insertBatch call, so a bad cell in any row stops the save before anything
     * is inserted. In other modes the switch matches nothing, and only the refresh and the button
     * toggles run.
     */
    private void btnSaveFromJTableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveFromJTableActionPerformed
        try {
            try {
                DefaultTableModel t = (DefaultTableModel) tblDetails.getModel();
                switch (envelopsReceiptsOption) {
                    case ADD_ENVELOP_OPTION:
                        EnvelopeReceiptRepository envelopeRepo = new EnvelopeReceiptRepository();
                        List<EnvelopeReceiptRepository.EnvelopeReceiptDTO> receipts = new ArrayList<>();
                        for (int i = 0; i < t.getRowCount(); i++) {
                            EnvelopeReceiptRepository.EnvelopeReceiptDTO receipt = new EnvelopeReceiptRepository.EnvelopeReceiptDTO();
                            // Cells are looked up by column name, and "" + value turns a null cell
                            // into the text null instead of throwing.
                            receipt.date = "" + tblDetails.getValueAt(i, Functions.findTBCol("Date", tblDetails));
                            // ReceiptNo uses toString, so a null cell here throws
                            // NullPointerException and ends in the Save Failed dialog. An imported
                            // Integer such as 1042 becomes "1042".
                            receipt.receiptNo = tblDetails.getValueAt(i, Functions.findTBCol("ReceiptNo", tblDetails)).toString().trim();
                            receipt.fullName = "" + tblDetails.getValueAt(i, Functions.findTBCol("FullName", tblDetails));
                            receipt.idNo = "" + tblDetails.getValueAt(i, Functions.findTBCol("IDNo", tblDetails));
                            receipt.church = "" + tblDetails.getValueAt(i, Functions.findTBCol("Church", tblDetails));
                            receipt.account = "" + tblDetails.getValueAt(i, Functions.findTBCol("Account", tblDetails));
                            receipt.teller = "" + tblDetails.getValueAt(i, Functions.findTBCol("Teller", tblDetails));
                            receipt.paidVia = "" + tblDetails.getValueAt(i, Functions.findTBCol("PaidVia", tblDetails));
                            // Imported cells hold a Double, so 1200.0 becomes "1200.0" and parses
                            // back to 1200.0. An edited cell typed as "1,200" loses its comma and
                            // also gives 1200.0.
                            String comamount = "" + tblDetails.getValueAt(i, Functions.findTBCol("Amount", tblDetails));
                            // Only an exactly empty string maps to 0.0; a null cell arrives as
                            // "null" and fails in parseDouble.
                            if (comamount.equals("")) {
                                receipt.amount = 0.0;
                            } else {
                                String stramount = comamount.replace(",", "");
                                receipt.amount = Double.parseDouble(stramount);
                            }
                            receipts.add(receipt);
                        }
                        envelopeRepo.insertBatch(receipts);
                        JOptionPane.showMessageDialog(null, "record inserted successfully");
                        // After a successful batch the panel is re-added under CUSTOM_TITLE, and
                        // addEnvelopReceipts sets the mode back to ADD for the next import.
                        Load_Forms.navigatbrothers.removeSubForm(this);
                        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addEnvelopReceipts, CUSTOM_TITLE);
                        Load_Forms.addEnvelopReceipts.addEnvelopReceipts();
                }
            } catch (Exception ex) {
                Logger.getLogger(Add_Envelop_Receipts.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Save Failed", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The details list is refreshed unless the insert failed.
            Load_Forms.envelopReceiptsDetails.EnvelopReceiptsDetails();
        } catch (Exception ex) {
            // Reached only if the details refresh throws; the button toggles below still run.
            Logger.getLogger(Add_Envelop_Receipts.class.getName()).log(Level.SEVERE, null, ex);
        }
        // These lines are skipped after a failed insert, which leaves save enabled and the rows
        // in the table.
        btnSaveFromJTable.setEnabled(false);
        btnImportFromExcel.setEnabled(true);
    }//GEN-LAST:event_btnSaveFromJTableActionPerformed

    private void txtIDNoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtIDNoFocusLost
    }//GEN-LAST:event_txtIDNoFocusLost

    private void txtIDNoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtIDNoActionPerformed
    }//GEN-LAST:event_txtIDNoActionPerformed

    private void txtIDNoKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtIDNoKeyPressed
    }//GEN-LAST:event_txtIDNoKeyPressed

    private void txtIDNoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtIDNoKeyReleased
    }//GEN-LAST:event_txtIDNoKeyReleased

    private void txtIDNoKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtIDNoKeyTyped
    }//GEN-LAST:event_txtIDNoKeyTyped

    private void cboChurchActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboChurchActionPerformed
    }//GEN-LAST:event_cboChurchActionPerformed

    private void cboAccountActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboAccountActionPerformed
    }//GEN-LAST:event_cboAccountActionPerformed

    private void cboTellerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboTellerActionPerformed
    }//GEN-LAST:event_cboTellerActionPerformed

    private void cboPaidViaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboPaidViaActionPerformed
    }//GEN-LAST:event_cboPaidViaActionPerformed

    /**
     * Replaces the table model, asks for an .xlsx template and turns each sheet row into up to
     * three receipt rows. The rows are numbered on from the repository's next receipt number.
     * Nothing is written to the database here; saving is left to btnSaveFromJTableActionPerformed.
     */
    private void btnImportFromExcelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImportFromExcelActionPerformed

        // A fresh DefaultTableModel makes every cell editable, Account and Amount included, and
        // empties the table. It is installed before the chooser opens, so cancelling still leaves
        // an empty table.
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        // This column order must match the Object arrays that addRow receives below.
        model.addColumn("Date");
        model.addColumn("ReceiptNo");
        model.addColumn("FullName");
        model.addColumn("IDNo");
        model.addColumn("Church");
        model.addColumn("Account");
        model.addColumn("Teller");
        model.addColumn("PaidVia");
        model.addColumn("Amount");

        JFileChooser fileChooser;
        fileChooser = new JFileChooser();
        // Only .xlsx template files are accepted
        fileChooser.setFileFilter(new FileNameExtensionFilter(
                "CrossCheck Excel Templates (*.xlsx)", "xlsx"));
        fileChooser.setAcceptAllFileFilterUsed(false);
        // With a null parent the modal dialog is not tied to this panel; the handler waits until
        // the user picks a file or cancels.
        int returnValue = fileChooser.showOpenDialog(null);

        // Cancel or close returns another value and leaves only the empty table.
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            try {
                File selectedFile = fileChooser.getSelectedFile();

                // The parsed template supplies a church, a period start that becomes every row's
                // date, and the data rows as String arrays.
                XlsxParser.TemplateData td = XlsxParser.parseTemplate(selectedFile);

                // An empty sheet stops here, before the progress bar is touched or a receipt
                // number is fetched.
                if (td.rows.isEmpty()) {
                    JOptionPane.showMessageDialog(this, "No data rows found in the selected file.", "Import Warning", JOptionPane.WARNING_MESSAGE);
                    return;
                }

                EnvelopeReceiptRepository envelopeRepo = new EnvelopeReceiptRepository();
                MemberRepository memberRepo = new MemberRepository();

                String templateChurch = td.church;
                String periodDate = td.periodStart;
                // Receipt numbers are counted locally from here and are not stored until the save.
                // The repository's next number must be numeric, or parseInt throws and the generic
                // catch reports it. This local shadows the receiptno field, and fullname and
                // church below shadow theirs.
                int receiptno = Integer.parseInt(envelopeRepo.getNextReceiptNo());
                pgrProgress.setVisible(true);
                // The maximum equals the sheet row count and each pass sets i + 1, so the last row
                // fills the bar even when earlier rows are skipped.
                pgrProgress.setMaximum(td.rows.size());

                for (int i = 0; i < td.rows.size(); i++) {
                    String[] row = td.rows.get(i);
                    pgrProgress.setValue(i + 1);

                    // Columns used: 0 is the name, 1 the ID, 2 to 4 the amounts and 5 the payment
                    // route; a blank route becomes Till.
                    String fullname = XlsxParser.col(row, 0);
                    String idno = XlsxParser.col(row, 1);
                    String paidvia = XlsxParser.col(row, 5);
                    if (paidvia.isEmpty()) paidvia = "Till";

                    // Rows without a name add no receipts and use no numbers, although the
                    // progress bar has already advanced for them.
                    if (fullname.isEmpty()) continue;

                    String church = templateChurch;
                    String teller = "";
                    // The lookup uses the trimmed name, while the table keeps fullname as read. A
                    // found member supplies the IDNo only when the sheet left it blank, replaces
                    // the template church when it has one, and supplies the teller; with no match
                    // the teller stays empty and the template church is kept.
                    MemberRepository.MemberDTO member = memberRepo.findByFullNameFromRuiruBrothers(fullname.trim());
                    if (member != null) {
                        if (idno.isEmpty()) idno = member.idNo != null ? member.idNo : "";
                        church = member.church != null ? member.church : church;
                        teller = member.teller != null ? member.teller : "";
                    }

                    // One sheet row can yield up to three receipts. Column 2 is booked to the SMS
                    // account, column 3 to Envelope and column 4 to Free Will, and each gets its
                    // own receipt number.
                    String[][] types = {
                            {XlsxParser.col(row, 2), "SMS"},
                            {XlsxParser.col(row, 3), "Envelope"},
                            {XlsxParser.col(row, 4), "Free Will"}
                    };

                    for (String[] typeEntry : types) {
                        String account = typeEntry[1];
                        // Read as the other template importers read amounts, so "KES 1,200"
                        // counts as 1200. Blank, unreadable, zero and negative amounts are skipped
                        // and use no receipt number. The cell holds the parsed amount, which the
                        // save handler parses again.
                        double amt = CsvParser.parseAmount(typeEntry[0]);
                        // Written as not-greater-than-zero, so a NaN result is skipped too.
                        // Example: amounts 50, blank and 200 with next number 1042 give SMS 1042
                        // and Free Will 1043, and the following sheet row starts at 1044.
                        if (!(amt > 0)) continue;
                        // Receipt numbers go in as Integer and amounts as Double; the save handler
                        // turns both into text and parses the amount back.
                        model.addRow(new Object[]{periodDate, receiptno, fullname, idno, church, account, teller, paidvia, amt});
                        receiptno++;
                    }
                }

                pgrProgress.setVisible(false);
                // Every row can be skipped, for example a sheet of names with only zero amounts.
                // The warning then shows, and both buttons keep their previous state.
                if (model.getRowCount() == 0) {
                    JOptionPane.showMessageDialog(this, "No valid receipt rows found in template.", "Import Warning", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // Import stays disabled until the save handler runs without a failed insert, and
                // that handler then re-enables it.
                btnSaveFromJTable.setEnabled(true);
                btnImportFromExcel.setEnabled(false);
            } catch (IOException ex) {
                // A read failure is logged and shown.
                Logger.getLogger(Add_Envelop_Receipts.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Import Error", JOptionPane.ERROR_MESSAGE);
            } catch (Exception ex) {
                // Any other failure is logged and shown. Because the line that hides the progress
                // bar is skipped, the bar stays visible.
                Logger.getLogger(Add_Envelop_Receipts.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Import Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }//GEN-LAST:event_btnImportFromExcelActionPerformed

    private void tblDetailsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblDetailsMouseClicked
    }//GEN-LAST:event_tblDetailsMouseClicked

    private void pnlDetailsComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlDetailsComponentHidden
    }//GEN-LAST:event_pnlDetailsComponentHidden

    /**
     * Switches to manual entry and hides btnUpdateAndDisplay, leaving btnSaveFromTexts as the
     * visible button in their shared rectangle.
     */
    private void rbtFromTextsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbtFromTextsActionPerformed
        pnlDetails.setVisible(false);
        pnlBase.setVisible(true);
        btnUpdateAndDisplay.setVisible(false);
    }//GEN-LAST:event_rbtFromTextsActionPerformed

    /**
     * Returns to the import table; the manual form's buttons keep whatever visibility they had.
     */
    private void rbtFromExcelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_rbtFromExcelActionPerformed
        pnlDetails.setVisible(true);
        pnlBase.setVisible(false);
    }//GEN-LAST:event_rbtFromExcelActionPerformed

    /**
     * ADD mode inserts the single receipt from the form after checking the FullName and Account
     * boxes. DELETE mode asks for confirmation and deletes by the receipt number in txtReceiptNo.
     * Both modes end by swapping this panel for the details sub-form, except when ADD validation
     * fails, which leaves the form open.
     */
    private void btnSaveFromTextsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveFromTextsActionPerformed
        DefaultTableModel t = (DefaultTableModel) tblDetails.getModel();
        try {
            switch (envelopsReceiptsOption) {
                case ADD_ENVELOP_OPTION:
                    // Account is checked before FullName, so with both unset only the Account
                    // message shows. Church, Teller and PaidVia are not checked, so a box left on
                    // its placeholder passes that placeholder text on.
                    if (cboAccount.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid Account");
                    } else if (cboFullName.getSelectedIndex() == 0) {
                        JOptionPane.showMessageDialog(null, "Select a valid FullName");
                    } else {
                        try {
                            EnvelopeReceiptRepository envelopeRepo = new EnvelopeReceiptRepository();
                            EnvelopeReceiptRepository.EnvelopeReceiptDTO receipt = new EnvelopeReceiptRepository.EnvelopeReceiptDTO();
                            receipt.date = Functions.readDate(dtcDate, "");
                            receipt.receiptNo = txtReceiptNo.getText();
                            receipt.fullName = (String) cboFullName.getSelectedItem();
                            receipt.idNo = txtIDNo.getText();
                            receipt.church = (String) cboChurch.getSelectedItem();
                            receipt.account = (String) cboAccount.getSelectedItem();
                            receipt.paidVia = (String) cboPaidVia.getSelectedItem();
                            receipt.teller = (String) cboTeller.getSelectedItem();
                            // Same comma handling as the update path, so "2,000" is saved as 2000.
                            // Non-numeric text skips the SQLException handler and is logged and
                            // reported by the outermost catch.
                            receipt.amount = Double.parseDouble(txtAmount.getText().replace(",", ""));

                            // Inserts one receipt under the number shown in txtReceiptNo, which
                            // formComponentShown filled from getNextReceiptNo unless the user
                            // changed it.
                            envelopeRepo.insert(receipt);
                            JOptionPane.showMessageDialog(null, "record inserted successfully");
                            // On success the details sub-form is added before this one is removed,
                            // the reverse of the order used on SQLException.
                            Load_Forms.navigatbrothers.addSubForm(Load_Forms.envelopReceiptsDetails, "Envelop Receipts Details");
                            Load_Forms.navigatbrothers.removeSubForm(this);
                            Load_Forms.envelopReceiptsDetails.EnvelopReceiptsDetails();
                        } catch (SQLException ex) {
                            Logger.getLogger(Add_Envelop_Receipts.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(this, ex.getMessage(), "Cause: Exception Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
                            Load_Forms.navigatbrothers.removeSubForm(this);
                            Load_Forms.navigatbrothers.addSubForm(Load_Forms.envelopReceiptsDetails, "Envelop Receipts Details");
                        }
                    }
                    break;
                case DELETE_ENVELOP_OPTION:
                    String strReceiptNo = txtReceiptNo.getText();
                    // The prompt quotes the receipt number exactly as it stands in the text field,
                    // and the same text is the key passed to delete.
                    int dialogButton = JOptionPane.showConfirmDialog(null, "Do you wish to delete Receipt '" + strReceiptNo + "' from the database?", "DELETE RECORD!", JOptionPane.YES_NO_OPTION);
                    if (dialogButton == JOptionPane.YES_OPTION) {
                        try {
                            EnvelopeReceiptRepository envelopeRepo = new EnvelopeReceiptRepository();
                            envelopeRepo.delete(strReceiptNo);
                            JOptionPane.showMessageDialog(null, "Record deleted successfully");
                        } catch (Exception ex) {
                            // Any failure, SQL or not, is caught here and reported in a plain
                            // message, and the return to the details list still follows.
                            Logger.getLogger(Add_Envelop_Receipts.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Error deleting record: " + ex.getMessage());
                        }
                    } else if (dialogButton == JOptionPane.NO_OPTION) {
                        // Closing the dialog without choosing returns CLOSED_OPTION, which matches
                        // neither branch and shows no message.
                        JOptionPane.showMessageDialog(null, "Record is NOT deleted from names table!.");
                    }
                    Load_Forms.envelopReceiptsDetails.getName();
                    // Every DELETE outcome, whether yes, no or closed, ends on the refreshed
                    // details list.
                    Load_Forms.navigatbrothers.removeSubForm(this);
                    Load_Forms.navigatbrothers.addSubForm(Load_Forms.envelopReceiptsDetails, "Envelop Receipts Details");
                    Load_Forms.envelopReceiptsDetails.EnvelopReceiptsDetails();
            }
        } catch (Exception ex) {
            Logger.getLogger(Add_Envelop_Receipts.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btnSaveFromTextsActionPerformed

    /**
     * Enters ADD mode, and the batch save calls it to return to ADD after an import is saved. The
     * mode is stored before either addSubForm call, so any show event those calls trigger reads
     * ADD.
     */
    public void addEnvelopReceipts() {
        envelopsReceiptsOption = ADD_ENVELOP_OPTION;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addEnvelopReceipts, ADD_ENVELOP_OPTION);
        Load_Forms.navigatbrothers.addSubForm(this, ADD_ENVELOP_OPTION);
    }

    /**
     * Enters UPDATE mode and keeps the receipt number in the field. componentShown fills the form
     * from Load_Forms.envelopReceiptsDetails, so that screen must already hold the chosen record.
     */
    public void updateEnvelopReceipts(String receiptno) {
        envelopsReceiptsOption = UPDATE_ENVELOP_OPTION;
        this.receiptno = receiptno;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addEnvelopReceipts, UPDATE_ENVELOP_OPTION);
    }

    /**
     * Enters DELETE mode in the same way; the receipt deleted is the one in txtReceiptNo when the
     * button is pressed.
     */
    public void deleteEnvelopReceipts(String receiptno) {
        envelopsReceiptsOption = DELETE_ENVELOP_OPTION;
        this.receiptno = receiptno;
        Load_Forms.navigatbrothers.addSubForm(Load_Forms.addEnvelopReceipts, DELETE_ENVELOP_OPTION);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnImportFromExcel;
    /**
     * Enabled after a non-empty import and disabled after a save that does not fail.
     */
    private javax.swing.JButton btnSaveFromJTable;
    private javax.swing.JButton btnSaveFromTexts;
    private javax.swing.JButton btnUpdateAndDisplay;
    private javax.swing.JComboBox<String> cboAccount;
    private javax.swing.JComboBox<String> cboChurch;
    private javax.swing.JComboBox<String> cboFullName;
    private javax.swing.JComboBox<String> cboPaidVia;
    private javax.swing.JComboBox<String> cboTeller;
    /**
     * Date chooser from the toedter calendar library; its value is set through Functions.setDate
     * and read through Functions.readDate.
     */
    private com.toedter.calendar.JDateChooser dtcDate;
    /**
     * The radio buttons are grouped by the local group in groupButtons, not by this one.
     */
    private javax.swing.ButtonGroup grpBtnOptions;
    private javax.swing.JLabel lblAccount;
    private javax.swing.JLabel lblAmount;
    private javax.swing.JLabel lblChurch;
    private javax.swing.JLabel lblDate;
    private javax.swing.JLabel lblFullName;
    private javax.swing.JLabel lblIDNo;
    private javax.swing.JLabel lblPaidVia;
    private javax.swing.JLabel lblReceiptNo;
    private javax.swing.JLabel lblTeller;
    private javax.swing.JProgressBar pgrProgress;
    private javax.swing.JPanel pnlBase;
    private javax.swing.JPanel pnlComponents;
    private javax.swing.JPanel pnlDetails;
    private javax.swing.JPanel pnlOption;
    private javax.swing.JRadioButton rbtFromExcel;
    private javax.swing.JRadioButton rbtFromTexts;
    private javax.swing.JScrollPane scrollDetails;
    /**
     * Each Excel import replaces this table's model with a new one.
     */
    private javax.swing.JTable tblDetails;
    private javax.swing.JTextField txtAmount;
    private javax.swing.JTextField txtIDNo;
    private javax.swing.JTextField txtReceiptNo;
    private javax.swing.JTextField txtTitle;
    // End of variables declaration//GEN-END:variables
}
