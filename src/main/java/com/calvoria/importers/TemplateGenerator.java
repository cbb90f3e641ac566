package com.calvoria.importers;

import UTLS.PeriodUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Generates pre-filled Excel templates by copying a base template and
 * injecting church / period metadata into the standardised cell locations.
 *
 * <p>Metadata cells (same layout for ALL template types):</p>
 * <pre>
 *   B1 = Template type
 *   B3 = Church name
 *   B4 = Period start   (yyyy-MM-dd)
 *   B5 = Period end     (yyyy-MM-dd)
 * </pre>
 *
 * <p>Per-template extras (hidden columns + date formatting):</p>
 * <pre>
 *   SAVES:     Column C hidden,        Column A date format
 *   ENVEXP:    Columns B, I hidden,    Column A date format
 *   SAFEEXP:   Columns B, I hidden,    Column A date format
 *   SMSENV:    Column B hidden,        no date format
 *   RUIRUFEES: no hidden columns,      Column A date format
 * </pre>
 *
 * <p>File naming: {@code [TYPE]_[CHURCHSLUG]_[PERIOD]_v1.xlsx}</p>
 */
public class TemplateGenerator {

    /**
     * Java pattern for the period dates written into B4/B5 as plain text, so a reader gets back
     * the same string through DataFormatter.
     */
    private static final DateTimeFormatter DATE_FMT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd");

    // ── Base template filenames ───────────────────────────────────────────────
    private static final Map<String, String> BASE_NAMES = new HashMap<>();
    static {
        BASE_NAMES.put("SAVES",   "SAVES_template_v1.xlsx");
        BASE_NAMES.put("SMSENV",  "SMSENV_template_v1.xlsx");
        BASE_NAMES.put("ENVEXP",  "ENVEXP_template_v1.xlsx");
        BASE_NAMES.put("SAFEEXP", "SAFEEXP_template_v1.xlsx");
        BASE_NAMES.put("RUIRUFEES", "RUIRUFEES_template_v1.xlsx");
    }

    // ── Per-template: column indices that must be hidden ─────────────────────
    private static final Map<String, int[]> HIDDEN_COLS = new HashMap<>();
    static {
        HIDDEN_COLS.put("SAVES",    new int[]{2});        // C hidden
        HIDDEN_COLS.put("SMSENV",   new int[]{1});        // B hidden
        HIDDEN_COLS.put("ENVEXP",   new int[]{1, 8});     // B, I hidden
        HIDDEN_COLS.put("SAFEEXP",  new int[]{1, 8});     // B, I hidden
        HIDDEN_COLS.put("RUIRUFEES", new int[]{});
    }

    // ── Per-template: column indices that must be date-formatted ─────────────
    private static final Map<String, int[]> DATE_COLS = new HashMap<>();
    static {
        DATE_COLS.put("SAVES",    new int[]{0});   // A: Date
        DATE_COLS.put("SMSENV",   new int[]{});
        DATE_COLS.put("ENVEXP",   new int[]{0});   // A: Date
        DATE_COLS.put("SAFEEXP",  new int[]{0});   // A: Date
        DATE_COLS.put("RUIRUFEES", new int[]{0});  // A: Date
    }

    // ── Church name → short slug for file naming ─────────────────────────────
    private static final Map<String, String> CHURCH_SLUG = new HashMap<>();
    static {
        CHURCH_SLUG.put("Ruiru Central", "RCEN");
        CHURCH_SLUG.put("Ruiru",         "RCEN");
        CHURCH_SLUG.put("Thika",         "THIKA");
        CHURCH_SLUG.put("Githurai",      "GITH");
        CHURCH_SLUG.put("Magogoni",      "MAGO");
        CHURCH_SLUG.put("Maguguni",      "MAGO");
        CHURCH_SLUG.put("Gatundu North", "GATN");
        CHURCH_SLUG.put("Gatundu South", "GATS");
        CHURCH_SLUG.put("Zone",          "ZONE");
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  PUBLIC API
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Generates a pre-filled template for the given type, church, and period.
     *
     * @param templateType  one of SAVES / SMSENV / ENVEXP / SAFEEXP / RUIRUFEES
     * @param church        church name (as it appears in the source data)
     * @param period        period string understood by {@link PeriodUtils}
     * @param templatesDir  directory where base templates live
     * @return the generated output file
     */
    public static File generate(String templateType, String church,
                                String period, File templatesDir) throws IOException {

        // Uppercasing makes the type lookup case-insensitive; a null type fails here with a
        // NullPointerException.
        String type = templateType.toUpperCase();
        String baseName = BASE_NAMES.get(type);
        if (baseName == null)
            throw new IOException("Unknown template type: " + type);

        File baseFile = new File(templatesDir, baseName);
        // If the base file is missing, every base template is rebuilt. The second check turns a
        // build that still produced no file into an IOException.
        if (!baseFile.exists()) {
            // Auto-build the base template if not yet present
            com.calvoria.importers.BaseTemplateBuilder.buildAll(templatesDir);
            if (!baseFile.exists())
                throw new IOException("Base template could not be auto-built for type: " + type);
        }

        LocalDate periodStart = PeriodUtils.periodStart(period);
        LocalDate periodEnd   = PeriodUtils.periodEnd(period);

        // The output goes into the same directory as the base templates and overwrites any earlier
        // file of the same name.
        String outputName = buildFileName(type, church, period);
        File   outputFile = new File(templatesDir, outputName);

        try (FileInputStream fis = new FileInputStream(baseFile);
             XSSFWorkbook    wb  = new XSSFWorkbook(fis)) {

            // B1 (template type) is never written here; it keeps whatever the base template holds.
            Sheet dataSheet = getDataSheet(wb);

            // ── Inject metadata ───────────────────────────────────────────
            writeCell(dataSheet, XlsxParser.ROW_CHURCH,       1, church);
            // The dates are stored as string cells, not date cells, so they round-trip exactly as
            // formatted.
            writeCell(dataSheet, XlsxParser.ROW_PERIOD_START, 1, periodStart.format(DATE_FMT));
            writeCell(dataSheet, XlsxParser.ROW_PERIOD_END,   1, periodEnd.format(DATE_FMT));

            // ── Hide columns ──────────────────────────────────────────────
            for (int col : HIDDEN_COLS.getOrDefault(type, new int[0])) {
                // Indices are 0-based, so 1 hides column B and 8 hides column I.
                dataSheet.setColumnHidden(col, true);
            }

            // ── Apply date format to existing data rows ───────────────────
            int[] dateCols = DATE_COLS.getOrDefault(type, new int[0]);
            if (dateCols.length > 0) {
                // One style is created and shared by every date cell, so the workbook's style
                // table grows by a single entry per generation rather than one per cell.
                CellStyle dateStyle = wb.createCellStyle();
                dateStyle.setDataFormat(
                        wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
                applyDateStyleToColumns(dataSheet, dateCols, dateStyle);
            }

            // Written while the workbook is still open. FileOutputStream truncates an existing
            // output file.
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                wb.write(fos);
            }
        }

        return outputFile;
    }

    // ── File name builder ─────────────────────────────────────────────────
    public static String buildFileName(String templateType, String church, String period) {
        // Lookup is an exact, case-sensitive match. Aliases share a slug, so "Ruiru" and "Ruiru
        // Central" produce the same file name. An unmapped name falls back to uppercase with
        // spaces turned into underscores, e.g. "Kahawa West" becomes "KAHAWA_WEST".
        String slug = CHURCH_SLUG.getOrDefault(church,
                church.toUpperCase().replace(" ", "_"));
        // The type is uppercased here too, so direct callers get the same name as generate. For
        // example ("saves", "Thika", "P1") gives "SAVES_THIKA_P1_v1.xlsx".
        return templateType.toUpperCase() + "_" + slug + "_" + period + "_v1.xlsx";
    }

    /**
     * Keep this fallback identical to buildFileName so slugs and file names agree.
     */
    public static String getChurchSlug(String church) {
        return CHURCH_SLUG.getOrDefault(church, church.toUpperCase().replace(" ", "_"));
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private static Sheet getDataSheet(XSSFWorkbook wb) {
        Sheet s = wb.getSheet("Data");
        return s != null ? s : wb.getSheetAt(0);
    }

    private static void applyDateStyleToColumns(Sheet sheet, int[] colIndices, CellStyle style) {
        // Apply to rows 8-508 in known date columns
        int dataStart = XlsxParser.ROW_DATA_START; // 8
        int dataEnd   = XlsxParser.ROW_DATA_START + 500;
        // The bound is inclusive, covering 501 rows (0-based 8..508, sheet rows 9..509). Missing
        // rows are created, so the saved sheet always extends to index 508; the parser then skips
        // these blank rows.
        for (int rowIdx = dataStart; rowIdx <= dataEnd; rowIdx++) {
            Row row = sheet.getRow(rowIdx);
            if (row == null) row = sheet.createRow(rowIdx);
            for (int col : colIndices) {
                Cell cell = row.getCell(col);
                // Existing cells keep their value; only the style is replaced.
                if (cell == null) cell = row.createCell(col);
                cell.setCellStyle(style);
            }
        }
    }

    private static void writeCell(Sheet sheet, int rowIndex, int colIndex, String value) {
        Row  row  = sheet.getRow(rowIndex);
        if (row == null) row = sheet.createRow(rowIndex);
        Cell cell = row.getCell(colIndex);
        if (cell == null) cell = row.createCell(colIndex, CellType.STRING);
        // An existing cell of another type is switched to text so the value is stored as a string.
        cell.setCellType(CellType.STRING);
        cell.setCellValue(value);
    }
}
