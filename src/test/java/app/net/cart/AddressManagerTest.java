/*
 * Runs an address through its whole life against the store's customer service. It first checks
 * that an address cannot be created while the current customer is empty. It then registers a new
 * customer and creates, updates and deletes one address. A second delete of the same address is
 * refused.
 */
package app.net.cart;

import static org.junit.Assert.assertEquals;

import app.cart.model.Address;
import app.cart.model.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerTest {

    @Test
    public void addressCreatedUpdatedDeleted() {
        Answer.loadStoreConfig();
        // An empty customer has no login, so the create call that follows must fail with the
        // unauthenticated message.
        Customer.setCurrent(new Customer());
        Answer<Address> loggedOut = new Answer<>();
        AddressManager.create(new Address(), loggedOut);
        assertEquals("Unauthenticated user. Please login and try again", loggedOut.error());

        // The nanoTime suffix gives every run a new email, so registering never hits an address
        // that is already taken.
        String email = "lea" + System.nanoTime() + "@example.com";
        Answer<Customer> registered = new Answer<>();
        CustomerService.createCustomer("Lea", "Roy", email, "lea-pass-1", registered);
        registered.get();

        // As the address form of the checkout screen fills it.
        Address address = new Address();
        address.setFirstName("Lea");
        address.setLastName("Roy");
        address.setAddress1("8 King St");
        address.setAddress2("");
        address.setCity("Toronto");
        address.setState("Ontario");
        address.setZip("M5H 1A1");
        address.setCountry("Canada");
        address.setPhone("4165550100");
        Answer<Address> created = new Answer<>();
        AddressManager.create(address, created);
        Address saved = created.get();
        assertEquals("8 King St", saved.getAddress1());
        // The saved address comes back with the country code "CA" in its company field and the
        // customer's email as its address name.
        assertEquals("CA", saved.getCompany());
        assertEquals(email, saved.getAddressName());

        // The update reuses the same Address object, and the saved id tells the service which
        // address to change.
        address.setAddressId(saved.getAddressId());
        address.setCity("Ottawa");
        Answer<Address> updated = new Answer<>();
        AddressManager.update(address, updated);
        assertEquals("Ottawa", updated.get().getCity());
        assertEquals(saved.getAddressId(), updated.get().getAddressId());

        Answer<String> deleted = new Answer<>();
        AddressManager.delete(saved.getAddressId(), deleted);
        // A successful delete answers with the id it removed.
        assertEquals(saved.getAddressId(), deleted.get());
        Answer<String> again = new Answer<>();
        // The address no longer exists, so deleting it again fails with the service's message.
        AddressManager.delete(saved.getAddressId(), again);
        assertEquals("Delete Address Failed", again.error());
    }
}
