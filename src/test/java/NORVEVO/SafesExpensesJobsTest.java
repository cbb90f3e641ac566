package NORVEVO;

import GENERAL.Load_Forms;
import com.calvoria.repositories.SafeExpenseRepository;
import com.calvoria.repositories.SafeExpenseRepository.SafeExpenseDTO;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static VELTERIA.Screens.*;
import static org.junit.jupiter.api.Assertions.*;

/** The safes expenses jobs, from the main window's entry points to the saved rows. */
class SafesExpensesJobsTest {

    static final String PAYEE = "Zq10 Safe Payee";
    final SafeExpenseRepository repo = new SafeExpenseRepository();
    Add_NorveVo add;
    NorveVo_Details details;

    @BeforeEach
    void mainWindowAndMember() throws Exception {
        mainWindow();
        cleanUp();
        member(PAYEE, "99100031");
        add = Load_Forms.addSafesExpenses;
        details = Load_Forms.safesExpensesDetails;
    }

    @AfterEach
    void cleanUp() throws Exception {
        sql("DELETE FROM norvevo WHERE Payee = '" + PAYEE + "'");
        sql("DELETE FROM church_brothers WHERE IDNo = '99100031'");
    }

    @Test
    void addByHandSavesTheTypedExpense() throws Exception {
        show(add::addSafesExpenses);
        click(add, "rbtFromTexts");
        set(add, "cboPayee", PAYEE);
        assertEquals("99100031 Zq10 Church Zq10 Teller", value(add, "txtIDNo") + " " + value(add, "cboChurch") + " " + value(add, "cboTeller"));
        set(add, "cboAccount", "Safe Rent");
        set(add, "cboPaidVia", "Cash");
        set(add, "txtPaymentNo", "MP30");
        set(add, "txtAmount", "1,000.10");
        int voucher = Integer.parseInt(value(add, "txtVoucherNo"));
        click(add, "btnSaveFromTexts");
        SafeExpenseDTO e = repo.findByVoucherNo(voucher);
        assertEquals("99100031 Safe Rent Cash MP30 1000.1", e.idNo + " " + e.account + " " + e.paidVia + " " + e.paymentNo + " " + e.amount);
        assertTrue(details.isShowing());
        assertEquals("", value(add, "txtPaymentNo"));
    }

    @Test
    void safeExpTemplateRowsAreSavedColumnByColumn() throws Exception {
        chooserFile = template("SAFEEXP", "Ruiru Zone",
                "2031-03-04", "", PAYEE, "99100031", "Zq10 Church", "Safe Sicknesses", "Mpesa", "QX3", "Zq10 Teller", 1700.4, "Clinic");
        show(add::addSafesExpenses);
        click(add, "btnImportFromExcel");
        click(add, "btnSaveFromExcel");
        SafeExpenseDTO e = repo.findByPayee(PAYEE).get(0);
        assertEquals("2031-03-04 99100031 Zq10 Church Safe Sicknesses Zq10 Teller Mpesa QX3 1700.4", e.date + " " + e.idNo + " "
                + e.church + " " + e.account + " " + e.teller + " " + e.paidVia + " " + e.paymentNo + " " + e.amount);
        assertEquals("Import From Excel/Save From Excel disabled", value(add, "btnImportFromExcel") + "/" + value(add, "btnSaveFromExcel"));
    }

    @Test
    void listedExpensesShowTheirTotalAndAreExported() throws Exception {
        save(970631, "2031-03-05", 100.25);
        save(970632, "2031-04-10", 200.5);
        show(() -> Load_Forms.navigatbrothers.addSubForm(details, NorveVo_Details.CUSTOM_TITLE));
        set(details, "cboPayee", PAYEE);
        JTable t = get(details, "tblDetails");
        assertEquals("2 Records||||Total  = 300.75|||||", row(t, 2));
        assertEquals("Total = 300.75", ((JLabel) get(details, "lblReceiptsTotal")).getText());
        click(details, "btnExcel");
        assertEquals("Total  = 300.75", exported().getCell(4, 3).getContents());
    }

    @Test
    void updateThenDeleteTheChosenVoucher() throws Exception {
        save(970633, "2031-03-05", 100.25);
        show(() -> Load_Forms.navigatbrothers.addSubForm(details, NorveVo_Details.CUSTOM_TITLE));
        set(details, "cboPayee", PAYEE);
        popup(details, 0, 0);
        assertEquals("970633 " + PAYEE + " Safe Rent 100.25", value(add, "txtVoucherNo") + " " + value(add, "cboPayee")
                + " " + value(add, "cboAccount") + " " + value(add, "txtAmount"));
        set(add, "txtAmount", "150");
        click(add, "btnUpdateAndDisplay");
        // the list it returns to shows the updated row
        assertEquals("2031-03-05|970633|" + PAYEE + "|99100031|Zq10 Church|Safe Rent|Zq10 Teller|Cash|P1|150.0", row(get(details, "tblDetails"), 0));
        popup(details, 0, 1);
        assertEquals("Delete Expense showing", value(add, "btnSaveFromTexts"));
        click(add, "btnSaveFromTexts");
        assertNull(repo.findByVoucherNo(970633));
    }

    @Test
    void accountSummaryPutsEachMonthInItsColumnAndIsExported() throws Exception {
        save(970634, "2031-03-05", 100.25);
        save(970635, "2031-04-10", 200.5);
        NorveVo_Summary summary = Load_Forms.safesExpensesSummary;
        show(() -> Load_Forms.navigatbrothers.addSubForm(summary, NorveVo_Summary.CUSTOM_TITLE));
        set(summary, "cboPayee", PAYEE);
        set(summary, "cboYear", "2031");
        JTable t = get(summary, "tblDetails");
        assertEquals(PAYEE + "|Safe Rent|2031|0.0|0.0|100.25|200.5|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|300.75", row(t, 0));
        assertEquals("Totals|||0.0|0.0|100.25|200.5|0.0|0.0|0.0|0.0|0.0|0.0|0.0|0.0|300.75", row(t, 1));
        click(summary, "btnExcel");
        assertEquals("Payee Account Mar", exported().getCell(0, 0).getContents() + " " + exported().getCell(1, 0).getContents()
                + " " + exported().getCell(5, 0).getContents());
    }

    static void save(int voucher, String date, double amount) throws Exception {
        sql("INSERT INTO norvevo (Date, VoucherNo, Payee, IDNo, Church, Account, Teller, PaidVia, PaymentNo, Amount) VALUES ('" + date
                + "', " + voucher + ", '" + PAYEE + "', 99100031, 'Zq10 Church', 'Safe Rent', 'Zq10 Teller', 'Cash', 'P1', " + amount + ")");
    }
}
