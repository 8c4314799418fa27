package com.jalvoria.mobile.appyparking.core.util.experiments

class ExperimentUtil(experimentType: ExperimentType) {

    init {
        // Each construction overwrites the shared companion state, so the last instance created
        // sets the experiment for all callers.
        ExperimentUtil.experimentType = experimentType
    }

    companion object {

        // mutable state of the experiment which should enable/disable some of features
        var experimentType: ExperimentType = ExperimentType.DEFAULT

        // different icons can be shown on the map depending on the current experiment
        fun getIconKey(default: String): String = when (experimentType) {
            ExperimentType.DEFAULT -> default
            ExperimentType.VARIANT_FREE_TIER_RESTRICTION -> "bay_pin_disabled_parking_free_icon_key"
        }
    }
}
