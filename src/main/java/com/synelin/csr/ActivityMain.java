/*
 * Shows the wallpaper images in a swipeable pager with a position counter. Its buttons lead to a
 * difficulty dialog, which starts one of three game screens, or to the home display. The device
 * Back key leads to the exit screen. Whether the local wallpaper folder exists on external storage
 * decides the startup path. If it is missing, a background task starts after a delay, copies the
 * packaged images into the folder, builds the wallpaper index, and then sets up the pager.
 * Otherwise the pager is set up at once. The folder path and the xml asset names are static,
 * because the static getBmpUri reads them.
 */
package com.synelin.csr;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synelin.csr.adapter.PagerAdapter;
import com.synelin.csr.game.ActivityGameEasy;
import com.synelin.csr.game.ActivityGameHard;
import com.synelin.csr.game.ActivityGameNormal;
import com.synelin.csr.ui.ActivityFragmtHomeDisplay;
import com.synelin.csr.util.MD5Util;
import com.synelin.csr.util.MyFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ActivityMain extends FragmentActivity 
{
	public static final int LOADING_END = 1052;
	RelativeLayout mMainViewRL;
	RelativeLayout mProgressRL;
	private static boolean isFirst;
	ViewPager mGameViewPager;
	TextView title;
	TextView showImgCounts;
	AlertDialog dialog;
	
	private String assetDir = "image";
	
	private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wallpapers"+ File.separator+MyApp.getInstance().getPackageName() +"/my_local";
	
	/**
	 * Filled in onCreate. It must be set before getBmpUri runs, since that method loops over it.
	 */
	private static String[] xml_lists;
	private static String curName;
    private String versionName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_act);
		try {
			xml_lists = this.getAssets().list("xml");
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mMainViewRL = (RelativeLayout)findViewById(R.id.rl_main_view);
		mProgressRL = (RelativeLayout)findViewById(R.id.rl_main_progres_bar);
			// The folder's existence decides between the first-run path and the direct path.
			// CopyAssets is what creates the folder, so the delayed load runs only until a copy
			// has succeeded.
			File outF = new File(path);
			if (!outF.exists()) 
			{
				//第一次开启程序，直接显示进度条
				
				Handler handler = new Handler();
			        // During the 4000 ms delay and the copy, the progress layout stays visible.
			        // The main view is shown only in onPostExecute.
			        handler.postDelayed(new Runnable()
			        {
						public void run() 
						{
							LoadTask loadTask = new LoadTask();			
							loadTask.execute();
						}
					}, 4000);
				
			} else 
			{
				//非第一次，直接更新进度条
				mProgressRL.setVisibility(View.GONE);
				mMainViewRL.setVisibility(View.VISIBLE);
				title = (TextView)findViewById(R.id.tv_main_tittle);
				showImgCounts = (TextView)findViewById(R.id.tv_main_img_counts);
				TextView playContain = (TextView)findViewById(R.id.tv_main_play);
				TextView quitContain = (TextView)findViewById(R.id.tv_main_back);
				
				mGameViewPager = (ViewPager)findViewById(R.id.vp_game_bg_img);
				// The adapter is given only the image count. The paths are handed to MyApp below,
				// and MyPagerListener reads them from there.
				mGameViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(),getBmpUri().size()));
				
				setListen(playContain,quitContain);
				mProgressRL.setVisibility(View.GONE);
				mMainViewRL.setVisibility(View.VISIBLE);
				MyApp.getInstance().setUriLists(getBmpUri());
				// The counter starts at the first image; for 12 images it reads 1/12.
				showImgCounts.setText("1/" + getBmpUri().size());
				
			}
	}
	/**
	 * doInBackground copies the packaged images and builds the wallpaper data off the UI thread.
	 * onPostExecute then runs on the UI thread and repeats the same view setup as the direct path
	 * in onCreate.
	 */
	private class LoadTask extends AsyncTask
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Object result) 
		{
			title = (TextView)findViewById(R.id.tv_main_tittle);
			showImgCounts = (TextView)findViewById(R.id.tv_main_img_counts);
			TextView playContain = (TextView)findViewById(R.id.tv_main_play);
			TextView quitContain = (TextView)findViewById(R.id.tv_main_back);
			
			mGameViewPager = (ViewPager)findViewById(R.id.vp_game_bg_img);
			mGameViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(),getBmpUri().size()));
			
			setListen(playContain,quitContain);
			mProgressRL.setVisibility(View.GONE);
			mMainViewRL.setVisibility(View.VISIBLE);
			MyApp.getInstance().setUriLists(getBmpUri());
			showImgCounts.setText("1/" + getBmpUri().size());
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... params) 
		{
			// Any exception is only printed. onPostExecute still runs and shows whatever files
			// were copied.
			try 
			{
				CopyAssets(assetDir,path);
				parseWallpaperData();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onProgressUpdate(Object... values) 
		{	
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() 
		{	
			super.onCancelled();
		}
		
	}
	
	public void openActivity(Class<?> activityClass){
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
	}
	
	/**
	 * Builds the difficulty dialog. Its text views are looked up through the dialog window,
	 * because they belong to select_grade_layout and not to the activity layout. A touch outside
	 * does not close it.
	 */
	private void showChoseGradeDialog(){
		dialog = new AlertDialog.Builder(this)
        .create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.select_grade_layout);
		TextView easyTV = (TextView)window.findViewById(R.id.tv_chose_grade_easy);
		TextView normalTV = (TextView)window.findViewById(R.id.tv_chose_grade_normal);
		TextView hardTV = (TextView)window.findViewById(R.id.tv_chose_grade_hard);
		easyTV.setOnClickListener(new MyViewListener());
		normalTV.setOnClickListener(new MyViewListener());
		hardTV.setOnClickListener(new MyViewListener());
	}
	/**
	 * One listener class handles both the main screen's play and back texts and the dialog's three
	 * difficulty texts, choosing the action by view id.
	 */
	private class MyViewListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tv_main_play:
				showChoseGradeDialog();
				break;
			case R.id.tv_main_back:
				openActivity(ActivityFragmtHomeDisplay.class);
				ActivityMain.this.finish();
				break;
			case R.id.tv_chose_grade_easy:
				// The dialog is dismissed before the game screen starts. The dialog field is
				// assigned by showChoseGradeDialog, and the difficulty views exist only after that
				// call.
				dialog.dismiss();
				openActivity(ActivityGameEasy.class);
				break;
			case R.id.tv_chose_grade_normal:
				dialog.dismiss();
				openActivity(ActivityGameNormal.class);
				break;
			case R.id.tv_chose_grade_hard:
				dialog.dismiss();
				openActivity(ActivityGameHard.class);
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Returns the absolute paths of local files whose name before the last dot matches an asset
	 * under xml, or none when the folder is missing. Returns null when external storage is not
	 * mounted. xml_lists must already be filled by onCreate. A file is added once per matching xml
	 * entry.
	 */
	public static ArrayList<String> getBmpUri()
	{
		ArrayList<String> lists = new ArrayList<String>();
		File curFiles = new File(path);
		String[] curFileLists = curFiles.list();
		if ("mounted".equals(Environment.getExternalStorageState())) 
		{
			for(int i = 0;curFileLists != null && i < curFileLists.length; i++)
			{
				File file = new File(curFiles, curFileLists[i]);
				String names = file.getName();
				// The base name is the text before the last dot, and it is held in a static field.
				// For example, sea.jpg and the asset sea.xml both give sea, so the file's path is
				// added.
				curName = names.substring(0,names.lastIndexOf("."));
				for(int j = 0;j < xml_lists.length;j++)
				{
					String list = xml_lists[j];
					String name = list.substring(0,list.lastIndexOf("."));
					if(curName.equals(name))
					{
						lists.add(file.getAbsolutePath());
					}
				}
			}
		}
		else 
		{
			lists = null;
		}
		return lists;
	}
	/**
	 * Keeps MyApp's current image and the page counter in step with the pager.
	 */
	public class MyPagerListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// While scrolling, position is the leftmost page in view, so the current image can
			// change before a page is settled.
			MyApp.setUri(MyApp.getInstance().getImgUri(position));
		}

		@Override
		public void onPageSelected(int position) {
			// position is zero-based: the third page gives 2, shown as 3/N. Each call rescans the
			// folder through getBmpUri to get N.
			showImgCounts.setText((position + 1) + "/" + getBmpUri().size());
		}
		
	}
	private void setListen(TextView playContain,TextView quitContain){
		mGameViewPager.setOnPageChangeListener(new MyPagerListener());
		playContain.setOnClickListener(new MyViewListener());
		quitContain.setOnClickListener(new MyViewListener());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back opens ActivityMyExit and closes this screen, so the exit screen replaces it on the
		// stack.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this,ActivityMyExit.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Marks the data for update when the stored package version differs from the current one,
	 * ignoring case, or when either is null. For example, a stored 1.0 and a current 1.1 set
	 * updateStatus and store 1.1. A null stores the marker t. After copying local images, the
	 * cache is loaded in both branches.
	 */
	private void parseWallpaperData()
	{
		DataListOfWallpaper dataList = DataListOfWallpaper.getShareObject();
		if( dataList == null)
		{
			MyApp.showLog("dataList is null...");
			return;
		}
		
		if( dataList.pkgVersion == null || versionName == null)
		{
			dataList.updateStatus = true;
			dataList.pkgVersion = "t";
		}
		else
		{
			if( !dataList.pkgVersion.equalsIgnoreCase(versionName) ) 
			{
				dataList.updateStatus = true;
				dataList.pkgVersion = versionName;
			}
			else
			{
				dataList.updateStatus = false;
			}
		}
		
		MyFileUtils.copyLocalImage();
		
		//如果缓存数据量为空，先从包里解析名称到内存中
		if( dataList.getDataCount() < 1 )
		{
			// An empty cache is first filled from the packaged index, and local images are added
			// before loading.
			parse(dataList);
			dataList.loadAllDataCache();
		}
		else
		{
			dataList.loadAllDataCache();
		}	     
	}

	/**
	 * Scans config_data/index.dat one character at a time. A star ends a class name, a question
	 * mark ends an image name of the current class, and an equals sign saves the current class.
	 * For example, a*x?y?=b*z?= saves class a with images x and y, then class b with z. A class
	 * without a closing equals sign is not saved in the loop.
	 */
	private void parse( DataListOfWallpaper dataList) 
	{
		int startIndex = 0;
		DataOfWallpaper wallpaperData = null;
		try{
			byte[] btBuffer = MyFileUtils.encodeStream( getAssets().open("config_data/index.dat") );
			// The digest covers the whole raw index file, taken before it is decoded as text.
			dataList.cfgMd5 = MD5Util.getMd5(btBuffer);
			String dataInfo =  new String(btBuffer);
			
			for(int i=0;i<dataInfo.length();i++){
				if (dataInfo.charAt(i) == '=') {
					startIndex = i + 1;
					if( wallpaperData != null )
					{
						// Reset at each save, so it ends up holding the last class saved.
						dataList.lastNetworkClassName = wallpaperData.classDataName;
						Log.e("2014-05-06","classDataName------>"+wallpaperData.classDataName);
						//将解析到的DataOfWallpaper对象存放在缓存数据中
						dataList.SaveWallpaperData(wallpaperData);
					}
				} else if(dataInfo.charAt(i)=='*'){
					String clsName = dataInfo.substring(startIndex, i);
					wallpaperData = dataList.getWallpaperData(clsName);
					startIndex = i+1;
					dataList.AddObject(clsName);
				} else if(dataInfo.charAt(i)=='?'){
					String imgName = dataInfo.substring(startIndex, i);
					if( wallpaperData != null )
					{
						DataOfWallpaper.ImageObject imgObj = wallpaperData.new ImageObject();
						imgObj.className = wallpaperData.classDataName;
						imgObj.imageName = imgName;
					
						imgObj.imageMd5 = MD5Util.getStringMd5(imgObj.getUrl());	
						wallpaperData.addImageObject(imgObj);
					}
					startIndex = i + 1;
				}
			}
		}
		catch(Exception ex )
		{
			ex.printStackTrace();
		}
		
    	AssetManager assetManager = MyApp.getInstance().getAssets();
    	//这个目录是已经复制到内部，目录名字
    	String[] files = null;
		try 
		{
			files = assetManager.list(assetDir);
		} catch (IOException e1) {
		}

		// The second pass files every image in the asset image folder under the MyApp.localMark
		// class. Each name gets an sm_ prefix, so a.jpg is recorded as sm_a.jpg.
		wallpaperData = dataList.getWallpaperData(MyApp.localMark);
    	for(int i=0;i<files.length;i++){
    		String imageName = "sm_" + files[i];
    		
			DataOfWallpaper.ImageObject imgObj = wallpaperData.new ImageObject();
			imgObj.className = MyApp.localMark;
			imgObj.imageName = imageName;
			imgObj.imageMd5 = MD5Util.getStringMd5(imgObj.getUrl());	
			wallpaperData.addImageObject(imgObj);
    	}
	
		dataList.SaveWallpaperData(wallpaperData);
		// The whole list is saved once, after both the index classes and the local class are
		// stored.
		DataListOfWallpaper.SaveObject();		
	
	}
	/**
	 * Recursively copies an asset folder into dir. A listing failure returns before any folder is
	 * created. An IOException on one entry is printed, and the loop moves on to the next entry.
	 */
	private void CopyAssets(String assetDir, String dir) {
		String[] files;
		try {
			files = this.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;// 获取失败
		}
		File mWorkingPath = new File(dir);
		// 如果文件路径不存在
		if (!mWorkingPath.exists()) {
			if (!mWorkingPath.mkdirs()) {
				// 文件夹创建不成功时调用
			}
		}

		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				// 判断是文件还是文件夹
				if (fileName.contains(".")) {
					File outFile = new File(mWorkingPath, fileName);
					// An existing copy is deleted first, so each run rewrites the file in full.
					if (outFile.exists()) {
						outFile.delete();
					}
					InputStream in = null;
					if (assetDir.length() != 0)
						in = getAssets().open(assetDir + "/" + fileName);
					else
						in = getAssets().open(fileName);
					OutputStream out = new FileOutputStream(outFile);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					// Copies in 1024-byte chunks until read returns no more bytes.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				} else {
					// For a non-empty source, subfolder sub of image maps to
					// CopyAssets("image/sub", dir + "/sub/").
					if (assetDir.length() == 0)
						CopyAssets(fileName, dir + fileName + "/");
					else
						CopyAssets(assetDir + "/" + fileName, dir + "/"
								+ fileName + "/");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
}
