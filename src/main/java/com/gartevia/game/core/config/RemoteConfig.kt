/*
 * Loads key and value pairs from an XML resource once, at construction, and answers typed lookups
 * from that map. A missing key reads as an empty string, or as 0 for ints, and so does non-numeric
 * text.
 */
package com.gartevia.game.core.config

import android.content.Context
import com.gartevia.game.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import org.xmlpull.v1.XmlPullParser

/**
 * The remote config, serving the defaults of res/xml/remote_config_default.xml (the remote service
 * itself is not part of this app).
 */
@Singleton
class RemoteConfig @Inject constructor(@ApplicationContext context: Context) {
    private val values = mutableMapOf<String, String>()

    init {
        val parser = context.resources.getXml(R.xml.remote_config_default)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                // Text inside a value tag is stored under the last key seen, so each value must
                // come after its key. A repeated key keeps its last value.
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value") values[key!!] = parser.text.trim()
                // Clearing the tag keeps text between elements from being read as a key or value.
                XmlPullParser.END_TAG -> tag = null
            }
        }
    }

    fun getString(key: String): String = values[key] ?: ""

    fun getInt(key: String): Int = values[key]?.toIntOrNull() ?: 0

    fun adsTranslateStartUnit() = getString("ads_translate_start_unit")

    fun rewardInitCount() = getInt("reward_init_count")

    fun rewardCount() = getInt("reward_count")

    fun rewardCountWhenFailed() = getInt("reward_count_when_failed")

    fun specialOfferEnable() = getString("special_offer_enable") == "true"
}
