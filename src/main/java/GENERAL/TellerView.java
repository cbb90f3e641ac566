/*
 * Lists the weekly ledger summaries for one zone, shows a chosen week's receipts, expenses and
 * school fees, and approves (imports) or rejects that week. Every server call runs in a
 * SwingWorker, and all table, label and button changes happen in done() on the event thread.
 * Selecting a row records selectedWeekStart and selectedChurch, which doImport and doReject later
 * read; on success both call loadWeeks, which clears every table and starts the cycle again. The
 * weeksWorker and detailWorker fields hold the latest worker of each kind, so late results from an
 * older request are discarded rather than appended.
 */
package GENERAL;

import com.calvoria.importers.ImportResult;
import com.calvoria.importers.OnlineImportService;
import com.calvoria.remote.ApiClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

/**
 * Teller view: shows only the assigned zone's weeks.
 */
public class TellerView extends JPanel {

    private static final Logger logger = Logger.getLogger(TellerView.class.getName());

    private final ApiClient api;
    private final OnlineImportService importService;
    /**
     * Passed to api.getWeeks, so it decides which weeks the list shows.
     */
    private final String userZone;
    private final String userName;

    // Week list table
    private JTable weekTable;
    private DefaultTableModel weekModel;

    // Detail tables
    private JTable detailReceiptTable;
    private DefaultTableModel receiptModel;
    private JTable detailExpenseTable;
    private DefaultTableModel expenseModel;
    private JTable detailFeeTable;
    private DefaultTableModel feeModel;

    private JButton importBtn;
    private JButton rejectBtn;
    private JLabel statusLabel;

    /**
     * Null until the first row is selected, and doImport and doReject do nothing while either
     * field is null; loadWeeks does not clear them, but it disables both action buttons.
     */
    private String selectedWeekStart;
    private String selectedChurch;

    // Latest week-list and detail workers; an older worker's results are dropped in done().
    private SwingWorker<?, ?> weeksWorker;
    private SwingWorker<?, ?> detailWorker;

    public TellerView(ApiClient api, String zone, String userName) {
        this.api = api;
        this.importService = new OnlineImportService(api);
        this.userZone = zone;
        this.userName = userName;

        setLayout(new BorderLayout(8, 8));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setBackground(Color.WHITE);

        // ── Top: header bar ──
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBackground(Color.WHITE);

        JLabel titleLabel = new JLabel("Weekly Ledger - " + zone + " Zone");
        titleLabel.setFont(new Font("SansSerif", Font.BOLD, 18));
        topPanel.add(titleLabel, BorderLayout.WEST);

        // Top-right buttons
        JPanel topRight = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        topRight.setBackground(Color.WHITE);

        JButton refreshBtn = new JButton("Refresh");
        refreshBtn.setContentAreaFilled(false); refreshBtn.setOpaque(true);
        refreshBtn.setBackground(new Color(245, 245, 245)); refreshBtn.setForeground(new Color(60, 60, 60));
        refreshBtn.setFont(new Font("SansSerif", Font.PLAIN, 13));
        refreshBtn.setFocusPainted(false);
        refreshBtn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(200, 200, 200)),
            BorderFactory.createEmptyBorder(6, 16, 6, 16)));
        refreshBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        refreshBtn.addActionListener(e -> loadWeeks());
        topRight.add(refreshBtn);

        JButton logoutBtn = new JButton("Logout");
        logoutBtn.setContentAreaFilled(false); logoutBtn.setOpaque(true);
        logoutBtn.setBackground(new Color(245, 245, 245)); logoutBtn.setForeground(new Color(60, 60, 60));
        logoutBtn.setFont(new Font("SansSerif", Font.PLAIN, 13));
        logoutBtn.setFocusPainted(false);
        logoutBtn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(200, 200, 200)),
            BorderFactory.createEmptyBorder(6, 16, 6, 16)));
        logoutBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        logoutBtn.addActionListener(e -> Load_Login.logout());
        topRight.add(logoutBtn);

        topPanel.add(topRight, BorderLayout.EAST);
        add(topPanel, BorderLayout.NORTH);

        // ── Center: split pane (week list + detail) ──
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // Gives 40% of any extra height to the week list and 60% to the detail tabs.
        splitPane.setResizeWeight(0.4);

        // Week list (top half)
        weekModel = new DefaultTableModel(
            new String[]{"Week Start", "Church", "Receipts (KES)", "Expenses (KES)", "Fees (KES)", "# Receipts", "# Expenses", "# Fees", "Status"}, 0) {
            @Override public boolean isCellEditable(int r, int c) { return false; }
        };
        weekTable = new JTable(weekModel);
        weekTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        weekTable.setRowHeight(28);
        weekTable.setGridColor(new Color(230, 230, 230));
        weekTable.setSelectionBackground(new Color(0, 131, 255));
        weekTable.setSelectionForeground(Color.WHITE);
        weekTable.getTableHeader().setFont(new Font("SansSerif", Font.BOLD, 12));
        weekTable.getTableHeader().setBackground(new Color(240, 240, 240));
        weekTable.getTableHeader().setPreferredSize(new Dimension(0, 32));

        // Ignoring adjusting events means a mouse drag across rows triggers one detail load, not
        // one per row passed.
        weekTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) onWeekSelected();
        });

        splitPane.setTopComponent(new JScrollPane(weekTable));

        // Detail panel (bottom half)
        JPanel detailPanel = new JPanel(new BorderLayout(4, 4));
        detailPanel.setBackground(Color.WHITE);

        // Detail tabs: Receipts / Expenses / Fees
        JTabbedPane detailTabs = new JTabbedPane();

        // Receipts sub-table
        receiptModel = new DefaultTableModel(
            new String[]{"Date", "Name", "Fund", "Amount", "Paid Via", "M-Pesa Ref"}, 0) {
            @Override public boolean isCellEditable(int r, int c) { return false; }
        };
        detailReceiptTable = new JTable(receiptModel);
        detailReceiptTable.setRowHeight(24);
        detailReceiptTable.setGridColor(new Color(230, 230, 230));
        detailReceiptTable.setSelectionBackground(new Color(0, 131, 255));
        detailReceiptTable.setSelectionForeground(Color.WHITE);
        detailReceiptTable.getTableHeader().setFont(new Font("SansSerif", Font.BOLD, 12));
        detailReceiptTable.getTableHeader().setBackground(new Color(240, 240, 240));
        detailTabs.addTab("Receipts", new JScrollPane(detailReceiptTable));

        // Expenses sub-table
        expenseModel = new DefaultTableModel(
            new String[]{"Date", "Payee", "Fund", "Particulars", "Amount", "Paid Via", "Ref"}, 0) {
            @Override public boolean isCellEditable(int r, int c) { return false; }
        };
        detailExpenseTable = new JTable(expenseModel);
        detailExpenseTable.setRowHeight(24);
        detailExpenseTable.setGridColor(new Color(230, 230, 230));
        detailExpenseTable.setSelectionBackground(new Color(0, 131, 255));
        detailExpenseTable.setSelectionForeground(Color.WHITE);
        detailExpenseTable.getTableHeader().setFont(new Font("SansSerif", Font.BOLD, 12));
        detailExpenseTable.getTableHeader().setBackground(new Color(240, 240, 240));
        detailTabs.addTab("Expenses", new JScrollPane(detailExpenseTable));

        // Fees sub-table
        feeModel = new DefaultTableModel(
            new String[]{"Date", "Child", "School", "Grade", "Amount", "Notes"}, 0) {
            @Override public boolean isCellEditable(int r, int c) { return false; }
        };
        detailFeeTable = new JTable(feeModel);
        detailFeeTable.setRowHeight(24);
        detailFeeTable.setGridColor(new Color(230, 230, 230));
        detailFeeTable.setSelectionBackground(new Color(0, 131, 255));
        detailFeeTable.setSelectionForeground(Color.WHITE);
        detailFeeTable.getTableHeader().setFont(new Font("SansSerif", Font.BOLD, 12));
        detailFeeTable.getTableHeader().setBackground(new Color(240, 240, 240));
        detailTabs.addTab("School Fees", new JScrollPane(detailFeeTable));

        detailPanel.add(detailTabs, BorderLayout.CENTER);
        splitPane.setBottomComponent(detailPanel);
        add(splitPane, BorderLayout.CENTER);

        // ── Bottom: action bar ──
        JPanel bottomPanel = new JPanel(new BorderLayout(8, 0));
        bottomPanel.setBackground(Color.WHITE);
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));

        statusLabel = new JLabel("Select a week to view details");
        bottomPanel.add(statusLabel, BorderLayout.WEST);

        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        actionPanel.setBackground(Color.WHITE);

        // Both action buttons start disabled and are enabled only by onWeekSelected for a week
        // that is not already imported or rejected.
        rejectBtn = new JButton("Reject");
        rejectBtn.setEnabled(false);
        rejectBtn.setContentAreaFilled(false); rejectBtn.setOpaque(true);
        rejectBtn.setFont(new Font("SansSerif", Font.BOLD, 14));
        rejectBtn.setBackground(new Color(220, 53, 69)); rejectBtn.setForeground(Color.WHITE);
        rejectBtn.setFocusPainted(false);
        rejectBtn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(180, 40, 55)),
            BorderFactory.createEmptyBorder(8, 20, 8, 20)));
        rejectBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        rejectBtn.addActionListener(e -> doReject());
        actionPanel.add(rejectBtn);

        importBtn = new JButton("Approve & Import");
        importBtn.setEnabled(false);
        importBtn.setContentAreaFilled(false); importBtn.setOpaque(true);
        importBtn.setFont(new Font("SansSerif", Font.BOLD, 14));
        importBtn.setBackground(new Color(0, 131, 255)); importBtn.setForeground(Color.WHITE);
        importBtn.setFocusPainted(false);
        importBtn.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createLineBorder(new Color(0, 105, 210)),
            BorderFactory.createEmptyBorder(8, 20, 8, 20)));
        importBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        importBtn.addActionListener(e -> doImport());
        actionPanel.add(importBtn);

        bottomPanel.add(actionPanel, BorderLayout.EAST);
        add(bottomPanel, BorderLayout.SOUTH);

        // Load data
        loadWeeks();
    }

    /**
     * Clears all four tables and disables both buttons before fetching. Setting detailWorker to
     * null makes any detail request still in flight discard its results, so old receipts cannot
     * land in the emptied tables.
     */
    private void loadWeeks() {
        weekModel.setRowCount(0);
        receiptModel.setRowCount(0);
        expenseModel.setRowCount(0);
        feeModel.setRowCount(0);
        importBtn.setEnabled(false);
        rejectBtn.setEnabled(false);
        detailWorker = null;
        statusLabel.setText("Loading...");

        SwingWorker<List<Map<String, Object>>, Void> worker = new SwingWorker<>() {
            @Override
            protected List<Map<String, Object>> doInBackground() throws Exception {
                return api.getWeeks(userZone);
            }

            @Override
            protected void done() {
                // Only the latest request may fill the table; if Refresh is clicked twice quickly,
                // the first worker sees it was replaced and returns, so rows are not added twice.
                if (weeksWorker != this) return;
                try {
                    // get() rethrows any failure from getWeeks wrapped in an ExecutionException,
                    // which the catch below turns into a status message; a null list also ends in
                    // the catch when the loop starts.
                    List<Map<String, Object>> weeks = get();
                    for (Map<String, Object> w : weeks) {
                        // Every cell is stored as a String via str, which is why the casts in
                        // onWeekSelected cannot fail; missing keys show as blank cells.
                        weekModel.addRow(new Object[]{
                            str(w, "week_start"), str(w, "church"),
                            str(w, "total_receipts"), str(w, "total_expenses"),
                            str(w, "total_fees"),
                            str(w, "receipt_count"), str(w, "expense_count"),
                            str(w, "fee_count"), str(w, "status")
                        });
                    }
                    statusLabel.setText(weeks.size() + " week(s) loaded");
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Failed to load weeks", e);
                    statusLabel.setText("Error loading weeks: " + e.getMessage());
                }
            }
        };
        weeksWorker = worker;
        worker.execute();
    }

    private void onWeekSelected() {
        int row = weekTable.getSelectedRow();
        // A row of -1 arrives when the selection is cleared, for example when loadWeeks empties
        // the model.
        if (row < 0) return;

        // View and model row indices match only because no row sorter is installed on weekTable.
        selectedWeekStart = (String) weekModel.getValueAt(row, 0);
        selectedChurch = (String) weekModel.getValueAt(row, 1);
        String status = (String) weekModel.getValueAt(row, 8);

        // Can import/reject unless already imported or rejected
        boolean canAct = !"imported".equalsIgnoreCase(status) && !"rejected".equalsIgnoreCase(status);
        importBtn.setEnabled(canAct);
        rejectBtn.setEnabled(canAct);

        statusLabel.setText("Loading " + selectedChurch + " week " + selectedWeekStart + "...");
        loadWeekDetail(selectedWeekStart, selectedChurch);
    }

    /**
     * Clears the detail tables at once so the previous week's rows never show beside the new
     * selection, then fetches receipts, expenses and fees one after another in a single background
     * task.
     */
    private void loadWeekDetail(String weekStart, String church) {
        receiptModel.setRowCount(0);
        expenseModel.setRowCount(0);
        feeModel.setRowCount(0);

        SwingWorker<Void, Void> worker = new SwingWorker<>() {
            // Written in doInBackground and read in done only after get() has confirmed the
            // background step finished.
            List<Map<String, Object>> receipts, expenses, fees;

            @Override
            protected Void doInBackground() throws Exception {
                receipts = api.getWeekReceipts(weekStart, church);
                expenses = api.getWeekExpenses(weekStart, church);
                fees = api.getWeekFees(weekStart, church);
                return null;
            }

            @Override
            protected void done() {
                if (detailWorker != this) return;
                try {
                    get();
                    for (Map<String, Object> r : receipts) {
                        receiptModel.addRow(new Object[]{
                            str(r, "date"), str(r, "full_name"), str(r, "fund"),
                            str(r, "amount"), str(r, "paid_via"), str(r, "mpesa_ref")
                        });
                    }
                    for (Map<String, Object> e : expenses) {
                        expenseModel.addRow(new Object[]{
                            str(e, "date"), str(e, "payee"), str(e, "fund"),
                            str(e, "particulars"), str(e, "amount"),
                            str(e, "paid_via"), str(e, "payment_no")
                        });
                    }
                    for (Map<String, Object> f : fees) {
                        feeModel.addRow(new Object[]{
                            str(f, "date"), str(f, "child_name"), str(f, "school"),
                            str(f, "grade"), str(f, "amount"), str(f, "notes")
                        });
                    }
                    // For 3 receipts, 2 expenses and no fees this gives "3 receipt(s), 2
                    // expense(s)"; with 1 fee it appends ", 1 fee(s)".
                    String status = receipts.size() + " receipt(s), " + expenses.size() + " expense(s)";
                    if (!fees.isEmpty()) status += ", " + fees.size() + " fee(s)";
                    statusLabel.setText(status);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Failed to load week detail", e);
                    statusLabel.setText("Error: " + e.getMessage());
                }
            }
        };
        detailWorker = worker;
        worker.execute();
    }

    private void doImport() {
        // Nothing happens until a week has been selected.
        if (selectedWeekStart == null || selectedChurch == null) return;

        int confirm = JOptionPane.showConfirmDialog(this,
            "Import " + selectedChurch + " data for week of " + selectedWeekStart + " into local database?",
            "Confirm Import", JOptionPane.YES_NO_OPTION);
        if (confirm != JOptionPane.YES_OPTION) return;

        // Only the import button is disabled here; reject keeps whatever state the selection gave
        // it.
        importBtn.setEnabled(false);
        statusLabel.setText("Importing...");

        // Copies the selection into finals so that picking another row while the import runs
        // cannot change which week is imported or named in the log.
        final String ws = selectedWeekStart, ch = selectedChurch;
        SwingWorker<ImportResult, Void> worker = new SwingWorker<>() {
            @Override
            protected ImportResult doInBackground() {
                // This worker is not stored in a field, so its done() always runs its UI updates,
                // unlike the list and detail workers.
                return importService.importWeek(ws, ch);
            }

            @Override
            protected void done() {
                try {
                    ImportResult result = get();
                    // A reported error leaves the week in the list and re-enables import so the
                    // user can retry.
                    if (result.hasError()) {
                        JOptionPane.showMessageDialog(TellerView.this, result.error, "Error", JOptionPane.ERROR_MESSAGE);
                        importBtn.setEnabled(true);
                        statusLabel.setText("Ready");
                        return;
                    }
                    // With 5 records and warnings a and b the message reads "Imported 5 record(s)"
                    // followed by a new line and "Warnings: a; b".
                    String msg = "Imported " + result.inserted + " record(s)";
                    if (!result.warnings.isEmpty()) {
                        msg += "\nWarnings: " + String.join("; ", result.warnings);
                    }
                    JOptionPane.showMessageDialog(TellerView.this, msg, "Import Complete", JOptionPane.INFORMATION_MESSAGE);
                    loadWeeks(); // refresh the week list
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Import failed for week " + ws + " church " + ch, e);
                    JOptionPane.showMessageDialog(TellerView.this,
                        "Import failed: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    importBtn.setEnabled(true);
                }
                // Runs after loadWeeks has set "Loading...", so the label reads "Ready" until the
                // refreshed list replaces it with the week count.
                statusLabel.setText("Ready");
            }
        };
        worker.execute();
    }

    private void doReject() {
        if (selectedWeekStart == null || selectedChurch == null) return;

        // With no selection values this dialog offers a free-text field prefilled with an empty
        // string and returns null only when cancelled.
        String notes = (String) JOptionPane.showInputDialog(this,
            "Reason for rejecting " + selectedChurch + " week " + selectedWeekStart + ":",
            "Reject Week", JOptionPane.WARNING_MESSAGE, null, null, "");
        if (notes == null) return; // cancelled
        // A reason made only of spaces counts as empty, and the trimmed text is what gets sent.
        if (notes.trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please provide a reason for rejection.", "Note Required", JOptionPane.WARNING_MESSAGE);
            return;
        }

        rejectBtn.setEnabled(false);
        importBtn.setEnabled(false);
        statusLabel.setText("Rejecting...");

        final String ws = selectedWeekStart, ch = selectedChurch, reason = notes.trim();
        SwingWorker<Boolean, Void> worker = new SwingWorker<>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                // A null result from rejectWeek would fail when unboxed in done() and be reported
                // through the catch as a rejection failure.
                return api.rejectWeek(ws, ch, reason);
            }

            @Override
            protected void done() {
                try {
                    boolean ok = get();
                    // Only a true result refreshes the list; false re-enables both buttons so the
                    // user can try again or import instead.
                    if (ok) {
                        JOptionPane.showMessageDialog(TellerView.this,
                            "Week rejected. The teller will be notified to correct and resubmit.",
                            "Rejected", JOptionPane.INFORMATION_MESSAGE);
                        loadWeeks(); // refresh the week list
                    } else {
                        logger.log(Level.WARNING, "Server rejected the reject request for week " + ws + " church " + ch);
                        JOptionPane.showMessageDialog(TellerView.this,
                            "Failed to reject week (server error).", "Error", JOptionPane.ERROR_MESSAGE);
                        rejectBtn.setEnabled(true); importBtn.setEnabled(true);
                    }
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Reject failed for week " + ws + " church " + ch, e);
                    JOptionPane.showMessageDialog(TellerView.this,
                        "Rejection failed: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    rejectBtn.setEnabled(true); importBtn.setEnabled(true);
                }
                statusLabel.setText("Ready");
            }
        };
        worker.execute();
    }

    /**
     * A missing key and a null value both become an empty string, so table cells never hold null.
     */
    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v != null ? String.valueOf(v) : "";
    }
}
