/*
 * Holds a rating's average and count, both boxed and null until set.
 */
package app.cart.model;

public class Rating {
    private Float average;
    private Integer count;

    public Rating() {
        // Default constructor
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Takes count before average, the reverse of the field order.
     */
    public Rating(Integer count, Float average) {
        this.average = average;
        this.count = count;
    }

    public Float getAverage() {
        return average;
    }

    public void setAverage(Float average) {
        this.average = average;
    }

}
