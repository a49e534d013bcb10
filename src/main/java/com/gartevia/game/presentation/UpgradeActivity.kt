/*
 * Shows the pro upgrade screen: a feature list, three selectable plans with their store prices,
 * and one purchase button. Prices come from billingConfig.products, a state keyed by plan id. A
 * plan's price stays blank until its product details arrive, and the button does nothing while the
 * selected plan has none. The selection starts at the yearly plan and lives only in composition. A
 * launched effect watches the billing status alongside the UI.
 */
package com.gartevia.game.presentation

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gartevia.billing.BillingConfig
import com.gartevia.billing.price
import com.gartevia.game.R
import com.gartevia.game.domain.usecase.billing.GetBillingStatusUseCase
import com.gartevia.game.ui.theme.ComicTheme
import com.gartevia.game.ui.theme.backGroundColor
import com.gartevia.game.ui.theme.inter
import com.gartevia.game.ui.theme.pinkColor
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/** The plans with their store prices; a purchase goes through [BillingConfig]. */
@AndroidEntryPoint(ComponentActivity::class)
class UpgradeActivity : Hilt_UpgradeActivity() {
    @Inject lateinit var billingConfig: BillingConfig
    @Inject lateinit var getBillingStatusUseCase: GetBillingStatusUseCase

    /**
     * Each triple is (plan id, name string, hint string). The id keys the products map and is also
     * the selection value. The list order is the on-screen order of the cards.
     */
    private val plans = listOf(
        Triple(BillingConfig.MONTHLY, R.string.upgrade_monthly, R.string.upgrade_auto_renewal),
        Triple(BillingConfig.YEARLY, R.string.upgrade_yearly, R.string.upgrade_auto_renewal),
        Triple(BillingConfig.LIFELONG, R.string.upgrade_lifelong, R.string.upgrade_buy_once),
    )

    /**
     * Shared text style for this screen. It always uses the inter font family, with white text
     * unless another colour is given.
     */
    private fun style(size: TextUnit, weight: FontWeight = FontWeight.Normal, color: Color = Color.White) =
        TextStyle(color = color, fontSize = size, fontWeight = weight, fontFamily = inter)

    @Composable
    fun UpgradeContent() {
        // collectAsState recomposes the cards when the product map changes, so prices fill in once
        // they load after the screen opens.
        val products by billingConfig.products.collectAsState()
        // remember keeps the choice across recompositions only. A configuration change or
        // recreation resets it to the yearly plan.
        var selected by remember { mutableStateOf(BillingConfig.YEARLY) }
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painterResource(R.drawable.img_premium), null, Modifier.size(96.dp))
            Text(stringResource(R.string.upgrade_title), Modifier.padding(16.dp), style = style(22.sp, FontWeight.Bold))
            // Fixed feature list. Each entry is a string resource shown as one check-marked row.
            listOf(R.string.upgrade_remove_ads, R.string.upgrade_offline_mode, R.string.upgrade_auto_translation).forEach {
                Text("✓  " + stringResource(it), Modifier.fillMaxWidth().padding(4.dp), style = style(16.sp))
            }
            // Destructures each triple into the plan id, its name resource and its hint resource.
            plans.forEach { (id, name, hint) ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp)
                        .border(1.dp, if (id == selected) pinkColor else Color.Gray, RoundedCornerShape(12.dp))
                        .clickable { selected = id }.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon and the border colour both follow the same id == selected test, so
                    // they always agree.
                    val icon = if (id == selected) R.drawable.ic_purchase_selected else R.drawable.ic_purchase_unselect
                    Image(painterResource(icon), null, Modifier.size(24.dp))
                    Column(Modifier.weight(1f).padding(start = 12.dp)) {
                        Text(stringResource(name), style = style(16.sp, FontWeight.SemiBold))
                        Text(stringResource(hint), style = style(12.sp, color = Color.Gray))
                    }
                    // Shows an empty price while products has no entry for this id.
                    Text(products[id]?.price ?: "", style = style(16.sp, FontWeight.Bold))
                }
            }
            // If products lacks the selected id, the tap is silently ignored. Otherwise the
            // purchase is started from this activity.
            Button(
                onClick = { products[selected]?.let { billingConfig.purchase(this@UpgradeActivity, it) } },
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                colors = ButtonDefaults.buttonColors(containerColor = pinkColor)
            ) {
                Text(stringResource(R.string.upgrade_premium), style = style(18.sp, FontWeight.Bold))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The screen closes once the user is pro.
            LaunchedEffect(Unit) {
                // first suspends until an emitted status has isPro true, so a user who is already
                // pro leaves almost immediately. Keyed on Unit, the effect starts once per entry
                // into composition and is cancelled with it.
                getBillingStatusUseCase().asFlow(true).first { it.isPro }
                finish()
            }
            // Uses the light theme, unlike the dark theme of the launcher.
            ComicTheme(darkTheme = false) {
                Surface(modifier = Modifier.fillMaxSize(), color = backGroundColor) {
                    UpgradeContent()
                }
            }
        }
    }
}
