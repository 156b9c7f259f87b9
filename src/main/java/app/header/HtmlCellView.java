/*
 * Builds one full-width header view from a cart line's metadata by inflating a single template and
 * showing one of its three sections. When native checkout is enabled and drawerMode is set, it
 * fills an account header: colours, profile picture, the signed-in customer's name or a login
 * prompt, a background image, and a choice between two account layouts that both open the account
 * screen on tap. Otherwise it shows the banner section, styled by metadata keys for background,
 * title text, colour, size and weight, and an image of configurable width. All work happens in the
 * constructor, and the inflated template becomes the view's only child only if every step
 * succeeds.
 */
package app.header;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.CartLine;
import app.cart.model.Customer;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.Router;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;
import com.qualaro.widget.other.ResizableImageView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Header cell built from a cart line's metadata. It is the account header when
 * AppConfig.nativeCheckoutEnabled and it is shown in the drawer, and a configurable banner otherwise.
 */
public class HtmlCellView extends FrameLayout {

    /**
     * drawerMode matters only when AppConfig.nativeCheckoutEnabled is true; activity is handed to
     * Router when a header is tapped, while context serves inflation and image loading.
     */
    public HtmlCellView(final Activity activity, Context context, final CartLine item, boolean drawerMode) {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        this.setLayoutParams(params);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // Inflated with no parent, so the template root's own layout params are dropped; the
            // result is attached to this view only at the end.
            View bodyLayout = inflater.inflate(R.layout.template_addon_header, null);
            final RelativeLayout appHeaderLayout = (RelativeLayout) bodyLayout.findViewById(R.id.app_header_layout);
            final RelativeLayout myAccountLayout = (RelativeLayout) bodyLayout.findViewById(R.id.my_account_layout);
            final RelativeLayout myDrawerHeaderLayout = (RelativeLayout) bodyLayout.findViewById(R.id.my_header_layout);
            final ImageView bgImage = (ImageView) bodyLayout.findViewById(R.id.drawer_bg_image);
            if (AppConfig.nativeCheckoutEnabled && drawerMode) {
                appHeaderLayout.setVisibility(View.GONE);
                myAccountLayout.setVisibility(View.VISIBLE);
                // The colour goes on both account layouts here because which one stays visible is
                // decided later from the design key. Without loginBgColor, tablets use the toolbar
                // content colour and phones the dark primary colour; a colour string
                // Color.parseColor rejects lands in the outer catch and leaves the header empty.
                if (item.getMetadata().has("loginBgColor")) {
                    myAccountLayout.setBackgroundColor(Color.parseColor(item.getMetadata().getString("loginBgColor")));
                    myDrawerHeaderLayout.setBackgroundColor(Color.parseColor(item.getMetadata().getString("loginBgColor")));                    } else {
                    if (AppUtils.isTablet(context)) {
                        myAccountLayout.setBackgroundColor(Color.parseColor(AppResources.toolbarContentColor));
                        myDrawerHeaderLayout.setBackgroundColor(Color.parseColor(AppResources.toolbarContentColor));                    } else {
                        myAccountLayout.setBackgroundColor(Color.parseColor(AppResources.primaryColorDark));
                        myDrawerHeaderLayout.setBackgroundColor(Color.parseColor(AppResources.primaryColorDark));
                    }
                }
                final TextView accTitle = bodyLayout.findViewById(R.id.acc_title_textview);
                final TextView altAccTitle = bodyLayout.findViewById(R.id.alternate_acc_title_textview);
                final TextView accSubTitle = bodyLayout.findViewById(R.id.acc_subtitle_textview);
                final CircleImageView profileImage = (CircleImageView) bodyLayout.findViewById(R.id.acc_profile_img);
                // Caught locally, so a failure while loading the profile picture still lets the
                // titles, background and layout choice below run.
                try {
                    // Starts empty so that a missing profile_pic_url key falls through to the
                    // bundled account icon.
                    String url = "";
                    if (item.getMetadata().has("profile_pic_url")) {
                        url = item.getMetadata().getString("profile_pic_url");
                    }
                    if (url.length() > 0) {
                        bgImage.setVisibility(View.VISIBLE);
                        ImageLoader.with(context).load(url).placeholder(R.mipmap.my_account).error(R.mipmap.my_account).fit().centerCrop().into(profileImage);
                    } else {
                        profileImage.setImageDrawable(getResources().getDrawable(R.mipmap.my_account));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no signed-in customer both titles show the login prompt and the subtitle is
                // hidden; otherwise the name is shown, in bold on the main title, with an account
                // and orders subtitle.
                if (Customer.getCurrent() == null) {
                    accTitle.setText(getResources().getString(R.string.header_login_text));
                    altAccTitle.setText(getResources().getString(R.string.header_login_text));
                    accSubTitle.setVisibility(View.GONE);
                } else {
                    accTitle.setTypeface(Typeface.DEFAULT_BOLD);
                    accTitle.setText(Customer.getCurrent().fullName);
                    accSubTitle.setVisibility(View.VISIBLE);
                    accSubTitle.setText(getResources().getString(R.string.title_activity_my_account) + " | " + getResources().getString(R.string.my_orders_title_text));
                    altAccTitle.setText(Customer.getCurrent().fullName);
                    // The avatar is requested into the same profileImage after any metadata
                    // picture, so when both exist the avatar request is the one issued last.
                    if (Customer.getCurrent().avatarUrl.length() > 0) {
                        ImageLoader.with(context).load(Customer.getCurrent().avatarUrl).placeholder(R.mipmap.my_account).error(R.mipmap.my_account).fit().centerCrop().into(profileImage);
                    }
                }
                // URLs of one character or less are ignored. bgScaleTypeFit set to true fits the
                // image to bgImage; false or absent loads it without fit.
                if (item.getMetadata().getString("bgImageUrl").length() > 1) {
                    if (item.getMetadata().has("bgScaleTypeFit")) {
                        if (item.getMetadata().getBoolean("bgScaleTypeFit")) {
                            ImageLoader.with(context).load(item.getMetadata().getString("bgImageUrl")).fit().into(bgImage);
                        } else {
                            ImageLoader.with(context).load(item.getMetadata().getString("bgImageUrl")).into(bgImage);
                        }
                    } else {
                        ImageLoader.with(context).load(item.getMetadata().getString("bgImageUrl")).into(bgImage);
                    }
                }
                // A design value of two or more characters shows the drawer-header layout; an
                // absent, empty or one-character value shows the account layout, so exactly one of
                // the two is visible after this step.
                if (item.getMetadata().has("design")) {
                    if (item.getMetadata().getString("design").length() > 1) {
                        myDrawerHeaderLayout.setVisibility(View.VISIBLE);
                        myAccountLayout.setVisibility(View.GONE);
                    } else {
                        myDrawerHeaderLayout.setVisibility(View.GONE);
                        myAccountLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    myDrawerHeaderLayout.setVisibility(View.GONE);
                    myAccountLayout.setVisibility(View.VISIBLE);
                }
                // Both layouts get the same action, so the tap works whichever one the design key
                // left visible.
                myAccountLayout.setOnClickListener(v -> Router.openAccount(activity, context));
                myDrawerHeaderLayout.setOnClickListener(v -> Router.openAccount(activity, context));
            } else {
                // Banner mode hides both account sections and styles only the app header section.
                appHeaderLayout.setVisibility(View.VISIBLE);
                myAccountLayout.setVisibility(View.GONE);
                myDrawerHeaderLayout.setVisibility(View.GONE);
                final ResizableImageView headerImg = (ResizableImageView) bodyLayout.findViewById(R.id.header_img);
                final FontTextView headerTitle = (FontTextView) bodyLayout.findViewById(R.id.header_title);
                final LinearLayout headerImgContainer = (LinearLayout) bodyLayout.findViewById(R.id.img_container);
                // A background image wins over bgColor: the colour is applied only when no image
                // URL of two or more characters is set.
                if (item.getMetadata().getString("bgImageUrl").length() > 1) {
                    bgImage.setVisibility(View.VISIBLE);
                    if (item.getMetadata().has("bgScaleTypeFit")) {
                        if (item.getMetadata().getBoolean("bgScaleTypeFit")) {
                            ImageLoader.with(context).load(item.getMetadata().getString("bgImageUrl")).fit().into(bgImage);
                        } else {
                            ImageLoader.with(context).load(item.getMetadata().getString("bgImageUrl")).into(bgImage);
                        }
                    } else {
                        ImageLoader.with(context).load(item.getMetadata().getString("bgImageUrl")).into(bgImage);
                    }
                } else if (item.getMetadata().getString("bgColor").length() > 1) {
                    appHeaderLayout.setBackgroundColor(Color.parseColor(item.getMetadata().getString("bgColor")));
                }
                // The title needs just one character, unlike the URLs, which need two; an empty
                // title takes the view out of the layout.
                if (item.getMetadata().getString("title").length() > 0) {
                    headerTitle.setText(item.getMetadata().getString("title"));
                    headerTitle.setVisibility(VISIBLE);
                } else {
                    headerTitle.setVisibility(GONE);
                }
                if (item.getMetadata().has("titleColor")) {
                    headerTitle.setTextColor(Color.parseColor(item.getMetadata().getString("titleColor")));
                }
                // fontSize goes to setTextSize, which reads it as scaled pixels. fontType is read
                // only when fontSize is present, and any value other than exactly "bold" gives the
                // default typeface.
                if (item.getMetadata().has("fontSize")) {
                    headerTitle.setTextSize(item.getMetadata().getInt("fontSize"));
                    if (item.getMetadata().getString("fontType").equals("bold")) {
                        headerTitle.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        headerTitle.setTypeface(Typeface.DEFAULT);
                    }
                }
                // imageWidth is in dp: 120 at density 2.0 gives 120 × 2.0 + 0.5 = 240.5, cut to
                // 240 px. requestLayout makes the changed width take effect.
                if (item.getMetadata().has("imageWidth")) {
                    int width = item.getMetadata().getInt("imageWidth");
                    headerImg.getLayoutParams().width = dpToPx(width);
                    headerImg.requestLayout();
                }
                if (item.getMetadata().getString("imageUrl").length() > 1) {
                    ImageLoader.with(context).load(item.getMetadata().getString("imageUrl")).into(headerImg);
                }
            }
            // Reached only when nothing above threw; after any failure the exception is just
            // printed and this view stays empty.
            this.addView(bodyLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to whole pixels with the system display density, rounding half up: at density
     * 1.5, 3 dp gives 4.5 + 0.5 = 5 px and 5 dp gives 7.5 + 0.5 = 8 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * (displayMetrics.density) + 0.5f);
    }
}
