/*
 * Builds an image slider from a pager, a row of shape indicators and an auto-advance timer. The
 * constructor inflates the layout and wires the adapters; bindData then supplies the slides and
 * config, sizes the pager once it is laid out and starts the timer. currentPage is shared: the
 * timer advances it, and PageChangeListener overwrites it with the page the user lands on. The
 * timer runs only after bindData and pauses while the view is detached.
 */
package app.slider;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.cart.model.Attribute;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.horizontalview.CustomLinearLayoutManager;
import com.qualaro.widget.other.SlowViewPager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderView extends RelativeLayout {
   private String indicatorShape;
   private RecyclerView indicatorList;
   SliderItemClickListener itemClickListener;
   SliderPagerAdapter imageAdapter;
   SlowViewPager imagePager;
   /**
    * Index of the next page the auto-slide shows; swipes reset it through PageChangeListener.
    */
   int currentPage = 0;
   /**
    * Height-to-width ratio from the config, read by SliderSizeListener when the pager is first
    * laid out.
    */
   public double aspectRatio;
   ShapeIndicatorAdapter indicatorAdapter;
   /**
    * Stays null until the first bindData, which is how onAttachedToWindow knows whether to restart
    * the timer.
    */
   AutoSlideRunnable autoSlide;
   private int padding;
   private Context context;

   public SliderView(Context context) {
      super(context);
      this.context = context;
      this.initViews();
   }

   public void setOnItemClickedListener(SliderView.SliderItemClickListener listener) {
      this.itemClickListener = listener;
   }

   private void initAdapters() {
      this.imageAdapter = new SliderPagerAdapter(this.context);
      this.indicatorAdapter = new ShapeIndicatorAdapter(this.context);
      // Lights the first indicator before any page-change event arrives.
      this.indicatorAdapter.setSelectedPosition(0);
      this.imageAdapter.setOnItemClickListener(new ItemClickForwarder(this));
      this.imagePager.setOnPageChangeListener(new PageChangeListener(this));
      RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);
      layoutManager.setAutoMeasureEnabled(true);
      this.indicatorList.setLayoutManager(layoutManager);
      this.imagePager.setAdapter(this.imageAdapter);
      this.indicatorList.setAdapter(this.indicatorAdapter);
   }

   private void startAutoSlide() {
      try {
         // Cancels any earlier runnable first, so repeated calls do not leave two timers advancing
         // the pager. The first move comes 3 s after the start.
         this.stopAutoSlide();
         Handler handler = new Handler();
         this.autoSlide = new AutoSlideRunnable(this, handler);
         handler.postDelayed(this.autoSlide, 3000L);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void stopAutoSlide() {
      if (this.autoSlide != null) {
         this.autoSlide.handler.removeCallbacks(this.autoSlide);
      }
   }

   /**
    * The auto-slide runs while the slider is attached: it stops when the view is detached (its
    * screen closed or left) and starts again when it is attached.
    */
   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      if (this.autoSlide != null) {
         this.startAutoSlide();
      }
   }

   @Override
   protected void onDetachedFromWindow() {
      // The timer is cancelled before the detach proceeds, so no page change is posted to a
      // detached pager.
      this.stopAutoSlide();
      super.onDetachedFromWindow();
   }

   private void initViews() {
      inflate(this.getContext(), R.layout.addon_layout_slider, this);
      this.indicatorList = (RecyclerView)this.findViewById(R.id.viewpager_indicator_list);
      this.imagePager = (SlowViewPager)this.findViewById(R.id.viewpager_image_slider);
      this.initAdapters();
   }

   /**
    * Null items leave the slider unconfigured. Every call restarts the auto-slide runnable and
    * adds another size listener.
    */
   public void bindData(List<Attribute> items, JSONObject config) {
      if (items != null) {
         // applySettings has to run before the layout params below, since it sets the padding used
         // for the indicator margin. A config that lacks keys leaves the earlier settings in
         // place.
         this.indicatorAdapter.setData(items.size(), config);
         this.indicatorAdapter.notifyDataSetChanged();
         this.applySettings(config);
         this.imageAdapter.setData(items, config);
         this.imageAdapter.notifyDataSetChanged();
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         // The indicators sit bottom-centre, raised by the padding plus 5 dp.
         params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         params.addRule(RelativeLayout.CENTER_HORIZONTAL);
         params.setMargins(0, 0, 0, this.padding + AppUtils.dpToPx(5.0));
         this.indicatorList.setLayoutParams(params);
         // The size listener removes itself after its first layout pass.
         this.attachSizeListener(this.imagePager);
         this.startAutoSlide();
      }
   }

   /**
    * Keys are read in order, and the first one that fails stops the rest: a missing
    * indicatorShape, for example, leaves padding, indicator visibility and background unchanged.
    * JSON errors are printed, while other errors, such as a colour that Color.parseColor rejects,
    * are dropped silently. showIndicator and bgColor are optional.
    */
   private void applySettings(JSONObject config) {
      try {
         this.aspectRatio = config.getDouble("aspectRatio");
         this.indicatorShape = config.getString("indicatorShape");
         this.padding = AppUtils.dpToPx(config.getInt("padding"));
         if (config.has("showIndicator")) {
            if (config.getBoolean("showIndicator")) {
               this.indicatorList.setVisibility(VISIBLE);
            } else {
               this.indicatorList.setVisibility(GONE);
            }
         }

         if (config.has("bgColor")) {
            this.setBackgroundColor(Color.parseColor(config.getString("bgColor")));
         }

      } catch (JSONException e) {
         e.printStackTrace();
      } catch (Exception e) {
      }
   }

   private void attachSizeListener(SlowViewPager pager) {
      ViewTreeObserver observer = pager.getViewTreeObserver();
      SliderSizeListener listener = new SliderSizeListener(this, pager);
      observer.addOnGlobalLayoutListener(listener);
   }

   /**
    * Receives the attribute of a tapped slide, forwarded from the pager adapter by
    * ItemClickForwarder.
    */
   public interface SliderItemClickListener {
      void onSliderItemClick(Attribute attribute);
   }
}
