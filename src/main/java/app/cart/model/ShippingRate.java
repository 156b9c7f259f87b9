/*
 * Holds one shipping rate as a float amount, a name, a label, a zone and a method.
 */
package app.cart.model;

public class ShippingRate {

    /**
     * A primitive float that starts at 0, so getAmount never returns null.
     */
    private float amount;
    private String name;
    private String label;
    private String zone;
    private String method;

    public ShippingRate() {

    }


    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public String getZone() {
        return zone;
    }

    public void setName(String name) {
        this.name = name;
    }
}
