/*
 * Shows a month-by-month summary of envelope expenses in a Swing table and exports it to an Excel
 * sheet. When the panel is shown, formComponentShown fixes a pixel layout and fills the payee,
 * account and year combos from EnvelopeExpenseRepository, each headed by a placeholder at index 0.
 * A selection in any of those combos, or a click on the summary button, calls RuiruReceiptSummary.
 * That method turns the selections into a query condition through buildSummaryFilter, queries the
 * repository through DbTask, and rebuilds the table model with one row per summary entry plus a
 * totals row. refreshColors and setHeaderAlignment restyle the table after each rebuild and
 * whenever the colour preset or font size changes, and btnExcel writes the current table model
 * through fillData.
 */
package VELTERIA;

import GENERAL.Functions;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;
import UTLS.MyFunctions;

import com.calvoria.repositories.EnvelopeExpenseRepository;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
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
 * Panel state is split between the generated Swing fields near the bottom and the cached values
 * above; the table model is rebuilt from scratch on each summary rather than updated in place.
 */
public class VelteRia_Summary extends javax.swing.JPanel {

    public static final String CUSTOM_TITLE = "Basic Receipt";

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    static int heit;
    static int wdth;
    static int wdthOf;
    /**
     * Static, so every instance of this panel and any other class share one value;
     * setReceiptsOption returns it.
     */
    public static String receiptsOption;

    private javax.swing.table.DefaultTableModel tableModel;
    private javax.swing.JTable table;
    private javax.swing.JPopupMenu popupMenu;
    private javax.swing.JMenuItem menuEdit;
    private javax.swing.JMenuItem menuDelete;
    private javax.swing.JMenuItem menuNavigate;

    String criteria = null;
    private String editRow;
    /**
     * Values returned by the set-prefixed accessors below; teller is filled in formComponentShown
     * with the summary button's caption.
     */
    private String expno, date, payee, count, phone, idno, church, description, paidvia, teller, paidin;
    private int[] centerColumns;

    /**
     * Recreated in each RuiruReceiptSummary callback and given the totals row index as a string;
     * it is null until the first summary callback runs, and refreshColors hands it to every cell
     * renderer it builds.
     */
    MyStack boldColumns;

    /**
     * initComponents must run first because it creates cboPayee, which setComboFinds then
     * receives; combo data and table rows are loaded later, when the panel is shown and filters
     * change.
     */
    public VelteRia_Summary() {
        initComponents();
        MyFunctions.setComboFinds(cboPayee);

    }

    /**
     * Returns the expno field; none of these accessors change any state, they only read the cached
     * fields.
     */
    public String setReceiptNo() {
        return expno;
    }

    public String setReceiptsOption() {
        return receiptsOption;
    }

    /**
     * Returns teller, which after the panel is first shown holds "Envelops Expenses Summary",
     * copied from the summary button's text.
     */
    public String setTeller() {
        return teller;
    }

    public String setPayee() {
        return payee;
    }

    public String setIdno() {
        return idno;
    }

    public String setDate() {
        return date;
    }

    public String setChurch() {
        return church;
    }

    public String setAmount() {
        return paidin;
    }

    public String setPaidvia() {
        return paidvia;
    }

    public String setDescription() {
        return description;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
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
        btnEnvelopsExpensesSummary = new javax.swing.JButton();
        pnlDetails = new javax.swing.JPanel();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();
        pnlTotals = new javax.swing.JPanel();
        lblNoOfRows = new javax.swing.JLabel();
        lblReceiptsTotal = new javax.swing.JLabel();
        pnlTexts = new javax.swing.JPanel();
        lblYear = new javax.swing.JLabel();
        cboYear = new javax.swing.JComboBox<>();
        lblPayee = new javax.swing.JLabel();
        cboPayee = new javax.swing.JComboBox<>();
        lblAccount = new javax.swing.JLabel();
        cboAccount = new javax.swing.JComboBox<>();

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
        // componentShown fires each time this panel becomes visible, so the combo loading in
        // formComponentShown repeats on every show, not only once.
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
        txtTitle.setText("ENVELOP EXPENSES SUMMARY");
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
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
        // refreshColors switches on the position of these entries: Default at index 0 maps to
        // preset 3, Blue to 2, Green to 0, Black to 1, and the last three keep their own index.
        cboColorPreset.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Default", "Blue", "Green", "Black", "Light", "Pink", "Purple" }));
        // Both an item listener and an action listener are registered, so one selection change
        // reaches refreshColors through both handlers.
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
        // Starts at 14 and allows 8 to 40 in steps of 1; refreshColors passes the current value to
        // MyTableCellRender as the font size.
        spnFontSize.setModel(new javax.swing.SpinnerNumberModel(14, 8, 40, 1));
        spnFontSize.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spnFontSizeStateChanged(evt);
            }
        });

        btnEnvelopsExpensesSummary.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnEnvelopsExpensesSummary.setText("Envelops Expenses Summary");
        btnEnvelopsExpensesSummary.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEnvelopsExpensesSummaryActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlOptionsLayout = new javax.swing.GroupLayout(pnlOptions);
        pnlOptions.setLayout(pnlOptionsLayout);
        pnlOptionsLayout.setHorizontalGroup(
            pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGap(146, 146, 146)
                .addComponent(btnEnvelopsExpensesSummary)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnExcel)
                .addGap(18, 18, 18)
                .addComponent(lblColorPst)
                .addGap(5, 5, 5)
                .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(lblFontSize)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOptionsLayout.setVerticalGroup(
            pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblFontSize))
                    .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btnExcel)
                        .addComponent(lblColorPst)
                        .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnEnvelopsExpensesSummary)))
                .addGap(0, 5, Short.MAX_VALUE))
        );

        pnlDetails.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        tblDetails.setFont(new java.awt.Font("Ubuntu", 0, 18)); // NOI18N
        // Placeholder four-by-four model; RuiruReceiptSummary replaces it with a new 16-column
        // model on every run, and the summary button installs an empty one first.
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
                .addContainerGap()
                .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 871, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlDetailsLayout.setVerticalGroup(
            pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlDetailsLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(26, Short.MAX_VALUE))
        );

        pnlTotals.setBackground(new java.awt.Color(204, 204, 204));
        pnlTotals.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pnlTotals.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                pnlTotalsComponentHidden(evt);
            }
        });

        lblNoOfRows.setBackground(new java.awt.Color(255, 255, 51));
        lblNoOfRows.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        lblNoOfRows.setForeground(new java.awt.Color(0, 0, 0));
        lblNoOfRows.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblNoOfRows.setText("Records");
        lblNoOfRows.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        lblReceiptsTotal.setBackground(new java.awt.Color(255, 255, 51));
        lblReceiptsTotal.setForeground(new java.awt.Color(0, 0, 0));
        lblReceiptsTotal.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblReceiptsTotal.setText("Amount Total");

        javax.swing.GroupLayout pnlTotalsLayout = new javax.swing.GroupLayout(pnlTotals);
        pnlTotals.setLayout(pnlTotalsLayout);
        pnlTotalsLayout.setHorizontalGroup(
            pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTotalsLayout.createSequentialGroup()
                .addGap(34, 34, 34)
                .addComponent(lblNoOfRows, javax.swing.GroupLayout.PREFERRED_SIZE, 158, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(260, 260, 260)
                .addComponent(lblReceiptsTotal)
                .addContainerGap(365, Short.MAX_VALUE))
        );
        pnlTotalsLayout.setVerticalGroup(
            pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTotalsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNoOfRows)
                    .addComponent(lblReceiptsTotal))
                .addContainerGap(20, Short.MAX_VALUE))
        );

        pnlTexts.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        lblYear.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        lblYear.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblYear.setText("Year");

        cboYear.setEditable(true);
        cboYear.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        // Every year selection reruns the whole summary with all three filters applied together,
        // as the payee and account combos do.
        cboYear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboYearActionPerformed(evt);
            }
        });

        lblPayee.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        lblPayee.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblPayee.setText("Payee");

        // Editable like the account and year combos, so a typed value that is not in the list
        // leaves getSelectedIndex at -1, and buildSummaryFilter then leaves that filter out.
        cboPayee.setEditable(true);
        cboPayee.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboPayee.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboPayeeItemStateChanged(evt);
            }
        });
        cboPayee.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cboPayeeMouseClicked(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                cboPayeeMouseReleased(evt);
            }
        });
        cboPayee.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboPayeeActionPerformed(evt);
            }
        });

        lblAccount.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        lblAccount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblAccount.setText("Account");

        cboAccount.setEditable(true);
        cboAccount.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboAccount.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboAccountActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlTextsLayout = new javax.swing.GroupLayout(pnlTexts);
        pnlTexts.setLayout(pnlTextsLayout);
        pnlTextsLayout.setHorizontalGroup(
            pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()
                .addGap(62, 62, 62)
                .addComponent(lblPayee, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboPayee, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(58, 58, 58)
                .addComponent(lblAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboAccount, javax.swing.GroupLayout.PREFERRED_SIZE, 104, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(144, 144, 144)
                .addComponent(lblYear, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboYear, javax.swing.GroupLayout.PREFERRED_SIZE, 104, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlTextsLayout.setVerticalGroup(
            pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()
                .addContainerGap(10, Short.MAX_VALUE)
                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lblYear)
                        .addComponent(cboYear, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lblAccount)
                        .addComponent(cboAccount, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(cboPayee, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblPayee)))
                .addGap(20, 20, 20))
        );

        javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(pnlComponentsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pnlTotals, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, pnlComponentsLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(pnlDetails, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(txtTitle, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(pnlOptions, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(pnlTexts, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addGap(0, 24, Short.MAX_VALUE))
        );
        pnlComponentsLayout.setVerticalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlOptions, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlTexts, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlDetails, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlTotals, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(77, Short.MAX_VALUE))
        );

        add(pnlComponents, java.awt.BorderLayout.CENTER);
    }//GEN-END:initComponents

    /**
     * Runs on every show: it adds each component again to the container initComponents placed it
     * in and gives it fixed pixel bounds, then starts three repository lookups whose callbacks
     * refill the payee, account and year combos.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown

        add(pnlComponents);
        // Bounds are absolute pixels: title at y 0, options row at 30, filter row at 68, details
        // at 105 with height 510, totals at 610, each about 1060 wide.
        pnlComponents.setBounds(0, 0, 1060, 615);
        pnlComponents.add(txtTitle);
        txtTitle.setBounds(0, 0, 1060, 30);

        pnlComponents.add(pnlOptions);
        pnlOptions.setBounds(0, 30, 1060, 35);

        pnlComponents.add(pnlTexts);
        pnlTexts.setBounds(0, 68, 1060, 35);

        pnlComponents.add(pnlDetails);
        pnlDetails.setBounds(0, 105, 1060, 510);
        pnlDetails.add(scrollDetails);
        scrollDetails.setBounds(0, 0, 1055, 505);

        pnlComponents.add(pnlTotals);
        pnlTotals.setBounds(0, 610, 1063, 40);

        pnlOptions.add(btnEnvelopsExpensesSummary);
        pnlOptions.add(btnExcel);
        pnlOptions.add(lblColorPst);
        pnlOptions.add(cboColorPreset);
        pnlOptions.add(lblFontSize);
        pnlOptions.add(spnFontSize);
        btnEnvelopsExpensesSummary.setBounds(0, 6, 320, 25);
        btnExcel.setBounds(455, 3, 120, 25);
        lblColorPst.setBounds(600, 3, 50, 25);
        cboColorPreset.setBounds(655, 3, 120, 25);
        lblFontSize.setBounds(785, 3, 40, 25);
        spnFontSize.setBounds(830, 3, 59, 25);

        pnlTexts.add(lblPayee);
        pnlTexts.add(cboPayee);
        pnlTexts.add(lblAccount);
        pnlTexts.add(cboAccount);
        pnlTexts.add(lblYear);
        pnlTexts.add(cboYear);
        // Payee label and combo span x 0 to 290, account 295 to 550 and year 575 to 715, all 25
        // pixels high at y 3.
        lblPayee.setBounds(0, 3, 65, 25);
        cboPayee.setBounds(70, 3, 220, 25);
        lblAccount.setBounds(295, 3, 50, 25);
        cboAccount.setBounds(350, 3, 200, 25);
        lblYear.setBounds(575, 3, 35, 25);
        cboYear.setBounds(615, 3, 100, 25);

        pnlTotals.add(lblNoOfRows);
        pnlTotals.add(lblReceiptsTotal);
        // Starting positions for the totals labels; RuiruReceiptSummary widens both after each
        // run.
        lblNoOfRows.setBounds(0, 5, 180, 30);
        lblReceiptsTotal.setBounds(780, 5, 280, 30);

        // Captures the button caption so setTeller can return it.
        teller = btnEnvelopsExpensesSummary.getText();

        // Each of the three lookups gets its own repository instance in the supplier and fills its
        // combo in the then-callback, and each is built and executed separately.
        DbTask.supply(() -> {
            EnvelopeExpenseRepository repository = new EnvelopeExpenseRepository();
            return repository.findDistinctPayees();
        }).then(items -> {
            // Clearing first keeps repeated shows from appending duplicates; the placeholder goes
            // in at index 0 so that buildSummaryFilter, which requires an index above 0, treats it
            // as no filter.
            cboPayee.removeAllItems();
            cboPayee.addItem("<Payee>");
            for (String item : items) {
                cboPayee.addItem(item);
            }
            // Selecting index 0 resets the payee filter to the placeholder on every show.
            cboPayee.setSelectedIndex(0);
        }).execute();

        DbTask.supply(() -> {
            EnvelopeExpenseRepository repository = new EnvelopeExpenseRepository();
            return repository.findDistinctAccountsFromSummary();
        }).then(items -> {
            cboAccount.removeAllItems();
            cboAccount.addItem("<Account>");
            for (String item : items) {
                cboAccount.addItem(item);
            }
            cboAccount.setSelectedIndex(0);
        }).execute();

        DbTask.supply(() -> {
            EnvelopeExpenseRepository repository = new EnvelopeExpenseRepository();
            return repository.findDistinctYears();
        }).then(items -> {
            cboYear.removeAllItems();
            cboYear.addItem("<Year>");
            for (String item : items) {
                cboYear.addItem(item);
            }
            cboYear.setSelectedIndex(0);
        }).execute();
    }//GEN-LAST:event_formComponentShown

    /**
     * Builds the condition from the three combos; each chosen filter adds a clause starting with
     * AND, so no selection gives an empty string. For example, payee O'Neil at index 2 and year
     * 2023 at index 1 give " AND Payee = 'O''Neil' AND Year = 2023", with the year unquoted.
     */
    private String buildSummaryFilter() {
        StringBuilder filter = new StringBuilder();

        // Quotes are doubled and the year is reduced to digits so typed values cannot alter the query
        if (cboPayee.getSelectedIndex() > 0 && cboPayee.getSelectedItem() != null
                && !("" + cboPayee.getSelectedItem()).trim().equals("")) {
            filter.append(" AND Payee = '").append(String.valueOf(cboPayee.getSelectedItem()).replace("'", "''")).append("'");
        }
        // Same three checks as for payee: an index past the placeholder, a non-null item and text
        // that is not blank after trimming.
        if (cboAccount.getSelectedIndex() > 0 && cboAccount.getSelectedItem() != null
                && !("" + cboAccount.getSelectedItem()).trim().equals("")) {
            filter.append(" AND Account = '").append(String.valueOf(cboAccount.getSelectedItem()).replace("'", "''")).append("'");
        }
        if (cboYear.getSelectedIndex() > 0 && cboYear.getSelectedItem() != null
                && !("" + cboYear.getSelectedItem()).trim().equals("")) {
            // Only digits survive, so " 2023 " or "20-23" both become 2023, appended as a bare
            // number.
            filter.append(" AND Year = ").append(String.valueOf(cboYear.getSelectedItem()).replaceAll("[^0-9]", ""));
        }
        return filter.toString();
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
     * Exports the current table model, totals row included, to the path from
     * Directories.getDefaultOutputFileXls, reports that path and then opens the file with the
     * desktop's associated program. The message appears before the open, so an IOException from
     * Desktop.open is only logged after the save was reported; export failures arrive as
     * IllegalStateException from fillData and are shown in an error dialog.
     */
    private void btnExcelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnExcelActionPerformed
        try {
            // Directories supplies a Path, and toFile converts it for jxl and Desktop, which both
            // take a File.
            File file = Directories.getDefaultOutputFileXls().toFile();
            fillData(tblDetails, file);
            JOptionPane.showMessageDialog(null, "Data saved at '" + file + "' successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
            Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            Logger.getLogger(VelteRia_Summary.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalStateException ex) {
            Logger.getLogger(VelteRia_Summary.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

    }//GEN-LAST:event_btnExcelActionPerformed

    private void cboColorPresetItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboColorPresetItemStateChanged
        // A combo change fires one DESELECTED and one SELECTED event; this guard lets only the
        // SELECTED one restyle the table.
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        refreshColors();
        // Must follow refreshColors, which turns all grid lines off; this restores the vertical
        // lines in red.
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_cboColorPresetItemStateChanged

    /**
     * Reached on the same selection as the item handler and also on Enter in the editable field,
     * so refreshColors can run twice for one change.
     */
    private void cboColorPresetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboColorPresetActionPerformed
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_cboColorPresetActionPerformed

    /**
     * Any spinner change reinstalls the renderers with the new size, then restores the red
     * vertical lines in the same order as the colour handlers.
     */
    private void spnFontSizeStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_spnFontSizeStateChanged
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }//GEN-LAST:event_spnFontSizeStateChanged

    private void pnlTotalsComponentHidden(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_pnlTotalsComponentHidden
    }//GEN-LAST:event_pnlTotalsComponentHidden

    /**
     * Reruns the summary with the current year, payee and account filters together.
     */
    private void cboYearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboYearActionPerformed
        RuiruReceiptSummary();
    }//GEN-LAST:event_cboYearActionPerformed

    /**
     * Installs an empty model first, so the table stays blank until the summary callback sets its
     * own model; fillRuiruReceiptSummary does not read the table or file argument.
     */
    private void btnEnvelopsExpensesSummaryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnEnvelopsExpensesSummaryActionPerformed
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        File file = null;
        fillRuiruReceiptSummary(table, file);
    }//GEN-LAST:event_btnEnvelopsExpensesSummaryActionPerformed

    private void cboPayeeItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboPayeeItemStateChanged
    }//GEN-LAST:event_cboPayeeItemStateChanged

    private void cboPayeeMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboPayeeMouseClicked
    }//GEN-LAST:event_cboPayeeMouseClicked

    private void cboPayeeMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_cboPayeeMouseReleased

    }//GEN-LAST:event_cboPayeeMouseReleased

    private void cboPayeeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboPayeeActionPerformed
        // Typing into the editable payee combo and pressing Enter also lands here; an unknown name
        // has index -1 and so drops out of the filter.
        RuiruReceiptSummary();
    }//GEN-LAST:event_cboPayeeActionPerformed

    private void cboAccountActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboAccountActionPerformed
        RuiruReceiptSummary();
    }//GEN-LAST:event_cboAccountActionPerformed

    /**
     * Pushes the spinner size and the chosen colour preset to MyTableCellRender through static
     * calls, then gives every current column a fresh renderer built from boldColumns,
     * amountColumns and rightColumns. Renderers belong to TableColumn objects, and a new model
     * recreates the columns, so this has to run after the model for the current summary is in
     * place.
     */
    private void refreshColors() {
        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));
        // Index -1, from text typed into the editable colour combo, matches no case, so no preset
        // call is made.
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
        // One renderer per column; with the 16-column summary model that is 16 new instances on
        // each call.
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(new MyTableCellRender(boldColumns, amountColumns, rightColumns).new myStringRender());
        }
        // Both kinds of grid line are cleared here; every caller in this class turns vertical
        // lines back on right after.
        tblDetails.setShowVerticalLines(false);
        tblDetails.setShowHorizontalLines(false);
    }

    /**
     * Gives every header column its own opaque renderer with black text on yellow, left-aligned
     * for Payee, Description and Year (0 to 2) and right-aligned for the months and Total (3 to
     * 15). It walks the live column model, so it only affects columns that exist when it is
     * called.
     */
    private void setHeaderAlignment() {

        TableColumnModel columnModel = tblDetails.getTableHeader().getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn clmn = columnModel.getColumn(i);
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // The DefaultTableCellRenderer call applies the table's font to this
                    // component, so the derived font on the next line is the table font in bold,
                    // e.g. Ubuntu 18 becomes Ubuntu bold 18.
                    Component cmp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                    cmp.setFont(getFont().deriveFont(Font.BOLD));

                    return cmp;
                }
            };
            cellRenderer.setFont(new Font("Dialog", Font.BOLD, 8));
            cellRenderer.setForeground(Color.BLACK);
            cellRenderer.setBackground(Color.yellow);
            cellRenderer.setOpaque(true);
            // In the summary model, columns 3 through 15 are the twelve months followed by Total.
            if (i == 3 || i == 4 || i == 5 || i == 6 || i == 7 || i == 8 || i == 9 || i == 10 || i == 11 || i == 12 || i == 13 || i == 14 || i == 15) {
                cellRenderer.setHorizontalAlignment(SwingUtilities.RIGHT);
            }
            if (i == 0 || i == 1 || i == 2) {
                cellRenderer.setHorizontalAlignment(SwingUtilities.LEFT);
            }
            clmn.setHeaderRenderer(cellRenderer);
        }
    }

    /**
     * Writes the given table's model to one sheet named Receipts: column names on sheet row 0 and
     * model row i on sheet row i + 1. A summary with 5 data rows plus its totals row fills sheet
     * rows 0 to 6 across 16 columns. The workbook is closed in the finally block even when adding
     * a cell or writing fails, and IOException or WriteException is rethrown as
     * IllegalStateException for the caller to report.
     */
    public void fillData(JTable table, File file) {
        try {
            WritableWorkbook workbook1 = Workbook.createWorkbook(file);
            try {
                WritableSheet sheet1 = workbook1.createSheet("Receipts", 0);
                TableModel model = table.getModel();
                // Header cells come from the model's column names, so after a summary they read
                // Payee, Description, Year, Jan to Dcm and Total.
                for (int i = 0; i < model.getColumnCount(); i++) {
                    Label column = new Label(i, 0, model.getColumnName(i));
                    sheet1.addCell(column);
                }
                int j = 0;
                for (int i = 0; i < model.getRowCount(); i++) {
                    for (j = 0; j < model.getColumnCount(); j++) {
                        Object o = model.getValueAt(i, j);
                        // Every cell becomes a text label through toString, including the Double
                        // totals, e.g. 150.0 is written as the text 150.0; null becomes an empty
                        // string.
                        Label row = new Label(j, i + 1, o == null ? "" : o.toString());
                        sheet1.addCell(row);
                    }
                }
                workbook1.write();
            } finally {
                workbook1.close();
            }
        } catch (IOException | WriteException e) {
            throw new IllegalStateException("Excel export failed: " + e.getMessage(), e);
        }
    }

    /**
     * Delegates straight to RuiruReceiptSummary; neither argument is read, so null for either has
     * no effect.
     */
    public void fillRuiruReceiptSummary(JTable table, File file) {
        RuiruReceiptSummary();
    }

    /**
     * Passed to every renderer by refreshColors; amountColumns stays empty, while
     * RuiruReceiptSummary replaces rightColumns with columns 2 to 15.
     */
    int[] amountColumns = new int[]{};
    int rightColumns[] = new int[]{};

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnEnvelopsExpensesSummary;
    private javax.swing.JButton btnExcel;
    private javax.swing.JComboBox<String> cboAccount;
    private javax.swing.JComboBox<String> cboColorPreset;
    private javax.swing.JComboBox<String> cboPayee;
    private javax.swing.JComboBox<String> cboYear;
    private javax.swing.ButtonGroup grpBtnOptions;
    private javax.swing.JLabel lblAccount;
    private javax.swing.JLabel lblColorPst;
    private javax.swing.JLabel lblFontSize;
    private javax.swing.JLabel lblNoOfRows;
    private javax.swing.JLabel lblPayee;
    private javax.swing.JLabel lblReceiptsTotal;
    private javax.swing.JLabel lblYear;
    private javax.swing.JPanel pnlComponents;
    private javax.swing.JPanel pnlDetails;
    private javax.swing.JPanel pnlOptions;
    private javax.swing.JPanel pnlTexts;
    private javax.swing.JPanel pnlTotals;
    private javax.swing.JScrollPane scrollDetails;
    private javax.swing.JSpinner spnFontSize;
    private javax.swing.JTable tblDetails;
    private javax.swing.JTextField txtTitle;
    // End of variables declaration//GEN-END:variables

    public void RuiruReceiptSummary() {
        // Runs the filtered summary query and rebuilds the table in the callback. This local
        // criteria is separate from the field of the same name and puts a space before the filter,
        // e.g. "  AND Year = 2023" when only a year is chosen.
        String criteria = " " + buildSummaryFilter();
        // The supplier only runs the repository query; all Swing changes happen in the
        // then-callback, and failures go to caught, which only logs them.
        DbTask.supply(() -> {
            EnvelopeExpenseRepository summaryRepo = new EnvelopeExpenseRepository();
            return summaryRepo.findSummaryWithCriteria(criteria);
        }).on(this).then(summaries -> {
            // A new MyStack on each run, so the totals row index from an earlier summary does not
            // carry over.
            boldColumns = new MyStack();
        DefaultTableModel model = new DefaultTableModel();
        // Setting a new model drops the old columns with their renderers and widths, which is why
        // widths, header renderers and cell renderers are all set again further down.
        tblDetails.setModel(model);
        model.addColumn("Payee");
        model.addColumn("Description");
        model.addColumn("Year");
        model.addColumn("Jan");
        model.addColumn("Feb");
        model.addColumn("Mar");
        model.addColumn("Apr");
        model.addColumn("May");
        model.addColumn("Jun");
        model.addColumn("Jul");
        model.addColumn("Aug");
        model.addColumn("Sep");
        model.addColumn("Oct");
        model.addColumn("Nov");
        model.addColumn("Dcm");
        model.addColumn("Total");

        // Indices of Year, the twelve months and Total; assigned before refreshColors runs at the
        // end, so the new renderers receive them.
        rightColumns = new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

        // Running column totals over all returned rows, kept as doubles.
        double jan = 0, feb = 0, mar = 0, apr = 0, may = 0, jun = 0, jul = 0, aug = 0, sep = 0, oct = 0, nov = 0, dcm = 0, tot = 0;

        for (EnvelopeExpenseRepository.EnvelopeExpenseSummaryDTO summary : summaries) {
            // Row total is the sum of the twelve months; with jan 100, feb 20 and the rest 0 it is
            // 120.0, which is also added to tot.
            double total = summary.jan + summary.feb + summary.mar + summary.apr + summary.may + summary.jun
                    + summary.jul + summary.aug + summary.sep + summary.oct + summary.nov + summary.dcm;
            jan += summary.jan;
            feb += summary.feb;
            mar += summary.mar;
            apr += summary.apr;
            may += summary.may;
            jun += summary.jun;
            jul += summary.jul;
            aug += summary.aug;
            sep += summary.sep;
            oct += summary.oct;
            nov += summary.nov;
            dcm += summary.dcm;
            tot += total;

            // Data cells are stored as strings from String.valueOf, while the totals row below
            // holds the Double sums.
            model.addRow(new Object[]{
                summary.payee,
                summary.description,
                String.valueOf(summary.year),
                String.valueOf(summary.jan),
                String.valueOf(summary.feb),
                String.valueOf(summary.mar),
                String.valueOf(summary.apr),
                String.valueOf(summary.may),
                String.valueOf(summary.jun),
                String.valueOf(summary.jul),
                String.valueOf(summary.aug),
                String.valueOf(summary.sep),
                String.valueOf(summary.oct),
                String.valueOf(summary.nov),
                String.valueOf(summary.dcm),
                String.valueOf(total)
            });
        }
        // These widths take effect only because all 16 columns exist by now; getColumn(15) would
        // throw on a model with fewer columns.
        tblDetails.getColumnModel().getColumn(0).setPreferredWidth(170);
        tblDetails.getColumnModel().getColumn(1).setPreferredWidth(65);
        tblDetails.getColumnModel().getColumn(2).setPreferredWidth(40);
        for (int c = 3; c <= 15; c++) {
            tblDetails.getColumnModel().getColumn(c).setPreferredWidth(50);
        }
        // Runs after the columns are created, since it walks the current column model.
        setHeaderAlignment();
        // Counted before the totals row is added, so it is the number of data rows only.
        int NoOfRows = tblDetails.getRowCount();
        // The row count at this point equals the index the totals row is about to take; with 5
        // data rows this pushes "5" and the totals row lands at index 5.
        boldColumns.push("" + model.getRowCount());
        // Totals row: the name count in Payee, empty Description and Year, then the twelve month
        // sums and the grand total.
        model.addRow(new Object[]{
            NoOfRows + " Names",
            "",
            "",
            jan,
            feb,
            mar,
            apr,
            may,
            jun,
            jul,
            aug,
            sep,
            oct,
            nov,
            dcm,
            tot
        });

        // Widens both labels past the bounds set in formComponentShown: the count label to 250
        // pixels and the total label to 320 pixels starting at x 730.
        lblNoOfRows.setBounds(0, 5, 250, 30);
        lblReceiptsTotal.setBounds(730, 5, 320, 30);
        lblNoOfRows.setText(NoOfRows + " Names");
        // The double is joined as text, e.g. 1234.5 shows as "Total = 1234.5", and the trailing
        // spaces leave a gap before the right edge of the right-aligned label.
        lblReceiptsTotal.setText("Total = " + tot + "    ");
        // Renderers go on last so they attach to this model's columns and receive the new
        // boldColumns and rightColumns; the red vertical lines are restored after refreshColors
        // clears them.
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);

        }).caught(ex ->
                Logger.getLogger(VelteRia_Summary.class.getName()).log(Level.SEVERE, "Unable to populate expense summary table", ex)
        ).execute();
    }
}
