/*
 * Generates five Excel import templates with Apache POI: SAVES, SMSENV, ENVEXP, SAFEEXP and
 * RUIRUFEES. Each workbook has a "Data" sheet and a very hidden "_Lists" sheet. buildAll loads
 * member and child names from the database once, then passes the same MemberData, or null when
 * loading fails, to every per-template builder. Each builder writes the metadata block, column
 * headers, widths, cell formats, list and number validations, a SUM totals row and a freeze pane,
 * then saves the file. The dropdowns refer to workbook-level named ranges that addListsSheet
 * registers over columns of "_Lists", and member dropdowns are added only when names were loaded.
 */
package com.calvoria.importers;

import UTLS.DBFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetVisibility;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Every member is static and the class keeps no mutable state between calls; each builder creates,
 * fills, saves and closes its own workbook.
 */
public class BaseTemplateBuilder {

    // ── Template metadata ─────────────────────────────────────────────────────
    private static final int DATA_START_ROW = 8;
    /**
     * Row constants are zero-based POI indexes, so data rows 8..508 appear as spreadsheet rows
     * 9..509, giving 501 entry rows. DATA_START_ROW is also where every freeze pane splits.
     */
    private static final int DATA_END_ROW   = 508;   // last data row (inclusive)
    /**
     * Index 510 is spreadsheet row 511, leaving index 509 blank between the last data row and the
     * totals.
     */
    private static final int TOTAL_ROW      = 510;   // SUM formula row
    /**
     * Metadata rows 0..6 hold a label in column A and a value in column B. ROW_CHURCH is index 2,
     * so the church value sits in cell B3, the cell the INDIRECT member dropdown reads.
     */
    private static final int ROW_TEMPLATE_ID    = 0;
    private static final int ROW_VERSION        = 1;
    private static final int ROW_CHURCH         = 2;
    private static final int ROW_PERIOD_START   = 3;
    private static final int ROW_PERIOD_END     = 4;
    private static final int ROW_PREPARED_BY    = 5;
    private static final int ROW_NOTE           = 6;
    /**
     * The headers sit directly above DATA_START_ROW, so the freeze pane keeps them and the
     * metadata visible.
     */
    private static final int ROW_HEADERS        = 7;
    /**
     * Becomes the Churches list behind the B3 picker and the Beneficiary Church columns. "Ruiru
     * Zone" is listed here but has no entry in CHURCH_CONFIGS, so no per-church member range is
     * registered for it.
     */
    private static final String[] CHURCHES_ALL = {
        "Ruiru Central", "Thika", "Githurai",
        "Magogoni", "Gatundu North", "Gatundu South", "Ruiru Zone"
    };

    private static final String[] COURTESIES = {
        "Bro", "Sis", "Mr", "Mrs", "Dr", "Rev", "Elder", "Deacon"
    };

    /**
     * Written to "_Lists" as the PaidVia range used by every template's Paid Via column.
     */
    private static final String[] PAID_VIA = {
        "Cash", "Mpesa", "Bank Transfer", "Cheque", "Equitel"
    };

    /**
     * Options for the ENVEXP Account column, registered as EnvExpenseAccts.
     */
    private static final String[] ENV_EXP_ACCOUNTS = {
        "Envelop Allowance", "Envelop Rent", "Envelop Sicknesses",
        "Envelop Travelling", "Envelop Helps", "Envelop Gospel"
    };

    /**
     * Options for the SAFEEXP Account column, registered as SafeExpenseAccts.
     */
    private static final String[] SAFE_EXP_ACCOUNTS = {
        "Safe Allowance", "Safe Rent", "Safe Sicknesses",
        "Safe Travelling", "Safe Helps", "Safe Gospel", "Safe Refund"
    };

    /**
     * Grade options for the RUIRUFEES Grade column, registered as Grades.
     */
    private static final String[] GRADES = {
        "PP1","PP2","Grade 1","Grade 2","Grade 3","Grade 4","Grade 5",
        "Grade 6","Grade 7","Grade 8","Grade 9","Form 1","Form 2",
        "Form 3","Form 4","College","University"
    };

    /**
     * Term options for the RUIRUFEES Term column, registered as Terms.
     */
    private static final String[] TERMS = {"Term 1","Term 2","Term 3"};

    /** All static lists to write into the _Lists sheet. */
    private static final Object[][] STATIC_LISTS = {
        {"Churches",          CHURCHES_ALL},
        {"PaidVia",           PAID_VIA},
        {"EnvExpenseAccts",   ENV_EXP_ACCOUNTS},
        {"SafeExpenseAccts",  SAFE_EXP_ACCOUNTS},
        {"Grades",            GRADES},
        {"Terms",             TERMS},
    };

    /** Per-church config: {displayName, namedRangeKey} */
    private static final String[][] CHURCH_CONFIGS = {
        {"Ruiru Central", "Ruiru_Central"},
        {"Thika",         "Thika"},
        {"Githurai",      "Githurai"},
        {"Magogoni",      "Magogoni"},
        {"Gatundu North", "Gatundu_North"},
        {"Gatundu South", "Gatundu_South"},
    };

    /** Alternative names registered with the same range as an existing church name: {alias, canonical}. */
    private static final String[][] CHURCH_ALIASES = {
        {"Ruiru",    "Ruiru_Central"},
        {"North",    "Gatundu_North"},
        {"South",    "Gatundu_South"},
        {"Maguguni", "Magogoni"},
    };

    // ── Public entry point ────────────────────────────────────────────────────

    public static void buildAll(File outputDir) throws IOException {
        // Fails only when the directory is missing and mkdirs cannot create it. An existing
        // directory is reused, and save overwrites any template file already in it.
        if (!outputDir.exists() && !outputDir.mkdirs())
            throw new IOException("Cannot create templates directory: " + outputDir);

        Logger.getLogger(BaseTemplateBuilder.class.getName())
              .log(Level.INFO, "Building base templates in: {0}", outputDir);

        // Queried once and shared by all five builders. Null means no connection or a database
        // error, and every template is still built, just without member lists.
        MemberData members = loadMembersFromDb();

        // The builders run in sequence, so an IOException from one stops the rest. Files written
        // before it remain on disk.
        buildSaves(outputDir, members);
        buildSmsEnv(outputDir, members);
        buildEnvExp(outputDir, members);
        buildSafeExp(outputDir, members);
        buildRuiruFees(outputDir, members);

        // For non-null data, hasMembers is true whenever loading succeeded, because
        // loadMembersFromDb always puts six church keys into the map even if every list is empty.
        Logger.getLogger(BaseTemplateBuilder.class.getName())
              .log(Level.INFO, "All 5 base templates built successfully"
                  + (members != null && members.hasMembers() ? " (with member dropdowns)" : " (WITHOUT member dropdowns)"));
    }

    // ── SAVES ─────────────────────────────────────────────────────────────────

    private static void buildSaves(File dir, MemberData m) throws IOException {
        // Each template gets a fresh workbook and a fresh Styles object, because POI cell styles
        // and fonts belong to the workbook that created them. try-with-resources closes the
        // workbook after save.
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            XSSFSheet ws = wb.createSheet("Data");
            Styles s = new Styles(wb);

            // No locked church is passed, so B3 becomes a church picker, and the member list in
            // column B depends on that choice.
            writeHeaderBlock(ws, s, "SAVES", "Account",
                "Safe Receipts  (fixed — do not change)", null);

            writeColHeaders(ws, s,
                "Receipt Date", "Full Name", "ID No", "Amount (KES)", "Notes");
            // Runs after writeHeaderBlock, so these widths replace the 20 and 28 it gave columns A
            // and B.
            setColWidths(ws, 14, 32, 14, 16, 35);
            applyDateFormat(ws, s, 0);
            applyAmountFormat(ws, s, 3);
            ws.setColumnHidden(2, true);   // ID No internal — hidden from user

            // The column B list follows B3 through INDIRECT. The constraint stores only formula
            // text, so it does not need the per-church names to exist yet when it is added.
            if (m != null && m.hasMembers()) addIndirectMemberDv(ws, wb, 1);
            // allowZero is false, so the SAVES amount must be strictly greater than 0.
            addNumberDv(ws, 3, false);
            addTotalsRow(ws, s, 3);
            // "_Lists" is created after the validations here. Those validations hold names only as
            // text, so the names registered now are present in the saved file.
            addListsSheet(wb, s, m);
            // Freezes rows 0..7, the metadata and headers, with no frozen columns.
            ws.createFreezePane(0, DATA_START_ROW);

            save(wb, new File(dir, "SAVES_template_v1.xlsx"));
        }
    }

    // ── SMSENV ────────────────────────────────────────────────────────────────

    private static void buildSmsEnv(File dir, MemberData m) throws IOException {
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            XSSFSheet ws = wb.createSheet("Data");
            Styles s = new Styles(wb);

            // The church is left unlocked, so the Full Name list in column A filters on the church
            // chosen in B3.
            writeHeaderBlock(ws, s, "SMSENV", "Note",
                "Period Start = Period End = the Sunday of this collection",
                null);

            writeColHeaders(ws, s,
                "Full Name", "ID No", "SMS (KES)", "Envelope (KES)",
                "Free Will (KES)", "Paid Via", "Payment Ref", "Notes");
            setColWidths(ws, 32, 14, 14, 16, 16, 14, 22, 35);
            applyAmountFormat(ws, s, 2, 3, 4);
            ws.setColumnHidden(1, true);   // ID No internal — hidden from user

            // Named ranges must be registered before the list dropdowns that reference them
            addListsSheet(wb, s, m);
            // Full Name is column A in this template, so the INDIRECT list targets index 0.
            if (m != null && m.hasMembers()) addIndirectMemberDv(ws, wb, 0);
            addStaticListDv(ws, wb, 5, "PaidVia");
            // allowZero is true for SMS, Envelope and Free Will, so any of them may be 0 on a row
            // while negatives are still rejected.
            addNumberDv(ws, 2, true);
            addNumberDv(ws, 3, true);
            addNumberDv(ws, 4, true);
            // Writes SUM totals for columns C, D and E on the totals row.
            addTotalsRow(ws, s, 2, 3, 4);
            ws.createFreezePane(0, DATA_START_ROW);

            save(wb, new File(dir, "SMSENV_template_v1.xlsx"));
        }
    }

    // ── ENVEXP ────────────────────────────────────────────────────────────────

    private static void buildEnvExp(File dir, MemberData m) throws IOException {
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            XSSFSheet ws = wb.createSheet("Data");
            Styles s = new Styles(wb);

            // Church is locked to "Ruiru Zone"
            writeHeaderBlock(ws, s, "ENVEXP", "Scope",
                "Zone-level expenses — one file per zone per week",
                "Ruiru Zone");

            writeColHeaders(ws, s,
                "Payment Date", "Voucher No", "Payee", "ID No",
                "Beneficiary Church", "Account", "Paid Via",
                "Payment Ref", "Teller", "Amount (KES)", "Description");
            // Eleven widths match the eleven headers. Like the other builders, this overrides the
            // column A and B widths set by writeHeaderBlock.
            setColWidths(ws, 14, 12, 30, 12, 20, 24, 14, 20, 20, 16, 42);
            applyDateFormat(ws, s, 0);
            applyAmountFormat(ws, s, 9);
            // Hidden columns keep their validations and formats; only their display is suppressed.
            ws.setColumnHidden(1, true);   // Voucher No internal — hidden from user
            ws.setColumnHidden(8, true);   // Teller internal — hidden from user

            // Named ranges must be registered before the list dropdowns that reference them
            addListsSheet(wb, s, m);
            // Payee in column C uses the deduplicated All_Members list rather than INDIRECT, since
            // B3 is locked here. addMemberDv also skips the dropdown when All_Members was not
            // registered.
            if (m != null && m.hasMembers()) addMemberDv(ws, wb, 2, "All_Members");
            // Beneficiary Church in column E picks from the same Churches range as the B3 picker.
            addStaticListDv(ws, wb, 4, "Churches");
            addStaticListDv(ws, wb, 5, "EnvExpenseAccts");
            addStaticListDv(ws, wb, 6, "PaidVia");
            // The amount in column J must be greater than 0.
            addNumberDv(ws, 9, false);
            addTotalsRow(ws, s, 9);
            ws.createFreezePane(0, DATA_START_ROW);

            save(wb, new File(dir, "ENVEXP_template_v1.xlsx"));
        }
    }

    // ── SAFEEXP ───────────────────────────────────────────────────────────────

    private static void buildSafeExp(File dir, MemberData m) throws IOException {
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            XSSFSheet ws = wb.createSheet("Data");
            Styles s = new Styles(wb);

            // The church value is locked to "Ruiru Zone" with the locked style, so no B3 dropdown
            // is added.
            writeHeaderBlock(ws, s, "SAFEEXP", "Scope",
                "Expenses from the savings fund — one file per zone per week",
                "Ruiru Zone");

            writeColHeaders(ws, s,
                "Payment Date", "Voucher No", "Payee", "ID No",
                "Beneficiary Church", "Account", "Paid Via",
                "Payment Ref", "Teller", "Amount (KES)", "Description");
            setColWidths(ws, 14, 12, 30, 12, 20, 24, 14, 20, 20, 16, 42);
            applyDateFormat(ws, s, 0);
            applyAmountFormat(ws, s, 9);
            ws.setColumnHidden(1, true);   // Voucher No internal — hidden from user
            ws.setColumnHidden(8, true);   // Teller internal — hidden from user

            // Named ranges must be registered before the list dropdowns that reference them
            addListsSheet(wb, s, m);
            // Same column layout as ENVEXP; only the Account list differs.
            if (m != null && m.hasMembers()) addMemberDv(ws, wb, 2, "All_Members");
            addStaticListDv(ws, wb, 4, "Churches");
            // The Account column in F uses the safe-fund accounts instead of the envelope ones.
            addStaticListDv(ws, wb, 5, "SafeExpenseAccts");
            addStaticListDv(ws, wb, 6, "PaidVia");
            addNumberDv(ws, 9, false);
            addTotalsRow(ws, s, 9);
            ws.createFreezePane(0, DATA_START_ROW);

            save(wb, new File(dir, "SAFEEXP_template_v1.xlsx"));
        }
    }

    // ── RUIRUFEES ─────────────────────────────────────────────────────────────

    private static void buildRuiruFees(File dir, MemberData m) throws IOException {
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            XSSFSheet ws = wb.createSheet("Data");
            Styles s = new Styles(wb);

            // Church is locked to Ruiru Central
            writeHeaderBlock(ws, s, "RUIRUFEES", "Note",
                "Period Start/End = school term start and end dates",
                "Ruiru Central");

            writeColHeaders(ws, s,
                "Entry Date", "Child Name", "Parent / Guardian", "School",
                "Grade", "Term", "Fees (KES)", "Paid Via",
                "Payment Ref", "Notes");
            setColWidths(ws, 14, 30, 30, 30, 12, 10, 14, 14, 20, 35);
            applyDateFormat(ws, s, 0);
            applyAmountFormat(ws, s, 6);

            // Named ranges must be registered before the list dropdowns that reference them
            addListsSheet(wb, s, m);
            // Gated on hasChildren because the Children range is registered only when the children
            // query returned at least one name.
            if (m != null && m.hasChildren()) addMemberDv(ws, wb, 1, "Children");
            addStaticListDv(ws, wb, 4, "Grades");
            addStaticListDv(ws, wb, 5, "Terms");
            // Paid Via is column H in this layout, index 7, after the Fees column.
            addStaticListDv(ws, wb, 7, "PaidVia");
            // Fees in column G must be greater than 0.
            addNumberDv(ws, 6, false);
            addTotalsRow(ws, s, 6);
            ws.createFreezePane(0, DATA_START_ROW);

            save(wb, new File(dir, "RUIRUFEES_template_v1.xlsx"));
        }
    }

    // ── _Lists sheet ─────────────────────────────────────────────────────────

    private static void addListsSheet(XSSFWorkbook wb, Styles s, MemberData m) {
        // Must run once per workbook, since a second call would create another sheet with the same
        // "_Lists" name.
        XSSFSheet ls = wb.createSheet("_Lists");
        XSSFCellStyle hdrStyle = wb.createCellStyle();
        XSSFFont hdrFont = wb.createFont();
        hdrFont.setBold(true); hdrFont.setFontHeightInPoints((short) 9);
        // Static list headers get a small bold grey font. Member list headers use a separate blue
        // font created below.
        hdrFont.setColor(new XSSFColor(new byte[]{89, 89, 89}, null));
        hdrStyle.setFont(hdrFont);

        XSSFCellStyle valStyle = wb.createCellStyle();
        XSSFFont valFont = wb.createFont();
        valFont.setFontHeightInPoints((short) 9);
        valStyle.setFont(valFont);

        // Tracks the next free column. The six static lists fill A..F, and member lists, when
        // present, start at G.
        int col = 0;

        // ── Write all static option lists ─────────────────────────────────────
        for (Object[] entry : STATIC_LISTS) {
            String listName = (String) entry[0];
            String[] values = (String[]) entry[1];
            writeListColumn(ls, col, listName, values, hdrStyle, valStyle);
            // Builds an absolute range from row 2 to row 1+length, because row 1 holds the header.
            // Churches has 7 values in column A, giving '_Lists'!$A$2:$A$8.
            String ref = "'" + ls.getSheetName() + "'!$"
                       + colLetter(col) + "$2:$" + colLetter(col) + "$" + (1 + values.length);
            // Names are workbook-scoped, so the Data sheet's list constraints can refer to them by
            // name alone.
            registerName(wb, listName, ref);
            col++;
        }

        // ── Write grouped member lists (when DB available) ────────────────────
        if (m != null && m.hasMembers()) {
            XSSFFont memberHdrFont = wb.createFont();
            memberHdrFont.setBold(true);
            memberHdrFont.setFontHeightInPoints((short) 9);
            memberHdrFont.setColor(new XSSFColor(new byte[]{31, 78, 121}, null));
            XSSFCellStyle memberHdrStyle = wb.createCellStyle();
            memberHdrStyle.setFont(memberHdrFont);

            // Per-church named ranges
            for (String[] cfg : CHURCH_CONFIGS) {
                String slug = cfg[1];
                // byChurch is keyed by slug, not display name. A slug with no entry writes a
                // header-only column.
                List<String> names = m.byChurch.getOrDefault(slug, Collections.emptyList());
                writeListColumn(ls, col, slug, names.toArray(new String[0]), memberHdrStyle, valStyle);
                // Clamped to at least row 2 so an empty list still yields a valid one-cell range
                // such as $G$2:$G$2 instead of $G$2:$G$1.
                int endRow = Math.max(2, 1 + names.size());
                String ref = "'" + ls.getSheetName() + "'!$"
                           + colLetter(col) + "$2:$" + colLetter(col) + "$" + endRow;
                // The slug is what INDIRECT looks up: B3 "Gatundu North" becomes "Gatundu_North"
                // after SUBSTITUTE.
                registerName(wb, slug, ref);
                col++;
            }

            // Alias named ranges (e.g. "Ruiru" → same as Ruiru_Central)
            for (String[] alias : CHURCH_ALIASES) {
                String aliasName      = alias[0];
                String canonicalSlug  = alias[1];
                // Aliases copy the canonical name's formula text. A B3 value of "North" therefore
                // resolves to the Gatundu_North column. This step must follow the per-church loop,
                // or getName returns null and the alias is skipped.
                Name canonical = wb.getName(canonicalSlug);
                if (canonical != null)
                    registerName(wb, aliasName, canonical.getRefersToFormula());
            }

            // All_Members
            if (!m.allMembers.isEmpty()) {
                writeListColumn(ls, col, "All_Members", m.allMembers.toArray(new String[0]), memberHdrStyle, valStyle);
                int endRow = Math.max(2, 1 + m.allMembers.size());
                String ref = "'" + ls.getSheetName() + "'!$"
                           + colLetter(col) + "$2:$" + colLetter(col) + "$" + endRow;
                registerName(wb, "All_Members", ref);
                col++;
            }

            // Children
            if (m.hasChildren()) {
                writeListColumn(ls, col, "Children", m.children.toArray(new String[0]), memberHdrStyle, valStyle);
                int endRow = Math.max(2, 1 + m.children.size());
                String ref = "'" + ls.getSheetName() + "'!$"
                           + colLetter(col) + "$2:$" + colLetter(col) + "$" + endRow;
                registerName(wb, "Children", ref);
            }
        }

        // The tab colour only shows if the sheet is ever made visible.
        ls.setTabColor(new XSSFColor(new byte[]{(byte)191, (byte)191, (byte)191}, null));
        // VERY_HIDDEN keeps the sheet out of Excel's Unhide dialog, while its named ranges still
        // feed the dropdowns.
        wb.setSheetVisibility(wb.getSheetIndex("_Lists"), SheetVisibility.VERY_HIDDEN);
    }

    /** Writes a single named list column (header row + one entry per row). */
    private static void writeListColumn(XSSFSheet sheet, int col, String header,
                                        String[] values, CellStyle hdrStyle, CellStyle valStyle) {
        // All list columns share rows, so getOrCreateRow reuses the row an earlier column made.
        // Calling createRow on that index would replace the row and wipe earlier columns.
        Row hdr = getOrCreateRow(sheet, 0);
        Cell hc = hdr.createCell(col); hc.setCellValue(header); hc.setCellStyle(hdrStyle);
        for (int i = 0; i < values.length; i++) {
            Row row = getOrCreateRow(sheet, i + 1);
            Cell c = row.createCell(col); c.setCellValue(values[i]); c.setCellStyle(valStyle);
        }
        // Width is in 1/256 of a character, so 22 * 256 gives about 22 characters.
        sheet.setColumnWidth(col, 22 * 256);
    }

    /** Creates a named range in the workbook, overwriting if it already exists. */
    private static void registerName(XSSFWorkbook wb, String rangeName, String formula) {
        // Remove any existing name with the same name
        Name existing = wb.getName(rangeName);
        // Dropping the old definition lets a repeated registration replace the range rather than
        // collide with an existing name of the same text.
        if (existing != null) wb.removeName(existing);
        Name name = wb.createName();
        name.setNameName(rangeName);
        name.setRefersToFormula(formula);
    }

    // ── Shared UI helpers ─────────────────────────────────────────────────────

    /**
     * Writes the 7-row template metadata block.
     *
     * @param ws              worksheet
     * @param s               styles
     * @param templateId      e.g. "SAVES"
     * @param noteLabel       row 6 label
     * @param noteValue       row 6 value
     * @param lockedChurch    if non-null, church is written with the locked style.
     *                        If null, row 2 shows the Churches dropdown so the
     *                        user selects a church.
     */
    private static void writeHeaderBlock(XSSFSheet ws, Styles s,
                                         String templateId, String noteLabel,
                                         String noteValue, String lockedChurch) {
        // Template ID, version and the note row always use the locked style. Only church, period
        // dates and preparer vary between editable and locked.
        writeMetaRow(ws, s, ROW_TEMPLATE_ID,  "Template",         templateId,    true);
        writeMetaRow(ws, s, ROW_VERSION,       "Template Version", "1.0",         true);
        // With a locked church, both cells of row 2 get metaLocked. Otherwise B3 shows a
        // placeholder and gets a Churches dropdown with an error box.
        if (lockedChurch != null) {
            writeMetaRow(ws, s, ROW_CHURCH,    "Church",          lockedChurch,  true);
        } else {
            writeMetaRow(ws, s, ROW_CHURCH,    "Church",          "< select church >", false);
            // Unlike the member and data-column lists, this single-cell list shows an error box,
            // so typed values outside Churches are refused.
            addStaticListDvCell(ws, ws.getWorkbook(), ROW_CHURCH, 1, "Churches");
        }
        // The placeholders are plain text in the metaValue style, meant to be typed over by the
        // user.
        writeMetaRow(ws, s, ROW_PERIOD_START,  "Period Start",    "< YYYY-MM-DD >", false);
        writeMetaRow(ws, s, ROW_PERIOD_END,    "Period End",      "< YYYY-MM-DD >", false);
        writeMetaRow(ws, s, ROW_PREPARED_BY,   "Prepared By",     "< your name >",  false);
        writeMetaRow(ws, s, ROW_NOTE,          noteLabel,         noteValue,        true);
        // Builders call setColWidths afterwards, which replaces these two widths.
        ws.setColumnWidth(0, 20 * 256);
        ws.setColumnWidth(1, 28 * 256);
    }

    /**
     * The locked flag only chooses styles: both cells use metaLocked, or the label gets metaLabel
     * and the value gets metaValue. No sheet protection is set anywhere in this class.
     */
    private static void writeMetaRow(XSSFSheet ws, Styles s, int rowIdx,
                                     String label, String value, boolean locked) {
        Row row = getOrCreateRow(ws, rowIdx);
        Cell lc = row.createCell(0); lc.setCellValue(label);
        lc.setCellStyle(locked ? s.metaLocked : s.metaLabel);
        Cell vc = row.createCell(1); vc.setCellValue(value);
        vc.setCellStyle(locked ? s.metaLocked : s.metaValue);
    }

    /**
     * Headers are placed from column A in row index 7, with the height raised to 30 points so
     * wrapped header text fits.
     */
    private static void writeColHeaders(XSSFSheet ws, Styles s, String... headers) {
        Row row = getOrCreateRow(ws, ROW_HEADERS);
        row.setHeightInPoints(30);
        for (int i = 0; i < headers.length; i++) {
            Cell c = row.createCell(i); c.setCellValue(headers[i]); c.setCellStyle(s.colHeader);
        }
    }

    /**
     * Index i of widths applies to column i, matching the header order, and each width is
     * converted from characters to 1/256 units.
     */
    private static void setColWidths(XSSFSheet ws, int... widths) {
        for (int i = 0; i < widths.length; i++)
            ws.setColumnWidth(i, widths[i] * 256);
    }

    /**
     * Pre-creates every data row from 8 to 508 and styles the listed columns so entered dates
     * display as yyyy-mm-dd. Existing cells are reused, so amount and date columns styled by
     * separate calls keep their own formats.
     */
    private static void applyDateFormat(XSSFSheet ws, Styles s, int... cols) {
        for (int rowIdx = DATA_START_ROW; rowIdx <= DATA_END_ROW; rowIdx++) {
            Row row = getOrCreateRow(ws, rowIdx);
            for (int col : cols) {
                Cell c = row.getCell(col); if (c == null) c = row.createCell(col);
                c.setCellStyle(s.date);
            }
        }
    }

    /**
     * Same row sweep as applyDateFormat, applying the #,##0.00 style so amounts show two decimals
     * with thousands separators.
     */
    private static void applyAmountFormat(XSSFSheet ws, Styles s, int... cols) {
        for (int rowIdx = DATA_START_ROW; rowIdx <= DATA_END_ROW; rowIdx++) {
            Row row = getOrCreateRow(ws, rowIdx);
            for (int col : cols) {
                Cell c = row.getCell(col); if (c == null) c = row.createCell(col);
                c.setCellStyle(s.amount);
            }
        }
    }

    /**
     * Adds data validation referencing a pre-registered static named range.
     * Does nothing if the named range is not registered in the workbook.
     */
    private static void addStaticListDv(XSSFSheet ws, XSSFWorkbook wb,
                                         int col, String listName) {
        // Returns silently when the list was never registered, so a template can ask for a list
        // that "_Lists" did not produce.
        Name range = wb.getName(listName);
        if (range == null) return;
        XSSFDataValidationHelper dvh = new XSSFDataValidationHelper(ws);
        XSSFDataValidationConstraint dvc = (XSSFDataValidationConstraint)
                dvh.createFormulaListConstraint(listName);
        CellRangeAddressList addr = new CellRangeAddressList(
                DATA_START_ROW, DATA_END_ROW, col, col);
        XSSFDataValidation dv = (XSSFDataValidation) dvh.createValidation(dvc, addr);
        // The error box is off, so values outside the list are accepted. The dropdown only
        // suggests values.
        dv.setShowErrorBox(false);
        ws.addValidationData(dv);
    }

    /** Adds data validation to a single cell referencing a named range. */
    private static void addStaticListDvCell(XSSFSheet ws, Workbook wb,
                                             int row, int col, String listName) {
        // Unlike addStaticListDv, this does not check that the name exists. It is called from
        // writeHeaderBlock before "_Lists" is built.
        XSSFDataValidationHelper dvh = new XSSFDataValidationHelper(ws);
        XSSFDataValidationConstraint dvc = (XSSFDataValidationConstraint)
                dvh.createFormulaListConstraint(listName);
        CellRangeAddressList addr = new CellRangeAddressList(row, row, col, col);
        XSSFDataValidation dv = (XSSFDataValidation) dvh.createValidation(dvc, addr);
        dv.setShowErrorBox(true);
        dv.createErrorBox("Invalid church", "Select a church from the list.");
        ws.addValidationData(dv);
    }

    /** Member dropdown for a given column — only added when the named range exists. */
    private static void addMemberDv(XSSFSheet ws, XSSFWorkbook wb, int col, String namedRange) {
        // Skips the column when the range is absent, for example All_Members with no loaded
        // members or Children with no loaded children.
        if (wb.getName(namedRange) == null) return;
        XSSFDataValidationHelper dvh = new XSSFDataValidationHelper(ws);
        XSSFDataValidationConstraint dvc = (XSSFDataValidationConstraint)
                dvh.createFormulaListConstraint(namedRange);
        CellRangeAddressList addr = new CellRangeAddressList(
                DATA_START_ROW, DATA_END_ROW, col, col);
        XSSFDataValidation dv = (XSSFDataValidation) dvh.createValidation(dvc, addr);
        dv.setShowErrorBox(false);
        // The prompt box appears on cell selection and explains that free typing is allowed, since
        // the error box is off.
        dv.setShowPromptBox(true);
        dv.createPromptBox("Member name", "Select from list or type a name if not found.");
        ws.addValidationData(dv);
    }

    /** Church-filtered member dropdown: uses INDIRECT to point to the church-specific named range. */
    private static void addIndirectMemberDv(XSSFSheet ws, XSSFWorkbook wb, int col) {
        // No check for a named range is made here, because the target name is only chosen from B3
        // when Excel evaluates the list.
        XSSFDataValidationHelper dvh = new XSSFDataValidationHelper(ws);
        // INDIRECT returns the named range whose name matches the church in B3 (spaces → underscores)
        XSSFDataValidationConstraint dvc = (XSSFDataValidationConstraint)
                dvh.createFormulaListConstraint("INDIRECT(SUBSTITUTE($B$3,\" \",\"_\"))");
        CellRangeAddressList addr = new CellRangeAddressList(
                DATA_START_ROW, DATA_END_ROW, col, col);
        XSSFDataValidation dv = (XSSFDataValidation) dvh.createValidation(dvc, addr);
        dv.setShowErrorBox(false);
        dv.setShowPromptBox(true);
        dv.createPromptBox("Member name", "Select from list or type a name if not found.");
        ws.addValidationData(dv);
    }

    /**
     * allowZero chooses >= 0 instead of > 0. The second formula is null because both operators
     * take a single bound.
     */
    private static void addNumberDv(XSSFSheet ws, int col, boolean allowZero) {
        XSSFDataValidationHelper dvh = new XSSFDataValidationHelper(ws);
        XSSFDataValidationConstraint dvc = (XSSFDataValidationConstraint)
                dvh.createDecimalConstraint(
                        allowZero ? DataValidationConstraint.OperatorType.GREATER_OR_EQUAL
                                  : DataValidationConstraint.OperatorType.GREATER_THAN,
                        "0", null);
        CellRangeAddressList addr = new CellRangeAddressList(
                DATA_START_ROW, DATA_END_ROW, col, col);
        XSSFDataValidation dv = (XSSFDataValidation) dvh.createValidation(dvc, addr);
        dv.setShowErrorBox(true);
        // The same message is shown in both modes.
        dv.createErrorBox("Invalid amount", "Please enter a number ≥ 0.");
        ws.addValidationData(dv);
    }

    /** Writes a TOTAL row with SUM formulas for the specified columns. */
    private static void addTotalsRow(XSSFSheet ws, Styles s, int... amountCols) {
        // The totals row at index 510 gets a "TOTAL" label in column A and a SUM in each given
        // column.
        Row row = getOrCreateRow(ws, TOTAL_ROW);
        Cell label = row.createCell(0);
        label.setCellValue("TOTAL");
        label.setCellStyle(s.total);
        for (int col : amountCols) {
            String colLtr = colLetter(col);
            // POI indexes are zero-based but A1 references are one-based, hence the +1. Column 3
            // gives SUM(D9:D509), covering exactly the 501 data rows.
            String formula = "SUM(" + colLtr + (DATA_START_ROW+1) + ":" + colLtr + (DATA_END_ROW+1) + ")";
            Cell c = row.createCell(col);
            c.setCellFormula(formula);
            c.setCellStyle(s.totalAmount);
        }
    }

    // ── Database helpers ──────────────────────────────────────────────────────

    private static class MemberData {
        /** church name → member list (for church-filtered dropdowns) */
        final Map<String, List<String>> byChurch;
        /**
         * Names from every church, deduplicated and sorted, used for the All_Members range.
         */
        final List<String> allMembers;
        /**
         * Child names for the Children range in RUIRUFEES.
         */
        final List<String> children;

        MemberData(Map<String, List<String>> byChurch,
                   List<String> allMembers, List<String> children) {
            this.byChurch   = byChurch;
            this.allMembers = allMembers;
            this.children   = children;
        }

        /**
         * Checks only the church map, so it can be true while allMembers is empty. addListsSheet
         * therefore tests allMembers separately.
         */
        boolean hasMembers()  { return byChurch != null && !byChurch.isEmpty(); }
        boolean hasChildren() { return children != null && !children.isEmpty(); }
    }

    /**
     * Returns null when the connection is null or any exception escapes. Per-query failures are
     * absorbed by queryNames and become empty lists, so the result can be non-null with empty
     * lists.
     */
    private static MemberData loadMembersFromDb() {
        try {
            Connection conn = DBFunctions.getConnection();
            if (conn == null) {
                Logger.getLogger(BaseTemplateBuilder.class.getName())
                      .log(Level.WARNING, "DB connection is null — building templates without member dropdowns");
                return null;
            }
            Logger.getLogger(BaseTemplateBuilder.class.getName())
                  .log(Level.INFO, "DB connected — loading member names...");

            // LinkedHashMap keeps insertion order: Ruiru_Central first, then the five others.
            // Iteration for dedup and logging follows that order.
            Map<String, List<String>> byChurch = new LinkedHashMap<>();
            // Records names already added, so the first occurrence across churches wins before
            // sorting.
            Set<String> seen      = new LinkedHashSet<>();
            List<String> allMembers = new ArrayList<>();

            try (Statement st = conn.createStatement()) {
                // Ruiru Central — own table, active members only
                byChurch.put("Ruiru_Central", queryNames(st,
                    "SELECT FullName FROM ruiru_database.ruiru_brothers " +
                    "WHERE Notes NOT IN ('Deceased','Slept','Quit','Not active') " +
                    "ORDER BY FullName"));

                // Church_brothers — filtered by Church name
                String[][] others = {
                    {"Thika",         "Thika"},
                    {"Githurai",      "Githurai"},
                    {"Magogoni",      "Magogoni"},
                    {"Gatundu_North", "North"},
                    {"Gatundu_South", "South"}
                };
                // Each row pairs a slug with the value stored in the Church column. The two differ
                // for the Gatundu churches, where the column holds "North" and "South".
                for (String[] row : others) {
                    String slug      = row[0];
                    String churchVal = row[1];
                    byChurch.put(slug, queryNames(st,
                        "SELECT FullName FROM ruiru_database.church_brothers " +
                        "WHERE Church = '" + churchVal + "' " +
                        "AND Notes NOT IN ('Deceased','Slept','Quit','Not active') " +
                        "ORDER BY FullName"));
                }

                // All_Members (deduped across churches)
                for (List<String> names : byChurch.values())
                    for (String n : names)
                        if (seen.add(n)) allMembers.add(n);
                // Sorting after dedup gives one alphabetical list, using case-sensitive String
                // order, in which a name found in two churches appears once.
                Collections.sort(allMembers);

                // Children are not deduplicated. Blank names are dropped by queryNames, and suffix
                // stripping applies to them too.
                List<String> children = queryNames(st,
                    "SELECT ChildName FROM ruiru_database.children_names " +
                    "WHERE ChildName IS NOT NULL ORDER BY ChildName");

                Logger.getLogger(BaseTemplateBuilder.class.getName())
                      .log(Level.INFO, "Loaded " + allMembers.size() + " members, " +
                           children.size() + " children across " + byChurch.size() + " churches");
                // byChurch always carries six keys here, which is why hasMembers is true on every
                // successful load.
                return new MemberData(byChurch, allMembers, children);
            }
        } catch (Exception e) {
            Logger.getLogger(BaseTemplateBuilder.class.getName())
                  .log(Level.SEVERE, "DB error loading members", e);
            return null;
        }
    }

    /**
     * Reads column 1 of each row, skipping null or blank values, and trims and strips the last
     * word from the rest. Any exception ends reading and returns the names gathered so far,
     * possibly none.
     */
    private static List<String> queryNames(Statement st, String sql) {
        List<String> names = new ArrayList<>();
        try (ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                String raw = rs.getString(1);
                // Trimming first ensures lastIndexOf in stripSuffix never sees trailing spaces.
                if (raw != null && !raw.isBlank())
                    names.add(stripSuffix(raw.trim()));
            }
        } catch (Exception ignored) {}
        return names;
    }

    /** Strips the last word (trailing code suffix): "First Last XX" → "First Last" */
    private static String stripSuffix(String fullName) {
        // A result of lastSpace > 0 is required, so one-word names stay whole. "A B C" gives "A
        // B", "A B" gives "A" and "Single" stays "Single".
        int lastSpace = fullName.lastIndexOf(' ');
        return lastSpace > 0 ? fullName.substring(0, lastSpace) : fullName;
    }

    // ── Low-level helpers ─────────────────────────────────────────────────────

    private static Row getOrCreateRow(Sheet sheet, int rowIdx) {
        Row row = sheet.getRow(rowIdx);
        // Returns the existing row when present, so later writers add cells without discarding
        // earlier ones.
        return row != null ? row : sheet.createRow(rowIdx);
    }

    /**
     * Converts a zero-based index to a column letter in bijective base 26. Index 0 gives A, 25
     * gives Z, and 26 gives AA.
     */
    private static String colLetter(int col) {
        StringBuilder sb = new StringBuilder();
        col++;
        // Trace for 26: col becomes 27, then 26 gives 'A' and col becomes 1, then 0 gives 'A' and
        // col becomes 0, producing "AA".
        while (col > 0) { col--; sb.insert(0, (char)('A' + col % 26)); col /= 26; }
        return sb.toString();
    }

    private static void save(XSSFWorkbook wb, File file) throws IOException {
        // FileOutputStream truncates any existing file, so a rebuild replaces the earlier
        // template.
        try (FileOutputStream fos = new FileOutputStream(file)) { wb.write(fos); }
    }

    // ── Reusable cell styles ──────────────────────────────────────────────────

    private static class Styles {
        /**
         * Each style is created once per workbook and shared by every cell that uses it, rather
         * than one style per cell.
         */
        final XSSFCellStyle metaLabel, metaValue, metaLocked;
        final XSSFCellStyle colHeader, total, totalAmount, date, amount;

        Styles(XSSFWorkbook wb) {
            // getFormat returns the workbook's index for a format string, adding it to the
            // workbook if it is new.
            DataFormat fmt = wb.createDataFormat();
            // RGB components for the fills and the grey font; XSSFColor stores them as raw bytes.
            XSSFColor cMetaLabel  = rgb(214, 228, 240);
            XSSFColor cMetaValue  = rgb(242, 248, 253);
            XSSFColor cHdrBg      = rgb(46, 117, 182);
            XSSFColor cTotalBg    = rgb(226, 239, 218);
            XSSFColor cGrey       = rgb(89, 89, 89);

            metaLabel = wb.createCellStyle();
            metaLabel.setFillForegroundColor(cMetaLabel);
            metaLabel.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            XSSFFont boldSmall = wb.createFont();
            boldSmall.setBold(true); boldSmall.setFontHeightInPoints((short)10);
            metaLabel.setFont(boldSmall);
            metaLabel.setAlignment(HorizontalAlignment.RIGHT);
            metaLabel.setVerticalAlignment(VerticalAlignment.CENTER);
            thin(metaLabel);

            metaValue = wb.createCellStyle();
            metaValue.setFillForegroundColor(cMetaValue);
            metaValue.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            XSSFFont normalSmall = wb.createFont();
            normalSmall.setFontHeightInPoints((short)10);
            metaValue.setFont(normalSmall);
            metaValue.setAlignment(HorizontalAlignment.LEFT);
            metaValue.setVerticalAlignment(VerticalAlignment.CENTER);
            thin(metaValue);

            metaLocked = wb.createCellStyle();
            metaLocked.setFillForegroundColor(cMetaLabel);
            metaLocked.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            XSSFFont italicGrey = wb.createFont();
            italicGrey.setItalic(true); italicGrey.setFontHeightInPoints((short)10);
            italicGrey.setColor(cGrey);
            metaLocked.setFont(italicGrey);
            metaLocked.setAlignment(HorizontalAlignment.LEFT);
            metaLocked.setVerticalAlignment(VerticalAlignment.CENTER);
            thin(metaLocked);

            colHeader = wb.createCellStyle();
            colHeader.setFillForegroundColor(cHdrBg);
            colHeader.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            XSSFFont whiteHdr = wb.createFont();
            whiteHdr.setBold(true); whiteHdr.setFontHeightInPoints((short)10);
            // A white indexed font colour stands out on the dark blue header fill.
            whiteHdr.setColor(IndexedColors.WHITE.getIndex());
            colHeader.setFont(whiteHdr);
            colHeader.setAlignment(HorizontalAlignment.CENTER);
            colHeader.setVerticalAlignment(VerticalAlignment.CENTER);
            colHeader.setWrapText(true);
            thin(colHeader);

            total = wb.createCellStyle();
            total.setFillForegroundColor(cTotalBg);
            total.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            XSSFFont boldTotal = wb.createFont();
            boldTotal.setBold(true); boldTotal.setFontHeightInPoints((short)10);
            total.setFont(boldTotal);
            thin(total);

            totalAmount = wb.createCellStyle();
            totalAmount.setFillForegroundColor(cTotalBg);
            totalAmount.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            // totalAmount reuses the bold font of total and adds the two-decimal number format.
            totalAmount.setFont(boldTotal);
            totalAmount.setDataFormat(fmt.getFormat("#,##0.00"));
            thin(totalAmount);

            // Date and amount styles carry only a number format, with no fill or borders, so data
            // cells stay plain.
            date = wb.createCellStyle();
            date.setDataFormat(fmt.getFormat("yyyy-mm-dd"));

            amount = wb.createCellStyle();
            amount.setDataFormat(fmt.getFormat("#,##0.00"));
        }

        /**
         * Values above 127 become negative Java bytes, but the bit pattern is unchanged, so 191
         * still means 191 to XSSFColor.
         */
        private static XSSFColor rgb(int r, int g, int b) {
            return new XSSFColor(new byte[]{(byte)r,(byte)g,(byte)b}, null);
        }

        /**
         * Applies a thin border to all four sides of the given style.
         */
        private static void thin(XSSFCellStyle cs) {
            cs.setBorderTop(BorderStyle.THIN);    cs.setBorderBottom(BorderStyle.THIN);
            cs.setBorderLeft(BorderStyle.THIN);   cs.setBorderRight(BorderStyle.THIN);
        }
    }
}
