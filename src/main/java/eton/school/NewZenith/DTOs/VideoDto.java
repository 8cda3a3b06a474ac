/*
 * Carries one playlist video, fixed at construction and read through getters.
 */
package eton.school.NewZenith.DTOs;

/**
 * One playlist video: its id, thumbnail URL and title.
 */
public class VideoDto {

    private String videoId, thumbnail, title;

    /**
     * The url argument is stored as the thumbnail, which getThumbnail returns.
     */
    public VideoDto(String videoId, String url, String title, String playListId) {
        this.videoId = videoId;
        this.thumbnail = url;
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }
}
