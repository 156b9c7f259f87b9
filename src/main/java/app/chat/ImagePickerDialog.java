/*
 * Builds and shows an image search dialog with a camera option, a photo library option and a row
 * of suggested images. The constructor does all the setup and shows the dialog.
 * loadSuggestedImages hands the response to SuggestedImagesCallback, which fills images and adds
 * the row to inspirationImagesLayout. The camera and library options start activities for result
 * from the given activity with request codes 1324 and 1, and a missing camera permission is
 * requested with code 1234. searchImages is static and separate: it posts a base64 image or an
 * image URL, and VariantListCallback turns the reply into a product list.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.cart.model.AppResources;
import app.cart.model.Attribute;
import app.product.json.ResultCallback;
import app.product.json.StoreApi;

import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.widget.other.FontTextView;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

public class ImagePickerDialog {

    private final int pickerMode;
    /**
     * Static, so each new ImagePickerDialog replaces it and it refers to the most recently built
     * one.
     */
    public static Dialog dialog;
    Activity activity = null;
    private Context context = null;
    private FrameLayout takePhotoFrame;
    private FrameLayout photoLibraryFrame;
    /**
     * Null until the suggested images callback runs; ImageClickListener reads it by position.
     */
    List<Attribute> images;
    /**
     * Holds the last Attribute the callback created while filling images.
     */
    Attribute currentImage;
    /**
     * Container that the suggested images row is added to.
     */
    LinearLayout inspirationImagesLayout;
    private RelativeLayout rootLayout;
    private FontTextView chooseImageText;
    FontTextView takePhotoText;
    FontTextView photoLibraryText;
    FontTextView suggestionHeaderText;

    public ImagePickerDialog(Activity activity, Context context) {

        this.pickerMode = 1;
        this.activity = activity;
        this.context = context;

        dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own drawing show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.choose_image_dialog);
        takePhotoFrame = (FrameLayout) dialog.findViewById(R.id.take_poto_frame);
        photoLibraryFrame = (FrameLayout) dialog.findViewById(R.id.poto_lib_frame);
        inspirationImagesLayout=(LinearLayout) dialog.findViewById((R.id.linear_inspiration_images));
        rootLayout=dialog.findViewById(R.id.root_dialog);
        chooseImageText=dialog.findViewById(R.id.choose_image_text);
        takePhotoText=(FontTextView)dialog.findViewById(R.id.take_poto);
        photoLibraryText=(FontTextView)dialog.findViewById(R.id.poto_library);
        suggestionHeaderText=(FontTextView)dialog.findViewById(R.id.search_by_suggestion_header_text);
        // Each label uses a static text key from AppSettings, with a string resource as the
        // default.
        chooseImageText.setText(AppSettings.getStaticTextOrDefault("static_key_isearch_title", context.getString(R.string.is_search_title)));
        takePhotoText.setText(AppSettings.getStaticTextOrDefault("static_key_isearch_take_photo", context.getString(R.string.is_search_take_poto)));
        photoLibraryText.setText(AppSettings.getStaticTextOrDefault("static_key_isearch_photo_library", context.getString(R.string.is_search_poto_library)));
        suggestionHeaderText.setText(AppSettings.getStaticTextOrDefault("static_key_isearch_suggested_image_header", context.getString(R.string.is_search_suggested_image_header)));

        /*
         * Show the suggested images using recycler view
         **/
        loadSuggestedImages(context);

        rootLayout.setVisibility(View.VISIBLE);
        // openCamera either asks for the camera permission or starts the capture.
        takePhotoFrame.setOnClickListener(view-> openCamera());

        photoLibraryFrame.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 1 identifies the library pick when the result returns to the activity.
            activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
        });

        // Shown at the end of the constructor, so creating an instance is enough to display it.
        dialog.show();
    }

    private void loadSuggestedImages(Context context) {
        try {
            // This URL carries no app id or page, unlike the search URL.
            String img_API = AppResources.apiBaseUrl + "/get_suggested_shopix_images?";
            StoreApi.fetchJson(img_API, new SuggestedImagesCallback(this, context));

        } catch (Exception e) {
            // Any error building or sending the request is printed, and no suggestions appear.
            e.printStackTrace();
        }
    }

    public void openCamera(){
        try{
            // Request code 1234 is used whenever the permission is missing.
            int permissionCheck = ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.CAMERA);

            // Both branches make the same request with code 1234, so the rationale result does not
            // change what happens. After the grant the activity's onRequestPermissionsResult opens
            // the camera.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        android.Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{android.Manifest.permission.CAMERA},
                            1234);
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{android.Manifest.permission.CAMERA},
                            1234);
                }

            } else {
                final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture result returns to the activity under request code 1324.
                activity.startActivityForResult(cameraIntent, 1324);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null image or url is sent as an empty string; any error building the request goes to
     * callback.onError.
     */
    public static void searchImages(int page, String base64Image, String imageUrl, ResultCallback<List> callback) {
        try {
            JSONObject request = new JSONObject();
            imageUrl=(imageUrl==null)?"":imageUrl;
            request.put("content", (base64Image==null)?"":base64Image);
            request.put("url", imageUrl);
            // Example: page 2 gives a URL ending in "&page=2", with the app id before it.
            String image_API = AppResources.apiBaseUrl + "/shopix_image_search?appid=" + AppResources.appId + "&page=" + page;
            // VariantListCallback parses the reply into CartItem objects for callback and forwards
            // errors to callback.onError.
            StoreApi.postJson(image_API, request, new VariantListCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

    /**
     * Compresses to JPEG at quality 70 and encodes with Base64.DEFAULT, which breaks the output
     * into lines. The string fits the base64Image argument of searchImages.
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayBitmapStream);
        return Base64.encodeToString(byteArrayBitmapStream.toByteArray(), Base64.DEFAULT);
    }

}
