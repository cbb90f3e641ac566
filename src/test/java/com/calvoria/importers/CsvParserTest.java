/*
 * Pins down the static helpers of CsvParser: amount parsing, CSV line splitting, and reading
 * church names and dates from file names and descriptions, plus the test that skips rows of a
 * reserves sheet. Each test calls the helpers directly, with no database.
 */
package com.calvoria.importers;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CsvParserTest {

    @Test
    void parseAmount() {
        // Thousands separators and currency text are dropped, and parentheses make the value
        // negative. Empty, null or unreadable input gives 0.0 instead of an exception.
        assertEquals(1500.0, CsvParser.parseAmount("1,500.00"));
        assertEquals(2500.0, CsvParser.parseAmount(" KES 2,500 "));
        assertEquals(-250.0, CsvParser.parseAmount("-250"));
        assertEquals(-1000.5, CsvParser.parseAmount("(1,000.50)"));
        assertEquals(0.0, CsvParser.parseAmount(""));
        assertEquals(0.0, CsvParser.parseAmount(null));
        assertEquals(0.0, CsvParser.parseAmount("n/a"));
    }

    @Test
    void parse(@TempDir Path dir) throws Exception {
        // The byte order mark is removed from the first header. A comma inside quotes stays in its
        // field. The blank line becomes a row of length 0. Doubled quotes become one quote, and a
        // trailing comma yields an empty last field.
        Path f = Files.writeString(dir.resolve("a.csv"), "\uFEFFName,Amount\n\"Doe, John\",\"1,500\"\n\n\"Say \"\"Hi\"\"\",\n");
        List<String[]> rows = CsvParser.parse(f.toFile());
        assertArrayEquals(new String[]{"Name", "Amount"}, rows.get(0));
        assertArrayEquals(new String[]{"Doe, John", "1,500"}, rows.get(1));
        assertEquals(0, rows.get(2).length);
        assertArrayEquals(new String[]{"Say \"Hi\"", ""}, rows.get(3));
    }

    @Test
    void extractChurch() {
        assertEquals("Gatundu North", CsvParser.extractChurch("Saves_Gatundu_North_2025-03-09.csv"));
        // Hyphens and underscores split words, which are title-cased. Prefixes such as Saves or
        // SMS and any date are dropped.
        assertEquals("Ruiru Central", CsvParser.extractChurch("ruiru-central.csv"));
        assertEquals("Ruiru", CsvParser.extractChurch("SMS Ruiru 09.03.2025.csv"));
        assertEquals("North", CsvParser.extractChurch("North.csv"));
        // A name that does not match gives null rather than a guess.
        assertNull(CsvParser.extractChurch("Northlands_Nairobi.csv"));
    }

    @Test
    void extractDates() {
        assertEquals("2025-03-09", CsvParser.extractDateFromFilename("Saves_Thika_2025-03-09.csv"));
        // Both yyyy-MM-dd and dd.MM.yyyy in a file name come back in ISO form. In a description
        // only the first date is taken.
        assertEquals("2025-03-09", CsvParser.extractDateFromFilename("SMS_Ruiru_09.03.2025.csv"));
        assertNull(CsvParser.extractDateFromFilename("Reserves.csv"));
        assertEquals("2025-03-03", CsvParser.extractDateFromDescription("Less Fare (03/03/2025) and 04/03/2025"));
        assertNull(CsvParser.extractDateFromDescription("Less Fare"));
    }

    @Test
    void isReservesSkipRow() {
        // Blank, header, balance, brought-forward, carried-forward and total rows are skipped
        // whatever their case or leading spaces.
        for (String d : new String[]{"", " Description", "Closing Balance", "Brought forward", "Carried Forward", "TOTAL out"})
            assertTrue(CsvParser.isReservesSkipRow(new String[]{d, "", "5"}), d);
        assertFalse(CsvParser.isReservesSkipRow(new String[]{"Less Fare (03-03-2025)", "", "5"}));
    }
}
