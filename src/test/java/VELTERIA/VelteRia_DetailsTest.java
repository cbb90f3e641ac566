package VELTERIA;

import com.calvoria.repositories.EnvelopeExpenseRepository;
import com.calvoria.repositories.EnvelopeExpenseRepository.EnvelopeExpenseDTO;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import testsupport.TestDb;

import static org.junit.jupiter.api.Assertions.*;

class VelteRia_DetailsTest {

    static final String PAYEE_A = "Zq Velteria Payee A";
    final EnvelopeExpenseRepository repo = new EnvelopeExpenseRepository();

    @AfterEach
    void cleanUp() throws Exception {
        for (int no = 960601; no <= 960603; no++) {
            repo.delete(no);
        }
    }

    @Test
    void savedExpensesShowWithTotalAndPayeeFilterNarrowsThem() throws Exception {
        TestDb.connection();
        cleanUp();
        save(960601, PAYEE_A, "Fuel", 100.25);
        save(960602, PAYEE_A, "Food", 200.50);
        save(960603, "Zq Velteria Payee B", "Rent", 300.10);

        VelteRia_Details details = onEdt(VelteRia_Details::new);
        JTable table = onEdt(() -> find(details, JTable.class));
        // What MAIN_FRAME.addSubForm does: hidden -> shown runs the screen's own setup.
        onEdt(() -> { details.setVisible(false); details.setVisible(true); return null; });
        await(() -> allCombosLoaded(details));

        TableModel m = reload(table, () -> details.EnvelopExpenseDetails());
        int last = m.getRowCount() - 1;
        BigDecimal sum = BigDecimal.ZERO;
        String vouchers = "";
        for (int r = 0; r < last; r++) {
            sum = sum.add(new BigDecimal("" + m.getValueAt(r, 10)));
            vouchers += m.getValueAt(r, 1) + ",";
        }
        assertTrue(vouchers.contains("960601,") && vouchers.contains("960602,") && vouchers.contains("960603,"), vouchers);
        assertEquals(last + " Records", m.getValueAt(last, 0));
        assertEquals(0, sum.compareTo(new BigDecimal("" + m.getValueAt(last, 10))));

        @SuppressWarnings("unchecked")
        JComboBox<String> payees = onEdt(() -> payeeCombo(details));
        m = reload(table, () -> payees.setSelectedItem(PAYEE_A));
        assertEquals(3, m.getRowCount());
        assertEquals("960602", m.getValueAt(0, 1));
        assertEquals("960601", m.getValueAt(1, 1));
        assertEquals("Food", m.getValueAt(0, 5));
        assertEquals("2 Records", m.getValueAt(2, 0));
        assertEquals("300.75", m.getValueAt(2, 10));

        // A press on a row hands it to Add_VelteRia through the getters.
        onEdt(() -> {
            Rectangle cell = table.getCellRect(1, 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals("960601", details.getVoucherNo());
        assertEquals("Fuel", details.getDescription());
        assertEquals("100.25", details.getAmount());
    }

    private void save(int no, String payee, String description, double amount) throws Exception {
        EnvelopeExpenseDTO e = new EnvelopeExpenseDTO();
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

    /** Runs the action on the EDT and waits until the table gets the new model it builds. */
    private static TableModel reload(JTable table, Runnable action) throws Exception {
        TableModel before = onEdt(table::getModel);
        onEdt(() -> { action.run(); return null; });
        await(() -> table.getModel() != before);
        return onEdt(table::getModel);
    }

    private static boolean allCombosLoaded(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JComboBox && ((JComboBox<?>) child).getItemCount() == 0) return false;
            if (child instanceof Container && !allCombosLoaded((Container) child)) return false;
        }
        return true;
    }

    @SuppressWarnings("rawtypes")
    private static JComboBox payeeCombo(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JComboBox && "<Payee>".equals(((JComboBox) child).getItemAt(0))) return (JComboBox) child;
            if (child instanceof Container && payeeCombo((Container) child) != null) return payeeCombo((Container) child);
        }
        return null;
    }

    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for the screen");
            Thread.sleep(50);
        }
    }
}
