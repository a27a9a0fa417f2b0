/*
 * Shows a grid of feedback categories, each with an icon and a localized name, and opens the
 * detail form for the tapped category. onCreate fills mList through initDatas before the adapter
 * is attached, and FeedbackAdapter reads mList for both the item count and each cell. The tapped
 * grid position is passed on as the "feedback_type_id" extra, so index i of mList,
 * CommonConst.commentValue, iconIds and the feedbck_type string array must all describe the same
 * category.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.carlcare.model.CommonConst;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 反馈分类选择界面，点击分类进入反馈详情
 * 
 */
public class FeedBackActivity extends BaseActivity {
    private GridView mGridView;
    /**
     * One map per category with the keys "icon" (drawable id as Integer), "name" (localized title)
     * and "key" (entry of the feedbck_type array), built by initDatas and read by FeedbackAdapter.
     */
    private ArrayList<HashMap<String, Object>> mList = null;
    private String[] keys;
    /**
     * Icon drawables ordered by category index; entry i is paired with
     * CommonConst.commentValue[i], so this array needs at least as many entries as commentValue.
     */
    private int[] iconIds = {
            R.drawable.ic_feedback_advice, R.drawable.ic_feedback_power,
            R.drawable.ic_feedback_cellularaccess,
            R.drawable.ic_feedback_connectivity, R.drawable.ic_feedback_audio,
            R.drawable.ic_feedback_cosmetics,
            R.drawable.ic_feedback_mechanics, R.drawable.ic_feedback_display,
            R.drawable.ic_feedback_camera, R.drawable.ic_feedback_keypad,
            R.drawable.ic_feedback_sim, R.drawable.ic_feedback_charging,
            R.drawable.ic_feedback_applications,
            R.drawable.ic_feedback_memory, R.drawable.ic_fp_alert };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        TextView title = ((TextView)findViewById(R.id.title_tv_content));
        title.setText(getString(R.string.feedback));
        findViewById(R.id.title_btn_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed() ;
                    }
                });
        // The list exists before initDatas fills it and before the adapter, whose getCount reads
        // its size, is set on the grid.
        mList = new ArrayList<HashMap<String, Object>>();
        initDatas();
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setAdapter(new FeedbackAdapter());
        // A transparent selector hides the default highlight drawn behind a pressed cell.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
                // Ignores positions outside the list, so only a real category can be opened.
                if (position < 0 || position >= mList.size()) {
                    return;
                }
                Intent intent = new Intent(FeedBackActivity.this,
                    FeedbackDetailActivity.class);
                // The position is the category index; the detail screen treats 0 as the advice
                // category, which has no sub-option selector.
                intent.putExtra("feedback_type_id", position);
                startActivity(intent);
            }
        });

    }

    private void initDatas() {
        // Keys come from a resource array and are read with the same index as the icons and
        // titles.
        keys = getResources().getStringArray(R.array.feedbck_type);
        if (mList == null) {
            mList = new ArrayList<HashMap<String, Object>>();
        }
        // Clearing first keeps a repeated call from appending a second copy of every category.
        mList.clear();
        // The loop length comes from commentValue, so iconIds and keys must hold at least that
        // many entries or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0, len = CommonConst.commentValue.length; i < len; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("icon", iconIds[i]);
            item.put("name", getString(CommonConst.commentValue[i]));
            item.put("key", keys[i]);
            mList.add(item);
        }
    }

    /**
     * This screen sends no requests, so network broadcasts are ignored.
     */
    @Override
    public void onNetworkAction(String actionName, Intent intent,
        BroadcastReceiver mBroadcastReceiver) {

    }

    /**
     * Adapter that draws each map in mList as an icon above a name; item ids are simply the
     * positions.
     */
    class FeedbackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero cells while the list is null.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled cell is reused as is; a layout is inflated only when the grid passes
            // none.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                    R.layout.item_feedback_layout, null);
            }

            ImageView icon = (ImageView) convertView
                .findViewById(R.id.feedback_icon);
            TextView name = (TextView) convertView
                .findViewById(R.id.feedback_name);

            @SuppressWarnings("unchecked")
            HashMap<String, Object> mItem = (HashMap<String, Object>) getItem(position);
            // The map stores the icon as an Integer and the name as a String, matching the casts
            // below.
            if (mItem != null) {
                icon.setImageResource((Integer) mItem.get("icon"));
                name.setText((String) mItem.get("name"));
            }
            return convertView;
        }
    }
}
