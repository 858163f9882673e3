/*
 * Prepares shared app state at startup and then passes control to another screen. It stores screen
 * and wallpaper sizes in MyApp, sets up the file helpers and config file, and flags the device
 * from a packaged model list. It also reads the asset xml names and the app version. It then opens
 * either ActivityMain or ActivityStart, depending on a string resource, and finishes.
 */
package com.synelin.csr;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.synelin.csr.recommended.AdObjectNewList;
import com.synelin.csr.util.MyFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ActivityFirstStart extends Activity
{
	private static String[] xml_lists;
	private static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wallpapers"+ File.separator+MyApp.getInstance().getPackageName() +"/my_local";
    private String versionName = "";
	private String assetDir = "image";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_first_lanuch);
		AdObjectNewList.InitADInfo();
		getDisplayInfo();
		
		MyFileUtils.init();
		MyFileUtils.mfilesDirPath = getFilesDir() + "/";
		
		MyFileUtils util = new MyFileUtils();
		util.initConfigFile();
		
		InitModel();

        try {
            xml_lists = getAssets().list("xml");
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

		// Only an exact match of the aaaa string resource with the literal ABCD opens
		// ActivityMain; any other value opens ActivityStart and also sets MyApp.ONLY_WALLPAPER for
		// the rest of the app.
		String str = this.getResources().getString(R.string.aaaa);
		Intent intent = new Intent();
		if(str.equals("ABCD"))
		{
			//返回软件正常功能
	        intent.setClass(this, ActivityMain.class);	
		}
		else
		{
			//只有壁纸功能
	        intent.setClass(this, ActivityStart.class);
	        MyApp.ONLY_WALLPAPER = true;
		}
		startActivity(intent);
		// finish drops this screen from the back stack, so Back on the next screen does not return
		// here.
		finish();
	}

	/**
	 * Derives a preview size of 65% of the screen width at a 16:10 ratio and stores it in MyApp
	 * next to the raw screen size and the wallpaper manager's desired minimum size. For a width of
	 * 1080 px, 0.65 * 1080 gives 702, 702 / 16 gives 43 in integer division, and 43 * 10 gives a
	 * height of 430.
	 */
	private void getDisplayInfo()
	{
		Display localDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		localDisplay.getMetrics(localDisplayMetrics);
		
		int iWidth2 =  (int)( 0.65 *localDisplayMetrics.widthPixels );
		int iHeight = (iWidth2/16)*10; 
		MyApp.imgWidthpx = iWidth2;
		MyApp.imgHeightpx = iHeight;
		MyApp.screenWidthpx = localDisplayMetrics.widthPixels;
		MyApp.screenHeightpx = localDisplayMetrics.heightPixels;
		
		MyApp.showLog("App.imgWidthpx = "+MyApp.imgWidthpx + " App.imgHeightpx  ="+MyApp.imgHeightpx);
		
		WallpaperManager manager = WallpaperManager.getInstance(this);
		MyApp.desiredMinimumWidth = manager.getDesiredMinimumWidth();
		MyApp.desiredMinimumHeight = manager.getDesiredMinimumHeight();

		//测试
		Log.e("test","App.desiredMinimumWidth = "+MyApp.desiredMinimumWidth +" App.desiredMinimumHeight = "+MyApp.desiredMinimumHeight);
	}
	
	/**
	 * Reads config_data/testmode.dat as comma-separated text and sets MyApp.singleStatus when
	 * Build.MODEL contains any entry. For example, entries "A1,B2" and a model "XA1" give a match
	 * on "A1". Any read error is printed and leaves the flag unchanged.
	 */
	private void InitModel()
	{
		InputStream stream = null;
		
		try
		{
			stream = getAssets().open("config_data/testmode.dat");
			byte[] btBuffer = MyFileUtils.encodeStream(stream);
			String strSingle = new String(btBuffer);
			String[] strs = strSingle.split(",");
			
			String realModel = Build.MODEL;
			Log.e("test", "手机型号----->" + realModel);
			for (int i = 0; i < strs.length; i++)
			{

				// Matching is by substring, not equality, and the loop stops at the first hit. An
				// empty entry, as between two adjacent commas, matches every model.
				if (-1 != realModel.indexOf(strs[i]))
				{	
					MyApp.singleStatus = true;
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(stream != null)
			{
				try
				{
					stream.close();
				}
				catch (Exception e)
				{
					
				}
			}
		}
		Log.e("2014-05-06","完成InitModel()");
	}	
	
}
