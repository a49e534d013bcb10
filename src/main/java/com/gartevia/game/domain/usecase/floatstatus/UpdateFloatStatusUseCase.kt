package com.gartevia.game.domain.usecase.floatstatus

import com.gartevia.game.core.producer.Producer
import javax.inject.Inject
import javax.inject.Singleton

/** Whether the floating overlay shows; the home screen reads it back as isFloatShowing. */
@Singleton
class UpdateFloatStatusUseCase @Inject constructor() {
    var floatShowing = false
        private set

    val floatStatusProducer = Producer { floatShowing }

    fun updateFloatStatus(showing: Boolean) {
        floatShowing = showing
        floatStatusProducer.emit(showing)
    }
}
