/*
 * Reports its slide's attribute to the adapter's click listener, read at tap time, so a listener
 * set after the page was built still gets the tap.
 */
package app.slider;

import android.view.View;

import app.cart.model.Attribute;

class SlideClickListener implements View.OnClickListener {
   final Attribute attribute;
   final SliderPagerAdapter adapter;


   SlideClickListener(SliderPagerAdapter adapter, Attribute attribute) {
      this.adapter = adapter;
      this.attribute = attribute;
   }

   @Override
   public void onClick(View view) {
      this.adapter.itemClickListener.onItemClick(this.attribute);
   }
}
