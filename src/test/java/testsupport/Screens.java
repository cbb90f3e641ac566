package testsupport;

import GENERAL.Load_Forms;
import GENERAL.MAIN_FRAME;

import com.calvoria.importers.TemplateGenerator;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.*;
import javax.swing.text.JTextComponent;

import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Drives the screens as the program joins them: the main window in Load_Forms, clicks on the event
 * thread, and a timer that answers each modal dialog a handler opens: Yes/OK to a JOptionPane (its
 * text goes to {@link #messages}), {@link #chooseFile} to a JFileChooser, or Cancel when that is null.
 */
public final class Screens {

    public static final List<String> messages = new CopyOnWriteArrayList<>();
    public static volatile File chooseFile;
    private static Timer timer;

    public interface Step {
        void run() throws Exception;
    }

    /** Connects the test database, then opens the main window and starts answering dialogs. */
    public static synchronized void open() throws Exception {
        TestDb.connection();
        if (timer == null) {
            edt(() -> {
                Load_Forms.navigatbrothers = new MAIN_FRAME();
                Load_Forms.navigatbrothers.setVisible(true);
                timer = new Timer(50, e -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            answer((JDialog) w);
                        }
                    }
                });
                timer.start();
            });
        }
    }

    private static void answer(JDialog d) {
        Component k = d.getContentPane().getComponentCount() > 0 ? d.getContentPane().getComponent(0) : null;
        if (k instanceof JOptionPane && ((JOptionPane) k).getValue() == JOptionPane.UNINITIALIZED_VALUE) {
            messages.add(String.valueOf(((JOptionPane) k).getMessage()));
            ((JOptionPane) k).setValue(JOptionPane.YES_OPTION);
        } else if (k instanceof JFileChooser && chooseFile == null) {
            ((JFileChooser) k).cancelSelection();
        } else if (k instanceof JFileChooser) {
            ((JFileChooser) k).setSelectedFile(chooseFile);
            ((JFileChooser) k).approveSelection();
        }
    }

    /** Runs a step on the event thread, as a user's action, then waits for the background loads. */
    public static void edt(Step step) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        // Settled once no DbTask SwingWorker has run for a while.
        for (int i = 0, quiet = 0; i < 400 && quiet < 4; i++) {
            Thread.sleep(25);
            SwingUtilities.invokeAndWait(() -> { });
            boolean busy = Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                    t.getName().startsWith("SwingWorker") && t.getState() == Thread.State.RUNNABLE);
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Types into text fields and picks combo items, one at a time: name, value, name, value... */
    public static void fill(Object screen, String... pairs) throws Exception {
        for (int i = 0; i < pairs.length; i += 2) {
            Object c = get(screen, pairs[i]);
            String value = pairs[i + 1];
            edt(() -> {
                if (c instanceof JComboBox) {
                    ((JComboBox<?>) c).setSelectedItem(value);
                } else {
                    ((JTextComponent) c).setText(value);
                }
            });
        }
    }

    public static void click(Object screen, String button) throws Exception {
        edt(() -> ((AbstractButton) get(screen, button)).doClick());
    }

    /** Right-clicks a table row, which keeps the row in the screen and shows its popup menu. */
    public static void rightClick(JTable t, int row) throws Exception {
        edt(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
                2, t.getCellRect(row, 0, true).y + 2, 1, true, MouseEvent.BUTTON3)));
    }

    /** Clicks an item of the screen's right-click menu. */
    public static void popup(Object screen, int item) throws Exception {
        edt(() -> ((JMenuItem) ((JPopupMenu) get(screen, "popupMenu")).getComponent(item)).doClick());
    }

    /** A text field's text or a combo's selected item. */
    public static String value(Object screen, String field) throws Exception {
        Object c = get(screen, field);
        return c instanceof JComboBox ? "" + ((JComboBox<?>) c).getSelectedItem() : ((JTextComponent) c).getText();
    }

    /** A template from the program's TemplateGenerator, with these data rows. */
    public static File template(String type, String church, String period, File dir, String[]... rows) throws Exception {
        File file = TemplateGenerator.generate(type, church, period, dir);
        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook wb = new XSSFWorkbook(in)) {
            for (int r = 0; r < rows.length; r++) {
                for (int c = 0; c < rows[r].length; c++) {
                    CellUtil.getCell(CellUtil.getRow(8 + r, wb.getSheet("Data")), c).setCellValue(rows[r][c]);
                }
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                wb.write(out);
            }
        }
        return file;
    }

    /** A table's rows, cells joined by "|". */
    public static List<String> rows(JTable t) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < t.getRowCount(); i++) {
            StringBuilder b = new StringBuilder();
            for (int c = 0; c < t.getColumnCount(); c++) {
                b.append(c == 0 ? "" : "|").append(t.getValueAt(i, c));
            }
            rows.add(b.toString());
        }
        return rows;
    }

    /** The rows of the sheet that the last "Data saved at '...'" message names. */
    public static List<String> exported() throws Exception {
        String m = messages.get(messages.size() - 1);
        jxl.Workbook wb = jxl.Workbook.getWorkbook(new File(m.substring(m.indexOf('\'') + 1, m.lastIndexOf('\''))));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < wb.getSheet(0).getRows(); i++) {
            StringBuilder b = new StringBuilder();
            for (jxl.Cell c : wb.getSheet(0).getRow(i)) {
                b.append(c.getColumn() == 0 ? "" : "|").append(c.getContents());
            }
            rows.add(b.toString());
        }
        wb.close();
        return rows;
    }

    /** A private field of a screen, such as one of its controls. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object screen, String name) throws Exception {
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(screen);
    }

    public static void sql(String statement) throws Exception {
        try (Statement st = TestDb.connection().createStatement()) {
            st.executeUpdate(statement);
        }
    }
}
