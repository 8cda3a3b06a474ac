package eton.school.NewZenith.DTOs;

/**
 * One day of a student's attendance: row number, date and status (a, p or l).
 */
public class AttendanceDto {

    private int number;
    private String date, status;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
