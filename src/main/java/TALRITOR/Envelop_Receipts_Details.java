/*
 * Lists envelope receipts in a table, filtered by date range, name, receipt number, church,
 * account, teller, payment channel and amount range, with totals and Excel export. Each time the
 * panel is shown, formComponentShown places the controls at fixed bounds, starts filling the
 * filter combos through DbTask and, once, installs a row popup menu. Church, date and name changes
 * and the list button reach fillEnvelopReceiptsDetails, which skips while combos are loading and
 * otherwise queries with an EnvelopeReceiptFilter built from the controls, then rebuilds the model
 * with a totals row. Pressing a row copies its cells into fields that the getters and popup
 * actions read.
 */
package TALRITOR;

import GENERAL.Functions;
import GENERAL.Load_Forms;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;
import UTLS.MyFunctions;

import com.calvoria.repositories.ChurchRepository;
import com.calvoria.repositories.EnvelopeReceiptRepository;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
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
 * Panel whose per-row fields (receiptno, date, fullname and the rest) are written by the inner
 * TableMouseListener and read by the getters and the popup menu actions, so they always describe
 * the row pressed last, or are null before any press.
 */
public class Envelop_Receipts_Details extends javax.swing.JPanel {

    public static final String CUSTOM_TITLE = "Envelop Receipts Details";
    /**
     * Shared by every DbTask.combo call in formComponentShown; while it is above zero, any
     * selection event that reaches fillEnvelopReceiptsDetails returns at once instead of querying
     * with a filter built from combos that are still being filled.
     */
    private final AtomicInteger combosLoading = new AtomicInteger(0);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    static int heit;
    static int wdth;
    static int wdthOf;

    /**
     * Static, so one value is shared by every instance of this panel; getChurchCollectionOption
     * returns it, and no code in this class assigns it.
     */
    public static String envelopReceiptsDetails;

    private DefaultTableModel tableModel;
    private JTable table;
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit, menuDelete, menuNavigate;
    String criteria = null;
    /**
     * Filled from the pressed row by TableMouseListener through "" + cell value, so an empty cell
     * becomes the text "null"; amount also has its commas removed. For the totals row, date holds
     * text such as "3 Rows" and receiptno is empty.
     */
    private String editRow, date, receiptno, fullname, idno, church, account, teller, paidvia, amount, parents, children;
    private int[] centerColumns;
    /**
     * Row indices as strings, rebuilt on every load in EnvelopReceiptsDetails and handed to
     * MyTableCellRender by refreshColors; it stays null until the first load completes.
     */
    MyStack boldColumns;

    /**
     * initComponents must run first, because the calls after it use cboDatesFrom and cboDatesTo,
     * which it creates.
     */
    public Envelop_Receipts_Details() {
        initComponents();
        MyFunctions.setComboFinds(cboDatesFrom);
        Toolkit.getDefaultToolkit().getScreenSize();

        // Each property change reported by the from-date combo's accessible context copies its
        // selection into the to-date combo. Picking a start date therefore also sets the end date
        // to the same value, giving a one-day range until the user changes the end. The resulting
        // to-date action event reaches fillEnvelopReceiptsDetails.
        cboDatesFrom.getAccessibleContext().addPropertyChangeListener(
                new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                cboDatesTo.setSelectedItem(cboDatesFrom.getSelectedItem());
            }
        });
    }

    /**
     * Returns the static envelopReceiptsDetails value, not a value taken from the table.
     */
    public String getChurchCollectionOption() {
        return envelopReceiptsDetails;
    }

    /**
     * This and the getters below return the values copied from the last pressed row, as strings
     * built by TableMouseListener; each returns null until a row has been pressed.
     */
    public String getReceiptNo() {
        return receiptno;
    }

    public String getDate() {
        return date;
    }

    public String getFullName() {
        return fullname;
    }

    public String getIDNo() {
        return idno;
    }

    public String getChurch() {
        return church;
    }

    public String getAccount() {
        return account;
    }

    public String getTeller() {
        return teller;
    }

    public String getPaidVia() {
        return paidvia;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Creates the components and routes each listener to its handler method. formComponentShown
     * later adds these same components again and gives them explicit bounds, so edits to the
     * layout groups here may not match what is displayed.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        grpBtnOptions = new javax.swing.ButtonGroup();
        pnlComponents = new javax.swing.JPanel();
        txtTitle = new javax.swing.JTextField();
        pnlOptions = new javax.swing.JPanel();
        btnExcel = new javax.swing.JButton();
        lblColorPst = new javax.swing.JLabel();
        cboColorPreset = new javax.swing.JComboBox<>();
        lblFontSize = new javax.swing.JLabel();
        spnFontSize = new javax.swing.JSpinner();
        btnEnvelopsReceiptsDetails = new javax.swing.JButton();
        pnlDetails = new javax.swing.JPanel();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();
        pnlTotals = new javax.swing.JPanel();
        lblNoOfNames = new javax.swing.JLabel();
        lblTotalAmount = new javax.swing.JLabel();
        lblNoOfRecords = new javax.swing.JLabel();
        pnlTexts = new javax.swing.JPanel();
        lblChurch = new javax.swing.JLabel();
        cboChurch = new javax.swing.JComboBox<>();
        cboReceiptNo = new javax.swing.JComboBox<>();
        lblReceiptNo = new javax.swing.JLabel();
        lblFullName = new javax.swing.JLabel();
        cboFullName = new javax.swing.JComboBox<>();
        lblDateFrom = new javax.swing.JLabel();
        cboDatesFrom = new javax.swing.JComboBox<>();
        lblDateTo = new javax.swing.JLabel();
        cboDatesTo = new javax.swing.JComboBox<>();
        lblIDNo = new javax.swing.JLabel();
        cboIDNo = new javax.swing.JComboBox<>();
        lblAccount = new javax.swing.JLabel();
        cboAccount = new javax.swing.JComboBox<>();
        lblAmountFrom = new javax.swing.JLabel();
        txtAmountFrom = new javax.swing.JTextField();
        lblAmountTo = new javax.swing.JLabel();
        txtAmountTo = new javax.swing.JTextField();
        lblTeller = new javax.swing.JLabel();
        cboTeller = new javax.swing.JComboBox<>();
        lblPaidVia = new javax.swing.JLabel();
        cboPaidVia = new javax.swing.JComboBox<>();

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

        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(java.awt.Color.white);
        txtTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        txtTitle.setText("ENVELOPS RECEIPT DETAILS");
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        txtTitle.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentMoved(java.awt.event.ComponentEvent evt) {
                txtTitleComponentMoved(evt);
            }
        });
        txtTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTitleActionPerformed(evt);
            }
        });

        pnlOptions.setBackground(new java.awt.Color(204, 255, 255));
        pnlOptions.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        btnExcel.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnExcel.setText("To Excel");
        btnExcel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.RAISED));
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

        cboColorPreset.setEditable(true);
        cboColorPreset.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        // The index order here drives the switch in refreshColors: Default maps to preset 3, Blue
        // to 2, Green to 0, Black to 1, and Light, Pink and Purple to 4, 5 and 6. Because the
        // combo is editable, typed text outside this list gives index -1, which matches no case.
        cboColorPreset.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Default", "Blue", "Green", "Black", "Light", "Pink", "Purple" }));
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
        // Font size starts at 14 and is limited to 8 through 40 in steps of 1; every change
        // re-runs refreshColors.
        spnFontSize.setModel(new javax.swing.SpinnerNumberModel(14, 8, 40, 1));
        spnFontSize.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spnFontSizeStateChanged(evt);
            }
        });

        btnEnvelopsReceiptsDetails.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnEnvelopsReceiptsDetails.setText("Envelops Receipts Details");
        btnEnvelopsReceiptsDetails.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEnvelopsReceiptsDetailsActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlOptionsLayout = new javax.swing.GroupLayout(pnlOptions);
        pnlOptions.setLayout(pnlOptionsLayout);
        pnlOptionsLayout.setHorizontalGroup(
            pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGap(35, 35, 35)
                .addComponent(btnEnvelopsReceiptsDetails)
                .addGap(101, 101, 101)
                .addComponent(btnExcel)
                .addGap(18, 18, 18)
                .addComponent(lblColorPst)
                .addGap(5, 5, 5)
                .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblFontSize)
                .addGap(5, 5, 5)
                .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOptionsLayout.setVerticalGroup(
            pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlOptionsLayout.createSequentialGroup()
                        .addGap(9, 9, 9)
                        .addComponent(lblFontSize))
                    .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btnExcel)
                        .addComponent(lblColorPst)
                        .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnEnvelopsReceiptsDetails)))
                .addGap(0, 3, Short.MAX_VALUE))
        );

        pnlDetails.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        tblDetails.setFont(new java.awt.Font("Ubuntu", 0, 18)); // NOI18N
        // Placeholder model of four empty rows; the first load, or the list button, replaces it
        // with a new DefaultTableModel.
        tblDetails.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // This generated listener does nothing; row clicks are handled by the TableMouseListener
        // added in formComponentShown.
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
                .addGap(20, 20, 20)
                .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 831, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(36, Short.MAX_VALUE))
        );
        pnlDetailsLayout.setVerticalGroup(
            pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlDetailsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(10, Short.MAX_VALUE))
        );

        pnlTotals.setBackground(new java.awt.Color(204, 204, 204));
        pnlTotals.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pnlTotals.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                pnlTotalsComponentHidden(evt);
            }
        });

        lblNoOfNames.setBackground(new java.awt.Color(255, 255, 51));
        lblNoOfNames.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lblNoOfNames.setForeground(new java.awt.Color(0, 0, 0));
        lblNoOfNames.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblNoOfNames.setText("Names");
        lblNoOfNames.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        lblTotalAmount.setBackground(new java.awt.Color(255, 255, 51));
        lblTotalAmount.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lblTotalAmount.setForeground(new java.awt.Color(0, 0, 0));
        lblTotalAmount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblTotalAmount.setText("Envelop");
        lblTotalAmount.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        lblNoOfRecords.setBackground(new java.awt.Color(255, 255, 51));
        lblNoOfRecords.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        lblNoOfRecords.setForeground(new java.awt.Color(0, 0, 0));
        lblNoOfRecords.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblNoOfRecords.setText("Records");
        lblNoOfRecords.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        javax.swing.GroupLayout pnlTotalsLayout = new javax.swing.GroupLayout(pnlTotals);
        pnlTotals.setLayout(pnlTotalsLayout);
        pnlTotalsLayout.setHorizontalGroup(
            pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTotalsLayout.createSequentialGroup()
                .addGap(31, 31, 31)
                .addComponent(lblNoOfNames, javax.swing.GroupLayout.PREFERRED_SIZE, 158, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(56, 56, 56)
                .addComponent(lblNoOfRecords, javax.swing.GroupLayout.PREFERRED_SIZE, 158, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(lblTotalAmount)
                .addGap(275, 275, 275))
        );
        pnlTotalsLayout.setVerticalGroup(
            pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTotalsLayout.createSequentialGroup()
                .addContainerGap(16, Short.MAX_VALUE)
                .addGroup(pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNoOfNames)
                    .addComponent(lblTotalAmount)
                    .addComponent(lblNoOfRecords)))
        );

        pnlTexts.setBackground(new java.awt.Color(204, 255, 255));
        pnlTexts.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        lblChurch.setFont(new java.awt.Font("Liberation Sans", 1, 14)); // NOI18N
        lblChurch.setForeground(new java.awt.Color(0, 0, 0));
        lblChurch.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblChurch.setText("Church");

        cboChurch.setEditable(true);
        cboChurch.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboChurch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboChurchActionPerformed(evt);
            }
        });

        cboReceiptNo.setEditable(true);
        cboReceiptNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboReceiptNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboReceiptNoActionPerformed(evt);
            }
        });

        lblReceiptNo.setFont(new java.awt.Font("Liberation Sans", 1, 15)); // NOI18N
        lblReceiptNo.setForeground(new java.awt.Color(0, 0, 0));
        lblReceiptNo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblReceiptNo.setText("RctNo");

        lblFullName.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lblFullName.setForeground(new java.awt.Color(0, 0, 0));
        lblFullName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFullName.setText("FullName");

        cboFullName.setEditable(true);
        cboFullName.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboFullName.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboFullNameItemStateChanged(evt);
            }
        });
        cboFullName.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cboFullNameMouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                cboFullNameMouseReleased(evt);
            }
        });
        cboFullName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboFullNameActionPerformed(evt);
            }
        });

        lblDateFrom.setBackground(new java.awt.Color(255, 255, 255));
        lblDateFrom.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lblDateFrom.setForeground(new java.awt.Color(0, 0, 0));
        lblDateFrom.setText("Date from");
        lblDateFrom.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        cboDatesFrom.setEditable(true);
        cboDatesFrom.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        cboDatesFrom.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboDatesFromItemStateChanged(evt);
            }
        });
        cboDatesFrom.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                cboDatesFromMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                cboDatesFromMouseReleased(evt);
            }
        });
        cboDatesFrom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboDatesFromActionPerformed(evt);
            }
        });

        lblDateTo.setBackground(new java.awt.Color(255, 255, 255));
        lblDateTo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lblDateTo.setForeground(new java.awt.Color(0, 0, 0));
        lblDateTo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblDateTo.setText("To");

        cboDatesTo.setEditable(true);
        cboDatesTo.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        cboDatesTo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboDatesToItemStateChanged(evt);
            }
        });
        cboDatesTo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                cboDatesToMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                cboDatesToMouseReleased(evt);
            }
        });
        cboDatesTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboDatesToActionPerformed(evt);
            }
        });

        lblIDNo.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        lblIDNo.setForeground(new java.awt.Color(0, 0, 0));
        lblIDNo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblIDNo.setText("IDNo");

        cboIDNo.setEditable(true);
        cboIDNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboIDNo.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboIDNoItemStateChanged(evt);
            }
        });
        cboIDNo.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cboIDNoMouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                cboIDNoMouseReleased(evt);
            }
        });
        cboIDNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboIDNoActionPerformed(evt);
            }
        });

        lblAccount.setBackground(new java.awt.Color(255, 255, 255));
        lblAccount.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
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

        lblAmountFrom.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lblAmountFrom.setForeground(new java.awt.Color(0, 0, 0));
        lblAmountFrom.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblAmountFrom.setText("Amt");
        lblAmountFrom.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblAmountFrom.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        txtAmountFrom.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        lblAmountTo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lblAmountTo.setForeground(new java.awt.Color(0, 0, 0));
        lblAmountTo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblAmountTo.setText("To");
        lblAmountTo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        lblAmountTo.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        txtAmountTo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        lblTeller.setFont(new java.awt.Font("Nimbus Sans", 1, 14)); // NOI18N
        lblTeller.setForeground(new java.awt.Color(0, 0, 0));
        lblTeller.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblTeller.setText("Teller");

        cboTeller.setEditable(true);
        cboTeller.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboTeller.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboTellerActionPerformed(evt);
            }
        });

        lblPaidVia.setBackground(new java.awt.Color(255, 255, 255));
        lblPaidVia.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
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

        javax.swing.GroupLayout pnlTextsLayout = new javax.swing.GroupLayout(pnlTexts);
        pnlTexts.setLayout(pnlTextsLayout);
        pnlTextsLayout.setHorizontalGroup(
            pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(pnlTextsLayout.createSequentialGroup()
                        .addComponent(lblDateFrom, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboDatesFrom, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblDateTo, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboDatesTo, javax.swing.GroupLayout.PREFERRED_SIZE, 83, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(29, 29, 29)
                        .addComponent(lblReceiptNo)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboReceiptNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblChurch, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboChurch, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlTextsLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pnlTextsLayout.createSequentialGroup()
                                .addComponent(lblAmountFrom, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtAmountFrom, javax.swing.GroupLayout.PREFERRED_SIZE, 102, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(lblAmountTo, javax.swing.GroupLayout.PREFERRED_SIZE, 38, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(3, 3, 3)
                                .addComponent(txtAmountTo))
                            .addGroup(pnlTextsLayout.createSequentialGroup()
                                .addComponent(lblTeller, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cboTeller, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lblAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cboAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 106, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(lblPaidVia, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cboPaidVia, javax.swing.GroupLayout.PREFERRED_SIZE, 106, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlTextsLayout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lblFullName, javax.swing.GroupLayout.PREFERRED_SIZE, 84, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(37, 37, 37)
                        .addComponent(cboFullName, javax.swing.GroupLayout.PREFERRED_SIZE, 102, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlTextsLayout.createSequentialGroup()
                        .addGap(28, 28, 28)
                        .addComponent(lblIDNo, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboIDNo, javax.swing.GroupLayout.PREFERRED_SIZE, 83, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(49, Short.MAX_VALUE))
        );
        pnlTextsLayout.setVerticalGroup(
            pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(lblChurch)
                            .addComponent(cboChurch, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(cboFullName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblFullName)
                            .addComponent(cboReceiptNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addComponent(lblReceiptNo))
                    .addGroup(pnlTextsLayout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(lblDateTo)
                            .addComponent(cboDatesTo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(pnlTextsLayout.createSequentialGroup()
                        .addGap(3, 3, 3)
                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(lblDateFrom)
                            .addComponent(cboDatesFrom, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(cboIDNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblIDNo))
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lblPaidVia, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(cboPaidVia, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lblTeller)
                        .addComponent(cboTeller, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(cboAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(txtAmountFrom, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(txtAmountTo, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblAmountTo, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(lblAmountFrom, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlTexts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addComponent(pnlOptions, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(txtTitle, javax.swing.GroupLayout.Alignment.LEADING)))
                .addGap(0, 20, Short.MAX_VALUE))
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(pnlTotals, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlDetails, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlComponentsLayout.setVerticalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlOptions, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlTexts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(pnlDetails, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlTotals, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlComponents, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs every time the panel becomes visible, not just once. The bounds and the combo loads
     * below are therefore repeated on each showing, while the popup menu is built only the first
     * time.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        this.add(pnlComponents);
        // Bounds stack the panels top to bottom inside a 660-pixel-high area: title 0–30, options
        // 30–65, filters 68–141, table 142–605 and totals 605–645.
        pnlComponents.setBounds(0, 0, 1065, 660);

        pnlComponents.add(txtTitle);
        txtTitle.setBounds(0, 0, 1065, 30);

        pnlComponents.add(pnlOptions);
        pnlOptions.setBounds(0, 30, 1065, 35);

        pnlComponents.add(pnlTexts);
        pnlTexts.setBounds(0, 68, 1065, 73);

        pnlComponents.add(pnlDetails);
        pnlDetails.setBounds(0, 142, 1065, 463);

        pnlDetails.add(scrollDetails);
        scrollDetails.setBounds(0, 0, 1063, 460);

        pnlComponents.add(pnlTotals);
        pnlTotals.setBounds(0, 605, 1065, 40);

        // The options row runs left to right: list button at 0, To Excel at 340, then color label
        // and combo at 530–690 and font label and spinner at 700–804.
        pnlOptions.add(btnExcel);
        pnlOptions.add(lblColorPst);
        pnlOptions.add(cboColorPreset);
        pnlOptions.add(lblFontSize);
        pnlOptions.add(spnFontSize);
        pnlOptions.add(btnEnvelopsReceiptsDetails);

        btnEnvelopsReceiptsDetails.setBounds(0, 3, 320, 25);
        btnExcel.setBounds(340, 3, 170, 25);
        lblColorPst.setBounds(530, 3, 50, 25);
        cboColorPreset.setBounds(570, 3, 120, 25);
        lblFontSize.setBounds(700, 3, 40, 25);
        spnFontSize.setBounds(745, 3, 59, 25);

        pnlTexts.add(lblFullName);
        pnlTexts.add(cboFullName);
        pnlTexts.add(lblDateFrom);
        pnlTexts.add(cboDatesFrom);
        pnlTexts.add(lblDateTo);
        pnlTexts.add(cboDatesTo);

        // The filter panel has two rows. Name, dates, church and account sit at y=3. ID, receipt
        // number, teller, paid-via and the amount range sit at y=37, within the panel's 73-pixel
        // height.
        pnlTexts.add(lblFullName);
        pnlTexts.add(cboFullName);
        pnlTexts.add(lblReceiptNo);
        pnlTexts.add(cboReceiptNo);
        pnlTexts.add(lblIDNo);
        pnlTexts.add(cboIDNo);

        pnlTexts.add(lblChurch);
        pnlTexts.add(cboChurch);

        pnlTexts.add(lblAccount);
        pnlTexts.add(cboAccount);
        pnlTexts.add(lblTeller);
        pnlTexts.add(cboTeller);
        pnlTexts.add(lblPaidVia);
        pnlTexts.add(cboPaidVia);
        pnlTexts.add(lblAmountFrom);
        pnlTexts.add(txtAmountFrom);
        pnlTexts.add(lblAmountTo);
        pnlTexts.add(txtAmountTo);

        lblFullName.setBounds(0, 3, 75, 25);
        cboFullName.setBounds(80, 3, 205, 25);
        lblDateFrom.setBounds(290, 3, 70, 25);
        cboDatesFrom.setBounds(365, 3, 110, 25);
        lblDateTo.setBounds(475, 3, 20, 25);
        cboDatesTo.setBounds(500, 3, 110, 25);

        lblChurch.setBounds(615, 3, 55, 25);
        cboChurch.setBounds(675, 3, 140, 25);

        lblAccount.setBounds(820, 3, 65, 25);
        cboAccount.setBounds(890, 3, 130, 25);

        lblIDNo.setBounds(0, 37, 40, 25);
        cboIDNo.setBounds(45, 37, 110, 25);
        lblReceiptNo.setBounds(160, 37, 45, 25);
        cboReceiptNo.setBounds(210, 37, 130, 25);
        lblTeller.setBounds(345, 37, 40, 25);
        cboTeller.setBounds(390, 37, 170, 25);
        lblPaidVia.setBounds(565, 37, 60, 25);
        cboPaidVia.setBounds(630, 37, 110, 25);
        lblAmountFrom.setBounds(755, 37, 30, 25);
        txtAmountFrom.setBounds(790, 37, 100, 25);
        lblAmountTo.setBounds(895, 37, 20, 25);
        txtAmountTo.setBounds(920, 37, 100, 25);

        // The records label sits at x=10, left of the names label at x=190, and the total amount
        // is right of both at x=865.
        pnlTotals.add(lblNoOfNames);
        pnlTotals.add(lblNoOfRecords);
        pnlTotals.add(lblTotalAmount);
        lblNoOfRecords.setBounds(10, 5, 100, 30);
        lblNoOfNames.setBounds(190, 5, 100, 30);
        lblTotalAmount.setBounds(865, 5, 180, 30);

        // All these loads share one counter. fillEnvelopReceiptsDetails checks that counter before
        // it queries.
        DbTask.combo(cboDatesFrom, "AllDates", combosLoading,
                () -> new EnvelopeReceiptRepository().findDistinctDates());
        DbTask.combo(cboDatesTo, "AllDates", combosLoading,
                () -> new EnvelopeReceiptRepository().findDistinctDates());
        // Unlike the other lists, the names combo is filled with a fixed church argument, so its
        // choices do not follow the church selected in cboChurch.
        DbTask.combo(cboFullName, "<FullName>", combosLoading,
                () -> new EnvelopeReceiptRepository().findDistinctFullNamesByChurch("Ruiru"));
        DbTask.combo(cboReceiptNo, "<ReceiptNo>", combosLoading,
                () -> new EnvelopeReceiptRepository().findDistinctReceiptNos());
        DbTask.combo(cboChurch, "<Church>", combosLoading,
                () -> new ChurchRepository().findDistinctChurches());
        DbTask.combo(cboAccount, "<Account>", combosLoading,
                () -> new EnvelopeReceiptRepository().findDistinctAccounts());
        DbTask.combo(cboTeller, "<Teller>", combosLoading,
                () -> new EnvelopeReceiptRepository().findDistinctTellers());
        DbTask.combo(cboPaidVia, "<PaidVia>", combosLoading,
                () -> new EnvelopeReceiptRepository().findDistinctPaidVia());
        // The null check keeps repeated showings from adding more menus or more TableMouseListener
        // instances to the table.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            menuEdit = new JMenuItem("Update Envelop Collection");
            menuDelete = new JMenuItem("Delete Envelop Collection");
            // Both lambdas read receiptno when the item is chosen, not when the menu is built, so
            // they act on the row that TableMouseListener copied last. For the totals row, that
            // value is an empty string.
            menuEdit.addActionListener(e -> Load_Forms.addEnvelopReceipts.updateEnvelopReceipts(receiptno));
            menuDelete.addActionListener(e -> Load_Forms.addEnvelopReceipts.deleteEnvelopReceipts(receiptno));
            popupMenu.add(menuEdit);
            popupMenu.add(menuDelete);
            // Added alongside the generated tblDetailsMouseClicked listener; this one selects the
            // row, copies its cells and shows the popup.
            tblDetails.addMouseListener(new TableMouseListener(tblDetails));
        }
    }

    /**
     * Copies the current filter controls into a new EnvelopeReceiptFilter. Any control left at its
     * first entry, empty or unparsable sets no condition, so with every combo at index 0 and both
     * amount fields blank the filter carries no conditions.
     */
    private com.calvoria.repositories.EnvelopeReceiptFilter buildFilter() {
        com.calvoria.repositories.EnvelopeReceiptFilter filter = new com.calvoria.repositories.EnvelopeReceiptFilter();
        // Index 0 is skipped; text typed into an editable combo that is not one of its items gives
        // index -1 and is skipped as well. Only a listed item past the first, with non-blank text,
        // becomes a condition, and its text is passed untrimmed.
        if (cboFullName.getSelectedIndex() > 0 && cboFullName.getSelectedItem() != null &&
            !cboFullName.getSelectedItem().toString().trim().equals("")) {
            filter.setFullName(cboFullName.getSelectedItem().toString());
        }
        if (cboReceiptNo.getSelectedIndex() > 0 && cboReceiptNo.getSelectedItem() != null &&
            !cboReceiptNo.getSelectedItem().toString().trim().equals("")) {
            filter.setReceiptNo(cboReceiptNo.getSelectedItem().toString());
        }
        if (cboChurch.getSelectedIndex() > 0 && cboChurch.getSelectedItem() != null &&
            !cboChurch.getSelectedItem().toString().trim().equals("")) {
            filter.setChurch(cboChurch.getSelectedItem().toString());
        }
        if (cboDatesFrom.getSelectedIndex() > 0 && cboDatesFrom.getSelectedItem() != null &&
            !cboDatesFrom.getSelectedItem().toString().trim().equals("")) {
            filter.setDateFrom(cboDatesFrom.getSelectedItem().toString());
        }
        if (cboDatesTo.getSelectedIndex() > 0 && cboDatesTo.getSelectedItem() != null &&
            !cboDatesTo.getSelectedItem().toString().trim().equals("")) {
            filter.setDateTo(cboDatesTo.getSelectedItem().toString());
        }
        if (cboAccount.getSelectedIndex() > 0 && cboAccount.getSelectedItem() != null && !cboAccount.getSelectedItem().toString().trim().equals("")) {
            filter.setAccount(cboAccount.getSelectedItem().toString());
        }
        if (cboTeller.getSelectedIndex() > 0 && cboTeller.getSelectedItem() != null && !cboTeller.getSelectedItem().toString().trim().equals("")) {
            filter.setTeller(cboTeller.getSelectedItem().toString());
        }
        if (cboPaidVia.getSelectedIndex() > 0 && cboPaidVia.getSelectedItem() != null && !cboPaidVia.getSelectedItem().toString().trim().equals("")) {
            filter.setPaidVia(cboPaidVia.getSelectedItem().toString());
        }
        // A blank field sets no bound. Text that Double.parseDouble rejects, such as "1,000" or
        // "ten", is dropped silently, so the query runs as if that bound were empty. For example,
        // "100" and "abc" give amountFrom 100.0 and no amountTo.
        if (!txtAmountFrom.getText().trim().equals("")) {
            try {
                filter.setAmountFrom(Double.parseDouble(txtAmountFrom.getText()));
            } catch (NumberFormatException ignored) {}
        }
        if (!txtAmountTo.getText().trim().equals("")) {
            try {
                filter.setAmountTo(Double.parseDouble(txtAmountTo.getText()));
            } catch (NumberFormatException ignored) {}
        }
        return filter;
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained

    }//GEN-LAST:event_formFocusGained

    private void formAncestorAdded(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_formAncestorAdded

    }//GEN-LAST:event_formAncestorAdded

    private void tblDetailsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblDetailsMouseClicked
    }//GEN-LAST:event_tblDetailsMouseClicked

    private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtTitleActionPerformed
           }//GEN-LAST:event_txtTitleActionPerformed

    /**
     * Exports the table's current model to the default output file from Directories, confirms the
     * path in a dialog and then opens the file with the desktop's default application.
     */
    private void btnExcelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExcelActionPerformed
        try {
            String fileName = Directories.getDefaultOutputFileXls().toString();
            File file = new File(fileName);
            // fillData wraps its failures in IllegalStateException, so reaching the dialog on the
            // next line means the workbook was written and closed.
            fillData(tblDetails, file);
            JOptionPane.showMessageDialog(null, "Data saved at '" + file + "' successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
            Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            Logger.getLogger(Envelop_Receipts_Details.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalStateException ex) {
            Logger.getLogger(Envelop_Receipts_Details.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }//GEN-LAST:event_btnExcelActionPerformed

    /**
     * A selection change fires a DESELECTED event for the old item and a SELECTED event for the
     * new one; the check lets only the second through. The grid settings must follow
     * refreshColors, because refreshColors turns all grid lines off.
     */
    private void cboColorPresetItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboColorPresetItemStateChanged
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_cboColorPresetItemStateChanged

    /**
     * Runs on the same selection change as the item handler and also when edited text is
     * committed, so the renderers are rebuilt again here.
     */
    private void cboColorPresetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboColorPresetActionPerformed

        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_cboColorPresetActionPerformed

    /**
     * Each spinner step rebuilds the renderers with the new size, then restores the red vertical
     * grid that refreshColors turned off.
     */
    private void spnFontSizeStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_spnFontSizeStateChanged
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_spnFontSizeStateChanged

    private void pnlTotalsComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlTotalsComponentHidden

    }//GEN-LAST:event_pnlTotalsComponentHidden

    /**
     * Installing an empty model first clears the old rows from view even if the reload below
     * returns early because combos are still loading. The table argument is not read by
     * fillEnvelopReceiptsDetails; the results always go into tblDetails.
     */
    private void btnEnvelopsReceiptsDetailsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEnvelopsReceiptsDetailsActionPerformed
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        fillEnvelopReceiptsDetails(table, null);
    }//GEN-LAST:event_btnEnvelopsReceiptsDetailsActionPerformed

    private void txtTitleComponentMoved(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_txtTitleComponentMoved

    }//GEN-LAST:event_txtTitleComponentMoved

    /**
     * A church change reloads at once, using every filter control's current value.
     */
    private void cboChurchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboChurchActionPerformed
        fillEnvelopReceiptsDetails(table, null);
    }//GEN-LAST:event_cboChurchActionPerformed

    /**
     * The receipt number, ID, account, teller and paid-via handlers do nothing, so those
     * selections don't reload the table on their own. buildFilter reads them at the next reload
     * caused by church, dates, name or the list button.
     */
    private void cboReceiptNoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboReceiptNoActionPerformed

    }//GEN-LAST:event_cboReceiptNoActionPerformed

    /**
     * Runs on every item event with no check on the state change, so the reload is requested for
     * the deselect as well as for the select.
     */
    private void cboFullNameItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboFullNameItemStateChanged
        fillEnvelopReceiptsDetails(table, null);
    }//GEN-LAST:event_cboFullNameItemStateChanged

    private void cboFullNameMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboFullNameMouseClicked

    }//GEN-LAST:event_cboFullNameMouseClicked

    private void cboFullNameMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboFullNameMouseReleased

    }//GEN-LAST:event_cboFullNameMouseReleased

    /**
     * Keeps the ID combo in step with the chosen name. The placeholder text resets it, and any
     * other name looks up that person's receipts directly in this handler.
     */
    private void cboFullNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboFullNameActionPerformed
        if (!(cboFullName.getSelectedItem() == null)) {
            if (cboFullName.getSelectedItem().equals("<FullName>")) {
                cboIDNo.setSelectedItem("<IDNos>");
            } else {
                try {
                    com.calvoria.repositories.SafeReceiptRepository repo = new com.calvoria.repositories.SafeReceiptRepository();
                    // Any SQLException is only logged, and the ID combo then keeps its previous
                    // value.
                    java.util.List<com.calvoria.repositories.SafeReceiptRepository.SafeReceiptDTO> receipts = repo.findByFullName(cboFullName.getSelectedItem().toString());
                    if (!receipts.isEmpty()) {
                        // Only the ID of the first returned receipt is used; with no receipts the
                        // ID combo is left unchanged. Because cboIDNo is editable, Swing displays
                        // the value even when it is not among the combo's items.
                        cboIDNo.setSelectedItem(receipts.get(0).idNo);
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(Envelop_Receipts_Details.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }//GEN-LAST:event_cboFullNameActionPerformed

    private void cboDatesFromItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboDatesFromItemStateChanged

    }//GEN-LAST:event_cboDatesFromItemStateChanged

    private void cboDatesFromMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboDatesFromMousePressed

    }//GEN-LAST:event_cboDatesFromMousePressed

    private void cboDatesFromMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboDatesFromMouseReleased

    }//GEN-LAST:event_cboDatesFromMouseReleased

    /**
     * Changing the start date reloads; the accessible-context listener from the constructor also
     * copies this date into the end combo, whose own action handler then requests a reload too.
     */
    private void cboDatesFromActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboDatesFromActionPerformed
        fillEnvelopReceiptsDetails(table, null);
    }//GEN-LAST:event_cboDatesFromActionPerformed

    private void cboDatesToItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboDatesToItemStateChanged

    }//GEN-LAST:event_cboDatesToItemStateChanged

    private void cboDatesToMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboDatesToMousePressed

    }//GEN-LAST:event_cboDatesToMousePressed

    private void cboDatesToMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboDatesToMouseReleased

    }//GEN-LAST:event_cboDatesToMouseReleased

    /**
     * Changing the end date reloads using the range currently held by both date combos.
     */
    private void cboDatesToActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboDatesToActionPerformed
        fillEnvelopReceiptsDetails(table, null);
    }//GEN-LAST:event_cboDatesToActionPerformed

    private void cboIDNoItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboIDNoItemStateChanged

    }//GEN-LAST:event_cboIDNoItemStateChanged

    private void cboIDNoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboIDNoMouseClicked

    }//GEN-LAST:event_cboIDNoMouseClicked

    private void cboIDNoMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboIDNoMouseReleased

    }//GEN-LAST:event_cboIDNoMouseReleased

    private void cboIDNoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboIDNoActionPerformed

    }//GEN-LAST:event_cboIDNoActionPerformed

    private void cboAccountActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboAccountActionPerformed

    }//GEN-LAST:event_cboAccountActionPerformed

    private void cboTellerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboTellerActionPerformed

    }//GEN-LAST:event_cboTellerActionPerformed

    private void cboPaidViaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboPaidViaActionPerformed

    }//GEN-LAST:event_cboPaidViaActionPerformed

    /**
     * Both parameters are ignored; the query reads the filter controls and always writes into
     * tblDetails. It returns without doing anything while combosLoading is above zero.
     */
    public void fillEnvelopReceiptsDetails(JTable table, File file) {

        // skip reloading while the filter combos are still being filled
        if (combosLoading.get() > 0) {
            return;
        }
        EnvelopReceiptsDetails();

    }

    /**
     * Sets the font size and color preset that MyTableCellRender reads, then gives every current
     * column a new renderer. It must run after the model's columns exist, because columns added
     * later get the default renderer.
     */
    private void refreshColors() {
        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));
        // The index is that of the color combo's list. An index of -1, from typed text, matches no
        // case and leaves the previous preset in place while the font size still changes.
        switch (cboColorPreset.getSelectedIndex()) {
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
        // The renderer receives boldColumns, amountColumns and rightColumns as they are at this
        // moment, so after a load it uses the totals-row index and right-aligned columns set by
        // that load.
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(new MyTableCellRender(boldColumns, amountColumns, rightColumns).new myStringRender());
        }
        // Every caller turns vertical lines back on with a red grid afterwards, so horizontal
        // lines stay off and vertical lines end up shown.
        tblDetails.setShowVerticalLines(false);
        tblDetails.setShowHorizontalLines(false);
    }

    /**
     * Gives each header column its own renderer, because alignment differs per column. It has to
     * run after all columns are added, since each addColumn rebuilds the column model and drops
     * header renderers set earlier.
     */
    private void setHeaderAlignment() {

        TableColumnModel columnModel = tblDetails.getTableHeader().getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn clmn = columnModel.getColumn(i);

            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // DefaultTableCellRenderer sets the component's font from the table on each
                    // call, so the bold font derived here uses the table's size, not the size-8
                    // Dialog font set below.
                    Component cmp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    cmp.setFont(getFont().deriveFont(Font.BOLD));
                    return cmp;
                }
            };
            cellRenderer.setFont(new java.awt.Font("Dialog", 1, 8)); // NOI18N
            // setForeground and setBackground on this renderer set its unselected colors, which
            // the super call applies, so headers draw black on yellow.
            cellRenderer.setForeground(Color.BLACK);
            cellRenderer.setBackground(Color.yellow);
            cellRenderer.setOpaque(true);
            // For the nine-column model, the indices that exist here (0, 1, 3 and 5–8) are the
            // same ones passed as rightColumns; indices 9 and 10 match no column. Name and church
            // headers keep the default alignment.
            if (i == 0 || i == 1 || i == 3 || i == 5 || i == 6 || i == 7 || i == 8 || i == 9 || i == 10) {
                cellRenderer.setHorizontalAlignment(JLabel.RIGHT);
            }
            clmn.setHeaderRenderer(cellRenderer);
        }

    }

    /**
     * Writes one sheet named "Receipts". Row 0 holds the column names and model row i goes to
     * sheet row i+1, every cell written as a text Label. For example, three receipts plus the
     * totals row fill sheet rows 0 to 4, and the totals row's Double becomes text such as "150.0".
     */
    public void fillData(JTable table, File file) {
        try {
            // The workbook is created for the given file and closed after writing. An IOException
            // or WriteException ends the export and is passed on as an IllegalStateException.
            WritableWorkbook workbook1 = Workbook.createWorkbook(file);
            try {
                WritableSheet sheet1 = workbook1.createSheet("Receipts", 0);

                TableModel model = table.getModel();

                for (int i = 0; i < model.getColumnCount(); i++) {
                    Label column = new Label(i, 0, model.getColumnName(i));
                    sheet1.addCell(column);
                }
                int j = 0;
                for (int i = 0; i < model.getRowCount(); i++) {
                    for (j = 0; j < model.getColumnCount(); j++) {
                        Object o = (model.getValueAt(i, j));
                        // A null cell is written as an empty string, so gaps in the model stay
                        // blank instead of showing the text "null".
                        Label row = new Label(j, i + 1, o == null ? "" : o.toString());
                        sheet1.addCell(row);
                    }
                }

                // write must come before close; the finally block closes the workbook even when
                // adding a cell fails, and that failure then ends the export as an
                // IllegalStateException.
                workbook1.write();
            } finally {
                workbook1.close();
            }
        } catch (IOException | WriteException e) {
            throw new IllegalStateException("Excel export failed: " + e.getMessage(), e);
        }
    }

    /**
     * Runs the same receipt query as fillEnvelopReceiptsDetails, but without the combosLoading
     * check, and likewise ignores both parameters.
     */
    public void fillChurchReceiptsDetails(JTable table, File file) {

        EnvelopReceiptsDetails();

    }

    /**
     * Given to every MyTableCellRender that refreshColors builds; this class never fills it.
     */
    int[] amountColumns = new int[]{};
    /**
     * Replaced on each load with the right-aligned column indices of the nine-column model.
     */
    int[] rightColumns = new int[]{};
    private javax.swing.JButton btnEnvelopsReceiptsDetails;
    private javax.swing.JButton btnExcel;
    private javax.swing.JComboBox<String> cboAccount;
    private javax.swing.JComboBox<String> cboChurch;
    private javax.swing.JComboBox<String> cboColorPreset;
    private javax.swing.JComboBox<String> cboDatesFrom;
    private javax.swing.JComboBox<String> cboDatesTo;
    private javax.swing.JComboBox<String> cboFullName;
    private javax.swing.JComboBox<String> cboIDNo;
    private javax.swing.JComboBox<String> cboPaidVia;
    private javax.swing.JComboBox<String> cboReceiptNo;
    private javax.swing.JComboBox<String> cboTeller;
    private javax.swing.ButtonGroup grpBtnOptions;
    private javax.swing.JLabel lblAccount;
    private javax.swing.JLabel lblAmountFrom;
    private javax.swing.JLabel lblAmountTo;
    private javax.swing.JLabel lblChurch;
    private javax.swing.JLabel lblColorPst;
    private javax.swing.JLabel lblDateFrom;
    private javax.swing.JLabel lblDateTo;
    private javax.swing.JLabel lblFontSize;
    private javax.swing.JLabel lblFullName;
    private javax.swing.JLabel lblIDNo;
    private javax.swing.JLabel lblNoOfNames;
    private javax.swing.JLabel lblNoOfRecords;
    private javax.swing.JLabel lblPaidVia;
    private javax.swing.JLabel lblReceiptNo;
    private javax.swing.JLabel lblTeller;
    private javax.swing.JLabel lblTotalAmount;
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
    // End of variables declaration//GEN-END:variables

    public void EnvelopReceiptsDetails( ) {
        // The filter is read from the components here, before the task is built, so the supplied
        // lambda uses only the finished filter object and the repository.
        com.calvoria.repositories.EnvelopeReceiptFilter filter = buildFilter();
        // The repository query is the supplied work; the then block consumes its list of receipts,
        // and a failure goes to caught, which only logs it and leaves the table as it was.
        DbTask.supply(() -> {
                    com.calvoria.repositories.EnvelopeReceiptRepository receiptRepo = new com.calvoria.repositories.EnvelopeReceiptRepository();
                    return receiptRepo.findByFilter(filter);
                }).on(this).then(receipts -> {
                    // A new stack for each load, so bold marks from an earlier result don't carry
                    // over to this one.
                    boldColumns = new MyStack();
                    DefaultTableModel model = new DefaultTableModel();
                    // The model is installed before its columns are added, so each addColumn
                    // creates the matching table column, which the width, header and renderer
                    // settings below need.
                    tblDetails.setModel(model);
                    model.addColumn("Date");
                    model.addColumn("ReceiptNo");
                    model.addColumn("FullName");
                    model.addColumn("IDNo");
                    model.addColumn("Church");
                    model.addColumn("Account");
                    model.addColumn("Teller");
                    model.addColumn("PaidVia");
                    model.addColumn("Amount");
                    // These indices name Date, ReceiptNo, IDNo, Account, Teller, PaidVia and
                    // Amount; changing the order of addColumn calls above means changing them here
                    // and in setHeaderAlignment.
                    rightColumns = new int[]{0, 1, 3, 5, 6, 7, 8};
                    setHeaderAlignment();
                    // Widths are set after the last addColumn, because each added column rebuilds
                    // the column model and would drop widths set earlier.
                    tblDetails.getColumnModel().getColumn(0).setPreferredWidth(50);
                    tblDetails.getColumnModel().getColumn(1).setPreferredWidth(30);
                    tblDetails.getColumnModel().getColumn(2).setPreferredWidth(120);
                    tblDetails.getColumnModel().getColumn(3).setPreferredWidth(20);
                    tblDetails.getColumnModel().getColumn(4).setPreferredWidth(20);
                    tblDetails.getColumnModel().getColumn(5).setPreferredWidth(55);
                    tblDetails.getColumnModel().getColumn(6).setPreferredWidth(55);
                    tblDetails.getColumnModel().getColumn(7).setPreferredWidth(55);
                    tblDetails.getColumnModel().getColumn(8).setPreferredWidth(55);
                    // The model has no rows yet, so this pushes "-1".
                    boldColumns.push("" + (model.getRowCount() - 1));
                    // Counts distinct non-blank full names with exact string matching, so "Ann"
                    // and "ann" count as two names; rows with a null or blank name still add to
                    // the record count and the total.
                    java.util.Set<String> distinctNames = new java.util.HashSet<>();
                    double totalamount = 0;
                    for (com.calvoria.repositories.EnvelopeReceiptRepository.EnvelopeReceiptDTO receipt : receipts) {
                        model.addRow(new Object[]{receipt.date, receipt.receiptNo, receipt.fullName, receipt.idNo,
                                receipt.church, receipt.account, receipt.teller, receipt.paidVia,
                                String.valueOf(receipt.amount)});
                        if (receipt.fullName != null && !receipt.fullName.trim().isEmpty()) distinctNames.add(receipt.fullName);
                        totalamount += receipt.amount;
                    }
                    // tblDetails has no sorter or filter here, so its row count equals the number
                    // of receipts added, read before the totals row exists.
                    int strNamesTotal = distinctNames.size();
                    lblNoOfNames.setText(strNamesTotal + " Names");
                    int recorksTotal = tblDetails.getRowCount();
                    lblNoOfRecords.setText(recorksTotal + " Rows");
                    // With n receipts this pushes "n", which is the index the totals row takes on
                    // the next line; with no receipts it pushes "0" and the totals row becomes the
                    // only row.
                    boldColumns.push("" + (model.getRowCount()));
                    // The totals row goes into the model like any other row, so it is also
                    // exported to Excel and can be clicked. For example, 3 receipts from 2
                    // distinct names worth 50 each give "3 Rows", "2 Names" and 150.0. The amount
                    // here is a Double, while receipt rows hold the amount as a String.
                    model.addRow(new Object[]{recorksTotal + " Rows", "", strNamesTotal + " Names", "", "", "", "", "", totalamount});
                    // Shows the same total that the totals row holds.
                    lblTotalAmount.setText(String.valueOf(totalamount));
                    // Runs last, so the new renderers are built with this load's boldColumns and
                    // rightColumns and apply to all nine columns.
                    refreshColors();
                    tblDetails.setShowVerticalLines(true);
                    tblDetails.setGridColor(Color.red);
                })
                    .caught(ex -> Logger.getLogger(Envelop_Receipts_Details.class.getName()).log(Level.SEVERE, null, ex))
                    .execute();
    }

     /**
      * Non-static inner class, so it writes the enclosing panel's tblDetails and row fields
      * directly. Each column is found by its header text through Functions.findTBCol, so the names
      * used here must match the addColumn names in EnvelopReceiptsDetails.
      */
     public  class TableMouseListener extends MouseAdapter {

        /**
         * True between a press and its release; it stops mouseReleased from copying the row again
         * after mousePressed has already done so.
         */
        private boolean handled;

        public TableMouseListener(JTable table) {
            // Replaces the panel's tblDetails field with the given table; formComponentShown
            // passes tblDetails itself, so the field keeps the same table.
            tblDetails=table;
        }

        @Override
        public void mousePressed(MouseEvent event) {
            handled = false;
            Point point = event.getPoint();
            int currentRow = tblDetails.rowAtPoint(point);
            tblDetails.setRowSelectionInterval(currentRow, currentRow);
            // getValueAt takes the view row from rowAtPoint; with no sorter installed that equals
            // the model row.
            receiptno = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("ReceiptNo", tblDetails));
            date = "" +  tblDetails.getValueAt(currentRow, Functions.findTBCol("Date", tblDetails));
            fullname = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("FullName", tblDetails));
            idno = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("IDNo", tblDetails));
            church = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Church", tblDetails));
            account = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Account", tblDetails));
            teller = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Teller", tblDetails));
            paidvia = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("PaidVia", tblDetails));
            String stramount = "" + (tblDetails.getValueAt(currentRow, Functions.findTBCol("Amount", tblDetails)));
            // Removes every comma, so a cell such as "1,250.50" gives amount "1250.50"; for the
            // totals row, the Double becomes text such as "150.0".
            amount = stramount.replaceAll("[,]", "");
            // isPopupTrigger is true on press on some platforms and on release on others, so both
            // handlers check it and whichever one matches shows the menu.
            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }
            handled = true;
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // Copies the row only for a release with no preceding handled press; after a normal
            // press the values from mousePressed are kept.
            if (!handled) {
                Point point = event.getPoint();
                int currentRow = tblDetails.rowAtPoint(point);
                tblDetails.setRowSelectionInterval(currentRow, currentRow);
                receiptno = "" +  tblDetails.getValueAt(currentRow, Functions.findTBCol("ReceiptNo", tblDetails));
                date = "" +  tblDetails.getValueAt(currentRow, Functions.findTBCol("Date",  tblDetails));
                fullname = "" +  tblDetails.getValueAt(currentRow, Functions.findTBCol("FullName",tblDetails));
                idno = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("IDNo", tblDetails));
                church = "" +  tblDetails.getValueAt(currentRow, Functions.findTBCol("Church", tblDetails));
                account = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Account", tblDetails));
                teller = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Teller", tblDetails));
                paidvia = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("PaidVia", tblDetails));
                String stramount = "" + (tblDetails.getValueAt(currentRow, Functions.findTBCol("Amount", tblDetails)));
                amount = stramount.replaceAll("[,]", "");
            }
            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }
            // Reset so the next release without a matching press copies its row again.
            handled = false;
        }
    }
}
