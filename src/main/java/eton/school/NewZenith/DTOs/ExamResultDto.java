/*
 * Holds one subject's exam result: the grade, the grade marks, the pass, full and gained marks,
 * and the subject, all as strings. No arithmetic or comparison happens here, so callers must parse
 * any marks they need as numbers. Each setter assigns its argument and returns it.
 */
package eton.school.NewZenith.DTOs;

public class ExamResultDto {

	private String grade;

	private String gradeMarks;
	private String passMark;
	private String fullMark;
	/**
	 * The value is stored as given, and nothing checks it against passMark or fullMark.
	 */
	private String gainedMark;
	private String subject;

	public String getGrade() {
		return grade;
	}

	public String setGrade(String grade) {
		this.grade = grade;
		return grade;
	}

	public String getGradeMarks() {
		return gradeMarks;
	}

	public String setGradeMarks(String gradeMarks) {
		this.gradeMarks = gradeMarks;
		return gradeMarks;
	}

	public String getPassMark() {
		return passMark;
	}

	public String setPassMark(String passMark) {
		this.passMark = passMark;
		return passMark;
	}

	public String getFullMark() {
		return fullMark;
	}

	public String setFullMark(String fullMark) {
		this.fullMark = fullMark;
		return fullMark;
	}

	public String getGainedMark() {
		return gainedMark;
	}

	public String setGainedMark(String gainedMark) {
		this.gainedMark = gainedMark;
		return gainedMark;
	}

	public String getSubject() {
		return subject;
	}

	public String setSubject(String subject) {
		this.subject = subject;
		return subject;
	}

}
