/*
 * Base activity that also writes titles into the layout's tv_title view.
 */
package com.altavan.driverecorder.ui.activity;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altavan.driverecorder.R;

public class BaseActivity extends AppCompatActivity {

    /** 标题显示在布局的 tv_title (主题无ActionBar) */
    public void setCustomTitle(String title) {
        // Needs tv_title in the current layout, or this throws.
        setTitle(title);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }
}
