/*
 * Holds one student's marks for a subject: the marks and practical marks, the student's name and
 * id, the roll and the subject id, all as strings. The constructor sets every field. After that,
 * only marks and practicalmarks can change, through their setters.
 */
package eton.school.NewZenith.DTOs;

public class MarksDto {

	private String marks;
	private String studentName;
	private String studentId;
	private String roll;
	private String subjectId;
	private String practicalmarks;

	/**
	 * This setter returns nothing.
	 */
	public void setPracticalmarks(String practicalmarks) {
		this.practicalmarks = practicalmarks;
	}

	private boolean booleanpractcalMarks;

	public MarksDto(String marks, String studentName, String studentId, String roll, String subjectId,
			String practicalmarks) {
		this.marks = marks;
		this.studentName = studentName;
		this.studentId = studentId;
		this.roll = roll;
		this.subjectId = subjectId;
		this.practicalmarks = practicalmarks;
	}

	/**
	 * Unlike setPracticalmarks, this setter returns the value it stored.
	 */
	public String setMarks(String marks) {
		this.marks = marks;
		return marks;
	}

	public String getMarks() {
		return marks;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getStudentId() {
		return studentId;
	}

	public String getRoll() {
		return roll;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getPracticalmarks() {
		return practicalmarks;
	}

}
