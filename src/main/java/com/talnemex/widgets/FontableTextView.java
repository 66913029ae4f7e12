/*
 * Text view that applies the typeface FontHelper computes from its XML attributes after standard
 * construction, and keeps the default when none is returned.
 */
package com.talnemex.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontableTextView extends AppCompatTextView {
	
	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface t = FontHelper.calculateTypeface(context, attrs, 0);
		if (t != null) {
			setTypeface(t);
		}
	}
}
