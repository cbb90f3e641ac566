/*
 * Swing panel that shows summary records from SafeExpenseRepository as a table with one row per
 * payee, account and year, a column for each month, a per-row Total and a closing Totals row, and
 * that can save the table to an .xls sheet. Each time the panel is shown, formComponentShown fixes
 * the child bounds and starts loading the Account, Payee and Year combos. A change in any of those
 * combos, or a press of the summary button, clears the table and calls SafesAccExpSmry, which
 * turns the selections into a SQL fragment with buildSummaryFilter and fills the table when the
 * background query returns. The boldColumns, amountColumns and rightColumns fields are state
 * shared with every cell renderer that refreshColors builds, so a load sets them before it calls
 * refreshColors. The colour combo and font spinner only re-render the rows already shown, and the
 * Excel button writes whatever model the table holds at that moment.
 */
package NORVEVO;

import GENERAL.Functions;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;

import com.calvoria.repositories.SafeExpenseRepository;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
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

public class NorveVo_Summary extends javax.swing.JPanel {

    public static final String CUSTOM_TITLE = "Safes Expenses Summary";
    public static String receiptsOption;
    private JTable table;
    private String vchrno;
    private String account;
    private String descr;
    private String date;
    /**
     * Replaced by a new stack on each load, into which SafesAccExpSmry pushes the Totals row index
     * as a string; the same object is given to every renderer made in refreshColors, and it is
     * null until the first load finishes.
     */
    MyStack boldColumns;
    
    
    /**
     * Builds the widgets only; no data is read until the panel fires its first componentShown
     * event.
     */
    public NorveVo_Summary() {
        initComponents(); 
    }
    
    String getDate() { return date; }
    String getVoucherNo() { return vchrno; }    
    String getAccount() { return account; } 
    String getDescription() { return descr; }  


    /**
     * Creates every widget, routes its events to the handler methods below and lays the groups out
     * with GroupLayout; nothing here touches the database.
     */
    private void initComponents() {
 
        grpBtnOptions = new ButtonGroup();
        pnlComponents = new JPanel();
        pnlTexts = new JPanel();
        lblAccount = new JLabel();
        cboAccount = new JComboBox<>();
        lblPayee = new JLabel();
        cboPayee = new JComboBox<>();
        lblYear = new JLabel();
        cboYear = new JComboBox<>();
        pnlOptions = new JPanel();
        btnExcel = new JButton();
        lblColorPst = new JLabel();
        cboColorPreset = new JComboBox<>();
        lblFontSize = new JLabel();
        spnFontSize = new JSpinner();
        btnSafesAccExpSmry = new JButton();
        txtTitle = new JTextField();
        pnlDetails = new JPanel();
        scrollDetails = new JScrollPane();
        tblDetails = new JTable();
        pnlTotals = new JPanel();
        lblNoOfNames = new JLabel();
        lblReceiptsTotal = new JLabel();
 
        // Of these three panel listeners only componentShown does work, since formAncestorAdded
        // and formFocusGained have empty bodies.
        addAncestorListener(new AncestorListener()  {
        public void ancestorAdded(AncestorEvent evt)        { formAncestorAdded(evt); }
        public void ancestorMoved(AncestorEvent evt)        { }
        public void ancestorRemoved(AncestorEvent evt)      { }
        });
        addFocusListener(new FocusAdapter()  {
        @Override public void focusGained(FocusEvent evt)   { formFocusGained(evt);   }
        });
        addComponentListener(new ComponentAdapter()  {
        @Override public void componentShown(ComponentEvent e) {  formComponentShown(e);  }});

        setLayout(new BorderLayout());

        pnlTexts.setBackground(new Color(225, 240, 240));
        pnlTexts.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        lblAccount.setFont(new Font("Liberation Sans", 1, 14)); // NOI18N
        lblAccount.setHorizontalAlignment(SwingConstants.RIGHT);
        lblAccount.setText("Account");
        lblAccount.setOpaque(true);

        // Because the combo is editable, typed text that is not in the list has selected index -1,
        // which buildSummaryFilter treats like the placeholder and skips.
        cboAccount.setEditable(true);
        cboAccount.setFont(new Font("Arial", 1, 14)); // NOI18N
        // Only the action listener reloads the table; the item and mouse handlers registered here
        // are empty.
        cboAccount.addItemListener(new ItemListener()  {
        public void itemStateChanged(ItemEvent evt)         { cboAccountItemStateChanged(evt); }
        });
        cboAccount.addMouseListener(new MouseAdapter()  {
        @Override public void mouseClicked(MouseEvent evt)  { cboAccountMouseClicked(evt);  }
        @Override public void mouseReleased(MouseEvent evt) { cboAccountMouseReleased(evt); }
        });
        cboAccount.addActionListener(new ActionListener()   {
        public void actionPerformed(ActionEvent evt)        { cboAccountActionPerformed(evt); }
        });

        lblPayee.setFont(new Font("Liberation Sans", 1, 14)); // NOI18N
        lblPayee.setHorizontalAlignment(SwingConstants.RIGHT);
        lblPayee.setText("Payee");
        lblPayee.setOpaque(true);

        cboPayee.setEditable(true);
        cboPayee.setFont(new Font("Arial", 1, 14)); // NOI18N
        cboPayee.addActionListener(new ActionListener()    {
        public void actionPerformed(ActionEvent evt)       { cboPayeeActionPerformed(evt);    }
        });

        lblYear.setFont(new Font("Liberation Sans Narrow", 1, 14)); // NOI18N
        lblYear.setHorizontalAlignment(SwingConstants.RIGHT);
        lblYear.setText("Year");

        cboYear.setEditable(true);
        cboYear.setFont(new Font("Arial", 1, 14)); // NOI18N
        cboYear.addActionListener(new ActionListener()    {
        public void actionPerformed(ActionEvent evt)      { cboYearActionPerformed(evt);    }
        });

        GroupLayout pnlTextsLayout = new GroupLayout(pnlTexts);
        pnlTexts.setLayout(pnlTextsLayout);
        pnlTextsLayout.setHorizontalGroup(
            pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblAccount)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cboAccount, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(lblPayee, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboPayee, GroupLayout.PREFERRED_SIZE, 290, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 28, Short.MAX_VALUE)
                .addComponent(lblYear, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboYear, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addGap(302, 302, 302))
        );
        pnlTextsLayout.setVerticalGroup(
            pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTextsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlTextsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cboAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblAccount)
                    .addComponent(lblPayee)
                    .addComponent(cboPayee, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblYear)
                    .addComponent(cboYear, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlOptions.setBackground(new Color(204, 255, 255));
        pnlOptions.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        btnExcel.setFont(new Font("Noto Mono", 0, 18)); // NOI18N
        btnExcel.setText("To Excel");
        btnExcel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        btnExcel.addActionListener(new ActionListener()   {
        public void actionPerformed(ActionEvent evt)      { btnExcelActionPerformed(evt);    }
        });

        lblColorPst.setFont(new Font("Arial", 1, 14)); // NOI18N
        lblColorPst.setHorizontalAlignment(SwingConstants.LEFT);
        lblColorPst.setText("Color:");
        lblColorPst.setToolTipText("");
        lblColorPst.setHorizontalTextPosition(SwingConstants.LEFT);

        cboColorPreset.setEditable(true);
        cboColorPreset.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        // The order of these seven names matters, because refreshColors maps the selected index,
        // not the text, to a renderer preset number.
        cboColorPreset.setModel(new DefaultComboBoxModel<>(new String[] { "Default", "Blue", "Green", "Black", "Light", "Pink", "Purple" }));
        cboColorPreset.addItemListener(new ItemListener()   {
        public void itemStateChanged(ItemEvent evt)         { cboColorPresetItemStateChanged(evt); }
        });
        cboColorPreset.addActionListener(new ActionListener()   {
        public void actionPerformed(ActionEvent evt)        { cboColorPresetActionPerformed(evt); }
        });

        lblFontSize.setFont(new Font("Arial", 1, 14)); // NOI18N
        lblFontSize.setHorizontalAlignment(SwingConstants.RIGHT);
        lblFontSize.setText("Font:");

        spnFontSize.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        // Starts at 14 within 8 to 40 in steps of 1; refreshColors passes the value to
        // MyTableCellRender.setFontSize.
        spnFontSize.setModel(new SpinnerNumberModel(14, 8, 40, 1));
        spnFontSize.addChangeListener(new ChangeListener()  {
        public void stateChanged(ChangeEvent evt)       { spnFontSizeStateChanged(evt);  }
        });

        btnSafesAccExpSmry.setFont(new Font("Noto Mono", 0, 18)); // NOI18N
        btnSafesAccExpSmry.setText("Safes Expenses Summary");
        btnSafesAccExpSmry.addActionListener(new ActionListener()  {
        public void actionPerformed(ActionEvent evt)       { btnSafesAccExpSmryActionPerformed(evt); }
        });

        GroupLayout pnlOptionsLayout = new GroupLayout(pnlOptions);
        pnlOptions.setLayout(pnlOptionsLayout);
        pnlOptionsLayout.setHorizontalGroup(
            pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnSafesAccExpSmry, GroupLayout.PREFERRED_SIZE, 323, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 329, Short.MAX_VALUE)
                .addComponent(btnExcel, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblColorPst)
                .addGap(5, 5, 5)
                .addComponent(cboColorPreset, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblFontSize)
                .addGap(5, 5, 5)
                .addComponent(spnFontSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(28, 28, 28))
        );
        pnlOptionsLayout.setVerticalGroup(
            pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(spnFontSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlOptionsLayout.createSequentialGroup()
                .addGap(9, 9, 9)
                .addComponent(lblFontSize)))
                .addGroup(pnlOptionsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnExcel)
                    .addComponent(lblColorPst)
                    .addComponent(cboColorPreset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnSafesAccExpSmry)))
                .addContainerGap(16, Short.MAX_VALUE))
        );

        txtTitle.setBackground(new Color(0, 204, 255));
        txtTitle.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(Color.white);
        txtTitle.setHorizontalAlignment(JTextField.CENTER);
        txtTitle.setText("SAFES EXPENSES SUMMARY");
        txtTitle.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        txtTitle.addActionListener(new ActionListener()    {
        public void actionPerformed(ActionEvent evt)       { txtTitleActionPerformed(evt);   }
        });

        pnlDetails.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        // Nine-column model with four empty rows, seen only until a load replaces it with a new
        // sixteen-column model.
        tblDetails.setModel(new DefaultTableModel( new Object [][] { { null, null, null, null, null, null, null, null, null }, 
                                           { null, null, null, null, null, null, null, null, null },
                                           { null, null, null, null, null, null, null, null, null }, 
                                           { null, null, null, null, null, null, null, null, null } },
                                           new String [] { "Date", "ReceiptNo", "FullName", "IDNo", "Church", "Account", "PaidVia", "Teller", "Amount" }
           ));
        tblDetails.addMouseListener(new MouseAdapter()    {
        @Override public void mouseClicked(MouseEvent evt) { tblDetailsMouseClicked(evt);  }
        });
        scrollDetails.setViewportView(tblDetails);
        // Index 8 is the Amount column of this model; the count check keeps getColumn from failing
        // on an empty column model.
        if (tblDetails.getColumnModel().getColumnCount() > 0) {
           tblDetails.getColumnModel().getColumn(8).setResizable(false);
        }

        GroupLayout pnlDetailsLayout = new GroupLayout(pnlDetails);
        pnlDetails.setLayout(pnlDetailsLayout);
        pnlDetailsLayout.setHorizontalGroup(
            pnlDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
            .addGroup(pnlDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlDetailsLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollDetails, GroupLayout.PREFERRED_SIZE, 953, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(136, Short.MAX_VALUE)))
        );
        pnlDetailsLayout.setVerticalGroup(
            pnlDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 103, Short.MAX_VALUE)
            .addGroup(pnlDetailsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlDetailsLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(scrollDetails, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE)))
        );

        pnlTotals.setBackground(new Color(204, 204, 204));
        pnlTotals.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        pnlTotals.addComponentListener(new ComponentAdapter()   {
        @Override public void componentHidden(ComponentEvent e) { pnlTotalsComponentHidden(e); }
        });

        lblNoOfNames.setBackground(new Color(255, 255, 51));
        lblNoOfNames.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        lblNoOfNames.setHorizontalAlignment(SwingConstants.LEFT);
        lblNoOfNames.setText("Records");
        lblNoOfNames.setHorizontalTextPosition(SwingConstants.RIGHT);

        lblReceiptsTotal.setBackground(new Color(255, 255, 51));
        lblReceiptsTotal.setHorizontalAlignment(SwingConstants.RIGHT);
        lblReceiptsTotal.setText("Amount Total");

        GroupLayout pnlTotalsLayout = new GroupLayout(pnlTotals);
        pnlTotals.setLayout(pnlTotalsLayout);
        pnlTotalsLayout.setHorizontalGroup(
            pnlTotalsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTotalsLayout.createSequentialGroup()
                .addGap(31, 31, 31)
                .addComponent(lblNoOfNames, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                .addGap(260, 260, 260)
                .addComponent(lblReceiptsTotal)
                .addContainerGap(566, Short.MAX_VALUE))
        );
        pnlTotalsLayout.setVerticalGroup(
            pnlTotalsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlTotalsLayout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addGroup(pnlTotalsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(lblNoOfNames)
            .addComponent(lblReceiptsTotal))
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlComponentsLayout = new GroupLayout(pnlComponents);
        pnlComponents.setLayout(pnlComponentsLayout);
        pnlComponentsLayout.setHorizontalGroup(
            pnlComponentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addGroup(pnlComponentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlComponentsLayout.createSequentialGroup()
                .addGroup(pnlComponentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlComponentsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlComponentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(pnlComponentsLayout.createSequentialGroup()
                                .addGap(6, 6, 6)
                            .addComponent(pnlDetails, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(pnlTotals, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(txtTitle, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 1104, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(pnlComponentsLayout.createSequentialGroup()
                        .addGap(12, 12, 12)
                .addComponent(pnlTexts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 27, Short.MAX_VALUE))
            .addGroup(GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                .addGap(0, 18, Short.MAX_VALUE)
            .addComponent(pnlOptions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                  .addContainerGap())
        );
        pnlComponentsLayout.setVerticalGroup(
            pnlComponentsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlComponentsLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(txtTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlOptions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(pnlTexts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pnlDetails, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(pnlTotals, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(30, 30, 30))
         );

        // "First" is BorderLayout's PAGE_START area, so the form sits at the top of the panel
        // until formComponentShown moves it.
        add(pnlComponents, "First");
    }
 

     /**
      * Runs on every componentShown event, not only the first, so each showing re-adds the
      * children, resets their bounds and starts three new combo loads. Bounds stack the title,
      * options, filter row, table and totals from y 0, 30, 68, 105 and 600 in a column 1060 pixels
      * wide.
      */
     private void formComponentShown(ComponentEvent evt) {

        // Adding without a constraint places pnlComponents in BorderLayout's centre area, taking
        // it out of the PAGE_START slot it was given in initComponents.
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
        pnlDetails.add(scrollDetails);
        // The scroll pane is set five pixels narrower and shorter than pnlDetails, so it fits
        // inside that panel's raised border.
        scrollDetails.setBounds(0, 0, 1055, 495);

        pnlComponents.add(pnlTotals);
        pnlTotals.setBounds(0, 600, 1060, 45);

        // Fixed x positions in the options row: summary button at 0, Excel at 580, colour label
        // and combo at 705 and 760, font label and spinner at 865 and 910.
        pnlOptions.add(btnExcel);
        pnlOptions.add(lblColorPst);
        pnlOptions.add(cboColorPreset);
        pnlOptions.add(lblFontSize);
        pnlOptions.add(spnFontSize);
        pnlOptions.add(btnSafesAccExpSmry);
        btnSafesAccExpSmry.setBounds(0, 6, 280, 25);        
        btnExcel.setBounds(580, 3, 120, 25);
        lblColorPst.setBounds(705, 3,  50, 25);
        cboColorPreset.setBounds(760, 3, 100, 25);
        lblFontSize.setBounds(865, 3, 40, 25);
        spnFontSize.setBounds(910, 3, 59, 25);
        
        pnlTexts.add(lblAccount); 
        pnlTexts.add(cboAccount);
        pnlTexts.add(lblPayee); 
        pnlTexts.add(cboPayee);
        pnlTexts.add(lblYear); 
        pnlTexts.add(cboYear);
        // Each label is placed just left of its combo: Account at 5 then 75, Payee at 250 then
        // 355, Year at 620 then 655.
        lblAccount.setBounds(5, 3, 65, 25);
        cboAccount.setBounds(75, 3, 170, 25);
        lblPayee.setBounds(250, 3, 100, 25);
        cboPayee.setBounds(355, 3, 250, 25); 
        lblYear.setBounds(620, 3, 30, 25);
        cboYear.setBounds(655, 3, 100, 25);
        
        pnlTotals.add(lblNoOfNames);
        pnlTotals.add(lblReceiptsTotal);
        lblNoOfNames.setBounds(5, 5, 180, 30);
        lblReceiptsTotal.setBounds(870, 5, 180, 30);


        // Each list loads in its own task, so the three may finish in any order. DbTask.combo puts
        // each back on its placeholder at once, at index 0, which buildSummaryFilter treats as "no
        // filter". Refilling a combo changes its selection, which fires its action listener and
        // reloads the summary; no load checks the guard.
        DbTask.combo(cboPayee, "<Payee>", new AtomicInteger(), () -> new SafeExpenseRepository().findDistinctPayeesFromSummary());
        DbTask.combo(cboAccount, "<Account>", new AtomicInteger(), () -> new SafeExpenseRepository().findDistinctAccountsFromSummary());
        DbTask.combo(cboYear, "<Year>", new AtomicInteger(), () -> new SafeExpenseRepository().findDistinctYears());

    }

    /**
     * Fills the same three combos as formComponentShown, but one after another on the calling
     * thread, and takes years from findDistinctYearsFromSummary instead of findDistinctYears. Each
     * list begins with its placeholder at index 0, which setSelectedIndex(0) leaves selected, so
     * no filter applies afterwards. An SQLException is logged and stops the remaining lists: a
     * failing account query leaves Payee filled, Account holding only "<Account>" and Year
     * untouched.
     */
    private void PopulaCombos(ComponentEvent evt){

        try {

            SafeExpenseRepository populaRepo = new SafeExpenseRepository();
            cboPayee.removeAllItems();
            cboPayee.addItem("<Payee>");
            List<String> payees = populaRepo.findDistinctPayeesFromSummary();
            for (String payee : payees) {
                cboPayee.addItem(payee);
            }
            cboPayee.setSelectedIndex(0);

            cboAccount.removeAllItems();
            cboAccount.addItem("<Account>");
            List<String> accounts = populaRepo.findDistinctAccountsFromSummary();
            for (String account : accounts) {
                cboAccount.addItem(account);
            }
            cboAccount.setSelectedIndex(0);

            cboYear.removeAllItems();
            cboYear.addItem("<Year>");
            List<String> yearsFromSummary = populaRepo.findDistinctYearsFromSummary();
            for (String year : yearsFromSummary) {
                cboYear.addItem(year);
            }
            cboYear.setSelectedIndex(0);

        } catch (SQLException ex) {
            Logger.getLogger(NorveVo_Summary.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    /**
     * Builds the SQL WHERE-clause fragment for the current filter selections.
     */
    private String buildSummaryFilter() {
        // Each test needs an index above 0, a non-null item and non-blank text, so the
        // placeholder, typed text outside the list and blank entries add nothing. For example,
        // account Petty'Cash with the Payee and Year placeholders selected gives " AND Account =
        // 'Petty''Cash'", with the inner quote doubled.
        StringBuilder filter = new StringBuilder();
        if (cboAccount.getSelectedIndex() > 0 && cboAccount.getSelectedItem() != null && !("" + cboAccount.getSelectedItem()).trim().equals("")) {
            filter.append(" AND Account = '").append(cboAccount.getSelectedItem().toString().replace("'", "''")).append("'");
        }
        if (cboPayee.getSelectedIndex() > 0 && cboPayee.getSelectedItem() != null && !("" + cboPayee.getSelectedItem()).trim().equals("")) {
            filter.append(" AND Payee = '").append(cboPayee.getSelectedItem().toString().replace("'", "''")).append("'");
        }
        // the year is written unquoted, so only plain digits are accepted
        if (cboYear.getSelectedIndex() > 0 && cboYear.getSelectedItem() != null && ("" + cboYear.getSelectedItem()).trim().matches("\\d+")) {
            // Trimmed first, so " 15 " becomes " AND Year = 15", while "x9" fails the digit test
            // and adds no year condition.
            filter.append(" AND Year = ").append(("" + cboYear.getSelectedItem()).trim());
        }
        // Empty when no combo has a real selection; each piece starts with " AND", and the pieces
        // always appear in the order Account, Payee, Year.
        return filter.toString();
    }


    

    private void formFocusGained(FocusEvent evt) {
        
    }

    private void formAncestorAdded(AncestorEvent evt) {
       
    }

    /**
     * refreshColors rebuilds every column renderer at the new size and then hides both grid line
     * sets, so the two lines after it, which bring vertical lines back in red, must stay after the
     * call; horizontal lines stay hidden.
     */
    private void spnFontSizeStateChanged(ChangeEvent evt) {
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }

    /**
     * Fires for a pick from the list and also for Enter on typed text; typed text has index -1, so
     * refreshColors leaves the preset unchanged and only reapplies the font size.
     */
    private void cboColorPresetActionPerformed(ActionEvent evt) {
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }

    /**
     * A pick from the list reaches both this listener and the action listener above, so the
     * renderers are rebuilt twice per change.
     */
    private void cboColorPresetItemStateChanged(ItemEvent evt) {  
        // A change of selection delivers a DESELECTED event for the old item and a SELECTED event
        // for the new one; only the second causes a refresh.
        if (evt.getStateChange() != ItemEvent.SELECTED)
            return;
       
        refreshColors();
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }

    /**
     * Exports the model the table holds now, reports the path, then opens the file in the
     * desktop's associated program. fillData reports jxl failures as IllegalStateException, which
     * is both logged and shown in an error dialog; an IOException, such as one from Desktop.open
     * after the success message, is only logged.
     */
    private void btnExcelActionPerformed(ActionEvent evt) {
        try {
            File file = Directories.getDefaultOutputFileXls().toFile();
            fillData(tblDetails, file);
            JOptionPane.showMessageDialog(null, "Data saved at '" + file + "' successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
            Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            Logger.getLogger(NorveVo_Summary.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalStateException ex) {
            Logger.getLogger(NorveVo_Summary.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void txtTitleActionPerformed(ActionEvent evt) {
        
    }

    private void pnlTotalsComponentHidden(ComponentEvent evt) {
      
    }

    private void tblDetailsMouseClicked(MouseEvent evt) {
        
    }

    private void cboAccountItemStateChanged(ItemEvent evt) {
        
    }

    private void cboAccountMouseClicked(MouseEvent evt) {
        
    }

    private void cboAccountMouseReleased(MouseEvent evt) {
        
    }

    /**
     * Installs an empty model first, so old rows vanish while the new query runs, then starts the
     * reload. Programmatic selection changes land here too, for example when DbTask.combo refills
     * this combo and selects its placeholder.
     */
    private void cboAccountActionPerformed(ActionEvent evt) {
          
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);    
        fillSafesAccExpSmry(table, null); 
    }

    /**
     * Same clear-then-reload step as the Account handler, run for any selection change in the
     * Payee combo.
     */
    private void cboPayeeActionPerformed(ActionEvent evt) {
       
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);    
        fillSafesAccExpSmry(table, null);
    }

    /**
     * Same clear-then-reload step as the Account handler, run for any selection change in the Year
     * combo.
     */
    private void cboYearActionPerformed(ActionEvent evt) {
      
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);    
        fillSafesAccExpSmry(table, null);
    }

    /**
     * Reloads with whatever filters are currently selected, clearing the table first.
     */
    private void btnSafesAccExpSmryActionPerformed(ActionEvent evt) {      
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);    
        fillSafesAccExpSmry(table, null);  
    }

    /**
     * Returns at once; the rows appear only after the background query started by SafesAccExpSmry
     * completes.
     */
    public void fillSafesAccExpSmry(JTable table, File file) {
        SafesAccExpSmry();
    }
    
    /**
     * Column index lists handed to every renderer; rightColumns stays empty until the first load
     * sets it to 2 through 15, the Year, twelve month and Total columns.
     */
    int[] amountColumns = new int[]{};
    int[] rightColumns = new int[]{};
    private JButton btnExcel;
    private JButton btnSafesAccExpSmry;
    private JComboBox<String> cboAccount;
    private JComboBox<String> cboColorPreset;
    private JComboBox<String> cboPayee;
    private JComboBox<String> cboYear;
    private ButtonGroup grpBtnOptions;
    private JLabel lblAccount;
    private JLabel lblColorPst;
    private JLabel lblFontSize;
    private JLabel lblNoOfNames;
    private JLabel lblPayee;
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
    // End of variables declaration

    public void SafesAccExpSmry() {
        String criteria = " " + buildSummaryFilter();
        DbTask.supply(() -> {
                    SafeExpenseRepository summaryRepo = new SafeExpenseRepository();
                    return summaryRepo.findSummaryWithCriteria(criteria);
                })
                .on(this)
                .then(summaries -> {
                    // A fresh stack per load keeps the Totals index of an earlier load from
                    // marking a data row of this one.
                    boldColumns = new MyStack();
                    DefaultTableModel model = new DefaultTableModel();
                    // Each addColumn on the installed model makes the table rebuild its column
                    // model, so widths, header renderers and cell renderers are applied only after
                    // all sixteen columns exist.
                    tblDetails.setModel(model);
                    model.addColumn("Payee");
                    model.addColumn("Account");
                    model.addColumn("Year");
                    model.addColumn("Jan");model.addColumn("Feb");
                    model.addColumn("Mar");model.addColumn("Apr");
                    model.addColumn("May");model.addColumn("Jun");
                    model.addColumn("Jul");model.addColumn("Aug");
                    model.addColumn("Sep");model.addColumn("Oct");
                    model.addColumn("Nov");model.addColumn("Dcm");
                    model.addColumn("Total");
                    // Indexes 2 to 15 are the Year, the twelve months and Total; Payee and Account
                    // at 0 and 1 are left out.
                    rightColumns = new int[] {2,3,4,5,6,7,8,9,10,11,12,13,14,15};
                    double jan = 0;double feb = 0;double mar = 0;
                    double apr = 0;double may = 0;double jun = 0;
                    double jul = 0;double aug = 0;double sep = 0;
                    double oct = 0;double nov = 0;double dcm = 0;
                    double tot = 0;
                    // Rows keep the order in which the repository returns them, and the Totals row
                    // is always added after the last one.
                    for (SafeExpenseRepository.SafeExpenseSummaryDTO summary : summaries) {
                        // Worked example: a row with jan 10, feb 5 and zero elsewhere has total
                        // 15.0; two such rows make the Totals row show jan 20.0, feb 10.0 and tot
                        // 30.0.
                        double total = summary.jan + summary.feb + summary.mar +summary.apr
                                + summary.may + summary.jun + summary.jul + summary.aug
                                + summary.sep + summary.oct + summary.nov + summary.dcm;
                        jan += summary.jan; feb += summary.feb; mar += summary.mar;
                        apr += summary.apr; may += summary.may; jun += summary.jun;
                        jul += summary.jul; aug += summary.aug; sep += summary.sep;
                        oct += summary.oct; nov += summary.nov; dcm += summary.dcm;
                        tot += total;
                        // Data cells are stored as text, e.g. "15.0" from String.valueOf, while
                        // the Totals row below holds Double values, so renderers and fillData
                        // receive both kinds.
                        model.addRow(new Object[]{summary.payee, summary.account, String.valueOf(summary.year), String.valueOf(summary.jan),
                                String.valueOf(summary.feb), String.valueOf(summary.mar), String.valueOf(summary.apr), String.valueOf(summary.may),
                                String.valueOf(summary.jun), String.valueOf(summary.jul), String.valueOf(summary.aug), String.valueOf(summary.sep),
                                String.valueOf(summary.oct), String.valueOf(summary.nov),String.valueOf(summary.dcm), String.valueOf(total)});
                    }
                    // Payee gets 180 and Account 120 pixels, every other column 55 except May at
                    // index 7 with 60.
                    tblDetails.getColumnModel().getColumn(0).setPreferredWidth(180);
                    tblDetails.getColumnModel().getColumn(1).setPreferredWidth(120);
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
                    tblDetails.getColumnModel().getColumn(14).setPreferredWidth(55);
                    tblDetails.getColumnModel().getColumn(15).setPreferredWidth(55); 
                    
                    setHeaderAlignment();
                    // Read before the Totals row is added, so the label counts data rows only;
                    // with an empty result it shows "0 Records" and the table holds a single
                    // Totals row of zeros.
                    int NoOfRows = tblDetails.getRowCount();
                    // Pushed before addRow, so the count equals the Totals row index: three data
                    // rows push "3", and the Totals row then sits at index 3.
                    boldColumns.push(""+model.getRowCount());
                    // Payee reads "Totals", Account and Year are blank, and the rest are the
                    // twelve monthly sums and the grand total.
                    model.addRow(new Object[] { "Totals", "", "", jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dcm, tot });
                    lblNoOfNames.setText(NoOfRows+" Records");
                    // Uses Double's default text, e.g. "Total = 30.0" for the worked example
                    // above.
                    lblReceiptsTotal.setText("Total = "+tot);

                    // Renderers are made only now, after boldColumns and rightColumns hold this
                    // load's values; refreshColors hides all grid lines and the next two lines
                    // bring vertical ones back in red.
                    refreshColors();
                    tblDetails.setShowVerticalLines(true);
                    tblDetails.setGridColor(Color.red);
                })
                .caught(ex -> Logger.getLogger(NorveVo_Summary.class.getName()).log(Level.SEVERE, "Unable to populate safes expense summary table", ex))
                .execute();
    }

    /**
     * Sets the renderer font size and colour preset, then gives each current column its own new
     * renderer built from the three shared column lists. Columns created by a later setModel get
     * none of these renderers until this method runs again, which is why every caller reaches it
     * after the model is in place.
     */
    private void refreshColors() {
        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));

        // map the combo entry to the renderer's preset number
        switch(cboColorPreset.getSelectedIndex()){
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

        // Covers only the columns present now, so before the first load it styles the nine
        // placeholder columns.
        for(int i = 0; i<tblDetails.getColumnCount(); i++){  
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(
            new MyTableCellRender(boldColumns, amountColumns, rightColumns).new myStringRender());
        }

        tblDetails.setShowVerticalLines(false);
        tblDetails.setShowHorizontalLines(false);
    }

    /**
     * Gives every header column its own renderer with black text on opaque yellow in bold,
     * right-aligned for Year, months and Total and left-aligned for Payee and Account. The index
     * tests assume the sixteen-column layout built in SafesAccExpSmry; any column past 15 would
     * keep DefaultTableCellRenderer's default alignment.
     */
    private void setHeaderAlignment () {

        TableColumnModel columnModel = tblDetails.getTableHeader().getColumnModel();
        for(int i = 0; i<columnModel.getColumnCount(); i++){
           TableColumn clmn=columnModel.getColumn(i);
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer(){
               @Override
               public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column){

               // The superclass call applies the table's font to the label on each paint, so the
               // bold style is derived from that font afterwards.
               Component cmp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,row, column);
               cmp.setFont(getFont().deriveFont(1));
                return cmp;
               }
           };
            cellRenderer.setFont(new Font("Dialog", 1, 8));
            // These colours survive each paint because DefaultTableCellRenderer keeps them as its
            // unselected foreground and background.
            cellRenderer.setForeground(Color.BLACK);
            cellRenderer.setBackground(Color.yellow);
            cellRenderer.setOpaque(true);
            // For example, i 15 (Total) and i 2 (Year) are right-aligned, while i 0 (Payee) is
            // left-aligned.
            if (i==2 || i==3 || i==4 || i==5 || i==6 || i==7 || i==8 || i==9 || i==10 || i==11 || i==12  || i==13  || i==14  || i==15 ){
                cellRenderer.setHorizontalAlignment(JLabel.RIGHT);
            }
            if (i==0 || i==1){
                cellRenderer.setHorizontalAlignment(JLabel.LEFT);
            }
            
            clmn.setHeaderRenderer( cellRenderer);
        }
    }

    /**
     * Writes one sheet named "Receipts": column names in row 0, then model row i in sheet row i+1,
     * with every cell stored as a text Label and null written as empty text. Three data rows plus
     * Totals fill sheet rows 0 to 4, and the Totals doubles become text such as "20.0". Exporting
     * right after a filter change, before the query returns, writes an empty sheet, since the
     * empty model has no columns or rows.
     */
    public void fillData(JTable table, File file) {

        try {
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
                        Label row = new Label(j, i+1, o == null ? "" : o.toString());
                        sheet1.addCell(row);
                    }
                }
                // write must run before close; the finally block closes the workbook even when
                // adding a cell throws.
                workbook1.write();
            } finally {
                workbook1.close();
            }
        } catch (IOException | WriteException e) {
            // Failures from creating, writing or closing the workbook come out as
            // IllegalStateException with the cause kept, which btnExcelActionPerformed catches and
            // shows.
            throw new IllegalStateException("Excel export failed: " + e.getMessage(), e);
        }
    }
}
