/*
 * Splash whose image is a drawable resource id, set straight on the image view with no stream or
 * decoding step that could fail.
 */
package com.belrevex.open.fastaccess.splash;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * A splash image from the app's drawables.
 */
public class ResSplash extends Splash {

	private final int drawableId;

	public ResSplash(View layout, ImageView imageView, int drawableId) {
		super(layout, imageView);
		this.drawableId = drawableId;
	}

	@Override
	protected void setImage(Activity activity) {
		imageView.setImageResource(drawableId);
	}
}
