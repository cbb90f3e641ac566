/*
 * Holds optional text criteria for searching churches; ChurchRepository.findByFilter turns each
 * non-null field into a LIKE match on its column and ignores null fields. Values are used as
 * patterns unchanged, so wildcards such as % must come from the caller.
 */
package com.calvoria.repositories;

public class ChurchFilter {

    private String church;
    private String zone;
    private String elder;
    private String churchTeller;
    /**
     * Unlike the other fields, weakTeller and gospelTeller are public, so they can be set directly
     * as well as through their setters; findByFilter reads them through the getters.
     */
    public String weakTeller;
    public String gospelTeller;
    /**
     * Matched against the Ch_Tel_Id column.
     */
    private String chTelId;
    private String startYear;
    private String churchId;

    // Getters and Setters
    public String getChurch() {
        return church;
    }

    public void setChurch(String church) {
        this.church = church;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getElder() {
        return elder;
    }

    public void setElder(String elder) {
        this.elder = elder;
    }

    public String getChurchTeller() {
        return churchTeller;
    }

    public void setChurchTeller(String churchTeller) {
        this.churchTeller = churchTeller;
    }

    public String getChTelId() {
        return chTelId;
    }

    public void setChTelId(String chTelId) {
        this.chTelId = chTelId;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getChurchId() {
        return churchId;
    }

    public void setChurchId(String churchId) {
        this.churchId = churchId;
    }

    public String getWeakTeller() {
        return weakTeller;
    }

    public void setWeakTeller(String weakTeller) {
        this.weakTeller = weakTeller;
    }

    public String getGospelTeller() {
        return gospelTeller;
    }

    public void setGospelTeller(String gospelTeller) {
        this.gospelTeller = gospelTeller;
    }

}
