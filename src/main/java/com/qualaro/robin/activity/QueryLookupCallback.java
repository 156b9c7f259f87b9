/*
 * Turns a store lookup reply into the profile the client screen shows. The reply is parsed into an
 * app list, the first entry is put in static fields that other code reads, and the owner then
 * binds the profile, registers the user and tracks the lead, in that order. An empty list takes
 * the error path, so an empty lookup and a failed one both end in a toast and a closed screen.
 */
package com.qualaro.robin.activity;

import android.widget.Toast;

import app.cart.model.AppResources;
import app.cart.model.Shipment;
import app.product.json.ResultCallback;
import app.product.json.StoreDataParser;

import com.mimowigs.R;

import org.json.JSONObject;

import java.util.List;

/**
 * The first store found becomes the profile shown and the store the app opens; none found closes
 * the profile with the invalid store message.
 */
class QueryLookupCallback implements ResultCallback<JSONObject> {

    final ClientProfileActivity owner;

    QueryLookupCallback(ClientProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject result) {
        List<Shipment> apps = StoreDataParser.parseApps(result);
        if (apps.isEmpty()) {
            onError("No app found");
            return;
        }
        // The shared static fields are filled before the three owner calls, so those calls run
        // once the new profile is in place.
        ClientProfileActivity.profile = apps.get(0);
        AppResources.appId = ClientProfileActivity.profile.getMethod();
        AppResources.helpUrl = ClientProfileActivity.profile.getTrackingUrl();
        owner.bindProfile();
        owner.registerIntercomUser();
        owner.trackLead();
    }

    @Override
    public void onError(String error) {
        Toast.makeText(owner, owner.getResources().getString(R.string.enter_valid_storeid_message), Toast.LENGTH_LONG).show();
        owner.finish();
    }
}
