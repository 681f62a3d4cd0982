/*
 * Drives a three-level picker over one JSON tree that is held in memory. level, selectedProvince
 * and selectedCity are its only state, and showLevel rebuilds both the list and the tabs from them
 * on every call. A list tap goes to onItemPicked, which stores the pick for the current level and
 * then either goes one level down through showLevel or calls finishSelection. A tab tap calls
 * showLevel only for a lower level. The province has to be chosen before the city level is shown,
 * and the city before the district level, because itemsOfLevel reads their "c" arrays.
 */
package com.rc.nutrition365.helper.addressSelector;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rc.nutrition365.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择: three tabs (province, city, district) over one list. Picking a province lists its
 * cities, picking a city its districts; picking the district (or a city without districts)
 * completes the choice, reported to the OnAddressSelectedListener. Tapping an earlier tab goes back
 * to that level. The regions come from res/raw/address_selector_regions.json (data of the
 * "@vant/area-data" package, MIT licence): [{"n": province, "c": [{"n": city, "c": [district, …]}]}].
 */
public class AddressSelector extends LinearLayout {

    /**
     * The levels also serve as indexes into tabs, so their order is the tab order.
     */
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_AREA = 2;

    private final TextView[] tabs = new TextView[3];
    private final ListView listView;
    private final ArrayAdapter<String> listAdapter;
    /**
     * Parsed once in the constructor; if the file cannot be read or parsed it is an empty array,
     * and the list stays empty.
     */
    private JSONArray provinces;

    /**
     * The level whose items the list is showing; onItemPicked and the tab clicks both read it.
     */
    private int level = LEVEL_PROVINCE;
    /**
     * The two selections are kept when the user goes back; the next pick overwrites them, and they
     * are read only at deeper levels.
     */
    private JSONObject selectedProvince;
    private JSONObject selectedCity;
    private OnAddressSelectedListener listener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_address_selector, this);
        tabs[LEVEL_PROVINCE] = (TextView) findViewById(R.id.tv_selector_province);
        tabs[LEVEL_CITY] = (TextView) findViewById(R.id.tv_selector_city);
        tabs[LEVEL_AREA] = (TextView) findViewById(R.id.tv_selector_area);
        listView = (ListView) findViewById(R.id.lv_selector_items);
        listAdapter = new ArrayAdapter<>(context, R.layout.item_address_selector, R.id.tv_selector_item);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemPicked(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only tabs before the current one respond, so tapping the current tab or a
                    // hidden tab does nothing.
                    if (tabLevel < level) {
                        showLevel(tabLevel);
                    }
                }
            });
        }
        // Loaded after the listeners are set and before the first showLevel, which needs provinces
        // to fill the list.
        provinces = loadRegions(context);
        showLevel(LEVEL_PROVINCE);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the whole raw resource into memory in 8 KB chunks, then parses it as one JSON array.
     */
    private static JSONArray loadRegions(Context context) {
        InputStream in = context.getResources().openRawResource(R.raw.address_selector_regions);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded only after every chunk has been read, so a multibyte UTF-8 character that is
            // split across two reads stays intact.
            return new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // On an IO or JSON error the picker shows no provinces instead of crashing.
            return new JSONArray();
        } finally {
            // The stream is closed on both the success and the error path, and a failure to close
            // is ignored.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Lists the names of the given level and marks its tab; later tabs are cleared. */
    private void showLevel(int newLevel) {
        // level is set before the list is refilled, so taps on the new rows are handled at this
        // level.
        level = newLevel;
        JSONArray items = itemsOfLevel(newLevel);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            Object item = items.opt(i);
            // Provinces and cities are objects named by "n"; districts are plain strings, so they
            // go through String.valueOf.
            names.add(item instanceof JSONObject ? ((JSONObject) item).optString("n") : String.valueOf(item));
        }
        listAdapter.clear();
        listAdapter.addAll(names);
        // Scrolls back to the top so that a new level does not open at the previous scroll
        // position.
        listView.setSelection(0);

        // Tabs above the current level show the chosen names, and the others show the prompt; at
        // LEVEL_AREA, for example, the first two tabs show the province and city and the third
        // shows the prompt.
        tabs[LEVEL_PROVINCE].setText(newLevel > LEVEL_PROVINCE ? selectedProvince.optString("n")
                : getContext().getString(R.string.home_views_please_select));
        tabs[LEVEL_CITY].setText(newLevel > LEVEL_CITY ? selectedCity.optString("n")
                : getContext().getString(R.string.home_views_please_select));
        tabs[LEVEL_AREA].setText(R.string.home_views_please_select);
        for (int i = 0; i < tabs.length; i++) {
            // Tabs after the current level are hidden, and only the current tab gets the selected
            // colour.
            tabs[i].setVisibility(i <= newLevel ? VISIBLE : GONE);
            tabs[i].setTextColor(ContextCompat.getColor(getContext(),
                    i == newLevel ? R.color.home_views_tab_selected : R.color.home_views_text));
        }
    }

    /**
     * Provinces come from the loaded tree; cities and districts are the "c" array of the stored
     * selection one level up.
     */
    private JSONArray itemsOfLevel(int itemLevel) {
        JSONArray items;
        if (itemLevel == LEVEL_PROVINCE) {
            items = provinces;
        } else if (itemLevel == LEVEL_CITY) {
            items = selectedProvince.optJSONArray("c");
        } else {
            items = selectedCity.optJSONArray("c");
        }
        // A missing "c" array gives an empty array instead of null, so callers need no null check.
        return items != null ? items : new JSONArray();
    }

    private void onItemPicked(int position) {
        JSONArray items = itemsOfLevel(level);
        if (level == LEVEL_PROVINCE) {
            // Stored before showLevel, which reads this object's "c" array and its name.
            selectedProvince = items.optJSONObject(position);
            showLevel(LEVEL_CITY);
        } else if (level == LEVEL_CITY) {
            selectedCity = items.optJSONObject(position);
            JSONArray areas = selectedCity.optJSONArray("c");
            // A city whose "c" array is missing or empty ends the pick at the city level, and area
            // is reported as "".
            if (areas == null || areas.length() == 0) {
                finishSelection("");
            } else {
                showLevel(LEVEL_AREA);
            }
        } else {
            // Districts are strings; optString returns "" for a position out of range.
            finishSelection(items.optString(position));
        }
    }

    private void finishSelection(String area) {
        // With no listener set, a completed choice is reported nowhere, and the view never resets
        // itself after reporting.
        if (listener != null) {
            listener.onAddressSelected(selectedProvince.optString("n"), selectedCity.optString("n"), area);
        }
    }

    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String city, String area);
    }
}
