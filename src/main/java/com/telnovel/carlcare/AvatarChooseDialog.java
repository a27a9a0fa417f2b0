/*
 * A two-choice picker dialog: onCreate wires the gallery, camera and cancel buttons to this one
 * listener, and onClick routes each tap either to the matching abstract hook or to dismiss. The
 * dialog stays open after either hook returns unless the subclass closes it.
 */
package com.telnovel.carlcare;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Offers a picture from the gallery or a new photo from the camera. The subclass does the work in
 * doGoToImg / doGoToPhone and dismisses the dialog itself; cancel only dismisses.
 */
public abstract class AvatarChooseDialog extends Dialog implements View.OnClickListener {

	public AvatarChooseDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar_choose_dialog);
		findViewById(R.id.gl_choose_img).setOnClickListener(this);
		findViewById(R.id.gl_choose_phone).setOnClickListener(this);
		findViewById(R.id.gl_choose_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Taps on any other view fall to default and are ignored.
		switch (v.getId()) {
		case R.id.gl_choose_img:
			doGoToImg();
			break;
		case R.id.gl_choose_phone:
			doGoToPhone();
			break;
		case R.id.gl_choose_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public abstract void doGoToImg();

	public abstract void doGoToPhone();
}
