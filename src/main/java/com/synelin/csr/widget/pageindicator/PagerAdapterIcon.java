/*
 * Contract for a pager adapter that gives each page an icon resource.
 */
package com.synelin.csr.widget.pageindicator;

public interface PagerAdapterIcon {

	int getIconResId(int index);

	int getRealCount();
}
