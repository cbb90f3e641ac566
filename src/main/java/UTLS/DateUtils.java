package UTLS;

/**
 * Date conversions for values bound to DATE columns.
 */
public class DateUtils {

    public static java.sql.Date toSqlDate(java.util.Date date) {
        return date == null ? null : new java.sql.Date(date.getTime());
    }
}
