package MIDETO;

import GENERAL.Load_Forms;
import com.calvoria.repositories.SafeReceiptRepository;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestDb;

import jxl.Sheet;
import jxl.Workbook;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.*;

class MideTo_DetailsTest {

    static final String ALPHA = "Zq Mideto Alpha", BETA = "Zq Mideto Beta";
    static MideTo_Details details;
    static JTable table;

    @BeforeAll
    static void saveReceipts() throws Exception {
        TestDb.connection();
        deleteOurs();
        SafeReceiptRepository repo = new SafeReceiptRepository();
        repo.insert(receipt(970501, "2031-02-01", ALPHA, 1500.5));
        repo.insert(receipt(970502, "2031-02-02", ALPHA, 250.25));
        repo.insert(receipt(970503, "2031-02-03", BETA, 99));
        SwingUtilities.invokeAndWait(() -> details = Load_Forms.safesReceiptsDetails);
        table = field("tblDetails");
    }

    @AfterAll
    static void deleteOurs() throws Exception {
        try (Statement st = TestDb.connection().createStatement()) {
            st.executeUpdate("DELETE FROM mideto WHERE ReceiptNo BETWEEN 970501 AND 970503");
        }
    }

    @Test
    void savedReceiptsShowWithTheirTotal() throws Exception {
        reload(details::SafesRctDetails);
        List<String> nos = column("ReceiptNo");
        assertTrue(nos.containsAll(List.of("970501", "970502", "970503")));
        BigDecimal sum = BigDecimal.ZERO;
        for (String amount : column("Amount")) {
            sum = sum.add(new BigDecimal(amount));
        }
        assertEquals(nos.size() + " Receipts", totals(0));
        assertEquals(sum.toPlainString(), totals(6));
    }

    @Test
    void exportWritesTheTableWithItsTotalsRow(@TempDir java.nio.file.Path dir) throws Exception {
        reload(details::SafesRctDetails);
        File file = dir.resolve("safes.xls").toFile();
        details.fillData(table, file);
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        assertEquals("Amount", sheet.getCell(6, 0).getContents());
        assertEquals(table.getRowCount() + 1, sheet.getRows());
        assertEquals(totals(6), sheet.getCell(6, table.getRowCount()).getContents());
    }

    @Test
    void nameFilterNarrowsTheRows() throws Exception {
        JComboBox<String> names = field("cboFullName");
        AtomicInteger combosLoading = field("combosLoading");
        SwingUtilities.invokeAndWait(() -> {
            details.setVisible(false);
            details.setVisible(true);
        });
        await(() -> combosLoading.get() == 0 && ((javax.swing.DefaultComboBoxModel<String>) names.getModel()).getIndexOf(ALPHA) > 0);
        reload(() -> names.setSelectedItem(ALPHA));
        assertEquals(List.of("970502", "970501"), column("ReceiptNo"));
        assertEquals("2 Receipts", totals(0));
        assertEquals("1750.75", totals(6));

        // A press on a row hands that row to Add_MideTo through the getters.
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 5, table.getRowHeight() / 2, 1, false)));
        assertEquals(List.of("2031-02-02", "970502", ALPHA, "ID970502", "Zq Church", "Safes", "250.25"),
                List.of(details.getDate(), details.getReceiptNo(), details.getFullName(), details.getIDNo(),
                        details.getChurch(), details.getAccount(), details.getAmount()));
    }

    static SafeReceiptRepository.SafeReceiptDTO receipt(int no, String date, String name, double amount) {
        SafeReceiptRepository.SafeReceiptDTO r = new SafeReceiptRepository.SafeReceiptDTO();
        r.receiptNo = no;
        r.date = date;
        r.fullName = name;
        r.idNo = "ID" + no;
        r.courtesy = "Mr";
        r.church = "Zq Church";
        r.account = "Safes";
        r.amount = amount;
        return r;
    }

    /** Runs the action on the EDT and waits for DbTask to put a new model on the table. */
    static void reload(Runnable action) throws Exception {
        TableModel[] before = new TableModel[1];
        SwingUtilities.invokeAndWait(() -> {
            before[0] = table.getModel();
            action.run();
        });
        await(() -> table.getModel() != before[0]);
    }

    static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        boolean[] done = new boolean[1];
        while (true) {
            SwingUtilities.invokeAndWait(() -> done[0] = condition.getAsBoolean());
            if (done[0]) return;
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for the screen");
            Thread.sleep(50);
        }
    }

    /** The data rows' cells of a column; the last row is the totals row. */
    static List<String> column(String name) {
        List<String> cells = new ArrayList<>();
        int col = table.getColumnModel().getColumnIndex(name);
        for (int row = 0; row < table.getRowCount() - 1; row++) {
            cells.add((String) table.getValueAt(row, col));
        }
        return cells;
    }

    static Object totals(int col) {
        return table.getValueAt(table.getRowCount() - 1, col);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(String name) throws Exception {
        Field f = MideTo_Details.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(details);
    }
}
