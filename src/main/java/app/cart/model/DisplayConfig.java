/*
 * Holds display settings as stored values: six boolean flags, a title and subtitle, a sort key, a
 * list of filters, a list of groups and two JSON objects. Each value is only stored and returned
 * through its accessors; no method here derives one setting from another.
 */
package app.cart.model;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class DisplayConfig {

    /**
     * enabled has no initializer and starts false; visible and sortable are the only flags that
     * start true.
     */
    private boolean enabled;
    private boolean expanded = false;
    private boolean visible = true;
    private boolean sortable = true;
    /**
     * Starts as an empty list, but setFilters can store null.
     */
    private List<CartLine> filters = new ArrayList<>();
    private String title = "";
    private String subtitle = "";
    private boolean collapsed = false;
    private boolean hidden = false;
    private String sortKey = "";
    /**
     * json and rawJson are separate slots, both null until set; setting one never touches the
     * other.
     */
    private JSONObject json = null;
    private JSONObject rawJson;
    /**
     * Has no initializer, so getGroups returns null until setGroups runs.
     */
    private List<AuthToken> groups;

    public DisplayConfig() {


    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public String getSortKey() {
        return sortKey;
    }

    public List<CartLine> getFilters() {
        return filters;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSortable() {
        return sortable;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public List<AuthToken> getGroups() {
        return groups;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public JSONObject getRawJson() {
        return rawJson;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setGroups(List<AuthToken> groups) {
        this.groups = groups;
    }

    public void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getTitle() {
        return title;
    }

    public void setFilters(List<CartLine> filters) {
        this.filters = filters;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
