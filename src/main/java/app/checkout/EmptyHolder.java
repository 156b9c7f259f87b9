/*
 * Declares a package-private class with no fields or methods.
 */
package app.checkout;

@SuppressWarnings("ALL")
class EmptyHolder {
}
