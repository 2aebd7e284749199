/*
 * Base activity that switches between sensor landscape and sensor portrait when the exo_fullscreen
 * button in the content layout is clicked. It hides or restores the system bars when the resulting
 * configuration change arrives. Fullscreen is judged by the requested orientation rather than the
 * stored flag. A back press while in landscape first leaves fullscreen instead of finishing the
 * activity. Subclasses can override onFullscreenChange and onExitFullscreenAction.
 */
package m.mifan.exoplayer

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

/**
 * describe :点击全屏时，普通的Activity是不会切换横竖屏布局的，使用这个基类可以自动处理横竖屏布局。当然首先要正确设置AndroidManifest文件的configChanges
 */
open class FullscreenChangeActivity : AppCompatActivity() {

    private var isFullscreen = false

    protected var viewFullscreenButton:ImageView? = null

    /**
     * Reads the requested orientation, so it is true only after SENSOR_LANDSCAPE has been
     * requested, not when the device is merely rotated.
     */
    protected fun isFullscreen() = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    protected fun setFullscreen(value:Boolean){
        isFullscreen = value
        requestedOrientation = if (value) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The button is looked up after each layout inflate; a layout without exo_fullscreen
        // leaves it null and sets no click handler.
        viewFullscreenButton = findViewById(R.id.exo_fullscreen)
        viewFullscreenButton?.setOnClickListener {
            setFullscreen(!isFullscreen())
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // This relies on the manifest listing orientation in configChanges; otherwise rotation
        // recreates the activity and this callback does not run.
        onFullscreenChange(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * -1 marks that nothing has been captured yet; the visibility is saved once, on the first
     * change, and reused for every later exit from fullscreen.
     */
    private var originalSystemUIVisibility = -1

    protected open fun onFullscreenChange(full: Boolean){
        if (originalSystemUIVisibility == -1) {
            originalSystemUIVisibility = window.decorView.systemUiVisibility
        }

        window.decorView.systemUiVisibility = if (full) {
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or //如果不设置这个标记那么导航栏和状态推不会被隐藏
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            //需要沉浸式状态栏/navigation,需要时间滑出相应栏，立即向回滚回去。当经过几秒后，系统栏将再次进入沉浸模式。
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
            //显示Activity在导航条下，就像用户整个activity出现在大导航条后面，导航条不顺利则一直可见
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            //显示Activity在状态条和导航条下。
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            // Restores the value captured on the first call, even when that first call was itself
            // a switch to portrait.
            originalSystemUIVisibility
        }
    }

    protected open fun onExitFullscreenAction(){
        setFullscreen(false)
    }

    override fun onBackPressed() {
        if (isFullscreen()) {
            onExitFullscreenAction()
        } else {
            super.onBackPressed()
        }
    }
}
