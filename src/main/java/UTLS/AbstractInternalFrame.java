/*
 * Base internal frame whose subclasses must supply componentShown.
 */
package UTLS;

import javax.swing.JInternalFrame;

public abstract class AbstractInternalFrame extends JInternalFrame {

    public abstract void componentShown();
}
