/*
 * Lists the bookable hours of one shop for one chosen date and opens the confirmation screen for a
 * free slot. The shop name, shop number, date and an index into the cached date list come in as
 * extras. The index selects a DateInfo whose hours and counts become two parallel lists, read at
 * the same position. A per-hour limit from AppointmentCache decides, through isCanOrder, whether a
 * row shows "count/limit" in black or is greyed with the book-over text. The same test decides
 * whether a tap starts AppointmentConfirmActivity with the shop and date-time extras.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.carlcare.cache.AppointmentCache;
import com.telnovel.carlcare.model.DateInfo;
import com.telnovel.util.ContantUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppointmentTimeActivity extends BaseActivity {
    private String mShopName;
    private String mShopNum;
    private String mSelDate;
    private String mSelTime;
    /**
     * -1 means no date row was passed, and onCreate then shows an empty list.
     */
    private int mPosition = -1;

    /**
     * mHourList and mCountList are parallel: the count at index i belongs to the hour at index i
     * and is compared against mHourLimit.
     */
    private List<String> mHourList;
    private List<Integer> mCountList;

    private ListView mListView;
    private AppointmentTimeAdapter mAdapter;
    /**
     * Stays 0 when the cached text is null or is not an integer.
     */
    private int mHourLimit = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_time);
        mShopNum = getIntent().getStringExtra("shopNum_key");
        mShopName = getIntent().getStringExtra("shopName_key");
        mSelDate = getIntent().getStringExtra("selDate_key");
        mPosition = getIntent().getIntExtra("shopPosition_key", -1);
        TextView title = (TextView)findViewById(R.id.title_tv_content);
        title.setText(mShopName);
        findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String hourLimit = AppointmentCache.getInstance().getHourLimit();
        try {
            // For example, "5" gives 5, while "abc" throws NumberFormatException and mHourLimit
            // keeps its initial 0.
            mHourLimit = hourLimit == null ? 0 : Integer.valueOf(hourLimit).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        if(mPosition != -1) {
            List<DateInfo> dateList = AppointmentCache.getInstance().getDates();
            // A null date list or a null entry leaves both lists null; getCount then reports 0, so
            // no row or click reads them.
            DateInfo info = dateList == null ? null :dateList.get(mPosition);
            if(info != null) {
                mHourList = info.getHours();
                mCountList = info.getCounts();
            }
        }else {
            mHourList = new ArrayList<String>();
            mCountList = new ArrayList<Integer>();
         }

        mListView = (ListView)findViewById(R.id.listview);
        mAdapter = new AppointmentTimeAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOrderFixed(position);
            }
        });
    }

    private void onOrderFixed(int position) {
        // Bounded by getCount, which is 0 when the lists are null, so the get calls below stay in
        // range.
        if(position >= 0 && position < mAdapter.getCount()) {
            mSelTime = mHourList.get(position);
            int count = mCountList.get(position);
            // A full slot is ignored. Only a free one opens the confirmation screen, and this
            // screen stays on the back stack beneath it.
            if(mAdapter.isCanOrder(count)) {
                Intent intent = new Intent(AppointmentTimeActivity.this, AppointmentConfirmActivity.class);
                intent.putExtra("shopName_key", mShopName);
                intent.putExtra("shopNum_key", mShopNum);
                intent.putExtra("selDate_key", mSelDate);
                intent.putExtra("selTime_key", mSelTime);
                startActivity(intent);
            }
        }
    }

    /**
     * Reads the activity's lists and limit directly; the adapter holds no data of its own.
     */
    private class AppointmentTimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mHourList == null ? 0 : mHourList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHourList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = AppointmentTimeActivity.this.getLayoutInflater().inflate(R.layout.item_date_layout, null);
            }
            TextView timeTextView = (TextView) convertView.findViewById(R.id.date_name);
            TextView statusTextView = (TextView) convertView.findViewById(R.id.date_status);
            String time = (String) getItem(position);
            // Assumes mCountList is at least as long as mHourList.
            int count = mCountList.get(position);

            if (time != null) {
                timeTextView.setText(time);
                if(isCanOrder(count)) {
                    int color = AppointmentTimeActivity.this.getResources().getColor(R.color.common_black_color);
                    timeTextView.setTextColor(color);
                    statusTextView.setTextColor(color);
                    // Example: count 3 with limit 5 shows "3/5" in black, while count 5 fails
                    // isCanOrder and shows the grey book-over text.
                    String statusStr = String.format("%d/%d", count,mHourLimit);
                    statusTextView.setText(statusStr);
                } else
                 {
                    int color = AppointmentTimeActivity.this.getResources().getColor(R.color.common_gray_color);
                    timeTextView.setTextColor(color);
                    statusTextView.setTextColor(color);
                    statusTextView.setText(AppointmentTimeActivity.this.getString(R.string.book_over));
                }
            }

            return convertView;
        }

        /**
         * A slot is full when count reaches mHourLimit; any lower count is bookable.
         * With mHourLimit 0 (missing or unparsable), every slot is full.
         */
        protected boolean isCanOrder(int count) {
            boolean isOrder = true;
            if(count >= mHourLimit) {
                isOrder = false;
            }
            return isOrder;
    }

        //下边的方法 暂时不用
        protected boolean isRequired(String srcDate ,String timequan)  {
            boolean passed = false;
            if(ContantUtil.isEmpty(timequan)) {
                return true;
            }
            try {
                if(isToday(mSelDate)) {

            String[] time = timequan.split("-");

            SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            java.util.Date currentTime = new java.util.Date(System.currentTimeMillis());
            String curDate = formatter.format(currentTime);

            if(time == null || time.length !=2) {
                return true;
            }

            String s1 = curDate + " "+time[0];
            String s2 = curDate + " "+time[1];

            Date d1 = formatter2.parse(s1);
            Date d2 = formatter2.parse(s2);

            long endTime = d2.getTime();

            String curTime = formatter2.format(currentTime);

            // Formatting and reparsing drops the seconds. At 10:00:30 the current minute equals an
            // end of 10:00, so the slot has not yet passed; at 10:01 it has.
            java.util.Date cur = formatter2.parse(curTime);
            long des = cur.getTime();

            if(des > endTime) {
                passed = true;
            }
                }
            }catch(Exception e) {

            }


            return passed;
    }

        /**
         * Compares midnight today with midnight of desDate by formatting now as "yyyy-MM-dd" and
         * parsing both values back. An empty or unparsable date gives false.
         */
        private boolean isToday(String desDate) {
            boolean today = false;
            if(ContantUtil.isEmpty(desDate)) {
                return today;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date currentTime;
            try {

            currentTime = new java.util.Date(System.currentTimeMillis());
            String curDate = formatter.format(currentTime);

            java.util.Date one = formatter.parse(curDate);
            long src = one.getTime();

            java.util.Date two = formatter.parse(desDate);
            long des = two.getTime();
            if(src  == des) {
                today = true;
            }
            }catch(Exception e) {

            }
            return today;
        }
    }

    /**
     * Empty because this screen registers no network actions.
     */
    @Override
    public void onNetworkAction(String action, Intent intent,
            BroadcastReceiver broadcastReceiver) {

    }
}
