/*
 * Checks the Add_Church form's add, update, delete and navigation jobs against the churches table,
 * tagging every test row with Kq so the clean-up removes only those rows. Each test starts from
 * one seeded church, St Kq (K901), whose elder, teller and zone let the add form fill dependent
 * fields. Update and delete are called directly on the form while the chosen array feeds the
 * overriding list's getters, and the real list is restored after all tests.
 */
package CHURCHES;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.Screens.*;

import GENERAL.Load_Forms;
import java.awt.Component;
import javax.swing.JComboBox;
import java.util.List;
import org.junit.jupiter.api.*;
import testsupport.Screens;

/**
 * The church jobs of Add_Church from the main window's menu. Update and delete start from the
 * church list; a stand-in list whose getters return the chosen row keeps Load_Forms.churchList,
 * and its filter combos, to the church list's own tests.
 */
class ChurchJobsTest {

    static final String ROW = "SELECT * FROM churches WHERE ChurchId = ";
    static Church_List realList;
    /**
     * Holds the row under test, split from one() in column order
     * Church|ChurchId|Elder|Zone|WeakTeller|ChurchTeller|Ch_Tel_Id|GospelTeller|StartYear. The
     * overriding getters read indices 0-3 and 5-8 and skip WeakTeller at index 4.
     */
    static String[] chosen;
    final Add_Church add = Load_Forms.addChurch;

    @BeforeAll
    static void open() throws Exception {
        Screens.open();
        realList = Load_Forms.churchList;
        edt(() -> Load_Forms.churchList = new Church_List() {
            public String getChurch() { return chosen[0]; }
            public String getChurchId() { return chosen[1]; }
            public String getElder() { return chosen[2]; }
            public String getZone() { return chosen[3]; }
            public String getChurchTeller() { return chosen[5]; }
            public String getCh_Tel_Id() { return chosen[6]; }
            public String getGospelTeller() { return chosen[7]; }
            public String getStartYear() { return chosen[8]; }
        });
    }

    /**
     * Detaches the overriding list from the main window's sub-forms before the real one goes back
     * into Load_Forms.
     */
    @AfterAll
    static void close() throws Exception {
        edt(() -> Load_Forms.navigatbrothers.removeSubForm(Load_Forms.churchList));
        Load_Forms.churchList = realList;
    }

    /**
     * Cleaning first removes Kq rows left by a failed run, then the test reseeds K901 and empties
     * messages so each test counts only its own messages.
     */
    @BeforeEach
    void seed() throws Exception {
        clean();
        church("K901", "Kq");
        messages.clear();
    }

    @AfterEach
    void clean() throws Exception {
        sql("DELETE FROM churches WHERE Church LIKE '%Kq%'");
    }

    /** Inserts church "St tag" whose elder, zone and tellers are named after the tag too. */
    static String church(String id, String tag) throws Exception {
        // Example: church("K901", "Kq") inserts St Kq, K901, Elder Kq, Zone Kq, Weak Kq, Teller
        // Kq, TK901, Gospel Kq and start year "20" + "01" = 2001, then returns that row joined
        // with |.
        sql("INSERT INTO churches VALUES ('St " + tag + "', '" + id + "', 'Elder " + tag + "', 'Zone " + tag + "', 'Weak "
                + tag + "', 'Teller " + tag + "', 'T" + id + "', 'Gospel " + tag + "', '20" + id.substring(2) + "')");
        return one(ROW + "'" + id + "'");
    }


    /** Church|ChurchId|Elder|Zone|WeakTeller|ChurchTeller|Ch_Tel_Id|GospelTeller|StartYear as shown. */
    String shown() throws Exception {
        return String.join("|", value(add, "txtChurch"), value(add, "txtChurchId"), value(add, "cboElder"),
                value(add, "cboZone"), value(add, "cboWeakTeller"), value(add, "cboChurchTeller"),
                value(add, "txtCh_Tel_Id"), value(add, "cboGospelTeller"), value(add, "cboStartYear"));
    }

    /**
     * Each of the four labels must sit within 10 pixels vertically of its field's centre. Picking
     * Elder Kq and Teller Kq then fills zone, weak teller, Ch_Tel_Id and gospel teller from K901,
     * and the typed name is title-cased with the s after the apostrophe kept lowercase.
     */
    @Test
    void addChurchFillingFromElderAndTeller() throws Exception {
        menu("Add Church");
        for (String[] labelled : new String[][]{{"lblElder", "cboElder"}, {"lblZone", "cboZone"},
            {"lblCh_Tel_Id", "txtCh_Tel_Id"}, {"lblGospel", "cboGospelTeller"}}) {
            Component label = get(add, labelled[0]), field = get(add, labelled[1]);
            assertEquals(label.getY() + label.getHeight() / 2, field.getY() + field.getHeight() / 2, 10, labelled[1]);
        }
        type(add, "txtChurch", "st peter's kq chapel");
        fill(add, "cboStartYear", "2001", "cboElder", "Elder Kq", "cboChurchTeller", "Teller Kq");
        String id = value(add, "txtChurchId");
        String expected = "St Peter's Kq Chapel|" + id + "|Elder Kq|Zone Kq|Weak Kq|Teller Kq|TK901|Gospel Kq|2001";
        assertEquals(expected, shown());
        click(add, "btnSave");
        assertEquals(List.of("record saved successfully"), messages);
        assertEquals(expected, one(ROW + "'" + id + "'"));
        // The form is left empty with the next id, so a second church saves from it too.
        assertEquals("", value(add, "txtChurch"));
        String next = value(add, "txtChurchId");
        type(add, "txtChurch", "githurai kq");
        click(add, "btnSave");
        assertEquals(List.of("record saved successfully", "record saved successfully"), messages);
        assertTrue(one(ROW + "'" + next + "'").startsWith("Githurai Kq|" + next + "|"));
    }

    @Test
    void emptyNameRefused() throws Exception {
        menu("Add Church");
        String id = value(add, "txtChurchId");
        click(add, "btnSave");
        assertEquals(List.of("Select a valid Church"), messages);
        assertNull(one(ROW + "'" + id + "'"));
    }

    /**
     * updateChurch runs on the event thread while chosen holds K902's row for the list getters.
     * After saving, only the name differs from the seeded row.
     */
    @Test
    void updateChosenChurch() throws Exception {
        String mark = church("K902", "Mark Kq");
        chosen = mark.split("\\|");
        edt(() -> add.updateChurch("K902"));
        fill(add, "txtChurch", "St Mark New Kq");
        click(add, "btnUpdateAndDisplay");
        assertEquals(List.of("record updated successfully"), messages);
        assertEquals(mark.replace("St Mark Kq", "St Mark New Kq"), one(ROW + "'K902'"));
    }

    /**
     * deleteChurch must show the whole stored row before Save removes it; the deletion message is
     * the second one recorded.
     */
    @Test
    void deleteChosenChurch() throws Exception {
        String luke = church("K903", "Luke Kq");
        chosen = luke.split("\\|");
        edt(() -> add.deleteChurch("K903"));
        assertEquals(luke, shown());
        click(add, "btnSave");
        assertEquals("Record deleted successfully", messages.get(1));
        assertNull(one(ROW + "'K903'"));
    }

    /**
     * Up to 500 Next presses search for K904. After that, John and Jude must be neighbours, each
     * shown exactly as stored.
     */
    @Test
    void stepThroughChurches() throws Exception {
        String john = church("K904", "John Kq"), jude = church("K905", "Jude Kq");
        menu("Navigate Churches");
        for (int i = 0; i < 500 && !value(add, "txtChurchId").equals("K904"); i++) {
            click(add, "btnNext");
        }
        assertEquals(john, shown());
        click(add, "btnNext");
        assertEquals(jude, shown());
        click(add, "btnPrevious");
        assertEquals(john, shown());
    }

    /**
     * Both churches share the church teller Same Kq but have different zones, so stepping to K907
     * must show Zone B Kq rather than K906's zone.
     */
    @Test
    void stepShowsEachChurchsOwnZoneAndEachYearOnce() throws Exception {
        sql("INSERT INTO churches VALUES ('St A Kq', 'K906', 'Elder Kq', 'Zone A Kq', 'Weak Kq', 'Same Kq', 'T906', 'Gospel Kq', '2006')");
        sql("INSERT INTO churches VALUES ('St B Kq', 'K907', 'Elder Kq', 'Zone B Kq', 'Weak Kq', 'Same Kq', 'T907', 'Gospel Kq', '2007')");
        menu("Navigate Churches");
        for (int i = 0; i < 500 && !value(add, "txtChurchId").equals("K907"); i++) {
            click(add, "btnNext");
        }
        assertEquals("Zone B Kq", value(add, "cboZone"));
        // Counts the items in the year combo that equal the current year; after navigating, that
        // year must appear exactly once.
        JComboBox<?> years = get(add, "cboStartYear");
        String thisYear = "" + java.time.Year.now().getValue();
        assertEquals(1, java.util.stream.IntStream.range(0, years.getItemCount())
                .filter(i -> thisYear.equals("" + years.getItemAt(i))).count());
    }
}
