/*
 * Reads and writes member records in the church_brothers table through JDBC, mapping every row
 * into the public-field MemberDTO through one shared mapper. Lookups bind their arguments as
 * statement parameters, except findWithCriteria and the distinct-value helpers, which build SQL
 * text from strings. The paged finders hand an open statement and result set to Page, which then
 * owns them, so the caller must close that Page. Every other method closes the statements and
 * result sets it opens, but leaves the connection from DBFunctions.getConnection() open.
 */
package com.calvoria.repositories;

import UTLS.DBFunctions;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MemberRepository {
    
    /**
     * Plain carrier for one row, with one String field per column that mapResultSetToDTO reads and
     * insert writes; dates and IDs stay as text.
     */
    public static class MemberDTO {
        public String fullName;
        public String idNo;
        public String courtesy;
        public String church;
        public String zone;
        public String phone;
        public String joinDate;
        public String teller;
        public String notes;
    }
    
    public List<MemberDTO> findAll() throws SQLException {
        List<MemberDTO> members = new ArrayList<>();
        String sql = "SELECT * FROM church_brothers";
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                MemberDTO dto = mapResultSetToDTO(rs);
                members.add(dto);
            }
        }
        return members;
    }
    
    /**
     * Returns the first row whose IDNo equals the argument, or null when nothing matches; if
     * several rows match, the first one the database returns wins.
     */
    public MemberDTO findByIdNo(String idNo) throws SQLException {
        String sql = "SELECT * FROM church_brothers WHERE IDNo = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, idNo);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    return mapResultSetToDTO(rs);
                }
            }
        }
        return null;
    }
    
    public MemberDTO findByFullName(String fullName) throws SQLException {
        String sql = "SELECT * FROM church_brothers WHERE FullName = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, fullName);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    return mapResultSetToDTO(rs);
                }
            }
        }
        return null;
    }
    
    /**
     * Reads the ruiru_brothers table instead of church_brothers, so that table must have the same
     * column labels for mapResultSetToDTO to succeed. LIKE is used, so the caller supplies any %
     * wildcards; without them the match is exact.
     */
    public MemberDTO findByFullNameFromRuiruBrothers(String fullName) throws SQLException {
        String sql = "SELECT * FROM ruiru_brothers WHERE FullName LIKE ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, fullName);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    return mapResultSetToDTO(rs);
                }
            }
        }
        return null;
    }
    
    /**
     * The name must match exactly, while the zone goes through LIKE, so a zone such as "North%"
     * matches every zone starting with North.
     */
    public MemberDTO findByFullNameAndZone(String fullName, String zone) throws SQLException {
        String sql = "SELECT * FROM church_brothers WHERE FullName = ? AND Zone LIKE ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, fullName);
            pstmt.setString(2, zone);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    return mapResultSetToDTO(rs);
                }
            }
        }
        return null;
    }
    
    public List<MemberDTO> findByChurch(String church) throws SQLException {
        List<MemberDTO> members = new ArrayList<>();
        String sql = "SELECT * FROM church_brothers WHERE Church = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, church);
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    members.add(mapResultSetToDTO(rs));
                }
            }
        }
        return members;
    }
    
    /**
     * The fixed "WHERE true" prefix lets the argument start with " AND ..." clauses; the string is
     * appended unescaped, so an empty argument returns every row.
     */
    public List<MemberDTO> findWithCriteria(String whereCriteria) throws SQLException {
        List<MemberDTO> members = new ArrayList<>();
        String sql = "SELECT * FROM church_brothers WHERE true " + whereCriteria;
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                members.add(mapResultSetToDTO(rs));
            }
        }
        return members;
    }
    
    public void insert(MemberDTO member) throws SQLException {
        // The nine placeholders follow the column list order, and the parameter indexes below must
        // stay in step with it.
        String sql = "INSERT INTO church_brothers (FullName, IDNo, Courtesy, Church, Zone, Phone, JoinDate, Teller, Notes) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, member.fullName);
            pstmt.setString(2, member.idNo);
            pstmt.setString(3, member.courtesy);
            pstmt.setString(4, member.church);
            pstmt.setString(5, member.zone);
            pstmt.setString(6, member.phone);
            pstmt.setString(7, member.joinDate);
            pstmt.setString(8, member.teller);
            pstmt.setString(9, member.notes);
            pstmt.executeUpdate();
        }
    }
    
    public void update(MemberDTO member) throws SQLException {
        // The table is qualified with the ruiru_database schema. All eight non-key columns are
        // overwritten from the DTO, so the caller must fill every field, not only the changed
        // ones; idNo goes to the ninth placeholder and picks the row.
        String sql = "UPDATE ruiru_database.church_brothers SET FullName = ?, Courtesy = ?, Church = ?, Zone = ?, Phone = ?, JoinDate = ?, Teller = ?, Notes = ? WHERE IDNo = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, member.fullName);
            pstmt.setString(2, member.courtesy);
            pstmt.setString(3, member.church);
            pstmt.setString(4, member.zone);
            pstmt.setString(5, member.phone);
            pstmt.setString(6, member.joinDate);
            pstmt.setString(7, member.teller);
            pstmt.setString(8, member.notes);
            pstmt.setString(9, member.idNo);
            pstmt.executeUpdate();
        }
    }
    
    public void delete(String idNo) throws SQLException {
        String sql = "DELETE FROM ruiru_database.church_brothers WHERE IDNo = ?";
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql)) {
            pstmt.setString(1, idNo);
            pstmt.executeUpdate();
        }
    }
    
    /**
     * Unlike the other distinct finders, this one adds no ORDER BY, so the courtesies come back in
     * whatever order the database yields.
     */
    public List<String> findDistinctCourtesies() throws SQLException {
        return findDistinctColumn("Courtesy", "church_brothers");
    }
    
    public List<String> findDistinctTellers() throws SQLException {
        // The ORDER BY rides inside the from-clause argument, giving "SELECT DISTINCT Teller FROM
        // church_brothers ORDER BY Teller".
        return findDistinctColumn("Teller", "church_brothers ORDER BY Teller");
    }
    
    public List<String> findDistinctFullNames() throws SQLException {
        return findDistinctColumn("FullName", "church_brothers ORDER BY FullName");
    }
    
    public List<String> findDistinctIDNos() throws SQLException {
        return findDistinctColumn("IDNo", "church_brothers ORDER BY IDNo");
    }
    
    public List<String> findDistinctChurches() throws SQLException {
        return findDistinctColumn("Church", "church_brothers ORDER BY Church");
    }
    
    private List<String> findDistinctColumn(String column, String fromClause) throws SQLException {
        List<String> results = new ArrayList<>();
        // Both pieces are pasted in as text, so callers must pass column and table names, not user
        // input; the column name also serves as the label read back below.
        String sql = "SELECT DISTINCT " + column + " FROM " + fromClause;
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                String value = rs.getString(column);
                // Null and whitespace-only values are dropped, so a column holding "", "  " and
                // "Mr" yields just ["Mr"].
                if (value != null && !value.trim().isEmpty()) {
                    results.add(value);
                }
            }
        }
        return results;
    }
    
    /**
     * Reads the row under the cursor without moving it, which Page relies on; a missing column
     * label makes getString throw SQLException.
     */
    private MemberDTO mapResultSetToDTO(ResultSet rs) throws SQLException {
        MemberDTO dto = new MemberDTO();
        dto.fullName = rs.getString("FullName");
        dto.idNo = rs.getString("IDNo");
        dto.courtesy = rs.getString("Courtesy");
        dto.church = rs.getString("Church");
        dto.zone = rs.getString("Zone");
        dto.phone = rs.getString("Phone");
        dto.joinDate = rs.getString("JoinDate");
        dto.teller = rs.getString("Teller");
        dto.notes = rs.getString("Notes");
        return dto;
    }

    public List<MemberDTO> findByFilter(MemberFilter filter) throws SQLException {
        // "WHERE 1=1" lets each set filter field append " AND ..." without tracking whether it is
        // the first condition. Null fields add nothing, so an empty filter returns every member
        // ordered by name.
        StringBuilder sql = new StringBuilder("SELECT * FROM church_brothers WHERE 1=1");
        List<Object> params = new ArrayList<>();

        if (filter.getFullName() != null) {
            sql.append(" AND FullName LIKE ?");
            params.add(filter.getFullName());
        }
        if (filter.getChurch() != null) {
            sql.append(" AND Church LIKE ?");
            params.add(filter.getChurch());
        }
        if (filter.getIdNo() != null) {
            sql.append(" AND IDNo LIKE ?");
            params.add(filter.getIdNo());
        }
        // MemberType is filtered on but never mapped into MemberDTO.
        if (filter.getMemberType() != null) {
            sql.append(" AND MemberType LIKE ?");
            params.add(filter.getMemberType());
        }
        if (filter.getPhone() != null) {
            sql.append(" AND Phone LIKE ?");
            params.add(filter.getPhone());
        }

        sql.append(" ORDER BY FullName");

        List<MemberDTO> members = new ArrayList<>();
        try (PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql.toString())) {
            // Params were added in the same order their placeholders were appended, so index i+1
            // lines up. With name "Jo%" and phone "07%" set, ?1 binds "Jo%" and ?2 binds "07%".
            for (int i = 0; i < params.size(); i++) {
                pstmt.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    members.add(mapResultSetToDTO(rs));
                }
            }
        }
        return members;
    }
    
    public String getNextIdNo() throws SQLException {
        // Casting to UNSIGNED compares IDs numerically, so "12" beats "9". With IDs 7, 9 and 12
        // the query yields 12 and the method returns "13". On an empty table MAX gives SQL NULL,
        // getInt reads it as 0, and the result is "1".
        String sql = "SELECT MAX(CAST(IDNo AS UNSIGNED)) as maxId FROM church_brothers";
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            if (rs.next()) {
                int maxId = rs.getInt("maxId");
                return String.valueOf(maxId + 1);
            }
        }
        return "1";
    }
    
    public Page<MemberDTO> findAllPaged() throws SQLException {
        String sql = "SELECT * FROM church_brothers ORDER BY IDNo";
        // The returned Page opens its own scroll-sensitive statement and starts before the first
        // row, so call first() or next() before getCurrent().
        return new Page<>(sql, this::mapResultSetToDTO);
    }
    
    public Page<MemberDTO> findByChurchPaged(String church) throws SQLException {
        String sql = "SELECT * FROM church_brothers WHERE Church = ? ORDER BY IDNo";
        // A scrollable type is required because Page calls last() and absolute() on every move.
        // Page closes this statement in its close().
        PreparedStatement pstmt = DBFunctions.getConnection().prepareStatement(sql,
                                                                             ResultSet.TYPE_SCROLL_SENSITIVE,
                                                                             ResultSet.CONCUR_READ_ONLY);
        pstmt.setString(1, church);
        return new Page<>(pstmt, this::mapResultSetToDTO);
    }

}
