/*
 * A table cell renderer with a shared color theme. The static colors and font size, changed
 * through setColorPreset and setFontSize, apply to every renderer at once. Each outer instance
 * keeps its own amount, right-aligned and centered column indexes and a MyStack of row numbers
 * drawn as title rows. The inner myStringRender does the painting and must be created from an
 * outer instance to read those fields. convat formats numbers with thousands grouping and two
 * decimals, both for amount columns and as a standalone helper.
 */
package GENERAL;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Formatter;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class MyTableCellRender {

    /**
     * Preset codes for setColorPreset; any other value leaves the colors unchanged.
     */
    public static final int ASSENT_DEFAULT = 0;
    public static final int ASSENT_BLACK = 1;
    public static final int ASSENT_BLUE = 2;
    public static final int ASSENT_GREEN = 3;
    public static final int ASSENT_LIGHT = 4;
    public static final int ASSENT_PINK = 5;
    public static final int ASSENT_PURPLE = 6;

    /**
     * Static, so every table using this renderer shares one theme; the starting values match none
     * of the presets until setColorPreset is called.
     */
    private static Color SelectedForeground = Color.black;
    private static Color SelectedBackground = Color.blue;
    private static Color TitleForeground = Color.black;
    private static Color TitleBackground = new Color(204, 153, 0);
    private static Color DetailForeground1 = Color.black;
    private static Color DetailBackground1 = new Color(168, 228, 255);
    private static Color DetailForeground2 = Color.black;
    private static Color DetailBackground2 = Color.white;
    private Color detailColor1 = new Color(168, 228, 255);
    private Color detailColor2 = Color.white;
    /**
     * Read on every render call, so a new size shows on the next repaint.
     */
    private static int FontSize = 15;

    /**
     * Indexes are compared with the column argument the table passes to the renderer, which is a
     * view column index.
     */
    private int[] amountColumns = {};
    private int[] rightColumns = {};

    /**
     * Its myArray holds row numbers as text, and those rows are drawn bold in title colors; it
     * must not be null once an unselected row is rendered.
     */
    public MyStack boldStack = null;

    private final int[] center;

    public static void setFontSize(int fontSize) {
        MyTableCellRender.FontSize = fontSize;
    }

    public static void setColorPreset(int preset) {
        // Each case overwrites all eight static colors, so nothing from the previous preset
        // remains.
        switch (preset) {
            case ASSENT_DEFAULT:
                MyTableCellRender.SelectedForeground = Color.black;
                MyTableCellRender.SelectedBackground = Color.cyan;
                MyTableCellRender.TitleForeground = Color.black;
                MyTableCellRender.TitleBackground = Color.yellow;
                MyTableCellRender.DetailForeground1 = Color.black;
                MyTableCellRender.DetailBackground1 = new Color(168, 228, 255);
                MyTableCellRender.DetailForeground2 = Color.black;
                MyTableCellRender.DetailBackground2 = Color.white;
                break;

            case ASSENT_BLACK:
                MyTableCellRender.SelectedForeground = Color.white;
                MyTableCellRender.SelectedBackground = Color.black;
                MyTableCellRender.TitleForeground = Color.white;
                MyTableCellRender.TitleBackground = Color.black;
                MyTableCellRender.DetailForeground1 = Color.black;
                MyTableCellRender.DetailBackground1 = new Color(200, 200, 200);
                MyTableCellRender.DetailForeground2 = Color.black;
                MyTableCellRender.DetailBackground2 = Color.white;
                break;

            case ASSENT_BLUE:
                MyTableCellRender.SelectedForeground = Color.black;
                MyTableCellRender.SelectedBackground = Color.blue;
                MyTableCellRender.TitleForeground = Color.black;
                MyTableCellRender.TitleBackground = new Color(0, 162, 232);
                MyTableCellRender.DetailForeground1 = Color.black;
                MyTableCellRender.DetailBackground1 = new Color(168, 228, 255);
                MyTableCellRender.DetailForeground2 = Color.black;
                MyTableCellRender.DetailBackground2 = Color.white;
                break;

            case ASSENT_GREEN:
                MyTableCellRender.SelectedForeground = Color.black;
                MyTableCellRender.SelectedBackground = Color.green;
                MyTableCellRender.TitleForeground = Color.white;
                MyTableCellRender.TitleBackground = new Color(0, 125, 0);
                MyTableCellRender.DetailForeground1 = Color.black;
                MyTableCellRender.DetailBackground1 = new Color(113, 255, 113);
                MyTableCellRender.DetailForeground2 = Color.black;
                MyTableCellRender.DetailBackground2 = Color.white;
                break;

            case ASSENT_LIGHT:
                MyTableCellRender.SelectedForeground = Color.white;
                MyTableCellRender.SelectedBackground = Color.black;
                MyTableCellRender.TitleForeground = Color.black;
                MyTableCellRender.TitleBackground = Color.white;
                MyTableCellRender.DetailForeground1 = Color.black;
                MyTableCellRender.DetailBackground1 = new Color(200, 200, 200);
                MyTableCellRender.DetailForeground2 = Color.black;
                MyTableCellRender.DetailBackground2 = Color.white;
                break;

            case ASSENT_PINK:
                MyTableCellRender.SelectedForeground = Color.black;
                MyTableCellRender.SelectedBackground = Color.pink;
                MyTableCellRender.TitleForeground = Color.black;
                MyTableCellRender.TitleBackground = new Color(255, 66, 189);
                MyTableCellRender.DetailForeground1 = Color.black;
                MyTableCellRender.DetailBackground1 = new Color(255, 187, 232);
                MyTableCellRender.DetailForeground2 = Color.black;
                MyTableCellRender.DetailBackground2 = Color.white;
                break;

            case ASSENT_PURPLE:
                MyTableCellRender.SelectedForeground = Color.black;
                MyTableCellRender.SelectedBackground = Color.blue;
                MyTableCellRender.TitleForeground = Color.black;
                MyTableCellRender.TitleBackground = new Color(0, 162, 232);
                MyTableCellRender.DetailForeground1 = Color.black;
                MyTableCellRender.DetailBackground1 = new Color(168, 228, 255);
                MyTableCellRender.DetailForeground2 = Color.black;
                MyTableCellRender.DetailBackground2 = Color.white;
                break;
        }
    }

    public MyTableCellRender(MyStack bStack) {
        // The shorter constructors pass empty arrays, so no column is formatted or realigned.
        this(bStack, new int[]{}, new int[]{}, new int[]{});
    }

    public MyTableCellRender(MyStack bStack, int[] amts, int[] rght) {
        this(bStack, amts, rght, new int[]{});
    }

    public MyTableCellRender(MyStack bStack, int[] amts, int[] rght, int[] center) {
        this.boldStack = bStack;
        this.amountColumns = amts;
        this.rightColumns = rght;
        // The arrays are stored as given, so later changes to the caller's arrays change how cells
        // render.
        this.center = center;
    }

    public static boolean checkDouble(final Object obj) {
        // null, "" and the literal text "null" count as non-numeric before parsing is tried.
        if (obj == null || obj.equals("") || obj.equals("null")) {
            return false;
        }
        try {
            // The text is trimmed, so " 12 " is numeric, as are other forms parseDouble accepts,
            // such as "1e3".
            Double.parseDouble(("" + obj).trim());
            return true;
        } catch (NumberFormatException er) {
            return false;
        }
    }

    public String convat(Object value) {
        // Amount columns use this overload, so blank or non-numeric values show as "0.00" rather
        // than empty.
        return convat(value, false);
    }

    public static void main(final String[] args) {
        // Prints "1,234.00" under a locale with comma grouping and a dot decimal.
        System.out.println(convat("1234", true));
    }

    /**
     * convert a value to format e.g 1,200,000.00
     *
     * @param val value to convert
     * @param emptyZeros replace zeros with an empty string
     * @return String converted
     */
    public static String convat(Object val, boolean emptyZeros) {
        // ObjectToString turns null into "", which checkDouble then rejects.
        Object value = "" + Functions.ObjectToString(val);
        if (checkDouble(value)) {
            Formatter fm = new Formatter();
            // %,.2f groups thousands and rounds to two places in the default locale, so 1234.5
            // gives "1,234.50".
            String f = String.valueOf(fm.format("%,.2f", Functions.StringToDouble(value)));
            // Only an exact "0.00" is blanked, which covers inputs such as 0 or 0.001.
            if (emptyZeros && f.equals("0.00")) {
                f = "";
            }
            return f;
        }
        if (emptyZeros) {
            return "";
        }
        return "0.00";
    }

    /**
     * A non-static inner class, created as outer.new myStringRender(), so it reads that outer
     * instance's column arrays and bold stack.
     */
    public class myStringRender implements TableCellRenderer {

        /**
         * Given the bold stack's whole array, whose empty slots are null and never match, since
         * equalsIgnoreCase(null) is false.
         */
        public boolean searchInArray(String item, String[] items) {
            for (String item1 : items) {
                if (item.equalsIgnoreCase(item1)) {
                    return true;
                }
            }
            return false;
        }

        public boolean searchInArray(int item, int[] items) {
            for (int item1 : items) {
                if (item == item1) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // A new non-editable JTextField is built for every cell each time it is painted,
            // showing "" for null.
            JTextField txt = new JTextField(Functions.ObjectToString(value));

            txt.setHorizontalAlignment(JTextField.LEFT);

            // Amount columns replace the raw text with the formatted number, so 1234.5 becomes
            // "1,234.50".
            if (searchInArray(column, amountColumns)) {
                txt.setText(convat(value));
            }

            if (searchInArray(column, rightColumns)) {
                txt.setHorizontalAlignment((JTextField.RIGHT));
            }

            // The alignment checks run in order, so a column listed in both rightColumns and
            // center ends up centered.
            if (searchInArray(column, center)) {
                txt.setHorizontalAlignment(JTextField.CENTER);
            }

            // A 3-pixel left inset keeps text off the cell edge.
            txt.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 0));
            txt.setEditable(false);

            Font myBoldFont = new Font("Times New Roman", Font.BOLD, FontSize);
            Font myNormalFont = new Font("Times New Roman", Font.PLAIN, FontSize);

            // Selection wins over title and striping; no font is set in this branch, so selected
            // cells keep the text field's default font.
            if (isSelected) {
                txt.setBackground(MyTableCellRender.SelectedBackground);
                txt.setForeground(MyTableCellRender.SelectedForeground);
            } else if (searchInArray("" + row, boldStack.myArray)) {
                txt.setFont(myBoldFont);
                txt.setBackground(MyTableCellRender.TitleBackground);
                txt.setForeground(MyTableCellRender.TitleForeground);
            } else {
                txt.setFont(myNormalFont);
                // Even rows take the first detail colors and odd rows the second, so under the
                // default preset row 0 is light blue and row 1 white.
                txt.setBackground(row % 2 == 0 ? MyTableCellRender.DetailBackground1 : MyTableCellRender.DetailBackground2);
                txt.setForeground(row % 2 == 0 ? MyTableCellRender.DetailForeground1 : MyTableCellRender.DetailForeground2);
            }

            return txt;
        }
    }
}
