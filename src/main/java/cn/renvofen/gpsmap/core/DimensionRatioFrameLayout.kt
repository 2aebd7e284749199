/*
 * Keeps a frame layout at a fixed width-to-height ratio. When one side is given exactly, the other
 * side is computed from dimensionRatio, and the children are measured exactly to the area inside
 * the padding. Otherwise plain FrameLayout measuring applies. Subclasses change the ratio by
 * overriding dimensionRatio.
 */
package cn.renvofen.gpsmap.core

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.roundToInt

open class DimensionRatioFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Width divided by height, so overriding it in a subclass changes both exact branches.
     */
    protected open val dimensionRatio = 16f / 9f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if (widthMode == MeasureSpec.EXACTLY) {
            val selfWidth = MeasureSpec.getSize(widthMeasureSpec)
            // Width wins when both sides are exact: a 1920-pixel width gives 1920 / (16/9) = 1080
            // pixels of height, rounded to the nearest pixel.
            val selfHeight = (selfWidth / dimensionRatio).roundToInt()
            val contentWidth = selfWidth - paddingLeft - paddingRight
            val contentHeight = selfHeight - paddingTop - paddingBottom

            setMeasuredDimension(selfWidth, selfHeight)
            measureChildren(
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY))
        } else if (heightMode == MeasureSpec.EXACTLY) {
            val selfHeight = MeasureSpec.getSize(heightMeasureSpec)
            val selfWidth = (selfHeight * dimensionRatio).roundToInt()
            val contentWidth = selfWidth - paddingLeft - paddingRight
            val contentHeight = selfHeight - paddingTop - paddingBottom

            setMeasuredDimension(selfWidth, selfHeight)
            measureChildren(
                MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY))
        } else {
            // Neither side is exact (AT_MOST or UNSPECIFIED), so the ratio is not applied.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
