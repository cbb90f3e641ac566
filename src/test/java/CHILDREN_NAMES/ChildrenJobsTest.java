package CHILDREN_NAMES;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import GENERAL.Load_Forms;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.JLabel;
import org.junit.jupiter.api.*;

/** The children jobs, from the main window's menu entries and the children list's popup menu. */
class ChildrenJobsTest {

    static final String ROW = "SELECT ChildName, DOB, FatherName, MotherName FROM children_names WHERE ChildId = ";
    Add_Child_Name add;
    Children_List list;

    @BeforeEach
    void open() {
        testsupport.Screens.open();
        add = Load_Forms.addChildName;
        list = Load_Forms.childrenlist;
    }

    @BeforeAll
    @AfterAll
    static void clean() throws Exception {
        sql("DELETE FROM children_names WHERE ChildName LIKE '%Kc'");
    }

    /** Shows the list filtered to one child name and returns its rows. */
    List<String> listed(String name) {
        run(() -> Load_Forms.navigatbrothers.addSubForm(list, Children_List.CUSTOM_TITLE));
        set(list, "cboChildName", name);
        click(list, "btnGenerateReport");
        return rows(list);
    }

    @Test
    void addChildWithoutBirthDate() throws Exception {
        run(add::addChild);
        String id = value(add, "txtChildId");
        type(add, "txtChildName", "mary o'neil wanjiru kc");
        set(add, "dtcDOB", null);
        set(add, "cboFatherName", "Joseph Kc");
        set(add, "cboMotherName", "Ann Kc");
        click(add, "btnSave");
        assertEquals(List.of("record saved successfully"), messages);
        assertEquals("Mary O'neil Wanjiru Kc|null|Joseph Kc|Ann Kc", one(ROW + id));
    }

    @Test
    void emptyNameRefused() throws Exception {
        run(add::addChild);
        String id = value(add, "txtChildId");
        click(add, "btnSave");
        assertEquals(List.of("Select a valid Child"), messages);
        assertNull(one(ROW + id));
    }

    @Test
    void listFilterAndExport() throws Exception {
        sql("INSERT INTO children_names VALUES ('Anne Kc', 880001, NULL, 'Fl Kc', 'M Kc', 'Active'),"
                + " ('Bob Kc', 880002, '2015-01-02', 'Fl Kc', 'M Kc', 'Active')");
        assertEquals(List.of("Bob Kc|880002|2015-01-02|Fl Kc|M Kc|Active", "No of records|||1||"), listed("Bob Kc"));
        // Back to the name placeholder: the id that came with the name goes too.
        set(list, "cboFatherName", "Fl Kc");
        set(list, "cboChildName", "<Child>");
        click(list, "btnGenerateReport");
        assertEquals(List.of("Anne Kc|880001||Fl Kc|M Kc|Active", "Bob Kc|880002|2015-01-02|Fl Kc|M Kc|Active",
                "No of records|||2||"), rows(list));
        File xls = new File("target/children-list.xls");
        assertTrue(list.fillData(get(list, "tblDetails"), xls));
        assertEquals("Bob Kc", jxl.Workbook.getWorkbook(xls).getSheet(0).getCell(0, 2).getContents());
    }

    @Test
    void updateChosenChild() throws Exception {
        sql("INSERT INTO children_names VALUES ('Carl Kc', 880011, NULL, 'F Kc', 'M Kc', 'Active')");
        listed("Carl Kc");
        pick(list, 0, "menuEdit");
        assertEquals("880011|F Kc", value(add, "txtChildId") + "|" + value(add, "cboFatherName"));
        set(add, "txtChildName", "Carl O'Hara Kc");
        click(add, "btnUpdateAndDisplay");
        assertEquals(List.of("record updated successfully"), messages);
        assertEquals("Carl O'Hara Kc|null|F Kc|M Kc", one(ROW + 880011));
    }

    @Test
    void deleteChosenChild() throws Exception {
        sql("INSERT INTO children_names VALUES ('Dan Kc', 880021, '2016-03-04', 'F Kc', 'M Kc', 'Active')");
        listed("Dan Kc");
        pick(list, 0, "menuDelete");
        assertEquals("880021", value(add, "txtChildId"));
        click(add, "btnSave");
        assertEquals("Record deleted successfully", messages.get(1));
        assertNull(one(ROW + 880021));
    }

    @Test
    void stepThroughChildren() throws Exception {
        sql("INSERT INTO children_names VALUES ('Zz Eve Kc', 880031, '2017-05-06', 'F Kc', 'M Kc', 'Active'),"
                + " ('Zz Fay Kc', 880032, NULL, 'Fb Kc', 'Mb Kc', 'Active')");
        run(add::navigateChildrenOption);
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

    String shown() {
        return value(add, "txtChildName") + "|" + value(add, "dtcDOB") + "|" + value(add, "cboFatherName") + "|"
                + value(add, "cboMotherName");
    }

    @Test
    void addPhoto() throws Exception {
        run(add::addChild);
        File photo = new File("children photos", value(add, "txtChildId") + ".jpeg");
        photo.delete();
        file = new File("target/child-photo.jpg").getAbsoluteFile();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        click(add, "btnAddPhoto");
        assertTrue(photo.delete());
        assertNotNull(((JLabel) get(add, "lblImage")).getIcon());
        photo.getParentFile().delete();
    }
}
