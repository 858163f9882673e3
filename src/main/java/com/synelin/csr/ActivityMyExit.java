package com.synelin.csr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.synelin.csr.util.AdsIdUtils;
import com.synelin.csr.util.DoImgDownLoad;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows an exit interstitial ad, or a rate-or-quit dialog when the ad fails to load. When the ad
 * loads, the image download cache is cleared and the screen finishes before the ad appears. Both
 * dialog buttons end through ExitSystem, and the rate button first opens the app's store listing.
 * The only way out runs through the ad callbacks or the dialog buttons.
 */
public class ActivityMyExit extends Activity {
	
	private static final String LOG_TAG = "ExitPage";	
	private InterstitialAd interstitialAd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exit);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AdsIdUtils.str_Ads_ExitPage);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d(LOG_TAG, "onAdLoaded");	
				// ExitSystem runs before show, so this screen is already finishing when the ad
				// appears over it.
				ExitSystem();
				interstitialAd.show();
			}
			

			@Override
			public void onAdFailedToLoad(int errorCode) {
				//切换到自定义退出页面
				quitSystem();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Clears the shared image downloader's cache before finishing, and every exit route goes
	 * through here.
	 */
	private void ExitSystem()
	{
		DoImgDownLoad.getShareImageDownLoader().clearCache();	
		this.finish();
	}
	public void quitSystem()
	{
        final String packageName = getPackageName();		
        new AlertDialog.Builder(this)   
		.setTitle(this.getResources().getString(R.string.txt_quit_title))   
		.setMessage(this.getResources().getString(R.string.txt_rate))   
		.setIcon(R.drawable.ic_launcher)   
		 .setPositiveButton(this.getResources().getString(R.string.btn_rate_quit), new DialogInterface.OnClickListener() {    
			 // The positive button only exits.
			 public void onClick(DialogInterface dialog, int whichButton) {   
				 ExitSystem();
			 }
		 })		    
		 .setNegativeButton( this.getResources().getString(R.string.btn_rate), new DialogInterface.OnClickListener() {    
			 public void onClick(DialogInterface dialog, int whichButton) {   
				 // The market: URI opens the store page for this app's own package name.
				 Intent localIntent = new Intent("android.intent.action.VIEW",Uri.parse("market://details?id=" + packageName));
				 startActivity(localIntent);  
				 ExitSystem();
			 }    
		 })   


		.show();   
        
	}	
}
