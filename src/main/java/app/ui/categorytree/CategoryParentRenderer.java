/*
 * Builds the view for a parent row of the tree and restyles it as the row opens and closes.
 * createNodeView inflates a row with a title, an expand arrow and a cover image, and hides the
 * arrow when the node has no children. It also applies the optional image, text size and height
 * from ParentNodeData. toggle swaps the arrow between plus and minus icons and bolds the title
 * while the row is expanded. toggle uses the arrow and title views that createNodeView stored, so
 * it must run after createNodeView.
 */
package app.ui.categorytree;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unnamed.b.atv.model.TreeNode;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.utils.ImageLoader;
import com.qualaro.widget.other.FontTextView;

public class CategoryParentRenderer extends TreeNode.BaseNodeViewHolder<CategoryParentRenderer.ParentNodeData> {
    /**
     * Set by createNodeView and read by toggle. Each call to createNodeView overwrites them, so
     * one renderer instance tracks only the last view it built.
     */
    private ImageView arrowView;
    private FontTextView titleView;

    public CategoryParentRenderer(Context context) {
        super(context);
    }


    @Override
    public View createNodeView(TreeNode node, ParentNodeData value) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.template_treeview_parent, null, false);

        titleView = (FontTextView) view.findViewById(R.id.text_title);
        arrowView = (ImageView) view.findViewById(R.id.drawer_item_img);
        ImageView coverImage = (ImageView) view.findViewById(R.id.cateogry_image);
        titleView.setText(value.title);

        // Childless nodes hide the arrow. toggle still sets its drawable, but the arrow stays
        // GONE.
        if (node.getChildren().size() == 0) {
            arrowView.setVisibility(View.GONE);
        }

        try {
            // A null imageUrl throws here and is caught below, which skips the text size,
            // visibility and height steps.
            if (value.imageUrl.length() > 0) {
                try {
                    // The cover image is requested at 50x50 dp, with a fallback icon if the image
                    // fails to load.
                    ImageLoader.with(this.context)
                            .load(value.imageUrl)
                            .resize(AppUtils.dpToPx(50.0), AppUtils.dpToPx(50.0))
                            .noFade()
                            .error(R.mipmap.ic_history)
                            .into(coverImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no image, the title's start margin is cleared. The cast expects a
                // LinearLayout parent.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                params.setMarginStart(0);
                titleView.setLayoutParams(params);
            }
            if (value.textSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, value.textSize);
            }

            if (value.imageUrl.equalsIgnoreCase("")) {
                coverImage.setVisibility(View.GONE);
            } else {
                coverImage.setVisibility(View.VISIBLE);
            }
            // Unlike child rows, the height is applied at once and in full, whatever the line
            // count; a height of 48 becomes dpToPx(48). The default of 0 keeps the layout's
            // height.
            if (value.height > 0) {
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) titleView.getLayoutParams();
                params.height = AppUtils.dpToPx(value.height);
                titleView.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void toggle(boolean expanded) {
        // An expanded row shows the minus icon and a bold title; a collapsed row shows the plus
        // icon and a normal title.
        arrowView.setImageDrawable(context.getResources().getDrawable(expanded ? R.mipmap.ic_action_minus : R.mipmap.ic_action_plus));
        titleView.setTypeface(null, expanded ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * All fields are public. textSize -1 and height 0 mean "keep the layout's value".
     */
    public static class ParentNodeData {
        public String title;
        public int textSize = -1;
        public int height;
        public String imageUrl;

        public ParentNodeData(String title, String imageUrl) {
            this.title = title;
            this.imageUrl = imageUrl;
        }
    }
}
