/*
 * Callback interface that reports an orientation change as a portrait-or-not flag.
 */
package com.gartevia.game.widget.floating.listener

interface OnOrientationChangeListener {
    fun onChange(portrait: Boolean)
}
