/*
 * Opens the Attribute at the tapped list position through Router.openLink with an empty source
 * tag. Unlike the section listeners, it records no analytics event.
 */
package app.checkout;

import android.view.View;

import java.util.List;

import app.cart.model.Attribute;

import com.qualaro.utils.Router;

@SuppressWarnings("ALL")
class DynamicListClickListener implements android.widget.AdapterView.OnItemClickListener {
    final HomeFragment owner;
    final List items;

    DynamicListClickListener(HomeFragment owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        Router.openLink(owner.getActivity(), owner.context, (Attribute) items.get(position), "");
    }
}
