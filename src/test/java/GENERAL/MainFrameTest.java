/*
 * Starts the real program through Load_Login.main and drives it the way a user would, from the
 * login dialog's offline card to the admin main window and its menu. find walks window and menu
 * trees for a button by its text, and waitFor polls on the event thread until the program has
 * reached the wanted state. A second test runs each list screen from the menu, narrows it with one
 * filter, leaves it through another menu entry and chooses it again, expecting the full list and
 * the filter placeholder back. Rows added by the tests are deleted in finally blocks even when an
 * assertion fails.
 */
package GENERAL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testsupport.Screens;
import testsupport.TestDb;

/**
 * The program's start with no API server: the login dialog's offline card leads to the admin main
 * window, whose menu opens a screen as the selected tab.
 */
class MainFrameTest {

    @Test
    void offlineAdminOpensMainWindowAndMenuOpensScreenAsSelectedTab() throws Exception {
        // Opens the test database connection before the program's own start-up runs.
        TestDb.connection();
        Load_Login.main(new String[0]);

        // Window.getWindows includes the login dialog, so the offline button is found in it
        // without a reference to the dialog.
        AbstractButton offline = waitFor(() -> find(Window.getWindows(), "Continue as Admin (Offline)"));
        SwingUtilities.invokeAndWait(offline::doClick);

        // The main window counts as ready only once Load_Forms.navigatbrothers is set and showing.
        MAIN_FRAME frame = waitFor(() -> Load_Forms.navigatbrothers != null
                && Load_Forms.navigatbrothers.isShowing() ? Load_Forms.navigatbrothers : null);
        // The tabs are taken as the first component of the frame's content pane.
        JTabbedPane tabs = (JTabbedPane) frame.getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("CrossCheck - Admin (Offline) (Admin)", frame.getTitle());
            assertInstanceOf(MyStartPage.class, tabs.getSelectedComponent());
        });

        // A menu entry opens its screen as the selected tab, with its rows loaded.
        Screens.sql("DELETE FROM church_brothers WHERE IDNo = '990301'");
        Screens.sql("INSERT INTO church_brothers (FullName, IDNo, Church) VALUES ('Zm Menu Member', '990301', 'Thika')");
        // The finally block removes the member even when a check in the block fails.
        try {
            Screens.menu("Church Brothers List");
            Screens.edt(() -> {
                assertEquals(Load_Forms.churchBrothersList, tabs.getSelectedComponent());
                assertTrue(Load_Forms.churchBrothersList.isShowing());
                assertTrue(Screens.rows(Screens.get(Load_Forms.churchBrothersList, "tblDetails")).toString()
                        .contains("Zm Menu Member"));
            });
        } finally {
            Screens.sql("DELETE FROM church_brothers WHERE IDNo = '990301'");
        }
    }

    /**
     * A list narrowed by one filter and chosen again from the menu shows every row again, with
     * that filter back on its placeholder.
     */
    @Test
    void listsChosenAgainFromMenuDropTheirFilter() throws Exception {
        Screens.open();
        // The same deletes run before seeding and again in finally, so a failed earlier run cannot
        // leave duplicates.
        String[] cleanUp = {"DELETE FROM churches WHERE ChurchId LIKE 'ZR9%'",
            "DELETE FROM children_names WHERE ChildId IN (990901, 990902)",
            "DELETE FROM church_brothers WHERE IDNo IN ('990901', '990902')",
            "DELETE FROM garsanor WHERE EntryNo IN (990901, 990902)",
            "DELETE FROM envelops_receipts WHERE ReceiptNo LIKE 'ZR9%'",
            "DELETE FROM norvevo WHERE VoucherNo IN (990901, 990902)"};
        for (String s : cleanUp) {
            Screens.sql(s);
        }
        // Every table gets an A and a B row, so filtering on an A value always leaves fewer rows
        // than the full list.
        Screens.sql("INSERT INTO churches (Church, ChurchId) VALUES ('Zr Church A', 'ZR91'), ('Zr Church B', 'ZR92')");
        Screens.sql("INSERT INTO children_names (ChildName, ChildId, Notes) VALUES ('Zr Child A', 990901, 'Zr Note A'), ('Zr Child B', 990902, 'Zr Note B')");
        Screens.sql("INSERT INTO church_brothers (FullName, IDNo, Church) VALUES ('Zr Member A', '990901', 'Zr Church A'), ('Zr Member B', '990902', 'Zr Church B')");
        Screens.sql("INSERT INTO garsanor (EntryDate, EntryNo, ChildName, Fees) VALUES ('2024-05-01', 990901, 'Zr Child A', 15000.5), ('2024-05-02', 990902, 'Zr Child B', 5000)");
        // The two Ruiru receipts give the Ruiru receipt summary rows for both members.
        Screens.sql("INSERT INTO envelops_receipts (ReceiptNo, Date, FullName, Church, Account, Amount) VALUES ('ZR901', '2024-05-01', 'Zr Member A', 'Zr Church A', 'Zr Acc', 750.5),"
                + " ('ZR902', '2024-05-02', 'Zr Member B', 'Zr Church B', 'Zr Acc', 500), ('ZR903', '2024-05-03', 'Zr Member A', 'Ruiru', 'Zr Acc', 20), ('ZR904', '2024-05-04', 'Zr Member B', 'Ruiru', 'Zr Acc', 30)");
        Screens.sql("INSERT INTO norvevo (Date, VoucherNo, Account, Amount) VALUES ('2024-05-01', 990901, 'Zr Acc A', 3000), ('2024-05-02', 990902, 'Zr Acc B', 500)");
        // Menu entry, screen, filter combo, its placeholder, the value chosen, and the button that
        // applies it where choosing alone does not.
        Object[][] entries = {
            {"Church List", Load_Forms.churchList, "cboChurch", "<Church>", "Zr Church A", "btnGenerateReport"},
            {"Children List", Load_Forms.childrenlist, "cboNotes", "<Notes>", "Zr Note A", "btnGenerateReport"},
            {"Church Brothers List", Load_Forms.churchBrothersList, "cboChurch", "<Church>", "Zr Church A", null},
            {"Ruiru Fees Details", Load_Forms.ruiruFeesDetails, "cboChildName", "<ChildName>", "Zr Child A", null},
            {"Envelop Receipts Details", Load_Forms.envelopReceiptsDetails, "cboChurch", "<Church>", "Zr Church A", null},
            {"Envelop Receipts Summary", Load_Forms.envelopReceiptsSummary, "cboFullName", "<FullName>", "Zr Member A", null},
            {"Ruiru Receipt Summary", Load_Forms.ruiruFeesSummary, "cboFullName", "<FullName>", "Zr Member A", null},
            {"Safes Expenses Summary", Load_Forms.safesExpensesSummary, "cboAccount", "<Account>", "Zr Acc A", null}};
        try {
            for (Object[] e : entries) {
                String entry = (String) e[0];
                JTable table = Screens.get(e[1], "tblDetails");
                Screens.menu(entry);
                List<String> all = Screens.rows(table);
                // The value about to be chosen must be in the unfiltered list, or the narrowing
                // check would prove nothing.
                assertTrue(all.toString().contains((String) e[4]), entry);
                Screens.fill(e[1], (String) e[2], (String) e[4]);
                // Only the church and children lists need a button; the others refilter as soon as
                // the combo changes.
                if (e[5] != null) {
                    Screens.click(e[1], (String) e[5]);
                }
                assertTrue(Screens.rows(table).size() < all.size(), entry);
                // Moving to another screen first makes the next menu choice a reopening rather
                // than a click on the tab already shown.
                Screens.menu("Add Church");
                Screens.menu(entry);
                assertEquals(e[3], Screens.value(e[1], (String) e[2]), entry);
                // The reopened list must match the first one row by row, order included.
                assertEquals(all, Screens.rows(table), entry);
            }
        } finally {
            for (String s : cleanUp) {
                Screens.sql(s);
            }
        }
    }

    /** The first button (menu items included) with that text inside the given containers. */
    private static AbstractButton find(Component[] roots, String text) {
        // The search is depth-first and returns the first match in component order, so a button of
        // the same text earlier in the tree wins.
        for (Component c : roots) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            // A JMenu keeps its items in its popup rather than as children, so getMenuComponents
            // is needed to reach menu items.
            Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                    : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
            AbstractButton found = find(children, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Asks on the event thread until the answer is not null, for up to 30 seconds. */
    private static <T> T waitFor(Callable<T> probe) throws Exception {
        // A one-element array holds the answer because the event-thread lambda can only capture
        // effectively final locals.
        Object[] answer = new Object[1];
        // The loop makes up to 300 tries with a 100 ms sleep before each, about 30 seconds in all.
        for (int i = 0; i < 300 && answer[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                try {
                    answer[0] = probe.call();
                } catch (Exception e) {
                    // Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait
                    // then throws InvocationTargetException out of waitFor.
                    throw new IllegalStateException(e);
                }
            });
        }
        assertTrue(answer[0] != null, "timed out");
        @SuppressWarnings("unchecked")
        T t = (T) answer[0];
        return t;
    }
}
