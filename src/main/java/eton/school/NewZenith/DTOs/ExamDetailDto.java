/*
 * Carries one paper of an exam routine: its row number, subject, date and time, each set by its
 * own setter. The date and time stay as text and are never parsed here.
 */
package eton.school.NewZenith.DTOs;

/**
 * One paper of an exam routine.
 */
public class ExamDetailDto {

    private int number;
    private String subject, date, time;

    public void setNumber(int number) {
        this.number = number;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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
