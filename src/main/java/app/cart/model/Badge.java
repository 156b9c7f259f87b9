/*
 * Holds a badge's title, subtitle and code, each starting as an empty string rather than null.
 */
package app.cart.model;

public class Badge implements Comparable<Badge>{

    private String title = "";
    private String subtitle = "";
    private String code = "";


    public Badge() {

    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns 0 for every pair, so all badges compare equal and a stable sort such as
     * Collections.sort leaves them in input order.
     */
    @Override
    public int compareTo(Badge o) {
        return 0;
    }
}
