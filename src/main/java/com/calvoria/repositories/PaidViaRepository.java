/*
 * Loads the distinct payment methods from the paidvia table, sorted alphabetically, and closes its
 * statement and result set after reading them.
 */
package com.calvoria.repositories;

import UTLS.DBFunctions;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class PaidViaRepository {
    
    public List<String> findDistinctPaidVia() throws SQLException {
        List<String> results = new ArrayList<>();
        String sql = "SELECT DISTINCT PaidVia FROM paidvia ORDER BY PaidVia";
        try (Statement stmt = DBFunctions.getConnection().createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                String value = rs.getString("PaidVia");
                // Null and blank entries are skipped, so only real method names reach the caller.
                if (value != null && !value.trim().isEmpty()) {
                    results.add(value);
                }
            }
        }
        return results;
    }
}
