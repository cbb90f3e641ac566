package UTLS;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

/**
 * Period helpers & conventions for CrossCheck.
 *
 * <p>Period string formats (canonical):
 * <ul>
 *   <li>SAVES:     {@code yyyy-MM}               (month)</li>
 *   <li>SMSENV:    {@code yyyy-W##}              (ISO week)</li>
 *   <li>ENVEXP:    {@code yyyy-W##}              (ISO week)</li>
 *   <li>SAFEEXP:   {@code yyyy-W##}              (ISO week)</li>
 *   <li>RUIRUFEES: {@code yyyy-T#}               (Term 1–3)</li>
 * </ul>
 */
public class PeriodUtils {

    // ---- Template type constants ----
    public static final String TYPE_SAVES      = "SAVES";
    public static final String TYPE_SMSENV     = "SMSENV";
    public static final String TYPE_ENVEXP     = "ENVEXP";
    public static final String TYPE_SAFEEXP    = "SAFEEXP";
    public static final String TYPE_RUIRUFEES  = "RUIRUFEES";

    // ============================================================
    // Human-friendly labels (for UI defaults/tooltips)
    // ============================================================

    /** Week label like: Week 36 — Sep 1–7, 2025 */
    public static String getCurrentWeekLabel() {
        // Weeks run Monday to Sunday, so both dates stay within today's ISO week. The trailing
        // year is the Sunday's, so a week spanning New Year shows the new year.
        LocalDate today = LocalDate.now();
        int weekNum = today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        int isoYear = today.get(IsoFields.WEEK_BASED_YEAR);
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate sunday = today.with(DayOfWeek.SUNDAY);
        DateTimeFormatter mmm = DateTimeFormatter.ofPattern("MMM d", Locale.ENGLISH);
        DateTimeFormatter mmmD = DateTimeFormatter.ofPattern("d, yyyy", Locale.ENGLISH);
        return String.format("Week %d — %s–%s", weekNum, monday.format(mmm), sunday.format(mmmD));
    }

    /** Month label like: September 2025 */
    public static String getCurrentMonthLabel() {
        LocalDate today = LocalDate.now();
        return today.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
    }

    /** Term label like: Term 2, 2025 (May–Aug) */
    public static String getCurrentTermLabel() {
        LocalDate today = LocalDate.now();
        // Calendar year with term 1–3. For example, October gives "Term 3, <year> (Sep–Dec)".
        int term = termFor(today.getMonth());
        String range = termRange(term);
        return String.format("Term %d, %d (%s)", term, today.getYear(), range);
    }

    // ============================================================
    // Defaults and parsing (canonical strings)
    // ============================================================

    /**
     * Default canonical period string for a template type (always exact, not label).
     */
    public static String defaultPeriodFor(String templateType) {
        LocalDate today = LocalDate.now();
        // A null type throws here. Unknown types fall through to the month format.
        switch (templateType.toUpperCase()) {
            case "SAVES":
                return today.format(DateTimeFormatter.ofPattern("yyyy-MM"));
            case "SMSENV":
            case "ENVEXP":
            case "SAFEEXP": {
                // Uses the week-based year, not the calendar year. For example, Monday 2024-12-30
                // yields "2025-W01", matching what periodStartWeek parses back.
                int weekNum = today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
                int weekYear = today.get(IsoFields.WEEK_BASED_YEAR);
                return String.format("%d-W%02d", weekYear, weekNum);
            }
            case "RUIRUFEES":
                // Uses the calendar year, because terms never cross a year boundary.
                return String.format("%d-T%d", today.getYear(), termFor(today.getMonth()));
            default:
                return today.format(DateTimeFormatter.ofPattern("yyyy-MM"));
        }
    }

    // -------- Month --------
    /** Start of month for "yyyy-MM" */
    public static LocalDate periodStartMonth(String yearMonth) {
        // "yyyy-MM" -> first day
        return LocalDate.parse(yearMonth + "-01");
    }

    /** End (last day) of month for "yyyy-MM" */
    public static LocalDate periodEndMonth(String yearMonth) {
        // For example, "2024-02" gives 2024-02-29. A malformed input throws DateTimeParseException
        // from periodStartMonth.
        LocalDate start = periodStartMonth(yearMonth);
        return start.with(TemporalAdjusters.lastDayOfMonth());
    }

    // -------- ISO Week --------
    /** Start (Monday) of ISO week for "yyyy-W##" */
    public static LocalDate periodStartWeek(String isoWeek) {
        // isoWeek format "yyyy-W##"
        String[] parts = isoWeek.split("-W");
        // A string without "-W" leaves one part, so parts[1] throws
        // ArrayIndexOutOfBoundsException.
        int year = Integer.parseInt(parts[0]);
        int week = Integer.parseInt(parts[1]);
        // Today only supplies a starting date. After the year, week and Monday are set, the result
        // depends on the string alone.
        return LocalDate.now()
                .with(IsoFields.WEEK_BASED_YEAR, year)
                .with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, week)
                .with(DayOfWeek.MONDAY);
    }

    /** End (Sunday) of ISO week for "yyyy-W##" */
    public static LocalDate periodEndWeek(String isoWeek) {
        // Monday plus the Sunday adjustment lands six days later, inside the same ISO week.
        return periodStartWeek(isoWeek).with(DayOfWeek.SUNDAY);
    }

    // -------- Term (1–3), 4 months per term --------
    public static int termFor(Month month) {
        // Three fixed four-month blocks. For example, September (9) is above 8, so it returns 3.
        int m = month.getValue();
        if (m <= 4) return 1;   // Jan–Apr
        else if (m <= 8) return 2; // May–Aug
        else return 3;          // Sep–Dec
    }

    private static String termRange(int term) {
        switch (term) {
            case 1:  return "Jan–Apr";
            case 2:  return "May–Aug";
            case 3:  return "Sep–Dec";
            // Reached only for terms outside 1–3, which termFor never returns.
            default: return "";
        }
    }

    /** Start of term for "yyyy-T#" */
    public static LocalDate periodStartTerm(String termStr) {
        // termStr "yyyy-T#"
        String[] parts = termStr.split("-T");
        int year = Integer.parseInt(parts[0]);
        int term = Integer.parseInt(parts[1]);
        // For example, T1 gives month 1, T2 gives 5, T3 gives 9. A term of 4 gives month 13, and
        // LocalDate.of throws.
        int startMonth = (term - 1) * 4 + 1;
        return LocalDate.of(year, startMonth, 1);
    }

    /** End of term for "yyyy-T#" (last day of the term's last month) */
    public static LocalDate periodEndTerm(String termStr) {
        LocalDate start = periodStartTerm(termStr);
        // The term's fourth month is start + 3. For example, T2 starts May 1, so +3 is Aug 1, then
        // the month end gives Aug 31.
        return start.plusMonths(3).with(TemporalAdjusters.lastDayOfMonth());
    }

    // ============================================================
    // Generic interval helpers
    // ============================================================

    /**
     * First day for the canonical period string based on its shape.
     * Accepts: "yyyy-MM", "yyyy-W##", "yyyy-T#".
     */
    public static LocalDate periodStart(String period) {
        // The shapes cannot overlap, so check order does not matter. "2025-13" still matches here
        // and throws in the parse.
        if (period.matches("\\d{4}-\\d{2}"))       return periodStartMonth(period);  // yyyy-MM
        if (period.matches("\\d{4}-W\\d{1,2}"))   return periodStartWeek(period);   // yyyy-W##
        if (period.matches("\\d{4}-T[123]"))      return periodStartTerm(period);   // yyyy-T#
        // Fallback: today
        return LocalDate.now();
    }

    /**
     * Last day for the canonical period string based on its shape.
     * Accepts: "yyyy-MM", "yyyy-W##", "yyyy-T#".
     */
    public static LocalDate periodEnd(String period) {
        if (period.matches("\\d{4}-\\d{2}"))       return periodEndMonth(period);    // yyyy-MM
        if (period.matches("\\d{4}-W\\d{1,2}"))   return periodEndWeek(period);     // yyyy-W##
        // Same shape rules as periodStart, so a string's start and end always come from the same
        // period kind.
        if (period.matches("\\d{4}-T[123]"))      return periodEndTerm(period);     // yyyy-T#
        // Fallback: today
        return LocalDate.now();
    }
}
