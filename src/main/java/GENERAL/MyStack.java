/*
 * A last-in, first-out stack of up to 1000 strings, with top indexing the newest item and -1
 * meaning empty.
 */
package GENERAL;

import javax.swing.JOptionPane;

public class MyStack {

    public int NoOfRows;
    public String[] myArray = new String[1000];
    public int top = -1;

    public MyStack() {

    }

    public void push(String item) {
        // When full, the item is dropped after a dialog.
        if (top == myArray.length - 1) {
            JOptionPane.showMessageDialog(null, "Stack full");
        } else {
            top++;
            myArray[top] = item;
        }
    }

    public String pop() {
        String item;
        // An empty pop shows a dialog and returns null.
        if (top == -1) {
            JOptionPane.showMessageDialog(null, "Stack empty");
            return null;
        } else {
            item = myArray[top];
            top--;
            return item;
        }
    }
}
