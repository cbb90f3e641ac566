/*
 * Lets the user pick an .xlsx template, previews what the parser detects in it, and then passes
 * the file to one of five importers chosen by the detected template type. The constructor builds
 * the widgets and stores them in fields. initPanel, the Browse handler and the Import handler then
 * share those widgets plus two pieces of state: the chosen file and its parsed preview. Browse
 * parses the file and enables Import only when data rows were found. Import dispatches on the
 * preview's type, writes the outcome to the log and leaves Import disabled until another file is
 * parsed.
 */
package IMPORT;

import com.calvoria.importers.EnvExpTemplateImporter;
import com.calvoria.importers.ImportResult;
import com.calvoria.importers.RuiruFeesTemplateImporter;
import com.calvoria.importers.SafeExpTemplateImporter;
import com.calvoria.importers.SavesTemplateImporter;
import com.calvoria.importers.SmsEnvTemplateImporter;
import com.calvoria.importers.XlsxParser;
import com.calvoria.repositories.ChurchRepository;
import com.calvoria.repositories.EnvelopeExpenseRepository;
import com.calvoria.repositories.EnvelopeReceiptRepository;
import com.calvoria.repositories.MemberRepository;
import com.calvoria.repositories.RuiruFeeRepository;
import com.calvoria.repositories.SafeExpenseRepository;
import com.calvoria.repositories.SafeReceiptRepository;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Import_Files_Panel.java
 *
 * Swing panel for importing CrossCheck .xlsx template files into the database.
 *
 * Layout (top → bottom):
 *   Title bar
 *   File-picker row  [path field]  [Browse…]
 *   Info panel       (template type, church, period — auto-detected)
 *   Log / result box (scrollable, read-only)
 *   Button row       [Clear Log]  [Import into Database]
 */
public class Import_Files_Panel extends JPanel {

    // ── constants ─────────────────────────────────────────────────────────────

    /** Title of this panel */
    public static final String CUSTOM_TITLE = "Import Template File";

    // ── state ─────────────────────────────────────────────────────────────────

    private JTextField     txtFilePath;
    /**
     * Filled by updateInfoLabels and set back to a dash by resetInfoLabels; its text colour also
     * changes with the detected type.
     */
    private JLabel         lblTemplateType;
    private JLabel         lblChurch;
    private JLabel         lblPeriodStart;
    private JButton        btnBrowse;
    private JButton        btnImport;
    private JButton        btnClear;
    private JTextArea      txtLog;

    /**
     * Set by onBrowse as soon as a file is approved, even if parsing then fails; only
     * resetFileSelection clears it.
     */
    private File                selectedFile;
    /**
     * Non-null only after a successful parse in onBrowse. onImport reads just its templateType;
     * the importer receives the File itself, not these preview rows.
     */
    private XlsxParser.TemplateData  previewData;

    // ── colours ───────────────────────────────────────────────────────────────

    private static final Color COL_BLUE   = new Color(0, 131, 255);
    private static final Color COL_GREEN  = new Color(0, 153, 51);
    private static final Color COL_ORANGE = new Color(204, 102, 0);
    private static final Color COL_RED    = new Color(204, 0, 0);

    // ══════════════════════════════════════════════════════════════════════════
    // Constructor
    // ══════════════════════════════════════════════════════════════════════════

    public Import_Files_Panel() {
        // Each builder both creates its components and assigns the widget fields, so all of them
        // are non-null once the constructor returns; the log stays empty until initPanel is
        // called.
        setLayout(new BorderLayout(8, 8));
        setBorder(new EmptyBorder(12, 12, 12, 12));
        setBackground(Color.WHITE);

        add(buildTitlePanel(),   BorderLayout.NORTH);
        add(buildCenterPanel(),  BorderLayout.CENTER);
        add(buildButtonPanel(),  BorderLayout.SOUTH);
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Public lifecycle
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Initialise / reset the panel.
     */
    public void initPanel() {
        // Must run after construction, because clearLog, resetFileSelection and log touch the log
        // area, path field, labels and Import button that the builders create.
        clearLog();
        resetFileSelection();
        log("Ready. Click Browse to select a CrossCheck template file (.xlsx).");
    }

    // ══════════════════════════════════════════════════════════════════════════
    // UI builder helpers
    // ══════════════════════════════════════════════════════════════════════════

    private JPanel buildTitlePanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p.setBackground(COL_BLUE);
        p.setBorder(new EmptyBorder(8, 12, 8, 12));

        JLabel title = new JLabel("Import Template File");
        title.setFont(new Font("Arial", Font.BOLD, 18));
        title.setForeground(Color.WHITE);
        p.add(title);

        JLabel subtitle = new JLabel("  —  supports SAVES, SMSENV, ENVEXP, SAFEEXP, RUIRUFEES");
        subtitle.setFont(new Font("Arial", Font.PLAIN, 12));
        subtitle.setForeground(new Color(200, 230, 255));
        p.add(subtitle);

        return p;
    }

    private JPanel buildCenterPanel() {
        JPanel center = new JPanel(new BorderLayout(8, 8));
        center.setBackground(Color.WHITE);

        // In BorderLayout the north file row and the south log keep their preferred heights (the
        // log asks for 600x280), while the info panel in the centre absorbs any spare space.
        center.add(buildFileSelectionPanel(), BorderLayout.NORTH);
        center.add(buildInfoPanel(),          BorderLayout.CENTER);
        center.add(buildLogPanel(),           BorderLayout.SOUTH);
        return center;
    }

    private JPanel buildFileSelectionPanel() {
        JPanel p = new JPanel(new BorderLayout(8, 0));
        p.setBackground(Color.WHITE);
        p.setBorder(new TitledBorder("Select File"));

        txtFilePath = new JTextField();
        // Read-only, so the path changes only through the Browse dialog and always mirrors
        // selectedFile.
        txtFilePath.setEditable(false);
        txtFilePath.setFont(new Font("Monospaced", Font.PLAIN, 12));
        txtFilePath.setBackground(new Color(248, 248, 248));
        
        
        
        btnBrowse = new JButton("Browse...");
        btnBrowse.setFont(new Font("Arial", Font.BOLD, 13));
        btnBrowse.setBackground(COL_BLUE);
        btnBrowse.setForeground(Color.WHITE);
        btnBrowse.setFocusPainted(false);
        btnBrowse.addActionListener(e -> onBrowse());

        p.add(txtFilePath, BorderLayout.CENTER);
        p.add(btnBrowse,   BorderLayout.EAST);
        return p;
    }

    private JPanel buildInfoPanel() {
        JPanel outer = new JPanel(new BorderLayout());
        outer.setBackground(Color.WHITE);
        outer.setBorder(new TitledBorder("Detected Template Info"));

        // GridLayout fills row by row, left to right, so each caption must be added just before
        // its value label to keep the pairs side by side. With the row count fixed at 3, adding a
        // fourth pair (8 components) would spread them over 3 columns and break the pairing unless
        // the row count is raised too.
        JPanel grid = new JPanel(new GridLayout(3, 2, 8, 4));
        grid.setBackground(Color.WHITE);
        grid.setBorder(new EmptyBorder(8, 8, 8, 8));

        grid.add(makeInfoLabel("Template Type:"));
        lblTemplateType = makeValueLabel("—");
        grid.add(lblTemplateType);

        grid.add(makeInfoLabel("Church:"));
        lblChurch = makeValueLabel("—");
        grid.add(lblChurch);

        grid.add(makeInfoLabel("Period Start:"));
        lblPeriodStart = makeValueLabel("—");
        grid.add(lblPeriodStart);

        // Placed in NORTH so the grid keeps its preferred height instead of stretching to fill the
        // bordered panel.
        outer.add(grid, BorderLayout.NORTH);
        return outer;
    }

    private JPanel buildLogPanel() {
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(new TitledBorder("Import Log"));
        p.setPreferredSize(new Dimension(600, 280));

        txtLog = new JTextArea();
        txtLog.setEditable(false);
        txtLog.setFont(new Font("Monospaced", Font.PLAIN, 12));
        txtLog.setBackground(new Color(252, 252, 252));
        // Word wrapping makes long error or warning messages wrap inside the box instead of
        // needing horizontal scrolling.
        txtLog.setLineWrap(true);
        txtLog.setWrapStyleWord(true);

        JScrollPane scroll = new JScrollPane(txtLog);
        p.add(scroll, BorderLayout.CENTER);
        return p;
    }

    private JPanel buildButtonPanel() {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
        p.setBackground(Color.WHITE);

        btnClear = new JButton("Clear Log");
        btnClear.setFont(new Font("Arial", Font.PLAIN, 13));
        // Clears only the text; the selected file, preview and Import button state are untouched,
        // so a loaded file stays importable.
        btnClear.addActionListener(e -> clearLog());

        btnImport = new JButton("  Import into Database  ");
        btnImport.setFont(new Font("Arial", Font.BOLD, 14));
        btnImport.setBackground(COL_GREEN);
        btnImport.setForeground(Color.WHITE);
        btnImport.setFocusPainted(false);
        btnImport.setEnabled(false);   // enabled once a valid file is selected
        btnImport.addActionListener(e -> onImport());

        p.add(btnClear);
        p.add(btnImport);
        return p;
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Event handlers
    // ══════════════════════════════════════════════════════════════════════════

    private void onBrowse() {
        // A new chooser is made on every click, so it does not reopen in the previously used
        // folder.
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileNameExtensionFilter("CrossCheck Excel Templates (*.xlsx)", "xlsx"));
        // Removing the "All Files" choice leaves the .xlsx filter as the only option in the
        // dialog.
        fc.setAcceptAllFileFilterUsed(false);

        // Cancelling or closing the dialog returns early, so the earlier file, preview and labels
        // stay as they were.
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;

        selectedFile = fc.getSelectedFile();
        txtFilePath.setText(selectedFile.getAbsolutePath());
        // Cleared before parsing so that a failed parse cannot leave the previous file's preview
        // paired with the newly chosen file, with Import still enabled.
        previewData  = null;
        btnImport.setEnabled(false);

        // Parse file to show info before importing
        try {
            // If this throws, the catch logs the message and resets the labels but does not clear
            // the log; previewData stays null and Import stays disabled.
            previewData = XlsxParser.parseTemplate(selectedFile);
            updateInfoLabels();
            clearLog();
            log("File loaded: " + selectedFile.getName());
            log("Template: " + previewData.templateType
                    + "  |  Church: " + previewData.church
                    + "  |  Period: " + previewData.periodStart);
            log(previewData.rows.size() + " data rows detected. Click \"Import into Database\" to proceed.");
            // A template whose parse yields zero rows still shows its type, church and period, but
            // cannot be imported.
            btnImport.setEnabled(!previewData.rows.isEmpty());
        } catch (Exception ex) {
            log("ERROR reading file: " + ex.getMessage());
            resetInfoLabels();
        }
    }

    private void onImport() {
        // Covers both "never browsed" and "browse failed to parse"; since the button is disabled
        // in both cases, this mainly guards against other callers.
        if (selectedFile == null || previewData == null) return;

        // Both buttons are locked for the whole import so a second import or a file swap cannot
        // start mid-run; finally re-enables Browse only.
        btnImport.setEnabled(false);
        btnBrowse.setEnabled(false);

        try {
            log("\n--- Starting import: " + selectedFile.getName() + " ---");
            // The importer is chosen from the type detected at preview time, not by reading the
            // file again here.
            ImportResult result = runImporter(previewData.templateType, selectedFile);

            // When the result carries an error, only that error is logged; the warnings and
            // skipped lists are not printed in this branch.
            if (result.hasError()) {
                log("FATAL ERROR: " + result.error);
            } else {
                log("SUCCESS — " + result.inserted + " record(s) inserted.");

                if (!result.warnings.isEmpty()) {
                    log("Warnings (" + result.warnings.size() + "):");
                    for (String w : result.warnings) {
                        log("  [WARN] " + w);
                    }
                }
                if (!result.skipped.isEmpty()) {
                    log("Skipped (" + result.skipped.size() + "):");
                    for (String s : result.skipped) {
                        log("  [SKIP] " + s);
                    }
                }
            }
        } catch (Exception ex) {
            // Covers exceptions from an importer and from runImporter itself. The short form goes
            // to the on-screen log, and the full stack trace goes to java.util.logging at SEVERE.
            log("EXCEPTION: " + ex.getClass().getSimpleName() + " — " + ex.getMessage());
            Logger.getLogger(Import_Files_Panel.class.getName()).log(Level.SEVERE, "Import failed", ex);
        } finally {
            btnBrowse.setEnabled(true);
            // leave Import button disabled until a new file is selected
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Importer dispatch
    // ══════════════════════════════════════════════════════════════════════════

    private ImportResult runImporter(String type, File file) throws Exception {
        // Null becomes empty because switching on a null String throws NullPointerException; the
        // empty string then falls through to default.
        if (type == null) type = "";
        // Matching ignores case and surrounding spaces: " saves " becomes "SAVES" and selects the
        // SAVES importer, while "xyz" falls to default.
        switch (type.trim().toUpperCase()) {

            case "SAVES":
                // Every import builds fresh repository and importer instances, so nothing carries
                // over between imports.
                return new SavesTemplateImporter(
                        new SafeReceiptRepository(),
                        new MemberRepository()
                ).importFile(file);

            case "SMSENV":
                return new SmsEnvTemplateImporter(
                        new EnvelopeReceiptRepository(),
                        new MemberRepository(),
                        new ChurchRepository()
                ).importFile(file);

            case "ENVEXP":
                return new EnvExpTemplateImporter(
                        new EnvelopeExpenseRepository(),
                        new ChurchRepository()
                ).importFile(file);

            case "SAFEEXP":
                return new SafeExpTemplateImporter(
                        new SafeExpenseRepository(),
                        new ChurchRepository()
                ).importFile(file);

            case "RUIRUFEES":
                return new RuiruFeesTemplateImporter(
                        new RuiruFeeRepository()
                ).importFile(file);

            default: {
                // An unknown type yields a result with error set instead of an exception. The
                // message quotes the type as received (untrimmed), so " foo " appears with its
                // spaces.
                ImportResult err = new ImportResult();
                err.error = "Unknown or missing template type: \"" + type + "\". "
                        + "Expected one of: SAVES, SMSENV, ENVEXP, SAFEEXP, RUIRUFEES.";
                return err;
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Helpers
    // ══════════════════════════════════════════════════════════════════════════

    private void updateInfoLabels() {
        // Guard for a missing preview; the labels fall back to dashes.
        if (previewData == null) { resetInfoLabels(); return; }
        // Empty detected values get placeholders: "Unknown" for the type, "(not set)" for church
        // and period.
        lblTemplateType.setText(previewData.templateType.isEmpty() ? "Unknown" : previewData.templateType);
        lblChurch.setText(previewData.church.isEmpty() ? "(not set)" : previewData.church);
        lblPeriodStart.setText(previewData.periodStart.isEmpty() ? "(not set)" : previewData.periodStart);

        // Colour-code the type label
        Color typeColor = typeColor(previewData.templateType);
        // typeColor normalises the type the same way runImporter does, so the colour matches the
        // importer that will run; "envexp" shows orange and an unrecognised type shows dark grey.
        lblTemplateType.setForeground(typeColor);
    }

    private void resetInfoLabels() {
        lblTemplateType.setText("—");
        // The colour must be restored here because updateInfoLabels may have tinted the type
        // label.
        lblTemplateType.setForeground(Color.DARK_GRAY);
        lblChurch.setText("—");
        lblPeriodStart.setText("—");
    }

    /**
     * Returns the panel to its no-file state; the log is left as is, so initPanel clears it
     * separately.
     */
    private void resetFileSelection() {
        selectedFile = null;
        previewData  = null;
        txtFilePath.setText("");
        btnImport.setEnabled(false);
        resetInfoLabels();
    }

    private void log(String msg) {
        // Each call adds exactly one line, so the "\n" prefix used in onImport produces a blank
        // separator line before each import run.
        txtLog.append(msg + "\n");
        // Auto-scroll to bottom
        txtLog.setCaretPosition(txtLog.getDocument().getLength());
    }

    private void clearLog() {
        txtLog.setText("");
    }

    private Color typeColor(String type) {
        // A null type gets the same dark grey as an unrecognised one.
        if (type == null) return Color.DARK_GRAY;
        switch (type.trim().toUpperCase()) {
            case "SAVES":      return COL_BLUE;
            case "SMSENV":     return COL_GREEN;
            case "ENVEXP":     return COL_ORANGE;
            case "SAFEEXP":    return new Color(102, 0, 153);
            case "RUIRUFEES":  return COL_RED;
            default:           return Color.DARK_GRAY;
        }
    }

    private JLabel makeInfoLabel(String text) {
        JLabel l = new JLabel(text);
        l.setFont(new Font("Arial", Font.BOLD, 13));
        // Right alignment pushes each caption against its value label in the next grid column.
        l.setHorizontalAlignment(SwingConstants.RIGHT);
        return l;
    }

    private JLabel makeValueLabel(String text) {
        JLabel l = new JLabel(text);
        l.setFont(new Font("Arial", Font.PLAIN, 13));
        return l;
    }
}
