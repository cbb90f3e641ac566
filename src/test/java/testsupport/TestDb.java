package testsupport;

import UTLS.DBFunctions;
import UTLS.Directories;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Points the program's own DBFunctions at the MariaDB server on this machine (mode=local), the way a
 * user's settings file does. Surefire moves user.home under target/, so the settings file written
 * here is the tests' own.
 */
public final class TestDb {

    static {
        try {
            Files.createDirectories(Directories.getAppDataDir());
            Files.writeString(Directories.getSettingsFile(), String.join("\n",
                    "mode=local",
                    "local.host=" + System.getProperty("test.db.host", "127.0.0.1"),
                    "local.port=3306",
                    "local.user=root",
                    "local.password=",
                    "api.base_url=http://localhost:" + System.getProperty("test.api.port", "18080"),
                    ""));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestDb() {
    }

    /** The program's shared connection; the first call imports db.sql. */
    public static Connection connection() {
        return DBFunctions.getConnection();
    }

    /** Empties the named tables of ruiru_database. */
    public static void clear(String... tables) throws SQLException {
        try (Statement st = connection().createStatement()) {
            for (String table : tables) {
                st.executeUpdate("DELETE FROM " + table);
            }
        }
    }
}
