// Stands in for Intercom's Registration: the identity of a signed-in user.
package io.intercom.android.sdk.identity;

public class Registration {
    private String email;

    public static Registration create() {
        return new Registration();
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }
}
