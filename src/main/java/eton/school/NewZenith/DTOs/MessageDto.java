package eton.school.NewZenith.DTOs;

/**
 * One message of a conversation: the conversation's id, the text, who sent it and when.
 */
public class MessageDto {

    private String id, message, sender, time;

    public MessageDto(String id, String message, String sender, String time) {
        this.id = id;
        this.message = message;
        this.sender = sender;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getSender() {
        return sender;
    }

    public String getTime() {
        return time;
    }
}
