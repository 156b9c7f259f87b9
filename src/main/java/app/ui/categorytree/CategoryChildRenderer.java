/*
 * Builds the view for a leaf row of an expandable tree: it inflates a row layout, shows the title,
 * and loads a small icon when an image URL is given, otherwise hiding the icon and clearing the
 * title's start margin. The optional text size and row height in ChildNodeData override the
 * layout's defaults. The height is applied only after the title has been laid out, because it
 * depends on the title's line count. toggle is empty, so leaf rows look the same whether the tree
 * is expanded or collapsed.
 */
package app.ui.categorytree;

import android.content.Context;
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

public class CategoryChildRenderer extends TreeNode.BaseNodeViewHolder<CategoryChildRenderer.ChildNodeData> {

    public CategoryChildRenderer(Context context) {
        super(context);
    }

    @Override
    public void toggle(boolean expanded) {
    }

    @Override
    public View createNodeView(final TreeNode node, ChildNodeData value) {
        // Inflating with a null parent means the row root's own layout params are not applied; the
        // tree view decides how the row is sized when it adds it.
        final View view = LayoutInflater.from(this.context).inflate(R.layout.template_treeview_child, null, false);

        final FontTextView tvValue = (FontTextView) view.findViewById(R.id.text_title);
        final ImageView categoryIcon = (ImageView) view.findViewById(R.id.cateogry_image);

        tvValue.setText(value.title);

        try {
            // A null imageUrl throws here, and the outer catch then skips every later step, so
            // text size, icon visibility and height all stay as the layout defines them.
            if (value.imageUrl.length() > 0) {
                try {
                    // The icon is requested at 20x20 dp. If loading fails, a transparent color is
                    // shown in its place.
                    ImageLoader.with(this.context)
                            .load(value.imageUrl)
                            .resize(AppUtils.dpToPx(20.0), AppUtils.dpToPx(20.0))
                            .noFade()
                            .error(R.color.transparent)
                            .into(categoryIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no icon, the title's start margin is set to zero. The cast assumes the
                // title sits in a LinearLayout; any other parent throws, and the outer catch skips
                // the remaining steps.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvValue.getLayoutParams();
                params.setMarginStart(0);
                tvValue.setLayoutParams(params);
            }
            // textSize starts at -1, so the layout's size is kept unless the caller set a positive
            // value.
            if (value.textSize > 0) {
                tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, value.textSize);
            }

            if (value.imageUrl.equalsIgnoreCase("")) {
                categoryIcon.setVisibility(View.GONE);
            } else {
                categoryIcon.setVisibility(View.VISIBLE);
            }
            if (value.height > 0) {
                // Posted so that it runs after the title has been laid out; before layout
                // getLineCount reports 0. Only single-line titles are fixed to the height minus 10
                // dp, so a height of 50 gives 40 dp. Wrapped titles keep their natural height.
                tvValue.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tvValue.getLineCount() == 1) {
                            LinearLayout.LayoutParams params =
                                    (LinearLayout.LayoutParams) tvValue.getLayoutParams();
                            params.height = AppUtils.dpToPx(value.height - 10);
                            tvValue.setLayoutParams(params);
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * title and imageUrl are set through the constructor. textSize and height are public and are
     * set by the caller afterwards. A height of 0 or less leaves the row height alone.
     */
    public static class ChildNodeData {
        String title = "";
        String imageUrl = "";
        public int textSize = -1;
        public int height;

        public ChildNodeData(String title, String imageUrl) {
            this.title = title;
            this.imageUrl = imageUrl;
        }
    }
}
