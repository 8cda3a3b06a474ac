/*
 * Holds one month's due record (month number, month, amount, received and status) as strings fixed
 * at construction, with no setters.
 */
package eton.school.NewZenith.DTOs;

public class DueDto {

	private String month;
	private String amount;
	private String received;
	private String status;
	private String monthNumber;

	/**
	 * The parameter order differs from the field order: monthNumber comes first, then month.
	 */
	public DueDto(String monthNumber, String month, String amount, String received, String status) {
		this.month = month;
		this.amount = amount;
		this.received = received;
		this.status = status;
		this.monthNumber = monthNumber;
	}

	public String getMonth() {
		return month;
	}

	public String getAmount() {
		return amount;
	}

	public String getReceived() {
		return received;
	}

	public String getStatus() {
		return status;
	}

	public String getMonthNumber() {
		return monthNumber;
	}
}
