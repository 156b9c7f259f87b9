/*
 * Supplies page indicators to a RecyclerView, drawing each as a rectangle or a circle in a light
 * or dark theme taken from the slider config, with an "on" drawable at the selected position.
 * setData must provide the count and config before the list binds, and the owner sets the
 * selection and triggers rebinds. indicatorDrawable is a field shared by all binds, so it holds
 * whichever drawable was chosen last.
 */
package app.slider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;

import org.json.JSONObject;

public class ShapeIndicatorAdapter extends RecyclerView.Adapter<ShapeIndicatorAdapter.ShapeIndicatorHolder> {
	private Context context;
	private int selectedPosition = -1;
	private int itemCount = 0;
	private JSONObject config;
	private Drawable indicatorDrawable;

	public static class ShapeIndicatorHolder extends RecyclerView.ViewHolder {
		ImageView indicatorImage;

		public ShapeIndicatorHolder(View view) {
			super(view);
			indicatorImage = (ImageView) view.findViewById(R.id.viewpager_indicator);
		}
	}

	public ShapeIndicatorAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void onBindViewHolder(final ShapeIndicatorHolder holder, int position) {
		try {
			// Both keys are required: a missing key or an unset config is caught below and the
			// holder keeps what it showed before. A shape other than rectangle or circle leaves
			// the image untouched, and a theme other than light or dark reuses the drawable from
			// the previous bind.
			String indicatorShape = config.getString("indicatorShape");
			String indicatorTheme = config.getString("indicatorTheme");

			if (position == selectedPosition) {
				if (indicatorShape.equals("rectangle")) {
					if (indicatorTheme.equals("light")) {
						indicatorDrawable = context.getResources().getDrawable(R.drawable.slider_indicator_rect_on);
					} else if (indicatorTheme.equals("dark")) {
						indicatorDrawable = context.getResources().getDrawable(R.drawable.slider_indicator_dark_rect_on);
					}
					// Rectangles are resized to 23 by 3 dp with a 5 dp left margin as the gap
					// between bars. The margin params are copied from the current ones and wrapped
					// as RelativeLayout params, which replace the holder's params on each bind.
					holder.indicatorImage.getLayoutParams().width = AppUtils.dpToPx(23.0);
					holder.indicatorImage.getLayoutParams().height = AppUtils.dpToPx(3.0);
					ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(holder.indicatorImage.getLayoutParams());
					marginParams.setMargins(AppUtils.dpToPx(5.0), 0, 0, 0);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
					holder.indicatorImage.setLayoutParams(layoutParams);
					holder.indicatorImage.setImageDrawable(indicatorDrawable);
				} else if (indicatorShape.equals("circle")) {
					if (indicatorTheme.equals("light")) {
						indicatorDrawable = context.getResources().getDrawable(R.drawable.slider_indicator_circle_on);
					} else if (indicatorTheme.equals("dark")) {
						indicatorDrawable = context.getResources().getDrawable(R.drawable.slider_indicator_dark_circle_on);
					}
					// Circles keep the size set by the inflated layout; only the drawable changes.
					holder.indicatorImage.setImageDrawable(indicatorDrawable);
				}
			} else {
				// Off rectangles get the same size and margin as the on one, so the row keeps its
				// spacing as the selection moves.
				if (indicatorShape.equals("rectangle")) {
					if (indicatorTheme.equals("light")) {
						indicatorDrawable = context.getResources().getDrawable(R.drawable.slider_indicator_rect_off);
					} else if (indicatorTheme.equals("dark")) {
						indicatorDrawable = context.getResources().getDrawable(R.drawable.slider_indicator_dark_rect_off);
					}
					holder.indicatorImage.getLayoutParams().width = AppUtils.dpToPx(23.0);
					holder.indicatorImage.getLayoutParams().height = AppUtils.dpToPx(3.0);
					ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(holder.indicatorImage.getLayoutParams());
					marginParams.setMargins(AppUtils.dpToPx(5.0), 0, 0, 0);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
					holder.indicatorImage.setLayoutParams(layoutParams);
					holder.indicatorImage.setImageDrawable(indicatorDrawable);
				} else if (indicatorShape.equals("circle")) {
					if (indicatorTheme.equals("light")) {
						indicatorDrawable = context.getResources().getDrawable(R.drawable.slider_indicator_circl_off);
					} else if (indicatorTheme.equals("dark")) {
						indicatorDrawable = context.getResources().getDrawable(R.drawable.slider_indicator_dark_circl_off);
					}
					holder.indicatorImage.setImageDrawable(indicatorDrawable);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@Override
	public ShapeIndicatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_slider_indicator_circle, parent, false);
		return new ShapeIndicatorHolder(itemView);
	}

	public void setSelectedPosition(int index) {
		selectedPosition = index;
	}

	/**
	 * Stores the count and config without notifying; the caller rebinds afterwards, as
	 * SliderView.bindData does.
	 */
	public void setData(int size, JSONObject config) {
		this.itemCount = size;
		this.config = config;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
