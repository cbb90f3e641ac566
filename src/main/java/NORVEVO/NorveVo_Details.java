/*
 * Shows safe-expense records in a filterable Swing table, with a totals row, a right-click
 * update/delete menu, colour and font presets, and export of the shown table to an Excel sheet.
 * When the panel is shown, formComponentShown places the controls at fixed bounds, starts loading
 * the voucher, account and payee combos through DbTask.combo with the shared combosLoading
 * counter, and attaches the row mouse listener once. The load button and the account, payee and
 * description combos call fillSafesExpDetails. That method does nothing while combos are loading;
 * otherwise fetchExpensesAndUpdateTable builds a fresh ten-column model, turns the filter controls
 * into a SafeExpenseFilter and queries SafeExpenseRepository through DbTask. A callback adds the
 * rows unless a newer model has replaced that one. TableMouseListener copies the pressed row into
 * fields that the getters and popup actions read.
 */
package NORVEVO;

import GENERAL.Functions;
import GENERAL.Load_Forms;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DateUtils;
import UTLS.DbTask;
import UTLS.Directories;
import UTLS.MyFunctions;

import com.calvoria.repositories.SafeExpenseFilter;
import com.calvoria.repositories.SafeExpenseRepository;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * A JPanel whose row fields are filled only by TableMouseListener, so every getter below returns
 * null until a row has been pressed, and afterwards returns that row's text until another row is
 * pressed.
 */
public class NorveVo_Details extends javax.swing.JPanel {
    public static final String CUSTOM_TITLE = "Safes Expense Details";
    /**
     * Shared with every DbTask.combo call in formComponentShown; the account and payee handlers
     * and fillSafesExpDetails read a positive value as "combos still loading" and return without
     * rebuilding the table, so filling a combo's list cannot set off a query with half-loaded
     * filters.
     */
    private final AtomicInteger combosLoading = new AtomicInteger(0);

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    static int heit;
    static int wdth;
    static int wdthOf;
    public static String safesExpenseOption;

    /**
     * Passed as the first argument to fillSafesExpDetails, which never reads its parameters; the
     * table that is actually filled is tblDetails.
     */
    private JTable table;
    /**
     * Built once, on the first componentShown, and shown by TableMouseListener on a popup trigger.
     */
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit;
    private JMenuItem menuDelete;
    /**
     * Set from the last pressed or released row by TableMouseListener; each holds the cell text as
     * built with "" + value, so an empty cell gives the text "null".
     */
    private String date;
    /**
     * Read by the popup menu's lambdas at the moment a menu item fires, so update and delete act
     * on the voucher of the row last pressed, not the one under the pointer when the menu was
     * built.
     */
    private String voucherno;
    private String payee;
    private String idno;
    private String church;
    private String zone;
    private String account;
    private String teller;
    private String paidvia;
    private String paymentno;
    /**
     * Holds the Amount cell with commas removed; for example "1,250.00" becomes "1250.00", and a
     * null cell, as in the totals row, becomes an empty string.
     */
    private String amount;
    /**
     * Replaced with a new MyStack at the start of each fetch and handed to every MyTableCellRender
     * that refreshColors creates; the fetch callback pushes row indices into it as strings.
     */
    MyStack boldColumns;

    public NorveVo_Details() {
        // initComponents must run first, because every line below uses components that it creates.
        initComponents();
        MyFunctions.setComboFinds(cboDescription);
        DefaultTableModel model = new DefaultTableModel();
        Toolkit.getDefaultToolkit().getScreenSize();
        ((JTextField) dtcFromDate.getDateEditor().getUiComponent()).getAccessibleContext().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Copies the start date into the end date whenever the start editor's accessible
                // context reports a property change, so picking a start date gives a single-day
                // range until the user sets a later end date.
                dtcDateTo.setDate(dtcFromDate.getDate());
            }
        });
    }

    /**
     * Voucher number of the row last pressed in the table; this is the value the Update and Delete
     * menu items pass on.
     */
    public String getVoucherNo() {
        return voucherno;
    }

    public String getPayee() {
        return payee;
    }

    /**
     * ID number text of the last pressed row, as shown in the IDNo column.
     */
    public String getIDNo() {
        return idno;
    }

    /**
     * Date text of the last pressed row, taken from the Date column by header name.
     */
    public String getDate() {
        return date;
    }

    public String getChurch() {
        return church;
    }

    /**
     * get zone
     *
     * @return
     */
    public String getZone() {
        return zone;
    }

    /**
     * get account
     *
     * @return
     */
    public String getAccount() {
        return account;
    }

    /**
     * Teller text of the last pressed row; like the other row getters it is null until a press has
     * happened.
     */
    public String getTeller() {
        return teller;
    }

    public String getPaidVia() {
        return paidvia;
    }

    /**
     * Text of the last pressed row's column found under the header name "Paymentno" through
     * Functions.findTBCol.
     */
    public String getPaymentNo() {
        return paymentno;
    }

    /**
     * get amount
     *
     * @return
     */
    public String getAmount() {
        // Amount of the last pressed row with thousands separators removed, ready for numeric
        // parsing by the caller.
        return amount;
    }

    /**
     * Creates and lays out the form components.
     */
    private void initComponents() {

        // Each component is created before any listener or layout refers to it, because the
        // GroupLayout definitions further down need every instance to exist already.
        grpBtnOptions = new javax.swing.ButtonGroup();
        pnlComponents = new javax.swing.JPanel();
        txtTitle = new javax.swing.JTextField();
        pnlOptions = new javax.swing.JPanel();
        btnExcel = new javax.swing.JButton();
        lblColorPst = new javax.swing.JLabel();
        cboColorPreset = new javax.swing.JComboBox<>();
        lblFontSize = new javax.swing.JLabel();
        spnFontSize = new javax.swing.JSpinner();
        btnSafesExpenseDetails = new javax.swing.JButton();
        pnlDetails = new javax.swing.JPanel();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();
        pnlTotals = new javax.swing.JPanel();
        lblNoOfNames = new javax.swing.JLabel();
        lblReceiptsTotal = new javax.swing.JLabel();
        pnlTexts = new javax.swing.JPanel();
        lblVchrNo = new javax.swing.JLabel();
        cboVoucherNo = new javax.swing.JComboBox<>();
        lblAmtFrom = new javax.swing.JLabel();
        txtAmountFrom = new javax.swing.JTextField();
        lblAmountTo = new javax.swing.JLabel();
        txtAmountTo = new javax.swing.JTextField();
        lblDescription = new javax.swing.JLabel();
        cboDescription = new javax.swing.JComboBox<>();
        lblDateFrom = new javax.swing.JLabel();
        dtcFromDate = new com.toedter.calendar.JDateChooser();
        lblDateTo = new javax.swing.JLabel();
        dtcDateTo = new com.toedter.calendar.JDateChooser();
        lblAccount = new javax.swing.JLabel();
        cboAccount = new javax.swing.JComboBox<>();
        lblPayee = new javax.swing.JLabel();
        cboPayee = new javax.swing.JComboBox<>();

        // The ancestor, focus and title handlers have empty bodies; only componentShown does work
        // here, and it is the step that loads combos and builds the popup.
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
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        // Title bar: white bold text on a cyan field with a black line border, centred across the
        // panel.
        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(new java.awt.Color(255, 255, 255));
        txtTitle.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtTitle.setText("SAFES EXPENSES DETAILS");
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        txtTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTitleActionPerformed(evt);
            }
        });

        pnlOptions.setBackground(new java.awt.Color(204, 255, 255));
        pnlOptions.setBorder(javax.swing.BorderFactory.createBevelBorder(0));

        btnExcel.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnExcel.setText("To Excel");
        btnExcel.setBorder(new javax.swing.border.SoftBevelBorder(0));
        btnExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExcelActionPerformed(evt);
            }
        });

        lblColorPst.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lblColorPst.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblColorPst.setText("Color:");
        lblColorPst.setToolTipText("");
        lblColorPst.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        // Editable, so typed text that matches no entry leaves the selected index at -1, which
        // refreshColors' switch does not match, and the previous colour preset stays in force.
        cboColorPreset.setEditable(true);
        cboColorPreset.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        // The order of these names fixes the indices that refreshColors maps to renderer presets:
        // Default 0→3, Blue 1→2, Green 2→0, Black 3→1, and Light, Pink and Purple keep 4, 5 and 6.
        cboColorPreset.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Default", "Blue", "Green", "Black", "Light", "Pink", "Purple"}));
        // An item listener and an action listener both call refreshColors, so one selection from
        // the list can repaint the renderers twice; the item handler ignores DESELECTED events.
        cboColorPreset.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboColorPresetItemStateChanged(evt);
            }
        });
        cboColorPreset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboColorPresetActionPerformed(evt);
            }
        });

        lblFontSize.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lblFontSize.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFontSize.setText("Font:");

        spnFontSize.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        // Font size starts at 12 and steps by 1 between 8 and 40; each change re-creates the
        // column renderers through refreshColors.
        spnFontSize.setModel(new javax.swing.SpinnerNumberModel(12, 8, 40, 1));
        spnFontSize.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spnFontSizeStateChanged(evt);
            }
        });

        btnSafesExpenseDetails.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnSafesExpenseDetails.setText("Safes Expense Details");
        btnSafesExpenseDetails.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSafesExpenseDetailsActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlOptionsLayout = new javax.swing.GroupLayout(pnlOptions);
        pnlOptions.setLayout(pnlOptionsLayout);
        pnlOptionsLayout.setHorizontalGroup(
                pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlOptionsLayout.createSequentialGroup()
                                .addGap(40, 40, 40)
                                .addComponent(btnSafesExpenseDetails)
                                .addGap(115, 115, 115)
                                .addComponent(btnExcel, javax.swing.GroupLayout.PREFERRED_SIZE, 143, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(64, 64, 64)
                                .addComponent(lblColorPst)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblFontSize)
                                .addGap(2, 2, 2)
                                .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(232, Short.MAX_VALUE))
        );
        pnlOptionsLayout.setVerticalGroup(
                pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlOptionsLayout.createSequentialGroup()
                                .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(btnSafesExpenseDetails)
                                                .addComponent(btnExcel)
                                                .addComponent(lblColorPst))
                                        .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(lblFontSize)
                                                .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(0, 12, Short.MAX_VALUE))
        );

        pnlDetails.setBorder(javax.swing.BorderFactory.createBevelBorder(0));

        tblDetails.setFont(new java.awt.Font("Ubuntu", 0, 18)); // NOI18N
        // A four-by-four placeholder model that every load replaces with the ten-column model
        // built in fetchExpensesAndUpdateTable.
        tblDetails.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                        {null, null, null, null,},
                        {null, null, null, null,},
                        {null, null, null, null,},
                        {null, null, null, null,}
                },
                new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        // The click handler is empty; row selection and the popup go through TableMouseListener,
        // which is added once when the panel is first shown.
        tblDetails.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblDetailsMouseClicked(evt);
            }
        });
        scrollDetails.setViewportView(tblDetails);

        javax.swing.GroupLayout pnlDetailsLayout = new javax.swing.GroupLayout(pnlDetails);
        pnlDetails.setLayout(pnlDetailsLayout);
        pnlDetailsLayout.setHorizontalGroup(
                pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlDetailsLayout.createSequentialGroup()
                                .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 1031, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
        );
        pnlDetailsLayout.setVerticalGroup(
                pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlDetailsLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(39, Short.MAX_VALUE))
        );

        pnlTotals.setBackground(new java.awt.Color(204, 204, 204));
        pnlTotals.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
        // The hide handler for the totals panel has an empty body, so hiding it changes nothing
        // else.
        pnlTotals.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                pnlTotalsComponentHidden(evt);
            }
        });

        lblNoOfNames.setBackground(new java.awt.Color(255, 255, 51));
        lblNoOfNames.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblNoOfNames.setForeground(new java.awt.Color(0, 0, 0));
        lblNoOfNames.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblNoOfNames.setText("Records");
        lblNoOfNames.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        lblReceiptsTotal.setBackground(new java.awt.Color(255, 255, 51));
        lblReceiptsTotal.setForeground(new java.awt.Color(0, 0, 0));
        lblReceiptsTotal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblReceiptsTotal.setText("Amount Total");

        javax.swing.GroupLayout pnlTotalsLayout = new javax.swing.GroupLayout(pnlTotals);
        pnlTotals.setLayout(pnlTotalsLayout);
        pnlTotalsLayout.setHorizontalGroup(
                pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTotalsLayout.createSequentialGroup()
                                .addGap(31, 31, 31)
                                .addComponent(lblNoOfNames, javax.swing.GroupLayout.PREFERRED_SIZE, 158, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 707, Short.MAX_VALUE)
                                .addComponent(lblReceiptsTotal)
                                .addGap(170, 170, 170))
        );
        pnlTotalsLayout.setVerticalGroup(
                pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTotalsLayout.createSequentialGroup()
                                .addGap(26, 26, 26)
                                .addGroup(pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(lblNoOfNames)
                                        .addComponent(lblReceiptsTotal))
                                .addContainerGap(29, Short.MAX_VALUE))
        );

        pnlTexts.setBackground(new java.awt.Color(225, 240, 240));
        pnlTexts.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        lblVchrNo.setFont(new java.awt.Font("Liberation Sans Narrow", 1, 14)); // NOI18N
        lblVchrNo.setForeground(new java.awt.Color(0, 0, 0));
        lblVchrNo.setText("VchrNo");

        // Editable: a typed voucher number that is not in the loaded list gives index -1, which
        // getFilterCriteria treats like the placeholder and leaves out of the filter.
        cboVoucherNo.setEditable(true);
        cboVoucherNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboVoucherNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboVoucherNoActionPerformed(evt);
            }
        });

        lblAmtFrom.setFont(new java.awt.Font("Liberation Sans Narrow", 1, 14)); // NOI18N
        lblAmtFrom.setForeground(new java.awt.Color(0, 0, 0));
        lblAmtFrom.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblAmtFrom.setText("Amt From");

        txtAmountFrom.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        lblAmountTo.setFont(new java.awt.Font("Liberation Sans Narrow", 1, 14)); // NOI18N
        lblAmountTo.setForeground(new java.awt.Color(0, 0, 0));
        lblAmountTo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblAmountTo.setText("To");

        txtAmountTo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        // The action handler for the upper amount field is empty, so Enter there does not reload;
        // amounts take effect on the next load set off by the button or a combo.
        txtAmountTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtAmountToActionPerformed(evt);
            }
        });

        lblDescription.setFont(new java.awt.Font("Likhan", 1, 14)); // NOI18N
        lblDescription.setForeground(new java.awt.Color(0, 0, 0));
        lblDescription.setText("Description");

        // Selecting a description reloads the table directly; the combosLoading check then happens
        // inside fillSafesExpDetails rather than in the handler.
        cboDescription.setEditable(true);
        cboDescription.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboDescriptionItemStateChanged(evt);
            }
        });
        cboDescription.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboDescriptionActionPerformed(evt);
            }
        });

        lblDateFrom.setFont(new java.awt.Font("Liberation Sans", 1, 14)); // NOI18N
        lblDateFrom.setForeground(new java.awt.Color(0, 0, 0));
        lblDateFrom.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblDateFrom.setText("Date from");
        lblDateFrom.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        // Both date choosers display yyyy-MM-dd; getFilterCriteria reads the chosen java.util.Date
        // itself, not this text.
        dtcFromDate.setDateFormatString("yyyy-MM-dd");
        dtcFromDate.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        dtcFromDate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                dtcFromDateMouseClicked(evt);
            }
        });

        lblDateTo.setFont(new java.awt.Font("Liberation Sans", 1, 14)); // NOI18N
        lblDateTo.setForeground(new java.awt.Color(0, 0, 0));
        lblDateTo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblDateTo.setText("To");

        dtcDateTo.setDateFormatString("yyyy-MM-dd");
        dtcDateTo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        lblAccount.setFont(new java.awt.Font("Liberation Sans Narrow", 1, 14)); // NOI18N
        lblAccount.setForeground(new java.awt.Color(0, 0, 0));
        lblAccount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblAccount.setText("Account");

        cboAccount.setEditable(true);
        cboAccount.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        // Account and payee selections each rebuild the table, but only after their combos have
        // finished loading.
        cboAccount.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboAccountActionPerformed(evt);
            }
        });

        lblPayee.setFont(new java.awt.Font("Liberation Sans Narrow", 1, 14)); // NOI18N
        lblPayee.setForeground(new java.awt.Color(0, 0, 0));
        lblPayee.setText("Payee");

        cboPayee.setEditable(true);
        cboPayee.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboPayee.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboPayeeActionPerformed(evt);
            }
        });

        // GroupLayout arrangement of the filter row; formComponentShown later places the same
        // components again with absolute bounds.
        javax.swing.GroupLayout pnlTextsLayout = new javax.swing.GroupLayout(pnlTexts);
        pnlTexts.setLayout(pnlTextsLayout);
        pnlTextsLayout.setHorizontalGroup(
                pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTextsLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlTextsLayout.createSequentialGroup()
                                                .addComponent(lblDateFrom, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(dtcFromDate, javax.swing.GroupLayout.PREFERRED_SIZE, 107, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(lblDateTo, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(dtcDateTo, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(lblVchrNo, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(1, 1, 1)
                                                .addComponent(cboVoucherNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(lblAmtFrom)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(txtAmountFrom, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(lblAmountTo)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(txtAmountTo, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(pnlTextsLayout.createSequentialGroup()
                                                .addComponent(lblAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 56, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(cboAccount, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(72, 72, 72)
                                                .addComponent(lblDescription)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cboDescription, javax.swing.GroupLayout.PREFERRED_SIZE, 130, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(27, 27, 27)
                                                .addComponent(lblPayee, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(1, 1, 1)
                                                .addComponent(cboPayee, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(420, Short.MAX_VALUE))
        );
        pnlTextsLayout.setVerticalGroup(
                pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlTextsLayout.createSequentialGroup()
                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlTextsLayout.createSequentialGroup()
                                                .addGap(4, 4, 4)
                                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                                .addComponent(dtcDateTo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(dtcFromDate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(lblDateTo))
                                                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                .addComponent(cboVoucherNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(lblVchrNo)
                                                                .addComponent(lblAmtFrom, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(lblAmountTo)
                                                                .addComponent(txtAmountTo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(txtAmountFrom, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(lblDateFrom)))
                                .addGap(18, 18, 18)
                                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(cboAccount, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(lblAccount))
                                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(cboPayee, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(lblPayee))
                                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(cboDescription, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(lblDescription)))
                                .addContainerGap(-1, Short.MAX_VALUE))
        );

        // Stacks title, options, filters, table and totals in one column that fills the panel's
        // width.
        javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
                pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(pnlComponentsLayout.createSequentialGroup()
                                .addGap(0, 0, 0)
                                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                        .addComponent(pnlDetails, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(pnlTexts, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(pnlOptions, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(txtTitle)
                                        .addComponent(pnlTotals, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(0, 0, Short.MAX_VALUE))
        );
        pnlComponentsLayout.setVerticalGroup(
                pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pnlOptions, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(1, 1, 1)
                                .addComponent(pnlTexts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 96, Short.MAX_VALUE)
                                .addComponent(pnlDetails, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(pnlTotals, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap())
        );


        // The whole form sits in the centre of this panel's BorderLayout, so it takes all the
        // space the parent gives.
        add(pnlComponents, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * Runs on every componentShown event: the placement and combo loading repeat each time the
     * panel reappears, while the popup and its mouse listener are guarded so they are created
     * once.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        /* Initialise filter components*/
        add(pnlComponents);
        // Fixed pixel bounds: the title at y 0, options at 30, filters at 68, the table from 140
        // to 605, and totals below, all about 1060 pixels wide.
        pnlComponents.setBounds(0, 0, 1065, 660);
        pnlComponents.add(txtTitle);
        txtTitle.setBounds(0, 0, 1063, 30);
        pnlComponents.add(pnlOptions);
        pnlOptions.setBounds(3, 30, 1060, 35);
        pnlComponents.add(pnlTexts);
        pnlTexts.setBounds(3, 68, 1060, 70);
        pnlComponents.add(pnlDetails);
        pnlDetails.setBounds(3, 140, 1060, 465);
        pnlDetails.add(scrollDetails);
        scrollDetails.setBounds(2, 0, 1055, 460);
        pnlComponents.add(pnlTotals);
        pnlTotals.setBounds(0, 605, 1063, 40);

        pnlOptions.add(btnExcel);
        pnlOptions.add(lblColorPst);
        pnlOptions.add(cboColorPreset);
        pnlOptions.add(lblFontSize);
        pnlOptions.add(spnFontSize);
        pnlOptions.add(btnSafesExpenseDetails);
        btnSafesExpenseDetails.setBounds(0, 6, 280, 25);
        btnExcel.setBounds(350, 3, 120, 25);
        lblColorPst.setBounds(480, 3, 50, 25);
        cboColorPreset.setBounds(530, 3, 120, 25);
        lblFontSize.setBounds(660, 3, 40, 25);
        spnFontSize.setBounds(705, 3, 59, 25);

        pnlTexts.add(lblDateFrom);
        pnlTexts.add(dtcFromDate);
        pnlTexts.add(lblDateTo);
        pnlTexts.add(dtcDateTo);
        pnlTexts.add(lblVchrNo);
        pnlTexts.add(cboVoucherNo);
        pnlTexts.add(lblPayee);
        pnlTexts.add(cboPayee);
        pnlTexts.add(lblAccount);
        pnlTexts.add(cboAccount);
        pnlTexts.add(lblDescription);
        pnlTexts.add(cboDescription);
        pnlTexts.add(lblAmtFrom);
        pnlTexts.add(txtAmountFrom);
        pnlTexts.add(lblAmountTo);
        pnlTexts.add(txtAmountTo);
        // Filter row layout: dates, account, voucher and payee on the first line at y 3; amount
        // range and description on the second line at y 37.
        lblDateFrom.setBounds(0, 3, 70, 25);
        dtcFromDate.setBounds(75, 3, 110, 25);
        lblDateTo.setBounds(185, 3, 20, 25);
        dtcDateTo.setBounds(210, 3, 110, 25);
        lblAccount.setBounds(325, 3, 70, 25);
        cboAccount.setBounds(400, 3, 200, 25);
        lblVchrNo.setBounds(605, 3, 45, 25);
        cboVoucherNo.setBounds(650, 3, 110, 25);
        lblPayee.setBounds(765, 3, 45, 25);
        cboPayee.setBounds(815, 3, 180, 25);
        lblAmtFrom.setBounds(0, 37, 70, 25);
        txtAmountFrom.setBounds(75, 37, 110, 25);
        lblAmountTo.setBounds(185, 37, 20, 25);
        txtAmountTo.setBounds(210, 37, 110, 25);
        lblDescription.setBounds(325, 37, 70, 25);
        cboDescription.setBounds(400, 37, 200, 25);

        pnlTotals.add(lblNoOfNames);
        pnlTotals.add(lblReceiptsTotal);
        // Record count at the left edge and the total at x 870, each 180 pixels wide.
        lblNoOfNames.setBounds(5, 5, 180, 30);
        lblReceiptsTotal.setBounds(870, 5, 180, 30);

        // Populate filter combos
        DbTask.combo(cboVoucherNo, "<VchrNo>", combosLoading,
            () -> new SafeExpenseRepository().findDistinctVoucherNos());
        // Each combo gets its placeholder text and a supplier run through DbTask; all three share
        // combosLoading, so handlers keep waiting until the last of them has finished.
        DbTask.combo(cboAccount, "<Account>", combosLoading,
            () -> new SafeExpenseRepository().findDistinctAccounts());
        DbTask.combo(cboPayee, "<Payee>", combosLoading,
            () -> new SafeExpenseRepository().findDistinctPayees());

        // The null check keeps a second show from adding another TableMouseListener, which would
        // otherwise read each press twice and could open two menus.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            menuEdit = new JMenuItem("Update Expense");
            menuDelete = new JMenuItem("Delete Expense");
            // Both actions go to the shared Load_Forms.addSafesExpenses form with the voucher
            // number in effect when the item is chosen.
            menuEdit.addActionListener(e -> Load_Forms.addSafesExpenses.updateSafesExpenses(voucherno));
            menuDelete.addActionListener(e -> Load_Forms.addSafesExpenses.deleteSafesExpenses(voucherno));
            popupMenu.add(menuEdit);
            popupMenu.add(menuDelete);
            // The listener is built around tblDetails itself; its constructor assigns the table
            // back to the same field.
            tblDetails.addMouseListener(new TableMouseListener(tblDetails));
        }
    }//GEN-LAST:event_formComponentShown

    /**
     * Build filter criteria from UI components.
     */
    private SafeExpenseFilter getFilterCriteria() {
        // Each criterion is set only when its control holds a usable value, so an empty form
        // yields a filter with nothing set.
        SafeExpenseFilter filter = new SafeExpenseFilter();

        // Date range
        if (dtcFromDate.getDate() != null) {
            // Dates are converted to java.sql.Date through DateUtils; a cleared chooser returns
            // null and leaves that end of the range open.
            Date sqlDate = DateUtils.toSqlDate(dtcFromDate.getDate());
            filter.setDateFrom(sqlDate);
        }
        if (dtcDateTo.getDate() != null) {
            Date sqlDate = DateUtils.toSqlDate(dtcDateTo.getDate());
            filter.setDateTo(sqlDate);
        }

        // Description
        if (cboDescription.getSelectedIndex() > 0 && cboDescription.getSelectedItem() != null
            && !(cboDescription.getSelectedItem() + "").trim().equals("")) {
            filter.setDescription(cboDescription.getSelectedItem() + "");
        }

        // Voucher No
        if (cboVoucherNo.getSelectedIndex() > 0 && cboVoucherNo.getSelectedItem() != null
            && !(cboVoucherNo.getSelectedItem() + "").trim().equals("")) {
            filter.setVoucherNo(cboVoucherNo.getSelectedItem() + "");
        }

        // Account
        if (cboAccount.getSelectedIndex() > 0 && cboAccount.getSelectedItem() != null
            && !(cboAccount.getSelectedItem() + "").trim().equals("")) {
            filter.setAccount(cboAccount.getSelectedItem() + "");
        }

        // Payee
        if (cboPayee.getSelectedIndex() > 0 && cboPayee.getSelectedItem() != null
            && !(cboPayee.getSelectedItem() + "").trim().equals("")) {
            filter.setPayee(cboPayee.getSelectedItem() + "");
        }

        // Amount range
        if (!txtAmountFrom.getText().trim().equals("")) {
            double amount = stringToDouble(txtAmountFrom.getText());
            filter.setAmountFrom(amount);
        }
        if (!txtAmountTo.getText().trim().equals("")) {
            double amount = stringToDouble(txtAmountTo.getText());
            filter.setAmountTo(amount);
        }

        return filter;
    }

    /**
     * Convert string to double.
     */
    private double stringToDouble(Object val) {
        // Double.parseDouble skips surrounding whitespace, so " 250 " gives 250.0; a null argument
        // becomes the text "null" and, like any unparsable text, returns 0.0.
        try {
            double v = Double.parseDouble("" + val);
            return v;
        } catch (NumberFormatException er) {
            return (double) 0;
        }
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained

    }

    private void formAncestorAdded(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_formAncestorAdded

    }

    private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtTitleActionPerformed

    }

    /**
     * Exports whatever model tblDetails holds at that moment, including the totals row, to the
     * default .xls path from Directories, then opens the file.
     */
    private void btnExcelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExcelActionPerformed

        try {
            // fillData throws an IllegalStateException when the export fails; it is logged and
            // shown to the user. An IOException from Desktop.open is logged, not shown.
            File file = Directories.getDefaultOutputFileXls().toFile();
            fillData(tblDetails, file);
            JOptionPane.showMessageDialog(null, "Data saved at '" + file + "' successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
            Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            Logger.getLogger(NorveVo_Details.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalStateException ex) {
            Logger.getLogger(NorveVo_Details.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Data could not be saved at '" + ex.getMessage() + "'", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btnExcelActionPerformed

    private void cboColorPresetItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboColorPresetItemStateChanged
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        // Only a SELECTED event refreshes, so the deselect half of a change does not build
        // renderers a second time.
        refreshColors();
        // refreshColors turns all grid lines off, so vertical lines and the red grid colour must
        // be set after it; calling these first would have no lasting effect.
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_cboColorPresetItemStateChanged

    private void cboColorPresetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboColorPresetActionPerformed
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_cboColorPresetActionPerformed

    private void spnFontSizeStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_spnFontSizeStateChanged
        // A font change needs new renderers, because MyTableCellRender takes its font size from
        // the static value set at the start of refreshColors.
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_spnFontSizeStateChanged

    private void pnlTotalsComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlTotalsComponentHidden
    }//GEN-LAST:event_pnlTotalsComponentHidden

    private void cboVoucherNoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboVoucherNoActionPerformed

    }//GEN-LAST:event_cboVoucherNoActionPerformed

    private void txtAmountToActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtAmountToActionPerformed

    }//GEN-LAST:event_txtAmountToActionPerformed

    private void btnSafesExpenseDetailsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSafesExpenseDetailsActionPerformed
        // An empty model is installed first so the old rows vanish at once, even when
        // fillSafesExpDetails then returns early because combos are still loading.
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        File file = null;
        fillSafesExpDetails(table, file);
    }//GEN-LAST:event_btnSafesExpenseDetailsActionPerformed

    private void cboDescriptionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboDescriptionItemStateChanged

    }//GEN-LAST:event_cboDescriptionItemStateChanged

    private void cboDescriptionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboDescriptionActionPerformed
        // Same sequence as the button: clear the table, then reload with the current filters,
        // including the description just chosen.
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        File file = null;
        fillSafesExpDetails(table, file);
    }//GEN-LAST:event_cboDescriptionActionPerformed

    private void tblDetailsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblDetailsMouseClicked

    }//GEN-LAST:event_tblDetailsMouseClicked

    private void dtcFromDateMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_dtcFromDateMouseClicked
        // Shows in a dialog the text that Functions.readDate returns for the start chooser and the
        // date field.
        String dd = Functions.readDate(dtcFromDate, date);
        JOptionPane.showMessageDialog(null, dd);
    }//GEN-LAST:event_dtcFromDateMouseClicked

    private void cboAccountActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboAccountActionPerformed
        // While the combos reload, the list shown stays as it is.
        if (combosLoading.get() > 0) return;
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        File file = null;
        fillSafesExpDetails(table, file);
    }//GEN-LAST:event_cboAccountActionPerformed

    private void cboPayeeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboPayeeActionPerformed
        if (combosLoading.get() > 0) return;
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        File file = null;
        fillSafesExpDetails(table, file);
    }//GEN-LAST:event_cboPayeeActionPerformed

    /**
     * Sets the static font size and colour preset in MyTableCellRender, then gives every current
     * column a new renderer built with boldColumns, amountColumns and rightColumns.
     */
    private void refreshColors() {
        // parse fontsize
        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));
        // map the selected preset to the renderer's color preset
        switch (cboColorPreset.getSelectedIndex()) {
            // Selected index is mapped to a renderer preset; for example Blue at index 1 selects
            // preset 2, and any index outside 0–6 leaves the preset as it was.
            case 0:
                MyTableCellRender.setColorPreset(3);
                break;
            case 1:
                MyTableCellRender.setColorPreset(2);
                break;
            case 2:
                MyTableCellRender.setColorPreset(0);
                break;
            case 3:
                MyTableCellRender.setColorPreset(1);
                break;
            case 4:
                MyTableCellRender.setColorPreset(4);
                break;
            case 5:
                MyTableCellRender.setColorPreset(5);
                break;
            case 6:
                MyTableCellRender.setColorPreset(6);
                break;
        }

        // A renderer is created per column from the current column count, so this must run after
        // the model's columns exist; on an empty model the loop does nothing.
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(new MyTableCellRender(boldColumns, amountColumns, rightColumns).new myStringRender());
        }
        // Grid lines are switched off here; every caller that wants vertical red lines sets them
        // after this returns.
        tblDetails.setShowVerticalLines(false);
        tblDetails.setShowHorizontalLines(false);
    }

    /**
     * Builds one header renderer per column with bold text, black on yellow and opaque so the
     * background shows; it must run after the columns are added, since it loops over the current
     * column model.
     */
    private void setHeaderAlignment() {
        TableColumnModel columnModel = tblDetails.getTableHeader().getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn clmn = columnModel.getColumn(i);
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
                //Render component
                @Override
                public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                    // The superclass call sets up text and colours for this cell; the bold is then
                    // derived from the font the component holds after that call, on every paint.
                    Component cmp = super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
                    cmp.setFont(getFont().deriveFont(Font.BOLD));
                    return cmp;
                }
            };

            //Render font
            cellRenderer.setFont(new Font("Dialog", Font.BOLD, 8));
            cellRenderer.setForeground(Color.BLACK);
            cellRenderer.setBackground(Color.yellow);
            cellRenderer.setOpaque(true);

            //To set alignment
            if (i == 0 || i == 1 || i == 5) {
                //Sets alignment for column 0, 1 and 5
                cellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
            }

            if (i == 2 || i == 3) {
                //Sets alignment for column 2 and 3
                cellRenderer.setHorizontalAlignment(SwingConstants.LEFT);

            }
            clmn.setHeaderRenderer(cellRenderer);
        }
    }

    //Fill All Data to excel   
    public void fillData(JTable table, File file) {
        try {
            // Writes one sheet named Expenses: headers on sheet row 0 and model row i on sheet row
            // i+1, so four data rows plus the totals row fill sheet rows 0 to 5.
            WritableWorkbook workbook1 = Workbook.createWorkbook(file);
            try {
                WritableSheet sheet1 = workbook1.createSheet("Expenses", 0);

                TableModel model = table.getModel();

                // Headers
                for (int i = 0; i < model.getColumnCount(); i++) {
                    Label column = new Label(i, 0, model.getColumnName(i));
                    sheet1.addCell(column);
                }

                // Data
                Label row;
                for (int i = 0; i < model.getRowCount(); i++) {
                    for (int j = 0; j < model.getColumnCount(); j++) {
                        Object o = model.getValueAt(i, j);
                        // Every cell is written as text; a null cell, such as the four unused
                        // cells of the totals row, becomes an empty label.
                        row = new Label(j, i + 1, o == null ? "" : o.toString());
                        sheet1.addCell(row);
                    }
                }

                workbook1.write();
            } finally {
                // The workbook is closed even when adding cells or writing fails; a failure while
                // closing reaches the catch below as well.
                workbook1.close();
            }
        } catch (IOException | WriteException e) {
            // The file path is the exception message, and btnExcelActionPerformed puts that
            // message in its error dialog.
            throw new IllegalStateException(String.valueOf(file), e);
        }
    }

    //To fill data to table
    public void fillSafesExpDetails(JTable table, File file) {
        // Returning here while combos load leaves the table empty if the caller has just installed
        // a blank model.
        if (combosLoading.get() > 0) return;

        // Shows the wait cursor while the query is scheduled; the fetch callback does not reset
        // it.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        /// fetch data
        fetchExpensesAndUpdateTable();

        // Set column renderer for numeric data
        // The event argument is ignored by the handler, so null is enough. Renderers are set on
        // the new, still empty columns here and again by the callback after the rows are added.
        cboColorPresetActionPerformed(null);
    }

    /**
     * amountColumns stays empty in this class; rightColumns is reset to the right-aligned column
     * indices by each fetch before the renderers read it.
     */
    int[] amountColumns = new int[]{};
    int[] rightColumns = new int[]{};

    private javax.swing.JButton btnExcel;
    private javax.swing.JButton btnSafesExpenseDetails;
    private javax.swing.JComboBox<String> cboAccount;
    private javax.swing.JComboBox<String> cboColorPreset;
    private javax.swing.JComboBox<String> cboDescription;
    private javax.swing.JComboBox<String> cboPayee;
    private javax.swing.JComboBox<String> cboVoucherNo;
    private com.toedter.calendar.JDateChooser dtcDateTo;
    private com.toedter.calendar.JDateChooser dtcFromDate;
    private javax.swing.ButtonGroup grpBtnOptions;
    private javax.swing.JLabel lblAccount;
    private javax.swing.JLabel lblAmountTo;
    private javax.swing.JLabel lblAmtFrom;
    private javax.swing.JLabel lblColorPst;
    private javax.swing.JLabel lblDateFrom;
    private javax.swing.JLabel lblDateTo;
    private javax.swing.JLabel lblDescription;
    private javax.swing.JLabel lblFontSize;
    private javax.swing.JLabel lblNoOfNames;
    private javax.swing.JLabel lblPayee;
    private javax.swing.JLabel lblReceiptsTotal;
    private javax.swing.JLabel lblVchrNo;
    private javax.swing.JPanel pnlComponents;
    private javax.swing.JPanel pnlDetails;
    private javax.swing.JPanel pnlOptions;
    private javax.swing.JPanel pnlTexts;
    private javax.swing.JPanel pnlTotals;
    private javax.swing.JScrollPane scrollDetails;
    private javax.swing.JSpinner spnFontSize;
    private javax.swing.JTable tblDetails;
    private javax.swing.JTextField txtAmountFrom;
    private javax.swing.JTextField txtAmountTo;
    private javax.swing.JTextField txtTitle;



    // End of variables declaration                                               

    public void fetchExpensesAndUpdateTable() {
        // A new bold-row stack for this load, so indices pushed by an earlier load do not carry
        // over.
        boldColumns = new MyStack();
        DefaultTableModel model = new DefaultTableModel();
        // The model is installed before the query, and the callback compares against this exact
        // instance to tell whether its results are still wanted.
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

        // Indices of right-aligned cells: Date, VoucherNo, IDNo, Account, Teller, PaymentNo and
        // Amount.
        rightColumns = new int[]{0, 1, 3, 5, 6, 8, 9};
        // Header renderers and preferred widths need the ten columns to exist, which is why they
        // follow the addColumn calls.
        setHeaderAlignment();
        tblDetails.getColumnModel().getColumn(0).setPreferredWidth(50);
        tblDetails.getColumnModel().getColumn(1).setPreferredWidth(30);
        tblDetails.getColumnModel().getColumn(2).setPreferredWidth(120);
        tblDetails.getColumnModel().getColumn(3).setPreferredWidth(20);
        tblDetails.getColumnModel().getColumn(4).setPreferredWidth(20);
        tblDetails.getColumnModel().getColumn(5).setPreferredWidth(55);
        tblDetails.getColumnModel().getColumn(6).setPreferredWidth(55);
        tblDetails.getColumnModel().getColumn(7).setPreferredWidth(55);
        tblDetails.getColumnModel().getColumn(8).setPreferredWidth(55);
        tblDetails.getColumnModel().getColumn(9).setPreferredWidth(55);

        // Filter values are read from the controls here, before the database task, so the supplier
        // works only on the finished filter object.
        SafeExpenseFilter filter = getFilterCriteria();

        DbTask.supply(() -> {
            SafeExpenseRepository detailsRepo = new SafeExpenseRepository();
            return detailsRepo.findByFilter(filter);
        }).on(this).then(expenses -> {
            // A later load has installed a newer model, so these rows belong to an older filter
            // and are dropped instead of being mixed into the current table.
            if (tblDetails.getModel() != model) {
                return;
            }
            // Pushed while the model is still empty, so this entry is "-1".
            boldColumns.push("" + (model.getRowCount() - 1));

            // Amounts are summed as doubles while each row is added; for example 100.5 and 20 give
            // a total of 120.5.
            double total = 0;
            for (SafeExpenseRepository.SafeExpenseDTO expense : expenses) {
                // Build row data
                Object[] rowData = new Object[]{
                    expense.date,
                    String.valueOf(expense.voucherNo),
                    expense.payee,
                    String.valueOf(expense.idNo),
                    expense.church,
                    expense.account,
                    expense.teller,
                    expense.paidVia,
                    expense.paymentNo,
                    String.valueOf(expense.amount)
                };

                model.addRow(rowData);
                total += expense.amount;
            }

            // Pushes the row count, which is the index the totals row is about to receive; for
            // four records it pushes "4" and the totals row becomes row 4.
            boldColumns.push("" + model.getRowCount());
            int rows = model.getRowCount();
            // Only six values are given, so the Date cell reads "N Records", the Church cell reads
            // "Total  = x", and the last four cells stay null.
            model.addRow(new Object[]{rows + " Records", "", "", "", "Total  = " + total, ""});

            lblNoOfNames.setText(rows + " Records");
            // Double.toString switches to exponent form for large sums; a total of 12345678.0
            // would show as "Total = 1.2345678E7".
            String strsumcol = Double.toString(total);
            lblReceiptsTotal.setText("Total = " + strsumcol);

            // Apply coloring and set vertical lines after data is loaded
            refreshColors();
            tblDetails.setShowVerticalLines(true);
            tblDetails.setGridColor(Color.red);
        }).execute();
    }

    /**
     * Handles right-click context menu for table rows.
     */
    public class TableMouseListener extends MouseAdapter {
        /**
         * True between a press that has already read its row and the next release, so the release
         * does not read the row a second time.
         */
        private boolean handled;

        public TableMouseListener(JTable table) {
           // Replaces the outer table field with the given table; every read below goes through
           // that field, not a copy.
           NorveVo_Details.this.tblDetails = table;
        }

        @Override
        public void mousePressed(MouseEvent event) {
            // Each press reads the row under the pointer into the outer fields before any menu
            // appears, so the menu actions act on that row.
            handled = false;
            Point point = event.getPoint();
            int currentRow =NorveVo_Details.this.tblDetails.rowAtPoint(point);
            // Columns are found by header name through Functions.findTBCol, so the reads follow
            // the header text rather than fixed indices.
            NorveVo_Details.this.date = "" + NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Date",NorveVo_Details.this.tblDetails));
            NorveVo_Details.this.voucherno= "" + NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("VoucherNo",NorveVo_Details.this.tblDetails));
            NorveVo_Details.this.payee = "" + NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Payee",NorveVo_Details.this.tblDetails));
            NorveVo_Details.this.idno= "" + NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("IDNo",NorveVo_Details.this.tblDetails));
            NorveVo_Details.this.church = "" +NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Church",NorveVo_Details.this.tblDetails));
            NorveVo_Details.this.account = "" +NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Account",NorveVo_Details.this.tblDetails));
            NorveVo_Details.this.teller = "" + NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Teller",NorveVo_Details.this.tblDetails));
            NorveVo_Details.this.paidvia= "" + NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("PaidVia",NorveVo_Details.this.tblDetails));
            NorveVo_Details.this.paymentno= "" + NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Paymentno",NorveVo_Details.this.tblDetails));
            // The cast relies on the Amount cell holding a String or null; data rows store
            // String.valueOf output and the totals row leaves it null.
            String stramount= (String)NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Amount",NorveVo_Details.this.tblDetails));
            NorveVo_Details.this.amount = stramount == null ? "" : stramount.replaceAll("[,]", "");

            // The popup trigger comes on press on some platforms and on release on others, so both
            // handlers check for it.
            if (event.isPopupTrigger()) {
                NorveVo_Details.this.popupMenu.show(NorveVo_Details.this.tblDetails, event.getX(), event.getY());
            }
            handled = true;
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // Reads the row only when no press was handled before this release, and then shows the
            // popup if the release is the trigger.
            if (!handled) {
                Point point = event.getPoint();
                int currentRow =NorveVo_Details.this.tblDetails.rowAtPoint(point);
                NorveVo_Details.this.date =""+ NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Date",NorveVo_Details.this.tblDetails));
                NorveVo_Details.this.voucherno = ""+NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("VoucherNo",NorveVo_Details.this.tblDetails));                
                NorveVo_Details.this.payee =""+NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Payee",NorveVo_Details.this.tblDetails));
                NorveVo_Details.this.idno =""+ NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("IDNo",NorveVo_Details.this.tblDetails));
                NorveVo_Details.this.church ="" + NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Church",NorveVo_Details.this.tblDetails));
                NorveVo_Details.this.account ="" + NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Account",NorveVo_Details.this.tblDetails));
                NorveVo_Details.this.teller ="" +  NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Teller",NorveVo_Details.this.tblDetails));
                NorveVo_Details.this.paidvia ="" +  NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("PaidVia",NorveVo_Details.this.tblDetails));
                NorveVo_Details.this.paymentno ="" +  NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Paymentno",NorveVo_Details.this.tblDetails));
                String stramount = (String) NorveVo_Details.this.tblDetails.getValueAt(currentRow, Functions.findTBCol("Amount",NorveVo_Details.this.tblDetails));
                NorveVo_Details.this.amount = stramount == null ? "" : stramount.replaceAll("[,]", "");
            }

            if (event.isPopupTrigger()) {
                NorveVo_Details.this.popupMenu.show(NorveVo_Details.this.tblDetails, event.getX(), event.getY());
            }
            // Cleared so the next release without a preceding handled press reads its own row.
            handled = false;
        }
    }
}
