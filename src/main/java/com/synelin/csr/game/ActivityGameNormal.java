package com.synelin.csr.game;

import android.app.Activity;

// SKELETON: to be written (issue 3)
public class ActivityGameNormal extends Activity {
}
