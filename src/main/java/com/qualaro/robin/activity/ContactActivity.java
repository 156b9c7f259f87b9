/*
 * Builds a contact page from the "contact-page" object in AppResources.cartItemsJson. onCreate
 * reads that JSON into fields and views, hides rows whose values are too short, and lets static
 * texts override the JSON titles. It then builds up to two extra lists through populateList.
 * setupToolbar runs after parsing because it reads pageTitle and darkText. The click listeners
 * read supportMail, phoneNumber, mailSubject and mapsUrl when tapped, and open the dialer, a mail
 * chooser, an SMS app, a browser screen or an outside app through intents.
 */
package com.qualaro.robin.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cart.model.AppResources;
import app.cart.model.Attribute;

import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends com.akexorcist.localizationactivity.ui.LocalizationActivity {
    FontTextView storeAddress;
    ImageView bgImageview;
    CircleImageView storeLogo;
    LinearLayout contactLayout;
    LinearLayout extraCallLayout;
    LinearLayout dynamicLayout;
    FontTextView contactLayoutTextview;
    FontTextView dynamicLayoutTextview;
    FontTextView phoneNumberTextview;
    FontTextView extraPhoneNumberTextview;
    FontTextView emailId;
    FontTextView quirkyTitle;
    FontTextView appNameTextview;
    FontTextView quirkyDescription;
    /**
     * These strings start as "" and keep that value if parsing stops before they are assigned.
     * setupToolbar and the click listeners read them only after onCreate has finished parsing.
     */
    String supportMail = "";
    String phoneNumber = "";
    String extraPhoneNumber = "";
    String mapsUrl = "";
    String mailSubject = "";
    String pageTitle = "";
    /**
     * This is only set when the "darkText" key exists, so if the key is missing the screen keeps
     * light text. setupToolbar reads it again to colour the title and back arrow.
     */
    Boolean darkText = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate so that it is in effect when the content view
        // is inflated.
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        quirkyDescription = (FontTextView) findViewById(R.id.quirky_description_textview);
        quirkyTitle = (FontTextView) findViewById(R.id.quirky_description_title);
        appNameTextview = (FontTextView) findViewById(R.id.app_name_textview);
        storeAddress = (FontTextView) findViewById(R.id.store_address);
        phoneNumberTextview = (FontTextView) findViewById(R.id.phone_number);
        extraPhoneNumberTextview = (FontTextView) findViewById(R.id.extra_phone_number);
        emailId = (FontTextView) findViewById(R.id.email_id);
        dynamicLayoutTextview = (FontTextView) findViewById(R.id.dynamic_layout_textview);
        contactLayoutTextview = (FontTextView) findViewById(R.id.contact_layout_textview);
        bgImageview = (ImageView) findViewById(R.id.bg_imageview);
        storeLogo = (CircleImageView) findViewById(R.id.store_logo);
        contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        dynamicLayout = (LinearLayout) findViewById(R.id.dynamic_layout);
        extraCallLayout = (LinearLayout) findViewById(R.id.extra_call_layout);
        final LinearLayout mailLayout = (LinearLayout) findViewById(R.id.mail_layout);
        final LinearLayout callLayout = (LinearLayout) findViewById(R.id.call_layout);
        final LinearLayout mapLayout = (LinearLayout) findViewById(R.id.map_layout);
        try {
            // The keys read with getString are required: if one is missing, a JSONException jumps
            // to the outer catch and everything after it is skipped. For example, without
            // "mapsurl" the first four fields are already set, but no row visibility, image or
            // list is applied.
            JSONObject contactPagejson = AppResources.cartItemsJson.getJSONObject("contact-page");
            supportMail = contactPagejson.getString("supportmail");
            phoneNumber = contactPagejson.getString("phonenumber");
            pageTitle = contactPagejson.getString("pagetitle");
            mailSubject = contactPagejson.getString("mailsubject");
            mapsUrl = contactPagejson.getString("mapsurl");
            if (contactPagejson.has("darkText")) {
                darkText = contactPagejson.getBoolean("darkText");
            }
            // Dark mode switches the text views to the primary text colour and swaps the three row
            // icons for their dark drawables.
            if (darkText) {
                appNameTextview.setTextColor(getResources().getColor(R.color.primary_text_color));
                emailId.setTextColor(getResources().getColor(R.color.primary_text_color));
                phoneNumberTextview.setTextColor(getResources().getColor(R.color.primary_text_color));
                storeAddress.setTextColor(getResources().getColor(R.color.primary_text_color));
                extraPhoneNumberTextview.setTextColor(getResources().getColor(R.color.primary_text_color));
                final ImageView phoneImage = (ImageView) findViewById(R.id.phone_imageview);
                final ImageView locationImage = (ImageView) findViewById(R.id.location_imageview);
                final ImageView mailImage = (ImageView) findViewById(R.id.mail_imageview);
                // If ImageLoader throws, the drawables are set directly. Context.getDrawable(int)
                // exists only from API 21, so on older devices the icons stay as the layout
                // defines them.
                try {
                    ImageLoader.with(this).load(R.drawable.ic_phone_dark).into(phoneImage);
                    ImageLoader.with(this).load(R.drawable.ic_location_dark).into(locationImage);
                    ImageLoader.with(this).load(R.drawable.ic_mail_dark).into(mailImage);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        phoneImage.setImageDrawable(getDrawable(R.drawable.ic_phone_dark));
                        locationImage.setImageDrawable(getDrawable(R.drawable.ic_location_dark));
                        mailImage.setImageDrawable(getDrawable(R.drawable.ic_mail_dark));
                    }
                }
            }
            // The email is shown without a length check, and nothing here changes the visibility
            // of the mail row.
            emailId.setText(supportMail);

            // The threshold is more than one character, so a one-character address such as "-"
            // hides the map row just as an empty one does.
            if (contactPagejson.getString("address").length() > 1) {
                storeAddress.setText(contactPagejson.getString("address"));
                mapLayout.setVisibility(View.VISIBLE);
            } else {
                mapLayout.setVisibility(View.GONE);
            }

            if (phoneNumber.length() > 1) {
                phoneNumberTextview.setText(phoneNumber);
                callLayout.setVisibility(View.VISIBLE);
            } else {
                callLayout.setVisibility(View.GONE);
            }

            // When this key is absent, extraPhoneNumber stays "" and the extra row keeps whatever
            // visibility the layout gives it. Tapping that row then dials "tel:" with no number.
            if (contactPagejson.has("extra_phonenumber")) {
                extraPhoneNumber = contactPagejson.getString("extra_phonenumber");
                if (extraPhoneNumber.length() > 1) {
                    extraPhoneNumberTextview.setText(extraPhoneNumber);
                    extraCallLayout.setVisibility(View.VISIBLE);
                } else {
                    extraCallLayout.setVisibility(View.GONE);
                }
            }

            // The app name, unlike the address and phone number, is shown as soon as it has one
            // character.
            if (contactPagejson.getString("appname").length() > 0) {
                appNameTextview.setText(contactPagejson.getString("appname"));
                appNameTextview.setVisibility(View.VISIBLE);

            } else {
                appNameTextview.setVisibility(View.GONE);

            }
            // "quirkydescription" is only read when the title is non-empty. An empty title hides
            // both views, even if a description exists.
            if (contactPagejson.getString("quirkytitle").length() > 0) {
                quirkyTitle.setText(contactPagejson.getString("quirkytitle"));
                quirkyDescription.setText(contactPagejson.getString("quirkydescription"));
            } else {
                quirkyTitle.setVisibility(View.GONE);
                quirkyDescription.setVisibility(View.GONE);
            }

            // Static texts are applied after the JSON values, so any non-empty one wins and can
            // make a view visible again after the step above hid it. The pageTitle override must
            // happen before setupToolbar reads it.
            try {
                String staticText = AppSettings.getStaticText("static_key_quirky_title");
                if (staticText.length() > 0) {
                    quirkyTitle.setText(staticText);
                    quirkyTitle.setVisibility(View.VISIBLE);
                }
                staticText = AppSettings.getStaticText("static_key_quirky_description");
                if (staticText.length() > 0) {
                    quirkyDescription.setText(staticText);
                    quirkyDescription.setVisibility(View.VISIBLE);
                }
                staticText = AppSettings.getStaticText("static_key_contact_page_title");
                if (staticText.length() > 0) {
                    pageTitle = staticText;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // bgColor is read only when "hideBgImage" is present, and in that case "bgColor" is
            // required.
            try {
                Boolean hideBgImage = false;
                String bgColor = "";
                if (contactPagejson.has("hideBgImage")) {
                    hideBgImage = contactPagejson.getBoolean("hideBgImage");
                    bgColor = contactPagejson.getString("bgColor");
                }
                // With hideBgImage true and an empty bgColor, no background is set at all.
                // Color.parseColor throws IllegalArgumentException on a malformed value, which
                // this inner catch does not handle, so it reaches the outer catch and the dynamic
                // lists are not built.
                if (hideBgImage) {
                    if (bgColor.length() > 0) {
                        bgImageview.setBackgroundColor(Color.parseColor(bgColor));
                    }
                } else {
                    ImageLoader.with(this).load(contactPagejson.getString("bgimageurl")).into(bgImageview);
                }
                // The logo loads in both cases. A missing "bgimageurl" throws before this line, so
                // the logo is skipped but the dynamic lists are still built.
                ImageLoader.with(this).load(contactPagejson.getString("imageurl")).into(storeLogo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each entry of "dynamiclists" becomes a ContactSection. Sections at index 2 or above
            // are still parsed, so a malformed one can throw and end the whole try.
            for (int i = 0; i < contactPagejson.getJSONArray("dynamiclists").length(); i++) {
                JSONObject dynamiclistsJson = contactPagejson.getJSONArray("dynamiclists").getJSONObject(i);
                final ContactSection contactSection = new ContactSection();
                contactSection.title = dynamiclistsJson.getString("title");
                try {
                    // The title is copied under "name" because getDisplayName is given the
                    // whole object. An empty result keeps the raw title.
                    dynamiclistsJson.put("name", contactSection.title);
                    String title = AppSettings.getDisplayName(dynamiclistsJson);
                    if (title.length() > 0) {
                        contactSection.title = title;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // "textsize" is required and must be an integer; populateList applies it in sp
                // units.
                contactSection.textSize = dynamiclistsJson.getInt("textsize");
                contactSection.items = new ArrayList<Attribute>();

                for (int j = 0; j < dynamiclistsJson.getJSONArray("data").length(); j++) {
                    final JSONObject data = dynamiclistsJson.getJSONArray("data").getJSONObject(j);
                    final Attribute attribute = new Attribute();
                    // The display name from AppSettings wins when it is non-empty; otherwise the
                    // raw "name" is shown.
                    String name = AppSettings.getDisplayName(data);
                    if (name.length() > 0) {
                        attribute.setName(name);
                    } else {
                        attribute.setName(data.getString("name"));
                    }
                    attribute.setType(data.getString("type"));
                    attribute.setValue(data.getString("value"));
                    // The camel-case key "imageUrl" is preferred. Without it, "imageurl" is
                    // required.
                    if (data.has("imageUrl")) {
                        attribute.setImageUrl(data.getString("imageUrl"));
                    } else {
                        attribute.setImageUrl(data.getString("imageurl"));
                    }
                    contactSection.items.add(attribute);
                }
                // only the first two sections have a layout to show them in
                if (i < 2) {
                    populateList(contactSection, i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called outside the try so the toolbar is set up even when parsing failed, using whatever
        // pageTitle and darkText were reached.
        setupToolbar();

        // The lambdas read the fields at tap time, not now, so they see values changed after this
        // point.
        extraCallLayout.setOnClickListener(view -> dialPhone(extraPhoneNumber));
        callLayout.setOnClickListener(view -> dialPhone(phoneNumber));
        mailLayout.setOnClickListener(view -> sendMail(supportMail, mailSubject));
        // Same rule as the address: a mapsUrl of one character or less makes the tap do nothing.
        mapLayout.setOnClickListener(view -> {
            if (mapsUrl.length() > 1) {
                openUrl(mapsUrl);
            }
        });

    }

    /**
     * ACTION_VIEW on a tel: URI opens the dialer with the number filled in and does not place the
     * call. On a device with no dialer (a wifi-only tablet) the tap does nothing.
     */
    private void dialPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uri.parse does no validation, so the string goes unchanged to whichever app handles
     * ACTION_VIEW for it. This method has no ActivityNotFoundException catch of its own.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * ACTION_SENDTO with an sms: URI opens a messaging app with the number as recipient; it sends
     * nothing by itself.
     */
    private void sendSms(String phoneNumber) {
        Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("sms:" + phoneNumber));
        startActivity(smsIntent);
    }

    /**
     * Sets the toolbar as the action bar, puts pageTitle in the custom title view, and hides the
     * built-in title. It then tints the title and back icon for darkText and colours the status
     * bar by theme.
     */
    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final TextView title = (TextView) findViewById(R.id.text_view_toolbar_title);
        try {
            setSupportActionBar(toolbar);
            // An empty pageTitle keeps whatever text the layout gives the title view.
            if (pageTitle.length() > 0) {
                title.setText(pageTitle);
            }
            // White is the starting colour; the darkText block below sets the final colour.
            title.setTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Context.getDrawable(int) was added in API 21. Older devices use the Resources form
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setNavigationIcon(this.getDrawable(R.mipmap.ic_back_button_white));
        } else {
            toolbar.setNavigationIcon(this.getResources().getDrawable(R.mipmap.ic_back_button_white));
        }
        try {
            // requireNonNull throws NullPointerException when the toolbar has no navigation icon.
            // The catch turns that into a log entry, so the title colour is set but the tint is
            // skipped.
            if (darkText) {
                title.setTextColor(getResources().getColor(R.color.primary_text_color));
                Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            } else {
                title.setTextColor(Color.WHITE);
                Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar.setNavigationOnClickListener(view -> ContactActivity.this.onBackPressed());


        // The status bar colour follows the app theme, not darkText: almost-white for a light
        // theme, black otherwise.
        if (AppUtils.isLightTheme()) {
            AppUtils.setStatusBarColor(ContactActivity.this, this.getResources().getColor(R.color.almost_white_color));
        } else {
            AppUtils.setStatusBarColor(ContactActivity.this, this.getResources().getColor(R.color.black));
        }

    }

    /**
     * EXTRA_EMAIL must be a String array even for one address. Wrapping the intent in
     * createChooser asks the user to pick an app every time, instead of using a saved default.
     */
    private void sendMail(String emailId, String subject) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailId});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        ContactActivity.this.startActivity(android.content.Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Inflates one row per attribute into contactLayout when i is 0, or dynamicLayout when i is 1;
     * any other i builds rows but adds none. An empty items list adds no rows and leaves the
     * section title unset.
     */
    private void populateList(final ContactSection contactSection, final int i) {
        try {
            for (final Attribute attribute : contactSection.items) {
                @SuppressLint("InflateParams") final View view = View.inflate(this, R.layout.template_contact_list, null);
                final FontTextView textView = (FontTextView) view.findViewById(R.id.item_textview);
                final ImageView iconView = (ImageView) view.findViewById(R.id.item_imageview);
                final LinearLayout dividerLayout = (LinearLayout) view.findViewById(R.id.divider_layout);
                final LinearLayout contactItemLayout = (LinearLayout) view.findViewById(R.id.contact_item_layout);

                // An empty image URL hides the icon, so the row shows text only.
                if (attribute.getImageUrl().length() > 0) {
                    ImageLoader.with(this).load(attribute.getImageUrl()).into(iconView);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }

                textView.setText(attribute.getName());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contactSection.textSize);
                // Compares by reference, so only the last Attribute object in the list loses its
                // divider. Each row below it keeps its divider.
                if (attribute == contactSection.items.get(contactSection.items.size() - 1)) {
                    dividerLayout.setVisibility(View.GONE);
                }
                // The section title is set again for each row; the result is the same as setting
                // it once.
                if (i == 0) {
                    contactLayoutTextview.setText(contactSection.title);
                    contactLayout.addView(view);
                } else if (i == 1) {
                    dynamicLayoutTextview.setText(contactSection.title);
                    dynamicLayout.addView(view);
                }
                // "url" opens the in-app BrowserActivity with the name as screen title. "eUrl"
                // hands the value to an outside app. Any other type does nothing. A null type
                // throws in equals, which the catch logs.
                contactItemLayout.setOnClickListener(v -> {
                    try {
                        if (attribute.getType().equals("url")) {
                            Intent intent = new Intent(this, BrowserActivity.class);
                            intent.putExtra("screenName", attribute.getName());
                            intent.putExtra("url", attribute.getValue());
                            startActivity(intent);
                        } else if (attribute.getType().equals("eUrl")) {
                            openUrl(attribute.getValue());
                        } else if (attribute.getType().equals("mail")) {
                            // The mail, phone and sms types use the page-level supportMail and
                            // phoneNumber, not this attribute's own value.
                            sendMail(supportMail, mailSubject);
                        } else if (attribute.getType().equals("phone")) {
                            dialPhone(phoneNumber);
                        } else if (attribute.getType().equals("sms")) {
                            sendSms(phoneNumber);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds one parsed "dynamiclists" entry: its display title, its text size in sp, and its rows
     * as Attribute objects.
     */
    class ContactSection {
        Integer textSize;
        String title;
        List<Attribute> items;
    }

}
