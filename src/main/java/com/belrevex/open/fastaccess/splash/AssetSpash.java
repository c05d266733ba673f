/*
 * Splash whose image is decoded from a file in the app's assets, read from assetPath each time it
 * is shown.
 */
package com.belrevex.open.fastaccess.splash;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * A splash image from the app's assets.
 */
public class AssetSpash extends Splash {

	private final String assetPath;

	public AssetSpash(View layout, ImageView imageView, String assetPath) {
		super(layout, imageView);
		this.assetPath = assetPath;
	}

	@Override
	protected void setImage(Activity activity) throws Exception {
		// A missing asset throws out of setImage, and SplashSequence logs it and moves on; the
		// stream is closed either way.
		InputStream in = activity.getAssets().open(assetPath);
		try {
			imageView.setImageBitmap(BitmapFactory.decodeStream(in));
		} finally {
			in.close();
		}
	}
}
