/*
 * Opens a tapped blog article. The row's position picks the Product in the owner's blogs list, and
 * its title and description (the article body) go to openArticle.
 */
package com.qualaro.robin.activity;

import android.view.View;
import android.widget.AdapterView;

import app.cart.model.Product;

/**
 * A tapped article opens in the HTML screen.
 */
class BlogItemClickListener implements AdapterView.OnItemClickListener {

    final BlogListActivity owner;

    BlogItemClickListener(BlogListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes blogs directly, which relies on the rows being listed in the same
        // order as blogs.
        Product article = owner.blogs.get(position);
        owner.openArticle(article.getTitle(), article.getDescription());
    }
}
