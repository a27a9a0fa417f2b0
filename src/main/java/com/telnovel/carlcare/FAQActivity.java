/*
 * Shows the FAQ catalogue from the shared FAQ cache as an expandable list and opens
 * FaqDetailActivity for a chosen entry. The detail page is found by a pair of indexes: the group
 * position in the cached list and the index of the sub entry within it. A group with several sub
 * entries expands to list them, and only one group is open at a time. A group with one sub entry
 * opens its details at once. A keyword search builds a second list of matching questions; the
 * search posts a message to a handler, which swaps that result list in place of the catalogue
 * list. An empty keyword brings the catalogue list back.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.telnovel.carlcare.cache.FAQCache;
import com.telnovel.carlcare.model.FAQInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FAQActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton mGuidBookBtn;
	private EditText mSearchEditText;
	private Button mSearchBtn;
	/**
	 * mExpandableListView shows the full catalogue and mResultListView shows search results. Only
	 * one of the two is visible at a time.
	 */
	private ExpandableListView mExpandableListView, mResultListView;
	private FaqListAdapter mFAQAdapter;
	private List<FAQInfo> mFAQList;
	/**
	 * The three search collections are filled together. For each position in mCatalogueList,
	 * mCatalogueIndex holds the {group, sub entry} pair of that catalogue, and mCatalogueMap holds
	 * its matching questions.
	 */
	private ArrayList<String> mCatalogueList = new ArrayList<String>();
	private HashMap<String, ArrayList<String>> mCatalogueMap = new HashMap<String, ArrayList<String>>();
	private ArrayList<int[]> mCatalogueIndex = new ArrayList<int[]>();
	/**
	 * Starts empty, so updateList keeps the full list until a non-empty keyword is searched.
	 */
	private String mKeywords = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		
		// The same cached list is read by FaqDetailActivity using the indexes sent in the intent.
		// Both screens therefore rely on the cache keeping the same order.
		mFAQList = FAQCache.getInstance().getFAQList();

		TextView title = (TextView)findViewById(R.id.title_tv_content);
		title.setText(getString(R.string.faq));

		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		mExpandableListView = (ExpandableListView)findViewById(R.id.expandableListView);
		mFAQAdapter = new FaqListAdapter();
		mExpandableListView.setAdapter(mFAQAdapter);
		
		mExpandableListView.setOnChildClickListener(
		new ExpandableListView.OnChildClickListener(){
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Children exist only for groups with more than one sub entry, so childPosition is
				// the sub entry index.
				toFAGDetailActivity(groupPosition, childPosition);
				return true;
			}});
		
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				boolean handled = true;
				FAQInfo faqInfo = mFAQList.get(groupPosition);
				// Groups with several sub entries expand; single ones open the detail page directly
				if(faqInfo.subDataList != null && faqInfo.subDataList.size() > 1){
					// An unexpanded group is opened and all others are closed; the click is
					// reported as handled.
					boolean flag = mExpandableListView.isGroupExpanded(groupPosition);
					if (!flag) {
						setOneExpandGroup(groupPosition);
					}else {
						// Returning false lets ExpandableListView apply its default handling,
						// which collapses the open group.
						handled = false;
					}
				}else{
					// The else branch is taken when there is no sub list or only one sub entry, so
					// sub index 0 is used.
					toFAGDetailActivity(groupPosition, 0);	
				}
				return handled;
			}
		});


		initViews();
		
	}
	
	private void initViews() {
		mSearchBtn = (Button) findViewById(R.id.btn_search);
		mSearchEditText = (EditText) findViewById(R.id.question_search);
		mResultListView = (ExpandableListView) findViewById(R.id.result_expandlist);
		mSearchEditText.clearFocus();
		// The result list stays hidden until a search with a non-empty keyword.
		mResultListView.setVisibility(View.GONE);
		mSearchBtn.setOnClickListener(this);
		mGuidBookBtn = (ImageButton) findViewById(R.id.btn_user_manual);
		mGuidBookBtn.setOnClickListener(this);
		mResultListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// A result group's position equals its index in mCatalogueIndex, because both were
				// added in the same step. Every question in that group opens the same detail page,
				// the sub entry that contains it.
				int[] index = mCatalogueIndex.get(groupPosition);
				toFAGDetailActivity(index[0], index[1]);
				return true;
			}
		});
	}
	
	/**
	 * Shows the search result: one group per catalogue holding its matching questions, or the
	 * full list again when the keyword is empty.
	 */
	private void updateList() {
		if (mKeywords.length() == 0) {
			mResultListView.setVisibility(View.GONE);
			mExpandableListView.setVisibility(View.VISIBLE);
			return;
		}
		List<HashMap<String, String>> groups = new ArrayList<HashMap<String, String>>();
		List<List<HashMap<String, String>>> children = new ArrayList<List<HashMap<String, String>>>();
		// Groups follow the order of mCatalogueList, which keeps the search order, not the
		// HashMap's order.
		for (String catalogue : mCatalogueList) {
			HashMap<String, String> group = new HashMap<String, String>();
			group.put("text", catalogue);
			groups.add(group);
			List<HashMap<String, String>> questions = new ArrayList<HashMap<String, String>>();
			for (String question : mCatalogueMap.get(catalogue)) {
				HashMap<String, String> child = new HashMap<String, String>();
				child.put("text", question);
				questions.add(child);
			}
			children.add(questions);
		}
		String[] from = { "text" };
		// Both group and child maps use the single key "text", which fills group_text or
		// child_text in the row layouts.
		mResultListView.setAdapter(new SimpleExpandableListAdapter(this, groups,
				R.layout.item_faq_ex_group_list_layout, from, new int[] { R.id.group_text }, children,
				R.layout.item_faq_ex_children_list_layout, from, new int[] { R.id.child_text }));
		// Every result group is expanded, so all matches show without extra taps.
		for (int i = 0; i < groups.size(); i++) {
			mResultListView.expandGroup(i);
		}
		mExpandableListView.setVisibility(View.GONE);
		mResultListView.setVisibility(View.VISIBLE);
	}
	
	private boolean checkListEmpty(ArrayList<?> list) {
		// Both null and size zero count as empty.
		if (list == null || list.size() < 1) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onNetworkAction(String action, Intent intent,BroadcastReceiver broadcastReceiver) {
	}
	
	/**
	 * Collects, per catalogue (type, and subtype where a type has several), the questions whose
	 * text contains the keyword, ignoring case; then asks the handler to show them.
	 */
	private void startFAQSearch(String keyword) {
		mCatalogueList.clear();
		mCatalogueMap.clear();
		mCatalogueIndex.clear();
		// Both the keyword and each question are lowercased. For example, "WiFi" becomes "wifi"
		// and matches a question containing "WIFI setup".
		String key = keyword.toLowerCase();
		// An empty key skips the whole loop. The collections stay cleared and updateList then
		// shows the full list again.
		for (int i = 0; key.length() > 0 && i < mFAQList.size(); i++) {
			FAQInfo faqInfo = mFAQList.get(i);
			for (int j = 0; j < faqInfo.subDataList.size(); j++) {
				FAQInfo.SubDataInfo subInfo = faqInfo.subDataList.get(j);
				String catalogue = getString(faqInfo.typeID);
				// With several sub entries, the catalogue name joins the type and subtype, for
				// example "Battery - Charging". A single sub entry uses only the type name.
				if (faqInfo.subDataList.size() > 1) {
					catalogue += " - " + getString(subInfo.subTypeID);
				}
				ArrayList<String> questions = new ArrayList<String>();
				for (FAQInfo.SubDataInfo.AnserQeustion item : subInfo.answerQustionList) {
					String question = getString(item.questionID);
					if (question.toLowerCase().contains(key)) {
						questions.add(question);
					}
				}
				// A catalogue with no matching question is left out of all three collections, so
				// they stay aligned.
				if (!checkListEmpty(questions)) {
					mCatalogueList.add(catalogue);
					mCatalogueMap.put(catalogue, questions);
					mCatalogueIndex.add(new int[] { i, j });
				}
			}
		}
		// Message 2 runs updateList through mHandler after this click handler has returned.
		mHandler.sendEmptyMessage(2);
	}

	private void toFAGDetailActivity(int gposition, int cposition) {
		Intent intent = new Intent(FAQActivity.this, FaqDetailActivity.class);
		// FaqDetailActivity reads these two extras to find the entry.
		intent.putExtra("group_index", gposition);
		intent.putExtra("child_subindex", cposition);
		startActivity(intent);
	}


	private void setOneExpandGroup(final int idx)
	{
		// Expands the group at idx and collapses every other group. An index outside the list
		// changes nothing.
		int total = mFAQList.size();
		if(idx >= 0 && idx < total){
			for(int i = 0; i < total; ++i)
			{
				if(i == idx){
					mExpandableListView.expandGroup(idx);
				}else {
					mExpandableListView.collapseGroup(i);
				}
			}
		}

	}

	class FaqListAdapter extends BaseExpandableListAdapter{
		@Override
		public int getGroupCount() {
			// A null cache list gives an empty catalogue.
			return (mFAQList == null) ? 0 : mFAQList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<FAQInfo.SubDataInfo> chiList = mFAQList.get(groupPosition).subDataList;
			// A group with one sub entry reports no children. That is why its click opens details
			// directly and its arrow is hidden.
			return  (chiList.size() > 1) ? chiList.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mFAQList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<FAQInfo.SubDataInfo> chiList = mFAQList.get(groupPosition).subDataList;
			return chiList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions. They are stable as long as the cached list does not change
			// while the screen is shown.
			return groupPosition;
		}

		@Override

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			FAQInfo faqInfo = (FAQInfo)getGroup(groupPosition);
			
			// A recycled row is reused, and its text and arrow are always reset, so stale content
			// does not show.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_faq_ex_group_list_layout, null);
			}
			TextView groupTextView = (TextView) convertView.findViewById(R.id.group_text);
			ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.group_arrow);

			int resId;
			if (isExpanded) {
				resId = R.drawable.ic_arr_open;
			}else{
				resId = R.drawable.ic_arr_close;
			}

			groupTextView.setText(getString(faqInfo.typeID));
			arrowImageView.setImageResource(resId);

			// The arrow shows only for groups that can expand.
			if (getChildrenCount(groupPosition) < 1) {
				arrowImageView.setVisibility(View.GONE);
			} else {
				arrowImageView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			FAQInfo.SubDataInfo subInfo = (FAQInfo.SubDataInfo)getChild(groupPosition, childPosition);
			
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_faq_ex_children_list_layout, null);
			}
			
			TextView childTextView = (TextView) convertView.findViewById(R.id.child_text);

				// A child row shows only the subtype name. The questions themselves are shown on
				// the detail page.
				childTextView.setText(getString(subInfo.subTypeID));
			
			
			return convertView;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	private void onUserManualPressed() {
		Intent intent = new Intent(FAQActivity.this, UserManualActivity.class);
		startActivity(intent);
	}
	
	private void onSearchPressed() {
		// The keyword is trimmed, so input of only spaces counts as empty and restores the full
		// list.
		mKeywords = mSearchEditText.getText().toString().trim();
		startFAQSearch(mKeywords);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search:
				onSearchPressed();
				break;
			case R.id.btn_user_manual:
				onUserManualPressed();
				break;
		default:
			break;
		}
	}
	
    /**
     * Created on the activity's main thread, so handleMessage runs there and can touch the views.
     */
    private Handler mHandler = new Handler()
    {        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 2:{
                	updateList();
                   	break;
                   }
                default: 
                	break;
            }
        }
    }; 
}
