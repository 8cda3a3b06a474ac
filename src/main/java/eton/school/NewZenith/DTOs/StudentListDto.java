/*
 * Carries one student row of a class attendance sheet. Every field is a string set through
 * setters, so the row number and dates are not parsed or checked here.
 */
package eton.school.NewZenith.DTOs;

/**
 * One student of a class's attendance sheet: number, name, dates, status (p, a or l) and remark.
 */
public class StudentListDto {

    /**
     * Two dates are kept side by side, date and dateAd, each as the text given. The class comment
     * lists p, a or l for status, but the setter accepts any string.
     */
    private String id, number, name, date, dateAd, status, comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateAd() {
        return dateAd;
    }

    public void setDateAd(String dateAd) {
        this.dateAd = dateAd;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
