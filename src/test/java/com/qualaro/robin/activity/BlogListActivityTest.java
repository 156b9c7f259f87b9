/*
 * Opens the blog from the drawer, checks that an article title is listed, then taps an article and
 * checks that the HTML screen opens with it.
 */
package com.qualaro.robin.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mimowigs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlogListActivityTest {

    @Test
    public void listsTheArticlesAndOpensOne() {
        Activity blog = Host.drawer("Blog");
        assertTrue(Host.texts(blog).toString(), Host.texts(blog).contains("Five looks with clip-ins"));
        Activity article = Host.tap(blog, "How to wash a synthetic wig");
        assertTrue(article instanceof HTMLActivity);
        // The article reaches the screen as an html extra, so the style rule and the body text are
        // checked in that string rather than on the screen.
        String html = article.getIntent().getStringExtra("html");
        assertTrue(html, html.contains("body{font-family:sans-serif;padding:12px}") && html.contains("Use cool water and a wig shampoo."));
    }
}
