/*
 * Swing panel that collects a template type, a church, a period and an output folder, then passes
 * them to TemplateGenerator.generate to write a template file. The template-type combo drives the
 * rest of the form: changing it relabels the period row, rebuilds the period-part choices, swaps
 * the church list for one zone-wide entry on ENVEXP and SAFEEXP, and shows that type's column
 * guide. The year spinner and period-part combo are turned into one period string such as YYYY-MM,
 * YYYY-Www or YYYY-Tn, which PeriodUtils turns into the start and end dates shown under the row.
 * The output folder is kept in user Preferences across runs. The host must call initPanel after
 * construction, because only it and a type change fill the church and period-part combos.
 */
package IMPORT;

import UTLS.Directories;
import UTLS.PeriodUtils;

import com.calvoria.importers.TemplateGenerator;
import com.calvoria.repositories.ChurchRepository;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.time.temporal.IsoFields;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Template Generator Panel.
 *
 * <p>Supported template types:
 * SAVES, SMSENV, ENVEXP, SAFEEXP, RUIRUFEES
 */
public class Generate_Template_Panel extends JPanel {

    public static final String CUSTOM_TITLE = "Generate Template";

    /**
     * Preferences key for the absolute path of the last output folder; written by the folder
     * chooser and after each successful generation, read once in the constructor.
     */
    private static final String PREF_OUTPUT_DIR               = "generate_template_output_dir";
    /**
     * Per-user preferences node tied to this class's package, so the saved folder survives
     * application restarts for the same OS user.
     */
    private static final Preferences PREFS = Preferences.userNodeForPackage(Generate_Template_Panel.class);

    /**
     * Array order is the combo order; index 0, SAVES, is the initial selection, which is why the
     * period label and description start with the SAVES text.
     */
    private static final String[]      TEMPLATE_TYPES = { "SAVES", "SMSENV", "ENVEXP", "SAFEEXP", "RUIRUFEES" };
    /**
     * Types that cover every church in the zone: for these the church combo is disabled and
     * onGenerate sends the fixed church value "Zone" instead of the combo selection.
     */
    private static final Set<String>   ZONE_TYPES     = new HashSet<>(Arrays.asList("ENVEXP", "SAFEEXP"));
    /**
     * Period-row label per type, kept in insertion order; onTypeChanged falls back to "Period:"
     * for a type not listed here.
     */
    private static final Map<String,String> PERIOD_LABELS = new LinkedHashMap<>();
    static {
        PERIOD_LABELS.put("SAVES",     "Month (YYYY-MM):");
        PERIOD_LABELS.put("SMSENV",    "ISO Week (YYYY-Www):");
        PERIOD_LABELS.put("ENVEXP",    "ISO Week (YYYY-Www):");
        PERIOD_LABELS.put("SAFEEXP",   "ISO Week (YYYY-Www):");
        PERIOD_LABELS.put("RUIRUFEES", "Term (YYYY-T1/T2/T3):");
    }

    // ── Components ────────────────────────────────────────────────────────────
    private javax.swing.JComboBox<String>  cboTemplateType;
    private javax.swing.JComboBox<String>  cboChurch;
    private javax.swing.JLabel             lblPeriod;
    private javax.swing.JSpinner           spnYear;
    private javax.swing.JComboBox<String>  cboPeriodPart;
    private javax.swing.JLabel             lblPeriodRange;
    private javax.swing.JTextField         txtOutputDir;
    private javax.swing.JButton            btnBrowseOutput;
    private javax.swing.JButton           btnGenerate;
    private javax.swing.JLabel             lblStatus;
    private javax.swing.JButton            btnOpenFolder;
    private javax.swing.JTextArea          txtDescription;

    // ── Internal state ────────────────────────────────────────────────────────
    private File lastOutputDir;

    // ── Constructor ───────────────────────────────────────────────────────────

    public Generate_Template_Panel() {
        // Title on top, form in the middle, status strip at the bottom; the builders also assign
        // the component fields, so they must run before the preference lookup below writes into
        // txtOutputDir.
        setLayout(new BorderLayout(8, 8));
        setBorder(new EmptyBorder(12, 12, 12, 12));
        setBackground(Color.WHITE);

        add(buildTitlePanel(), BorderLayout.NORTH);
        add(buildFormPanel(),  BorderLayout.CENTER);
        add(buildStatusPanel(), BorderLayout.SOUTH);

        // Restore last-used output directory
        String savedDir = PREFS.get(PREF_OUTPUT_DIR,
                Directories.getAppDataDir().resolve("templates").toString());
        // With no saved folder the default is a templates subfolder of the application data
        // directory; nothing is created here, because onGenerate creates the folder when it is
        // needed.
        lastOutputDir = new File(savedDir);
        txtOutputDir.setText(lastOutputDir.getAbsolutePath());
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    /** Loads churches, resets the period selection and the status line. */
    public void initPanel() {
        // Churches are loaded first, then the period row is rebuilt for the current type, which
        // also refreshes the date-range hint; the open-folder button stays disabled until a new
        // generation succeeds.
        loadChurches();
        refreshPeriod();
        lblStatus.setText("Ready. Select options and click Generate Template.");
        btnOpenFolder.setEnabled(false);
    }

    // ── Panel builders ────────────────────────────────────────────────────────

    private javax.swing.JPanel buildTitlePanel() {
        // A non-editable text field is used as the blue title banner.
        javax.swing.JTextField title = new javax.swing.JTextField("GENERATE COLLECTION TEMPLATE");
        title.setEditable(false);
        title.setBackground(new Color(0, 131, 255));
        title.setForeground(Color.WHITE);
        title.setFont(new Font("Tahoma", Font.BOLD, 18));
        title.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        title.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        javax.swing.JPanel p = new javax.swing.JPanel(new BorderLayout());
        p.setBackground(Color.WHITE);
        p.add(title, BorderLayout.CENTER);
        return p;
    }

    /**
     * Two-column GridBagLayout form: labels right-aligned in column 0, stretching fields in column
     * 1, with the description box and Generate button spanning both columns.
     */
    private javax.swing.JPanel buildFormPanel() {
        javax.swing.JPanel form = new javax.swing.JPanel(new GridBagLayout());
        form.setBackground(Color.WHITE);
        form.setBorder(new TitledBorder("Template Options"));

        // lc and fc are reused for every row by changing only gridy; this works because
        // GridBagLayout stores its own copy of the constraints on each add.
        GridBagConstraints lc = new GridBagConstraints(); // label column
        lc.anchor = GridBagConstraints.EAST;
        lc.insets = new Insets(6, 8, 6, 4);

        GridBagConstraints fc = new GridBagConstraints(); // field column
        fc.fill    = GridBagConstraints.HORIZONTAL;
        fc.weightx = 1.0;
        fc.insets  = new Insets(6, 4, 6, 8);

        Font labelFont = new Font("Arial", Font.BOLD, 14);
        Font fieldFont = new Font("Arial", Font.PLAIN, 14);

        // Row 0 — Template Type
        lc.gridx = 0; lc.gridy = 0;
        javax.swing.JLabel lblType = new javax.swing.JLabel("Template type:");
        lblType.setFont(labelFont);
        form.add(lblType, lc);

        fc.gridx = 1; fc.gridy = 0;
        // The listener is attached after the combo is built with its items, so the initial SAVES
        // selection does not fire onTypeChanged; initPanel does the first period and church setup
        // instead.
        cboTemplateType = new javax.swing.JComboBox<>(TEMPLATE_TYPES);
        cboTemplateType.setFont(fieldFont);
        cboTemplateType.addActionListener(e -> onTypeChanged());
        form.add(cboTemplateType, fc);

        // Row 1 — Church
        lc.gridy = 1;
        javax.swing.JLabel lblChurch = new javax.swing.JLabel("Church:");
        lblChurch.setFont(labelFont);
        form.add(lblChurch, lc);

        fc.gridy = 1;
        cboChurch = new javax.swing.JComboBox<>();
        cboChurch.setFont(fieldFont);
        form.add(cboChurch, fc);

        // Row 2 — Period (label + year spinner + period-part combo)
        lc.gridy = 2;
        // Starts with the SAVES label to match the combo's initial selection.
        lblPeriod = new javax.swing.JLabel(PERIOD_LABELS.get("SAVES"));
        lblPeriod.setFont(labelFont);
        form.add(lblPeriod, lc);

        fc.gridy = 2;
        javax.swing.JPanel periodRow = new javax.swing.JPanel(new BorderLayout(6, 0));
        periodRow.setBackground(Color.WHITE);

        LocalDate today = LocalDate.now();
        // Range 2020 to 2060, step 1, starting at the current year; SpinnerNumberModel throws
        // IllegalArgumentException if the current year lies outside that range.
        spnYear = new javax.swing.JSpinner(new SpinnerNumberModel(today.getYear(), 2020, 2060, 1));
        spnYear.setFont(fieldFont);
        // The #### pattern shows the year as plain digits with no grouping separator.
        spnYear.setEditor(new javax.swing.JSpinner.NumberEditor(spnYear, "####"));
        spnYear.setPreferredSize(new Dimension(80, 30));
        // The spinner and the period-part combo both refresh the date-range hint on every change,
        // including the changes populatePeriodPart makes.
        spnYear.addChangeListener(e -> updatePeriodRange());

        cboPeriodPart = new javax.swing.JComboBox<>();
        cboPeriodPart.setFont(fieldFont);
        cboPeriodPart.addActionListener(e -> updatePeriodRange());

        periodRow.add(spnYear,        BorderLayout.WEST);
        periodRow.add(cboPeriodPart,  BorderLayout.CENTER);
        form.add(periodRow, fc);

        // Row 3 — Date range hint
        GridBagConstraints rc = new GridBagConstraints();
        // Row 3 fills only the field column, so the hint sits under the period controls with no
        // label beside it.
        rc.gridx = 1; rc.gridy = 3;
        rc.fill    = GridBagConstraints.HORIZONTAL;
        rc.weightx = 1.0;
        rc.insets  = new Insets(0, 4, 4, 8);
        // A single space rather than empty text keeps the label's height, so the row does not
        // collapse while no range is shown.
        lblPeriodRange = new javax.swing.JLabel(" ");
        lblPeriodRange.setFont(new Font("Arial", Font.ITALIC, 12));
        lblPeriodRange.setForeground(new Color(80, 80, 80));
        form.add(lblPeriodRange, rc);

        // Row 4 — Output directory
        lc.gridy = 4;
        javax.swing.JLabel lblOut = new javax.swing.JLabel("Output folder:");
        lblOut.setFont(labelFont);
        form.add(lblOut, lc);

        fc.gridy = 4;
        javax.swing.JPanel outRow = new javax.swing.JPanel(new BorderLayout(4, 0));
        outRow.setBackground(Color.WHITE);
        // The field's text is read when Generate is clicked, so a path typed by hand is used even
        // if it never came from the browse dialog.
        txtOutputDir   = new javax.swing.JTextField();
        txtOutputDir.setFont(fieldFont);
        btnBrowseOutput = new javax.swing.JButton("...");
        btnBrowseOutput.setFont(new Font("Arial", Font.BOLD, 12));
        btnBrowseOutput.addActionListener(e -> onBrowseOutput());
        outRow.add(txtOutputDir,    BorderLayout.CENTER);
        outRow.add(btnBrowseOutput, BorderLayout.EAST);
        form.add(outRow, fc);

        // Row 5 — Template description (spans both columns)
        GridBagConstraints dc = new GridBagConstraints();
        dc.gridx     = 0; dc.gridy     = 5;
        dc.gridwidth = 2;
        dc.fill    = GridBagConstraints.BOTH;
        // weighty 1.0 gives the description box all spare vertical space when the panel grows.
        dc.weightx = 1.0; dc.weighty = 1.0;
        dc.insets  = new Insets(10, 8, 4, 8);
        // Initial text matches the default SAVES selection; onTypeChanged replaces it afterwards.
        txtDescription = new javax.swing.JTextArea(getDescriptionFor("SAVES"));
        txtDescription.setEditable(false);
        txtDescription.setLineWrap(true);
        txtDescription.setWrapStyleWord(true);
        txtDescription.setFont(new Font("Arial", Font.PLAIN, 13));
        txtDescription.setForeground(new Color(20, 60, 120));
        txtDescription.setBackground(new Color(232, 244, 255));
        txtDescription.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
        javax.swing.JPanel descBox = new javax.swing.JPanel(new BorderLayout(0, 4));
        descBox.setBackground(Color.WHITE);
        descBox.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                        BorderFactory.createLineBorder(new Color(140, 185, 225), 1),
                        "About this template"),
                BorderFactory.createEmptyBorder(2, 4, 4, 4)));
        descBox.add(txtDescription, BorderLayout.CENTER);
        form.add(descBox, dc);

        // Row 6 — Generate button
        GridBagConstraints bc = new GridBagConstraints();
        bc.gridx      = 0; bc.gridy      = 6;
        bc.gridwidth  = 2;
        // NONE with CENTER keeps the button at its 220 by 40 preferred size, centred in the row.
        bc.fill       = GridBagConstraints.NONE;
        bc.anchor     = GridBagConstraints.CENTER;
        bc.insets     = new Insets(10, 8, 6, 8);

        btnGenerate = new javax.swing.JButton("Generate Template");
        btnGenerate.setFont(new Font("Tahoma", Font.BOLD, 16));
        btnGenerate.setBackground(new Color(0, 131, 255));
        btnGenerate.setForeground(Color.WHITE);
        btnGenerate.setPreferredSize(new Dimension(220, 40));
        btnGenerate.addActionListener(e -> onGenerate());
        form.add(btnGenerate, bc);

        return form;
    }

    /**
     * Bottom strip with the status text in the centre and the open-folder button on the right,
     * disabled until a generation succeeds.
     */
    private javax.swing.JPanel buildStatusPanel() {
        javax.swing.JPanel p = new javax.swing.JPanel(new BorderLayout(6, 0));
        p.setBackground(Color.WHITE);
        p.setBorder(new TitledBorder("Status"));
        lblStatus = new javax.swing.JLabel("Ready.");
        lblStatus.setFont(new Font("Arial", Font.ITALIC, 13));
        lblStatus.setForeground(Color.DARK_GRAY);

        btnOpenFolder = new javax.swing.JButton("Open Output Folder");
        btnOpenFolder.setFont(new Font("Arial", Font.BOLD, 13));
        btnOpenFolder.setEnabled(false);
        btnOpenFolder.addActionListener(e -> onOpenFolder());

        p.add(lblStatus,    BorderLayout.CENTER);
        p.add(btnOpenFolder, BorderLayout.EAST);
        return p;
    }

    // ── Event handlers ────────────────────────────────────────────────────────

    private void onTypeChanged() {
        // Runs on every template-type selection: relabel the period row, rebuild the period parts,
        // then adjust the church combo and the description.
        String type = selectedType();
        lblPeriod.setText(PERIOD_LABELS.getOrDefault(type, "Period:"));
        // populatePeriodPart also resets the year spinner and the date-range hint for the new
        // type.
        populatePeriodPart(type);
        // ENVEXP / SAFEEXP are zone-wide — disable church selector
        boolean zoneWide = ZONE_TYPES.contains(type);
        cboChurch.setEnabled(!zoneWide);
        // For zone-wide types the combo holds only a display placeholder that onGenerate ignores;
        // switching back to a per-church type reloads the real list, so an earlier church choice
        // is not kept.
        if (zoneWide) {
            cboChurch.removeAllItems();
            cboChurch.addItem("All Churches (Zone-wide)");
        } else {
            loadChurches();
        }
        txtDescription.setText(getDescriptionFor(type));
        txtDescription.setCaretPosition(0);
    }

    /**
     * The dialog opens at lastOutputDir, which changes only after a successful generation, not at
     * the path currently typed into the field.
     */
    private void onBrowseOutput() {
        JFileChooser fc = new JFileChooser(lastOutputDir);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Select Output Folder");
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File chosen = fc.getSelectedFile();
            txtOutputDir.setText(chosen.getAbsolutePath());
            // The choice is saved at once, before any generation, so it becomes the default on the
            // next run even if nothing is generated.
            PREFS.put(PREF_OUTPUT_DIR, chosen.getAbsolutePath());
        }
    }

    /**
     * Reads the inputs and checks them in order (church, period, folder); the first failed check
     * shows a dialog and returns without calling the generator.
     */
    private void onGenerate() {
        String type   = selectedType();
        // Zone-wide types send the literal church "Zone"; other types send the combo selection,
        // which is null when the church list is empty.
        String church = ZONE_TYPES.contains(type) ? "Zone" : (String) cboChurch.getSelectedItem();
        String period = getSelectedPeriod();
        // trim drops spaces around a hand-typed path.
        File   outDir = new File(txtOutputDir.getText().trim());

        // Covers both an empty church combo (null) and a blank entry.
        if (church == null || church.isBlank()) {
            JOptionPane.showMessageDialog(this, "Please select a church.",
                    "Missing Input", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (period.isBlank()) {
            JOptionPane.showMessageDialog(this, "Please enter a period.",
                    "Missing Input", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A missing folder, parents included, is created; the error shows only when the folder is
        // absent and mkdirs fails.
        if (!outDir.exists() && !outDir.mkdirs()) {
            JOptionPane.showMessageDialog(this, "Cannot create output folder:\n" + outDir,
                    "Folder Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // Any exception from the generator lands in the catch below; on success the returned
            // file's name goes to the status line.
            File generated = TemplateGenerator.generate(type, church, period, outDir);
            lblStatus.setText("Generated: " + generated.getName());
            // Apart from the constructor this is the only place lastOutputDir is set, so the
            // open-folder button targets the folder of the latest successful generation.
            lastOutputDir = outDir;
            PREFS.put(PREF_OUTPUT_DIR, outDir.getAbsolutePath());
            btnOpenFolder.setEnabled(true);
        } catch (Exception ex) {
            // A failure leaves lastOutputDir and the open-folder button as they were, so a folder
            // from an earlier success can still be opened.
            lblStatus.setText("ERROR: " + ex.getMessage());
            JOptionPane.showMessageDialog(this, "Template generation failed:\n" + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onOpenFolder() {
        try {
            // getDesktop can throw UnsupportedOperationException where the platform lacks desktop
            // support, and open can throw IOException; both end in the dialog below.
            Desktop.getDesktop().open(lastOutputDir);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Could not open folder:\n" + ex.getMessage(),
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    // ── Template descriptions ─────────────────────────────────────────────────

    private String getDescriptionFor(String type) {
        // Returns the column guide shown in the "About this template" box; a type with no case
        // here gets an empty string.
        switch (type) {
            case "SAVES":
                return "Savings receipts collected from individual members \u2014 filled monthly.\n\n"
                     + "Columns to fill in:\n"
                     + "  \u2022  Receipt Date  \u2014  date each amount was received\n"
                     + "  \u2022  Full Name     \u2014  select from the dropdown list\n"
                     + "  \u2022  Amount        \u2014  amount saved by that member\n"
                     + "  \u2022  Notes         \u2014  optional remarks\n\n"
                     + "Receipt number, courtesy, and member ID are filled automatically on import.";
            case "SMSENV":
                return "Weekly collection sheet for SMS, Envelope / Tithe, and Free Will offerings.\n\n"
                     + "Columns to fill in:\n"
                     + "  \u2022  Full Name     \u2014  select from the dropdown list\n"
                     + "  \u2022  SMS           \u2014  amount sent via M-Pesa SMS (leave blank if none)\n"
                     + "  \u2022  Envelope      \u2014  physical envelope / tithe amount (leave blank if none)\n"
                     + "  \u2022  Free Will     \u2014  free-will offering amount (leave blank if none)\n\n"
                     + "One row per member. Skip members who did not contribute this week.\n"
                     + "A member may have amounts in one, two, or all three columns.";
            case "ENVEXP":
                return "Weekly expense voucher for payments made from the Envelope fund \u2014 covers all churches in the zone.\n\n"
                     + "Columns to fill in:\n"
                     + "  \u2022  Payment Date  \u2014  date the payment was made\n"
                     + "  \u2022  Payee         \u2014  person or organisation receiving the payment\n"
                     + "  \u2022  Church        \u2014  fellowship the expense belongs to\n"
                     + "  \u2022  Account       \u2014  account charged (select from dropdown)\n"
                     + "  \u2022  Paid Via      \u2014  payment method: Cash, M-Pesa, Cheque\u2026\n"
                     + "  \u2022  Payment Ref   \u2014  M-Pesa code, cheque number, etc.\n"
                     + "  \u2022  Amount        \u2014  amount paid\n\n"
                     + "Voucher number and teller name are filled automatically on import.";
            case "SAFEEXP":
                // Same columns as ENVEXP; only the fund named in the first sentence differs.
                return "Weekly expense voucher for payments made from the Safes fund \u2014 covers all churches in the zone.\n\n"
                     + "Columns to fill in:\n"
                     + "  \u2022  Payment Date  \u2014  date the payment was made\n"
                     + "  \u2022  Payee         \u2014  person or organisation receiving the payment\n"
                     + "  \u2022  Church        \u2014  fellowship the expense belongs to\n"
                     + "  \u2022  Account       \u2014  account charged (select from dropdown)\n"
                     + "  \u2022  Paid Via      \u2014  payment method: Cash, M-Pesa, Cheque\u2026\n"
                     + "  \u2022  Payment Ref   \u2014  M-Pesa code, cheque number, etc.\n"
                     + "  \u2022  Amount        \u2014  amount paid\n\n"
                     + "Voucher number and teller name are filled automatically on import.";
            case "RUIRUFEES":
                return "School fees collection sheet for Ruiru Central children \u2014 filled once per term.\n\n"
                     + "Columns to fill in:\n"
                     + "  \u2022  Entry Date    \u2014  date the fees were collected\n"
                     + "  \u2022  Child Name    \u2014  full name of the child\n"
                     + "  \u2022  School        \u2014  name of the school\n"
                     + "  \u2022  Grade         \u2014  class / grade (e.g. Grade 4, Form 2)\n"
                     + "  \u2022  Term          \u2014  T1, T2, or T3\n"
                     + "  \u2022  Fees          \u2014  amount paid\n\n"
                     + "One row per payment. Entry number is assigned automatically on import.";
            default:
                return "";
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private String selectedType() {
        // Falls back to SAVES when nothing is selected, matching the form's initial state.
        Object sel = cboTemplateType.getSelectedItem();
        return sel != null ? sel.toString() : "SAVES";
    }

    /** Initialises the year spinner to today and populates the period-part combo. */
    private void refreshPeriod() {
        LocalDate today = LocalDate.now();
        // Sets the current year, but populatePeriodPart then overwrites it with the year taken
        // from PeriodUtils.defaultPeriodFor.
        spnYear.setValue(today.getYear());
        populatePeriodPart(selectedType());
    }

    /**
     * Rebuilds the period-part combo box for the chosen template type,
     * pre-selects the current month / week / term, and updates the date-range hint.
     */
    private void populatePeriodPart(String type) {
        // Cleared first; each later addItem and setSelectedIndex fires the combo's listener, so
        // updatePeriodRange can run several times on partial state before the final call at the
        // end.
        cboPeriodPart.removeAllItems();
        LocalDate today = LocalDate.now();
        // The year is the first four characters of PeriodUtils.defaultPeriodFor(type), so that
        // string must start with a four-digit year; otherwise substring or parseInt throws here.
        spnYear.setValue(Integer.parseInt(PeriodUtils.defaultPeriodFor(type).substring(0, 4)));
        switch (type.toUpperCase()) {
            case "SAVES":
                // Twelve entries in Month order with English names whatever the system locale, so
                // index 0 is "01 - January" and index plus one is the month number
                // getSelectedPeriod uses.
                for (Month m : Month.values())
                    cboPeriodPart.addItem(String.format("%02d - %s", m.getValue(),
                            m.getDisplayName(TextStyle.FULL, Locale.ENGLISH)));
                // Month value 1 to 12 maps to index 0 to 11; month 7, for example, selects index
                // 6, "07 - July".
                cboPeriodPart.setSelectedIndex(today.getMonthValue() - 1);
                break;
            case "SMSENV":
            case "ENVEXP":
            case "SAFEEXP":
                // W01 to W53 are listed for every year; index w-1 holds week w.
                for (int w = 1; w <= 53; w++)
                    cboPeriodPart.addItem(String.format("W%02d", w));
                // Only today's ISO week number is used; the spinner year comes from the default
                // period, not from the ISO week-based year.
                int currentWeek = today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
                cboPeriodPart.setSelectedIndex(currentWeek - 1);
                break;
            case "RUIRUFEES":
                cboPeriodPart.addItem("T1 \u2014 Term 1 (Jan\u2013Apr)");
                cboPeriodPart.addItem("T2 \u2014 Term 2 (May\u2013Aug)");
                cboPeriodPart.addItem("T3 \u2014 Term 3 (Sep\u2013Dec)");
                // PeriodUtils.termFor turns today's month into a term number, used here as a
                // 1-based index into the three entries.
                int term = PeriodUtils.termFor(today.getMonth());
                cboPeriodPart.setSelectedIndex(term - 1);
                break;
            default:
                // For a type not handled above the combo gets one entry holding the whole default
                // period string.
                cboPeriodPart.addItem(PeriodUtils.defaultPeriodFor(type));
                break;
        }
        // Final refresh so the hint matches the finished combo and spinner state.
        updatePeriodRange();
    }

    /** Builds the canonical period string from the year spinner + period-part combo. */
    private String getSelectedPeriod() {
        // The model was built from int values, so the spinner holds an Integer.
        int year   = (Integer) spnYear.getValue();
        String type = selectedType();
        int idx    = cboPeriodPart.getSelectedIndex();
        // An empty combo reports index -1; treating it as 0 keeps the result well-formed, for
        // example YYYY-01 for SAVES.
        if (idx < 0) idx = 0;
        switch (type.toUpperCase()) {
            case "SAVES":
                // Index 2 gives month 03, so the result is YYYY-03.
                return String.format("%d-%02d", year, idx + 1);
            case "SMSENV":
            case "ENVEXP":
            case "SAFEEXP":
                // Index 4 gives YYYY-W05, the ISO week form named in PERIOD_LABELS.
                return String.format("%d-W%02d", year, idx + 1);
            case "RUIRUFEES":
                // Index 0 gives YYYY-T1, matching the T1/T2/T3 entries.
                return String.format("%d-T%d", year, idx + 1);
            default:
                // Types without a case here use the month format.
                return String.format("%d-%02d", year, idx + 1);
        }
    }

    /** Refreshes the "Start → End" date label below the year / period-part row. */
    private void updatePeriodRange() {
        try {
            // PeriodUtils parses the period string into start and end dates; any exception from it
            // blanks the hint instead of showing an error.
            String period = getSelectedPeriod();
            java.time.LocalDate start = PeriodUtils.periodStart(period);
            java.time.LocalDate end   = PeriodUtils.periodEnd(period);
            // LocalDate prints in ISO yyyy-MM-dd form, so the hint shows two such dates joined by
            // an arrow.
            lblPeriodRange.setText(start + "  \u2192  " + end);
        } catch (Exception ex) {
            lblPeriodRange.setText(" ");
        }
    }

    /** Loads church names from the repository into the combo. */
    private void loadChurches() {
        // Cleared first so repeated calls, from initPanel and from each switch back to a
        // per-church type, do not duplicate entries.
        cboChurch.removeAllItems();
        try {
            // A new repository is created on every call; any exception from creating it or from
            // findAll switches to the fixed list below.
            ChurchRepository repo    = new ChurchRepository();
            List<ChurchRepository.ChurchDTO> churches = repo.findAll();
            for (ChurchRepository.ChurchDTO dto : churches) {
                // Null or blank church names are skipped so every entry in the combo is a
                // selectable name.
                if (dto.church != null && !dto.church.isBlank())
                    cboChurch.addItem(dto.church);
            }
        } catch (Exception ex) {
            // Repository unavailable — fall back to a fixed list of churches
            for (String c : new String[]{ "Ruiru Central", "Thika", "Githurai", "Magogoni",
                                          "Gatundu North", "Gatundu South" })
                cboChurch.addItem(c);
        }
    }
}
