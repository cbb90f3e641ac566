/*
 * Provides one Swing form for adding, updating and deleting envelope expense records, with the
 * mode held in envelopsExpensesOption. addEnvelopExpenses, updateEnvelopExpenses and
 * deleteEnvelopExpenses set that mode and ask Load_Forms.navigatbrothers to show the form. Each
 * componentShown event then runs formComponentShown, which places the widgets, reloads the combo
 * boxes and calls componentShown() to pick the visible panel and, in update or delete mode, copy
 * the chosen record from Load_Forms.envelopExpensesDetails. In add mode the user either imports an
 * .xlsx template into tblDetails and saves every row, or types one record and saves it. After each
 * save, update or delete, the form returns to the details view and reloads it.
 */
package VELTERIA;


import GENERAL.Functions;
import GENERAL.Load_Forms;

import UTLS.PeriodUtils;

import com.calvoria.importers.XlsxParser;
import com.calvoria.repositories.EnvelopeExpenseRepository;
import com.calvoria.repositories.MemberRepository;
import com.calvoria.repositories.PaidViaRepository;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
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
 * One panel instance holds both entry panels, pnlBase for typed fields and pnlDetails for the
 * imported table. Which of the two is visible, and what the shared buttons do, depends only on
 * envelopsExpensesOption.
 */
public class Add_VelteRia extends javax.swing.JPanel {

	/**
	 * Public title text, identical to ADD_EXPENSE_OPTION.
	 */
	public static final String CUSTOM_TITLE = "Add Envelop Expenses";

	/**
	 * These three strings are the only values the code assigns to envelopsExpensesOption. Because
	 * they are final fields set from constants, they are compile-time constants and can serve as
	 * the case labels in componentShown and the save handlers.
	 */
	private final String ADD_EXPENSE_OPTION = "Add Envelop Expenses";
	private final String UPDATE_EXPENSE_OPTION = "Update Envelop Expenses";
	private final String DELETE_EXPENSE_OPTION = "Delete Envelop Expenses";

	/**
	 * Twelve labels: four styles, four font families and four sizes, in that order.
	 */
	String[] fontName = { "Plain", "Italic", "Bold", "Italic-Bold", "Arial", "Tahoma", "Verdana", "Courier", "SIZE 12",
			"SIZE 14", "SIZE 16", "SIZE 18" };

	/**
	 * Twelve Font fields in the same order as the fontName labels.
	 */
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
	 * This stays null until one of the three entry methods sets it. Switching on a null String
	 * throws NullPointerException, so the mode must be set before the panel is shown.
	 */
	private String envelopsExpensesOption;

	private String church;
	/**
	 * dtcDateMouseClicked passes this as the fallback argument to Functions.readDate.
	 */
	private String date;
	private String payee;
	/**
	 * updateEnvelopExpenses and deleteEnvelopExpenses set this. The update and delete handlers
	 * read the voucher number from txtVoucherNo instead.
	 */
	private String voucherno;
	private String sms;
	private String offering;

	Workbook wb = null;

	/**
	 * Builds the widgets, then links the two radio buttons so that only one can be selected at a
	 * time.
	 */
	public Add_VelteRia() {
		initComponents();
		groupButtons();
	}

	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated
	// Code">//GEN-BEGIN:initComponents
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
		// The ancestor and focus hooks forward to handlers that have empty bodies.
		this.addAncestorListener(new javax.swing.event.AncestorListener() {

			@Override
			public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
			}

			@Override
			public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
			}

			@Override
			public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
				formAncestorAdded(evt);
			}
		});

		this.addFocusListener(new java.awt.event.FocusAdapter() {

			@Override
			public void focusGained(java.awt.event.FocusEvent evt) {
				formFocusGained(evt);
			}
		});

		// componentShown drives all data loading. Each time the panel becomes visible again, the
		// combo boxes are reloaded and the mode is applied again.
		this.addComponentListener(new java.awt.event.ComponentAdapter() {

			@Override
			public void componentShown(java.awt.event.ComponentEvent evt) {
				formComponentShown(evt);
			}
		});

		this.setLayout(new java.awt.BorderLayout());

		// componentShown replaces this title text with the text for the current mode.
		txtTitle.setBackground(new java.awt.Color(0, 204, 255));
		txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		txtTitle.setForeground(new java.awt.Color(255, 255, 255));
		txtTitle.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		txtTitle.setText("ENVELOPS EXPENSE DETAILS");
		txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
		txtTitle.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtTitleActionPerformed(evt);
			}
		});

		pnlBase.setBackground(java.awt.Color.lightGray);
		pnlBase.setBorder(javax.swing.BorderFactory.createBevelBorder(
				javax.swing.border.BevelBorder.RAISED
			));

		lblPayee.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
		lblPayee.setForeground(new java.awt.Color(0, 0, 0));
		lblPayee.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		lblPayee.setText("Payee:");
		lblPayee.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		lblPayee.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

		txtVoucherNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
		txtVoucherNo.addFocusListener(new java.awt.event.FocusAdapter() {

			@Override
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtVoucherNoFocusLost(evt);
			}
		});
		txtVoucherNo.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtVoucherNoActionPerformed(evt);
			}
		});
		txtVoucherNo.addKeyListener(new java.awt.event.KeyAdapter() {

			@Override
			public void keyTyped(java.awt.event.KeyEvent evt) {
				txtVoucherNoKeyTyped(evt);
			}

			@Override
			public void keyReleased(java.awt.event.KeyEvent evt) {
				txtVoucherNoKeyReleased(evt);
			}

			@Override
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtVoucherNoKeyPressed(evt);
			}
		});

		// The chooser displays dates in year-month-day form.
		dtcDate.setDateFormatString("yyyy-MM-dd");
		dtcDate.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
		dtcDate.addMouseListener(new java.awt.event.MouseAdapter() {

			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				dtcDateMouseClicked(evt);
			}
		});

		lblVoucherNo.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
		lblVoucherNo.setForeground(new java.awt.Color(0, 0, 0));
		lblVoucherNo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		lblVoucherNo.setText("VoucherNo:");
		lblVoucherNo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		lblVoucherNo.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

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

		// Editable combo boxes accept typed text that is not in the list, and getSelectedItem then
		// returns that text. The save handlers read it through toString.
		cboPayee.setEditable(true);
		cboPayee.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
		cboPayee.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboPayeeActionPerformed(evt);
			}
		});

		txtIDNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
		txtIDNo.addFocusListener(new java.awt.event.FocusAdapter() {

			@Override
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtIDNoFocusLost(evt);
			}
		});
		txtIDNo.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtIDNoActionPerformed(evt);
			}
		});
		txtIDNo.addKeyListener(new java.awt.event.KeyAdapter() {

			@Override
			public void keyTyped(java.awt.event.KeyEvent evt) {
				txtIDNoKeyTyped(evt);
			}

			@Override
			public void keyReleased(java.awt.event.KeyEvent evt) {
				txtIDNoKeyReleased(evt);
			}

			@Override
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtIDNoKeyPressed(evt);
			}
		});

		// No items are loaded into cboChurch here or in formComponentShown. Because it is
		// editable, setSelectedItem still displays whatever church text is passed to it.
		cboChurch.setEditable(true);
		cboChurch.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
		cboChurch.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboChurchActionPerformed(evt);
			}
		});

		btnUpdateAndDisplay.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
		btnUpdateAndDisplay.setText("Update And Display");
		btnUpdateAndDisplay.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
		btnUpdateAndDisplay.addActionListener(new java.awt.event.ActionListener() {

			@Override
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

			@Override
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

			@Override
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

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cboPaidViaActionPerformed(evt);
			}
		});

		lblPaymentNo.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
		lblPaymentNo.setForeground(new java.awt.Color(0, 0, 0));
		lblPaymentNo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		lblPaymentNo.setText("PaymentNo:");
		lblPaymentNo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		lblPaymentNo.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

		txtPaymentNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
		txtPaymentNo.addFocusListener(new java.awt.event.FocusAdapter() {

			@Override
			public void focusLost(java.awt.event.FocusEvent evt) {
				txtPaymentNoFocusLost(evt);
			}
		});
		txtPaymentNo.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				txtPaymentNoActionPerformed(evt);
			}
		});
		txtPaymentNo.addKeyListener(new java.awt.event.KeyAdapter() {

			@Override
			public void keyTyped(java.awt.event.KeyEvent evt) {
				txtPaymentNoKeyTyped(evt);
			}

			@Override
			public void keyReleased(java.awt.event.KeyEvent evt) {
				txtPaymentNoKeyReleased(evt);
			}

			@Override
			public void keyPressed(java.awt.event.KeyEvent evt) {
				txtPaymentNoKeyPressed(evt);
			}
		});

		btnSaveFromTexts.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
		btnSaveFromTexts.setText("Save From Texts");
		btnSaveFromTexts.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
		btnSaveFromTexts.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSaveFromTextsActionPerformed(evt);
			}
		});

		// Lays out pnlBase in two columns of label and field pairs, with the two action buttons on
		// a row below them.
		javax.swing.GroupLayout pnlBaseLayout = new javax.swing.GroupLayout(pnlBase);
		pnlBase.setLayout(pnlBaseLayout);
		pnlBaseLayout.setHorizontalGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(pnlBaseLayout.createSequentialGroup().addGap(10, 10, 10)
						.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(lblVoucherNo, javax.swing.GroupLayout.PREFERRED_SIZE, 171,
										javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING,
										false)
										.addComponent(lblPayee, javax.swing.GroupLayout.DEFAULT_SIZE, 124,
												Short.MAX_VALUE)
										.addComponent(lblChurch, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(lblIDNo, javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(lblAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 171,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addComponent(lblDate, javax.swing.GroupLayout.PREFERRED_SIZE, 150,
										javax.swing.GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(pnlBaseLayout.createSequentialGroup().addGroup(pnlBaseLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING,
												false)
												.addComponent(cboPayee, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
												.addComponent(dtcDate, javax.swing.GroupLayout.DEFAULT_SIZE, 136,
														Short.MAX_VALUE)
												.addComponent(txtVoucherNo))
										.addComponent(cboChurch, javax.swing.GroupLayout.Alignment.TRAILING,
												javax.swing.GroupLayout.PREFERRED_SIZE, 136,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(txtIDNo, javax.swing.GroupLayout.PREFERRED_SIZE, 136,
												javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(pnlBaseLayout.createSequentialGroup().addGroup(pnlBaseLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(pnlBaseLayout.createSequentialGroup().addGap(10, 10, 10)
																.addComponent(lblAmount,
																		javax.swing.GroupLayout.PREFERRED_SIZE, 93,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(0, 0, Short.MAX_VALUE))
														.addGroup(pnlBaseLayout.createSequentialGroup().addGap(12, 12, 12)
																.addComponent(lblTeller,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE))
														.addGroup(pnlBaseLayout.createSequentialGroup()
																.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																		javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addComponent(lblPaidVia)))
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
																.addComponent(txtAmount).
																addGroup(javax.swing.GroupLayout.Alignment.TRAILING,
																		pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING,
																				false)
																				.addComponent(cboTeller, 0, 123,
																						Short.MAX_VALUE)
																				.addComponent(cboPaidVia, 0,
																						javax.swing.GroupLayout.DEFAULT_SIZE,
																						Short.MAX_VALUE
																					))))
												.addGroup(pnlBaseLayout.createSequentialGroup().addGap(30, 30, 30)
														.addComponent(lblPaymentNo).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(txtPaymentNo, javax.swing.GroupLayout.PREFERRED_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addGap(0, 0, Short.MAX_VALUE)
							)).addGap(182, 182, 182)
			).addGroup(pnlBaseLayout.createSequentialGroup().
			addComponent(cboAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 136,
					javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE,
							Short.MAX_VALUE)))).addGroup(
							pnlBaseLayout.createSequentialGroup()
					.addGap(137, 137, 137)
					.addComponent(btnUpdateAndDisplay, javax.swing.GroupLayout.PREFERRED_SIZE, 204,
							javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGap(18, 18, 18)
					.addComponent(btnSaveFromTexts, javax.swing.GroupLayout.PREFERRED_SIZE, 180,
							javax.swing.GroupLayout.PREFERRED_SIZE)
					.addGap(0, 0, Short.MAX_VALUE)
				))
				;
		// Gives the five left-hand labels the same width, so their fields line up.
		pnlBaseLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
				new java.awt.Component[] { lblChurch, lblDate, lblIDNo,
						lblPayee, lblVoucherNo });

		pnlBaseLayout.setVerticalGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(pnlBaseLayout.createSequentialGroup().addGap(61, 61, 61)
						.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(pnlBaseLayout.createSequentialGroup()
										.addGap(1, 1, 1)
										.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(cboTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 30,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(lblTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 29,
														javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(cboPaidVia, javax.swing.GroupLayout.PREFERRED_SIZE, 30,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(lblPaidVia, javax.swing.GroupLayout.PREFERRED_SIZE,
														29, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(13, 13, 13)
										.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(lblPaymentNo, javax.swing.GroupLayout.PREFERRED_SIZE,
														29, javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(txtPaymentNo, javax.swing.GroupLayout.PREFERRED_SIZE, 30,
														javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(lblAmount, javax.swing.GroupLayout.PREFERRED_SIZE, 29,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(txtAmount, javax.swing.GroupLayout.PREFERRED_SIZE, 30,
														javax.swing.GroupLayout.PREFERRED_SIZE
							)))
								.addGroup(pnlBaseLayout.createSequentialGroup().addGroup(pnlBaseLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
										.addGroup(pnlBaseLayout.createSequentialGroup()
												.addComponent(lblVoucherNo, javax.swing.GroupLayout.PREFERRED_SIZE, 24,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(12, 12, 12).addComponent(lblDate)
												.addGap(10, 10, 10).addComponent(lblPayee)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(lblIDNo))

										.addGroup(pnlBaseLayout
												.createSequentialGroup().addComponent(
														txtVoucherNo, javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(dtcDate, javax.swing.GroupLayout.PREFERRED_SIZE,
														javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(cboPayee, javax.swing.GroupLayout.PREFERRED_SIZE, 30,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addGap(4, 4, 4)
												.addComponent(txtIDNo,
														javax.swing.GroupLayout.PREFERRED_SIZE, 30,
														javax.swing.GroupLayout.PREFERRED_SIZE
									)))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(lblChurch, javax.swing.GroupLayout.PREFERRED_SIZE, 29,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(cboChurch, javax.swing.GroupLayout.PREFERRED_SIZE, 30,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
										.addComponent(lblAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 29,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(cboAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 30,
												javax.swing.GroupLayout.PREFERRED_SIZE
				))))
								.addGap(45, 45, 45)
								.
				addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
						.addComponent(btnUpdateAndDisplay).addComponent(btnSaveFromTexts)).
				addContainerGap(18, Short.MAX_VALUE))
		);

		pnlDetails.setBackground(new java.awt.Color(204, 204, 204));
		pnlDetails.setBorder(javax.swing.BorderFactory.createBevelBorder(
				javax.swing.border.BevelBorder.RAISED
			));
		pnlDetails.addComponentListener(new java.awt.event.ComponentAdapter() {

			@Override
			public void componentHidden(java.awt.event.ComponentEvent evt) {
				pnlDetailsComponentHidden(evt);
			}
		});

		tblDetails.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
		// The designer model has nine columns, and canEdit holds one flag per column index.
		// Description (index 5) and Amount (index 8) are read-only. Importing replaces this model
		// with an eleven-column one whose names are the ones btnSaveFromExcel looks up: VoucherNo,
		// Payee, Account and PaymentNo do not exist in this model.
		tblDetails.setModel(new javax.swing.table.DefaultTableModel(
				new Object[][] {

				},
				new String[] { "ReceiptNo", "Date", "FullName", "IDNo", "Church",
						"Description", "Teller", "PaidVia", "Amount" }) {
			boolean[] canEdit = new boolean[] { true, true, true, true, true, false,
					true, true, false };

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit[columnIndex];
			}
		});
		tblDetails.addMouseListener(new java.awt.event.MouseAdapter() {

			@Override
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				tblDetailsMouseClicked(evt);
			}
		});
		scrollDetails.setViewportView(tblDetails);

		btnImportFromExcel.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
		btnImportFromExcel.setText("Import From Excel");
		btnImportFromExcel.setBorder(new javax.swing.border.SoftBevelBorder(
				javax.swing.border.BevelBorder.RAISED
			));
		btnImportFromExcel.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnImportFromExcelActionPerformed(evt);
			}
		});

		btnSaveFromExcel.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
		btnSaveFromExcel.setText("Save From Excel");
		btnSaveFromExcel.setBorder(new javax.swing.border.SoftBevelBorder(
				javax.swing.border.BevelBorder.RAISED
			));
		btnSaveFromExcel.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSaveFromExcelActionPerformed(evt);
			}
		});

		// Places the table above the two Excel buttons, which are stacked in one column.
		javax.swing.GroupLayout pnlDetailsLayout = new javax.swing.GroupLayout(
				pnlDetails
			);
		pnlDetails.setLayout(pnlDetailsLayout);
		pnlDetailsLayout
				.setHorizontalGroup(
						pnlDetailsLayout
								.createParallelGroup(
										javax.swing.
												GroupLayout.Alignment.LEADING
									)
								.addGroup(
										pnlDetailsLayout
												.createSequentialGroup()
												.addContainerGap()
												.addGroup(
														pnlDetailsLayout
																.createParallelGroup(
																		javax.swing.GroupLayout.Alignment.LEADING
																	)
																.addComponent(
																		scrollDetails,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		0,
																		Short.MAX_VALUE
															)
																.addGroup(
																		pnlDetailsLayout
																				.createSequentialGroup()
																				.addGap(80,
																						80,
																						80
																			)
																				.addGroup(
																						pnlDetailsLayout
																								.createParallelGroup(
																										javax.swing.GroupLayout.Alignment.LEADING
																									)
																								.addComponent(
																										btnImportFromExcel,
																										javax.swing.GroupLayout.PREFERRED_SIZE,
																										180,
																										javax.swing.GroupLayout.PREFERRED_SIZE
																						)
																								.addComponent(
																										btnSaveFromExcel,
																										javax.swing.GroupLayout.PREFERRED_SIZE,
																										180,
																										javax.swing.GroupLayout.PREFERRED_SIZE
																						)
																		)
																				.addGap(0,
																						114,
																						Short.MAX_VALUE
																			)

																)
												)
												.addContainerGap()
							)
			);
		// Fixes the table height at 174 pixels, with the import button above the save button
		// underneath it.
		pnlDetailsLayout.setVerticalGroup(pnlDetailsLayout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(pnlDetailsLayout.createSequentialGroup()
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 174,
								javax.swing.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(btnImportFromExcel)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(btnSaveFromExcel).addGap(30, 30, 30))
		);

		pnlOption.setBackground(new java.awt.Color(204, 255, 255));
		pnlOption.setBorder(javax.swing.BorderFactory.createBevelBorder(
				javax.swing.border.BevelBorder.RAISED
			));

		rbtFromTexts.setFont(new java.awt.Font("Liberation Sans", 1, 24)); // NOI18N
		rbtFromTexts.setForeground(new java.awt.Color(0, 0, 0));
		rbtFromTexts.setText("Insert Data From Texts");
		rbtFromTexts.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbtFromTextsActionPerformed(evt);
			}
		});

		rbtFromExcel.setFont(new java.awt.Font("Liberation Sans", 1, 24)); // NOI18N
		rbtFromExcel.setForeground(new java.awt.Color(0, 0, 0));
		rbtFromExcel.setText("Insert Data From Excel");
		rbtFromExcel.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbtFromExcelActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout pnlOptionLayout = new javax.swing.GroupLayout(
				pnlOption
			);
		pnlOption.setLayout(pnlOptionLayout);
		// Places the Excel option first and the Texts option after it on one row.
		pnlOptionLayout
				.setHorizontalGroup(
						pnlOptionLayout
								.createParallelGroup(
										javax.swing.
												GroupLayout.Alignment.LEADING
									)
								.addGroup(
										pnlOptionLayout
												.createSequentialGroup()
												.addGap(56, 56, 56)
												.addComponent(
														rbtFromExcel
							)
												.addGap(105, 105, 105)
												.addComponent(
														rbtFromTexts
							)
												.addContainerGap(
														javax.
																swing.
																GroupLayout.DEFAULT_SIZE,
														Short.
																MAX_VALUE
							)
								)
			);
		pnlOptionLayout
				.setVerticalGroup(pnlOptionLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								pnlOptionLayout.createSequentialGroup().addGroup(
										pnlOptionLayout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(rbtFromTexts).addComponent(rbtFromExcel))
												.addGap(0, 12, Short.MAX_VALUE)
					));

		javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(
				pnlComponents
			);
		pnlComponents.setLayout(pnlComponentsLayout);
		// Stacks the title, then the option bar, then the base and details panels side by side.
		pnlComponentsLayout
				.setHorizontalGroup(
						pnlComponentsLayout
								.createParallelGroup(
										javax.swing.
												GroupLayout.Alignment.LEADING
												)
								.addGroup(
										pnlComponentsLayout
												.createSequentialGroup()
												.addGap(16, 16, 16)
												.addGroup(
														pnlComponentsLayout
																.createParallelGroup(
																		javax.swing.GroupLayout.Alignment.LEADING
																	)
																.addComponent(
																		pnlOption,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE
															)
																.addGroup(
																		pnlComponentsLayout
																				.createSequentialGroup()
																				.addComponent(
																						pnlBase,
																						javax.swing.GroupLayout.PREFERRED_SIZE,
																						567,
																						javax.swing.GroupLayout.PREFERRED_SIZE
																		)
																				.addPreferredGap(
																						javax.swing.LayoutStyle.ComponentPlacement.RELATED
																					)
																				.addComponent(
																						pnlDetails,
																						javax.swing.GroupLayout.PREFERRED_SIZE,
																						javax.swing.GroupLayout.DEFAULT_SIZE,
																						javax.swing.GroupLayout.PREFERRED_SIZE
																		)
																				.addGap(0,
																						0,
																						Short.MAX_VALUE
																			)

																)
																.addComponent(
																		txtTitle
															)
												)
												.addGap(45, 45, 45)
							)
			);
		pnlComponentsLayout
				.setVerticalGroup(pnlComponentsLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								pnlComponentsLayout
										.createSequentialGroup()
										.addComponent(
												txtTitle,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE
							)
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.UNRELATED
						)
										.addComponent(
												pnlOption,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE
							)
										.addGap(33, 33, 33)
										.addGroup(
												pnlComponentsLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false
															)
														.addComponent(
																pnlBase,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE
													)
														.addComponent(
																pnlDetails,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE
													)
								)
										.addContainerGap(
												35,
												Short.MAX_VALUE
							)
								)
				);

		// The whole tree sits in the centre of this panel's BorderLayout.
		this.add(pnlComponents, java.awt.BorderLayout.CENTER);
	}// GEN-END:initComponents

	/**
	 * Runs on every componentShown event. It re-parents and sizes the widgets, starts the combo
	 * box and voucher number loads, and applies the mode. Any exception is only logged, so the
	 * user sees nothing when this fails.
	 */
	private void formComponentShown(java.awt.event.ComponentEvent evt) {// GEN-FIRST:event_formComponentShown
		try {
			// Adding a component that already has a parent first removes it from that parent.
			// Repeated shows therefore move these panels rather than duplicate them.
			this.add(pnlComponents);
			this.setBounds(0, 0, 835, 550);

			pnlComponents.setBounds(0, 0, 835, 60);
			pnlComponents.add(txtTitle);
			txtTitle.setBounds(0, 0, 835, 30);
			pnlComponents.add(pnlOption);
			pnlOption.setBounds(0, 30, 835, 40);
			pnlComponents.add(pnlBase);
			pnlBase.setBounds(0, 70, 835, 465);
			// These two buttons now belong to pnlComponents rather than pnlDetails. The setVisible
			// calls on pnlDetails in componentShown and the radio handlers therefore do not hide
			// them.
			pnlComponents.add(btnImportFromExcel);
			btnImportFromExcel.setBounds(150, 480, 210, 35);
			pnlComponents.add(btnSaveFromExcel);
			btnSaveFromExcel.setBounds(400, 480, 210, 35);
			// Both action buttons get identical bounds. Which one is seen depends on the
			// setVisible calls in componentShown and rbtFromTextsActionPerformed.
			pnlBase.add(btnSaveFromTexts);
			btnSaveFromTexts.setBounds(335, 230, 210, 35);
			pnlBase.add(btnUpdateAndDisplay);
			btnUpdateAndDisplay.setBounds(335, 230, 210, 35);
			pnlComponents.add(pnlDetails);
			pnlDetails.setBounds(0, 70, 835, 455);

			// The titled border is rebuilt on each show, so the period label reflects the time of
			// the most recent show.
			pnlDetails.setBorder(
					BorderFactory.createTitledBorder("Expected period: "
							+ PeriodUtils.getCurrentWeekLabel())
				);
			pnlDetails.add(scrollDetails);
			scrollDetails.setBounds(0, 20, 830, 385);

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

			// The left column puts labels at x 60 and fields at x 165. The right column uses x 380
			// and x 515. Rows step by 40 pixels: 20, 60, 100, 140, 180.
			lblVoucherNo.setBounds(60, 20, 100, 33);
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

			// setSelected does not fire an ActionEvent, so rbtFromExcelActionPerformed does not
			// run here. The initial panel visibility comes from componentShown.
			rbtFromExcel.setSelected(true);

			// populate the combo boxes with their placeholder plus the stored values. Each load ends
			// on a placeholder, so in update and delete modes it puts the chosen row back afterwards.
			UTLS.DbTask.<List<String>>supply(() -> new MemberRepository().findDistinctFullNames())
					.then(fullNames -> {
						// Emptying the box triggers cboPayeeActionPerformed with no selection,
						// which its null check ignores.
						cboPayee.removeAllItems();
						cboPayee.addItem("<FullName>");
						for (String fullName : fullNames) {
							cboPayee.addItem(fullName);
						}
						// Selecting index 0 fires cboPayeeActionPerformed with "<FullName>". That
						// call clears IDNo and resets church and teller to their placeholders.
						cboPayee.setSelectedIndex(0);
						if (envelopsExpensesOption != ADD_EXPENSE_OPTION) componentShown();
					}).execute();

			// The account list comes from the stored expenses themselves, not from members.
			UTLS.DbTask.<List<String>>supply(() -> new EnvelopeExpenseRepository().findDistinctAccounts())
					.then(accounts -> {
						cboAccount.removeAllItems();
						cboAccount.addItem("<Account>");
						for (String account : accounts) {
							cboAccount.addItem(account);
						}
						// Index 0 is the "<Account>" placeholder. btnSaveFromTextsActionPerformed
						// rejects that index in add mode.
						cboAccount.setSelectedIndex(0);
						if (envelopsExpensesOption != ADD_EXPENSE_OPTION) componentShown();
					}).execute();

			UTLS.DbTask.<List<String>>supply(() -> new MemberRepository().findDistinctTellers())
					.then(tellers -> {
						cboTeller.removeAllItems();
						cboTeller.addItem("<Teller>");
						for (String teller : tellers) {
							cboTeller.addItem(teller);
						}
						// Leaves "<Teller>" selected. This is the same text that the placeholder
						// branch of cboPayeeActionPerformed selects.
						cboTeller.setSelectedIndex(0);
						if (envelopsExpensesOption != ADD_EXPENSE_OPTION) componentShown();
					}).execute();

			UTLS.DbTask.<List<String>>supply(() -> new PaidViaRepository().findDistinctPaidVia())
					.then(paidVias -> {
						cboPaidVia.removeAllItems();
						cboPaidVia.addItem("<PaidVia>");
						for (String paidVia : paidVias) {
							cboPaidVia.addItem(paidVia);
						}
						cboPaidVia.setSelectedIndex(0);
						if (envelopsExpensesOption != ADD_EXPENSE_OPTION) componentShown();
					}).execute();

			// Sets the date to today. In update and delete modes, componentShown later replaces it
			// with the date of the chosen record.
			Functions.setDate(dtcDate, Functions.getDateToday());
			// Shows the next voucher number from the repository. ClearTexts and the Excel import
			// obtain theirs from Functions.getNextAvailable instead.
			UTLS.DbTask.<Integer>supply(() -> new EnvelopeExpenseRepository().getNextVoucherNo())
					.then(nextNo -> {
						txtVoucherNo.setText(String.valueOf(nextNo));
						if (envelopsExpensesOption != ADD_EXPENSE_OPTION) componentShown();
					}).execute();

			// Applies the mode once here, in addition to the applications made from the load
			// callbacks.
			componentShown();
		} catch (Exception ex) {
			Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
		}
	}// GEN-LAST:event_formComponentShown

	/**
	 * Switches panel visibility, button labels and the title for the current mode. Update and
	 * delete also copy every field of the record held by Load_Forms.envelopExpensesDetails. A mode
	 * string matching no case changes nothing.
	 */
	public void componentShown() {
		switch (envelopsExpensesOption) {
			case ADD_EXPENSE_OPTION:
				// Add mode opens on the Excel table. This matches rbtFromExcel being selected in
				// formComponentShown.
				pnlBase.setVisible(false);
				pnlDetails.setVisible(true);
				rbtFromExcel.setVisible(true);
				rbtFromTexts.setVisible(true);
				// Delete mode relabels this same button, so add mode sets the save label back.
				btnSaveFromTexts.setText("Save From Texts");
				btnSaveFromTexts.setVisible(true);
				txtTitle.setText("ADD ENVELOP EXPENSE");
				break;
			case UPDATE_EXPENSE_OPTION:
				pnlBase.setVisible(true);
				pnlDetails.setVisible(false);
				rbtFromExcel.setVisible(false);
				rbtFromTexts.setVisible(false);
				// Update mode saves through btnUpdateAndDisplay and hides the save button that
				// shares its bounds.
				btnUpdateAndDisplay.setVisible(true);
				btnSaveFromTexts.setVisible(false);
				txtTitle.setText("UPDATE ENVELOP EXPENSE");

				// Update and delete both fill the fields from the current details view.
				Functions.setDate(dtcDate, Load_Forms.envelopExpensesDetails.getDate());
				txtVoucherNo.setText(Load_Forms.envelopExpensesDetails.getVoucherNo());
				// Selecting the payee fires cboPayeeActionPerformed, which may overwrite IDNo,
				// church and teller from the member record. The following lines run afterwards and
				// put back the values of the chosen expense, so this order must be kept.
				cboPayee.setSelectedItem(Load_Forms.envelopExpensesDetails.getPayee());
				txtIDNo.setText(Load_Forms.envelopExpensesDetails.getIDNo());
				cboChurch.setSelectedItem(Load_Forms.envelopExpensesDetails.getChurch());
				cboAccount.setSelectedItem(Load_Forms.envelopExpensesDetails.getAccount());
				cboTeller.setSelectedItem(Load_Forms.envelopExpensesDetails.getTeller());
				cboPaidVia.setSelectedItem(Load_Forms.envelopExpensesDetails.getPaidVia());
				txtPaymentNo.setText(Load_Forms.envelopExpensesDetails.getPaymentNo());
				txtAmount.setText(Load_Forms.envelopExpensesDetails.getAmount());
				break;
			// Delete mode shows the same fields for confirmation only. The delete itself uses just
			// the voucher number in txtVoucherNo.
			case DELETE_EXPENSE_OPTION:
				pnlBase.setVisible(true);
				pnlDetails.setVisible(false);
				rbtFromExcel.setVisible(false);
				rbtFromTexts.setVisible(false);
				btnUpdateAndDisplay.setVisible(false);
				btnSaveFromTexts.setVisible(true);
				// The save button doubles as the delete button. btnSaveFromTextsActionPerformed
				// branches on the mode to decide which action it performs.
				btnSaveFromTexts.setText("Delete Expense");
				txtTitle.setText("DELETE ENVELOP EXPENSE");

				Functions.setDate(dtcDate, Load_Forms.envelopExpensesDetails.getDate());
				txtVoucherNo.setText(Load_Forms.envelopExpensesDetails.getVoucherNo());
				cboPayee.setSelectedItem(Load_Forms.envelopExpensesDetails.getPayee());
				txtIDNo.setText(Load_Forms.envelopExpensesDetails.getIDNo());
				cboChurch.setSelectedItem(Load_Forms.envelopExpensesDetails.getChurch());
				cboAccount.setSelectedItem(Load_Forms.envelopExpensesDetails.getAccount());
				cboTeller.setSelectedItem(Load_Forms.envelopExpensesDetails.getTeller());
				cboPaidVia.setSelectedItem(Load_Forms.envelopExpensesDetails.getPaidVia());
				txtPaymentNo.setText(Load_Forms.envelopExpensesDetails.getPaymentNo());
				txtAmount.setText(Load_Forms.envelopExpensesDetails.getAmount());
				break;
		}
	}

	private void formFocusGained(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_formFocusGained

	}// GEN-LAST:event_formFocusGained

	private void formAncestorAdded(javax.swing.event.AncestorEvent evt) {// GEN-FIRST:event_formAncestorAdded
	}// GEN-LAST:event_formAncestorAdded

	private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_txtTitleActionPerformed

	}// GEN-LAST:event_txtTitleActionPerformed

	/**
	 * This fires on programmatic selection changes too, including the reloads in
	 * formComponentShown, where emptying the box briefly leaves no selection; the null check
	 * covers that. The "<FullName>" placeholder clears IDNo, which saves as 0, and resets church
	 * and teller. Every other entry is looked up by name, and the fields stay unchanged when no
	 * member matches.
	 */
	private void cboPayeeActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboPayeeActionPerformed
		if (cboPayee.getSelectedItem() != null) {
			if (cboPayee.getSelectedItem().equals("<FullName>")) {
				txtIDNo.setText("");
				// Because cboChurch is editable, this shows "<Church>" even though no such item is
				// loaded.
				cboChurch.setSelectedItem("<Church>");
				cboTeller.setSelectedItem("<Teller>");
			} else {
				try {
					MemberRepository repo = new MemberRepository();
					// A new repository is created for each selection change, and the name is
					// passed exactly as shown, including any typed text.
					MemberRepository.MemberDTO member = repo.findByFullName(cboPayee.getSelectedItem().toString());
					if (member != null) {
						txtIDNo.setText(member.idNo);
						cboChurch.setSelectedItem(member.church);
						cboTeller.setSelectedItem(member.teller);
					}
				} catch (SQLException ex) {
					// A database failure is only logged, and the fields keep whatever they held
					// before.
					Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
				}

			}
		}
	}// GEN-LAST:event_cboPayeeActionPerformed

	/**
	 * Builds an expense from the form fields and passes it to the repository's update method, then
	 * returns to the details view. On success or a database error, the handler removes this form
	 * and shows the details form.
	 */
	private void btnUpdateAndDisplayActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnUpdateAndDisplayActionPerformed
		try {
			if ((envelopsExpensesOption == UPDATE_EXPENSE_OPTION)) {
				try {
					// The date comes from the chooser, with an empty string as the fallback
					// argument to readDate.
					String date = Functions.readDate(dtcDate, "");

					EnvelopeExpenseRepository updateRepo = new EnvelopeExpenseRepository();
					EnvelopeExpenseRepository.EnvelopeExpenseDTO expense = new EnvelopeExpenseRepository.EnvelopeExpenseDTO();
					expense.date        = date;
					// A non-numeric voucher number throws NumberFormatException. That exception
					// passes the SQLException catch and is logged and shown by the outer catch.
					expense.voucherNo   = Integer.parseInt(txtVoucherNo.getText());
					expense.payee       = cboPayee.getSelectedItem().toString();
					// A blank IDNo is stored as 0. Text such as "A12" throws
					// NumberFormatException.
					expense.idNo        = Integer.parseInt(txtIDNo.getText().isEmpty() ? "0" : txtIDNo.getText());
					expense.church      = cboChurch.getSelectedItem().toString();
					// The form has no description field, so the chosen row's description is kept.
					expense.description = Load_Forms.envelopExpensesDetails.getDescription();
					expense.account     = cboAccount.getSelectedItem().toString();
					expense.teller      = cboTeller.getSelectedItem().toString();
					expense.paidVia     = cboPaidVia.getSelectedItem().toString();
					expense.paymentNo   = txtPaymentNo.getText();
					// Commas are removed before parsing, so "1,250.50" becomes 1250.5.
					expense.amount      = Double.parseDouble(txtAmount.getText().replace(",", ""));
					updateRepo.update(expense);

					JOptionPane.showMessageDialog(null, "record updated successfully");
					Load_Forms.navigatbrothers.removeSubForm(this);
					Load_Forms.navigatbrothers.addSubForm(Load_Forms.envelopExpensesDetails, "Envelop Expense Details");
				} catch (SQLException ex) {
					Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
					// On a database error the form is still swapped back to the details view, so
					// the values the user typed are not kept.
					JOptionPane.showMessageDialog(this, ex.getMessage(),
							"Cause: SQLException Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
					Load_Forms.navigatbrothers.removeSubForm(this);
					Load_Forms.navigatbrothers.addSubForm(Load_Forms.envelopExpensesDetails, "Envelop Expense Details");
				}
			}
			// This runs for any option, so the details list reloads even when the button is
			// pressed outside update mode. A parse failure above skips this call and is logged and
			// shown.
			Load_Forms.envelopExpensesDetails.EnvelopExpenseDetails();
		} catch (Exception ex) {
			// Parse errors and any other non-database failures end here. The form stays open with
			// its values.
			Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}// GEN-LAST:event_btnUpdateAndDisplayActionPerformed

	/**
	 * Clicking the date chooser shows the date text that Functions.readDate returns for the
	 * current selection.
	 */
	private void dtcDateMouseClicked(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_dtcDateMouseClicked
		String dd = Functions.readDate(dtcDate, date);
		JOptionPane.showMessageDialog(null, dd);
	}// GEN-LAST:event_dtcDateMouseClicked

	private void txtVoucherNoFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_txtVoucherNoFocusLost

	}// GEN-LAST:event_txtVoucherNoFocusLost

	private void txtVoucherNoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_txtVoucherNoActionPerformed

	}// GEN-LAST:event_txtVoucherNoActionPerformed

	private void txtVoucherNoKeyPressed(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtVoucherNoKeyPressed

	}// GEN-LAST:event_txtVoucherNoKeyPressed

	private void txtVoucherNoKeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtVoucherNoKeyReleased

	}// GEN-LAST:event_txtVoucherNoKeyReleased

	private void txtVoucherNoKeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtVoucherNoKeyTyped

	}// GEN-LAST:event_txtVoucherNoKeyTyped

	/**
	 * Only add mode has a case here. In the other modes the handler does nothing but reload the
	 * details list. In add mode, on success, EnvelopExpenseDetails runs twice: once inside the
	 * case and once after the inner try.
	 */
	private void btnSaveFromExcelActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnSaveFromExcelActionPerformed
		try {
			try {
				// The cast relies on tblDetails holding a DefaultTableModel. Both the designer
				// model and the import model are of that type.
				DefaultTableModel t = ((DefaultTableModel) tblDetails.getModel());
				switch (envelopsExpensesOption) {
					case ADD_EXPENSE_OPTION:
						// A single amount variable is reused across rows. Each row overwrites it
						// before it is used.
						double amount = 0.0;

						EnvelopeExpenseRepository batchRepo = new EnvelopeExpenseRepository();
						for (int i = 0; i < t.getRowCount(); i++) {
							// Each column index is looked up by name on every row. Concatenating
							// with "" turns a null cell into the text null, which for IDNo or
							// Amount then fails to parse.
							String date = tblDetails.getValueAt(i, Functions.findTBCol("Date", tblDetails)) + "";
							// The import stores VoucherNo as an Integer, and it is read back here
							// through toString. A blank or non-numeric cell throws
							// NumberFormatException, which passes the SQLException catch and is
							// logged and shown by the outer catch. Each row is inserted as it is read,
							// so rows before the failing one have already gone to insert.
							String strvoucherno = tblDetails.getValueAt(i, Functions.findTBCol("VoucherNo", tblDetails)).toString().trim();
							int voucherno = Integer.parseInt(strvoucherno);
							String payee = tblDetails.getValueAt(i, Functions.findTBCol("Payee", tblDetails)) + "";
							String idno = tblDetails.getValueAt(i, Functions.findTBCol("IDNo", tblDetails)) + "";
							String church = tblDetails.getValueAt(i, Functions.findTBCol("Church", tblDetails)) + "";
							String description = tblDetails.getValueAt(i, Functions.findTBCol("Description", tblDetails)) + "";
							String account = tblDetails.getValueAt(i, Functions.findTBCol("Account", tblDetails)) + "";
							String teller = tblDetails.getValueAt(i, Functions.findTBCol("Teller", tblDetails)) + "";
							String paidvia = tblDetails.getValueAt(i, Functions.findTBCol("PaidVia", tblDetails)) + "";
							String paymentno = tblDetails.getValueAt(i, Functions.findTBCol("PaymentNo", tblDetails)) + "";
							String comamount = tblDetails.getValueAt(i, Functions.findTBCol("Amount", tblDetails)) + "";

							// A blank amount saves as 0. Otherwise commas are dropped, so "1,500"
							// becomes 1500.0.
							if (comamount.equals("")) {
								amount = 0;
							} else {
								String stramount = comamount.replace(",", "");
								amount = Double.parseDouble(stramount);
							}

							EnvelopeExpenseRepository.EnvelopeExpenseDTO expense = new EnvelopeExpenseRepository.EnvelopeExpenseDTO();
							expense.date        = date;
							expense.voucherNo   = voucherno;
							expense.payee       = payee;
							expense.idNo        = Integer.parseInt(idno.isEmpty() ? "0" : idno);
							expense.church      = church;
							expense.description = description;
							expense.account     = account;
							expense.teller      = teller;
							expense.paidVia     = paidvia;
							expense.paymentNo   = paymentno;
							expense.amount      = amount;
							// Each row is sent to insert separately, with no grouping of the rows
							// in this code.
							batchRepo.insert(expense);
						}
						// Reverses the button states set by a successful import, so the next file
						// can be imported.
						btnSaveFromExcel.setEnabled(false);
						btnImportFromExcel.setEnabled(true);
						JOptionPane.showMessageDialog(null, "record inserted successfully");
						Load_Forms.navigatbrothers.removeSubForm(this);
						Load_Forms.navigatbrothers.addSubForm(Load_Forms.envelopExpensesDetails, "Envelop Expense Details");

						Load_Forms.envelopExpensesDetails.EnvelopExpenseDetails();
						break;
				}
			} catch (SQLException ex) {
				Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
				// The message tells the user that earlier rows were already saved, since each row
				// was inserted as soon as it was read.
				JOptionPane.showMessageDialog(this, ex.getMessage() + "\nRows before the failing row have been saved.", "Cause: SQLException Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
			}
			Load_Forms.envelopExpensesDetails.EnvelopExpenseDetails();
		} catch (Exception ex) {
			Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}// GEN-LAST:event_btnSaveFromExcelActionPerformed

	private void txtIDNoFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_txtIDNoFocusLost

	}// GEN-LAST:event_txtIDNoFocusLost

	private void txtIDNoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_txtIDNoActionPerformed

	}// GEN-LAST:event_txtIDNoActionPerformed

	private void txtIDNoKeyPressed(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtIDNoKeyPressed

	}// GEN-LAST:event_txtIDNoKeyPressed

	private void txtIDNoKeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtIDNoKeyReleased

	}// GEN-LAST:event_txtIDNoKeyReleased

	private void txtIDNoKeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtIDNoKeyTyped
	}// GEN-LAST:event_txtIDNoKeyTyped

	private void cboChurchActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboChurchActionPerformed

	}// GEN-LAST:event_cboChurchActionPerformed

	private void cboAccountActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboAccountActionPerformed

	}// GEN-LAST:event_cboAccountActionPerformed

	private void cboTellerActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboTellerActionPerformed

	}// GEN-LAST:event_cboTellerActionPerformed

	private void cboPaidViaActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboPaidViaActionPerformed

	}// GEN-LAST:event_cboPaidViaActionPerformed

	private void btnImportFromExcelActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnImportFromExcelActionPerformed

		// The designer model is replaced before the file dialog opens. A cancelled or failed
		// import therefore still leaves an empty table with these eleven columns. The new model has
		// no isCellEditable override, so every imported cell can be edited, Description and Amount
		// included.
		DefaultTableModel model = new DefaultTableModel();
		tblDetails.setModel(model);
		model.addColumn("Date");
		model.addColumn("VoucherNo");
		model.addColumn("Payee");
		model.addColumn("IDNo");
		model.addColumn("Church");
		model.addColumn("Description");
		model.addColumn("Account");
		model.addColumn("Teller");
		model.addColumn("PaidVia");
		model.addColumn("PaymentNo");
		model.addColumn("Amount");

		// Only .xlsx files are offered, because the accept-all filter is turned off.
		JFileChooser fileChooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				"CrossCheck Excel Templates (*.xlsx)", "xlsx");
		fileChooser.setFileFilter(filter);
		fileChooser.setAcceptAllFileFilterUsed(false);

		int returnValue = fileChooser.showOpenDialog(null);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			try {
				File selectedFile = fileChooser.getSelectedFile();
				// The parsed template supplies the data rows and a periodStart value, which fills
				// blank dates.
				XlsxParser.TemplateData td = XlsxParser.parseTemplate(selectedFile);

				// When the file has no data rows, the method returns with the button states
				// unchanged.
				if (td.rows.isEmpty()) {
					JOptionPane.showMessageDialog(this,
							"No data rows found in the selected file.",
							"Import Warning",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				EnvelopeExpenseRepository repo = new EnvelopeExpenseRepository();
				// The first free voucher number is read once. Each kept row then takes the next
				// number, while skipped rows take none. For example, starting at 120 with rows A,
				// a skipped row and B gives A 120 and B 121.
				int voucherno = Integer.parseInt(new Functions().getNextAvailable("envelops_expenses", "VoucherNo"));

				for (String[] row : td.rows) {
					// Template column 1 is never read. Voucher numbers come only from the counter.
					String date = XlsxParser.col(row, 0);
					String payee = XlsxParser.col(row, 2);
					String idno = XlsxParser.col(row, 3);
					String church = XlsxParser.col(row, 4);
					String account = XlsxParser.col(row, 5);
					String paidvia = XlsxParser.col(row, 6);
					String pmtno = XlsxParser.col(row, 7);
					String teller = XlsxParser.col(row, 8);
					String amount = XlsxParser.col(row, 9);
					String description = XlsxParser.col(row, 10);

					// Skip rows that have neither a payee nor an amount
					if (payee.isEmpty() && amount.isEmpty()) {
						continue;
					}

					// A blank date falls back to the template's period start, and a blank
					// account falls back to a fixed label.
					if (date.isEmpty()) date               = td.periodStart;
					if (account.isEmpty()) account = "Envelop Expenses";

					// The member lookup runs only when IDNo or church is blank. A row that has
					// both but lacks a teller keeps the blank teller. Null member fields become
					// empty strings.
					if (idno.isEmpty() || church.isEmpty()) {
						MemberRepository memberRepo = new MemberRepository();
						// The payee is trimmed before the lookup, but the trimmed value is not
						// written back to the row.
						MemberRepository.MemberDTO member = memberRepo.findByFullNameFromRuiruBrothers(payee.trim());
						if (member != null) {
							if (idno.isEmpty()) idno    = (member.idNo  != null) ? member.idNo  : "";
							if (church.isEmpty()) church = (member.church != null) ? member.church : "";
							if (teller.isEmpty()) teller = (member.teller != null) ? member.teller : "";
						}
					}

					// The array order matches the model's eleven columns, not the template order.
					// For example, description moves from template column 10 to model column 5.
					model.addRow(new Object[] {
						date, voucherno, payee, idno, church,
						description, account, teller, paidvia, pmtno, amount
					});
					voucherno++;
				}

				// This is reached when every data row lacked both a payee and an amount.
				if (model.getRowCount() == 0) {
					JOptionPane.showMessageDialog(this,
							"No valid expense rows found in template.",
							"Import Warning",
							JOptionPane.WARNING_MESSAGE);
					return;
				}

				// Save is enabled and import is disabled, so the loaded rows must be saved before
				// another file can be imported.
				btnSaveFromExcel.setEnabled(true);
				btnImportFromExcel.setEnabled(false);

			} catch (IOException ex) {
				Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Import Error", JOptionPane.ERROR_MESSAGE);
			} catch (SQLException ex) {
				Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
				JOptionPane.showMessageDialog(this, ex.getMessage(), "Cause: SQLException Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
			}
		}

	}// GEN-LAST:event_btnImportFromExcelActionPerformed

	private void tblDetailsMouseClicked(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_tblDetailsMouseClicked

	}// GEN-LAST:event_tblDetailsMouseClicked

	private void pnlDetailsComponentHidden(java.awt.event.ComponentEvent evt) {// GEN-FIRST:event_pnlDetailsComponentHidden

	}// GEN-LAST:event_pnlDetailsComponentHidden

	private void txtPaymentNoFocusLost(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_txtPaymentNoFocusLost

	}// GEN-LAST:event_txtPaymentNoFocusLost

	private void txtPaymentNoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_txtPaymentNoActionPerformed

	}// GEN-LAST:event_txtPaymentNoActionPerformed

	private void txtPaymentNoKeyPressed(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtPaymentNoKeyPressed

	}// GEN-LAST:event_txtPaymentNoKeyPressed

	private void txtPaymentNoKeyReleased(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtPaymentNoKeyReleased

	}// GEN-LAST:event_txtPaymentNoKeyReleased

	private void txtPaymentNoKeyTyped(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtPaymentNoKeyTyped
	}// GEN-LAST:event_txtPaymentNoKeyTyped

	/**
	 * The group is a local variable. Each radio button's model keeps a reference to it, so the
	 * exclusive selection lasts after this method returns.
	 */
	private void groupButtons() {
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(rbtFromTexts);
		buttonGroup.add(rbtFromExcel);
	}

	/**
	 * Adds one typed record in add mode, or deletes the shown record in delete mode. Update mode
	 * has no case here because its save button is hidden.
	 */
	private void btnSaveFromTextsActionPerformed(java.awt.event.ActionEvent evt) {

		DefaultTableModel t = ((DefaultTableModel) tblDetails.getModel());
		try {
			switch (envelopsExpensesOption) {
				case ADD_EXPENSE_OPTION:
					// Index 0 is the placeholder. Text typed into the editable box that matches no
					// item gives index -1, so it passes this check.
					if (cboAccount.getSelectedIndex() == 0) {
						JOptionPane.showMessageDialog(null, "Select a valid Account (Fund)");
						// These early returns skip the ClearTexts call after the switch, so the
						// typed values stay for correction.
						return;
					}
					if (cboPayee.getSelectedIndex() == 0) {
						JOptionPane.showMessageDialog(null, "Select a valid Payee");
						return;
					}

					try {
						String date = Functions.readDate(dtcDate, "");

						EnvelopeExpenseRepository insertRepo = new EnvelopeExpenseRepository();
						EnvelopeExpenseRepository.EnvelopeExpenseDTO expense = new EnvelopeExpenseRepository.EnvelopeExpenseDTO();
						expense.date        = date;
						// Voucher number and amount are parsed from the text fields. A blank ID
						// number is saved as 0 and commas are dropped from the amount, so "2,000"
						// becomes 2000.0. A NumberFormatException is not a SQLException; it ends
						// in the outer catch, where it is logged and shown.
						expense.voucherNo   = Integer.parseInt(txtVoucherNo.getText());
						expense.payee       = cboPayee.getSelectedItem().toString();
						expense.idNo        = Integer.parseInt(txtIDNo.getText().isEmpty() ? "0" : txtIDNo.getText());
						expense.church      = cboChurch.getSelectedItem().toString();
						// The text form has no description field, so new records get an empty
						// description.
						expense.description = "";
						expense.account     = cboAccount.getSelectedItem().toString();
						expense.teller      = cboTeller.getSelectedItem().toString();
						expense.paidVia     = cboPaidVia.getSelectedItem().toString();
						expense.paymentNo   = txtPaymentNo.getText();
						expense.amount      = Double.parseDouble(txtAmount.getText().replace(",", ""));
						insertRepo.insert(expense);

						JOptionPane.showMessageDialog(null, "record inserted successfully");
						// On success the details form is added before this one is removed, which
						// is the reverse of the order used in the error branch.
						Load_Forms.navigatbrothers.addSubForm(Load_Forms.envelopExpensesDetails, "Envelop Expense Details");
						Load_Forms.navigatbrothers.removeSubForm(this);
					} catch (SQLException ex) {
						Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
						JOptionPane.showMessageDialog(this, ex.getMessage(),
								"Cause: SQLException Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
						Load_Forms.navigatbrothers.removeSubForm(this);
						Load_Forms.navigatbrothers.addSubForm(Load_Forms.envelopExpensesDetails, "Envelop Expense Details");
					}
					// ClearTexts also runs after the switch, so in add mode it runs twice.
					ClearTexts();
					break;

				case DELETE_EXPENSE_OPTION:
					// The record to delete is the number in txtVoucherNo, which componentShown
					// filled from the details view. A non-numeric value throws before the
					// confirmation dialog and is logged and shown.
					String strvoucherno = txtVoucherNo.getText();
					int voucherno = Integer.parseInt(strvoucherno);
					// Closing the dialog returns CLOSED_OPTION, which is neither yes nor no. In
					// that case no record is deleted and no message is shown.
					int dialogButton = JOptionPane.showConfirmDialog(null, "Do you wish to delete Expense '"
							+ voucherno + "' from the database?", "DELETE RECORD!", JOptionPane.YES_NO_OPTION);
					if (dialogButton == JOptionPane.YES_OPTION) {
						try {
							EnvelopeExpenseRepository deleteRepo = new EnvelopeExpenseRepository();
							deleteRepo.delete(voucherno);

							JOptionPane.showMessageDialog(null, "Record deleted successfully");
						} catch (SQLException ex) {
							Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
							JOptionPane.showMessageDialog(this, ex.getMessage(), "Cause: SQLException Error Code: " + ex.getErrorCode(), JOptionPane.ERROR_MESSAGE);
						}
					} else {
						if (dialogButton == JOptionPane.NO_OPTION) {
							JOptionPane.showMessageDialog(null, "Record is NOT deleted from expenses table!.");
						}
					}
					Load_Forms.envelopExpensesDetails.getName();
					// The form returns to the details view and reloads it whatever the user chose.
					Load_Forms.navigatbrothers.removeSubForm(this);
					Load_Forms.navigatbrothers.addSubForm(Load_Forms.envelopExpensesDetails, "Envelop Expenses Details");

					Load_Forms.envelopExpensesDetails.EnvelopExpenseDetails();
					break;
			}
		} catch (Exception ex) {
			Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
			JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		// Runs after every path through the switch, including caught exceptions. Only the
		// validation returns skip it.
		ClearTexts();
	}

	/**
	 * Resets the typed fields and fetches a fresh voucher number. The account and date keep their
	 * values for the next entry. Database errors are logged only.
	 */
	public void ClearTexts() {
		try {
			txtVoucherNo.setText(new Functions().
					getNextAvailable("envelops_expenses", "VoucherNo") + "");
			// Selecting "" fires cboPayeeActionPerformed. Because "" is not the placeholder, it
			// goes to the member lookup. The lines that follow reset church, teller and IDNo, so
			// anything that lookup fills in is overwritten.
			cboPayee.setSelectedItem("");
			cboChurch.setSelectedItem("");
			cboPayee.setSelectedItem("");
			cboTeller.setSelectedItem("");
			cboPaidVia.setSelectedItem("");
			txtIDNo.setText("");
			txtPaymentNo.setText("");
			txtAmount.setText("");
		} catch (SQLException ex) {
			Logger.getLogger(Add_VelteRia.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	/**
	 * Shows the import table and hides the typed fields.
	 */
	private void rbtFromExcelActionPerformed(ActionEvent evt) {
		pnlDetails.setVisible(true);
		pnlBase.setVisible(false);
	}

	private void rbtFromTextsActionPerformed(ActionEvent evt) {
		pnlDetails.setVisible(false);
		pnlBase.setVisible(true);
		// The update button shares its bounds with the save button, so it is hidden to leave only
		// Save From Texts visible.
		btnUpdateAndDisplay.setVisible(false);
	}

	/**
	 * The mode is set before the form is added, so the componentShown() call made when the panel
	 * is shown sees add mode.
	 */
	public void addEnvelopExpenses() {
		envelopsExpensesOption = ADD_EXPENSE_OPTION;
		Load_Forms.navigatbrothers.addSubForm(Load_Forms.addEnvelopExpenses, "Add Envelop Expenses");
		Load_Forms.navigatbrothers.addSubForm(this, "Add Envelop Expenses");
	}

	/**
	 * Only the mode and voucher number are stored here. componentShown copies every field from
	 * Load_Forms.envelopExpensesDetails, so that view must already hold the record to be updated.
	 */
	public void updateEnvelopExpenses(String voucherno) {
		envelopsExpensesOption = UPDATE_EXPENSE_OPTION;
		this.voucherno = voucherno;
		Load_Forms.navigatbrothers.addSubForm(Load_Forms.addEnvelopExpenses, "Update Envelop Expenses");
	}

	/**
	 * As with update, the record shown and deleted is the one held by
	 * Load_Forms.envelopExpensesDetails when the form appears.
	 */
	public void deleteEnvelopExpenses(String voucherno) {
		envelopsExpensesOption = DELETE_EXPENSE_OPTION;
		this.voucherno = voucherno;
		Load_Forms.navigatbrothers.addSubForm(Load_Forms.addEnvelopExpenses, "Delete Envelop Expenses");
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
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
	/**
	 * Importing replaces this table's model. Code that casts getModel to DefaultTableModel works
	 * with either model.
	 */
	private javax.swing.JTable tblDetails;
	private javax.swing.JTextField txtAmount;
	private javax.swing.JTextField txtIDNo;
	private javax.swing.JTextField txtPaymentNo;
	private javax.swing.JTextField txtTitle;
	/**
	 * In add mode this holds the next voucher number. In update and delete modes it holds the
	 * number of the chosen record, which is the number the delete uses.
	 */
	private javax.swing.JTextField txtVoucherNo;
	// End of variables declaration//GEN-END:variables
}
