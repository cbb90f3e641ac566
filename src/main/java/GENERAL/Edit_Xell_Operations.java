/*
 * Provides a Swing internal frame for moving receipt rows between an .xls spreadsheet, the
 * database table mideto and an on-screen JTable. "Write To Other" reads the first sheet of a
 * chosen workbook with jxl and inserts each data row into mideto on a SwingWorker thread,
 * publishing row numbers to the progress bar. "To JTable" loads mideto through buildTableModel and
 * fills the row-count and total labels, and "To Excel" passes the displayed model to fillData. The
 * colour combo box and the font spinner call refreshColors, which sets class-level values on
 * MyTableCellRender and installs new renderers on every column. Database access goes through
 * DBFunctions.getConnection(), and the controls are laid out by GroupLayout at build time and then
 * given absolute bounds in formComponentShown.
 */
package GENERAL;

import UTLS.DBFunctions;
import UTLS.Directories;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * An internal frame that can be closed, iconified, maximised and resized, holding a single results
 * table, a toolbar and footer labels.
 */
public class Edit_Xell_Operations extends JInternalFrame {

 
    static String CUSTOM_TITLE = "Edit General Operations";
    Color col = new Color(0,131,255);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    private JTable table;

    /**
     * Only builds and configures components. No data is loaded until a button is pressed, and
     * absolute positions are applied later, when the frame is shown.
     */
    public Edit_Xell_Operations() {
        initComponents();
    }

    /**
     * Builds a tab header from a bold title label and a "  x" label that acts as a close button.
     * Clicking the x removes the component passed in, not a tab index, so it still works after
     * tabs are added or removed. The method is static and uses no instance state.
     */
    static JPanel getTitlePanel(final JTabbedPane tabbedPane,
            final JComponent panel,
            final String title) {
        // Zero gaps keep the title and the x next to each other, and a non-opaque panel lets the
        // tab's own background show through.
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        titlePanel.setOpaque(false);
        JLabel titleLbl = new JLabel(title);

        Font font = new Font("Takohama", Font.BOLD, 13);
        titleLbl.setFont(font);
        // The 5-pixel right border is the only space between the title text and the x.
        titleLbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        titlePanel.add(titleLbl);
        JLabel closeButton = new JLabel("  x");
        Font font2 = new Font("Courier", Font.PLAIN, 13);
        closeButton.setFont(font2);
        closeButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Removes the tab whose content is this panel.
                tabbedPane.remove(panel); // tab's comp
            }

            // Red marks the x as clickable while hovered. Yellow applies only after the mouse
            // first leaves, so before that the label keeps its default colour.
            public void mouseEntered(MouseEvent e) {
                ((JLabel) e.getSource()).setForeground(Color.red);
            }

            public void mouseExited(MouseEvent e) {
                ((JLabel) e.getSource()).setForeground(Color.yellow);
            }
        });
        titlePanel.add(closeButton);
        return titlePanel;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any of them is configured, because the layouts built
        // below refer to all of them.
        lblStatus = new javax.swing.JLabel();
        pnlBase = new javax.swing.JPanel();
        scrollTable = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();
        lblRowCount = new javax.swing.JLabel();
        lblTotal = new javax.swing.JLabel();
        pgrProgress = new javax.swing.JProgressBar();
        btnWriteToOther = new javax.swing.JButton();
        btnToJTable = new javax.swing.JButton();
        btnDeleteAllData = new javax.swing.JButton();
        btnToExcel = new javax.swing.JButton();
        txtReceiptNo = new javax.swing.JTextField();
        lblColorPst = new javax.swing.JLabel();
        cboColorPreset = new javax.swing.JComboBox<>();
        lblFontSize = new javax.swing.JLabel();
        spnFontSize = new javax.swing.JSpinner();

        lblStatus.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        lblStatus.setText("Sheet number");
        lblStatus.getAccessibleContext().setAccessibleName("Sheet Number");

        setBackground(new java.awt.Color(255, 255, 255));
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // Each time the frame becomes visible, formComponentShown moves the controls into pnlBase
        // with fixed bounds.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        pnlBase.setBackground(new java.awt.Color(0, 204, 204));
        pnlBase.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        tblDetails.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // A 4 by 4 placeholder model of null cells, shown until Populate_Gospel or "To JTable"
        // installs a real model.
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
        scrollTable.setViewportView(tblDetails);

        lblRowCount.setFont(new java.awt.Font("Liberation Sans", 1, 18)); // NOI18N
        lblRowCount.setForeground(new java.awt.Color(0, 0, 0));
        lblRowCount.setText("Row count");

        lblTotal.setFont(new java.awt.Font("Liberation Sans", 1, 18)); // NOI18N
        lblTotal.setForeground(new java.awt.Color(0, 0, 0));
        lblTotal.setText("Total");

        javax.swing.GroupLayout pnlBaseLayout = new javax.swing.GroupLayout(pnlBase);
        pnlBase.setLayout(pnlBaseLayout);
        // Places scrollTable above the two footer labels inside pnlBase. formComponentShown later
        // adds further components to pnlBase and gives them explicit bounds.
        pnlBaseLayout.setHorizontalGroup(
            pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaseLayout.createSequentialGroup()
                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addGap(481, 481, 481)
                        .addComponent(lblRowCount, javax.swing.GroupLayout.PREFERRED_SIZE, 227, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(184, 184, 184)
                        .addComponent(lblTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 227, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(scrollTable, javax.swing.GroupLayout.PREFERRED_SIZE, 1029, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlBaseLayout.setVerticalGroup(
            pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaseLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(scrollTable, javax.swing.GroupLayout.PREFERRED_SIZE, 324, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBaseLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblRowCount, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblTotal, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(29, Short.MAX_VALUE))
        );

        btnWriteToOther.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnWriteToOther.setText("Write To Other");
        btnWriteToOther.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnWriteToOtherActionPerformed(evt);
            }
        });

        btnToJTable.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnToJTable.setText("To JTable");
        btnToJTable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnToJTableActionPerformed(evt);
            }
        });

        btnDeleteAllData.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnDeleteAllData.setText("Delete All Data");
        btnDeleteAllData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeleteAllDataActionPerformed(evt);
            }
        });

        btnToExcel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        btnToExcel.setText("To Excel");
        btnToExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnToExcelActionPerformed(evt);
            }
        });

        lblColorPst.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lblColorPst.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lblColorPst.setText("Color:");
        lblColorPst.setToolTipText("");
        lblColorPst.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);

        // Because the combo is editable, typed text that matches no entry gives a selected index
        // of -1. That matches no case in refreshColors, so the colour preset stays as it was, but
        // the font size and renderers are still reapplied.
        cboColorPreset.setEditable(true);
        cboColorPreset.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        // The order of these entries is the index that refreshColors maps to a renderer preset, so
        // reordering them changes which preset each name selects.
        cboColorPreset.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Default", "Blue", "Green", "Black", "Light", "Pink", "Purple" }));
        // A change of selection fires a DESELECTED and a SELECTED item event and then an action
        // event. With the SELECTED filter in the item handler, refreshColors runs twice for one
        // pick.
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
        // Starts at 14 and is limited to 8 through 40 in steps of 1. Each change triggers
        // refreshColors.
        spnFontSize.setModel(new javax.swing.SpinnerNumberModel(14, 8, 40, 1));
        spnFontSize.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                spnFontSizeStateChanged(evt);
            }
        });

        // The content pane stacks three bands: the toolbar row, the progress bar, and pnlBase at a
        // preferred width of 1090.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addComponent(btnWriteToOther)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnToJTable)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnDeleteAllData)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnToExcel)
                .addGap(61, 61, 61)
                .addComponent(txtReceiptNo, javax.swing.GroupLayout.PREFERRED_SIZE, 177, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27)
                .addComponent(lblColorPst)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(lblFontSize)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(pgrProgress, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlBase, javax.swing.GroupLayout.PREFERRED_SIZE, 1090, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 10, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btnDeleteAllData)
                        .addComponent(btnToExcel)
                        .addComponent(btnWriteToOther)
                        .addComponent(btnToJTable)
                        .addComponent(txtReceiptNo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(cboColorPreset, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblColorPst))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(spnFontSize, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblFontSize))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pgrProgress, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlBase, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(30, Short.MAX_VALUE))
        );

        // Sizes the frame to the preferred sizes given by the groups above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on every componentShown event, not only the first. Adding a component to pnlBase takes
     * it out of its current parent, so the buttons, text field, combo, spinner and progress bar
     * move from the content pane into pnlBase. The vertical order is the toolbar at y 3 to 5, the
     * progress bar at 33, the table at 60 with height 530, and the footer labels at 590.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        getContentPane().add(pnlBase);
        pnlBase.setBounds(0, 0, 1055, 620);
        // scrollTable
        pnlBase.add(scrollTable);
        scrollTable.setBounds(0, 60, 1050, 530);

        // pgrProgress
        pnlBase.add(pgrProgress);
        pgrProgress.setBounds(0, 33, 1050, 25);

        // Each control added here moves from the content pane into pnlBase. The setBounds calls
        // further down position them.
        pnlBase.add(btnWriteToOther);

        pnlBase.add(btnToJTable);

        pnlBase.add(btnDeleteAllData);

        pnlBase.add(btnToExcel);

        pnlBase.add(txtReceiptNo);

        pnlBase.add(lblRowCount);

        pnlBase.add(lblColorPst);

        pnlBase.add(cboColorPreset);

        pnlBase.add(lblFontSize);

        pnlBase.add(spnFontSize);

        // lblRowCount
        lblRowCount.setBounds(200, 590, 1050, 25);

        // lblTotal
        pnlBase.add(lblTotal);
        lblTotal.setBounds(960, 590, 1050, 25);

        // Each toolbar control starts 10 pixels after the previous one ends. For example, 5 + 180
        // + 10 = 195 for "To JTable", 195 + 110 + 10 = 315 for "Delete All Data", 315 + 145 + 10 =
        // 470 for "To Excel" and 470 + 105 + 10 = 585 for the text field.
        btnWriteToOther.setBounds(5, 5, 180, 25);
        btnToJTable.setBounds(195, 5, 110, 25);
        btnDeleteAllData.setBounds(315, 5, 145, 25);
        btnToExcel.setBounds(470, 5, 105, 25);
        txtReceiptNo.setBounds(585, 5, 100, 25);
        // The colour and font controls sit 2 pixels higher, at y 3 instead of 5.
        lblColorPst.setBounds(700,3,45,25);
        cboColorPreset.setBounds(750,3,100,25);
        lblFontSize.setBounds(855,3,40,25);
        spnFontSize.setBounds(900,3,59,25);

        pnlBase.add(lblRowCount);
        lblRowCount.setBounds(200, 590, 1050, 25);
        pnlBase.add(lblTotal);
        lblTotal.setBounds(960, 590, 1050, 25);

    }//GEN-LAST:event_formComponentShown

    /**
     * Replaces the table with a new three-column model and fills it from gospel_names, reading the
     * FullName, catNo and Church columns of each row. The model is installed before rows arrive,
     * so the table updates as each row is added. If the query throws, the table is left with the
     * three headers and whatever rows were added before the failure.
     */
    public void Populate_Gospel() {
        try {
            DefaultTableModel model = new DefaultTableModel();
            tblDetails.setModel(model);
            model.addColumn("Name");
            model.addColumn("CatNo");
            model.addColumn("Church");

            Statement stmt = DBFunctions.getConnection().createStatement();
            ResultSet rsNames = null;
            rsNames = stmt.executeQuery("SELECT * from  gospel_names ");

            while (rsNames.next()) {
                String name = rsNames.getString("FullName");
                String catno = rsNames.getString("catNo");
                String church = rsNames.getString("Church");

                model.addRow(new Object[]{name, catno, church});
            }
        } catch (SQLException ex) {
            Logger.getLogger(Edit_Xell_Operations.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Empty int arrays passed, together with boldColumns, to every MyTableCellRender that
     * refreshColors creates.
     */
    int amountColumns[] = new int[]{};
    int rightColumns[] = new int[]{};
    private javax.swing.JButton btnDeleteAllData;
    private javax.swing.JButton btnToExcel;
    private javax.swing.JButton btnToJTable;
    private javax.swing.JButton btnWriteToOther;
    private javax.swing.JComboBox<String> cboColorPreset;
    private javax.swing.JLabel lblColorPst;
    private javax.swing.JLabel lblFontSize;
    private javax.swing.JLabel lblRowCount;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JLabel lblTotal;
    private javax.swing.JProgressBar pgrProgress;
    private javax.swing.JPanel pnlBase;
    private javax.swing.JScrollPane scrollTable;
    private javax.swing.JSpinner spnFontSize;
    private javax.swing.JTable tblDetails;
    private javax.swing.JTextField txtReceiptNo;

    /**
     * Loads all of mideto into the table, then fills the row-count and total labels from a
     * separate SUM query.
     */
    private void btnToJTableActionPerformed(ActionEvent evt) {
        try {
            DBFunctions.getConnection();

            //declare statement
            Statement stmt = DBFunctions.getConnection().createStatement();

            //execute the SQL statement and get the results in a Resultset
            ResultSet rs = stmt.executeQuery("SELECT * FROM mideto");

            // Reads every row of mideto into memory. The column names and order come from the
            // result set metadata, so the table mirrors the table's own column layout.
            DefaultTableModel tm = buildTableModel(rs);

            // By default JTable rebuilds its columns when the model changes, so renderers set
            // earlier by refreshColors are dropped and must be reapplied through the colour or
            // font controls.
            tblDetails.setModel(tm);

            // Counted from the table after the new model is installed, so it equals the number of
            // rows read from mideto.
            int NoOfRows = tblDetails.getRowCount();
            String strRows = Integer.toString(NoOfRows);
            lblRowCount.setText(strRows + " Rows");

            // SUM is read as text, parsed as a double and then narrowed to int, which truncates
            // toward zero. For example, 1234.75 becomes 1234. A sum above Integer.MAX_VALUE is
            // clamped to that maximum.
            int total = 0;
            stmt = DBFunctions.getConnection().createStatement();
            ResultSet rs2 = stmt.executeQuery("select SUM(Amount) as amt_sum from mideto");
            // An aggregate with no GROUP BY returns exactly one row, so this loop body runs once.
            while (rs2.next()) {

                // SUM is NULL when the table is empty
                String amtSum = rs2.getString("amt_sum");
                if (amtSum != null) {
                    double dbltotal = Double.parseDouble(amtSum);
                    total = (int) (total + dbltotal);
                }
            }
            lblTotal.setText("" + total);

            //right alignment
            DefaultTableCellRenderer rightRenderer = new DefaultTableCellRenderer();
            // Only the eighth column, index 7, is right-aligned here. A later refreshColors call
            // replaces this renderer on every column.
            rightRenderer.setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            // This and the widths below assume that mideto yields at least eight columns.
            // With fewer columns, getColumn throws ArrayIndexOutOfBoundsException, which is not an
            // SQLException and so leaves this handler.
            tblDetails.getColumnModel().getColumn(7).setCellRenderer(rightRenderer);

            // Preferred widths act as relative proportions when the table's auto-resize mode
            // spreads the scroll pane's width across the columns.
            tblDetails.getColumnModel().getColumn(0).setPreferredWidth(40);
            tblDetails.getColumnModel().getColumn(1).setPreferredWidth(20);
            tblDetails.getColumnModel().getColumn(2).setPreferredWidth(120);
            tblDetails.getColumnModel().getColumn(3).setPreferredWidth(20);
            tblDetails.getColumnModel().getColumn(4).setPreferredWidth(40);
            tblDetails.getColumnModel().getColumn(5).setPreferredWidth(50);
            tblDetails.getColumnModel().getColumn(6).setPreferredWidth(100);
            tblDetails.getColumnModel().getColumn(7).setPreferredWidth(100);

        } catch (SQLException ex) {
            Logger.getLogger(Edit_Xell_Operations.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    
    /**
     * Sets the font size and colour preset through class-level setters on MyTableCellRender before
     * creating the renderers, so each new renderer is built after both values are set. Only the
     * columns present at the moment are covered, and loading a new model rebuilds the columns
     * without these renderers.
     */
    private void refreshColors() {
        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));
        
        // maps the combo box index to the renderer's colour preset
        switch (cboColorPreset.getSelectedIndex()) {
            // Combo index to preset: Default (0) gives 3, Blue (1) gives 2, Green (2) gives 0,
            // Black (3) gives 1, and Light, Pink and Purple keep their own index (4, 5, 6).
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
         
        // A fresh outer MyTableCellRender is built for each column, and its inner myStringRender
        // becomes that column's renderer.
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {            
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(new MyTableCellRender(boldColumns,amountColumns,rightColumns).new myStringRender());
        }
        // Hides the grid lines in both directions, leaving the row appearance to the renderers.
        tblDetails.setShowVerticalLines(false);
        tblDetails.setShowHorizontalLines(false);
    }
    /**
     * Opens a file chooser and, when a file is approved, reads the workbook on the event thread.
     * The inserts then run on a background SwingWorker. Cancelling the chooser, or a file that jxl
     * cannot read, ends the method without touching the database.
     */
    private void btnWriteToOtherActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnWriteToOtherActionPerformed

        try {
            Connection connection = null;
            connection = DBFunctions.getConnection();

            final JFileChooser fileChooser = new JFileChooser();
            // A null parent centres the dialog on the screen instead of on this frame.
            int returnValue = fileChooser.showOpenDialog(null);

            if (returnValue == JFileChooser.APPROVE_OPTION) {

                File selectedFile = fileChooser.getSelectedFile();
                Workbook wb = null;

                // BiffException (content jxl cannot parse) and IOException (the file cannot be
                // read) are both only logged. Either way wb stays null and the check below
                // returns.
                try {
                    try {
                        wb = Workbook.getWorkbook(selectedFile);
                    } catch (BiffException ex) {
                        Logger.getLogger(Edit_Xell_Operations.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(Edit_Xell_Operations.class.getName()).log(Level.SEVERE, null, ex);
                }
                if (wb == null) {
                    return;
                }
                // Only the first sheet is imported, and any other sheets in the workbook are
                // ignored.
                final Sheet sheet = wb.getSheet(0);

                // doInBackground runs on a worker thread, while process and done run on the event
                // dispatch thread. The handler returns right after execute, so the frame stays
                // usable during the import.
                new SwingWorker() {
                    // Rows that failed to parse or insert, counted so done() does not call them saved.
                    int skipped;

                    protected Object doInBackground() throws Exception {

                        // Includes the header row. For example, a header plus 10 data rows gives
                        // 11, the bar's maximum becomes 11 and the loop visits rows 1 through 10.
                        int totalNoOfRows = sheet.getRows();
                        sheet.getColumns();

                        pgrProgress.setMaximum(totalNoOfRows);
                        pgrProgress.setValue(0);

                        // row 0 is the header
                        for (int row = 1; row < totalNoOfRows; row++) {
                            // Each row has its own try block, so a row with a non-numeric receipt
                            // number or amount, or a missing cell, is logged, counted and skipped
                            // while the import carries on. A skipped row is not published, so the
                            // progress bar does not move for it.
                            try {
                                // Sheet columns A to H are read by fixed position as receipt
                                // number, date, full name, ID number, courtesy, church, account
                                // and amount, and they are bound in that same order to the INSERT.
                                String xlreceiptno = sheet.getCell(0, row).getContents();
                                // Text that is not a plain integer, such as "A12" or an empty
                                // cell, throws NumberFormatException, and the outer catch counts
                                // that row as skipped.
                                int receiptno = Integer.parseInt(xlreceiptno);
                                String date = sheet.getCell(1, row).getContents();
                                String fullname = sheet.getCell(2, row).getContents();
                                String idno = sheet.getCell(3, row).getContents();
                                String courtesy = sheet.getCell(4, row).getContents();
                                String church = sheet.getCell(5, row).getContents();
                                String account = sheet.getCell(6, row).getContents();
                                // Thousands separators are removed before parsing, so "1,250.50"
                                // becomes "1250.50" and then 1250.5.
                                String stramount = sheet.getCell(7, row).getContents().replaceAll(",", "");

                                // A blank amount cell becomes "", which Double.parseDouble
                                // rejects, so the row is skipped before any insert is attempted.
                                double amount = Double.parseDouble(stramount);

                                // insert the data
                                String sql = "INSERT INTO mideto(ReceiptNo, Date, FullName, IDNo, Courtesy, Church, Account, Amount)  VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

                                // create a  Statement from the connection
                                PreparedStatement stmt = DBFunctions.getConnection().prepareStatement(sql);
                                // Parameters are bound by position: 1 is the integer receipt
                                // number, 2 to 7 are the cell texts as shown in the sheet (the
                                // date included), and 8 is the parsed amount.
                                stmt.setInt(1, receiptno);
                                stmt.setString(2, date);
                                stmt.setString(3, fullname);
                                stmt.setString(4, idno);
                                stmt.setString(5, courtesy);
                                stmt.setString(6, church);
                                stmt.setString(7, account);
                                stmt.setDouble(8, amount);

                                // A rejected insert, such as a duplicate key, is logged and counted
                                // here. The row is still published as progress and the statement is
                                // still closed.
                                try {
                                    stmt.executeUpdate();

                                } catch (SQLException ex) {
                                    Logger.getLogger(Edit_Xell_Operations.class.getName()).log(Level.SEVERE, null, ex);
                                    skipped++;
                                }
                                // Reached whether or not the insert succeeded, because the inner
                                // catch absorbs the SQLException.
                                stmt.close();

                                // Pauses 2 ms per row, so 1000 rows add at least 2 seconds to the
                                // import.
                                Thread.sleep(2);
                                // Publishes the sheet row number. Swing may combine several
                                // published values into one process call.
                                publish(row);

                            } catch (Exception er) {
                                Logger.getLogger(Edit_Xell_Operations.class.getName()).log(Level.SEVERE, null, er);
                                skipped++;
                            }

                        }
                        return null;
                    }

                    @Override
                    protected void process(List chunks) {
                        for (Object obj : chunks) {
                            // Each chunk holds an Integer row number. Applying them in order
                            // leaves the bar at the last row in the batch.
                            int i = Integer.parseInt("" + obj);
                            pgrProgress.setValue(i);
                        }
                    }

                    // This runs on the event thread once doInBackground ends, and names the
                    // skipped rows instead of success when there are any.
                    protected void done() {
                        super.done();
                        // For example, 3 failed rows show "Rows not imported: 3", and a run with
                        // no failures shows "Successful".
                        JOptionPane.showMessageDialog(null, skipped == 0 ? "Successful" : "Rows not imported: " + skipped);
                    }
                }.execute();
            }
        } catch (Exception ex) {
            // Catches only failures before the worker starts. Errors inside the worker are handled
            // per row in doInBackground.
            Logger.getLogger(Edit_Xell_Operations.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_btnWriteToOtherActionPerformed

    /**
     * Runs as soon as the button is clicked and removes every row of
     * ruiru_database.mideto. The table on screen keeps its old rows until "To JTable"
     * reloads it.
     */
    private void btnDeleteAllDataActionPerformed(ActionEvent evt) {

        try {
            Connection conn = null;
            Statement stmt = null;
            ResultSet res = null;

            conn = DBFunctions.getConnection();
            stmt = DBFunctions.getConnection().createStatement();
            // The table is named with the ruiru_database schema here, while the other queries use
            // plain mideto and so resolve against the connection's default schema.
            stmt.execute("delete from ruiru_database.mideto");
            // Shown whenever the statement does not throw, including when the table was already
            // empty and no rows were deleted.
            JOptionPane.showMessageDialog(null, "Rows have been deleted successfully");

        } catch (SQLException ex) {
            Logger.getLogger(Edit_Xell_Operations.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private void btnToExcelActionPerformed(ActionEvent evt) {
        try {
            // fillData creates the workbook at this path, so an earlier export at the same
            // location is replaced.
            File file = Directories.getDefaultOutputFileXls().toFile();
            // fillData throws an IllegalStateException when nothing could be written, so the
            // confirmation below is shown only after a successful export.
            fillData(tblDetails, file);
            JOptionPane.showMessageDialog(null, "Data saved at '" + file.getAbsolutePath() + "' successfully",
                    "Message",
                    JOptionPane.INFORMATION_MESSAGE);
            // Opens the file with the application the operating system associates with it. If that
            // fails with an IOException, it is only logged, after the success message has already
            // been shown.
            Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            Logger.getLogger(Edit_Xell_Operations.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalStateException ex) {
            // Shows the message that fillData built, starting with "Excel export failed: ".
            JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void cboColorPresetItemStateChanged(java.awt.event.ItemEvent evt) {
        // 1 is ItemEvent.SELECTED, so the DESELECTED event for the previous entry is ignored and
        // only the new selection triggers a refresh.
        if (evt.getStateChange() != 1) {
            return;
        }
        refreshColors();
    }//GEN-LAST:event_cboColorPresetItemStateChanged

    private void cboColorPresetActionPerformed(java.awt.event.ActionEvent evt) {
        // Also fires when text is typed into the editable combo and confirmed, which is how an
        // index of -1 reaches refreshColors.
        refreshColors();
    }//GEN-LAST:event_cboColorPresetActionPerformed

    private void spnFontSizeStateChanged(javax.swing.event.ChangeEvent evt) {
        // Fires once for each spinner step, so every size from 8 to 40 is applied as it is passed.
        refreshColors();
    }//GEN-LAST:event_spnFontSizeStateChanged

    // class used to hold the information of a hotel
    public class HotelData {

        /**
         * HotelData is a non-static inner class, so creating one needs an instance of this frame.
         */
        private String hotelName = null;
        private int hotelTelephone = 0;

        /**
         * Only the name is taken, so hotelTelephone keeps its initial value of 0.
         */
        public HotelData(String hotelName) {
            this.hotelName = hotelName;
            hotelTelephone = hotelTelephone;
        }
    }
    /**
     * Instance field initialisers run before the constructor body whatever their position in the
     * class, so boldColumns exists before any refreshColors call.
     */
    MyStack boldColumns = new MyStack();

    /**
     * Runs the query and returns a model whose headers come from the result metadata and whose
     * cells are all strings from getString. A result with no rows gives a model with headers only.
     * Cells are looked up by column name, and with duplicate names, as in a join, JDBC returns the
     * first matching column.
     */
    private DefaultTableModel getModel(String query) throws SQLException {

        // Create a statement on the shared connection
        Statement s = null;
        s = DBFunctions.getConnection().createStatement();
        // Execute a query
        ResultSet rs = s.executeQuery(query);
        // Get the resultset metadata
        ResultSetMetaData rsm = rs.getMetaData();
        // The array that will eventually hold the header names
        String[] columns = new String[rsm.getColumnCount()];
        // Fill up the array with the header names
        for (int i = 0; i < rsm.getColumnCount(); i++) {
            // JDBC columns are numbered from 1, and the array from 0, so index i holds column i +
            // 1.
            columns[i] = rsm.getColumnName(i + 1);
        }
        // A model with zero rows, and as many columns as columns in our table
        DefaultTableModel model = new DefaultTableModel(columns, 0);
        // For each matching row
        while (rs.next()) {
            Vector<String> data = new Vector<String>();
            for (String col : columns) {
                data.add(rs.getString(col));
            }
            model.addRow(data);

        }
        // Return the model with our data and header
        return model;
    }

    /**
     * Reads the result set to its end, so the cursor is left after the last row and cannot be read
     * again. Unlike getModel, each cell keeps the object returned by getObject instead of being
     * turned into a string. With no rows, the model has its columns and no rows.
     */
    public static DefaultTableModel buildTableModel(ResultSet rs)
            throws SQLException {
        ResultSetMetaData metaData = rs.getMetaData();

        // names of columns
        Vector<String> columnNames = new Vector<String>();
        int columnCount = metaData.getColumnCount();
        for (int column = 1; column <= columnCount; column++) {
            columnNames.add(metaData.getColumnName(column));
        }

        // data of the table
        Vector<Vector<Object>> data = new Vector<Vector<Object>>();
        while (rs.next()) {
            Vector<Object> vector = new Vector<Object>();
            // Columns are read by 1-based index, which keeps duplicate column names in separate
            // cells.
            for (int columnIndex = 1; columnIndex <= columnCount; columnIndex++) {
                vector.add(rs.getObject(columnIndex));
            }
            data.add(vector);
        }

        // DefaultTableModel cells are editable by default. An edit changes only this in-memory
        // model, never the database, although a later export writes the edited values.
        return new DefaultTableModel(data, columnNames);
    }

    /**
     * Writes the header into sheet row 0 and model row i into sheet row i + 1. Every cell is
     * written as a text Label, so numbers arrive in Excel as text and null cells as empty strings.
     * createWorkbook replaces any existing file at that path. Exceptions are logged and rethrown
     * as an IllegalStateException.
     */
    public void fillData(JTable table, File file) {
        try {
            // Any checked exception from creating, filling or writing the workbook reaches the
            // catch below.
            WritableWorkbook workbook1 = Workbook.createWorkbook(file);
            try {
                // The output holds a single sheet, named "Receipts", at index 0.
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
                        // For example, model row 0, column 2 is written to sheet column 2, row 1,
                        // one row below its header.
                        Label row = new Label(j, i + 1, o == null ? "" : o.toString());
                        sheet1.addCell(row);
                    }
                }
                // jxl stores cells in memory until write is called, so the file gets its data
                // here, and close must come after this call.
                workbook1.write();
            } finally {
                // Runs even if adding a cell fails. An exception from close itself also reaches
                // the catch below.
                workbook1.close();
            }
        } catch (Exception ex) {
            Logger.getLogger(Edit_Xell_Operations.class.getName()).log(Level.SEVERE, null, ex);
            // btnToExcel catches this exception and shows its message in an error dialog instead
            // of the success message.
            throw new IllegalStateException("Excel export failed: " + ex.getMessage(), ex);
        }
    }
}
