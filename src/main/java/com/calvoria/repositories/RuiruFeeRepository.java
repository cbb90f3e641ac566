/*
 * Reads and writes fee entries in the garsanor table and looks up yearly fees in fees_structure
 * over JDBC. Every method opens its own statement on the connection from
 * DBFunctions.getConnection() and closes its statement and result set itself, so the methods share
 * no state and can be called in any order. Rows become RuiruFeeDTO objects through one mapper, so
 * the plain readers, the criteria queries, the filter query and the paged query all fill the same
 * seven fields. Lists of choice values come from one helper that drops null and blank values.
 */
package com.calvoria.repositories;

import UTLS.DBFunctions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class RuiruFeeRepository {

    /**
     * Plain holder for one garsanor row. Each field matches one column read in mapResultSetToDTO
     * and written by insert and update, and entryNo is the key that findByEntryNo, update and
     * delete match on.
     */
    public static class RuiruFeeDTO {
        public String entryDate;
        public int entryNo;
        public String childName;
        public String school;
        public String grade;
        public double fees;
        public String notes;
    }

    public List<RuiruFeeDTO> findAll() throws SQLException {
        List<RuiruFeeDTO> fees = new ArrayList<>();
        // Newest date first; entries on the same date are ordered by the higher EntryNo first.
        String sql = "SELECT * FROM garsanor ORDER BY EntryDate DESC, EntryNo DESC";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                fees.add(mapResultSetToDTO(rs));
            }
        }
        return fees;
    }

    /**
     * Returns only the first matching row, or null when no row has this EntryNo, so callers must
     * check for null.
     */
    public RuiruFeeDTO findByEntryNo(int entryNo) throws SQLException {
        String sql = "SELECT * FROM garsanor WHERE EntryNo = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, entryNo);

            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    return mapResultSetToDTO(rs);
                }
            }
        }
        return null;
    }

    public List<RuiruFeeDTO> findByChildName(String childName) throws SQLException {
        List<RuiruFeeDTO> fees = new ArrayList<>();
        String sql = "SELECT * FROM garsanor WHERE ChildName LIKE ? ORDER BY EntryDate DESC";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            // The value is bound as given with no wildcards added, so text without % or _ matches
            // only whole values; callers pass something like "%ann%" for a partial match. No match
            // gives an empty list, never null.
            pstmt.setString(1, childName);

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    fees.add(mapResultSetToDTO(rs));
                }
            }
        }
        return fees;
    }

    public List<RuiruFeeDTO> findBySchool(String school) throws SQLException {
        List<RuiruFeeDTO> fees = new ArrayList<>();
        String sql = "SELECT * FROM garsanor WHERE School LIKE ? ORDER BY EntryDate DESC";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            // Same LIKE rule as findByChildName: any wildcards must come from the caller.
            pstmt.setString(1, school);

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    fees.add(mapResultSetToDTO(rs));
                }
            }
        }
        return fees;
    }

    public List<RuiruFeeDTO> findByGrade(String grade) throws SQLException {
        List<RuiruFeeDTO> fees = new ArrayList<>();
        String sql = "SELECT * FROM garsanor WHERE Grade LIKE ? ORDER BY EntryDate DESC";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, grade);

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    fees.add(mapResultSetToDTO(rs));
                }
            }
        }
        return fees;
    }

    /**
     * EntryNo is taken from the DTO and not generated here; getNextEntryNo can supply it. The
     * returned row count is ignored.
     */
    public void insert(RuiruFeeDTO fee) throws SQLException {
        String sql = "INSERT INTO ruiru_database.garsanor " +
                "(EntryDate, EntryNo, ChildName, School, Grade, Fees, Notes) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?)";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, fee.entryDate);
            pstmt.setInt(2, fee.entryNo);
            pstmt.setString(3, fee.childName);
            pstmt.setString(4, fee.school);
            pstmt.setString(5, fee.grade);
            pstmt.setDouble(6, fee.fees);
            pstmt.setString(7, fee.notes);

            pstmt.executeUpdate();
        }
    }

    /**
     * Binds each DTO in list order and queues it with addBatch, then sends all rows in one
     * executeBatch call. No commit or rollback happens here, so what remains after a failure
     * partway through depends on the connection's own commit settings.
     */
    public void insertBatch(List<RuiruFeeDTO> fees) throws SQLException {
        String sql = "INSERT INTO ruiru_database.garsanor " +
                "(EntryDate, EntryNo, ChildName, School, Grade, Fees, Notes) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?)";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            for (RuiruFeeDTO fee : fees) {
                pstmt.setString(1, fee.entryDate);
                pstmt.setInt(2, fee.entryNo);
                pstmt.setString(3, fee.childName);
                pstmt.setString(4, fee.school);
                pstmt.setString(5, fee.grade);
                pstmt.setDouble(6, fee.fees);
                pstmt.setString(7, fee.notes);
                pstmt.addBatch();
            }
            pstmt.executeBatch();
        }
    }

    public void update(RuiruFeeDTO fee) throws SQLException {
        String sql = "UPDATE ruiru_database.garsanor SET " +
                "EntryDate = ?, ChildName = ?, School = ?, Grade = ?, Fees = ?, Notes = ? " +
                "WHERE EntryNo = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            // Parameter order follows the SQL text, not the DTO: the six SET values take positions
            // 1 to 6 and entryNo is bound last at 7 for the WHERE. If no row has that EntryNo,
            // nothing changes and nothing is reported, because the row count is ignored.
            pstmt.setString(1, fee.entryDate);
            pstmt.setString(2, fee.childName);
            pstmt.setString(3, fee.school);
            pstmt.setString(4, fee.grade);
            pstmt.setDouble(5, fee.fees);
            pstmt.setString(6, fee.notes);
            pstmt.setInt(7, fee.entryNo);

            pstmt.executeUpdate();
        }
    }

    /**
     * Removes every row with this EntryNo; a number that does not exist is not reported.
     */
    public void delete(int entryNo) throws SQLException {
        String sql = "DELETE FROM ruiru_database.garsanor WHERE EntryNo = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, entryNo);
            pstmt.executeUpdate();
        }
    }

    /**
     * Empties the whole table because there is no WHERE condition.
     */
    public void deleteAll() throws SQLException {
        String sql = "DELETE FROM ruiru_database.garsanor";

        try (Statement stmt = DBFunctions.getConnection().createStatement()) {
            stmt.execute(sql);
        }
    }

    // Distinct queries
    public List<String> findDistinctChildNames() throws SQLException {
        // The ORDER BY travels inside fromClause because findDistinctColumn appends that text
        // straight after FROM.
        return findDistinctColumn("ChildName", "garsanor ORDER BY ChildName");
    }

    public List<String> findDistinctSchools() throws SQLException {
        return findDistinctColumn("School", "garsanor ORDER BY School");
    }

    public List<String> findDistinctGrades() throws SQLException {
        return findDistinctColumn("Grade", "garsanor ORDER BY Grade");
    }

    public List<String> findDistinctNotes() throws SQLException {
        // There is no ORDER BY here, so notes come back in whatever order the database returns
        // them.
        return findDistinctColumn("Notes", "garsanor");
    }

    // Fee structure queries
    public Double getFeeByGrade(String grade) throws SQLException {
        // Returns YearFee from the first row whose Grade matches, as a boxed Double so that null
        // can mean no matching grade. With several matches, the row used is whichever the database
        // returns first.
        String sql = "SELECT YearFee FROM fees_structure WHERE Grade LIKE ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, grade);

            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    return rs.getDouble("YearFee");
                }
            }
        }
        return null;
    }

    public List<String> findDistinctGradesFromStructure() throws SQLException {
        return findDistinctColumn("Grade", "fees_structure ORDER BY Grade");
    }

    public List<String> findDistinctEntryDates() throws SQLException {
        return findDistinctColumn("EntryDate", "garsanor ORDER BY EntryDate");
    }

    /**
     * EntryNo is read as an int and turned into text, so unlike findDistinctColumn nothing is
     * filtered out, and a NULL EntryNo would come back as "0".
     */
    public List<String> findDistinctEntryNos() throws SQLException {
        List<String> results = new ArrayList<>();
        String sql = "SELECT DISTINCT EntryNo FROM garsanor ORDER BY EntryNo";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                results.add(String.valueOf(rs.getInt("EntryNo")));
            }
        }
        return results;
    }

    /**
     * Builds "SELECT DISTINCT column FROM fromClause" by concatenation, so column must be a plain
     * column name and fromClause a table name, optionally followed by ORDER BY. Null and blank
     * values are dropped after the query: rows "A", "  " and NULL yield ["A"].
     */
    private List<String> findDistinctColumn(String column, String fromClause) throws SQLException {
        List<String> results = new ArrayList<>();
        String sql = "SELECT DISTINCT " + column + " FROM " + fromClause;

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                String value = rs.getString(column);
                if (value != null && !value.trim().isEmpty()) {
                    results.add(value);
                }
            }
        }
        return results;
    }

    // Summary queries
    public double sumFeesWithCriteria(String whereCriteria) throws SQLException {
        // whereCriteria is pasted after "WHERE true", so it must be empty or begin with AND, for
        // example " AND Fees > 0". SUM over no rows is NULL, which getDouble reads as 0.0, so an
        // empty match gives 0.0.
        String sql = "SELECT SUM(Fees) as total FROM garsanor WHERE true " + whereCriteria;

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            if (rs.next()) {
                return rs.getDouble("total");
            }
        }
        return 0.0;
    }

    public int countWithCriteria(String whereCriteria) throws SQLException {
        // Uses the same whereCriteria rule as sumFeesWithCriteria; COUNT gives one row even when
        // nothing matches, so the result is then 0.
        String sql = "SELECT COUNT(*) as count FROM garsanor WHERE true " + whereCriteria;

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            if (rs.next()) {
                return rs.getInt("count");
            }
        }
        return 0;
    }

    public List<RuiruFeeDTO> findWithCriteria(String whereCriteria) throws SQLException {
        List<RuiruFeeDTO> fees = new ArrayList<>();
        // Uses the same ordering as findAll, so an empty whereCriteria returns the same list.
        String sql = "SELECT * FROM garsanor WHERE true " + whereCriteria + " ORDER BY EntryDate DESC, EntryNo DESC";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                fees.add(mapResultSetToDTO(rs));
            }
        }
        return fees;
    }

    public int getNextEntryNo() throws SQLException {
        // MAX over an empty table is NULL, which getInt reads as 0, so the first entry gets 1;
        // with entries 3, 7 and 12 the result is 13. The number is only read here, not reserved.
        String sql = "SELECT MAX(EntryNo) as maxEntry FROM garsanor";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            if (rs.next()) {
                return rs.getInt("maxEntry") + 1;
            }
        }
        return 1;
    }

    /**
     * Runs no query itself: it hands the SQL text and this class's row mapper to Page, so rows
     * mapped through it get the same ordering and fields as findAll.
     */
    public Page<RuiruFeeDTO> findAllPaged() throws SQLException {
        String sql = "SELECT * FROM garsanor ORDER BY EntryDate DESC, EntryNo DESC";
        return new Page<>(sql, this::mapResultSetToDTO);
    }

    /**
     * Reads columns by name, so their order in the table does not matter. A SQL NULL becomes 0 for
     * entryNo and fees and null for the string fields.
     */
    private RuiruFeeDTO mapResultSetToDTO(ResultSet rs) throws SQLException {
        RuiruFeeDTO dto = new RuiruFeeDTO();
        dto.entryDate = rs.getString("EntryDate");
        dto.entryNo = rs.getInt("EntryNo");
        dto.childName = rs.getString("ChildName");
        dto.school = rs.getString("School");
        dto.grade = rs.getString("Grade");
        dto.fees = rs.getDouble("Fees");
        dto.notes = rs.getString("Notes");
        return dto;
    }

    /**
     * Builds the WHERE clause from the filter's non-null getters, starting from 1=1 so that every
     * added clause can begin with AND. Each clause adds one ? and pushes its value onto params in
     * the same order, and the loop binds them at i + 1 because JDBC positions start at 1. For
     * example, with only dateFrom and amountTo set, the SQL ends in "EntryDate >= ? AND Fees <= ?"
     * and the values bind at 1 and 2; with nothing set, every row is returned.
     */
    public List<RuiruFeeDTO> findByFilter(RuiruFeeFilter filter) throws SQLException {
        StringBuilder sql = new StringBuilder("SELECT * FROM garsanor WHERE 1=1");
        List<Object> params = new ArrayList<>();

        if (filter.getFullName() != null) {
            sql.append(" AND ChildName LIKE ?");
            params.add(filter.getFullName());
        }
        if (filter.getChurch() != null) {
            sql.append(" AND Church LIKE ?");
            params.add(filter.getChurch());
        }
        if (filter.getAccount() != null) {
            sql.append(" AND Account LIKE ?");
            params.add(filter.getAccount());
        }
        if (filter.getDateFrom() != null) {
            sql.append(" AND EntryDate >= ?");
            params.add(filter.getDateFrom());
        }
        if (filter.getDateTo() != null) {
            sql.append(" AND EntryDate <= ?");
            params.add(filter.getDateTo());
        }
        if (filter.getReceiptNo() != null) {
            sql.append(" AND EntryNo LIKE ?");
            params.add(filter.getReceiptNo());
        }
        if (filter.getAmountFrom() != null) {
            sql.append(" AND Fees >= ?");
            params.add(filter.getAmountFrom());
        }
        if (filter.getAmountTo() != null) {
            sql.append(" AND Fees <= ?");
            params.add(filter.getAmountTo());
        }

        sql.append(" ORDER BY EntryDate DESC, EntryNo DESC");

        List<RuiruFeeDTO> fees = new ArrayList<>();

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql.toString())) {
            for (int i = 0; i < params.size(); i++) {
                pstmt.setObject(i + 1, params.get(i));
            }

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    fees.add(mapResultSetToDTO(rs));
                }
            }
        }

        return fees;
    }
}
