/*
 * Hosts an overlay view directly in the WindowManager and gives subclasses one lifecycle: show
 * adds the view once, using flags() and fullscreen() for its params, hide only switches
 * visibility, and dismiss removes it for good so later show calls do nothing. The chaining setters
 * and dragging all write the same params object, which reaches the WindowManager only through
 * addView in show or through updateWindow. Touches from both the intercept and the touch path go
 * through handleDrag, which moves params.x and params.y and, in AUTO_HORIZONTAL mode, snaps the
 * window to the nearer side on release. Orientation flips end in onScreenSizeChanged.
 */
package com.gartevia.game.widget.floating

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.gartevia.billing.BillingConfig
import com.gartevia.foundation.ext.getCurrentScreenSize
import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.config.RemoteConfig
import com.gartevia.game.widget.floating.listener.OnOrientationChangeListener
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlin.math.abs

/**
 * DEFAULT leaves the window where the finger lifted; AUTO_HORIZONTAL snaps it to the left or right
 * edge when a drag ends.
 */
enum class FloatSidePattern { DEFAULT, AUTO_HORIZONTAL }

/**
 * Base of every floating window: an overlay view added to the WindowManager. Windows may be dragged,
 * stick to the screen sides, and hear of orientation changes through [onChange].
 */
open class FloatingView : FrameLayout, OnOrientationChangeListener {

    /**
     * Lets this view, which carries no injection annotation of its own, fetch the singleton
     * configs from the application component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface FloatingEntryPoint {
        fun localConfig(): LocalConfig
        fun remoteConfig(): RemoteConfig
        fun billingConfig(): BillingConfig
    }

    /**
     * Resolved on first use from the application context, so building a view does not touch the
     * Hilt graph until a config getter is read.
     */
    private val entryPoint by lazy {
        EntryPointAccessors.fromApplication(context.applicationContext, FloatingEntryPoint::class.java)
    }
    val localConfig: LocalConfig get() = entryPoint.localConfig()
    val remoteConfig: RemoteConfig get() = entryPoint.remoteConfig()
    val billingConfig: BillingConfig get() = entryPoint.billingConfig()

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * A single LayoutParams object is shared by show, the setters and handleDrag.
     */
    protected val params = WindowManager.LayoutParams()
    /**
     * Once true, the view cannot be shown again, because show and dismiss both return early.
     */
    var dismissed = false
        private set
    var showing = false
        private set
    private var draggable = false
    private var dragHorizontal = true
    private var sidePattern = FloatSidePattern.DEFAULT
    private var borderSize = 0
    /**
     * Kept so that onConfigurationChanged reports only real flips; any orientation other than
     * landscape counts as portrait.
     */
    private var portrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
    /**
     * Finger position in raw screen coordinates and window position at ACTION_DOWN; a move places
     * the window at the start position plus the finger's offset from the down point.
     */
    private var downX = 0f
    private var downY = 0f
    private var startX = 0
    private var startY = 0
    /**
     * Set once the finger passes the touch slop; while it is true, handleDrag returns true and the
     * gesture is taken from the children.
     */
    private var dragging = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    open fun fullscreen(): Boolean = false

    /**
     * The default flags keep the overlay from taking key focus and let it reach past the screen
     * limits; subclasses OR in more flags, as FloatToast does with FLAG_NOT_TOUCHABLE.
     */
    open fun flags(): Int = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS

    open fun onScreenSizeChanged() {}

    /** Called when a drag starts and when it ends. */
    open fun onDragStart() {}
    open fun onDragEnd() {}

    /**
     * No setter calls updateWindow, so a change made after show reaches the WindowManager only at
     * the next drag move or snap.
     */
    fun setDraggable(draggable: Boolean) = apply { this.draggable = draggable }
    fun setSidePattern(pattern: FloatSidePattern) = apply { sidePattern = pattern }
    /**
     * TOP is always ORed in, so params.y counts down from the top edge.
     */
    fun setWindowGravity(gravity: Int) = apply { params.gravity = gravity or Gravity.TOP }
    fun setDragHorizontal(horizontal: Boolean) = apply { dragHorizontal = horizontal }
    /**
     * The border size also becomes the starting x, which is the same x that AUTO_HORIZONTAL gives
     * a window snapped to the left.
     */
    fun setBorderSize(size: Int) = apply { borderSize = size; params.x = size }
    fun setInitY(y: Float) = apply { params.y = y.toInt() }

    /** Adds the window on first call; later calls make it visible again. */
    open fun show() {
        if (dismissed) return
        // Adding only while detached keeps a second show from calling addView on a view the
        // WindowManager already holds, which would throw.
        if (!isAttachedToWindow && parent == null) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            params.format = PixelFormat.TRANSLUCENT
            params.flags = flags()
            val size = if (fullscreen()) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
            params.width = size
            params.height = size
            windowManager.addView(this, params)
        }
        visibility = VISIBLE
        showing = true
    }

    /**
     * The window stays attached, so a later show only makes it visible again and skips addView.
     */
    fun hide() {
        visibility = GONE
        showing = false
    }

    open fun dismiss() {
        if (dismissed) return
        dismissed = true
        showing = false
        // The parent check skips removeView for a view that was never added, for example one
        // dismissed before show.
        if (parent != null) windowManager.removeView(this)
    }

    protected fun updateWindow() {
        // Skipped while the view is detached; show still passes the updated params when it adds
        // the view.
        if (parent != null) windowManager.updateViewLayout(this, params)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val nowPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE
        if (nowPortrait != portrait) {
            portrait = nowPortrait
            onChange(nowPortrait)
        }
    }

    /**
     * Every orientation flip, in either direction, ends in onScreenSizeChanged.
     */
    override fun onChange(portrait: Boolean) = onScreenSizeChanged()

    /**
     * Running handleDrag on the intercept path lets a drag start over a child button; once
     * dragging is true, the intercept returns true.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = handleDrag(ev) || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean = handleDrag(event) || super.onTouchEvent(event)

    /** Moves the window with the finger once it has moved past the touch slop. */
    private fun handleDrag(event: MotionEvent): Boolean {
        if (!draggable) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX; downY = event.rawY; startX = params.x; startY = params.y; dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // With dragHorizontal false, the x offset is pinned to zero and the window moves
                // only vertically.
                val dx = if (dragHorizontal) event.rawX - downX else 0f
                val dy = event.rawY - downY
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                // Either axis past the slop starts the drag, and the window then moves by the full
                // offset, not the offset minus the slop.
                if (!dragging && (abs(dx) > slop || abs(dy) > slop)) {
                    dragging = true
                    onDragStart()
                }
                if (dragging) {
                    params.x = startX + dx.toInt()
                    params.y = startY + dy.toInt()
                    updateWindow()
                }
            }
            // A release that never became a drag falls through and returns false, so a plain tap
            // still reaches the child's click listener.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                if (sidePattern == FloatSidePattern.AUTO_HORIZONTAL) {
                    val screenWidth = context.getCurrentScreenSize().x
                    // The snap decision uses the window's centre. With a screen 1080 wide and a
                    // window 100 wide: at x=400 the centre is 450, which is less than 540, so x
                    // becomes borderSize; at x=500 the centre is 550, so x becomes 980 -
                    // borderSize.
                    params.x = if (params.x + width / 2 < screenWidth / 2) borderSize else screenWidth - width - borderSize
                    updateWindow()
                }
                onDragEnd()
                return true
            }
        }
        return dragging
    }
}
