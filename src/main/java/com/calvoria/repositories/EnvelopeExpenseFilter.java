/*
 * Carries optional search criteria for envelope expense records: payee, account, year, a date
 * range, a voucher number and an amount range. Values are stored exactly as given, with no parsing
 * or checks. The dates stay strings, so their format is whatever the caller supplies.
 */
package com.calvoria.repositories;

public class EnvelopeExpenseFilter {

    private String payee;
    private String account;
    private String year;
    private String dateFrom;
    private String dateTo;
    private String voucherNo;
    /**
     * Double wrappers rather than double, so an amount bound that was never set stays null instead
     * of reading as 0.0. Nothing here checks that amountFrom is at most amountTo.
     */
    private Double amountFrom;
    private Double amountTo;

    // Getters and Setters
    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getYear() {
        return year;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public Double getAmountFrom() {
        return amountFrom;
    }

    public void setAmountFrom(Double amountFrom) {
        this.amountFrom = amountFrom;
    }

    public Double getAmountTo() {
        return amountTo;
    }

    public void setAmountTo(Double amountTo) {
        this.amountTo = amountTo;
    }

}
