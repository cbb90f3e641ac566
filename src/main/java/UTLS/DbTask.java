package UTLS;

import java.awt.Component;
import java.awt.Cursor;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.SwingWorker;

/**
 * Lightweight wrapper around SwingWorker for off-EDT database operations.
 *
 * Usage:
 *   DbTask.supply( callable )
 *         .on( component )
 *         .then( result -> ... )
 *         .caught( ex -> ... )
 *         .execute();
 */
public class DbTask<T> {

    private static final Logger logger = Logger.getLogger(DbTask.class.getName());

    private final Callable<T> background;
    /**
     * Optional: while the task runs, this component is disabled and shows a wait cursor.
     */
    private Component parent;
    private Consumer<T> onSuccess;
    private Consumer<Exception> onError;

    private DbTask(Callable<T> background) {
        this.background = background;
    }

    public static <T> DbTask<T> supply(Callable<T> background) {
        return new DbTask<>(background);
    }

    public DbTask<T> on(Component parent) {
        this.parent = parent;
        return this;
    }

    public DbTask<T> then(Consumer<T> onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public DbTask<T> caught(Consumer<Exception> onError) {
        this.onError = onError;
        return this;
    }

    /**
     * Fetch a string list in the background and populate a combo box.
     * The guard {@link AtomicInteger} is incremented before the fetch and
     * decremented once the combo box has been populated or the fetch has failed.
     *
     * @param combo    the combo box to populate
     * @param placeholder text for the initial unselected entry (e.g. "Select...")
     * @param guard    counter incremented during population, decremented when done
     * @param fetch    the background callable returning the items to add
     */
    public static void combo(JComboBox<String> combo, String placeholder,
                             AtomicInteger guard, Callable<List<String>> fetch) {
        // Incremented on the caller's thread before the fetch starts. The decrement below runs on
        // the event thread after the items are added, or after the fetch fails.
        guard.incrementAndGet();
        // Back on the placeholder at once, so that a load started now reads no earlier choice.
        if (combo.getItemCount() > 0) {
            combo.setSelectedIndex(0);
        }
        supply(fetch)
                .then(items -> {
                    combo.removeAllItems();
                    combo.addItem(placeholder);
                    for (String item : items) {
                        combo.addItem(item);
                    }
                    // Leaves the placeholder, always at index 0, selected.
                    combo.setSelectedIndex(0);
                    guard.decrementAndGet();
                })
                .caught(ex -> {
                    logger.log(Level.SEVERE, "DbTask failed", ex);
                    guard.decrementAndGet();
                })
                .execute();
    }

    /**
     * Builder fields are read in done(), which SwingWorker runs on the event dispatch thread. So
     * callbacks may touch Swing components directly.
     */
    public void execute() {
        if (parent != null) {
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            parent.setEnabled(false);
        }

        new SwingWorker<T, Void>() {
            @Override
            protected T doInBackground() throws Exception {
                return background.call();
            }

            @Override
            protected void done() {
                try {
                    T result = get();
                    if (onSuccess != null) {
                        onSuccess.accept(result);
                    }
                } catch (Exception e) {
                    // get() wraps failures in ExecutionException; the original cause is passed on.
                    // A cause that is not an Exception, such as an Error, is wrapped in one.
                    Throwable cause = (e.getCause() != null) ? e.getCause() : e;
                    if (onError != null) {
                        onError.accept(cause instanceof Exception
                                ? (Exception) cause : new Exception(cause));
                    } else {
                        // Without a caught handler, a failure is only logged.
                        logger.log(Level.SEVERE, "DbTask failed", cause);
                    }
                } finally {
                    // Runs even if a callback throws, so the parent never stays disabled.
                    if (parent != null) {
                        parent.setEnabled(true);
                        parent.setCursor(Cursor.getDefaultCursor());
                    }
                }
            }
        }.execute();
    }
}
