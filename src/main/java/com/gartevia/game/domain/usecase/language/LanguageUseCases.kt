/*
 * One singleton holds a producer per direction, each reading LocalConfig. The update use cases
 * save the choice before emitting it, so a collector that starts later still gets the new language
 * as its current value.
 */
package com.gartevia.game.domain.usecase.language

import com.gartevia.game.core.config.LocalConfig
import com.gartevia.game.core.producer.Producer
import com.gartevia.game.data.vo.LanguageVO
import javax.inject.Inject
import javax.inject.Singleton

/** The chosen source and target languages, shared by every collector. */
@Singleton
class LanguageProducers @Inject constructor(localConfig: LocalConfig) {
    val from = Producer { localConfig.languageFrom }
    val to = Producer { localConfig.languageTo }
}

class GetFromLanguageUseCase @Inject constructor(private val producers: LanguageProducers) {
    operator fun invoke(): Producer<LanguageVO> = producers.from
}

class GetToLanguageUseCase @Inject constructor(private val producers: LanguageProducers) {
    operator fun invoke(): Producer<LanguageVO> = producers.to
}

class UpdateFromLanguageUseCase @Inject constructor(
    private val localConfig: LocalConfig,
    private val producers: LanguageProducers,
) {
    /**
     * Only changes made here are emitted; a write to LocalConfig.languageFrom elsewhere reaches
     * collectors only when they start collecting again.
     */
    operator fun invoke(value: LanguageVO) {
        localConfig.languageFrom = value
        producers.from.emit(value)
    }
}

class UpdateToLanguageUseCase @Inject constructor(
    private val localConfig: LocalConfig,
    private val producers: LanguageProducers,
) {
    operator fun invoke(value: LanguageVO) {
        localConfig.languageTo = value
        producers.to.emit(value)
    }
}
