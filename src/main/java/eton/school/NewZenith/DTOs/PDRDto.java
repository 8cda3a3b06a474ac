/*
 * Carries one subject's row of the daily diary: subject, chapter, class activity, learning
 * achievement, homework and a comment, each a string set and read through its own accessor pair.
 */
package eton.school.NewZenith.DTOs;

/**
 * One subject's row of the daily diary (PDR).
 */
public class PDRDto {

    /**
     * All six fields stay null until set, so a reader that shows them must handle a row where, for
     * example, no homework or comment was given.
     */
    private String subject, chapter, classActivity, learningAchievement, homework, comment;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getClassActivity() {
        return classActivity;
    }

    public void setClassActivity(String classActivity) {
        this.classActivity = classActivity;
    }

    public String getLearningAchievement() {
        return learningAchievement;
    }

    public void setLearningAchievement(String learningAchievement) {
        this.learningAchievement = learningAchievement;
    }

    public String getHomework() {
        return homework;
    }

    public void setHomework(String homework) {
        this.homework = homework;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
