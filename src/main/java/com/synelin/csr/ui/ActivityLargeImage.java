package com.synelin.csr.ui;

import android.app.Activity;

// SKELETON: to be written (issue 5)
public class ActivityLargeImage extends Activity {
}
