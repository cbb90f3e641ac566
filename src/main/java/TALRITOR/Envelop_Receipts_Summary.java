/*
 * Shows a Swing panel that summarizes envelope receipts by full name, account and year, with one
 * column per month, a per-row total and a closing totals row. The three filter combos are filled
 * from repository lookups whenever the panel is shown. A selection in any of them, or a press of
 * the summary button, calls refreshReceiptSummaryTable, which turns the selections into an SQL
 * condition string, fetches summary rows through DbTask and rebuilds the table model. After each
 * rebuild the header renderers and the MyTableCellRender cell renderers are installed again,
 * because a new model brings new columns. The color combo and font spinner restyle the current
 * columns through refreshColors, and the Excel button writes whatever the model holds to a sheet
 * with jxl and then opens the file.
 */
package TALRITOR;

import GENERAL.Functions;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;
import UTLS.MyFunctions;

import com.calvoria.repositories.EnvelopeReceiptRepository;
import com.calvoria.repositories.MemberRepository;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeListener;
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
 * Filter state lives in the three combos and the last built model lives in tblDetails; boldColumns
 * and rightColumns are replaced on every refresh and read by refreshColors when it builds
 * renderers.
 */
public class Envelop_Receipts_Summary extends JPanel {

    public static final String CUSTOM_TITLE = "Basic Receipt";
    private static final Logger logger = Logger.getLogger(Envelop_Receipts_Summary.class.getName());
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    static int heit = 0;
    static int wdth = 0;
    static int wdthOf = 0;
    /**
     * Public and static, so one value is shared by every instance of this panel and any class may
     * assign it; this class only reads it, in setReceiptsOption.
     */
    public static String receiptsOption;
    private DefaultTableModel tableModel;
    private JTable table;
    private JPopupMenu popupMenu;
    private JMenuItem menuEdit, menuDelete, menuNavigate;
    /**
     * refreshReceiptSummaryTable declares its own local variable with this name, so that method
     * never writes this field.
     */
    String criteria = null;
    /**
     * Of these, only teller is assigned in this class, copied from the summary button's label in
     * formComponentShown.
     */
    private String editRow, rctno, date, fullname, count, phone, idno, church, account, paidvia, teller, paidin;
    private int[] centerColumns;

  
    /**
     * Recreated by each refresh and given one entry: the model index of the totals row, as a
     * string. For example, with three summary rows that entry is "3". refreshColors passes it to
     * MyTableCellRender; before the first refresh the field is null.
     */
    MyStack boldColumns;

    /**
     * Builds and wires the components only; the combo lists are loaded later, in
     * formComponentShown, not here.
     */
    public Envelop_Receipts_Summary() {
        initComponents();
        MyFunctions.setComboFinds(cboFullName);
    }

    /**
     * Despite the set prefix, this method and the ones after it take no argument and change
     * nothing; each one only returns a field.
     */
    public String setPaidvia() {
        return paidvia;
    }

    public String setReceiptNo() {
        return rctno;
    }

    public String setReceiptsOption() {
        return receiptsOption;
    }

    /**
     * Returns the label text of the summary button, which formComponentShown copies into teller
     * each time the panel is shown.
     */
    public String setTeller() {
        return teller;
    }

   
    
    public String setFullname() {
        return fullname;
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

    public String setAccount() {
        return account;
    }

   
    /**
     * Creates every component, connects each listener to a private handler and lays the sub-panels
     * out with GroupLayout inside a BorderLayout. No data is loaded here.
     */
    private void initComponents() {

        grpBtnOptions = new ButtonGroup();
        pnlComponents = new JPanel();
        txtTitle = new JTextField();
        pnlOptions = new JPanel();
        btnExcel = new JButton();
        lblColorPst = new JLabel();
        cboColorPreset = new JComboBox<>();
        lblFontSize = new JLabel();
        spnFontSize = new JSpinner();
        btnEnvelopsReceiptSummary = new JButton();
        pnlDetails = new JPanel();
        scrollDetails = new JScrollPane();
        tblDetails = new JTable();
        pnlTotals = new JPanel();
        lblNoOfRows = new JLabel();
        lblReceiptsTotal = new JLabel();
        pnlTexts = new JPanel();
        lblYear = new JLabel();
        cboYear = new JComboBox<>();
        lblFullName = new JLabel();
        cboFullName = new JComboBox<>();
        lblAccount = new JLabel();
        cboAccount = new JComboBox<>();
        
        addAncestorListener(new javax.swing.event.AncestorListener() {
            @Override
            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
                formAncestorAdded(evt);
            }

            @Override
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
            }

            @Override
            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // Of the three panel-level listeners, only componentShown leads to work: placing the
        // components and loading the filter lists.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new BorderLayout());

        txtTitle.setBackground(new Color(0, 204, 255));
        txtTitle.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(new Color(255, 255, 255));
        txtTitle.setHorizontalAlignment(JTextField.CENTER);
        txtTitle.setText("ENVELOPS RECEIPT SUMMARY");
        txtTitle.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        txtTitle.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtTitleActionPerformed(evt);
            }
        });
        

        pnlOptions.setBackground(new Color(204, 255, 255));
        pnlOptions.setBorder(BorderFactory.createBevelBorder(0));

        btnExcel.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnExcel.setText("To Excel");
        btnExcel.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        btnExcel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExcelActionPerformed(evt);
            }
        });

        lblColorPst.setFont(new Font("Arial", 1, 14));
        lblColorPst.setHorizontalAlignment(SwingConstants.LEFT);
        lblColorPst.setText("Color:");
        lblColorPst.setToolTipText("");
        lblColorPst.setHorizontalTextPosition(SwingConstants.LEFT);

        cboColorPreset.setEditable(true);
        cboColorPreset.setFont(new Font("Tahoma", 1, 14));
        // The order of these names matters, because refreshColors maps the selected index, not the
        // text, to a MyTableCellRender preset number.
        cboColorPreset.setModel(new DefaultComboBoxModel<>(new String[]{"Default", "Blue", "Green", "Black", "Light", "Pink", "Purple"}));
        // Picking a new entry fires both this item listener and the action listener below, so the
        // restyling runs from both handlers.
        cboColorPreset.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboColorPresetItemStateChanged(evt);
            }
        });
        cboColorPreset.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboColorPresetActionPerformed(evt);
            }
        });

        lblFontSize.setFont(new Font("Arial", 1, 14));
        lblFontSize.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFontSize.setText("Font:");

        spnFontSize.setFont(new Font("Tahoma", 1, 14));
        // Starts at 14 and is limited to 8 through 40 in steps of 1. Each change restyles the
        // current columns through spnFontSizeStateChanged.
        spnFontSize.setModel(new SpinnerNumberModel(14, 8, 40, 1));
        spnFontSize.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spnFontSizeStateChanged(evt);
            }
        });

        btnEnvelopsReceiptSummary.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnEnvelopsReceiptSummary.setText("Envelops Receipt Summary");
        btnEnvelopsReceiptSummary.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEnvelopsReceiptSummaryActionPerformed(evt);
            }
        });

        GroupLayout pnlOptionsLayout = new GroupLayout(pnlOptions);
        pnlOptions.setLayout(pnlOptionsLayout);
        pnlOptionsLayout.setHorizontalGroup(
            pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGap(146, 146, 146)
                .addComponent(btnEnvelopsReceiptSummary)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnExcel)
                .addGap(18, 18, 18)
                .addComponent(lblColorPst)
                .addGap(5, 5, 5)
                .addComponent(cboColorPreset, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(lblFontSize)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spnFontSize, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOptionsLayout.setVerticalGroup(
            pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGroup(pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(spnFontSize, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblFontSize))
                    .addGroup(pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnExcel)
                        .addComponent(lblColorPst)
                        .addComponent(cboColorPreset, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnEnvelopsReceiptSummary)))
                .addGap(0, 5, Short.MAX_VALUE))
        );

        pnlDetails.setBorder(BorderFactory.createBevelBorder(0));

        tblDetails.setFont(new Font("Ubuntu", 0, 18)); // NOI18N
        // This 4 by 4 model of nulls is on screen until the first refresh or a press of the
        // summary button replaces the model.
        tblDetails.setModel(new DefaultTableModel(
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
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblDetailsMouseClicked(evt);
            }
        });
        scrollDetails.setViewportView(tblDetails);

        GroupLayout pnlDetailsLayout = new GroupLayout(pnlDetails);
        pnlDetails.setLayout(pnlDetailsLayout);
        pnlDetailsLayout.setHorizontalGroup(
            pnlDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlDetailsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollDetails, GroupLayout.PREFERRED_SIZE, 871, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(26, Short.MAX_VALUE))
        );
        pnlDetailsLayout.setVerticalGroup(
            pnlDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlDetailsLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(scrollDetails, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(26, Short.MAX_VALUE))
        );

        pnlTotals.setBackground(new Color(204, 204, 204));
        pnlTotals.setBorder(BorderFactory.createBevelBorder(0));
        pnlTotals.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentHidden(java.awt.event.ComponentEvent evt) {
                pnlTotalsComponentHidden(evt);
            }
        });

        lblNoOfRows.setBackground(new Color(255, 255, 51));
        lblNoOfRows.setFont(new Font("Tahoma", 1, 14)); 
        lblNoOfRows.setForeground(new Color(0, 0, 0));
        lblNoOfRows.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNoOfRows.setText("Records");
        lblNoOfRows.setHorizontalTextPosition(SwingConstants.RIGHT);

        lblReceiptsTotal.setBackground(new Color(255, 255, 51));
        lblReceiptsTotal.setForeground(new Color(0, 0, 0));
        lblReceiptsTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        lblReceiptsTotal.setText("Amount Total");

        GroupLayout pnlTotalsLayout = new GroupLayout(pnlTotals);
        pnlTotals.setLayout(pnlTotalsLayout);
        pnlTotalsLayout.setHorizontalGroup(
            pnlTotalsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTotalsLayout.createSequentialGroup()
                .addGap(34, 34, 34)
                .addComponent(lblNoOfRows, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                .addGap(260, 260, 260)
                .addComponent(lblReceiptsTotal)
                .addContainerGap(365, Short.MAX_VALUE))
        );
        pnlTotalsLayout.setVerticalGroup(
            pnlTotalsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTotalsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlTotalsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNoOfRows)
                    .addComponent(lblReceiptsTotal))
                .addContainerGap(20, Short.MAX_VALUE))
        );

        pnlTexts.setBorder(BorderFactory.createBevelBorder(0));

        lblYear.setFont(new Font("Arial", 1, 12)); 
        lblYear.setHorizontalAlignment(SwingConstants.RIGHT);
        lblYear.setText("Year");

        // The combo is editable. Text typed in that matches no list entry gives a selected index
        // of -1, so buildSummaryFilter skips it.
        cboYear.setEditable(true);
        cboYear.setFont(new Font("Arial", 1, 14)); 
        // Each action on the year combo, including the ones fired while DbTask.combo refills it,
        // reloads the table with the current filters.
        cboYear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboYearActionPerformed(evt);
            }
        });

        lblFullName.setFont(new Font("Arial", 1, 12)); 
        lblFullName.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFullName.setText("FullName");

        cboFullName.setEditable(true);
        cboFullName.setFont(new Font("Arial", 1, 14)); 
        cboFullName.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cboFullNameItemStateChanged(evt);
            }
        });
        cboFullName.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                cboFullNameMouseClicked(evt);
            }
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                cboFullNameMouseReleased(evt);
            }
        });
        // Same as the year combo: every action event reloads the table, so filling this list also
        // triggers loads.
        cboFullName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboFullNameActionPerformed(evt);
            }
        });

        lblAccount.setFont(new Font("Arial", 1, 12)); 
        lblAccount.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAccount.setText("Account");

        cboAccount.setEditable(true);
        cboAccount.setFont(new Font("Arial", 1, 14)); 
        // Account selections reload the table in the same way as the name and year combos.
        cboAccount.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboAccountActionPerformed(evt);
            }
        });

        

        GroupLayout pnlTextsLayout = new GroupLayout(pnlTexts);
        pnlTexts.setLayout(pnlTextsLayout);
        pnlTextsLayout.setHorizontalGroup(
            pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()                
                .addGap(62, 62, 62)
                .addComponent(lblFullName,GroupLayout.PREFERRED_SIZE,64, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboFullName, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                .addGap(45, 45, 45)
                .addComponent(lblAccount, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboAccount, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addGap(144, 144, 144)         
                .addComponent(lblYear, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboYear, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                
                .addContainerGap(128, Short.MAX_VALUE))
        );
        pnlTextsLayout.setVerticalGroup(
            pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()
                
                .addContainerGap(10, Short.MAX_VALUE)                
                .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblYear)
                        .addComponent(cboYear, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblAccount)
                        .addComponent(cboAccount, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(cboFullName, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblFullName)
                    )
                )
                .addGap(20, 20, 20))
        );

        

        GroupLayout pnlComponentsLayout = new GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
            pnlComponentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addGroup(pnlComponentsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(pnlComponentsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pnlTotals, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.LEADING, pnlComponentsLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addGroup(pnlComponentsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(pnlDetails, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(txtTitle, GroupLayout.Alignment.LEADING)
                            .addComponent(pnlOptions, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addGap(0, 20, Short.MAX_VALUE))
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(pnlTexts, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );
        pnlComponentsLayout.setVerticalGroup(
            pnlComponentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                .addComponent(txtTitle, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlOptions, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlTexts, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlDetails, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlTotals, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(77, Short.MAX_VALUE))
        );

        // The whole layout hangs off pnlComponents in the CENTER of this panel's BorderLayout.
        add(pnlComponents, BorderLayout.CENTER);
    }
    /**
     * Runs on every componentShown event. It places the panels and controls at fixed pixel bounds,
     * records the teller text and then reloads the three filter lists.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {

        // Adding a component that already has this parent first removes it from that parent, so
        // repeated showings do not create duplicate children.
        add(pnlComponents);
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
        pnlOptions.add(btnEnvelopsReceiptSummary);
        pnlOptions.add(btnExcel);
        pnlOptions.add(lblColorPst);
        pnlOptions.add(cboColorPreset);
        pnlOptions.add(lblFontSize);
        pnlOptions.add(spnFontSize);
        btnEnvelopsReceiptSummary.setBounds(0, 6, 300, 25);
        btnExcel.setBounds(455, 3, 120, 25);
        lblColorPst.setBounds(600, 3, 50, 25);
        cboColorPreset.setBounds(655, 3, 120, 25);
        lblFontSize.setBounds(785, 3, 40, 25);
        spnFontSize.setBounds(830, 3, 59, 25);
        pnlTexts.add(lblFullName);
        pnlTexts.add(cboFullName);     
        pnlTexts.add(lblAccount);
        pnlTexts.add(cboAccount);
        pnlTexts.add(lblYear);
        pnlTexts.add(cboYear);
        lblFullName.setBounds(0, 3, 65, 25);
        cboFullName.setBounds(70, 3, 220, 25);
        lblAccount.setBounds(295, 3, 50, 25);
        cboAccount.setBounds(350, 3, 200, 25);
        lblYear.setBounds(555, 3, 30, 25);
        cboYear.setBounds(590, 3, 100, 25);
        pnlTotals.add(lblNoOfRows);
        pnlTotals.add(lblReceiptsTotal);
        lblNoOfRows.setBounds(0, 5, 180, 30);
        lblReceiptsTotal.setBounds(780, 5, 280, 30);

        // teller is set here and not in the constructor, so setTeller returns null until the panel
        // has been shown once.
        teller = btnEnvelopsReceiptSummary.getText();

        // Each lookup puts its combo back on the placeholder at once, then clears it, adds the
        // placeholder at index 0 and selects it. Adding and selecting items fires the combo's action
        // listener, which reloads the table with the filters set at that moment; no load checks
        // the guard. This method runs on every componentShown, so the lists reload each time the
        // panel is shown.
        DbTask.combo(cboFullName, "<FullName>", new AtomicInteger(), () -> new MemberRepository().findDistinctFullNames());
        DbTask.combo(cboAccount, "<Account>", new AtomicInteger(), () -> new EnvelopeReceiptRepository().findDistinctAccountsFromSummary());
        DbTask.combo(cboYear, "<Year>", new AtomicInteger(), () -> new EnvelopeReceiptRepository().findDistinctYearsFromReceipts());
    }

    // Builds the extra SQL conditions from the selected full name, account and year (index 0 is the placeholder item)
    private String buildSummaryFilter() {
        // Returns "" when no filter applies. The caller adds a leading space, so an unfiltered
        // query receives a criteria string of one space.
        StringBuilder filter = new StringBuilder();
        // A selected index above 0 excludes both the placeholder at index 0 and typed text that
        // matches no list entry (index -1). Blank entries are skipped as well.
        if (cboFullName.getSelectedIndex() > 0 && cboFullName.getSelectedItem() != null
                && !("" + cboFullName.getSelectedItem()).trim().equals("")) {
            // Single quotes are doubled for the SQL literal. For example, a selected name O'Neil
            // produces " AND FullName = 'O''Neil'".
            filter.append(" AND FullName = '").append(String.valueOf(cboFullName.getSelectedItem()).replace("'", "''")).append("'");
        }
        if (cboAccount.getSelectedIndex() > 0 && cboAccount.getSelectedItem() != null
                && !("" + cboAccount.getSelectedItem()).trim().equals("")) {
            filter.append(" AND Account = '").append(String.valueOf(cboAccount.getSelectedItem()).replace("'", "''")).append("'");
        }
        if (cboYear.getSelectedIndex() > 0 && cboYear.getSelectedItem() != null
                && ("" + cboYear.getSelectedItem()).trim().matches("\\d+")) {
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

    private void txtTitleActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * The order is to export, then confirm, then open. If fillData throws, no success message is
     * shown and no file is opened.
     */
    private void btnExcelActionPerformed(java.awt.event.ActionEvent evt) {
        try {
             // The target path comes from Directories and is shown in the success message.
             File file = Directories.getDefaultOutputFileXls().toFile();
            fillData(tblDetails, file);
            // The dialog is modal, so the file opens only after the user dismisses the message.
            JOptionPane.showMessageDialog(null, "Data saved at '" + file + "' successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
            Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, null, ex);
        } catch (IllegalStateException ex) {
            logger.log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * A change of selection fires DESELECTED for the old item and SELECTED for the new one;
     * returning early keeps it to one restyle per pick.
     */
    private void cboColorPresetItemStateChanged(java.awt.event.ItemEvent evt) {

        if (evt.getStateChange() != java.awt.event.ItemEvent.SELECTED) {
            return;
        }
        refreshColors();
        // This must come after refreshColors, which turns every grid line off; the result is red
        // vertical lines with the horizontal ones still off.
        tblDetails.setShowVerticalLines(true);  // Show vertical lines between columns
        tblDetails.setGridColor(Color.red);  // Set the grid line color

    }

    /**
     * Also called directly with a null event by fillEnvelopReceiptSummary, so the body must not
     * read evt.
     */
    private void cboColorPresetActionPerformed(java.awt.event.ActionEvent evt) {

        refreshColors();
        tblDetails.setShowVerticalLines(true);  // Show vertical lines between columns
        tblDetails.setGridColor(Color.red);  // Set the grid line color

    }

    /**
     * The new size is read from the spinner inside refreshColors, so nothing from the event is
     * needed.
     */
    private void spnFontSizeStateChanged(javax.swing.event.ChangeEvent evt) {

        refreshColors();
        tblDetails.setShowVerticalLines(true);  // Show vertical lines between columns
        tblDetails.setGridColor(Color.red);  // Set the grid line color

    }

    private void pnlTotalsComponentHidden(java.awt.event.ComponentEvent evt) {

    }

    /**
     * Reloads with all three current filters, not only the year.
     */
    private void cboYearActionPerformed(java.awt.event.ActionEvent evt) {

        refreshReceiptSummaryTable();

    }

    /**
     * Clears the table at once by installing an empty model, then starts a reload through
     * fillEnvelopReceiptSummary.
     */
    private void btnEnvelopsReceiptSummaryActionPerformed(java.awt.event.ActionEvent evt) {

        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
       
        File file = null;
        try {
            // Any SQLException declared by fillEnvelopReceiptSummary is only logged.
            fillEnvelopReceiptSummary(table, file);
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, null, ex);
        }
    }

    private void cboFullNameItemStateChanged(java.awt.event.ItemEvent evt) {

    }

    private void cboFullNameMouseClicked(java.awt.event.MouseEvent evt) {

    }

    private void cboFullNameMouseReleased(java.awt.event.MouseEvent evt) {

    }

    private void cboFullNameActionPerformed(java.awt.event.ActionEvent evt) {

        refreshReceiptSummaryTable();
    }

    private void cboAccountActionPerformed(java.awt.event.ActionEvent evt) {

        refreshReceiptSummaryTable();
    }

    /**
     * Pushes the spinner's font size and the chosen color preset into MyTableCellRender through
     * static calls, which act on the class and not on this table alone. It then gives every
     * current column a new renderer built from boldColumns, amountColumns and rightColumns.
     */
    private void refreshColors() {

        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));
        // The combo index maps to a preset number: Default (0) to 3, Blue (1) to 2, Green (2) to 0
        // and Black (3) to 1, while Light, Pink and Purple keep their own index (4, 5, 6).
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
            // Reached when the editable combo holds typed text that matches no entry (index -1).
            // The preset is left as it was, but the font size and renderers are still applied.
            default:
                break;
        }
        // Renderers belong to TableColumn objects, which a new model replaces, so this loop has to
        // run again after every model rebuild; refreshReceiptSummaryTable does that.
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(new MyTableCellRender(boldColumns, amountColumns, rightColumns).new myStringRender());
        }
        // Both grid directions are switched off here; every caller then turns vertical lines back
        // on in red.
        tblDetails.setShowVerticalLines(false);
        tblDetails.setShowHorizontalLines(false);
    }

    /**
     * Gives each header column a bold, black-on-yellow renderer and aligns the header text to
     * match the columns built by refreshReceiptSummaryTable. It must run after each model rebuild,
     * since the old TableColumn objects are dropped.
     */
    private void setHeaderAlignment() {
        TableColumnModel columnModel = tblDetails.getTableHeader().getColumnModel();

        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn clmn = columnModel.getColumn(i);

            // The override reapplies a bold version of this renderer's own font on every paint, so
            // the header stays bold whatever the superclass sets.
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer() {

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    Component cmp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    cmp.setFont(getFont().deriveFont(Font.BOLD));
                    return cmp;
                }

            };

            cellRenderer.setFont(new Font("Dialog", Font.BOLD, 8));
            cellRenderer.setForeground(Color.BLACK);
            cellRenderer.setBackground(Color.yellow);
            cellRenderer.setOpaque(true);
            // Columns 3 to 15 are the twelve months and Total, right-aligned to sit over their
            // numbers.
            if ((i == 3) || (i == 4) || (i == 5) || (i == 6) || (i == 7) || (i == 8) || (i == 9) || (i == 10) || (i == 11) || (i == 12) || (i == 13) || (i == 14) || (i == 15)) {
                cellRenderer.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            }

            // FullName, Account and Year headers are left-aligned.
            if ((i == 0) || (i == 1) || (i == 2)) {
                cellRenderer.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
            }

            clmn.setHeaderRenderer(cellRenderer);

        }

    }
    

    /**
     * Writes the given table's model, not its view, to one sheet: the column names in row 0 and
     * each model row one row lower. The totals row is in the model, so it is exported too.
     */
    public void fillData(JTable table, File file) {
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(file);
            try {
                // The single sheet is named "Receipts" and placed at index 0.
                WritableSheet sheet = workbook.createSheet("Receipts", 0);
                Label column = null;
                Label row = null;
                TableModel model = table.getModel();
                // Create column header
                for (int i = 0; i < model.getColumnCount(); i++) {
                    column = new Label(i, 0, model.getColumnName(i));
                    sheet.addCell(column);
                }
                int j = 0;
                // Fill table rows
                for (int i = 0; i < model.getRowCount(); i++) {
                    for (j = 0; j < model.getColumnCount(); j++) {
                        Object o = model.getValueAt(i, j);
                        // Each cell is written as a jxl Label, a text cell. Nulls become empty
                        // text, and the totals row's Double values are written as their toString
                        // form, such as "150.0".
                        row = new Label(j, i + 1, o == null ? "" : o.toString());
                        sheet.addCell(row);
                    }
                }
                // Write and close file
                workbook.write();
            } finally {
                workbook.close();
            }
        } catch (IOException | WriteException e) {
            // Both checked exceptions are turned into one unchecked type, which
            // btnExcelActionPerformed catches to show the message.
            throw new IllegalStateException("Excel export failed: " + e.getMessage(), e);
        }
    }

    /**
     * Shows the wait cursor, reloads the table and applies the current color and font settings.
     */
    public void fillEnvelopReceiptSummary(JTable table, File file) throws SQLException {

        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        refreshReceiptSummaryTable();

        // Restyles whatever columns exist at this moment. The reload's then block repeats the
        // styling after it builds the new model, so the fresh columns are covered as well.
        cboColorPresetActionPerformed(null);
    }
    /**
     * amountColumns stays empty in this class; rightColumns starts empty and is set to columns 2
     * to 15 by each refresh, before refreshColors reads it.
     */
    int[] amountColumns = {};
    int[] rightColumns = {};
    private JButton btnEnvelopsReceiptSummary;
    private JButton btnExcel;
    private JComboBox<String> cboAccount; 
    private JComboBox<String> cboColorPreset;
    private JComboBox<String> cboFullName;
    private JComboBox<String> cboYear;
    private ButtonGroup grpBtnOptions;
    private JLabel lblAccount;
    private JLabel lblColorPst;
    private JLabel lblFontSize;
    private JLabel lblFullName;
    private JLabel lblNoOfRows;
    private JLabel lblReceiptsTotal;
    private JLabel lblYear;
    private JPanel pnlComponents;
    private JPanel pnlDetails;
    private JPanel pnlOptions;
    private JPanel pnlTexts;
    private JPanel pnlTotals;
    private JScrollPane scrollDetails;
    private JSpinner spnFontSize;
    private JTable tblDetails;
    private JTextField txtTitle;

    /**
     * Builds the filter from the combos, fetches summary rows through an EnvelopeReceiptRepository
     * inside a DbTask, and in the then block rebuilds the whole table model with a totals row.
     * Failures go only to the log.
     */
    public void refreshReceiptSummaryTable() {
        // The filter is read here, before the task starts, so later combo changes do not affect
        // this fetch; each change starts its own reload.
        String criteria = " " + buildSummaryFilter();
        // A new repository is made for each fetch; the criteria string is passed through as built.
        DbTask.supply(() -> {
                    EnvelopeReceiptRepository receiptRepo = new EnvelopeReceiptRepository();
                    return receiptRepo.findSummaryWithCriteria(criteria);
                })
                .on(this)
                .then(summaries -> {
                    // Reset on every rebuild, so the single totals-row index never piles up across
                    // refreshes.
                    boldColumns = new MyStack();
                    DefaultTableModel model = new DefaultTableModel();
                    // The empty model is installed before its columns are added; JTable builds its
                    // TableColumns as addColumn fires structure changes.
                    tblDetails.setModel(model);
                    model.addColumn("FullName");
                    model.addColumn("Account");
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
                    // Marks Year, the months and Total for right alignment in the cell renderer;
                    // the header uses columns 3 to 15 only.
                    rightColumns = new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

                    // Running column sums across all fetched rows, used for the totals row and the
                    // total label.
                    double jan = 0;
                    double feb = 0;
                    double mar = 0;
                    double apr = 0;
                    double may = 0;
                    double jun = 0;
                    double jul = 0;
                    double aug = 0;
                    double sep = 0;
                    double oct = 0;
                    double nov = 0;
                    double dcm = 0;
                    double tot = 0;

                    for (EnvelopeReceiptRepository.EnvelopeReceiptSummaryDTO s : summaries) {
                        // Each row's Total is the sum of its twelve months. For example, a row
                        // with Jan 100, Feb 50 and the other months 0 gets a Total of 150.
                        double total = s.jan + s.feb + s.mar + s.apr + s.may + s.jun
                                + s.jul + s.aug + s.sep + s.oct + s.nov + s.dcm;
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
                        tot += total;
                        // Data cells are stored as Strings, while the totals row added below holds
                        // Double values.
                        model.addRow(new Object[]{
                                s.fullName, s.account, String.valueOf(s.year),
                                String.valueOf(s.jan), String.valueOf(s.feb), String.valueOf(s.mar),
                                String.valueOf(s.apr), String.valueOf(s.may), String.valueOf(s.jun),
                                String.valueOf(s.jul), String.valueOf(s.aug), String.valueOf(s.sep),
                                String.valueOf(s.oct), String.valueOf(s.nov), String.valueOf(s.dcm),
                                String.valueOf(total)
                        });
                    }

                    // Preferred widths are 170, 65 and 40 for the first three columns and 50 for
                    // each of the 13 month and Total columns, 925 in all.
                    tblDetails.getColumnModel().getColumn(0).setPreferredWidth(170);
                    tblDetails.getColumnModel().getColumn(1).setPreferredWidth(65);
                    tblDetails.getColumnModel().getColumn(2).setPreferredWidth(40);
                    for (int c = 3; c <= 15; c++) tblDetails.getColumnModel().getColumn(c).setPreferredWidth(50);
                    // Called after the columns exist, so that the new TableColumn objects receive
                    // the header renderers.
                    setHeaderAlignment();
                    // Read before the totals row is added, so it counts only data rows; for
                    // example, 3 fetched rows give "3 Names".
                    int NoOfRows = tblDetails.getRowCount();
                    // getRowCount before the addRow below is exactly the index the totals row will
                    // take, which is why the push comes first.
                    boldColumns.push("" + model.getRowCount());
                    // The totals row puts the count in the FullName column, leaves Account and
                    // Year blank and fills the month and Total columns with the summed doubles.
                    model.addRow(new Object[]{(NoOfRows + " Names"), "", "",
                        jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dcm, tot});

                    // Both labels are widened and moved here, replacing the bounds set in
                    // formComponentShown.
                    lblNoOfRows.setBounds(0, 5, 250, 30);
                    lblReceiptsTotal.setBounds(730, 5, 320, 30);
                    lblNoOfRows.setText(NoOfRows + " Names");
                    // tot is a double, so 150 shows as "Total = 150.0" followed by trailing
                    // spaces.
                    lblReceiptsTotal.setText("Total = " + tot + "    ");

                    // Renderers are installed last because the new model replaced every column;
                    // without this step the table would paint with default renderers.
                    refreshColors();
                    tblDetails.setShowVerticalLines(true);
                    tblDetails.setGridColor(Color.red);
                })
                .caught(ex -> logger.log(Level.SEVERE, "Unable to populate receipt summary table", ex))
                .execute();
    }
}
