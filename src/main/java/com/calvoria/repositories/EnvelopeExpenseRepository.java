/*
 * Reads and writes rows of the envelops_expenses table and reads rows of the envelops_exp_smry
 * table over JDBC, copying each row into a public-field DTO. Every method gets its connection from
 * DBFunctions.getConnection and closes the statements and result sets it opens with
 * try-with-resources. All row-returning finders share mapResultSetToDTO or
 * mapResultSetToSummaryDTO, and most distinct-value lookups go through findDistinctColumn. Named
 * finders and findByFilter bind values as parameters, while the *WithCriteria methods splice
 * caller-supplied SQL text after "WHERE true". Updates and deletes locate a row by VoucherNo, and
 * getNextVoucherNo derives the next number from the current maximum.
 */
package com.calvoria.repositories;

import UTLS.DBFunctions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Repository for Envelope Expense data
 * Handles both envelops_expenses and envelops_exp_smry tables
 */
public class EnvelopeExpenseRepository {

    /**
     * DTO for envelops_expenses table
     */
    public static class EnvelopeExpenseDTO {
        /**
         * Kept as text: it is read with getString and written with setString, so its format is
         * whatever the database column returns and accepts.
         */
        public String date;
        /**
         * The key that findByVoucherNo, update and delete use to find a row; update never changes
         * it.
         */
        public int voucherNo;
        public String payee;
        public int idNo;
        public String church;
        public String description;
        public String account;
        public String teller;
        public String paidVia;
        public String paymentNo;
        public double amount;
    }

    /**
     * DTO for envelops_exp_smry table
     */
    public static class EnvelopeExpenseSummaryDTO {
        public String payee;
        public String account;
        public String description;
        /**
         * Filled from the Year column; the monthly amounts jan through dcm below come from columns
         * of the same names.
         */
        public int year;
        public double jan, feb, mar, apr, may, jun;
        public double jul, aug, sep, oct, nov, dcm;
    }

    /**
     * Find all envelope expenses
     */
    public List<EnvelopeExpenseDTO> findAll() throws SQLException {
        List<EnvelopeExpenseDTO> expenses = new ArrayList<>();
        // Newest date first; rows on the same date are ordered by the higher voucher number first.
        String sql = "SELECT * FROM envelops_expenses ORDER BY Date DESC, VoucherNo DESC";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            // An empty table yields an empty list, never null.
            while (rs.next()) {
                expenses.add(mapResultSetToDTO(rs));
            }
        }

        return expenses;
    }

    /**
     * Find expense by voucher number
     */
    public EnvelopeExpenseDTO findByVoucherNo(int voucherNo) throws SQLException {
        String sql = "SELECT * FROM envelops_expenses WHERE VoucherNo = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, voucherNo);

            try (ResultSet rs = pstmt.executeQuery()) {
                // Only the first matching row is mapped, and null comes back when nothing matches,
                // so callers must check for null.
                if (rs.next()) {
                    return mapResultSetToDTO(rs);
                }
            }
        }

        return null;
    }

    /**
     * Find expenses by payee
     */
    public List<EnvelopeExpenseDTO> findByPayee(String payee) throws SQLException {
        List<EnvelopeExpenseDTO> expenses = new ArrayList<>();
        // The argument goes into LIKE unchanged and no wildcards are added, so "Smith" matches
        // only exactly "Smith" (subject to the column's collation) unless the caller passes a
        // pattern such as "Smith%".
        String sql = "SELECT * FROM envelops_expenses WHERE Payee LIKE ? ORDER BY Date DESC";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, payee);

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    expenses.add(mapResultSetToDTO(rs));
                }
            }
        }

        return expenses;
    }

    /**
     * Find expenses by church
     */
    public List<EnvelopeExpenseDTO> findByChurch(String church) throws SQLException {
        List<EnvelopeExpenseDTO> expenses = new ArrayList<>();
        // Same pattern rule as findByPayee: the caller supplies any % or _ wildcards.
        String sql = "SELECT * FROM envelops_expenses WHERE Church LIKE ? ORDER BY Date DESC";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, church);

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    expenses.add(mapResultSetToDTO(rs));
                }
            }
        }

        return expenses;
    }

    /**
     * Find expenses by account
     */
    public List<EnvelopeExpenseDTO> findByAccount(String account) throws SQLException {
        List<EnvelopeExpenseDTO> expenses = new ArrayList<>();
        // Same pattern rule as findByPayee, applied to the Account column.
        String sql = "SELECT * FROM envelops_expenses WHERE Account LIKE ? ORDER BY Date DESC";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, account);

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    expenses.add(mapResultSetToDTO(rs));
                }
            }
        }

        return expenses;
    }

    /**
     * Insert new expense
     */
    public void insert(EnvelopeExpenseDTO expense) throws SQLException {
        String sql = "INSERT INTO ruiru_database.envelops_expenses " +
                "(Date, VoucherNo, Payee, IDNo, Church, Description, Account, " +
                "Teller, PaidVia, PaymentNo, Amount) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            // Parameter indexes follow the column list in the INSERT text; adding or reordering a
            // column means renumbering every setter below.
            pstmt.setString(1, expense.date);
            pstmt.setInt(2, expense.voucherNo);
            pstmt.setString(3, expense.payee);
            pstmt.setInt(4, expense.idNo);
            pstmt.setString(5, expense.church);
            pstmt.setString(6, expense.description);
            pstmt.setString(7, expense.account);
            pstmt.setString(8, expense.teller);
            pstmt.setString(9, expense.paidVia);
            pstmt.setString(10, expense.paymentNo);
            // Primitive fields mean voucherNo, idNo and amount are always bound as numbers; an
            // unset DTO sends 0 rather than NULL.
            pstmt.setDouble(11, expense.amount);

            pstmt.executeUpdate();
        }
    }

    /**
     * Batch insert expenses
     */
    public void insertBatch(List<EnvelopeExpenseDTO> expenses) throws SQLException {
        // A null or empty list returns before any statement is prepared, so no connection is
        // requested.
        if (expenses == null || expenses.isEmpty()) {
            return;
        }

        String sql = "INSERT INTO ruiru_database.envelops_expenses " +
                "(Date, VoucherNo, Payee, IDNo, Church, Description, Account, " +
                "Teller, PaidVia, PaymentNo, Amount) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            // The single prepared statement is reused: each pass overwrites all eleven parameters
            // before addBatch snapshots them, so no value leaks from one row into the next.
            for (EnvelopeExpenseDTO expense : expenses) {
                pstmt.setString(1, expense.date);
                pstmt.setInt(2, expense.voucherNo);
                pstmt.setString(3, expense.payee);
                pstmt.setInt(4, expense.idNo);
                pstmt.setString(5, expense.church);
                pstmt.setString(6, expense.description);
                pstmt.setString(7, expense.account);
                pstmt.setString(8, expense.teller);
                pstmt.setString(9, expense.paidVia);
                pstmt.setString(10, expense.paymentNo);
                pstmt.setDouble(11, expense.amount);

                pstmt.addBatch();
            }

            // All queued rows are sent together here; nothing is written until this call, and an
            // exception thrown earlier while binding leaves the batch unsent.
            pstmt.executeBatch();
        }
    }

    /**
     * Update existing expense
     */
    public void update(EnvelopeExpenseDTO expense) throws SQLException {
        // VoucherNo appears only in the WHERE clause, so it selects the row and is bound last as
        // parameter 11 after the ten SET values.
        String sql = "UPDATE ruiru_database.envelops_expenses SET " +
                "Date = ?, Payee = ?, IDNo = ?, Church = ?, Description = ?, " +
                "Account = ?, Teller = ?, PaidVia = ?, PaymentNo = ?, Amount = ? " +
                "WHERE VoucherNo = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, expense.date);
            pstmt.setString(2, expense.payee);
            pstmt.setInt(3, expense.idNo);
            pstmt.setString(4, expense.church);
            pstmt.setString(5, expense.description);
            pstmt.setString(6, expense.account);
            pstmt.setString(7, expense.teller);
            pstmt.setString(8, expense.paidVia);
            pstmt.setString(9, expense.paymentNo);
            pstmt.setDouble(10, expense.amount);
            pstmt.setInt(11, expense.voucherNo);

            // If no row has this voucher number, no rows are changed and no exception is raised.
            pstmt.executeUpdate();
        }
    }

    /**
     * Delete expense by voucher number
     */
    public void delete(int voucherNo) throws SQLException {
        String sql = "DELETE FROM ruiru_database.envelops_expenses WHERE VoucherNo = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, voucherNo);
            // Deleting a voucher number that does not exist changes no rows and raises no
            // exception.
            pstmt.executeUpdate();
        }
    }

    /**
     * Get distinct payees
     */
    public List<String> findDistinctPayees() throws SQLException {
        // The second argument carries both the table and the ORDER BY, because findDistinctColumn
        // places it straight after FROM.
        return findDistinctColumn("Payee", "envelops_expenses ORDER BY Payee");
    }

    /**
     * Get distinct churches
     */
    public List<String> findDistinctChurches() throws SQLException {
        return findDistinctColumn("Church", "envelops_expenses ORDER BY Church");
    }

    /**
     * Get distinct accounts
     */
    public List<String> findDistinctAccounts() throws SQLException {
        return findDistinctColumn("Account", "envelops_expenses ORDER BY Account");
    }

    /**
     * Get distinct tellers
     */
    public List<String> findDistinctTellers() throws SQLException {
        return findDistinctColumn("Teller", "envelops_expenses ORDER BY Teller");
    }

    /**
     * Get distinct payment methods
     */
    public List<String> findDistinctPaidVia() throws SQLException {
        return findDistinctColumn("PaidVia", "envelops_expenses ORDER BY PaidVia");
    }

    /**
     * Get distinct payees from summary table
     */
    public List<String> findDistinctPayeesFromSummary() throws SQLException {
        // Same helper, pointed at the summary table instead of the expense table.
        return findDistinctColumn("Payee", "envelops_exp_smry ORDER BY Payee");
    }

    /**
     * Get distinct accounts from summary table
     */
    public List<String> findDistinctAccountsFromSummary() throws SQLException {
        return findDistinctColumn("Account", "envelops_exp_smry ORDER BY Account");
    }

    /**
     * Get distinct dates
     */
    public List<String> findDistinctDates() throws SQLException {
        // Dates come back as strings in ascending order, so the order is the database's ordering
        // of the Date column.
        return findDistinctColumn("Date", "envelops_expenses ORDER BY Date");
    }

    /**
     * Get distinct voucher numbers (as strings)
     */
    public List<String> findDistinctVoucherNos() throws SQLException {
        // Not routed through findDistinctColumn, because that helper reads values with getString
        // and drops blanks, whereas voucher numbers are read as int and turned into text.
        List<String> results = new ArrayList<>();
        String sql = "SELECT DISTINCT VoucherNo FROM envelops_expenses ORDER BY VoucherNo";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                // getInt returns 0 for a SQL NULL, so a NULL voucher number would appear as "0".
                results.add(String.valueOf(rs.getInt("VoucherNo")));
            }
        }

        return results;
    }

    /**
     * Get distinct years from expenses table
     */
    public List<String> findDistinctYears() throws SQLException {
        List<String> results = new ArrayList<>();
        // The alias Year is what both ORDER BY and getInt refer to; renaming it in one place
        // breaks the other.
        String sql = "SELECT DISTINCT Year(Date) as Year FROM envelops_expenses ORDER BY Year";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                // A NULL date gives a NULL year, which getInt reads as 0, so it would appear as
                // "0".
                results.add(String.valueOf(rs.getInt("Year")));
            }
        }

        return results;
    }

    /**
     * Get distinct years from summary table
     */
    public List<String> findDistinctYearsFromSummary() throws SQLException {
        List<String> results = new ArrayList<>();
        String sql = "SELECT DISTINCT Year(Date) as Year FROM envelops_exp_smry ORDER BY Year";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                results.add(String.valueOf(rs.getInt("Year")));
            }
        }

        return results;
    }

    /**
     * Generic method to get distinct values from a column
     */
    private List<String> findDistinctColumn(String column, String fromClause) throws SQLException {
        List<String> results = new ArrayList<>();
        // The SQL is built by plain concatenation, so column must be a real column name and
        // fromClause a table name optionally followed by ORDER BY, exactly as the public wrappers
        // pass them.
        String sql = "SELECT DISTINCT " + column + " FROM " + fromClause;

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                // Read by the same name used in the SELECT, so column must be a plain name, not an
                // expression, for this label lookup to work.
                String value = rs.getString(column);
                // Null and whitespace-only values are skipped, so for stored values "A", "", null
                // and "B" the result is [A, B]; the original spacing of kept values is not
                // trimmed.
                if (value != null && !value.trim().isEmpty()) {
                    results.add(value);
                }
            }
        }

        return results;
    }

    /**
     * Get sum of amounts for criteria
     */
    public double sumAmountWithCriteria(String whereCriteria) throws SQLException {
        // "WHERE true" lets whereCriteria be empty or a fragment that starts with AND, such as "
        // AND Payee = 'X'"; the text is appended verbatim.
        String sql = "SELECT SUM(Amount) as total FROM envelops_expenses WHERE true " + whereCriteria;

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            if (rs.next()) {
                // SUM over no matching rows is SQL NULL, which getDouble reads as 0.0, so an empty
                // match returns 0.0 rather than failing.
                return rs.getDouble("total");
            }
        }

        return 0.0;
    }

    /**
     * Count records matching criteria
     */
    public int countWithCriteria(String whereCriteria) throws SQLException {
        // Same "WHERE true" convention as sumAmountWithCriteria: the criteria must begin with AND
        // or be empty.
        String sql = "SELECT COUNT(*) as count FROM envelops_expenses WHERE true " + whereCriteria;

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            if (rs.next()) {
                // COUNT(*) always yields one row, so an empty match returns 0 here.
                return rs.getInt("count");
            }
        }

        return 0;
    }

    /**
     * Execute query with custom WHERE criteria
     */
    public List<EnvelopeExpenseDTO> findWithCriteria(String whereCriteria) throws SQLException {
        List<EnvelopeExpenseDTO> expenses = new ArrayList<>();
        // The criteria text sits between the WHERE and the ORDER BY, so it must not contain its
        // own ORDER BY clause.
        String sql = "SELECT * FROM envelops_expenses WHERE true " + whereCriteria + " ORDER BY Date DESC, VoucherNo DESC";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                expenses.add(mapResultSetToDTO(rs));
            }
        }

        return expenses;
    }

    /**
     * Get summary for specific year
     */
    public List<EnvelopeExpenseSummaryDTO> findSummaryByYear(int year) throws SQLException {
        List<EnvelopeExpenseSummaryDTO> summaries = new ArrayList<>();
        String sql = "SELECT * FROM envelops_exp_smry WHERE Year = ? ORDER BY Payee, Account";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, year);

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    summaries.add(mapResultSetToSummaryDTO(rs));
                }
            }
        }

        return summaries;
    }

    /**
     * Get summary with custom criteria
     */
    public List<EnvelopeExpenseSummaryDTO> findSummaryWithCriteria(String whereCriteria) throws SQLException {
        List<EnvelopeExpenseSummaryDTO> summaries = new ArrayList<>();
        // Unlike findSummaryByYear, rows are ordered by year descending and then payee.
        String sql = "SELECT * FROM envelops_exp_smry WHERE true " + whereCriteria + " ORDER BY Year DESC, Payee";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                summaries.add(mapResultSetToSummaryDTO(rs));
            }
        }

        return summaries;
    }

    /**
     * Get next available voucher number
     */
    public int getNextVoucherNo() throws SQLException {
        // MAX on an empty table is SQL NULL, which getInt reads as 0, so the first voucher number
        // is 1; with a maximum of 57 the result is 58.
        String sql = "SELECT MAX(VoucherNo) as maxVoucher FROM envelops_expenses";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            if (rs.next()) {
                return rs.getInt("maxVoucher") + 1;
            }
        }

        return 1;
    }

    /**
     * Find all with pagination
     */
    public Page<EnvelopeExpenseDTO> findAllPaged() throws SQLException {
        String sql = "SELECT * FROM envelops_expenses ORDER BY Date DESC, VoucherNo DESC";
        // Only the SQL text and the row mapper are handed to Page; no query is run inside this
        // method.
        return new Page<>(sql, this::mapResultSetToDTO);
    }

    /**
     * Map ResultSet to DTO
     */
    private EnvelopeExpenseDTO mapResultSetToDTO(ResultSet rs) throws SQLException {
        // Reads the current row only and never advances the cursor; the caller positions rs with
        // next() first.
        EnvelopeExpenseDTO dto = new EnvelopeExpenseDTO();
        dto.date = rs.getString("Date");
        // getInt and getDouble return 0 for SQL NULL, so a missing VoucherNo, IDNo or Amount shows
        // up as 0 in the DTO.
        dto.voucherNo = rs.getInt("VoucherNo");
        dto.payee = rs.getString("Payee");
        dto.idNo = rs.getInt("IDNo");
        dto.church = rs.getString("Church");
        dto.description = rs.getString("Description");
        dto.account = rs.getString("Account");
        dto.teller = rs.getString("Teller");
        dto.paidVia = rs.getString("PaidVia");
        dto.paymentNo = rs.getString("PaymentNo");
        dto.amount = rs.getDouble("Amount");
        return dto;
    }

    /**
     * Map ResultSet to Summary DTO
     */
    private EnvelopeExpenseSummaryDTO mapResultSetToSummaryDTO(ResultSet rs) throws SQLException {
        // Column labels must match the summary table's names exactly, including Dcm, or getDouble
        // throws SQLException.
        EnvelopeExpenseSummaryDTO dto = new EnvelopeExpenseSummaryDTO();
        dto.payee = rs.getString("Payee");
        dto.account = rs.getString("Account");
        dto.description = rs.getString("Description");
        dto.year = rs.getInt("Year");
        dto.jan = rs.getDouble("Jan");
        dto.feb = rs.getDouble("Feb");
        dto.mar = rs.getDouble("Mar");
        dto.apr = rs.getDouble("Apr");
        dto.may = rs.getDouble("May");
        dto.jun = rs.getDouble("Jun");
        dto.jul = rs.getDouble("Jul");
        dto.aug = rs.getDouble("Aug");
        dto.sep = rs.getDouble("Sep");
        dto.oct = rs.getDouble("Oct");
        dto.nov = rs.getDouble("Nov");
        dto.dcm = rs.getDouble("Dcm");
        return dto;
    }
    
    /**
     * Search expenses by filter criteria
     */
    public List<EnvelopeExpenseDTO> findByFilter(EnvelopeExpenseFilter filter) throws SQLException {
        // "WHERE 1=1" lets every condition below start with AND; when all filter fields are null
        // the query returns every row.
        StringBuilder sql = new StringBuilder(
            "SELECT * FROM envelops_expenses WHERE 1=1");
        
        // Holds the bind values in the same order as the ? placeholders appended below, so each if
        // block must add its clause and its value together.
        List<Object> params = new ArrayList<>();
        
        if (filter.getPayee() != null) {
            sql.append(" AND Payee LIKE ?");
            params.add(filter.getPayee());
        }
        if (filter.getAccount() != null) {
            sql.append(" AND Account LIKE ?");
            params.add(filter.getAccount());
        }
        if (filter.getYear() != null) {
            // Compares the extracted year with the supplied value through LIKE, so a year of 2023
            // matches only rows dated in that year unless the value contains wildcards.
            sql.append(" AND Year(Date) LIKE ?");
            params.add(filter.getYear());
        }
        if (filter.getDateFrom() != null) {
            // Both date bounds are inclusive; with only dateFrom set, the range is open at the
            // top.
            sql.append(" AND Date >= ?");
            params.add(filter.getDateFrom());
        }
        if (filter.getDateTo() != null) {
            sql.append(" AND Date <= ?");
            params.add(filter.getDateTo());
        }
        if (filter.getVoucherNo() != null) {
            sql.append(" AND VoucherNo LIKE ?");
            params.add(filter.getVoucherNo());
        }
        if (filter.getAmountFrom() != null) {
            // Inclusive on both ends; amountFrom 100 and amountTo 500 keep rows from 100 through
            // 500.
            sql.append(" AND Amount >= ?");
            params.add(filter.getAmountFrom());
        }
        if (filter.getAmountTo() != null) {
            sql.append(" AND Amount <= ?");
            params.add(filter.getAmountTo());
        }
        
        sql.append(" ORDER BY Date DESC, VoucherNo DESC");
        
        List<EnvelopeExpenseDTO> expenses = new ArrayList<>();
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql.toString())) {
            for (int i = 0; i < params.size(); i++) {
                // setObject lets the driver choose the SQL type from each value's Java type. With
                // payee and amountFrom set, the SQL reads "... AND Payee LIKE ? AND Amount >= ?"
                // and the values bind to indexes 1 and 2.
                pstmt.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    expenses.add(mapResultSetToDTO(rs));
                }
            }
        }
        return expenses;
    }
}
