/*
 * Holds one shipment's tracking details as text fields, each starting as an empty string, so every
 * getter returns "" until its setter runs.
 */
package app.cart.model;

public class Shipment {

    private String trackingNumber = "";
    private String carrier = "";
    private String status = "";
    private String shipDate = "";
    private String method = "";
    private String label = "";
    private String notes = "";
    private String trackingUrl = "";
    private String service = "";

    public Shipment() {
    }

    public String getMethod() {
        return method;
    }

    public String getLabel() {
        return label;
    }

    public String getStatus() {
        return status;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public String getNotes() {
        return notes;
    }

    public String getService() {
        return service;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public String getShipDate() {
        return shipDate;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setShipDate(String shipDate) {
        this.shipDate = shipDate;
    }

    /**
     * A store's display text in the store search, e.g. "Wig Corner (Shopify)".
     */
    @Override
    public String toString() {
        // Builds the status followed by the tracking URL in parentheses. For example, status
        // "Shipped" with trackingUrl "abc" gives "Shipped (abc)", and a new Shipment gives " ()".
        // A null field appears as the text null.
        return status + " (" + trackingUrl + ")";
    }
}
