/*
 * Picks which popup list to build from one flag: true builds the menu list, false builds the
 * category list; both are handed the same context and root view.
 */
package com.synelin.csr.widget.popuplist;

import android.content.Context;
import android.view.View;

public class FactoryPopupList {

	/**
	 * 
	 * @param context
	 * @param root
	 * @param isMenu
	 * @return isMenu为true时返回菜单列表，否则返回分类列表
	 */
	public static MyPopupList getPopupList(Context context, View root, boolean isMenu) {
		MyPopupList mPopupList;
		if (isMenu) {
			mPopupList = new MyMenuPopupList(context, root);
		}else {
			mPopupList = new MyCatsPopupList(context, root);
		}
		return mPopupList;
	}
}
