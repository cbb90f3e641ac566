/*
 * Turns each data row of a weekly envelope-expense spreadsheet, read through XlsxParser, into an
 * EnvelopeExpenseDTO and stores the accepted rows with one insertBatch call. importFile checks
 * each row, fills blank columns with defaults (looking up the church's teller through
 * resolveTeller), and numbers accepted rows with consecutive vouchers. Rejected rows are only
 * described in the returned ImportResult and are never written.
 */
package com.calvoria.importers;

import com.calvoria.repositories.ChurchRepository;
import com.calvoria.repositories.EnvelopeExpenseRepository;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports weekly Envelope Expenses template files (xlsx).
 * Payee/Church/Account are real data (not flags). No duplicate checking.
 */
public class EnvExpTemplateImporter {

    /**
     * Used when a row's paid-via column is blank.
     */
    private static final String PAID_VIA_DEFAULT = "Mpesa";

    private final EnvelopeExpenseRepository expenseRepo;
    private final ChurchRepository          churchRepo;

    public EnvExpTemplateImporter(EnvelopeExpenseRepository expenseRepo,
                                  ChurchRepository churchRepo) {
        this.expenseRepo = expenseRepo;
        this.churchRepo  = churchRepo;
    }

    public ImportResult importFile(File xlsxFile) throws IOException, SQLException {
        ImportResult result = new ImportResult();

        XlsxParser.TemplateData td = XlsxParser.parseTemplate(xlsxFile);

        if (td.rows.isEmpty()) {
            result.skipped.add("No data rows found in: " + xlsxFile.getName());
            return result;
        }

        // Fetched once and incremented only for accepted rows, so skipped rows leave no gaps: if
        // this returns 100 and only rows 1 and 3 pass, they get vouchers 100 and 101.
        int nextVoucher = expenseRepo.getNextVoucherNo();
        List<EnvelopeExpenseRepository.EnvelopeExpenseDTO> batch = new ArrayList<>();

        for (int i = 0; i < td.rows.size(); i++) {
            String[] row    = td.rows.get(i);
            // Row numbers in messages count the parsed data rows from 1, in the order XlsxParser
            // returned them.
            int      rowNum = i + 1;

            String date      = XlsxParser.col(row, 0);
            // Column 1 is never read; the description is taken from column 10 when the DTO is
            // built.
            String payee     = XlsxParser.col(row, 2);
            String idNoStr   = XlsxParser.col(row, 3);
            String church    = XlsxParser.col(row, 4);
            String account   = XlsxParser.col(row, 5);
            String paidVia   = XlsxParser.col(row, 6);
            String paymentRef= XlsxParser.col(row, 7);
            String teller    = XlsxParser.col(row, 8);
            double amount    = CsvParser.parseAmount(XlsxParser.col(row, 9));

            // Checks run payee, then amount, then date, and the first failure wins, so a row with
            // no payee and no amount is reported only as empty payee; a missing date goes to
            // warnings, the other two to skipped.
            if (payee.isEmpty()) {
                result.skipped.add("Row " + rowNum + ": empty payee");
                continue;
            }
            if (amount == 0) {
                result.skipped.add("Row " + rowNum + ": zero or blank amount — " + payee);
                continue;
            }
            if (date.isEmpty()) {
                result.warnings.add("Row " + rowNum + ": no date — skipped: " + payee);
                continue;
            }

            int idNo = 0;
            // A blank or non-numeric ID becomes 0 instead of rejecting the row.
            try { idNo = Integer.parseInt(idNoStr); } catch (NumberFormatException ignore) {}

            if (paidVia.isEmpty())  paidVia  = PAID_VIA_DEFAULT;
            // Each row with a blank teller costs one church lookup; a blank church yields an empty
            // teller.
            if (teller.isEmpty())   teller   = resolveTeller(church);
            if (account.isEmpty())  account  = "Envelop Expenses";

            EnvelopeExpenseRepository.EnvelopeExpenseDTO dto =
                    new EnvelopeExpenseRepository.EnvelopeExpenseDTO();
            dto.voucherNo = nextVoucher++;
            dto.date      = date;
            dto.payee     = payee;
            dto.idNo      = idNo;
            dto.church    = church;
            dto.account   = account;
            dto.teller    = teller;
            dto.paidVia   = paidVia;
            dto.paymentNo = paymentRef;
            dto.description = XlsxParser.col(row, 10);
            dto.amount    = amount;
            batch.add(dto);
        }

        if (!batch.isEmpty()) {
            // An SQLException here propagates out of importFile, so no result is returned for the
            // attempt.
            expenseRepo.insertBatch(batch);
            result.inserted = batch.size();
        }

        return result;
    }

    private String resolveTeller(String church) throws SQLException {
        if (church == null || church.isEmpty()) return "";
        ChurchRepository.ChurchDTO dto = churchRepo.findByChurch(church);
        return (dto != null && dto.churchTeller != null) ? dto.churchTeller : "";
    }
}
