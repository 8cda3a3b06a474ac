/*
 * Holds one assignment's download link, file, subject, number, upload date and uploader as plain
 * mutable values, with no checks on any of them. Each setter stores its argument and returns that
 * same value, so a call can be used inline as an expression.
 */
package eton.school.NewZenith.DTOs;

public class AssignmentDto {

	private String downloadLink;
	private String file;
	private String subject;

	/**
	 * The number field is a primitive int, so it reads 0 until set, while the String fields read
	 * null.
	 */
	private int number;

	private String uploadDate;
	private String upLoadedBy;

	public int getNumber() {
		return number;
	}

	public int setNumber(int number) {
		this.number = number;
		return number;
	}

	public String getFile() {
		return file;
	}

	public String setFile(String file) {
		this.file = file;
		return file;
	}

	public String getSubject() {
		return subject;
	}

	public String setSubject(String subject) {
		this.subject = subject;
		return subject;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public String setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
		return downloadLink;
	}

	public String getUploadDate() {
		return uploadDate;
	}

	public String setUploadDate(String uploadDate) {
		this.uploadDate = uploadDate;
		return uploadDate;
	}

	public String getUpLoadedBy() {
		return upLoadedBy;
	}

	/**
	 * The setter is spelled setUploadedBy and the getter getUpLoadedBy, so callers must use each
	 * name exactly as spelled.
	 */
	public String setUploadedBy(String upLoadedBy) {
		this.upLoadedBy = upLoadedBy;
		return upLoadedBy;
	}

}
