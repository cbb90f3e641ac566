package MIDETO;

import GENERAL.Load_Forms;
import com.calvoria.repositories.SafeReceiptRepository;
import com.calvoria.repositories.SafeReceiptRepository.SafeReceiptDTO;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static VELTERIA.Screens.*;
import static org.junit.jupiter.api.Assertions.*;

/** The safes receipts jobs, from the main window's entry points to the saved rows. */
class SafesReceiptsJobsTest {

    static final String NAME = "Zq10 Safe Saver";
    final SafeReceiptRepository repo = new SafeReceiptRepository();
    Add_MideTo add;
    MideTo_Details details;

    @BeforeEach
    void mainWindowAndMember() throws Exception {
        mainWindow();
        cleanUp();
        member(NAME, "99100021");
        add = Load_Forms.addSafesReceipts;
        details = Load_Forms.safesReceiptsDetails;
    }

    @AfterEach
    void cleanUp() throws Exception {
        sql("DELETE FROM mideto WHERE FullName = '" + NAME + "'");
        sql("DELETE FROM church_brothers WHERE IDNo = '99100021'");
    }

    @Test
    void addByHandSavesTheTypedReceipt() throws Exception {
        show(add::addSafesReceipts);
        click(add, "rbtFromTexts");
        set(add, "cboFullName", NAME);
        assertEquals("99100021 Zq10 Church", value(add, "txtIDNo") + " " + value(add, "cboChurch"));
        set(add, "cboAccount", "Safe Receipts");
        set(add, "txtAmount", "2,000.75");
        click(add, "btnSaveFromTexts");
        SafeReceiptDTO r = repo.findByFullName(NAME).get(0);
        assertEquals("99100021 Zq10 Church Safe Receipts 2000.75", r.idNo + " " + r.church + " " + r.account + " " + r.amount);
        assertTrue(details.isShowing());
    }

    @Test
    void savesTemplateReadsNameIdAndAmountColumns() throws Exception {
        // A Receipt Date, B Full Name, C ID No (hidden), D Amount, E Notes
        chooserFile = template("SAVES", "Ruiru Central", "2031-03-04", NAME, "99100021", 300.5, "march");
        show(add::addSafesReceipts);
        click(add, "btnImportFromExcel");
        click(add, "btnSaveFromExcel");
        SafeReceiptDTO r = repo.findByFullName(NAME).get(0);
        assertEquals("2031-03-04 99100021 Ruiru 300.5", r.date + " " + r.idNo + " " + r.church + " " + r.amount);
        assertEquals("Import From Excel/Save From Excel disabled", value(add, "btnImportFromExcel") + "/" + value(add, "btnSaveFromExcel"));
    }

    @Test
    void updateThenDeleteTheChosenReceipt() throws Exception {
        save(970621, "2031-03-05", 100.25);
        show(() -> Load_Forms.navigatbrothers.addSubForm(details, "Safes Receipt Details"));
        set(details, "cboFullName", NAME);
        popup(details, 0, 0);
        assertEquals("970621 " + NAME + " 99100021 Safe Receipts", value(add, "txtReceiptNo") + " " + value(add, "cboFullName")
                + " " + value(add, "txtIDNo") + " " + value(add, "cboAccount"));
        set(add, "txtAmount", "150");
        click(add, "btnUpdateAndDisplay");
        assertEquals(150.0, repo.findByReceiptNo(970621).amount);

        popup(details, 0, 1);
        assertEquals("Delete Expense showing", value(add, "btnSaveFromTexts"));
        click(add, "btnSaveFromTexts");
        assertNull(repo.findByReceiptNo(970621));
    }

    @Test
    void churchAndNamesSummariesPutEachMonthInItsColumnAndAreExported() throws Exception {
        save(970622, "2031-03-05", 100.25);
        save(970623, "2031-04-10", 200.5);
        MideTo_Summary summary = Load_Forms.safesReceiptsSummary;
        show(() -> Load_Forms.navigatbrothers.addSubForm(summary, MideTo_Summary.CUSTOM_TITLE));
        set(summary, "cboYear", "2031");
        click(summary, "btnSafesChurchRctSmry");
        JTable t = get(summary, "tblDetails");
        String months = "2031|0.00|0.00|100.25|200.50|0.00|0.00|0.00|0.00|0.00|0.00|0.00|0.00|300.75";
        assertTrue(rows(t).contains("Zq10 Church|" + months), "" + rows(t));
        click(summary, "btnExcel");
        assertEquals("Mar", exported().getCell(4, 0).getContents());

        click(summary, "btnSafesNamesRctSmry");
        assertTrue(rows(t).contains(NAME + "|Zq10 Church|" + months), "" + rows(t));
        click(summary, "btnExcel");
        assertEquals("FullName Mar", exported().getCell(0, 0).getContents() + " " + exported().getCell(5, 0).getContents());
    }

    static List<String> rows(JTable t) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) rows.add(row(t, r));
        return rows;
    }

    static void save(int no, String date, double amount) throws Exception {
        sql("INSERT INTO mideto VALUES (" + no + ", '" + date + "', '" + NAME + "', '99100021', '', 'Zq10 Church', 'Safe Receipts', " + amount + ")");
    }
}
