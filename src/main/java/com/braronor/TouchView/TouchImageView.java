package com.braronor.TouchView;

import android.content.Context;
import android.widget.ImageView;

// SKELETON: to be written (issue 5)
public class TouchImageView extends ImageView {
	public boolean onLeftSide = false, onRightSide = false;

	public TouchImageView(Context context) {
		super(context);
	}

	public boolean pagerCanScroll() {
		return true;
	}
}
