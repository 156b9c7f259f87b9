/*
 * Shows a store's blog. onCreate reads the blog id and optional article CSS from the app config,
 * then requests a single article by handle, a blog by handle, or the configured blog's article
 * list from the store API. List requests show a non-cancelable progress dialog, and
 * dismissProgress closes it. openArticle wraps an article body into a full HTML page with
 * buildHtml and passes it to HTMLActivity. blogId and customCss are shared state set in onCreate
 * and read later, so onCreate must run before loadBlog or buildHtml use them.
 */
package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import app.cart.model.AppConfig;
import app.cart.model.AppResources;
import app.cart.model.Product;
import app.product.json.StoreApi;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BlogListActivity extends LocalizationActivity {

    ListView blogListView;
    List<Product> blogs;
    /**
     * Stays empty when the config has no blog entry, so the default list url then ends with an
     * empty blogId.
     */
    String blogId = "";
    /**
     * Set from the config in onCreate; if it is still empty when buildHtml runs, a default
     * stylesheet is stored here and reused.
     */
    String customCss = "";
    AlertDialog progressDialog;


    /**
     * Unlike loadArticles, this request shows no progress dialog first.
     */
    private void fetchArticle(String url) {
        StoreApi.fetchJson(url, new ArticleCallback(this));
    }

    private void loadArticles(String url) {
        showProgress();
        StoreApi.fetchJson(url, new ArticleListCallback(this));
    }

    /**
     * The head gets a UTF-8 charset, a device-width viewport and customCss, so the body renders at
     * phone width.
     */
    final String buildHtml(String content) {

        // The default style caps element widths at 100% and pads only top-level divs, with nested
        // divs reset to zero padding. Once stored, the default stays in the field for later calls.
        if(customCss.length() == 0) {
            customCss = "<style>div,img,iframe,ul,li,p,body,table{max-width:100% !important; font-size:15px;} div{margin-bottom: 20px; padding-left: 20px; padding-right: 20px;}p{margin-bottom:20px; padding:0px;}div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;}div > div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;}div > div > div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;}</style>";
        }

        StringBuilder html = new StringBuilder();
        html.append("<!doctype html><html><head>");
        html.append("<meta charset=\"UTF-8\">");
        html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />");
        html.append(customCss);
        html.append("</head><body>");
        html.append(content);
        html.append("</body></html>");

        return html.toString().replaceAll("\"//cdn.shopify", "\"https://cdn.shopify").replaceAll("src=\"//", "src=\"https://");
    }


    /**
     * Shows one article in the HTML screen.
     */
    final void openArticle(String title, String body) {
        Intent intent = new Intent(this, HTMLActivity.class);
        intent.putExtra("html", buildHtml(body));
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Accepts a null or already closed dialog and only logs dismissal errors, so it can be called
     * whether or not showProgress succeeded.
     */
    final void dismissProgress(){
        try {
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Each call inflates and creates a new dialog and stores it in progressDialog. Because it is
     * not cancelable, it stays on screen until dismissProgress runs. Any failure is only logged.
     */
    private void showProgress() {
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.template_progress_popup, null, false);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            builder.setView(view);
            builder.setCancelable(false);
            progressDialog = builder.create();

            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The language is set before super.onCreate so that it is in place when the localized
        // activity is created.
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blog_list);

        this.blogListView = (ListView) this.findViewById(R.id.blog_listview);
        this.blogs = new ArrayList<Product>();

        try {
            // Without a blog entry, both fields keep their defaults. getString throws when a key
            // is missing; a missing custom_article_css still leaves blogId assigned, and the
            // exception is only logged.
            if (AppConfig.appConfigJson.has("blog")) {
                JSONObject blogConfig = AppConfig.appConfigJson.getJSONObject("blog");
                blogId = blogConfig.getString("blog_id");
                customCss = blogConfig.getString("custom_article_css");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        this.blogListView.setOnItemClickListener(new BlogItemClickListener(this));
        loadBlog();

        AppUtils.setActionBarTitle(this, getResources().getString(R.string.title_blog_activity));
    }

    private void loadBlog(){

        // This default lists the configured blog. A blog-handle url replaces it; when an article
        // handle is given, it is kept and used as well.
        String url = "";
        try {
            url = AppResources.apiBaseUrl + "/fetch_shopify_article?appid=" + AppResources.appId + "&blogId=" + blogId;

            Intent blogIntent = this.getIntent();
            if (blogIntent == null) {
                return;
            }

            String id = blogIntent.getStringExtra("article_handle");
            // A non-empty article handle starts two requests. For example, handle "spring" fetches
            // ...&handle=spring directly, and the blog list url still loads from finally.
            if (id.length() > 0) {
                // The single article is fetched separately; the blog list url stays as it is
                fetchArticle(AppResources.apiBaseUrl + "/fetch_shopify_article?appid=" + AppResources.appId + "&handle=" + blogIntent.getStringExtra("article_handle"));
            } else {
                String blogHandle = blogIntent.getStringExtra("blog_handle");
                if (blogHandle.length() > 0) {
                    url = AppResources.apiBaseUrl + "/fetch_shopify_article?appid=" + AppResources.appId + "&blog_handle=" + blogIntent.getStringExtra("blog_handle");
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // Runs after the early return and after any exception too, so the list loads with
            // whatever url had been built by then. It stays empty only if building the first url
            // failed.
            if (url.length() > 0) {
                loadArticles(url);
            }
        }
    }
}
