/*
 * Holds one named amount with a note, as listed in Cart.lines.
 */
package app.cart.model;

public class CartExtra {

    public String name = "";
    public float amount = 0;
    public String note = "";

    public CartExtra() {


    }
}
