package com.qualaro.robin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import app.adapters.FilterTitleAdapter;
import app.adapters.FilterValueAdapter;
import app.cart.model.Page;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.mimowigs.R;
import com.qualaro.utils.AppSettings;
import com.qualaro.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filters of the product list loaded last (StoreDataParser fills them): the groups in one
 * list, the chosen group's values in the other. Apply hands the values ticked back to the list as
 * its "filter", a JSON object {group alias: [value aliases]}.
 */
public class FilterActivity extends LocalizationActivity {

    /**
     * Static and shared: the ticks made here stay on the items after this screen closes.
     */
    public static List<Page> filters = new ArrayList<>();
    int selectedIndex;
    FilterTitleAdapter titleAdapter;
    FilterValueAdapter valueAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setDefaultLanguage(AppSettings.getLanguageCode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        AppUtils.setActionBarTitle(this, getString(R.string.filter_text));

        ListView titleList = findViewById(R.id.filter_title_listview);
        ListView valueList = findViewById(R.id.filter_value_listview);
        titleAdapter = new FilterTitleAdapter(this);
        valueAdapter = new FilterValueAdapter(this);
        // A tick is written straight to the item in the group shown, so switching groups keeps it.
        valueAdapter.setListener((position, isChecked) -> filters.get(selectedIndex).getItems().get(position).setSelected(isChecked));
        // Called before the adapters are attached, so the lists open on the first group.
        showGroup(0);
        titleList.setAdapter(titleAdapter);
        valueList.setAdapter(valueAdapter);
        titleList.setOnItemClickListener((parent, view, position, id) -> showGroup(position));

        findViewById(R.id.clear_button).setOnClickListener(v -> {
            for (Page page : filters) {
                for (Page.PageItem item : page.getItems()) item.setSelected(false);
            }
            // The shown group is redrawn so its ticks clear at once.
            showGroup(selectedIndex);
        });
        findViewById(R.id.apply_button).setOnClickListener(v -> {
            // Apply returns RESULT_OK even with nothing ticked; the filter is then an empty
            // string.
            setResult(RESULT_OK, new Intent().putExtra("filter", buildFilter()));
            finish();
        });
    }

    /**
     * A price facet's values are ranges ({start, end, count}).
     */
    void showGroup(int index) {
        selectedIndex = index;
        titleAdapter.setItems(filters, index);
        titleAdapter.notifyDataSetChanged();
        // With no filters, index 0 is past the end and the value list stays empty.
        if (index < filters.size()) {
            // Only a group titled exactly "price" shows its values as ranges.
            valueAdapter.setItems(filters.get(index).getItems(), "price".equals(filters.get(index).getTitle()));
            valueAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parsers keep a group's alias as its subtitle and a value's as its image url; facets
     * have none, and go by their names.
     */
    String buildFilter() {
        JSONObject filter = new JSONObject();
        try {
            for (Page page : filters) {
                JSONArray values = new JSONArray();
                for (Page.PageItem item : page.getItems()) {
                    if (item.isSelected()) values.put(item.getImageUrl() == null ? item.getLabel() : item.getImageUrl());
                }
                // For example, group alias "color" with "red" and "blue" ticked gives
                // {"color":["red","blue"]}. Groups with nothing ticked are left out.
                if (values.length() > 0) filter.put(page.getSubtitle() == null ? page.getTitle() : page.getSubtitle(), values);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With nothing ticked, the result is an empty string, not "{}".
        return filter.length() > 0 ? filter.toString() : "";
    }
}
