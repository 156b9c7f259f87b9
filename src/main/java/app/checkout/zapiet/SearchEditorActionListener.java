package app.checkout.zapiet;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Wires the zip code field's editor action to the helper's submit handler, passing along the
 * date/time layout and the divider the helper shows once the zip code is checked.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final ZapietDeliveryHelper handler;
    private final EditText editText;
    private final AtomicReference pending;
    private final LinearLayout dateTimeLayout;
    private final FrameLayout secondDivider;

    public SearchEditorActionListener(ZapietDeliveryHelper handler, EditText editText, AtomicReference pending, LinearLayout dateTimeLayout, FrameLayout secondDivider) {
        this.handler = handler;
        this.editText = editText;
        this.pending = pending;
        this.dateTimeLayout = dateTimeLayout;
        this.secondDivider = secondDivider;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The returned value is the helper's, so whether the key event counts as consumed is
        // decided there.
        return handler.onZipcodeSubmit(editText, pending, dateTimeLayout, secondDivider, view, actionId, event);
    }
}
