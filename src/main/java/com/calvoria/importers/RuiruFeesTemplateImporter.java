/*
 * Turns each data row of a school-fees spreadsheet, read through XlsxParser, into a RuiruFeeDTO
 * and inserts the accepted rows one at a time through RuiruFeeRepository. importFile validates
 * each row, derives notes when the notes column is blank, and gives accepted rows consecutive
 * entry numbers starting from getNextEntryNo.
 */
package com.calvoria.importers;

import com.calvoria.repositories.RuiruFeeRepository;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports the Ruiru School Fees Entry template (.xlsx).
 *
 * Row layout:
 *   Col 0 — date
 *   Col 1 — child name
 *   Col 3 — school
 *   Col 4 — grade
 *   Col 5 — term       e.g. "Term 1"
 *   Col 6 — fees
 *   Col 9 — notes
 */
public class RuiruFeesTemplateImporter {

    private final RuiruFeeRepository feeRepo;

    public RuiruFeesTemplateImporter(RuiruFeeRepository feeRepo) {
        this.feeRepo = feeRepo;
    }

    public ImportResult importFile(File xlsxFile) throws IOException, SQLException {
        ImportResult result = new ImportResult();

        XlsxParser.TemplateData td = XlsxParser.parseTemplate(xlsxFile);

        if (td.rows.isEmpty()) {
            result.skipped.add("No data rows found in: " + xlsxFile.getName());
            return result;
        }

        // Fetched once; only accepted rows consume a number, so skipped rows leave no gaps in the
        // numbering.
        int nextEntryNo = feeRepo.getNextEntryNo();
        List<RuiruFeeRepository.RuiruFeeDTO> batch = new ArrayList<>();

        for (int i = 0; i < td.rows.size(); i++) {
            String[] row     = td.rows.get(i);
            int      rowNum  = i + 1;
            String   date    = XlsxParser.col(row, 0);
            String   name    = XlsxParser.col(row, 1);
            // col 2 is not read
            String   school  = XlsxParser.col(row, 3);
            String   grade   = XlsxParser.col(row, 4);
            String   term    = XlsxParser.col(row, 5);
            double   fees    = CsvParser.parseAmount(XlsxParser.col(row, 6));
            String   notes   = XlsxParser.col(row, 9);

            // The first failing check wins: a missing name or zero fees go to skipped, a missing
            // date or school go to warnings.
            if (name.isEmpty()) {
                result.skipped.add("Row " + rowNum + ": empty child name");
                continue;
            }
            if (fees == 0) {
                result.skipped.add("Row " + rowNum + ": zero or blank fees — " + name);
                continue;
            }
            if (date.isEmpty()) {
                result.warnings.add("Row " + rowNum + ": no date — skipped: " + name);
                continue;
            }
            if (school.isEmpty()) {
                result.warnings.add("Row " + rowNum + ": no school — skipped: " + name);
                continue;
            }

            // Without notes, fall back to grade and term
            if (notes.isEmpty() && !term.isEmpty()) {
                // The term is not stored in its own field, so it survives only here: grade Grade 4
                // with term Term 1 gives notes Grade 4 Term 1; a blank term leaves notes empty.
                notes = grade + " " + term;
            }

            RuiruFeeRepository.RuiruFeeDTO dto = new RuiruFeeRepository.RuiruFeeDTO();
            dto.entryNo   = nextEntryNo++;
            dto.entryDate = date;
            dto.childName = name;
            dto.school    = school;
            dto.grade     = grade;
            dto.fees      = fees;
            dto.notes     = notes;
            batch.add(dto);
        }

        if (!batch.isEmpty()) {
            // Rows are inserted separately; an SQLException stops the loop and propagates, so
            // inserted is never reported for a partial run.
            for (RuiruFeeRepository.RuiruFeeDTO dto : batch) {
                feeRepo.insert(dto);
            }
            result.inserted = batch.size();
        }

        return result;
    }
}
