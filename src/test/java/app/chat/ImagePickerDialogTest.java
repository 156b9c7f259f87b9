/*
 * Tests the image search's picker dialog, opened from the search screen: tapping a suggested image
 * and returning a camera photo must each list the product like it first. Robolectric's native
 * graphics mode gives the returned bitmap real pixel data. Both tests reach the dialog through the
 * static ImagePickerDialog.dialog field.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.mimowigs.Host;
import com.mimowigs.R;
import com.qualaro.robin.activity.SearchResultsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerDialogTest {

    static Activity openPicker() {
        // Tapping the home page's search link opens the screen that holds the image search button.
        Activity search = Host.tap(Host.launch(), "Curly looks");
        search.findViewById(R.id.image_search_button).performClick();
        // Waits for the dialog and its suggested images before either test reads them.
        Host.idle(1500);
        return search;
    }

    @Test
    public void aSuggestedImageListsTheProductsLikeIt() {
        Activity search = openPicker();
        // The strip is the first child of the inspiration container, and its children are the
        // suggested images.
        ViewGroup strip = (ViewGroup) ((ViewGroup) ImagePickerDialog.dialog.findViewById(R.id.linear_inspiration_images)).getChildAt(0);
        strip.getChildAt(0).performClick(); // the first suggested image: the Silk Lace Front Wig's
        Activity results = Host.follow(search, 1500);
        assertEquals("Silk Lace Front Wig", SearchResultsActivityTest.names(results).get(0));
    }

    @Test
    public void aPhotoTakenOnceTheCameraIsAllowedListsTheProductsLikeIt() {
        Activity search = openPicker();
        ImagePickerDialog.dialog.findViewById(R.id.take_poto_frame).performClick();
        ShadowActivity shadow = shadowOf(search);
        // The frame asks for the camera permission first and does not start the camera yet.
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(search.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted on the application, then the result is delivered by hand,
        // because Robolectric does not answer the request itself.
        search.onRequestPermissionsResult(1234, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only after the grant does the activity start the image-capture intent, for a result.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 16 by 16 bitmap of one colour goes back in the result's "data" extra, the key a
        // capture intent uses for its thumbnail.
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(79, 195, 247)); // the Wig Shampoo's colour
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The results are read from the search screen itself: this path lists them there, while a
        // suggested image opens a new screen.
        assertEquals("Wig Shampoo", SearchResultsActivityTest.names(search).get(0));
    }
}
