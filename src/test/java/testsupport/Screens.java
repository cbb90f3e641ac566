package testsupport;

import GENERAL.Load_Forms;
import GENERAL.MAIN_FRAME;
import com.toedter.calendar.JDateChooser;
import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.*;
import javax.swing.Timer;

/**
 * Drives the screens from the test thread as a user would: each action runs on the event thread,
 * then waits until the DbTask workers it started are done. A timer answers modal dialogs: a
 * JOptionPane gets OK or {@link #answer} (its message is kept in {@link #messages}), a JFileChooser
 * approves {@link #file}.
 */
public final class Screens {

    public static final List<String> messages = new CopyOnWriteArrayList<>();
    public static volatile Object answer;
    public static volatile File file;

    private static final Timer dialogs = new Timer(50, e -> {
        for (Window w : Window.getWindows()) {
            Object c = w instanceof JDialog d && d.isShowing() && d.getContentPane().getComponentCount() > 0
                    ? d.getContentPane().getComponent(0) : null;
            if (c instanceof JOptionPane p) {
                messages.add(String.valueOf(p.getMessage()));
                p.setValue(p.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION : answer);
            } else if (c instanceof JFileChooser chooser) {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        }
    });

    private Screens() {
    }

    /** The main window as Load_Login opens it (Load_Forms builds every form); no messages yet. */
    public static void open() {
        TestDb.connection();
        run(() -> {
            dialogs.start();
            if (Load_Forms.navigatbrothers == null) {
                Load_Forms.navigatbrothers = new MAIN_FRAME();
            }
        });
        messages.clear();
        answer = JOptionPane.YES_OPTION;
    }

    public static void run(Runnable action) {
        try {
            SwingUtilities.invokeAndWait(action);
            // Done when, three times in a row, every SwingWorker thread waits for work and the
            // event thread has run what they handed it (done() comes on a 33 ms Swing timer).
            for (int quiet = 0, n = 0; quiet < 3 && n < 300; n++) {
                Thread.sleep(40);
                boolean idle = Thread.getAllStackTraces().entrySet().stream()
                        .filter(t -> t.getKey().getName().startsWith("SwingWorker"))
                        .allMatch(t -> Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("getTask")));
                SwingUtilities.invokeAndWait(() -> { });
                quiet = idle ? quiet + 1 : 0;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object form, String field) {
        try {
            Field f = form.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(form);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** What a text field, combo or date chooser shows. */
    public static String value(Object form, String field) {
        Object c = get(form, field);
        return c instanceof JComboBox<?> b ? String.valueOf(b.getSelectedItem())
                : ((JTextField) (c instanceof JDateChooser d ? d.getDateEditor().getUiComponent() : c)).getText();
    }

    /** Fills a text field, picks or types a combo item, or sets a date chooser (null blanks it). */
    public static void set(Object form, String field, Object value) {
        run(() -> {
            Object c = get(form, field);
            if (c instanceof JComboBox<?> b) {
                b.setSelectedItem(value);
            } else if (c instanceof JDateChooser d) {
                d.setDate((java.util.Date) value);
            } else {
                ((JTextField) c).setText((String) value);
            }
        });
    }

    /** Types text key by key, so the field's key-release handler runs after each key. */
    public static void type(Object form, String field, String text) {
        run(() -> {
            JTextField t = get(form, field);
            t.setText("");
            for (char ch : text.toCharArray()) {
                t.setText(t.getText() + ch);
                for (KeyListener l : t.getKeyListeners()) {
                    l.keyReleased(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
                }
            }
        });
    }

    public static void click(Object form, String button) {
        run(() -> ((AbstractButton) get(form, button)).doClick());
    }

    /** Presses a row of a list screen's table, then one of its popup menu items. */
    public static void pick(Object list, int row, String menuItem) {
        run(() -> {
            JTable t = get(list, "tblDetails");
            Rectangle r = t.getCellRect(row, 0, true);
            for (MouseListener l : t.getMouseListeners()) {
                l.mousePressed(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, false));
            }
            ((AbstractButton) get(list, menuItem)).doClick();
        });
    }

    /** The rows of a list screen's table, cells joined by "|". */
    public static List<String> rows(Object list) {
        JTable t = get(list, "tblDetails");
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < t.getRowCount(); r++) {
            StringJoiner row = new StringJoiner("|");
            for (int c = 0; c < t.getColumnCount(); c++) {
                row.add(Objects.toString(t.getValueAt(r, c), ""));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    public static void sql(String update) throws SQLException {
        try (Statement st = TestDb.connection().createStatement()) {
            st.executeUpdate(update);
        }
    }

    /** The first row a query returns, columns joined by "|", or null. */
    public static String one(String query) throws SQLException {
        try (Statement st = TestDb.connection().createStatement(); ResultSet rs = st.executeQuery(query)) {
            StringJoiner row = new StringJoiner("|");
            for (int c = 1; c <= rs.getMetaData().getColumnCount() && (c > 1 || rs.next()); c++) {
                row.add(String.valueOf(rs.getString(c)));
            }
            return row.length() == 0 ? null : row.toString();
        }
    }
}
