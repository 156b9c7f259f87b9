/*
 * Holds one postal address as plain text fields, and getFullName joins the two name fields for
 * display.
 */
package app.cart.model;

public class Address {

    /**
     * Every field starts as an empty string, so a new Address reads as blank rather than null; a
     * setter given null removes that guarantee for its field.
     */
    private String firstName = "";
    private String lastName = "";
    private String address1 = "";
    private String address2 = "";
    private String city = "";
    private String state = "";
    private String zip = "";
    private String country = "";
    private String addressName = "";
    private String phone = "";
    private String apartment = "";
    /**
     * addressId is kept as text; Customer.fromJson fills it from the JSON key address_id.
     */
    private String addressId = "";
    private String company = "";

    public Address() {
        // Default Constructor
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getCity() {
        return city;
    }

    public String getApartment() {
        return apartment;
    }

    public String getCountry() {
        return country;
    }

    public String getCompany() {
        return company;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Adds a space and the last name only when lastName is non-empty. For example, "Ana"/"Ruiz"
     * gives "Ana Ruiz", "Ana"/"" gives "Ana", and ""/"Ruiz" gives " Ruiz" with a leading space. A
     * null lastName throws NullPointerException here.
     */
    public String getFullName() {
        return (lastName.length() > 0) ? firstName + " " + lastName : firstName;
    }

    public String getPhone() {
        return phone;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getZip() {
        return zip;
    }
}
