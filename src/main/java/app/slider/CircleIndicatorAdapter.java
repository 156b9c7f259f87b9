/*
 * Supplies a RecyclerView with a row of dot indicators, one per page, drawing the dot at the
 * selected position filled and the others hollow. The owner sets the count and the selected index
 * through the setters, neither of which notifies, so a rebind must be triggered afterwards.
 */
package app.slider;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mimowigs.R;

public class CircleIndicatorAdapter extends RecyclerView.Adapter<CircleIndicatorAdapter.CircleIndicatorHolder> {
	private Context context;
	/**
	 * -1 matches no position, so every dot is drawn off until a selection is set.
	 */
	private int selectedPosition = -1;
	private int itemCount = 0;

	public static class CircleIndicatorHolder extends RecyclerView.ViewHolder {
		ImageView indicatorImage;

		public CircleIndicatorHolder(View view) {
			super(view);
			indicatorImage = (ImageView) view.findViewById(R.id.viewpager_indicator);
		}
	}

	public CircleIndicatorAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void onBindViewHolder(final CircleIndicatorHolder holder, int position) {
		// Dots are forced visible only when there are more than six; with six or fewer, visibility
		// stays as the inflated layout sets it.
		if (itemCount > 6) {
			holder.indicatorImage.setVisibility(View.VISIBLE);
		}
		if (position == selectedPosition) {
			holder.indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.slider_indicator_dark_circle_on));
		} else {
			holder.indicatorImage.setImageDrawable(context.getResources().getDrawable(R.drawable.slider_indicator_dark_circl_off));
		}
	}

	public void setItemCount(int count) {
		itemCount = count;
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	public CircleIndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_viewpager_indicator_circle, parent, false);
		return new CircleIndicatorHolder(itemView);
	}

	public void setSelectedPosition(int index) {
		selectedPosition = index;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
