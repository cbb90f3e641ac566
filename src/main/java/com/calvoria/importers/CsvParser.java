package com.calvoria.importers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the comma-separated files of the CSV importers, and the church, dates and amounts that
 * those importers take from file names, descriptions and cells.
 */
public class CsvParser {

    /** Churches a file name can name, longest first, in the spelling the database uses. */
    private static final String[] CHURCHES = {
        "Gatundu North", "Gatundu South", "Ruiru Central", "Ruiru", "Thika", "Githurai", "Magogoni", "North", "South"
    };

    /** dd-mm-yyyy, dd.mm.yyyy, dd_mm_yyyy or dd/mm/yyyy, and yyyy-mm-dd. */
    private static final Pattern DMY = Pattern.compile("(\\d{2})[-._/](\\d{2})[-._/](\\d{4})");
    private static final Pattern YMD = Pattern.compile("(\\d{4})[-._](\\d{2})[-._](\\d{2})");

    /**
     * One array per line, the header included. Double-quoted cells may hold commas, and "" stands
     * for a quote inside them. A blank line gives an empty array.
     */
    public static List<String[]> parse(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (rows.isEmpty() && line.startsWith("\uFEFF")) line = line.substring(1);
            if (line.trim().isEmpty()) {
                rows.add(new String[0]);
                continue;
            }
            List<String> cells = new ArrayList<>();
            StringBuilder cell = new StringBuilder();
            boolean quoted = false;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    cell.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = !quoted;
                } else if (c == ',' && !quoted) {
                    cells.add(cell.toString());
                    cell.setLength(0);
                } else {
                    cell.append(c);
                }
            }
            cells.add(cell.toString());
            rows.add(cells.toArray(new String[0]));
        }
        return rows;
    }

    /**
     * 0 for blank or unreadable text. Thousands separators, a currency prefix and spaces are
     * dropped; a leading minus or surrounding brackets give a negative amount.
     */
    public static double parseAmount(String text) {
        if (text == null) return 0;
        String s = text.trim().replaceAll("(?i)^(KES|Ksh)\\.?", "").replace(",", "").replace(" ", "");
        boolean negative = s.startsWith("(") && s.endsWith(")");
        if (negative) s = s.substring(1, s.length() - 1);
        try {
            double amount = Double.parseDouble(s);
            return negative ? -amount : amount;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The church a file name names, in the database's spelling, or null when it names none.
     */
    public static String extractChurch(String fileName) {
        String name = fileName.toLowerCase().replaceAll("[-_.]", " ");
        for (String church : CHURCHES) {
            if (name.matches(".*\\b" + church.toLowerCase() + "\\b.*")) return church;
        }
        return null;
    }

    /** The date in a file name as yyyy-MM-dd, or null. */
    public static String extractDateFromFilename(String fileName) {
        Matcher ymd = YMD.matcher(fileName);
        if (ymd.find()) return ymd.group(1) + "-" + ymd.group(2) + "-" + ymd.group(3);
        return extractDateFromDescription(fileName);
    }

    /** The first dd-mm-yyyy (or dd/mm/yyyy) date in a statement description as yyyy-MM-dd, or null. */
    public static String extractDateFromDescription(String description) {
        Matcher dmy = DMY.matcher(description);
        return dmy.find() ? dmy.group(3) + "-" + dmy.group(2) + "-" + dmy.group(1) : null;
    }

    /**
     * True for the statement rows that are no expense: the header, a blank description, balances
     * and totals.
     */
    public static boolean isReservesSkipRow(String[] row) {
        String description = row[0].trim().toLowerCase();
        return description.isEmpty()
                || description.equals("description")
                || description.contains("balance")
                || description.contains("brought forward")
                || description.contains("carried forward")
                || description.startsWith("total");
    }
}
