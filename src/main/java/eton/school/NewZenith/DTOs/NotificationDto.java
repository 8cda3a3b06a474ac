/*
 * Carries one notification, filled field by field through setters and read back for display. Date
 * and time are two separate strings, so they are never combined or parsed here.
 */
package eton.school.NewZenith.DTOs;

/**
 * One notification: its title, content, date, time and whether it is unseen.
 */
public class NotificationDto {

    private int number;
    /**
     * Status is a plain string with no fixed set of values enforced, so any text a caller sets is
     * kept as it is.
     */
    private String id, title, content, status, date, time;

    public void setNumber(int number) {
        this.number = number;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
