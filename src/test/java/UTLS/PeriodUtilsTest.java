/*
 * Pins how PeriodUtils maps period strings to first and last days: YYYY-MM months, YYYY-Www ISO
 * weeks and YYYY-Tn four-month terms, and which default period each template type gets.
 */
package UTLS;

import org.junit.jupiter.api.Test;

import java.time.LocalDate;

import static org.junit.jupiter.api.Assertions.*;

class PeriodUtilsTest {

    /**
     * The period string is passed as the message, so a failure names the input.
     */
    static void period(String p, String start, String end) {
        assertEquals(LocalDate.parse(start), PeriodUtils.periodStart(p), p);
        assertEquals(LocalDate.parse(end), PeriodUtils.periodEnd(p), p);
    }

    @Test
    void month() {
        // A leap-year February ends on the 29th.
        period("2024-02", "2024-02-01", "2024-02-29");
        period("2025-12", "2025-12-01", "2025-12-31");
    }

    @Test
    void isoWeek() {
        period("2025-W10", "2025-03-03", "2025-03-09");
        // ISO week 1 can start in the previous year, and week 53 can end in the next.
        period("2025-W01", "2024-12-30", "2025-01-05");
        period("2020-W53", "2020-12-28", "2021-01-03");
    }

    @Test
    void term() {
        period("2025-T1", "2025-01-01", "2025-04-30");
        period("2025-T2", "2025-05-01", "2025-08-31");
        period("2025-T3", "2025-09-01", "2025-12-31");
        // Term 4 does not exist, and its start falls back to today.
        assertEquals(LocalDate.now(), PeriodUtils.periodStart("2025-T4"));
    }

    @Test
    void defaultPeriodFor() {
        LocalDate today = LocalDate.now();
        assertTrue(PeriodUtils.defaultPeriodFor("saves").matches("\\d{4}-\\d{2}"));
        assertTrue(PeriodUtils.defaultPeriodFor("SMSENV").matches("\\d{4}-W\\d{2}"));
        assertTrue(PeriodUtils.defaultPeriodFor("RUIRUFEES").matches("\\d{4}-T[123]"));
        // An unknown type gets the same monthly default as SAVES.
        assertEquals(PeriodUtils.defaultPeriodFor("SAVES"), PeriodUtils.defaultPeriodFor("OTHER"));
        for (String type : new String[]{"SAVES", "SMSENV", "ENVEXP", "SAFEEXP", "RUIRUFEES"}) {
            String p = PeriodUtils.defaultPeriodFor(type);
            // Whatever the type, its default period includes today.
            assertFalse(PeriodUtils.periodStart(p).isAfter(today), p);
            assertFalse(PeriodUtils.periodEnd(p).isBefore(today), p);
        }
    }
}
