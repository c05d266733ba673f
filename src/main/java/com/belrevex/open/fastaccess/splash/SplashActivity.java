/*
 * Full-screen splash player: onCreate builds a layout holding one ImageView and queues into a
 * SplashSequence every image in the asset folder for the current orientation, then the numbered
 * drawables. onResume plays that sequence and calls the subclass's onSplashStop when it finishes.
 * Subclasses supply the background colour, which is read during onCreate, so it must be ready
 * before super.onCreate runs.
 */
package com.belrevex.open.fastaccess.splash;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.Arrays;

public abstract class SplashActivity extends Activity {

    private ImageView imageView;

    private RelativeLayout layout;

    /**
     * Filled by onCreate and played by onResume; every splash draws into the same layout and
     * imageView.
     */
    private SplashSequence sequence = new SplashSequence();

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // 无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features and flags must be set before setContentView, which only happens once the
        // drawable scan ends.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        layout = new RelativeLayout(this);
        layout.setBackgroundColor(this.getBackgroundColor());
        layout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        imageView = new ImageView(this);
        imageView.setScaleType(ScaleType.FIT_CENTER);

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layout.addView(imageView, imageParams);
        String prefix = "hl_splash_images";
        int orientation = this.getResources().getConfiguration().orientation;
        String assetsPath = prefix;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            assetsPath += "/landscape";
        } else {
            assetsPath += "/portrait";
        }

        prefix = assetsPath + "/";
        String[] assetsPaths = new String[0];
        try {
            // A missing or unreadable folder leaves the empty array, so no asset splashes are
            // queued and the drawable scan starts at index 0.
            assetsPaths = this.getAssets().list(assetsPath);
        } catch (IOException e1) {
            Log.e("XM", "load assets splash error", e1);
        }
        Log.d("XM", "assetsPaths size " + assetsPaths.length);
        // Names sort as strings, so 10.png plays before 2.png; zero-padded names keep numeric
        // order.
        Arrays.sort(assetsPaths);
        for (String assetsStr : assetsPaths) {
            Log.d("XM", "assets splash " + assetsStr);
        }
        int i = 0;
        String splashPre = "hl_splash_image_";
        for (i = 0; i < assetsPaths.length; i++) {
            sequence.addSplash(new AssetSpash(layout, imageView, prefix + assetsPaths[i]));
        }
        // drawable numbering continues after the asset splashes
        while (true) {
            // i continues from the asset count, so with 3 asset images the first drawable tried is
            // hl_splash_image_3. getIdentifier returns 0 at the first missing number, which ends
            // the scan and shows the layout.
            int id = this.getResources().getIdentifier(splashPre + i, "drawable", this.getPackageName());
            if (id == 0) {
                this.setContentView(layout, params);
                return;
            }
            sequence.addSplash(new ResSplash(layout, imageView, id));
            i++;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("XM", "onresume");
        sequence.play(this, new SplashListener() {

            @Override
            public void onFinish() {
                onSplashStop();
            }
        });
    }

}
