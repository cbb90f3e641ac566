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
 * Imports SMS envelope CSVs as envelope receipts.
 *
 * CSV format (header row + data rows, totals row at end):
 *   col 0 : Full Name
 *   col 1 : SMS amount        → account = smsAccount(church)
 *   col 2 : Envelope amount   → account = " Envelops"
 *   col 3 : Free Will amount  → account = "Free Will"
 *
 * Each row can fan out to up to 3 separate ledger entries.
 * Date and church are taken from the filename.
 */
public class SmsEnvelopeImporter {

    /**
     * Every CSV receipt is recorded as paid via Mpesa. The XLSX template can set this per row.
     */
    private static final String PAID_VIA = "Mpesa";
    private static final String ACCOUNT_ENVELOPE  = " Envelops";
    private static final String ACCOUNT_FREE_WILL = "Free Will";

    /**
     * Resolve the SMS account name from the church name:
     *   Ruiru / Ruiru Central  → "Ruiru Sms"
     *   Thika                  → "Thika Sms"
     *   Githurai               → "Githurai Sms"
     *   Magogoni               → "Magogoni Sms"
     *   Gatundu North / North  → "Gatundu North Sms"
     *   Gatundu South / South  → "Gatundu South Sms"
     *   anything else or null  → " Zonal Sms"
     */
    static String smsAccount(String church) {
        // This is package-private because SmsEnvTemplateImporter shares it. Matching ignores case
        // and surrounding spaces. Unmatched or null names get " Zonal Sms", with its leading
        // space.
        if (church == null) return " Zonal Sms";
        return switch (church.trim().toLowerCase()) {
            case "ruiru", "ruiru central" -> "Ruiru Sms";
            case "thika"                  -> "Thika Sms";
            case "githurai"               -> "Githurai Sms";
            case "magogoni"               -> "Magogoni Sms";
            case "gatundu north","north"  -> "Gatundu North Sms";
            case "gatundu south", "south" -> "Gatundu South Sms";
            default                       -> " Zonal Sms";
        };
    }

    private final EnvelopeReceiptRepository receiptRepo;
    private final MemberRepository          memberRepo;
    private final ChurchRepository          churchRepo;

    public SmsEnvelopeImporter(EnvelopeReceiptRepository receiptRepo,
                               MemberRepository memberRepo,
                               ChurchRepository churchRepo) {
        this.receiptRepo = receiptRepo;
        this.memberRepo  = memberRepo;
        this.churchRepo  = churchRepo;
    }

    public ImportResult importFile(File csvFile) throws IOException, SQLException {
        ImportResult result = new ImportResult();

        List<String[]> rows = CsvParser.parse(csvFile);
        if (rows.isEmpty()) {
            result.skipped.add("File is empty: " + csvFile.getName());
            return result;
        }

        // A missing date ends the file with an error before any lookup or insert.
        String date = CsvParser.extractDateFromFilename(csvFile.getName());
        if (date == null) {
            result.error = "Could not extract a date from filename: " + csvFile.getName();
            return result;
        }

        // smsAccount accepts a null church and falls back to the zonal account.
        String church      = CsvParser.extractChurch(csvFile.getName());
        String accountSms  = smsAccount(church);
        String teller       = resolveTeller(church);
        // A non-numeric next number throws NumberFormatException here, and nothing is inserted.
        int    nextReceiptNo = Integer.parseInt(receiptRepo.getNextReceiptNo());

        List<EnvelopeReceiptRepository.EnvelopeReceiptDTO> batch = new ArrayList<>();

        // Skip messages use i + 1, the 1-based line in the file, so the first data row is "Row 2".
        for (int i = 1; i < rows.size(); i++) {   // i=0 is header
            String[] row = rows.get(i);
            if (row.length == 0) continue;

            String rawName = row[0].trim();

            // Blank names are dropped without a note in the result.
            if (rawName.isEmpty()) continue;

            // Stop at the totals row
            if (rawName.toUpperCase().startsWith("TOTAL")) {
                // This is break, not continue: rows after the first TOTAL line are never read or
                // reported. The check ignores case and looks only at the start, so a name
                // beginning "Total" also ends the import.
                result.skipped.add("Stopped at totals row: " + rawName);
                break;
            }

            // In short rows, missing columns count as zero instead of throwing.
            double smsAmt     = row.length > 1 ? CsvParser.parseAmount(row[1]) : 0;
            double envAmt     = row.length > 2 ? CsvParser.parseAmount(row[2]) : 0;
            double freeWillAmt= row.length > 3 ? CsvParser.parseAmount(row[3]) : 0;

            // Skip rows where all three are blank/zero
            if (smsAmt == 0 && envAmt == 0 && freeWillAmt == 0) {
                result.skipped.add("Row " + (i + 1) + ": all amounts blank — " + rawName);
                continue;
            }

            // Member lookup
            MemberRepository.MemberDTO member = resolveMember(rawName, church);
            if (member == null) {
                result.warnings.add("Unresolved member: \"" + rawName + "\" — inserted with idNo=0");
            }

            // An unresolved member always gets "0" here. The template importer uses its id column
            // instead.
            String idNo = member != null ? member.idNo : "0";

            // Fan out one row per non-zero account
            if (smsAmt != 0) {
                // Numbers follow the order SMS, envelope, free will. With 300 as the next number
                // and all three amounts set, the entries get 300, 301 and 302.
                batch.add(buildReceipt(String.valueOf(nextReceiptNo++), date, rawName, idNo, church,
                        accountSms, teller, smsAmt));
            }
            if (envAmt != 0) {
                batch.add(buildReceipt(String.valueOf(nextReceiptNo++), date, rawName, idNo, church,
                        ACCOUNT_ENVELOPE, teller, envAmt));
            }
            if (freeWillAmt != 0) {
                batch.add(buildReceipt(String.valueOf(nextReceiptNo++), date, rawName, idNo, church,
                        ACCOUNT_FREE_WILL, teller, freeWillAmt));
            }
        }

        // All entries go in one insert call, and inserted counts entries, not CSV rows.
        if (!batch.isEmpty()) {
            receiptRepo.insertBatch(batch);
            result.inserted = batch.size();
        }

        return result;
    }

    private EnvelopeReceiptRepository.EnvelopeReceiptDTO buildReceipt(
            String receiptNo, String date, String fullName, String idNo, String church,
            String account, String teller, double amount) {

        EnvelopeReceiptRepository.EnvelopeReceiptDTO dto =
                new EnvelopeReceiptRepository.EnvelopeReceiptDTO();
        dto.receiptNo = receiptNo;
        dto.date      = date;
        dto.fullName  = fullName;
        dto.idNo      = idNo;
        dto.church    = church;
        dto.account   = account;
        dto.teller    = teller;
        dto.paidVia   = PAID_VIA;
        dto.amount    = amount;
        return dto;
    }

    /**
     * Every church, not only Ruiru, is looked up among the Ruiru brothers.
     */
    private MemberRepository.MemberDTO resolveMember(String rawName, String church)
            throws SQLException {
        // 1. "Name Church" exact match
        MemberRepository.MemberDTO m =
                memberRepo.findByFullNameFromRuiruBrothers(rawName + " " + church);
        if (m != null) return m;

        // 2. Just the name
        m = memberRepo.findByFullNameFromRuiruBrothers(rawName);
        if (m != null) return m;

        // 3. Strip last word and add church
        int lastSpace = rawName.lastIndexOf(' ');
        // The third attempt turns "John Doe Kamau" with church Thika into "John Doe Thika". Names
        // with no space after the first character stop after the second attempt.
        if (lastSpace > 0) {
            return memberRepo.findByFullNameFromRuiruBrothers(
                    rawName.substring(0, lastSpace) + " " + church);
        }
        return null;
    }

    private String resolveTeller(String church) throws SQLException {
        ChurchRepository.ChurchDTO dto = churchRepo.findByChurch(church);
        // A missing church record or teller gives "", never null.
        return dto != null && dto.churchTeller != null ? dto.churchTeller : "";
    }
}
