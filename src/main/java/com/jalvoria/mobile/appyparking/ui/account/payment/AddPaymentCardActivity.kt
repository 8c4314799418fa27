/*
 * Hosts the screens for adding a payment method and returns the new method's id to whoever started
 * it. The launch intent picks the first screen, and if it names none, the Google Pay check
 * decides. Child fragments call back through PaymentFlowController to move between screens or to
 * finish. Each screen is added on top of the one before it, keyed by a tag, so a screen that is
 * already shown is not added twice.
 */
package com.jalvoria.mobile.appyparking.ui.account.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BackPressBehaviour
import com.jalvoria.mobile.appyparking.core.ui.BaseActivity
import com.jalvoria.mobile.appyparking.core.util.userSessionScopedViewModel
import com.jalvoria.mobile.appyparking.databinding.ActivityPaymentBinding
import com.jalvoria.mobile.appyparking.ui.account.payment.addcard.AddCardFragment
import com.jalvoria.mobile.appyparking.ui.account.payment.addcard.AddGooglePayPaymentMethodFragment
import com.jalvoria.mobile.appyparking.ui.account.payment.addcard.AddPaymentMethodFragment
import com.jalvoria.mobile.appyparking.ui.account.payment.cardname.CustomCardNameFragment
import timber.log.Timber

class AddPaymentCardActivity : BaseActivity(), PaymentFlowController {

    private lateinit var binding: ActivityPaymentBinding

    override fun backPressBehaviour(): BackPressBehaviour = BackPressBehaviour(false)

    private val viewModel by userSessionScopedViewModel<AddPaymentCardViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs before the screen choice below, because the fallback branch reads
        // isGooglePayAvailable, which reflects the latest completed check.
        viewModel.check(this)

        // A missing extra gives -1, which matches no constant and so falls to the Google Pay based
        // fallback.
        val whichFragmentToShow = intent.getIntExtra(KEY_SHOW_FRAGMENT_ID, -1)
        when (whichFragmentToShow) {
            VAL_SHOW_FRAGMENT_GOOGLEPAY -> showAddGooglePayFragment()
            VAL_SHOW_FRAGMENT_ADD_CARD -> showAddCardFragment()
            VAL_SHOW_FRAGMENT_SHOW_SELECTOR -> showAddPaymentMethodChoiceFragment()
            else -> if (viewModel.isGooglePayAvailable) showAddPaymentMethodChoiceFragment() else showAddCardFragment()
        }
    }

    /**
     * Returns true only when it popped a screen. For example, selector then card makes two
     * entries, so back returns to the selector. With a single entry the first screen is never
     * popped here, and false leaves the press to be handled elsewhere.
     */
    override fun handleOnBackPressed(): Boolean {
        return if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
            true
        } else {
            false
        }
    }

    /**
     * The tag check stops a repeated call, such as a double tap, from stacking a second copy.
     * Because the screen is added rather than replaced, the earlier screen stays underneath for
     * back navigation.
     */
    private fun showAddCardFragment() {
        if (supportFragmentManager.findFragmentByTag(AddCardFragment::class.java.simpleName) == null) {
            supportFragmentManager.beginTransaction().apply {
                addToBackStack(AddCardFragment::class.java.simpleName)
                add(
                    R.id.fragmentContainer,
                    AddCardFragment::class.java,
                    null,
                    AddCardFragment::class.java.simpleName
                )
                commit()
            }
        }
    }

    /**
     * Uses the same tag guard and add-to-back-stack pattern as showAddCardFragment.
     */
    private fun showAddPaymentMethodChoiceFragment() {
        if (supportFragmentManager.findFragmentByTag(AddPaymentMethodFragment::class.java.simpleName) == null) {
            supportFragmentManager.beginTransaction().apply {
                addToBackStack(AddPaymentMethodFragment::class.java.simpleName)
                add(
                    R.id.fragmentContainer,
                    AddPaymentMethodFragment::class.java,
                    null,
                    AddPaymentMethodFragment::class.java.simpleName
                )
                commit()
            }
        }
    }

    /**
     * Reached both from the launch intent and from the two Google Pay callbacks below.
     */
    private fun showAddGooglePayFragment() {
        if (supportFragmentManager.findFragmentByTag(AddGooglePayPaymentMethodFragment::class.java.simpleName) == null) {
            supportFragmentManager.beginTransaction().apply {
                addToBackStack(AddGooglePayPaymentMethodFragment::class.java.simpleName)
                add(
                    R.id.fragmentContainer,
                    AddGooglePayPaymentMethodFragment::class.java,
                    null,
                    AddGooglePayPaymentMethodFragment::class.java.simpleName
                )
                commit()
            }
        }
    }

    /**
     * Replaces the container contents instead of adding, and the transaction is not put on the
     * back stack, so the back-stack count is unchanged by this step.
     */
    override fun openCustomCardNameFragment(paymentMethodId: String) {
        if (supportFragmentManager.findFragmentByTag("UpdateCardNameFragment") == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(
                    R.id.fragmentContainer,
                    CustomCardNameFragment.newInstance(paymentMethodId),
                    "UpdateCardNameFragment"
                )
                commit()
            }
        }
    }

    override fun onCardAdded(paymentMethodId: String?) {
        // The id may be null. Callers read it back with extractPaymentMethodId.
        setResult(RESULT_OK, Intent().apply {
            putExtra(KEY_ADDED_PAYMENT_METHOD_ID, paymentMethodId)
        })
        finish()
    }

    override fun onAddGooglePayPaymentMethod() {
        Timber.d("onAddGooglePayPaymentMethod() ")
        showAddGooglePayFragment()
    }

    /**
     * Leads to the same Google Pay screen as onAddGooglePayPaymentMethod.
     */
    override fun onContinueWithGooglePayPaymentMethod() {
        Timber.d("onAddGooglePayPaymentMethod() ")
        showAddGooglePayFragment()
    }

    /**
     * Routes to the card entry screen, guarded by the same tag check.
     */
    override fun onAddCarPaymentMethod() {
        Timber.d("onAddCarPaymentMethod() ")
        showAddCardFragment()
    }

    /**
     * The extra keys stay private, so callers go through buildIntent and extractPaymentMethodId.
     * Only the VAL_SHOW_FRAGMENT values are public.
     */
    companion object {
        private const val KEY_ADDED_PAYMENT_METHOD_ID = "key_added_payment_method_id"
        private const val KEY_SHOW_FRAGMENT_ID = "key_show_fragment_id"

        const val VAL_SHOW_FRAGMENT_GOOGLEPAY = 1
        const val VAL_SHOW_FRAGMENT_ADD_CARD = 2
        const val VAL_SHOW_FRAGMENT_SHOW_SELECTOR = 3

        fun buildIntent(context: Context?, showFragment:Int? = null) = Intent(context, AddPaymentCardActivity::class.java).apply {
            putExtra(KEY_SHOW_FRAGMENT_ID, showFragment)
        }

        /**
         * Returns null for a null intent or when no id was stored.
         */
        fun extractPaymentMethodId(intent: Intent?) = intent?.getStringExtra(KEY_ADDED_PAYMENT_METHOD_ID)
    }
}
