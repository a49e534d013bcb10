package com.gartevia.game.data.vo

import com.gartevia.game.data.vo.translate.AITextBlock

/** The text blocks of a capture; [permissionFailed] when no screen-capture consent could be had. */
data class CaptureResult(val permissionFailed: Boolean, val textBlockList: List<AITextBlock>)
