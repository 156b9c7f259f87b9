/*
 * Serves the slider's pages to a ViewPager: each page inflates a slide template, loads its
 * attribute's image with Glide, pads its container from the config and reports taps through
 * ItemClickListener. setData supplies the list and the padding settings, and the caller notifies
 * the pager afterwards. The pager creates and removes pages as it scrolls, so instantiateItem runs
 * again when a page comes back into range.
 */
package app.slider;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.cart.model.Attribute;

import com.bumptech.glide.Priority;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mimowigs.R;
import com.qualaro.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderPagerAdapter extends PagerAdapter {
   private LayoutInflater inflater;
   Context context;
   public List<Attribute> items;
   private int padding;
   private boolean showTopBottomPadding;
   ItemClickListener itemClickListener;

   public SliderPagerAdapter(Context context) {
      this.context = context;
      this.items = new ArrayList<>();
   }

   /**
    * Removes the same view instantiateItem returned; the cast, like the one in isViewFromObject,
    * takes the slide template's root to be a RelativeLayout.
    */
   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      ((ViewPager)container).removeView((RelativeLayout)object);
   }

   @Override
   public int getCount() {
      return this.items.size();
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.inflater = layoutInflater;
      View view = layoutInflater.inflate(R.layout.template_slider, container, false);
      ImageView imageView = (ImageView)view.findViewById(R.id.slider_imageview);
      FrameLayout containerLayout = (FrameLayout)view.findViewById(R.id.slider_container_layout);
      Attribute item = this.items.get(position);

      try {
         // Images are centred inside the view without cropping, cached on disk and requested at
         // high priority; a failure here is only printed and the page is still added.
         com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(AppUtils.getPlaceholder()).diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).centerInside().dontAnimate();
         com.bumptech.glide.Glide.with(this.context).load(item.getImageUrl()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).apply(options).into(imageView);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // With showTopBottomPadding set, all four sides get the padding; otherwise only left and
      // right do. For example, padding 8 dp at density 2.0 gives 16 px on each side and none above
      // or below.
      if (this.showTopBottomPadding) {
         int sidePadding = this.padding;
         containerLayout.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);
      } else {
         int sidePadding = this.padding;
         containerLayout.setPadding(sidePadding, 0, sidePadding, 0);
      }

      SlideClickListener clickListener = new SlideClickListener(this, item);
      containerLayout.setOnClickListener(clickListener);
      ((ViewPager)container).addView(view);
      return view;
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      boolean isSame;
      // Reference equality: a page matches only the exact view instantiateItem returned for it.
      if (view == (RelativeLayout)object) {
         isSame = true;
      } else {
         isSame = false;
      }

      return isSame;
   }

   /**
    * The list is stored by reference, not copied. If padding is missing, neither setting changes;
    * if only showTopBottomPadding is missing, the new padding is kept and the old flag stays.
    */
   public void setData(List<Attribute> items, JSONObject config) {
      this.items = items;

      try {
         this.padding = dpToPx(config.getInt("padding"));
         this.showTopBottomPadding = config.getBoolean("showTopBottomPadding");
      } catch (JSONException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void setOnItemClickListener(ItemClickListener listener) {
      this.itemClickListener = listener;
   }

   /**
    * Same half-up rounding as the header's converter: 10 dp at density 2.75 gives 27.5 + 0.5 = 28
    * px.
    */
   public static int dpToPx(int dp) {
      DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
      return (int) (dp * (displayMetrics.density) + 0.5f);
   }

   public interface ItemClickListener {
      void onItemClick(Attribute attribute);
   }
}
