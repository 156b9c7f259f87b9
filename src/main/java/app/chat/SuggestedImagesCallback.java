/*
 * Turns the suggested images reply into Attribute objects on the picker dialog. It then adds a
 * horizontal list of them to the dialog's inspirationImagesLayout, with taps handled by
 * ImageClickListener.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.cart.model.Attribute;
import app.cart.model.CartLine;
import app.product.json.ResultCallback;

import com.qualaro.widget.horizontalview.HorizontalRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class SuggestedImagesCallback implements ResultCallback<JSONObject> {

    final ImagePickerDialog parent;
    final Context context;

    SuggestedImagesCallback(ImagePickerDialog parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResult(JSONObject json) {
        try{
            // Replaced on each call, so ImageClickListener indexes the newest list.
            parent.images = new ArrayList<>();
            // A reply without "images" throws here, and nothing is added.
            JSONArray jsonArray=json.getJSONArray("images");

            for (int i = 0; i < jsonArray.length(); i++) {
                parent.currentImage = new Attribute();
                // String.valueOf turns each element, whatever its JSON type, into the URL text.
                parent.currentImage.setImageUrl(String.valueOf(jsonArray.get(i)));
                parent.images.add(parent.currentImage);
            }

            // The row's layout config travels as CartLine metadata under "config": width 150,
            // aspect ratio 1.5, no titles.
            JSONObject config=new JSONObject();
            JSONObject layoutConfig=new JSONObject();
            layoutConfig.put("imageWidth", 150);
            layoutConfig.put("aspectRatio", 1.5);
            layoutConfig.put("showTitle", false);
            config.put("config", layoutConfig);
            CartLine cartLine=new CartLine();
            cartLine.setMetadata(config);
            HorizontalRecyclerView horizontalRecyclerView = new HorizontalRecyclerView(context);
            horizontalRecyclerView.setup(context, cartLine, parent.images);
            horizontalRecyclerView.setHasFixedSize(true);
            horizontalRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            horizontalRecyclerView.setOnItemClickedListener(new ImageClickListener(this));
            // Each successful reply adds another row; earlier rows are not removed.
            parent.inspirationImagesLayout.addView(horizontalRecyclerView);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On error the dialog simply shows no suggestions.
     */
    @Override
    public void onError(String errorMessage) {
    }
}
