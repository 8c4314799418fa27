/*
 * Shows the help center with three actions. The app bar button closes it, golden parking rules
 * opens a web view on top of it, and contact support returns a result to the caller and closes.
 */
package com.jalvoria.mobile.appyparking.ui.helpCenter

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.setSafeClickListener
import com.jalvoria.mobile.appyparking.databinding.ActivityHelpCenterBinding
import com.jalvoria.mobile.appyparking.ui.terms.GenericWebViewActivity

/**
 * Help center opened from the drawer. Contact support hands back to the main screen, which opens
 * the support email when the result carries "ReportEmail" = true.
 */
class HelpCenterDrawerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHelpCenterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelpCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        with(UIUtils) { applyDecorFitsSystemWindows(binding.root, binding.appBarContentLayout, binding.root) }

        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        binding.appBarButton.setOnClickListener { finish() }

        binding.contactSupportButton.root.setSafeClickListener {
            // Only this button sets a result, so the caller finds the extra under this key only
            // after a support request.
            setResult(RESULT_OK, Intent().putExtra(KEY_REPORT_EMAIL, true))
            finish()
        }

        binding.goldenParkingRulesButton.root.setSafeClickListener {
            GenericWebViewActivity.openGoldenRulesScreen(this)
        }
    }

    companion object {
        private const val KEY_REPORT_EMAIL = "ReportEmail"
    }
}
