/*
 * Carries optional search criteria for child records as five mutable strings: child name, child
 * id, father's name, mother's name and notes. Every field starts null and changes only through its
 * setter. The class does not validate, trim or combine values, so any matching rules belong to the
 * code that reads it.
 */
package com.calvoria.repositories;

public class ChildNameFilter {

    private String childName;
    private String childId;
    private String fatherName;
    private String motherName;
    private String notes;

    // Getters and Setters
    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

}
