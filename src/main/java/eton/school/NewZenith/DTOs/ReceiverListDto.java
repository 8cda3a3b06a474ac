package eton.school.NewZenith.DTOs;

import org.json.JSONArray;

/**
 * One person to message: id, name, photo URL (or, for a guardian, the child's name), a check value, the count of new messages and the subjects taught.
 */
public class ReceiverListDto {

    private String id, name, imageUrl, check, newMessageCount;
    private JSONArray subject;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(String newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public JSONArray getSubject() {
        return subject;
    }

    public void setSubject(JSONArray subject) {
        this.subject = subject;
    }
}
