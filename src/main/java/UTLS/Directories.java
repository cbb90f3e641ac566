package UTLS;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Where the program keeps its own files: settings, session, logs, the embedded database and
 * exported spreadsheets. Everything lives under one folder in the user's home.
 */
public class Directories {

    public static Path getAppDataDir() {
        return Paths.get(System.getProperty("user.home"), ".crosscheck");
    }

    public static Path getSettingsFile() {
        return getAppDataDir().resolve("db.properties");
    }

    public static Path getSessionFile() {
        return getAppDataDir().resolve("session");
    }

    public static Path getLogsDir() {
        return getAppDataDir().resolve("logs");
    }

    /**
     * Created here, because jxl does not create the folder of the workbook it writes.
     */
    public static Path getDefaultOutputDir() {
        Path dir = getAppDataDir().resolve("output");
        File folder = dir.toFile();
        folder.mkdirs();
        return dir;
    }

    /**
     * A new name for each export, so an export still open in a spreadsheet program is not
     * overwritten.
     */
    public static Path getDefaultOutputFileXls() {
        return getDefaultOutputDir().resolve("report_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".xls");
    }
}
