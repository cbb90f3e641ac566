/*
 * Carries optional search criteria for member records: full name, id number, church, phone and
 * member type. Each is held as a string that starts null. Values are stored as given, with no
 * trimming or checks, and the class has no matching logic of its own.
 */
package com.calvoria.repositories;

public class MemberFilter {

    private String fullName;
    private String idNo;
    private String church;
    private String phone;
    private String memberType;

    // Getters and Setters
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

    public String getChurch() {
        return church;
    }

    public void setChurch(String church) {
        this.church = church;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMemberType() {
        return memberType;
    }

}
