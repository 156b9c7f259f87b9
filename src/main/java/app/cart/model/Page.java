/*
 * Describes a page with a title, a subtitle, a visibility flag and a list of PageItem entries,
 * each carrying a label, an image URL, a position and a selected flag.
 */
package app.cart.model;

import java.util.List;

public class Page {

    private String title;
    private String subtitle;
    /**
     * items is null until setItems runs. The list passed in is stored itself, so later changes the
     * caller makes are seen through getItems.
     */
    private List<PageItem> items;
    private boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return title;
    }

    public List<PageItem> getItems() {
        return items;
    }

    public void setItems(List<PageItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public static class PageItem {
        private String label;
        private String imageUrl;
        /**
         * position starts at 0 and selected at false until set.
         */
        private int position;
        private boolean selected = false;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }
}
