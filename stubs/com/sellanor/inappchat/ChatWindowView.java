// Stands in for the LiveChat chat window's ChatWindowView (relocated here as
// com.sellanor.inappchat); the chat service is not rebuilt: a view laid over the activity that
// names the chat and shows or hides.
package com.sellanor.inappchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ChatWindowView extends FrameLayout {
    private final TextView text;
    private ChatWindowConfiguration config;

    ChatWindowView(Context context) {
        super(context);
        text = new TextView(context);
        addView(text);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
    }

    public static ChatWindowView createAndAttachChatWindowInstance(Activity activity) {
        ChatWindowView view = new ChatWindowView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    public void setUpWindow(ChatWindowConfiguration config) {
        this.config = config;
    }

    public void initialize() {
        Log.i("ChatWindowView", "chat " + config);
        text.setText("Chat " + config.visitorName);
    }

    public void showChatWindow() {
        setVisibility(VISIBLE);
    }

    public void hideChatWindow() {
        setVisibility(GONE);
    }
}
