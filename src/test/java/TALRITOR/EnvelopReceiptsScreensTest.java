/*
 * Runs the envelope receipt jobs through the add, details and summary forms from Load_Forms and
 * checks the envelops_receipts rows through EnvelopeReceiptRepository. A church and a member are
 * inserted once for all tests and removed at the end. Before and after each test, the shared
 * details form's church and name filters are reset and every receipt whose name starts with "Zz9"
 * is deleted. The line helper formats saved receipts the way rows() formats the details table, so
 * saved rows and listed rows can be compared as strings. The tests cover typed entry, the SMSENV
 * template import, each details filter, update, delete and the yearly summary.
 */
package TALRITOR;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import GENERAL.Functions;
import GENERAL.Load_Forms;

import com.calvoria.repositories.EnvelopeReceiptRepository;
import com.calvoria.repositories.EnvelopeReceiptRepository.EnvelopeReceiptDTO;

import java.io.File;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Screens;

/** The envelope receipts jobs, through the forms the main window shows. */
class EnvelopReceiptsScreensTest {

    final EnvelopeReceiptRepository repo = new EnvelopeReceiptRepository();
    final Add_Envelop_Receipts add = Load_Forms.addEnvelopReceipts;
    final Envelop_Receipts_Details det = Load_Forms.envelopReceiptsDetails;

    @BeforeAll
    static void open() throws Exception {
        Screens.open();
        // INSERT IGNORE keeps a rerun from failing when these rows already exist; they give the
        // church and name lists entries that the tests choose.
        sql("INSERT IGNORE INTO churches (Church, ChurchId) VALUES ('Zz9 Church', 'Z9C')");
        sql("INSERT IGNORE INTO church_brothers (FullName, IDNo) VALUES ('Zz9 Sum', 'Z9-ID-S')");
    }

    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        // The filters are reset before rows are deleted, so the shared form is unfiltered at the
        // start of each test.
        fill(det, "cboChurch", "<Church>", "cboFullName", "<FullName>");
        // The prefix covers every name the tests use.
        sql("DELETE FROM envelops_receipts WHERE FullName LIKE 'Zz9%'");
    }

    @AfterAll
    static void tidy() throws Exception {
        sql("DELETE FROM churches WHERE ChurchId = 'Z9C'");
        sql("DELETE FROM church_brothers WHERE IDNo = 'Z9-ID-S'");
    }

    /** Date, ReceiptNo, FullName, IDNo, Church, Account, Teller, PaidVia, Amount. */
    static void seed(String... r) throws Exception {
        // Every value, numbers included, goes in quoted, in the order the comment above gives, and
        // the database converts it.
        sql("INSERT INTO envelops_receipts (Date, ReceiptNo, FullName, IDNo, Church, Account, Teller, PaidVia, Amount)"
                + " VALUES ('" + String.join("','", r) + "')");
    }

    static String line(EnvelopeReceiptDTO r) {
        // The amount is added as a double, so 100 reads "100.0" and 45.5 reads "45.5".
        return String.join("|", r.date, r.receiptNo, r.fullName, r.idNo, r.church, r.account, r.teller, r.paidVia, "" + r.amount);
    }

    /** The receipts details from the menu; choosing the name reloads the list. */
    JTable details(String name) throws Exception {
        edt(() -> Load_Forms.navigatbrothers.addSubForm(det, Envelop_Receipts_Details.CUSTOM_TITLE));
        fill(det, "cboFullName", name);
        return get(det, "tblDetails");
    }

    @Test
    void addReceiptByHandShowsItInTheDetails() throws Exception {
        edt(add::addEnvelopReceipts);
        click(add, "rbtFromTexts");
        // The receipt number shown by the form is read before saving, to look the receipt up
        // afterwards.
        String no = value(add, "txtReceiptNo");
        fill(add, "cboFullName", "Zz9 Hand", "txtIDNo", "9900123", "cboChurch", "Ruiru", "cboAccount", "Envelope",
                "cboTeller", "Zz9 Teller", "cboPaidVia", "Mpesa", "txtAmount", "1,150.75");
        click(add, "btnSaveFromTexts");

        // A typed receipt takes today's date, and "1,150.75" is stored as 1150.75.
        String saved = Functions.getDateToday() + "|" + no + "|Zz9 Hand|9900123|Ruiru|Envelope|Zz9 Teller|Mpesa|1150.75";
        assertEquals(saved, line(repo.findByReceiptNo(no)));
        assertTrue(det.isShowing());
        assertTrue(rows(get(det, "tblDetails")).contains(saved));
    }

    @Test
    void importSmsEnvTemplateReadsItsColumns(@TempDir File dir) throws Exception {
        // Full Name, ID No, SMS, Envelope, Free Will, Paid Via; no name or no positive amount: no receipt
        String[][] rows = {{"Zz9 Imp A", "7700111", "30", "1,200.50", "", "Cash"}, {"Zz9 Imp B", "", "", "", "45", ""},
            {"", "7700333", "10", "10", "10", "Cash"}, {"Zz9 Imp D", "", "0", "", "", "Cash"},
            {"Zz9 Imp E", "7700555", "KES 1,200", "-50", "", "Cash"}};
        // Every receipt takes 2024-03-04, the Monday on which ISO week 10 of 2024 starts.
        Screens.chooseFile = template("SMSENV", "Ruiru", "2024-W10", dir, rows);
        edt(add::addEnvelopReceipts);
        click(add, "btnImportFromExcel");
        // This template is saved from the table on screen, not with the Excel save button.
        click(add, "btnSaveFromJTable");

        // Row A yields two receipts, Envelope 1200.5 and SMS 30; B yields Free Will 45 with its
        // empty paid-via saved as Till; C has no name, D only a zero and E's -50 envelope, so none
        // of those give a receipt; "KES 1,200" becomes 1200. Receipt numbers are cut out and the
        // lines sorted, since neither is fixed.
        assertEquals(List.of("2024-03-04|Zz9 Imp A|7700111|Ruiru|Envelope||Cash|1200.5",
                "2024-03-04|Zz9 Imp A|7700111|Ruiru|SMS||Cash|30.0",
                "2024-03-04|Zz9 Imp B||Ruiru|Free Will||Till|45.0",
                "2024-03-04|Zz9 Imp E|7700555|Ruiru|SMS||Cash|1200.0"), repo.findWithCriteria(" AND FullName LIKE 'Zz9 Imp%'").stream()
                .map(r -> line(r).replace("|" + r.receiptNo + "|", "|")).sorted().toList());
    }

    @Test
    void listFilterByEachControlTotalAndExport() throws Exception {
        seed("2024-06-02", "Z9-D1", "Zz9 Payer", "111", "Ruiru", "SMS", "Zz9 Teller A", "Mpesa", "10.75");
        seed("2024-06-09", "Z9-D2", "Zz9 Payer", "111", "Ruiru", "Envelope", "Zz9 Teller B", "Cash", "5.5");
        seed("2024-06-16", "Z9-D3", "Zz9 Other", "222", "Zz9 Church", "Envelope", "Zz9 Teller B", "Cash", "100");
        JTable t = details("Zz9 Payer");
        // Row 2 is the totals row: two data rows, one distinct name and 10.75 + 5.5 = 16.25.
        assertEquals("2 Rows||1 Names||||||16.25", rows(t).get(2));
        assertEquals("16.25", ((JLabel) get(det, "lblTotalAmount")).getText());

        // Each triple is a control, a value to set and the receipt expected in row 0; a row count
        // of 2 means one match plus the totals row.
        String[][] filters = {{"cboAccount", "SMS", "Z9-D1"}, {"cboTeller", "Zz9 Teller B", "Z9-D2"}, {"cboPaidVia", "Mpesa", "Z9-D1"},
            {"txtAmountFrom", "10", "Z9-D1"}, {"txtAmountTo", "6", "Z9-D2"}, {"cboReceiptNo", "Z9-D2", "Z9-D2"},
            {"cboDatesFrom", "2024-06-09", "Z9-D2"}};
        for (String[] f : filters) {
            Object control = get(det, f[0]);
            // A combo box goes back to its first item, the placeholder, and a text field goes back
            // to empty.
            String none = control instanceof JComboBox ? "" + ((JComboBox<?>) control).getItemAt(0) : "";
            fill(det, f[0], f[1]);
            click(det, "btnEnvelopsReceiptsDetails");
            assertEquals(f[2] + "|2", t.getValueAt(0, 1) + "|" + t.getRowCount(), f[0]);
            // Resetting after each check keeps the filters from stacking.
            fill(det, f[0], none);
        }
        // With the name cleared and the church set, only Z9-D3 is listed.
        fill(det, "cboFullName", "<FullName>", "cboChurch", "Zz9 Church");
        List<String> shown = List.of("2024-06-16|Z9-D3|Zz9 Other|222|Zz9 Church|Envelope|Zz9 Teller B|Cash|100.0",
                "1 Rows||1 Names||||||100.0");
        assertEquals(shown, rows(t));

        click(det, "btnExcel");
        assertEquals(List.of("Date|ReceiptNo|FullName|IDNo|Church|Account|Teller|PaidVia|Amount", shown.get(0), shown.get(1)), exported());
    }

    @Test
    void updateChosenReceiptWithTheButtonShown() throws Exception {
        seed("2024-05-05", "Z9-U1", "Zz9 Upd", "8800777", "Ruiru", "SMS", "Zz9 Teller", "Cash", "40.25");
        JTable t = details("Zz9 Upd");
        // The totals row is pressed first and row 0 last; the fields that follow must show row 0's
        // receipt.
        rightClick(t, 1);
        rightClick(t, 0);
        popup(det, 0);
        assertEquals("Z9-U1|Zz9 Upd|8800777|Ruiru|40.25", value(add, "txtReceiptNo") + "|"
                + value(add, "cboFullName") + "|" + value(add, "txtIDNo") + "|" + value(add, "cboChurch") + "|" + value(add, "txtAmount"));
        fill(add, "txtAmount", "45.5");
        // Clicking whatever component lies at the button's spot in pnlBase makes the test fail if
        // anything else covers the button there.
        edt(() -> {
            JButton update = get(add, "btnUpdateAndDisplay");
            ((JButton) SwingUtilities.getDeepestComponentAt(get(add, "pnlBase"), update.getX() + 5, update.getY() + 5)).doClick();
        });

        assertEquals("2024-05-05|Z9-U1|Zz9 Upd|8800777|Ruiru|SMS|Zz9 Teller|Cash|45.5", line(repo.findByReceiptNo("Z9-U1")));
        assertTrue(det.isShowing());
        assertEquals("45.5", ((JLabel) get(det, "lblTotalAmount")).getText());
    }

    @Test
    void deleteChosenReceipt() throws Exception {
        seed("2024-05-06", "Z9-X1", "Zz9 Del", "1", "Ruiru", "SMS", "Zz9 Teller", "Cash", "8");
        rightClick(details("Zz9 Del"), 0);
        popup(det, 1);
        assertEquals("Z9-X1", value(add, "txtReceiptNo"));
        click(add, "btnSaveFromTexts");

        assertNull(repo.findByReceiptNo("Z9-X1"));
        assertTrue(det.isShowing());
        // With the only receipt gone, only a zeroed totals row remains.
        assertEquals(List.of("0 Rows||0 Names||||||0.0"), rows(get(det, "tblDetails")));
    }

    @Test
    void summaryPutsEachReceiptInItsMonthAndYearAndExports() throws Exception {
        // Two SMS receipts fall in December: 20.35 in 2022 and 7 in 2021.
        sql("INSERT INTO envelops_receipts (ReceiptNo, Date, FullName, Account, Amount) VALUES ('Z9-S1', '2022-01-08', 'Zz9 Sum', 'SMS', 100.40),"
                + " ('Z9-S2', '2022-03-05', 'Zz9 Sum', 'SMS', 50), ('Z9-S3', '2022-12-12', 'Zz9 Sum', 'SMS', 20.35), ('Z9-S4', '2021-12-31', 'Zz9 Sum', 'SMS', 7)");
        Envelop_Receipts_Summary sum = Load_Forms.envelopReceiptsSummary;
        edt(() -> Load_Forms.navigatbrothers.addSubForm(sum, "Envelop Receipts Summary"));
        fill(sum, "cboFullName", "Zz9 Sum");
        JTable t = get(sum, "tblDetails");
        // Rows are sorted because their order is not fixed; the totals row counts the two year
        // rows as "2 Names" and adds December to 20.35 + 7 = 27.35, with 177.75 in all.
        assertEquals(List.of("2 Names|||100.4|0.0|50.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|27.35|177.75",
                "Zz9 Sum|SMS|2021|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|7.0|7.0",
                "Zz9 Sum|SMS|2022|100.4|0.0|50.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|20.35|170.75"), rows(t).stream().sorted().toList());

        fill(sum, "cboYear", "2022");
        // With only 2022 chosen, row 1 is the totals row: December 20.35 and 100.4 + 50 + 20.35 =
        // 170.75 in all.
        assertEquals("1 Names|||100.4|0.0|50.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|20.35|170.75", rows(t).get(1));
        click(sum, "btnExcel");
        List<String> sheet = exported();
        assertEquals("FullName|Account|Year|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dcm|Total", sheet.get(0));
        // After the header, the sheet matches the table row for row.
        assertEquals(rows(t), sheet.subList(1, sheet.size()));
    }
}
