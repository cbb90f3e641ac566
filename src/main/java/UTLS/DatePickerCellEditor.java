/*
 * Table cell editor for a column of yyyy-MM-dd strings, edited through a JDateChooser. The text is
 * converted to a Date when editing starts and back to text when it ends.
 */
package UTLS;

import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DatePickerCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private final JDateChooser picker;
    /**
     * The same pattern is used to parse on the way in and to format on the way out, so the model
     * always receives text in that pattern.
     */
    private final SimpleDateFormat sdf;

    public DatePickerCellEditor() {
        picker = new JDateChooser();
        picker.setDateFormatString(DATE_FORMAT);
        sdf = new SimpleDateFormat(DATE_FORMAT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                  boolean isSelected, int row, int column) {
        // Parse the string value from the model into a Date for JDateChooser
        if (value != null && !value.toString().isBlank()) {
            try {
                Date date = sdf.parse(value.toString().trim());
                picker.setDate(date);
            } catch (Exception e) {
                picker.setDate(null); // invalid date string — start blank
            }
        } else {
            picker.setDate(null);
        }
        return picker;
    }

    @Override
    public Object getCellEditorValue() {
        Date date = picker.getDate();
        // A cleared picker yields an empty string, never null.
        return date != null ? sdf.format(date) : "";
    }
}
