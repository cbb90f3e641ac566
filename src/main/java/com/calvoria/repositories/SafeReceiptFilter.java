/*
 * Carries optional search criteria for receipt records: receipt number, a date range, full name,
 * id number, courtesy, church and an amount range. Every field starts null and is stored exactly
 * as its setter receives it, with no parsing, trimming or cross-checks.
 */
package com.calvoria.repositories;

public class SafeReceiptFilter {

    private String receiptNo;
    /**
     * The dates are plain strings, so their format is whatever the caller passes, and no order
     * between dateFrom and dateTo is enforced.
     */
    private String dateFrom;
    private String dateTo;
    private String fullName;
    private String idNo;
    private String courtesy;
    private String church;
    /**
     * Boxed Double so a bound that was never set stays null rather than 0.0; a reversed range is
     * kept unchanged.
     */
    private Double amountFrom;
    private Double amountTo;

    // Getters and Setters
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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getCourtesy() {
        return courtesy;
    }

    public void setCourtesy(String courtesy) {
        this.courtesy = courtesy;
    }

    public String getChurch() {
        return church;
    }

    public void setChurch(String church) {
        this.church = church;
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
