/*
 * Shows one page of home-screen images, with the layout and image paths taken from the fragment
 * arguments or from saved state. The inflated view tree is walked depth-first, and each LoadImgV
 * found gets the next pair of download URL and save path. Image views beyond the end of the arrays
 * get a different border and no image. A touch on an image only closes the host activity's popup
 * list when that list is showing, and consumes the touch. Otherwise a click opens
 * ActivityLargeImage for that image. The host activity must be an ActivityFragmtHomeDisplay, since
 * both listeners cast to it.
 */
package com.synelin.csr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.synelin.csr.MyApp;
import com.synelin.csr.R;
import com.veltarex.android.image.LoadImgV;

/**
 * 功能描述：首页图片显示Fragment类
 */
public class FragmtHomeDisplay extends Fragment {

	//首页布局
	public static final String KEY_LAYOUT_RES = "layout_res";
	public static final String KEY_SAVE_PATHS = "key_save_paths";
	public static final String KEY_DOWN_PATHS = "key_down_paths";
	
	/**
	 * Holds the layout to inflate. downPaths and savePaths are parallel arrays, so the entry at
	 * index i of each belongs to the same image view.
	 */
	private int mLayoutRes;
	private String[] savePaths;
	private String[] downPaths;
	
	private View mParent;
	/**
	 * Next array position to hand out; it is advanced once for each LoadImgV that receives an
	 * image.
	 */
	private int dataIndex = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments win; saved state is read only when the arguments lack any one of the three
		// keys.
		if (!getDataFromBundle(getArguments()))
			getDataFromBundle(savedInstanceState);
		mParent = inflater.inflate(mLayoutRes, container, false);
		return mParent;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Image slots are numbered in the order the walk reaches them.
		findImageView(mParent);
	}

	private void findImageView(View view) {
		// This check comes before the ViewGroup branch, so a LoadImgV is never descended into.
		if (view instanceof LoadImgV) {
			// With six image views in the layout and four URLs, the last two views get border2 and
			// no image. savePaths is indexed the same way, so it must be at least as long as
			// downPaths.
			if (dataIndex >= downPaths.length) {
				view.setBackgroundResource(R.drawable.border2_shape_home_image);
				return ;
			}
			view.setBackgroundResource(R.drawable.border_shape_home_image);
			LoadImgV img = (LoadImgV) view;
			img.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true consumes the touch, so the click listener does not fire while
					// the popup is being closed. Returning false lets the click go ahead.
					ActivityFragmtHomeDisplay activity = (ActivityFragmtHomeDisplay) getActivity();
					final boolean flag = activity.isPopupListShowed();
					if(flag) activity.dismissPopupList();
					return flag;
				}
			});
			// The listener captures the current dataIndex before it is incremented, so each view
			// keeps its own slot number.
			img.setOnClickListener(new OnSmartImageClickListener(dataIndex));
			img.setImageUrl(downPaths[dataIndex], savePaths[dataIndex]);
			++dataIndex;
			
		} else if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			// Children are visited in child order, which makes array order follow layout order.
			for (int i = 0, size = vg.getChildCount(); i < size; ++i) {
				findImageView(vg.getChildAt(i));
			}
		}
	}

	private boolean getDataFromBundle(Bundle args) {
		if (args != null && args.containsKey(KEY_LAYOUT_RES) && args.containsKey(KEY_SAVE_PATHS)
				&& args.containsKey(KEY_DOWN_PATHS)) {
			// The default applies only if the stored value is not an int, because the key's
			// presence was checked above.
			mLayoutRes = args.getInt(KEY_LAYOUT_RES, R.layout.display_2_home_fragmt);
			savePaths = args.getStringArray(KEY_SAVE_PATHS);
			downPaths = args.getStringArray(KEY_DOWN_PATHS);
			return true;
		}
		return false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the three values under the same keys that getDataFromBundle reads back from
		// savedInstanceState.
		outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
		outState.putStringArray(KEY_SAVE_PATHS, savePaths);
		outState.putStringArray(KEY_DOWN_PATHS, downPaths);
		super.onSaveInstanceState(outState);
	}

	class OnSmartImageClickListener implements View.OnClickListener {
		
		/**
		 * Slot number of the image within the current page.
		 */
		private final int pos; 
		
		public OnSmartImageClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// MyApp.ui_index_num images per page: with six, page 2, position 3 gives index 15.
			bundle.putInt("index", ((ActivityFragmtHomeDisplay)getActivity()).getCurrentPage() * MyApp.ui_index_num + pos);
			intent.putExtras(bundle);
			// Only the component class is taken from the application context; startActivity is
			// still called on the fragment.
			intent.setClass(MyApp.getInstance().getApplicationContext(), ActivityLargeImage.class);
			startActivity(intent);
		}
		
	}
	
}
