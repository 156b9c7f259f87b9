/*
 * Stores invoice details as text; which fields are filled depends on the constructor the caller
 * picks.
 */
package app.cart.model;

public class Invoice {

    String invoiceId;
    String orderId;
    String issueDate;
    String currency;
    String dueDate;
    String status;
    String paymentMethod;
    /**
     * The total is kept as text, so no numeric check or arithmetic happens here.
     */
    String totalAmount;
    String notes;
    String reference;
    String customerName;

    /**
     * Sets only the two ids, so every detail field stays null.
     */
    public Invoice(String invoiceId, String orderId) {
        this.invoiceId = invoiceId;
        this.orderId = orderId;
    }

    /**
     * Sets only the detail fields, so getInvoiceId and getOrderId return null for an invoice built
     * this way.
     */
    public Invoice(String issueDate, String currency, String dueDate, String status, String paymentMethod, String totalAmount, String notes, String reference, String customerName) {
        this.issueDate = issueDate;
        this.currency = currency;
        this.dueDate = dueDate;
        this.status = status;
        this.paymentMethod = paymentMethod;
        this.totalAmount = totalAmount;
        this.notes = notes;
        this.reference = reference;
        this.customerName = customerName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getCurrency() {
        return currency;
    }

}
