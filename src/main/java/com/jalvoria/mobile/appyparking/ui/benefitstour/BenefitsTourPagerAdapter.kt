/*
 * Supplies one page fragment per BenefitsTourPageSpec value, in declaration order, and applies
 * firstPageAnimationAllowed only to the page at position 0 when that page is created.
 */
package com.jalvoria.mobile.appyparking.ui.benefitstour

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class BenefitsTourPagerAdapter(
    fragmentActivity: FragmentActivity
): FragmentStateAdapter(fragmentActivity) {

    var firstPageAnimationAllowed: Boolean = true

    override fun getItemCount(): Int = BenefitsTourPageSpec.values().size

    override fun createFragment(position: Int): Fragment {
        return BenefitsTourPageFragment
            .create(BenefitsTourPageSpec.values()[position])
            .apply {
                // Later pages keep the fragment's own default, which allows animation.
                if (position == 0) {
                    allowAnimation(firstPageAnimationAllowed)
                }
            }
    }
}
