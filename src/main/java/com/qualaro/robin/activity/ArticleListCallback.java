/*
 * Turns the blog's article-list reply into Product entries in the owner's blogs list and a plain
 * list of titles on its list view. The progress indicator is dismissed on both success and error.
 */
package com.qualaro.robin.activity;

import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.cart.model.Product;
import app.product.json.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The blog's articles: each kept as a Product (id, title, body as description, handle as slug,
 * image) and listed by title.
 */
class ArticleListCallback implements ResultCallback<JSONObject> {

    final BlogListActivity owner;

    ArticleListCallback(BlogListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject result) {
        owner.dismissProgress();
        List<String> titles = new ArrayList<>();
        try {
            // A reply without "articles" throws at once, leaving no titles.
            JSONArray articles = result.getJSONArray("articles");
            for (int i = 0; i < articles.length(); i++) {
                JSONObject article = articles.getJSONObject(i);
                JSONObject image = article.optJSONObject("image");
                // getString throws JSONException when id, title, body_html or handle is missing.
                // That ends the loop; articles read before it stay in blogs and in titles, in the
                // same order.
                owner.blogs.add(new Product(article.getString("id"), article.getString("title"), "", article.getString("body_html"),
                        article.getString("handle"), image == null ? "" : image.optString("src")));
                titles.add(article.getString("title"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is set even after a parse failure, so the list shows whatever titles were
        // read, possibly none.
        owner.blogListView.setAdapter(new ArrayAdapter<>(owner, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onError(String error) {
        owner.dismissProgress();
        Toast.makeText(owner, error, Toast.LENGTH_LONG).show();
    }
}
