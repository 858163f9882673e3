package com.synelin.csr.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synelin.csr.ActivityMyExit;
import com.synelin.csr.DataListOfWallpaper;
import com.synelin.csr.DataOfWallpaper;
import com.synelin.csr.MyApp;
import com.synelin.csr.R;
import com.synelin.csr.util.DoDownload;
import com.synelin.csr.util.MyFileUtils;
import com.synelin.csr.widget.popuplist.FactoryPopupList;
import com.synelin.csr.widget.popuplist.MyPopupList;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Home screen: the wallpapers of the list shown last, in pages of MyApp.ui_index_num thumbnails,
 * under a bar whose buttons open the local lists (menu) and the categories. It also fetches the
 * server's index in the background.
 */
public class ActivityFragmtHomeDisplay extends FragmentActivity {

	private ViewPager mPager;
	private TextView mTitle;
	private View mBar;
	private MyPopupList mPopupList; // the list now shown, null when none
	private DataOfWallpaper mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_act);
		mBar = findViewById(R.id.home_bar);
		mTitle = (TextView) findViewById(R.id.home_title);
		mPager = (ViewPager) findViewById(R.id.home_pager);
		mPager.setAdapter(new HomePagerAdapter());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				rememberPage(position);
			}
		});
		findViewById(R.id.home_menu_btn).setOnClickListener(new PopupListener(true));
		findViewById(R.id.menu_category_btn).setOnClickListener(new PopupListener(false));
		new CfgTask().execute();
	}

	/** The list may have changed while another screen was in front, so its pages are reloaded. */
	@Override
	protected void onResume() {
		super.onResume();
		loadPages(DataListOfWallpaper.getShareObject().getDataSourcePageIndex());
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataListOfWallpaper.SaveObject();
	}

	/** Shows the list's pages at the page given, or at its last page if it has fewer now. */
	private void loadPages(int page) {
		DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
		mData = dataList.getDataSource();
		mTitle.setText(dataList.getLastDisplayClassName());
		mPager.getAdapter().notifyDataSetChanged();
		mPager.setCurrentItem(page);
		rememberPage(mPager.getCurrentItem());
	}

	private static void rememberPage(int position) {
		DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
		if (dataList.lastDataType) {
			dataList.lastNetworkClassPageIndex = position;
		} else {
			dataList.lastLocalClassPageIndex = position;
		}
	}

	public int getCurrentPage() {
		return mPager.getCurrentItem();
	}

	public boolean isPopupListShowed() {
		return mPopupList != null;
	}

	public void dismissPopupList() {
		if (mPopupList != null)
			mPopupList.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, ActivityMyExit.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private class HomePagerAdapter extends FragmentStatePagerAdapter {

		HomePagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public int getCount() {
			int size = mData == null ? 0 : mData.getImageCount();
			return (size + MyApp.ui_index_num - 1) / MyApp.ui_index_num;
		}

		@Override
		public Fragment getItem(int position) {
			int start = position * MyApp.ui_index_num;
			int size = Math.min(MyApp.ui_index_num, mData.getImageCount() - start);
			String[] downPaths = new String[size];
			String[] savePaths = new String[size];
			for (int i = 0; i < size; i++) {
				DataOfWallpaper.ImageObject img = mData.imageList.get(start + i);
				downPaths[i] = img.getUrl();
				savePaths[i] = img.getSavePath();
			}
			Bundle args = new Bundle();
			args.putInt(FragmtHomeDisplay.KEY_LAYOUT_RES, MyApp.home_ui_style);
			args.putStringArray(FragmtHomeDisplay.KEY_DOWN_PATHS, downPaths);
			args.putStringArray(FragmtHomeDisplay.KEY_SAVE_PATHS, savePaths);
			Fragment fragment = new FragmtHomeDisplay();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is rebuilt when another list is shown.
			return POSITION_NONE;
		}
	}

	/** Shows a new popup list (the menu's local lists or the categories) and reloads after a pick. */
	private class PopupListener implements View.OnClickListener {
		private final boolean isMenu;

		PopupListener(boolean isMenu) {
			this.isMenu = isMenu;
		}

		@Override
		public void onClick(View anchor) {
			mPopupList = FactoryPopupList.getPopupList(ActivityFragmtHomeDisplay.this, mBar, isMenu);
			mPopupList.showPopup(anchor);
			mPopupList.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mPopupList = null;
					DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
					if (dataList.popStatus) {
						dataList.popStatus = false;
						DataListOfWallpaper.SaveObject();
						loadPages(0);
					}
					mTitle.setText(dataList.getLastDisplayClassName());
				}
			});
		}
	}

	/**
	 * Fetches the server's index into mfilesDirPath; when it parses, the list is saved and the
	 * icons of new categories are loaded.
	 */
	private static class CfgTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String cfgPath = MyFileUtils.mfilesDirPath + MyApp.cfgName;
			DoDownload download = new DoDownload(0, MyApp.HOST_URL + MyApp.cfgName, cfgPath);
			download.run();
			if (!download.isFlag())
				return null;
			try {
				InputStream in = new FileInputStream(cfgPath);
				int count = DataListOfWallpaper.parseNetworkCfg(in);
				in.close();
				if (count >= 0) {
					DataListOfWallpaper.SaveObject();
					DataListOfWallpaper.getShareObject().loadAllDataCache();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
