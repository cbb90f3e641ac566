/*
 * Reads and writes rows of the norvevo expense table and the safes_exp_smry summary table through
 * JDBC, turning each full row into a public-field DTO. Each method that runs SQL gets its
 * connection from DBFunctions.getConnection, closes only its own statement and result set, and
 * lets SQLException reach the caller. The two private mappers turn full rows into DTOs for every
 * row-returning query, including the filter search and the paged view. Update and delete select
 * rows by VoucherNo, and getNextVoucherNo supplies the next number for an insert.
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
 * Repository for SafeExpense operations (norvevo table).
 */
public class SafeExpenseRepository {
    
    /**
     * DTO for SafeExpense
     */
    public static class SafeExpenseDTO {
        /**
         * Kept as the string the driver returns for the Date column and bound back with setString,
         * so no date parsing happens in this class.
         */
        public String date;
        /**
         * Acts as the row key: findByVoucherNo, update and delete all select on it, and update
         * never changes it.
         */
        public int voucherNo;
        public String payee;
        public int idNo;
        public String church;
        public String account;
        public String teller;
        public String paidVia;
        public String paymentNo;
        public double amount;
    }
    
    /**
     * DTO for SafeExpenseSummary
     */
    public static class SafeExpenseSummaryDTO {
        public String payee;
        public String account;
        /**
         * Matched exactly by findSummaryByYear; the month fields below hold the columns Jan
         * through Dcm of the same row.
         */
        public int year;
        public double jan;
        public double feb;
        public double mar;
        public double apr;
        public double may;
        public double jun;
        public double jul;
        public double aug;
        public double sep;
        public double oct;
        public double nov;
        public double dcm;
    }
    
    /**
     * Find all safe expenses
     */
    public List<SafeExpenseDTO> findAll() throws SQLException {
        List<SafeExpenseDTO> expenses = new ArrayList<>();
        String sql = "SELECT * FROM norvevo ORDER BY Date DESC, VoucherNo DESC";
        
        // Only the statement and result set are resources of this try, so they close on exit even
        // when mapping throws; the connection from DBFunctions is not closed here.
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                expenses.add(mapResultSetToDTO(rs));
            }
        }
        return expenses;
    }
    
    /**
     * Find expense by voucher number
     */
    public SafeExpenseDTO findByVoucherNo(int voucherNo) throws SQLException {
        String sql = "SELECT * FROM norvevo WHERE VoucherNo = ?";
        
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, voucherNo);
            try (ResultSet rs = pstmt.executeQuery()) {
                // Only the first row is read; with no ORDER BY, if several rows share the voucher
                // number, which one comes back is up to the database.
                if (rs.next()) {
                    return mapResultSetToDTO(rs);
                }
            }
        }
        // A null result, not an exception, signals that no row has this number, so callers must
        // check for it.
        return null;
    }
    
    /**
     * Find expenses by payee
     */
    public List<SafeExpenseDTO> findByPayee(String payee) throws SQLException {
        List<SafeExpenseDTO> expenses = new ArrayList<>();
        String sql = "SELECT * FROM norvevo WHERE Payee LIKE ? ORDER BY Date DESC";
        
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            // The argument is bound unchanged, so LIKE acts as an equality match unless the caller
            // adds % or _ wildcards, e.g. "Smith%" for payees starting with Smith.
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
    public List<SafeExpenseDTO> findByChurch(String church) throws SQLException {
        List<SafeExpenseDTO> expenses = new ArrayList<>();
        String sql = "SELECT * FROM norvevo WHERE Church LIKE ? ORDER BY Date DESC";
        
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            // Same wildcard rule as findByPayee: the caller supplies any % pattern.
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
    public List<SafeExpenseDTO> findByAccount(String account) throws SQLException {
        List<SafeExpenseDTO> expenses = new ArrayList<>();
        String sql = "SELECT * FROM norvevo WHERE Account LIKE ? ORDER BY Date DESC";
        
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            // Same wildcard rule as findByPayee.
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
     * Insert a new expense
     */
    public void insert(SafeExpenseDTO dto) throws SQLException {
        // The column list and placeholder order must stay in step with the setter indexes below;
        // VoucherNo comes from the caller, e.g. from getNextVoucherNo.
        String sql = "INSERT INTO ruiru_database.norvevo " +
                    "(Date, VoucherNo, Payee, IDNo, Church, Account, Teller, PaidVia, PaymentNo, Amount) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, dto.date);
            pstmt.setInt(2, dto.voucherNo);
            pstmt.setString(3, dto.payee);
            pstmt.setInt(4, dto.idNo);
            pstmt.setString(5, dto.church);
            pstmt.setString(6, dto.account);
            pstmt.setString(7, dto.teller);
            pstmt.setString(8, dto.paidVia);
            pstmt.setString(9, dto.paymentNo);
            pstmt.setDouble(10, dto.amount);
            
            pstmt.executeUpdate();
        }
    }
    
    /**
     * Insert multiple expenses in batch
     */
    public void insertBatch(List<SafeExpenseDTO> expenses) throws SQLException {
        // A null or empty list returns before any connection is requested, so no statement is
        // prepared.
        if (expenses == null || expenses.isEmpty()) {
            return;
        }
        
        String sql = "INSERT INTO ruiru_database.norvevo " +
                    "(Date, VoucherNo, Payee, IDNo, Church, Account, Teller, PaidVia, PaymentNo, Amount) " +
                    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            // The one prepared statement is reused: each pass overwrites all ten parameters and
            // addBatch records the current set, so a null element fails with NullPointerException
            // on dto.date before anything is sent.
            for (SafeExpenseDTO dto : expenses) {
                pstmt.setString(1, dto.date);
                pstmt.setInt(2, dto.voucherNo);
                pstmt.setString(3, dto.payee);
                pstmt.setInt(4, dto.idNo);
                pstmt.setString(5, dto.church);
                pstmt.setString(6, dto.account);
                pstmt.setString(7, dto.teller);
                pstmt.setString(8, dto.paidVia);
                pstmt.setString(9, dto.paymentNo);
                pstmt.setDouble(10, dto.amount);
                pstmt.addBatch();
            }
            // All queued rows go to the database in one executeBatch call; the per-row update
            // counts it returns are not used.
            pstmt.executeBatch();
        }
    }
    
    /**
     * Update an existing expense
     */
    public void update(SafeExpenseDTO dto) throws SQLException {
        // VoucherNo is in the WHERE clause rather than the SET list, so it is bound last as
        // parameter 10; every row with that number gets the new values, and a number with no row
        // changes nothing and raises no error.
        String sql = "UPDATE ruiru_database.norvevo SET " +
                    "Date = ?, Payee = ?, IDNo = ?, Church = ?, Account = ?, " +
                    "Teller = ?, PaidVia = ?, PaymentNo = ?, Amount = ? " +
                    "WHERE VoucherNo = ?";
        
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, dto.date);
            pstmt.setString(2, dto.payee);
            pstmt.setInt(3, dto.idNo);
            pstmt.setString(4, dto.church);
            pstmt.setString(5, dto.account);
            pstmt.setString(6, dto.teller);
            pstmt.setString(7, dto.paidVia);
            pstmt.setString(8, dto.paymentNo);
            pstmt.setDouble(9, dto.amount);
            pstmt.setInt(10, dto.voucherNo);
            pstmt.executeUpdate();
        }
    }
    
    /**
     * Delete an expense by voucher number
     */
    public void delete(int voucherNo) throws SQLException {
        String sql = "DELETE FROM ruiru_database.norvevo WHERE VoucherNo = ?";
        
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, voucherNo);
            // The affected-row count is ignored, so deleting a voucher number that has no row
            // completes silently.
            pstmt.executeUpdate();
        }
    }
    
    /**
     * Find distinct payees
     */
    public List<String> findDistinctPayees() throws SQLException {
        // Builds "SELECT DISTINCT Payee FROM norvevo ORDER BY Payee" through findDistinctColumn,
        // which also drops null and blank names.
        return findDistinctColumn("Payee", "norvevo ORDER BY Payee");
    }
    
    /**
     * Find distinct churches
     */
    public List<String> findDistinctChurches() throws SQLException {
        return findDistinctColumn("Church", "norvevo ORDER BY Church");
    }
    
    /**
     * Find distinct accounts
     */
    public List<String> findDistinctAccounts() throws SQLException {
        return findDistinctColumn("Account", "norvevo ORDER BY Account");
    }
    
    /**
     * Find distinct tellers
     */
    public List<String> findDistinctTellers() throws SQLException {
        return findDistinctColumn("Teller", "norvevo ORDER BY Teller");
    }
    
    /**
     * Find distinct PaidVia
     */
    public List<String> findDistinctPaidVia() throws SQLException {
        return findDistinctColumn("PaidVia", "norvevo ORDER BY PaidVia");
    }
    
    /**
     * Find distinct payees from summary table
     */
    public List<String> findDistinctPayeesFromSummary() throws SQLException {
        // Same helper pointed at the summary table, so the list holds payees that appear there
        // rather than in norvevo.
        return findDistinctColumn("Payee", "safes_exp_smry ORDER BY Payee");
    }
    
    /**
     * Find distinct accounts from summary table
     */
    public List<String> findDistinctAccountsFromSummary() throws SQLException {
        return findDistinctColumn("Account", "safes_exp_smry ORDER BY Account");
    }
    
    /**
     * Find distinct voucher numbers
     */
    public List<String> findDistinctVoucherNos() throws SQLException {
        List<String> results = new ArrayList<>();
        String sql = "SELECT DISTINCT VoucherNo FROM norvevo ORDER BY VoucherNo";
        
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                // Numbers are turned into strings, matching the List<String> the other distinct
                // lookups return.
                results.add(String.valueOf(rs.getInt("VoucherNo")));
            }
        }
        return results;
    }
    
    /**
     * Find distinct years of the expense dates
     */
    public List<String> findDistinctYears() throws SQLException {
        List<String> results = new ArrayList<>();
        // Year(Date) is computed by the database; a row whose Date is null yields a null year,
        // which getInt reads as 0, so "0" can appear in the list.
        String sql = "SELECT DISTINCT Year(Date) as Year FROM norvevo ORDER BY Year";
        
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                results.add(String.valueOf(rs.getInt("Year")));
            }
        }
        return results;
    }
    
    /**
     * Find distinct years from summary table
     */
    public List<String> findDistinctYearsFromSummary() throws SQLException {
        List<String> results = new ArrayList<>();
        // Same extraction as findDistinctYears but over the Date column of safes_exp_smry.
        String sql = "SELECT DISTINCT Year(Date) as Year FROM safes_exp_smry ORDER BY Year";
        
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                results.add(String.valueOf(rs.getInt("Year")));
            }
        }
        return results;
    }
    
    /**
     * Helper to find distinct values from a column
     */
    private List<String> findDistinctColumn(String column, String fromClause) throws SQLException {
        List<String> results = new ArrayList<>();
        // The fromClause carries the table name and its ORDER BY, since both are spliced in after
        // FROM; column is used both in the select list and as the label read back below.
        String sql = "SELECT DISTINCT " + column + " FROM " + fromClause;
        
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                String value = rs.getString(column);
                // Null and whitespace-only values are skipped, but a kept value is added
                // untrimmed, so " A" and "A" can both appear.
                if (value != null && !value.trim().isEmpty()) {
                    results.add(value);
                }
            }
        }
        return results;
    }
    
    /**
     * Calculate sum of amount column with criteria
     */
    public double sumAmountWithCriteria(String whereCriteria) throws SQLException {
        // whereCriteria is appended after WHERE true, so it must be empty or start with AND, e.g.
        // " AND Amount > 100"; the text is sent as written, with no bound parameters.
        String sql = "SELECT SUM(Amount) as total FROM norvevo WHERE true " + whereCriteria;
        
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.next()) {
                // SUM over no matching rows is SQL NULL, which getDouble returns as 0.0, so an
                // empty match gives 0.0 rather than an exception.
                return rs.getDouble("total");
            }
        }
        // An aggregate query returns one row, so this fallback only covers a result set with no
        // rows.
        return 0.0;
    }
    
    /**
     * Count records with criteria
     */
    public int countWithCriteria(String whereCriteria) throws SQLException {
        // Takes the same AND-prefixed fragment as sumAmountWithCriteria; COUNT(*) returns 0 when
        // nothing matches.
        String sql = "SELECT COUNT(*) as count FROM norvevo WHERE true " + whereCriteria;
        
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.next()) {
                return rs.getInt("count");
            }
        }
        return 0;
    }
    
    /**
     * Find expenses with custom WHERE criteria
     */
    public List<SafeExpenseDTO> findWithCriteria(String whereCriteria) throws SQLException {
        List<SafeExpenseDTO> expenses = new ArrayList<>();
        // The fragment sits between WHERE true and the ORDER BY, so it must not carry its own
        // ORDER BY; an empty string returns the same rows as findAll.
        String sql = "SELECT * FROM norvevo WHERE true " + whereCriteria + " ORDER BY Date DESC, VoucherNo DESC";
        
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                expenses.add(mapResultSetToDTO(rs));
            }
        }
        return expenses;
    }
    
    /**
     * Find summary data by year
     */
    public List<SafeExpenseSummaryDTO> findSummaryByYear(int year) throws SQLException {
        List<SafeExpenseSummaryDTO> summaries = new ArrayList<>();
        // Rows come sorted by payee, then account, within the one year.
        String sql = "SELECT * FROM safes_exp_smry WHERE Year = ? ORDER BY Payee, Account";
        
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
     * Find summary data with criteria
     */
    public List<SafeExpenseSummaryDTO> findSummaryWithCriteria(String whereCriteria) throws SQLException {
        List<SafeExpenseSummaryDTO> summaries = new ArrayList<>();
        // Same AND-prefixed fragment rule as findWithCriteria; results run newest year first, then
        // by payee.
        String sql = "SELECT * FROM safes_exp_smry WHERE true " + whereCriteria + " ORDER BY Year DESC, Payee";
        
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
        String sql = "SELECT MAX(VoucherNo) as maxVoucher FROM norvevo";
        
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.next()) {
                // MAX over an empty table is NULL, which getInt reads as 0, so the first voucher
                // becomes 1; with a highest number of 57 the result is 58.
                return rs.getInt("maxVoucher") + 1;
            }
        }
        // Reached only if the driver returns no row at all.
        return 1;
    }
    
    /**
     * Find all records as a page
     */
    public Page<SafeExpenseDTO> findAllPaged() throws SQLException {
        String sql = "SELECT * FROM norvevo ORDER BY Date DESC, VoucherNo DESC";
        // The query is not executed here: the SQL and the same row mapper used by findAll are
        // handed to the Page constructor.
        return new Page<>(sql, this::mapResultSetToDTO);
    }
    
    /**
     * Helper to map ResultSet to SafeExpenseDTO
     */
    private SafeExpenseDTO mapResultSetToDTO(ResultSet rs) throws SQLException {
        // Columns are read by label, so a query must return all ten names; SQL NULL becomes null
        // for the string fields and 0 for voucherNo, idNo and amount.
        SafeExpenseDTO dto = new SafeExpenseDTO();
        dto.date = rs.getString("Date");
        dto.voucherNo = rs.getInt("VoucherNo");
        dto.payee = rs.getString("Payee");
        dto.idNo = rs.getInt("IDNo");
        dto.church = rs.getString("Church");
        dto.account = rs.getString("Account");
        dto.teller = rs.getString("Teller");
        dto.paidVia = rs.getString("PaidVia");
        dto.paymentNo = rs.getString("PaymentNo");
        dto.amount = rs.getDouble("Amount");
        return dto;
    }
    
    /**
     * Helper to map ResultSet to SafeExpenseSummaryDTO
     */
    private SafeExpenseSummaryDTO mapResultSetToSummaryDTO(ResultSet rs) throws SQLException {
        // Reads the Year column and the twelve month columns Jan to Dcm by label; a NULL month
        // reads as 0.0.
        SafeExpenseSummaryDTO dto = new SafeExpenseSummaryDTO();
        dto.payee = rs.getString("Payee");
        dto.account = rs.getString("Account");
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
	 * Find safe expenses by filter criteria
	 */
	public List<SafeExpenseDTO> findByFilter(SafeExpenseFilter filter) throws SQLException {
		// WHERE 1=1 lets every condition below be appended with a leading AND whether or not an
		// earlier one was added.
		StringBuilder sql = new StringBuilder("SELECT * FROM norvevo WHERE 1=1");
		// Holds one value per placeholder, in the order the conditions are appended, which is the
		// order they are bound below.
		List<Object> params = new ArrayList<>();
		
		// A null getter leaves that criterion out, so with all of them null the query returns
		// every row as findAll does; a null filter itself throws NullPointerException here.
		if (filter.getDateFrom() != null) {
			sql.append(" AND Date >= ?");
			params.add(filter.getDateFrom());
		}
		if (filter.getDateTo() != null) {
			sql.append(" AND Date <= ?");
			params.add(filter.getDateTo());
		}
		if (filter.getDescription() != null) {
			sql.append(" AND Description LIKE ?");
			params.add(filter.getDescription());
		}
		if (filter.getVoucherNo() != null) {
			sql.append(" AND VoucherNo LIKE ?");
			params.add(filter.getVoucherNo());
		}
		if (filter.getAccount() != null) {
			sql.append(" AND Account LIKE ?");
			params.add(filter.getAccount());
		}
		// LIKE conditions take the filter value as the whole pattern, so any wildcards must
		// already be in it.
		if (filter.getPayee() != null) {
			sql.append(" AND Payee LIKE ?");
			params.add(filter.getPayee());
		}
		if (filter.getAmountFrom() != null) {
			sql.append(" AND Amount >= ?");
			params.add(filter.getAmountFrom());
		}
		if (filter.getAmountTo() != null) {
			sql.append(" AND Amount <= ?");
			params.add(filter.getAmountTo());
		}
		
		sql.append(" ORDER BY Date DESC, VoucherNo DESC");
		
		List<SafeExpenseDTO> expenses = new ArrayList<>();
		try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql.toString())) {
			// Placeholder i+1 gets params[i]; for example with only dateFrom and payee set the SQL
			// ends "Date >= ? AND Payee LIKE ?" and the two values bind to 1 and 2, with setObject
			// leaving the type mapping to the driver.
			for (int i = 0; i < params.size(); i++) {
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
