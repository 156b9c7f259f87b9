/*
 * Keeps SliderView.currentPage and the highlighted indicator in step with the page shown, so the
 * auto-slide carries on from a page the user swiped to.
 */
package app.slider;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
   final SliderView sliderView;

   PageChangeListener(SliderView sliderView) {
      this.sliderView = sliderView;
   }

   @Override
   public void onPageScrollStateChanged(int value) {
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      this.sliderView.currentPage = position;
      this.sliderView.indicatorAdapter.setSelectedPosition(position);
      // Rebinds every indicator so both the old and the new selection are redrawn.
      this.sliderView.indicatorAdapter.notifyDataSetChanged();
   }
}
