/*
 * Generates import templates from the main window's generate panel and imports filled ones through
 * the import panel, checking both ends. Generated workbooks are opened with Apache POI to read the
 * Data sheet's header cells and the _Lists sheet, while imported rows are read back from the
 * database by one. Test rows marked 'Zq11' are deleted before and after each test. A fixed week,
 * 2031-W10, whose Monday is 2031-03-03, is used wherever a period start is expected.
 */
package IMPORT;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import GENERAL.Load_Forms;
import UTLS.Directories;
import UTLS.PeriodUtils;
import com.calvoria.importers.TemplateGenerator;
import java.io.File;
import java.sql.ResultSet;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Screens;
import testsupport.TestDb;

/** Generate a template from the main window's panel, fill it, and import it with the other panel. */
class TemplatePanelsJobsTest {

    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        Screens.open();
        sql("DELETE FROM ruiru_brothers WHERE IDNo = '99110001'");
        sql("DELETE FROM churches WHERE ChurchId = 'Zq11'");
        sql("DELETE FROM envelops_expenses WHERE Payee = 'Zq11 Payee'");
        sql("DELETE FROM envelops_receipts WHERE FullName = 'Zq11 Sms Member'");
    }

    @Test
    void generatesEachTypeForTheCurrentPeriodWithMemberLists(@TempDir File dir) throws Exception {
        // With the saved output folder removed, a panel falls back to the templates folder under
        // the app data directory.
        Preferences.userNodeForPackage(Generate_Template_Panel.class).remove("generate_template_output_dir");
        // A fresh panel is built here because the shared panel may already have read the removed
        // preference.
        assertEquals(Directories.getAppDataDir().resolve("templates").toString(),
                value(new Generate_Template_Panel(), "txtOutputDir"));
        sql("INSERT INTO churches (Church, ChurchId) VALUES ('Zq11 Church', 'Zq11')");
        // The member belongs to Ruiru and is expected in the lists of every type as the whole cell
        // "Zq11 Gen Member", without the last word of its stored name.
        sql("INSERT INTO ruiru_brothers (FullName, IDNo, Church) VALUES ('Zq11 Gen Member Ruiru', '99110001', 'Ruiru')");
        Generate_Template_Panel p = Load_Forms.generateTemplatePanel;
        edt(() -> {
            p.initPanel();
            Load_Forms.navigatbrothers.addSubForm(p, Generate_Template_Panel.CUSTOM_TITLE);
        });

        for (String type : new String[]{"SAVES", "SMSENV", "ENVEXP", "SAFEEXP", "RUIRUFEES"}) {
            fill(p, "cboTemplateType", type, "cboChurch", "Zq11 Church", "txtOutputDir", dir.getPath());
            click(p, "btnGenerate");
            // The expense types are generated for "Zone"; the other types use the chosen church.
            String church = type.endsWith("EXP") ? "Zone" : "Zq11 Church";
            String name = TemplateGenerator.buildFileName(type, church, PeriodUtils.defaultPeriodFor(type));
            assertEquals("Generated: " + name, ((JLabel) get(p, "lblStatus")).getText());
            try (XSSFWorkbook wb = new XSSFWorkbook(new File(dir, name))) {
                XSSFSheet data = wb.getSheet("Data");
                // In the Data sheet, column B of rows 0, 2 and 3 holds the type, the church and
                // the start of the default period.
                assertEquals(type + "|" + church + "|" + PeriodUtils.periodStart(PeriodUtils.defaultPeriodFor(type)),
                        cell(data, 0) + "|" + cell(data, 2) + "|" + cell(data, 3));
                // The list text starts and ends each cell with '|', so contains matches only a
                // whole cell.
                assertTrue(lists(wb.getSheet("_Lists")).contains("|Zq11 Gen Member|"), type);
            }
        }
        // The open-folder button is enabled once a template has been generated.
        assertTrue(((JButton) get(p, "btnOpenFolder")).isEnabled());
    }

    @Test
    void importsFilledTemplatesIntoTheirTables(@TempDir File dir) throws Exception {
        Import_Files_Panel p = Load_Forms.importFilesPanel;
        edt(() -> {
            p.initPanel();
            Load_Forms.navigatbrothers.addSubForm(p, Import_Files_Panel.CUSTOM_TITLE);
        });
        // Payment Date, Voucher No, Payee, ID No, Church, Account, Paid Via, Ref, Teller, Amount, Description
        Screens.chooseFile = template("ENVEXP", "Zone", "2031-W10", dir,
                new String[]{"2031-03-04", "", "Zq11 Payee", "", "Thika", "Envelop Rent", "Cash", "R11", "", "1,500", "Zq11 rent"});
        click(p, "btnBrowse");
        // The template's period 2031-W10 is shown as its Monday, 2031-03-03.
        assertEquals("ENVEXP Zone 2031-03-03", label(p, "lblTemplateType") + " " + label(p, "lblChurch") + " " + label(p, "lblPeriodStart"));
        assertTrue(log(p).contains("1 data rows detected"), log(p));
        click(p, "btnImport");
        // "1,500" is stored as 1500.00, and the row's own payment date is kept.
        assertTrue(log(p).contains("SUCCESS — 1 record(s) inserted."), log(p));
        assertEquals("2031-03-04 Thika Zq11 rent Cash 1500.00",
                one("SELECT Date, Church, Description, PaidVia, Amount FROM envelops_expenses WHERE Payee = 'Zq11 Payee'"));

        // A template whose church cell was left blank is imported for Ruiru.
        Screens.chooseFile = template("SMSENV", "", "2031-W10", dir, new String[]{"Zq11 Sms Member", "", "", "40"});
        click(p, "btnBrowse");
        // A blank church cell shows as "(not set)", yet the receipt is stored for Ruiru.
        assertEquals("(not set)", label(p, "lblChurch"));
        click(p, "btnImport");
        // No member has this name, so the row is still inserted, with an empty ID number and a
        // warning in the log.
        assertTrue(log(p).contains("[WARN] Unresolved member: \"Zq11 Sms Member\" — inserted with idNo=\"\""), log(p));
        // The row has no date, so it takes the period start, 2031-03-03.
        assertEquals("2031-03-03 Ruiru  Envelops 40.00",
                one("SELECT Date, Church, Account, Amount FROM envelops_receipts WHERE FullName = 'Zq11 Sms Member'"));
    }

    private static String cell(XSSFSheet s, int row) {
        // Reads column B of the given row.
        return s.getRow(row).getCell(1).getStringCellValue();
    }

    private static String lists(XSSFSheet s) {
        // Joins every cell of every row, each followed by '|', after a leading '|'.
        StringBuilder b = new StringBuilder("|");
        for (Row r : s) {
            for (Cell c : r) {
                b.append(c.getStringCellValue()).append('|');
            }
        }
        return b.toString();
    }

    private static String label(Object screen, String name) throws Exception {
        return ((JLabel) get(screen, name)).getText();
    }

    private static String log(Object screen) throws Exception {
        return ((JTextArea) get(screen, "txtLog")).getText();
    }

    private static String one(String query) throws Exception {
        // Fails when the query returns no row; otherwise it joins the first row's columns with
        // single spaces.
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
