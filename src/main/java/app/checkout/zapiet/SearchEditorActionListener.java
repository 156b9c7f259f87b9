package app.checkout.zapiet;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Wires the zip code field's editor action to the helper's submit handler, passing along the views
 * the helper fills with stores or a message.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final ZapietDeliveryHelper handler;
    private final EditText editText;
    private final AtomicReference pending;
    private final LinearLayout listContainer;
    private final FrameLayout messageFrame;

    public SearchEditorActionListener(ZapietDeliveryHelper handler, EditText editText, AtomicReference pending, LinearLayout listContainer, FrameLayout messageFrame) {
        this.handler = handler;
        this.editText = editText;
        this.pending = pending;
        this.listContainer = listContainer;
        this.messageFrame = messageFrame;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The returned value is the helper's, so whether the key event counts as consumed is
        // decided there.
        return handler.onZipcodeSubmit(editText, pending, listContainer, messageFrame, view, actionId, event);
    }
}
