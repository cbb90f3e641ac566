/*
 * Runs console demonstrations of record-by-record navigation over Page results from the member and
 * envelope-receipt repositories, printing each record visited. Each static example opens its Page
 * in try-with-resources so it is closed on every exit path. It positions with first() before
 * reading, and logs any SQLException instead of rethrowing it. UISimulation instead keeps one Page
 * open across calls, so openForm must run before any button handler and closeForm releases it.
 * main starts the embedded database, runs the five examples in order, then stops it.
 */
package com.calvoria.ui.examples;

import UTLS.DBFunctions;
import com.calvoria.repositories.EnvelopeReceiptRepository;
import com.calvoria.repositories.MemberRepository;
import com.calvoria.repositories.Page;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Paged Navigation
 * Demonstrates First/Prev/Next/Last navigation like Access forms
 */
public class PagedNavigationExample {

    /**
     * Example: Navigate through members like in an Access form
     */
    public static void navigateMembers() {
        try {
            MemberRepository memberRepo = new MemberRepository();

            // Get page with navigation
            try (Page<MemberRepository.MemberDTO> page = memberRepo.findAllPaged()) {

                // Move to first record
                if (page.first()) {
                    MemberRepository.MemberDTO member = page.getCurrent();
                    System.out.println("First: " + member.fullName);

                    // Move through records
                    while (page.next()) {
                        member = page.getCurrent();
                        System.out.println("Member: " + member.fullName);

                        // Stop if we want to limit display
                        if (page.getCurrentRow() > 10) break;
                    }

                    // Jump to last
                    if (page.last()) {
                        member = page.getCurrent();
                        System.out.println("Last: " + member.fullName);
                    }

                    // Go back one
                    if (page.previous()) {
                        member = page.getCurrent();
                        System.out.println("Previous: " + member.fullName);
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(PagedNavigationExample.class.getName())
                    .log(Level.SEVERE, "Error navigating members", ex);
        }
    }

    /**
     * Example: Church-filtered paged navigation
     */
    public static void navigateMembersByChurch(String church) {
        try {
            MemberRepository memberRepo = new MemberRepository();

            try (Page<MemberRepository.MemberDTO> page =
                         memberRepo.findByChurchPaged(church)) {

                // Using do-while to process all records
                if (page.first()) {
                    do {
                        MemberRepository.MemberDTO member = page.getCurrent();
                        System.out.println(member.fullName + " from " + member.church);
                    } while (page.next());
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(PagedNavigationExample.class.getName())
                    .log(Level.SEVERE, "Error navigating members by church", ex);
        }
    }

    /**
     * Example: Navigate receipts
     */
    public static void navigateReceiptsByDateRange(String startDate, String endDate) {
        try {
            EnvelopeReceiptRepository receiptRepo = new EnvelopeReceiptRepository();

            try (Page<EnvelopeReceiptRepository.EnvelopeReceiptDTO> page =
                         receiptRepo.findByDateRangePaged(startDate, endDate)) {

                // When the date range matches no receipts, first() is false and nothing is
                // printed, not even a zero total.
                if (page.first()) {
                    double total = 0;
                    do {
                        EnvelopeReceiptRepository.EnvelopeReceiptDTO receipt = page.getCurrent();
                        System.out.println("Receipt #" + receipt.receiptNo + ": " +
                                receipt.fullName + " - KES " + receipt.amount);
                        // Accumulates amounts of every visited receipt, e.g. receipts of 500 and
                        // 1200 give "Total: KES 1700.0".
                        total += receipt.amount;
                    } while (page.next());

                    System.out.println("Total: KES " + total);
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(PagedNavigationExample.class.getName())
                    .log(Level.SEVERE, "Error navigating receipts", ex);
        }
    }

    /**
     * Example: Check navigation state
     */
    public static void demonstrateNavigationState() {
        try {
            MemberRepository memberRepo = new MemberRepository();

            try (Page<MemberRepository.MemberDTO> page = memberRepo.findAllPaged()) {

                // The state flags below are read while the cursor sits on the first record, after
                // first() succeeded.
                if (page.first()) {
                    MemberRepository.MemberDTO member = page.getCurrent();
                    System.out.println("Current row: " + page.getCurrentRow());
                    System.out.println("Has next: " + page.hasNext());
                    System.out.println("Has previous: " + page.hasPrevious());
                    System.out.println("Is before first: " + page.isBeforeFirst());
                    System.out.println("Is after last: " + page.isAfterLast());

                    // Refresh data
                    if (page.refresh()) {
                        member = page.getCurrent();
                        System.out.println("Refreshed: " + member.fullName);
                    }
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(PagedNavigationExample.class.getName())
                    .log(Level.SEVERE, "Error demonstrating navigation", ex);
        }
    }

    /**
     * Example: UI Integration Pattern
     * This shows how to use with a UI form (like Access)
     */
    public static class UISimulation {

        /**
         * Stays null until openForm assigns it, so every button handler and displayCurrent rely on
         * openForm having been called first.
         */
        private Page<MemberRepository.MemberDTO> memberPage;

        public void openForm() throws SQLException {
            MemberRepository memberRepo = new MemberRepository();
            // The Page is not closed here; it lives in the field until closeForm, unlike the
            // try-with-resources examples above.
            memberPage = memberRepo.findAllPaged();

            // Load first record
            if (memberPage.first()) {
                displayCurrent();
            }
        }

        public void btnFirstClicked() throws SQLException {
            // Unlike previous and next, a false result from first() or last() prints no message
            // and leaves the display unchanged.
            if (memberPage.first()) {
                displayCurrent();
            }
        }

        public void btnPreviousClicked() throws SQLException {
            if (memberPage.previous()) {
                displayCurrent();
            } else {
                System.out.println("Already at first record!");
            }
        }

        /**
         * When next() returns false, the message is printed and the current record is not
         * redisplayed.
         */
        public void btnNextClicked() throws SQLException {
            if (memberPage.next()) {
                displayCurrent();
            } else {
                System.out.println("Already at last record!");
            }
        }

        public void btnLastClicked() throws SQLException {
            if (memberPage.last()) {
                displayCurrent();
            }
        }

        /**
         * Prints the current record and its row, then a tick or cross under the previous and next
         * buttons based on hasPrevious() and hasNext().
         */
        private void displayCurrent() throws SQLException {
            MemberRepository.MemberDTO member = memberPage.getCurrent();

            // Update UI controls
            System.out.println("Displaying: " + member.fullName);
            System.out.println("Row " + memberPage.getCurrentRow());

            // Update navigation button states
            System.out.println("[First] [<] [>] [Last]");
            System.out.println("  " + (memberPage.hasPrevious() ? "✓" : "✗") +
                    "       " + (memberPage.hasNext() ? "✓" : "✗"));
        }

        public void closeForm() throws SQLException {
            // The null check lets closeForm run safely when openForm failed before assigning the
            // page.
            if (memberPage != null) {
                memberPage.close();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        // The embedded database must be running before any repository is created, since every
        // example below queries it.
        DBFunctions.startEmbedded();
        System.out.println("=== Example 1: Basic Navigation ===");
        navigateMembers();

        System.out.println("\n=== Example 2: Filtered by Church ===");
        navigateMembersByChurch("Thika");

        System.out.println("\n=== Example 3: Receipts by Date Range ===");
        navigateReceiptsByDateRange("2024-01-01", "2024-12-31");

        System.out.println("\n=== Example 4: Navigation State ===");
        demonstrateNavigationState();

        System.out.println("\n=== Example 5: UI Simulation ===");
        try {
            UISimulation ui = new UISimulation();
            try {
                ui.openForm();
                // Two next() clicks from the first record move to the third, then last, previous
                // and first exercise each remaining button in turn.
                ui.btnNextClicked();
                ui.btnNextClicked();
                ui.btnLastClicked();
                ui.btnPreviousClicked();
                ui.btnFirstClicked();
            } finally {
                ui.closeForm();
            }
        } catch (SQLException ex) {
            Logger.getLogger(PagedNavigationExample.class.getName())
                    .log(Level.SEVERE, null, ex);
        }
        // Stops the embedded database after all examples; each example logs its own SQLException,
        // so one failing example does not prevent the later ones from running.
        DBFunctions.stopEmbedded();
    }
}
