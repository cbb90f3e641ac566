/*
 * Builds the application window: a tabbed pane starting with a home tab, and a menu bar whose
 * items open or reselect screens held in Load_Forms. Each list, details or summary item calls
 * addSubForm and then a load method of its screen, some directly and some queued with invokeLater.
 * Add and navigate items call the add forms without opening a tab. The hide-and-show step inside
 * addSubForm is what makes each screen rerun its show handling on every pick.
 */
package GENERAL;

import IMPORT.Import_Files_Panel;
import IMPORT.Generate_Template_Panel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The admin main window: every screen opens as a closable tab, and MyStartPage is the home tab.
 * The constructor leaves Load_Forms alone, because Load_Login assigns navigatbrothers only after
 * it returns; the menu reaches the forms when an entry is chosen.
 */
public class MAIN_FRAME extends JFrame {

    /**
     * Holds every screen. A form's tab is found again by the component itself, so picking the same
     * screen twice never adds a second tab.
     */
    private final JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Read once per frame from the default toolkit; the frame takes the full screen width and the
     * height less 40 pixels.
     */
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    public MAIN_FRAME() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize((int) screenSize.getWidth(), (int) screenSize.getHeight() - 40);
        // The home tab has no "x", so it stays.
        tabbedPane.addTab("Home", new MyStartPage());
        add(tabbedPane);
        setJMenuBar(createMenuBar());
    }

    /**
     * Adds the form as a tab, or selects its tab if it is already there. The form is hidden and
     * shown again on every call, so its componentShown listener runs its setup each time, also
     * when its tab is already the selected one.
     */
    public void addSubForm(Component form, String title) {
        // indexOfComponent returns -1 for a form not yet in the pane. The title component is then
        // set at the new tab's index, and the cast requires the form to be a JComponent.
        if (tabbedPane.indexOfComponent(form) < 0) {
            tabbedPane.addTab(title, form);
            tabbedPane.setTabComponentAt(tabbedPane.indexOfComponent(form),
                    Edit_Xell_Operations.getTitlePanel(tabbedPane, (JComponent) form, title));
        }
        form.setVisible(false);
        tabbedPane.setSelectedComponent(form);
        form.setVisible(true);
    }

    /**
     * Removes only the form's tab; the form object is not discarded here, so addSubForm can add it
     * again later.
     */
    public void removeSubForm(Component form) {
        tabbedPane.remove(form);
    }

    /**
     * Builds ten menus; the lambdas read the Load_Forms fields only when an item is chosen.
     */
    private JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        JMenu mnuFile = new JMenu("File");
        addItem(mnuFile, "Import Template File", () -> {
            // initPanel runs on every pick, before the tab is added or reselected.
            Load_Forms.importFilesPanel.initPanel();
            addSubForm(Load_Forms.importFilesPanel, Import_Files_Panel.CUSTOM_TITLE);
        });
        addItem(mnuFile, "Generate Template", () -> {
            Load_Forms.generateTemplatePanel.initPanel();
            addSubForm(Load_Forms.generateTemplatePanel, Generate_Template_Panel.CUSTOM_TITLE);
        });
        mnuFile.addSeparator();
        // Load_Login.logout runs as a method reference; no tab is changed here.
        addItem(mnuFile, "Logout", Load_Login::logout);
        menuBar.add(mnuFile);

        JMenu mnuChurches = new JMenu("Churches");
        addItem(mnuChurches, "Add Church", () -> Load_Forms.addChurch.addChurch());
        addItem(mnuChurches, "Navigate Churches", () -> Load_Forms.addChurch.navigateChurch());
        addItem(mnuChurches, "Church List", () -> {
            addSubForm(Load_Forms.churchList, "Church List");
            // This list and the others are loaded after the screen's componentShown has put its
            // filter combos on their placeholders, so that no earlier choice narrows the list.
            SwingUtilities.invokeLater(Load_Forms.churchList::ChurchList);
        });
        menuBar.add(mnuChurches);

        JMenu mnuChildren = new JMenu("Children");
        addItem(mnuChildren, "Add Child", () -> Load_Forms.addChildName.addChild());
        addItem(mnuChildren, "Navigate Children", () -> Load_Forms.addChildName.navigateChildrenOption());
        addItem(mnuChildren, "Children List", () -> {
            addSubForm(Load_Forms.childrenlist, "Children List");
            SwingUtilities.invokeLater(Load_Forms.childrenlist::ChildList);
        });
        menuBar.add(mnuChildren);

        JMenu mnuBrothers = new JMenu("Church Brothers");
        addItem(mnuBrothers, "Add Church Brothers", () -> Load_Forms.addChurchBrothers.addChurchBrothers());
        addItem(mnuBrothers, "Navigate Church Brothers", () -> Load_Forms.addChurchBrothers.navigateChurchBrothers());
        addItem(mnuBrothers, "Church Brothers List", () -> {
            addSubForm(Load_Forms.churchBrothersList, "Church Brothers List");
            SwingUtilities.invokeLater(Load_Forms.churchBrothersList::ChurchBrothersList);
        });
        menuBar.add(mnuBrothers);

        JMenu mnuFees = new JMenu("Ruiru Fees");
        addItem(mnuFees, "Add Ruiru Fees", () -> Load_Forms.addRuiruFees.addRuiruFees());
        addItem(mnuFees, "Ruiru Fees Details", () -> {
            addSubForm(Load_Forms.ruiruFeesDetails, "Ruiru Fees Details");
            // Called directly rather than through invokeLater, so it runs before the show event
            // that addSubForm's setVisible has queued.
            Load_Forms.ruiruFeesDetails.RuiruFeesDetailsOnceCombosLoad();
        });
        mnuFees.addSeparator();
        // The four share one screen, GarsaNor_Summary, which reads the Ruiru receipts.
        addItem(mnuFees, "Ruiru Receipt Summary", () -> {
            addSubForm(Load_Forms.ruiruFeesSummary, "Ruiru Receipt Summary");
            SwingUtilities.invokeLater(Load_Forms.ruiruFeesSummary::RuiruFeesSummary);
        });
        addItem(mnuFees, "Offering Summary", () -> {
            // Uses the same form and title as the receipt summary, so after the first pick
            // addSubForm only reselects that tab. OfferingSummary then runs directly, ahead of the
            // queued show event.
            addSubForm(Load_Forms.ruiruFeesSummary, "Ruiru Receipt Summary");
            Load_Forms.ruiruFeesSummary.OfferingSummary();
        });
        addItem(mnuFees, "SMS Summary", () -> {
            // Same shared tab; SMSSummary runs directly after the reselect.
            addSubForm(Load_Forms.ruiruFeesSummary, "Ruiru Receipt Summary");
            Load_Forms.ruiruFeesSummary.SMSSummary();
        });
        addItem(mnuFees, "Envelop Summary", () -> {
            // Same shared tab; EnvelopSummary runs directly after the reselect.
            addSubForm(Load_Forms.ruiruFeesSummary, "Ruiru Receipt Summary");
            Load_Forms.ruiruFeesSummary.EnvelopSummary();
        });
        menuBar.add(mnuFees);

        JMenu mnuEnvRct = new JMenu("Envelop Receipts");
        addItem(mnuEnvRct, "Add Envelop Receipts", () -> Load_Forms.addEnvelopReceipts.addEnvelopReceipts());
        addItem(mnuEnvRct, "Envelop Receipts Details", () -> {
            addSubForm(Load_Forms.envelopReceiptsDetails, "Envelop Receipts Details");
            SwingUtilities.invokeLater(Load_Forms.envelopReceiptsDetails::EnvelopReceiptsDetails);
        });
        addItem(mnuEnvRct, "Envelop Receipts Summary", () -> {
            addSubForm(Load_Forms.envelopReceiptsSummary, "Envelop Receipts Summary");
            SwingUtilities.invokeLater(Load_Forms.envelopReceiptsSummary::refreshReceiptSummaryTable);
        });
        menuBar.add(mnuEnvRct);

        JMenu mnuEnvExp = new JMenu("Envelop Expenses");
        addItem(mnuEnvExp, "Add Envelop Expenses", () -> Load_Forms.addEnvelopExpenses.addEnvelopExpenses());
        addItem(mnuEnvExp, "Envelop Expense Details", () -> {
            addSubForm(Load_Forms.envelopExpensesDetails, "Envelop Expense Details");
            SwingUtilities.invokeLater(Load_Forms.envelopExpensesDetails::EnvelopExpenseDetails);
        });
        addItem(mnuEnvExp, "Envelop Expenses Summary", () -> {
            addSubForm(Load_Forms.envelopExpensesSummary, "Envelop Expenses Summary");
            Load_Forms.envelopExpensesSummary.RuiruReceiptSummary();
        });
        menuBar.add(mnuEnvExp);

        JMenu mnuSafesRct = new JMenu("Safes Receipts");
        addItem(mnuSafesRct, "Add Safes Receipts", () -> Load_Forms.addSafesReceipts.addSafesReceipts());
        addItem(mnuSafesRct, "Safes Receipt Details", () -> {
            addSubForm(Load_Forms.safesReceiptsDetails, "Safes Receipt Details");
            SwingUtilities.invokeLater(Load_Forms.safesReceiptsDetails::SafesRctDetails);
        });
        addItem(mnuSafesRct, "Safes Receipts Summary by Church", () -> {
            addSubForm(Load_Forms.safesReceiptsSummary, "Safes Receipts Summary");
            SwingUtilities.invokeLater(Load_Forms.safesReceiptsSummary::SafesChurchRctSmry);
        });
        addItem(mnuSafesRct, "Safes Receipts Summary by Name", () -> {
            // Shares its form and title with the by-church summary, so both items reselect one
            // tab; SafesNamesRctSmry runs directly, not queued.
            addSubForm(Load_Forms.safesReceiptsSummary, "Safes Receipts Summary");
            Load_Forms.safesReceiptsSummary.SafesNamesRctSmry();
        });
        menuBar.add(mnuSafesRct);

        JMenu mnuSafesExp = new JMenu("Safes Expenses");
        addItem(mnuSafesExp, "Add Safes Expenses", () -> Load_Forms.addSafesExpenses.addSafesExpenses());
        addItem(mnuSafesExp, "Safes Expense Details", () -> {
            addSubForm(Load_Forms.safesExpensesDetails, "Safes Expense Details");
            SwingUtilities.invokeLater(Load_Forms.safesExpensesDetails::fetchExpensesAndUpdateTable);
        });
        addItem(mnuSafesExp, "Safes Expenses Summary", () -> {
            addSubForm(Load_Forms.safesExpensesSummary, "Safes Expenses Summary");
            SwingUtilities.invokeLater(Load_Forms.safesExpensesSummary::SafesAccExpSmry);
        });
        menuBar.add(mnuSafesExp);

        JMenu mnuTools = new JMenu("Tools");
        // Tools items only open or reselect their tab; no load method is called.
        addItem(mnuTools, "Edit General Operations",
                () -> addSubForm(Load_Forms.editGeneralOperations, "Edit General Operations"));
        addItem(mnuTools, "Edit PreparedStatement",
                () -> addSubForm(Load_Forms.editPreparedStatement, "Edit PreparedStatement"));
        addItem(mnuTools, "Edit Xell Operations",
                () -> addSubForm(Load_Forms.editXellOperations, "Edit Xell Operations"));
        menuBar.add(mnuTools);

        return menuBar;
    }

    /**
     * Wraps the Runnable as the item's ActionListener and appends the item, so menu order follows
     * call order.
     */
    private static void addItem(JMenu menu, String text, Runnable action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> action.run());
        menu.add(item);
    }
}
