/*
 * Reads and writes rows of the churches table over JDBC, holding every column as text in
 * ChurchDTO. Each method takes a connection from DBFunctions.getConnection(), runs one statement
 * and closes the statement and result set but not the connection. Row mapping is written out
 * inline in findAll, findById and the three single-column lookups, and goes through
 * mapResultSetToDTO in findWithCriteria, findByFilter and findAllPaged, so a column rename must be
 * made in every copy. Single-row lookups return the first match or null, and the distinct helpers
 * return one entry per distinct column value.
 */
package com.calvoria.repositories;

import UTLS.DBFunctions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ChurchRepository {

    /**
     * All nine fields are strings, including churchId and startYear; only getNextChurchId treats
     * ChurchId as a number, through a SQL cast.
     */
    public static class ChurchDTO {
        public String church;
        public String churchId;
        public String elder;
        public String zone;
        public String weakTeller;
        public String churchTeller;
        public String chTelId;
        public String gospelTeller;
        public String startYear;
    }

    public List<ChurchDTO> findAll() throws SQLException {
        List<ChurchDTO> churches = new ArrayList<>();
        // No ORDER BY, so rows come back in whatever order the database returns them.
        String sql = "SELECT * FROM churches";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                ChurchDTO dto = new ChurchDTO();
                dto.church = rs.getString("Church");
                dto.churchId = rs.getString("ChurchId");
                dto.elder = rs.getString("Elder");
                dto.zone = rs.getString("Zone");
                dto.weakTeller = rs.getString("WeakTeller");
                dto.churchTeller = rs.getString("ChurchTeller");
                dto.chTelId = rs.getString("Ch_Tel_Id");
                dto.gospelTeller = rs.getString("GospelTeller");
                dto.startYear = rs.getString("StartYear");
                churches.add(dto);
            }
        }
        return churches;
    }

    /**
     * Compares ChurchId as a string and returns null when no church has this id.
     */
    public ChurchDTO findById(String churchId) throws SQLException {
        String sql = "SELECT * FROM churches WHERE ChurchId = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, churchId);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    ChurchDTO dto = new ChurchDTO();
                    dto.church = rs.getString("Church");
                    dto.churchId = rs.getString("ChurchId");
                    dto.elder = rs.getString("Elder");
                    dto.zone = rs.getString("Zone");
                    dto.weakTeller = rs.getString("WeakTeller");
                    dto.churchTeller = rs.getString("ChurchTeller");
                    dto.chTelId = rs.getString("Ch_Tel_Id");
                    dto.gospelTeller = rs.getString("GospelTeller");
                    dto.startYear = rs.getString("StartYear");
                    return dto;
                }
            }
        }
        return null;
    }

    public void insert(ChurchDTO church) throws SQLException {
        // No column list is given, so the nine values bind in the table's column order, which must
        // be Church, ChurchId, Elder, Zone, WeakTeller, ChurchTeller, Ch_Tel_Id, GospelTeller,
        // StartYear for the setters below to land correctly; a table with a different column count
        // makes the insert fail.
        String sql = "INSERT INTO ruiru_database.churches VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, church.church);
            pstmt.setString(2, church.churchId);
            pstmt.setString(3, church.elder);
            pstmt.setString(4, church.zone);
            pstmt.setString(5, church.weakTeller);
            pstmt.setString(6, church.churchTeller);
            pstmt.setString(7, church.chTelId);
            pstmt.setString(8, church.gospelTeller);
            pstmt.setString(9, church.startYear);

            pstmt.executeUpdate();
        }
    }

    public void update(ChurchDTO church) throws SQLException {
        // Overwrites every other column from the DTO, nulls included; ChurchId only picks the row
        // and is bound last as parameter 9, so an id can't be changed here and an unknown id
        // updates nothing without error.
        String sql = "UPDATE ruiru_database.churches SET Church = ?, Elder = ?, Zone = ?, WeakTeller = ?, ChurchTeller = ?, Ch_Tel_Id = ?, GospelTeller = ?, StartYear = ? WHERE ChurchId = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, church.church);
            pstmt.setString(2, church.elder);
            pstmt.setString(3, church.zone);
            pstmt.setString(4, church.weakTeller);
            pstmt.setString(5, church.churchTeller);
            pstmt.setString(6, church.chTelId);
            pstmt.setString(7, church.gospelTeller);
            pstmt.setString(8, church.startYear);
            pstmt.setString(9, church.churchId);

            pstmt.executeUpdate();
        }
    }

    public void delete(String churchId) throws SQLException {
        // An unknown id removes nothing and is not reported.
        String sql = "DELETE FROM ruiru_database.churches WHERE ChurchId = ?";

        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, churchId);
            pstmt.executeUpdate();
        }
    }

public List<String> findDistinctChurches() throws SQLException {
        // The ORDER BY is carried inside fromClause because findDistinctColumn appends it directly
        // after "FROM "; helpers that pass the bare table name get values in database order.
        return findDistinctColumn("Church", "churches ORDER BY Church");
    }
    
    public List<String> findDistinctChurchIds() throws SQLException {
        return findDistinctColumn("ChurchId", "churches");
    }
    
    public List<String> findDistinctChTelIds() throws SQLException {
        return findDistinctColumn("Ch_Tel_Id", "churches");
    }
    
    public List<String> findDistinctZones() throws SQLException {
        return findDistinctColumn("Zone", "churches");
    }
    
    public List<String> findDistinctElders() throws SQLException {
        return findDistinctColumn("Elder", "churches");
    }
    
    public List<String> findDistinctChurchTellers() throws SQLException {
        return findDistinctColumn("ChurchTeller", "churches ORDER BY Church");
    }
    
    public List<String> findDistinctGospelTellers() throws SQLException {
        return findDistinctColumn("GospelTeller", "churches ORDER BY GospelTeller");
    }
    
    public List<String> findDistinctWeakTellers() throws SQLException {
        return findDistinctColumn("WeakTeller", "churches ORDER BY WeakTeller");
    }
    
    public List<String> findDistinctStartYears() throws SQLException {
        return findDistinctColumn("StartYear", "churches");
    }
    
    private List<String> findDistinctColumn(String column, String fromClause) throws SQLException {
        List<String> results = new ArrayList<>();
        // ("Zone", "churches") builds "SELECT DISTINCT Zone FROM churches"; column also serves as
        // the label read back, so it must be a plain column name.
        String sql = "SELECT DISTINCT " + column + " FROM " + fromClause;
        
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                // Unlike ChildNameRepository.findDistinctColumn, null and blank values are kept,
                // so a list can contain a null entry when the column holds NULLs.
                results.add(rs.getString(column));
            }
        }
        return results;
    }
    
    

    /**
     * Returns only the first row whose ChurchTeller equals the argument exactly, or null; with no
     * ORDER BY, the database decides which row comes first when several match.
     */
    public ChurchDTO findByChurchTeller(String churchTeller) throws SQLException {
        String sql = "SELECT * FROM churches WHERE ChurchTeller = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, churchTeller);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    ChurchDTO dto = new ChurchDTO();
                    dto.church = rs.getString("Church");
                    dto.churchId = rs.getString("ChurchId");
                    dto.elder = rs.getString("Elder");
                    dto.zone = rs.getString("Zone");
                    dto.weakTeller = rs.getString("WeakTeller");
                    dto.churchTeller = rs.getString("ChurchTeller");
                    dto.chTelId = rs.getString("Ch_Tel_Id");
                    dto.gospelTeller = rs.getString("GospelTeller");
                    dto.startYear = rs.getString("StartYear");
                    return dto;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match rule, comparing Church for exact equality.
     */
    public ChurchDTO findByChurch(String church) throws SQLException {
        String sql = "SELECT * FROM churches WHERE Church = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, church);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    ChurchDTO dto = new ChurchDTO();
                    dto.church = rs.getString("Church");
                    dto.churchId = rs.getString("ChurchId");
                    dto.elder = rs.getString("Elder");
                    dto.zone = rs.getString("Zone");
                    dto.weakTeller = rs.getString("WeakTeller");
                    dto.churchTeller = rs.getString("ChurchTeller");
                    dto.chTelId = rs.getString("Ch_Tel_Id");
                    dto.gospelTeller = rs.getString("GospelTeller");
                    dto.startYear = rs.getString("StartYear");
                    return dto;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match rule on Elder; an elder listed for several churches yields just one of
     * them.
     */
    public ChurchDTO findByElder(String elder) throws SQLException {
        String sql = "SELECT * FROM churches WHERE Elder = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, elder);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    ChurchDTO dto = new ChurchDTO();
                    dto.church = rs.getString("Church");
                    dto.churchId = rs.getString("ChurchId");
                    dto.elder = rs.getString("Elder");
                    dto.zone = rs.getString("Zone");
                    dto.weakTeller = rs.getString("WeakTeller");
                    dto.churchTeller = rs.getString("ChurchTeller");
                    dto.chTelId = rs.getString("Ch_Tel_Id");
                    dto.gospelTeller = rs.getString("GospelTeller");
                    dto.startYear = rs.getString("StartYear");
                    return dto;
                }
            }
        }
        return null;
    }
    
     public List<ChurchDTO> findWithCriteria(String whereCriteria) throws SQLException {
        List<ChurchDTO> churches = new ArrayList<>();
        // whereCriteria is inserted verbatim after "WHERE true", so it should start with a
        // connective, as in "AND Zone = 'A'"; results sort by Church here, not by id.
        String sql = "SELECT * FROM churches WHERE true " + whereCriteria + " ORDER BY Church";
        
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                churches.add(mapResultSetToDTO(rs));
            }
        }
        return churches;
    }

    // Next ChurchId, treating ChurchId as a number
    public String getNextChurchId() throws SQLException {
        // ChurchId is text, so it is cast to an unsigned number before MAX; otherwise "9" would
        // outrank "10". With ids "2", "9" and "10" maxId is 10 and the result is "11"; on an empty
        // table MAX is NULL, getInt reads 0 and the result is "1".
        String sql = "SELECT MAX(CAST(ChurchId AS UNSIGNED)) as maxId FROM churches";
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.next()) {
                int maxId = rs.getInt("maxId");
                return String.valueOf(maxId + 1);
            }
        }
        return "1";
    }

    // Pagination support
    public Page<ChurchDTO> findAllPaged() throws SQLException {
        // This listing sorts by ChurchId, whereas findByFilter and findWithCriteria sort by
        // Church; Page receives the query text and this row mapper.
        String sql = "SELECT * FROM churches ORDER BY ChurchId";
        return new Page<>(sql, this::mapResultSetToDTO);
    }

    /**
     * Reads the current row by label without moving the cursor, so rs.next() must already have
     * returned true; Ch_Tel_Id is the only column name here with underscores.
     */
    private ChurchDTO mapResultSetToDTO(ResultSet rs) throws SQLException {
        ChurchDTO dto = new ChurchDTO();
        dto.church = rs.getString("Church");
        dto.churchId = rs.getString("ChurchId");
        dto.elder = rs.getString("Elder");
        dto.zone = rs.getString("Zone");
        dto.weakTeller = rs.getString("WeakTeller");
        dto.churchTeller = rs.getString("ChurchTeller");
        dto.chTelId = rs.getString("Ch_Tel_Id");
        dto.gospelTeller = rs.getString("GospelTeller");
        dto.startYear = rs.getString("StartYear");
        return dto;
    }
    
public List<ChurchDTO> findByFilter(ChurchFilter filter) throws SQLException {
    // "1=1" lets every optional clause below start with " AND ".
    StringBuilder sql = new StringBuilder("SELECT * FROM churches WHERE 1=1");
    List<Object> params = new ArrayList<>();
    
    // Each non-null field appends its LIKE clause and its value together, keeping placeholder
    // positions and params indexes in step; null fields are skipped, and a filter whose fields are
    // all null returns every church.
    if (filter.getChurch() != null) {
        sql.append(" AND Church LIKE ?");
        params.add(filter.getChurch());
    }
    if (filter.getZone() != null) {
        sql.append(" AND Zone LIKE ?");
        params.add(filter.getZone());
    }
    if (filter.getElder() != null) {
        sql.append(" AND Elder LIKE ?");
        params.add(filter.getElder());
    }
    if (filter.getChurchTeller() != null) {
        sql.append(" AND ChurchTeller LIKE ?");
        params.add(filter.getChurchTeller());
    }
    if (filter.getChTelId() != null) {
        sql.append(" AND Ch_Tel_Id LIKE ?");
        params.add(filter.getChTelId());
    }
    if (filter.getWeakTeller() != null) {
        sql.append(" AND WeakTeller LIKE ?");
        params.add(filter.getWeakTeller());
    }
    if (filter.getGospelTeller() != null) {
        sql.append(" AND GospelTeller LIKE ?");
        params.add(filter.getGospelTeller());
    }
    if (filter.getStartYear() != null) {
        sql.append(" AND StartYear LIKE ?");
        params.add(filter.getStartYear());
    }
    // ChurchId is matched with LIKE too, so "1%" selects ids such as "1", "10" and "12".
    if (filter.getChurchId() != null) {
        sql.append(" AND ChurchId LIKE ?");
        params.add(filter.getChurchId());
    }
    
    sql.append(" ORDER BY Church");
    
    List<ChurchDTO> churches = new ArrayList<>();
    try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql.toString())) {
        // Parameter indexes are 1-based, hence i + 1; zone "A%" and churchId "3" produce "...
        // WHERE 1=1 AND Zone LIKE ? AND ChurchId LIKE ? ORDER BY Church" with "A%" at 1 and "3" at
        // 2.
        for (int i = 0; i < params.size(); i++) {
            pstmt.setObject(i + 1, params.get(i));
        }
        try (ResultSet rs = pstmt.executeQuery()) {
            while (rs.next()) {
                churches.add(mapResultSetToDTO(rs));
            }
        }
    }
    return churches;
}


}
