/*
 * Passes a tapped slide's attribute from the pager adapter on to the SliderView's listener,
 * dropping the tap while no listener is registered.
 */
package app.slider;

import app.cart.model.Attribute;

class ItemClickForwarder implements SliderPagerAdapter.ItemClickListener {
   final SliderView sliderView;

   ItemClickForwarder(SliderView sliderView) {
      this.sliderView = sliderView;
   }

   @Override
   public void onItemClick(Attribute attribute) {
      if(this.sliderView.itemClickListener != null) {
         this.sliderView.itemClickListener.onSliderItemClick(attribute);
      }

   }
}
