/*
 * Pages through a product's option images in a ViewPager. It makes one page per option, or a
 * single page with the product's default image when the option list is empty. Each page loads its
 * image through Glide at the screen width minus side margins, and at a height read from
 * ProductDetailsActivity when the adapter is built. Tapping a page opens a full-screen dialog with
 * a zoomable PhotoView of the same image. When AppConfig.isVerified is set, a page whose matching
 * product option holds an embedded video is handed to VideoUtils to bind its overlay.
 */
package app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mimowigs.R;
import com.qualaro.robin.activity.ProductDetailsActivity;
import com.qualaro.utils.AppUtils;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.CartItem;
import app.chat.VideoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ProductImagePagerAdapter extends PagerAdapter {
    Context context;
    private List<CartItem.ProductOption> productImages = new ArrayList<>();
    private CartItem product;
    private String defaultImage;
    private JSONObject productJson;
    /**
     * Copied once in the constructor from ProductDetailsActivity.productImageHeight and truncated
     * to int, so later changes to that static are not seen here; it is the height for both the
     * page image and the dialog image.
     */
    private int imageHeight = 0;

    public ProductImagePagerAdapter(Context context, CartItem product, List<CartItem.ProductOption> productImages, JSONObject productJson) {
        this.context = context;
        this.product = product;
        // This option string is what the single page loads when productImages is empty.
        this.defaultImage = product.getOptionString();
        // Kept by reference, not copied; getCount calls size on it, so it must not be null.
        this.productImages = productImages;
        this.productJson = productJson;
        this.imageHeight = (int) ProductDetailsActivity.productImageHeight;
    }

    /**
     * instantiateItem returns the inflated view as the page key, so this cast, and the one in
     * isViewFromObject, hold only while template_product_images has a RelativeLayout root.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        // An empty list still yields one page, so the pager shows the default image instead of
        // nothing, and instantiateItem then only sees position 0.
        if (productImages.size() > 0) {
            return productImages.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.template_product_images, container, false);
        ImageView selectedImageView = (ImageView) view.findViewById(R.id.product_image);
        ImageView overlayImageview = (ImageView) view
                .findViewById(R.id.video_overlay_image);
        // Hidden up front so a page shows no video overlay unless VideoUtils binds one.
        overlayImageview.setVisibility(View.GONE);

        if (AppConfig.isVerified) {
            try {
                // Reads product.productOptions, a list separate from productImages, and falls back
                // to an empty string past its end, so a position without a matching option never
                // indexes out of range.
                String imageUrl = product.productOptions.size() > position ? product.productOptions.get(position).value : "";
                if (VideoUtils.hasEmbeddedVideo(imageUrl))
                    VideoUtils.bindVideoThumbnail(productJson, overlayImageview, context, product, imageUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The lambda captures this page's position so the dialog opens the same image the page
        // shows.
        selectedImageView.setOnClickListener(v -> openImageDialog(position));

        try {
            Drawable placeHolder = AppUtils.getPlaceholder();

            // The cast below needs context to be an Activity; otherwise the outer catch prints the
            // error, no image is loaded, and the empty page is still added.
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int screenWidth = metrics.widthPixels;
            // Takes a 30dp margin off each side; for example, if dpToPx(30.0) gives 90 pixels, a
            // 1080-pixel screen gives a target width of 900.
            screenWidth -= AppUtils.dpToPx(30.0) * 2;

            String optionImage = defaultImage;
            if (productImages.size() > 0) {
                // The option's name field is the image address Glide loads.
                optionImage = productImages.get(position).name;
            }

            try {
                RequestOptions option = new RequestOptions()
                        .override(screenWidth, imageHeight)
                        .fitCenter()
                        .placeholder(placeHolder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .centerInside()
                        .dontAnimate();

                // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on
                // disk, so revisiting a page can skip the network.
                Glide.with(context)
                        .load(optionImage)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(option)
                        .into(selectedImageView);
            } catch (Exception e) {
                RequestOptions option = new RequestOptions()
                        .override(screenWidth, imageHeight)
                        .fitCenter()
                        .placeholder(placeHolder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .centerInside()
                        .dontAnimate();

                Glide.with(context)
                        .load(optionImage)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(option)
                        .into(selectedImageView);
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((ViewPager) container).addView(view);
        // The same view added to the container is the key later passed to isViewFromObject and
        // destroyItem.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    /**
     * Builds a full-screen, translucent dialog with a zoomable image for the given position, using
     * the same image choice as instantiateItem, and a close area that dismisses it.
     */
    private void openImageDialog(final int position) {
        try {
            final Dialog popupDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDialog.setContentView(R.layout.popup_layout);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = popupDialog.getWindow();
            // Starting from a copy of the current attributes means only width, height and gravity
            // are changed when they are set back.
            lp.copyFrom(window.getAttributes());

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            popupDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            PhotoView selectedImageView = (PhotoView) popupDialog.findViewById(R.id.selected_image);

            String optionImage = defaultImage;
            if (productImages.size() > 0) {
                optionImage = productImages.get(position).name;
            }
            ((ImageView) selectedImageView).getLayoutParams().height = imageHeight;
            // For example, if dpToPx(230.0) gives 690 pixels and aspectRatio is 1.5, the target
            // width is 1035.
            int screenWidth = (int) (AppUtils.dpToPx(230.0) * AppResources.aspectRatio);
            RequestOptions option = new RequestOptions()
                    .override(screenWidth, imageHeight)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .centerInside()
                    .dontAnimate();

            Glide.with(context)
                    .load(optionImage)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(option)
                    .into(selectedImageView);

            RelativeLayout closeCouponDialog = (RelativeLayout) popupDialog.findViewById(R.id.close_rel);
            closeCouponDialog.setOnClickListener(v -> popupDialog.dismiss());

            popupDialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog is printed and the dialog is not shown.
            e.printStackTrace();
        }
    }
}
