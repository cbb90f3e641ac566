/*
 * Shows safes receipts filtered by seven combos and two amount fields. Each combo choice or button
 * press builds a SafeReceiptFilter on the event thread, runs SafeReceiptRepository.findByFilter
 * through DbTask, and replaces the table model with the rows plus a totals row. formComponentShown
 * refills the combos on every show, and fillSafesRctDetails does not reload while combosLoading is
 * above zero. refreshColors passes boldColumns and rightColumns to every renderer it installs, and
 * pressing a row stores its cells for the getters and the popup's items.
 */
package MIDETO;

import GENERAL.Functions;
import GENERAL.Load_Forms;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;
import UTLS.MyFunctions;

import com.calvoria.repositories.SafeReceiptFilter;
import com.calvoria.repositories.SafeReceiptRepository;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Lists safes receipts (mideto) narrowed by the SafeReceiptFilter criteria, with a bold totals row.
 * Exports the table to Excel, and a row's right-click menu opens Load_Forms.addSafesReceipts to
 * update or delete that receipt; Add_MideTo reads the row through the getters.
 */
public class MideTo_Details extends javax.swing.JPanel {

    /**
     * Shared by the combo loads started in formComponentShown. fillSafesRctDetails does nothing
     * while it is above zero, so the combos' own action events during loading do not reload.
     */
    private final AtomicInteger combosLoading = new AtomicInteger(0);
    /**
     * Built once, in initComponents, which runs only from the constructor.
     */
    private JPopupMenu popupMenu;
    /**
     * Text of each cell of the last pressed row; receiptno is also what the popup items pass on.
     */
    private String date, receiptno, fullname, idno, church, account, amount;
    /**
     * Holds the index of the totals row; refreshColors hands it to MyTableCellRender.
     */
    MyStack boldColumns;
    // Date, ReceiptNo, IDNo and Amount, in the column order of SafesRctDetails.
    int[] rightColumns = new int[]{0, 1, 3, 6};

    /**
     * Builds the widgets first, because cboFullName must exist before it is handed to
     * MyFunctions.setComboFinds.
     */
    public MideTo_Details() {
        initComponents();
        MyFunctions.setComboFinds(cboFullName);
    }

    /**
     * These return the cells of the table row last pressed, as stored by TableMouseListener. They
     * are null until a row has been pressed.
     */
    public String getDate() {
        return date;
    }

    public String getReceiptNo() {
        return receiptno;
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

    public String getAmount() {
        return amount;
    }

    /**
     * Null layouts with fixed bounds inside a 1065 by 650 panel: title 0-30, buttons 30-65,
     * filters 68-141 and table 142-647.
     */
    private void initComponents() {
        pnlComponents = new javax.swing.JPanel(null);
        txtTitle = new javax.swing.JTextField("SAFES RECEIPTS DETAILS");
        pnlOptions = new javax.swing.JPanel(null);
        btnSafesRctDetails = new javax.swing.JButton("Safes Receipts Details");
        btnExcel = new javax.swing.JButton("To Excel");
        pnlTexts = new javax.swing.JPanel(null);
        cboDatesFrom = new javax.swing.JComboBox<>();
        cboDatesTo = new javax.swing.JComboBox<>();
        cboFullName = new javax.swing.JComboBox<>();
        cboIDNo = new javax.swing.JComboBox<>();
        cboReceiptNo = new javax.swing.JComboBox<>();
        cboCourtesy = new javax.swing.JComboBox<>();
        cboChurch = new javax.swing.JComboBox<>();
        txtAmountFrom = new javax.swing.JTextField();
        txtAmountTo = new javax.swing.JTextField();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();

        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());
        pnlComponents.setPreferredSize(new java.awt.Dimension(1065, 650));
        add(pnlComponents, java.awt.BorderLayout.CENTER);

        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(java.awt.Color.white);
        txtTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        txtTitle.setEditable(false);
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        pnlOptions.setBackground(new java.awt.Color(204, 255, 255));
        pnlOptions.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        pnlTexts.setBackground(new java.awt.Color(204, 255, 255));
        pnlTexts.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        btnSafesRctDetails.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnExcel.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnSafesRctDetails.addActionListener(evt -> fillSafesRctDetails());
        btnExcel.addActionListener(evt -> btnExcelActionPerformed(evt));

        // Choosing any filter item reloads with the whole current filter.
        for (JComboBox<String> cbo : java.util.List.of(cboDatesFrom, cboDatesTo, cboFullName, cboIDNo, cboReceiptNo, cboCourtesy, cboChurch)) {
            // Typed text that matches no listed item leaves getSelectedIndex at -1, so chosen
            // ignores it and that field adds no condition.
            cbo.setEditable(true);
            cbo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
            // While the combos are being filled, these action events reach fillSafesRctDetails and
            // are dropped there.
            cbo.addActionListener(evt -> fillSafesRctDetails());
        }
        // The amount fields have no listener; their text is applied on the next reload started by
        // a combo or the button.
        txtAmountFrom.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        txtAmountTo.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N

        tblDetails.setFont(new java.awt.Font("Ubuntu", 0, 18)); // NOI18N
        scrollDetails.setViewportView(tblDetails);

        place(pnlComponents, txtTitle, 0, 0, 1065, 30);
        place(pnlComponents, pnlOptions, 0, 30, 1065, 35);
        place(pnlComponents, pnlTexts, 0, 68, 1065, 73);
        place(pnlComponents, scrollDetails, 0, 142, 1065, 505);
        place(pnlOptions, btnSafesRctDetails, 0, 3, 320, 25);
        place(pnlOptions, btnExcel, 340, 3, 170, 25);
        // Two rows of filters, at y 3 and y 37.
        place(pnlTexts, label("Date from"), 0, 3, 80, 25);
        place(pnlTexts, cboDatesFrom, 85, 3, 120, 25);
        place(pnlTexts, label("To"), 205, 3, 25, 25);
        place(pnlTexts, cboDatesTo, 235, 3, 120, 25);
        place(pnlTexts, label("FullName"), 360, 3, 75, 25);
        place(pnlTexts, cboFullName, 440, 3, 250, 25);
        place(pnlTexts, label("IDNo"), 695, 3, 45, 25);
        place(pnlTexts, cboIDNo, 745, 3, 150, 25);
        place(pnlTexts, label("RctNo"), 0, 37, 80, 25);
        place(pnlTexts, cboReceiptNo, 85, 37, 130, 25);
        place(pnlTexts, label("Courtesy"), 220, 37, 75, 25);
        place(pnlTexts, cboCourtesy, 300, 37, 130, 25);
        place(pnlTexts, label("Church"), 435, 37, 60, 25);
        place(pnlTexts, cboChurch, 500, 37, 180, 25);
        place(pnlTexts, label("Amt"), 685, 37, 35, 25);
        place(pnlTexts, txtAmountFrom, 725, 37, 100, 25);
        place(pnlTexts, label("To"), 825, 37, 25, 25);
        place(pnlTexts, txtAmountTo, 855, 37, 100, 25);

        // The items read receiptno when clicked: the row last pressed in the table.
        popupMenu = new JPopupMenu();
        JMenuItem menuEdit = new JMenuItem("Update Receipt");
        JMenuItem menuDelete = new JMenuItem("Delete Receipt");
        menuEdit.addActionListener(e -> Load_Forms.addSafesReceipts.updateSafesReceipts(receiptno));
        menuDelete.addActionListener(e -> Load_Forms.addSafesReceipts.deleteSafesReceipts(receiptno));
        popupMenu.add(menuEdit);
        popupMenu.add(menuDelete);
        tblDetails.addMouseListener(new TableMouseListener());
    }

    /**
     * Adds the component to the parent and sets absolute bounds, which take effect because every
     * parent here has a null layout.
     */
    private static void place(java.awt.Container parent, JComponent c, int x, int y, int w, int h) {
        parent.add(c);
        c.setBounds(x, y, w, h);
    }

    /**
     * Right-aligned, bold, 14-point black label used for every filter caption.
     */
    private static JLabel label(String text) {
        JLabel lbl = new JLabel(text, javax.swing.SwingConstants.RIGHT);
        lbl.setFont(new java.awt.Font("Arial", 1, 14)); // NOI18N
        lbl.setForeground(new java.awt.Color(0, 0, 0));
        return lbl;
    }

    /**
     * Runs each time the panel goes from hidden to shown and reloads the filter combos, which then
     * all sit on their placeholder.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        // Both date combos are filled by findDistinctDates with the placeholder "AllDates"; all
        // seven loads share combosLoading.
        SafeReceiptRepository repo = new SafeReceiptRepository();
        DbTask.combo(cboDatesFrom, "AllDates", combosLoading, repo::findDistinctDates);
        DbTask.combo(cboDatesTo, "AllDates", combosLoading, repo::findDistinctDates);
        DbTask.combo(cboFullName, "<FullName>", combosLoading, repo::findDistinctFullNames);
        DbTask.combo(cboIDNo, "<IDNo>", combosLoading, repo::findDistinctIDNos);
        DbTask.combo(cboReceiptNo, "<ReceiptNo>", combosLoading, repo::findDistinctReceiptNos);
        DbTask.combo(cboCourtesy, "<Courtesy>", combosLoading, repo::findDistinctCourtesies);
        DbTask.combo(cboChurch, "<Church>", combosLoading, repo::findDistinctChurches);
    }

    /**
     * A combo narrows the query only when a listed item other than the placeholder is chosen.
     * Amount text that does not parse sets no bound.
     */
    private SafeReceiptFilter buildFilter() {
        SafeReceiptFilter filter = new SafeReceiptFilter();
        filter.setDateFrom(chosen(cboDatesFrom));
        filter.setDateTo(chosen(cboDatesTo));
        filter.setFullName(chosen(cboFullName));
        filter.setIdNo(chosen(cboIDNo));
        filter.setReceiptNo(chosen(cboReceiptNo));
        filter.setCourtesy(chosen(cboCourtesy));
        filter.setChurch(chosen(cboChurch));
        // The emptiness check trims the text, and parseDouble also accepts surrounding spaces, so
        // " 100 " gives 100 while "abc" sets no bound.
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

    /**
     * Returns the item only when its index is above 0 and its text is not blank. The placeholder,
     * no selection (-1) and typed text not in the list all give null.
     */
    private static String chosen(JComboBox<String> cbo) {
        if (cbo.getSelectedIndex() > 0 && cbo.getSelectedItem() != null && !cbo.getSelectedItem().toString().trim().equals("")) {
            return cbo.getSelectedItem().toString();
        }
        return null;
    }

    private void fillSafesRctDetails() {
        // skip reloading while the filter combos are still being filled
        if (combosLoading.get() > 0) {
            return;
        }
        SafesRctDetails();
    }

    /**
     * Unlike fillSafesRctDetails, this does not check combosLoading, so a call runs the query even
     * while combos are loading.
     */
    public void SafesRctDetails() {
        // The filter is read now, on the event thread; the query uses only this copy.
        SafeReceiptFilter filter = buildFilter();
        DbTask.supply(() -> new SafeReceiptRepository().findByFilter(filter)).on(this).then(receipts -> {
            // A new model is made for each result, so setModel recreates the columns and their
            // renderers must be installed again afterwards.
            DefaultTableModel model = new DefaultTableModel(new Object[]{"Date", "ReceiptNo", "FullName", "IDNo", "Church", "Account", "Amount"}, 0);
            // The amount is summed from the same text the row shows, so the total matches the
            // rows to the cent (1500.5 + 250.25 gives 1750.75).
            BigDecimal total = BigDecimal.ZERO;
            for (SafeReceiptRepository.SafeReceiptDTO receipt : receipts) {
                // The amount's text is both shown and summed; new BigDecimal also parses exponent
                // forms such as 1.0E7.
                String stramount = String.valueOf(receipt.amount);
                model.addRow(new Object[]{receipt.date, String.valueOf(receipt.receiptNo), receipt.fullName, receipt.idNo,
                    receipt.church, receipt.account, stramount});
                total = total.add(new BigDecimal(stramount));
            }
            // Replaced on each load. The pushed index equals the totals row's index: 5 receipts in
            // rows 0-4 push "5".
            boldColumns = new MyStack();
            boldColumns.push("" + model.getRowCount());
            // Strings like the receipt rows, since TableMouseListener reads every cell as text.
            model.addRow(new Object[]{receipts.size() + " Receipts", "", "", "", "", "Total", total.toPlainString()});
            // toPlainString writes the total without an exponent, so 1E+7 shows as 10000000.
            // Installing the model replaces the columns, so the width and renderers are set after
            // this call.
            tblDetails.setModel(model);
            // Column 2 is FullName in this model's column order.
            tblDetails.getColumnModel().getColumn(2).setPreferredWidth(200);
            // Must follow setModel, since the renderers are set on the columns that call created.
            refreshColors();
        }).caught(ex -> Logger.getLogger(MideTo_Details.class.getName()).log(Level.SEVERE, null, ex))
            .execute();
    }

    /**
     * Every column gets a renderer built with the current boldColumns and rightColumns; the grid
     * then shows red vertical lines only.
     */
    private void refreshColors() {
        for (int i = 0; i < tblDetails.getColumnCount(); i++) {
            tblDetails.getColumnModel().getColumn(i).setCellRenderer(new MyTableCellRender(boldColumns, new int[]{}, rightColumns).new myStringRender());
        }
        tblDetails.setShowHorizontalLines(false);
        tblDetails.setShowVerticalLines(true);
        tblDetails.setGridColor(Color.red);
    }

    /**
     * An IOException from opening the saved file is only logged, after the success dialog has
     * already been shown.
     */
    private void btnExcelActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            File file = Directories.getDefaultOutputFileXls().toFile();
            // Exports whatever tblDetails holds, the totals row included.
            if (!fillData(tblDetails, file)) {
                JOptionPane.showMessageDialog(null, "Data could not be saved at '" + file + "'", "Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(null, "Data saved at '" + file + "' successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
            Desktop.getDesktop().open(file);
        } catch (IOException ex) {
            Logger.getLogger(MideTo_Details.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public boolean fillData(JTable table, File file) {
        // Header names go to sheet row 0 and model row i to sheet row i+1, all as text; for
        // example, 4 receipts plus the totals row fill sheet rows 0-5. Any IOException or
        // WriteException, including one from creating the file, is logged and returns false.
        try {
            WritableWorkbook workbook1 = Workbook.createWorkbook(file);
            try {
                WritableSheet sheet1 = workbook1.createSheet("Receipts", 0);
                TableModel model = table.getModel();
                for (int i = 0; i < model.getColumnCount(); i++) {
                    sheet1.addCell(new Label(i, 0, model.getColumnName(i)));
                }
                for (int i = 0; i < model.getRowCount(); i++) {
                    for (int j = 0; j < model.getColumnCount(); j++) {
                        Object o = model.getValueAt(i, j);
                        sheet1.addCell(new Label(j, i + 1, o == null ? "" : o.toString()));
                    }
                }
                workbook1.write();
            } finally {
                // close runs even if a cell or the write fails, so the file is released; a failure
                // in close itself also returns false.
                workbook1.close();
            }
            return true;
        } catch (IOException | WriteException e) {
            Logger.getLogger(MideTo_Details.class.getName()).log(Level.SEVERE, null, e);
            return false;
        }
    }

    /**
     * Copies the pressed row into the fields the getters return, then shows the popup on the
     * platform's popup trigger (press on some platforms, release on others).
     */
    private class TableMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent event) {
            // Pressing the totals row stores its texts, such as date "5 Receipts", an empty
            // receiptno and amount set to the total.
            int currentRow = tblDetails.rowAtPoint(event.getPoint());
            tblDetails.setRowSelectionInterval(currentRow, currentRow);
            date = cell(currentRow, "Date");
            receiptno = cell(currentRow, "ReceiptNo");
            fullname = cell(currentRow, "FullName");
            idno = cell(currentRow, "IDNo");
            church = cell(currentRow, "Church");
            account = cell(currentRow, "Account");
            amount = cell(currentRow, "Amount");
            // The press may itself be the popup trigger; the release is checked separately below.
            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // The release is the popup trigger on the platforms where the press is not.
            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }
        }

        private String cell(int row, String column) {
            // Looks the column up through Functions.findTBCol by its header text, so the stored
            // values do not depend on column order; a null cell becomes "null".
            return "" + tblDetails.getValueAt(row, Functions.findTBCol(column, tblDetails));
        }
    }

    private javax.swing.JButton btnExcel;
    private javax.swing.JButton btnSafesRctDetails;
    private javax.swing.JComboBox<String> cboChurch;
    private javax.swing.JComboBox<String> cboCourtesy;
    private javax.swing.JComboBox<String> cboDatesFrom;
    private javax.swing.JComboBox<String> cboDatesTo;
    private javax.swing.JComboBox<String> cboFullName;
    private javax.swing.JComboBox<String> cboIDNo;
    private javax.swing.JComboBox<String> cboReceiptNo;
    private javax.swing.JPanel pnlComponents;
    private javax.swing.JPanel pnlOptions;
    private javax.swing.JPanel pnlTexts;
    private javax.swing.JScrollPane scrollDetails;
    private javax.swing.JTable tblDetails;
    private javax.swing.JTextField txtAmountFrom;
    private javax.swing.JTextField txtAmountTo;
    private javax.swing.JTextField txtTitle;
}
