/*
 * Checks the safes receipt details form against three receipts that setup saves through the
 * repository and that are removed after all tests. Setup first deletes the same receipt numbers,
 * so rows left by an earlier run that stopped before cleanup do not skew the counts. The form and
 * its tblDetails table are static and shared, so each test reloads the table on the event thread
 * before reading it. The table's last row holds totals, which is why the column and totals helpers
 * treat data rows and that row apart.
 */
package MIDETO;

import GENERAL.Load_Forms;
import com.calvoria.repositories.SafeReceiptRepository;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.Screens;

import jxl.Sheet;
import jxl.Workbook;

import javax.swing.JTable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

class MideTo_DetailsTest {

    /**
     * Two names, so the name filter can keep two receipts and drop the third.
     */
    static final String ALPHA = "Zq Mideto Alpha", BETA = "Zq Mideto Beta";
    static MideTo_Details details;
    static JTable table;

    @BeforeAll
    static void saveReceipts() throws Exception {
        Screens.open();
        deleteOurs();
        SafeReceiptRepository repo = new SafeReceiptRepository();
        repo.insert(receipt(970501, "2031-02-01", ALPHA, 1500.5));
        repo.insert(receipt(970502, "2031-02-02", ALPHA, 250.25));
        repo.insert(receipt(970503, "2031-02-03", BETA, 99));
        // The form comes from Load_Forms, so every test works on the one instance the application
        // shows, with whatever state earlier tests left.
        details = Load_Forms.safesReceiptsDetails;
        table = get(details, "tblDetails");
    }

    @AfterAll
    static void deleteOurs() throws Exception {
        // The range covers exactly the three receipt numbers inserted in setup.
        sql("DELETE FROM mideto WHERE ReceiptNo BETWEEN 970501 AND 970503");
    }

    @Test
    void savedReceiptsShowWithTheirTotal() throws Exception {
        edt(details::SafesRctDetails);
        List<String> nos = column("ReceiptNo");
        // containsAll rather than equality, since other receipts in the database may also be
        // listed.
        assertTrue(nos.containsAll(List.of("970501", "970502", "970503")));
        BigDecimal sum = BigDecimal.ZERO;
        for (String amount : column("Amount")) {
            sum = sum.add(new BigDecimal(amount));
        }
        // Column 0 of the totals row counts the data rows, e.g. three listed receipts give "3
        // Receipts".
        assertEquals(nos.size() + " Receipts", totals(0));
        // BigDecimal adds the cell texts without rounding and toPlainString avoids exponent form,
        // so the text can be compared with column 6 of the totals row.
        assertEquals(sum.toPlainString(), totals(6));
    }

    @Test
    void exportWritesTheTableWithItsTotalsRow(@TempDir java.nio.file.Path dir) throws Exception {
        edt(details::SafesRctDetails);
        File file = dir.resolve("safes.xls").toFile();
        // The sheet has a header row plus one row per table row, so the totals row lands at sheet
        // row getRowCount().
        details.fillData(table, file);
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        assertEquals("Amount", sheet.getCell(6, 0).getContents());
        assertEquals(table.getRowCount() + 1, sheet.getRows());
        assertEquals(totals(6), sheet.getCell(6, table.getRowCount()).getContents());
    }

    @Test
    void nameFilterNarrowsTheRows() throws Exception {
        edt(() -> Load_Forms.navigatbrothers.addSubForm(details, "Safes Receipt Details"));
        fill(details, "cboFullName", ALPHA);
        // Receipt 970502 comes before 970501, the later date first.
        assertEquals(List.of("970502", "970501"), column("ReceiptNo"));
        assertEquals("2 Receipts", totals(0));
        // 1500.5 + 250.25 = 1750.75; BETA's 99 is filtered out.
        assertEquals("1750.75", totals(6));

        // A press on a row hands that row to Add_MideTo through the getters.
        edt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 5, table.getRowHeight() / 2, 1, false)));
        // The press at half a row height hits row 0, receipt 970502, so the getters return that
        // row, including the ID that receipt() built.
        assertEquals(List.of("2031-02-02", "970502", ALPHA, "ID970502", "Zq Church", "Safes", "250.25"),
                List.of(details.getDate(), details.getReceiptNo(), details.getFullName(), details.getIDNo(),
                        details.getChurch(), details.getAccount(), details.getAmount()));
    }

    /**
     * Church and account are fixed, and the ID is "ID" plus the number, e.g. 970502 gives
     * ID970502, which the row-press test expects.
     */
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

    /** The data rows' cells of a column; the last row is the totals row. */
    static List<String> column(String name) {
        List<String> cells = new ArrayList<>();
        // The index is looked up by header name, so a reordering of columns does not change what
        // is read.
        int col = table.getColumnModel().getColumnIndex(name);
        // Stopping one short of getRowCount leaves out the totals row; a table holding only that
        // row gives an empty list.
        for (int row = 0; row < table.getRowCount() - 1; row++) {
            cells.add((String) table.getValueAt(row, col));
        }
        return cells;
    }

    /**
     * Returns the cell as Object, so assertEquals compares it with a string through equals.
     */
    static Object totals(int col) {
        return table.getValueAt(table.getRowCount() - 1, col);
    }
}
