/*
 * Maps a configured chat provider name to a numeric code in a static field, then uses that code to
 * choose how chat opens. Code 0 starts the Zopim SDK activity with the current customer as
 * visitor, code 1 attaches a chat window view to the given activity, and code 2 loads a generated
 * Tidio page in HTMLActivity; other codes open nothing. setChatProvider and chatKey must be set
 * before initChat and openChat, since both read them. The window and its configuration sit in
 * static fields shared by openChat and hideChat, so a window made by one call is shown or hidden
 * by later ones. Each entry point catches and prints its own exceptions instead of passing them
 * on.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Customer;

import com.sellanor.inappchat.ChatWindowConfiguration;
import com.sellanor.inappchat.ChatWindowView;
import com.qualaro.robin.activity.HTMLActivity;
import com.qualaro.utils.AppSettings;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.util.HashMap;

import lib.logging.Logger;

public class ChatLauncher { // Launch Chat Engine

    /**
     * The lint warning is suppressed because a view, which holds its activity, is kept in a static
     * field until a later call replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    static ChatWindowView chatWindow;
    static ChatWindowConfiguration chatInfo;

    /**
     * Starts at 0, so the Zopim branch is taken until setChatProvider matches a name. Messenger
     * gets 5 and whatsapp 6 even though they are tested in the other order.
     */
    public static int provider;
    public static String chatKey;

    public static void setChatProvider(String name) {

        try {
            // An unknown name leaves the previous code in place; a null name throws inside the try
            // and is only printed.
            if (name.equalsIgnoreCase("zopim"))
                provider = 0;
            else if (name.equalsIgnoreCase("sellanor"))
                provider = 1;
            else if (name.equalsIgnoreCase("tidio"))
                provider = 2;
            else if (name.equalsIgnoreCase("freshchat"))
                provider = 3;
            else if (name.equalsIgnoreCase("intercom"))
                provider = 4;
            else if (name.equalsIgnoreCase("whatsapp"))
                provider = 6;
            else if (name.equalsIgnoreCase("tawkto"))
                provider = 7;
            else if (name.equalsIgnoreCase("messenger"))
                provider = 5;
            else if (name.equalsIgnoreCase("chatra"))
                provider = 8;
            else if (name.equalsIgnoreCase("reamaze"))
                provider = 9;
        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * context starts the activities, while activity is where the chat window attaches and is
     * compared with the window's context to decide whether it can be reused.
     */
    public static void openChat(Context context, Activity activity){

        try {
            if (provider == 0) {
                try { // open Zopim
                    // The customer's name, email and phone go to the chat. A failure here is
                    // caught separately so the chat activity still starts.
                    if (Customer.getCurrent() != null)
                        ZopimChat.setVisitorInfo(new VisitorInfo.Builder().name(Customer.getCurrent().fullName).email(Customer.getCurrent().email)
                            .phoneNumber(Customer.getCurrent().phone).build());
                } catch (Exception e) {e.printStackTrace();}
                // Started even when setting the visitor info failed or no customer is signed in.
                context.startActivity(new Intent(context, ZopimChatActivity.class));

            } else if (provider == 1) {
                // open Livechat
                HashMap<String, String> props = new HashMap<>();
                // With no current customer, the configuration gets empty name and email values.
                String name = "", email = "";
                if (Customer.getCurrent() != null) {
                    name = Customer.getCurrent().fullName;
                    email = Customer.getCurrent().email;
                }
                // The configuration is rebuilt on every call, but only a newly created window
                // receives it.
                chatInfo = new ChatWindowConfiguration(chatKey, "", name, email, props);

                // The window is created and set up once per activity and then reused there, so
                // name, email and key changes reach it only in another activity.
                if (chatWindow == null || chatWindow.getContext() != activity) {
                    chatWindow = ChatWindowView.createAndAttachChatWindowInstance(activity);
                    chatWindow.setUpWindow(chatInfo);
                    chatWindow.initialize();
                }
                // Shown on every call, whether the window was just created or reused.
                chatWindow.showChatWindow();

            }else if(provider == 2){
                // The extras load the generated page with its title bar hidden and a progress
                // wheel shown.
                Intent intent = new Intent(context, HTMLActivity.class);
                try {
                    intent.putExtra("html", buildTidioHtml(chatKey));
                    intent.putExtra("title", "");
                    intent.putExtra("progresswheel_enabled", true);
                    intent.putExtra("hide_titlebar", true);

                } catch (Exception ex) { ex.printStackTrace(); }


                // buildTidioHtml returns an empty string when it fails, and the activity is
                // started in that case too.
                context.startActivity(intent);
            }


        }catch (Exception e){ e.printStackTrace(); }

    }

    public static void initChat(){

        try {

            if (provider == 0) {

                // Only provider 0 needs setup here: the SDK gets the key, a 10000 ms (10 s)
                // initialisation timeout and file sending, and the Logger is then disabled.
                // Provider 1 does nothing.
                ZopimChat.init(chatKey).initializationTimeout(10000L).fileSending(true);
                Logger.setEnabled(false);

            } else if (provider == 1) {

            }
        }catch (Exception e){ e.printStackTrace(); }

    }

    /**
     * Returns true only when customer chat is enabled and a LiveChat window exists and was hidden,
     * otherwise false.
     */
    public static boolean hideChat(){

        try {
            // The flag is checked before the window, so with chat disabled an existing window
            // stays shown and false comes back.
            if(AppConfig.customerChatEnabled){
                if (chatWindow != null && provider == 1) {
                    chatWindow.hideChatWindow();
                    return true;
                }
            }

        }catch (Exception e) { e.printStackTrace(); }

        return false;
    }

    // Escapes a value for use inside a single-quoted JavaScript string in a script tag
    private static String escapeJs(String value) {
        if (value == null) return null;
        // Backslashes are replaced first so that the backslashes added before quotes are not
        // doubled again. '<' becomes \x3C so a value holding </script> cannot close the tag.
        // Example: O'Neil becomes O\'Neil.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C");
    }

    /**
     * Joins three script blocks into a minimal page: the loader for the key, the customer's
     * identity when one is signed in, and a ready handler that shows and opens the chat. Returns
     * an empty string if any step throws.
     */
    private static String buildTidioHtml(String key){  //tidio html

        String html = "";
        try{

            String scriptUrl = "<script src=\"https://code.tidio.co/"+key+".js\"></script>";
            String customerData = "";

            if(Customer.getCurrent() != null) {
                Customer customer = Customer.getCurrent();
                customerData = "<script>" +
                        "document.tidioIdentify = {" +
                        "'distinct_id': '%s',"+//customer.id
                        "'email': '%s',"+//customer.email
                        "'name': '%s'"+//customer.full_name
                        "}; </script>";

                // Email and name pass through escapeJs; the user id is inserted as it is.
                customerData = String.format(customerData, customer.userId, escapeJs(customer.email), escapeJs(customer.fullName));
            }


            scriptUrl = scriptUrl+customerData;


            // On ready, the handler logs a fixed message, shows and opens the chat at once, and
            // registers a popUpHide handler that logs a second message.
            String readyFunctionFormat = "<script>tidioChatApi.on('ready', function(){" +
                    "console.log('vjr_webview_loaded');" +
                    "tidioChatApi.display(true);" +
                    "tidioChatApi.open();" +
                    "tidioChatApi.setColorPalette('%s');" +
                    "document.tidioChatLang = '%s';" +
                    "tidioChatApi.on('popUpHide', function(){" +
                    "console.log('vjr_webview_closed');" +
                    "});" +
                    "});</script>";

            // The palette gets the app's primary colour and the chat language gets the language
            // code from AppSettings.
            String readyFunction = String.format(readyFunctionFormat, AppResources.primaryColor, AppSettings.getLanguageCode());

            scriptUrl = scriptUrl + readyFunction;
            String htmlFormat = "<html><head> <meta name=\"viewport\" content=\"width=device-width, shrink-to-fit=YES\">"+
                    "<style>body{padding:0px; margin:0px;}</style></head><body> %s </body></html>";

            // The joined scripts become the page body; the viewport meta fits the page to the
            // device width and the style removes body padding and margins.
            html = String.format(htmlFormat, scriptUrl);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return html;
    }

}
