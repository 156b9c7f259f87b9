package app.slider;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.mimowigs.R;
import com.qualaro.widget.other.SlowViewPager;

// Once laid out, gives the pager and its container a height of width times the aspect ratio.
class SliderSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final SliderView sliderView;
   final SlowViewPager pager;

   SliderSizeListener(SliderView sliderView, SlowViewPager pager) {
      this.sliderView = sliderView;
      this.pager = pager;
   }

   @Override
   public void onGlobalLayout() {
      // Both sizes are replaced below. For example, a 1080 px width with ratio 0.5 gives a 540 px
      // height.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      int width = this.pager.getWidth();
      params.width = width;
      params.height = (int)(float)((double)width * this.sliderView.aspectRatio);
      this.pager.setLayoutParams(params);
      ((RelativeLayout)this.sliderView.findViewById(R.id.custom_slider_layout)).setLayoutParams(params);
      // Removed after the first pass. Otherwise the new params would trigger another layout and
      // another call.
      this.pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
   }
}
