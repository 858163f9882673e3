// Stand-in for the ad service's request (no ad service is reachable here): only the members the
// app calls.
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
