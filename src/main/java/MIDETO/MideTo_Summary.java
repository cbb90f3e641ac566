/*
 * Swing panel that shows yearly safe-receipt summaries as a month-by-month table, either per
 * church or per person, and can export whatever the table currently holds to an Excel sheet. A
 * summary button clears the table and runs a repository query through DbTask. A callback then
 * builds a fresh model of fifteen or sixteen columns, appends a totals row whose index is recorded
 * in boldColumns, and reinstalls the header and cell renderers. The year and church combos are
 * reloaded each time the panel is shown and feed a SQL filter that only the church summary uses;
 * the name and ID combos look each other up. The font size and color preset controls restyle the
 * current table through MyTableCellRender.
 */
package MIDETO;

import GENERAL.Functions;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;

import com.calvoria.repositories.ChurchRepository;
import com.calvoria.repositories.SafeReceiptRepository;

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
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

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
 * The fields below are shared by the summary loaders, refreshColors and the inner
 * TableMouseListener. Each summary load replaces tblDetails' model, so any per-column setup has to
 * be redone after that replacement, which is why both loaders end with setHeaderAlignment and
 * refreshColors.
 */
public class MideTo_Summary extends javax.swing.JPanel {

    public static final String CUSTOM_TITLE = "Safes Rct Sumry Church";
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    static int heit;
    static int wdth;
    static int wdthOf;
    /**
     * Static, so every instance of this panel, and any other class, reads and writes the same
     * value; getReceiptsOption returns this shared value rather than per-instance state.
     */
    public static String safesReceiptsOption;
    private DefaultTableModel tableModel;
    private JTable table;
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit;
    private JMenuItem menuDelete;
    private JMenuItem menuNavigate;
    String criteria = null;
    /**
     * These row fields are filled by TableMouseListener from the clicked row of tblDetails and
     * exposed through the getters. They stay null until the listener has handled a press or
     * release. Each is built by string concatenation, so an empty cell is stored as the text null.
     */
    private String editRow;
    private String receiptno;
    private String date;
    private String fullname;
    private String count;
    private String phone;
    private String idno;
    private String courtesy;
    private String church;
    private String account;
    private String paidvia;
    private String teller;
    private String paidin;
    private int[] centerColumns;
    /**
     * Each summary load replaces this with a new MyStack and pushes the model row index of its
     * totals row as a string. It is null until the first load, and refreshColors hands whatever it
     * holds to every column's renderer.
     */
    MyStack boldColumns;

    public MideTo_Summary() {
        // Only builds the components; the combo contents, the final bounds and the table data come
        // later from formComponentShown and the summary buttons.
        initComponents();
    }

    public String getPaidvia() {
        return paidvia;
    }

    public String getReceiptNo() {
        return receiptno;
    }

    /**
     * Reads the static field, so the result is whatever any instance last stored there.
     */
    public String getReceiptsOption() {
        return safesReceiptsOption;
    }

    public String getTeller() {
        return teller;
    }

    public String getFullname() {
        return fullname;
    }

    public String getIdno() {
        return idno;
    }

    public String getCourtesy() {
        return courtesy;
    }

    public String getDate() {
        return date;
    }

    public String getChurch() {
        return church;
    }

    /**
     * Returns the Amount cell of the row last read by TableMouseListener with its thousands commas
     * removed, for example 1,234.50 becomes 1234.50; the result is still text, not a number.
     */
    public String getAmount() {
        return paidin;
    }

    public String getAccount() {
        return account;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        grpBtnOptions = new javax.swing.ButtonGroup();
        pnlComponents = new javax.swing.JPanel();
        pnlTexts = new javax.swing.JPanel();
        lblChurch = new javax.swing.JLabel();
        cboChurch = new javax.swing.JComboBox<>();
        lblYear = new javax.swing.JLabel();
        cboYear = new javax.swing.JComboBox<>();
        lblFullName = new javax.swing.JLabel();
        cboFullName = new javax.swing.JComboBox<>();
        lblIDNo = new javax.swing.JLabel();
        cboIDNo = new javax.swing.JComboBox<>();
        pnlOptions = new javax.swing.JPanel();
        btnExcel = new javax.swing.JButton();
        lblColorPst = new javax.swing.JLabel();
        cboColorPreset = new javax.swing.JComboBox<>();
        lblFontSize = new javax.swing.JLabel();
        spnFontSize = new javax.swing.JSpinner();
        btnSafesChurchRctSmry = new javax.swing.JButton();
        btnSafesNamesRctSmry = new javax.swing.JButton();
        txtTitle = new javax.swing.JTextField();
        pnlDetails = new javax.swing.JPanel();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();
    pnlTotals = new javax.swing.JPanel();
    lblNoOfNames = new javax.swing.JLabel();
    lblReceiptsTotal = new javax.swing.JLabel();

    // The ancestor and focus handlers are empty; the work done on display happens in
    // formComponentShown, reached through the component listener below.
    addAncestorListener(new javax.swing.event.AncestorListener() {
        public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
        }
        public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
        }
        public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
            formAncestorAdded(evt);
        }
    });
    addFocusListener(new java.awt.event.FocusAdapter() {
        public void focusGained(java.awt.event.FocusEvent evt) {
            formFocusGained(evt);
        }
    });
    // componentShown fires on each change of this panel from hidden to shown, such as a card or
    // tab switching to it. Combo loading and absolute placement in formComponentShown therefore
    // repeat on every such show, not only the first.
    addComponentListener(new java.awt.event.ComponentAdapter() {
        public void componentShown(java.awt.event.ComponentEvent evt) {
            formComponentShown(evt);
        }
    });
    setLayout(new java.awt.BorderLayout());

    pnlTexts.setBackground(new java.awt.Color(225, 240, 240));
    pnlTexts.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

    lblChurch.setFont(new java.awt.Font("Liberation Sans", 1, 14)); // NOI18N
    lblChurch.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    lblChurch.setText("Church");
    lblChurch.setOpaque(true);

    // The filter combos are editable. Typed text that matches no item gives a selected index of
    // -1, which buildSummaryFilter treats the same as the placeholder at index 0.
    cboChurch.setEditable(true);
    cboChurch.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
    cboChurch.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            cboChurchActionPerformed(evt);
        }
    });

    lblYear.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
    lblYear.setForeground(new java.awt.Color(0, 0, 0));
    lblYear.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    lblYear.setText("Year");

    cboYear.setEditable(true);
    cboYear.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
    cboYear.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            cboYearActionPerformed(evt);
        }
    });

    lblFullName.setFont(new java.awt.Font("Liberation Sans", 1, 14)); // NOI18N
    lblFullName.setForeground(new java.awt.Color(0, 0, 0));
    lblFullName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    lblFullName.setText("FullName");

    cboFullName.setEditable(true);
    cboFullName.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
    // The item and mouse handlers for cboFullName are empty; only the action handler reacts, by
    // looking up the matching ID number.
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

    lblIDNo.setFont(new java.awt.Font("Liberation Sans", 1, 14)); // NOI18N
    lblIDNo.setForeground(new java.awt.Color(0, 0, 0));
    lblIDNo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    lblIDNo.setText("IDNo");

    cboIDNo.setEditable(true);
    cboIDNo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
    cboIDNo.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            cboIDNoActionPerformed(evt);
        }
    });

    javax.swing.GroupLayout pnlTextsLayout = new javax.swing.GroupLayout(pnlTexts);
    pnlTexts.setLayout(pnlTextsLayout);
    // Designer layout for the filter row. formComponentShown later sets explicit bounds on these
    // same labels and combos in a different left-to-right order: name, ID, church, year.
    pnlTextsLayout.setHorizontalGroup(
        pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(pnlTextsLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(lblChurch, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(cboChurch, javax.swing.GroupLayout.PREFERRED_SIZE, 131, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(20, 20, 20)
            .addComponent(lblFullName, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(cboFullName, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(lblIDNo)
            .addGap(5, 5, 5)
            .addComponent(cboIDNo, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(18, 18, 18)
            .addComponent(lblYear, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(cboYear, javax.swing.GroupLayout.PREFERRED_SIZE, 104, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addContainerGap(-1, Short.MAX_VALUE))
    );

    pnlTextsLayout.setVerticalGroup(
        pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlTextsLayout.createSequentialGroup()
            .addContainerGap(14, Short.MAX_VALUE)
            .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlTextsLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(cboFullName, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblFullName)))
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lblYear)
                        .addComponent(cboYear, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lblIDNo)
                        .addComponent(cboIDNo, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblChurch)
                    .addComponent(cboChurch, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))
            .addContainerGap())
    );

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
    // Item order matters here. refreshColors maps the selected index, not the text, to a
    // MyTableCellRender preset number, so reordering or inserting items changes which preset each
    // name selects.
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
    // Starts at 14 and allows 8 to 40 in steps of 1. Every change calls refreshColors, which
    // reinstalls the cell renderers on all current columns.
    spnFontSize.setModel(new javax.swing.SpinnerNumberModel(14, 8, 40, 1));
    spnFontSize.addChangeListener(new javax.swing.event.ChangeListener() {
        public void stateChanged(javax.swing.event.ChangeEvent evt) {
            spnFontSizeStateChanged(evt);
        }
    });

    btnSafesChurchRctSmry.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
    btnSafesChurchRctSmry.setText("Safes Church Rct Smry");
    btnSafesChurchRctSmry.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            btnSafesChurchRctSmryActionPerformed(evt);
        }
    });

    btnSafesNamesRctSmry.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
    btnSafesNamesRctSmry.setText("Safes Name Rct Smry");
    btnSafesNamesRctSmry.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
    btnSafesNamesRctSmry.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            btnSafesNamesRctSmryActionPerformed(evt);
        }
    });

    javax.swing.GroupLayout pnlOptionsLayout = new javax.swing.GroupLayout(pnlOptions);
    pnlOptions.setLayout(pnlOptionsLayout);
    pnlOptionsLayout.setHorizontalGroup(
        pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(pnlOptionsLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(btnSafesChurchRctSmry)
            .addGap(18, 18, 18)
            .addComponent(btnSafesNamesRctSmry)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 85, Short.MAX_VALUE)
            .addComponent(btnExcel)
            .addGap(32, 32, 32)
            .addComponent(lblColorPst)
            .addGap(5, 5, 5)
            .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(lblFontSize)
            .addGap(5, 5, 5)
            .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(63, 63, 63))
    );
    pnlOptionsLayout.setVerticalGroup(
        pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(pnlOptionsLayout.createSequentialGroup()
            .addGap(10, 10, 10)
            .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlOptionsLayout.createSequentialGroup()
                        .addGap(9, 9, 9)
                        .addComponent(lblFontSize)))
                .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnExcel)
                    .addComponent(lblColorPst)
                    .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnSafesChurchRctSmry)
                    .addComponent(btnSafesNamesRctSmry)))
            .addContainerGap(10, Short.MAX_VALUE))
    );

    txtTitle.setBackground(new java.awt.Color(0, 204, 255));
    txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
    txtTitle.setForeground(java.awt.Color.white);
    txtTitle.setHorizontalAlignment(javax.swing.JTextField.CENTER);
    // This is the initial heading only; nothing in this class changes it when a summary loads, and
    // its action handler is empty.
    txtTitle.setText("SAFES RECEIPT DETAILS");
    txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
    txtTitle.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            txtTitleActionPerformed(evt);
        }
    });

    pnlDetails.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

    // Initial nine-column model with four blank rows. Its column names are the ones
    // TableMouseListener looks up, while both summary loads replace it with their own month-based
    // columns.
    tblDetails.setModel(new javax.swing.table.DefaultTableModel(
        new Object [][] {
            {null, null, null, null, null, null, null, null, null},
            {null, null, null, null, null, null, null, null, null},
            {null, null, null, null, null, null, null, null, null},
            {null, null, null, null, null, null, null, null, null}
        },
        new String [] {
            "Date", "ReceiptNo", "FullName", "IDNo", "Church", "Account", "PaidVia", "Teller", "Amount"
        }
    ));
    tblDetails.addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent evt) {
            tblDetailsMouseClicked(evt);
        }
    });
    scrollDetails.setViewportView(tblDetails);
    // JTable rebuilds its columns whenever a new model is set, so this non-resizable flag applies
    // only to the initial nine-column model.
    if (tblDetails.getColumnModel().getColumnCount() > 0) {
        tblDetails.getColumnModel().getColumn(8).setResizable(false);
    }

    javax.swing.GroupLayout pnlDetailsLayout = new javax.swing.GroupLayout(pnlDetails);
    pnlDetails.setLayout(pnlDetailsLayout);
    pnlDetailsLayout.setHorizontalGroup(
        pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGap(0, 956, Short.MAX_VALUE)
        .addGroup(pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlDetailsLayout.createSequentialGroup()
                .addGap(78, 78, 78)
                .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 661, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(217, Short.MAX_VALUE)))
    );
    pnlDetailsLayout.setVerticalGroup(
        pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGap(0, 100, Short.MAX_VALUE)
        .addGroup(pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlDetailsLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE)))
    );

    pnlTotals.setBackground(new java.awt.Color(204, 204, 204));
    pnlTotals.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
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
    lblReceiptsTotal.setFont(new java.awt.Font("DejaVu Sans", 1, 14)); // NOI18N
    lblReceiptsTotal.setForeground(new java.awt.Color(0, 0, 0));
    lblReceiptsTotal.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
    lblReceiptsTotal.setText("Amount Total");

    javax.swing.GroupLayout pnlTotalsLayout = new javax.swing.GroupLayout(pnlTotals);
    pnlTotals.setLayout(pnlTotalsLayout);
    pnlTotalsLayout.setHorizontalGroup(
        pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(pnlTotalsLayout.createSequentialGroup()
            .addGap(31, 31, 31)
            .addComponent(lblNoOfNames, javax.swing.GroupLayout.PREFERRED_SIZE, 158, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(260, 260, 260)
            .addComponent(lblReceiptsTotal)
            .addContainerGap(-1, Short.MAX_VALUE))
    );
    pnlTotalsLayout.setVerticalGroup(
        pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(pnlTotalsLayout.createSequentialGroup()
            .addGap(26, 26, 26)
            .addGroup(pnlTotalsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(lblNoOfNames)
                .addComponent(lblReceiptsTotal))
            .addContainerGap(-1, Short.MAX_VALUE))
    );

    javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(pnlComponents);
    pnlComponents.setLayout(pnlComponentsLayout);
    pnlComponentsLayout.setHorizontalGroup(
        pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(pnlComponentsLayout.createSequentialGroup()
            .addGap(5, 5, 5)
            .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlComponentsLayout.createSequentialGroup()
                    .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(pnlDetails, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(pnlTexts, javax.swing.GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                    .addContainerGap(250, Short.MAX_VALUE))
                .addGroup(pnlComponentsLayout.createSequentialGroup()
                    .addGap(1, 1, 1)
                    .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 927, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(pnlOptions, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)))))
        .addGroup(pnlComponentsLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(pnlTotals, javax.swing.GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
            .addContainerGap())
    );
    pnlComponentsLayout.setVerticalGroup(
        pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
            .addContainerGap(10, Short.MAX_VALUE)
            .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(pnlOptions, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(pnlTexts, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(pnlDetails, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(61, 61, 61)
            .addComponent(pnlTotals, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(23, 23, 23))
    );

    // "First" is BorderLayout.PAGE_START; formComponentShown re-adds the same panel without a
    // constraint, which moves it to CENTER.
    add(pnlComponents, "First");
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Places the sub-panels in fixed bands 1060 pixels wide: title at y 0, options at 30, filters
     * at 68, details at 105 with a 500-pixel table area, and totals at 600. It then reloads the
     * church and year combos. Adding a component that is already in the same container first
     * removes it, so repeating these add calls on every show creates no duplicates.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // With no constraint, BorderLayout puts pnlComponents in CENTER, and removing it from its
        // earlier PAGE_START slot is part of the re-add.
        add(pnlComponents);
        pnlComponents.setBounds(0, 0, 1060, 615);

        pnlComponents.add(txtTitle);
        txtTitle.setBounds(0, 0, 1060, 30);
        pnlComponents.add(pnlOptions);
        pnlOptions.setBounds(0, 30, 1060, 35);
        pnlComponents.add(pnlTexts);
        pnlTexts.setBounds(0, 68, 1060, 35);

        pnlComponents.add(pnlDetails);
        pnlDetails.setBounds(0, 105, 1060, 500);
        // scrollDetails wraps tblDetails and is sized to 1055 by 500, so long summaries scroll
        // inside the details band.
        pnlDetails.add(scrollDetails);
        scrollDetails.setBounds(0, 0, 1055, 500);
        pnlComponents.add(pnlTotals);
        pnlTotals.setBounds(0, 600, 1060, 45);

        pnlOptions.add(btnExcel);
        pnlOptions.add(lblColorPst);
        pnlOptions.add(cboColorPreset);
        pnlOptions.add(lblFontSize);
        pnlOptions.add(spnFontSize);
        pnlOptions.add(btnSafesChurchRctSmry);
        pnlOptions.add(btnSafesNamesRctSmry);
        // The two summary buttons take the left 570 pixels of the options row; the Excel button
        // and the style controls follow from x 580 to 969.
        btnSafesChurchRctSmry.setBounds(0, 6, 280, 25);
        btnSafesNamesRctSmry.setBounds(290, 6, 280, 25);

        btnExcel.setBounds(580, 3, 120, 25);
        lblColorPst.setBounds(705, 3, 50, 25);
        cboColorPreset.setBounds(760, 3, 100, 25);
        lblFontSize.setBounds(865, 3, 40, 25);
        spnFontSize.setBounds(910, 3, 59, 25);
        pnlTexts.add(lblFullName);
        pnlTexts.add(cboFullName);
        pnlTexts.add(lblIDNo);
        pnlTexts.add(cboIDNo);
        pnlTexts.add(lblChurch);
        pnlTexts.add(cboChurch);
        pnlTexts.add(lblYear);
        pnlTexts.add(cboYear);
        lblFullName.setBounds(5, 3, 80, 25);
        cboFullName.setBounds(90, 3, 150, 25);
        lblIDNo.setBounds(245, 3, 35, 25);
        cboIDNo.setBounds(285, 3, 100, 25);
        lblChurch.setBounds(390, 3, 60, 25);
        cboChurch.setBounds(455, 3, 150, 25);
        lblYear.setBounds(610, 3, 30, 25);
        cboYear.setBounds(645, 3, 100, 25);

        pnlTotals.add(lblNoOfNames);
        pnlTotals.add(lblReceiptsTotal);
        lblNoOfNames.setBounds(5, 5, 180, 40);
        lblReceiptsTotal.setBounds(945, 5, 180, 40);

        // Repeats the totals placement; the later setBounds call is the one that holds, so
        // lblReceiptsTotal ends at x 935.
        pnlTotals.add(lblNoOfNames);
        pnlTotals.add(lblReceiptsTotal);
        lblNoOfNames.setBounds(5, 5, 180, 40);
        lblReceiptsTotal.setBounds(935, 5, 180, 40);

        // The placeholder always sits at index 0; buildSummaryFilter treats index 0 as no church or
        // year filter. Neither combo's handler reloads the summary, so no guard is shared.
        DbTask.combo(cboChurch, "<Church>", new AtomicInteger(),
            () -> new ChurchRepository().findDistinctChurchTellers());
        DbTask.combo(cboYear, "<Year>", new AtomicInteger(),
            () -> new SafeReceiptRepository().findDistinctYears());
    }//GEN-LAST:event_formComponentShown

    /**
     * Loads the church and year combos directly, without DbTask. Each gets its placeholder at
     * index 0, followed by the repository values in the order they are returned. If the church
     * query throws, the year combo is left as it was; if the year query throws, the church combo
     * has already been refilled. Either error is logged and shown in a dialog.
     */
    private void PopulaCombos(java.awt.event.ComponentEvent evt) {
        try {
            SafeReceiptRepository safeRepo = new SafeReceiptRepository();
            ChurchRepository churchRepo = new ChurchRepository();

            // Church combo
            cboChurch.removeAllItems();
            cboChurch.addItem("<Church>");
            List<String> churches = churchRepo.findDistinctChurchTellers();
            for (String church : churches) {
                cboChurch.addItem(church);
            }
            // setSelectedIndex fires the combo's action handler, which is empty here, and leaves
            // the placeholder showing, so buildSummaryFilter adds no church clause.
            cboChurch.setSelectedIndex(0);

            // Year combo
            cboYear.removeAllItems();
            cboYear.addItem("<Year>");
            List<String> years = safeRepo.findDistinctYears();
            for (String year : years) {
                cboYear.addItem(year);
            }
            cboYear.setSelectedIndex(0);

        } catch (SQLException ex) {
            Logger.getLogger(MideTo_Summary.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error loading combo box data: " + ex.getMessage());
        }
    }

    /**
     * Builds the optional year / church filter appended to the church summary query.
     */
    private String buildSummaryFilter() {
        // Worked example: with year 2023 and church Elm's Hall selected, the result is " AND Year
        // = 2023 AND Church = 'Elm''s Hall'". With both combos on their placeholders it is the
        // empty string, and the year clause always comes before the church clause.
        StringBuilder filter = new StringBuilder();
        // Index 0 is the placeholder and -1 is typed text that matches no item. Both of these,
        // like a null or blank selection, add no year clause.
        if (cboYear.getSelectedIndex() > 0 && cboYear.getSelectedItem() != null
                && !("" + cboYear.getSelectedItem()).trim().equals("")) {
            String year = ("" + cboYear.getSelectedItem()).trim();
            // only numeric years are put into the query
            if (year.matches("\\d+")) {
                // A year such as 2023 is inserted unquoted. Anything containing a non-digit, such
                // as 2023a or a minus sign, is dropped without any message.
                filter.append(" AND Year = ").append(year);
            }
        }
        if (cboChurch.getSelectedIndex() > 0 && cboChurch.getSelectedItem() != null
                && !("" + cboChurch.getSelectedItem()).trim().equals("")) {
            // Every single quote in the church name is doubled before the name is wrapped in
            // quotes, so Elm's becomes 'Elm''s'. Only the emptiness check trims the name; the name
            // itself is not trimmed, so surrounding spaces reach the query.
            filter.append(" AND Church = '").append(("" + cboChurch.getSelectedItem()).replace("'", "''")).append("'");
        }
        return filter.toString();
    }
    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    private void formAncestorAdded(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_formAncestorAdded
    }//GEN-LAST:event_formAncestorAdded

    private void spnFontSizeStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_spnFontSizeStateChanged
        refreshColors();
    }//GEN-LAST:event_spnFontSizeStateChanged

    /**
     * The fill methods also call this directly with a null event, which works because the event
     * argument is never read.
     */
    private void cboColorPresetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cboColorPresetActionPerformed
        refreshColors();
    }//GEN-LAST:event_cboColorPresetActionPerformed

    /**
     * Picking a new preset fires both this item event and the action event. The DESELECTED half is
     * skipped here, so refreshColors runs once for the item event and once more from
     * cboColorPresetActionPerformed.
     */
    private void cboColorPresetItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cboColorPresetItemStateChanged
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }

        refreshColors();
    }//GEN-LAST:event_cboColorPresetItemStateChanged

    /**
     * Exports the model currently shown, whether a summary or the initial blank model, to the
     * default .xls path, reports the path and opens the file. fillData turns its own write
     * failures into IllegalStateException, which is shown to the user. An IOException reaching
     * this handler comes from the remaining calls, such as Desktop.open, and is only logged.
     */
    private void btnExcelActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnExcelActionPerformed
        try {
            File file = Directories.getDefaultOutputFileXls().toFile();
            fillData(tblDetails, file);
            JOptionPane.showMessageDialog(null, "Data saved at '" + file + "' successfully", "Message",
                    JOptionPane.INFORMATION_MESSAGE);
            // Runs only after the success dialog is dismissed, because showMessageDialog blocks
            // until then.
            Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            Logger.getLogger(MideTo_Summary.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalStateException ex) {
            Logger.getLogger(MideTo_Summary.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }// GEN-LAST:event_btnExcelActionPerformed

    /**
     * Starts the church summary load, then reapplies the style controls through the color preset
     * handler. The load's own completion callback also calls refreshColors once its new model is
     * in place.
     */
    public void fillSafesChurchRctSmry(JTable table, File file) {
        SafesChurchRctSmry();
        cboColorPresetActionPerformed(null);
    }

    public void fillSafesNamesRctSmry(JTable table, File file) {
        SafesNamesRctSmry();
        cboColorPresetActionPerformed(null);
    }

    /**
     * Both arrays are passed to each new MyTableCellRender. amountColumns stays empty, while each
     * summary load replaces rightColumns with its own index list. Renderers built before any load
     * receive empty arrays.
     */
    int amountColumns[] = {};
    int rightColumns[] = {};

    public void SafesChurchRctSmry() {
        // The filter is read from the combos before the query is started, so later combo changes
        // do not affect this load. The prefixed space gives " " when no filter applies.
        String criteria_Church = " " + buildSummaryFilter();
        DbTask.supply(() -> {
            SafeReceiptRepository safeRepo = new SafeReceiptRepository();
            return safeRepo.findChurchSummaryWithCriteria(criteria_Church);
        })
        .on(this)
        .then(summaries -> {
            // A fresh stack per load keeps only this load's totals row index.
            boldColumns = new MyStack();
            // Each addColumn on a model already set on the table makes JTable rebuild its column
            // set. Widths and renderers therefore have to be applied only after the last column is
            // added.
            DefaultTableModel model = new DefaultTableModel();
            tblDetails.setModel(model);

            model.addColumn("Church");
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

            // Indexes 1 to 14 cover Year through Total, so every column except Church at index 0
            // is listed in rightColumns.
            int[] rightcol = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 };
            rightColumns = rightcol;

            String church;
            String year;
            double jan = 0.0, feb = 0.0, mar = 0.0, apr = 0.0, may = 0.0, jun = 0.0, jul = 0.0, aug = 0.0, sep = 0.0,
                    oct = 0.0, nov = 0.0, dcm = 0.0, tot = 0.0;
            String jJan, jFeb, jMar, jApr, jMay, jJun, jJul, jAug, jSep, jOct, jNov, jDcm, jTot;

            // Rows keep the month strings exactly as the repository returns them, while the totals
            // parse each one. A null or non-numeric month value makes parseDouble throw after that
            // row has already been added, and the rest of this callback, including the totals row,
            // is then skipped.
            for (SafeReceiptRepository.ChurchSummaryDTO s : summaries) {
                church = s.church;
                year = s.year;
                jJan = s.jan;
                jFeb = s.feb;
                jMar = s.mar;
                jApr = s.apr;
                jMay = s.may;
                jJun = s.jun;
                jJul = s.jul;
                jAug = s.aug;
                jSep = s.sep;
                jOct = s.oct;
                jNov = s.nov;
                jDcm = s.dcm;
                jTot = s.total;

                model.addRow(new Object[] { church, year, jJan, jFeb, jMar, jApr, jMay, jJun, jJul, jAug, jSep, jOct, jNov, jDcm, jTot });
                // Example: Jan values of 100.00 and 250.50 in two rows give jan = 350.5, which the
                // totals row later shows as 350.50.
                jan += Double.parseDouble(s.jan);
                feb += Double.parseDouble(s.feb);
                mar += Double.parseDouble(s.mar);
                apr += Double.parseDouble(s.apr);
                may += Double.parseDouble(s.may);
                jun += Double.parseDouble(s.jun);
                jul += Double.parseDouble(s.jul);
                aug += Double.parseDouble(s.aug);
                sep += Double.parseDouble(s.sep);
                oct += Double.parseDouble(s.oct);
                nov += Double.parseDouble(s.nov);
                dcm += Double.parseDouble(s.dcm);
                tot += Double.parseDouble(s.total);

            }
            // Widths are set after all addColumn calls because each addColumn rebuilds the column
            // set. The later addRow calls do not change the structure, so these widths survive the
            // totals row.
            tblDetails.getColumnModel().getColumn(0).setPreferredWidth(80);
            tblDetails.getColumnModel().getColumn(1).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(2).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(3).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(4).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(5).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(6).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(7).setPreferredWidth(60);
            tblDetails.getColumnModel().getColumn(8).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(9).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(10).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(11).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(12).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(13).setPreferredWidth(55);
            tblDetails.getColumnModel().getColumn(14).setPreferredWidth(85);

            // Header renderers belong to individual columns, so they are rebuilt here for the new
            // column set.
            setHeaderAlignment();
            // The record count comes from the query result, so it excludes the totals row appended
            // below.
            int NoOfRows = summaries.size();

            lblNoOfNames.setText(NoOfRows + " Records");
            // The pattern #,###.00 always shows two decimals and groups thousands: 1234.5 becomes
            // 1,234.50, and 0 becomes .00 because the pattern requires no integer digit.
            DecimalFormat formatter = new DecimalFormat("#,###.00");
            lblReceiptsTotal.setText(formatter.format(tot));

            // This is pushed before addRow, so getRowCount equals the index the totals row is
            // about to take. With 3 summaries, rows 0 to 2 hold data and "3" is pushed for the
            // totals row.
            boldColumns.push("" + model.getRowCount());
            // The totals row puts the record count in the Church column and leaves Year empty. Its
            // month cells are formatted text, unlike the raw repository strings in the data rows.
            model.addRow(new Object[] { NoOfRows + " Records", "", formatter.format(jan), formatter.format(feb),
                    formatter.format(mar), formatter.format(apr), formatter.format(may), formatter.format(jun),
                    formatter.format(jul), formatter.format(aug), formatter.format(sep), formatter.format(oct),
                    formatter.format(nov), formatter.format(dcm), formatter.format(tot) });

            // refreshColors turns grid lines off, so vertical lines and the red grid color have to
            // be set after it; reversing the order would leave the table without vertical lines.
            // Horizontal lines stay off.
            refreshColors();
            tblDetails.setShowVerticalLines(true);
            tblDetails.setGridColor(Color.red);
        })
        .caught(ex -> {
            Logger.getLogger(MideTo_Summary.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error loading church summaries: " + ex.getMessage());
        })
        .execute();
    }

    /**
     * Unlike the church summary, this applies no filter: the year and church combos are not read,
     * and every name summary the repository returns is listed.
     */
    public void SafesNamesRctSmry() {
        DbTask.supply(() -> {
            SafeReceiptRepository safeRepo = new SafeReceiptRepository();
            return safeRepo.findAllNameSummaries();
        })
        .on(this)
        .then(summaries -> {
            boldColumns = new MyStack();
            DefaultTableModel model = new DefaultTableModel();
            tblDetails.setModel(model);

            model.addColumn("FullName");
            model.addColumn("Church");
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

            // Lists Church at index 1 and the month and Total columns at 3 to 15; FullName at 0
            // and Year at 2 are left out.
            int[] rightcol = { 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
            rightColumns = rightcol;

            String fullName;
            String church;
            String year;

            double jan = 0.0, feb = 0.0, mar = 0.0, apr = 0.0, may = 0.0, jun = 0.0, jul = 0.0, aug = 0.0, sep = 0.0,
                    oct = 0.0, nov = 0.0, dcm = 0.0, tot = 0.0;
            String jJan, jFeb, jMar, jApr, jMay, jJun, jJul, jAug, jSep, jOct, jNov, jDcm, jTot;

            for (SafeReceiptRepository.NameSummaryDTO s : summaries) {
                fullName = s.fullName;
                church = s.church;
                year = s.year;
                jJan = s.jan;
                jFeb = s.feb;
                jMar = s.mar;
                jApr = s.apr;
                jMay = s.may;
                jJun = s.jun;
                jJul = s.jul;
                jAug = s.aug;
                jSep = s.sep;
                jOct = s.oct;
                jNov = s.nov;
                jDcm = s.dcm;
                jTot = s.total;

                model.addRow(
                        new Object[] { fullName, church, year, jJan, jFeb, jMar, jApr, jMay, jJun, jJul, jAug, jSep, jOct, jNov, jDcm, jTot });
                jan += Double.parseDouble(s.jan);
                feb += Double.parseDouble(s.feb);
                mar += Double.parseDouble(s.mar);
                apr += Double.parseDouble(s.apr);
                may += Double.parseDouble(s.may);
                jun += Double.parseDouble(s.jun);
                jul += Double.parseDouble(s.jul);
                aug += Double.parseDouble(s.aug);
                sep += Double.parseDouble(s.sep);
                oct += Double.parseDouble(s.oct);
                nov += Double.parseDouble(s.nov);
                dcm += Double.parseDouble(s.dcm);
                tot += Double.parseDouble(s.total);

            }
            // This layout has sixteen columns, so index 15 (Total) exists only here. FullName gets
            // the widest column, at 200.
            tblDetails.getColumnModel().getColumn(0).setPreferredWidth(200);
            tblDetails.getColumnModel().getColumn(1).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(2).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(3).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(4).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(5).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(6).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(7).setPreferredWidth(60);
            tblDetails.getColumnModel().getColumn(8).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(9).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(10).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(11).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(12).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(13).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(14).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(15).setPreferredWidth(50);

            // setHeaderAlignment right-aligns header indexes 1 to 14 only, so in this
            // sixteen-column layout the Total header at index 15 keeps the renderer's default
            // alignment.
            setHeaderAlignment();
            int NoOfRows = summaries.size();

            lblNoOfNames.setText(NoOfRows + " Records");
            DecimalFormat formatter = new DecimalFormat("#,###.00");
            lblReceiptsTotal.setText(formatter.format(tot));

            boldColumns.push("" + model.getRowCount());
            // With two leading text columns, the totals row puts the record count under FullName
            // and leaves both Church and Year empty.
            model.addRow(new Object[] { NoOfRows + " Records", "", "", formatter.format(jan), formatter.format(feb),
                    formatter.format(mar), formatter.format(apr), formatter.format(may), formatter.format(jun),
                    formatter.format(jul), formatter.format(aug), formatter.format(sep), formatter.format(oct),
                    formatter.format(nov), formatter.format(dcm), formatter.format(tot) });

            refreshColors();
            tblDetails.setShowVerticalLines(true);
            tblDetails.setGridColor(Color.red);
        })
        .caught(ex -> {
            Logger.getLogger(MideTo_Summary.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, "Error loading name summaries: " + ex.getMessage());
        })
        .execute();
    }

    private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_txtTitleActionPerformed
    }// GEN-LAST:event_txtTitleActionPerformed

    private void tblDetailsMouseClicked(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_tblDetailsMouseClicked
    }// GEN-LAST:event_tblDetailsMouseClicked

    private void cboChurchActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboChurchActionPerformed
    }// GEN-LAST:event_cboChurchActionPerformed

    private void cboYearActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboYearActionPerformed
    }// GEN-LAST:event_cboYearActionPerformed

    /**
     * Installing an empty model first clears the table before the load starts; the load then
     * installs its own model when its results arrive.
     */
    private void btnSafesChurchRctSmryActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnSafesChurchRctSmryActionPerformed
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        fillSafesChurchRctSmry(table, null);
    }// GEN-LAST:event_btnSafesChurchRctSmryActionPerformed

    private void pnlTotalsComponentHidden(java.awt.event.ComponentEvent evt) {// GEN-FIRST:event_pnlTotalsComponentHidden
    }// GEN-LAST:event_pnlTotalsComponentHidden

    /**
     * Same sequence as the church button: clear the table, then load the name summary, which uses
     * no filter.
     */
    private void btnSafesNamesRctSmryActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnSafesNamesRctSmryActionPerformed
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        fillSafesNamesRctSmry(table, null);
    }// GEN-LAST:event_btnSafesNamesRctSmryActionPerformed

    private void cboFullNameItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_cboFullNameItemStateChanged
    }// GEN-LAST:event_cboFullNameItemStateChanged

    private void cboFullNameMouseClicked(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_cboFullNameMouseClicked
    }// GEN-LAST:event_cboFullNameMouseClicked

    private void cboFullNameMouseReleased(java.awt.event.MouseEvent evt) {// GEN-FIRST:event_cboFullNameMouseReleased
    }// GEN-LAST:event_cboFullNameMouseReleased

    /**
     * Selects the ID number of the first receipt found for the chosen name. If the name has
     * receipts under several ID numbers, only the first one returned is used; if none are found,
     * cboIDNo is left unchanged.
     */
    private void cboFullNameActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboFullNameActionPerformed
        if (cboFullName.getSelectedItem() != null) {
            // For the placeholder, cboIDNo is reset to its own placeholder first, but the lookup
            // below still runs with the placeholder text as the name.
            if (cboFullName.getSelectedItem().equals("<FullName>")) {
                cboIDNo.setSelectedItem("<IDNo>");
            }

            try {
                SafeReceiptRepository safeRepo = new SafeReceiptRepository();

                String selectedName = cboFullName.getSelectedItem().toString();
                // The repository call runs inside this handler, so the handler returns only after
                // the lookup completes. An SQLException is logged without a dialog.
                List<SafeReceiptRepository.SafeReceiptDTO> receipts = safeRepo.findByFullName(selectedName);

                if (!receipts.isEmpty()) {
                    String idno = receipts.get(0).idNo;
                    // This setSelectedItem fires cboIDNo's action handler, which looks up the ID
                    // and sets cboFullName back. JComboBox does not fire a new action event on a
                    // combo that is still firing one, so the exchange stops there instead of
                    // looping.
                    cboIDNo.setSelectedItem(idno);
                }

            } catch (SQLException ex) {
                Logger.getLogger(MideTo_Summary.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }// GEN-LAST:event_cboFullNameActionPerformed

    /**
     * Mirror of cboFullNameActionPerformed: the ID placeholder resets the name to <FullName>, and
     * a found ID selects the full name of its first receipt.
     */
    private void cboIDNoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cboIDNoActionPerformed
        if (cboIDNo.getSelectedItem() != null) {
            if (cboIDNo.getSelectedItem().equals("<IDNo>")) {
                cboFullName.setSelectedItem("<FullName>");
            }

            try {
                SafeReceiptRepository safeRepo = new SafeReceiptRepository();

                String selectedIdNo = cboIDNo.getSelectedItem().toString();
                List<SafeReceiptRepository.SafeReceiptDTO> receipts = safeRepo.findByIdNo(selectedIdNo);

                if (!receipts.isEmpty()) {
                    String fullName = receipts.get(0).fullName;
                    cboFullName.setSelectedItem(fullName);
                }

            } catch (SQLException ex) {
                Logger.getLogger(MideTo_Summary.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }// GEN-LAST:event_cboIDNoActionPerformed

    // GEN-BEGIN:variables
    private javax.swing.JButton btnExcel;
    private javax.swing.JButton btnSafesChurchRctSmry;
    private javax.swing.JButton btnSafesNamesRctSmry;
    private javax.swing.JComboBox<String> cboChurch;
    private javax.swing.JComboBox<String> cboColorPreset;
    private javax.swing.JComboBox<String> cboFullName;
    private javax.swing.JComboBox<String> cboIDNo;
    private javax.swing.JComboBox<String> cboYear;
    private javax.swing.ButtonGroup grpBtnOptions;
    private javax.swing.JLabel lblChurch;
    private javax.swing.JLabel lblColorPst;
    private javax.swing.JLabel lblFontSize;
    private javax.swing.JLabel lblFullName;
    private javax.swing.JLabel lblIDNo;
    private javax.swing.JLabel lblNoOfNames;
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
    /**
     * Applies the selected font size and color preset to the table cells.
     */
    private void refreshColors() {
        // Functions.StringToInt receives the spinner's value object, which the spinner model keeps
        // within 8 to 40.
        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));

        // Maps the combo position, not its text, to a preset number: Default to 3, Blue to 2,
        // Green to 0, Black to 1, while Light, Pink and Purple keep 4, 5 and 6. A typed entry that
        // matches no item gives index -1, which matches no case, so the preset set last stays in
        // force.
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

        // Each column gets a new renderer built from the objects these fields hold right now.
        // Because the loaders assign new objects to boldColumns and rightColumns, every load has
        // to end with this method for the renderers to see them.
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(
                    new MyTableCellRender(boldColumns, amountColumns, rightColumns).new myStringRender());
        }

        // Both grid directions are switched off here; the summary loaders turn vertical lines back
        // on afterwards.
        tblDetails.setShowVerticalLines(false);
        tblDetails.setShowHorizontalLines(false);
    }

    /**
     * Gives every current column its own header renderer: bold black text on yellow, with index 0
     * left-aligned, 1 to 14 right-aligned, and any higher index at the renderer's default
     * alignment. This has to run after the model's columns exist, because a later structure change
     * discards these renderers along with the columns.
     */
    private void setHeaderAlignment() {
        TableColumnModel columnModel = tblDetails.getTableHeader().getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn test = columnModel.getColumn(i);
            DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    // The super call sets this header cell's text, colors and font, taking the
                    // font from the table; the bold derive that follows works from that table
                    // font.
                    Component tex = (Component) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                            row, column);
                    tex.setFont(this.getFont().deriveFont(Font.BOLD));
                    return tex;
                }
            };
            dtcr.setFont(new java.awt.Font("Dialog", 1, 8));
            // On DefaultTableCellRenderer these setters store the unselected colors. The header
            // passes isSelected as false, so every header cell is drawn black on yellow.
            dtcr.setForeground(Color.BLACK);
            dtcr.setBackground(Color.yellow);
            dtcr.setOpaque(true);
            // Covers the range 1 to 14; column 0 is handled separately below, and higher indexes
            // match neither condition.
            if (i == 1 || i == 2 || i == 3 || i == 4 || i == 5 || i == 6 || i == 7 || i == 8 || i == 9 || i == 10
                    || i == 11 || i == 12 || i == 13 || i == 14) {
                dtcr.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            }

            if (i == 0) {
                dtcr.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            }
            test.setHeaderRenderer(dtcr);
        }
    }

    /**
     * Writes the table's model, not its view, to one sheet named Receipts: column names go on row
     * 0 and each model row i goes on sheet row i + 1, every cell as a text Label. For example, a
     * church summary with 3 data rows fills sheet rows 0 to 4, the last being the totals row.
     * Numbers such as 1,234.50 are stored as text, and null cells as empty text.
     */
    public void fillData(JTable table, File file) {
        try {
            // If createWorkbook itself fails there is nothing to close. Once it succeeds, the
            // finally block closes the workbook even when adding a cell throws. IOException and
            // WriteException are rethrown as IllegalStateException with the original as cause.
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
                        Object o = model.getValueAt(i, j);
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
     * Copies the cells of the clicked row, found by column name, into the panel's row fields, and
     * shows popupMenu on the platform's popup trigger. The press handler reads the row and sets
     * handled, so a release after a completed press only checks for the popup trigger.
     */
    public class TableMouseListener extends MouseAdapter {

        /**
         * True between a press that finished reading its row and the next release, which clears
         * it.
         */
        private boolean handled;

        /**
         * Points the outer tblDetails field at the given table, so the panel's other methods then
         * work on that table too.
         */
        public TableMouseListener(final JTable table) {
            tblDetails = table;
        }

        /**
         * isPopupTrigger depends on the platform: some report it on press and others on release,
         * which is why both handlers check it.
         */
        @Override
        public void mousePressed(final MouseEvent event) {
            handled = false;
            Point point = event.getPoint();
            // Expects the point to be on a row, since rowAtPoint gives -1 below the last row. The
            // Amount cell is cast to String and stripped of commas, so 1,234.50 is stored as
            // 1234.50.
            int currentRow = tblDetails.rowAtPoint(point);
            String liveprice = (String) tblDetails.getValueAt(currentRow, Functions.findTBCol("Amount", tblDetails));
            String newStr = liveprice.replaceAll("[,]", "");
            tblDetails.setRowSelectionInterval(currentRow, currentRow);
            // Each cell is located by header name through Functions.findTBCol, so these names have
            // to match the model's column names, as they do in the initial model from
            // initComponents.
            date = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Date", tblDetails));
            receiptno = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("ReceiptNo", tblDetails));
            fullname = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("FullName", tblDetails));
            idno = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("IDNo", tblDetails));
            church = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Church", tblDetails));
            account = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Account", tblDetails));
            paidvia = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("PaidVia", tblDetails));
            teller = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Teller", tblDetails));
            paidin = "" + newStr;

            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }
            // Set last, so if reading the row throws, handled stays false and the release handler
            // tries the same read again.
            handled = true;
        }

        @Override
        public void mouseReleased(final MouseEvent event) {
            // Reached only when no press completed its read for this gesture; it repeats the same
            // read as mousePressed.
            if (!handled) {
                Point point = event.getPoint();
                int currentRow = tblDetails.rowAtPoint(point);
                String liveprice = (String) tblDetails.getValueAt(currentRow, Functions.findTBCol("Amount", tblDetails));
                String newStr = liveprice.replaceAll("[,]", "");
                tblDetails.setRowSelectionInterval(currentRow, currentRow);
                date = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Date", tblDetails));
                receiptno = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("ReceiptNo", tblDetails));
                fullname = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("FullName", tblDetails));
                idno = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("IDNo", tblDetails));
                church = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Church", tblDetails));
                account = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Account", tblDetails));
                paidvia = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("PaidVia", tblDetails));
                teller = "" + tblDetails.getValueAt(currentRow, Functions.findTBCol("Teller", tblDetails));
                paidin = "" + newStr;

            }

            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }
            // Cleared after every release so the next press starts with the flag false.
            handled = false;
        }
    }
}
