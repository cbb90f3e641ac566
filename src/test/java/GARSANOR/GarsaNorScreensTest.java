/*
 * Drives the Ruiru fees screens (the add form, the details list and the receipt summary) against
 * the real database through the testsupport.Screens helpers, which fill and click named components
 * on the event thread. Every test row carries a 'Zz9' prefix, and those rows are deleted both
 * before and after each test. A 'Zz9 Grade' fee of 1234.50 is stored once for the whole class and
 * removed at the end. Each test opens a form from Load_Forms or the main menu, drives it, and then
 * checks either the stored rows through RuiruFeeRepository or the shown table rows, joined with
 * '|'.
 */
package GARSANOR;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import GENERAL.Functions;
import GENERAL.Load_Forms;

import com.calvoria.repositories.RuiruFeeRepository;
import com.calvoria.repositories.RuiruFeeRepository.RuiruFeeDTO;

import java.io.File;
import java.util.List;

import javax.swing.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Screens;

/** The Ruiru fees jobs, through the forms the main window shows. */
class GarsaNorScreensTest {

    /**
     * Reads stored rows back so a test checks what a form actually saved, not what it displays.
     */
    final RuiruFeeRepository repo = new RuiruFeeRepository();
    /**
     * The add and details forms are the shared Load_Forms instances, so their filters and mode
     * carry over from one test to the next.
     */
    final Add_GarsaNor add = Load_Forms.addRuiruFees;
    final GarsaNor_Details det = Load_Forms.ruiruFeesDetails;

    @BeforeAll
    static void open() throws Exception {
        Screens.open();
        // INSERT IGNORE skips the row instead of failing when a row with the same key is already
        // stored, for example after a run that never reached tidy.
        sql("INSERT IGNORE INTO fees_structure VALUES ('Zz9 Grade', 1234.50)");
    }

    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        // Puts the details filters back on their placeholders so a filter left by one test cannot
        // narrow the next test's lists.
        fill(det, "cboChildName", "<ChildName>", "txtFees", "", "txtFeesTo", "");
        sql("DELETE FROM garsanor WHERE ChildName LIKE 'Zz9%'");
        sql("DELETE FROM envelops_receipts WHERE FullName LIKE 'Zz9%'");
    }

    @AfterAll
    static void tidy() throws Exception {
        sql("DELETE FROM fees_structure WHERE Grade = 'Zz9 Grade'");
    }

    /**
     * Values go in garsanor's column order: date, entry number, child, school, grade, fees, notes.
     * For example, seed(909001, "2024-03-01", "Zz9 Kid E", 100.25) stores an 'Active' fee of
     * 100.25.
     */
    void seed(int no, String date, String kid, double fees) throws Exception {
        sql("INSERT INTO garsanor VALUES ('" + date + "', " + no + ", '" + kid + "', 'Zz9 School', 'Zz9 Grade', " + fees
                + ", 'Active')");
    }

    /**
     * Joins the DTO fields with spaces so one assertEquals checks a whole stored row; a null field
     * prints as "null".
     */
    static String line(RuiruFeeDTO f) {
        return f.entryDate + " " + f.childName + " " + f.school + " " + f.grade + " " + f.fees + " " + f.notes;
    }

    /** The fee details from the menu; choosing the child reloads the list. */
    JTable details(String kid) throws Exception {
        edt(() -> Load_Forms.navigatbrothers.addSubForm(det, GarsaNor_Details.CUSTOM_TITLE));
        // Choosing the child reloads the table by itself, so no button is clicked here.
        fill(det, "cboChildName", kid);
        return get(det, "tblDetails");
    }

    @Test
    void addFeeByHandTakesTheGradeFee() throws Exception {
        // Preparing the add form fills txtEntryNo with the next entry number, which the test keeps
        // as the number to look up later.
        edt(add::addRuiruFees);
        int no = Integer.parseInt(value(add, "txtEntryNo"));
        fill(add, "cboChildName", "Zz9 Kid A", "cboSchool", "Zz9 School", "cboGrade", "Zz9 Grade");
        // Choosing the grade copies its fee from fees_structure: 1234.50 shows as the double text
        // "1234.5".
        assertEquals("1234.5", value(add, "txtFees"));
        click(add, "btnSave");

        assertEquals(Functions.getDateToday() + " Zz9 Kid A Zz9 School Zz9 Grade 1234.5 Active", line(repo.findByEntryNo(no)));
        // After a save the form offers the next entry number, no + 1.
        assertEquals(String.valueOf(no + 1), value(add, "txtEntryNo"));
    }

    @Test
    void importFeesTemplateReadsItsColumns(@TempDir File dir) throws Exception {
        // Entry Date, Child Name, Parent, School, Grade, Term, Fees; no name or no fee: no entry
        String[][] rows = {{"2024-02-05", "Zz9 Kid B", "P", "Zz9 School", "Grade 3", "Term 1", "2,500.50"},
            {"", "Zz9 Kid C", "", "Zz9 School", "Grade 4", "Term 1", "1000"},
            {"2024-02-06", "", "", "Zz9 School", "Grade 4", "Term 1", "700"}, {"2024-02-07", "Zz9 Kid D", "", "S", "G", "T", "0"}};
        // chooseFile makes the program's file chooser return this generated RUIRUFEES workbook for
        // 'Ruiru Central', period 2024-T1.
        Screens.chooseFile = template("RUIRUFEES", "Ruiru Central", "2024-T1", dir, rows);
        edt(add::addRuiruFees);
        click(add, "rdoFromExcel");
        click(add, "btnImportFromExcel");
        click(add, "btnSaveFromExcel");

        List<RuiruFeeDTO> saved = repo.findByChildName("Zz9 Kid%");
        // "2,500.50" is stored as 2500.5, and the notes hold grade and term together. Kid C's
        // blank date becomes 2024-01-01, and the two rows lacking a name or with a 0 fee are not
        // stored.
        assertEquals("2024-02-05 Zz9 Kid B Zz9 School Grade 3 2500.5 Grade 3 Term 1", line(saved.get(0)));
        assertEquals("2024-01-01 Zz9 Kid C Zz9 School Grade 4 1000.0 Grade 4 Term 1", line(saved.get(1)));
        // A successful import leaves the details list showing, with the new fees in it.
        assertTrue(det.isShowing());
        assertTrue(String.join("\n", rows(get(det, "tblDetails"))).contains("|Zz9 Kid C|"));
    }

    @Test
    void listFilterTotalAndExportFees() throws Exception {
        seed(909001, "2024-03-01", "Zz9 Kid E", 100.25);
        seed(909002, "2024-03-15", "Zz9 Kid E", 200.50);
        seed(909003, "2024-04-02", "Zz9 Kid E", 50);
        JTable t = details("Zz9 Kid E");
        // The three seeded fees sum to 100.25 + 200.50 + 50 = 350.75, shown in a totals row after
        // the three data rows, with "1 Names" and a null notes cell.
        assertEquals("||1 Names|||350.75|null", rows(t).get(3));
        assertEquals("350.75", ((JLabel) get(det, "lblTotalEnvelop")).getText());

        fill(det, "cboDateFrom", "2024-03-15");
        // With only the date-from filter set to 2024-03-15, the list keeps that day's fee and not
        // the later 2024-04-02 one.
        assertEquals(List.of("2024-03-15|909002|Zz9 Kid E|Zz9 School|Zz9 Grade|200.5|Active", "||1 Names|||200.5|null"), rows(t));
        // The entry-number filter needs the button, and the dates are put back on their
        // placeholders first so only that filter applies.
        fill(det, "cboDateFrom", "DateFrom", "cboDatesTo", "DateTo", "cboEntryNo", "909001");
        click(det, "btnRuiruFeesDetails");
        assertEquals("||1 Names|||100.25|null", rows(t).get(1));
        // The range 150 to 250 keeps just the 200.5 fee.
        fill(det, "cboEntryNo", "<EntryNo>", "txtFees", "150", "txtFeesTo", "250");
        click(det, "btnRuiruFeesDetails");
        assertEquals("||1 Names|||200.5|null", rows(t).get(1));

        click(det, "btnExcel");
        // The export repeats the shown rows under a header, with the totals row's null notes
        // written as an empty cell.
        assertEquals(List.of("EntryDate|EntryNo|ChildName|School|Grade|Fees|Notes",
                "2024-03-15|909002|Zz9 Kid E|Zz9 School|Zz9 Grade|200.5|Active", "||1 Names|||200.5|"), exported());
    }

    @Test
    void updateChosenFeeKeepsItsEntry() throws Exception {
        seed(909004, "2024-05-05", "Zz9 Kid F", 300);
        // A right-click on the first row opens the popup; its item 0 updates the row and item 1
        // deletes it.
        rightClick(details("Zz9 Kid F"), 0);
        popup(det, 0);
        assertEquals("909004|Zz9 Kid F|Zz9 Grade|300.0", value(add, "txtEntryNo") + "|"
                + value(add, "cboChildName") + "|" + value(add, "cboGrade") + "|" + value(add, "txtFees"));
        fill(add, "txtFees", "350.5");
        // Updating keeps the entry number and date, changes only the fee, and goes back to the
        // details list with the total recomputed.
        click(add, "btnUpdateAndDisplay");

        assertEquals("2024-05-05 Zz9 Kid F Zz9 School Zz9 Grade 350.5 Active", line(repo.findByEntryNo(909004)));
        assertTrue(det.isShowing());
        assertEquals("350.5", ((JLabel) get(det, "lblTotalEnvelop")).getText());
    }

    @Test
    void deleteChosenFeeReturnsToTheFees() throws Exception {
        seed(909005, "2024-05-06", "Zz9 Kid G", 80);
        rightClick(details("Zz9 Kid G"), 0);
        popup(det, 1);
        assertEquals("909005", value(add, "txtEntryNo"));
        // In delete mode the Save button deletes the fee after asking, as the recorded question
        // shows.
        click(add, "btnSave");

        assertNull(repo.findByEntryNo(909005));
        assertTrue(messages.contains("Do you wish to delete Fee '909005' from the database?"));
        assertTrue(det.isShowing());
        // An empty list still shows a totals row, with "0 Names" and 0.0.
        assertEquals(List.of("||0 Names|||0.0|null"), rows(get(det, "tblDetails")));
        menu("Add Ruiru Fees");
        assertEquals("Save", ((JButton) get(add, "btnSave")).getText());
    }

    @Test
    void summariesPutEachReceiptInItsMonthAndYear() throws Exception {
        // The receipts are SMS 100.40 in January 2023, Envelope 50 and Free Will 20.6 in March
        // 2023, Envelope 7 in December 2023, and Envelope 9 in June 2022 at 'Ruiru Central'.
        sql("INSERT INTO envelops_receipts (ReceiptNo, Date, FullName, Church, Account, Amount) VALUES "
                + "('Z9-1','2023-01-08','Zz9 Member','Ruiru','SMS',100.40), ('Z9-2','2023-03-05','Zz9 Member','Ruiru','Envelope',50),"
                + "('Z9-3','2023-03-12','Zz9 Member','Ruiru','Free Will',20.6), ('Z9-4','2023-12-31','Zz9 Member','Ruiru','Envelope',7),"
                + "('Z9-5','2022-06-01','Zz9 Member','Ruiru Central','Envelope',9)");
        GarsaNor_Summary sum = Load_Forms.ruiruFeesSummary;
        edt(() -> Load_Forms.navigatbrothers.addSubForm(sum, GarsaNor_Summary.CUSTOM_TITLE));
        fill(sum, "cboFullName", "Zz9 Member");
        JTable t = get(sum, "tblDetails");
        // Sorting puts the totals row, which starts with a digit, first. Envelope shows as Envelop
        // and Free Will as Offering, and month cells are whole numbers (20.6 shows as 21). The
        // totals add those rounded cells: March 50 + 21 = 71 and the grand total is 187.
        assertEquals(List.of("4 Names|||100.0|0.0|71.0|0.0|0.0|9.0|0.0|0.0|0.0|0.0|0.0|7.0|187.0",
                "Zz9 Member|Envelop|2022|0|0|0|0|0|9|0|0|0|0|0|0|9",
                "Zz9 Member|Envelop|2023|0|0|50|0|0|0|0|0|0|0|0|7|57",
                "Zz9 Member|Offering|2023|0|0|21|0|0|0|0|0|0|0|0|0|21",
                "Zz9 Member|SMS|2023|100|0|0|0|0|0|0|0|0|0|0|0|100"), rows(t).stream().sorted().toList());
        assertEquals("Total = 187.0    ", ((JLabel) get(sum, "lblReceiptsTotal")).getText());

        fill(sum, "cboYear", "2023");
        click(sum, "btnRuiruReceiptSummary");
        // The 2023 filter drops the 2022 row, leaving 3 rows, June 0 and a total of 178.
        assertEquals("3 Names|||100.0|0.0|71.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|7.0|178.0", rows(t).get(3));
        for (String title : new String[] {"Envelop|2023|0|0|50|", "SMS|2023|100|", "Offering|2023|0|0|21|"}) {
            // The text before the first '|' is the title chosen; the row must then start with the
            // member and that title's year and months.
            fill(sum, "cboTitle", title.substring(0, title.indexOf('|')));
            assertTrue(rows(t).stream().anyMatch(r -> r.startsWith("Zz9 Member|" + title)), title);
        }
    }

    @Test
    void offeringSummaryFromTheMenuKeepsOnlyOfferings() throws Exception {
        sql("INSERT INTO envelops_receipts (ReceiptNo, Date, FullName, Church, Account, Amount) VALUES "
                + "('Z9-6','2023-03-12','Zz9 Member','Ruiru','Free Will',20), ('Z9-7','2023-03-05','Zz9 Member','Ruiru','SMS',50)");
        menu("Offering Summary");
        List<String> shown = rows(get(Load_Forms.ruiruFeesSummary, "tblDetails"));
        // The 'Free Will' receipt of 20 is listed as an Offering, while the SMS receipt is left
        // out.
        assertTrue(shown.contains("Zz9 Member|Offering|2023|0|0|20|0|0|0|0|0|0|0|0|0|20"), shown.toString());
        assertTrue(shown.stream().noneMatch(r -> r.contains("|SMS|")), shown.toString());
    }
}
