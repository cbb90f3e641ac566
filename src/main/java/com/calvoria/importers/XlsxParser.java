package com.calvoria.importers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Shared Excel parsing utilities for all XLSX importers.
 *
 * <p>Template layout (Data sheet):</p>
 * <pre>
 *   Row 1 (idx 0): A=Template, B=type
 *   Row 3 (idx 2): A=Church,   B=church name
 *   Row 4 (idx 3): A=Period start, B=date
 *   Row 5 (idx 4): A=Period end,   B=date
 *   Row 6 (idx 5): B=prepared by
 *   Row 8 (idx 7): column headers
 *   Row 9+(idx 8+): data rows
 * </pre>
 */
public final class XlsxParser {

    // ── Row indices (0-based) ─────────────────────────────────────────────
    public static final int ROW_TEMPLATE_TYPE  = 0;
    /**
     * These 0-based indices are also used by TemplateGenerator when writing metadata, so the two
     * stay aligned only through these constants.
     */
    public static final int ROW_CHURCH         = 2;
    public static final int ROW_PERIOD_START   = 3;
    public static final int ROW_PERIOD_END     = 4;
    public static final int ROW_COL_HEADERS    = 7;
    public static final int ROW_DATA_START     = 8;
    private static final int COL_VALUE         = 1; // column B

    /**
     * DataFormatter returns the text as Excel would display it, so numbers and dates come back in
     * the cell's own format, not as raw values.
     */
    private static final DataFormatter FORMATTER = new DataFormatter();

    private XlsxParser() {}

    // ── Metadata readers ──────────────────────────────────────────────────

    public static String extractTemplateType(File file) throws IOException {
        // Each extract method opens and parses the whole workbook. Use parseTemplate when more
        // than one field is needed.
        try (FileInputStream fis = new FileInputStream(file);
             Workbook wb = new XSSFWorkbook(fis)) {
            return readCell(getDataSheet(wb), ROW_TEMPLATE_TYPE, COL_VALUE);
        }
    }

    public static String extractChurch(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file);
             Workbook wb = new XSSFWorkbook(fis)) {
            return readCell(getDataSheet(wb), ROW_CHURCH, COL_VALUE);
        }
    }

    public static String extractPeriodStart(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file);
             Workbook wb = new XSSFWorkbook(fis)) {
            return readCell(getDataSheet(wb), ROW_PERIOD_START, COL_VALUE);
        }
    }

    /**
     * Parses all data rows from a template file.
     * Skips rows where all cells are empty or where col A starts with "TOTAL".
     */
    public static List<String[]> parseDataRows(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file);
             Workbook wb = new XSSFWorkbook(fis)) {
            return parseDataRows(getDataSheet(wb));
        }
    }

    /**
     * Full template read — returns metadata + data rows in one file open.
     * Use this when you need more than one field from the same file.
     */
    public static TemplateData parseTemplate(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file);
             Workbook wb = new XSSFWorkbook(fis)) {
            Sheet sheet = getDataSheet(wb);
            TemplateData td = new TemplateData();
            td.templateType = readCell(sheet, ROW_TEMPLATE_TYPE, COL_VALUE);
            td.church       = readCell(sheet, ROW_CHURCH, COL_VALUE);
            td.periodStart  = readCell(sheet, ROW_PERIOD_START, COL_VALUE);
            td.periodEnd    = readCell(sheet, ROW_PERIOD_END, COL_VALUE);
            // Row index 5 (B6, prepared by) has no named constant.
            td.preparedBy   = readCell(sheet, 5, COL_VALUE);
            td.rows         = parseDataRows(sheet);
            return td;
        }
    }

    // ── Shared row parser ─────────────────────────────────────────────────

    private static List<String[]> parseDataRows(Sheet sheet) {
        List<String[]> rows = new ArrayList<>();
        // When the sheet ends before the data area, the loop never runs and an empty list is
        // returned.
        int lastRow = sheet.getLastRowNum();

        for (int rowIdx = ROW_DATA_START; rowIdx <= lastRow; rowIdx++) {
            Row row = sheet.getRow(rowIdx);
            if (row == null) continue;

            // getLastCellNum is one past the last cell index, or -1 when the row has no cells. Row
            // arrays therefore vary in width; read them through col().
            int lastCol = row.getLastCellNum();
            if (lastCol <= 0) continue;

            String[] fields   = new String[lastCol];
            boolean hasContent = false;

            for (int c = 0; c < lastCol; c++) {
                Cell   cell = row.getCell(c);
                // Missing cells become "" so every array slot is non-null.
                String val  = (cell == null) ? "" : FORMATTER.formatCellValue(cell).trim();
                fields[c] = val;
                if (!val.isEmpty()) hasContent = true;
            }

            // Skip empty rows and aggregate/total rows
            if (!hasContent)             continue;
            // fields[0] always exists here because lastCol > 0. The check is case-insensitive and
            // matches any text starting with "total", e.g. "Totals".
            if (fields[0].toUpperCase().startsWith("TOTAL")) continue;

            rows.add(fields);
        }
        return rows;
    }

    // ── Cell utilities ────────────────────────────────────────────────────

    public static String readCell(Sheet sheet, int rowIdx, int colIdx) {
        // Never returns null; a missing sheet, row or cell all give "".
        if (sheet == null) return "";
        Row  row  = sheet.getRow(rowIdx);
        if (row  == null) return "";
        Cell cell = row.getCell(colIdx);
        return (cell == null) ? "" : FORMATTER.formatCellValue(cell).trim();
    }

    /** Safe array accessor — returns "" if index out of range */
    public static String col(String[] row, int idx) {
        // A null row or an index past the end gives "" instead of throwing.
        return (row != null && idx < row.length) ? row[idx] : "";
    }

    private static Sheet getDataSheet(Workbook wb) {
        // Falls back to the first sheet when no sheet is named "Data", matching TemplateGenerator.
        Sheet sheet = wb.getSheet("Data");
        return (sheet != null) ? sheet : wb.getSheetAt(0);
    }

    // ── Value object ─────────────────────────────────────────────────────

    public static class TemplateData {
        public String templateType;
        public String church;
        /**
         * The dates stay as the trimmed display text of B4/B5; callers parse them themselves.
         */
        public String periodStart;
        public String periodEnd;
        public String preparedBy;
        public List<String[]> rows;
    }
}
