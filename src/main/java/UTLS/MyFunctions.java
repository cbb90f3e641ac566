/*
 * Static Swing helpers: reading and writing the text of a JDateChooser's editor, parsing numbers
 * that may contain thousands commas, and type-ahead completion for editable combo boxes.
 */
package UTLS;

import com.toedter.calendar.JDateChooser;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class MyFunctions {

    /**
     * Returns the editor's raw text unvalidated, exactly as shown or typed. An editor whose
     * component is not a JTextField throws ClassCastException.
     */
    public static String readDate(JDateChooser dtc) {
        JTextField tf = (JTextField) dtc.getDateEditor().getUiComponent();
        return tf.getText();
    }

    public static void setDate(JDateChooser dtc, String date) {
        JTextField tf = (JTextField) dtc.getDateEditor().getUiComponent();
        tf.setText(date);
    }

    /**
     * Commas are removed before parsing, so "1,234.5" gives 1234.5. Null becomes "null", and any
     * unparsable text gives 0.
     */
    public static double StringToDouble(Object s) {
        double returnVal = 0;
        try {
            String value = String.valueOf(s).replace(",", "");
            returnVal = Double.parseDouble(value);
        } catch (NumberFormatException ex) {           
        }
        return returnVal;
    }

    /**
     * On each key release other than Backspace, Shift or Control, the first item whose text starts
     * with the typed text, ignoring case, is selected and written into the field. The part after
     * the caret is highlighted so further typing replaces it. Example: with items "Apple" and
     * "Apricot", typing "apr" gives "Apricot" with "icot" selected.
     */
    public static void setComboFinds(JComboBox cbo) {
        cbo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // Backspace is excluded so that a deletion is not undone at once by completion.
                if (e.getKeyCode() != KeyEvent.VK_BACK_SPACE
                        && e.getKeyCode() != KeyEvent.VK_SHIFT
                        && e.getKeyCode() != KeyEvent.VK_CONTROL) {
                    int pos = ((JTextField) e.getSource()).getCaretPosition();
                    for (int i = 0; i < cbo.getModel().getSize(); i++) {
                        if (String.valueOf(cbo.getItemAt(i)).toLowerCase().
                                startsWith(((JTextField) e.getSource()).getText().toLowerCase())) {
                            cbo.setSelectedIndex(i);
                            ((JTextField) e.getSource()).setText(String.valueOf(cbo.getItemAt(i)));
                            ((JTextField) e.getSource()).setSelectionStart(pos);
                            ((JTextField) e.getSource()).setSelectionEnd(((JTextField) e.getSource()).getText().length());
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Works like setComboFinds, except that only Backspace is excluded and the combo's selection
     * changes only when selectItem is true. Otherwise only the text is completed.
     */
    public static void addComboFinds(JComboBox cbo, boolean selectItem) {

        cbo.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() != KeyEvent.VK_BACK_SPACE) {
                    int pos = ((JTextField) e.getSource()).getCaretPosition();
                    for (int i = 0; i < cbo.getModel().getSize(); i++) {
                        if (String.valueOf(cbo.getItemAt(i)).toLowerCase().
                                startsWith(((JTextField) e.getSource()).getText().toLowerCase())) {
                            if (selectItem) {
                                cbo.setSelectedIndex(i);
                            }
                            ((JTextField) e.getSource()).setText(String.valueOf(cbo.getItemAt(i)));
                            ((JTextField) e.getSource()).setSelectionStart(pos);
                            ((JTextField) e.getSource()).setSelectionEnd(((JTextField) e.getSource()).getText().length());
                            break;
                        }
                    }
                }
            }
        });

    }

}
