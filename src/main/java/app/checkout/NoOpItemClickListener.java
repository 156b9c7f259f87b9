/*
 * Item click listener that does nothing with the click; it only holds a CartFragment reference.
 */
package app.checkout;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    final CartFragment fragment;

    NoOpItemClickListener(final CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
