package VELTERIA;

import GENERAL.Load_Forms;
import com.calvoria.repositories.EnvelopeExpenseRepository;
import com.calvoria.repositories.EnvelopeExpenseRepository.EnvelopeExpenseDTO;
import javax.swing.JTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static VELTERIA.Screens.*;
import static org.junit.jupiter.api.Assertions.*;

/** The envelope expenses jobs, from the main window's entry points to the saved rows. */
class EnvelopeExpensesJobsTest {

    static final String PAYEE = "Zq10 Env Payee";
    final EnvelopeExpenseRepository repo = new EnvelopeExpenseRepository();
    Add_VelteRia add;
    VelteRia_Details details;

    @BeforeEach
    void mainWindowAndMember() throws Exception {
        mainWindow();
        cleanUp();
        member(PAYEE, "99100011");
        add = Load_Forms.addEnvelopExpenses;
        details = Load_Forms.envelopExpensesDetails;
    }

    @AfterEach
    void cleanUp() throws Exception {
        sql("DELETE FROM envelops_expenses WHERE Payee = '" + PAYEE + "'");
        sql("DELETE FROM church_brothers WHERE IDNo = '99100011'");
    }

    @Test
    void addByHandSavesTheTypedExpense() throws Exception {
        show(add::addEnvelopExpenses);
        click(add, "rbtFromTexts");
        set(add, "cboPayee", PAYEE);
        assertEquals("99100011 Zq10 Church Zq10 Teller", value(add, "txtIDNo") + " " + value(add, "cboChurch") + " " + value(add, "cboTeller"));
        set(add, "cboAccount", "Envelop Rent");
        set(add, "cboPaidVia", "Cash");
        set(add, "txtPaymentNo", "MP10");
        set(add, "txtAmount", "1,250.50");
        int voucher = Integer.parseInt(value(add, "txtVoucherNo"));
        click(add, "btnSaveFromTexts");
        EnvelopeExpenseDTO e = repo.findByVoucherNo(voucher);
        assertEquals("99100011 Envelop Rent Cash MP10 1250.5", e.idNo + " " + e.account + " " + e.paidVia + " " + e.paymentNo + " " + e.amount);
        assertTrue(details.isShowing());
        assertEquals("", value(add, "txtPaymentNo"));
    }

    @Test
    void envExpTemplateRowsAreSavedWithTheirAccountAndDescription() throws Exception {
        chooserFile = template("ENVEXP", "Ruiru Zone",
                "2031-03-04", "", PAYEE, "99100011", "Zq10 Church", "Envelop Helps", "Mpesa", "QX1", "Zq10 Teller", 1500.25, "Hospital bill");
        show(add::addEnvelopExpenses);
        click(add, "btnImportFromExcel");
        click(add, "btnSaveFromExcel");
        EnvelopeExpenseDTO e = repo.findByPayee(PAYEE).get(0);
        assertEquals("2031-03-04 Envelop Helps Hospital bill Mpesa QX1 1500.25",
                e.date + " " + e.account + " " + e.description + " " + e.paidVia + " " + e.paymentNo + " " + e.amount);
        // the next import can start; these rows cannot be saved twice
        assertEquals("Import From Excel/Save From Excel disabled", value(add, "btnImportFromExcel") + "/" + value(add, "btnSaveFromExcel"));
    }

    @Test
    void listedVouchersAreExportedWithTheirTotal() throws Exception {
        save(970611, "2031-03-05", 100.25);
        save(970612, "2031-04-10", 200.5);
        show(() -> Load_Forms.navigatbrothers.addSubForm(details, "Envelop Expense Details"));
        set(details, "cboPayee", PAYEE);
        click(details, "btnExcel");
        assertEquals("Amount 2 Records 300.75", exported().getCell(10, 0).getContents() + " "
                + exported().getCell(0, 3).getContents() + " " + exported().getCell(10, 3).getContents());
    }

    @Test
    void updateThenDeleteTheChosenVoucher() throws Exception {
        save(970613, "2031-03-05", 100.25);
        show(() -> Load_Forms.navigatbrothers.addSubForm(details, "Envelop Expense Details"));
        set(details, "cboPayee", PAYEE);
        popup(details, 0, 0);
        assertEquals("970613 " + PAYEE + " Envelop Rent 100.25", value(add, "txtVoucherNo") + " " + value(add, "cboPayee")
                + " " + value(add, "cboAccount") + " " + value(add, "txtAmount"));
        set(add, "txtAmount", "1,300.00");
        click(add, "btnUpdateAndDisplay");
        EnvelopeExpenseDTO e = repo.findByVoucherNo(970613);
        assertEquals("Envelop Rent Fuel 1300.0", e.account + " " + e.description + " " + e.amount);

        popup(details, 0, 1);
        assertEquals("Delete Expense showing", value(add, "btnSaveFromTexts"));
        click(add, "btnSaveFromTexts");
        assertNull(repo.findByVoucherNo(970613));

        show(add::addEnvelopExpenses);
        click(add, "rbtFromTexts");
        assertEquals("Save From Texts showing", value(add, "btnSaveFromTexts"));
    }

    @Test
    void summaryPutsEachMonthInItsColumnAndIsExported() throws Exception {
        save(970614, "2031-03-05", 100.25);
        save(970615, "2031-04-10", 200.5);
        VelteRia_Summary summary = Load_Forms.envelopExpensesSummary;
        show(() -> Load_Forms.navigatbrothers.addSubForm(summary, VelteRia_Summary.CUSTOM_TITLE));
        set(summary, "cboPayee", PAYEE);
        set(summary, "cboYear", "2031");
        JTable t = get(summary, "tblDetails");
        assertEquals(PAYEE + "|Fuel|2031|0.0|0.0|100.25|200.5|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|300.75", row(t, 0));
        assertEquals("1 Names|||0.0|0.0|100.25|200.5|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|300.75", row(t, 1));
        click(summary, "btnExcel");
        assertEquals("Mar 100.25 300.75", exported().getCell(5, 0).getContents() + " " + exported().getCell(5, 1).getContents()
                + " " + exported().getCell(15, 2).getContents());
    }

    static void save(int voucher, String date, double amount) throws Exception {
        sql("INSERT INTO envelops_expenses VALUES ('" + date + "', " + voucher + ", '" + PAYEE
                + "', 99100011, 'Zq10 Church', 'Fuel', 'Envelop Rent', 'Zq10 Teller', 'Cash', 'P1', " + amount + ")");
    }
}
