/*
 * Holds one period of a day's routine as strings set one by one through setters. Nothing here
 * checks or converts them, so the times keep whatever text their source gave.
 */
package eton.school.NewZenith.DTOs;

/**
 * One period of a day's routine.
 */
public class DailyRoutineDto {

    /**
     * Start and end times are text, so comparing them as strings orders them correctly only when
     * they share one fixed format.
     */
    private String subject, teacher, startTime, endTime;
    private int periodNo;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPeriodNo(int periodNo) {
        this.periodNo = periodNo;
    }
}
