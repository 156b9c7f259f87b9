// Stands in for the Branch deep-link SDK's Branch; its link service is not rebuilt: a session
// finishes with no link data.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class Branch {
    private static Branch instance;

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    public static Branch getInstance(Context context) {
        return getAutoInstance(context);
    }

    public boolean initSession(final BranchReferralInitListener listener, Uri data, Activity activity) {
        Log.i("Branch", "session for " + data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every session finishes with an empty JSONObject and a null error, where the real
                // Branch SDK reports link data or an error.
                listener.onInitFinished(new JSONObject(), null);
            }
        });
        return true;
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
