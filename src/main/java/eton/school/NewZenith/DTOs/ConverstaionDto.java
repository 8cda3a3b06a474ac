package eton.school.NewZenith.DTOs;

/**
 * A teacher whose conversations can be read: name and id.
 */
public class ConverstaionDto {

    private String teacherName, teacherId;

    public ConverstaionDto(String teacherName, String teacherId) {
        this.teacherName = teacherName;
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherId() {
        return teacherId;
    }
}
