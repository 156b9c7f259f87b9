/*
 * Holds one postal address as four text fields, name, street, zip and city, each null until its
 * setter runs; no method here checks or formats them.
 */
package app.cart.model;

public class Address2 {

    private String name;
    private String street;
    private String zip;
    private String city;


    public Address2() {

    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
