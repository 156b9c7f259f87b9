/*
 * Represents a category in a tree, with display text and images, an enabled flag, a sort order and
 * a list of child categories that addChild grows. Categories sort by sortOrder, ascending.
 * toBundle turns one into an empty Bundle2 that keeps the same order.
 */
package app.cart.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Category implements Comparable<Category> {

    private String title = "";
    private String id;
    private String iconUrl;
    private String slug;
    /**
     * Starts at 0, so a category never given a sort order ties with the others left at 0.
     */
    private Integer sortOrder = 0;
    private boolean enabled;
    /**
     * Starts as an empty list; setChildren may replace it with null, and addChild recovers from
     * that.
     */
    private List<Category> children = new ArrayList<>();
    private String description = "";
    private String badge = "";
    private String thumbnailUrl;
    private String bannerUrl;
    private String subtitle = "";
    private Boolean featured = false;

    @Override
    public int compareTo(Category other) {
        return this.sortOrder.compareTo(other.sortOrder);
    }

    public String getTitle() {
        return title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getId() {
        return id;
    }

    public String getBadge() {
        return badge;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<Category> getChildren() {
        return children;
    }

    public void setChildren(List<Category> children) {
        this.children = children;
    }

    /**
     * Recreates the list when it is null, so the first add after setChildren(null) still works. It
     * does not check for a duplicate child.
     */
    public void addChild(Category child) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(child);
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Wraps the category for the product list screen, which loads its products: titled with the
     * category, no items yet, same sort order.
     */
    public Bundle2 toBundle(Context context) {
        // The bundle title is the category id, not its title field. For example, id "12" with
        // sortOrder 3 gives a bundle titled "12" at position 3 with an empty item list.
        return new Bundle2(id, new ArrayList<CartItem>(), sortOrder);
    }

}
