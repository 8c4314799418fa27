package com.jalvoria.mobile.appyparking.ui.main.model

/** Explicit bottom sheet type and content. */
internal sealed class BottomSheetType {
    object None : BottomSheetType()

    /**
     * Only Preview carries content; the other two cases are stateless singletons.
     */
    data class Preview(val content: BottomSheetContent) : BottomSheetType()

    object RestrictedBay : BottomSheetType()
}
