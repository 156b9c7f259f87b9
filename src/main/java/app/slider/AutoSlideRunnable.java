package app.slider;

import android.os.Handler;

// Shows the current page, reschedules itself every 3 seconds and moves on, wrapping at the end.
class AutoSlideRunnable implements Runnable {
   final Handler handler;
   final SliderView sliderView;

   AutoSlideRunnable(SliderView sliderView, Handler handler) {
      this.sliderView = sliderView;
      this.handler = handler;
   }

   @Override
   public void run() {
      try {
         this.sliderView.imagePager.setCurrentItem(this.sliderView.currentPage, true);
         // Rescheduled before the modulo. With zero pages the ArithmeticException is caught and
         // the loop still continues.
         this.handler.postDelayed(this, 3000L);
         this.sliderView.currentPage = 1 + this.sliderView.currentPage;
         // With 4 pages, page 3 + 1 = 4 wraps to 0.
         this.sliderView.currentPage %= this.sliderView.imageAdapter.getCount();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
