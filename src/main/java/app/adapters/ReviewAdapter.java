/*
 * Binds ShippingRate records to review rows in a ListView. Each row shows the zone as the review
 * title, the method as the body, the name as the reviewer and the amount as the rating score. Rows
 * are inflated once and then reused through a view holder kept in the view's tag. The list starts
 * empty, and setReviews replaces it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimowigs.R;
import com.qualaro.widget.other.CustomRatingBar;
import com.qualaro.widget.other.FontTextView;

import app.cart.model.ShippingRate;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for populating the Reviews List
 *
 * @description To provide a custom adapter to map the List of Reviews provided by the {@link ReviewAdapter#reviews}
 * member variable to the ListView to which it is assigned
 */
public class ReviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ShippingRate> reviews;
    private Integer initialPosition = 0;

    public ReviewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        reviews = new ArrayList<>();
    }

    /**
     * Stores the list by reference without copying; getCount calls size on it, so it must not be
     * null.
     */
    public void setReviews(List<ShippingRate> reviews) {
        this.reviews = reviews;
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ReviewViewHolder holder;

        // Only a new row inflates the layout and looks up its views; a recycled row gets its
        // holder back from the tag.
        if (view == null) {
            holder = new ReviewViewHolder();
            view = inflater.inflate(R.layout.template_reviews, null);
            holder.contentView = (FontTextView) view.findViewById(R.id.review_content_textview);
            holder.nameView = (FontTextView) view.findViewById(R.id.customername_textview);
            holder.titleView = (FontTextView) view.findViewById(R.id.review_title_textview);
            holder.ratingBar = (CustomRatingBar) view.findViewById(R.id.rating_bar);
            view.setTag(holder);
        } else {
            holder = (ReviewViewHolder) view.getTag();
        }

        try {
            ShippingRate review = reviews.get(position);
            holder.titleView.setText(review.getZone());
            holder.contentView.setText(review.getMethod());
            holder.nameView.setText(review.getName());
            holder.ratingBar.setScore(review.getAmount());

            // Both branches are needed because a recycled row may still have its title hidden from
            // an earlier review with an empty zone.
            if (review.getZone().isEmpty()) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // If binding throws, the error is printed and the row is returned with whatever it
            // already showed, which may come from a recycled row.
            e.printStackTrace();
        }

        return view;
    }

    static class ReviewViewHolder {
        FontTextView contentView, titleView, nameView;
        CustomRatingBar ratingBar;
    }
}
