/*
 * Describes the four pages of the benefits tour, each pairing a raw animation resource with two
 * string resources. The static image and its paddings are optional and stay null for every page
 * declared here.
 */
package com.jalvoria.mobile.appyparking.ui.benefitstour

import androidx.annotation.RawRes
import androidx.annotation.StringRes
import com.jalvoria.mobile.appyparking.R

/**
 * The resource annotations let lint check that raw and string ids are passed in the matching
 * slots.
 */
enum class BenefitsTourPageSpec(
    @RawRes val imageResId: Int, @StringRes val text1ResId: Int, @StringRes val text2ResId: Int,
    val staticImageResId: Int? = null, val staticImageLeftPadding: Int? = null, val staticImageRightPadding: Int? = null,
) {
    PAGE1(
        R.raw.benefits_tour_animation_page1,
        R.string.benefits_tour_page1_text1,
        R.string.benefits_tour_page1_text2,
    ),
    PAGE2(
        R.raw.benefits_tour_animation_page2,
        R.string.benefits_tour_page2_text1,
        R.string.benefits_tour_page2_text2,
    ),
    PAGE3(
        R.raw.benefits_tour_animation_page3,
        R.string.benefits_tour_page3_text1,
        R.string.benefits_tour_page3_text2,
    ),
    PAGE4(
        R.raw.benefits_tour_animation_page4,
        R.string.benefits_tour_page4_text1,
        R.string.benefits_tour_page4_text2,
    ),
}
