package com.qualaro.robin.activity;

import android.view.View;
import android.widget.ArrayAdapter;

import app.product.json.ResultCallback;
import app.product.json.StoreDataParser;

import org.json.JSONObject;

/**
 * The stores found for one search text fill the list, each shown by its display text; an answer
 * to a text that has since changed is dropped.
 */
class SuggestionResponseCallback implements ResultCallback<JSONObject> {

    final PreviewActivity owner;
    final String queryText;

    SuggestionResponseCallback(PreviewActivity owner, String queryText) {
        this.owner = owner;
        this.queryText = queryText;
    }

    @Override
    public void onResult(JSONObject result) {
        // An answer for text that has since changed is dropped.
        if (!queryText.equals(owner.query)) return;
        // The list and the adapter are replaced together, so a tapped position always indexes the
        // stores shown.
        owner.storeList = StoreDataParser.parseApps(result);
        owner.adapter = new ArrayAdapter<>(owner, android.R.layout.simple_list_item_1, owner.storeList);
        owner.searchList.setAdapter(owner.adapter);
        owner.searchList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String error) {
        // Errors hide the list without the stale text check.
        owner.searchList.setVisibility(View.GONE);
    }
}
