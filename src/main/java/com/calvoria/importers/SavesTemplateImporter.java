package com.calvoria.importers;

import com.calvoria.repositories.MemberRepository;
import com.calvoria.repositories.SafeReceiptRepository;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports member saves from an XLSX template as safe receipts.
 * Mirrors the logic of SavesImporter (CSV) but works from a structured template
 * whose data rows are:
 *
 *   date | full_name | id_no | amount
 *
 * Template metadata used:
 *   church       → church column for every inserted receipt
 *   period_start → fallback date if a row has an empty date
 *
 * The ONLY account ever written is " Safe Receipts".
 */
public class SavesTemplateImporter {

    /**
     * This is the same leading-space account string as in SavesImporter.
     */
    private static final String SAFE_ACCOUNT = " Safe Receipts";

    private final SafeReceiptRepository safeRepo;
    private final MemberRepository      memberRepo;

    public SavesTemplateImporter(SafeReceiptRepository safeRepo,
                                  MemberRepository memberRepo) {
        this.safeRepo   = safeRepo;
        this.memberRepo = memberRepo;
    }

    public ImportResult importFile(File xlsxFile) throws IOException, SQLException {
        ImportResult result = new ImportResult();

        XlsxParser.TemplateData td = XlsxParser.parseTemplate(xlsxFile);

        // A template with no data rows is reported as skipped, not as an error.
        if (td.rows.isEmpty()) {
            result.skipped.add("No data rows found in: " + xlsxFile.getName());
            return result;
        }

        // ── Metadata ──────────────────────────────────────────────────────────
        String church      = normalizeChurch(td.church);
        String fallbackDate = td.periodStart;

        // The comparison ignores case, so "RUIRU", which normalizeChurch leaves unchanged, still
        // takes the Ruiru lookup.
        boolean isRuiru = "Ruiru".equalsIgnoreCase(church)
                       || "Ruiru Central".equalsIgnoreCase(church);

        // As in SavesImporter, numbers are assigned in memory from one starting value, and only
        // accepted rows consume one.
        int nextReceiptNo = safeRepo.getNextReceiptNo();
        List<SafeReceiptRepository.SafeReceiptDTO> batch = new ArrayList<>();

        // Template rows hold data only, so counting starts at 0. rowNum is the data row, not the
        // sheet row.
        for (int i = 0; i < td.rows.size(); i++) {
            String[] row    = td.rows.get(i);
            int      rowNum = i + 1;  // 1-based data row number for error messages

            String dateStr  = XlsxParser.col(row, 0);
            String name     = XlsxParser.col(row, 1);
            String idNoStr  = XlsxParser.col(row, 2);
            String amtStr   = XlsxParser.col(row, 3);

            // Skip empty name
            if (name.isEmpty()) {
                result.skipped.add("Row " + rowNum + ": empty name");
                continue;
            }

            // Parse amount — skip zero
            double amount = CsvParser.parseAmount(amtStr);
            if (amount == 0.0) {
                result.skipped.add("Row " + rowNum + ": zero or blank amount — " + name);
                continue;
            }

            // Date — use row date if present, else fallback
            String date = dateStr.isEmpty() ? fallbackDate : normalizeDate(dateStr);
            // Dates are chosen in this order: the normalised row date, then period_start, then
            // today's date with a warning.
            if (date == null || date.isEmpty()) {
                result.warnings.add("Row " + rowNum + ": no date available — using today");
                date = LocalDate.now().toString();
            }

            // Member lookup
            MemberRepository.MemberDTO member = resolveMember(name, church, isRuiru);
            if (member == null) {
                result.warnings.add("Unresolved member: \"" + name + "\" — inserted with idNo=\"" + idNoStr + "\"");
            }

            // Build DTO
            SafeReceiptRepository.SafeReceiptDTO dto = new SafeReceiptRepository.SafeReceiptDTO();
            dto.receiptNo = nextReceiptNo++;
            dto.date      = date;
            dto.fullName  = name;
            // Prefer resolved idNo; fall back to what the template provided
            dto.idNo      = member != null ? member.idNo : idNoStr;
            dto.courtesy  = member != null && member.courtesy != null ? member.courtesy : "Mr";
            dto.church    = church;
            dto.account   = SAFE_ACCOUNT;
            dto.amount    = amount;

            batch.add(dto);
        }

        if (!batch.isEmpty()) {
            safeRepo.insertBatch(batch);
            result.inserted = batch.size();
        }

        return result;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private MemberRepository.MemberDTO resolveMember(String name, String church,
                                                      boolean isRuiru) throws SQLException {
        if (isRuiru) {
            MemberRepository.MemberDTO m = memberRepo.findByFullNameFromRuiruBrothers(name + " Ruiru");
            if (m != null) return m;
            return memberRepo.findByFullNameFromRuiruBrothers(name);
        } else {
            MemberRepository.MemberDTO m = memberRepo.findByFullName(name + " " + church);
            if (m != null) return m;
            return memberRepo.findByFullName(name);
        }
    }

    /**
     * Normalise church name variations; a missing church defaults to "Ruiru".
     * e.g. "Ruiru Central" → "Ruiru"
     */
    private String normalizeChurch(String raw) {
        // Only "ruiru central", in any case, is rewritten. Other names are trimmed and keep their
        // case.
        if (raw == null || raw.isBlank()) return "Ruiru";
        return switch (raw.trim().toLowerCase()) {
            case "ruiru central" -> "Ruiru";
            default              -> raw.trim();
        };
    }

    /**
     * Accepts both ISO (2025-01-05) and DD/MM/YYYY date formats from the template.
     */
    private String normalizeDate(String raw) {
        // The ISO check tests only the digit pattern, not whether the date exists.
        if (raw == null || raw.isEmpty()) return null;
        // Already ISO
        if (raw.matches("\\d{4}-\\d{2}-\\d{2}")) return raw;
        // DD/MM/YYYY or DD-MM-YYYY
        if (raw.matches("\\d{2}[/\\-]\\d{2}[/\\-]\\d{4}")) {
            // Either separator is accepted in either position, so "05-01/2025" also splits into
            // day, month and year.
            String[] parts = raw.split("[/\\-]");
            // The parts are reordered to year-month-day, so "05/01/2025" becomes "2025-01-05".
            return parts[2] + "-" + parts[1] + "-" + parts[0];
        }
        // Single-digit parts such as "5/1/2025" fail both patterns and come back unchanged.
        return raw; // any other format is returned as-is
    }
}
