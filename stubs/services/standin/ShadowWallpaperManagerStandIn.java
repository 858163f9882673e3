// Stand-in for the device's wallpaper service, registered in robolectric.properties: Robolectric's
// own WallpaperManager shadow cannot load below SDK 36. Only what the app calls: the desired
// minimum size (twice the screen's width, the screen's height, as a launcher with scrolling home
// screens asks) and setBitmap, which keeps the bitmap it was given.
package standin;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManagerStandIn {
	private Bitmap bitmap;

	@Implementation
	protected int getDesiredMinimumWidth() {
		return 2 * screen().widthPixels;
	}

	@Implementation
	protected int getDesiredMinimumHeight() {
		return screen().heightPixels;
	}

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	private static DisplayMetrics screen() {
		return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
	}
}
