/*
 * An internal Swing window for maintaining a database. It lists a schema's tables, shows any of
 * them in a JTable, and moves rows between that table, .xls spreadsheets read and written with
 * jxl, and the database reached through DBFunctions.getConnection(). initComponents builds and
 * wires the components. When the frame is shown, formComponentShown places them at fixed pixel
 * bounds and fills the combo with table names. tblDetails is the shared state: loaders replace its
 * model, and the export and Table-to-DB handlers read from it. Spreadsheet imports run in
 * SwingWorkers that report row numbers to pgrProgress, and most side buttons run one fixed SQL
 * statement against a named table.
 */
package GENERAL;

import UTLS.DBFunctions;
import UTLS.Directories;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class Edit_General_Operations extends javax.swing.JInternalFrame {

	static String CUSTOM_TITLE = "Edit General Operations";
	Color col = new Color(0, 131, 255);
	
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

	
	
    /**
     * Only builds and wires the components. Their final placement and the list of table names wait
     * until the frame is shown.
     */
    public Edit_General_Operations() {
        initComponents();
    }

    /**
     * Builds a tab header: a left-aligned row with no gaps, holding the title label and a small
     * "x" label that works as a close control. The listener captures tabbedPane and panel, which
     * is why both are final. Clicking the x removes that panel from the pane. Entering the x turns
     * it red and leaving turns it yellow, so it keeps the label's default colour until the first
     * hover.
     */
    private static JPanel getTitlePanel(final JTabbedPane tabbedPane, final JComponent panel, String title) {
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		titlePanel.setOpaque(false);
		JLabel titleLbl = new JLabel(title);
		Font font = new Font("Takohama", Font.BOLD, 13);
		titleLbl.setFont(font);
		// The 5-pixel right border is the only space between the title and the x, because the
		// FlowLayout has zero gaps.
		titleLbl.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		titlePanel.add(titleLbl);
		JLabel closeButton = new JLabel("  x");
		Font font2 = new Font("Courier", Font.PLAIN, 13);
		closeButton.setFont(font2);
		closeButton.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
		// Removes the panel passed in, not the selected tab, so each x closes its own tab even
		// when another tab is selected.
		tabbedPane.remove(panel);
		}
		public void mouseEntered(MouseEvent e) {
		((JLabel) e.getSource()).setForeground(Color.red);
		}
		public void mouseExited(MouseEvent e) {
		((JLabel) e.getSource()).setForeground(Color.yellow);
		};
		});
		titlePanel.add(closeButton);
		return titlePanel;
		}

    @SuppressWarnings("unchecked")
    private void initComponents() {

    	lblStatus = new javax.swing.JLabel();
    	pnlBase = new javax.swing.JPanel();
    	pnlButtons = new javax.swing.JPanel();
    	btnInsertData = new javax.swing.JButton();
    	btnQueryData = new javax.swing.JButton();
    	btnCreateDatabase = new javax.swing.JButton();
    	btnCreateView = new javax.swing.JButton();
    	btnDropDatabase = new javax.swing.JButton();
    	btnCreateTable = new javax.swing.JButton();
    	btnListOfTables = new javax.swing.JButton();
    	btnRenameTable = new javax.swing.JButton();
    	btnDropTable = new javax.swing.JButton();
    	btnListOfColumns = new javax.swing.JButton();
    	btnInsertColumn = new javax.swing.JButton();
    	btnDropColumn = new javax.swing.JButton();
    	btnClearColumn = new javax.swing.JButton();
    	btnDeleteARecord = new javax.swing.JButton();
    	btnDeleteAllRecords = new javax.swing.JButton();
    	btnHushMap = new javax.swing.JButton();
    	btnEditColumn = new javax.swing.JButton();
    	txtFN = new javax.swing.JTextField();
    	txtNFN = new javax.swing.JTextField();
    	scrollTable = new javax.swing.JScrollPane();
    	tblDetails = new javax.swing.JTable();

    	lblRowCount = new javax.swing.JLabel();
    	lblTotal = new javax.swing.JLabel();
    	comboFillJTable = new javax.swing.JComboBox<>();
    	pgrProgress = new javax.swing.JProgressBar();
    	btnTableToExcel = new javax.swing.JButton();
    	btnTableToDB = new javax.swing.JButton();
    	btnExcelToDB = new javax.swing.JButton();
    	btnExcelToExcel = new javax.swing.JButton();
    	btnExcelToTable = new javax.swing.JButton();
    	btnInserter = new javax.swing.JButton();
    	btnLeftJoin = new javax.swing.JButton();

    	lblStatus.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
    	lblStatus.setText("Sheet number");
    	lblStatus.getAccessibleContext().setAccessibleName("Sheet Number");

    	setBackground(new java.awt.Color(255, 255, 255));
    	setClosable(true);
    	setIconifiable(true);
    	setMaximizable(true);
    	setResizable(true);
    	// formComponentShown runs here, on the componentShown event, not in the constructor. So
    	// the absolute bounds and the database lookup for the combo happen only once the frame is
    	// actually displayed.
    	addComponentListener(
    			new java.awt.event.ComponentAdapter() {
    				public void componentShown(java.awt.event.ComponentEvent evt) {
    					formComponentShown(evt);
    				}
    			});

    	// pnlBase and pnlButtons share the same teal background, so the button column blends into
    	// the base panel.
    	pnlBase.setBackground(new java.awt.Color(0, 204, 204));
    	pnlBase.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

    	pnlButtons.setBackground(new java.awt.Color(0, 204, 204));
    	// The panel's click listener forwards to pnlButtonsMouseClicked.
    	pnlButtons.addMouseListener(
    			new java.awt.event.MouseAdapter() {
    				public void mouseClicked(java.awt.event.MouseEvent evt) {
    					pnlButtonsMouseClicked(evt);
    				}
    			});

    	btnInsertData.setText("Insert Data");
    	btnInsertData.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnInsertDataActionPerformed(evt);
    				}
    			});

    	btnQueryData.setText("Query Data");
    	btnQueryData.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnQueryDataActionPerformed(evt);
    				}
    			});

    	btnCreateDatabase.setText("Create Database");
    	btnCreateDatabase.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnCreateDatabaseActionPerformed(evt);
    				}
    			});

    	btnCreateView.setText("Create View");
    	btnCreateView.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnCreateViewActionPerformed(evt);
    				}
    			});

    	btnDropDatabase.setText("Drop Database");
    	btnDropDatabase.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnDropDatabaseActionPerformed(evt);
    				}
    			});

    	btnCreateTable.setText("Create Table");
    	btnCreateTable.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnCreateTableActionPerformed(evt);
    				}
    			});

    	btnListOfTables.setText("List Of Tables");
    	btnListOfTables.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnListOfTablesActionPerformed(evt);
    				}
    			});

    	btnRenameTable.setText("Rename Table");
    	btnRenameTable.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnRenameTableActionPerformed(evt);
    				}
    			});

    	btnDropTable.setText("Drop Table");
    	btnDropTable.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnDropTableActionPerformed(evt);
    				}
    			});

    	btnListOfColumns.setText("List Of Columns");
    	btnListOfColumns.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnListOfColumnsActionPerformed(evt);
    				}
    			});

    	btnInsertColumn.setText("Insert Column");
    	btnInsertColumn.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnInsertColumnActionPerformed(evt);
    				}
    			});

    	btnDropColumn.setText("Drop Column");
    	btnDropColumn.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnDropColumnActionPerformed(evt);
    				}
    			});

    	btnClearColumn.setText("Clear Column");
    	btnClearColumn.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnClearColumnActionPerformed(evt);
    				}
    			});

    	btnDeleteARecord.setText("Delete A Record");
    	btnDeleteARecord.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnDeleteARecordActionPerformed(evt);
    				}
    			});

    	btnDeleteAllRecords.setText("Delete All Records");
    	btnDeleteAllRecords.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnDeleteAllRecordsActionPerformed(evt);
    				}
    			});

    	btnHushMap.setText("Hush Map");
    	btnHushMap.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnHushMapActionPerformed(evt);
    				}
    			});

    	btnEditColumn.setText("Edit Column");
    	btnEditColumn.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnEditColumnActionPerformed(evt);
    				}
    			});

    	// Default texts for the two fields. Their action handlers have empty bodies, so pressing
    	// Enter in them changes nothing.
    	txtFN.setText("John Doe");
    	txtFN.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					txtFNActionPerformed(evt);
    				}
    			});

    	txtNFN.setText("Jon Doe");
    	txtNFN.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					txtNFNActionPerformed(evt);
    				}
    			});

    	// Every button in the side column sits in one parallel group with maximum size
    	// Short.MAX_VALUE, so all of them stretch to the widest button. The two text fields are
    	// fixed at 157 pixels.
    	GroupLayout pnlButtonsLayout = new GroupLayout(pnlButtons);
    	pnlButtons.setLayout(pnlButtonsLayout);
    	pnlButtonsLayout.setHorizontalGroup(
    			pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGroup(pnlButtonsLayout.createSequentialGroup()
    					.addContainerGap()
    					.addGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
    							.addComponent(btnInsertData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnQueryData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnCreateDatabase, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnCreateView, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnDropDatabase, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnCreateTable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnListOfTables, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnRenameTable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnDropTable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnListOfColumns, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnInsertColumn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnDropColumn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnClearColumn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnDeleteARecord, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnDeleteAllRecords, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnHushMap, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    							.addComponent(btnEditColumn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    					.addContainerGap())
    					.addGroup(pnlButtonsLayout.createSequentialGroup()
    							.addGroup(pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
    									.addComponent(txtFN, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)
    									.addComponent(txtNFN, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE))
    									.addGap(0, 0, Short.MAX_VALUE))
    					);
    	// The vertical order here differs from the bounds given later in formComponentShown, so
    	// the order on screen depends on which layout is in force.
    	pnlButtonsLayout.setVerticalGroup(
    			pnlButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGroup(pnlButtonsLayout.createSequentialGroup()
    					.addContainerGap()
    					.addComponent(btnInsertData)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnQueryData)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnCreateDatabase)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnDropDatabase)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnCreateTable)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnCreateView)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnDropTable)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnRenameTable)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnListOfTables)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnListOfColumns)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnInsertColumn)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnDropColumn)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnClearColumn)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnEditColumn)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnDeleteARecord)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnDeleteAllRecords)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    					.addComponent(btnHushMap)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
    					.addComponent(txtFN, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
    					.addComponent(txtNFN, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    					.addContainerGap(179, Short.MAX_VALUE))
    					);

    	tblDetails.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
    	// A blank 4x4 model that is only a placeholder. Every loader below installs a fresh model
    	// with setModel instead of editing this one.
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
    	// The table is reachable only through the scroll pane, which is the component placed in
    	// pnlBase.
    	scrollTable.setViewportView(tblDetails);

    	// Row count label. The combo loader and the query handler rewrite its text, while lblTotal
    	// keeps its initial text in this code.
    	lblRowCount.setFont(new java.awt.Font("Liberation Sans", 1, 18)); // NOI18N
    	lblRowCount.setForeground(new java.awt.Color(0, 0, 0));
    	lblRowCount.setText("Row count");

    	lblTotal.setFont(new java.awt.Font("Liberation Sans", 1, 18)); // NOI18N
    	lblTotal.setForeground(new java.awt.Color(0, 0, 0));
    	lblTotal.setText("Total");


    	GroupLayout pnlBaseLayout = new GroupLayout(pnlBase);
    	pnlBase.setLayout(pnlBaseLayout);
    	pnlBaseLayout.setHorizontalGroup(
    			pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGroup(pnlBaseLayout.createSequentialGroup()
    					.addContainerGap()
    					.addComponent(pnlButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    					.addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
    							.addGroup(pnlBaseLayout.createSequentialGroup()
    									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    									.addComponent( scrollTable, GroupLayout.DEFAULT_SIZE, 1011, Short.MAX_VALUE)
    									.addGap(127, 127, 127))
    									.addGroup(pnlBaseLayout.createSequentialGroup()
    											.addGap(312, 312, 312)
    											.addComponent(lblRowCount, GroupLayout.PREFERRED_SIZE, 227, GroupLayout.PREFERRED_SIZE)
    											.addGap(184, 184, 184)
    											.addComponent(lblTotal, GroupLayout.PREFERRED_SIZE, 227, GroupLayout.PREFERRED_SIZE)
    											.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    					))
    					);
    	pnlBaseLayout.setVerticalGroup(
    			pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGroup(pnlBaseLayout.createSequentialGroup()
    					.addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
    							.addComponent(pnlButtons, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    							.addGroup(GroupLayout.Alignment.LEADING, pnlBaseLayout.createSequentialGroup()
    									.addComponent(scrollTable, GroupLayout.PREFERRED_SIZE, 704, GroupLayout.PREFERRED_SIZE)
    									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    									.addGroup(pnlBaseLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
    											.addComponent(lblRowCount, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
    											.addComponent(lblTotal, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)))
    											)
    											.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    					);


    	// The combo is editable, so the action handler receives either a chosen table name or
    	// whatever text was typed. Its starting entry is replaced by fillDBNamesToCombo once the
    	// frame is shown.
    	comboFillJTable.setEditable(true);
    	comboFillJTable.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
    	comboFillJTable.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Fill table from database" }));
    	comboFillJTable.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					comboFillJTableActionPerformed(evt);
    				}
    			});

    	btnTableToExcel.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
    	btnTableToExcel.setText("Tbl To XL");
    	btnTableToExcel.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnTableToExcelActionPerformed(evt);
    				}
    			});

    	btnTableToDB.setFont(new java.awt.Font("Tahoma", 1, 14));
    	btnTableToDB.setText("Tbl  To Dbase");
    	btnTableToDB.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnTableToDBActionPerformed(evt);
    				}
    			});

    	btnExcelToDB.setFont(new java.awt.Font("Tahoma", 1, 14));
    	btnExcelToDB.setText("XL To Dbase");
    	btnExcelToDB.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnExcelToDBActionPerformed(evt);
    				}
    			});

    	btnExcelToExcel.setFont(new java.awt.Font("Tahoma", 1, 14));
    	btnExcelToExcel.setText("XL To XL");
    	btnExcelToExcel.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnExcelToExcelActionPerformed(evt);
    				}
    			});

    	btnExcelToTable.setFont(new java.awt.Font("Tahoma", 1, 14));
    	btnExcelToTable.setText("XL To Tbl");
    	btnExcelToTable.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnExcelToTableActionPerformed(evt);
    				}
    			});

    	btnInserter.setText("INSERTER");
    	btnInserter.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnInserterActionPerformed(evt);
    				}
    			});

    	btnLeftJoin.setText("LEFT JOIN");
    	btnLeftJoin.addActionListener(
    			new java.awt.event.ActionListener() {
    				public void actionPerformed(java.awt.event.ActionEvent evt) {
    					btnLeftJoinActionPerformed(evt);
    				}
    			});

    	// Content pane layout: the combo and transfer buttons run along the top, the progress bar
    	// sits under them, and pnlBase takes the remaining space.
    	GroupLayout layout = new GroupLayout(getContentPane());
    	getContentPane().setLayout(layout);
    	layout.setHorizontalGroup(
    			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
    					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
    							.addGroup(layout.createSequentialGroup()
    									.addContainerGap()
    									.addComponent(comboFillJTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
    									.addGap(18, 18, 18)
    									.addComponent(btnTableToExcel)
    									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    									.addComponent(btnTableToDB)
    									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    									.addComponent(btnExcelToDB)
    									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    									.addComponent(btnExcelToExcel)
    									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    									.addComponent(btnExcelToTable)
    									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    									.addComponent(btnLeftJoin)
    									.addGap(23, 23, 23)
    									.addComponent(btnInserter, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
    									.addGap(0, 0, Short.MAX_VALUE))
    									.addComponent(pgrProgress, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    									.addComponent(pnlBase, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    									.addGap(0, 0, 0))
    					);
    	layout.setVerticalGroup(
    			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    			.addGroup(layout.createSequentialGroup()
    					.addGap(1, 1, 1)
    					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
    							.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
    									.addComponent(btnExcelToDB)
    									.addComponent(btnExcelToExcel)
    									.addComponent(btnExcelToTable)
    									.addComponent(btnTableToExcel)
    									.addComponent(btnTableToDB)
    									.addComponent(btnInserter)
    									.addComponent(btnLeftJoin))
    									.addComponent(comboFillJTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    									.addComponent(pgrProgress, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
    									.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
    									.addComponent(pnlBase, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    									.addContainerGap())
    					);

    	// pack sizes the frame from the preferred sizes computed by these GroupLayouts.
    	pack();
    } 

    /**
     * Moves pnlBase into the content pane and gathers the top-row controls, progress bar, labels
     * and side buttons into fixed bounds. The side buttons are spaced 29 pixels apart from y = 10,
     * so entry i sits at y = 10 + 29*i: btnHushMap, entry 16, is at 474, and txtNFN, entry 18, is
     * at 532. It runs on each componentShown event, and it reloads the combo at the end.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
    	this.getContentPane().add(pnlBase);
    	// The base panel is 1055 by 620 pixels at the frame origin. The button column takes x 0 to
    	// 174, and the table starts at x 175.
    	pnlBase.setBounds(0, 0, 1055, 620);
    	pnlBase.add(pnlButtons);
    	pnlButtons.setBounds(0, 60, 174, 557);

    	pnlBase.add(scrollTable);
    	scrollTable.setBounds(175, 60, 876, 530);

    	pnlBase.add(pgrProgress);
    	pgrProgress.setBounds(0, 33, 1050, 25);

    	pnlBase.add(lblRowCount);

    	pnlBase.add(lblTotal);

    	pnlBase.add(comboFillJTable);

    	pnlBase.add(btnTableToExcel);
    	pnlBase.add(btnTableToDB);
    	pnlBase.add(btnExcelToExcel);
    	pnlBase.add(btnExcelToDB);
    	pnlBase.add(btnExcelToTable);
    	pnlBase.add(btnLeftJoin);
    	pnlBase.add(btnInserter);

    	// In the top row each control starts 5 pixels after the previous one ends. The combo takes
    	// x 5 to 185. btnTableToExcel starts at 190 with width 110, so the next starts at 190 +
    	// 110 + 5 = 305. The chain goes on to 455, 565, 705, 820 and 935.
    	comboFillJTable.setBounds(5, 5, 180, 25);

    	btnTableToExcel.setBounds(190, 5, 110, 25);
    	btnTableToDB.setBounds(305, 5, 145, 25);
    	btnExcelToExcel.setBounds(455, 5, 105, 25);
    	btnExcelToDB.setBounds(565, 5, 135, 25);
    	btnExcelToTable.setBounds(705, 5, 110, 25);
    	btnLeftJoin.setBounds(820, 5, 110, 25);
    	btnInserter.setBounds(935, 5, 105, 25);

    	// Only the positions of these labels change, and they keep their existing sizes.
    	lblRowCount.setLocation(180, 590);
    	lblTotal.setLocation(950, 590);
    	pgrProgress.setVisible(true);

    	pnlButtons.add(btnInsertData);
    	pnlButtons.add(btnQueryData);
    	pnlButtons.add(btnCreateDatabase);
    	pnlButtons.add(btnCreateTable);
    	pnlButtons.add(btnCreateView);
    	pnlButtons.add(btnDropDatabase);
    	pnlButtons.add(btnDropTable);
    	pnlButtons.add(btnRenameTable);
    	pnlButtons.add(btnListOfTables);
    	pnlButtons.add(btnClearColumn);
    	pnlButtons.add(btnDeleteARecord);
    	pnlButtons.add(btnDeleteAllRecords);
    	pnlButtons.add(btnDropColumn);
    	pnlButtons.add(btnEditColumn);
    	pnlButtons.add(btnHushMap);
    	pnlButtons.add(btnInsertColumn);
    	pnlButtons.add(btnListOfColumns);
    	pnlButtons.add(txtFN);
    	pnlButtons.add(txtNFN);

    	btnInsertData.setBounds(2, 10, 170, 24);
    	btnQueryData.setBounds(2, 39, 170, 24);
    	btnCreateDatabase.setBounds(2, 68, 170, 24);
    	btnCreateTable.setBounds(2, 97, 170, 24);
    	btnCreateView.setBounds(2, 126, 170, 24);
    	btnDropDatabase.setBounds(2 ,155, 170, 24);
    	btnDropTable.setBounds(2, 184, 170, 24);
    	btnRenameTable.setBounds(2, 213, 170, 24);
    	btnListOfTables.setBounds(2, 242, 170, 24);
    	btnClearColumn.setBounds(2, 271, 170, 24);
    	btnDeleteARecord.setBounds(2, 300, 170, 24);
    	btnDeleteAllRecords.setBounds(2, 329, 170, 24);
    	btnDropColumn.setBounds(2, 358, 170, 24);
    	btnEditColumn.setBounds(2, 387, 170, 24);
    	btnInsertColumn.setBounds(2, 416, 170, 24);
    	btnListOfColumns.setBounds(2, 445, 170, 24);
    	btnHushMap.setBounds(2, 474, 170, 24);
    	txtFN.setBounds(2, 503, 170, 24);
    	txtNFN.setBounds(2, 532, 170, 24);

    	// Runs last, so the table names replace the combo's placeholder entry after everything
    	// else is placed. Because this method runs on each show, the list is queried again every
    	// time.
    	fillDBNamesToCombo();
    }

    /**
     * Shows the wait cursor while AllReceipts runs its queries on the calling thread, then
     * restores the default cursor.
     */
    public void fillDetails(javax.swing.JTable table, File file) {
    	setCursor(new Cursor(Cursor.WAIT_CURSOR));

    	AllReceipts();

    	// Return to normal cursor
    	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Replaces the table model with a twelve-column receipts layout and loads every row of
     * brothers_receipts as strings. It then appends a "Totals" row that holds the row count under
     * NameNo and the rounded sum of Amount under Amount. The model is installed before its columns
     * are added, so the table's column model already has all twelve columns by the time widths are
     * set.
     */
    public void AllReceipts() {
    	DefaultTableModel model = new DefaultTableModel();
    	tblDetails.setModel(model);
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


    	// The indexes follow the addColumn order: 0 Date, 1 ReceiptNo, 3 NameNo, 4 IDNo, 5 Church,
    	// 7 AccountNo. Columns 2, 6 and 8 to 11 keep the default width.
    	tblDetails.getColumnModel().getColumn(0).setPreferredWidth(35);
    	tblDetails.getColumnModel().getColumn(1).setPreferredWidth(40);
    	tblDetails.getColumnModel().getColumn(3).setPreferredWidth(30);
    	tblDetails.getColumnModel().getColumn(4).setPreferredWidth(30);
    	tblDetails.getColumnModel().getColumn(5).setPreferredWidth(50);
    	tblDetails.getColumnModel().getColumn(7).setPreferredWidth(40);


    	Statement stmt;
    	ResultSet rsDetails = null;
    	// try-with-resources closes stmt0 when the block ends. The alias stmt lets the totals
    	// query reuse the same Statement, and running that second query closes the first
    	// ResultSet, which has already been read to its end.
    	try (Statement stmt0 = DBFunctions.getConnection().createStatement();) {
    		stmt = stmt0;
    		rsDetails = stmt0.executeQuery("select * from brothers_receipts ");

    		while (rsDetails.next()) {

    			model.addRow(new Object[]{
    	    			rsDetails.getString("Date"),
    	    			rsDetails.getString("ReceiptNo"),
    	    			rsDetails.getString("FullName"),
    	    			rsDetails.getString("NameNo"),
    	    			rsDetails.getString("IDNo"),
    	    			rsDetails.getString("Church"),		
    	    			rsDetails.getString("Amount"),
    	    			rsDetails.getString("AccountNo"),
    	    			rsDetails.getString("Account"), 
    	    			rsDetails.getString("PaidVia"),		
    	    			rsDetails.getString("PmtNo"),		
    	    			rsDetails.getString("Teller"),		
    	
    			});	
    		}	
    		// The count is taken before the Totals row is added, so it covers data rows only. The
    		// loop adds one per row, so 25 receipts give NoOfRws = 25.
    		int rows = tblDetails.getRowCount();
    		int cols = tblDetails.getColumnCount();
    		int NoOfRws = 0;
    		for(int r=0; r<rows; r++){
    			NoOfRws = NoOfRws + 1;
    		}
    		DBFunctions.getConnection().createStatement();
    		// SUM over an empty table returns SQL NULL. The null check then skips formatting, and
    		// grandTotal stays null. Otherwise a sum of 12345.6 rounds to 12346 and is formatted
    		// with the default locale's grouping, for example "12,346".
    		ResultSet rsGrossTotal = stmt.executeQuery("select Sum(Amount) as gTotal from brothers_receipts ");
    		String grandTotal = null;
    		rsGrossTotal.next();
    		if(rsGrossTotal.getString(1)!=null){
    			String d =rsGrossTotal.getString(1);
    			double value = Double.parseDouble(d);
    			int a = (int) Math.round(value);
    			grandTotal = NumberFormat.getIntegerInstance().format(a);
    		}
    		// The row has nine values for twelve columns. DefaultTableModel pads the last three
    		// with null. "Totals" lands under Date, the count under NameNo (index 3) and the total
    		// under Amount (index 6).
    		model.addRow(new Object[] {"Totals", "", "",NoOfRws, "", "", grandTotal, "", ""});		
    	} catch (SQLException ex) {
    		// On a failure the error is only logged, and any rows added before the failure stay in
    		// the table.
    		Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    	}		

    }	

    /**
     * A mouse listener that selects the row under the pointer on press and on release, and reads
     * that row's Amount cell by column name through Functions.findTBCol. Its constructor assigns
     * the given table to the frame's tblDetails field, so creating one changes which table every
     * other method uses.
     */
    public class TableMouseListener extends MouseAdapter {

    	public TableMouseListener(JTable table) {
    		tblDetails = table;
    	}

    	/**
    	 * Set to true at the end of mousePressed and reset at the end of mouseReleased.
    	 * mouseReleased repeats the row lookup only when the press handler did not get to its end.
    	 */
    	private boolean handled;

    	public void mousePressed(MouseEvent event) {

    		handled = false;

    		Point point = event.getPoint();
    		int currentRow = tblDetails.rowAtPoint(point);
    		String liveprice = (String) tblDetails.getValueAt(currentRow,Functions.findTBCol("Amount", tblDetails));
    		liveprice.replaceAll("[,]", "");

    		// Selects exactly one row, so any press moves the selection to the row under the
    		// pointer, popup trigger or not.
    		tblDetails.setRowSelectionInterval(currentRow, currentRow);

    		if (event.isPopupTrigger()) {
    		}

    		handled = true;
    	}

    	public void mouseReleased(MouseEvent event) {

    		if (!handled) {

    			Point point = event.getPoint();
    			int currentRow = tblDetails.rowAtPoint(point);
    			String liveprice = (String) tblDetails.getValueAt(currentRow,Functions.findTBCol("Amount", tblDetails));
    			liveprice.replaceAll("[,]", "");

    			tblDetails.setRowSelectionInterval(currentRow, currentRow);  // in case popup was triggered
    		}

    		if (event.isPopupTrigger()) {
    		}

    		handled = false; // "reset"
    	}
    }

    /**
     * Installs a three-column model and fills it from gospel_names. FullName, catNo and Church are
     * read by name and placed by position, so the headers Name, CatNo and Church need not match
     * the database names.
     */
    public void Populate_Gospel(){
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

    			model.addRow(new Object[] {name, catno, church});
    		}

    	}
    	catch (SQLException ex) {
    		Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    	}
    }

    private void SumAmounts(){

    }

    /**
     * Loads the table named in the combo into tblDetails and shows its row count. It runs on every
     * combo action event, such as choosing an entry or pressing Enter after typing a name.
     */
    private void comboFillJTableActionPerformed(java.awt.event.ActionEvent evt) {
    	try {
    		DBFunctions.getConnection();
    		Statement stmt = DBFunctions.getConnection().createStatement();
    		String tableName = comboFillJTable.getSelectedItem().toString();
    		
    		// Quote the identifier so the typed text is always taken as a table name
    		ResultSet rs = stmt.executeQuery("SELECT * FROM `"+ tableName.replace("`", "``") + "`");

    		// buildTableModel takes headers and values from the result, so the grid shows whatever
    		// columns the chosen table has. A typed name containing a backtick, such as a`b, is
    		// sent as `a``b`.
    		DefaultTableModel tm = (buildTableModel(rs));
    		tblDetails.setModel(tm);
    		// The label reads, for example, "Row Count = 42" when the table holds 42 rows.
    		int NoOfRows = tblDetails.getRowCount();
    		String strRows = Integer.toString(NoOfRows);
    		lblRowCount.setText("Row Count = "+strRows);
    	} 
    	catch (SQLException ex) {
    		Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    	}

    }

    /**
     * Asks for an .xls file only to get the row count of its first sheet. A background worker then
     * inserts rows of tblDetails into churches, one prepared INSERT per row, reading nine cells by
     * column position. Precondition: the table holds at least the sheet's row count minus one
     * rows, and its columns are in the order of the INSERT list.
     */
    private void btnTableToDBActionPerformed(java.awt.event.ActionEvent evt) {

    	try {
    		Connection connection = null;

    		connection = DBFunctions.getConnection();

    		JFileChooser fileChooser = new JFileChooser();
    		int returnValue = fileChooser.showOpenDialog(null);
    		if(returnValue == JFileChooser.APPROVE_OPTION) {
    			File selectedFile = fileChooser.getSelectedFile();
    			Workbook wb = null;
    			try {
    				// If the file cannot be read, the error is logged and wb stays null. The
    				// getSheet call then throws, the outer catch logs that, and no worker starts.
    				wb = Workbook.getWorkbook(selectedFile);
    			} catch (BiffException ex) {
    				Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    			} catch (IOException ex) {
    				Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    			}
    			final Sheet sh = wb.getSheet(0);

    			// Raw SwingWorker whose publish/process pair carries Integer row numbers to the
    			// progress bar.
    			new SwingWorker(){

    				@Override
    				protected Object doInBackground() throws Exception {

    					int totalNoOfRows = sh.getRows();
    					int totalNoOfColumns = sh.getColumns();

    					pgrProgress.setMaximum(totalNoOfRows);

    						// Rows are counted from the sheet, values are read from the table
    						for (int row = 1; row < totalNoOfRows; row++) {
    							// Sheet row 0 is the header, so sheet row n holds table row n - 1: a
    							// sheet of 10 rows inserts table rows 0 to 8.
    							pgrProgress.setValue(row);

    							// Every cell is converted with toString, and cells 1 and 5 must
    							// hold integer text. A null cell or a non-integer value throws,
    							// which ends the whole worker. done then shows the error, and rows
    							// inserted before it are not undone here.
    							String church = (String) tblDetails.getValueAt(row - 1, 0).toString();
    							int churchid = Integer.valueOf((tblDetails.getValueAt(row - 1, 1)).toString());
    							String zone = (String) tblDetails.getValueAt(row - 1, 2).toString();
    							String elder = (String) tblDetails.getValueAt(row - 1, 3).toString();
    							String churchteller = (String) tblDetails.getValueAt(row - 1, 4).toString();
    							int chtelid = Integer.valueOf((tblDetails.getValueAt(row - 1, 5)).toString());
    							String gospelteller = (String) tblDetails.getValueAt(row - 1, 6).toString();
    							String weakteller = (String) tblDetails.getValueAt(row - 1, 7).toString();
    							String startryear = (String) tblDetails.getValueAt(row - 1, 8).toString();

    							String sql = "INSERT INTO churches(Church, ChurchId, Zone, Elder, ChurchTeller, Ch_Tel_Id, GospelTeller, WeakTeller, StartYear)  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    							// Each row gets its own PreparedStatement, which is closed right
    							// after the insert.
    							PreparedStatement stmt = DBFunctions.getConnection().prepareStatement(sql);
    							stmt.setString(1, church);
    							stmt.setInt(2, churchid);
    							stmt.setString(3, zone);
    							stmt.setString(4, elder);
    							stmt.setString(5, churchteller);
    							stmt.setInt(6, chtelid);
    							stmt.setString(7, gospelteller);
    							stmt.setString(8, weakteller);
    							stmt.setString(9, startryear);
    							stmt.executeUpdate();
    							stmt.close();
    							// A 2 ms pause per row, so 500 rows add about one second.
    							Thread.sleep(2);

    							// Published numbers reach process on the event thread in batches.
    							// Each batch sets the bar once per number, so it ends at the
    							// latest row.
    							publish(row);
    						}
    					return null;
    				}

    				protected void process(List chunks) {
    		    		for (Object obj : chunks) {
    						// Turns the boxed Integer back into an int through its text.
    						int i = Integer.parseInt(""+obj);
    		    			pgrProgress.setValue(i);
    		    		}
    		    	}

    				// done runs after doInBackground ends, whether it finished or threw; get()
    				// rethrows a failure so it is shown instead of success.
    				protected void done() {
    					super.done();
    					try {
    						get();
    						JOptionPane.showMessageDialog(null, "Successful");
    					} catch (Exception ex) {
    						Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    						JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    					}
    		    	}

    			}.execute();
    		}
    	} catch (Exception ex) {
    		// Catches failures before the worker starts, such as the file chooser or a missing
    		// workbook. Failures inside the worker are reported by done instead.
    		Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    	}
    }

    /**
     * Exports the current tblDetails to the default .xls path from Directories, confirms with a
     * dialog, then opens the file with the desktop's associated application. A failed export comes
     * back from fillData as IllegalStateException and shows an error dialog instead, so the
     * success dialog and the open step are skipped.
     */
    private void btnTableToExcelActionPerformed(java.awt.event.ActionEvent evt) {
    	File file;
    	try {
    		// Decide on output file
    		file = Directories.getDefaultOutputFileXls().toFile();
    		// Fill data
    		fillData(tblDetails, file);
    		// Notify user
    		JOptionPane.showMessageDialog(null, "Data saved at '"+file.getAbsolutePath()+"' successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
    		// Open workbook
    		Desktop.getDesktop().open(file);
    	} catch (IOException ex) {
    		// An IOException from opening the file arrives after the success dialog, so it is only
    		// logged.
    		Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    	} catch (IllegalStateException ex) {
    		JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    	}
    }

    /**
     * Imports the first sheet of a chosen .xls file into envelops_receipts in a background worker.
     * Row 0 is skipped as a header, and columns 0 to 8 map to ReceiptNo, Date, FullName, IDNo,
     * Church, Account, Teller, PaidVia and Amount. A read failure leaves wb null, and the outer
     * catch logs the resulting error.
     */
    private void btnExcelToDBActionPerformed(java.awt.event.ActionEvent evt) {
    	try {
    		Connection connection = null;

    		connection = DBFunctions.getConnection();

    		JFileChooser fileChooser = new JFileChooser();
    		int returnValue = fileChooser.showOpenDialog(null);
    		if(returnValue == JFileChooser.APPROVE_OPTION) {
    			File selectedFile = fileChooser.getSelectedFile();
    			Workbook wb = null;
    			try {
    				wb = Workbook.getWorkbook(selectedFile);
    			} catch (BiffException ex) {
    				Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    			} catch (IOException ex) {
    				Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    			}
    			final Sheet sh = wb.getSheet(0);

    			new SwingWorker(){
    				// Rows that failed to parse or insert, counted so done() does not call them saved.
    				int skipped;

    				@Override
    				protected Object doInBackground() throws Exception {
    					int totalNoOfRows = sh.getRows();
    					int totalNoOfColumns = sh.getColumns();
    					// Logged at FINE, so it appears only when logging is set to that level or
    					// finer.
    					Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.FINE, "Rows: {0}, Columns: {1}", new Object[]{totalNoOfRows, totalNoOfColumns});
    					pgrProgress.setMaximum(totalNoOfRows);
    					// The bar is reset to 0 so each import starts empty, whatever a previous
    					// run left behind.
    					pgrProgress.setValue(0);

    						for (int row = 1; row < totalNoOfRows; row++) {

    					        // Each row has its own try. A row is logged, counted and skipped, and
    					        // the loop goes on, when its ReceiptNo or IDNo is not integer text or
    					        // its Amount is not a plain decimal (a grouping comma such as
    					        // "1,500" fails parseDouble).
    					        try {
    								// getContents returns the cell's displayed text, which is why
    								// numeric columns are parsed from strings. Text such as
    								// "000123" gives 123.
    								String strreceiptno = (String) sh.getCell(0, row).getContents();
    								int receiptno = Integer.parseInt(strreceiptno);

    								String date = (String) sh.getCell(1, row).getContents();
    								
    								// Only FullName is trimmed. The other text cells are stored
    								// exactly as read.
    								String	strfullname = (String) sh.getCell(2, row).getContents().trim();
    								String fullname = strfullname;

    								String stridno = (String) sh.getCell(3, row).getContents();
    								int idno = Integer.parseInt(stridno);

    								String church = (String) sh.getCell(4, row).getContents();

    								String account = (String) sh.getCell(5, row).getContents();

    								String teller = (String) sh.getCell(6, row).getContents();

    								String paidvia  = (String) sh.getCell(7, row).getContents();

    								String stramount = (String) sh.getCell(8, row).getContents();
    								// Plain decimal text such as "2500.75" parses to 2500.75, and
    								// the value is bound with setDouble.
    								double amount = Double.parseDouble(stramount);

    								String sql = "INSERT INTO envelops_receipts(ReceiptNo, Date, FullName, IDNo, Church, Account, Teller, PaidVia, Amount)  VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    								PreparedStatement stmt = DBFunctions.getConnection().prepareStatement(sql);
    								stmt.setInt(1, receiptno);
    								stmt.setString(2, date);
    								stmt.setString(3, fullname);
    								stmt.setInt(4, idno);
    								stmt.setString(5, church);
    								stmt.setString(6, account);
    								stmt.setString(7, teller);
    								stmt.setString(8, paidvia);
    								stmt.setDouble(9, amount);
    								// An insert failure, such as a duplicate key, is logged and counted
    								// here, and the row is still counted on the progress bar.
    								try {
    									stmt.executeUpdate();
    								} catch (SQLException ex) {
    									Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    									skipped++;
    								}
    								// Runs after both a successful insert and a logged insert
    								// failure, so the statement is closed in either case.
    								stmt.close();
    								Thread.sleep(2);

    								publish(row);
    			                        }catch(Exception er){
    			                			 Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, er);
    			                			 skipped++;
    					                }
    						}
    					return null;
    				}



    				protected void process(List chunks) {
    					for (Object obj : chunks) {
    						int i = Integer.parseInt(""+obj);
    						pgrProgress.setValue(i);
    					}
    				}

    				@Override
    				protected void done() {
    					super.done();
    					// For example, a sheet with 10 data rows where 3 fail to parse or insert
    					// shows "Rows not imported: 3". A sheet with only a header row runs no
    					// loop and shows "Successful".
    					JOptionPane.showMessageDialog(null, skipped == 0 ? "Successful" : "Rows not imported: " + skipped);
    				}

    			}.execute();

    		}
    	} catch (Exception ex) {
    		Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    	}
    }

    /**
     * Copies the first sheet of a chosen .xls file into output.xls in the default output
     * directory, on a sheet named First Sheet. The chooser and the whole copy run inside the
     * worker. Nine columns are copied per row, column 0 is shortened, and every cell is written as
     * text.
     */
    private void btnExcelToExcelActionPerformed(java.awt.event.ActionEvent evt) {
    	new SwingWorker(){
    		int i=0;

    		protected Object doInBackground() throws Exception{

    			JFileChooser fileChooser = new JFileChooser();

    			final int returnValue = fileChooser.showOpenDialog(null);
    			if(returnValue == JFileChooser.APPROVE_OPTION) 
    			{
    				try{
    					File selectedFile = fileChooser.getSelectedFile();
    					Workbook wb = Workbook.getWorkbook(selectedFile);
    					Sheet sheet = wb.getSheet(0);

    					int totalNoOfRows = sheet.getRows();
    					int totalNoOfColumns = sheet.getColumns();

    					pgrProgress.setVisible(true);
    					pgrProgress.setMaximum(totalNoOfRows);

    					// The target path is fixed, so each run replaces the previous output.xls
    					// in that directory.
    					File file = Directories.getDefaultOutputDir().resolve("output.xls").toFile();
    					WritableWorkbook wworkbook= Workbook.createWorkbook(file);
    					WritableSheet wsheet = wworkbook.createSheet("First Sheet", 0);

    					// r counts rows actually written. When writing a row's cells fails, r is
    					// not advanced and later rows move up: if source row 3 fails, source row 4
    					// is written to output row 3.
    					int r=0 ;
    					// Starts at row 0, so a header row is copied like any data row.
    					for(int row=0; row<sheet.getRows();row++){
    						String strfullname1 = (String) sheet.getCell(0,row).getContents();
    						// Drops the last six characters, e.g. "ABCDEFGHIJ" becomes "ABCD". A
    						// cell shorter than six characters, such as a "Name" header, is kept whole.
    						String strfullname = strfullname1.length() < 6 ? strfullname1 : strfullname1.substring(0,strfullname1.length()-6);

    						String stridno = (String) sheet.getCell(1,row).getContents();

    						String strcourtesy = (String) sheet.getCell(2,row).getContents();
    						String strchurch = (String) sheet.getCell(3,row).getContents();
    						String strzone = (String) sheet.getCell(4,row).getContents();
    						String strphone = (String) sheet.getCell(5,row).getContents();
    						String strjoindate = (String) sheet.getCell(6,row).getContents();
    						String strteller = (String) sheet.getCell(7,row).getContents();
    						String strnotes = (String) sheet.getCell(8,row).getContents();

    						try{
    							// Label(column, row, text) makes a text cell, so numeric source
    							// cells become text in the output.
    							Label fullname = new Label(0, r, strfullname);
    							Label idno = new Label(1, r, stridno);
    							Label courtesy = new Label(2, r, strcourtesy);
    							Label church = new Label(3, r, strchurch);
    							Label zone = new Label(4, r, strzone);
    							Label phone = new Label(5, r, strphone);
    							Label joindate = new Label(6, r, strjoindate);
    							Label teller = new Label(7, r, strteller);
    							Label notes = new Label(8, r, strnotes);
    							wsheet.addCell(fullname);
    							wsheet.addCell(idno);
    							wsheet.addCell(courtesy);
    							wsheet.addCell(church);
    							wsheet.addCell(zone);
    							wsheet.addCell(phone);
    							wsheet.addCell(joindate);
    							wsheet.addCell(teller);
    							wsheet.addCell(notes);

    							r++;

    						}catch(Exception exee){}
    					}

    					// Cells reach the file only through write, which runs once after all rows
    					// are added, before close.
    					wworkbook.write();
    					wworkbook.close();

    				}catch(Exception e){
    					Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, e);
    					// Rethrowing lets get() in done raise the failure, so the error dialog is
    					// shown in place of "done!".
    					throw e;
    				}finally{
    				}
    			}
    			return null;
    		}

    		// done runs on the event thread after doInBackground, including when it stopped early;
    		// get() rethrows that failure so it is shown instead of "done!".
    		public void done(){
    			btnTableToDB.setEnabled(true);
    			try {
    				get();
    				JOptionPane.showMessageDialog(null, "done!");
    			} catch (Exception ex) {
    				JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    			}
    			// Hides the bar after either outcome, success or error.
    			pgrProgress.setVisible(false);
    		}

    		public void process(List chunks){
    			Object[] k = chunks.toArray();

    			int r = 0;
    			for(Object b : k){
    				r = Integer.parseInt(""+b);
    			}
    		}
    	}.execute();
    }

    /**
     * Installs a three-column model (Account, SubAccountOf, AccountNo) before asking for a file,
     * so cancelling the chooser leaves an empty table. Columns 0 to 2 of every row of the first
     * sheet, the first row included, are added as strings.
     */
    private void btnExcelToTableActionPerformed(java.awt.event.ActionEvent evt) {
    	DefaultTableModel model = new DefaultTableModel();
    	tblDetails.setModel(model);
    	model.addColumn("Account");
    	model.addColumn("SubAccountOf");		
    	model.addColumn("AccountNo");

    	int i = 0;
    	JFileChooser fileChooser = new JFileChooser();

    	int returnValue = fileChooser.showOpenDialog(null);
    	if(returnValue == JFileChooser.APPROVE_OPTION) 
    	{
    		try{
    			File selectedFile = fileChooser.getSelectedFile();
    			Workbook wb = Workbook.getWorkbook(selectedFile);
    			Sheet sheet = wb.getSheet(0);

    			int totalNoOfRows = sheet.getRows();

    			pgrProgress.setVisible(true);
    			pgrProgress.setMaximum(totalNoOfRows);

    			for(int row=0; row<sheet.getRows();row++){
    				String account = (String) sheet.getCell(0,row).getContents();
    				String subaccountof = (String) sheet.getCell(1,row).getContents();
    				String accountno = (String) sheet.getCell(2,row).getContents();

    				model.addRow(new Object[]{
	    	    			account,
	    	    			subaccountof,
	    	    			accountno, 
    				});	
    			}
    		}
    		catch (BiffException ex) {
    			// A read failure is logged. Rows added before it stay in the table.
    			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    		} catch (IOException ex) {
    			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    		}
    	}
    }

    public class HotelData
    {
        private String hotelName = null;
        private int hotelTelephone = 0;

        public HotelData(String hotelName)
        {
            this.hotelName = hotelName;
            hotelTelephone = hotelTelephone;
        }
    }
       
    private void pnlButtonsMouseClicked(java.awt.event.MouseEvent evt) {

    }

    /**
     * Builds a map from FullName to IDNo over ruiru_zone_names rows whose Church matches a fixed
     * value, logs each key at FINE, and reports "Done". Keys are trimmed and have apostrophes
     * doubled, and a repeated name keeps the IDNo read last, because HashMap.put replaces the
     * earlier value.
     */
    private void btnHushMapActionPerformed(java.awt.event.ActionEvent evt) {
    	try {
    		
            DBFunctions.getConnection();

            Map<String,String> sac_names= new HashMap<String,String>(); 

            
            // LIKE with no % or _ matches only the exact text, under the column's collation rules.
            String query = "Select * from ruiru_zone_names where Church like 'Ruiru'";
            Statement stmt = DBFunctions.getConnection().createStatement();
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next()) {
                sac_names.put(rs.getString("FullName").replace("'","''").trim(), rs.getString("IDNo"));
            }
            
            for (Map.Entry m : sac_names.entrySet()) {
                // Apostrophes are doubled a second time for the log, so a stored a'b becomes a''b
                // as a key and a''''b in the log.
                Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.FINE, "{0}", m.getKey().toString().replace("'","''"));
            }
            JOptionPane.showMessageDialog(null, "Done");
            
        } catch (SQLException ex) {
            Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Deletes every row of envelops_expenses in the named schema, with no confirmation prompt. The
     * message appears only when the statement does not throw.
     */
    private void btnDeleteAllRecordsActionPerformed(java.awt.event.ActionEvent evt) {
	    try {
			Connection conn = null;
		    Statement stmt = null;
		    ResultSet res = null;
		    conn = DBFunctions.getConnection();
			stmt = DBFunctions.getConnection().createStatement();
		    stmt.execute("delete from ruiru_database.envelops_expenses");

		    JOptionPane.showMessageDialog(null, "Rows have been deleted successfully");

		} catch (SQLException ex) {
			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

    /**
     * Deletes every ruiru_zone_names row whose Zone differs from a fixed value. Rows with a NULL
     * Zone survive, because <> compared with NULL is not true in SQL.
     */
    private void btnDeleteARecordActionPerformed(java.awt.event.ActionEvent evt) {
	    try {
			Connection conn = null;
		    Statement stmt = null;
		    ResultSet res = null;
		    conn = DBFunctions.getConnection();
			stmt = DBFunctions.getConnection().createStatement();
		    stmt.execute("delete from ruiru_database.ruiru_zone_names where Zone <> 'Ruiru'");
		    JOptionPane.showMessageDialog(null, "Rows have been deleted successfully");

		} catch (SQLException ex) {
			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

    /**
     * Loads the JDBC driver class by name, then sets MeetingDate to a fixed date on every row of
     * meetings_receipts. The success message appears after the statement closes. Last, it closes
     * whatever Connection DBFunctions.getConnection() returns at that moment.
     */
    private void btnEditColumnActionPerformed(java.awt.event.ActionEvent evt) {
	    try {
				Class.forName("com.mysql.jdbc.Driver");
		    	Connection con = DBFunctions.getConnection();
		
		    } catch (Exception ex) {
			    Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, "Database.getConnection() Error", ex);
		    }

		    Connection con = null;
	      	Statement stmt = null;
		try {
			con = DBFunctions.getConnection();
	      	stmt = DBFunctions.getConnection().createStatement();
			// The statement has no WHERE clause, so every row receives the same date.
			String sql = "update meetings_receipts SET MeetingDate  = '2000-01-01'";
		    stmt.executeUpdate(sql);
		    if (stmt != null) {
		        try {
		          stmt.close();
	
		          JOptionPane.showMessageDialog(null, "field updated successfully...");
		        }
		        catch (SQLException ex)
		        {
		          Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
		        }
		    	}
				if (con != null) {
		        try {
		        	DBFunctions.getConnection().close();
		        }
		        catch (SQLException ex)
		        {
		          Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
		        }
		      }
		} catch (SQLException ex) {
			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

    private void btnClearColumnActionPerformed(java.awt.event.ActionEvent evt) {
	    Statement stmt = null;
	    ResultSet res = null;
	}

	/**
	 * Drops column Side from basic_names. An SQLException here is neither shown nor logged, so a
	 * failed drop produces no message at all. The finally block closes the statement, then the
	 * connection DBFunctions returns.
	 */
	private void btnDropColumnActionPerformed(java.awt.event.ActionEvent evt) {
	    Connection conn = null;
	    Statement stmt = null;
	    try
	    {
	      conn = DBFunctions.getConnection();
	      String sql = "ALTER TABLE basic_names DROP COLUMN Side";
	      stmt = DBFunctions.getConnection().createStatement();
	      stmt.executeUpdate(sql);
	      JOptionPane.showMessageDialog(null, "field deleted successfully...");

	    }
	    catch (SQLException ex)
	    {
	    }
	    finally
	    {
	      if (stmt != null) {
	        try {
	        	stmt.close();
	        }
	        catch (SQLException ex)
	        {
	          Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
	        }
	      }
	      if (conn != null) {
	        try {
	        	DBFunctions.getConnection().close();
	        }
	        catch (SQLException ex)
	        {
	          Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
	        }
	      }
	     }
	}

	private void btnInsertColumnActionPerformed(java.awt.event.ActionEvent evt) {
	    try {
			DBFunctions.getConnection();
			Statement	stmt = DBFunctions.getConnection().createStatement();
		} catch (SQLException ex) {
			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
		}

	    JOptionPane.showMessageDialog(null, "field added successfully...");
	}

	private void btnListOfColumnsActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void btnListOfTablesActionPerformed(java.awt.event.ActionEvent evt) {
	    Statement stmt;
		try {
			DBFunctions.getConnection();
			stmt = DBFunctions.getConnection().createStatement();

		    int i= 1;
		} catch (SQLException ex) {
			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Runs a SHOW DATABASES query filtered to one schema name and then shows the rename message.
	 * Errors in the try are not reported.
	 */
	private void btnRenameTableActionPerformed(java.awt.event.ActionEvent evt) {
	    Connection conn = null;
		Statement stmt = null;
		try {
		conn = DBFunctions.getConnection();
		String query = "show databases where `Database` like 'ruiru_database'";
	
			stmt = DBFunctions.getConnection().createStatement();
			ResultSet rs = stmt.executeQuery(query);
	
		JOptionPane.showMessageDialog(null, "tables RENAMED successfully..");
	
		} 
		catch (SQLException se) {
			    } catch (Exception e) {
		   } finally {
		    // Each close step has its own try, so a failure closing the statement does not stop
		    // the connection from being closed.
		    try {
		        if (stmt != null)
		           stmt.close();
		        }catch (SQLException se2) {
			            }// nothing we can do
			    try {
			        if (conn != null)
			        	DBFunctions.getConnection().close();
			        }catch (SQLException se) {
			            Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, se);
			        }//end finally try
			    }//end try
	}

	/**
	 * Runs the schema query, then DROP VIEW IF EXISTS on a fixed view name, so repeated clicks do
	 * not fail for a view that is already gone. SQL errors in this try produce no message.
	 */
	private void btnDropTableActionPerformed(java.awt.event.ActionEvent evt) {
		
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = DBFunctions.getConnection();
		String query = "show databases where `Database` like 'ruiru_database'";

		stmt = DBFunctions.getConnection().createStatement();
		ResultSet rs = stmt.executeQuery(query);

		      String sql = "DROP View if EXISTS safes_exp_payeesmry";
		      // Running this update on the same Statement closes the ResultSet from the schema
		      // query.
		      stmt.executeUpdate(sql);
		JOptionPane.showMessageDialog(null, "tables deleted successfully..");

		} 
		catch (SQLException se) {
		    } catch (Exception e) {
	   } finally {
	    try {
	        if (stmt != null)
	           stmt.close();
	        }catch (SQLException se2) {
		            }// nothing we can do
	    try {
	        if (conn != null)
	        	DBFunctions.getConnection().close();
	        }catch (SQLException se) {
	            Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, se);
	        }//end finally try
	    }//end try
	}

	private void btnCreateViewActionPerformed(java.awt.event.ActionEvent evt) {
	    Connection conn = null;
	    Statement stmt = null;
	    try
	    {
	      conn = DBFunctions.getConnection();
  	      stmt = DBFunctions.getConnection().createStatement();
	      JOptionPane.showMessageDialog(null, "tables created successfully...");
	    }
	    catch (SQLException ex)
	    {
	    }
	    finally
	    {
	      if (stmt != null) {
	        try {
	        	stmt.close();
	        }
	        catch (SQLException ex)
	        {
	          Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
	        }
	      }
	      if (conn != null) {
	        try {
	        	DBFunctions.getConnection().close();
	        }
	        catch (SQLException ex)
	        {
	          Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
	        }
	      }
	     }
	}

	/**
	 * Creates tester_tbl with FullName, IDNo and Date columns. The CREATE has no IF NOT EXISTS, so
	 * a second click fails because the table already exists, and that error is logged.
	 */
	private void btnCreateTableActionPerformed(java.awt.event.ActionEvent evt) {
	    Connection conn = null;
	    Statement stmt = null;
	    try
	    {
	      stmt = DBFunctions.getConnection().createStatement();
	      String sql = "CREATE TABLE ruiru_database.tester_tbl("
                  + "FullName         VARCHAR(50), "
                  + "IDNo             INT(10), "
                  + "Date             DATE)";
	      
	      stmt.executeUpdate(sql);
	      JOptionPane.showMessageDialog(null, "tables created successfully...");

	    }
	    catch (SQLException ex)
	    {
	      Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
	    }
	}

	private void btnDropDatabaseActionPerformed(java.awt.event.ActionEvent evt) {
		Connection conn = null;
		Statement stmt = null;
		try {
			conn = DBFunctions.getConnection();
			JOptionPane.showMessageDialog(null, "Database deleted successfully...");
		    } catch (Exception e) {
	   } finally {
	    try {
	        if (stmt != null)
	           stmt.close();
	        }catch (SQLException se2) {
		            }// nothing we can do
	    try {
	        if (conn != null)
	        	DBFunctions.getConnection().close();
	        }catch (SQLException se) {
	            Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, se);
	        }//end finally try
	    }//end try
	
	}

	private void btnCreateDatabaseActionPerformed(java.awt.event.ActionEvent evt) {
		Connection conn = null;
		Statement stmt = null;
		try {
			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.INFO, "Connecting to database...");
			conn = DBFunctions.getConnection();
	
			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.INFO, "Creating database...");
			stmt = DBFunctions.getConnection().createStatement();

			 JOptionPane.showMessageDialog(null, "ruiru_database Database created successfully...");

		} catch (SQLException se) {
		    } catch (Exception e) {
	   } finally {
	    try {
	        if (stmt != null)
	           stmt.close();
	        }catch (SQLException se2) {
		            }// nothing we can do
	    try {
	        if (conn != null)
	        	DBFunctions.getConnection().close();
	        }catch (SQLException se) {
	            Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, se);
	        }//end finally try
	    }//end try
	}

	/**
	 * Loads ruiru_brothers rows whose FullName equals a fixed text (LIKE without wildcards) into
	 * tblDetails, whatever the combo holds. The label then reads, for example, "3  Records".
	 */
	private void btnQueryDataActionPerformed(java.awt.event.ActionEvent evt) {
	    try {
			DBFunctions.getConnection();
		    Statement stmt = DBFunctions.getConnection().createStatement();
		    String tableName = comboFillJTable.getSelectedItem().toString();		
		    
		    ResultSet rs = stmt.executeQuery("select * from ruiru_brothers where FullName like 'John Doe Ruiru'");
	
		    DefaultTableModel tm = (buildTableModel(rs));
		    tblDetails.setModel(tm);
		    int NoOfRows = tblDetails.getRowCount();
		    String strRows = Integer.toString(NoOfRows);
		    lblRowCount.setText(strRows+"  Records");
		} catch (SQLException ex) {
			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	/**
	 * Inserts one fixed row into Employees.
	 */
	private void btnInsertDataActionPerformed(java.awt.event.ActionEvent evt) {
	    int idno = 6;
	    String name = "Fewttt";
	    // Built from the current time in milliseconds, and setDate sends it as an SQL DATE value.
	    java.sql.Date sqlDate = new java.sql.Date(new java.util.Date().getTime());
	    
	    String dept = "Garden";
	    String phone = "6666";
	    String address = "5544";
	    	    
	    
	    try
	    {
	      // The driver class is loaded by name before the connection is requested.
	      Class.forName("com.mysql.jdbc.Driver");
	      Connection conn = DBFunctions.getConnection();
	      String sql = "insert into Employees(IDNo, Name, MyDate, Department, Phone, Address) values(?, ?, ?, ?, ?, ?)";
	      PreparedStatement pstmt = conn.prepareStatement(sql);
	      
	      pstmt.setInt(1, idno);
	      pstmt.setString(2, name);
	      pstmt.setDate(3, sqlDate);
	      
	      pstmt.setString(4, dept);
	      
	      pstmt.setString(5, phone);
	      pstmt.setString(6, address);
	      pstmt.executeUpdate();
	      pstmt.close();
	    }
	    catch (Exception e)
	    {
	      // All failures, such as a missing class or a rejected insert, are logged, and no success
	      // message is shown.
	      Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, e);
	    }

	}

	private void txtFNActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void txtNFNActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void btnInserterActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void btnLeftJoinActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Runs query and returns a model with every value read as a String. Column names come from the
	 * metadata, and values are fetched by name. If two result columns share a name, as a join can
	 * produce, getString returns the first match, so both model columns show that first column's
	 * values.
	 */
	private DefaultTableModel getModel(String query) throws SQLException {
    	Statement s = null;
    	// Run the query
    	s = DBFunctions.getConnection().createStatement();
     	ResultSet rs = s.executeQuery(query);
     	
     	ResultSetMetaData rsm = rs.getMetaData();
		String[] columns = new String[rsm.getColumnCount()];
     	for(int i=0;i<rsm.getColumnCount();i++) 
     	{
    		columns[i] = rsm.getColumnName(i+1);
    	}

     	//Secondly create the Model for a JTable
   	  	DefaultTableModel model = new DefaultTableModel(columns,0);
     	//  This is a vector to hold the column values for each record
   	  	while(rs.next())         
     	{
   	  		Vector<String> data = new Vector<>();
     		for (String col:columns) 
     		{
        	//Retrieve each column value for this row
      			data.add(rs.getString(col));
    		}
     		//Now add Vector to the Table Model
     		model.addRow(data);
     	}

    	// An empty result gives a model with headers and zero rows.
    	return model;
    }

    /**
     * Fills a five-column model (FullName, three named columns, Total) with every row of accounts
     * as strings. It then widens column 0 to 150 pixels and sets row height to 20. Each
     * SQLException is logged separately, and the method goes on to the next step.
     */
    public void Yearly_Details() {

    	DefaultTableModel model = new DefaultTableModel();
    	tblDetails.setModel(model);
    	model.addColumn("FullName");
    	model.addColumn("Karimiri");
    	model.addColumn("Lodiani");
    	model.addColumn("Njengeci");
    	model.addColumn("Total");

    	int [] rightColumns = { 1, 2, 3};

    	Statement stmt = null;
    	try {
    		stmt = DBFunctions.getConnection().createStatement();
    	} catch (SQLException ex) {
    		Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    	}

    		ResultSet rsDetails = null;
    		try {
    			rsDetails = stmt.executeQuery("select * from accounts");
    		} catch (SQLException ex) {
    			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    		}
    		double i = 0.0;
    		try {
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
    			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
    		}

	      tblDetails.getColumnModel().getColumn(0).setPreferredWidth(150);
	      tblDetails.setRowHeight(20);
	 }


    /**
     * Shows the wait cursor around Yearly_Details, which runs on the calling thread, then restores
     * the default cursor.
     */
    public void fillByYear(JTable table, File file) {
    	setCursor(new Cursor(Cursor.WAIT_CURSOR));


    	Yearly_Details();

    	// Return to normal cursor
    	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }


    /**
     * Converts a result set into a DefaultTableModel. Headers come from the metadata, and values
     * are read by index with getObject, so numbers and dates keep their Java types, unlike
     * getModel. Reading by index keeps duplicate column names apart. The result set is read to its
     * end and left open.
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
            for (int columnIndex = 1; columnIndex <= columnCount; columnIndex++) {
                vector.add(rs.getObject(columnIndex));
            }
            data.add(vector);
        }

        return new DefaultTableModel(data, columnNames);

    }

 	/**
 	 * Writes the table model to a new workbook at file, with one sheet named Receipts. Headers go
 	 * on sheet row 0 and model row i on sheet row i+1, so model cell (row 0, column 2) lands in
 	 * column 2, row 1. Every cell is written as text, and null becomes an empty string. Any
 	 * failure is logged and rethrown as an IllegalStateException.
 	 */
 	public void fillData(javax.swing.JTable table, File file) {
		
		try{
			// copy jtable content
			
 			WritableWorkbook workbook1 = Workbook.createWorkbook(file);
			// The inner finally closes the workbook even when adding a cell or writing fails. The
			// outer catch then wraps that failure.
			try {
			    WritableSheet sheet1 = workbook1.createSheet("Receipts", 0);
		   
			    TableModel model = table.getModel();
		     
			    //column headings
			    for(int i = 0; i < model.getColumnCount(); i++) {
	    			// Headers fill sheet row 0, which is why data rows are shifted down by one
	    			// below.
	    			Label column = new Label(i, 0, model.getColumnName(i));
	    			sheet1.addCell(column);
			    }

	    		int j = 0;
				for(int i = 0; i<model.getRowCount(); i++)
				{
					for(j = 0; j<model.getColumnCount(); j++)
					{
						Object o = model.getValueAt(i, j);
					
						Label row =  new Label(j, i+1, o==null? "": o.toString());
						sheet1.addCell(row);
					}	

				}
				// Runs once, after every cell is added. The file holds the cells only after this
				// write.
				workbook1.write();
			} finally {
				workbook1.close();
			}

		}catch(Exception ex){
			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
			throw new IllegalStateException("Excel export failed: " + ex.getMessage(), ex);
		}
	}


	/**
	 * Replaces the combo's entries with the base-table names of one schema, sorted by name; views
	 * are left out by the TABLE_TYPE filter. An empty schema gives an empty list, though a name
	 * can still be typed, and on a failure the previous entries stay.
	 */
	private void fillDBNamesToCombo() {
        try {

	                DBFunctions.getConnection();
	                Statement s = DBFunctions.getConnection().createStatement();
	                // Run the query
	                ResultSet rs = s.executeQuery("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_SCHEMA='ruiru_database' order by TABLE_NAME Asc");
	                ArrayList<String> names = new ArrayList<String>();

	                while (rs.next()) {
	                    names.add(rs.getString("TABLE_NAME"));
	                }
                    comboFillJTable.setModel(new javax.swing.DefaultComboBoxModel(names.toArray(new String[0])));

        }
	catch (SQLException ex) {
			Logger.getLogger(Edit_General_Operations.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

    // Variables declaration - do not modify
    private javax.swing.JTable table;
    /**
     * Label built in initComponents but not placed in any panel by formComponentShown.
     */
    private javax.swing.JLabel lblStatus;
    /**
     * lblRowCount is rewritten by the combo loader and the query handler.
     */
    private javax.swing.JLabel lblRowCount, lblTotal;
    private javax.swing.JPanel pnlBase, pnlButtons;
    private javax.swing.JButton btnInsertData, btnQueryData, btnCreateDatabase, btnCreateView, btnDropDatabase, btnCreateTable, btnListOfTables, btnRenameTable, btnDropTable, btnListOfColumns, btnInsertColumn, btnDeleteARecord, btnDeleteAllRecords, btnHushMap, btnEditColumn, btnDropColumn, btnClearColumn;
    private javax.swing.JScrollPane scrollTable;
    /**
     * Holds the table names from fillDBNamesToCombo, or any typed text.
     */
    private javax.swing.JComboBox<String> comboFillJTable;
    /**
     * Shared by the spreadsheet workers, each of which sets its maximum to the row count of the
     * sheet it reads.
     */
    private javax.swing.JProgressBar pgrProgress;
    private javax.swing.JButton btnTableToExcel, btnTableToDB, btnExcelToDB, btnExcelToExcel, btnExcelToTable, btnLeftJoin, btnInserter;
    /**
     * The grid that every loader replaces the model of and that the export and Table-to-DB
     * handlers read. Creating a TableMouseListener reassigns it.
     */
    private javax.swing.JTable tblDetails; 
    private javax.swing.JTextField txtFN, txtNFN; 

    // End of variables declaration
}
