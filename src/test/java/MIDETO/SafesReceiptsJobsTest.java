/*
 * Drives the safes receipt jobs through the add, details and summary forms that Load_Forms holds,
 * and reads the results back through SafeReceiptRepository. Each test starts and ends by deleting
 * the rows for NAME and for member ID 99100021, so each test creates what it needs: a member row
 * for typed entry, a template file for import, or direct mideto rows through seed. Receipts are
 * chosen for update or delete with a right-click on the details table and a popup item, which
 * loads them into the add form. The summary test checks both the church and the names summaries,
 * their export and how the year resets.
 */
package MIDETO;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import GENERAL.Load_Forms;
import com.calvoria.repositories.SafeReceiptRepository;
import com.calvoria.repositories.SafeReceiptRepository.SafeReceiptDTO;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JTable;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Screens;

/** The safes receipts jobs, through the forms the main window shows. */
class SafesReceiptsJobsTest {

    /**
     * Cleanup and lookups go through this name, so test rows stay apart from real ones.
     */
    static final String NAME = "Zq10 Safe Saver";
    final SafeReceiptRepository repo = new SafeReceiptRepository();
    final Add_MideTo add = Load_Forms.addSafesReceipts;
    final MideTo_Details det = Load_Forms.safesReceiptsDetails;

    /**
     * Running before and after every test clears leftovers from a failed run and leaves the tables
     * as found.
     */
    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        Screens.open();
        sql("DELETE FROM mideto WHERE FullName = '" + NAME + "'");
        sql("DELETE FROM church_brothers WHERE IDNo = '99100021'");
    }

    void seed(int no, String date, double amount) throws Exception {
        // The values are positional, so they must follow the mideto column order; the fifth value
        // is left empty.
        sql("INSERT INTO mideto VALUES (" + no + ", '" + date + "', '" + NAME + "', '99100021', '', 'Zq10 Church', 'Safe Receipts', " + amount + ")");
    }

    @Test
    void addByHandSavesTheTypedReceipt() throws Exception {
        // The member row lets the form fill in ID and church once the name is chosen.
        sql("INSERT INTO church_brothers (FullName, IDNo, Church, Zone) VALUES ('" + NAME + "', '99100021', 'Zq10 Church', 'Ruiru')");
        edt(add::addSafesReceipts);
        click(add, "rbtFromTexts");
        fill(add, "cboFullName", NAME);
        assertEquals("99100021 Zq10 Church", value(add, "txtIDNo") + " " + value(add, "cboChurch"));
        // The typed "2,000.75" loses its thousands separator and is saved as 2000.75.
        fill(add, "cboAccount", "Safe Receipts", "txtAmount", "2,000.75");
        click(add, "btnSaveFromTexts");

        SafeReceiptDTO r = repo.findByFullName(NAME).get(0);
        assertEquals("99100021 Zq10 Church Safe Receipts 2000.75", r.idNo + " " + r.church + " " + r.account + " " + r.amount);
        // After saving, the form moves on to the details list.
        assertTrue(det.isShowing());
    }

    @Test
    void savesTemplateReadsNameIdAndAmountColumns(@TempDir File dir) throws Exception {
        // Receipt Date, Full Name, ID No (hidden), Amount, Notes
        Screens.chooseFile = template("SAVES", "Ruiru Central", "2031-03", dir, new String[]{"2031-03-04", NAME, "99100021", "300.50", "march"});
        edt(add::addSafesReceipts);
        click(add, "btnImportFromExcel");
        click(add, "btnSaveFromExcel");

        SafeReceiptDTO r = repo.findByFullName(NAME).get(0);
        assertEquals("2031-03-04 99100021 Ruiru 300.5", r.date + " " + r.idNo + " " + r.church + " " + r.amount);
        // After saving, import is enabled again and save is disabled, so the imported rows cannot
        // be saved a second time.
        assertTrue(((JButton) get(add, "btnImportFromExcel")).isEnabled());
        assertFalse(((JButton) get(add, "btnSaveFromExcel")).isEnabled());
    }

    @Test
    void updateThenDeleteTheChosenReceipt() throws Exception {
        seed(970621, "2031-03-05", 100.25);
        edt(() -> Load_Forms.navigatbrothers.addSubForm(det, "Safes Receipt Details"));
        fill(det, "cboFullName", NAME);
        // Popup item 0 loads the chosen receipt into the add form for updating; item 1 further
        // down loads it for deletion.
        rightClick(get(det, "tblDetails"), 0);
        popup(det, 0);
        assertEquals("970621 " + NAME + " 99100021 Safe Receipts", value(add, "txtReceiptNo") + " " + value(add, "cboFullName")
                + " " + value(add, "txtIDNo") + " " + value(add, "cboAccount"));
        fill(add, "txtAmount", "150");
        click(add, "btnUpdateAndDisplay");
        assertEquals(150.0, repo.findByReceiptNo(970621).amount);

        rightClick(get(det, "tblDetails"), 0);
        popup(det, 1);
        // Deletion reuses the add form under the title DELETE RECEIPT, and its save button carries
        // out the delete.
        assertEquals("DELETE RECEIPT", value(add, "txtTitle"));
        assertTrue(((JButton) get(add, "btnSaveFromTexts")).isShowing());
        click(add, "btnSaveFromTexts");
        assertNull(repo.findByReceiptNo(970621));
    }

    @Test
    void churchAndNamesSummariesPutEachMonthInItsColumnAndAreExported() throws Exception {
        seed(970622, "2031-03-05", 100.25);
        seed(970623, "2031-04-10", 200.5);
        MideTo_Summary summary = Load_Forms.safesReceiptsSummary;
        JTable t = get(summary, "tblDetails");
        edt(() -> Load_Forms.navigatbrothers.addSubForm(summary, MideTo_Summary.CUSTOM_TITLE));
        fill(summary, "cboYear", "2031");
        click(summary, "btnSafesChurchRctSmry");
        // The row holds the year, twelve month columns and a total, all to two decimals: March
        // holds 100.25, April 200.50, and 100.25 + 200.50 = 300.75.
        String months = "2031|0.00|0.00|100.25|200.50|0.00|0.00|0.00|0.00|0.00|0.00|0.00|0.00|300.75";
        assertTrue(rows(t).contains("Zq10 Church|" + months), "" + rows(t));
        click(summary, "btnExcel");
        // The export header keeps the form's own month label "Dcm".
        assertEquals("Church|Year|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dcm|Total", exported().get(0));

        click(summary, "btnSafesNamesRctSmry");
        // The names summary puts the name before the church and keeps the same month columns.
        assertTrue(rows(t).contains(NAME + "|Zq10 Church|" + months), "" + rows(t));
        click(summary, "btnExcel");
        assertTrue(exported().contains(NAME + "|Zq10 Church|" + months));

        // Chosen again from the menu, the summary keeps no earlier year.
        seed(970624, "2032-01-05", 10);
        // Choosing the menu item resets the year to "<Year>", so the 2032 receipt is listed
        // without choosing that year.
        menu("Safes Receipts Summary by Church");
        assertEquals("<Year>", value(summary, "cboYear"));
        assertTrue(rows(t).stream().anyMatch(r -> r.startsWith("Zq10 Church|2032|")), "" + rows(t));
    }
}
