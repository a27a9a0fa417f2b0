/*
 * Builds and shows one of four kinds of popup from a single dialog instance: a confirm box, a
 * message box with a title, a detail box, and a waiting box. Each public method has an overload
 * that takes string resource ids, turns them into strings with the stored context, and passes them
 * to the String overload. The String overload sets its own layout, fills the text, wires the
 * buttons and calls show(). Because every call replaces the content view, one instance can be
 * reused for a different kind of popup.
 */
package com.telnovel.carlcare;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.util.CommonUtils;

public class CustomDialog extends Dialog {

	/**
	 * Used only to turn string resource ids into text in the int overloads.
	 */
	private Context mContext;

	public CustomDialog(Context context) {
		// The dialog is always built with the R.style.dialog theme.
		super(context, R.style.dialog);
		mContext = context;
	}

	public void ShowConfirmDialog(int content_strId, int lsk_strId, final int rsk_strId, final android.view.View.OnClickListener lskListener,
								  final android.view.View.OnClickListener rskListener) {

		// Each id is passed to getString, so every label here is non-null and both buttons are
		// always shown. An invalid id makes getString throw Resources.NotFoundException.
		ShowConfirmDialog(mContext.getResources().getString(content_strId),
				mContext.getResources().getString(lsk_strId),
				mContext.getResources().getString(rsk_strId), lskListener,
				rskListener);
	}

	public void ShowConfirmDialog(String content, String lsk, final String rsk,
								  final android.view.View.OnClickListener lskListener,
								  final android.view.View.OnClickListener rskListener) {

		setContentView(R.layout.custom_dialog_layout);

		// If the content is null or empty, the text the layout already holds is kept.
		if (!TextUtils.isEmpty(content)) {
			TextView textView = (TextView) findViewById(R.id.popup_content);
			textView.setText(content);
		}

		Button lbtn = (Button) findViewById(R.id.popup_ok);
		// A null label hides the left button. A null listener makes the button close the dialog,
		// so any shown button always does something.
		if (lsk != null) {
			lbtn.setText(lsk);
			if (lskListener != null) {
				lbtn.setOnClickListener(lskListener);
			} else {
				lbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}

		} else {
			lbtn.setVisibility(View.GONE);
		}

		Button rbtn = (Button) findViewById(R.id.popup_cancel);
		if (rsk != null) {
			rbtn.setText(rsk);
			if (rskListener != null) {
				rbtn.setOnClickListener(rskListener);
			} else {
				rbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
			}
		} else {
			rbtn.setVisibility(View.GONE);
		}
		// When exactly one button is left visible, it gets the single-button background. For
		// example, lsk null and rsk "OK" hides the left button and restyles the right one. With
		// both labels set, or both null, the backgrounds are left as they are.
		if (lsk == null && rsk != null)
			rbtn.setBackgroundResource(R.drawable.common_popbtn_one_bg);
		else if (lsk != null && rsk == null)
			lbtn.setBackgroundResource(R.drawable.common_popbtn_one_bg);
		show();
	}

	public void ShowMessageDialog(int title_strId, int content_strId, int lsk_strId,
								  android.view.View.OnClickListener lskListener, int rsk_strId,
								  android.view.View.OnClickListener rskListener) {
		ShowMessageDialog(mContext.getResources().getString(title_strId),
				mContext.getResources().getString(content_strId), mContext
						.getResources().getString(lsk_strId), lskListener,
				mContext.getResources().getString(rsk_strId), rskListener);

	}

	public  void ShowMessageDialog(String title, String content, String lsk,
								   android.view.View.OnClickListener lskListener, String rsk,
								   android.view.View.OnClickListener rskListener) {

		// Unlike the confirm box, this layout has a title and a button row that can be hidden as a
		// whole.
		setContentView(R.layout.dialog_common_layout);

		TextView titleTextView = (TextView) findViewById(R.id.popup_title);
		// An empty title hides both the title and its divider line with INVISIBLE, not GONE, so
		// the space they take up in the layout is kept.
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		else {
			View titleLine = (View) findViewById(R.id.title_line);
			titleLine.setVisibility(View.INVISIBLE);
			titleTextView.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(content)) {
			TextView textView = (TextView) findViewById(R.id.popup_content);
			textView.setText(content);
		}
		// With no labels at all, the whole button row is removed. The dialog then closes only
		// through the normal Dialog cancel paths.
		if (lsk == null && rsk == null) {
			LinearLayout btn_layout = (LinearLayout) findViewById(R.id.popup_btn_layout);
			btn_layout.setVisibility(View.GONE);
		} else {
			Button btnLeft = (Button) findViewById(R.id.popup_ok);
			Button btnRight = (Button) findViewById(R.id.popup_cancel);
			if (lsk != null) {
				btnLeft.setText(lsk);
				if (lskListener != null)
					btnLeft.setOnClickListener(lskListener);
				else
					btnLeft.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dismiss();
						}
					});
			} else
				btnLeft.setVisibility(View.GONE);
			if (rsk != null) {
				btnRight.setText(rsk);
				if (rskListener != null)
					btnRight.setOnClickListener(rskListener);
				else
					btnRight.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dismiss();
						}
					});
			} else
				btnRight.setVisibility(View.GONE);
		}

		show();

	}

	public void ShowDetailViewDialog(int title_strId,
									 long size,
									 String dateTiem)
	{
		ShowDetailViewDialog(mContext.getResources().getString(title_strId),
				size,
				dateTiem);
	}

	public  void ShowDetailViewDialog(String title,
									  long size,
									  String dateTiem)
	{
		// Shows a title, a size formatted by CommonUtils.getSizeName and a time string exactly as
		// given. The single OK button always just closes the dialog.
		setContentView(R.layout.dialog_detail_view_layout);

		TextView titleTextView = (TextView) findViewById(R.id.popup_title);
		TextView sizeTextView = (TextView)findViewById(R.id.popup_size);
		TextView timeTextView = (TextView)findViewById(R.id.popup_time);

		Button btnOK = (Button) findViewById(R.id.popup_ok);

		titleTextView.setText(title);
		sizeTextView.setText(CommonUtils.getSizeName(size));
		timeTextView.setText(dateTiem);

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		show();
	}

	public void ShowWaitingDialog(int content_strId, int lsk_strId,
								  android.view.View.OnClickListener lskListener, int rsk_strId,
								  android.view.View.OnClickListener rskListener) {

		ShowWaitingDialog(mContext.getResources().getString(content_strId),
				mContext.getResources().getString(lsk_strId), lskListener,
				mContext.getResources().getString(rsk_strId), rskListener);
	}

	public void ShowWaitingDialog(String content, String lsk,
								  android.view.View.OnClickListener lskListener, String rsk,
								  android.view.View.OnClickListener rskListener) {

		setContentView(R.layout.dialog_common_waiting);

		// Uses the same waiting layout as ShowWaitingDialogNoSoftKey. Here the button row stays if
		// at least one label is given.
		if (!TextUtils.isEmpty(content)) {
			TextView textView = (TextView) findViewById(R.id.popup_content);
			textView.setText(content);
		}
		if (lsk == null && rsk == null) {
			LinearLayout btn_layout = (LinearLayout) findViewById(R.id.popup_btn_layout);
			btn_layout.setVisibility(View.GONE);
		} else {
			Button btn;
			// Only buttons with a non-null label are set up. A button whose label is null keeps
			// whatever text, visibility and listener the layout gives it.
			if (lsk != null) {
				btn = (Button) findViewById(R.id.popup_ok);
				btn.setText(lsk);
				if (lskListener != null)
					btn.setOnClickListener(lskListener);
				else
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});

			}
			if (rsk != null) {
				btn = (Button) findViewById(R.id.popup_cancel);
				btn.setText(rsk);
				if (rskListener != null)
					btn.setOnClickListener(rskListener);
				else
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
			}

		}
		show();
	}

	public void ShowWaitingDialogNoSoftKey(int content_strId) {
		ShowWaitingDialogNoSoftKey(mContext.getResources().getString(content_strId));
	}

	public void ShowWaitingDialogNoSoftKey(String content) {

		// Always hides the button row and blocks closing by a touch outside the dialog, so the
		// caller must dismiss it in code.
		setContentView(R.layout.dialog_common_waiting);

		if (!TextUtils.isEmpty(content)) {
			TextView textView = (TextView) findViewById(R.id.popup_content);
			textView.setText(content);
		}
		LinearLayout btn_layout = (LinearLayout) findViewById(R.id.popup_btn_layout);
		btn_layout.setVisibility(View.GONE);
		setCanceledOnTouchOutside(false);
		show();
	}

}
