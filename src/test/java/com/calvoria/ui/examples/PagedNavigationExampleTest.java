package com.calvoria.ui.examples;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Statement;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import testsupport.TestDb;

/** The console run of the paging examples against the configured database. */
class PagedNavigationExampleTest {

    @AfterEach
    void clean() throws Exception {
        sql("DELETE FROM church_brothers WHERE IDNo = '99110002'");
    }

    @Test
    void printsTheMembersOfAChurchPageByPage() throws Exception {
        clean();
        sql("INSERT INTO church_brothers (FullName, IDNo, Church, Notes) VALUES ('Zq11 Pager Thika', '99110002', 'Thika', '')");
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            PagedNavigationExample.main(new String[0]);
        } finally {
            System.setOut(console);
        }
        String text = out.toString("UTF-8");
        assertTrue(text.substring(text.indexOf("Example 2"), text.indexOf("Example 3")).contains("Zq11 Pager Thika from Thika"), text);
        assertTrue(text.contains("Refreshed: "), text);
        assertTrue(text.contains("=== Example 5: UI Simulation ==="), text);
    }

    private static void sql(String statement) throws Exception {
        try (Statement st = TestDb.connection().createStatement()) {
            st.executeUpdate(statement);
        }
    }
}
