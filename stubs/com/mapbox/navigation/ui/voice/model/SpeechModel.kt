// Stand-in for the Mapbox Navigation SDK v2 voice model (not served here).
package com.mapbox.navigation.ui.voice.model

class SpeechVolume(val level: Float)

class SpeechAnnouncement(val announcement: String, val ssmlAnnouncement: String?)

class SpeechError(val errorMessage: String, val throwable: Throwable?, val fallback: SpeechAnnouncement)

class SpeechValue(val announcement: SpeechAnnouncement)
