/*
 * Carries one library loan as text fields filled through setters: title, author, the assigned
 * date, due date, remaining and maximum days, and a status.
 */
package eton.school.NewZenith.DTOs;

/**
 * One library loan: the book, its dates and whether it is still held.
 */
public class LibraryDto {

    private int number;
    /**
     * Day counts are kept as strings, just as given, so any arithmetic on remaining or maximum
     * days needs them parsed first. An empty or non-numeric value is not caught here.
     */
    private String title, author, assDate, dueDate, remDays, maxDays, status;

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAssDate() {
        return assDate;
    }

    public void setAssDate(String assDate) {
        this.assDate = assDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getRemDays() {
        return remDays;
    }

    public void setRemDays(String remDays) {
        this.remDays = remDays;
    }

    public String getMaxDays() {
        return maxDays;
    }

    public void setMaxDays(String maxDays) {
        this.maxDays = maxDays;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
