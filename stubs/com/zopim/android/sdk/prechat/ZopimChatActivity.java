// Stands in for Zopim's ZopimChatActivity; the chat service is not rebuilt: a plain chat screen.
package com.zopim.android.sdk.prechat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class ZopimChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Chat");
        setContentView(text);
        Log.i("ZopimChat", "chat opened");
    }
}
