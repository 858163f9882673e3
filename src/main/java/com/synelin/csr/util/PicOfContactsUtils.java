package com.synelin.csr.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a picture file as the photo of a raw contact.
 */
public class PicOfContactsUtils {

	/**
	 * Updates the raw contact's photo row, or inserts one where it has none. True when a row was
	 * written; false when the file cannot be read or the provider writes nothing.
	 */
	public boolean setPhotoByContactId(ContentResolver resolver, long rawContactId, String path) {
		byte[] photo;
		try {
			InputStream in = new FileInputStream(path);
			try {
				photo = MyFileUtils.encodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		values.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
		values.put(Photo.PHOTO, photo);
		String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] args = { String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE };
		if (resolver.update(ContactsContract.Data.CONTENT_URI, values, where, args) > 0)
			return true;
		return resolver.insert(ContactsContract.Data.CONTENT_URI, values) != null;
	}
}
