package GALLATRO;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import GENERAL.Load_Forms;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;
import javax.swing.JLabel;
import org.junit.jupiter.api.*;

/** The member (church brother) jobs, from the main window's menu entries and the members list. */
class MemberJobsTest {

    static final String ROW = "SELECT FullName, Courtesy, Church, Zone, Phone, JoinDate, Teller FROM church_brothers WHERE IDNo = ";
    Add_Church_Brothers add;
    Church_Brothers_List list;

    @BeforeAll
    static void church() throws Exception {
        clean();
        sql("INSERT INTO churches VALUES ('St Paul Km', 'K911', 'Elder Km', 'Zone Km', 'Weak Km', 'Teller Km', 'T60', 'Gospel Km', '2001')");
    }

    @AfterAll
    static void clean() throws Exception {
        sql("DELETE FROM church_brothers WHERE FullName LIKE '%Km'");
        sql("DELETE FROM churches WHERE Church LIKE '%Km'");
    }

    @BeforeEach
    void open() {
        testsupport.Screens.open();
        add = Load_Forms.addChurchBrothers;
        list = Load_Forms.churchBrothersList;
    }

    static void member(String id, String name, String church) throws Exception {
        sql("INSERT INTO church_brothers VALUES ('" + name + "', '" + id + "', 'Mr', '" + church
                + "', 'Own Zone', '07000" + id.substring(1) + "', '2020-01-02', 'Own Teller', 'Active')");
    }

    /** Shows the members list filtered to one full name and returns its rows. */
    List<String> listed(String name) {
        run(() -> Load_Forms.navigatbrothers.addSubForm(list, Church_Brothers_List.CUSTOM_TITLE));
        set(list, "cboFullName", name);
        return rows(list);
    }

    String shown() {
        return String.join("|", value(add, "txtFullName"), value(add, "cboCourtesy"), value(add, "cboChurch"),
                value(add, "cboZone"), value(add, "txtPhone"), value(add, "dtcJoinDate"), value(add, "cboTeller"));
    }

    @Test
    void addMemberFillingFromChurch() throws Exception {
        run(add::addChurchBrothers);
        String id = value(add, "txtIDNo");
        type(add, "txtFullName", "john kamau mwangi km");
        set(add, "cboCourtesy", "Mr");
        set(add, "cboChurch", "St Paul Km");
        set(add, "txtPhone", "0700111222");
        set(add, "dtcJoinDate", null);
        assertEquals("John Kamau Mwangi Km|Mr|St Paul Km|Zone Km|0700111222||Gospel Km", shown());
        click(add, "btnSave");
        assertEquals(List.of("record saved successfully"), messages);
        assertEquals("John Kamau Mwangi Km|Mr|St Paul Km|Zone Km|0700111222|null|Gospel Km", one(ROW + "'" + id + "'"));
    }

    @Test
    void emptyNameRefused() throws Exception {
        run(add::addChurchBrothers);
        String id = value(add, "txtIDNo");
        click(add, "btnSave");
        assertEquals(List.of("Enter a valid fullname"), messages);
        assertNull(one(ROW + "'" + id + "'"));
    }

    @Test
    void listFilterAndExport() throws Exception {
        member("K9201", "Amos Km", "Chapel Km");
        member("K9202", "Bett Km", "Chapel Km");
        assertEquals(List.of("Bett Km|K9202 |Mr|Chapel Km|Own Zone|070009202|2020-01-02|Own Teller|Active",
                "1 Names||||||||"), listed("Bett Km"));
        set(list, "cboFullName", "<FullName>");
        set(list, "cboChurch", "Chapel Km");
        assertEquals(3, rows(list).size());
        File xls = new File("target/members-list.xls");
        assertTrue(list.fillData(get(list, "tblDetails"), xls));
        assertEquals("Bett Km", jxl.Workbook.getWorkbook(xls).getSheet(0).getCell(0, 2).getContents());
    }

    @Test
    void updateChosenMember() throws Exception {
        member("K9301", "Cyrus Km", "Old Km");
        listed("Cyrus Km");
        pick(list, 0, "menuEdit");
        assertEquals("K9301", value(add, "txtIDNo").trim());
        set(add, "cboChurch", "St Paul Km");
        click(add, "btnUpdateAndDisplay");
        assertEquals(List.of("record updated successfully"), messages);
        assertEquals("Cyrus Km|Mr|St Paul Km|Zone Km|070009301|2020-01-02|Gospel Km", one(ROW + "'K9301'"));
    }

    @Test
    void deleteChosenMember() throws Exception {
        member("K9401", "Dorcas Km", "Old Km");
        listed("Dorcas Km");
        pick(list, 0, "menuDelete");
        click(add, "btnSave");
        assertEquals("Record deleted successfully", messages.get(1));
        assertNull(one(ROW + "'K9401'"));
    }

    @Test
    void stepThroughMembers() throws Exception {
        member("K9501", "Enos Km", "St Paul Km");
        member("K9502", "Faith Km", "Old Km");
        run(add::navigateChurchBrothers);
        for (int i = 0; i < 500 && !value(add, "txtIDNo").equals("K9501"); i++) {
            click(add, "btnNext");
        }
        assertEquals(one(ROW + "'K9501'"), shown());
        click(add, "btnNext");
        assertEquals(one(ROW + "'K9502'"), shown());
    }

    @Test
    void addPhoto() throws Exception {
        run(add::addChurchBrothers);
        File photo = new File("photos", value(add, "txtIDNo") + ".jpg");
        photo.delete();
        file = new File("target/member-photo.jpg").getAbsoluteFile();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        click(add, "btnAddPhoto");
        assertTrue(photo.delete());
        assertNotNull(((JLabel) get(add, "lblImage")).getIcon());
        photo.getParentFile().delete();
    }
}
