/*
 * Holds a name, a numeric id, class, section and session ids, and a section code, all set once by
 * the constructor and exposed only through getters.
 */
package eton.school.NewZenith.DTOs;

public class LoginDto {

	private String name;
	private int id;
	/**
	 * The class and section ids are ints here, while ClassDto holds them as strings, so moving
	 * values between the two needs a conversion.
	 */
	private int classId;
	private int sectionId;
	private int sessionId;
	private String sectionCode;

	public LoginDto(String name, int id, int classId, int sectionId, int sessionId, String sectionCode) {
		this.name = name;
		this.id = id;
		this.classId = classId;
		this.sectionId = sectionId;
		this.sessionId = sessionId;
		this.sectionCode = sectionCode;
	}

	public String getName() {
		return name;
	}

	public String getSectionCode() {
		return sectionCode;
	}

	public int getId() {
		return id;
	}

	public int getClassId() {
		return classId;
	}

	public int getSectionId() {
		return sectionId;
	}

	public int getSessionId() {
		return sessionId;
	}
}
