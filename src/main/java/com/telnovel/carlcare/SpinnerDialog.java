/*
 * Shows a list of strings as single-choice radio rows inside a dialog and reports the tapped row
 * to a listener. ShowListDialog does all the setup: it inflates the layout, shows or hides the
 * title, clamps the starting selection, binds the inner adapter and shows the dialog. The adapter
 * has no data of its own; it reads mList and mSelectedId from the enclosing dialog. A tap updates
 * mSelectedId, dismisses the dialog and then calls onSpinnerItemClickListener with the position
 * and the string.
 */
package com.telnovel.carlcare;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class SpinnerDialog extends Dialog
{
	private Context mContext;
	private ListView mListView;
	private int mSelectedId;
	private ArrayList<String> mList;
	private onSpinnerItemClickListener mSpinnerItemClickListener;
	private SpinnerAdapter mAdapter;
	private LinearLayout mTitleLayout;

	public SpinnerDialog(final Context context)
	{
		super(context, R.style.dialog);
		mContext = context;
	}

	public SpinnerDialog(final Context context, final int theme)
	{
		super(context, theme);
		mContext = context;
	}

	public void setSpinnerItemClickListener(final onSpinnerItemClickListener spinnerItemClickListener)
	{
		mSpinnerItemClickListener = spinnerItemClickListener;
	}

	/**
	 * ShowListDialog overwrites mSelectedId with its selectId argument, so this value only takes
	 * effect if it is set after that call and the list is then redrawn, for example through
	 * DialogListNotify.
	 */
	public void setDefaultSelected(final int selIdx)
	{
		mSelectedId = selIdx;
	}

	public void ShowListDialog(String title, final ArrayList<String> list, final int selectId)
	{
		setContentView(R.layout.spinner_dialog_list_layout);
		mTitleLayout = (LinearLayout) findViewById(R.id.layout_title);

		if (TextUtils.isEmpty(title))
		{
			mTitleLayout.setVisibility(View.GONE);
		} else
		{
			final TextView textView = (TextView) findViewById(R.id.popup_content);
			textView.setText(title);
			mTitleLayout.setVisibility(View.VISIBLE);
		}
		mSelectedId = selectId;
		// The caller's list is held by reference, not copied, so later changes to it show up after
		// DialogListNotify.
		mList = list;
		if (null == mList)
		{
			mList = new ArrayList<String>();
		}
		// An out-of-range index falls back to the first row: selectId 5 with 3 items becomes 0,
		// and so does -1. With an empty list it also becomes 0, but there is no row to check.
		if (mSelectedId < 0 || mSelectedId >= mList.size())
		{
			mSelectedId = 0;
		}
		mAdapter = new SpinnerAdapter(mContext);
		mListView = (ListView) findViewById(R.id.id_listview);
		mListView.setAdapter(mAdapter);
		show();


		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				// The bounds check guards against positions outside the list the adapter was
				// drawing.
				if (null != mList && position >= 0 && position < mList.size())
				{
					mSelectedId = position;
					mAdapter.notifyDataSetChanged();

					final String des = mList.get(position);
					// The string is read before dismiss, and the listener runs after the dialog is
					// closed, so it can safely open another dialog.
					dismiss();
					if (null != mSpinnerItemClickListener)
					{
						mSpinnerItemClickListener.onSpinnerItemClick(position, des);
					}
				}
			}
		});
	}

	private class SpinnerAdapter extends BaseAdapter
	{
		private Context context;

		public SpinnerAdapter(final Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return (null == mList) ? 0 : mList.size();
		}

		@Override
		public Object getItem(final int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(final int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			Holder holder;
			if (convertView == null)
			{
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dialog_item_layout, null);
				holder.mRadioButton = (RadioButton) convertView.findViewById(R.id.rbtn_sel);
				holder.mContentTextView = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else
			{
				holder = (Holder) convertView.getTag();
			}


			final String item = (String) getItem(position);
			holder.mContentTextView.setText(item);

			// Both branches are needed because rows are recycled, and a reused row would otherwise
			// keep the checked state of the row it showed before.
			if (position == mSelectedId)
			{
				holder.mRadioButton.setChecked(true);
			} else
			{
				holder.mRadioButton.setChecked(false);
			}
			return convertView;
		}

		private class Holder
		{
			RadioButton mRadioButton;
			TextView mContentTextView;
		}
	}

	/**
	 * It is a no-op before the first ShowListDialog call, because the adapter does not exist until
	 * then.
	 */
	public void DialogListNotify()
	{
		if (null != mAdapter)
		{
			mAdapter.notifyDataSetChanged();
		}
	}


	public interface onSpinnerItemClickListener
	{
		public void onSpinnerItemClick(final int position, final String des);
	}


}
