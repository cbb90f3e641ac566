/*
 * Exercises each repository against the real schema: insert, sometimes insertBatch, a find by key,
 * update, a filtered search, paging, and delete. clear empties the tables first, so each test sees
 * only the two rows it writes. The pages helper checks first, last and previous on such a two-row
 * page, along with the hasNext and hasPrevious flags. The last test fills receipts and checks the
 * monthly summary queries, whose criteria are raw SQL fragments that begin with " AND".
 */
package com.calvoria.repositories;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import testsupport.TestDb;

import java.sql.SQLException;
import java.util.List;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

/** Each repository's insert, update, filter, paging and delete on the schema of db.sql. */
class RepositoriesTest {

    @BeforeAll
    static void connect() {
        TestDb.connection();
    }

    @BeforeEach
    void clear() throws SQLException {
        TestDb.clear("churches", "church_brothers", "children_names", "garsanor", "envelops_receipts",
                "envelops_expenses", "mideto", "norvevo");
    }

    /** first/last/previous over two rows, with the navigation flags the Add_* screens read. */
    static <T> void pages(Page<T> page, Function<T, Object> key, Object first, Object last) throws SQLException {
        // The page is closed after the checks through try-with-resources.
        try (page) {
            // Needs exactly two rows: first and last each move the cursor and return true, and
            // previous from the last row goes back to the first.
            assertTrue(page.first() && page.hasNext() && !page.hasPrevious());
            assertEquals(first, key.apply(page.getCurrent()));
            assertTrue(page.last() && !page.hasNext() && page.hasPrevious());
            assertEquals(last, key.apply(page.getCurrent()));
            assertTrue(page.previous());
            assertEquals(first, key.apply(page.getCurrent()));
        }
    }

    @Test
    void churches() throws SQLException {
        var repo = new ChurchRepository();
        for (String id : new String[]{"1", "2"}) {
            var c = new ChurchRepository.ChurchDTO();
            c.church = "Zq Church " + id;
            c.churchId = id;
            repo.insert(c);
        }
        var c = repo.findById("2");
        c.elder = "Zq Elder";
        repo.update(c);
        var f = new ChurchFilter();
        f.setElder("Zq Elder");
        // The filter matches only the church whose elder was set by update.
        assertEquals("Zq Church 2", repo.findByFilter(f).get(0).church);
        pages(repo.findAllPaged(), x -> x.churchId, "1", "2");
        repo.delete("1");
        assertNull(repo.findById("1"));
    }

    @Test
    void members() throws SQLException {
        var repo = new MemberRepository();
        for (String id : new String[]{"71", "72"}) {
            var m = new MemberRepository.MemberDTO();
            m.fullName = "Zq Member " + id;
            m.idNo = id;
            m.joinDate = "2025-01-05";
            repo.insert(m);
        }
        var m = repo.findByIdNo("72");
        m.phone = "0700";
        repo.update(m);
        var f = new MemberFilter();
        // The values are LIKE patterns. Both members match the name, but only 72 has the phone, so
        // the result is that one member.
        f.setFullName("Zq Member%");
        f.setPhone("07%");
        assertEquals(List.of("Zq Member 72"), repo.findByFilter(f).stream().map(x -> x.fullName).toList());
        pages(repo.findAllPaged(), x -> x.idNo, "71", "72");
        repo.delete("71");
        assertNull(repo.findByIdNo("71"));
    }

    @Test
    void childNames() throws SQLException {
        var repo = new ChildNameRepository();
        for (int id : new int[]{1, 2}) {
            var c = new ChildNameRepository.ChildNameDTO();
            c.childName = "Zq Child " + id;
            c.childId = id;
            repo.insert(c);
        }
        var c = repo.findByChildId(2);
        c.fatherName = "Zq Father";
        repo.update(c);
        var f = new ChildNameFilter();
        f.setFatherName("Zq Father");
        assertEquals(2, repo.findByFilter(f).get(0).childId);
        // Child names page in name order.
        pages(repo.findAllPaged(), x -> x.childName, "Zq Child 1", "Zq Child 2");
        repo.delete(1);
        assertNull(repo.findByChildId(1));
    }

    @Test
    void ruiruFees() throws SQLException {
        var repo = new RuiruFeeRepository();
        for (int no : new int[]{1, 2}) {
            var d = new RuiruFeeRepository.RuiruFeeDTO();
            d.entryNo = no;
            d.entryDate = "2025-0" + no + "-10";
            d.childName = "Zq Child";
            d.fees = 1000 * no;
            repo.insert(d);
        }
        var d = repo.findByEntryNo(2);
        d.fees = 2500.5;
        repo.update(d);
        var f = new RuiruFeeFilter();
        f.setFullName("Zq Child");
        // Entry 1, dated 2025-01-10 with fees 1000, fails both the date and the amount bound.
        // Entry 2, dated 2025-02-10 with fees updated to 2500.5, passes.
        f.setDateFrom("2025-02-01");
        f.setAmountFrom(2000.0);
        f.setAmountTo(3000.0);
        assertEquals(2500.5, repo.findByFilter(f).get(0).fees);
        // Entry 2, the later date and higher number, comes first.
        pages(repo.findAllPaged(), x -> x.entryNo, 2, 1);
        repo.delete(1);
        assertNull(repo.findByEntryNo(1));
    }

    static EnvelopeReceiptRepository.EnvelopeReceiptDTO receipt(String no, String date, String account, double amount) {
        var r = new EnvelopeReceiptRepository.EnvelopeReceiptDTO();
        r.receiptNo = no;
        r.date = date;
        r.fullName = "Zq Giver";
        r.church = "Ruiru";
        r.account = account;
        r.amount = amount;
        return r;
    }

    @Test
    void envelopeReceipts() throws SQLException {
        var repo = new EnvelopeReceiptRepository();
        repo.insert(receipt("1", "2025-03-02", "Ruiru Sms", 100));
        // insertBatch stores rows the same way insert does; the second receipt is read back
        // through findByReceiptNo.
        repo.insertBatch(List.of(receipt("2", "2025-03-09", " Envelops", 250)));
        var r = repo.findByReceiptNo("2");
        r.amount = 300;
        repo.update(r);
        var f = new EnvelopeReceiptFilter();
        f.setFullName("Zq Giver");
        f.setAmountFrom(200.0);
        f.setAmountTo(300.0);
        // The upper bound is inclusive: 300 matches amountTo 300, while 100 falls below 200.
        assertEquals(List.of("2"), repo.findByFilter(f).stream().map(x -> x.receiptNo).toList());
        pages(repo.findAllPaged(), x -> x.receiptNo, "1", "2");
        repo.delete("1");
        assertNull(repo.findByReceiptNo("1"));
    }

    static EnvelopeExpenseRepository.EnvelopeExpenseDTO envExpense(int no, String date, double amount) {
        var e = new EnvelopeExpenseRepository.EnvelopeExpenseDTO();
        e.voucherNo = no;
        e.date = date;
        e.payee = "Zq Payee";
        e.account = "Envelop Rent";
        e.amount = amount;
        return e;
    }

    @Test
    void envelopeExpenses() throws SQLException {
        var repo = new EnvelopeExpenseRepository();
        repo.insert(envExpense(1, "2025-03-02", 400));
        repo.insertBatch(List.of(envExpense(2, "2025-03-09", 500)));
        var e = repo.findByVoucherNo(2);
        e.account = "Envelop Helps";
        repo.update(e);
        var f = new EnvelopeExpenseFilter();
        f.setPayee("Zq Payee");
        f.setAccount("Envelop Helps");
        f.setDateFrom("2025-03-01");
        assertEquals(List.of(2), repo.findByFilter(f).stream().map(x -> x.voucherNo).toList());
        // As with fees, expenses page with voucher 2 before voucher 1.
        pages(repo.findAllPaged(), x -> x.voucherNo, 2, 1);
        repo.delete(1);
        assertNull(repo.findByVoucherNo(1));
    }

    static SafeReceiptRepository.SafeReceiptDTO safeReceipt(int no, String date, String church, double amount) {
        var r = new SafeReceiptRepository.SafeReceiptDTO();
        r.receiptNo = no;
        r.date = date;
        r.fullName = "Zq Saver";
        r.church = church;
        r.account = " Safe Receipts";
        r.amount = amount;
        return r;
    }

    @Test
    void safeReceipts() throws SQLException {
        var repo = new SafeReceiptRepository();
        repo.insert(safeReceipt(1, "2025-03-02", "Thika", 100));
        repo.insertBatch(List.of(safeReceipt(2, "2025-03-09", "Thika", 200)));
        var r = repo.findByReceiptNo(2);
        r.church = "Zq Church";
        repo.update(r);
        var f = new SafeReceiptFilter();
        f.setFullName("Zq Saver");
        f.setChurch("Zq Church");
        // The receipt moved to Zq Church by update and dated within the upper bound is found with
        // its amount of 200.
        f.setDateTo("2025-03-31");
        assertEquals(200.0, repo.findByFilter(f).get(0).amount);
        // Safe receipts page in the other order, receipt 1 first.
        pages(repo.findAllPaged(), x -> x.receiptNo, 1, 2);
        repo.delete(1);
        assertNull(repo.findByReceiptNo(1));
    }

    static SafeExpenseRepository.SafeExpenseDTO safeExpense(int no, String date, double amount) {
        var e = new SafeExpenseRepository.SafeExpenseDTO();
        e.voucherNo = no;
        e.date = date;
        e.payee = "Zq Payee";
        e.account = "Safe Rent";
        e.amount = amount;
        return e;
    }

    @Test
    void safeExpenses() throws SQLException {
        var repo = new SafeExpenseRepository();
        repo.insert(safeExpense(1, "2025-03-02", 70));
        repo.insertBatch(List.of(safeExpense(2, "2025-03-09", 80)));
        var e = repo.findByVoucherNo(2);
        e.amount = 90;
        repo.update(e);
        var f = new SafeExpenseFilter();
        f.setDateFrom(java.sql.Date.valueOf("2025-03-05"));
        f.setPayee("Zq Payee");
        // Voucher 1 is dated before 2025-03-05 and its 70 is below 85, so only voucher 2, now at
        // 90, matches.
        f.setAmountFrom(85.0);
        assertEquals(List.of(2), repo.findByFilter(f).stream().map(x -> x.voucherNo).toList());
        // The expenses leave description unset, and a "%" pattern then matches none of them.
        f.setDescription("%");
        assertEquals(List.of(), repo.findByFilter(f));
        pages(repo.findAllPaged(), x -> x.voucherNo, 2, 1);
        repo.delete(1);
        assertNull(repo.findByVoucherNo(1));
    }

    @Test
    void summaryViews() throws SQLException {
        new EnvelopeReceiptRepository().insertBatch(List.of(receipt("1", "2025-03-02", "Ruiru Sms", 100.4),
                receipt("2", "2025-03-09", "Ruiru Sms", 50), receipt("3", "2025-04-06", "Free Will", 30)));
        new SafeReceiptRepository().insertBatch(List.of(safeReceipt(1, "2025-01-05", "Zq Church", 10),
                safeReceipt(2, "2025-12-07", "Zq Church", 20)));

        var er = new EnvelopeReceiptRepository().findSummaryWithCriteria(" AND FullName = 'Zq Giver' AND Account = 'Ruiru Sms'").get(0);
        // The March figure sums both March receipts, 100.4 + 50 = 150.4, compared with a small
        // tolerance.
        assertEquals(150.4, er.mar, 1e-9);
        var ruiru = new RuiruReceiptRepository().findRuiruSummaryWithCriteria(" AND FullName = 'Zq Giver'");
        assertEquals(List.of("Offering", "SMS"), ruiru.stream().map(x -> x.title).toList());
        // The Ruiru summary's SMS row shows 150 for March, where the envelope summary above gives
        // 150.4.
        assertEquals(150, ruiru.get(1).mar);
        // The April Free Will receipt of 30 appears in the offering summary.
        assertTrue(new RuiruReceiptRepository().findOfferingSummary().stream().anyMatch(x -> x.fullName.equals("Zq Giver") && x.apr == 30));
        var church = new SafeReceiptRepository().findChurchSummaryWithCriteria(" AND Church = 'Zq Church' AND Year = 2025").get(0);
        // Month and total values come back as two-decimal strings: January 10, December 20, total
        // 30.
        assertEquals(List.of("Zq Church", "10.00", "20.00", "30.00"), List.of(church.church, church.jan, church.dcm, church.total));
        assertTrue(new SafeReceiptRepository().findAllNameSummaries().stream().anyMatch(x -> x.fullName.equals("Zq Saver") && x.total.equals("30.00")));
    }
}
