// Stands in for the Zopim chat SDK's ZopimChat; the chat service is not rebuilt: the account and
// visitor are logged, and ZopimChatActivity shows the chat screen.
package com.zopim.android.sdk.api;

import android.util.Log;

import com.zopim.android.sdk.model.VisitorInfo;

public class ZopimChat {
    private static final String TAG = "ZopimChat";

    public static DefaultConfig init(String accountKey) {
        Log.i(TAG, "init account " + accountKey);
        return new DefaultConfig();
    }

    public static void setVisitorInfo(VisitorInfo visitorInfo) {
        Log.i(TAG, "visitor " + visitorInfo);
    }

    public static class DefaultConfig {

        public DefaultConfig initializationTimeout(long millis) {
            Log.i(TAG, "initialization timeout " + millis + " ms");
            return this;
        }

        public DefaultConfig fileSending(boolean enabled) {
            Log.i(TAG, "file sending " + enabled);
            return this;
        }
    }
}
