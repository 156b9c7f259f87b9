package com.qualaro.robin.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Every change of the search text looks the stores up again; empty text closes the results.
 */
class SearchTextWatcher implements TextWatcher {

    final PreviewActivity owner;

    SearchTextWatcher(PreviewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is stored before the lookup so SuggestionResponseCallback can drop answers for
        // older text.
        owner.query = s.toString();
        owner.searchViewContainer.setVisibility(owner.query.length() > 0 ? View.VISIBLE : View.GONE);
        // The lookup also runs for empty text, though the results are hidden then.
        owner.fetchSuggestions(owner.query);
    }
}
