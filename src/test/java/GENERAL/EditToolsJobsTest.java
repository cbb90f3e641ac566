/*
 * Exercises the maintenance screens opened from the Tools menu as main-window tabs, using test
 * rows marked 'Zq11' or receipt numbers 991101 and 991102, which are deleted before and after each
 * test. Workbooks for the imports are written with jxl by xls and handed to the program through
 * Screens.chooseFile. Several buttons run a background job that ends with a message dialog, so
 * clickUntil polls the captured messages until the expected one appears. Stored results are read
 * back as one space-joined line by one, on the test connection.
 */
package GENERAL;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import java.awt.Component;
import java.io.File;
import java.sql.ResultSet;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JTable;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Screens;
import testsupport.TestDb;

/** The maintenance tools of the main window's Tools menu, on the program's own connection. */
class EditToolsJobsTest {

    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        // There is no class-level setup, so every clean opens the screens itself.
        Screens.open();
        sql("DELETE FROM gospel_names WHERE FullName = 'Zq11 Gospel'");
        sql("DELETE FROM brothers_receipts WHERE FullName = 'Zq11 Brother'");
        sql("DELETE FROM envelops_receipts WHERE ReceiptNo = '991101'");
        sql("DELETE FROM mideto WHERE ReceiptNo IN (991101, 991102)");
        sql("DELETE FROM year_fees WHERE Grade = 'Zq11 Grade'");
        sql("DELETE FROM garsanor WHERE ChildName = 'Zq11 Kid'");
        sql("DELETE FROM churches WHERE Church LIKE 'Zq11%'");
    }

    @Test
    void browsesATableExportsItAndTotalsTheReceipts() throws Exception {
        Edit_General_Operations f = show(Load_Forms.editGeneralOperations, "Edit General Operations");
        sql("INSERT INTO gospel_names VALUES ('Zq11 Gospel', 'C11', 'Thika')");
        // Choosing a table name loads that table into tblDetails.
        fill(f, "comboFillJTable", "gospel_names");
        JTable t = get(f, "tblDetails");
        assertTrue(rows(t).contains("Zq11 Gospel|C11|Thika"));
        assertEquals("Row Count = " + t.getRowCount(), ((JLabel) get(f, "lblRowCount")).getText());
        click(f, "btnTableToExcel");
        assertTrue(exported().contains("Zq11 Gospel|C11|Thika"));

        // At least one brother receipt guarantees that AllReceipts has a data row above its
        // totals.
        sql("INSERT INTO brothers_receipts (Date, ReceiptNo, FullName, Amount) VALUES ('2031-01-02', 1, 'Zq11 Brother', 10)");
        edt(f::AllReceipts);
        List<String> rows = rows(t);
        // The last row is the totals row, and its fourth cell counts the data rows above it,
        // rows.size() - 1.
        assertTrue(rows.get(rows.size() - 1).startsWith("Totals|||" + (rows.size() - 1) + "|"), rows.get(rows.size() - 1));
    }

    @Test
    void excelMovesIntoTheDatabaseAndIntoAnotherWorkbook(@TempDir File dir) throws Exception {
        Edit_General_Operations f = show(Load_Forms.editGeneralOperations, "Edit General Operations");
        // A header row and one data row; the amount 250.5 reads back as "250.50".
        Screens.chooseFile = xls(dir, new String[]{"ReceiptNo", "Date", "FullName", "IDNo", "Church", "Account", "Teller", "PaidVia", "Amount"},
                new String[]{"991101", "2031-01-05", "Zq11 Xl Name", "12", "Thika", "Envelop", "Zq11 Teller", "Cash", "250.5"});
        clickUntil(f, "btnExcelToDB", "Successful");
        assertEquals("2031-01-05 Zq11 Xl Name 12 Thika Cash 250.50",
                one("SELECT Date, FullName, IDNo, Church, PaidVia, Amount FROM envelops_receipts WHERE ReceiptNo = '991101'"));
        // Only the first column is named here, and the amount is "1,500"; the job reports one row
        // not imported.
        Screens.chooseFile = xls(dir, new String[]{"ReceiptNo"}, new String[]{"991102", "2031-01-05", "Zq11 Xl Name", "12", "Thika", "Envelop", "Zq11 Teller", "Cash", "1,500"});
        clickUntil(f, "btnExcelToDB", "Rows not imported: 1");

        // The first row holds a member's data and the second row holds labels. The copy in
        // output.xls keeps the name without its last word, places church, zone and phone in
        // columns 3 to 5, and keeps the label row below it.
        Screens.chooseFile = xls(dir, new String[]{"Zq11 Kamau Thika", "12", "Bro", "Thika", "Ruiru", "0700", "2031-01-01", "Zq11 Teller", "note"},
                new String[]{"Name", "ID", "Title", "Church", "Zone", "Phone", "Joined", "Teller", "Notes"});
        clickUntil(f, "btnExcelToExcel", "done!");
        Workbook out = Workbook.getWorkbook(UTLS.Directories.getDefaultOutputDir().resolve("output.xls").toFile());
        assertEquals("Zq11 Kamau|Thika|Ruiru|0700", out.getSheet(0).getCell(0, 0).getContents() + "|" + out.getSheet(0).getCell(3, 0).getContents()
                + "|" + out.getSheet(0).getCell(4, 0).getContents() + "|" + out.getSheet(0).getCell(5, 0).getContents());
        assertEquals("Name", out.getSheet(0).getCell(0, 1).getContents());
        out.close();
        // A text file named .xls makes the job report jxl's BiffException text.
        Screens.chooseFile = java.nio.file.Files.writeString(new File(dir, "notes.xls").toPath(), "not a workbook").toFile();
        clickUntil(f, "btnExcelToExcel", "jxl.read.biff.BiffException: Unable to recognize OLE stream");
    }

    @Test
    void tableRowsGoIntoChurches(@TempDir File dir) throws Exception {
        Edit_General_Operations f = show(Load_Forms.editGeneralOperations, "Edit General Operations");
        String[] header = {"Church", "ChurchId", "Zone", "Elder", "ChurchTeller", "Ch_Tel_Id", "GospelTeller", "WeakTeller", "StartYear"};
        String[] first = {"Zq11 A", "991101", "Zone A", "Elder A", "Teller A", "1", "Gospel A", "Weak A", "2020"};
        String[] second = {"Zq11 B", "991102", "Zone B", "Elder B", "Teller B", "2", "Gospel B", "Weak B", "2021"};
        // The rows to insert are put straight into the table model, with the same rows also given
        // as the chosen file.
        edt(() -> ((JTable) get(f, "tblDetails")).setModel(new javax.swing.table.DefaultTableModel(new Object[][]{first, second}, header)));
        Screens.chooseFile = xls(dir, header, first, second);
        clickUntil(f, "btnTableToDB", "Successful");
        // MIN and MAX over the two rows show that both churches were inserted with their own zone
        // and elder.
        assertEquals("Zq11 A Zone A Elder A Zq11 B Zone B", one("SELECT MIN(Church), MIN(Zone), MIN(Elder), MAX(Church), MAX(Zone) FROM churches WHERE Church LIKE 'Zq11%'"));

        second[1] = "B12";
        edt(() -> ((JTable) get(f, "tblDetails")).setModel(new javax.swing.table.DefaultTableModel(new Object[][]{second}, header)));
        // "B12" as ChurchId ends the job with a NumberFormatException message.
        clickUntil(f, "btnTableToDB", "java.lang.NumberFormatException: For input string: \"B12\"");
    }

    @Test
    void insertsAYearFeeAndEditsTheFifteenThousandFees() throws Exception {
        Edit_PreparedStatement f = show(Load_Forms.editPreparedStatement, "Edit PreparedStatement");
        fill(f, "cboGrade", "Zq11 Grade", "cboYearFee", "3000");
        click(f, "btnInsertData");
        // The chosen fee 3000 reads back with two decimals.
        assertEquals("Zq11 Grade 3000.00", one("SELECT Grade, YearFee FROM year_fees WHERE Grade = 'Zq11 Grade'"));

        sql("INSERT INTO garsanor VALUES ('2031-01-02', 991101, 'Zq11 Kid', 'S', 'G', 15000, ''), ('2031-01-02', 991102, 'Zq11 Kid', 'S', 'G', 15000.5, '')");
        click(f, "btnEditColumn");
        // Only the exact 15000 fee becomes 5000; the 15000.5 fee is left as it was.
        assertEquals("5000.0 15000.5", one("SELECT MIN(Fees), MAX(Fees) FROM garsanor WHERE ChildName = 'Zq11 Kid'"));
    }

    @Test
    void loadsSafesFromExcelShowsTotalAndTakesColourAndFont(@TempDir File dir) throws Exception {
        Edit_Xell_Operations f = show(Load_Forms.editXellOperations, "Edit Xell Operations");
        Screens.chooseFile = xls(dir, new String[]{"ReceiptNo", "Date", "FullName", "IDNo", "Courtesy", "Church", "Account", "Amount"},
                new String[]{"991101", "2031-01-05", "Zq11 Safe A", "12", "Bro", "Thika", "Safe", "1,250.50"},
                new String[]{"991102", "2031-01-06", "Zq11 Safe B", "13", "Sis", "Thika", "Safe", "100"});
        clickUntil(f, "btnWriteToOther", "Successful");
        // "KES 100" is rejected while "1,250.50" above was accepted.
        Screens.chooseFile = xls(dir, new String[]{"ReceiptNo"}, new String[]{"991103", "2031-01-06", "Zq11 Safe C", "13", "Sis", "Thika", "Safe", "KES 100"});
        clickUntil(f, "btnWriteToOther", "Rows not imported: 1");
        click(f, "btnToJTable");
        JTable t = get(f, "tblDetails");
        assertTrue(rows(t).contains("991101|2031-01-05|Zq11 Safe A|12|Bro|Thika|Safe|1250.50"), "" + rows(t));
        assertEquals(t.getRowCount() + " Rows", ((JLabel) get(f, "lblRowCount")).getText());
        // The total label shows the sum over all of mideto, other rows included, cut to an int by
        // the cast (1350.5 would show as 1350).
        assertEquals("" + (int) Double.parseDouble(one("SELECT SUM(Amount) FROM mideto")), ((JLabel) get(f, "lblTotal")).getText());

        fill(f, "cboColorPreset", "Green");
        edt(() -> ((javax.swing.JSpinner) get(f, "spnFontSize")).setValue(18));
        // Row 1's renderer component must pick up the spinner's font size of 18.
        Component cell = t.getCellRenderer(1, 0).getTableCellRendererComponent(t, t.getValueAt(1, 0), false, false, 1, 0);
        assertEquals(18, cell.getFont().getSize());
    }

    private static <T extends Component> T show(T form, String title) throws Exception {
        edt(() -> Load_Forms.navigatbrothers.addSubForm(form, title));
        return form;
    }

    /** Clicks, then waits until the background job's closing message has been shown. */
    private static void clickUntil(Object screen, String button, String message) throws Exception {
        // Only messages shown after the click count, so an earlier "Successful" cannot satisfy a
        // later wait.
        int before = messages.size();
        click(screen, button);
        // Waits at most 300 × 50 ms, about 15 seconds, before the assertion fails.
        for (int i = 0; i < 300 && !messages.subList(before, messages.size()).contains(message); i++) {
            Thread.sleep(50);
        }
        assertTrue(messages.subList(before, messages.size()).contains(message), message);
    }

    private static File xls(File dir, String[]... rows) throws Exception {
        // createTempFile gives each call a new file name, so a later workbook never overwrites one
        // the program is still reading.
        File file = File.createTempFile("zq11", ".xls", dir);
        WritableWorkbook wb = Workbook.createWorkbook(file);
        WritableSheet sheet = wb.createSheet("Sheet1", 0);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                // Every cell is written as a text Label, numbers and amounts included, so the
                // importers parse them from text.
                sheet.addCell(new Label(c, r, rows[r][c]));
            }
        }
        wb.write();
        wb.close();
        return file;
    }

    /**
     * Fails when the query returns no row; otherwise it joins the first row's columns with single
     * spaces, and a NULL prints as "null".
     */
    private static String one(String query) throws Exception {
        try (ResultSet rs = TestDb.connection().createStatement().executeQuery(query)) {
            assertTrue(rs.next(), query);
            StringBuilder b = new StringBuilder();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                b.append(i == 1 ? "" : " ").append(rs.getString(i));
            }
            return b.toString();
        }
    }
}
