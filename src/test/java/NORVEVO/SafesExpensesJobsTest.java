/*
 * Drives the safes expense jobs through the add, details and summary forms from Load_Forms and
 * checks what reaches the norvevo table through SafeExpenseRepository. Before and after each test,
 * the rows for PAYEE and member ID 99100031 are deleted, so each test seeds its own vouchers or
 * member row. The details helper opens the list through the main window and narrows it to PAYEE,
 * and that list feeds the update, delete, totals and export checks. The summary is checked both on
 * screen and in the exported sheet.
 */
package NORVEVO;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import GENERAL.Load_Forms;
import com.calvoria.repositories.SafeExpenseRepository;
import com.calvoria.repositories.SafeExpenseRepository.SafeExpenseDTO;
import java.io.File;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Screens;

/** The safes expenses jobs, through the forms the main window shows. */
class SafesExpensesJobsTest {

    /**
     * Cleanup, seeds and filters all key on this payee.
     */
    static final String PAYEE = "Zq10 Safe Payee";
    final SafeExpenseRepository repo = new SafeExpenseRepository();
    final Add_NorveVo add = Load_Forms.addSafesExpenses;
    final NorveVo_Details det = Load_Forms.safesExpensesDetails;

    /**
     * Running on both sides of every test clears leftovers from a failed run.
     */
    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        Screens.open();
        sql("DELETE FROM norvevo WHERE Payee = '" + PAYEE + "'");
        sql("DELETE FROM church_brothers WHERE IDNo = '99100031'");
    }

    void seed(int voucher, String date, double amount) throws Exception {
        // The columns are named, so the insert does not depend on the table's column order; the
        // payment number is always P1.
        sql("INSERT INTO norvevo (Date, VoucherNo, Payee, IDNo, Church, Account, Teller, PaidVia, PaymentNo, Amount) VALUES ('" + date
                + "', " + voucher + ", '" + PAYEE + "', 99100031, 'Zq10 Church', 'Safe Rent', 'Zq10 Teller', 'Cash', 'P1', " + amount + ")");
    }

    /** The list from the menu, narrowed to the payee. */
    JTable details() throws Exception {
        edt(() -> Load_Forms.navigatbrothers.addSubForm(det, NorveVo_Details.CUSTOM_TITLE));
        // Choosing the payee reloads the list with PAYEE's vouchers only.
        fill(det, "cboPayee", PAYEE);
        return get(det, "tblDetails");
    }

    @Test
    void addByHandSavesTheTypedExpense() throws Exception {
        sql("INSERT INTO church_brothers (FullName, IDNo, Church, Zone, Teller) VALUES ('" + PAYEE + "', '99100031', 'Zq10 Church', 'Ruiru', 'Zq10 Teller')");
        edt(add::addSafesExpenses);
        click(add, "rbtFromTexts");
        fill(add, "cboPayee", "<FullName>");
        // The placeholder name leaves the ID empty, which gives the leading space, and resets
        // church and teller to their placeholders.
        assertEquals(" <Church> <Teller>", value(add, "txtIDNo") + " " + value(add, "cboChurch") + " " + value(add, "cboTeller"));
        fill(add, "cboPayee", PAYEE);
        assertEquals("99100031 Zq10 Church Zq10 Teller", value(add, "txtIDNo") + " " + value(add, "cboChurch") + " " + value(add, "cboTeller"));
        fill(add, "cboAccount", "Safe Rent", "cboPaidVia", "Cash", "txtPaymentNo", "MP30", "txtAmount", "1,000.10");
        // The test types no voucher number; it reads the one the form shows and later looks the
        // saved row up by it.
        int voucher = Integer.parseInt(value(add, "txtVoucherNo"));
        click(add, "btnSaveFromTexts");

        SafeExpenseDTO e = repo.findByVoucherNo(voucher);
        assertEquals("99100031 Safe Rent Cash MP30 1000.1", e.idNo + " " + e.account + " " + e.paidVia + " " + e.paymentNo + " " + e.amount);
        assertTrue(det.isShowing());
        // After a save the payment number field is cleared for the next entry.
        assertEquals("", value(add, "txtPaymentNo"));
    }

    @Test
    void safeExpTemplateRowsAreSavedColumnByColumn(@TempDir File dir) throws Exception {
        // The assertion below ties each cell to a field: date, empty voucher number, payee, ID,
        // church, account, paid-via, payment reference, teller and amount; the last cell is not
        // checked, and "1,700.40" is saved as 1700.4.
        Screens.chooseFile = template("SAFEEXP", "Ruiru Zone", "2031-03", dir, new String[]{"2031-03-04", "", PAYEE,
            "99100031", "Zq10 Church", "Safe Sicknesses", "Mpesa", "QX3", "Zq10 Teller", "1,700.40", "Clinic"});
        edt(add::addSafesExpenses);
        click(add, "btnImportFromExcel");
        click(add, "btnSaveFromExcel");

        SafeExpenseDTO e = repo.findByPayee(PAYEE).get(0);
        assertEquals("2031-03-04 99100031 Zq10 Church Safe Sicknesses Zq10 Teller Mpesa QX3 1700.4", e.date + " " + e.idNo + " "
                + e.church + " " + e.account + " " + e.teller + " " + e.paidVia + " " + e.paymentNo + " " + e.amount);
        // Import is enabled again and save disabled, so the same rows cannot be saved twice.
        assertTrue(((JButton) get(add, "btnImportFromExcel")).isEnabled());
        assertFalse(((JButton) get(add, "btnSaveFromExcel")).isEnabled());
    }

    @Test
    void listedExpensesShowTheirTotalAndAreExported() throws Exception {
        seed(970631, "2031-03-05", 100.25);
        seed(970632, "2031-04-10", 200.5);
        JTable t = details();
        // Row 2 is the totals row under the two vouchers: "2 Records", the sum 100.25 + 200.5
        // under a label with two spaces, and null in the last four cells.
        assertEquals("2 Records||||Total  = 300.75||null|null|null|null", rows(t).get(2));
        rightClick(t, 2);
        // A right-click on the totals row sets the label, with a single space, to the same sum.
        assertEquals("Total = 300.75", ((JLabel) get(det, "lblReceiptsTotal")).getText());
        click(det, "btnExcel");
        // In the sheet the totals row is row 3, after the header, and its null cells are exported
        // as empty text.
        assertEquals("2 Records||||Total  = 300.75|||||", exported().get(3));
    }

    @Test
    void updateThenDeleteTheChosenVoucher() throws Exception {
        seed(970633, "2031-03-05", 100.25);
        rightClick(details(), 0);
        popup(det, 0);
        // Popup item 0 loads the voucher into the add form for updating.
        assertEquals("970633 " + PAYEE + " Safe Rent 100.25", value(add, "txtVoucherNo") + " " + value(add, "cboPayee")
                + " " + value(add, "cboAccount") + " " + value(add, "txtAmount"));
        fill(add, "txtAmount", "150");
        click(add, "btnUpdateAndDisplay");
        // the list it returns to shows the updated row
        assertEquals("2031-03-05|970633|" + PAYEE + "|99100031|Zq10 Church|Safe Rent|Zq10 Teller|Cash|P1|150.0", rows(get(det, "tblDetails")).get(0));

        rightClick(get(det, "tblDetails"), 0);
        // Popup item 1 loads the same voucher for deletion, which the save button then carries
        // out.
        popup(det, 1);
        assertTrue(((JButton) get(add, "btnSaveFromTexts")).isShowing());
        click(add, "btnSaveFromTexts");
        assertNull(repo.findByVoucherNo(970633));
    }

    @Test
    void accountSummaryPutsEachMonthInItsColumnAndIsExported() throws Exception {
        seed(970634, "2031-03-05", 100.25);
        seed(970635, "2031-04-10", 200.5);
        NorveVo_Summary summary = Load_Forms.safesExpensesSummary;
        edt(() -> Load_Forms.navigatbrothers.addSubForm(summary, NorveVo_Summary.CUSTOM_TITLE));
        fill(summary, "cboPayee", PAYEE, "cboYear", "2031");
        // Expense summaries print one decimal, e.g. 200.5, with March and April filled and 300.75
        // as the year total.
        String months = "|0.0|0.0|100.25|200.5|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|300.75";
        // A Totals row follows the payee's row and repeats the same month sums.
        assertEquals(List.of(PAYEE + "|Safe Rent|2031" + months, "Totals||" + months), rows(get(summary, "tblDetails")));
        click(summary, "btnExcel");
        assertEquals(List.of("Payee|Account|Year|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dcm|Total",
                PAYEE + "|Safe Rent|2031" + months, "Totals||" + months), exported());
    }
}
