/*
 * Base panel whose subclasses must supply componentShown.
 */
package UTLS;

import javax.swing.JPanel;

public abstract class MyAbstractPanel extends JPanel {

    public abstract void componentShown();
}
