package com.calvoria.importers;

import com.calvoria.repositories.ChurchRepository;
import com.calvoria.repositories.EnvelopeExpenseRepository;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports the Reserves CSV statement into Envelope_Expenses.
 *
 * CSV columns used:
 *   Col 0 — Description
 *   Col 2 — MONEY OUT
 *
 * Dates are taken from the description; rows without one reuse the last date seen.
 */
public class ReservesImporter {

    private static final String CHURCH   = "Ruiru";
    private static final String PAID_VIA = "Mpesa";

    private final EnvelopeExpenseRepository expenseRepo;
    private final ChurchRepository          churchRepo;

    public ReservesImporter(EnvelopeExpenseRepository expenseRepo,
            ChurchRepository churchRepo) {
        this.expenseRepo = expenseRepo;
        this.churchRepo = churchRepo;
    }

    public ImportResult importFile(File csvFile) throws IOException, SQLException {
        ImportResult result = new ImportResult();

        List<String[]> rows = CsvParser.parse(csvFile);
        if (rows.isEmpty()) {
            result.skipped.add("File is empty: " + csvFile.getName());
            return result;
        }

        // Resolved once, because every row goes to the same fixed church.
        String teller = resolveTeller();
        int nextVoucher = expenseRepo.getNextVoucherNo();
        // Rows before the first dated description cannot be placed and are skipped with a warning.
        String lastKnownDate = null; // carry-forward for rows without their own date
        List<EnvelopeExpenseRepository.EnvelopeExpenseDTO> batch = new ArrayList<>();

        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            // Guards row[0] below against blank lines.
            if (row.length == 0)
                continue;

            // Skip rows that are clearly not expense entries
            if (CsvParser.isReservesSkipRow(row)) {
                result.skipped.add("Row " + (i + 1) + ": skipped — " + row[0].trim());
                continue;
            }

            // Must have a MONEY OUT value
            String moneyOutRaw = row.length > 2 ? row[2].trim() : "";
            // A missing third column is treated as blank, which gives 0 and a skip.
            double amount = CsvParser.parseAmount(moneyOutRaw);
            if (amount == 0) {
                result.skipped.add("Row " + (i + 1) + ": no MONEY OUT value — " + row[0].trim());
                continue;
            }
            // Stored as a positive amount whatever sign the statement uses.
            amount = Math.abs(amount);

            String description = row[0].trim();

            // Extract date — update carry-forward if found
            String rowDate = CsvParser.extractDateFromDescription(description);
            if (rowDate != null) {
                lastKnownDate = rowDate;
            } else if (lastKnownDate == null) {
                result.warnings.add("Row " + (i + 1) + ": no date could be determined — skipped: " + description);
                continue;
            }

            String payee = cleanPayee(description);
            String account = mapAccount(payee);

            EnvelopeExpenseRepository.EnvelopeExpenseDTO dto = new EnvelopeExpenseRepository.EnvelopeExpenseDTO();
            dto.voucherNo = nextVoucher++;
            // Either this row's own date or the nearest earlier one.
            dto.date = lastKnownDate;
            dto.payee = payee;
            dto.idNo = 0;
            dto.church = CHURCH;
            dto.account = account;
            dto.teller = teller;
            dto.paidVia = PAID_VIA;
            dto.paymentNo = "";
            dto.amount = amount;
            batch.add(dto);
        }

        if (!batch.isEmpty()) {
            expenseRepo.insertBatch(batch);
            result.inserted = batch.size();
        }

        return result;
    }

    // -------------------------------------------------------------------------

    /**
     * Strips the leading "Less" token and any date patterns from the description
     * to produce a clean payee name.
     */
    private String cleanPayee(String description) {
        // Remove leading "Less"
        String s = description.replaceFirst("(?i)^less\\s+", "");
        // Remove dates wrapped in parentheses, brackets included
        s = s.replaceAll("\\(\\d{2}[/\\-]\\d{2}[/\\-]\\d{4}\\)", "");
        // Remove remaining bare dates
        s = s.replaceAll("\\d{2}[/\\-]\\d{2}[/\\-]\\d{4}", "");
        // For example, "Less Fare (dd-mm-yyyy)" becomes "Fare". Bracketed dates go first, so no
        // empty "()" is left behind.
        return s.trim();
    }

    /**
     * Maps a cleaned payee name to an Accounts chart value using keyword matching.
     * Keywords are checked in priority order — first match wins.
     * Fallback: "Envelop Expenses".
     */
    private String mapAccount(String payee) {
        // Matching is by substring on the lowercased name, and the first hit wins. For example,
        // "gospel help" maps to Envelop Gospel.
        String lower = payee.toLowerCase();

        if (lower.contains("gospel"))
            return "Envelop Gospel";
        if (lower.contains("help") || lower.contains("kitty"))
            return "Envelop Helps";
        if (lower.contains("fare") || lower.contains("travel"))
            return "Envelop Travelling";
        if (lower.contains("rent"))
            return "Envelop Rent";
        if (lower.contains("sick") || lower.contains("school fees")
                || lower.contains("prayers") || lower.contains("child"))
            return "Envelop Sicknesses";

        return "Envelop Expenses";
    }

    private String resolveTeller() throws SQLException {
        ChurchRepository.ChurchDTO church = churchRepo.findByChurch(CHURCH);
        return (church != null && church.churchTeller != null) ? church.churchTeller : "";
    }
}
