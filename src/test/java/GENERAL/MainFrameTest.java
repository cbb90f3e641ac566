package GENERAL;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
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
        TestDb.connection();
        Load_Login.main(new String[0]);

        AbstractButton offline = waitFor(() -> find(Window.getWindows(), "Continue as Admin (Offline)"));
        SwingUtilities.invokeAndWait(offline::doClick);

        MAIN_FRAME frame = waitFor(() -> Load_Forms.navigatbrothers != null
                && Load_Forms.navigatbrothers.isShowing() ? Load_Forms.navigatbrothers : null);
        JTabbedPane tabs = (JTabbedPane) frame.getContentPane().getComponent(0);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("CrossCheck - Admin (Offline) (Admin)", frame.getTitle());
            assertInstanceOf(MyStartPage.class, tabs.getSelectedComponent());
        });

        // A menu entry opens its screen as the selected tab, with its rows loaded.
        Screens.sql("DELETE FROM church_brothers WHERE IDNo = '990301'");
        Screens.sql("INSERT INTO church_brothers (FullName, IDNo, Church) VALUES ('Zm Menu Member', '990301', 'Thika')");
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

    /** The first button (menu items included) with that text inside the given containers. */
    private static AbstractButton find(Component[] roots, String text) {
        for (Component c : roots) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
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
        Object[] answer = new Object[1];
        for (int i = 0; i < 300 && answer[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                try {
                    answer[0] = probe.call();
                } catch (Exception e) {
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
