package com.synelin.csr.ui;

import android.support.v4.app.FragmentActivity;

// SKELETON: to be written (issue 4)
public class ActivityFragmtHomeDisplay extends FragmentActivity {
	public int getCurrentPage() {
		return 0;
	}

	public boolean isPopupListShowed() {
		return false;
	}

	public void dismissPopupList() {
	}
}
