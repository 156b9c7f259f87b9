/*
 * Handles a tap on a currency row: it closes the dialog, saves the chosen entry's format and code
 * to preferences, and recreates the activity 400 ms later.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.storage.PrefsHelper;

final class CurrencyItemClickListener implements AdapterView.OnItemClickListener {
    final Dialog dialog;
    final Activity activity;

    CurrencyItemClickListener(Dialog dialog,Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // The row position is used as an index into CurrencyManager.currencies, so the rows must
        // be in the same order as that list.
        String currencyFormat = CurrencyManager.currencies.get(position).currencyFormat;
        String currencyCode = CurrencyManager.currencies.get(position).currencyCode;

        PrefsHelper.setString("selected_currency_format", currencyFormat);
        PrefsHelper.setString("selected_currency_code", currencyCode);


        try {
            // The Handler is created inside runOnUiThread, so it binds to the main looper and
            // recreate runs there 400 ms after the dialog is closed.
            activity.runOnUiThread(() -> new Handler().postDelayed(() -> {
                try {
                    activity.recreate();
                } catch (Exception ex) {ex.printStackTrace();}

            }, 400L));


        }catch (Exception ex){ ex.printStackTrace(); }

    }
}
