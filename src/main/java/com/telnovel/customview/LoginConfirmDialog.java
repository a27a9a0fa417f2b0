/*
 * Dialog subclass that stores the DialogInterface.OnClickListener passed to its constructor in
 * mOkClickListener.
 */
package com.telnovel.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class LoginConfirmDialog extends Dialog{

	DialogInterface.OnClickListener mOkClickListener;
	
	public LoginConfirmDialog(Context context,DialogInterface.OnClickListener l) {
		super(context);
		this.mOkClickListener = l;
	}
	
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		
	}
}
