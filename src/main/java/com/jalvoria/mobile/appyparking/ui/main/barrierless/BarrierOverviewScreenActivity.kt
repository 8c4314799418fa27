/*
 * Hosts the barrierless flow in one fragment container and implements BarrierlessControlFlow, so
 * its fragments navigate by calling back into it. onCreate inflates the layout and adds the
 * overview fragment. The check details fragment is added on top of the overview and placed on the
 * back stack. Authentication opens as a separate activity, and messages go to the inherited
 * slideMessenger.
 */
package com.jalvoria.mobile.appyparking.ui.main.barrierless

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.commit
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.slideMessenger.SlideMessageType
import com.jalvoria.mobile.appyparking.databinding.ActivityBarrierScreensBinding
import com.jalvoria.mobile.appyparking.ui.authentication.AuthenticationActivity

class BarrierOverviewScreenActivity : BaseActivity(), BarrierlessControlFlow {

    private lateinit var binding: ActivityBarrierScreensBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBarrierScreensBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showOverviewFragment()
    }

    //region Show fragments

    private fun showOverviewFragment() {
        // After recreation, the fragment manager restores existing fragments while onCreate runs
        // again. The tag lookup keeps a second overview from being stacked on the restored one.
        if (supportFragmentManager.findFragmentByTag(BarrierOverviewFragment.TAG) == null) {
            supportFragmentManager.commit {
                add(
                    R.id.activity_barrier_container,
                    BarrierOverviewFragment::class.java,
                    null,
                    BarrierOverviewFragment.TAG
                )
            }
        }
    }

    private fun showCheckDetailsFragment() {
        val tag = "BarrierCheckDetailsFragment"
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            supportFragmentManager.commit {
                // Only this transaction is on the back stack. Back from check details pops it and
                // reveals the overview again, while back from the overview leaves the activity.
                addToBackStack(tag)
                // add, not replace, keeps the overview fragment alive under the details fragment.
                add(
                    R.id.activity_barrier_container,
                    BarrierCheckDetailsFragment::class.java,
                    null,
                    tag
                )
            }
        }
    }
    //endregion


    //region BarrierlessControlFlow

    override fun onClose() {
        finish()
    }

    override fun onBack() {
        // Going through the dispatcher makes this behave like the system back action, including
        // back stack popping.
        onBackPressedDispatcher.onBackPressed()
    }

    override fun openAuthenticationScreen() {
        val intent = Intent(this, AuthenticationActivity::class.java)
        // This activity is not finished, so it stays underneath the authentication screen.
        startActivity(intent)
    }

    override fun openCheckDetails() {
        showCheckDetailsFragment()
    }

    override fun showMessage(type: SlideMessageType, messageResId: Int) {
        slideMessenger.showMessage(type, messageResId)
    }

    //endregion
}
