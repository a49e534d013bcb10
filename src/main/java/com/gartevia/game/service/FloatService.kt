package com.gartevia.game.service

import android.content.Intent
import android.graphics.RectF
import android.os.Build
import android.view.Gravity
import androidx.lifecycle.LifecycleService
import com.gartevia.billing.BillingConfig
import com.gartevia.foundation.ext.getCurrentScreenSize
import com.gartevia.foundation.ext.toPx
import com.gartevia.game.R
import com.gartevia.game.core.ads.AdsManager
import com.gartevia.game.core.capture.ScreenCapture
import com.gartevia.game.core.capture.Shooter
import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.config.RemoteConfig
import com.gartevia.game.core.reward.RewardStatusManager
import com.gartevia.game.data.vo.CaptureResult
import com.gartevia.game.data.vo.LanguageVO
import com.gartevia.game.data.vo.translate.AITextBlock
import com.gartevia.game.domain.usecase.floatstatus.UpdateFloatStatusUseCase
import com.gartevia.game.domain.usecase.language.GetFromLanguageUseCase
import com.gartevia.game.domain.usecase.language.GetToLanguageUseCase
import com.gartevia.game.domain.usecase.language.UpdateFromLanguageUseCase
import com.gartevia.game.domain.usecase.language.UpdateToLanguageUseCase
import com.gartevia.game.presentation.MediaProjectionRequestActivity
import com.gartevia.game.presentation.RewardActivity
import com.gartevia.game.presentation.UpgradeActivity
import com.gartevia.game.widget.floating.FloatAutoAreaSelect
import com.gartevia.game.widget.floating.FloatAutoResult
import com.gartevia.game.widget.floating.FloatAutoResultFree
import com.gartevia.game.widget.floating.FloatAutoResultFreeListener
import com.gartevia.game.widget.floating.FloatOptionBar
import com.gartevia.game.widget.floating.FloatResult
import com.gartevia.game.widget.floating.FloatRewardDialog
import com.gartevia.game.widget.floating.FloatRewardListener
import com.gartevia.game.widget.floating.FloatSidePattern
import com.gartevia.game.widget.floating.FloatTapBall
import com.gartevia.game.widget.floating.FloatToast
import com.gartevia.game.widget.floating.OptionBarListener
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Foreground-less service that owns every floating window. Each start command carries a START_FOR
 * extra that picks show, stop, or "a new projection intent has arrived". All window fields are
 * either null or the live instance.
 */
@AndroidEntryPoint(LifecycleService::class)
class FloatService : Hilt_FloatService() {

    /**
     * Values for the START_FOR extra read in onStart. A missing extra is treated as
     * START_FOR_SHOW_FLOAT.
     */
    companion object {
        const val START_FOR = "start_for"
        const val START_FOR_SHOW_FLOAT = 1
        const val START_FOR_STOP = 2
        const val START_FOR_UPDATE_INTENT = 3
    }

    @Inject
    lateinit var localConfig: LocalConfig

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var updateFloatStatusUseCase: UpdateFloatStatusUseCase

    @Inject
    lateinit var rewardStatusManager: RewardStatusManager

    @Inject
    lateinit var billingConfig: BillingConfig

    @Inject
    lateinit var adsManager: AdsManager

    @Inject
    lateinit var getFromLanguageUseCase: GetFromLanguageUseCase

    @Inject
    lateinit var updateFromLanguageUseCase: UpdateFromLanguageUseCase

    @Inject
    lateinit var getToLanguageUseCase: GetToLanguageUseCase

    @Inject
    lateinit var updateToLanguageUseCase: UpdateToLanguageUseCase

    // Holds the mediaProjectionIntent
    @Inject
    lateinit var mediaProjectionIntentHolder: MediaProjectionIntentHolder

    private var shooter = Shooter()

    @Inject
    lateinit var screenCapture: ScreenCapture

    private var floatOptionBar: FloatOptionBar? = null
    private var floatTapBall: FloatTapBall? = null
    private var floatToast: FloatToast? = null
    private var floatResult: FloatResult? = null
    private var floatAutoAreaSelect: FloatAutoAreaSelect? = null
    private var floatAutoResult: FloatAutoResult? = null
    internal var floatAutoResultFree: FloatAutoResultFree? = null
    private var floatRewardDialog: FloatRewardDialog? = null

    // job waiting for mediaProjectionIntent
    private var waitJob: Job? = null

    // Coroutine scope for background work, cancelled in onDestroy
    private val scope = CoroutineScope(Dispatchers.IO)

    // Whether monitorStatus has started its collectors, which then run until onDestroy
    private var monitoring = false

    // Capture the region specified by rectF, requesting the screen capture permission first if needed
    internal suspend fun captureScreen(rectF: RectF? = null, isAuto: Boolean = false) : CaptureResult {

        // The first CaptureResult argument is true only on the two paths where no projection
        // intent could be obtained, and false after a real capture.
        return coroutineScope {

            // When the intent is missing, waitForMediaProjectionIntent also inits the shooter, so
            // the shooter.ready branch below is skipped.
            if (mediaProjectionIntentHolder.mediaProjectionIntent == null) {

                Timber.d("mediaProjectionIntent is null, request permission")
                // If mediaProjectionIntent is null, it is requested again
                if (this@FloatService.waitForMediaProjectionIntent() == false) {
                    Timber.d("request permission failed, return empty list")
                    return@coroutineScope CaptureResult(true, emptyList())
                }

                Timber.d("request permission succeed")

            } else if (shooter.ready == false) {

                // The shooter is initialised on the main thread, here and in
                // waitForMediaProjectionIntent. This branch is reached only when the holder's
                // intent was non-null at the check above.
                val result = withContext(Dispatchers.Main) {
                    shooter.init(this@FloatService, mediaProjectionIntentHolder.mediaProjectionIntent!!)
                }

                if (result) {

                    Timber.d("init shooter succeed")

                } else {

                    Timber.d("init shooter failed, request permission again")
                    // The stale intent must be cleared before waiting. After the wait, the holder
                    // being non-null is what counts as success, so leaving it set would reuse the
                    // intent that just failed.
                    mediaProjectionIntentHolder.mediaProjectionIntent = null
                    // mediaProjectionIntent is null now, so it is requested again
                    if (this@FloatService.waitForMediaProjectionIntent() == false) {
                        Timber.d("request permission failed, return empty list")
                        return@coroutineScope CaptureResult(true, emptyList())
                    }

                    Timber.d("request permission succeed")
                }

            }

            // This runs on the caller's dispatcher. From the tap ball and the auto result it is
            // the IO scope.
            val textBlockList = screenCapture.capture(shooter, rectF, isAuto)

            return@coroutineScope CaptureResult(false, textBlockList)
        }

    }

    // Whether the device runs Android 14 or later
    private fun isLaterThanAndroid14() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    // Obtain the height of the current screen
    private fun getCurrentScreenHeight() = getCurrentScreenSize().y

    // Monitor the languages and the reward status
    private fun monitorStatus() {

        // A later START_FOR_SHOW_FLOAT keeps the collectors already running
        if (monitoring) return
        monitoring = true

        // Source language
        scope.launch {
            // localConfig.languageFrom and languageTo change only through these collectors.
            // onLanguageChange writes to the use cases, not to localConfig.
            getFromLanguageUseCase().asFlow(true).collectLatest {
                localConfig.languageFrom = it
            }
        }

        // Target language
        scope.launch {
            getToLanguageUseCase().asFlow(true).collectLatest {
                localConfig.languageTo = it
            }
        }

        // Reward status
        scope.launch {
            rewardStatusManager.rewardStatusProducer.toFlow(true).collectLatest {
                localConfig.setRewardCount(it.rewardCount)
            }
        }

    }

    // Clean up all application views on the window
    private fun reset() {

        // Clean up the bottom function bar
        floatOptionBar?.dismiss()
        // Every window is dismissed and then nulled, so the show functions' "dismissed != false"
        // checks build a fresh one. floatTapBall is nulled before floatResult and
        // floatRewardDialog are dismissed, so any close callback of theirs that shows the tap ball
        // finds null.
        floatOptionBar = null

        // Clean up floatTapBall
        floatTapBall?.dismiss()
        floatTapBall = null

        // Clean up floatToast
        floatToast?.dismiss()
        floatToast = null

        // Clean up window results
        floatResult?.dismiss()
        floatResult = null

        // Clean up window of automatic type selection area
        floatAutoAreaSelect?.dismiss()
        floatAutoAreaSelect = null

        // Clean up the window of automatic translation results
        floatAutoResult?.dismiss()
        floatAutoResult = null

        // Clean up other windows that are automatically translated
        floatAutoResultFree?.dismiss()
        floatAutoResultFree = null

        // Clean up rewarded dialog forms
        floatRewardDialog?.dismiss()
        floatRewardDialog = null

    }

    // Display automatic type selection region forms based on incoming region
    private fun showAutoAreaSelect(rectF: RectF? = null) {

        // The selection region window has been displayed
        if (floatAutoAreaSelect?.dismissed == false) return

        // Generate a selection region window
        val select = FloatAutoAreaSelect(this)
        select
            // The window cannot be dragged
            .setDraggable(false)
            .setSidePattern(FloatSidePattern.DEFAULT)
            // The selection window is shown at the bottom
            .setWindowGravity(Gravity.BOTTOM)
        // The window's callback to respond to the user's interaction with the window
        select.setListener(object : OptionBarListener {

            // The user closes the selection window
            override fun onClose() {
                // reset the window
                reset()
                // Display the function bar
                showOptionBar()
            }

            // Triggered by a screen orientation change
            override fun onDismissOnOrientationChanged() {
                // reset
                reset()
                // Display the function bar
                showOptionBar()
            }

            // The user confirms the selected area
            override fun onDone(rectF: RectF) {
                // Close the selection window
                floatAutoAreaSelect?.dismiss()
                // Only the selection window is closed here. Both auto windows are then opened with
                // the same rect.
                floatAutoAreaSelect = null
                // Entering the automatic translation main page, passing the selected area parameters
                showAutoResult(rectF)
                // Display the automatic translation results page, corresponding to the captured area size
                showAutoResultFree(rectF)
            }
        })
        floatAutoAreaSelect = select

        // Display
        select.show(rectF)
    }

    // Display automatic translation window
    private fun showAutoResult(rectF: RectF) {

        // If the auto translation page has already been displayed, it will not be displayed repeatedly. If it does not exist, it will be generated
        if (floatAutoResult?.dismissed == false) return

        // Automatic translation windows are displayed at the bottom of the main body
        val autoResult = FloatAutoResult(this)
        autoResult
            // The window cannot be dragged
            .setDraggable(false)
            .setSidePattern(FloatSidePattern.DEFAULT)
            // The window is shown at the bottom
            .setWindowGravity(Gravity.BOTTOM)
        // Set the automatic translation window callback listener and follow the main logic of automatic translation
        autoResult.setAutoResultListener(object : FloatAutoResult.AutoResultListener {

            // The automatic translation window requests a capture
            override fun onCaptureRequest(rectF: RectF) {
                // Initiate a screenshot
                scope.launch {
                    autoResult.runCaptureRequest(this@FloatService, rectF)
                }
            }

            // A new screenshot was captured and translated after calling back the updated results
            override fun updateTranslation(textBlockList: List<AITextBlock>) {
                // Update the translation results
                scope.launch(Dispatchers.Main) {
                    // This goes through the field, not autoResult. After a reset or replacement,
                    // results go to the current window or are dropped when it is null.
                    floatAutoResult?.applyTranslation(this@FloatService, textBlockList)
                }
            }

            // The translation ended for Trail users
            override fun onTrailEnd() {

                // reset dismisses any toast, so the trial-end toast must be shown after reset, not
                // before.
                Timber.d("onTrailEnd, dismiss floatAutoResultFree()")

                // reset
                reset()
                // To toast message
                showToast(autoResult.context.getString(R.string.float_auto_translation_trail_end_hint), true)
                // Restart the main page
                showOptionBar()
            }

            override fun pause(fromUser: Boolean) {

            }

            // Clear the content of the free result window
            override fun onClearTranslation() {
                floatAutoResultFree?.clearContent()
            }

            // Send a request for a toast bar
            override fun onShowToastRequest(content: String) {
                showToast(content)
            }

            // triggers the logic of returning to the main interface when the screen direction changes
            override fun onDismissOnOrientationChanged() {
                reset()
                showOptionBar()
            }

            // Close the free result window
            override fun onClose() {
                // Only the free window is closed. floatAutoResult stays as it is.
                Timber.d("onClose, dismiss floatAutoResultFree()")
                floatAutoResultFree?.dismiss()
                floatAutoResultFree = null
            }
        })
        floatAutoResult = autoResult

        // Display the automatic translation window
        autoResult.show(rectF)

    }

    // Display other windows that be automatically translated
    private fun showAutoResultFree(rectF: RectF) {

        // Whether there is at least as much space above the region as below it
        val isBottomHalf = rectF.top >= getCurrentScreenHeight() - rectF.bottom

        // Build the free window
        if (floatAutoResultFree?.dismissed != false) {
            // A new free window is built only when none exists or the old one was dismissed. show
            // still runs on every call with the new rect and isBottomHalf. Example with screen
            // height 2000: rect 1200..1500 gives 1200 above and 500 below, so true. Rect 300..600
            // gives 300 and 1400, so false. Equal space counts as true.
            val free = FloatAutoResultFree(this)
            free
                // Can drag
                .setDraggable(true)
                .setSidePattern(FloatSidePattern.DEFAULT)
                // Left
                .setWindowGravity(Gravity.LEFT)
                // Other views can only be dragged up and down, not left and right
                .setDragHorizontal(false)
            // Callback listener
            free.setListener(object : FloatAutoResultFreeListener {

                // exit windows
                override fun onClose() {
                    // Reset the window
                    reset()
                    // Return to the window before automatic translation
                    showOptionBar()
                }

                // Pause automatic translation
                override fun onPause() {
                    // The explicit pause and start pass true. Drag and drop pass false.
                    floatAutoResult?.pause(true)
                }

                // Reselect the capture area and follow the main logic of automatic translation
                override fun onReset(rectF: RectF) {

                    // reset window
                    reset()

                    // Re-display
                    showAutoAreaSelect(rectF)
                }

                // Pause while the window is dragged
                override fun onDrag() {
                    // The drag pause is paired with restart(false) on drop.
                    floatAutoResult?.pause(false)
                }

                // Restart after the window is dropped
                override fun onDrop() {
                    floatAutoResult?.restart(false)
                }

                // Restart automatic translation
                override fun onStart() {
                    floatAutoResult?.restart(true)
                }
            })
            floatAutoResultFree = free

        }

        // Display other windows
        floatAutoResultFree?.show(isBottomHalf, rectF)
    }

    // Display option windows
    private fun showOptionBar() {

        // A bar is created when none exists or the last one was dismissed. show is then called in
        // either case.
        if (floatOptionBar?.dismissed != false) {

            val bar = FloatOptionBar(this)
            bar
                // This option bar cannot be dragged
                .setDraggable(false)
                // The option bar is displayed at the bottom of the window
                .setWindowGravity(Gravity.BOTTOM)
                .setSidePattern(FloatSidePattern.DEFAULT)
            floatOptionBar = bar
            // Set the main window callback listener
            bar.setOptionBarListener(object : FloatOptionBar.OptionBarListener {

                // Click to trigger the closure of the main interface
                override fun onClose() {

                    // reset window
                    reset()
                    // Stop the service
                    stopSelf()
                }

                // Automatic translation required
                override fun onShowAuto() {

                    // Destroy the window of the main interface
                    floatOptionBar?.dismiss()
                    floatOptionBar = null
                    // Entering the automatic translation selection region window
                    showAutoAreaSelect()
                }

                // Switch to tap translation
                override fun onShowTap() {

                    // Destroy the window of the main interface
                    floatOptionBar?.dismiss()
                    floatOptionBar = null

                    // Display small green man
                    showTapBall()

                    // Show the long press hint only once
                    if (localConfig.tapHintShowed == false) {
                        // Tap ball first, then toast. reset is not called here, so the toast
                        // survives.
                        showToast(getString(R.string.float_tap_long_press_hint), true)
                        localConfig.tapHintShowed = true
                    }

                    // The init result is not checked. captureScreen inits again while
                    // shooter.ready is still false. The !! throws if the holder has no intent.
                    if (shooter.ready == false) {
                        shooter.init(this@FloatService, mediaProjectionIntentHolder.mediaProjectionIntent!!)
                    }
                }

                // Change the translation languages
                override fun onLanguageChange(from: LanguageVO, to: LanguageVO) {
                    // localConfig picks these up later through the collectors started in
                    // monitorStatus.
                    updateFromLanguageUseCase(from)
                    updateToLanguageUseCase(to)
                }
            })
        }

        floatOptionBar?.show()
    }

    // Display translation window
    internal fun showResult(textBlockList: List<AITextBlock>) {

        // If the translation window for the current capture has already been generated and has not been closed, it can be reused.
        if (floatResult?.dismissed != false) {

            // Generate a translation window for the current capture
            val result = FloatResult(this)
            result
                // The window cannot be dragged
                .setDraggable(false)
                .setSidePattern(FloatSidePattern.DEFAULT)
                // The window is shown at the bottom
                .setWindowGravity(Gravity.BOTTOM)
            // set up a monitoring callback
            result.floatResultListener = object : FloatResult.FloatResultListener {

                // Close the current view and count the translation
                override fun onDismiss() {

                    // Show the small green man
                    floatTapBall?.show()
                    // Clear the result view
                    floatResult = null
                    // Count the current translation
                    result.localConfig.addTranslateCount()
                }

                // Request to pop up the toast bar
                override fun onShowToastRequest(content: String) {
                    showToast(content)
                }
            }

            floatResult = result
        }

        // This runs on every call, whether the window was just created or reused, and for pro
        // users too.
        localConfig.consumeRewardCount(remoteConfig)

        // Display
        floatResult?.show()

        // Show the original text blocks
        floatResult?.showOrigin(textBlockList)
    }

    // Show rewards page
    private fun showRewardDialog() {

        // When rewardAutoWatchAds is set, the floating dialog is skipped and RewardActivity opens
        // directly.
        if (localConfig.rewardAutoWatchAds) {

            val intent = Intent(this, RewardActivity::class.java)
            // A service is not an Activity context, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            // onTap hid the tap ball; as on the dialog's close, it shows again
            floatTapBall?.show()

        } else {

            if (floatRewardDialog?.dismissed != false) {

                val dialog = FloatRewardDialog(this)
                dialog
                    .setDraggable(false)
                    .setSidePattern(FloatSidePattern.DEFAULT)
                dialog.setListener(object : FloatRewardListener {

                    // onTap hid the tap ball before opening this dialog, so closing the dialog has
                    // to show it again.
                    override fun onClose() {

                        // Destruction logic
                        floatRewardDialog = null
                        // Display small green man
                        floatTapBall?.show()
                    }

                    override fun onWatchAds() {

                        val intent = Intent(this@FloatService, RewardActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }

                    override fun onUpgrade() {
                        val intent = Intent(this@FloatService, UpgradeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                })
                floatRewardDialog = dialog
            }

            // Display
            floatRewardDialog?.show()
        }
    }

    // Display green man
    private fun showTapBall() {

        // If the small green man has already been drawn, it cannot be drawn repeatedly
        // This green man can be dragged and sticks to the left and right sides
        if (floatTapBall?.dismissed != false) {

            // Generate small green man
            val ball = FloatTapBall(applicationContext)
            // With a density factor of 3, the border is 12 dp, or 36 px. The start Y on a 2400 px
            // screen is 2400 - 180 = 2220.
            ball
                // Can drag
                .setDraggable(true)
                // Border
                .setBorderSize(12.toPx(this).toInt())
                // Set up the gravity of the window
                .setWindowGravity(Gravity.LEFT)
                // The litte man sticks to the left and right sides
                .setSidePattern(FloatSidePattern.AUTO_HORIZONTAL)
                // set initial positions
                .setInitY(ball.context.getCurrentScreenSize().y - 60.toPx(this))
            floatTapBall = ball
            // Set the listener for callback to monitor the small green man
            ball.setFloatTapListener(object : FloatTapBall.FloatTapListener {

                // Little green man view closed, release the shooter before Android 14
                override fun onDismiss() {
                    // Below Android 14 the shooter is released whenever the ball closes. On 14 and
                    // later it is kept until onDestroy.
                    if (isLaterThanAndroid14() == false) {
                        shooter.release()
                    }
                }

                // Go back to the option bar
                override fun onShowOptionBar() {

                    // Destroy the small green man
                    floatTapBall?.dismiss()
                    floatTapBall = null
                    // Switch to the main interface
                    showOptionBar()
                }

                // Triggered tap translation
                override fun onTap() {

                    // Hide the small green man so it does not appear in the capture
                    floatTapBall?.hide()

                    // Pro users always translate. Free users need a reward count above zero,
                    // otherwise they get the reward dialog (the ball stays hidden until it
                    // closes) or, with auto-watch set, the reward screen.
                    if (billingConfig.billingStatus.isPro == false && localConfig.getRewardCount(remoteConfig) <= 0) {

                        showRewardDialog()

                    } else {

                        // Begin translation
                        if (billingConfig.billingStatus.isPro == false) {
                            // Ads load only for non-pro users, before the capture starts.
                            adsManager.loadTranslateStartAds()
                        }

                        scope.launch {
                            // tapTranslate runs on the IO scope. If reset has already nulled the
                            // ball, nothing happens.
                            floatTapBall?.tapTranslate(this@FloatService)
                        }

                    }
                }

            })

        }

        // Display
        floatTapBall?.show()
    }

    // toast
    private fun showToast(content: String, isLong: Boolean = false) {

        // Clean up the old toast
        floatToast?.dismiss()
        // At most one toast exists at a time. A new one replaces the old.
        floatToast = null

        val toast = FloatToast(this)
        toast
            .setDraggable(false)
            .setSidePattern(FloatSidePattern.DEFAULT)
            .setWindowGravity(Gravity.BOTTOM)
        toast.show(content, isLong)
        floatToast = toast
    }

    // Start the service
    // 1. Pop up a function bar
    // 2. Monitor the languages and the reward status
    private fun startForShowFloat() {
        reset()
        updateFloatStatusUseCase.updateFloatStatus(true)
        showOptionBar()
        monitorStatus()
    }

    // Stop service
    // 1. Update the float status
    // 2. Stop service
    private fun startForStop() {
        // onDestroy repeats the reset and the status update after stopSelf.
        reset()
        updateFloatStatusUseCase.updateFloatStatus(false)
        stopSelf()
    }

    // Cancel waiting for the mediaProjectionIntent
    private fun startForUpdateIntent() {
        // This unblocks waitForMediaProjectionIntent. The holder is read right after join returns,
        // so the new intent must already be stored. Only the job stored last is cancelled, and
        // with no wait in progress this does nothing.
        waitJob?.cancel()
    }

    // Wait for a mediaProjectionIntent and init the shooter with it
    private suspend fun waitForMediaProjectionIntent() : Boolean = coroutineScope {

        // Close all operation windows
        withContext(Dispatchers.Main) {
            // Windows are views, so they are dismissed on the main thread. Otherwise they would
            // stay visible during the permission request.
            reset()
        }

        // Wait until the job is cancelled by startForUpdateIntent
        waitJob = launch {
            // This child never completes on its own. Cancelling it ends only this child, because a
            // CancellationException does not cancel the parent coroutineScope.
            awaitCancellation()
        }.job
        // Ask the user for a new consent; its answer starts this service with START_FOR_UPDATE_INTENT
        startActivity(Intent(this@FloatService, MediaProjectionRequestActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

        // Suspends until START_FOR_UPDATE_INTENT arrives. If the calling coroutine itself is
        // cancelled, join throws instead.
        waitJob?.join()

        // Cancellation alone does not mean success. Only a non-null intent in the holder does.
        if (mediaProjectionIntentHolder.mediaProjectionIntent == null) {
            Timber.d("mediaProjectionIntent is null, return empty list")
            return@coroutineScope false

        } else {

            Timber.d("mediaProjectionIntent is not null, init shooter")
            withContext(Dispatchers.Main) {
                shooter.init(this@FloatService, mediaProjectionIntentHolder.mediaProjectionIntent!!)
            }

            // Wait 100 ms
            delay(100)
            // True means the shooter init was attempted with a fresh intent. Its result is not
            // checked here.
            return@coroutineScope true
        }

    }

    override fun onDestroy() {

        // Windows go first, then the status flag, then the shooter.
        reset()
        updateFloatStatusUseCase.updateFloatStatus(false)
        // The shooter is released on every Android version here, unlike the tap ball's onDismiss.
        shooter.release()
        // Cleared so that a later start of the service has to obtain a new projection intent.
        mediaProjectionIntentHolder.mediaProjectionIntent = null
        // Stops the monitoring collectors and any capture still running
        scope.cancel()
        super.onDestroy()
    }

    override fun onStart(intent: Intent?, startId: Int) {

        // A null intent is ignored, and no window is shown.
        intent ?: return

        // A missing extra falls back to showing the float. An unknown value does nothing.
        when (intent.getIntExtra(START_FOR,  START_FOR_SHOW_FLOAT)) {

            START_FOR_SHOW_FLOAT -> {

                startForShowFloat()
            }

            START_FOR_STOP -> {

                startForStop()
            }

            START_FOR_UPDATE_INTENT -> {

                startForUpdateIntent()
            }

        }

    }

}
