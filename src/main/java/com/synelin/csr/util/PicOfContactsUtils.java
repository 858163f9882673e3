package com.synelin.csr.util;

import android.content.ContentResolver;

// SKELETON: to be written (issue 5)
public class PicOfContactsUtils {
	public boolean setPhotoByContactId(ContentResolver resolver, long rawContactId, String path) {
		return false;
	}
}
