package com.synelin.csr.adapter;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synelin.csr.MyApp;

/**
 * The game home's pages: page i shows the game picture MyApp.getInstance().getImgUri(i).
 */
public class PagerAdapter extends FragmentPagerAdapter {
	private final int count;

	public PagerAdapter(FragmentManager fm, int count) {
		super(fm);
		this.count = count;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new PictureFragment();
		Bundle args = new Bundle();
		args.putInt(PictureFragment.KEY_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * One page: the picture at its position in MyApp's list.
	 */
	public static class PictureFragment extends Fragment {
		static final String KEY_POSITION = "position";

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView view = new ImageView(getActivity());
			String uri = MyApp.getInstance().getImgUri(getArguments().getInt(KEY_POSITION));
			view.setImageBitmap(BitmapFactory.decodeFile(uri));
			return view;
		}
	}
}
