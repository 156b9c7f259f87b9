package app.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.cart.model.AppResources;
import app.cart.model.CartItem;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.qualaro.robin.activity.HTMLActivity;
import com.qualaro.utils.AppUtils;

import org.json.JSONObject;

/**
 * Static helpers for the product video thumbnail: shows a play icon over the product image and
 * opens the description HTML in HTMLActivity when tapped.
 */
public class VideoUtils {

    /**
     * If product has video, show play icon, and handle the click event.
     */
    public static void bindVideoThumbnail(JSONObject props, ImageView thumbImageView, Context context, CartItem variant, String description) {
        try {
            /**
             * If video_overlay_icon and video_overlay_css are available take them from the props, else keep the existing ones.
             */
            if (props != null && props.has("productVideo")) {
                if (props.getJSONObject("productVideo").has("video_overlay_icon")) {
                    AppResources.videoPlayIconUrl = props.getJSONObject("productVideo").getString("video_overlay_icon");
                }

                if (props.getJSONObject("productVideo").has("video_overlay_css"))
                    AppResources.htmlStyleSheet = props.getJSONObject("productVideo").getString("video_overlay_css");
            }

            /**
             * Product has video, then show the play icon.
             */
            thumbImageView.setVisibility(View.VISIBLE);

            // Glide request options for the play icon, sized to 75x75 dp and loaded at HIGH
            // priority.
            RequestOptions options = new RequestOptions()
                    .override(AppUtils.dpToPx(75.0), AppUtils.dpToPx(75.0))
                    .fitCenter()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
                    .centerInside()
                    .dontAnimate();
            // The icon URL comes from AppResources, so it may have been set by the props above or
            // by an earlier call.
            com.bumptech.glide.Glide.with(context)
                    .load(AppResources.videoPlayIconUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options)
                    .into(thumbImageView);

            // The click builds the HTML page on demand, so it uses the stylesheet current at tap
            // time, not at bind time.
            thumbImageView.setOnClickListener(view -> openVideoHtml(description, context, variant));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Open video HTML to show product video.
     */
    private static void openVideoHtml(String description, Context context, CartItem variant) {
        try {
            // The stylesheet string is inserted into the head as is, so it has to carry its own
            // style tags; the description becomes the whole body.
            String videoHtml = "<!doctype html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />" + AppResources.htmlStyleSheet + "</head><body>" + description + "</body></html>";
            Intent intent = new Intent(context, HTMLActivity.class);
            intent.putExtra("html", videoHtml);
            intent.putExtra("title", variant.getProductName());
            intent.putExtra("progresswheel_enabled", true);
            // Any failure, including a null variant, is caught and only logged, so the tap does
            // nothing.
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check if the description has an embedded video or not
     */
    public static boolean hasEmbeddedVideo(String description) {
        try {
            // A null description throws here, is caught, and gives false.
            if (description.length() == 0)
                return false;

            if (description.contains("<iframe") || description.contains("<video")) {

                /**
                 * An iframe or video tag is present in description, now to check if it's a video,
                 * we need to check for "src" property also inside
                 */
                if (description.contains("src=") || description.contains("youtube.com/embed"))
                    return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
