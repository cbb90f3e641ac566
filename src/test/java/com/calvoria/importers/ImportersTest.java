/*
 * Runs each spreadsheet template importer and each CSV importer end to end against the test
 * database. clear seeds two churches with tellers and one member in each members table, because
 * the importers fill in ID numbers, courtesy and tellers from them. template fills a file made by
 * TemplateGenerator, and csv writes raw lines. Each test then imports the file and reads the
 * stored rows back through the repositories. Checking the inserted count or the warnings shows
 * which rows an importer keeps, skips or completes with defaults.
 */
package com.calvoria.importers;

import com.calvoria.repositories.*;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestDb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The template importers on templates from TemplateGenerator, and the CSV importers on written files. */
class ImportersTest {

    /**
     * Static, so every test writes into one shared directory; file names are chosen per test so
     * they do not collide.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void connect() {
        TestDb.connection();
    }

    @BeforeEach
    void clear() throws SQLException {
        // The listed tables are emptied before each test so that counts and first-row lookups see
        // only this test's data.
        TestDb.clear("churches", "church_brothers", "ruiru_brothers", "envelops_receipts", "envelops_expenses",
                "mideto", "norvevo", "garsanor");
        try (Statement st = TestDb.connection().createStatement()) {
            // The teller names here are the values the importers copy into receipts and expenses,
            // such as "Zq Teller R" for Ruiru and "Zq Teller T" for Thika.
            st.executeUpdate("INSERT INTO churches (Church, ChurchId, ChurchTeller) VALUES "
                    + "('Thika', 'Zq2', 'Zq Teller T'), ('Ruiru', 'Zq3', 'Zq Teller R')");
            st.executeUpdate("INSERT INTO church_brothers (FullName, IDNo, Courtesy) VALUES ('Zq Saver Thika', '7001', 'Sis')");
            st.executeUpdate("INSERT INTO ruiru_brothers (FullName, IDNo) VALUES ('Zq Sms Ruiru', '7002')");
        }
    }

    /** A generated template with the rows typed into its data area. */
    static File template(String type, String church, String period, Object[]... rows) throws Exception {
        // The generated file is read, filled, then written back to the same path, so the importer
        // sees the template with data rows added.
        File file = TemplateGenerator.generate(type, church, period, dir.toFile());
        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(file))) {
            Sheet sheet = wb.getSheet("Data");
            for (int r = 0; r < rows.length; r++) {
                // Data rows start at XlsxParser.ROW_DATA_START, so test row 0 lands on the first
                // data line of the "Data" sheet.
                Row row = sheet.getRow(XlsxParser.ROW_DATA_START + r);
                for (int c = 0; c < rows[r].length; c++) {
                    Object v = rows[r][c];
                    // An existing cell is reused; a new cell is made only where the template has
                    // none.
                    Cell cell = row.getCell(c) != null ? row.getCell(c) : row.createCell(c);
                    // Only String, Number and LocalDate are written. A null, or any other type,
                    // leaves that cell as the template had it, which is how tests leave a column
                    // empty.
                    if (v instanceof String s) cell.setCellValue(s);
                    else if (v instanceof Number n) cell.setCellValue(n.doubleValue());
                    else if (v instanceof LocalDate d) cell.setCellValue(d);
                }
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                wb.write(out);
            }
        }
        return file;
    }

    static File csv(String name, String... lines) throws Exception {
        // Lines are joined with "\n" and the file gets no final newline.
        return Files.writeString(dir.resolve(name), String.join("\n", lines)).toFile();
    }

    @Test
    void savesTemplate() throws Exception {
        File f = template("SAVES", "Thika", "2025-03",
                new Object[]{LocalDate.of(2025, 3, 9), "Zq Saver", null, 1500},
                new Object[]{null, "Zq Other", null, 200});
        assertEquals(2, new SavesTemplateImporter(new SafeReceiptRepository(), new MemberRepository()).importFile(f).inserted);
        var saver = new SafeReceiptRepository().findByFullName("Zq Saver").get(0);
        // ID 7001 and courtesy "Sis" come from the seeded church_brothers row, and the account
        // keeps its leading space.
        assertEquals(List.of("2025-03-09", "7001", "Sis", "Thika", " Safe Receipts", "1500.0"),
                List.of(saver.date, saver.idNo, saver.courtesy, saver.church, saver.account, "" + saver.amount));
        assertEquals("2025-03-01", new SafeReceiptRepository().findByFullName("Zq Other").get(0).date);
    }

    @Test
    void smsEnvTemplate() throws Exception {
        // One row yields two receipts: 100 under "Ruiru Sms" and 250 under " Envelops". The null
        // and blank columns add nothing.
        File f = template("SMSENV", "Ruiru", "2025-W10", new Object[]{"Zq Sms", "", 100, 250, null, ""});
        assertEquals(2, new SmsEnvTemplateImporter(new EnvelopeReceiptRepository(), new MemberRepository(),
                new ChurchRepository()).importFile(f).inserted);
        var got = new EnvelopeReceiptRepository().findByFullName("Zq Sms");
        assertEquals(List.of(" Envelops 250.0", "Ruiru Sms 100.0"), got.stream().map(x -> x.account + " " + x.amount).sorted().toList());
        // Period 2025-W10 becomes 2025-03-03, the Monday of ISO week 10. The teller comes from the
        // seeded Ruiru church, and the payment method defaults to Mpesa.
        assertEquals(List.of("2025-03-03", "7002", "Zq Teller R", "Mpesa"),
                List.of(got.get(0).date, got.get(0).idNo, got.get(0).teller, got.get(0).paidVia));
    }

    @Test
    void envExpTemplate() throws Exception {
        File f = template("ENVEXP", "Ruiru Zone", "2025-W10",
                new Object[]{LocalDate.of(2025, 3, 4), null, "Zq Payee", "12", "Thika", "", "", "R1", "", 300, "Fare"});
        new EnvExpTemplateImporter(new EnvelopeExpenseRepository(), new ChurchRepository()).importFile(f);
        var e = new EnvelopeExpenseRepository().findByPayee("Zq Payee").get(0);
        assertEquals(List.of("2025-03-04", "12", "Envelop Expenses", "Zq Teller T", "Mpesa", "R1", "300.0"),
                List.of(e.date, "" + e.idNo, e.account, e.teller, e.paidVia, e.paymentNo, "" + e.amount));
    }

    @Test
    void safeExpTemplate() throws Exception {
        File f = template("SAFEEXP", "Ruiru Zone", "2025-W10",
                new Object[]{LocalDate.of(2025, 3, 5), null, "Zq Payee", "", "Thika", "Safe Rent", "Cash", "", "", 80},
                new Object[]{null, null, "Zq Undated", "", "", "", "", "", "", 90});
        assertEquals(1, new SafeExpTemplateImporter(new SafeExpenseRepository(), new ChurchRepository()).importFile(f).warnings.size());
        var e = new SafeExpenseRepository().findByPayee("Zq Payee").get(0);
        // A blank ID is stored as 0, and the given account and payment method are kept.
        assertEquals(List.of("2025-03-05", "0", "Safe Rent", "Cash", "Zq Teller T", "80.0"),
                List.of(e.date, "" + e.idNo, e.account, e.paidVia, e.teller, "" + e.amount));
    }

    @Test
    void ruiruFeesTemplate() throws Exception {
        File f = template("RUIRUFEES", "Ruiru Central", "2025-T1",
                new Object[]{LocalDate.of(2025, 1, 8), "Zq Child", "Zq Parent", "Zq School", "Grade 3", "Term 1", 4500});
        assertEquals(1, new RuiruFeesTemplateImporter(new RuiruFeeRepository()).importFile(f).inserted);
        var d = new RuiruFeeRepository().findByChildName("Zq Child").get(0);
        // The notes join grade and term into "Grade 3 Term 1".
        assertEquals(List.of("2025-01-08", "Zq School", "Grade 3", "Grade 3 Term 1", "4500.0"),
                List.of(d.entryDate, d.school, d.grade, d.notes, "" + d.fees));
    }

    @Test
    void savesCsv() throws Exception {
        // The third header names the church, and its column's 500 is stored rather than the Amount
        // of 200. The TOTAL row is not imported, and the date comes from the file name.
        File f = csv("Saves_Thika_2025-03-09.csv", "Name,Amount,Thika", "Zq Saver,200,500", "TOTAL,200,500");
        assertEquals(1, new SavesImporter(new SafeReceiptRepository(), new MemberRepository()).importFile(f).inserted);
        var d = new SafeReceiptRepository().findByFullName("Zq Saver").get(0);
        assertEquals(List.of("2025-03-09", "Thika", "7001", "500.0"), List.of(d.date, d.church, d.idNo, "" + d.amount));
    }

    @Test
    void smsEnvelopeCsv() throws Exception {
        File f = csv("SMS_Ruiru_09.03.2025.csv", "Name,SMS,Envelope,Free Will",
                "Zq Sms,\"1,000\",,50", "Total,1000,,50", "Zq After,1,1,1");
        assertEquals(2, new SmsEnvelopeImporter(new EnvelopeReceiptRepository(), new MemberRepository(),
                new ChurchRepository()).importFile(f).inserted);
        var got = new EnvelopeReceiptRepository().findByFullName("Zq Sms");
        assertEquals(List.of("Free Will 50.0", "Ruiru Sms 1000.0"), got.stream().map(x -> x.account + " " + x.amount).sorted().toList());
        assertEquals(List.of("2025-03-09", "7002", "Zq Teller R"), List.of(got.get(0).date, got.get(0).idNo, got.get(0).teller));
    }

    @Test
    void reservesCsv() throws Exception {
        File f = csv("Reserves.csv", "Description,Money In,Money Out", "Balance brought forward,5000,",
                "Less Zq Fare (03-03-2025),,\"1,200.00\"", "Zq sick child,,(300)", "Total,,1500");
        assertEquals(2, new ReservesImporter(new EnvelopeExpenseRepository(), new ChurchRepository()).importFile(f).inserted);
        var got = new EnvelopeExpenseRepository().findByPayee("Zq%");
        // The account is chosen from the description, Fare giving Travelling and sick giving
        // Sicknesses. "Less " and the date are removed from the payee, and "(300)" is stored as
        // 300.0.
        assertEquals(List.of("2025-03-03 Zq Fare Envelop Travelling 1200.0", "2025-03-03 Zq sick child Envelop Sicknesses 300.0"),
                got.stream().map(x -> x.date + " " + x.payee + " " + x.account + " " + x.amount).sorted().toList());
        assertEquals("Zq Teller R", got.get(0).teller);
    }
}
