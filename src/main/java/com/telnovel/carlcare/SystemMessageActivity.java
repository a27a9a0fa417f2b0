/*
 * Shows the cached system messages in a pull-to-refresh list and asks NetworkClient for more under
 * the action "SystemMessageActivity.sys.msg". Responses arrive in onNetworkAction, which stops the
 * refresh spinner and either redraws the list or shows an error dialog; it never reassigns
 * mMsgList. The adapter renders the list it got from MessageCache.getMsgs(). Tapping a row marks
 * that message read and opens SystemMessageDetailActivity with the row's index; when that activity
 * returns RESULT_OK, the list is redrawn. On leaving, the unread flag in PhoneDeviceInfo is
 * recomputed, and on destroy the whole MessageCache is serialized with Gson and saved.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.carlcare.cache.MessageCache;
import com.telnovel.carlcare.customview.pulltorefresh.PullToRefreshBase;
import com.telnovel.carlcare.customview.pulltorefresh.PullToRefreshListView;
import com.telnovel.carlcare.model.ErrorCode;
import com.telnovel.carlcare.model.MessageInfo;
import com.telnovel.customview.CircleImageView;
import com.telnovel.network.NetworkClient;
import com.telnovel.util.DateTimeUtils;
import com.telnovel.util.PhoneDeviceInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SystemMessageActivity extends BaseActivity
{
	private TextView mEmptyTextView;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	private MsgListAdapter mAdapter;
	private ArrayList<MessageInfo>	mMsgList;
	/**
	 * This is the message id sent with each request. It is reset to null when the list is empty,
	 * so the first fetch carries no id.
	 */
	private String mMaxMsgID;

	private CustomDialog mCustomDialog;

	/**
	 * onActivityResult matches this code to redraw the list after the detail screen closes.
	 */
	private static final int REQUEST_CODE_MESSAGE_DETAIL	= 0x00000100;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_system_message);

		final TextView titleTextView = (TextView) findViewById(R.id.title_tv_content);
		titleTextView.setText(R.string.my_message);

		findViewById(R.id.title_btn_back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				toFinishActivity();
			}
		});


		initViews();

		// The action string here is the same one every UserMessageHttpRequest call in this class
		// uses, so their responses reach onNetworkAction.
		setNetworkAction("SystemMessageActivity.sys.msg");
	}

	private void initViews()
	{
		mEmptyTextView = (TextView) findViewById(R.id.tv_empty);
		mEmptyTextView.setVisibility(View.GONE);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulltorefresh);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView)
			{
				// The id is read from the cache again on each pull, not taken from the field, so
				// it reflects the cache at the moment of the refresh.
				mMaxMsgID = MessageCache.getInstance().getMaxMsgID();

				NetworkClient.UserMessageHttpRequest(SystemMessageActivity.this, "SystemMessageActivity.sys.msg", mMaxMsgID);
			}
		});

		mMsgList = MessageCache.getInstance().getMsgs();
		mMaxMsgID = MessageCache.getInstance().getMaxMsgID();


		mAdapter = new MsgListAdapter();
		mListView.setAdapter(mAdapter);


		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				// the pull-to-refresh header takes the first row
				final int pos = position - 1;
				if (null != mMsgList && pos >= 0 && pos < mMsgList.size())
				{
					final MessageInfo msg = mMsgList.get(pos);
					// State 2 means read here. Both checkUnReadMsg and the row's status icon treat
					// only 1 as unread, so this message stops counting at once.
					msg.setReadState(2);

					final Intent toDetailIntent = new Intent(SystemMessageActivity.this, SystemMessageDetailActivity.class);
					// The detail screen looks up this same index in MessageCache.getMsgs(), so it
					// only finds the right message while that list keeps the same order.
					toDetailIntent.putExtra("msgPosition_key", pos);
					startActivityForResult(toDetailIntent, REQUEST_CODE_MESSAGE_DETAIL);
				}
			}
		});

		mCustomDialog = new CustomDialog(this);

		// With nothing cached, a full fetch starts at once without waiting for the user to pull.
		if (null == mMsgList || mMsgList.size() <= 0)
		{
			mMaxMsgID = null;
			NetworkClient.UserMessageHttpRequest(this, "SystemMessageActivity.sys.msg", mMaxMsgID);
		}
	}


	private	void	checkUnReadMsg()
	{
		// A null or empty list clears the flag. Otherwise the loop returns at the first message
		// whose state is 1 and sets the flag to true; if none has state 1, it falls through and
		// clears it.
		if (null == mMsgList || mMsgList.size() < 1)
		{
			PhoneDeviceInfo.setHasUnReadMsg(false);
		} else
		{
			for (final MessageInfo msg : mMsgList)
			{
				if (null != msg && msg.getReadState() == 1)
				{
					PhoneDeviceInfo.setHasUnReadMsg(true);
					return;
				}
			}
			PhoneDeviceInfo.setHasUnReadMsg(false);
		}
	}

	private void	toFinishActivity()
	{
		checkUnReadMsg();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The entire MessageCache singleton is turned into JSON and saved, so read-state changes
		// made on this screen persist.
		final Gson gson = new Gson();
		final String buffer = gson.toJson(MessageCache.getInstance());
		MessageCache.getInstance().saveToCache(buffer);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key goes through toFinishActivity, the same path as the title back button,
			// so the unread flag and RESULT_OK are set either way.
			toFinishActivity();
			consumed = true;
		} else
		{
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}




	@Override
	public void onNetworkAction(final String action, final Intent intent, final BroadcastReceiver receiver)
	{
		final boolean result = intent.getBooleanExtra("result", false);
		final int code = intent.getIntExtra("code", 0);
		// The refresh spinner is stopped first on every response, whether it succeeded or failed.
		mPullToRefreshListView.onRefreshComplete();

		if (result && code == ErrorCode.SUCCESS)
		{
			mAdapter.notifyDataSetChanged();
		} else
		{
			// The server's own description is shown when it sent one; otherwise the generic
			// network error text is used.
			String desc = intent.getStringExtra("desc");
			if (null == desc)
			{
				desc = getString(R.string.tips_network_error);
			}
			// Each failure gets its own new dialog. The mCustomDialog field is separate and is
			// only dismissed below if it happens to be showing.
			final CustomDialog customDialog = new CustomDialog(this);
			customDialog.ShowConfirmDialog(desc, getString(R.string.text_ok), null, null, null);
		}

		if (null != mCustomDialog && mCustomDialog.isShowing())
		{
			mCustomDialog.dismiss();
		}

		// When there are still no messages after the response, the list is swapped for the
		// empty-state text.
		if (null == mMsgList || mMsgList.size() <= 0)
		{
			mPullToRefreshListView.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (requestCode == REQUEST_CODE_MESSAGE_DETAIL && resultCode == RESULT_OK)
		{
			mAdapter.notifyDataSetChanged();
		}
	}


	class	MsgListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return (null == mMsgList) ? 0 : mMsgList.size();
		}

		@Override
		public Object getItem(final int position)
		{
			return (null == mMsgList ? null : mMsgList.get(position));
		}

		@Override
		public long getItemId(final int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			if (null == convertView)
			{
				convertView = getLayoutInflater().inflate(R.layout.item_sys_msg_layout, null);
			}

			final TextView senderTextView = (TextView) convertView.findViewById(R.id.msg_sender);
			final TextView dateTextView = (TextView) convertView.findViewById(R.id.msg_date);
			final TextView contentTextView = (TextView) convertView.findViewById(R.id.msg_content);
			final CircleImageView headImageView = (CircleImageView) convertView.findViewById(R.id.head_icon);
			final ImageView statusImageView = (ImageView) convertView.findViewById(R.id.head_readstatus);

			final MessageInfo msg = (MessageInfo)getItem(position);

			if (null !=msg)
			{
				// The sender field shows the message id.
				senderTextView.setText(msg.getMsgID());
				dateTextView.setText(DateTimeUtils.getDateTime(msg.getSendTime()));
				contentTextView.setText(msg.getContent());
				headImageView.setImageResource(R.drawable.head_carlcare);

				// The unread marker appears only for read state 1.
				if (msg.getReadState() == 1)
				{
					statusImageView.setVisibility(View.VISIBLE);
				} else
				{
					statusImageView.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}
}
