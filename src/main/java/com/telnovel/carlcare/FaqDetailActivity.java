/*
 * Shows the questions and answers of one FAQ sub entry as an expandable list. The group and sub
 * entry indexes come from FAQActivity's intent and select the entry from the shared FAQ cache.
 * Each question is a group with exactly one child, its answer, and at most one question is open at
 * a time. The title is the sub entry's subtype, or the group's type when the subtype is the
 * default string.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.carlcare.cache.FAQCache;
import com.telnovel.carlcare.model.FAQInfo;

import java.util.ArrayList;
import java.util.List;

public class FaqDetailActivity extends BaseActivity {
	
	private ExpandableListView mExpandableListView;
	private FaqDetailListAdapter mFAQDetailAdapter;
	
	/**
	 * Replaced in onCreate by the cache's own answer list for the chosen entry; no copy is made
	 * here.
	 */
	private List<FAQInfo.SubDataInfo.AnserQeustion> mList = new ArrayList<FAQInfo.SubDataInfo.AnserQeustion>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_detail);
		
		// A missing extra defaults to 0, which selects the first group and its first sub entry.
		int groupIndex = getIntent().getIntExtra("group_index", 0);
		int childIndex = getIntent().getIntExtra("child_subindex",0);
		mList = FAQCache.getInstance().getFAQList().
				get(groupIndex).subDataList.get(childIndex).answerQustionList;
		
		TextView title = (TextView)findViewById(R.id.title_tv_content);
		int titleID = FAQCache.getInstance().getFAQList().
				get(groupIndex).subDataList.get(childIndex).subTypeID;
		// Fall back to the group title when the sub entry has no own title
		if(titleID == R.string.faqdefault){
			titleID = FAQCache.getInstance().getFAQList().
					get(groupIndex).typeID;
		}
		title.setText(getString(titleID));
		
		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		mExpandableListView = (ExpandableListView)findViewById(R.id.expandableListView);
		mFAQDetailAdapter = new FaqDetailListAdapter();
		mExpandableListView.setAdapter(mFAQDetailAdapter);
		
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				boolean flag;
				flag = mExpandableListView.isGroupExpanded(groupPosition);
				// Opening a closed question closes the others and consumes the click. Returning
				// false for an open one lets the list collapse it by default.
				if (!flag) {
					setOneExpandGroup(groupPosition);
					flag = true;
				}else {
					flag = false;
				}
				return flag;
			}
		});
		
		mExpandableListView.setOnChildClickListener(
		new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning false leaves answer clicks to the list's default handling.
				return false;
			}});
	}
	
	private void setOneExpandGroup(final int idx)
	{
		// Only the question at idx stays expanded. An index outside the list changes nothing.
		int total = mList.size();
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
	
	@Override
	public void onNetworkAction(String action, Intent intent,
			BroadcastReceiver broadcastReceiver) {
		
	}
	
	class FaqDetailListAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return (mList == null) ? 0 : mList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every question has exactly one child, the row that shows its answer.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// getGroup and getChild return only positions; the views read mList directly.
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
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
			// The group row shows the question, and the child row at the same groupPosition shows
			// its answer.
			int strResID = mList.get(groupPosition).questionID;
			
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

			groupTextView.setText(getString(strResID));
			arrowImageView.setImageResource(resId);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			int strResID = mList.get(groupPosition).answerID;
			
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_faq_detail_ex_children_list_layout, null);
			}
			
			TextView childTextView = (TextView) convertView.findViewById(R.id.child_text);

			childTextView.setText(getString(strResID));
			return convertView;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Answers are display-only rows and cannot be selected.
			return false;
		}
		
	}
}
