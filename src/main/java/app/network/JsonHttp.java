/*
 * Blocking HTTP helpers that fetch or post JSON and return the parsed JSONObject. They return null
 * when the URL is bad, the connection fails, the status is not 200 or 201, or the body is not a
 * JSON object. getJson follows 301, 302 and 304 itself by calling itself again with the Location
 * header and the same headers, while postJson sends the body as UTF-8 JSON over HTTPS. Errors are
 * printed rather than thrown, so callers must check for null, and on Android these calls must run
 * off the main thread.
 */
package app.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttp {

    // constructor
    public JsonHttp() {}

    /**
     * Same as the two-argument form with no extra headers.
     */
    public static JSONObject getJson(String urlLink) {
        return getJson(urlLink, null);
    }

    // function get json from url
    // by making HTTP GET Request
    public static JSONObject getJson(String urlLink, JSONObject headers) {
        JSONObject jsonObject = null;
        try {
            String url = urlLink;
            URL obj = new URL(url);

            HttpURLConnection connection = (HttpURLConnection) obj.openConnection();

            // optional default is GET
            connection.setRequestMethod("GET");
            // The connect timeout is 30 seconds; the read timeout is 2,000,000 ms, about 33
            // minutes.
            connection.setConnectTimeout(30000);
            // Automatic redirects are turned off, so the 3xx branch below handles them.
            connection.setInstanceFollowRedirects(false);
            connection.setReadTimeout(2000000);
            if(headers != null){
                // a failing header entry is only logged, the request still goes out
                try {
                    // Each key in headers becomes one request property holding its string value.
                    for (int i = 0 ; i < headers.names().length(); i++) {
                        String key = headers.names().get(i).toString();
                        connection.setRequestProperty(key, headers.getString(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Response lines are joined without separators before parsing.
            if (responseCode == 200 || responseCode == 201) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                try {
                    jsonObject = new JSONObject(response.toString());
                } catch (JSONException e) {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }

            } else if (responseCode == 302 || responseCode == 304 || responseCode == 301) {
              // Each redirect adds one recursive call with the new URL. A missing Location header
              // throws NullPointerException, which is caught below, and the method returns null.
              String newUrl = ((List<String>) connection.getHeaderFields().get("Location")).get(0);
                return JsonHttp.getJson(newUrl, headers);
            } else {
                System.out.println("GET request not worked");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This stays null on any status outside 200, 201 and the redirects, and on any exception
        // or parse error.
        return jsonObject;
    }

    // function post json body to url
    // by making HTTP POST Request
    public static JSONObject postJson(String urlLink, JSONObject headers, JSONObject body) {
        // body must not be null; a null body throws at toString, and the method returns null.
        JSONObject jsonObject = null;
        try {
            StringBuilder response = new StringBuilder();
            DefaultHttpClient httpClient = new DefaultHttpClient();

            URL obj = null;
            try {
                // A malformed URL is only printed. obj stays null, so openConnection throws just
                // after, and the outer catch returns null.
                obj = new URL(urlLink);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // The cast needs an https URL; a plain http link throws ClassCastException, which is
            // caught below and gives null.
            HttpsURLConnection connection = (HttpsURLConnection) obj.openConnection();
            connection.setRequestProperty("Accept-Encoding", "");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(2000000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Caller headers are applied after the defaults, so a Content-Type key in headers
            // replaces application/json.
            if(headers != null){
                // a failing header entry is only logged, the request still goes out
                try {
                    for (int i = 0 ; i < headers.names().length(); i++) {
                        String key = headers.names().get(i).toString();
                        connection.setRequestProperty(key, headers.getString(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.d("JSON Body", body.toString());

            // Opening the output stream already connects, so the later connect() call adds
            // nothing.
            OutputStream os = connection.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            connection.connect();
            int responseCode = connection.getResponseCode();
            System.out.println("POST Response Code : " + responseCode);

            // Only 200 and 201 are read here; unlike getJson, redirects are not followed and lead
            // to null.
            if (responseCode == 200 || responseCode == 201) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
                try {
                    jsonObject = new JSONObject(response.toString());
                } catch (JSONException e) {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }
            } else {
                System.out.println("POST request not worked");
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
