/*
 * Drives the child forms end to end against the database through the testsupport.Screens helpers.
 * Each test opens a screen, fills or clicks named components, then checks the recorded messages
 * and the stored children_names row. Every row a test creates has a name ending in Kc, so the
 * clean-up deletes exactly those rows.
 */
package CHILDREN_NAMES;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import GENERAL.Load_Forms;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.junit.jupiter.api.*;
import testsupport.Screens;

/** The children jobs, from the main window's menu and the children list's popup menu. */
class ChildrenJobsTest {

    /**
     * Query prefix for one() with a ChildId appended; the result reads name|DOB|father|mother, and
     * a missing DOB appears as null.
     */
    static final String ROW = "SELECT ChildName, DOB, FatherName, MotherName FROM children_names WHERE ChildId = ";
    final Add_Child_Name add = Load_Forms.addChildName;
    final Children_List list = Load_Forms.childrenlist;

    @BeforeAll
    static void open() throws Exception {
        Screens.open();
    }

    /**
     * Runs both before and after each test, so a failed test cannot leave Kc rows or messages
     * behind for the next one.
     */
    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        sql("DELETE FROM children_names WHERE ChildName LIKE '%Kc'");
        messages.clear();
    }

    /** The list from the menu, narrowed to one child name. */
    JTable listed(String name) throws Exception {
        menu("Children List");
        fill(list, "cboChildName", name);
        click(list, "btnGenerateReport");
        return get(list, "tblDetails");
    }

    /**
     * Form values in ROW's column order. An empty date picker reads as an empty string here, while
     * the database row gives null.
     */
    String shown() throws Exception {
        return value(add, "txtChildName") + "|" + value(add, "dtcDOB") + "|" + value(add, "cboFatherName") + "|"
                + value(add, "cboMotherName");
    }

    /**
     * A lowercase typed name is saved title-cased word by word, with the letter after the
     * apostrophe kept lowercase (o'neil becomes O'neil). An empty birth date is stored as NULL.
     */
    @Test
    void addChildWithoutBirthDate() throws Exception {
        menu("Add Child");
        String id = value(add, "txtChildId");
        type(add, "txtChildName", "mary o'neil wanjiru kc");
        fill(add, "dtcDOB", "", "cboFatherName", "Joseph Kc", "cboMotherName", "Ann Kc");
        click(add, "btnSave");
        assertEquals(List.of("record saved successfully"), messages);
        assertEquals("Mary O'neil Wanjiru Kc|null|Joseph Kc|Ann Kc", one(ROW + id));
    }

    @Test
    void emptyNameRefused() throws Exception {
        menu("Add Child");
        String id = value(add, "txtChildId");
        click(add, "btnSave");
        assertEquals(List.of("Select a valid Child"), messages);
        assertNull(one(ROW + id));
    }

    /**
     * In the table, the last row is a count row whose fourth cell holds the number of matching
     * children.
     */
    @Test
    void listFilterAndExport() throws Exception {
        sql("INSERT INTO children_names VALUES ('Anne Kc', 880001, NULL, 'Fl Kc', 'M Kc', 'Active'),"
                + " ('Bob Kc', 880002, '2015-01-02', 'Fl Kc', 'M Kc', 'Moved Kc')");
        JTable t = listed("Bob Kc");
        assertEquals(List.of("Bob Kc|880002|2015-01-02|Fl Kc|M Kc|Moved Kc", "No of records|||1||"), rows(t));
        // Back to the name placeholder: the id that came with the name goes too.
        fill(list, "cboFatherName", "Fl Kc", "cboChildName", "<Child>");
        click(list, "btnGenerateReport");
        assertEquals(List.of("Anne Kc|880001|null|Fl Kc|M Kc|Active", "Bob Kc|880002|2015-01-02|Fl Kc|M Kc|Moved Kc",
                "No of records|||2||"), rows(t));
        // Sheet cell (0, 2) is column 0 of row 2; the header is row 0 and Anne is row 1, so Bob is
        // row 2.
        File xls = new File("target/children-list.xls");
        assertTrue(list.fillData(t, xls));
        assertEquals("Bob Kc", jxl.Workbook.getWorkbook(xls).getSheet(0).getCell(0, 2).getContents());
        // The father filter set above still applies, so adding notes Active leaves only Anne.
        fill(list, "cboNotes", "Active");
        click(list, "btnGenerateReport");
        assertEquals(List.of("Anne Kc|880001|null|Fl Kc|M Kc|Active", "No of records|||1||"), rows(t));
    }

    @Test
    void updateChosenChild() throws Exception {
        sql("INSERT INTO children_names VALUES ('Carl Kc', 880011, NULL, 'F Kc', 'M Kc', 'Active')");
        rightClick(listed("Carl Kc"), 0);
        popup(list, 0);
        assertEquals("880011|F Kc", value(add, "txtChildId") + "|" + value(add, "cboFatherName"));
        fill(add, "txtChildName", "Carl O'Hara Kc");
        click(add, "btnUpdateAndDisplay");
        assertEquals(List.of("record updated successfully"), messages);
        assertEquals("Carl O'Hara Kc|null|F Kc|M Kc", one(ROW + 880011));
    }

    /**
     * Popup item 1 loads the row, and Save then deletes it; the deletion message is the second one
     * recorded.
     */
    @Test
    void deleteChosenChild() throws Exception {
        sql("INSERT INTO children_names VALUES ('Dan Kc', 880021, '2016-03-04', 'F Kc', 'M Kc', 'Active')");
        rightClick(listed("Dan Kc"), 0);
        popup(list, 1);
        assertEquals("880021", value(add, "txtChildId"));
        click(add, "btnSave");
        assertEquals("Record deleted successfully", messages.get(1));
        assertNull(one(ROW + 880021));
    }

    /**
     * Next is pressed at most 500 times while looking for 880031, so a missing row ends the loop
     * instead of hanging. The two Zz rows must be neighbours in the stepping order.
     */
    @Test
    void stepThroughChildren() throws Exception {
        sql("INSERT INTO children_names VALUES ('Zz Eve Kc', 880031, '2017-05-06', 'F Kc', 'M Kc', 'Active'),"
                + " ('Zz Fay Kc', 880032, NULL, 'Fb Kc', 'Mb Kc', 'Active')");
        menu("Navigate Children");
        assertEquals(one("SELECT ChildName FROM children_names WHERE ChildId = " + value(add, "txtChildId")),
                value(add, "txtChildName"));
        for (int i = 0; i < 500 && !value(add, "txtChildId").equals("880031"); i++) {
            click(add, "btnNext");
        }
        assertEquals("Zz Eve Kc|2017-05-06|F Kc|M Kc", shown());
        click(add, "btnNext");
        assertEquals("Zz Fay Kc||Fb Kc|Mb Kc", shown());
        click(add, "btnPrevious");
        assertEquals("Zz Eve Kc|2017-05-06|F Kc|M Kc", shown());
    }

    /**
     * chooseFile supplies the file picked in the chooser and is reset to null afterwards. The
     * photo lands at children photos/<id>.jpeg, which the delete check proves, and the label keeps
     * its icon after the file is removed.
     */
    @Test
    void addPhoto() throws Exception {
        menu("Add Child");
        File photo = new File("children photos", value(add, "txtChildId") + ".jpeg");
        photo.delete();
        chooseFile = new File("target/child-photo.jpg").getAbsoluteFile();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", chooseFile);
        click(add, "btnAddPhoto");
        chooseFile = null;
        assertTrue(photo.delete());
        assertNotNull(((JLabel) get(add, "lblImage")).getIcon());
        // File.delete removes the folder only when it is empty, so other photos keep it in place.
        photo.getParentFile().delete();
    }
}
