/*
 * Shows a configurable modal dialog and reports which way the user left it. `show()` stores a
 * `Configuration` in the fragment arguments under a tag built from the dialog type.
 * `onViewCreated` reads it back to fill in and hide the views, and `onResume` sizes the window.
 * Each of the four exits (primary, secondary, close, cancel) builds a `UserAction`, and the
 * `actionApplied` flag lets only the first one through. The action goes out as a fragment result
 * under `listenKey` when one is set, which callers decode with `extractAction`; otherwise it goes
 * to the fragment's context cast to `Callbacks`.
 */
package com.jalvoria.mobile.appyparking.core.util.modals

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import com.jalvoria.mobile.appyparking.R
import com.jalvoria.mobile.appyparking.core.ui.BaseDialogFragment
import com.jalvoria.mobile.appyparking.core.util.UIUtils
import com.jalvoria.mobile.appyparking.core.util.getBundleHashCode
import com.jalvoria.mobile.appyparking.core.util.isEqualBundles
import com.jalvoria.mobile.appyparking.core.util.withArguments
import com.jalvoria.mobile.appyparking.databinding.FragmentDialogStandardBinding
import kotlin.math.roundToInt

@SuppressLint("ParcelClassLoader")
class StandardDialogFragment : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `DialogFragment` applies the style when it creates the dialog, so it must be set here in
        // `onCreate`, before `onCreateDialog` runs.
        setStyle(STYLE_NORMAL, R.style.AlertDialogAppy)
    }

    @SuppressLint("WrongConstant")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is held in `_binding` only between here and `onDestroyView`; the `binding`
        // getter throws outside that window.
        _binding = FragmentDialogStandardBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val config = getConfiguration()

        // When false, back presses and touches outside the dialog don't dismiss it, so `onCancel`
        // never runs and only the buttons can produce an action.
        this.isCancelable = config.isCancelable

        with(binding) {
            title.text = config.title

            with(body) {
                text = config.body
                // A blank body (empty or whitespace only) hides the view, so it takes no space in
                // the layout.
                visibility = if (config.body.isNotBlank()) VISIBLE else GONE
            }
            // A null `body2` is treated like an empty one: the text is set to "" and the view is
            // hidden.
            body2.text = config.body2 ?: ""
            body2.visibility = if ((config.body2 ?: "").isNotBlank()) VISIBLE else GONE
            // Visibility and image both follow `bodyImageRes`; with null the image view is hidden
            // and no resource is loaded.
            bodyImage.visibility = if (config.bodyImageRes != null) VISIBLE else GONE
            config.bodyImageRes?.also {
                bodyImage.setImageResource(it)
            }
            dialogButtonPrimary.text = config.primaryButtonText
            // When null, the button keeps the background from the layout.
            config.primaryButtonBackgroundColorRes?.also {
                dialogButtonPrimary.setBackgroundResource(it)
            }

            with(dialogButtonSecondary) {
                // Only a null text hides the secondary button; an empty string still shows an
                // empty button.
                if (config.secondaryButtonText == null) {
                    visibility = GONE
                } else {
                    text = config.secondaryButtonText
                }
            }

            // The touch target and the icon are toggled together, so a hidden icon leaves no
            // invisible clickable area.
            closeButtonTouchTarget.visibility = if (config.includeCloseButton) VISIBLE else GONE
            closeImageView.visibility = if (config.includeCloseButton) VISIBLE else GONE
            // The checkbox is still read by both button handlers when hidden, so its unchanged
            // state is reported as `dontShowAgain`.
            dialogCheckbox.visibility = if (config.includeDontShowAgain) VISIBLE else GONE

            // Every exit checks and sets `actionApplied` first. A second tap during dismissal, or
            // an `onCancel` that follows, therefore dispatches nothing.
            closeButtonTouchTarget.setOnClickListener {
                if (!actionApplied) {
                    actionApplied = true
                    dismissAndDispatchActionResult(
                            UserAction.Closed(data = config.data)
                    )
                }
            }
            // `dontShowAgain` is read from the checkbox at the moment of the click, not when the
            // view is bound.
            dialogButtonSecondary.setOnClickListener {
                if (!actionApplied) {
                    actionApplied = true
                    dismissAndDispatchActionResult(
                            UserAction.SecondaryClicked(
                                    data = config.data,
                                    dontShowAgain = dialogCheckbox.isChecked
                            )
                    )
                }
            }
            dialogButtonPrimary.setOnClickListener {
                if (!actionApplied) {
                    actionApplied = true
                    dismissAndDispatchActionResult(
                            UserAction.PrimaryClicked(
                                    data = config.data,
                                    dontShowAgain = dialogCheckbox.isChecked
                            )
                    )
                }
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the size is reapplied after returning from the background.
        // `widthDp` goes through `UIUtils.dpToPx` and is rounded to whole pixels. Height wraps the
        // content, and the transparent window background leaves only the layout's own background
        // visible.
        dialog!!.window?.also {
            it.setLayout(UIUtils.dpToPx(getConfiguration().widthDp, resources).roundToInt(), WindowManager.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.CENTER)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Called for back presses and outside touches when the dialog is cancelable. It yields
     * `Canceled` only if no button has already chosen an action.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        if (!actionApplied) {
            actionApplied = true
            val config = getConfiguration()
            dismissAndDispatchActionResult(
                    UserAction.Canceled(data = config.data)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the view hierarchy while the fragment instance itself
        // may live on.
        _binding = null
    }

    private var _binding: FragmentDialogStandardBinding? = null
    private val binding
        get() = _binding!!

    /**
     * Plain field, not saved in state, so a recreated fragment starts again with false.
     */
    private var actionApplied: Boolean = false

    /**
     * Everything the dialog shows and returns. `data` is an opaque bundle handed back unchanged in
     * every `UserAction`. `listenKey` selects fragment-result delivery over `Callbacks`.
     */
    data class Configuration(
        val dialogType: DialogType,
        val title: String,
        val body: String,
        val primaryButtonText: String,
        val secondaryButtonText: String? = null,
        val includeDontShowAgain: Boolean = false,
        val includeCloseButton: Boolean = true,
        val widthDp: Float = 315f,
        val data: Bundle = Bundle(),
        val listenKey: String? = null,
        val body2: String? = null,
        @DrawableRes val bodyImageRes: Int? = null,
        val isCancelable: Boolean = true,
        @DrawableRes val primaryButtonBackgroundColorRes: Int? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Configuration> {
                // Fields must be read in exactly the order `writeToParcel` writes them. Each
                // nullable Int is a presence flag followed by the value only when present. For
                // example, a null `bodyImageRes` occupies one 0, while a set one is 1 followed by
                // the resource id.
                override fun createFromParcel(parcel: Parcel): Configuration {
                    return Configuration(
                            dialogType = DialogType.valueOf(parcel.readString()!!),
                            title = parcel.readString()!!,
                            body = parcel.readString()!!,
                            primaryButtonText = parcel.readString()!!,
                            secondaryButtonText = parcel.readString(),
                            includeDontShowAgain = parcel.readInt() != 0,
                            includeCloseButton = parcel.readInt() != 0,
                            widthDp = parcel.readFloat(),
                            data = parcel.readBundle(Configuration::class.java.classLoader)!!,
                            listenKey = parcel.readString(),
                            body2 = parcel.readString(),
                            bodyImageRes = if (parcel.readInt() != 0) parcel.readInt() else null,
                            isCancelable = parcel.readInt() != 0,
                            primaryButtonBackgroundColorRes = if (parcel.readInt() != 0) parcel.readInt() else null
                    )
                }

                override fun newArray(size: Int): Array<Configuration?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Written by hand because `Bundle` has no value equality; the bundle contributes through
         * `getBundleHashCode`, matching the `isEqualBundles` check in `equals`.
         */
        override fun hashCode(): Int {
            var result = dialogType.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + body.hashCode()
            result = 31 * result + primaryButtonText.hashCode()
            result = 31 * result + (secondaryButtonText?.hashCode() ?: 0)
            result = 31 * result + includeDontShowAgain.hashCode()
            result = 31 * result + includeCloseButton.hashCode()
            result = 31 * result + widthDp.hashCode()
            result = 31 * result + (listenKey?.hashCode() ?: 0)
            result = 31 * result + (body2?.hashCode() ?: 0)
            result = 31 * result + isCancelable.hashCode()
            result = 31 * result + (bodyImageRes?.hashCode() ?: 0)
            result = 31 * result + (primaryButtonBackgroundColorRes?.hashCode() ?: 0)
            result = 31 * result + getBundleHashCode(data)
            return result
        }

        /**
         * `isAlreadyShown` relies on this: two configurations match only if every field agrees and
         * the data bundles compare equal under `isEqualBundles`.
         */
        override fun equals(other: Any?): Boolean {
            if (javaClass != other?.javaClass) return false

            other as Configuration

            if (dialogType != other.dialogType) return false
            if (title != other.title) return false
            if (body != other.body) return false
            if (primaryButtonText != other.primaryButtonText) return false
            if (secondaryButtonText != other.secondaryButtonText) return false
            if (includeDontShowAgain != other.includeDontShowAgain) return false
            if (includeCloseButton != other.includeCloseButton) return false
            if (widthDp != other.widthDp) return false
            if (listenKey != other.listenKey) return false
            if (body2 != other.body2) return false
            if (isCancelable != other.isCancelable) return false
            if (bodyImageRes != other.bodyImageRes) return false
            if (primaryButtonBackgroundColorRes != other.primaryButtonBackgroundColorRes) return false
            if (!isEqualBundles(data, other.data)) return false

            return true
        }

        override fun describeContents(): Int = 0

        /**
         * Any field added or reordered here must change `createFromParcel` in the same way, or
         * every later field is read from the wrong position.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(dialogType.name)
            parcel.writeString(title)
            parcel.writeString(body)
            parcel.writeString(primaryButtonText)
            parcel.writeString(secondaryButtonText)
            parcel.writeInt(if (includeDontShowAgain) 1 else 0)
            parcel.writeInt(if (includeCloseButton) 1 else 0)
            parcel.writeFloat(widthDp)
            parcel.writeBundle(data)
            parcel.writeString(listenKey)
            parcel.writeString(body2)
            // Presence flag first, so the reader knows whether a resource id follows.
            parcel.writeInt(if (bodyImageRes == null) 0 else 1)
            if (bodyImageRes != null) {
                parcel.writeInt(bodyImageRes)
            }
            parcel.writeInt(if (isCancelable) 1 else 0)
            // Same flag-then-value encoding as `bodyImageRes`.
            parcel.writeInt(if (primaryButtonBackgroundColorRes == null) 0 else 1)
            if (primaryButtonBackgroundColorRes != null) {
                parcel.writeInt(primaryButtonBackgroundColorRes)
            }
        }
    }

    /**
     * The four outcomes of the dialog. The private constructor keeps the set closed to these
     * nested classes, which lets the `when` in `dismissAndDispatchActionResult` cover them without
     * an else branch.
     */
    sealed class UserAction private constructor(
            open val data: Bundle
    ) : Parcelable {

        data class PrimaryClicked(
                override val data: Bundle,
                val dontShowAgain: Boolean
        ) : UserAction(data) {

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeBundle(data)
                parcel.writeInt(if (dontShowAgain) 1 else 0)
            }

            /**
             * A companion object named `CREATOR` gives the class the static `CREATOR` field that
             * `Parcel` looks up when unparcelling this subtype.
             */
            companion object CREATOR : Parcelable.Creator<PrimaryClicked> {

                override fun createFromParcel(parcel: Parcel): PrimaryClicked {
                    return PrimaryClicked(
                            data = parcel.readBundle(PrimaryClicked::class.java.classLoader)!!,
                            dontShowAgain = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<PrimaryClicked?> = arrayOfNulls(size)
            }
        }

        data class SecondaryClicked(
                override val data: Bundle,
                val dontShowAgain: Boolean
        ) : UserAction(data) {

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeBundle(data)
                parcel.writeInt(if (dontShowAgain) 1 else 0)
            }

            /**
             * Same layout as `PrimaryClicked`: bundle first, then the flag as 1 or 0.
             */
            companion object CREATOR : Parcelable.Creator<SecondaryClicked> {

                override fun createFromParcel(parcel: Parcel): SecondaryClicked {
                    return SecondaryClicked(
                            data = parcel.readBundle(SecondaryClicked::class.java.classLoader)!!,
                            dontShowAgain = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<SecondaryClicked?> = arrayOfNulls(size)
            }
        }

        data class Closed(
                override val data: Bundle
        ) : UserAction(data) {

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeBundle(data)
            }

            /**
             * `Closed` and `Canceled` carry only the bundle, since the checkbox is not read for
             * these exits.
             */
            companion object CREATOR : Parcelable.Creator<Closed> {

                override fun createFromParcel(parcel: Parcel): Closed {
                    return Closed(
                            data = parcel.readBundle(Closed::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<Closed?> = arrayOfNulls(size)
            }
        }

        data class Canceled(
                override val data: Bundle
        ) : UserAction(data) {

            override fun describeContents(): Int = 0

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeBundle(data)
            }

            companion object CREATOR : Parcelable.Creator<Canceled> {

                override fun createFromParcel(parcel: Parcel): Canceled {
                    return Canceled(
                            data = parcel.readBundle(Canceled::class.java.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<Canceled?> = arrayOfNulls(size)
            }
        }
    }

    interface Callbacks {
        fun onStandardDialogPrimaryClicked(dialogType: DialogType, dontShowAgain: Boolean, data: Bundle)
        fun onStandardDialogSecondaryClicked(dialogType: DialogType, dontShowAgain: Boolean, data: Bundle)
        fun onStandardDialogCloseClicked(dialogType: DialogType, data: Bundle)
        fun onStandardDialogCancelled(dialogType: DialogType, data: Bundle)
    }

    /**
     * From API 33 uses the typed lookup, earlier the untyped one with a safe cast. `checkNotNull`
     * throws `IllegalStateException` when the argument is missing or of another type.
     */
    private fun getConfiguration(): Configuration {
        val bundle = requireArguments()
        val configuration = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable(KEY_CONFIGURATION, Configuration::class.java)
        } else {
            bundle.getParcelable<Parcelable>(KEY_CONFIGURATION) as? Configuration
        }
        return checkNotNull(configuration)
    }

    /**
     * Delivery has two exclusive routes. A non-empty `listenKey` sends the action wrapped under
     * `KEY_ACTION_RESULT` through `setFragmentResult` and skips `Callbacks` entirely. A null or
     * empty key requires the context to implement `Callbacks`; otherwise the cast throws
     * `ClassCastException`. Both routes end in `dismiss`.
     */
    private fun dismissAndDispatchActionResult(userAction: UserAction) {
        val config = getConfiguration()

        val listenKey = config.listenKey

        if (!listenKey.isNullOrEmpty()) {
            setFragmentResult(listenKey, bundleOf(
                    KEY_ACTION_RESULT to userAction
            ))
            dismiss()
            return
        }

        // The `dialogType` comes from the configuration, not the action, so listeners can tell
        // dialogs apart without parsing `data`.
        with(requireContext() as Callbacks) {
            when (userAction) {
                is UserAction.PrimaryClicked -> onStandardDialogPrimaryClicked(config.dialogType, userAction.dontShowAgain, userAction.data)
                is UserAction.SecondaryClicked -> onStandardDialogSecondaryClicked(config.dialogType, userAction.dontShowAgain, userAction.data)
                is UserAction.Closed -> onStandardDialogCloseClicked(config.dialogType, userAction.data)
                is UserAction.Canceled -> onStandardDialogCancelled(config.dialogType, userAction.data)
            }
        }
        dismiss()
    }

    companion object {
        /**
         * The tag depends only on the dialog type, so at most one dialog per type is present in a
         * manager. With `replace` set, an existing one is dismissed and its pending transactions
         * run, so the old tag is gone before the new dialog is added. Without it, a second show of
         * the same type throws `IllegalArgumentException`.
         */
        fun show(
                fragmentManager: FragmentManager,
                configuration: Configuration,
                replace: Boolean = false
        ) {
            val tag = buildTag(configuration.dialogType)
            val existingInstance = fragmentManager.findFragmentByTag(tag) as? StandardDialogFragment

            if (replace) {
                existingInstance?.run {
                    dismiss()
                    parentFragmentManager.executePendingTransactions()
                }
            } else {
                require(existingInstance == null) { "$tag already shown" }
            }

            // The configuration travels in the arguments bundle under `KEY_CONFIGURATION`, which
            // is where `getConfiguration` reads it, including after recreation.
            StandardDialogFragment().withArguments {
                putParcelable(KEY_CONFIGURATION, configuration)
            }.show(fragmentManager, tag)
        }

        /**
         * Produces "StandardDialogFragment_for_" followed by the enum constant's name.
         */
        private fun buildTag(dialogType: DialogType) = "${TAG}_for_${dialogType.name}"

        fun isAlreadyShown(
                fragmentManager: FragmentManager,
                configuration: Configuration
        ): Boolean {
            // Running pending transactions first lets a dialog committed by a just-made `show`
            // call be found by tag. The result is true only when a dialog of that type exists and
            // its configuration equals the given one.
            fragmentManager.executePendingTransactions()
            return (fragmentManager.findFragmentByTag(buildTag(configuration.dialogType)) as? StandardDialogFragment)?.getConfiguration() == configuration
        }

        /**
         * For fragment-result listeners: decodes the action stored under `KEY_ACTION_RESULT`,
         * giving null when the key is absent or holds another type.
         */
        fun extractAction(bundle: Bundle): UserAction? =
                if (Build.VERSION.SDK_INT >= 33) {
                    bundle.getParcelable(KEY_ACTION_RESULT, UserAction::class.java)
                } else {
                    bundle.getParcelable<Parcelable>(KEY_ACTION_RESULT) as? UserAction
                }

        private const val TAG = "StandardDialogFragment"
        private const val KEY_CONFIGURATION = "configuration"
        private const val KEY_ACTION_RESULT = "action_result"
    }

}
