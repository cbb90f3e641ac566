/*
 * Carries optional search criteria for envelope receipt records: full name, receipt number,
 * church, account, teller, paidVia, a date range and an amount range. Each field is a private
 * value with a plain getter and setter and is stored exactly as given. No field is parsed, trimmed
 * or checked against another.
 */
package com.calvoria.repositories;

public class EnvelopeReceiptFilter {

    private String fullName;
    private String receiptNo;
    private String church;
    /**
     * dateFrom and dateTo are kept as strings, so this class cannot tell a valid date from other
     * text and does not check that dateFrom comes before dateTo.
     */
    private String dateFrom;
    private String dateTo;
    private String account;
    private String teller;
    private String paidVia;
    /**
     * Boxed Double so an unset bound is null rather than 0.0; a lower bound greater than the upper
     * one is accepted as is.
     */
    private Double amountFrom;
    private Double amountTo;

    // Getters and Setters
    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getChurch() {
        return church;
    }

    public void setChurch(String church) {
        this.church = church;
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTeller() {
        return teller;
    }

    public void setTeller(String teller) {
        this.teller = teller;
    }

    public String getPaidVia() {
        return paidVia;
    }

    public void setPaidVia(String paidVia) {
        this.paidVia = paidVia;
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
