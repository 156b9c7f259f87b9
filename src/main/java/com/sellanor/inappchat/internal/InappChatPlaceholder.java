/*
 * Declares an empty public class with no fields or methods.
 */
package com.sellanor.inappchat.internal;

public class InappChatPlaceholder {
}
