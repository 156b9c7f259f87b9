/*
 * Handles a tap in the store list. It hides the soft keyboard using the list's window token, then
 * passes the tapped position unchanged to the owner's openStore.
 */
package com.qualaro.robin.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * A tapped store closes the keyboard and opens.
 */
class StoreItemClickListener implements AdapterView.OnItemClickListener {

    final PreviewActivity owner;

    StoreItemClickListener(PreviewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
        owner.openStore(position);
    }
}
