/*
 * Toast shadow that keeps ShadowToast's recording but gives each text toast the platform's text
 * view, so toast.getView() has a layout to restyle.
 */
package com.belrevex.robolectric;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Restores Android's text toast view: Robolectric's Toast shadow builds none, while Android gives
 * apps that target below 30 the view that ToastPresenter makes (a LinearLayout holding the
 * TextView), which BelrevexToast restyles. The toast is still recorded as ShadowToast records it.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// setView runs on the toast ShadowToast already recorded, so the recorded toast and the
		// returned toast are one object that carries the view.
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
