package app.cart.model;

/**
 * A payment method offered for an order: its name, logo and the checkout path it pays through.
 */
public class PaymentGateway {

    /**
     * The fields are public, so they can be set directly as well as read through the getters.
     * Unset fields stay null.
     */
    public String name;
    public String logoUrl;
    public String path;
    public String orderId;

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPath() {
        return path;
    }

    public String getOrderId() {
        return orderId;
    }
}
