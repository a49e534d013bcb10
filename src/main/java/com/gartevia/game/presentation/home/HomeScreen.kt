/*
 * Renders the home screen from the view model's flows: billing status, the language pair, whether
 * the float is showing, the time interval and the lists of downloaded and downloading models.
 * Starting the float is a chain of steps: get the overlay permission in system settings, then get
 * screen-capture consent through MediaProjection, keep the consent Intent in the view model's
 * holder, and finally start FloatService. Turning offline mode on checks three things in order,
 * and each failure opens one of three dialogs whose visibility flags are remembered locally.
 * Non-pro users also get an offer, or a purchase section with an ad.
 */
package com.gartevia.game.presentation.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gartevia.game.R
import com.gartevia.game.ext.startFloatServiceFor
import com.gartevia.game.presentation.home.language.LanguageSection
import com.gartevia.game.service.FloatService
import com.gartevia.game.ui.theme.backGroundColor
import com.gartevia.game.ui.theme.pinkColor
import com.gartevia.game.widget.RateUsDialog
import com.gartevia.game.widget.SpecialOfferSection
import com.gartevia.game.widget.UpgradeDialog
import com.gartevia.game.widget.ads.HomeAdsComposeLayout

/**
 * Entry point for navigation; it passes the three callbacks straight through and leaves the view
 * model to HomeScreen's default.
 */
@Composable
fun HomeRoute(
    onChangeFromLanguage: () -> Unit,
    onChangeToLanguage: () -> Unit,
    onUpgrade: () -> Unit,
) {
    HomeScreen(onChangeFromLanguage, onChangeToLanguage, onUpgrade)
}

/**
 * The view model defaults to hiltViewModel(), so the instance, along with its media projection
 * holder, is tied to the composable's ViewModelStoreOwner. The same instance is therefore reused
 * across recompositions.
 */
@Composable
fun HomeScreen(
    onChangeFromLanguage: () -> Unit,
    onChangeToLanguage: () -> Unit,
    onUpgrade: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val context = LocalContext.current

    val billingStatus by viewModel.billingStatus.collectAsStateWithLifecycle()
    val languageFrom by viewModel.languageFrom.collectAsStateWithLifecycle()
    val languageTo by viewModel.languageTo.collectAsStateWithLifecycle()

    val isFloatShowing by viewModel.isFloatShowing.collectAsStateWithLifecycle()
    val timeInterval by viewModel.timeInterval.collectAsStateWithLifecycle()
    val downloadedLanguageList by viewModel.downloadedModelList.collectAsStateWithLifecycle()
    val downloadingLanguageList by viewModel.downloadingModelList.collectAsStateWithLifecycle()

    // This dialog's MutableState is kept as an object, not only as a delegate, because the object
    // itself is passed to DismissOfflineNotAvailableDialog further down.
    val offlineNotAvailableDialogState = remember { mutableStateOf(false) }
    var showOfflineNotAvailableDialog by offlineNotAvailableDialogState
    // Like the flag above, this holder is passed whole to DismissOfflineNotDownloadDialog, while
    // the delegate below lets the confirm button change the flag directly.
    val offlineNotDownloadDialogState = remember { mutableStateOf(false) }
    var showOfflineNotDownloadDialog by offlineNotDownloadDialogState
    var showOfflineProHintDialog by remember { mutableStateOf(false) }

    // Reading languageFrom and downloadedLanguageList through their delegates reads the collected
    // State values. As a result, derivedStateOf recomputes whenever the language or the list
    // changes, even though remember has no keys.
    val fromDownloaded by remember {
        derivedStateOf { downloadedLanguageList.contains(languageFrom.code) }
    }
    // "zh-TW" is served by the "zh" model
    val toDownloaded by remember {
        derivedStateOf {
            if (languageTo.code == "zh-TW") {
                downloadedLanguageList.contains("zh")
            } else {
                downloadedLanguageList.contains(languageTo.code)
            }
        }
    }
    val fromDownloading by remember {
        derivedStateOf { downloadingLanguageList.contains(languageFrom.code) }
    }
    val toDownloading by remember {
        derivedStateOf {
            if (languageTo.code == "zh-TW") {
                downloadingLanguageList.contains("zh")
            } else {
                downloadingLanguageList.contains(languageTo.code)
            }
        }
    }

    // These are copied into locals so that the null check on specialOffer further down can
    // smart-cast it when its prices are read.
    val specialOffer = viewModel.specialOfferVO
    val specialOfferCountDown = viewModel.specialOfferCountDown

    // This callback handles the system screen-capture consent screen. Only RESULT_OK counts as a
    // grant, and any other result code shows a toast and does nothing more.
    val mediaProjectionResultLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The consent Intent is stored before the service is started. Later start taps then
            // see it non-null and go straight to the service without asking again.
            viewModel.mediaProjectionIntentHolder.mediaProjectionIntent = result.data
            context.startFloatServiceFor(FloatService.START_FOR_SHOW_FLOAT)
        } else {
            Toast.makeText(
                context,
                R.string.home_media_projection_not_granted_hint,
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
    // The result code from the overlay settings screen is ignored. Instead, the grant is checked
    // again with Settings.canDrawOverlays, 500 ms later, on the main looper. If the permission is
    // still missing at that point, nothing happens and no message is shown.
    val overlayResultLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        onResult = {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                if (Settings.canDrawOverlays(context)) {
                    // This repeats the branch in the start callback below. After the overlay
                    // permission is granted, the user still has to give capture consent if no
                    // earlier consent Intent is held.
                    if (viewModel.mediaProjectionIntentHolder.mediaProjectionIntent == null) {
                        val mediaProjectionManager =
                            context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                        val captureIntent = mediaProjectionManager.createScreenCaptureIntent()
                        mediaProjectionResultLauncher.launch(captureIntent)
                    } else {
                        context.startFloatServiceFor(FloatService.START_FOR_SHOW_FLOAT)
                    }

                }
            }, 500)
        })

    // Both effects use Unit as the key. They run once each time HomeScreen enters composition, not
    // on recomposition.
    LaunchedEffect(Unit) {
        viewModel.init()
    }
    LaunchedEffect(Unit) {
        // billingStatus is read only when this effect first runs. If the user becomes pro, or
        // stops being pro, later in the same composition, ads are not loaded or cancelled here.
        if (!billingStatus.isPro) {
            viewModel.loadAds(context)
        }
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(backGroundColor)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The arguments are passed by position. The lambdas, in order, are
            // change-from-language, change-to-language, start float, stop float and upgrade.
            LanguageSection(
                Modifier.padding(top = 78.dp),
                isFloatShowing,
                billingStatus.isPro,
                languageFrom,
                languageTo,
                { onChangeFromLanguage() },
                { onChangeToLanguage() },
                {
                    // If there is no overlay permission, the settings screen opens and a long
                    // toast explains why; the rest of the start flow continues in
                    // overlayResultLauncher's callback. If the permission is already there, the
                    // capture-consent step runs immediately, in the same way as that callback.
                    if (!Settings.canDrawOverlays(context)) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.packageName)
                        )
                        overlayResultLauncher.launch(intent)
                        Toast.makeText(
                            context,
                            R.string.main_overlay_permission_hint,
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        if (viewModel.mediaProjectionIntentHolder.mediaProjectionIntent == null) {
                            val mediaProjectionManager =
                                context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                            val captureIntent =
                                mediaProjectionManager.createScreenCaptureIntent()
                            mediaProjectionResultLauncher.launch(captureIntent)
                        } else {
                            context.startFloatServiceFor(FloatService.START_FOR_SHOW_FLOAT)
                        }
                    }
                },
                { context.startFloatServiceFor(FloatService.START_FOR_STOP) },
                { onUpgrade() },
            )
            // Pro users see neither block. Non-pro users see either the special offer or, when
            // there is none, the purchase section followed by the native ad, so an ad never
            // appears next to the offer.
            if (!billingStatus.isPro) {
                if (specialOffer != null) {
                    SpecialOfferSection(
                        modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 24.dp),
                        countDown = specialOfferCountDown,
                        saveDiscount = specialOffer.saveDiscount,
                        originalPrice = specialOffer.originalPrice,
                        specialPrice = specialOffer.specialPrice,
                        onPurchase = {
                            viewModel.specialOfferProductDetails?.let {
                                // If specialOfferProductDetails is null, the tap does nothing.
                                // Otherwise the purchase gets the local context cast to Activity.
                                viewModel.purchase(context as Activity, it)
                            }
                        })
                } else {
                    PurchaseSection(
                        modifier = Modifier.padding(start = 30.dp, end = 30.dp, top = 30.dp),
                        onUpgrade = onUpgrade
                    )
                    // The ad layout's close callback sets homeAds to null, so this block stops
                    // showing the ad when homeAds is next read.
                    viewModel.homeAds?.let {
                        HomeAdsComposeLayout(
                            modifier = Modifier.padding(start = 30.dp, end = 30.dp, top = 30.dp),
                            nativeAd = it,
                        ) {
                            viewModel.homeAds = null
                        }
                    }
                }
            }
            SettingsSection(
                modifier = Modifier.padding(top = 30.dp),
                offlineMode = viewModel.offlineMode,
                onOfflineModeChange = {
                    if (it) {
                        // Enabling offline mode checks three things in order: both languages must
                        // support offline use, the user must be pro, and both models must be
                        // downloaded. For example, a pro user whose target language has
                        // offlineAvailable false gets the not-available dialog, not the download
                        // one. Turning the mode off always applies at once.
                        if (!languageFrom.offlineAvailable || !languageTo.offlineAvailable) {
                            showOfflineNotAvailableDialog = true
                        } else {
                            if (!billingStatus.isPro) {
                                showOfflineProHintDialog = true
                            } else {
                                if (fromDownloaded && toDownloaded) {
                                    viewModel.updateOfflineMode(true)
                                } else {
                                    showOfflineNotDownloadDialog = true
                                }
                            }
                        }
                    } else {
                        viewModel.updateOfflineMode(false)
                    }
                },
                timeInterval = timeInterval,
                onTimeIntervalChange = {
                    viewModel.updateTimeInterval(it)
                },
                onRateUs = {
                    viewModel.rateUs(context)
                },
                onFeedback = {
                    viewModel.feedback(context)
                },
                onPrivacyPolicy = {
                    viewModel.privacyPolicy(context)
                },
            )
        }
        // The view model decides when the rating dialog appears; dismissing it records that it has
        // been shown through saveRateUsShowed.
        if (viewModel.showRateUs) {
            RateUsDialog(
                goodRateLimit = viewModel.goodRateLimit,
                onDismiss = {
                    viewModel.saveRateUsShowed()
                })
        }
        // This dialog opens when a non-pro user tries to enable offline mode. Both buttons close
        // it, and upgrade also triggers the navigation callback.
        if (showOfflineProHintDialog) {
            UpgradeDialog(
                onDismiss = { showOfflineProHintDialog = false },
                onUpgrade = {
                    showOfflineProHintDialog = false
                    onUpgrade()
                })
        }
        // The title names whichever language lacks offline support. With English available and
        // Thai unavailable the title is "Thai", and with both unavailable it is "English & Thai".
        // The final else also covers the case where both are available, giving languageTo.
        if (showOfflineNotAvailableDialog) {
            AlertDialog(
                onDismissRequest = DismissOfflineNotAvailableDialog(offlineNotAvailableDialogState),
                confirmButton = {
                    TextButton(
                        onClick = DismissOfflineNotAvailableDialog(offlineNotAvailableDialogState),
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = pinkColor
                        )
                    ) {
                        Text(text = "OK")
                    }
                },
                modifier = Modifier.width(360.dp),
                icon = {
                    Icon(imageVector = Icons.Filled.Info, contentDescription = null)
                },
                title = {
                    Text(
                        text = if (languageFrom.offlineAvailable.not() && languageTo.offlineAvailable.not()) {
                            languageFrom.name + " & " + languageTo.name
                        } else if (languageFrom.offlineAvailable.not()) {
                            languageFrom.name
                        } else {
                            languageTo.name
                        },
                        color = Color.White
                    )
                },
                text = {
                    Text(
                        text = "Offline mode is not available for this language.",
                        color = Color.White,
                    )
                },
                properties = DialogProperties(
                    usePlatformDefaultWidth = false
                ),
                containerColor = Color(0xFF333333),
            )
        }
        // These flags are recomputed on each recomposition while the dialog is open. As a result,
        // the same dialog moves from Download, to Hide with a spinner, to OK, as the download
        // lists change.
        if (showOfflineNotDownloadDialog) {
            val isDownloading = fromDownloading || toDownloading
            val allDownloaded = fromDownloaded && toDownloaded
            AlertDialog(
                onDismissRequest = DismissOfflineNotDownloadDialog(offlineNotDownloadDialogState),
                confirmButton = {
                    TextButton(
                        onClick = {
                            if (allDownloaded) {
                                // When both models are present, confirming closes the dialog and
                                // turns offline mode on. This is the same result as a direct
                                // toggle once the downloads are complete.
                                showOfflineNotDownloadDialog = false
                                viewModel.updateOfflineMode(true)
                            } else if (isDownloading) {
                                // Hide only closes the dialog; no code here cancels a download
                                // that is running.
                                showOfflineNotDownloadDialog = false
                            } else {
                                // Only the missing models are requested, and the dialog stays open
                                // to show progress. For example, if the source language is
                                // downloaded and the target "zh-TW" is not, only
                                // downloadModel(languageTo) is called; the check itself is made
                                // against "zh".
                                if (!fromDownloaded) {
                                    viewModel.downloadModel(languageFrom)
                                }
                                if (!toDownloaded) {
                                    viewModel.downloadModel(languageTo)
                                }
                            }
                        },
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = pinkColor
                        )
                    ) {
                        // The label follows the same order of checks as the onClick above, so the
                        // text always matches what the tap will do.
                        Text(
                            text = if (allDownloaded) {
                                "OK"
                            } else if (isDownloading) {
                                "Hide"
                            } else {
                                "Download"
                            }
                        )
                    }
                },
                modifier = Modifier.width(360.dp),
                dismissButton = {
                    if (!isDownloading) {
                        // Cancel is hidden while a download is running, so Hide is the only button
                        // then. A dismiss request from outside the dialog is still handled by
                        // onDismissRequest.
                        TextButton(
                            onClick = DismissOfflineNotDownloadDialog(offlineNotDownloadDialogState),
                            colors = ButtonDefaults.textButtonColors(
                                contentColor = pinkColor
                            )
                        ) {
                            Text(text = "Cancel")
                        }
                    }
                },
                icon = {
                    Icon(imageVector = Icons.Filled.Info, contentDescription = null)
                },
                title = {
                    Text(
                        text = if (!fromDownloaded && !toDownloaded) {
                            // The title names the models that are still missing. Once both are
                            // downloaded it shows the pair joined by " - ", matching the finished
                            // message in the text below.
                            languageFrom.name + " & " + languageTo.name
                        } else if (!fromDownloaded) {
                            languageFrom.name
                        } else if (!toDownloaded) {
                            languageTo.name
                        } else {
                            languageFrom.name + " - " + languageTo.name
                        },
                        color = Color.White
                    )
                },
                text = {
                    if (allDownloaded) {
                        Text(
                            text = stringResource(id = R.string.home_language_offline_download_finished),
                            color = Color.White,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    } else if (isDownloading) {
                        // While a download is running, the text shows an inline spinner next to
                        // the downloading label, centred in a row with vertical padding.
                        Row(
                            modifier = Modifier
                                .padding(vertical = 16.dp)
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            Text(
                                text = stringResource(id = R.string.home_language_offline_downloading),
                                color = Color.White,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .padding(start = 10.dp)
                                    .size(20.dp),
                                color = pinkColor,
                                strokeWidth = 1.5.dp
                            )
                        }
                    } else {
                        Text(
                            text = stringResource(id = R.string.home_language_offline_not_download_hint),
                            color = Color.White,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                },
                properties = DialogProperties(
                    usePlatformDefaultWidth = false
                ),
                containerColor = Color(0xFF333333),
            )
        }
    }
}
