/*
 * Shows a PDF manual inside a WebView through a viewer page bundled in assets. open() starts the
 * activity with "type" and "model" extras. initView turns those extras into a title and a PDF file
 * name and loads the viewer with that name as a query parameter.
 */
package com.altavan.driverecorder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.altavan.driverecorder.R;

public class UserGuideActivity extends BaseActivity {
    /**
     * Device models, passed as the "model" extra.
     */
    public static final int MODE_V1 = 0;
    public static final int MODE_TRACE = 1;
    public static final int MODE_S6 = 2;

    /**
     * Manual kinds, passed as the "type" extra.
     */
    public static final int QUICK_USER_MANUAL = 0;
    public static final int USER_MANUAL = 1;
    private int type = QUICK_USER_MANUAL;
    private String fileName;

    /**
     * The extra keys written here must match the ones read back in initView.
     */
    public static void open(Context context, int type, int mode){
        Intent intent = new Intent(context, UserGuideActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("model", mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        int mode = MODE_V1;
        if (intent != null){
            type = getIntent().getIntExtra("type", QUICK_USER_MANUAL);
            mode = getIntent().getIntExtra("model", MODE_V1);
        }
        // Any type other than QUICK_USER_MANUAL selects the full manual, and any mode other than
        // TRACE or S6 falls back to the V1 file. For example, open(ctx, USER_MANUAL, MODE_S6)
        // loads S6UserManual.pdf.
        if (type == QUICK_USER_MANUAL){
            setCustomTitle(getResources().getString(R.string.quick_user_guide));
            if (mode == MODE_TRACE)
                fileName = "Trace1ProQuickUserManual.pdf";
            else if (mode == MODE_S6)
                fileName = "S6QuickUserManual.pdf";
            else
                fileName = "V1QuickUserManual.pdf";
        }else {
            setCustomTitle(getResources().getString(R.string.user_menue));
            if (mode == MODE_TRACE)
                fileName = "Trace1ProUserManual.pdf";
            else if (mode == MODE_S6)
                fileName = "S6UserManual.pdf";
            else
                fileName = "V1UserManual.pdf";
        }
        WebView webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // The viewer page needs JavaScript, and file-URL access lets it read the PDF from the
        // asset folder.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        // For the quick V1 manual, the URL ends in index.html?pdf=../V1QuickUserManual.pdf, which
        // names a file one level above pdf-website.
        webView.loadUrl("file:///android_asset/pdf-website/index.html?pdf=../"+fileName);
    }

}
