/*
 * Makes a list report the full height of its rows: the height spec is swapped for an AT_MOST one
 * with no practical limit before ListView measures, while the width spec passes through unchanged.
 */
package com.telnovel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures to the height of all its rows, so it can sit inside a ScrollView
 * without scrolling on its own.
 */
public class ExpListView extends ListView {

	public ExpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can hold makes ListView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The parent's own height limit is ignored here, so the list can grow past the screen and
		// the enclosing view does the scrolling.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
