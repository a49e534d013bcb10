package com.gartevia.foundation.ext

import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager

/** This many dp in pixels. */
fun Int.toPx(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics)

/** The full size of the screen in pixels, in its current orientation. */
fun Context.getCurrentScreenSize(): Point {
    val bounds = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics.bounds
    return Point(bounds.width(), bounds.height())
}
