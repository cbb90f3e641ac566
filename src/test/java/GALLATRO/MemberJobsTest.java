/*
 * Runs the member forms end to end against church_brothers: adding with fields filled from a
 * chosen church, refusing an empty name, handling a duplicate id, listing and exporting, updating
 * and deleting from the popup, stepping, and photos. Each test gets a seeded church, St Paul Km,
 * and rows whose names end in Km are removed afterwards. Rows made by member() carry Own Zone and
 * Own Teller, so seeing Zone Km and Gospel Km proves the form refilled them from the church.
 */
package GALLATRO;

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

/** The member (church brother) jobs, from the main window's menu and the members list's popup menu. */
class MemberJobsTest {

    /**
     * Query prefix for one() that takes a quoted IDNo; its seven columns follow shown()'s order.
     */
    static final String ROW = "SELECT FullName, Courtesy, Church, Zone, Phone, JoinDate, Teller FROM church_brothers WHERE IDNo = ";
    final Add_Church_Brothers add = Load_Forms.addChurchBrothers;
    final Church_Brothers_List list = Load_Forms.churchBrothersList;

    @BeforeAll
    static void open() throws Exception {
        Screens.open();
    }

    @BeforeEach
    void seed() throws Exception {
        clean();
        sql("INSERT INTO churches VALUES ('St Paul Km', 'K911', 'Elder Km', 'Zone Km', 'Weak Km', 'Teller Km', 'T60', 'Gospel Km', '2001')");
        messages.clear();
    }

    @AfterEach
    void clean() throws Exception {
        sql("DELETE FROM church_brothers WHERE FullName LIKE '%Km'");
        sql("DELETE FROM churches WHERE Church LIKE '%Km'");
    }

    /**
     * Example: member("K9201", ...) stores phone "07000" + "9201" = 070009201, courtesy Mr, join
     * date 2020-01-02 and status Active.
     */
    static void member(String id, String name, String church) throws Exception {
        sql("INSERT INTO church_brothers VALUES ('" + name + "', '" + id + "', 'Mr', '" + church
                + "', 'Own Zone', '07000" + id.substring(1) + "', '2020-01-02', 'Own Teller', 'Active')");
    }

    /** The list from the menu, narrowed to one full name. */
    JTable listed(String name) throws Exception {
        menu("Church Brothers List");
        fill(list, "cboFullName", name);
        return get(list, "tblDetails");
    }

    String shown() throws Exception {
        return String.join("|", value(add, "txtFullName"), value(add, "cboCourtesy"), value(add, "cboChurch"),
                value(add, "cboZone"), value(add, "txtPhone"), value(add, "dtcJoinDate"), value(add, "cboTeller"));
    }

    /**
     * Choosing St Paul Km fills zone Zone Km and teller Gospel Km, the church's gospel teller
     * rather than its church teller. The blank join date shows as empty and is stored as null.
     */
    @Test
    void addMemberFillingFromChurch() throws Exception {
        menu("Add Church Brothers");
        String id = value(add, "txtIDNo");
        type(add, "txtFullName", "john kamau mwangi km");
        fill(add, "cboCourtesy", "Mr", "cboChurch", "St Paul Km", "txtPhone", "0700111222", "dtcJoinDate", "");
        assertEquals("John Kamau Mwangi Km|Mr|St Paul Km|Zone Km|0700111222||Gospel Km", shown());
        click(add, "btnSave");
        assertEquals(List.of("record saved successfully"), messages);
        assertEquals("John Kamau Mwangi Km|Mr|St Paul Km|Zone Km|0700111222|null|Gospel Km", one(ROW + "'" + id + "'"));
    }

    @Test
    void emptyNameRefused() throws Exception {
        menu("Add Church Brothers");
        String id = value(add, "txtIDNo");
        click(add, "btnSave");
        assertEquals(List.of("Enter a valid fullname"), messages);
        assertNull(one(ROW + "'" + id + "'"));
    }

    /**
     * Reusing id K9201 makes the save fail with a Database error message. The form must keep the
     * title-cased name and the id, and the existing row must stay unchanged.
     */
    @Test
    void failedInsertKeepsTheTypedEntry() throws Exception {
        member("K9201", "Taken Km", "St Paul Km");
        menu("Add Church Brothers");
        type(add, "txtFullName", "second km");
        fill(add, "txtIDNo", "K9201", "cboCourtesy", "Mr", "cboChurch", "St Paul Km", "txtPhone", "0700111222", "dtcJoinDate", "");
        click(add, "btnSave");
        assertTrue(messages.get(0).startsWith("Database error:"), messages.get(0));
        assertEquals("Second Km|K9201", value(add, "txtFullName") + "|" + value(add, "txtIDNo"));
        assertEquals("Taken Km|Mr|St Paul Km|Own Zone|070009201|2020-01-02|Own Teller", one(ROW + "'K9201'"));
    }

    /**
     * Filling only the name, with no report click, narrows the table to Bett plus the "1 Names"
     * count row; the id shows with a trailing space. The church filter then gives Amos, Bett and
     * the count row, so Bett is row 2 of the sheet after the header.
     */
    @Test
    void listFilterAndExport() throws Exception {
        member("K9201", "Amos Km", "Chapel Km");
        member("K9202", "Bett Km", "Chapel Km");
        JTable t = listed("Bett Km");
        assertEquals(List.of("Bett Km|K9202 |Mr|Chapel Km|Own Zone|070009202|2020-01-02|Own Teller|Active",
                "1 Names||||||||"), rows(t));
        fill(list, "cboFullName", "<FullName>", "cboChurch", "Chapel Km");
        assertEquals(3, rows(t).size());
        File xls = new File("target/members-list.xls");
        assertTrue(list.fillData(t, xls));
        assertEquals("Bett Km", jxl.Workbook.getWorkbook(xls).getSheet(0).getCell(0, 2).getContents());
    }

    /**
     * The photo is written before the row is opened, so the update form loads it into lblImage,
     * and deleting it afterwards proves it was there. Moving the member to St Paul Km refills zone
     * and teller from that church.
     */
    @Test
    void updateChosenMemberWithPhoto() throws Exception {
        member("K9301", "Cyrus Km", "Old Km");
        File photo = new File("photos", "K9301.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        rightClick(listed("Cyrus Km"), 0);
        popup(list, 0);
        assertTrue(photo.delete());
        assertEquals("K9301", value(add, "txtIDNo"));
        assertNotNull(((JLabel) get(add, "lblImage")).getIcon());
        fill(add, "cboChurch", "St Paul Km");
        click(add, "btnUpdateAndDisplay");
        assertEquals(List.of("record updated successfully"), messages);
        assertEquals("Cyrus Km|Mr|St Paul Km|Zone Km|070009301|2020-01-02|Gospel Km", one(ROW + "'K9301'"));
    }

    /**
     * Popup item 1 prepares the deletion and Save performs it; the deletion message is the second
     * one recorded.
     */
    @Test
    void deleteChosenMember() throws Exception {
        member("K9401", "Dorcas Km", "Old Km");
        rightClick(listed("Dorcas Km"), 0);
        popup(list, 1);
        click(add, "btnSave");
        assertEquals("Record deleted successfully", messages.get(1));
        assertNull(one(ROW + "'K9401'"));
    }

    /**
     * Up to 500 presses search for K9501; the next member must then be K9502, each shown exactly
     * as its database row.
     */
    @Test
    void stepThroughMembers() throws Exception {
        member("K9501", "Enos Km", "St Paul Km");
        member("K9502", "Faith Km", "Old Km");
        menu("Navigate Church Brothers");
        for (int i = 0; i < 500 && !value(add, "txtIDNo").equals("K9501"); i++) {
            click(add, "btnNext");
        }
        assertEquals(one(ROW + "'K9501'"), shown());
        click(add, "btnNext");
        assertEquals(one(ROW + "'K9502'"), shown());
    }

    /**
     * The chosen file is copied to photos/<id>.jpg, which its successful delete proves, and the
     * icon stays set after the file is gone. The folder is then removed only if it is empty.
     */
    @Test
    void addPhoto() throws Exception {
        menu("Add Church Brothers");
        File photo = new File("photos", value(add, "txtIDNo") + ".jpg");
        photo.delete();
        chooseFile = new File("target/member-photo.jpg").getAbsoluteFile();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", chooseFile);
        click(add, "btnAddPhoto");
        chooseFile = null;
        // A second press on a member who has a photo shows it again.
        click(add, "btnAddPhoto");
        assertNotNull(((JLabel) get(add, "lblImage")).getIcon());
        assertTrue(photo.delete());
        assertNotNull(((JLabel) get(add, "lblImage")).getIcon());
        photo.getParentFile().delete();
    }
}
