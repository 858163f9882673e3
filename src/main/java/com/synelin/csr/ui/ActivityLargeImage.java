package com.synelin.csr.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import com.braronor.GalleryWidget.BaseAdapterFile;
import com.braronor.GalleryWidget.BaseAdapters;
import com.braronor.GalleryWidget.ViewPagerGallery;
import com.synelin.csr.DataListOfWallpaper;
import com.synelin.csr.DataOfWallpaper;
import com.synelin.csr.MyApp;
import com.synelin.csr.R;
import com.synelin.csr.crop.ActivityCropWallpaper;

/**
 * Large images of the list shown on the home screen, opened at the "index" extra, with buttons
 * that act on the image shown: wallpaper, favourite, delete (local lists only) and contact photo.
 */
public class ActivityLargeImage extends Activity implements View.OnClickListener {

	private ViewPagerGallery mPager;
	private DataListOfWallpaper mDataList;
	private DataOfWallpaper mDataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.large_image);
		mDataList = DataListOfWallpaper.getShareObject();
		mDataSource = mDataList.getDataSource();
		mPager = (ViewPagerGallery) findViewById(R.id.vp_large_image);
		showImages(getIntent().getIntExtra("index", 0));
		findViewById(R.id.btn_large_wallpaper).setOnClickListener(this);
		findViewById(R.id.btn_large_fav).setOnClickListener(this);
		findViewById(R.id.btn_large_contact).setOnClickListener(this);
		View delete = findViewById(R.id.btn_large_delete);
		delete.setOnClickListener(this);
		delete.setVisibility(mDataList.lastDataType ? View.GONE : View.VISIBLE);
	}

	/**
	 * Local lists show their large files on disk; a category downloads them.
	 */
	private void showImages(int index) {
		mPager.setAdapter(mDataList.lastDataType ? new BaseAdapters(this, mDataSource.imageList)
				: new BaseAdapterFile(this, mDataSource.imageList));
		mPager.setCurrentItem(index);
	}

	private DataOfWallpaper.ImageObject currentImage() {
		return mDataSource.imageList.get(mPager.getCurrentItem());
	}

	private String currentLargePath() {
		return DataListOfWallpaper.getResourceObject(currentImage()).largeLocalPath;
	}

	@Override
	public void onClick(View v) {
		if (mDataSource.imageList.isEmpty())
			return;
		switch (v.getId()) {
		case R.id.btn_large_wallpaper:
			Intent intent = new Intent(this, ActivityCropWallpaper.class);
			intent.putExtra(ActivityCropWallpaper.KEY_PATH, currentLargePath());
			startActivity(intent);
			break;
		case R.id.btn_large_fav:
			DataOfWallpaper fav = mDataList.getWallpaperData(MyApp.favMark);
			if (fav.addImageObject(currentImage()))
				mDataList.SaveWallpaperData(fav);
			MyApp.showToast(getString(R.string.large_fav_done));
			break;
		case R.id.btn_large_delete:
			deleteCurrent();
			break;
		case R.id.btn_large_contact:
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
					MyApp.REQUEST_CODE_CONTACT_PICKER_RESULT);
			break;
		}
	}

	/**
	 * Favourites only lose the entry; other lists also lose the image's files.
	 */
	private void deleteCurrent() {
		int index = mPager.getCurrentItem();
		DataOfWallpaper.ImageObject img = currentImage();
		if (mDataSource.delImageObject(img)) {
			mDataList.SaveWallpaperData(mDataSource);
			if (!mDataSource.classDataName.equalsIgnoreCase(MyApp.favMark))
				DataListOfWallpaper.deleteImageObject(img);
		}
		showImages(Math.min(index, mDataSource.imageList.size() - 1));
		if (mDataSource.imageList.isEmpty())
			finish();
	}

	/**
	 * The picked contact's first raw contact gets the large image as its photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != MyApp.REQUEST_CODE_CONTACT_PICKER_RESULT || resultCode != RESULT_OK
				|| data == null || data.getData() == null || mDataSource.imageList.isEmpty())
			return;
		boolean done = false;
		Cursor c = getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts._ID }, ContactsContract.RawContacts.CONTACT_ID + " = ?",
				new String[] { String.valueOf(ContentUris.parseId(data.getData())) }, null);
		if (c != null) {
			if (c.moveToFirst())
				done = MyApp.getInstance().setDisplayPhotoByRawContactId(c.getLong(0), currentLargePath());
			c.close();
		}
		MyApp.showToast(getString(done ? R.string.large_contact_done : R.string.large_contact_failed));
	}
}
