/*
 * Bottom sheet that shares a text message read from its arguments. It builds one ACTION_SEND text
 * intent and asks the package manager which activities handle it. It then shows a four-column
 * grid: copy to clipboard first, then handlers from a fixed package set, then a "more" entry. A
 * tap runs the matching action with that same intent and dismisses the sheet. Without a message
 * argument, only the close button is wired.
 */
package com.jalvoria.mobile.appyparking.ui.main.shareapp

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.databinding.ViewShareAppBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ShareAppDialogFragment :
    BottomSheetDialogFragment() {

    /**
     * Valid from onCreateView until onDestroyView; the getter throws outside that window.
     */
    private var _binding: ViewShareAppBottomSheetBinding? = null
    private val binding get() = _binding!!

    /**
     * Each handler's package name is matched against this set. Apps outside it are reachable only
     * through the More entry.
     */
    private val supportAppPackages = setOf(
        WHATSAPP_PACKAGE,
        MESSENGER_PACKAGE,
        MESSAGING_PACKAGE,
        GMAIL_PACKAGE,
        TELEGRAM_PACKAGE,
        DISCORD_PACKAGE
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ViewShareAppBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeButton.setOnClickListener { dismiss() }

        // When no message was passed, the method returns here: the close button works, but the
        // list gets no adapter and stays empty.
        val shareMessage = arguments?.getString(KEY_SHARE_MESSAGE) ?: return

        // This one intent is shared by all three actions, and openShareApp changes it by setting
        // an explicit component.
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)

        val shareOptions =
            buildShareOptions(
                sendIntent = sendIntent,
                supportAppPackages = supportAppPackages,
            )

        val adapter = ShareAdapter { item ->
            when (item) {
                is CopyToClipboard -> copyToClipboard(shareMessage)
                is More -> openDefaultShareSheet(sendIntent = sendIntent)
                is AppShare -> openShareApp(sendIntent = sendIntent, resolveInfo = item.resolveInfo)
            }
            // dismiss() runs after the action, so requireContext() and startActivity still see an
            // attached fragment.
            dismiss()
        }

        // For example, copy plus six matched apps plus More makes eight tiles, which fill two rows
        // of four.
        binding.shareList.layoutManager = GridLayoutManager(context, GRID_SPAN_COUNT)
        binding.shareList.adapter = adapter
        // Assigned after the adapter is attached; the setter notifies, and the grid draws.
        adapter.shareOptions = shareOptions
    }

    private fun buildShareOptions(
        sendIntent: Intent,
        supportAppPackages: Set<String>,
    ): List<ShareOption> {
        val packageManager = requireContext().packageManager
        // Results come in the package manager's order, and that order sets the order of the app
        // tiles.
        val appList = packageManager.queryIntentActivities(sendIntent, 0)
        val options = mutableListOf<ShareOption>()

        val copyToClipboard = CopyToClipboard(
            name = getString(R.string.copy_to_clipboard),
            drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_share_copy_clipboard),
        )
        options.add(copyToClipboard)

        appList.forEach {
            // Only the package name is checked, so an allowed app with several send activities
            // gets one tile for each activity.
            if (it.activityInfo.packageName in supportAppPackages) {
                options.add(AppShare(it, packageManager))
            }
        }

        val more = More(
            name = getString(R.string.more),
            drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_share_more),
        )
        options.add(more)

        return options
    }

    private fun openShareApp(
        sendIntent: Intent,
        resolveInfo: ResolveInfo,
    ) {
        // Makes the intent explicit, so it opens that activity directly instead of a chooser.
        sendIntent.setClassName(
            resolveInfo.activityInfo.packageName,
            resolveInfo.activityInfo.name,
        )
        startActivity(sendIntent)
    }

    private fun copyToClipboard(message: String) {
        // If the clipboard service is null, nothing is copied, but the toast below still appears.
        ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
            ?.setPrimaryClip(ClipData.newPlainText("", message))
        Toast.makeText(requireContext(), getString(R.string.copied), Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows the default Android share sheet.
     */
    private fun openDefaultShareSheet(sendIntent: Intent) {
        // With a null title, the chooser lists every handler of the intent, not only the apps in
        // supportAppPackages.
        startActivity(Intent.createChooser(sendIntent, null))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val TAG = "ShareAppDialogFragment"
        /**
         * newInstance writes the message under this key, and onViewCreated reads it back.
         */
        const val KEY_SHARE_MESSAGE = "KEY_SHARE_MESSAGE"

        const val GRID_SPAN_COUNT = 4
        const val WHATSAPP_PACKAGE = "com.whatsapp"
        const val MESSENGER_PACKAGE = "com.facebook.orca"
        const val MESSAGING_PACKAGE = "com.google.android.apps.messaging"
        const val GMAIL_PACKAGE = "com.google.android.gm"
        const val TELEGRAM_PACKAGE = "org.telegram.messenger"
        const val DISCORD_PACKAGE = "com.discord"

        /**
         * The message is kept in the arguments bundle, so onViewCreated reads it again after the
         * fragment is recreated.
         */
        fun newInstance(shareMessage: String) =
            ShareAppDialogFragment().apply {
                arguments = Bundle().apply { putString(KEY_SHARE_MESSAGE, shareMessage) }
            }
    }
}
