package eton.school.NewZenith.DTOs;

/**
 * One event of a calendar day, as its list shows it: title and time.
 */
public class EventDetailDto {

    private String title, time;

    public EventDetailDto(String title, String time) {
        this.title = title;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
