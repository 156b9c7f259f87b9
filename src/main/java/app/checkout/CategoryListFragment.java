/*
 * A drawer screen listing one level of categories, with its list built in code: a ListView is
 * added under the parent layout, sized after its adapter is set, and fed by CategoryListAdapter
 * over the public categories list. Callers assign that list right after newLevelInstance. Taps go
 * to CategoryItemClickListener, which opens a category or pushes the next level, and the back
 * image pops the back stack.
 */
package app.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cart.model.Category;

import com.mimowigs.R;
import com.qualaro.utils.AppUtils;
import com.qualaro.widget.breadcrumbview.CrumbView;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends Fragment {
    /**
     * Public and mutable; callers replace it before the view is built, and the adapter then holds
     * this same list object.
     */
    public List<Category> categories = new ArrayList<Category>();
    String selectedTitle;
    int level;
    Context context;
    View rootView;
    FragmentManager mFragmentManager;
    TextView valueTextView;
    /**
     * Not assigned in this class, so it is 0 unless another class sets it;
     * CategoryItemClickListener uses it as a back stack index.
     */
    int containerId;
    ImageView backImage;

    public CategoryListFragment() { // constructor
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_frag, container, false);
        mFragmentManager = getActivity().getSupportFragmentManager();
        valueTextView = (TextView) rootView.findViewById(R.id.text_value);
        backImage = (ImageView) rootView.findViewById(R.id.back_image);
        CrumbView crumbView = (CrumbView) rootView.findViewById(R.id.crumb_view);
        crumbView.setActivity(getActivity());
        this.context = getActivity();
        LinearLayout parLayout = (LinearLayout) rootView.findViewById(R.id.parent_layout);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        ListView listView = new ListView(getActivity());
        listView.setPadding(0, 40, 0, 0);
        parLayout.addView(listView);
        BaseAdapter adapter = new CategoryListAdapter(getActivity(), categories);
        level = 1;
        listView.setAdapter(adapter);
        // Called after setAdapter, once the rows are available to the list.
        AppUtils.adjustListViewHeight(listView);
        adapter.notifyDataSetChanged();
        backImage.setOnClickListener(new BackButtonListener(this));
        listView.setOnItemClickListener(new CategoryItemClickListener(this));
        return rootView;
    }

    /**
     * Stores the requested level under the "level" argument key; the caller still has to assign
     * categories.
     */
    public static CategoryListFragment newLevelInstance(int level) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putInt("level", level);
        fragment.setArguments(args);
        return fragment;
    }
}
