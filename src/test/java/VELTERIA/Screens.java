package VELTERIA;

import GENERAL.Load_Forms;
import GENERAL.MAIN_FRAME;
import UTLS.Directories;
import com.calvoria.importers.TemplateGenerator;
import java.awt.*;
import java.awt.event.MouseEvent;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.StringJoiner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javax.swing.*;
import javax.swing.text.JTextComponent;
import org.apache.poi.ss.usermodel.*;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import testsupport.TestDb;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Works the screens as a user does from the main window: answers the program's modal dialogs (Yes,
 * or chooserFile in a file chooser), reads and sets a form's own controls, waits for its DbTask loads.
 */
public final class Screens {

    public static volatile File chooserFile;

    static {
        new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
                JFileChooser chooser = w instanceof JDialog && w.isShowing() ? find(w, JFileChooser.class) : null;
                if (pane != null) pane.setValue(JOptionPane.YES_OPTION);
                if (chooser != null) {
                    chooser.setSelectedFile(chooserFile);
                    chooser.approveSelection();
                }
            }
        }).start();
    }

    /** The database, then the main window the forms are added to. */
    public static void mainWindow() throws Exception {
        TestDb.connection();
        run(() -> {
            if (Load_Forms.navigatbrothers == null) {
                Load_Forms.navigatbrothers = new MAIN_FRAME();
                Load_Forms.navigatbrothers.setVisible(true);
            }
        });
    }

    /** A church member of Ruiru zone, whom the add screens look up by name. */
    public static void member(String name, String idNo) throws Exception {
        sql("DELETE FROM church_brothers WHERE IDNo = '" + idNo + "'");
        sql("INSERT INTO church_brothers (FullName, IDNo, Church, Zone, Teller) VALUES ('" + name + "', '" + idNo
                + "', 'Zq10 Church', 'Ruiru', 'Zq10 Teller')");
    }

    public static void sql(String statement) throws Exception {
        try (java.sql.Statement st = TestDb.connection().createStatement()) {
            st.executeUpdate(statement);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object form, String control) {
        try {
            Field f = form.getClass().getDeclaredField(control);
            f.setAccessible(true);
            return (T) f.get(form);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field's text, a combo's choice, a button's label (with "showing" and "disabled" when so). */
    public static String value(Object form, String control) throws Exception {
        Object c = get(form, control);
        if (c instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) c;
            return edt(() -> b.getText() + (b.isShowing() ? " showing" : "") + (b.isEnabled() ? "" : " disabled"));
        }
        return edt(() -> c instanceof JComboBox ? "" + ((JComboBox<?>) c).getSelectedItem() : ((JTextComponent) c).getText());
    }

    /** Types or picks the value and waits for what that started. */
    public static void set(Object form, String control, String value) throws Exception {
        Object c = get(form, control);
        show(() -> {
            if (c instanceof JComboBox) ((JComboBox<?>) c).setSelectedItem(value);
            else ((JTextComponent) c).setText(value);
        });
    }

    public static void click(Object form, String control) throws Exception {
        show(((AbstractButton) get(form, control))::doClick);
    }

    /** Runs an entry point or action on the event thread and waits for the screens it showed. */
    public static void show(Runnable action) throws Exception {
        run(action);
        settle();
    }

    /** Presses a row of the list (which hands it to the add screen), then clicks a popup item. */
    public static void popup(Object list, int row, int item) throws Exception {
        JTable t = get(list, "tblDetails");
        run(() -> {
            Rectangle cell = t.getCellRect(row, 0, true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            ((JMenuItem) ((JPopupMenu) get(list, "popupMenu")).getComponent(item)).doClick();
        });
        settle();
    }

    /** A table row's cells joined with "|". */
    public static String row(JTable t, int r) throws Exception {
        return edt(() -> {
            StringJoiner j = new StringJoiner("|");
            for (int c = 0; c < t.getColumnCount(); c++) j.add(t.getValueAt(r, c) == null ? "" : "" + t.getValueAt(r, c));
            return j.toString();
        });
    }

    public static void run(Runnable action) throws Exception {
        edt(() -> {
            action.run();
            return null;
        });
    }

    public static <T> T edt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /** Waits until every SwingWorker is idle and the event queue has run their results. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 3; ) {
            Thread.sleep(50);
            run(() -> { });
            boolean busy = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().startsWith("SwingWorker") && t.getState() == Thread.State.RUNNABLE);
            quiet = busy ? 0 : quiet + 1;
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for the screen");
        }
    }

    /** A template made by the program's TemplateGenerator, its first data row filled in as a user would. */
    public static File template(String type, String church, Object... cells) throws Exception {
        File file = TemplateGenerator.generate(type, church, "2031-03", Files.createTempDirectory("tpl").toFile());
        try (Workbook wb = new XSSFWorkbook(new FileInputStream(file))) {
            Row row = wb.getSheet("Data").getRow(8);
            for (int c = 0; c < cells.length; c++) {
                Cell cell = row.getCell(c, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
                if (cells[c] instanceof Double) cell.setCellValue((Double) cells[c]);
                else cell.setCellValue((String) cells[c]);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                wb.write(out);
            }
        }
        return file;
    }

    /** The sheet the last Excel export wrote. */
    public static jxl.Sheet exported() throws Exception {
        File last = Files.list(Directories.getDefaultOutputDir()).map(java.nio.file.Path::toFile)
                .max(Comparator.comparingLong(File::lastModified)).orElseThrow();
        return jxl.Workbook.getWorkbook(last).getSheet(0);
    }

    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }
}
