/*
 * Drives the envelope expense jobs through the add, details and summary forms from Load_Forms and
 * reads the envelops_expenses rows back through EnvelopeExpenseRepository. Each test starts and
 * ends by deleting PAYEE's vouchers and the member with ID 99100011, then seeds its own data.
 * Vouchers are listed through the details helper, chosen by right-click and loaded into the add
 * form by popup items 0 for update and 1 for delete. The last tests check the exported totals row
 * and the monthly summary.
 */
package VELTERIA;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import GENERAL.Load_Forms;
import com.calvoria.repositories.EnvelopeExpenseRepository;
import com.calvoria.repositories.EnvelopeExpenseRepository.EnvelopeExpenseDTO;
import java.io.File;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JTable;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Screens;

/** The envelope expenses jobs, through the forms the main window shows. */
class EnvelopeExpensesJobsTest {

    /**
     * Cleanup, seeds and filters all key on this payee.
     */
    static final String PAYEE = "Zq10 Env Payee";
    final EnvelopeExpenseRepository repo = new EnvelopeExpenseRepository();
    final Add_VelteRia add = Load_Forms.addEnvelopExpenses;
    final VelteRia_Details det = Load_Forms.envelopExpensesDetails;

    /**
     * Running on both sides of each test clears leftovers even after a failed run.
     */
    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        Screens.open();
        sql("DELETE FROM envelops_expenses WHERE Payee = '" + PAYEE + "'");
        sql("DELETE FROM church_brothers WHERE IDNo = '99100011'");
    }

    void seed(int voucher, String date, double amount) throws Exception {
        // The values are positional: date, voucher, payee, ID, church, the description "Fuel",
        // account, teller, paid-via, payment number and amount, as the assertions on description
        // and account bear out.
        sql("INSERT INTO envelops_expenses VALUES ('" + date + "', " + voucher + ", '" + PAYEE
                + "', 99100011, 'Zq10 Church', 'Fuel', 'Envelop Rent', 'Zq10 Teller', 'Cash', 'P1', " + amount + ")");
    }

    /** The list from the menu, narrowed to the payee. */
    JTable details() throws Exception {
        edt(() -> Load_Forms.navigatbrothers.addSubForm(det, "Envelop Expense Details"));
        // Choosing the payee reloads the list with PAYEE's vouchers only.
        fill(det, "cboPayee", PAYEE);
        return get(det, "tblDetails");
    }

    @Test
    void addByHandSavesTheTypedExpense() throws Exception {
        sql("INSERT INTO church_brothers (FullName, IDNo, Church, Zone, Teller) VALUES ('" + PAYEE + "', '99100011', 'Zq10 Church', 'Ruiru', 'Zq10 Teller')");
        edt(add::addEnvelopExpenses);
        click(add, "rbtFromTexts");
        fill(add, "cboPayee", PAYEE);
        // The member row makes the form fill in ID, church and teller once the payee is chosen.
        assertEquals("99100011 Zq10 Church Zq10 Teller", value(add, "txtIDNo") + " " + value(add, "cboChurch") + " " + value(add, "cboTeller"));
        fill(add, "cboAccount", "Envelop Rent", "cboPaidVia", "Cash", "txtPaymentNo", "MP10", "txtAmount", "1,250.50");
        // The voucher number is read from the form, not typed, and is used to find the saved row.
        int voucher = Integer.parseInt(value(add, "txtVoucherNo"));
        click(add, "btnSaveFromTexts");

        EnvelopeExpenseDTO e = repo.findByVoucherNo(voucher);
        assertEquals("99100011 Envelop Rent Cash MP10 1250.5", e.idNo + " " + e.account + " " + e.paidVia + " " + e.paymentNo + " " + e.amount);
        assertTrue(det.isShowing());
        // The payment number field is cleared after a save.
        assertEquals("", value(add, "txtPaymentNo"));
    }

    @Test
    void envExpTemplateRowsKeepTheirAccountAndDescription(@TempDir File dir) throws Exception {
        // Date, Voucher No, Payee, ID No, Church, Account, Paid Via, Payment Ref, Teller, Amount, Description
        Screens.chooseFile = template("ENVEXP", "Ruiru Zone", "2031-03", dir, new String[]{"2031-03-04", "", PAYEE,
            "99100011", "Zq10 Church", "Envelop Helps", "Mpesa", "QX1", "Zq10 Teller", "1,500.25", "Hospital bill"});
        edt(add::addEnvelopExpenses);
        click(add, "btnImportFromExcel");
        click(add, "btnSaveFromExcel");

        // The template's account and last cell come back as account and description, and
        // "1,500.25" is stored as 1500.25.
        EnvelopeExpenseDTO e = repo.findByPayee(PAYEE).get(0);
        assertEquals("2031-03-04 Envelop Helps Hospital bill Mpesa QX1 Zq10 Teller 1500.25",
                e.date + " " + e.account + " " + e.description + " " + e.paidVia + " " + e.paymentNo + " " + e.teller + " " + e.amount);
        // the next import can start; these rows cannot be saved twice
        assertTrue(((JButton) get(add, "btnImportFromExcel")).isEnabled());
        assertFalse(((JButton) get(add, "btnSaveFromExcel")).isEnabled());
    }

    @Test
    void listedVouchersAreExportedWithTheirTotal() throws Exception {
        seed(970611, "2031-03-05", 100.25);
        seed(970612, "2031-04-10", 200.5);
        details();
        click(det, "btnExcel");
        // Export row 3 is the totals row after the header and two vouchers: "2 Records" and the
        // sum 300.75 in the last column.
        assertEquals("2 Records||||||||||300.75", exported().get(3));
    }

    @Test
    void updateThenDeleteTheChosenVoucher() throws Exception {
        seed(970613, "2031-03-05", 100.25);
        rightClick(details(), 0);
        popup(det, 0);
        assertEquals("970613 " + PAYEE + " Envelop Rent 100.25", value(add, "txtVoucherNo") + " " + value(add, "cboPayee")
                + " " + value(add, "cboAccount") + " " + value(add, "txtAmount"));
        // The typed "1,300.00" is stored as 1300.0.
        fill(add, "txtAmount", "1,300.00");
        click(add, "btnUpdateAndDisplay");
        EnvelopeExpenseDTO e = repo.findByVoucherNo(970613);
        // Changing the amount keeps the seeded account and description.
        assertEquals("Envelop Rent Fuel 1300.0", e.account + " " + e.description + " " + e.amount);

        rightClick(get(det, "tblDetails"), 0);
        popup(det, 1);
        assertTrue(((JButton) get(add, "btnSaveFromTexts")).isShowing());
        click(add, "btnSaveFromTexts");
        assertNull(repo.findByVoucherNo(970613));

        // Opening the add form again after a delete must show the save button with its usual "Save
        // From Texts" label.
        edt(add::addEnvelopExpenses);
        click(add, "rbtFromTexts");
        assertTrue(((JButton) get(add, "btnSaveFromTexts")).isShowing());
        assertEquals("Save From Texts", ((JButton) get(add, "btnSaveFromTexts")).getText());
    }

    @Test
    void summaryPutsEachMonthInItsColumnAndIsExported() throws Exception {
        seed(970614, "2031-03-05", 100.25);
        seed(970615, "2031-04-10", 200.5);
        VelteRia_Summary summary = Load_Forms.envelopExpensesSummary;
        edt(() -> Load_Forms.navigatbrothers.addSubForm(summary, VelteRia_Summary.CUSTOM_TITLE));
        fill(summary, "cboPayee", PAYEE, "cboYear", "2031");
        // One decimal per month: March 100.25, April 200.5, total 300.75.
        String months = "|0.0|0.0|100.25|200.5|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|300.75";
        // The totals row is labelled "1 Names" for the single payee row.
        assertEquals(List.of(PAYEE + "|Fuel|2031" + months, "1 Names||" + months), rows(get(summary, "tblDetails")));
        click(summary, "btnExcel");
        assertEquals(List.of("Payee|Description|Year|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dcm|Total",
                PAYEE + "|Fuel|2031" + months, "1 Names||" + months), exported());
    }
}
