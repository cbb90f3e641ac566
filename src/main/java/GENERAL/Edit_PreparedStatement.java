/*
 * Shows database rows in one shared JTable inside an internal frame and runs a few fixed SQL
 * writes from buttons. Each handler gets a connection from DBFunctions, runs one statement, and
 * then either installs a new table model on tblData or shows a dialog. The load methods each
 * replace tblData's model, so whichever runs last decides what the table shows, and fillData
 * copies any table's current model into a JXL workbook. initComponents builds a GroupLayout once;
 * formComponentShown then re-parents and positions the widgets and refills both combos on every
 * show event. Database errors are logged, and only the insert handler also reports its failure in
 * a dialog.
 */
package GENERAL;

import UTLS.DBFunctions;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Internal frame whose widget fields, declared at the end of the class, are read and written
 * directly by every handler; tblData is the one table that all the load methods fill.
 */
public class Edit_PreparedStatement extends JInternalFrame {
    static String CUSTOM_TITLE = "Edit PreparedStatement";
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    
    /**
     * Only builds and lays out the widgets; the first database query runs when the frame is shown
     * and formComponentShown calls fillDBNamesToCombo.
     */
    public Edit_PreparedStatement() {
        initComponents();
    }
    
    /**
     * Creates every widget, links each button to its handler, and nests three GroupLayouts: the
     * combos and buttons inside pnlButtons, pnlButtons and the scroll pane inside pnlBase, and
     * pnlBase below the progress bar in the content pane. pack then sizes the frame from these
     * groups.
     */
    private void initComponents() {
        lblStatus = new JLabel();
        pgrProgress = new JProgressBar();
        pnlBase = new JPanel();
        pnlButtons = new JPanel();
        btnInsertData = new JButton();
        btnClearColumn = new JButton();
        btnDeleteAllRecords = new JButton();
        btnEditColumn = new JButton();
        lblGrade = new JLabel();
        lblYearFee = new JLabel();
        btnDisplay = new JButton();
        cboYearFee = new JComboBox<>();
        cboGrade = new JComboBox<>();
        scrollTable = new JScrollPane();
        tblData = new JTable();
        lblRowCount = new JLabel();
        
        lblStatus.setFont(new java.awt.Font("Tahoma", 0, 14));
        lblStatus.setText("Sheet number");
        lblStatus.getAccessibleContext().setAccessibleName("Sheet Number");
        
        setBackground(new Color(204, 255, 255));
        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        // componentShown fires each time the frame becomes visible, not only the first time, so
        // everything in formComponentShown repeats whenever the frame is hidden and shown again.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        
        pnlBase.setBackground(new Color(0, 204, 204));
        pnlBase.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        
        pnlButtons.setBackground(new Color(0, 204, 204));
        pnlButtons.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                pnlButtonsMouseClicked(evt);
            }
        });
        
        btnInsertData.setText("Insert Data");
        btnInsertData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnInsertDataActionPerformed(evt);
            }
        });
        
        btnClearColumn.setText("Clear Column");
        btnClearColumn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnClearColumnActionPerformed(evt);
            }
        });
        
        btnDeleteAllRecords.setText("Delete All Records");
        btnDeleteAllRecords.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDeleteAllRecordsActionPerformed(evt);
            }
        });
        
        btnEditColumn.setText("Edit Column");
        btnEditColumn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnEditColumnActionPerformed(evt);
            }
        });
        
        lblGrade.setForeground(new Color(0, 0, 0));
        lblGrade.setText("Grade:");
        
        lblYearFee.setForeground(new Color(0, 0, 0));
        lblYearFee.setText("YearFee:");
        
        btnDisplay.setText("Display");
        btnDisplay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDisplayActionPerformed(evt);
            }
        });
        
        // Both combos are editable, so the insert handler can receive any typed text and not only
        // the listed items; the fee text is parsed to a double there.
        cboYearFee.setEditable(true);
        cboYearFee.setFont(new java.awt.Font("Arial", 1, 14));
        
        cboGrade.setEditable(true);
        cboGrade.setFont(new java.awt.Font("Arial", 1, 14));
        
        GroupLayout pnlButtonsLayout = new GroupLayout(pnlButtons);
        pnlButtons.setLayout(pnlButtonsLayout);
        // The labels and combos are stacked above the five buttons. The leading container gap of
        // 39 with a maximum of Short.MAX_VALUE takes up spare width, which pushes the column
        // against the trailing edge.
        pnlButtonsLayout.setHorizontalGroup(
            pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlButtonsLayout.createSequentialGroup()
                .addContainerGap(39, Short.MAX_VALUE)
                .addGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, pnlButtonsLayout.createSequentialGroup()
                        .addComponent(lblGrade)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboGrade, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, pnlButtonsLayout.createSequentialGroup()
                        .addComponent(lblYearFee)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboYearFee, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(btnInsertData, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE)
                        .addGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(btnDeleteAllRecords, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnEditColumn, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnDisplay, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(btnClearColumn, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        // The final container gap of 396 with Short.MAX_VALUE as its maximum takes up extra
        // height, so the controls stay packed at the top of the panel.
        pnlButtonsLayout.setVerticalGroup(
            pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlButtonsLayout.createSequentialGroup()
                .addGap(36, 36, 36)
                .addGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblGrade)
                    .addGroup(pnlButtonsLayout.createSequentialGroup()
                        .addComponent(cboGrade, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                        .addGap(9, 9, 9)
                        .addGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(cboYearFee, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblYearFee))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnInsertData)
                .addGap(7, 7, 7)
                .addComponent(btnDisplay)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnClearColumn)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnEditColumn)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnDeleteAllRecords)
                .addContainerGap(396, Short.MAX_VALUE))
        );
        
        tblData.setFont(new java.awt.Font("Tahoma", 0, 14));
        // This four-by-four model of nulls with Title headers is only a placeholder. It remains
        // visible until Display or one of the public load methods installs a real model.
        tblData.setModel(new javax.swing.table.DefaultTableModel(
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
        // Placing the table in the scroll pane's viewport is what makes the JTable header row
        // appear above the columns.
        scrollTable.setViewportView(tblData);
        
        lblRowCount.setFont(new java.awt.Font("Liberation Sans", 1, 18));
        lblRowCount.setForeground(new Color(0, 0, 0));
        
        GroupLayout pnlBaseLayout = new GroupLayout(pnlBase);
        pnlBase.setLayout(pnlBaseLayout);
        // pnlBase has the row-count label offset 500 pixels on one row and, on another row, the
        // button panel followed by the 541-pixel-wide scroll pane, with a trailing gap that can
        // grow.
        pnlBaseLayout.setHorizontalGroup(
            pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaseLayout.createSequentialGroup()
                .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addGap(500, 500, 500)
                        .addComponent(lblRowCount, GroupLayout.PREFERRED_SIZE, 370, GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pnlButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(scrollTable, GroupLayout.PREFERRED_SIZE, 541, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(411, Short.MAX_VALUE))
        );
        pnlBaseLayout.setVerticalGroup(
            pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaseLayout.createSequentialGroup()
                .addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addGap(15, 15, 15)
                        .addComponent(scrollTable, GroupLayout.PREFERRED_SIZE, 704, GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlBaseLayout.createSequentialGroup()
                        .addGap(33, 33, 33)
                        .addComponent(pnlButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblRowCount, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        // In the content pane the progress bar sits above pnlBase. Vertically pnlBase may grow up
        // to Short.MAX_VALUE, so it takes any height the frame gains.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pnlBase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(39, 39, 39)
                        .addComponent(pgrProgress, GroupLayout.PREFERRED_SIZE, 1252, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(621, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(pgrProgress, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlBase, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The packed size comes from these groups, including the fixed 1252-pixel progress bar and
        // the 621-pixel trailing gap.
        pack();
    }
    
    /**
     * Moves the progress bar, button panel, scroll pane and count label into pnlBase, and the
     * labels, combos and buttons into pnlButtons, then gives each one absolute bounds.
     * Container.add first takes a component out of its current parent, so running this again on a
     * later show moves the widgets instead of adding copies. It also reloads the table names and
     * resets both combos.
     */
    private void formComponentShown(ComponentEvent evt) {
        add(pnlBase);
        pnlBase.setBounds(5, 0, 1036, 700);
        pnlBase.add(pgrProgress);
        pnlBase.add(pnlButtons);
        pnlBase.add(scrollTable);
        pnlBase.add(lblRowCount);
        pgrProgress.setBounds(5, 1, 1036, 20);
        pnlButtons.setBounds(5, 25, 230, 435);
        scrollTable.setBounds(240, 30, 700, 540);
        lblRowCount.setBounds(400, 600, 200, 35);
        pnlButtons.add(btnInsertData);
        pnlButtons.add(lblGrade);
        pnlButtons.add(cboGrade);
        pnlButtons.add(lblYearFee);
        pnlButtons.add(cboYearFee);
        pnlButtons.add(btnClearColumn);
        pnlButtons.add(btnEditColumn);
        pnlButtons.add(btnDeleteAllRecords);
        pnlButtons.add(btnDisplay);
        // Rows are 35 pixels apart, each 30 high with a 5-pixel gap: grade at y=30, fee at 65,
        // then the buttons at 100, 135, 170, 205 and 240.
        lblGrade.setBounds(5, 30, 55, 30);
        cboGrade.setBounds(60, 30, 145, 30);
        lblYearFee.setBounds(5, 65, 55, 30);
        cboYearFee.setBounds(60, 65, 145, 30);
        btnInsertData.setBounds(5, 100, 200, 30);
        btnDisplay.setBounds(5, 135, 200, 30);
        btnClearColumn.setBounds(5, 170, 200, 30);
        btnEditColumn.setBounds(5, 205, 200, 30);
        btnDeleteAllRecords.setBounds(5, 240, 200, 30);
        // Issues an INFORMATION_SCHEMA query on every show, not just the first one.
        fillDBNamesToCombo();
        pgrProgress.setVisible(true);
        // Clearing first keeps repeated shows from appending a second copy of the grade list; the
        // fee combo below is cleared for the same reason.
        cboGrade.removeAllItems();
        cboGrade.addItem("Play Group 1");
        cboGrade.addItem("Play Group 2");
        cboGrade.addItem("PP 1");
        cboGrade.addItem("PP 2");
        cboGrade.addItem("Grade 1");
        cboGrade.addItem("Grade 2");
        cboGrade.addItem("Grade 3");
        cboGrade.addItem("Grade 4");
        cboGrade.addItem("Grade 5");
        cboGrade.addItem("Grade 6");
        cboGrade.addItem("Grade 7 Rural");
        cboGrade.addItem("Grade 7 Urban");
        cboGrade.addItem("Grade 8 Rural");
        cboGrade.addItem("Grade 8 Urban");
        cboGrade.addItem("Grade 9 Rural");
        cboGrade.addItem("Grade 9 Urban");
        cboGrade.addItem("Form 3");
        cboGrade.addItem("Form 4");
        // Selecting index 0 replaces whatever grade was typed or picked before the frame was
        // hidden with "Play Group 1"; the fee combo likewise returns to "7000".
        cboGrade.setSelectedIndex(0);
        cboYearFee.removeAllItems();
        cboYearFee.addItem("7000");
        cboYearFee.addItem("1200");
        cboYearFee.addItem("2000");
        cboYearFee.addItem("3000");
        cboYearFee.addItem("15000");
        cboYearFee.setSelectedIndex(0);
    }
    
    /**
     * Inserts one year_fees row from the two combos. For example, picking "Grade 3" and "3000"
     * parses the fee to 3000.0 and inserts (Grade 3, 3000.0). Both values are bound as statement
     * parameters instead of being joined into the SQL text.
     */
    private void btnInsertDataActionPerformed(java.awt.event.ActionEvent evt) {
        int idno = 6;
        // The grade is the combo's selected item cast to String; it is read outside the try block,
        // so only the fee parse can fail on bad input.
        String grade = (String) cboGrade.getSelectedItem();
        double yearfee = 0;
        java.sql.Date paidon = new java.sql.Date(new java.util.Date().getTime());
        // This parse runs inside the try block. The combo is editable, so text that is not a
        // number, or a null selection (which becomes the string "null"), throws
        // NumberFormatException, which is caught below, and nothing is inserted.
        try {
            yearfee = Double.parseDouble("" + cboYearFee.getSelectedItem());
            Class.forName("com.mysql.jdbc.Driver"); // initializing the driver
            //Connection to the database
            Connection conn = DBFunctions.getConnection();
            //fields to insert values
            String sql = "insert into year_fees(Grade, YearFee) values(?, ?)";
            //creating an insert prepared statement
            try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                //Defining inserted values
                pstmt.setString(1, grade);
                pstmt.setDouble(2, yearfee);
                //Executing the statement
                pstmt.executeUpdate();
            }
        } catch (Exception e) {
            // Parse, driver-loading, connection and SQL errors all end up here. They are logged
            // and the user is shown an error dialog.
            Logger.getLogger(Edit_PreparedStatement.class.getName()).log(Level.SEVERE, null, e);
            // The exception message goes into the dialog. For a non-numeric fee such as "abc" it
            // is the NumberFormatException text naming that input.
            JOptionPane.showMessageDialog(null, "The fee record could not be added: " + e.getMessage());
        }
    }
    
    private void btnClearColumnActionPerformed(java.awt.event.ActionEvent evt) {
        Statement stmt = null;
        ResultSet res = null;
    }
    
    /**
     * Removes every row of year_fees in the schema named in the statement, without asking for
     * confirmation. The success dialog appears only if execute returns without throwing; an
     * SQLException is logged and the user sees no message.
     */
    private void btnDeleteAllRecordsActionPerformed(java.awt.event.ActionEvent evt) {
        try (Statement stmt = DBFunctions.getConnection().createStatement();) {
            stmt.execute("delete from ruiru_database.year_fees");
            JOptionPane.showMessageDialog(null, "Rows have been deleted successfully");
        } catch (SQLException ex) {
            Logger.getLogger(Edit_PreparedStatement.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void btnEditColumnActionPerformed(java.awt.event.ActionEvent evt) {
        // Without wildcards LIKE '15000' matches only values equal to '15000'. Every such row in
        // garsanor becomes '5000', not just one.
        String sql = "UPDATE garsanor SET Fees = '5000' where Fees like '15000'";
        // The row count returned by executeUpdate is not checked, so the success dialog appears
        // even when no row held '15000'.
        try (Statement stmt = DBFunctions.getConnection().createStatement();) {
            stmt.executeUpdate(sql);
            JOptionPane.showMessageDialog(null, "field updated successfully...");
        } catch (SQLException ex) {
            Logger.getLogger(Edit_PreparedStatement.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void pnlButtonsMouseClicked(MouseEvent evt) {}
    
    /**
     * Reads all of fees_structure and replaces the table model with one built from the result.
     * Headers come from the result-set metadata, so the columns follow the table's current schema
     * and do not match any fixed list.
     */
    private void btnDisplayActionPerformed(java.awt.event.ActionEvent evt) {
        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery("SELECT * FROM fees_structure")) {
            DefaultTableModel tm = buildTableModel(rs);
            tblData.setModel(tm);
            // The label counts only the rows just loaded, because the placeholder model has
            // already been replaced.
            lblRowCount.setText("Row Count = " + tblData.getRowCount());
        } catch (SQLException ex) {
            Logger.getLogger(Edit_PreparedStatement.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Shows the wait cursor while AllReceipts fills tblData. AllReceipts catches its SQL errors
     * itself, so the default cursor is restored after a database failure as well.
     */
    public void fillDetails(JTable table, File file) {
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        AllReceipts();
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Builds a twelve-column receipt view: one table row per stored receipt, then a Totals row
     * with the receipt count and the rounded sum of Amount.
     */
    public void AllReceipts(){      
        DefaultTableModel model = new DefaultTableModel();

        // The model is attached before the columns are added, so the table builds its column model
        // from the addColumn events; the getColumn calls below work only after the columns exist.
        tblData.setModel(model);
        model.addColumn("Date");
        model.addColumn("ReceiptNo");
        model.addColumn("FullName");
        model.addColumn("NameNo");
        model.addColumn("IDNo");
        model.addColumn("Church");
        model.addColumn("Amount");
        model.addColumn("AccountNo");
        model.addColumn("Account");
        model.addColumn("PaidVia");
        model.addColumn("PmtNo");
        model.addColumn("Teller");

        // These widths are set before any rows arrive and apply to the Date and ReceiptNo columns
        // only.
        tblData.getColumnModel().getColumn(0).setPreferredWidth(35);
        // Preferred widths of 35 and 40 pixels work only because the column model already holds
        // the twelve columns added above.
        tblData.getColumnModel().getColumn(1).setPreferredWidth(40);
       
        try (Statement stmt = DBFunctions.getConnection().createStatement()){
            // The result set is left to the enclosing Statement, which closes it when the
            // try-with-resources block exits.
            ResultSet rs = stmt.executeQuery("select * from brothers_receipts ");

            while (rs.next()) {
                // The model has one column for each value read below, so every value of the
                // array reaches the table.
                model.addRow(new Object[]{rs.getString("Date"), rs.getString("ReceiptNo"), rs.getString("FullName"),
                    rs.getString("NameNo"), rs.getString("IDNo"), rs.getString("Church"),
                    rs.getString("Amount"), rs.getString("AccountNo"), rs.getString("Account"),
                    rs.getString("PaidVia"), rs.getString("PmtNo"), rs.getString("Teller")});
            }
            
            //Count number of rows            
            int NoOfRws = tblData.getRowCount();
            
            //compute grand total          
            String grandTotal = null;
            // A second Statement runs the sum query. Running a new query on the first Statement
            // would close that Statement's current ResultSet under JDBC rules.
            try (Statement stmtt = DBFunctions.getConnection().createStatement();
                    ResultSet rsGrossTotal = stmtt.executeQuery("select Sum(Amount) as gTotal from brothers_receipts ");) {
                // SUM returns exactly one row. Its value is SQL NULL when there are no receipts or
                // every Amount is null, in which case grandTotal stays null and the Totals row's
                // Amount cell is empty.
                while (rsGrossTotal.next()) {
                    if (rsGrossTotal.getString(1) == null) {
                    } else {
                        // Example: a sum of "12345.6" parses to 12345.6, Math.round gives 12346,
                        // and the default-locale integer format shows it with grouping, such as
                        // "12,346" in an English locale.
                        double value = Double.parseDouble(rsGrossTotal.getString(1));
                        int roundedTotal = (int) Math.round(value);
                        grandTotal = NumberFormat.getIntegerInstance().format(roundedTotal);
                    }
                }
            }
            // NoOfRws was counted before this row was added, so it is the number of receipts only;
            // it goes in the NameNo column (index 3), and grandTotal goes in Amount (index 6). The
            // array has nine values for twelve columns, and DefaultTableModel fills the last three
            // with null.
            model.addRow(new Object[]{"Totals", "", "", NoOfRws, "", "", grandTotal, "", ""});  
                
        } catch (SQLException ex) {
            // On an SQL error the columns and any rows already added stay in the table, and no
            // Totals row is appended.
            Logger.getLogger(Edit_PreparedStatement.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Mouse listener that selects the row under the pointer, once on press or else on release. Its
     * constructor points the outer frame's tblData at the given table, so from then on every load
     * method and the Display button act on that table.
     */
    public class TableMouseListener extends MouseAdapter {
        /**
         * Set at the end of each press so that the matching release skips selecting again; every
         * release clears it for the next click.
         */
        private boolean handled;
        
        public TableMouseListener(JTable table) {
            Edit_PreparedStatement.this.tblData = table;
        }
        
        public void mousePressed(MouseEvent event) {
            handled = false;
            Point point = event.getPoint();
            int currentRow = tblData.rowAtPoint(point);
            // Reads the clicked row's Amount cell as a String, with the column found by passing
            // the header name "Amount" and the table to Functions.findTBCol.
            String liveprice = (String) tblData.getValueAt(currentRow, Functions.findTBCol("Amount", tblData));
            liveprice.replaceAll("[,]", "");
            
            // Setting an interval of one row replaces any previous selection with just the clicked
            // row.
            tblData.setRowSelectionInterval(currentRow, currentRow);
            if (event.isPopupTrigger()) {
            }
            handled = true;
        }
        
        public void mouseReleased(MouseEvent event) {
            if (!handled) {
                Point point = event.getPoint();
                int currentRow = tblData.rowAtPoint(point);
                String liveprice = (String) tblData.getValueAt(currentRow, Functions.findTBCol("Amount", tblData));
                liveprice.replaceAll("[,]", "");
                
                tblData.setRowSelectionInterval(currentRow, currentRow);
            }
            if (event.isPopupTrigger()) {            }
            handled = false;
        }
        
    }
    
    /**
     * Loads gospel_names into a three-column model. An SQL error leaves the headers and any rows
     * already read in place and is only logged.
     */
    public void Populate_Gospel(){
        DefaultTableModel model = new DefaultTableModel();
        tblData.setModel(model);
        model.addColumn("Name");
        model.addColumn("CatNo");
        model.addColumn("Church");
        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rsNames = stmt.executeQuery("SELECT * from gospel_names");) {
            while (rsNames.next()) {                
                // Columns are filled by position: the CatNo header shows catNo and the Church
                // header shows Church.
                model.addRow(new Object[]{
                    rsNames.getString("FullName"),
                    rsNames.getString("catNo"),
                    rsNames.getString("Church")
                });
            }
        } catch (SQLException ex) {
            Logger.getLogger(Edit_PreparedStatement.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void SumAmounts(){
        
    }
    
    /**
     * Builds a model for any query, with headers from getColumnName and each cell read with
     * getString by that name, so every value is text. A query that returns no rows gives a model
     * with headers only. Unlike the other loaders it passes SQLException to its caller instead of
     * logging it.
     */
    private DefaultTableModel getModel(String query) throws SQLException {
        try (Statement s = DBFunctions.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query);) {
            ResultSetMetaData rsm = rs.getMetaData();
            String[] columns = new String[rsm.getColumnCount()];
            // JDBC column indexes start at 1, hence i + 1 while the array starts at 0.
            for (int i = 0; i < rsm.getColumnCount(); i++) {
                columns[i] = rsm.getColumnName(i + 1);                
            }
            DefaultTableModel model = new DefaultTableModel(columns, 0);
            while (rs.next()) {
                Vector<String> data = new Vector<>();
                for (String col : columns) {
                    data.add(rs.getString(col));
                }
                model.addRow(data);
            }

            return model;
        }
    }
    
    /**
     * Loads visits_by_dkons into five fixed columns, one row per result row.
     */
    public void Yearly_Details(){
        DefaultTableModel model = new DefaultTableModel();
        tblData.setModel(model);
        model.addColumn("FullName");
        model.addColumn("Karimiri");
        model.addColumn("Lodiani");
        model.addColumn("Njengeci");
        model.addColumn("Total");
        
        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rsDetails = stmt.executeQuery("select * from visits_by_dkons"); ) {
            
            while (rsDetails.next()) {                
                model.addRow(new Object[]{
                    rsDetails.getString("FullName"),
                    rsDetails.getString("Karimiri"),
                    rsDetails.getString("Lodiani"),
                    rsDetails.getString("Njengeci"),
                    rsDetails.getString("Total")                    
                });
            }
        } catch (SQLException ex) {
            // Errors are only logged. The width and row-height settings below are outside the try
            // block, so they run even after a failure, and column 0 exists because the columns
            // were added before the query.
            Logger.getLogger(Edit_PreparedStatement.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        //Set preferred width for individual columns
        tblData.getColumnModel().getColumn(0).setPreferredWidth(150);
        //Set the height of each row of data
        tblData.setRowHeight(20);
    }
    
    /**
     * Same cursor wrapping as fillDetails, but around Yearly_Details.
     */
    public void fillByYear(JTable table, File file) {
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Yearly_Details();
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Converts the remaining rows of a result set into a model, using metadata column names as
     * headers. Cells hold getObject values, so they keep their JDBC types, such as numbers or
     * dates, instead of becoming strings. It uses no frame state, and a result set with no rows
     * left yields headers only.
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
        // Reads forward from the cursor's current position, so rows the caller has already stepped
        // past are not included.
        while (rs.next()) {
            Vector<Object> vector = new Vector<Object>();
            for (int columnIndex = 1; columnIndex <= columnCount; columnIndex++) {
                vector.add(rs.getObject(columnIndex));
            }
            data.add(vector);
        }

        return new DefaultTableModel(data, columnNames);

    }
    
    /**
     * Writes the given table's model to a new JXL workbook at the file: one sheet named
     * "Receipts", headers on sheet row 0, and model row i on sheet row i+1. For example, the model
     * cell at row 0, column 2 goes to sheet column 2, row 1.
     */
    public void fillData(JTable table, File file) {
        try{
            WritableWorkbook workbook1 = Workbook.createWorkbook(file);
            try {
                WritableSheet sheet1 = workbook1.createSheet("Receipts", 0);

                TableModel model = table.getModel();

                // Headers 
                for (int i = 0; i < (model.getColumnCount()); i++) {
                    Label column = new Label(i, 0, model.getColumnName(i));
                    sheet1.addCell(column);             
                }
                int j = 0;

                // Data
                for (int i = 0; i < model.getRowCount(); i++) {
                    for (j = 0; j < model.getColumnCount(); j++) {
                        Object o = model.getValueAt(i, j);
                        // Every cell is written as a text Label using toString, so a Double 3000.0
                        // becomes the text "3000.0" and a null becomes an empty string.
                        Label row = new Label(j, i + 1, (o == null ? "" : o.toString()));
                        sheet1.addCell(row);
                    }
                }
                // write must come before close for the cells to reach the file. The finally block
                // closes the workbook even when addCell or write throws, and every exception,
                // including those from close, is only logged.
                workbook1.write();
            } finally {
                workbook1.close();
            }
        }
        catch (Exception ex) {
            Logger.getLogger(Edit_PreparedStatement.class.getName()).log(Level.SEVERE, null, ex);
        }             
    }
    
    /**
     * Reads, through INFORMATION_SCHEMA, the names of the base tables (TABLE_TYPE excludes views)
     * in the schema named in the query into a local list.
     */
    private void fillDBNamesToCombo() {
        try (Statement s = DBFunctions.getConnection().createStatement();
                ResultSet rs = s.executeQuery("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA='ruiru_database'");) {
            ArrayList<String> names = new ArrayList<String>();
            while (rs.next()) {
                names.add(rs.getString("TABLE_NAME"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(Edit_PreparedStatement.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private JTable table;
    private JButton btnClearColumn;
    private JButton btnDeleteAllRecords;
    private JButton btnDisplay;
    private JButton btnEditColumn;
    private JButton btnInsertData;
    private JComboBox<String> cboGrade;
    private JComboBox<String> cboYearFee;
    private JLabel lblGrade;
    private JLabel lblRowCount;
    private JLabel lblStatus;
    private JLabel lblYearFee;
    private JProgressBar pgrProgress;
    private JPanel pnlBase;
    private JPanel pnlButtons;
    private JScrollPane scrollTable;
    /**
     * The one table every load method fills by replacing its model; the TableMouseListener
     * constructor can repoint this reference to another table.
     */
    private JTable tblData;
}
