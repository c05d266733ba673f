/*
 * Base of one splash step: subclasses supply the image through setImage, and show() puts it in
 * place before the layout appears.
 */
package com.belrevex.open.fastaccess.splash;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * One splash image of a SplashSequence, shown in the image view of the splash layout.
 */
public abstract class Splash {

	protected final View layout;
	protected final ImageView imageView;

	protected Splash(View layout, ImageView imageView) {
		this.layout = layout;
		this.imageView = imageView;
	}

	/** puts the image into the image view and shows the layout */
	void show(Activity activity) throws Exception {
		// The image is set first, so a setImage that throws leaves the layout's visibility
		// unchanged.
		setImage(activity);
		layout.setVisibility(View.VISIBLE);
	}

	protected abstract void setImage(Activity activity) throws Exception;
}
