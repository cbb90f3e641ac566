/*
 * Asks the remote ApiClient to import one week of data for a church and reports the outcome as an
 * ImportResult, logging success at info level and failure at SEVERE.
 */
package com.calvoria.importers;

import com.calvoria.remote.ApiClient;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OnlineImportService {

    private static final Logger logger = Logger.getLogger(OnlineImportService.class.getName());

    private final ApiClient api;

    public OnlineImportService(ApiClient api) {
        this.api = api;
    }

    /**
     * Never throws. A failure is put in error (hasError() is then true) and inserted stays 0.
     */
    public ImportResult importWeek(String weekStart, String church) {
        ImportResult result = new ImportResult();
        try {
            ApiClient.ImportResponse resp = api.importWeek(weekStart, church);
            // Both counts are summed into one figure: 3 receipts and 2 expenses give inserted = 5.
            result.inserted = resp.receipts + resp.expenses;
            logger.info(String.format("Week %s / %s imported: %d receipt(s), %d expense(s)",
                    weekStart, church, resp.receipts, resp.expenses));
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Import failed for week " + weekStart + " church " + church, ex);
            // Only the exception message is kept here; the stack trace goes to the log above.
            result.error = "Import error: " + ex.getMessage();
        }
        return result;
    }
}
