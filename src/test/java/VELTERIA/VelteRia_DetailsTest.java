/*
 * Checks the envelope expense details screen against rows written straight to the database. Each
 * test opens the screens, deletes vouchers 960601 to 960603, inserts its own with save, then
 * drives the form on the Swing thread through edt, fill and menu. It reads back the table model,
 * whose last row is a footer with a record count and an amount total. The first test also checks
 * the payee filter and a row press. The second checks that opening the form again from the menu
 * clears the payee filter.
 */
package VELTERIA;

import GENERAL.Load_Forms;
import com.calvoria.repositories.EnvelopeExpenseRepository;
import com.calvoria.repositories.EnvelopeExpenseRepository.EnvelopeExpenseDTO;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import testsupport.Screens;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

class VelteRia_DetailsTest {

    static final String PAYEE_A = "Zq Velteria Payee A";
    final EnvelopeExpenseRepository repo = new EnvelopeExpenseRepository();

    @AfterEach
    void cleanUp() throws Exception {
        // The range is inclusive and matches the voucher numbers the tests insert, so rows left by
        // an earlier run are removed as well.
        for (int no = 960601; no <= 960603; no++) {
            repo.delete(no);
        }
    }

    @Test
    void savedExpensesShowWithTotalAndPayeeFilterNarrowsThem() throws Exception {
        Screens.open();
        // Runs before the inserts too, so a row left over from an aborted run cannot clash with
        // the new voucher numbers.
        cleanUp();
        save(960601, PAYEE_A, "Fuel", 100.25);
        save(960602, PAYEE_A, "Food", 200.50);
        save(960603, "Zq Velteria Payee B", "Rent", 300.10);

        VelteRia_Details details = Load_Forms.envelopExpensesDetails;
        JTable table = get(details, "tblDetails");
        // The form is loaded only after the three rows exist, so its first fill already includes
        // them.
        edt(() -> Load_Forms.navigatbrothers.addSubForm(details, "Envelop Expense Details"));

        edt(details::EnvelopExpenseDetails);
        TableModel m = table.getModel();
        // The last model row is the footer, so the loop reads only the data rows above it: column
        // 1 holds the voucher number and column 10 the amount.
        int last = m.getRowCount() - 1;
        BigDecimal sum = BigDecimal.ZERO;
        String vouchers = "";
        for (int r = 0; r < last; r++) {
            // Amounts pass through their string form into BigDecimal so that the sum is exact and
            // can be compared with the footer text.
            sum = sum.add(new BigDecimal("" + m.getValueAt(r, 10)));
            vouchers += m.getValueAt(r, 1) + ",";
        }
        // The table may also hold other rows from the database, so the check asks only that the
        // three vouchers appear, not that they are alone.
        assertTrue(vouchers.contains("960601,") && vouchers.contains("960602,") && vouchers.contains("960603,"), vouchers);
        assertEquals(last + " Records", m.getValueAt(last, 0));
        // compareTo ignores scale, so "300.75" and "300.750" count as equal where equals would
        // not.
        assertEquals(0, sum.compareTo(new BigDecimal("" + m.getValueAt(last, 10))));

        fill(details, "cboPayee", PAYEE_A);
        // The model is read again because the filter may have put a new one on the table.
        m = table.getModel();
        // Two data rows for PAYEE_A plus the footer; 960602, dated 2024-03-02, is listed above
        // 960601, dated 2024-03-01. The footer total is 100.25 + 200.50 = 300.75.
        assertEquals(3, m.getRowCount());
        assertEquals("960602", m.getValueAt(0, 1));
        assertEquals("960601", m.getValueAt(1, 1));
        assertEquals("Food", m.getValueAt(0, 5));
        assertEquals("2 Records", m.getValueAt(2, 0));
        assertEquals("300.75", m.getValueAt(2, 10));

        // A press on a row hands it to Add_VelteRia through the getters.
        edt(() -> {
            // Row 1 is voucher 960601 after filtering; the press lands 2 pixels inside its first
            // cell.
            Rectangle cell = table.getCellRect(1, 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
        });
        // The getters return the pressed row's values as strings, so the amount reads "100.25".
        assertEquals("960601", details.getVoucherNo());
        assertEquals("Fuel", details.getDescription());
        assertEquals("100.25", details.getAmount());
    }

    @Test
    void reopenedFromMenuShowsEveryPayee() throws Exception {
        Screens.open();
        cleanUp();
        save(960601, PAYEE_A, "Fuel", 100.25);
        save(960603, "Zq Velteria Payee B", "Rent", 300.10);
        VelteRia_Details details = Load_Forms.envelopExpensesDetails;
        menu("Envelop Expense Details");
        fill(details, "cboPayee", PAYEE_A);
        // One PAYEE_A data row plus the footer.
        assertEquals(2, ((JTable) get(details, "tblDetails")).getRowCount());
        menu("Envelop Expense Details");
        // Opening the form again resets the combo to its "<Payee>" prompt, and the Payee B voucher
        // shows again.
        assertEquals("<Payee>", value(details, "cboPayee"));
        // Looks for "|960603|" with pipes around it, so only a whole cell equal to 960603 matches.
        assertTrue(rows(get(details, "tblDetails")).stream().anyMatch(r -> r.contains("|960603|")));
    }

    private void save(int no, String payee, String description, double amount) throws Exception {
        EnvelopeExpenseDTO e = new EnvelopeExpenseDTO();
        // no - 960600 gives the day: 960601 becomes "2024-03-01" and 960603 becomes "2024-03-03".
        // This only works for numbers 960601 to 960609.
        e.date = "2024-03-0" + (no - 960600);
        e.voucherNo = no;
        e.payee = payee;
        e.idNo = 7;
        e.church = "Zq Church";
        e.description = description;
        e.account = "Envelope";
        e.teller = "Zq Teller";
        e.paidVia = "Cash";
        e.paymentNo = "P" + no;
        e.amount = amount;
        repo.insert(e);
    }
}
