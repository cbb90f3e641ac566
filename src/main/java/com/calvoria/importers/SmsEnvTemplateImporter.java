/*
 * Reads an XLSX template and turns each data row into up to three envelope receipts (SMS, envelope
 * and free will), then writes them all in one batch insert. Church and date come once per file
 * from the template metadata, and the SMS account and teller are derived from that church before
 * the loop. Receipt numbers start at the repository's next number and are incremented in memory
 * for each receipt built. Rows with an empty name or all-zero amounts are recorded as skipped.
 * Unresolved members still get receipts, using the template's id column.
 */
package com.calvoria.importers;

import com.calvoria.repositories.ChurchRepository;
import com.calvoria.repositories.EnvelopeReceiptRepository;
import com.calvoria.repositories.MemberRepository;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports SMS envelope payments from an XLSX template as envelope receipts.
 * Mirrors the logic of SmsEnvelopeImporter (CSV), but works from a
 * structured template where date and church are provided as metadata rather
 * than embedded in the filename.
 *
 * Each row can fan out to up to 3 separate ledger entries:
 *   - sms_amt  != 0  → account = smsAccount(church)
 *   - env_amt  != 0  → account = " Envelops"
 *   - fw_amt   != 0  → account = "Free Will"
 *
 * Template metadata used:
 *   church       → church column for every inserted receipt
 *   period_start → payment date for every inserted receipt
 */
public class SmsEnvTemplateImporter {

    private static final String ACCOUNT_ENVELOPE  = " Envelops";
    private static final String ACCOUNT_FREE_WILL = "Free Will";
    /**
     * Used only when a row's paid-via column (index 5) is empty.
     */
    private static final String DEFAULT_PAID_VIA  = "Mpesa";

    private final EnvelopeReceiptRepository receiptRepo;
    private final MemberRepository          memberRepo;
    private final ChurchRepository          churchRepo;

    public SmsEnvTemplateImporter(EnvelopeReceiptRepository receiptRepo,
                                   MemberRepository memberRepo,
                                   ChurchRepository churchRepo) {
        this.receiptRepo = receiptRepo;
        this.memberRepo  = memberRepo;
        this.churchRepo  = churchRepo;
    }

    public ImportResult importFile(File xlsxFile) throws IOException, SQLException {
        ImportResult result = new ImportResult();
        XlsxParser.TemplateData td = XlsxParser.parseTemplate(xlsxFile);

        if (td.rows.isEmpty()) {
            result.skipped.add("No data rows found in: " + xlsxFile.getName());
            return result;
        }

        // ── Metadata ─────────────────────────────────────────────────────────
        String church   = td.church      != null && !td.church.isBlank() ? td.church.trim() : "Ruiru";
        // Used unchanged for every receipt; no per-row date is read, and no fallback is applied
        // when it is missing.
        String date     = td.periodStart;

        // Mapping is trimmed and case-insensitive, e.g. "thika " gives "Thika Sms", and an
        // unlisted church gives " Zonal Sms".
        String accountSms = SmsEnvelopeImporter.smsAccount(church);
        // Looked up once per file; becomes an empty string when the church is not found or has no
        // teller.
        String teller     = resolveTeller(church);

        // The repository returns the number as text, so a non-numeric value throws
        // NumberFormatException before any row is read.
        int nextReceiptNo = Integer.parseInt(receiptRepo.getNextReceiptNo());
        List<EnvelopeReceiptRepository.EnvelopeReceiptDTO> batch = new ArrayList<>();

        for (int i = 0; i < td.rows.size(); i++) {
            String[] row    = td.rows.get(i);
            int      rowNum = i + 1;  // 1-based for error messages

            String name     = XlsxParser.col(row, 0);
            String idNoStr  = XlsxParser.col(row, 1);
            double smsAmt   = CsvParser.parseAmount(XlsxParser.col(row, 2));
            double envAmt   = CsvParser.parseAmount(XlsxParser.col(row, 3));
            double fwAmt    = CsvParser.parseAmount(XlsxParser.col(row, 4));
            String paidVia  = XlsxParser.col(row, 5);
            if (paidVia.isEmpty()) paidVia = DEFAULT_PAID_VIA;

            if (name.isEmpty()) {
                result.skipped.add("Row " + rowNum + ": empty name");
                continue;
            }
            // Zero stands for blank because parseAmount yields 0 for empty cells; negative amounts
            // pass this check and are inserted.
            if (smsAmt == 0 && envAmt == 0 && fwAmt == 0) {
                result.skipped.add("Row " + rowNum + ": all amounts blank — " + name);
                continue;
            }

            // Member lookup
            MemberRepository.MemberDTO member = resolveMember(name, church);
            // The warning is only informational; the row is still inserted below.
            if (member == null) {
                result.warnings.add("Unresolved member: \"" + name + "\" — inserted with idNo=\"" + idNoStr + "\"");
            }
            // Prefer resolved idNo; fall back to what the template provided
            String idNo = member != null ? member.idNo : idNoStr;

            // Fan out to up to 3 entries
            if (smsAmt != 0) batch.add(build(String.valueOf(nextReceiptNo++), date, name, idNo, church, accountSms,   teller, paidVia, smsAmt));
            // Numbers are consumed only by non-zero amounts, e.g. next number 100 with SMS 50,
            // envelope 0 and free will 20 gives 100 for SMS and 101 for free will.
            if (envAmt != 0) batch.add(build(String.valueOf(nextReceiptNo++), date, name, idNo, church, ACCOUNT_ENVELOPE,  teller, paidVia, envAmt));
            if (fwAmt  != 0) batch.add(build(String.valueOf(nextReceiptNo++), date, name, idNo, church, ACCOUNT_FREE_WILL, teller, paidVia, fwAmt));
        }

        // inserted counts receipts, not rows, so one row can add up to three.
        if (!batch.isEmpty()) {
            receiptRepo.insertBatch(batch);
            result.inserted = batch.size();
        }
        return result;
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    private EnvelopeReceiptRepository.EnvelopeReceiptDTO build(
            String receiptNo, String date, String name, String idNo,
            String church, String account, String teller,
            String paidVia, double amount) {

        EnvelopeReceiptRepository.EnvelopeReceiptDTO dto =
                new EnvelopeReceiptRepository.EnvelopeReceiptDTO();
        dto.receiptNo = receiptNo;
        dto.date      = date;
        dto.fullName  = name;
        dto.idNo      = idNo;
        dto.church    = church;
        dto.account   = account;
        dto.teller    = teller;
        dto.paidVia   = paidVia;
        dto.amount    = amount;
        return dto;
    }

    /**
     * All three attempts use the Ruiru brothers lookup, whatever the church. For "Jane Mary Doe"
     * at Thika they are "Jane Mary Doe Thika", "Jane Mary Doe", then "Jane Mary Thika".
     */
    private MemberRepository.MemberDTO resolveMember(String name, String church)
            throws SQLException {

        MemberRepository.MemberDTO m =
                memberRepo.findByFullNameFromRuiruBrothers(name + " " + church);
        if (m != null) return m;

        m = memberRepo.findByFullNameFromRuiruBrothers(name);
        if (m != null) return m;

        // Strip the last word of the name and append the church
        int lastSpace = name.lastIndexOf(' ');
        // Requires a space after the first character, so single-word names skip the third attempt
        // and return null.
        if (lastSpace > 0) {
            return memberRepo.findByFullNameFromRuiruBrothers(
                    name.substring(0, lastSpace) + " " + church);
        }
        return null;
    }

    private String resolveTeller(String church) throws SQLException {
        ChurchRepository.ChurchDTO dto = churchRepo.findByChurch(church);
        return dto != null && dto.churchTeller != null ? dto.churchTeller : "";
    }
}
