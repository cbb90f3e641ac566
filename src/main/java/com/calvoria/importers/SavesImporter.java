package com.calvoria.importers;

import com.calvoria.repositories.MemberRepository;
import com.calvoria.repositories.SafeReceiptRepository;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports member saves CSVs as safe receipts.
 *
 * The only account ever written is " Safe Receipts".
 * No envelope or free-will accounts are written here.
 *
 * Church and date are taken from the filename.
 *
 * File format expected:
 *   Row 0 (header):  skipped
 *   Row 1+ (data):   col_A = member name, col_B = amount (Thika files try col_C first)
 *   TOTAL rows are skipped (col_A starts with "TOTAL")
 */
public class SavesImporter {

    /**
     * The leading space is part of the account name. SavesTemplateImporter writes the identical
     * string, so change both together.
     */
    private static final String SAFE_ACCOUNT = " Safe Receipts";

    private final SafeReceiptRepository  safeRepo;
    private final MemberRepository       memberRepo;

    public SavesImporter(SafeReceiptRepository safeRepo,
                         MemberRepository memberRepo) {
        this.safeRepo   = safeRepo;
        this.memberRepo = memberRepo;
    }

    /**
     * Import one CSV file.  Returns a result describing what happened.
     */
    public ImportResult importFile(File csvFile) throws IOException, SQLException {
        ImportResult result = new ImportResult();

        List<String[]> rows = CsvParser.parse(csvFile);
        if (rows.isEmpty()) {
            result.skipped.add("File is empty: " + csvFile.getName());
            return result;
        }

        String church = CsvParser.extractChurch(csvFile.getName());
        String date   = CsvParser.extractDateFromFilename(csvFile.getName());

        if (date == null) {
            result.error = "Could not extract a date from filename: " + csvFile.getName();
            return result;
        }

        boolean isRuiru  = "Ruiru".equalsIgnoreCase(church);
        boolean isThika  = "Thika".equalsIgnoreCase(church);
        // Receipt numbers are read once and then handed out in memory. Only rows that reach the
        // batch take a number, so with 100 returned and three accepted rows the receipts are 100,
        // 101 and 102.
        int nextReceiptNo = safeRepo.getNextReceiptNo();

        List<SafeReceiptRepository.SafeReceiptDTO> batch = new ArrayList<>();

        // Index 0 is the header. Messages report i + 1, the 1-based line in the file, so i = 1 is
        // reported as "Row 2".
        for (int i = 1; i < rows.size(); i++) {
            String[] row = rows.get(i);
            // This guards the row[0] read below. Empty rows are dropped without a note in the
            // result.
            if (row.length == 0) continue;

            String name = row[0].trim();

            // Skip blank name rows
            if (name.isEmpty()) {
                result.skipped.add("Row " + (i + 1) + ": empty name");
                continue;
            }

            // Skip totals row
            if (name.toUpperCase().startsWith("TOTAL")) {
                result.skipped.add("Row " + (i + 1) + ": totals row — " + name);
                continue;
            }

            // ── Amount ────────────────────────────────────────────────────────
            // Thika files try col C (index 2) first; otherwise the first non-zero column from col B (index 1) on
            double amount = extractAmount(row, isThika);

            // Zero means no column gave a non-zero amount. Negative amounts are kept and imported.
            if (amount == 0.0) {
                result.skipped.add("Row " + (i + 1) + ": zero or blank amount — " + name);
                continue;
            }

            // ── Member lookup ─────────────────────────────────────────────────
            MemberRepository.MemberDTO member = resolveMember(name, church, isRuiru);

            // An unresolved name is still imported; it only raises a warning.
            if (member == null) {
                result.warnings.add("Unresolved member: \"" + name + "\" — inserted with idNo=0");
            }

            // ── Build DTO ─────────────────────────────────────────────────────
            SafeReceiptRepository.SafeReceiptDTO dto = new SafeReceiptRepository.SafeReceiptDTO();
            dto.receiptNo = nextReceiptNo++;
            dto.date      = date;
            dto.fullName  = name;
            dto.idNo      = member != null ? member.idNo : "0";
            dto.courtesy  = member != null ? member.courtesy : "Mr";
            dto.church    = church;
            dto.account   = SAFE_ACCOUNT;         // ← the ONLY account written
            dto.amount    = amount;

            batch.add(dto);
        }

        // All accepted rows go in one insert call. The inserted count is receipts written, not
        // file rows read.
        if (!batch.isEmpty()) {
            safeRepo.insertBatch(batch);
            result.inserted = batch.size();
        }

        return result;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private double extractAmount(String[] row, boolean isThika) {
        // Thika needs at least three columns to try col C first. If col C is zero, the loop below
        // starts at col B and reaches col C again. For the row "A","200","500", Thika gives 500
        // and any other church gives 200.
        if (isThika && row.length >= 3) {
            // Thika files: try col C first, fall back to col B
            double v = CsvParser.parseAmount(row[2]);
            if (v != 0.0) return v;
        }
        // Standard: col B (index 1), then try further columns
        for (int c = 1; c < row.length; c++) {
            double v = CsvParser.parseAmount(row[c]);
            if (v != 0.0) return v;
        }
        return 0.0;
    }

    /**
     * Resolve the member, trying progressively looser lookups.
     *
     * Order of attempts:
     *   1. Exact match: "Name church"   (e.g. "John Doe Ruiru" or "Jane Doe Thika")
     *   2. Bare name:   "Name"
     * If both fail → returns null and the receipt is inserted with idNo=0.
     */
    private MemberRepository.MemberDTO resolveMember(String name, String church, boolean isRuiru)
            throws SQLException {

        // For Ruiru the suffix is always the literal " Ruiru", whatever the case in the filename.
        // Other churches append the church exactly as extracted. The suffixed name is tried before
        // the bare one, so it wins when both exist.
        if (isRuiru) {
            // Ruiru members are looked up among the Ruiru brothers — try with church suffix first, then bare
            MemberRepository.MemberDTO m = memberRepo.findByFullNameFromRuiruBrothers(name + " Ruiru");
            if (m != null) return m;
            return memberRepo.findByFullNameFromRuiruBrothers(name);
        } else {
            // Non-Ruiru churches use the general member lookup
            MemberRepository.MemberDTO m = memberRepo.findByFullName(name + " " + church);
            if (m != null) return m;
            return memberRepo.findByFullName(name);
        }
    }
}
