/*
 * Inflates layout float_result and looks up its views by id once, when the binding is built.
 */
package com.gartevia.game.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.gartevia.game.R
import com.gartevia.game.widget.SwipeBackLayout

/** View binding of layout float_result. */
class FloatResultBinding private constructor(val root: View) {
    /**
     * Each id must exist in the layout. A missing view gives null, and these non-null properties
     * then fail during construction.
     */
    val contentLayout: FrameLayout = root.findViewById(R.id.content_layout)
    val swipeBackLayout: SwipeBackLayout = root.findViewById(R.id.swipe_back_layout)
    val popupLayout: View = root.findViewById(R.id.popup_layout)
    val origin: TextView = root.findViewById(R.id.origin)
    val translation: TextView = root.findViewById(R.id.translation)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FloatResultBinding {
            // The view is inflated unattached so the parent still supplies its layout params, then
            // added only when asked; a null parent leaves it unattached.
            val view = inflater.inflate(R.layout.float_result, parent, false)
            if (attachToParent) parent?.addView(view)
            return FloatResultBinding(view)
        }
    }
}
