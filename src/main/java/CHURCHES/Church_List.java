/*
 * Builds a filter screen for churches. Nine combos are refilled from ChurchRepository's
 * distinct-value queries each time the panel is shown, and together they become a ChurchFilter.
 * That filter's query runs through DbTask and fills a fresh table model that ends in a bold count
 * row. combosLoading is shared by all nine combo loads and read by the report button. boldColumns
 * carries the count row's index from ChurchList to the renderers that refreshColors installs, and
 * pressing a row stores its cells for the getters and the popup's update and delete items.
 */
package CHURCHES;

import GENERAL.Functions;
import GENERAL.Load_Forms;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;

import com.calvoria.repositories.ChurchFilter;
import com.calvoria.repositories.ChurchRepository;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Panel that lists churches filtered by the combos, with a count row under them, exports the
 * table to Excel and hands a right-clicked row to Add_Church for update or delete. The getters
 * return the row last clicked.
 */
public class Church_List extends javax.swing.JPanel {

    /**
     * Public title text for this screen; MAIN_FRAME passes its own literal "Church List" as the
     * tab title rather than reading this constant.
     */
    public static final String CUSTOM_TITLE = "Church List";

    // Counts the combo loads still running; the "Church List" button does nothing until it is 0.
    private final AtomicInteger combosLoading = new AtomicInteger(0);

    /**
     * Created on the first show only and reused afterwards; it stays null until then, and the
     * table listener that shows it is added at the same moment.
     */
    private JPopupMenu popupMenu;
    /**
     * Row indexes, as strings, of rows to draw bold. ChurchList replaces the stack on each reload
     * and pushes the count row's index, and refreshColors passes it to each new renderer.
     */
    private MyStack boldColumns = new MyStack();

    /**
     * Text of the cells of the last pressed row, written by TableMouseListener.mousePressed; all
     * are null until a row has been pressed.
     */
    private String church;
    private String churchid;
    private String elder;
    private String zone;
    private String churchteller;
    private String chtelid;
    private String gospelteller;
    private String startyear;

    public String getChurch() {
        return this.church;
    }

    public String getChurchId() {
        return this.churchid;
    }

    public String getElder() {
        return this.elder;
    }

    public String getZone() {
        return this.zone;
    }

    public String getChurchTeller() {
        return this.churchteller;
    }

    public String getCh_Tel_Id() {
        return this.chtelid;
    }

    public String getGospelTeller() {
        return this.gospelteller;
    }

    public String getStartYear() {
        return this.startyear;
    }

    /**
     * Builds the widgets only; the combos and the table stay empty until the panel is shown and a
     * list is requested.
     */
    public Church_List() {
        initComponents();
    }

    /**
     * Lays everything out with null layouts and fixed pixel bounds, all 1060 wide: title 0-30,
     * options bar 30-65, filters 68-138, table 140-600 and totals 600-640. Moving one panel means
     * shifting the y values of those below it.
     */
    private void initComponents() {
        pnlComponents = new javax.swing.JPanel(null);
        pnlOptions = new javax.swing.JPanel(null);
        pnlTexts = new javax.swing.JPanel(null);
        pnlDetails = new javax.swing.JPanel(null);
        pnlTotals = new javax.swing.JPanel(null);
        txtTitle = new javax.swing.JTextField("CHURCHES LIST");
        btnGenerateReport = new javax.swing.JButton("Church List");
        btnExcel = new javax.swing.JButton("Send To Excel");
        lblColorPst = new JLabel("Color:", SwingConstants.RIGHT);
        cboColorPreset = new JComboBox<>(new String[]{"Default", "Blue", "Green", "Black", "Light", "Pink", "Purple"});
        lblFontSize = new JLabel("Font:", SwingConstants.RIGHT);
        // Font size starts at 16 and is limited to 8..40 in steps of 1; refreshColors reads it on
        // every change.
        spnFontSize = new javax.swing.JSpinner(new javax.swing.SpinnerNumberModel(16, 8, 40, 1));
        cboChurch = new JComboBox<>();
        cboChurchId = new JComboBox<>();
        cboElder = new JComboBox<>();
        cboZone = new JComboBox<>();
        cboWeakTeller = new JComboBox<>();
        cboChurchTeller = new JComboBox<>();
        cboCh_Tel_Id = new JComboBox<>();
        cboGospelTeller = new JComboBox<>();
        cboStartYear = new JComboBox<>();
        scrollDetails = new javax.swing.JScrollPane();
        // Starts with an empty model; ChurchList installs a new one on each reload.
        tblDetails = new JTable(new DefaultTableModel());
        lblNoOfRows = new JLabel("Total");

        // componentShown fires when the panel goes from hidden to shown, which
        // MAIN_FRAME.addSubForm forces on every menu pick, so the combos are refilled each time.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        txtTitle.setBackground(new Color(0, 204, 255));
        txtTitle.setFont(new Font("Tahoma", 1, 18));
        txtTitle.setHorizontalAlignment(SwingConstants.CENTER);
        txtTitle.setEditable(false);
        pnlOptions.setBackground(new Color(204, 255, 255));
        pnlOptions.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
        pnlTexts.setBackground(new Color(225, 240, 240));
        pnlTexts.setBorder(javax.swing.BorderFactory.createLineBorder(Color.black));
        pnlDetails.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
        pnlTotals.setBackground(new Color(204, 204, 204));
        pnlTotals.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
        lblNoOfRows.setFont(new Font("Tahoma", 1, 14));
        btnGenerateReport.setFont(new Font("Noto Mono", 0, 18));
        btnExcel.setFont(new Font("Noto Mono", 0, 18));
        lblColorPst.setFont(new Font("Arial", 1, 14));
        lblFontSize.setFont(new Font("Arial", 1, 14));
        tblDetails.setFont(new Font("Ubuntu", 0, 18));
        scrollDetails.setViewportView(tblDetails);

        btnGenerateReport.addActionListener(evt -> btnGenerateReportActionPerformed(evt));
        btnExcel.addActionListener(evt -> btnExcelActionPerformed(evt));
        // Both appearance controls only restyle the rows already shown; neither runs a new query.
        cboColorPreset.addActionListener(evt -> refreshColors());
        spnFontSize.addChangeListener(evt -> refreshColors());

        pnlComponents.add(txtTitle);
        txtTitle.setBounds(0, 0, 1060, 30);
        pnlComponents.add(pnlOptions);
        pnlOptions.setBounds(0, 30, 1060, 35);
        pnlComponents.add(pnlTexts);
        pnlTexts.setBounds(0, 68, 1060, 70);
        pnlComponents.add(pnlDetails);
        pnlDetails.setBounds(0, 140, 1060, 460);
        pnlDetails.add(scrollDetails);
        scrollDetails.setBounds(0, 5, 1055, 450);
        pnlComponents.add(pnlTotals);
        pnlTotals.setBounds(0, 600, 1060, 40);
        pnlTotals.add(lblNoOfRows);
        lblNoOfRows.setBounds(0, 5, 300, 30);

        pnlOptions.add(btnGenerateReport);
        btnGenerateReport.setBounds(0, 3, 200, 28);
        pnlOptions.add(btnExcel);
        btnExcel.setBounds(300, 3, 180, 28);
        pnlOptions.add(lblColorPst);
        lblColorPst.setBounds(500, 3, 60, 25);
        pnlOptions.add(cboColorPreset);
        cboColorPreset.setBounds(565, 3, 120, 25);
        pnlOptions.add(lblFontSize);
        lblFontSize.setBounds(690, 3, 60, 25);
        pnlOptions.add(spnFontSize);
        spnFontSize.setBounds(755, 3, 80, 25);

        // Two rows of label + combo pairs, 210 pixels apart.
        addFilter("Church:", cboChurch, 0, 5);
        addFilter("ChurchId:", cboChurchId, 210, 5);
        addFilter("Elder:", cboElder, 420, 5);
        addFilter("Zone:", cboZone, 630, 5);
        addFilter("WeakTeller:", cboWeakTeller, 840, 5);
        addFilter("ChTeller:", cboChurchTeller, 0, 37);
        addFilter("Ch_Tel_Id:", cboCh_Tel_Id, 210, 37);
        addFilter("Gospel:", cboGospelTeller, 420, 37);
        addFilter("StartYear:", cboStartYear, 630, 37);

        add(pnlComponents, java.awt.BorderLayout.CENTER);
    }

    /**
     * Starts nine combo loads that all share combosLoading with the report button. Each call
     * passes the combo, its placeholder text and the repository method whose results fill it;
     * selected treats index 0 as the placeholder.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        ChurchRepository repo = new ChurchRepository();
        DbTask.combo(cboChurch, "<Church>", combosLoading, repo::findDistinctChurches);
        DbTask.combo(cboChurchId, "<ChurchId>", combosLoading, repo::findDistinctChurchIds);
        DbTask.combo(cboElder, "<Elder>", combosLoading, repo::findDistinctElders);
        DbTask.combo(cboZone, "<Zone>", combosLoading, repo::findDistinctZones);
        DbTask.combo(cboWeakTeller, "<WeakTeller>", combosLoading, repo::findDistinctWeakTellers);
        DbTask.combo(cboChurchTeller, "<ChurchTeller>", combosLoading, repo::findDistinctChurchTellers);
        DbTask.combo(cboCh_Tel_Id, "<Ch_Tel_Id>", combosLoading, repo::findDistinctChTelIds);
        DbTask.combo(cboGospelTeller, "<GospelTeller>", combosLoading, repo::findDistinctGospelTellers);
        DbTask.combo(cboStartYear, "<StartYear>", combosLoading, repo::findDistinctStartYears);

        // Built once, so repeated shows do not stack table listeners.
        if (popupMenu == null) {
            popupMenu = new JPopupMenu();
            JMenuItem menuEdit = new JMenuItem("Update Church");
            JMenuItem menuDelete = new JMenuItem("Delete Church");
            // Add_Church ignores the id and reads the row through the getters.
            menuEdit.addActionListener(e -> Load_Forms.addChurch.updateChurch(churchid));
            menuDelete.addActionListener(e -> Load_Forms.addChurch.deleteChurch(churchid));
            popupMenu.add(menuEdit);
            popupMenu.add(menuDelete);
            tblDetails.addMouseListener(new TableMouseListener());
        }
    }

    /**
     * Places a right-aligned label 95 pixels wide, then its combo 105 wide starting 100 pixels to
     * the right, so each pair uses 205 of the 210-pixel step the caller gives. For example, x 210
     * puts the label at 210 and the combo at 310.
     */
    private void addFilter(String text, JComboBox<String> cbo, int x, int y) {
        JLabel lbl = new JLabel(text, SwingConstants.RIGHT);
        lbl.setFont(new Font("Khmer OS System", 1, 14));
        cbo.setFont(new Font("Arial", 1, 14));
        pnlTexts.add(lbl);
        lbl.setBounds(x, y, 95, 25);
        pnlTexts.add(cbo);
        cbo.setBounds(x + 100, y, 105, 25);
    }

    /**
     * A combo on its placeholder (index 0) or with nothing selected adds no condition.
     */
    private static String selected(JComboBox<String> cbo) {
        return cbo.getSelectedIndex() > 0 ? "" + cbo.getSelectedItem() : null;
    }

    /**
     * Reads every combo on the event thread, before the background query starts, into a new
     * filter. Fields left null add no condition, so with all combos on their placeholders the
     * filter holds no values.
     */
    private ChurchFilter buildFilter() {
        ChurchFilter f = new ChurchFilter();
        f.setChurch(selected(cboChurch));
        f.setChurchId(selected(cboChurchId));
        f.setElder(selected(cboElder));
        f.setZone(selected(cboZone));
        f.setWeakTeller(selected(cboWeakTeller));
        f.setChurchTeller(selected(cboChurchTeller));
        f.setChTelId(selected(cboCh_Tel_Id));
        f.setGospelTeller(selected(cboGospelTeller));
        f.setStartYear(selected(cboStartYear));
        return f;
    }

    /**
     * A press while combosLoading is above 0 is dropped, not queued, so the user has to press
     * again once the combos are filled.
     */
    private void btnGenerateReportActionPerformed(java.awt.event.ActionEvent evt) {
        if (combosLoading.get() > 0) {
            return;
        }
        ChurchList();
    }

    /**
     * On success the absolute path is shown and the file is opened with the desktop's default
     * application. An IOException from that open is only logged, after the success dialog has
     * already appeared.
     */
    private void btnExcelActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            File file = Directories.getDefaultOutputFileXls().toFile();
            if (fillData(tblDetails, file)) {
                JOptionPane.showMessageDialog(null, "Data saved at '" + file.getAbsolutePath() + "' successfully",
                        "Message", JOptionPane.INFORMATION_MESSAGE);
                Desktop.getDesktop().open(file);
            } else {
                JOptionPane.showMessageDialog(null, "Failed to save data to file",
                        "Failure Message", JOptionPane.ERROR_MESSAGE);
            }
        } catch (IOException ex) {
            Logger.getLogger(Church_List.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Writes the table's model to one sheet: column names in row 0, model row i in sheet row i+1,
     * every cell as text. Returns false after logging on IOException or WriteException.
     */
    public boolean fillData(JTable table, File file) {
        try {
            // Creating the workbook is inside the outer try, so a path that cannot be created
            // returns false, just like a failed write.
            WritableWorkbook workbook = Workbook.createWorkbook(file);
            try {
                WritableSheet sheet = workbook.createSheet("Churches", 0);
                TableModel model = table.getModel();
                for (int i = 0; i < model.getColumnCount(); i++) {
                    sheet.addCell(new Label(i, 0, model.getColumnName(i)));
                }
                for (int i = 0; i < model.getRowCount(); i++) {
                    for (int j = 0; j < model.getColumnCount(); j++) {
                        Object o = model.getValueAt(i, j);
                        // Null cells become empty text. With 12 churches, the count row "12
                        // Churches" is model row 12 and lands in sheet row 13, followed by eight
                        // blank cells.
                        sheet.addCell(new Label(j, i + 1, o == null ? "" : o.toString()));
                    }
                }
                workbook.write();
            } finally {
                // close runs even when addCell or write throws, so the file is released; an
                // exception thrown by close itself also reaches the catch and returns false.
                workbook.close();
            }
            return true;
        } catch (IOException | WriteException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Unable to write", ex);
            return false;
        }
    }

    private void refreshColors() {
        // The spinner's value is applied before the preset and before the renderers are rebuilt,
        // so the new renderers use the new size.
        MyTableCellRender.setFontSize(Functions.StringToInt(spnFontSize.getValue()));
        // List position to preset, as in the sibling lists: Default 3, Blue 2, Green 0, Black 1.
        int[] presets = {3, 2, 0, 1, 4, 5, 6};
        int i = cboColorPreset.getSelectedIndex();
        // Index -1, when nothing is selected, leaves the previously set preset in place.
        if (i >= 0 && i < presets.length) {
            MyTableCellRender.setColorPreset(presets[i]);
        }
        // Every column gets a new renderer built with the current boldColumns, since ChurchList
        // replaces that stack on each reload; with no columns yet the loop does nothing.
        for (int c = 0; c < tblDetails.getColumnCount(); c++) {
            tblDetails.getColumnModel().getColumn(c).setCellRenderer(new MyTableCellRender(boldColumns).new myStringRender());
        }
        // Grid shows vertical lines only, in red; repaint shows the new style without a reload.
        tblDetails.setShowHorizontalLines(false);
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
        tblDetails.repaint();
    }

    /**
     * Reloads the table from ChurchRepository.findByFilter with the current combos, then adds a
     * bold count row.
     */
    public void ChurchList() {
        // Reset before the query starts, so no row is marked bold until the results arrive.
        boldColumns = new MyStack();
        // Each call makes its own model, and the result callback checks that this model is still
        // the one installed.
        DefaultTableModel model = new DefaultTableModel();
        tblDetails.setModel(model);
        for (String col : new String[]{"Church", "ChurchId", "Elder", "Zone", "WeakTeller",
            "ChurchTeller", "Ch_Tel_Id", "GospelTeller", "StartYear"}) {
            model.addColumn(col);
        }
        // Must follow the addColumn loop, because it sets a header renderer per existing column
        // and the new model starts with 0 columns.
        setHeaderAlignment();

        // The filter is read here, on the event thread; the background lambda only uses this copy.
        ChurchFilter filter = buildFilter();
        DbTask.supply(() -> new ChurchRepository().findByFilter(filter))
                .on(this)
                .then(churches -> {
                    // A later ChurchList call has installed another model in the meantime, so
                    // these rows belong to an older query and are dropped.
                    if (tblDetails.getModel() != model) {
                        return;
                    }
                    for (ChurchRepository.ChurchDTO ch : churches) {
                        model.addRow(new Object[]{ch.church, ch.churchId, ch.elder, ch.zone, ch.weakTeller,
                            ch.churchTeller, ch.chTelId, ch.gospelTeller, ch.startYear});
                    }
                    // For example, 12 churches fill rows 0-11, index 12 is pushed, the count row
                    // "12 Churches" becomes row 12 and the label reads "Number of Records = 12".
                    // With no churches the count row is row 0, reading "0 Churches".
                    int NoOfRws = churches.size();
                    // Pushed before the row is added, so it equals the count row's index.
                    boldColumns.push("" + model.getRowCount());
                    // Only the first cell is given; DefaultTableModel pads the other eight cells
                    // with null.
                    model.addRow(new Object[]{NoOfRws + " Churches"});
                    lblNoOfRows.setText("Number of Records = " + NoOfRws);
                    // Called last, so the new renderers receive the stack that now holds the count
                    // row's index.
                    refreshColors();
                })
                .execute();
    }

    /**
     * Gives each current column a bold 15-point black-on-yellow header; it has to run again
     * whenever the columns are recreated.
     */
    private void setHeaderAlignment() {
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {
            DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
            cellRenderer.setFont(new Font("Dialog", Font.BOLD, 15));
            cellRenderer.setForeground(Color.BLACK);
            cellRenderer.setBackground(Color.yellow);
            cellRenderer.setOpaque(true);
            tblDetails.getColumnModel().getColumn(i).setHeaderRenderer(cellRenderer);
        }
    }

    /**
     * Copies the pressed row into the fields behind the getters and opens the popup on the
     * platform's popup gesture (press on some platforms, release on others).
     */
    public class TableMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent event) {
            // Cells are read as text, so null cells become "null". Pressing the count row stores
            // text such as "12 Churches" as church and "null" for the other fields.
            int row = tblDetails.rowAtPoint(event.getPoint());
            tblDetails.setRowSelectionInterval(row, row);
            // Each column is located through Functions.findTBCol by its header text rather than by
            // a fixed index.
            church = "" + tblDetails.getValueAt(row, Functions.findTBCol("Church", tblDetails));
            churchid = "" + tblDetails.getValueAt(row, Functions.findTBCol("ChurchId", tblDetails));
            elder = "" + tblDetails.getValueAt(row, Functions.findTBCol("Elder", tblDetails));
            zone = "" + tblDetails.getValueAt(row, Functions.findTBCol("Zone", tblDetails));
            churchteller = "" + tblDetails.getValueAt(row, Functions.findTBCol("ChurchTeller", tblDetails));
            chtelid = "" + tblDetails.getValueAt(row, Functions.findTBCol("Ch_Tel_Id", tblDetails));
            gospelteller = "" + tblDetails.getValueAt(row, Functions.findTBCol("GospelTeller", tblDetails));
            startyear = "" + tblDetails.getValueAt(row, Functions.findTBCol("StartYear", tblDetails));
            // Passes the press event on, so the popup check also runs on platforms where the press
            // itself is the trigger.
            mouseReleased(event);
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // Shows the menu at the pointer only for the popup gesture; a plain click just selects
            // the row and stores its cells.
            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }
        }
    }

    private javax.swing.JButton btnExcel;
    private javax.swing.JButton btnGenerateReport;
    private JComboBox<String> cboCh_Tel_Id;
    private JComboBox<String> cboChurch;
    private JComboBox<String> cboChurchId;
    private JComboBox<String> cboChurchTeller;
    private JComboBox<String> cboColorPreset;
    private JComboBox<String> cboElder;
    private JComboBox<String> cboGospelTeller;
    private JComboBox<String> cboStartYear;
    private JComboBox<String> cboWeakTeller;
    private JComboBox<String> cboZone;
    private JLabel lblColorPst;
    private JLabel lblFontSize;
    private JLabel lblNoOfRows;
    private javax.swing.JPanel pnlComponents;
    private javax.swing.JPanel pnlDetails;
    private javax.swing.JPanel pnlOptions;
    private javax.swing.JPanel pnlTexts;
    private javax.swing.JPanel pnlTotals;
    private javax.swing.JScrollPane scrollDetails;
    private javax.swing.JSpinner spnFontSize;
    private JTable tblDetails;
    private javax.swing.JTextField txtTitle;
}
