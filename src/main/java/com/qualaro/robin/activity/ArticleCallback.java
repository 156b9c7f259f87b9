/*
 * Handles the reply for a single blog article. The reply's "article" object passes its title and
 * body_html to BlogListActivity.openArticle, and an error is shown as a long toast.
 */
package com.qualaro.robin.activity;

import android.widget.Toast;

import app.product.json.ResultCallback;

import org.json.JSONObject;

/**
 * One article, asked for by its handle, opens in the HTML screen.
 */
class ArticleCallback implements ResultCallback<JSONObject> {

    final BlogListActivity owner;

    ArticleCallback(BlogListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject result) {
        // A reply without an "article" object is ignored silently. optString gives "" for a
        // missing title or body.
        JSONObject article = result.optJSONObject("article");
        if (article != null) owner.openArticle(article.optString("title"), article.optString("body_html"));
    }

    @Override
    public void onError(String error) {
        Toast.makeText(owner, error, Toast.LENGTH_LONG).show();
    }
}
