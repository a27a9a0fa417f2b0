/*
 * Shows one message from MessageCache, chosen by the index passed in the "msgPosition_key" extra.
 * Leaving through the title button or the back key sets RESULT_OK, which tells the list screen to
 * redraw with the read state it already changed.
 */
package com.telnovel.carlcare;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telnovel.carlcare.cache.MessageCache;
import com.telnovel.carlcare.model.MessageInfo;
import com.telnovel.customview.CircleImageView;

import java.util.ArrayList;

public class SystemMessageDetailActivity extends BaseActivity
{
	private CircleImageView mCircleImageView;
	private TextView mSenderTextView;
	private TextView mDateTextView;
	private TextView mContentTextView;

	/**
	 * The value stays -1 when the extra is missing, and then the range check in initViews fails
	 * and the views keep their layout defaults.
	 */
	private int	mPosition = -1;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_system_message_detail);
		final Intent intent = getIntent();
		mPosition = intent.getIntExtra("msgPosition_key", -1);

		final View	titleBackButton = findViewById(R.id.title_btn_back);
		titleBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				goBackActivity();
			}
		});


		initViews();
	}

	private void initViews()
	{
		mCircleImageView = (CircleImageView) findViewById(R.id.head_icon);
		mSenderTextView = (TextView) findViewById(R.id.msg_sender);
		mDateTextView = (TextView) findViewById(R.id.msg_date);
		mContentTextView = (TextView) findViewById(R.id.msg_content);


		final ArrayList<MessageInfo> msgList = MessageCache.getInstance().getMsgs();

		// The index is checked against the live cached list, so an index that no longer fits
		// leaves the screen blank instead of throwing.
		if (null != msgList && mPosition >= 0 && mPosition < msgList.size())
		{
			final MessageInfo msg = msgList.get(mPosition);

			if (null != msg)
			{
				mCircleImageView.setImageResource(R.drawable.head_carlcare);
				mSenderTextView.setText(msg.getMsgID());
				// The send time is shown raw here, whereas the list row formats it through
				// DateTimeUtils.
				mDateTextView.setText(msg.getSendTime());
				mContentTextView.setText(msg.getContent());
			}
		}
	}

	private void goBackActivity()
	{
		// The result is set before onBackPressed finishes the activity, so the caller receives
		// RESULT_OK.
		setResult(RESULT_OK);
		onBackPressed();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBackActivity();
			consumed = true;
		} else
		{
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * This screen sends no requests, so there are no actions to handle.
	 */
	@Override
	public void onNetworkAction(final String action, final Intent intent, final BroadcastReceiver broadcastReceiver)
	{
	}
}
