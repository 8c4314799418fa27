// Stand-in for the Mapbox Navigation SDK v2 voice API and player (not served here): there is no
// voice service, so generate() answers with an error carrying the instruction's text as the
// fallback announcement; the player speaks nothing, keeps what it was asked to play and reports
// each announcement done at once.
package com.mapbox.navigation.ui.voice.api

import android.content.Context
import com.mapbox.api.directions.v5.models.VoiceInstructions
import com.mapbox.bindgen.Expected
import com.mapbox.navigation.ui.base.util.MapboxNavigationConsumer
import com.mapbox.navigation.ui.voice.model.SpeechAnnouncement
import com.mapbox.navigation.ui.voice.model.SpeechError
import com.mapbox.navigation.ui.voice.model.SpeechValue
import com.mapbox.navigation.ui.voice.model.SpeechVolume

class MapboxSpeechApi(context: Context, accessToken: String, language: String) {
    fun generate(voiceInstruction: VoiceInstructions, consumer: MapboxNavigationConsumer<Expected<SpeechError, SpeechValue>>) {
        val fallback = SpeechAnnouncement(voiceInstruction.announcement().orEmpty(), voiceInstruction.ssmlAnnouncement())
        consumer.accept(Expected.error(SpeechError("No voice service available", null, fallback)))
    }

    fun clean(announcement: SpeechAnnouncement) = Unit
}

class MapboxVoiceInstructionsPlayer(context: Context, accessToken: String, language: String) {
    var volume: Float = 1f
        private set

    /** Every announcement played, oldest first. */
    val played = mutableListOf<SpeechAnnouncement>()

    fun volume(state: SpeechVolume) {
        volume = state.level
    }

    fun play(announcement: SpeechAnnouncement, consumer: MapboxNavigationConsumer<SpeechAnnouncement>) {
        played.add(announcement)
        consumer.accept(announcement)
    }
}
