package com.calvoria.remote;

import UTLS.DBFunctions;
import UTLS.Directories;
import com.calvoria.importers.ImportResult;
import com.calvoria.importers.OnlineImportService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import testsupport.TestDb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The online jobs through ApiClient, OnlineImportService and DBFunctions.syncFromServer against
 * stubs/ApiStandIn.java, started here on the port of the tests' api.base_url.
 */
class OnlineJobsTest {

    /**
     * Three phones seeded in different states: the teller has no password, while the admin and the
     * resetter each have one.
     */
    static final String TELLER = "254700917001", ADMIN = "254700917002", RESETTER = "254700917003";
    static Process standIn;
    /**
     * Lines are removed when read, so a line taken by startup or by otp is not seen again.
     */
    static final LinkedBlockingQueue<String> console = new LinkedBlockingQueue<>();
    static String url;

    @BeforeAll
    static void startStandIn() throws Exception {
        TestDb.connection();
        url = DBFunctions.getApiBaseUrl();
        // A user line is user|phone|name|role|zone with an optional password. Week lines carry
        // date, church, zone and an optional status, and the receipts, expenses and fees listed
        // under a week fall in it. Quotes, braces and commas in the values test escaping on the
        // way back.
        Path data = Files.writeString(Files.createTempFile("standin", ".txt"), String.join("\n",
                "user|" + TELLER + "|Wanjiku Tellerson|teller|Zone917",
                "user|" + ADMIN + "|Kamau Adminson|admin|Zone917|secret917",
                "user|" + RESETTER + "|Njeri Resetson|teller|Zone917|oldpass917",
                "week|2031-01-20|Kanisa917|Zone917|imported",
                "receipt|2031-01-20|Sync \"Q\" Person917|Free Will|250|Mpesa|R0",
                "expense|2031-01-21|Sync Shop917|Envelop Expenses|Chairs|700|Mpesa|P0",
                "fee|2031-01-22|Sync Child917|School917|Grade 4|3000|Term 1",
                "week|2031-01-06|Kanisa917|Zone917",
                "receipt|2031-01-06|Jane \"JJ\" Doe|Free Will|1500.5|Mpesa|R1",
                "receipt|2031-01-07|Tom }Tee|Ruiru Sms|500|Cash|",
                "expense|2031-01-08|Shop|Envelop Expenses|Chairs, 2|700|Mpesa|P9",
                "week|2031-01-13|Kanisa917|Zone917",
                "week|2031-01-13|Other917|Zone918", ""));
        // Uses the java binary running the tests and falls back to "java" from the path.
        String java = ProcessHandle.current().info().command().orElse("java");
        // Error output is merged into standard output, so server errors also reach console.
        standIn = new ProcessBuilder(java, "stubs/ApiStandIn.java", data.toString(),
                String.valueOf(URI.create(url).getPort())).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(standIn.getInputStream()))
                .lines().forEach(console::add));
        // Daemon, so the blocked reader thread does not keep the JVM running after the tests.
        reader.setDaemon(true);
        reader.start();
        String line;
        // Each poll waits up to 60 seconds. A null return means no more output came, which ends
        // the loop and fails the check below.
        while ((line = console.poll(60, TimeUnit.SECONDS)) != null && !line.contains("listening")) { }
        assertNotNull(line, "stand-in did not start");
    }

    @AfterAll
    static void stopStandIn() {
        standIn.destroy();
    }

    /** The code the stand-in printed for the phone. */
    static String otp(String phone) throws InterruptedException {
        // Skips other lines until one starts with "OTP for " and the phone, and takes its last 6
        // characters as the code. It fails after 10 seconds with no new line.
        for (String line; (line = console.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith("OTP for " + phone)) return line.substring(line.length() - 6);
        }
        throw new AssertionError("no OTP printed for " + phone);
    }

    static ApiClient signedIn(String phone, String password) throws Exception {
        ApiClient api = new ApiClient(url);
        api.login(phone, password);
        return api;
    }

    @Test
    void newTellerSetsPasswordWithCodeFromConsole() throws Exception {
        ApiClient api = new ApiClient(url);
        assertEquals("false", api.checkPhone(TELLER).get("has_password"));
        assertTrue(api.requestOtp(TELLER));
        String code = otp(TELLER);
        IOException wrong = assertThrows(IOException.class,
                () -> api.createPassword(TELLER, code.equals("000000") ? "111111" : "000000", "pass917"));
        assertTrue(wrong.getMessage().contains("OTP"), wrong.getMessage());

        // A successful createPassword also signs the client in, which is why a token is present
        // afterwards.
        Map<String, String> user = api.createPassword(TELLER, code, "pass917");
        assertEquals(Map.of("phone", TELLER, "name", "Wanjiku Tellerson", "role", "teller", "zone", "Zone917"), user);
        assertNotNull(api.getAuthToken());
        assertEquals("true", api.checkPhone(TELLER).get("has_password"));
    }

    @Test
    void signInAndTheErrorsTheLoginCardsBranchOn() throws Exception {
        ApiClient api = new ApiClient(url);
        assertEquals("admin", api.login(ADMIN, "secret917").get("role"));
        // The message texts "Invalid" and "not registered" are what the caller's error handling is
        // expected to match on.
        assertTrue(assertThrows(IOException.class, () -> api.login(ADMIN, "nope917")).getMessage().contains("Invalid"));
        assertTrue(assertThrows(IOException.class, () -> api.checkPhone("254700917999")).getMessage().contains("not registered"));
    }

    @Test
    void forgottenPasswordIsResetWithCode() throws Exception {
        ApiClient api = new ApiClient(url);
        assertTrue(api.requestOtp(RESETTER));
        String code = otp(RESETTER);
        assertThrows(IOException.class, () -> api.verifyOtpForReset(RESETTER, code.equals("000000") ? "111111" : "000000"));
        // verifyOtpForReset returns a token, which setPasswordWithToken needs in place of the old
        // password.
        api.setPasswordWithToken(api.verifyOtpForReset(RESETTER, code), "newpass917");

        assertEquals("Njeri Resetson", api.login(RESETTER, "newpass917").get("name"));
        assertThrows(IOException.class, () -> api.login(RESETTER, "oldpass917"));
    }

    @Test
    void savedSessionIsRestoredAndAStaleOneCleared() throws Exception {
        ApiClient api = new ApiClient(url);
        // The session is written to Directories.getSessionFile and read back by a new client.
        api.saveSession(api.login(ADMIN, "secret917"));
        assertEquals("Kamau Adminson", new ApiClient(url).loadSession().get("name"));
        // An unreachable server keeps the saved session for the next start.
        assertNull(new ApiClient("http://localhost:1").loadSession());
        // The file survived the failed attempt, so the next reachable client restores the session.
        assertEquals("Kamau Adminson", new ApiClient(url).loadSession().get("name"));

        // A token the server rejects makes loadSession return null and delete the session file.
        Files.writeString(Directories.getSessionFile(), "token-the-server-never-issued\nrole=admin\n");
        assertNull(new ApiClient(url).loadSession());
        assertFalse(Files.exists(Directories.getSessionFile()));
    }

    @Test
    void zoneWeeksWithTotalsAndWeekDetail() throws Exception {
        ApiClient api = signedIn(ADMIN, "secret917");
        List<Map<String, Object>> weeks = api.getWeeks("Zone917");
        // Weeks come newest first, and the Other917 week in Zone918 is left out.
        assertEquals(List.of("2031-01-20", "2031-01-13", "2031-01-06"), weeks.stream().map(w -> w.get("week_start")).toList());
        Map<String, Object> week = weeks.get(2);
        // Totals are two-decimal strings: receipts 1500.5 + 500 = 2000.50 and expenses 700.00, and
        // the counts are strings too.
        assertEquals(List.of("2000.50", "700.00", "0.00", "2", "1", "0"), List.of(week.get("total_receipts"),
                week.get("total_expenses"), week.get("total_fees"), week.get("receipt_count"), week.get("expense_count"), week.get("fee_count")));

        List<Map<String, Object>> receipts = api.getWeekReceipts("2031-01-06", "Kanisa917");
        assertEquals(List.of("Jane \"JJ\" Doe", "Tom }Tee"), receipts.stream().map(r -> r.get("full_name")).toList());
        assertEquals(List.of("1500.50", "Cash"), List.of(receipts.get(0).get("amount"), receipts.get(1).get("paid_via")));
        assertEquals("Chairs, 2", api.getWeekExpenses("2031-01-06", "Kanisa917").get(0).get("particulars"));
        assertEquals("Sync Child917", api.getWeekFees("2031-01-20", "Kanisa917").get(0).get("child_name"));
    }

    @Test
    void approveAndImportMarksTheWeekAndASecondImportIsAnError() throws Exception {
        ApiClient api = signedIn(ADMIN, "secret917");
        OnlineImportService service = new OnlineImportService(api);
        ImportResult result = service.importWeek("2031-01-06", "Kanisa917");
        assertFalse(result.hasError());
        // Three rows go in, the two receipts and one expense of that week, and the server marks
        // the week imported.
        assertEquals(3, result.inserted);
        assertEquals("imported", api.getWeeks("Zone917").get(2).get("status"));

        ImportResult again = service.importWeek("2031-01-06", "Kanisa917");
        assertTrue(again.hasError());
        assertTrue(again.error.contains("already imported"), again.error);
    }

    @Test
    void rejectMarksTheWeekWithTheReason() throws Exception {
        ApiClient api = signedIn(ADMIN, "secret917");
        // The reason is stored with its quotes intact. Index 1 is week 2031-01-13, and rejecting
        // it a second time returns false.
        assertTrue(api.rejectWeek("2031-01-13", "Kanisa917", "Totals \"off\" by 100"));
        Map<String, Object> week = api.getWeeks("Zone917").get(1);
        assertEquals(List.of("rejected", "Totals \"off\" by 100"), List.of(week.get("status"), week.get("notes")));
        assertFalse(api.rejectWeek("2031-01-13", "Kanisa917", "again"));
    }

    @Test
    void syncLeavesTheImportedWeeksRowsOnceInTheLocalTables() throws Exception {
        try (Statement st = TestDb.connection().createStatement()) {
            // Removes any local copy left by an earlier run, so the count below reflects syncing
            // alone.
            st.executeUpdate("DELETE FROM envelops_receipts WHERE FullName = 'Sync \"Q\" Person917'");
        }
        ApiClient api = signedIn(ADMIN, "secret917");
        DBFunctions.syncFromServer(api);
        // Syncing twice must still leave each imported row exactly once.
        DBFunctions.syncFromServer(api);

        try (Statement st = TestDb.connection().createStatement();
             ResultSet rs = st.executeQuery("SELECT (SELECT COUNT(*) FROM envelops_receipts WHERE FullName = 'Sync \"Q\" Person917' AND Amount = 250 AND Church = 'Kanisa917' AND Teller = 'Wanjiku Tellerson'),"
                     + " (SELECT COUNT(*) FROM envelops_expenses WHERE Payee = 'Sync Shop917' AND Amount = 700),"
                     + " (SELECT COUNT(*) FROM garsanor WHERE ChildName = 'Sync Child917' AND Fees = 3000)")) {
            rs.next();
            assertEquals(List.of(1, 1, 1), List.of(rs.getInt(1), rs.getInt(2), rs.getInt(3)));
        }
        Path broken = Files.writeString(Files.createTempFile("broken", ".sql"), "INSERT INTO no_such_table VALUES (1);\n");
        // A dump statement that fails makes importSQLDump throw rather than carry on.
        assertThrows(java.sql.SQLException.class, () -> DBFunctions.importSQLDump(TestDb.connection(), broken.toString()));
    }
}
