/*
 * Keeps the reward settings read from the app config in static fields and opens the reward web
 * page with them. loadReward must run before openRewardPage, which otherwise sends empty strings.
 * The page opens in HTMLActivity with the configured URL, an after-load script that also injects
 * the configured CSS, and an after-inject script.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;

import app.cart.model.AppConfig;

import com.qualaro.robin.activity.HTMLActivity;

import org.json.JSONObject;

public class RewardLoader {

    /**
     * 0 for smile_io and 1 for marsello; any other tool name leaves it unchanged.
     */
    private static int rewardTool;
    private static String androidKey = "", rewardUrl = "", rewardJs = "", postInjectJs = "", rewardCss = "";
    // rewardJs --> applied after_load javascript, postInjectJs --> applied after_inject

    public static void loadReward(){ // Load reward config

        try {
            // Without a reward object, every setting keeps its earlier value.
            if (!AppConfig.appConfigJson.has("reward")) return;
            JSONObject json = AppConfig.appConfigJson.getJSONObject("reward");

            if (json == null) return;

            if (json.getString("tool").equalsIgnoreCase("smile_io"))
                rewardTool = 0;
            else if (json.getString("tool").equalsIgnoreCase("marsello"))
                rewardTool = 1;


            // Each key is required and read in this order; the first one missing throws and ends
            // the load, so that value and the ones after it stay unchanged.
            androidKey = json.getString("android_key");
            rewardUrl = json.getString("url");
            rewardCss = json.getString("css");
            rewardJs = json.getString("js");
            postInjectJs = json.getString("post_inject_js");


        }catch (Exception ex){ ex.printStackTrace();}

    }

    public static void openRewardPage(Context context){

        try {

            // rewardEnabled is checked each time the page is opened, not when loading.
            if (AppConfig.rewardEnabled) {

                // The CSS is placed inside a single-quoted JavaScript string, its backslashes,
                // quotes and line breaks escaped.
                String afterLoadJs = rewardJs;
                if(rewardCss.length() > 0){
                    String cssjs = "var style = document.createElement('style');" +
                            " style.innerHTML = '%s';" +
                            " document.head.appendChild(style);";
                    // Example: a rule containing content:'x' is embedded as content:\'x\', and
                    // each line break becomes the two characters backslash and n.
                    String modifiedJs = String.format(cssjs, rewardCss.replace("\\", "\\\\")
                            .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r"));

                    // Appended to a copy, so the style block is added once per open.
                    afterLoadJs = rewardJs+modifiedJs;

                }
                Intent intent = new Intent(context, HTMLActivity.class);

                try {

                    intent.putExtra("url", rewardUrl);
                    // The after-load script carries the reward JavaScript plus the style injector;
                    // the after-inject script is passed exactly as configured.
                    intent.putExtra("after_load_js", afterLoadJs);
                    intent.putExtra("after_inject_js", postInjectJs);
                    intent.putExtra("title", "");
                    intent.putExtra("progresswheel_enabled", true);
                    intent.putExtra("hide_titlebar", true);
                    intent.putExtra("reward_page_flag", true);

                } catch (Exception ex) { ex.printStackTrace(); }

                // Started even if setting the extras threw, with whichever extras were already
                // set.
                context.startActivity(intent);
            }

        }catch (Exception e){ e.printStackTrace(); }
    }
}
