/*
 * Holds one account-statement row as strings: the transaction date, number and type, the invoice
 * amount, the amount received, the balance and a serial number. The setters return nothing. Only
 * sNum is public, and the other fields are package-private, so classes in this package can also
 * read or write them without the accessors.
 */
package eton.school.NewZenith.DTOs;

public class StatementDtos {

	String transcationDate;
	String transcationNum;
	String transactionType;
	String invoiceAmount;
	String amountRecived;
	/**
	 * Because sNum is public, any code can change it directly without going through setsNum.
	 */
	public String sNum;
	String balance;

	public String getsNum() {
		return sNum;
	}

	public void setsNum(String sNum) {
		this.sNum = sNum;
	}

	public String getTranscationDate() {
		return transcationDate;
	}

	public void setTranscationDate(String transcationDate) {
		this.transcationDate = transcationDate;
	}

	public String getTranscationNum() {
		return transcationNum;
	}

	public void setTranscationNum(String transcationNum) {
		this.transcationNum = transcationNum;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public String getAmountRecived() {
		return amountRecived;
	}

	public void setAmountRecived(String amountRecived) {
		this.amountRecived = amountRecived;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

}
