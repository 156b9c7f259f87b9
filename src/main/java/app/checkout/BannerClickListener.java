/*
 * Handles a tap on a home-screen banner. The tapped entry is read from the list by position and
 * logged as a "Banner" analytics event named after the section label. The entry is then passed to
 * Router.openLink with the source "Banner".
 */
package app.checkout;

import android.view.View;

import java.util.List;

import app.cart.model.AppResources;
import app.cart.model.Attribute;
import app.cart.model.CartLine;

import com.qualaro.utils.Analytics;
import com.qualaro.utils.Router;
import com.qualaro.widget.horizontalview.BannerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
class BannerClickListener implements BannerAdapter.Listener {
    final HomeFragment owner;
    /**
     * Untyped list whose elements are cast to Attribute on each tap, so it must hold Attribute
     * objects in the same order as the adapter's positions.
     */
    final List banners;
    final CartLine section;

    BannerClickListener(HomeFragment owner, List banners, CartLine section) {
        this.owner = owner;
        this.banners = banners;
        this.section = section;
    }

    @Override
    public void onBannerClick(View view, int position) {
        Attribute attribute = (Attribute) banners.get(position);
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type", "Banner");
            obj.put("Name", attribute.getName());
            obj.put("Value", attribute.getValue());
            obj.put("App Name", AppResources.appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For a section labelled "Offers", the event is "Offers Clicked".
        Analytics.trackEvent(section.getLabel() + " Clicked", obj, owner.getActivity());
        Router.openLink(owner.getActivity(), owner.context, (Attribute) banners.get(position), "Banner");
    }
}
