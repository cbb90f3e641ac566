/*
 * Carries optional search criteria for expense records: a date range, description, voucher number,
 * account, payee and an amount range. The two dates here are java.sql.Date values, so callers must
 * pass them already parsed. No field is checked against another.
 */
package com.calvoria.repositories;

public class SafeExpenseFilter {

    /**
     * The setters keep the caller's Date object itself rather than a copy, so changing that object
     * afterwards also changes this filter.
     */
    private java.sql.Date dateFrom;
    private java.sql.Date dateTo;
    private String description;
    private String voucherNo;
    private String account;
    private String payee;
    /**
     * Double rather than double, so an unset bound stays null instead of 0.0.
     */
    private Double amountFrom;
    private Double amountTo;

    // Getters and Setters
    public java.sql.Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(java.sql.Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public java.sql.Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(java.sql.Date dateTo) {
        this.dateTo = dateTo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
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
