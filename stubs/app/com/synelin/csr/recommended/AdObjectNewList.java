// Stand-in for the list of recommended apps that the ad service fills (no ad service is reachable
// here): it holds no entries.
package com.synelin.csr.recommended;

public class AdObjectNewList {
	public static void InitADInfo() {
	}
}
