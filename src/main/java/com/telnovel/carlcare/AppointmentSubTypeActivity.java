/*
 * Shows the sub-fault types of one fault category and returns the chosen one to the caller. The
 * category index arrives as the "breakTypeNumIndex" extra, defaulting to 0, and picks one entry of
 * the cached break list; that entry's sub list feeds the adapter. Tapping a row puts the
 * sub-type's localized name and its subNum in the result intent, sets RESULT_OK and finishes.
 * Backing out leaves without setting a result.
 */
package com.telnovel.carlcare;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.carlcare.cache.BreakCache;
import com.telnovel.carlcare.model.BreakInfo;

import java.util.List;

public class AppointmentSubTypeActivity extends BaseActivity {
    private List<BreakInfo.SubInfo> mList;
    private List<BreakInfo> mBreakList;
    private ListView mListView;
    private SubBreakTypeAdapter mSubTypeAdapter;
    private int mBreakNum;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_subtype);
        // This is an index into the cached break list, not a fault number: AppointmentTypeActivity
        // passes the position of the row that was tapped.
        mBreakNum = getIntent().getIntExtra("breakTypeNumIndex", 0);
        TextView title = (TextView)findViewById(R.id.title_tv_content);
        title.setText(getString(R.string.choice_break));
        findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The cache must already be filled and hold an entry at mBreakNum before loadSubTypeDatas
        // reads it.
        mBreakList = BreakCache.getInstance().getBreakList();
        loadSubTypeDatas();
        mListView = (ListView)findViewById(R.id.listview);
        mSubTypeAdapter = new SubBreakTypeAdapter(this, mList);
        mListView.setAdapter(mSubTypeAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSubTypeSelected(position);
                
            }
        });
    }
    
    /*
     * 加载子故障类型
     */
    private void loadSubTypeDatas() {
        // The adapter gets this same list reference, so the rows and onSubTypeSelected index the
        // same items.
        mList = mBreakList.get(mBreakNum).sub;
    }
    
    /*
     * 子故障类型被选中
     */
    private void onSubTypeSelected(int position) {
        // Keeps get() within the list; an out-of-range position leaves the activity open.
        if(position >= 0 && position < mList.size()) {
            Intent intent = new Intent();
            // subBreakTypeID is a string resource id, so the caller receives the localized name
            // rather than the id.
            intent.putExtra("subType_key", getString(mList.get(position).subBreakTypeID));
            intent.putExtra("subNum_key", mList.get(position).subNum);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
    
    /**
     * Renders each SubInfo as its localized name in item_type_layout, with the arrow image hidden.
     */
    private class SubBreakTypeAdapter extends BaseAdapter {
        private Context mContext;
        private List<BreakInfo.SubInfo> mSubList;
        
        public SubBreakTypeAdapter(Context context, List<BreakInfo.SubInfo> list) {
            mContext = context;
            mSubList = list;
        }
        
        @Override
        public int getCount() {
            // A null list shows as an empty view instead of throwing.
            return mSubList == null ? 0 : mSubList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSubList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // Inflates only when no recycled row is offered; recycled rows are refilled by the
                // lines below.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_type_layout, null);
            }
            TextView nameTextView = (TextView)convertView.findViewById(R.id.type_name);
            ImageView arrImageView = (ImageView)convertView.findViewById(R.id.type_arr);
            BreakInfo.SubInfo item = (BreakInfo.SubInfo)getItem(position);
            nameTextView.setText(AppointmentSubTypeActivity.this.getString(item.subBreakTypeID));
            arrImageView.setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * The listener interface requires this method, but this screen never calls setNetworkAction,
     * so nothing is delivered here.
     */
    @Override
    public void onNetworkAction(String action, Intent intent, BroadcastReceiver broadcastReceiver) {
        
    }
}
