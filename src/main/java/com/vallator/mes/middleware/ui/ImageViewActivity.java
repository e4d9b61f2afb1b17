package com.vallator.mes.middleware.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one picture, given as the intent's data (a web or local address), on the whole screen.
 */
public class ImageViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A tap anywhere on the picture closes the screen.
        imageView.setOnClickListener(v -> finish());
        setContentView(imageView);
        // Without data the screen stays black. Glide loads asynchronously and is tied to this
        // activity's lifecycle.
        if (getIntent().getData() != null) {
            Glide.with(this).load(getIntent().getData()).into(imageView);
        }
    }
}
