/*
 * Reads and writes envelope receipt rows in the envelops_receipts table through JDBC, turning each
 * row into the public-field EnvelopeReceiptDTO and binding DTO fields back into statements.
 * Methods that run SQL here get a connection from DBFunctions, run one statement, and map every
 * row read through mapResultSetToDTO, or through mapResultSetToSummaryDTO for the
 * envelops_rct_smry table. Lookups come in three forms: fixed prepared statements, caller-supplied
 * WHERE fragments appended to the SQL text, and a filter object turned into LIKE and range
 * conditions. The paged variants pass a query or a bound statement to Page together with the row
 * mapper instead of reading rows here. The class has no fields, so no state is kept between calls.
 */
package com.calvoria.repositories;

import UTLS.DBFunctions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class EnvelopeReceiptRepository {

    /**
     * One receipt row. Fields are filled from columns by name in mapResultSetToDTO and bound by
     * position in insert, insertBatch and update, so a new column needs changes in all four
     * places.
     */
    public static class EnvelopeReceiptDTO {
        public String receiptNo;
        /**
         * Held as a String and bound with setString, so its format is whatever the database
         * accepts and returns for the Date column.
         */
        public String date;
        public String fullName;
        public String idNo;
        public String church;
        public String account;
        public String teller;
        public String paidVia;
        /**
         * A primitive, so a NULL Amount column reads back as 0.0, because getDouble returns 0 for
         * SQL NULL.
         */
        public double amount;
    }

    public List<EnvelopeReceiptDTO> findAll() throws SQLException {
        List<EnvelopeReceiptDTO> receipts = new ArrayList<>();
        // There is no ORDER BY, so the database decides the row order.
        String sql = "SELECT * FROM envelops_receipts";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                receipts.add(mapResultSetToDTO(rs));
            }
        }

        return receipts;
    }

    public EnvelopeReceiptDTO findByReceiptNo(String receiptNo) throws SQLException {
        String sql = "SELECT * FROM envelops_receipts WHERE ReceiptNo = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, receiptNo);

            try (ResultSet rs = pstmt.executeQuery()) {
                // Only the first matching row is mapped. When no row matches, the method falls
                // through and returns null.
                if (rs.next()) {
                    return mapResultSetToDTO(rs);
                }
            }
        }

        return null;
    }

    public List<EnvelopeReceiptDTO> findByFullName(String fullName) throws SQLException {
        List<EnvelopeReceiptDTO> receipts = new ArrayList<>();
        String sql = "SELECT * FROM envelops_receipts WHERE FullName = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, fullName);

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    receipts.add(mapResultSetToDTO(rs));
                }
            }
        }

        return receipts;
    }

    public List<EnvelopeReceiptDTO> findByChurch(String church) throws SQLException {
        List<EnvelopeReceiptDTO> receipts = new ArrayList<>();
        String sql = "SELECT * FROM envelops_receipts WHERE Church = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, church);

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    receipts.add(mapResultSetToDTO(rs));
                }
            }
        }

        return receipts;
    }

    public void insert(EnvelopeReceiptDTO receipt) throws SQLException {
        // Parameter indexes follow this column list, where Date comes before ReceiptNo, not the
        // field order of the DTO.
        String sql = "INSERT INTO envelops_receipts (Date, ReceiptNo, FullName, IDNo, Church, Account, Teller, PaidVia, Amount) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, receipt.date);
            pstmt.setString(2, receipt.receiptNo);
            pstmt.setString(3, receipt.fullName);
            pstmt.setString(4, receipt.idNo);
            pstmt.setString(5, receipt.church);
            pstmt.setString(6, receipt.account);
            pstmt.setString(7, receipt.teller);
            pstmt.setString(8, receipt.paidVia);
            pstmt.setDouble(9, receipt.amount);

            pstmt.executeUpdate();
        }
    }

    /**
     * Inserts all receipts in a single JDBC batch (addBatch/executeBatch).
     * @param receipts List of receipts to insert
     * @throws SQLException if database error occurs
     */
    public void insertBatch(List<EnvelopeReceiptDTO> receipts) throws SQLException {
        String sql = "INSERT INTO envelops_receipts (Date, ReceiptNo, FullName, IDNo, Church, Account, Teller, PaidVia, Amount) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            // Each pass overwrites the same nine parameters. addBatch records their current
            // values, so each receipt becomes its own row, in list order.
            for (EnvelopeReceiptDTO receipt : receipts) {
                pstmt.setString(1, receipt.date);
                pstmt.setString(2, receipt.receiptNo);
                pstmt.setString(3, receipt.fullName);
                pstmt.setString(4, receipt.idNo);
                pstmt.setString(5, receipt.church);
                pstmt.setString(6, receipt.account);
                pstmt.setString(7, receipt.teller);
                pstmt.setString(8, receipt.paidVia);
                pstmt.setDouble(9, receipt.amount);
                pstmt.addBatch();
            }
            // All queued rows are sent together, and the returned update counts are not inspected.
            pstmt.executeBatch();
        }
    }

    public void update(EnvelopeReceiptDTO receipt) throws SQLException {
        // ReceiptNo is the key. It appears only in the WHERE clause and is bound last as parameter
        // 9, while every other column is overwritten from the DTO, so callers must fill all
        // fields, not just the changed ones.
        String sql = "UPDATE ruiru_database.envelops_receipts SET Date = ?, FullName = ?, IDNo = ?, Church = ?, " +
                    "Account = ?, Teller = ?, PaidVia = ?, Amount = ? WHERE ReceiptNo = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, receipt.date);
            pstmt.setString(2, receipt.fullName);
            pstmt.setString(3, receipt.idNo);
            pstmt.setString(4, receipt.church);
            pstmt.setString(5, receipt.account);
            pstmt.setString(6, receipt.teller);
            pstmt.setString(7, receipt.paidVia);
            pstmt.setDouble(8, receipt.amount);
            pstmt.setString(9, receipt.receiptNo);

            // If no row has this receipt number, zero rows change and no error is raised, because
            // the count is ignored.
            pstmt.executeUpdate();
        }
    }

    public void delete(String receiptNo) throws SQLException {
        String sql = "DELETE FROM ruiru_database.envelops_receipts WHERE ReceiptNo = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, receiptNo);
            // The affected-row count is ignored, so deleting an unknown receipt number completes
            // silently.
            pstmt.executeUpdate();
        }
    }

    // Search methods

    public static class EnvelopeReceiptSummaryDTO {
        public String fullName;
        public String account;
        /**
         * A NULL Year column reads as 0, because getInt maps SQL NULL to 0.
         */
        public int year;
        /**
         * These twelve monthly amount fields are read from the columns Jan through Dcm. The
         * December field is named dcm and maps to the column Dcm.
         */
        public double jan, feb, mar, apr, may, jun;
        public double jul, aug, sep, oct, nov, dcm;
    }

    public List<EnvelopeReceiptDTO> findWithCriteria(String whereCriteria) throws SQLException {
        List<EnvelopeReceiptDTO> receipts = new ArrayList<>();
        // whereCriteria is appended verbatim after "WHERE true", so it must be empty or begin with
        // a conjunction. For example, " AND Church = 'X'" gives "... WHERE true AND Church = 'X'
        // ORDER BY Date DESC, ReceiptNo", and an empty string returns every row.
        String sql = "SELECT * FROM envelops_receipts WHERE true " + whereCriteria + " ORDER BY Date DESC, ReceiptNo";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                receipts.add(mapResultSetToDTO(rs));
            }
        }

        return receipts;
    }

    public List<EnvelopeReceiptSummaryDTO> findSummaryWithCriteria(String whereCriteria) throws SQLException {
        List<EnvelopeReceiptSummaryDTO> summaries = new ArrayList<>();
        // Uses the same fragment contract as findWithCriteria, but against the summary table,
        // sorted by FullName and then Account.
        String sql = "SELECT * FROM envelops_rct_smry WHERE true " + whereCriteria + " ORDER BY FullName, Account";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                summaries.add(mapResultSetToSummaryDTO(rs));
            }
        }

        return summaries;
    }

    public List<String> findDistinctFullNames() throws SQLException {
        // The ORDER BY travels inside fromClause, because findDistinctColumn only prepends "SELECT
        // DISTINCT <column> FROM ". Here the result is "SELECT DISTINCT FullName FROM
        // envelops_receipts ORDER BY FullName".
        return findDistinctColumn("FullName", "envelops_receipts ORDER BY FullName");
    }

    public List<String> findDistinctAccounts() throws SQLException {
        return findDistinctColumn("Account", "envelops_receipts ORDER BY Account");
    }

    public List<String> findDistinctDates() throws SQLException {
        return findDistinctColumn("Date", "envelops_receipts ORDER BY Date");
    }

    public List<String> findDistinctReceiptNos() throws SQLException {
        return findDistinctColumn("ReceiptNo", "envelops_receipts ORDER BY ReceiptNo");
    }

    public List<String> findDistinctFullNamesByChurch(String church) throws SQLException {
        List<String> results = new ArrayList<>();
        // LIKE lets a caller pass a pattern such as "%" to get names from every church. A plain
        // value with no wildcard characters matches much like an equality test.
        String sql = "SELECT DISTINCT FullName FROM envelops_receipts WHERE Church LIKE ? ORDER BY FullName";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, church);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    String value = rs.getString("FullName");
                    // Null and blank names are dropped, the same rule findDistinctColumn applies.
                    if (value != null && !value.trim().isEmpty()) {
                        results.add(value);
                    }
                }
            }
        }
        return results;
    }

    public List<String> findDistinctTellers() throws SQLException {
        return findDistinctColumn("Teller", "envelops_receipts ORDER BY Teller");
    }

    public List<String> findDistinctPaidVia() throws SQLException {
        // The fromClause has no ORDER BY, so these values come back in database order, unlike the
        // other distinct lookups.
        return findDistinctColumn("PaidVia", "envelops_receipts");
    }

    public List<String> findDistinctAccountsFromSummary() throws SQLException {
        return findDistinctColumn("Account", "envelops_rct_smry ORDER BY Account");
    }

    public List<String> findDistinctYearsFromReceipts() throws SQLException {
        List<String> results = new ArrayList<>();
        // Year(Date) takes the year from each receipt date. The alias Year lets the value be read
        // by label, and each year is returned as a string.
        String sql = "SELECT DISTINCT Year(Date) as Year FROM envelops_receipts ORDER BY Year";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                String value = rs.getString("Year");
                if (value != null && !value.trim().isEmpty()) {
                    results.add(value);
                }
            }
        }

        return results;
    }

    private List<String> findDistinctColumn(String column, String fromClause) throws SQLException {
        List<String> results = new ArrayList<>();
        // column is used both in the SQL and as the label passed to getString, so it must be a
        // bare column name that matches the result label.
        String sql = "SELECT DISTINCT " + column + " FROM " + fromClause;

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                String value = rs.getString(column);
                // Null, empty and whitespace-only values are skipped, but the kept values
                // themselves are not trimmed.
                if (value != null && !value.trim().isEmpty()) {
                    results.add(value);
                }
            }
        }

        return results;
    }

    private EnvelopeReceiptDTO mapResultSetToDTO(ResultSet rs) throws SQLException {
        EnvelopeReceiptDTO receipt = new EnvelopeReceiptDTO();
        // Columns are read by label, so their position in SELECT * does not matter. A column
        // absent from the result makes getString throw SQLException.
        receipt.receiptNo = rs.getString("ReceiptNo");
        receipt.date = rs.getString("Date");
        receipt.fullName = rs.getString("FullName");
        receipt.idNo = rs.getString("IDNo");
        receipt.church = rs.getString("Church");
        receipt.account = rs.getString("Account");
        receipt.teller = rs.getString("Teller");
        receipt.paidVia = rs.getString("PaidVia");
        receipt.amount = rs.getDouble("Amount");
        return receipt;
    }

    /**
     * The column names here must match envelops_rct_smry. Monthly columns that are NULL read back
     * as 0.0.
     */
    private EnvelopeReceiptSummaryDTO mapResultSetToSummaryDTO(ResultSet rs) throws SQLException {
        EnvelopeReceiptSummaryDTO summary = new EnvelopeReceiptSummaryDTO();
        summary.fullName = rs.getString("FullName");
        summary.account = rs.getString("Account");
        summary.year = rs.getInt("Year");
        summary.jan = rs.getDouble("Jan");
        summary.feb = rs.getDouble("Feb");
        summary.mar = rs.getDouble("Mar");
        summary.apr = rs.getDouble("Apr");
        summary.may = rs.getDouble("May");
        summary.jun = rs.getDouble("Jun");
        summary.jul = rs.getDouble("Jul");
        summary.aug = rs.getDouble("Aug");
        summary.sep = rs.getDouble("Sep");
        summary.oct = rs.getDouble("Oct");
        summary.nov = rs.getDouble("Nov");
        summary.dcm = rs.getDouble("Dcm");
        return summary;
    }

    public String getNextReceiptNo() throws SQLException {
        // Get the highest numeric receipt number
        String sql = "SELECT MAX(CAST(ReceiptNo AS UNSIGNED)) as maxId FROM envelops_receipts";

        // The CAST makes MAX compare numbers rather than strings. With receipt numbers "7", "12"
        // and "9" the maximum is 12 and the result is "13", whereas a string maximum would be "9".
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            if (rs.next()) {
                // On an empty table MAX yields a single NULL row. getInt turns that NULL into 0,
                // so the method returns "1" from this branch.
                int maxId = rs.getInt("maxId");
                return String.valueOf(maxId + 1);
            }
        }

        return "1"; // Default if no records exist
    }

    // Paged query methods

    public Page<EnvelopeReceiptDTO> findAllPaged() throws SQLException {
        String sql = "SELECT * FROM envelops_receipts ORDER BY ReceiptNo";
        // Only the SQL text is passed, and Page prepares and runs it, so no connection or
        // statement is created in this method.
        return new Page<>(sql, this::mapResultSetToDTO);
    }

    public Page<EnvelopeReceiptDTO> findByFullNamePaged(String fullName) throws SQLException {
        String sql = "SELECT * FROM envelops_receipts WHERE FullName = ? ORDER BY Date DESC, ReceiptNo";
        // The scroll type lets the result set move backward or jump to a row, not just forward.
        // This method does not close the statement: after the parameter is bound, it is passed to
        // Page with the row mapper.
        PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        pstmt.setString(1, fullName);
        return new Page<>(pstmt, this::mapResultSetToDTO);
    }

    public Page<EnvelopeReceiptDTO> findByChurchPaged(String church) throws SQLException {
        String sql = "SELECT * FROM envelops_receipts WHERE Church = ? ORDER BY Date DESC, ReceiptNo";
        // Built the same way as findByFullNamePaged: the statement stays open and is handed to
        // Page once the church value is bound.
        PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        pstmt.setString(1, church);
        return new Page<>(pstmt, this::mapResultSetToDTO);
    }

    public Page<EnvelopeReceiptDTO> findByDateRangePaged(String startDate, String endDate) throws SQLException {
        // BETWEEN includes both end dates. The rows are sorted oldest first, unlike the other
        // date-ordered queries here.
        String sql = "SELECT * FROM envelops_receipts WHERE Date BETWEEN ? AND ? ORDER BY Date, ReceiptNo";
        PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        pstmt.setString(1, startDate);
        pstmt.setString(2, endDate);
        return new Page<>(pstmt, this::mapResultSetToDTO);
    }

    public java.util.List<EnvelopeReceiptDTO> findByFilter(EnvelopeReceiptFilter filter) throws SQLException {
        // "WHERE 1=1" lets every condition be appended as " AND ..." without checking whether it
        // comes first. When every filter field is null, all rows are returned.
        StringBuilder sql = new StringBuilder("SELECT * FROM envelops_receipts WHERE 1=1");
        // Values are collected in the same order as their placeholders, because each branch
        // appends one condition and adds one value together. The loop below binds them by
        // position.
        java.util.List<Object> params = new java.util.ArrayList<>();

        // Apply filter conditions (use exact match or LIKE)
        if (filter.getFullName() != null) {
            // For FullName, use LIKE for partial matching
            sql.append(" AND FullName LIKE ?");
            // The value is bound as given, with no wildcards added. "Jo%" matches names starting
            // with Jo, while "Jo" matches only the name Jo.
            params.add(filter.getFullName());
        }

        if (filter.getReceiptNo() != null) {
            // ReceiptNo can be LIKE pattern or exact match
            sql.append(" AND ReceiptNo LIKE ?");
            params.add(filter.getReceiptNo());
        }

        if (filter.getChurch() != null) {
            // Use LIKE for patterns like "%"
            sql.append(" AND Church LIKE ?");
            params.add(filter.getChurch());
        }

        // Date range filters
        if (filter.getDateFrom() != null) {
            // Both date bounds are inclusive, and either may be null to leave that side open.
            sql.append(" AND Date >= ?");
            params.add(filter.getDateFrom());
        }

        if (filter.getDateTo() != null) {
            sql.append(" AND Date <= ?");
            params.add(filter.getDateTo());
        }

        if (filter.getAccount() != null) {
            // Use LIKE for patterns
            sql.append(" AND Account LIKE ?");
            params.add(filter.getAccount());
        }

        if (filter.getTeller() != null) {
            sql.append(" AND Teller LIKE ?");
            params.add(filter.getTeller());
        }

        if (filter.getPaidVia() != null) {
            sql.append(" AND PaidVia LIKE ?");
            params.add(filter.getPaidVia());
        }

        // Amount range
        if (filter.getAmountFrom() != null) {
            // The amount bounds are inclusive as well. A range of 100 to 500 keeps receipts of
            // exactly 100 and 500.
            sql.append(" AND Amount >= ?");
            params.add(filter.getAmountFrom());
        }

        if (filter.getAmountTo() != null) {
            sql.append(" AND Amount <= ?");
            params.add(filter.getAmountTo());
        }

        // Newest dates come first, and within one date the highest receipt number comes first.
        sql.append(" ORDER BY Date DESC, ReceiptNo DESC");

        java.util.List<EnvelopeReceiptDTO> receipts = new java.util.ArrayList<>();
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql.toString())) {
            for (int i = 0; i < params.size(); i++) {
                // setObject leaves the SQL type to the JDBC driver, based on each value's Java
                // type, so string and numeric filter values can share one list.
                pstmt.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    receipts.add(mapResultSetToDTO(rs));
                }
            }
        }

        return receipts;
    }
}
