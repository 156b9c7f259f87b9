/*
 * Handles a slider tap, where the Attribute arrives directly from the slider, so no list or
 * position is kept. The tap is logged as a "Slider" event named "<section label> Clicked" and then
 * opened through Router.openLink.
 */
package app.checkout;

import org.json.JSONException;
import org.json.JSONObject;

import app.cart.model.Attribute;
import app.cart.model.AppResources;
import app.cart.model.CartLine;
import app.slider.SliderView;

import com.qualaro.utils.Analytics;
import com.qualaro.utils.Router;

@SuppressWarnings("ALL")
class SliderClickListener implements SliderView.SliderItemClickListener {
    final HomeFragment owner;
    final CartLine section;

    SliderClickListener(HomeFragment owner, CartLine section) {
        this.owner = owner;
        this.section = section;
    }

    @Override
    public void onSliderItemClick(Attribute attribute) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type", "Slider");
            obj.put("Name", attribute.getName());
            obj.put("Value", attribute.getValue());
            obj.put("App Name", AppResources.appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logging happens before navigation, and the event is sent even if a put failed, with the
        // keys added up to that point.
        Analytics.trackEvent(section.getLabel() + " Clicked", obj, owner.getActivity());
        Router.openLink(owner.getActivity(), owner.context, attribute, "Slider");
    }
}
