/*
 * Reads and writes rows of the children_names table through JDBC, turning each row into a
 * ChildNameDTO with public fields. Each query method takes a connection from
 * DBFunctions.getConnection(), runs one statement and passes each row through mapResultSetToDTO,
 * so the column names for reads are spelled in one place. Name lookups sort by ChildName, while
 * findWithCriteria and findByFilter sort by ChildId, and single-row lookups return null when
 * nothing matches. The paged variants hand either query text or a bound statement to Page together
 * with the row mapper.
 */
package com.calvoria.repositories;

import UTLS.DBFunctions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ChildNameRepository {

    /**
     * Row holder with one field per children_names column; childId is an int, so a NULL ChildId
     * read back becomes 0, and dob is kept as the text the database returns.
     */
    public static class ChildNameDTO {
        public String childName;
        public int childId;
        public String dob;
        public String fatherName;
        public String motherName;
        public String notes;
    }

    public List<ChildNameDTO> findAll() throws SQLException {
        List<ChildNameDTO> children = new ArrayList<>();
        String sql = "SELECT * FROM children_names ORDER BY ChildName";

        // Try-with-resources closes only the statement and the result set; the connection from
        // DBFunctions.getConnection() is not closed here.
        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                children.add(mapResultSetToDTO(rs));
            }
        }
        return children;
    }

    /**
     * Returns the row with this ChildId, or null when no row matches, so callers must check for
     * null before reading fields.
     */
    public ChildNameDTO findByChildId(int childId) throws SQLException {
        String sql = "SELECT * FROM children_names WHERE ChildId = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, childId);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    return mapResultSetToDTO(rs);
                }
            }
        }
        return null;
    }

    public List<ChildNameDTO> findByChildName(String childName) throws SQLException {
        List<ChildNameDTO> children = new ArrayList<>();
        // The argument is bound as the LIKE pattern unchanged, so wildcards come from the caller:
        // "Ann%" finds names starting with Ann, while "Ann" alone matches only names equal to Ann.
        String sql = "SELECT * FROM children_names WHERE ChildName LIKE ? ORDER BY ChildName";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {

            pstmt.setString(1, childName);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    children.add(mapResultSetToDTO(rs));
                }
            }
        }
        return children;
    }

    /**
     * Same pattern rule as findByChildName, applied to FatherName; results are still sorted by
     * ChildName.
     */
    public List<ChildNameDTO> findByFatherName(String fatherName) throws SQLException {
        List<ChildNameDTO> children = new ArrayList<>();
        String sql = "SELECT * FROM children_names WHERE FatherName LIKE ? ORDER BY ChildName";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, fatherName);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    children.add(mapResultSetToDTO(rs));
                }
            }
        }
        return children;
    }

    public List<ChildNameDTO> findByMotherName(String motherName) throws SQLException {
        List<ChildNameDTO> children = new ArrayList<>();
        String sql = "SELECT * FROM children_names WHERE MotherName LIKE ? ORDER BY ChildName";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, motherName);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    children.add(mapResultSetToDTO(rs));
                }
            }
        }
        return children;
    }

    // CREATE operation
    public void insert(ChildNameDTO child) throws SQLException {
        // Columns are named explicitly, so the bind order below must follow this list; ChildId
        // comes from the DTO rather than being generated, and getNextChildId yields MAX(ChildId) +
        // 1.
        String sql = "INSERT INTO ruiru_database.children_names (ChildName, ChildId, DOB, FatherName, MotherName, Notes) VALUES (?, ?, ?, ?, ?, ?)";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {

            pstmt.setString(1, child.childName);
            pstmt.setInt(2, child.childId);
            pstmt.setString(3, child.dob);
            pstmt.setString(4, child.fatherName);
            pstmt.setString(5, child.motherName);
            pstmt.setString(6, child.notes);

            pstmt.executeUpdate();
        }
    }

    // UPDATE operation
    public void update(ChildNameDTO child) throws SQLException {
        // All non-key columns are overwritten from the DTO, nulls included, while ChildId only
        // selects the row, so an id can't be changed here; an id with no row updates nothing and
        // raises no error.
        String sql = "UPDATE ruiru_database.children_names SET ChildName = ?, DOB = ?, FatherName = ?, MotherName = ?, Notes = ? WHERE ChildId = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, child.childName);
            pstmt.setString(2, child.dob);
            pstmt.setString(3, child.fatherName);
            pstmt.setString(4, child.motherName);
            pstmt.setString(5, child.notes);
            pstmt.setInt(6, child.childId);

            pstmt.executeUpdate();
        }
    }

    // DELETE operation
    public void delete(int childId) throws SQLException {
        // An unknown id deletes nothing and is not reported.
        String sql = "DELETE FROM ruiru_database.children_names WHERE ChildId = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setInt(1, childId);
            pstmt.executeUpdate();
        }
    }

    /* ---------------------------
       Distinct / dropdown support
       --------------------------- */

    // Distinct father names (ordered)
    public List<String> findDistinctFatherNames() throws SQLException {
        // The ORDER BY travels inside fromClause because findDistinctColumn appends it straight
        // after "FROM ".
        return findDistinctColumn("FatherName", "children_names ORDER BY FatherName");
    }

// Distinct mother names (ordered)

    public List<String> findDistinctMotherNames() throws SQLException {
        return findDistinctColumn("MotherName", "children_names ORDER BY MotherName");
    }

// Distinct child names (ordered)
    public List<String> findDistinctChildNames() throws SQLException {
        return findDistinctColumn("ChildName", "children_names ORDER BY ChildName");
    }

// Generic helper to get distinct non-empty values for a column
    private List<String> findDistinctColumn(String column, String fromClause) throws SQLException {
        List<String> results = new ArrayList<>();
        // column is both the selected column and the label read back by getString, so it must be a
        // plain column name; ("FatherName", "children_names ORDER BY FatherName") becomes "SELECT
        // DISTINCT FatherName FROM children_names ORDER BY FatherName".
        String sql = "SELECT DISTINCT " + column + " FROM " + fromClause;

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                String value = rs.getString(column);
                // Null and whitespace-only values are dropped, but kept values are not trimmed, so
                // " Ann" and "Ann" both appear if both are stored.
                if (value != null && !value.trim().isEmpty()) {
                    results.add(value);
                }
            }
        }
        return results;
    }

// Next ChildId for auto-increment purposes
    public int getNextChildId() throws SQLException {
        // MAX always yields one row; on an empty table it is NULL, which getInt reads as 0, giving
        // 1. With ids 3, 7 and 41 the result is 42.
        String sql = "SELECT MAX(ChildId) as maxId FROM children_names";
        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.next()) {
                return rs.getInt("maxId") + 1;
            }
        }
        return 1;
    }

    /* ---------------------------
       Pagination support
       --------------------------- */
    public Page<ChildNameDTO> findAllPaged() throws SQLException {
        // Page receives the query text and the row mapper as a method reference; no statement is
        // opened here.
        String sql = "SELECT * FROM children_names ORDER BY ChildName";
        return new Page<>(sql, this::mapResultSetToDTO);
    }

    public Page<ChildNameDTO> findByFatherNamePaged(String fatherName) throws SQLException {
        String sql = "SELECT * FROM children_names WHERE FatherName LIKE ? ORDER BY ChildName";
        // A scrollable, read-only result set is requested, and the statement is not closed in this
        // method: it is passed to Page still open, with its parameter bound.
        java.sql.PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql,
                java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                java.sql.ResultSet.CONCUR_READ_ONLY);
        pstmt.setString(1, fatherName);
        return new Page<>(pstmt, this::mapResultSetToDTO);
    }

    public Page<ChildNameDTO> findByMotherNamePaged(String motherName) throws SQLException {
        String sql = "SELECT * FROM children_names WHERE MotherName LIKE ? ORDER BY ChildName";
        java.sql.PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql,
                java.sql.ResultSet.TYPE_SCROLL_SENSITIVE,
                java.sql.ResultSet.CONCUR_READ_ONLY);
        pstmt.setString(1, motherName);
        return new Page<>(pstmt, this::mapResultSetToDTO);
    }

    // whereCriteria is an SQL fragment appended after "WHERE true"
    public List<ChildNameDTO> findWithCriteria(String whereCriteria) throws SQLException {
        List<ChildNameDTO> children = new ArrayList<>();
        // whereCriteria is pasted in verbatim, and the leading "true" lets it start with a
        // connective: "AND ChildId > 10" gives "SELECT * FROM children_names WHERE true AND
        // ChildId > 10 ORDER BY ChildId".
        String sql = "SELECT * FROM children_names WHERE true " + whereCriteria + " ORDER BY ChildId";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                children.add(mapResultSetToDTO(rs));
            }
        }
        return children;
    }

// Distinct ChildIds
    public List<String> findDistinctChildIds() throws SQLException {
        // ChildId values come back as strings through getString, in the column's own sort order.
        return findDistinctColumn("ChildId", "children_names ORDER BY ChildId");
    }

// Distinct Notes
    public List<String> findDistinctNotes() throws SQLException {
        // No ORDER BY is given, so the order of the notes is left to the database.
        return findDistinctColumn("Notes", "children_names");
    }

    /**
     * Reads the current row by column label without moving the cursor, so callers must already
     * have had rs.next() return true.
     */
    private ChildNameDTO mapResultSetToDTO(ResultSet rs) throws SQLException {
        ChildNameDTO dto = new ChildNameDTO();
        dto.childName = rs.getString("ChildName");
        dto.childId = rs.getInt("ChildId");
        dto.dob = rs.getString("DOB");
        dto.fatherName = rs.getString("FatherName");
        dto.motherName = rs.getString("MotherName");
        dto.notes = rs.getString("Notes");
        return dto;
    }

// Search by filter
    public List<ChildNameDTO> findByFilter(ChildNameFilter filter) throws SQLException {
        // "1=1" is always true, so every optional condition below can begin with " AND " whichever
        // ones are chosen.
        StringBuilder sql = new StringBuilder("SELECT * FROM children_names WHERE 1=1");
        List<Object> params = new ArrayList<>();

        // Each non-null filter field adds its LIKE clause and its value in the same branch, which
        // keeps placeholder positions and params indexes aligned; a null field adds no condition.
        if (filter.getChildName() != null) {
            sql.append(" AND ChildName LIKE ?");
            params.add(filter.getChildName());
        }
        if (filter.getChildId() != null) {
            sql.append(" AND ChildId LIKE ?");
            params.add(filter.getChildId());
        }
        if (filter.getFatherName() != null) {
            sql.append(" AND FatherName LIKE ?");
            params.add(filter.getFatherName());
        }
        if (filter.getMotherName() != null) {
            sql.append(" AND MotherName LIKE ?");
            params.add(filter.getMotherName());
        }
        if (filter.getNotes() != null) {
            sql.append(" AND Notes LIKE ?");
            params.add(filter.getNotes());
        }

        sql.append(" ORDER BY ChildId");

        List<ChildNameDTO> children = new ArrayList<>();
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql.toString())) {
            // JDBC parameters are 1-based, hence i + 1; childName "Ann%" and motherName "Mary"
            // give "... WHERE 1=1 AND ChildName LIKE ? AND MotherName LIKE ? ORDER BY ChildId"
            // with "Ann%" at 1 and "Mary" at 2.
            for (int i = 0; i < params.size(); i++) {
                pstmt.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    children.add(mapResultSetToDTO(rs));
                }
            }
        }
        return children;
    }

}
