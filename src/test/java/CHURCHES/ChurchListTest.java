package CHURCHES;

import GENERAL.Load_Forms;
import GENERAL.MAIN_FRAME;

import com.calvoria.repositories.ChurchRepository;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.TestDb;

import static org.junit.jupiter.api.Assertions.*;

/** The church list as the program reaches it: Load_Forms.churchList shown through MAIN_FRAME. */
class ChurchListTest {

    private static final ChurchRepository REPO = new ChurchRepository();
    private static final String[] A = {"Church Cl4a", "CL4A1", "Elder Cl4a", "Zone Cl4a", "Weak Cl4a", "ChTel Cl4a", "CT4A", "Gospel Cl4a", "1999"};
    private static final String[] B = {"Church Cl4b", "CL4B1", "Elder Cl4b", "Zone Cl4b", "Weak Cl4b", "ChTel Cl4b", "CT4B", "Gospel Cl4b", "2001"};
    private static Church_List list;

    @BeforeAll
    static void setUp() throws Exception {
        TestDb.connection();
        insertChurches();
        SwingUtilities.invokeAndWait(() -> {
            Load_Forms.navigatbrothers = new MAIN_FRAME();
            list = Load_Forms.churchList;
        });
        show(list, () -> Load_Forms.navigatbrothers.addSubForm(list, Church_List.CUSTOM_TITLE));
        // The filter combos load asynchronously; every one ends on its placeholder.
        waitFor(() -> "<Zone>".equals(combo(list, "cboZone").getItemAt(0))
                && "<StartYear>".equals(combo(list, "cboStartYear").getItemAt(0)));
    }

    // Before each test too: other developers' tests may empty the shared churches table.
    @BeforeEach
    void reinsert() throws Exception {
        insertChurches();
    }

    private static void insertChurches() throws Exception {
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

    @Test
    void listShowsChurchesAndZoneFilterNarrowsThem() throws Exception {
        reload(() -> list.ChurchList());
        assertTrue(rowOf(A[1]) >= 0 && rowOf(B[1]) >= 0);
        JTable tbl = field(list, "tblDetails");
        assertEquals((tbl.getRowCount() - 1) + " Churches", tbl.getValueAt(tbl.getRowCount() - 1, 0));

        SwingUtilities.invokeAndWait(() -> combo(list, "cboZone").setSelectedItem(A[3]));
        reload(() -> ((JButton) field(list, "btnGenerateReport")).doClick());
        assertTrue(rowOf(A[1]) >= 0);
        assertEquals(-1, rowOf(B[1]));
        SwingUtilities.invokeAndWait(() -> combo(list, "cboZone").setSelectedIndex(0));
    }

    @Test
    void updateFromPopupOpensAddChurchWithTheRow() throws Exception {
        reload(() -> list.ChurchList());
        JTable tbl = field(list, "tblDetails");
        int row = rowOf(A[1]);
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = tbl.getCellRect(row, 0, true);
            tbl.dispatchEvent(new MouseEvent(tbl, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3));
        });
        JPopupMenu popup = field(list, "popupMenu");
        Add_Church add = Load_Forms.addChurch;
        show(add, () -> ((JMenuItem) popup.getComponent(0)).doClick());

        SwingUtilities.invokeAndWait(() -> {
            assertEquals("UPDATE CHURCH", ((JTextField) field(add, "txtTitle")).getText());
            assertEquals(A[0], ((JTextField) field(add, "txtChurch")).getText());
            assertEquals(A[1], ((JTextField) field(add, "txtChurchId")).getText());
            assertEquals(A[6], ((JTextField) field(add, "txtCh_Tel_Id")).getText());
            String[] combos = {"cboElder", "cboZone", "cboWeakTeller", "cboChurchTeller", "cboGospelTeller", "cboStartYear"};
            int[] idx = {2, 3, 4, 5, 7, 8};
            for (int i = 0; i < combos.length; i++) {
                assertEquals(A[idx[i]], combo(add, combos[i]).getSelectedItem(), combos[i]);
            }
        });
    }

    @Test
    void exportWritesHeaderRowsAndCountRow(@TempDir Path dir) throws Exception {
        SwingUtilities.invokeAndWait(() -> combo(list, "cboChurchId").setSelectedItem(B[1]));
        reload(() -> ((JButton) field(list, "btnGenerateReport")).doClick());
        File file = dir.resolve("churches.xls").toFile();
        AtomicBoolean ok = new AtomicBoolean();
        SwingUtilities.invokeAndWait(() -> ok.set(list.fillData(field(list, "tblDetails"), file)));
        SwingUtilities.invokeAndWait(() -> combo(list, "cboChurchId").setSelectedIndex(0));
        assertTrue(ok.get());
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
     * Runs action on the EDT; a real MAIN_FRAME shows the form from addSubForm. When nothing showed
     * it (the stand-in MAIN_FRAME), the form's own listeners get the event the container would send.
     */
    private static void show(Component form, Runnable action) throws Exception {
        AtomicBoolean shown = new AtomicBoolean();
        ComponentListener probe = new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                shown.set(true);
            }
        };
        SwingUtilities.invokeAndWait(() -> {
            form.addComponentListener(probe);
            action.run();
        });
        SwingUtilities.invokeAndWait(() -> {
            form.removeComponentListener(probe);
            if (!shown.get()) {
                for (ComponentListener l : form.getComponentListeners()) {
                    l.componentShown(new ComponentEvent(form, ComponentEvent.COMPONENT_SHOWN));
                }
            }
        });
    }

    /** Runs action on the EDT, then waits until the list's table holds a new, filled model. */
    private static void reload(Runnable action) throws Exception {
        JTable tbl = field(list, "tblDetails");
        AtomicReference<TableModel> old = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            old.set(tbl.getModel());
            action.run();
        });
        waitFor(() -> tbl.getModel() != old.get() && tbl.getRowCount() > 0);
    }

    private static int rowOf(String churchId) throws Exception {
        JTable tbl = field(list, "tblDetails");
        AtomicReference<Integer> row = new AtomicReference<>(-1);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < tbl.getRowCount(); i++) {
                if (churchId.equals(tbl.getValueAt(i, 1))) {
                    row.set(i);
                }
            }
        });
        return row.get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        AtomicBoolean ok = new AtomicBoolean();
        while (true) {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ok.set(condition.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            if (ok.get()) {
                return;
            }
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for the screen");
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static JComboBox<Object> combo(Object form, String name) {
        return (JComboBox<Object>) field(form, name);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object form, String name) {
        try {
            java.lang.reflect.Field f = form.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(form);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
