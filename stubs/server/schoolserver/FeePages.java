// Stand-in school server: fees and billing. Each student is invoiced every Bikram Sambat month of the
// fee year by the fee structure of their class (with tax on the taxable fees), and pays by the
// receipts in the data; the monthly fees, fee print, statement and invoice are computed from those.
package schoolserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeePages {

    static void register(SchoolServer server) {
        JSONObject data = server.data;
        server.route("/api/get-current-month-bs", call -> new JSONObject().put("month", String.valueOf(StudentPages.bsMonth(LocalDate.now()))));
        server.route("/api/fee/", call -> {
            List<Invoice> invoices = invoices(data, call.parts[1]);
            int month = Integer.parseInt(call.parts[2]);
            Invoice invoice = invoices.get(month - 1);
            JSONArray details = new JSONArray();
            for (int i = 0; i < invoice.fees.length(); i++) {
                JSONObject fee = invoice.fees.getJSONObject(i);
                details.put(new JSONObject().put("title", fee.getString("fee_title")).put("amount", fee.getString("fee_amount")));
            }
            details.put(new JSONObject().put("title", "Tax").put("amount", String.valueOf(invoice.tax)));
            JSONArray otherDues = new JSONArray();
            int totalDues = 0;
            for (Invoice earlier : invoices.subList(0, month)) {
                totalDues += earlier.due();
                if (earlier != invoice && earlier.due() > 0) {
                    otherDues.put(new JSONObject().put("month", String.valueOf(earlier.month)).put("fee_amount", String.valueOf(earlier.total()))
                            .put("received_amount", String.valueOf(earlier.received)).put("status", earlier.received > 0 ? "Partly paid" : "Unpaid"));
                }
            }
            return new JSONObject().put("status", "success").put("payment", new JSONObject().put("fee_amount", String.valueOf(invoice.total()))
                    .put("is_paid", invoice.due() == 0 ? "yes" : "no").put("received_amount", String.valueOf(invoice.received)))
                    .put("fee_details", details).put("total_dues", String.valueOf(totalDues)).put("other_dues", otherDues);
        });
        server.route("/api/fee-print-student-view", call -> {
            String[] date = call.query.get("nepDate").split("-");
            if (!date[0].equals(data.getString("fee_year_bs"))) {
                return new JSONObject().put("status", "error").put("data", new JSONArray());
            }
            int month = Integer.parseInt(date[1]);
            JSONArray current = new JSONArray(), previous = new JSONArray();
            for (Invoice invoice : invoices(data, call.query.get("student_id"))) {
                JSONObject row = new JSONObject().put("invoice_balance", invoice.total()).put("received_amount", invoice.received);
                if (invoice.month == month) {
                    current.put(row.put("invoice_details", invoice.details().toString()));
                } else if (invoice.month < month) {
                    previous.put(row);
                }
            }
            return SchoolServer.success(new JSONArray().put(new JSONObject().put("current_month", current).put("previous_month", previous)));
        });
        server.route("/api/statement-view", call -> {
            String[] range = call.query.get("date_range").split("-");
            LocalDate from = StudentPages.date(range[0]), to = StudentPages.date(range[1]);
            List<String[]> transactions = new ArrayList<>();
            int opening = 0;
            for (Invoice invoice : invoices(data, call.query.get("student_id"))) {
                opening += transaction(transactions, from, to, invoice.date, "Invoice", invoice.number, invoice.total());
            }
            JSONArray receipts = SchoolServer.where(data.getJSONArray("receipts"), "student_id", call.query.get("student_id"));
            for (int i = 0; i < receipts.length(); i++) {
                JSONObject receipt = receipts.getJSONObject(i);
                opening -= transaction(transactions, from, to, LocalDate.parse(receipt.getString("date")), "Receipt",
                        receipt.getString("receipt_no"), Integer.parseInt(receipt.getString("amount")));
            }
            Collections.sort(transactions, (a, b) -> a[0].compareTo(b[0]));
            JSONArray rows = new JSONArray();
            int balance = opening;
            for (String[] transaction : transactions) {
                balance += (transaction[1].equals("Invoice") ? 1 : -1) * Integer.parseInt(transaction[3]);
                rows.put(new JSONObject().put("transaction_date", transaction[0]).put("transaction_type", transaction[1])
                        .put("transaction_no", transaction[2]).put("transaction_amount", transaction[3]).put("balance_amount", String.valueOf(balance)));
            }
            return SchoolServer.success(new JSONObject().put("opening_balance", String.valueOf(opening)).put("data", rows)
                    .put("condition", new JSONObject().put("credit", new JSONArray().put("Invoice")).put("debit", new JSONArray().put("Receipt"))));
        });
        server.route("/api/invoice-statement-view", call -> {
            String number = call.query.get("transaction_number");
            for (Invoice invoice : invoices(data, number.split("-")[1])) {
                if (invoice.number.equals(number)) {
                    return SchoolServer.success(new JSONObject().put("data", new JSONObject().put("invoice_group_id", data.getString("fee_year_bs") + "-" + invoice.month)
                            .put("note", data.getString("invoice_notes")).put("received_amount", String.valueOf(invoice.received))
                            .put("invoice_details", invoice.details())));
                }
            }
            return new JSONObject().put("status", "error").put("message", "no such invoice");
        });
    }

    /** Adds a transaction dated within the range; one dated before it counts towards the opening balance. */
    private static int transaction(List<String[]> transactions, LocalDate from, LocalDate to, LocalDate date, String type, String number, int amount) {
        if (!date.isBefore(from) && !date.isAfter(to)) {
            transactions.add(new String[]{date.toString().replace('-', '/'), type, number, String.valueOf(amount)});
        }
        return date.isBefore(from) ? amount : 0;
    }

    /** A student's invoices, one per month of the fee year, month 1 first. */
    static List<Invoice> invoices(JSONObject data, String studentId) throws JSONException {
        JSONObject student = Accounts.student(data, studentId);
        JSONArray structure = SchoolServer.where(data.getJSONArray("fee_structure"), "class_id", student.getString("class_id"),
                "section_id", student.getString("section_id"));
        JSONArray receipts = SchoolServer.where(data.getJSONArray("receipts"), "student_id", studentId);
        List<Invoice> invoices = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            Invoice invoice = new Invoice(data, student, structure.getJSONObject(0).getJSONArray("fees"), month);
            JSONArray paid = SchoolServer.where(receipts, "month", String.valueOf(month));
            for (int i = 0; i < paid.length(); i++) {
                invoice.received += Integer.parseInt(paid.getJSONObject(i).getString("amount"));
            }
            invoices.add(invoice);
        }
        return invoices;
    }

    static class Invoice {

        final JSONObject student;
        final JSONArray fees;
        final int month;
        final String number;
        final LocalDate date;
        int taxable, untaxable, tax, received;

        Invoice(JSONObject data, JSONObject student, JSONArray fees, int month) throws JSONException {
            this.student = student;
            this.fees = fees;
            this.month = month;
            this.number = "INV-" + student.getString("student_id") + "-" + month;
            this.date = LocalDate.of(2026, 4, 14).plusMonths(month - 1);
            for (int i = 0; i < fees.length(); i++) {
                int amount = Integer.parseInt(fees.getJSONObject(i).getString("fee_amount"));
                if (fees.getJSONObject(i).getString("taxable").equals("yes")) {
                    taxable += amount;
                } else {
                    untaxable += amount;
                }
            }
            tax = taxable * Integer.parseInt(data.getString("tax_percent")) / 100;
        }

        int total() {
            return taxable + untaxable + tax;
        }

        int due() {
            return Math.max(0, total() - received);
        }

        /** The invoice's details, as the fee print and the invoice view read them. */
        JSONObject details() throws JSONException {
            return new JSONObject().put("personal_details", new JSONObject().put("name", Accounts.fullName(student)).put("roll_number", student.getString("roll")))
                    .put("summary", new JSONObject().put("taxable_amount", taxable).put("untaxable_amount", untaxable)
                            .put("sum_without_tax", taxable + untaxable).put("tax", tax).put("total", total()))
                    .put("fees", fees);
        }
    }
}
