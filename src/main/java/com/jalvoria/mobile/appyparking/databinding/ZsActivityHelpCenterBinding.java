/*
 * Binds the help center layout, whose root is a CoordinatorLayout, to typed fields for five of its
 * views. The inflate overloads load the layout and hand the root to bind. bind looks up the five
 * views by id in order and builds the binding only when all of them are found. Otherwise it throws
 * a NullPointerException naming the first id that is missing.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A view binding for zs_activity_help_center.xml.
 * 
 * To reference the R class use R.layout.zs_activity_help_center
 */
public final class ZsActivityHelpCenterBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final FloatingActionButton contactUsButton;
    @NonNull
    public final FrameLayout fragmentContainer;
    /**
     * Typed only as View, so a view of any class with this id passes the lookup, and callers need
     * a cast to use methods of a subtype.
     */
    @NonNull
    public final View loadingView;
    /**
     * Also typed as plain View, so the lookup checks only that the id exists, not what kind of
     * view it is.
     */
    @NonNull
    public final View supportCompatShadow;
    @NonNull
    public final Toolbar supportToolbar;
    /**
     * Private, so instances come only from bind after every lookup has returned a non-null view.
     */
    private ZsActivityHelpCenterBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FloatingActionButton contactUsButton,
            @NonNull FrameLayout fragmentContainer, @NonNull View loadingView,
            @NonNull View supportCompatShadow, @NonNull Toolbar supportToolbar) {
        this.rootView = rootView;
        this.contactUsButton = contactUsButton;
        this.fragmentContainer = fragmentContainer;
        this.loadingView = loadingView;
        this.supportCompatShadow = supportCompatShadow;
        this.supportToolbar = supportToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ZsActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZsActivityHelpCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; it is attached below, and only
        // when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.zs_activity_help_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ZsActivityHelpCenterBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Only the first missing view is reported. For example, if loading_view and
        // support_toolbar are both absent, the message names loading_view, because it is checked
        // third and the block is left at that point.
        missingId: {
            id = R.id.contact_us_button;
            FloatingActionButton contactUsButton = ViewBindings.findChildViewById(rootView, id);
            if (contactUsButton == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.loading_view;
            View loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.support_compat_shadow;
            View supportCompatShadow = ViewBindings.findChildViewById(rootView, id);
            if (supportCompatShadow == null) {
                break missingId;
            }

            id = R.id.support_toolbar;
            Toolbar supportToolbar = ViewBindings.findChildViewById(rootView, id);
            if (supportToolbar == null) {
                break missingId;
            }

            // The cast needs a CoordinatorLayout root; any other root type throws
            // ClassCastException once all five lookups have passed.
            return new ZsActivityHelpCenterBinding((CoordinatorLayout) rootView, contactUsButton,
                    fragmentContainer, loadingView, supportCompatShadow, supportToolbar);
        }
        // getResourceName returns the full form, for example
        // com.jalvoria.mobile.appyparking:id/support_toolbar, so the message names the exact view
        // that is missing.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing rather than returning null means a caller never holds a binding with an empty
        // field, which is what the @NonNull annotations on the fields promise.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
