/*
 * Holds the ad unit ID strings as public, non-final static fields.
 */
package com.synelin.csr.util;

public class AdsIdUtils {
	
	public static String str_Ads_ExitPage = "YOUR_EXIT_PAGE_AD_UNIT_ID";
	public static String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
}
