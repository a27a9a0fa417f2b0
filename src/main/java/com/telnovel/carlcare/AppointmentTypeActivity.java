/*
 * Lets the user pick a fault category, then a sub-type through AppointmentSubTypeActivity, and
 * hands both back to its own caller. The category list is copied from BreakCache into mList for
 * BreakTypeAdapter. Tapping a row stores that category's num and launches the sub-type screen for
 * a result, passing the row index. A successful result is repackaged with the stored num, and the
 * activity finishes with RESULT_OK.
 */
package com.telnovel.carlcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.carlcare.adapter.BreakTypeAdapter;
import com.telnovel.carlcare.cache.BreakCache;
import com.telnovel.carlcare.model.BreakInfo;
import com.telnovel.util.ContantUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointmentTypeActivity extends BaseActivity {
    private List<BreakInfo> mList;
    private ListView mListView;
    private BreakTypeAdapter mTypeAdapter;
    /**
     * Category num of the last tapped row. It is kept across recreation because onActivityResult
     * needs it after the sub-type screen returns.
     */
    private String mBreakNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_type);
        if (savedInstanceState != null) {
            // Restores the num saved in onSaveInstanceState in case the activity was rebuilt while
            // the sub-type screen was open.
            mBreakNum = savedInstanceState.getString("breakNum_key");
        }
        TextView title = (TextView) findViewById(R.id.title_tv_content);
        title.setText(getString(R.string.choice_break));
        findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mListView = (ListView) findViewById(R.id.listview);
        loadTypeDatas();
        mTypeAdapter = new BreakTypeAdapter(this, mList);
        mListView.setAdapter(mTypeAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTypeSelected(position);
            }
        });
    }

    /*
     * 加载故障类型
     */
    private void loadTypeDatas() {
        if (mList == null) {
            mList = new ArrayList<BreakInfo>();
        }
        List<BreakInfo> list = BreakCache.getInstance().getBreakList();
        // Copies the cache entries in their cached order, so a row position matches the index the
        // sub-type screen looks up in BreakCache.
        mList.addAll(list);
    }

    /*
     * 故障类型被选中
     */
    private void onTypeSelected(int position) {
        Intent intent = new Intent(AppointmentTypeActivity.this, AppointmentSubTypeActivity.class);
        mBreakNum = mList.get(position).num;
        // The sub-type screen treats this extra as an index into BreakCache's list, which matches
        // mList's order.
        intent.putExtra("breakTypeNumIndex", position);
        startActivityForResult(intent, ContantUtil.AF_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("breakNum_key", mBreakNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or other result leaves this screen open for another choice.
        if (requestCode == ContantUtil.AF_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String subType = data.getStringExtra("subType_key");
            String subNum = data.getStringExtra("subNum_key");
            Intent intent = new Intent();
            // breakNum comes from this screen's own state, while subNum and subType come from the
            // child screen's result.
            intent.putExtra("breakNum_key", mBreakNum);
            intent.putExtra("subNum_key", subNum);
            intent.putExtra("subType_key", subType);
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onNetworkAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {

    }
}
