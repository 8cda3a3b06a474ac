/*
 * Holds one fee line, with its amount and title as strings and a number as an int. Each setter
 * stores its argument and returns it, and number reads 0 until set.
 */
package eton.school.NewZenith.DTOs;

public class FeesDto {

	private String feeAmount;
	private String feeTitle;
	private int number;

	public String getFeeTitle() {
		return feeTitle;
	}

	public String setFeeTitle(String feeTitle) {
		this.feeTitle = feeTitle;
		return feeTitle;
	}

	public String getFeeAmount() {
		return feeAmount;
	}

	public String setFeeAmount(String feeAmount) {
		this.feeAmount = feeAmount;
		return feeAmount;
	}

	public int getNumber() {
		return number;
	}

	public int setNumber(int number) {
		this.number = number;
		return number;
	}

}
