/*
 * Models one named, typed attribute value with an optional image, built either through setters or
 * from a JSON object whose image key may be spelled three ways.
 */
package app.cart.model;

import org.json.JSONObject;

/**
 * Ordered by sortOrder, which has no setter and starts at 0, so attributes compare equal and a
 * sort keeps their order.
 */
public class Attribute implements Comparable<Attribute> {

    private String name = "";
    private String type = "";
    private String value = "";
    private String imageUrl = "";
    private String unusedHint = "";
    private String imageSource;
    private String hint = "";
    /**
     * weight starts null, unlike the string fields, so a caller that unboxes getWeight must handle
     * null.
     */
    private Double weight;
    private Integer sortOrder = 0;
    private JSONObject rawJson;

    public Attribute() {
        // Default Constructor
    }

    public void setRaw(JSONObject data) {
        rawJson = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Double getWeight() {
        return weight;
    }

    /**
     * Stores into imageSource, a field separate from imageUrl despite the parameter's name.
     */
    public void setImageSource(String imageUrl) {
        imageSource = imageUrl;
    }

    public String getImageSource() {
        return imageSource;
    }

    public String getType() {
        return type;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int compareTo(Attribute other) {
        return this.sortOrder.compareTo(other.sortOrder);
    }

    public Attribute(JSONObject data) {
        try {
            // name, type and value are required, and are read in that order. The first missing key
            // throws and skips every step after it, so the later fields keep their "" defaults and
            // an empty type is not replaced.
            this.name = data.getString("name");
            this.type = data.getString("type");
            this.value = data.getString("value");

            // An empty type becomes "none"; for example, "type": "" is stored as "none".
            if (this.type.length() == 0) this.type = "none";

            // Image keys are tried as imageUrl, then imageurl, then image. The first key present
            // wins, and if none is present imageUrl stays "".
            if (data.has("imageUrl"))
                this.imageUrl = data.getString("imageUrl");
            else if (data.has("imageurl"))
                this.imageUrl = data.getString("imageurl");
            else if (data.has("image"))
                this.imageUrl = data.getString("image");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
