/*
 * Gives typed access to the twenty-four views of the activity_gdpr layout below its
 * ConstraintLayout root. inflate builds the layout and hands the root to bind. bind looks up every
 * id in alphabetical order and returns a binding only when all are found, so no public field is
 * null. The first missing id ends the search with a NullPointerException naming it. The views
 * cover an app bar, a set of title and description texts, three SwitchCompat toggles each paired
 * by name with a LinearLayout container, an agree button and a loading overlay.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityGdprBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind casts the inflated root to this type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton agreeBtn;

  /**
   * appBar, appBarButton, appBarContentLayout and appBarTitle share their names and types with
   * ActivityDeleteAccountBinding; this screen adds appBarLogo.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView appBarButton;

  @NonNull
  public final LinearLayout appBarContentLayout;

  @NonNull
  public final ImageView appBarLogo;

  @NonNull
  public final TextView appBarTitle;

  @NonNull
  public final FrameLayout bottomShadowView;

  /**
   * buttonPanel is a LinearLayout bound alongside agreeBtn; bind does not check whether agreeBtn
   * sits inside it.
   */
  @NonNull
  public final LinearLayout buttonPanel;

  /**
   * The texts pair by name: gdprDescription with gdprDescriptionHeader, and
   * gdprSafetyLawDescription with gdprSafetyLawDescriptionHeader. The counterpart of
   * gdprMarketingDescriptionHeader is bound as marketingDescription, without the gdpr prefix.
   */
  @NonNull
  public final TextView gdprDescription;

  @NonNull
  public final TextView gdprDescriptionHeader;

  @NonNull
  public final TextView gdprMarketingDescriptionHeader;

  @NonNull
  public final TextView gdprSafetyLawDescription;

  @NonNull
  public final TextView gdprSafetyLawDescriptionHeader;

  @NonNull
  public final TextView gdprTitle;

  /**
   * loadingBg, loadingLabel and progressContainer carry the same id names and types as in
   * ActivityDeleteAccountBinding.
   */
  @NonNull
  public final ImageView loadingBg;

  @NonNull
  public final TextView loadingLabel;

  @NonNull
  public final LinearLayout marketingContainer;

  @NonNull
  public final TextView marketingDescription;

  /**
   * marketingSwitch, privacySwitch and termsSwitch are SwitchCompat views whose checked state
   * callers read with isChecked; each has a LinearLayout container named after it.
   */
  @NonNull
  public final SwitchCompat marketingSwitch;

  @NonNull
  public final LinearLayout privacyContainer;

  @NonNull
  public final SwitchCompat privacySwitch;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final LinearLayout termsContainer;

  @NonNull
  public final SwitchCompat termsSwitch;

  /**
   * Takes all twenty-four views already resolved by bind; the parameter order follows the
   * alphabetical lookup order there.
   */
  private ActivityGdprBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton agreeBtn, @NonNull AppBarLayout appBar,
      @NonNull ImageView appBarButton, @NonNull LinearLayout appBarContentLayout,
      @NonNull ImageView appBarLogo, @NonNull TextView appBarTitle,
      @NonNull FrameLayout bottomShadowView, @NonNull LinearLayout buttonPanel,
      @NonNull TextView gdprDescription, @NonNull TextView gdprDescriptionHeader,
      @NonNull TextView gdprMarketingDescriptionHeader, @NonNull TextView gdprSafetyLawDescription,
      @NonNull TextView gdprSafetyLawDescriptionHeader, @NonNull TextView gdprTitle,
      @NonNull ImageView loadingBg, @NonNull TextView loadingLabel,
      @NonNull LinearLayout marketingContainer, @NonNull TextView marketingDescription,
      @NonNull SwitchCompat marketingSwitch, @NonNull LinearLayout privacyContainer,
      @NonNull SwitchCompat privacySwitch, @NonNull FrameLayout progressContainer,
      @NonNull LinearLayout termsContainer, @NonNull SwitchCompat termsSwitch) {
    this.rootView = rootView;
    this.agreeBtn = agreeBtn;
    this.appBar = appBar;
    this.appBarButton = appBarButton;
    this.appBarContentLayout = appBarContentLayout;
    this.appBarLogo = appBarLogo;
    this.appBarTitle = appBarTitle;
    this.bottomShadowView = bottomShadowView;
    this.buttonPanel = buttonPanel;
    this.gdprDescription = gdprDescription;
    this.gdprDescriptionHeader = gdprDescriptionHeader;
    this.gdprMarketingDescriptionHeader = gdprMarketingDescriptionHeader;
    this.gdprSafetyLawDescription = gdprSafetyLawDescription;
    this.gdprSafetyLawDescriptionHeader = gdprSafetyLawDescriptionHeader;
    this.gdprTitle = gdprTitle;
    this.loadingBg = loadingBg;
    this.loadingLabel = loadingLabel;
    this.marketingContainer = marketingContainer;
    this.marketingDescription = marketingDescription;
    this.marketingSwitch = marketingSwitch;
    this.privacyContainer = privacyContainer;
    this.privacySwitch = privacySwitch;
    this.progressContainer = progressContainer;
    this.termsContainer = termsContainer;
    this.termsSwitch = termsSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGdprBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; when attachToParent is true it is added below,
    // which throws if parent is null.
    View root = inflater.inflate(R.layout.activity_gdpr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGdprBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    // With twenty-four lookups in alphabetical order, an id late in the list such as termsSwitch
    // is reached only after the twenty-three before it have been found. So if both agreeBtn and
    // termsSwitch are missing, only agreeBtn is named.
    missingId: {
      id = R.id.agreeBtn;
      AppCompatButton agreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (agreeBtn == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.appBarButton;
      ImageView appBarButton = ViewBindings.findChildViewById(rootView, id);
      if (appBarButton == null) {
        break missingId;
      }

      id = R.id.appBarContentLayout;
      LinearLayout appBarContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarContentLayout == null) {
        break missingId;
      }

      id = R.id.appBarLogo;
      ImageView appBarLogo = ViewBindings.findChildViewById(rootView, id);
      if (appBarLogo == null) {
        break missingId;
      }

      id = R.id.appBarTitle;
      TextView appBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (appBarTitle == null) {
        break missingId;
      }

      // bottomShadowView is looked up as a FrameLayout; if the layout declares a different view
      // class under this id, the assignment throws ClassCastException rather than reaching the
      // missingId path.
      id = R.id.bottomShadowView;
      FrameLayout bottomShadowView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShadowView == null) {
        break missingId;
      }

      id = R.id.buttonPanel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.gdprDescription;
      TextView gdprDescription = ViewBindings.findChildViewById(rootView, id);
      if (gdprDescription == null) {
        break missingId;
      }

      id = R.id.gdprDescriptionHeader;
      TextView gdprDescriptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (gdprDescriptionHeader == null) {
        break missingId;
      }

      id = R.id.gdprMarketingDescriptionHeader;
      TextView gdprMarketingDescriptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (gdprMarketingDescriptionHeader == null) {
        break missingId;
      }

      id = R.id.gdprSafetyLawDescription;
      TextView gdprSafetyLawDescription = ViewBindings.findChildViewById(rootView, id);
      if (gdprSafetyLawDescription == null) {
        break missingId;
      }

      id = R.id.gdprSafetyLawDescriptionHeader;
      TextView gdprSafetyLawDescriptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (gdprSafetyLawDescriptionHeader == null) {
        break missingId;
      }

      id = R.id.gdprTitle;
      TextView gdprTitle = ViewBindings.findChildViewById(rootView, id);
      if (gdprTitle == null) {
        break missingId;
      }

      id = R.id.loadingBg;
      ImageView loadingBg = ViewBindings.findChildViewById(rootView, id);
      if (loadingBg == null) {
        break missingId;
      }

      id = R.id.loadingLabel;
      TextView loadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (loadingLabel == null) {
        break missingId;
      }

      id = R.id.marketingContainer;
      LinearLayout marketingContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketingContainer == null) {
        break missingId;
      }

      id = R.id.marketingDescription;
      TextView marketingDescription = ViewBindings.findChildViewById(rootView, id);
      if (marketingDescription == null) {
        break missingId;
      }

      // The three switches are found separately from their containers; bind checks only that each
      // id exists, not where it sits in the tree.
      id = R.id.marketingSwitch;
      SwitchCompat marketingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (marketingSwitch == null) {
        break missingId;
      }

      id = R.id.privacyContainer;
      LinearLayout privacyContainer = ViewBindings.findChildViewById(rootView, id);
      if (privacyContainer == null) {
        break missingId;
      }

      id = R.id.privacySwitch;
      SwitchCompat privacySwitch = ViewBindings.findChildViewById(rootView, id);
      if (privacySwitch == null) {
        break missingId;
      }

      // progressContainer is looked up as a FrameLayout. It and loadingBg and loadingLabel are
      // found after the gdpr texts because lookups follow the alphabetical order of names, not
      // position in the layout.
      id = R.id.progressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.termsContainer;
      LinearLayout termsContainer = ViewBindings.findChildViewById(rootView, id);
      if (termsContainer == null) {
        break missingId;
      }

      id = R.id.termsSwitch;
      SwitchCompat termsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (termsSwitch == null) {
        break missingId;
      }

      // Returns only after all twenty-four lookups succeed; the root cast requires the layout's
      // top view to be a ConstraintLayout.
      return new ActivityGdprBinding((ConstraintLayout) rootView, agreeBtn, appBar, appBarButton,
          appBarContentLayout, appBarLogo, appBarTitle, bottomShadowView, buttonPanel,
          gdprDescription, gdprDescriptionHeader, gdprMarketingDescriptionHeader,
          gdprSafetyLawDescription, gdprSafetyLawDescriptionHeader, gdprTitle, loadingBg,
          loadingLabel, marketingContainer, marketingDescription, marketingSwitch, privacyContainer,
          privacySwitch, progressContainer, termsContainer, termsSwitch);
    }
    // id still holds the failed lookup. For example, with every view up to marketingDescription
    // found but marketingSwitch absent, the message ends in id/marketingSwitch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
