package com.gartevia.game.core.producer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * Hands a changing value out as a flow. With true, a collector first gets the value held now
 * ([current], read when it starts collecting), then every later [emit].
 */
class Producer<T>(private val current: () -> T) {
    private val updates = MutableSharedFlow<T>(extraBufferCapacity = 64)

    fun emit(value: T) {
        updates.tryEmit(value)
    }

    fun asFlow(withCurrent: Boolean): Flow<T> = flow {
        if (withCurrent) emit(current())
        emitAll(updates)
    }

    fun toFlow(withCurrent: Boolean): Flow<T> = asFlow(withCurrent)
}
