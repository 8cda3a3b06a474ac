/*
 * Pairs an exam's id with its name as strings, and each setter stores its value and returns it
 * unchanged.
 */
package eton.school.NewZenith.DTOs;

public class ExamDto {
	String examId;
	String examName;

	public String getExamId() {
		return examId;
	}

	public String setExamId(String examId) {
		this.examId = examId;
		return examId;
	}

	public String getExamName() {
		return examName;
	}

	public String setExamName(String examName) {
		this.examName = examName;
		return examName;
	}

}
