package com.qualaro.robin.activity;

/**
 * The saved store looked up by its app id: shown as a store found by search is.
 */
class AppIdLookupCallback extends QueryLookupCallback {

    AppIdLookupCallback(ClientProfileActivity owner) {
        // Adds nothing of its own: every reply is handled by QueryLookupCallback.
        super(owner);
    }
}
