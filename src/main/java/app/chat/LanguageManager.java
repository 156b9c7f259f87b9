/*
 * Opens a dialog with no title that reuses the currency pop-up layout and lists the languages
 * through LanguageAdapter. A tap saves the chosen code under "selected_language_code" and
 * refreshes AppSettings. It then applies the settings to the parent and recreates the parent after
 * a short delay, so the parent redraws in the new language. The close icon only dismisses the
 * dialog.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import app.adapters.LanguageAdapter;
import app.storage.PrefsHelper;

import com.mimowigs.R;
import com.qualaro.utils.AppSettings;

/**
 * The language picker: the store's languages (AppSettings.Languages); the chosen one is saved and
 * the screen is recreated in it, as the currency picker does.
 */
public class LanguageManager {

    public static void showLanguageDialog(Context context, Activity parent) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.currencies_pop_up);
        ListView languages = (ListView) dialog.findViewById(R.id.currency_lists);
        ImageView backBtn = (ImageView) dialog.findViewById(R.id.close_icon);
        languages.setAdapter(new LanguageAdapter(context));
        dialog.show();

        backBtn.setOnClickListener(v1 -> dialog.dismiss());
        languages.setOnItemClickListener((adapterView, view, position, id) -> {
            dialog.dismiss();
            // The tapped position indexes AppSettings.Languages.items directly, so the adapter
            // must list the same items in the same order.
            PrefsHelper.setString("selected_language_code", AppSettings.Languages.items.get(position).getCode());
            // The code is saved before the refresh, so the refresh reads the new choice.
            AppSettings.refresh();
            AppSettings.apply(parent);
            // Posted on a Handler bound to the calling thread's looper, so the recreate runs after
            // this click handler has returned.
            new Handler().postDelayed(parent::recreate, 400L);
        });
    }
}
