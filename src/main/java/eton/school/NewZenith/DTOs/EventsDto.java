package eton.school.NewZenith.DTOs;

/**
 * One event of the academic calendar: an event detail on a date ("yyyy-MM-dd").
 */
public class EventsDto extends EventDetailDto {

    private String date;

    public EventsDto(String title, String date, String time) {
        super(title, time);
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
