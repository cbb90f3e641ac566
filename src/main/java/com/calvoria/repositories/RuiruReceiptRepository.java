/*
 * Reads monthly summary rows from four summary sources into RuiruReceiptSummaryDTO, and lists
 * distinct titles, names and receipt years for selection lists. Each method opens and closes its
 * own statement and result set on the connection from DBFunctions, so calls share no state. All
 * four summary readers use one mapper, so each source must expose the same sixteen columns.
 */
package com.calvoria.repositories;

import UTLS.DBFunctions;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class RuiruReceiptRepository {

    /**
     * One row per FullName and Title for a Year, with twelve month fields read from the columns
     * Jan through Dcm and the value of the total column.
     */
    public static class RuiruReceiptSummaryDTO {
        public String fullName;
        public String title;
        public int year;
        public int jan;
        public int feb;
        public int mar;
        public int apr;
        public int may;
        public int jun;
        public int jul;
        public int aug;
        public int sep;
        public int oct;
        public int nov;
        public int dcm;
        public int total;
    }

    /**
     * whereCriteria goes after "WHERE true" and must be empty or start with AND; results are
     * sorted by FullName and then Title.
     */
    public List<RuiruReceiptSummaryDTO> findRuiruSummaryWithCriteria(String whereCriteria) throws SQLException {
        List<RuiruReceiptSummaryDTO> summaries = new ArrayList<>();
        String sql = "SELECT * FROM ruiru_rct_smry WHERE true " + whereCriteria + " ORDER BY FullName, Title";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                summaries.add(mapResultSetToDTO(rs));
            }
        }
        return summaries;
    }

    /**
     * This reader and the next two differ only in the source they select from; each returns every
     * row, sorted by FullName and then Title.
     */
    public List<RuiruReceiptSummaryDTO> findOfferingSummary() throws SQLException {
        List<RuiruReceiptSummaryDTO> summaries = new ArrayList<>();
        String sql = "SELECT * FROM offering_summary ORDER BY FullName, Title";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                summaries.add(mapResultSetToDTO(rs));
            }
        }
        return summaries;
    }

    public List<RuiruReceiptSummaryDTO> findSmsSummary() throws SQLException {
        List<RuiruReceiptSummaryDTO> summaries = new ArrayList<>();
        String sql = "SELECT * FROM SMS_summary ORDER BY FullName, Title";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                summaries.add(mapResultSetToDTO(rs));
            }
        }
        return summaries;
    }

    public List<RuiruReceiptSummaryDTO> findEnvelopSummary() throws SQLException {
        List<RuiruReceiptSummaryDTO> summaries = new ArrayList<>();
        String sql = "SELECT * FROM envelop_summary ORDER BY FullName, Title";

        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                summaries.add(mapResultSetToDTO(rs));
            }
        }
        return summaries;
    }

    public List<String> findDistinctTitles() throws SQLException {
        return findDistinctColumn("Title", "ruiru_rct_smry ORDER BY Title");
    }

    /**
     * Names come from ruiru_names rather than a summary source, so a listed name may have no
     * summary rows.
     */
    public List<String> findDistinctFullNames() throws SQLException {
        return findDistinctColumn("FullName", "ruiru_names ORDER BY FullName");
    }

    public List<String> findDistinctYearsFromReceipts() throws SQLException {
        List<String> results = new ArrayList<>();
        // Year(Date) is aliased to Year so the value can be read by that label. Receipts with a
        // NULL Date give a NULL year and are skipped, and the years come back as text in ascending
        // order.
        String sql = "SELECT DISTINCT Year(Date) as Year FROM ruiru_receipts ORDER BY Year";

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

    /**
     * Concatenates column and fromClause into the SQL, so fromClause carries the table and any
     * ORDER BY; null and blank values are dropped from the result.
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

    /**
     * Reads all sixteen columns by name, including the lowercase total. A source missing any of
     * them makes the read throw SQLException, and NULL month values become 0.
     */
    private RuiruReceiptSummaryDTO mapResultSetToDTO(ResultSet rs) throws SQLException {
        RuiruReceiptSummaryDTO dto = new RuiruReceiptSummaryDTO();
        dto.fullName = rs.getString("FullName");
        dto.title = rs.getString("Title");
        dto.year = rs.getInt("Year");
        dto.jan = rs.getInt("Jan");
        dto.feb = rs.getInt("Feb");
        dto.mar = rs.getInt("Mar");
        dto.apr = rs.getInt("Apr");
        dto.may = rs.getInt("May");
        dto.jun = rs.getInt("Jun");
        dto.jul = rs.getInt("Jul");
        dto.aug = rs.getInt("Aug");
        dto.sep = rs.getInt("Sep");
        dto.oct = rs.getInt("Oct");
        dto.nov = rs.getInt("Nov");
        dto.dcm = rs.getInt("Dcm");
        dto.total = rs.getInt("total");
        return dto;
    }
}
