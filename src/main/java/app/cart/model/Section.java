/*
 * Describes a titled section holding a list of label and value pairs.
 */
package app.cart.model;

import java.util.ArrayList;
import java.util.List;

public class Section {

    String title;
    String subtitle;
    /**
     * Starts as an empty list, so getItems returns non-null unless setItems is given null. The
     * list is returned itself, not a copy.
     */
    List<SectionItem> items = new ArrayList<>();

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<SectionItem> items) {
        this.items = items;
    }

    public List<SectionItem> getItems() {
        return items;
    }

    public static class SectionItem {
        String label;
        String value;

        public SectionItem(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }
    }

}
