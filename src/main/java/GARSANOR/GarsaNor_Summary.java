/*
 * A Swing panel that shows yearly receipt summaries in a sixteen-column grid: full name, title,
 * year, twelve monthly amounts and a total, with a totals row at the bottom. Each time the panel
 * is shown, formComponentShown gives every component fixed bounds and refills the name, title and
 * year combos from RuiruReceiptRepository in DbTask jobs. Picking a name reruns RuiruFeesSummary
 * with a filter built from all three combos, while picking one of three known titles loads an
 * unfiltered summary instead. All four summary methods follow the same pattern: query in a DbTask
 * supplier, then rebuild tblDetails' model, widths, header renderers and totals labels in the then
 * callback. The colour preset and font spinner rebuild the cell renderers through refreshColors,
 * which reads the boldColumns and rightColumns fields that each summary sets, and the Excel button
 * writes whatever model tblDetails holds to an .xls file.
 */
package GARSANOR;

import GENERAL.Functions;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;
import UTLS.MyFunctions;

import com.calvoria.repositories.RuiruReceiptRepository;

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
 * The panel starts with the GroupLayout arrangement from initComponents, and formComponentShown
 * then adds the same components again with absolute bounds. Database reads go through DbTask, and
 * their results are applied to the components in the then callbacks.
 */
@SuppressWarnings("serial")
public class GarsaNor_Summary extends javax.swing.JPanel {
    /*---------------------------------------------------------------------------------------
    ----------------- Declare Global Variables and Instances in my class-------------------
    ---------------------------------------------------------------------------------------*/
    
    public static final String CUSTOM_TITLE = "Fees Details";  
    
    /**
     * Read once, when the panel is constructed; the layout code below works with fixed pixel
     * bounds and does not read this value.
     */
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
    
    /**
     * Static, so heit, wdth and wdthOf are shared by every instance of this panel rather than held
     * per panel.
     */
    static int heit;
    static int wdth;
    
    static int wdthOf;
    private DefaultTableModel tableModel;
    /**
     * Passed by the summary button to fillRuiruFeesSummary, which ignores its table argument, so
     * its value has no effect on what is shown.
     */
    private JTable table;   
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit, menuDelete, menuNavigate;
    /**
     * Handed to DbTask.combo when the name combo is refilled. cboFullNameActionPerformed returns
     * at once while the count is above zero, so the action events fired by clearing and adding
     * items start no summary queries. It starts at zero, so handlers run normally after
     * construction.
     */
    private final java.util.concurrent.atomic.AtomicInteger combosLoading = new java.util.concurrent.atomic.AtomicInteger(0);
    /*----------------------------------------------------------------------------------------
     ---------------         Create my Class Constructor               ----------------------
     ----------------------------------------------------------------------------------------*/
    
    public GarsaNor_Summary() {        
        // Has to run first: it creates cboFullName and every other component, and the next line
        // would get a null combo without it.
        initComponents();
        MyFunctions.setComboFinds(cboFullName);
    } 
       
    /*------------------------------------------------------------------------------------
   ---------------      created methods to return String values       ----------------------------------------------------------------      
    ------------------------------------------------------------------------------------*/
    public static String FeesOption;
    
    /**
     * Like every set* method below, this returns a field and assigns nothing. Within this class
     * only teller is ever given a value, so the private fields behind the other getters stay null.
     */
    public String setPaidvia() {
        return paidvia;  // returns Paidvia
    }
    
    public String setReceiptNo() {
        return rctno;  // returns ReceiptNo
    }
    
    /**
     * FeesOption is public and static, so its value is shared by all instances and can be set by
     * any class before this is read.
     */
    public String setReceiptsOption() {
        return FeesOption;  // returns list option(modifier)
    }
    
    /**
     * Holds the summary button's text, "Ruiru Receipt Summary", once formComponentShown has run,
     * and null before the panel is first shown.
     */
    public String setTeller() {
        return teller;  // returns Teller
    }
    
    public String setFullname() {
        return fullname;  // returns FullName
    }
      
    public String setIdno() {
        return idno;  // returns IdNo
    }
    
    public String setDate() {
        return date;  // returns Date
    }
     
    public String setChurch() {
        return church;  // returns Church
    }
    
    public String setAmount() {
        return paidin;  // returns Amount
    }
    
    public String setAccount() {
        return account;  // returns Account
    }

    // Fields backing the getters above
    String criteria = null; 
    /**
     * editRow, count and phone have no getter here; the remaining fields back the set* accessors
     * above.
     */
    private String editRow, rctno, date, fullname, count, phone, idno, church, account, paidvia, teller, paidin;
    
    /*------------------------------------------------------------------------------------------
     -------------------------Form layout and listeners---------------------
     ------------------------------------------------------------------------------------------*/
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void initComponents() {

        // Every component is created before any listener or layout refers to it. The GroupLayouts
        // built below give the initial arrangement, and formComponentShown later adds the same
        // components with explicit bounds.
        grpBtnOptions = new javax.swing.ButtonGroup();
        pnlComponents = new javax.swing.JPanel();
        txtTitle = new javax.swing.JTextField();
        pnlOptions = new javax.swing.JPanel();
        btnExcel = new javax.swing.JButton();
        lblColorPst = new javax.swing.JLabel();
        cboColorPreset = new javax.swing.JComboBox<>();
        lblFontSize = new javax.swing.JLabel();
        spnFontSize = new javax.swing.JSpinner();
        btnRuiruReceiptSummary = new javax.swing.JButton();
        pnlDetails = new javax.swing.JPanel();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();
        pnlTotals = new javax.swing.JPanel();
        lblNoOfRows = new javax.swing.JLabel();
        lblReceiptsTotal = new javax.swing.JLabel();
        pnlTexts = new javax.swing.JPanel();
        lblYear = new javax.swing.JLabel();
        cboYear = new javax.swing.JComboBox<>();
        lblFullName = new javax.swing.JLabel();
        cboFullName = new javax.swing.JComboBox<>();
        lblTitle = new javax.swing.JLabel();
        cboTitle = new javax.swing.JComboBox<>();

        // Ancestor, focus and shown events are forwarded to handler methods. Only
        // formComponentShown has a body, so showing the panel is what places the components and
        // loads the combos.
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
        // BorderLayout holds pnlComponents in its centre; every visible control sits inside that
        // one panel.
        setLayout(new java.awt.BorderLayout());

        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(java.awt.Color.white);
        txtTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        txtTitle.setText("RUIRU RECEIPT SUMMARY");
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

        // The list order is significant: refreshColors maps the selected index, not the text, to a
        // renderer preset, so reordering these names changes which preset each one picks. Because
        // the combo is editable, typed text that matches no entry gives index -1, which hits no
        // switch case and leaves the preset as it was.
        cboColorPreset.setEditable(true);
        cboColorPreset.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        cboColorPreset.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Default", "Blue", "Green", "Black","Light", "Pink", "Purple"}
        ));
        // A new selection fires both an ItemEvent and an ActionEvent, so the preset is applied
        // twice per choice; both paths end in the same refreshColors call and grid settings.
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
        // Starts at 14 and stays within 8 to 40 in steps of 1; refreshColors passes the value to
        // MyTableCellRender as the font size.
        spnFontSize.setModel(new javax.swing.SpinnerNumberModel(14, 8, 40, 1));
        spnFontSize.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spnFontSizeStateChanged(evt);
            }
        });

        btnRuiruReceiptSummary.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnRuiruReceiptSummary.setText("Ruiru Receipt Summary");
        // Clicking this clears the table and reruns the filtered summary through
        // fillRuiruFeesSummary.
        btnRuiruReceiptSummary.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRuiruReceiptSummaryActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlOptionsLayout = new javax.swing.GroupLayout(pnlOptions);
        pnlOptions.setLayout(pnlOptionsLayout);
        pnlOptionsLayout.setHorizontalGroup(
            pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGap(146, 146, 146)
                .addComponent(btnRuiruReceiptSummary)
                .addGap(152, 152, 152)
                .addComponent(btnExcel)
                .addGap(18, 18, 18)
                .addComponent(lblColorPst)
                .addGap(5, 5, 5)
                .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, 141, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(lblFontSize)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(124, Short.MAX_VALUE))
        );
        pnlOptionsLayout.setVerticalGroup(
            pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblFontSize))
                    .addGroup(pnlOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btnExcel)
                        .addComponent(lblColorPst)
                        .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnRuiruReceiptSummary)))
                .addGap(0, 5, Short.MAX_VALUE))
        );

        pnlDetails.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        tblDetails.setFont(new java.awt.Font("Ubuntu", 0, 18)); // NOI18N
        // Placeholder 4x4 model shown until a summary method replaces it with the sixteen-column
        // layout.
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
        // Clicks on the table go to tblDetailsMouseClicked, which has no body, so they change
        // nothing.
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
            .addGap(0, 0, Short.MAX_VALUE)
            .addGroup(pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlDetailsLayout.createSequentialGroup()
                    .addGap(35, 35, 35)
                    .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 871, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(188, Short.MAX_VALUE)))
        );
        pnlDetailsLayout.setVerticalGroup(
            pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 134, Short.MAX_VALUE)
            .addGroup(pnlDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pnlDetailsLayout.createSequentialGroup()
                    .addGap(25, 25, 25)
                    .addComponent(scrollDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(19, Short.MAX_VALUE)))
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
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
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

        // Typed years are accepted, but buildSummaryFilter only uses a value that consists of
        // digits. The action handler is empty, so changing the year runs no query; the year is
        // applied the next time the name combo fires.
        cboYear.setEditable(true);
        cboYear.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboYear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboYearActionPerformed(evt);
            }
        });

        lblFullName.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        lblFullName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblFullName.setText("FullName");

        // This combo's action listener is the only control that reruns the filtered summary; the
        // item and mouse handlers have no body.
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

        lblTitle.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        lblTitle.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lblTitle.setText("Title");

        // The handler compares the selected item with three exact, case-sensitive titles; any
        // other value, including the placeholder, leaves the table as it is.
        cboTitle.setEditable(true);
        cboTitle.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        cboTitle.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboTitleActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlTextsLayout = new javax.swing.GroupLayout(pnlTexts);
        pnlTexts.setLayout(pnlTextsLayout);
        pnlTextsLayout.setHorizontalGroup(
            pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()
                .addGap(62, 62, 62)
                .addComponent(lblFullName, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboFullName, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(100, 100, 100)
                .addComponent(lblTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboTitle, javax.swing.GroupLayout.PREFERRED_SIZE, 104, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(144, 144, 144)
                .addComponent(lblYear, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboYear, javax.swing.GroupLayout.PREFERRED_SIZE, 104, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(320, Short.MAX_VALUE))
        );
        pnlTextsLayout.setVerticalGroup(
            pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()
                .addContainerGap(10, Short.MAX_VALUE)
                .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lblYear)
                        .addComponent(cboYear, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lblTitle)
                        .addComponent(cboTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlTextsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(cboFullName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblFullName)))
                .addGap(20, 20, 20))
        );

        javax.swing.GroupLayout pnlComponentsLayout = new javax.swing.GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(txtTitle, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(pnlOptions, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlTexts, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlDetails, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlTotals, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(0, 10, Short.MAX_VALUE))
        );
        pnlComponentsLayout.setVerticalGroup(
            pnlComponentsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                .addComponent(txtTitle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlOptions, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlTexts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlDetails, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlTotals, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(86, Short.MAX_VALUE))
        );

        // BorderLayout puts a component added without a constraint in the centre, which is where
        // formComponentShown adds pnlComponents again.
        add(pnlComponents, java.awt.BorderLayout.CENTER);
    }

    /*-----------------------------------------------------------------------------
    ------------Place components with fixed bounds and load the filter combos--------
    -----------------------------------------------------------------------------*/
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        /*-----------------------------------------------------------------------
    ------------- Add Main Container To the panel here---------------------    
    -----------------------------------------------------------------------*/
        add(pnlComponents);
        // Fixed pixel layout: the title, options, filters, details and totals areas start at y =
        // 0, 30, 68, 105 and 610, with heights 30, 35, 35, 510 and 40.
        pnlComponents.setBounds(0, 0, 1060, 615);
        /*-----------------------------------------------------------------------
    -------------         Major Containers inside the Main Container--------    
    -----------------------------------------------------------------------*/
        pnlComponents.add(txtTitle);
        txtTitle.setBounds(0, 0, 1060, 30);

        pnlComponents.add(pnlOptions);
        pnlOptions.setBounds(0, 30, 1060, 35);

        pnlComponents.add(pnlTexts);
        pnlTexts.setBounds(0, 68, 1060, 35);

        pnlComponents.add(pnlDetails);
        pnlDetails.setBounds(0, 105, 1060, 510);

        // The scroll pane is added to pnlDetails again and sized to nearly fill its 1060x510 area.
        pnlDetails.add(scrollDetails);
        scrollDetails.setBounds(0, 0, 1055, 505);

        pnlComponents.add(pnlTotals);
        pnlTotals.setBounds(0, 610, 1063, 40);

        pnlOptions.add(btnRuiruReceiptSummary);
        pnlOptions.add(btnExcel);
        pnlOptions.add(lblColorPst);
        pnlOptions.add(cboColorPreset);
        pnlOptions.add(lblFontSize);
        pnlOptions.add(spnFontSize);

        // The option controls are placed left to right in one 25-pixel row; the x positions have
        // to stay in step if a control is widened.
        btnRuiruReceiptSummary.setBounds(0, 6, 280, 25);
        btnExcel.setBounds(455, 3, 120, 25);
        lblColorPst.setBounds(600, 3, 50, 25);
        cboColorPreset.setBounds(655, 3, 120, 25);
        lblFontSize.setBounds(785, 3, 40, 25);
        spnFontSize.setBounds(830, 3, 59, 25);
        
        pnlTexts.add(lblFullName);
        pnlTexts.add(cboFullName);
        pnlTexts.add(lblTitle);
        pnlTexts.add(cboTitle);
        pnlTexts.add(lblYear);
        pnlTexts.add(cboYear);
        
        // Name, title and year filters share one row; the name combo is the widest at 220 pixels.
        lblFullName.setBounds(0, 3, 65, 25);
        cboFullName.setBounds(70, 3, 220, 25);
        lblTitle.setBounds(290, 3, 50, 25);
        cboTitle.setBounds(345, 3, 100, 25);
        lblYear.setBounds(425, 3, 60, 25);
        cboYear.setBounds(490, 3, 200, 25);
        
        pnlTotals.add(lblNoOfRows);
        pnlTotals.add(lblReceiptsTotal);

        lblNoOfRows.setBounds(0, 5, 180, 30);
        lblReceiptsTotal.setBounds(780, 5, 280, 30);
        // The button's text is copied into teller so that setTeller has a value once the panel has
        // been shown.
        teller = btnRuiruReceiptSummary.getText();
        // This method runs each time the panel is shown, so the three combos are refilled and
        // reset to their placeholder every time. While cboFullName reloads (combosLoading above
        // zero) its handler runs no query, so the summary the caller loaded stays.
        DbTask.combo(cboFullName, "<FullName>", combosLoading, () -> new RuiruReceiptRepository().findDistinctFullNames());
        // The title and year reloads run without the combosLoading guard. During removeAllItems
        // and addItem their action handlers still fire, but cboYear's handler is empty and
        // cboTitle's handler only reacts to three exact titles, so the placeholder selection
        // starts no query.
        DbTask.supply(() -> new RuiruReceiptRepository().findDistinctTitles())
                .then(items -> {
                    // The list is cleared first, so showing the panel again replaces the entries
                    // rather than appending duplicates.
                    cboTitle.removeAllItems();
                    cboTitle.addItem("<Title>");
                    for (String v : items) cboTitle.addItem(v);
                    // Selecting index 0 puts the placeholder in place; buildSummaryFilter treats
                    // index 0 as no filter for that field.
                    cboTitle.setSelectedIndex(0);
                }).execute();
        
        DbTask.supply(() -> new RuiruReceiptRepository().findDistinctYearsFromReceipts())
                .then(items -> {
                    cboYear.removeAllItems();
                    cboYear.addItem("<Year>");
                    for (String v : items) cboYear.addItem(v);
                    cboYear.setSelectedIndex(0);
                }).execute();
    }

    /**
     * Builds the AND clauses appended to the summary query from the three combos. Index 0 is the
     * placeholder and is skipped, as is a null or blank selection, and so is text typed into an
     * editable combo that matches no entry, since its index is -1. Name and title are wrapped in
     * single quotes with any quote doubled, so a'b becomes 'a''b'. Example: placeholders in name
     * and title and year 2023 give " AND Year = 2023"; all three placeholders give an empty
     * string.
     */
    private String buildSummaryFilter() {
        StringBuilder filter = new StringBuilder();
        if (cboFullName.getSelectedIndex() > 0 && cboFullName.getSelectedItem() != null
                && !String.valueOf(cboFullName.getSelectedItem()).trim().equals("")) {
            filter.append(" AND FullName = '").append(String.valueOf(cboFullName.getSelectedItem()).replace("'", "''")).append("'");
        }
        if (cboTitle.getSelectedIndex() > 0 && cboTitle.getSelectedItem() != null
                && !String.valueOf(cboTitle.getSelectedItem()).trim().equals("")) {
            filter.append(" AND Title = '").append(String.valueOf(cboTitle.getSelectedItem()).replace("'", "''")).append("'");
        }
        // Year is appended unquoted, so only accept digits
        if (cboYear.getSelectedIndex() > 0 && cboYear.getSelectedItem() != null
                && !String.valueOf(cboYear.getSelectedItem()).trim().equals("")
                && String.valueOf(cboYear.getSelectedItem()).trim().matches("\\d+")) {
            filter.append(" AND Year = ").append(cboYear.getSelectedItem());
        }
        return filter.toString();
    }
    
    private void formFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void formAncestorAdded(javax.swing.event.AncestorEvent evt) {
    }

    private void tblDetailsMouseClicked(java.awt.event.MouseEvent evt) {
    }
    
    /**
     * refreshColors hides all grid lines, so the vertical lines and red grid colour have to be set
     * after it; reversing the order would leave the grid hidden.
     */
    private void cboColorPresetActionPerformed(java.awt.event.ActionEvent evt) {
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }    

    private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Exports the model tblDetails currently holds, including the totals row, to the default .xls
     * path from Directories, then opens the file with the desktop's associated program. fillData
     * reports write failures as IllegalStateException, which is logged and shown in an error
     * dialog; an IOException, such as one from Desktop.open, is only logged.
     */
    private void btnExcelActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            File file = Directories.getDefaultOutputFileXls().toFile();
            fillData(tblDetails, file);
            // The success dialog is modal, so the file opens only after the user dismisses it.
            JOptionPane.showMessageDialog(null, "Data saved at '" + file + "' successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
            Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            Logger.getLogger(GarsaNor_Summary.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalStateException ex) {
            Logger.getLogger(GarsaNor_Summary.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Each selection change also delivers a DESELECTED event for the old item; returning on it
     * keeps this to one refresh per item change.
     */
    private void cboColorPresetItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }

    /**
     * refreshColors reads the spinner's current value, so the new font size reaches every column
     * renderer at once.
     */
    private void spnFontSizeStateChanged(javax.swing.event.ChangeEvent evt) {
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }

    private void pnlTotalsComponentHidden(java.awt.event.ComponentEvent evt) {
    }

    private void cboYearActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Setting an empty model first blanks the table while the query runs; RuiruFeesSummary
     * installs its own model when the results arrive.
     */
    private void btnRuiruReceiptSummaryActionPerformed(java.awt.event.ActionEvent evt) {
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        fillRuiruFeesSummary(table, null);
    }

    private void cboFullNameItemStateChanged(java.awt.event.ItemEvent evt) {
    }

    private void cboFullNameMouseClicked(java.awt.event.MouseEvent evt) {
    }

    private void cboFullNameMouseReleased(java.awt.event.MouseEvent evt) {
    }

    /**
     * Any action on the name combo, except those fired while its items are reloaded, reruns the
     * summary query with all three filters.
     */
    private void cboFullNameActionPerformed(java.awt.event.ActionEvent evt) {
        if (combosLoading.get() > 0) return;
        RuiruFeesSummary();
    }

    /**
     * The three summaries started here take no criteria, so the name and year selections do not
     * narrow them; only the name combo's handler applies the filters.
     */
    private void cboTitleActionPerformed(java.awt.event.ActionEvent evt) {
        if ("Envelop".equals(cboTitle.getSelectedItem())) {
            EnvelopSummary();
        } else if ("SMS".equals(cboTitle.getSelectedItem())) {
            SMSSummary();
        } else if ("Offering".equals(cboTitle.getSelectedItem())) {
            OfferingSummary();
        }
    }
    
    /**
     * Sets the font size and colour preset on MyTableCellRender through calls on the class, then
     * gives every column a new renderer. The index-to-preset mapping is 0→3, 1→2, 2→0, 3→1, and 4,
     * 5 and 6 map to themselves; for example, choosing Green (index 2) sets preset 0. The
     * renderers are built from the current boldColumns, amountColumns and rightColumns, so a
     * summary has to set those fields before calling this.
     */
    private void refreshColors() {
        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));
        switch (cboColorPreset.getSelectedIndex()) {
            case 0:// default

                MyTableCellRender.setColorPreset(3);
                break;

            case 1:// blue

                MyTableCellRender.setColorPreset(2);
                break;

            case 2:// green

                MyTableCellRender.setColorPreset(0);
                break;

            case 3:// black

                MyTableCellRender.setColorPreset(1);
                break;

            case 4:// light
                MyTableCellRender.setColorPreset(4);
                break;
            case 5:// pink
                MyTableCellRender.setColorPreset(5);
                break;
            case 6:// purple
                MyTableCellRender.setColorPreset(6);
                break;
        }
        // One renderer per column, each built from its own MyTableCellRender and using its inner
        // myStringRender class; a column added to the model later would not get one until this
        // runs again.
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(new MyTableCellRender(boldColumns, amountColumns, rightColumns).new myStringRender());
        }
        // Both grid line kinds are switched off here; every caller in this panel then turns the
        // vertical lines back on with a red grid.
        tblDetails.setShowVerticalLines(false);
        tblDetails.setShowHorizontalLines(false);
    }

    /**
     * Gives each header column its own renderer with a yellow background and black bold text.
     * Columns 3 to 15 (the months and Total) are right-aligned and columns 0 to 2 (name, title,
     * year) left-aligned. It has to run after the model's columns exist, because a new model
     * recreates the TableColumns and drops their header renderers.
     */
    private void setHeaderAlignment() {
        TableColumnModel columnModel = tblDetails.getTableHeader().getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn clmn = columnModel.getColumn(i);
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(
                        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // The superclass call sets the font from the table passed in on every call, so
                    // the bold font below is derived from the table's font each time the header is
                    // painted.
                    Component cmp = super.getTableCellRendererComponent(
                            table, value, isSelected, hasFocus, row, column);

                    // make header text bold

                    cmp.setFont(getFont().deriveFont(Font.BOLD));

                    return cmp;
                }
            };

            cellRenderer.setFont(new Font("Dialog", Font.BOLD, 8));
            cellRenderer.setForeground(Color.BLACK);
            cellRenderer.setBackground(Color.yellow);
            cellRenderer.setOpaque(true);

            // Covers indexes 3 to 15, which in the sixteen-column summary layout are Jan through
            // Total.
            if (i == 3 || i == 4 || i == 5 || i == 6 || i == 7 || i == 8 || i == 9 || i == 10 || i == 11 || i == 12 || i == 13 || i == 14 || i == 15) {
                cellRenderer.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            }

            if (i == 0 || i == 1 || i == 2) {
                cellRenderer.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
            }

            // Set per TableColumn, so the alignment follows the column if the user drags it to
            // another position.
            clmn.setHeaderRenderer(cellRenderer);

        }        
    }

    /**
     * Writes the table's model rather than its view, so the view's column order does not affect
     * the sheet. Sheet row 0 holds the column names and model row i goes to sheet row i + 1; every
     * value, including the double totals, is written as a text Label, and null becomes an empty
     * string. Example: 12 data rows plus the totals row give 14 sheet rows. Any IOException or
     * WriteException is rethrown as IllegalStateException for the caller to report.
     */
    public void fillData(JTable table, File file) {
        try {
            WritableWorkbook workbook1 = Workbook.createWorkbook(file);
            try {
                // A single sheet named Receipts at index 0.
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
                // write must come before close for the cells to be stored; the finally block
                // closes the workbook even when a cell or write call throws.
                workbook1.write();
            } finally {
                workbook1.close();
            }
        } catch (IOException | WriteException e) {
            throw new IllegalStateException("Excel export failed: " + e.getMessage(), e);
        }
    }

    /**
     * Both arguments are ignored; the result depends only on the combos' current selections
     * through RuiruFeesSummary.
     */
    public void fillRuiruFeesSummary(JTable table, File file) {
        RuiruFeesSummary();
    }

    /*--------------------------------------------------------------------------
    ------Declare global variables and form components here------- */
    MyStack boldColumns;
    /**
     * Empty, and nothing in this class changes it, so the renderers get no amount columns.
     */
    int[] amountColumns = {};
    /**
     * Replaced by every summary method before it calls refreshColors; until then the renderers get
     * an empty array.
     */
    int[] rightColumns = {};
    private javax.swing.JButton btnExcel; 
    private javax.swing.JButton btnRuiruReceiptSummary;
    private javax.swing.JComboBox<String> cboColorPreset;
    private javax.swing.JComboBox<String> cboFullName;
    private javax.swing.JComboBox<String> cboTitle;
    private javax.swing.JComboBox<String> cboYear;
    private javax.swing.ButtonGroup grpBtnOptions;
    private javax.swing.JLabel lblColorPst; 
    private javax.swing.JLabel lblFontSize;
    private javax.swing.JLabel lblFullName; 
    private javax.swing.JLabel lblNoOfRows;
    private javax.swing.JLabel lblReceiptsTotal;
    private javax.swing.JLabel lblTitle;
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

    /**
     * Runs the filtered summary with the clause from buildSummaryFilter; for example, year 2023
     * alone gives the criteria "  AND Year = 2023". The repository call runs in the DbTask
     * supplier, the then callback rebuilds the table from the returned list, and any exception is
     * logged at SEVERE. The local criteria shadows the field of the same name and is the value the
     * supplier captures.
     */
    public void RuiruFeesSummary() {
        String criteria = " " + buildSummaryFilter();

        DbTask.supply(() -> {
            // A new repository is created inside the supplier for each query.
            RuiruReceiptRepository ruiruRepo = new RuiruReceiptRepository();
            return ruiruRepo.findRuiruSummaryWithCriteria(criteria);
        })
        .on(this)
        .then(summaries -> {
            // A fresh stack each run, so the totals-row index from an earlier result is not
            // carried over.
            boldColumns = new MyStack();
            DefaultTableModel model = new DefaultTableModel();
            // The model is set on the table before its columns are added, and each addColumn
            // creates the matching TableColumn, which is why the widths below can be set by index
            // 0 to 15.
            tblDetails.setModel(model);

            model.addColumn("FullName");
            model.addColumn("Title");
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

            // Year (2) through Total (15) are right-aligned in the cells; only FullName and Title
            // stay at the default alignment.
            rightColumns = new int[] { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

            // Data cells are stored as strings, while the totals row added later holds doubles;
            // the renderer and the Excel export get both kinds.
            for (RuiruReceiptRepository.RuiruReceiptSummaryDTO summary : summaries) {
                model.addRow(new Object[] {
                    summary.fullName,
                    summary.title,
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
                    String.valueOf(summary.total)
                });
            }

            // Calculate totals
            double jan = 0, feb = 0, mar = 0, apr = 0, may = 0, jun = 0;
            // Month sums are kept as doubles; for example, January values of 100 and 250.5 give
            // 350.5. tot adds each row's total field rather than the twelve month sums.
            double jul = 0, aug = 0, sep = 0, oct = 0, nov = 0, dcm = 0, tot = 0;

            for (RuiruReceiptRepository.RuiruReceiptSummaryDTO s : summaries) {
                jan += s.jan;
                feb += s.feb;
                mar += s.mar;
                apr += s.apr;
                may += s.may;
                jun += s.jun;
                jul += s.jul;
                aug += s.aug;
                sep += s.sep;
                oct += s.oct;
                nov += s.nov;
                dcm += s.dcm;
                tot += s.total;
            }

            // Preferred widths follow the order of addColumn above: 170 for the name, then
            // narrower columns for title, year and each month.
            tblDetails.getColumnModel().getColumn(0).setPreferredWidth(170);
            tblDetails.getColumnModel().getColumn(1).setPreferredWidth(65);
            tblDetails.getColumnModel().getColumn(2).setPreferredWidth(40);
            tblDetails.getColumnModel().getColumn(3).setPreferredWidth(45);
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
            // Called after the columns exist; setting the model afterwards would recreate the
            // columns and drop these header renderers.
            setHeaderAlignment();

            // Counted before the totals row is added, so it holds the number of data rows. With 12
            // data rows NoOfRows is 12, the label reads "12 Names", and "12" is pushed to
            // boldColumns, the zero-based index the totals row is about to take.
            int NoOfRows = tblDetails.getRowCount();
            boldColumns.push("" + model.getRowCount());

            // The totals row puts its label in the name column, leaves title and year blank and
            // holds raw doubles in the month and Total columns.
            model.addRow(new Object[] {
                NoOfRows + " Names",
                "", "",
                jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dcm, tot
            });

            // The labels are widened and moved here to fit texts such as "Total = 12345.5".
            lblNoOfRows.setBounds(0, 5, 250, 30);
            lblReceiptsTotal.setBounds(730, 5, 320, 30);
            lblNoOfRows.setText(NoOfRows + " Names");
            // A double joined to a string uses Java's double format: 1500 shows as "Total =
            // 1500.0", and values of ten million or more switch to E notation, such as 1.0E7.
            lblReceiptsTotal.setText("Total = " + tot + "    ");

            // Runs last, once rightColumns and boldColumns hold this result's values; the two
            // lines after it turn the vertical grid back on, since refreshColors switches it off.
            refreshColors();
            tblDetails.setShowVerticalLines(true);
            tblDetails.setGridColor(Color.red);
        })
        .caught(ex -> Logger.getLogger(GarsaNor_Summary.class.getName()).log(Level.SEVERE, null, ex))
        .execute();
    }

    /**
     * Reached from cboTitleActionPerformed when Offering is picked. It loads findOfferingSummary
     * with no criteria and builds the same sixteen-column grid, totals row and labels as
     * RuiruFeesSummary, so any change to the column layout has to be made in all four summary
     * methods.
     */
    public void OfferingSummary() {
        DbTask.supply(() -> {
            RuiruReceiptRepository ruiruRepo = new RuiruReceiptRepository();
            return ruiruRepo.findOfferingSummary();
        })
        .on(this)
        .then(summaries -> {
            boldColumns = new MyStack();
            DefaultTableModel model = new DefaultTableModel();
            // Replacing the model discards the previous columns, header renderers and totals row.
            tblDetails.setModel(model);

            model.addColumn("FullName");
            model.addColumn("Title");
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

            // Same alignment set as the filtered summary: Year through Total on the right.
            rightColumns = new int[] { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

            for (RuiruReceiptRepository.RuiruReceiptSummaryDTO summary : summaries) {
                model.addRow(new Object[] {
                    summary.fullName, summary.title, String.valueOf(summary.year),
                    String.valueOf(summary.jan), String.valueOf(summary.feb), String.valueOf(summary.mar),
                    String.valueOf(summary.apr), String.valueOf(summary.may), String.valueOf(summary.jun),
                    String.valueOf(summary.jul), String.valueOf(summary.aug), String.valueOf(summary.sep),
                    String.valueOf(summary.oct), String.valueOf(summary.nov), String.valueOf(summary.dcm),
                    String.valueOf(summary.total)
                });
            }

            double jan = 0, feb = 0, mar = 0, apr = 0, may = 0, jun = 0;
            double jul = 0, aug = 0, sep = 0, oct = 0, nov = 0, dcm = 0, tot = 0;

            for (RuiruReceiptRepository.RuiruReceiptSummaryDTO s : summaries) {
                jan += s.jan; feb += s.feb; mar += s.mar; apr += s.apr; may += s.may; jun += s.jun;
                jul += s.jul; aug += s.aug; sep += s.sep; oct += s.oct; nov += s.nov; dcm += s.dcm;
                // Summed the same way as in RuiruFeesSummary; with no rows returned every sum
                // stays 0.0.
                tot += s.total;
            }

            tblDetails.getColumnModel().getColumn(0).setPreferredWidth(170);
            tblDetails.getColumnModel().getColumn(1).setPreferredWidth(65);
            tblDetails.getColumnModel().getColumn(2).setPreferredWidth(40);
            tblDetails.getColumnModel().getColumn(3).setPreferredWidth(45);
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
            // Applied after the column widths, once all sixteen columns exist.
            setHeaderAlignment();

            // With an empty result this is 0, so the grid shows only the totals row, labelled "0
            // Names" with all sums 0.0, and boldColumns holds "0".
            int NoOfRows = tblDetails.getRowCount();
            boldColumns.push("" + model.getRowCount());

            model.addRow(new Object[] {
                NoOfRows + " Names", "", "",
                jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dcm, tot
            });

            lblNoOfRows.setBounds(0, 5, 250, 30);
            lblReceiptsTotal.setBounds(730, 5, 320, 30);
            lblNoOfRows.setText(NoOfRows + " Names");
            lblReceiptsTotal.setText("Total = " + tot + "    ");

            // Must follow the model rebuild, since the renderers are attached to the columns just
            // created.
            refreshColors();
            tblDetails.setShowVerticalLines(true);
            tblDetails.setGridColor(Color.red);
        })
        .caught(ex -> Logger.getLogger(GarsaNor_Summary.class.getName()).log(Level.SEVERE, null, ex))
        .execute();
    }

    /**
     * Reached when SMS is picked in the title combo. It loads findSmsSummary without criteria and
     * fills the grid exactly as OfferingSummary does; only the repository call differs.
     */
    public void SMSSummary() {
        DbTask.supply(() -> {
            RuiruReceiptRepository ruiruRepo = new RuiruReceiptRepository();
            return ruiruRepo.findSmsSummary();
        })
        .on(this)
        .then(summaries -> {
            boldColumns = new MyStack();
            DefaultTableModel model = new DefaultTableModel();
            // From here the table shows the new, still empty model until the rows below are added.
            tblDetails.setModel(model);

            model.addColumn("FullName");
            model.addColumn("Title");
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

            // rightColumns is an instance field, so it keeps this array after the method ends and
            // is read by later refreshColors calls from the colour and font controls.
            rightColumns = new int[] { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

            for (RuiruReceiptRepository.RuiruReceiptSummaryDTO summary : summaries) {
                model.addRow(new Object[] {
                    summary.fullName, summary.title, String.valueOf(summary.year),
                    String.valueOf(summary.jan), String.valueOf(summary.feb), String.valueOf(summary.mar),
                    String.valueOf(summary.apr), String.valueOf(summary.may), String.valueOf(summary.jun),
                    String.valueOf(summary.jul), String.valueOf(summary.aug), String.valueOf(summary.sep),
                    String.valueOf(summary.oct), String.valueOf(summary.nov), String.valueOf(summary.dcm),
                    String.valueOf(summary.total)
                });
            }

            double jan = 0, feb = 0, mar = 0, apr = 0, may = 0, jun = 0;
            double jul = 0, aug = 0, sep = 0, oct = 0, nov = 0, dcm = 0, tot = 0;

            for (RuiruReceiptRepository.RuiruReceiptSummaryDTO s : summaries) {
                jan += s.jan; feb += s.feb; mar += s.mar; apr += s.apr; may += s.may; jun += s.jun;
                jul += s.jul; aug += s.aug; sep += s.sep; oct += s.oct; nov += s.nov; dcm += s.dcm;
                // Each row's own total field is added rather than the month sums, so the label
                // shows the total as the repository computed it.
                tot += s.total;
            }

            tblDetails.getColumnModel().getColumn(0).setPreferredWidth(170);
            tblDetails.getColumnModel().getColumn(1).setPreferredWidth(65);
            tblDetails.getColumnModel().getColumn(2).setPreferredWidth(40);
            tblDetails.getColumnModel().getColumn(3).setPreferredWidth(45);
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
            setHeaderAlignment();

            int NoOfRows = tblDetails.getRowCount();
            // The index is pushed before the totals row is added, so it equals the row count at
            // that moment, which is the row index the totals row receives.
            boldColumns.push("" + model.getRowCount());

            model.addRow(new Object[] {
                NoOfRows + " Names", "", "",
                jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dcm, tot
            });

            lblNoOfRows.setBounds(0, 5, 250, 30);
            lblReceiptsTotal.setBounds(730, 5, 320, 30);
            lblNoOfRows.setText(NoOfRows + " Names");
            // The same text is placed on the label each run, so it always shows the latest
            // result's total.
            lblReceiptsTotal.setText("Total = " + tot + "    ");

            refreshColors();
            tblDetails.setShowVerticalLines(true);
            tblDetails.setGridColor(Color.red);
        })
        .caught(ex -> Logger.getLogger(GarsaNor_Summary.class.getName()).log(Level.SEVERE, null, ex))
        .execute();
    }

    /**
     * Reached when Envelop is picked in the title combo. It loads findEnvelopSummary with no
     * criteria and builds the same grid as the other summaries; a failed query is logged at SEVERE
     * by the caught handler and changes no label.
     */
    public void EnvelopSummary() {
        DbTask.supply(() -> {
            RuiruReceiptRepository ruiruRepo = new RuiruReceiptRepository();
            return ruiruRepo.findEnvelopSummary();
        })
        .on(this)
        .then(summaries -> {
            // A new stack, so only this result's totals-row index reaches the renderers.
            boldColumns = new MyStack();
            DefaultTableModel model = new DefaultTableModel();
            tblDetails.setModel(model);

            model.addColumn("FullName");
            model.addColumn("Title");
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

            // Index 2 (Year) is right-aligned in the cells, while setHeaderAlignment left-aligns
            // its header.
            rightColumns = new int[] { 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

            for (RuiruReceiptRepository.RuiruReceiptSummaryDTO summary : summaries) {
                model.addRow(new Object[] {
                    summary.fullName, summary.title, String.valueOf(summary.year),
                    String.valueOf(summary.jan), String.valueOf(summary.feb), String.valueOf(summary.mar),
                    String.valueOf(summary.apr), String.valueOf(summary.may), String.valueOf(summary.jun),
                    String.valueOf(summary.jul), String.valueOf(summary.aug), String.valueOf(summary.sep),
                    String.valueOf(summary.oct), String.valueOf(summary.nov), String.valueOf(summary.dcm),
                    String.valueOf(summary.total)
                });
            }

            double jan = 0, feb = 0, mar = 0, apr = 0, may = 0, jun = 0;
            double jul = 0, aug = 0, sep = 0, oct = 0, nov = 0, dcm = 0, tot = 0;

            for (RuiruReceiptRepository.RuiruReceiptSummaryDTO s : summaries) {
                jan += s.jan; feb += s.feb; mar += s.mar; apr += s.apr; may += s.may; jun += s.jun;
                jul += s.jul; aug += s.aug; sep += s.sep; oct += s.oct; nov += s.nov; dcm += s.dcm;
                // Sums are accumulated in the same order as the month columns, Jan through Dcm,
                // then Total.
                tot += s.total;
            }

            tblDetails.getColumnModel().getColumn(0).setPreferredWidth(170);
            tblDetails.getColumnModel().getColumn(1).setPreferredWidth(65);
            tblDetails.getColumnModel().getColumn(2).setPreferredWidth(40);
            tblDetails.getColumnModel().getColumn(3).setPreferredWidth(45);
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
            setHeaderAlignment();

            // Read from the table's row count before the totals row is appended, so it counts
            // returned names only.
            int NoOfRows = tblDetails.getRowCount();
            boldColumns.push("" + model.getRowCount());

            model.addRow(new Object[] {
                NoOfRows + " Names", "", "",
                jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dcm, tot
            });

            lblNoOfRows.setBounds(0, 5, 250, 30);
            lblReceiptsTotal.setBounds(730, 5, 320, 30);
            lblNoOfRows.setText(NoOfRows + " Names");
            lblReceiptsTotal.setText("Total = " + tot + "    ");

            // Colours and font are applied once the grid is complete, so the totals row gets the
            // bold treatment marked by boldColumns.
            refreshColors();
            tblDetails.setShowVerticalLines(true);
            tblDetails.setGridColor(Color.red);
        })
        .caught(ex -> Logger.getLogger(GarsaNor_Summary.class.getName()).log(Level.SEVERE, null, ex))
        .execute();
    }
}
