/*
 * Full-screen host for PhotoViewFragment. It passes the EXTRA_PATH string to the fragment and
 * treats the fragment's interaction callback as a back press.
 */
package com.altavan.driverecorder.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.ui.fragment.PhotoViewFragment;
import com.altavan.driverecorder.utils.ActivityUtils;

public class PhotoViewActivity extends AppCompatActivity implements PhotoViewFragment.OnFragmentInteractionListener {
    public static final String EXTRA_PATH = "EXTRA_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);


        // Sets the full-screen and no-limits window flags and puts the system bars in low-profile
        // (dimmed) mode.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 添加全屏显示的标志位
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        String path = getIntent().getStringExtra(EXTRA_PATH);
        // When the activity is recreated, the fragment manager may already hold the fragment; it
        // is reused so a second copy is not added.
        PhotoViewFragment photoViewFragment =
                (PhotoViewFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (photoViewFragment == null) {
            // The path is passed on as given and is null if the extra was not supplied.
            photoViewFragment = PhotoViewFragment.newInstance(path);
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    photoViewFragment, R.id.container);
        }
    }

    @Override
    public void onFragmentInteraction() {
        onBackPressed();
    }
}
