/*
 * Carries optional search criteria: full name, receipt number, church, account, a date range held
 * as strings and an amount range held as Double. Values are stored as given, and no field is
 * parsed, trimmed or compared with another. A dateFrom later than dateTo, or a reversed amount
 * range, passes through unchanged.
 */
package com.calvoria.repositories;

public class RuiruFeeFilter {

    private String fullName;
    private String receiptNo;
    private String dateFrom;
    private String dateTo;
    /**
     * Boxed so that an unset bound reads as null, not 0.0.
     */
    private Double amountFrom;
    private Double amountTo;
    private String church;
    private String account;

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

    public String getChurch() {
        return church;
    }

    public String getAccount() {
        return account;
    }

}
