package eton.school.NewZenith.DTOs;

/**
 * One fee line of an invoice: serial number, title and amount.
 */
public class StatmentInvoiceDtos {

    private String sn, title, amount;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
