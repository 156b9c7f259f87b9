/*
 * Pairs an enabled flag, false by default, with a text value that stays null until set.
 */
package app.cart.model;

public class Setting {
    private boolean enabled;
    private String value;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
