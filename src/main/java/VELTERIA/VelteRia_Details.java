/*
 * Lists envelope expenses in a table that can be filtered, adds a totals row, and exports the
 * table to an .xls file. Each time the panel is shown, formComponentShown starts loading the five
 * filter combos and counts them in combosLoading. Any filter change or button press goes through
 * fillEnvelopExpenseDetails, which waits until that count is back to zero. It then calls
 * EnvelopExpenseDetails, which queries through DbTask and swaps in a new table model. A press on a
 * row copies its cells into the fields behind the getters, and the popup's Update and Delete items
 * pass the stored voucherno to Load_Forms.addEnvelopExpenses.
 */
package VELTERIA;

import GENERAL.Functions;
import GENERAL.Load_Forms;
import GENERAL.MyStack;
import GENERAL.MyTableCellRender;

import UTLS.DbTask;
import UTLS.Directories;

import com.calvoria.repositories.EnvelopeExpenseFilter;
import com.calvoria.repositories.EnvelopeExpenseRepository;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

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
 * Panel that lists envelope expenses filtered by date range, account, voucher number, payee and
 * amount range, with a totals row. It exports the table to an Excel sheet and offers Update and
 * Delete for a row through a right-click menu that calls Load_Forms.addEnvelopExpenses.
 */
public class VelteRia_Details extends javax.swing.JPanel {
    /**
     * fillEnvelopExpenseDetails does nothing while this count is above zero, so the action events
     * fired while DbTask.combo fills the filter combos do not each start a query.
     */
    private final AtomicInteger combosLoading = new AtomicInteger(0);

    /**
     * Built once in initComponents and shown by TableMouseListener.mouseReleased at the pointer
     * position.
     */
    private JPopupMenu popupMenu;
    /**
     * Each of these is set from a cell as "" + value, so a null cell is stored as the text "null",
     * not as null.
     */
    private String date;
    private String voucherno;
    private String payee;
    private String idno;
    private String church;
    private String description;
    private String account;
    private String teller;
    private String paidvia;
    private String paymentno;
    /**
     * Kept without thousands commas, unlike the other fields, which keep the cell text as shown.
     */
    private String amount;
    /**
     * Holds the index of the totals row, which MyTableCellRender paints bold.
     */
    MyStack boldColumns = new MyStack();
    /**
     * 0 Date, 1 VoucherNo, 3 IDNo, 6 Account, 7 Teller, 9 PaymentNo, 10 Amount.
     */
    int[] rightColumns = new int[]{0, 1, 3, 6, 7, 9, 10};

    /**
     * Until the panel is first shown, the combos have no items, so their selected index is -1 and
     * buildFilter sets no criterion from them.
     */
    public VelteRia_Details() {
        initComponents();
    }

    /**
     * These getters return the cells of the row last pressed in tblDetails, as stored by
     * TableMouseListener. All of them are null until the first press on the table.
     */
    public String getDate() {
        return date;
    }

    public String getVoucherNo() {
        return voucherno;
    }

    public String getPayee() {
        return payee;
    }

    public String getIDNo() {
        return idno;
    }

    public String getChurch() {
        return church;
    }

    public String getDescription() {
        return description;
    }

    public String getAccount() {
        return account;
    }

    public String getTeller() {
        return teller;
    }

    public String getPaidVia() {
        return paidvia;
    }

    public String getPaymentNo() {
        return paymentno;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Creates the form components and places them with fixed bounds.
     */
    private void initComponents() {

        pnlComponents = new javax.swing.JPanel();
        txtTitle = new javax.swing.JTextField();
        pnlOptions = new javax.swing.JPanel();
        btnEnvelopExpenseDetails = new javax.swing.JButton();
        btnExcel = new javax.swing.JButton();
        pnlTexts = new javax.swing.JPanel();
        lblDateFrom = new javax.swing.JLabel();
        cboDateFrom = new javax.swing.JComboBox<>();
        lblDateTo = new javax.swing.JLabel();
        cboDateTo = new javax.swing.JComboBox<>();
        lblAccount = new javax.swing.JLabel();
        cboAccount = new javax.swing.JComboBox<>();
        lblVchrNo = new javax.swing.JLabel();
        cboVoucherNo = new javax.swing.JComboBox<>();
        lblPayee = new javax.swing.JLabel();
        cboPayee = new javax.swing.JComboBox<>();
        lblAmtFrom = new javax.swing.JLabel();
        txtAmountFrom = new javax.swing.JTextField();
        lblAmountTo = new javax.swing.JLabel();
        txtAmountTo = new javax.swing.JTextField();
        scrollDetails = new javax.swing.JScrollPane();
        tblDetails = new javax.swing.JTable();

        // The listener is on the panel itself, so the combos are filled only once the panel
        // becomes visible, not at construction.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());
        // With null layouts, every child needs its own setBounds call, as done below. Without it,
        // a component is not drawn.
        pnlComponents.setLayout(null);
        // The preferred size covers the fixed bounds: the scroll pane ends at y 140 + 505 = 645,
        // and the title is 1063 wide.
        pnlComponents.setPreferredSize(new Dimension(1065, 660));
        pnlOptions.setLayout(null);
        pnlTexts.setLayout(null);

        txtTitle.setBackground(new java.awt.Color(0, 204, 255));
        txtTitle.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
        txtTitle.setForeground(new java.awt.Color(255, 255, 255));
        txtTitle.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        txtTitle.setText("ENVELOP EXPENSES DETAILS");
        txtTitle.setEditable(false);
        txtTitle.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        pnlOptions.setBackground(new java.awt.Color(204, 255, 255));
        pnlOptions.setBorder(javax.swing.BorderFactory.createBevelBorder(0));
        pnlTexts.setBackground(new java.awt.Color(225, 240, 240));
        pnlTexts.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        btnEnvelopExpenseDetails.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnEnvelopExpenseDetails.setText("Envelop Expense Details");
        // The button goes through the same combosLoading check as the filters, so a press while
        // the combos load has no effect.
        btnEnvelopExpenseDetails.addActionListener(evt -> fillEnvelopExpenseDetails());

        btnExcel.setFont(new java.awt.Font("Noto Mono", 0, 18)); // NOI18N
        btnExcel.setText("To Excel");
        btnExcel.addActionListener(this::btnExcelActionPerformed);

        lblDateFrom.setText("Date from");
        lblDateTo.setText("To");
        lblAccount.setText("Account");
        lblVchrNo.setText("VchrNo");
        lblPayee.setText("Payee");
        lblAmtFrom.setText("Amt From");
        lblAmountTo.setText("To");

        // Picking any filter value, or pressing Enter in an amount field, reruns the search.
        ActionListener reload = evt -> fillEnvelopExpenseDetails();
        cboDateFrom.addActionListener(reload);
        cboDateTo.addActionListener(reload);
        cboAccount.addActionListener(reload);
        cboVoucherNo.addActionListener(reload);
        cboPayee.addActionListener(reload);
        txtAmountFrom.addActionListener(reload);
        txtAmountTo.addActionListener(reload);

        tblDetails.setFont(new java.awt.Font("Ubuntu", 0, 18)); // NOI18N
        // One listener handles both press and release, because the popup trigger arrives on either
        // event depending on the platform.
        tblDetails.addMouseListener(new TableMouseListener());
        scrollDetails.setViewportView(tblDetails);

        popupMenu = new JPopupMenu();
        JMenuItem menuEdit = new JMenuItem("Update Expense");
        JMenuItem menuDelete = new JMenuItem("Delete Expense");
        // voucherno is read when the item is clicked: the row last pressed by TableMouseListener.
        menuEdit.addActionListener(e -> Load_Forms.addEnvelopExpenses.updateEnvelopExpenses(voucherno));
        // Both items read voucherno when clicked. It is null if no row was pressed yet, and ""
        // after a press on the totals row, whose VoucherNo cell is empty.
        menuDelete.addActionListener(e -> Load_Forms.addEnvelopExpenses.deleteEnvelopExpenses(voucherno));
        popupMenu.add(menuEdit);
        popupMenu.add(menuDelete);

        add(pnlComponents, java.awt.BorderLayout.CENTER);
        pnlComponents.add(txtTitle);
        // The title takes the top 30 pixels, above the options strip at y 30 and the filter strip
        // at y 68.
        txtTitle.setBounds(0, 0, 1063, 30);
        pnlComponents.add(pnlOptions);
        pnlOptions.setBounds(3, 30, 1060, 35);
        pnlComponents.add(pnlTexts);
        pnlTexts.setBounds(3, 68, 1060, 70);
        pnlComponents.add(scrollDetails);
        scrollDetails.setBounds(3, 140, 1060, 505);

        pnlOptions.add(btnEnvelopExpenseDetails);
        btnEnvelopExpenseDetails.setBounds(5, 5, 300, 25);
        pnlOptions.add(btnExcel);
        btnExcel.setBounds(350, 5, 140, 25);

        pnlTexts.add(lblDateFrom);
        lblDateFrom.setBounds(5, 3, 70, 25);
        pnlTexts.add(cboDateFrom);
        cboDateFrom.setBounds(75, 3, 120, 25);
        pnlTexts.add(lblDateTo);
        lblDateTo.setBounds(200, 3, 20, 25);
        pnlTexts.add(cboDateTo);
        cboDateTo.setBounds(220, 3, 120, 25);
        pnlTexts.add(lblAccount);
        lblAccount.setBounds(343, 3, 62, 25);
        pnlTexts.add(cboAccount);
        cboAccount.setBounds(405, 3, 180, 25);
        pnlTexts.add(lblVchrNo);
        lblVchrNo.setBounds(590, 3, 60, 25);
        pnlTexts.add(cboVoucherNo);
        cboVoucherNo.setBounds(650, 3, 110, 25);
        pnlTexts.add(lblPayee);
        lblPayee.setBounds(765, 3, 45, 25);
        pnlTexts.add(cboPayee);
        cboPayee.setBounds(815, 3, 200, 25);
        pnlTexts.add(lblAmtFrom);
        lblAmtFrom.setBounds(5, 37, 70, 25);
        pnlTexts.add(txtAmountFrom);
        txtAmountFrom.setBounds(75, 37, 110, 25);
        pnlTexts.add(lblAmountTo);
        lblAmountTo.setBounds(190, 37, 20, 25);
        pnlTexts.add(txtAmountTo);
        txtAmountTo.setBounds(210, 37, 110, 25);
    }

    /**
     * Runs every time the panel is shown: reloads the filter combos, each back on its placeholder.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // One repository instance serves all five loads, and each load is tracked through the same
        // combosLoading counter.
        EnvelopeExpenseRepository repo = new EnvelopeExpenseRepository();
        // Both date combos are filled from the same list of distinct dates, so any pair can be
        // chosen as a range.
        DbTask.combo(cboDateFrom, "<DateFrom>", combosLoading, repo::findDistinctDates);
        DbTask.combo(cboDateTo, "<DateTo>", combosLoading, repo::findDistinctDates);
        DbTask.combo(cboAccount, "<Account>", combosLoading, repo::findDistinctAccounts);
        DbTask.combo(cboVoucherNo, "<VchrNo>", combosLoading, repo::findDistinctVoucherNos);
        DbTask.combo(cboPayee, "<Payee>", combosLoading, repo::findDistinctPayees);
    }//GEN-LAST:event_formComponentShown

    /**
     * A combo on its placeholder (index 0) or with nothing chosen (-1) and an empty amount field
     * leave their criterion unset. Year is never set: envelops_expenses has no Year column.
     */
    private EnvelopeExpenseFilter buildFilter() {
        EnvelopeExpenseFilter filter = new EnvelopeExpenseFilter();
        if (cboDateFrom.getSelectedIndex() > 0) {
            // "" + turns the selected item into a String for the filter.
            filter.setDateFrom("" + cboDateFrom.getSelectedItem());
        }
        if (cboDateTo.getSelectedIndex() > 0) {
            filter.setDateTo("" + cboDateTo.getSelectedItem());
        }
        if (cboAccount.getSelectedIndex() > 0) {
            filter.setAccount("" + cboAccount.getSelectedItem());
        }
        if (cboVoucherNo.getSelectedIndex() > 0) {
            filter.setVoucherNo("" + cboVoucherNo.getSelectedItem());
        }
        if (cboPayee.getSelectedIndex() > 0) {
            filter.setPayee("" + cboPayee.getSelectedItem());
        }
        if (!txtAmountFrom.getText().trim().equals("")) {
            // The untrimmed text is passed on. Only the emptiness test above trims it.
            filter.setAmountFrom(Functions.StringToDouble(txtAmountFrom.getText()));
        }
        if (!txtAmountTo.getText().trim().equals("")) {
            filter.setAmountTo(Functions.StringToDouble(txtAmountTo.getText()));
        }
        return filter;
    }

    /**
     * All filter controls and the search button call this, so the loading check below guards each
     * of them.
     */
    private void fillEnvelopExpenseDetails() {
        // Returns with the table untouched while any filter combo is still loading.
        if (combosLoading.get() > 0) return;
        EnvelopExpenseDetails();
    }

    /**
     * Reloads the table from the filter controls. The filter is read now; the rows and a bold
     * totals row (number of vouchers, sum of amounts) replace the table's model when the query
     * returns.
     */
    public void EnvelopExpenseDetails() {
        EnvelopeExpenseFilter filter = buildFilter();
        DbTask.supply(() -> new EnvelopeExpenseRepository().findByFilter(filter)).on(this).then(expenses -> {
            // A new model is made on each reload. TableMouseListener.cell finds columns by these
            // names, so renaming one here breaks the row copy.
            DefaultTableModel model = new DefaultTableModel(new String[]{"Date", "VoucherNo", "Payee", "IDNo",
                "Church", "Description", "Account", "Teller", "PaidVia", "PaymentNo", "Amount"}, 0);
            // Summed as BigDecimal so that cents add up exactly.
            BigDecimal total = BigDecimal.ZERO;
            for (EnvelopeExpenseRepository.EnvelopeExpenseDTO expense : expenses) {
                // The number fields go through String.valueOf, so every cell holds text. Both the
                // Excel export and cell() read that text as-is.
                model.addRow(new Object[]{expense.date, String.valueOf(expense.voucherNo), expense.payee,
                    String.valueOf(expense.idNo), expense.church, expense.description, expense.account,
                    expense.teller, expense.paidVia, expense.paymentNo, String.valueOf(expense.amount)});
                // BigDecimal.valueOf uses the double's shortest decimal text, so the sum is exact.
                // For example, 100.25 and 49.75 give 150.00 and not a binary rounding of it.
                total = total.add(BigDecimal.valueOf(expense.amount));
            }
            // A fresh stack on every reload means the old totals row index does not stay bold in
            // the new data.
            boldColumns = new MyStack();
            // The count is taken before the totals row is added, so it equals that row's index:
            // with 3 expense rows, "3" is pushed and the totals row lands at index 3.
            boldColumns.push("" + model.getRowCount());
            // Only the first and last columns of the totals row carry values. Every other cell is
            // "", which is what cell() then returns for those columns.
            model.addRow(new Object[]{expenses.size() + " Records", "", "", "", "", "", "", "", "", "", total.toString()});
            // setModel rebuilds the columns from the new model, which drops any renderers set
            // before. That is why the renderers are set after this line.
            tblDetails.setModel(model);
            for (int i = 0; i < tblDetails.getColumnCount(); i++) {
                // Every column gets its own renderer, but all of them share the same boldColumns
                // stack and rightColumns array.
                tblDetails.getColumnModel().getColumn(i).setCellRenderer(new MyTableCellRender(boldColumns, new int[]{}, rightColumns).new myStringRender());
            }
            tblDetails.setShowHorizontalLines(false);
            tblDetails.setShowVerticalLines(true);
            tblDetails.setGridColor(Color.red);
        }).execute();
    }

    private void btnExcelActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // The name includes the current time down to the second, so each export normally goes
            // to a new file in the app's output folder.
            File file = Directories.getDefaultOutputFileXls().toFile();
            // Exports whatever tblDetails holds, including the totals row.
            fillData(tblDetails, file);
            JOptionPane.showMessageDialog(null, "Data saved at '" + file + "' successfully", "Message", JOptionPane.INFORMATION_MESSAGE);
            // The success message appears before the file is opened. If opening fails, the
            // IOException goes to the catch below after the file is already saved.
            Desktop.getDesktop().open(file);
        } catch (IOException | WriteException ex) {
            // A failed export or open is only logged. The user sees no message for it.
            Logger.getLogger(VelteRia_Details.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //Fill All Data to excel
    private void fillData(JTable table, File file) throws IOException, WriteException {
        // The workbook is built in memory. Nothing reaches the disk until write() below.
        WritableWorkbook workbook1 = Workbook.createWorkbook(file);
        try {
            // The single sheet is at index 0, named "Expenses".
            WritableSheet sheet1 = workbook1.createSheet("Expenses", 0);
            TableModel model = table.getModel();
            for (int i = 0; i < model.getColumnCount(); i++) {
                // Row 0 holds the column names, so table row i goes to sheet row i + 1.
                sheet1.addCell(new Label(i, 0, model.getColumnName(i)));
            }
            for (int i = 0; i < model.getRowCount(); i++) {
                for (int j = 0; j < model.getColumnCount(); j++) {
                    Object o = model.getValueAt(i, j);
                    // Every value is written as a text Label, so amounts arrive in the sheet as
                    // text, not as numbers. Null cells become empty text.
                    sheet1.addCell(new Label(j, i + 1, o == null ? "" : o.toString()));
                }
            }
            // close() in finally runs even when addCell or write throws, so the file handle is
            // released either way.
            workbook1.write();
        } finally {
            workbook1.close();
        }
    }

    /**
     * Copies the pressed row into the fields the getters return, and shows the popup on a
     * right-click (the trigger comes on press on some platforms and on release on others).
     */
    private class TableMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent event) {
            // rowAtPoint gives a view row index. The values below are read through tblDetails in
            // that same view order.
            int currentRow = tblDetails.rowAtPoint(event.getPoint());
            date = cell(currentRow, "Date");
            voucherno = cell(currentRow, "VoucherNo");
            payee = cell(currentRow, "Payee");
            idno = cell(currentRow, "IDNo");
            church = cell(currentRow, "Church");
            description = cell(currentRow, "Description");
            account = cell(currentRow, "Account");
            teller = cell(currentRow, "Teller");
            paidvia = cell(currentRow, "PaidVia");
            paymentno = cell(currentRow, "PaymentNo");
            // Commas are stripped: "1,250.50" becomes "1250.50".
            amount = cell(currentRow, "Amount").replaceAll("[,]", "");
            // This forwards the press to mouseReleased, so platforms that raise the popup trigger
            // on press also show the menu.
            mouseReleased(event);
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            // The row fields above are already set on press, so the menu items act on the row
            // under the pointer.
            if (event.isPopupTrigger()) {
                popupMenu.show(tblDetails, event.getX(), event.getY());
            }
        }

        /**
         * The column is given by name and its index found by Functions.findTBCol, so the lookup
         * follows the header names set in EnvelopExpenseDetails.
         */
        private String cell(int row, String column) {
            return "" + tblDetails.getValueAt(row, Functions.findTBCol(column, tblDetails));
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnEnvelopExpenseDetails;
    private javax.swing.JButton btnExcel;
    private javax.swing.JComboBox<String> cboAccount;
    private javax.swing.JComboBox<String> cboDateFrom;
    private javax.swing.JComboBox<String> cboDateTo;
    private javax.swing.JComboBox<String> cboPayee;
    private javax.swing.JComboBox<String> cboVoucherNo;
    private javax.swing.JLabel lblAccount;
    private javax.swing.JLabel lblAmountTo;
    private javax.swing.JLabel lblAmtFrom;
    private javax.swing.JLabel lblDateFrom;
    private javax.swing.JLabel lblDateTo;
    private javax.swing.JLabel lblPayee;
    private javax.swing.JLabel lblVchrNo;
    private javax.swing.JPanel pnlComponents;
    private javax.swing.JPanel pnlOptions;
    private javax.swing.JPanel pnlTexts;
    private javax.swing.JScrollPane scrollDetails;
    private javax.swing.JTable tblDetails;
    private javax.swing.JTextField txtAmountFrom;
    private javax.swing.JTextField txtAmountTo;
    private javax.swing.JTextField txtTitle;
    // End of variables declaration//GEN-END:variables
}
