/*
 * Exercises the real church list as shown in the main window: it fills from the database, narrows
 * by zone or church id, opens Add_Church from its popup and exports to an .xls file. Churches A
 * and B are written through ChurchRepository before every test and deleted after all tests. Each
 * array lists the nine columns in table order, so A[1] is the id that rowOf matches in column 1.
 */
package CHURCHES;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import GENERAL.Load_Forms;

import com.calvoria.repositories.ChurchRepository;

import java.io.File;
import java.nio.file.Path;
import java.util.stream.IntStream;

import javax.swing.JTable;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Screens;

/** The church list as the program reaches it: Load_Forms.churchList shown through MAIN_FRAME. */
class ChurchListTest {

    private static final ChurchRepository REPO = new ChurchRepository();
    private static final String[] A = {"Church Cl4a", "CL4A1", "Elder Cl4a", "Zone Cl4a", "Weak Cl4a", "ChTel Cl4a", "CT4A", "Gospel Cl4a", "1999"};
    private static final String[] B = {"Church Cl4b", "CL4B1", "Elder Cl4b", "Zone Cl4b", "Weak Cl4b", "ChTel Cl4b", "CT4B", "Gospel Cl4b", "2001"};
    private static Church_List list;
    private static JTable tbl;

    @BeforeAll
    static void setUp() throws Exception {
        Screens.open();
        insertChurches();
        list = Load_Forms.churchList;
        tbl = get(list, "tblDetails");
        // Registers the list with the main window's sub-forms under its custom title before any
        // test uses it.
        edt(() -> Load_Forms.navigatbrothers.addSubForm(list, Church_List.CUSTOM_TITLE));
    }

    // Before each test too: other developers' tests may empty the shared churches table.
    @BeforeEach
    void reinsert() throws Exception {
        insertChurches();
    }

    private static void insertChurches() throws Exception {
        // Deletes A and B first, so each run starts from exactly one copy of each.
        tearDown();
        for (String[] v : new String[][]{A, B}) {
            ChurchRepository.ChurchDTO c = new ChurchRepository.ChurchDTO();
            c.church = v[0]; c.churchId = v[1]; c.elder = v[2]; c.zone = v[3]; c.weakTeller = v[4];
            c.churchTeller = v[5]; c.chTelId = v[6]; c.gospelTeller = v[7]; c.startYear = v[8];
            REPO.insert(c);
        }
    }

    @AfterAll
    static void tearDown() throws Exception {
        REPO.delete(A[1]);
        REPO.delete(B[1]);
    }

    /**
     * The final table row counts the data rows above it: with N data rows it reads "N Churches".
     * Resetting cboZone to its placeholder keeps the zone filter from narrowing later tests.
     */
    @Test
    void listShowsChurchesAndZoneFilterNarrowsThem() throws Exception {
        edt(list::ChurchList);
        assertTrue(rowOf(A[1]) >= 0 && rowOf(B[1]) >= 0);
        assertEquals((tbl.getRowCount() - 1) + " Churches", tbl.getValueAt(tbl.getRowCount() - 1, 0));

        fill(list, "cboZone", A[3]);
        click(list, "btnGenerateReport");
        assertTrue(rowOf(A[1]) >= 0);
        assertEquals(-1, rowOf(B[1]));
        fill(list, "cboZone", "<Zone>");
    }

    /**
     * Popup item 0 opens Add_Church titled UPDATE CHURCH, with every field holding A's value in
     * column order.
     */
    @Test
    void updateFromPopupOpensAddChurchWithTheRow() throws Exception {
        edt(list::ChurchList);
        rightClick(tbl, rowOf(A[1]));
        popup(list, 0);

        Add_Church add = Load_Forms.addChurch;
        assertEquals("UPDATE CHURCH", value(add, "txtTitle"));
        String[] fields = {"txtChurch", "txtChurchId", "cboElder", "cboZone", "cboWeakTeller", "cboChurchTeller",
            "txtCh_Tel_Id", "cboGospelTeller", "cboStartYear"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(A[i], value(add, fields[i]), fields[i]);
        }
    }

    /**
     * Narrowed to B, the sheet holds the header in row 0, B in row 1 and the count row "1
     * Churches" in row 2, three rows in all. The combo is reset before the asserts so that a
     * failing check still leaves the list unfiltered.
     */
    @Test
    void exportWritesHeaderRowsAndCountRow(@TempDir Path dir) throws Exception {
        fill(list, "cboChurchId", B[1]);
        click(list, "btnGenerateReport");
        File file = dir.resolve("churches.xls").toFile();
        boolean ok = list.fillData(tbl, file);
        fill(list, "cboChurchId", "<ChurchId>");
        assertTrue(ok);
        Workbook wb = Workbook.getWorkbook(file);
        Sheet s = wb.getSheet(0);
        assertEquals("Ch_Tel_Id", s.getCell(6, 0).getContents());
        assertEquals(B[0], s.getCell(0, 1).getContents());
        assertEquals(B[8], s.getCell(8, 1).getContents());
        assertEquals("1 Churches", s.getCell(0, 2).getContents());
        assertEquals(3, s.getRows());
        wb.close();
    }

    /**
     * Returns the index of the first row whose column 1 equals the id, or -1 when there is none;
     * the zone test uses -1 to prove B was filtered out.
     */
    private static int rowOf(String churchId) {
        return IntStream.range(0, tbl.getRowCount()).filter(i -> churchId.equals(tbl.getValueAt(i, 1))).findFirst().orElse(-1);
    }
}
