/*
 * Hosts a Compose navigation graph in a dark-themed window. It starts at "home" and pushes
 * "language/1" or "language/2" when the user asks to change the source or target language. The
 * upgrade action leaves the graph and starts UpgradeActivity as a separate activity.
 */
package com.gartevia.game.presentation

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.gartevia.game.presentation.home.HomeRoute
import com.gartevia.game.presentation.language.LanguageScreen
import com.gartevia.game.ui.theme.ComicTheme
import dagger.hilt.android.AndroidEntryPoint

/** The launcher: the home screen, and the language screen for the source (isFrom=1) or target (2). */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ComicTheme(darkTheme = true) {
                // rememberNavController keeps the back stack across recompositions of this
                // content.
                val navController = rememberNavController()
                NavHost(navController, startDestination = "home") {
                    composable("home") {
                        HomeRoute(
                            onChangeFromLanguage = { navController.navigate("language/1") },
                            onChangeToLanguage = { navController.navigate("language/2") },
                            onUpgrade = { startActivity(Intent(this@MainActivity, UpgradeActivity::class.java)) },
                        )
                    }
                    // isFrom is declared as an Int argument, so a route such as "language/x"
                    // matches no destination.
                    composable("language/{isFrom}", listOf(navArgument("isFrom") { type = NavType.IntType })) {
                        // popBackStack removes this language entry and returns to "home".
                        LanguageScreen(onBack = { navController.popBackStack() })
                    }
                }
            }
        }
    }
}
