/*
 * Reads and writes receipt rows of the mideto table over JDBC, using connections obtained from
 * DBFunctions.getConnection(). Each method opens its own statement, binds parameters or builds SQL
 * text, and turns result rows into SafeReceiptDTO objects through mapResultSetToDTO. Statements
 * are closed by try-with-resources, except in the paged finders, which pass a prepared statement
 * or SQL string to Page and leave it open. Other methods return distinct column values, the next
 * receipt number, amount totals, and monthly per-church and per-name rows from the two summary
 * tables.
 */
package com.calvoria.repositories;

import UTLS.DBFunctions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds no state, so every call works only through the connection that DBFunctions hands back, and
 * each method stands alone with no required call order.
 */
public class SafeReceiptRepository {
    
    /**
     * Mutable row holder that mirrors one mideto row column for column; the date is kept as the
     * string the driver returns, and amount as a double.
     */
    public static class SafeReceiptDTO {
        public int receiptNo;
        public String date;
        public String fullName;
        public String idNo;
        public String courtesy;
        public String church;
        public String account;
        public double amount;
    }

    /**
     * Returns every row ordered by receipt number, or an empty list when the table has no rows,
     * never null.
     */
    public List<SafeReceiptDTO> findAll() throws SQLException {
        List<SafeReceiptDTO> receipts = new ArrayList<>();
        String sql = "SELECT * FROM mideto ORDER BY ReceiptNo";
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                receipts.add(mapResultSetToDTO(rs));
            }
        }
        return receipts;
    }

    /**
     * Reads at most the first matching row and returns null when no row has this receipt number,
     * so callers must check for null before use.
     */
    public SafeReceiptDTO findByReceiptNo(int receiptNo) throws SQLException {
        String sql = "SELECT * FROM mideto WHERE ReceiptNo = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, receiptNo);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    return mapResultSetToDTO(rs);
                }
            }
        }
        return null;
    }

    /**
     * Matches the name exactly with "=", newest date first; findByFilter is the method that does
     * LIKE matching instead.
     */
    public List<SafeReceiptDTO> findByFullName(String fullName) throws SQLException {
        List<SafeReceiptDTO> receipts = new ArrayList<>();
        String sql = "SELECT * FROM mideto WHERE FullName = ? ORDER BY Date DESC";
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

    public List<SafeReceiptDTO> findByIdNo(String idNo) throws SQLException {
        List<SafeReceiptDTO> receipts = new ArrayList<>();
        String sql = "SELECT * FROM mideto WHERE IDNo = ? ORDER BY Date DESC";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, idNo);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    receipts.add(mapResultSetToDTO(rs));
                }
            }
        }
        return receipts;
    }

    public List<SafeReceiptDTO> findByChurch(String church) throws SQLException {
        List<SafeReceiptDTO> receipts = new ArrayList<>();
        String sql = "SELECT * FROM mideto WHERE Church = ? ORDER BY Date DESC";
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

    /**
     * BETWEEN includes both ends, so passing the same day twice returns that day's rows, and a
     * start later than the end returns an empty list; the strings are compared by the database
     * against the Date column.
     */
    public List<SafeReceiptDTO> findByDateRange(String startDate, String endDate) throws SQLException {
        List<SafeReceiptDTO> receipts = new ArrayList<>();
        String sql = "SELECT * FROM mideto WHERE Date BETWEEN ? AND ? ORDER BY Date DESC";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, startDate);
            pstmt.setString(2, endDate);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    receipts.add(mapResultSetToDTO(rs));
                }
            }
        }
        return receipts;
    }

    public List<SafeReceiptDTO> findByAccount(String account) throws SQLException {
        List<SafeReceiptDTO> receipts = new ArrayList<>();
        String sql = "SELECT * FROM mideto WHERE Account = ? ORDER BY Date DESC";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, account);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    receipts.add(mapResultSetToDTO(rs));
                }
            }
        }
        return receipts;
    }

    /**
     * Writes the caller's receiptNo as given rather than generating one; getNextReceiptNo can
     * supply a value one above the current maximum.
     */
    public void insert(SafeReceiptDTO receipt) throws SQLException {
        String sql = "INSERT INTO ruiru_database.mideto (ReceiptNo, Date, FullName, IDNo, Courtesy, Church, Account, Amount) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, receipt.receiptNo);
            pstmt.setString(2, receipt.date);
            pstmt.setString(3, receipt.fullName);
            pstmt.setString(4, receipt.idNo);
            pstmt.setString(5, receipt.courtesy);
            pstmt.setString(6, receipt.church);
            pstmt.setString(7, receipt.account);
            pstmt.setDouble(8, receipt.amount);
            pstmt.executeUpdate();
        }
    }

    /**
     * Sends all rows in one batch through a single prepared statement, so the eight placeholders
     * are filled in the same order as in insert.
     */
    public void insertBatch(List<SafeReceiptDTO> receipts) throws SQLException {
        // A null or empty list returns before any statement is prepared, so no connection is used.
        if (receipts == null || receipts.isEmpty()) return;
        String sql = "INSERT INTO ruiru_database.mideto (ReceiptNo, Date, FullName, IDNo, Courtesy, Church, Account, Amount) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            // Each pass overwrites all eight parameters before addBatch records that set, so no
            // value from an earlier receipt carries into the next one.
            for (SafeReceiptDTO receipt : receipts) {
                pstmt.setInt(1, receipt.receiptNo);
                pstmt.setString(2, receipt.date);
                pstmt.setString(3, receipt.fullName);
                pstmt.setString(4, receipt.idNo);
                pstmt.setString(5, receipt.courtesy);
                pstmt.setString(6, receipt.church);
                pstmt.setString(7, receipt.account);
                pstmt.setDouble(8, receipt.amount);
                pstmt.addBatch();
            }
            // A failure raises SQLException, and this method does no rollback of its own.
            pstmt.executeBatch();
        }
    }

    /**
     * Rewrites every column except ReceiptNo, which picks the row; a number with no row changes
     * nothing and raises no error.
     */
    public void update(SafeReceiptDTO receipt) throws SQLException {
        String sql = "UPDATE ruiru_database.mideto SET Date = ?, FullName = ?, IDNo = ?, Courtesy = ?, Church = ?, Account = ?, Amount = ? WHERE ReceiptNo = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, receipt.date);
            pstmt.setString(2, receipt.fullName);
            pstmt.setString(3, receipt.idNo);
            pstmt.setString(4, receipt.courtesy);
            pstmt.setString(5, receipt.church);
            pstmt.setString(6, receipt.account);
            pstmt.setDouble(7, receipt.amount);
            // ReceiptNo is bound last because its placeholder sits in the WHERE clause after the
            // seven SET placeholders.
            pstmt.setInt(8, receipt.receiptNo);
            pstmt.executeUpdate();
        }
    }

    /**
     * Removes the row with this receipt number; a number that matches nothing deletes zero rows
     * without an exception.
     */
    public void delete(int receiptNo) throws SQLException {
        String sql = "DELETE FROM ruiru_database.mideto WHERE ReceiptNo = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, receiptNo);
            pstmt.executeUpdate();
        }
    }

    // --- DISTINCT / SEARCH METHODS ---

    public List<String> findDistinctAccounts() throws SQLException {
        // The second argument carries the table name plus any ORDER BY, because findDistinctColumn
        // places it straight after FROM.
        return findDistinctColumn("Account", "mideto ORDER BY Account");
    }

    public List<String> findDistinctFullNames() throws SQLException {
        return findDistinctColumn("FullName", "mideto ORDER BY FullName");
    }

    public List<String> findDistinctChurches() throws SQLException {
        return findDistinctColumn("Church", "mideto ORDER BY Church");
    }

    public List<String> findDistinctDates() throws SQLException {
        return findDistinctColumn("Date", "mideto ORDER BY Date");
    }

    public List<String> findDistinctReceiptNos() throws SQLException {
        return findDistinctColumn("ReceiptNo", "mideto ORDER BY ReceiptNo");
    }

    public List<String> findDistinctIDNos() throws SQLException {
        // No ORDER BY is given here or for courtesies and years, so their order is whatever the
        // database returns.
        return findDistinctColumn("IDNo", "mideto");
    }

    public List<String> findDistinctCourtesies() throws SQLException {
        return findDistinctColumn("Courtesy", "mideto");
    }

    public List<String> findDistinctYears() throws SQLException {
        return findDistinctColumn("Year(Date)", "mideto");
    }

    // Helper for distinct columns
    private List<String> findDistinctColumn(String column, String fromClause) throws SQLException {
        List<String> results = new ArrayList<>();
        // Both strings are joined into the SQL text, so callers pass column names and clauses,
        // never user values; for example "Church" and "mideto ORDER BY Church" give SELECT
        // DISTINCT Church FROM mideto ORDER BY Church.
        String sql = "SELECT DISTINCT " + column + " FROM " + fromClause;
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                // The value is read by the same text used in the SELECT list, so the result column
                // label must equal the column argument.
                String value = rs.getString(column);
                // Null and blank values are dropped; the check trims, but the value is added
                // untrimmed, so " A" and "A" can both appear.
                if (value != null && !value.trim().isEmpty()) {
                    results.add(value);
                }
            }
        }
        return results;
    }

    // Get next available receipt number
    public int getNextReceiptNo() throws SQLException {
        // MAX over an empty table yields SQL NULL, which getInt reads as 0, giving 1; with a
        // highest number of 57 the result is 58.
        String sql = "SELECT MAX(ReceiptNo) as maxReceipt FROM mideto";
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.next()) {
                return rs.getInt("maxReceipt") + 1;
            }
        }
        return 1;
    }

    // Paged methods returning Page<T>
    public Page<SafeReceiptDTO> findAllPaged() throws SQLException {
        String sql = "SELECT * FROM mideto ORDER BY ReceiptNo";
        // Only the SQL string goes to Page here, while the filtered variants below hand over an
        // already bound statement.
        return new Page<>(sql, this::mapResultSetToDTO);
    }

    public Page<SafeReceiptDTO> findByFullNamePaged(String fullName) throws SQLException {
        String sql = "SELECT * FROM mideto WHERE FullName = ? ORDER BY Date DESC";
        // The statement is scrollable and read-only and is not closed in this method, so it stays
        // open inside the returned Page.
        PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        pstmt.setString(1, fullName);
        return new Page<>(pstmt, this::mapResultSetToDTO);
    }

    public Page<SafeReceiptDTO> findByChurchPaged(String church) throws SQLException {
        String sql = "SELECT * FROM mideto WHERE Church = ? ORDER BY Date DESC";
        PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        pstmt.setString(1, church);
        return new Page<>(pstmt, this::mapResultSetToDTO);
    }

    public Page<SafeReceiptDTO> findByDateRangePaged(String startDate, String endDate) throws SQLException {
        String sql = "SELECT * FROM mideto WHERE Date BETWEEN ? AND ? ORDER BY Date DESC";
        PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        pstmt.setString(1, startDate);
        pstmt.setString(2, endDate);
        return new Page<>(pstmt, this::mapResultSetToDTO);
    }

    public Page<SafeReceiptDTO> findByAccountPaged(String account) throws SQLException {
        String sql = "SELECT * FROM mideto WHERE Account = ? ORDER BY Date DESC";
        PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
        pstmt.setString(1, account);
        return new Page<>(pstmt, this::mapResultSetToDTO);
    }

    // --- DYNAMIC QUERY METHODS ---

    public List<SafeReceiptDTO> findWithCriteria(String whereCriteria) throws SQLException {
        List<SafeReceiptDTO> receipts = new ArrayList<>();
        // whereCriteria is appended verbatim after "WHERE true ", so it must be empty or start
        // with a connector, e.g. " AND Church = 'X'"; the rows come back ordered by date
        // ascending.
        String sql = "SELECT * FROM mideto WHERE true " + whereCriteria + " ORDER BY Date";
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                receipts.add(mapResultSetToDTO(rs));
            }
        }
        return receipts;
    }

    public double sumAmountWithCriteria(String whereCriteria) throws SQLException {
        // Uses the same criteria form as findWithCriteria, so both can be driven by the same
        // string to list rows and total their amounts.
        String sql = "SELECT SUM(Amount) as amount FROM mideto WHERE true " + whereCriteria;
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.next()) {
                // SUM over no matching rows is SQL NULL, which getDouble reads as 0.0, so no match
                // and a true zero total look the same.
                return rs.getDouble("amount");
            }
        }
        return 0.0;
    }

    public int countDistinctNames() throws SQLException {
        // COUNT DISTINCT skips NULL names, so rows without a FullName add nothing to the count.
        String sql = "SELECT COUNT(DISTINCT FullName) as namess FROM mideto";
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.next()) {
                return rs.getInt("namess");
            }
        }
        return 0;
    }

    /**
     * Reads the current row by column label and does not move the cursor; a NULL ReceiptNo or
     * Amount comes back as 0 through getInt and getDouble.
     */
    private SafeReceiptDTO mapResultSetToDTO(ResultSet rs) throws SQLException {
        SafeReceiptDTO dto = new SafeReceiptDTO();
        dto.receiptNo = rs.getInt("ReceiptNo");
        dto.date = rs.getString("Date");
        dto.fullName = rs.getString("FullName");
        dto.idNo = rs.getString("IDNo");
        dto.courtesy = rs.getString("Courtesy");
        dto.church = rs.getString("Church");
        dto.account = rs.getString("Account");
        dto.amount = rs.getDouble("Amount");
        return dto;
    }

    // --- SUMMARY DTOs AND METHODS ---

    public static class ChurchSummaryDTO {
        public String church;
        public String year;
        /**
         * Month and total values are kept as the strings the driver returns, so any number
         * formatting or arithmetic is left to the caller.
         */
        public String jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dcm, total;
    }

    public static class NameSummaryDTO {
        public String fullName;
        public String church;
        public String year;
        public String jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dcm, total;
    }

    /**
     * whereCriteria follows the same "WHERE true " rule as findWithCriteria, but here it filters
     * the church summary table, with rows sorted by church.
     */
    public List<ChurchSummaryDTO> findChurchSummaryWithCriteria(String whereCriteria) throws SQLException {
        List<ChurchSummaryDTO> summaries = new ArrayList<>();
        // A criteria string that works on mideto works here only if it names columns that this
        // summary table also has, such as Church or Year.
        String sql = "SELECT * FROM safes_rct_churchsmry WHERE true " + whereCriteria + " ORDER BY Church";
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                ChurchSummaryDTO dto = new ChurchSummaryDTO();
                dto.church = rs.getString("Church");
                dto.year = rs.getString("Year");
                dto.jan = rs.getString("Jan");
                dto.feb = rs.getString("Feb");
                dto.mar = rs.getString("Mar");
                dto.apr = rs.getString("Apr");
                dto.may = rs.getString("May");
                dto.jun = rs.getString("Jun");
                dto.jul = rs.getString("Jul");
                dto.aug = rs.getString("Aug");
                dto.sep = rs.getString("Sep");
                dto.oct = rs.getString("Oct");
                dto.nov = rs.getString("Nov");
                dto.dcm = rs.getString("Dcm");
                dto.total = rs.getString("Total");
                summaries.add(dto);
            }
        }
        return summaries;
    }

    public List<NameSummaryDTO> findAllNameSummaries() throws SQLException {
        List<NameSummaryDTO> summaries = new ArrayList<>();
        // Has no filter and no ORDER BY, so it returns the whole name summary table in database
        // order.
        String sql = "SELECT * FROM safes_rct_namessmry";
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                NameSummaryDTO dto = new NameSummaryDTO();
                dto.fullName = rs.getString("FullName");
                dto.church = rs.getString("Church");
                dto.year = rs.getString("Year");
                dto.jan = rs.getString("Jan");
                dto.feb = rs.getString("Feb");
                dto.mar = rs.getString("Mar");
                dto.apr = rs.getString("Apr");
                dto.may = rs.getString("May");
                dto.jun = rs.getString("Jun");
                dto.jul = rs.getString("Jul");
                dto.aug = rs.getString("Aug");
                dto.sep = rs.getString("Sep");
                dto.oct = rs.getString("Oct");
                dto.nov = rs.getString("Nov");
                dto.dcm = rs.getString("Dcm");
                dto.total = rs.getString("Total");
                summaries.add(dto);
            }
        }
        return summaries;
    }

    public List<SafeReceiptDTO> findByFilter(SafeReceiptFilter filter) throws SQLException {
        // "1=1" lets each present filter field add its own " AND ..." clause without checking
        // whether one came before it.
        StringBuilder sql = new StringBuilder("SELECT * FROM mideto WHERE 1=1");
        // Holds values in the same order as the placeholders appended below, which the binding
        // loop depends on.
        List<Object> params = new ArrayList<>();

        if (filter.getReceiptNo() != null) {
            // Text filters use LIKE, so the caller supplies any % wildcards; a value with none
            // matches only the whole column value.
            sql.append(" AND ReceiptNo LIKE ?");
            params.add(filter.getReceiptNo());
        }
        if (filter.getDateFrom() != null) {
            sql.append(" AND Date >= ?");
            params.add(filter.getDateFrom());
        }
        if (filter.getDateTo() != null) {
            sql.append(" AND Date <= ?");
            params.add(filter.getDateTo());
        }
        if (filter.getFullName() != null) {
            // For example, fullName "Jo%" with church "East" yields FullName LIKE ? AND Church
            // LIKE ?, bound as "Jo%" then "East".
            sql.append(" AND FullName LIKE ?");
            params.add(filter.getFullName());
        }
        if (filter.getIdNo() != null) {
            sql.append(" AND IDNo LIKE ?");
            params.add(filter.getIdNo());
        }
        if (filter.getCourtesy() != null) {
            sql.append(" AND Courtesy LIKE ?");
            params.add(filter.getCourtesy());
        }
        if (filter.getChurch() != null) {
            sql.append(" AND Church LIKE ?");
            params.add(filter.getChurch());
        }
        if (filter.getAmountFrom() != null) {
            sql.append(" AND Amount >= ?");
            params.add(filter.getAmountFrom());
        }
        if (filter.getAmountTo() != null) {
            sql.append(" AND Amount <= ?");
            params.add(filter.getAmountTo());
        }

        // Sorting by ReceiptNo after Date gives rows on the same day a fixed order, newest number
        // first.
        sql.append(" ORDER BY Date DESC, ReceiptNo DESC");

        List<SafeReceiptDTO> receipts = new ArrayList<>();
        // Logs only the SQL with its ? placeholders at FINE level, so the bound filter values do
        // not appear in the log.
        Logger.getLogger(SafeReceiptRepository.class.getName()).log(Level.FINE, "sql = {0}", sql);
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql.toString())) {
            for (int i = 0; i < params.size(); i++) {
                // JDBC parameters are 1-based, so list item i goes to placeholder i + 1, and
                // setObject lets strings and numeric amounts share one loop.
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
