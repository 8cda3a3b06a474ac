/*
 * Carries a class's id and name and its section's id and code, all as unchecked strings. The
 * fields are package-private, so code in the DTOs package can read them directly, and each setter
 * returns the value it stored.
 */
package eton.school.NewZenith.DTOs;

public class ClassDto {

	String classId;
	String className;
	String sectionCode;
	String sectionId;

	public String getClassId() {
		return classId;
	}

	public String setClassId(String classId) {
		this.classId = classId;
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String setClassName(String className) {
		this.className = className;
		return className;
	}

	public String getSectionId() {
		return sectionId;
	}

	public String setSectionId(String sectionId) {
		this.sectionId = sectionId;
		return sectionId;
	}

	public String getSectionCode() {
		return sectionCode;
	}

	public String setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
		return sectionCode;
	}

}
