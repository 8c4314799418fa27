/*
 * Binds the menu drawer header layout to typed view references. inflate builds the view tree from
 * R.layout.fragment_menu_drawer_header and hands it to bind. bind looks up eight child views by ID
 * and passes them, with the root, into the private constructor. Callers holding an
 * already-inflated view can call bind directly. getRoot returns the top view, which must be a
 * ConstraintLayout.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * Every field is final and set only in the constructor, so inflating the view tree again needs a
 * new binding.
 */
public final class FragmentMenuDrawerHeaderBinding implements ViewBinding {

    /**
     * The top of the inflated tree; bind casts it to ConstraintLayout, so a layout with a
     * different root type fails there with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView drawerHeaderImage;

    @NonNull
    public final ConstraintLayout drawerHeaderUserAccount;

    @NonNull
    public final LinearLayout layoutAnonymousUser;

    @NonNull
    public final LinearLayout layoutAuthenticateUser;

    @NonNull
    public final AppCompatImageView userAvatarIcon;

    @NonNull
    public final FrameLayout userAvatarIconContainer;

    @NonNull
    public final TextView userEmailLabel;

    @NonNull
    public final TextView userNameLabel;

    /**
     * Private, so instances come only from bind, called directly or through inflate, which passes
     * in only views it has found.
     */
    private FragmentMenuDrawerHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView drawerHeaderImage,
            @NonNull ConstraintLayout drawerHeaderUserAccount, @NonNull LinearLayout layoutAnonymousUser,
            @NonNull LinearLayout layoutAuthenticateUser, @NonNull AppCompatImageView userAvatarIcon,
            @NonNull FrameLayout userAvatarIconContainer, @NonNull TextView userEmailLabel,
            @NonNull TextView userNameLabel) {
        this.rootView = rootView;
        this.drawerHeaderImage = drawerHeaderImage;
        this.drawerHeaderUserAccount = drawerHeaderUserAccount;
        this.layoutAnonymousUser = layoutAnonymousUser;
        this.layoutAuthenticateUser = layoutAuthenticateUser;
        this.userAvatarIcon = userAvatarIcon;
        this.userAvatarIconContainer = userAvatarIconContainer;
        this.userEmailLabel = userEmailLabel;
        this.userNameLabel = userNameLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no container layout params and stays detached; the
     * caller must add getRoot() to a hierarchy itself.
     */
    @NonNull
    public static FragmentMenuDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMenuDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the real parent while keeping attachToRoot false lets the inflater build layout
        // params for that parent but delays the attach; attachToParent true then needs a non-null
        // parent for addView.
        View root = inflater.inflate(R.layout.fragment_menu_drawer_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMenuDrawerHeaderBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step stores its resource ID in id before searching, so a null result breaks out
        // with id naming the first missing view in this order; e.g. if drawerHeaderImage is found
        // but drawerHeaderUserAccount is not, id ends as R.id.drawerHeaderUserAccount.
        missingId: {
            id = R.id.drawerHeaderImage;
            ImageView drawerHeaderImage = ViewBindings.findChildViewById(rootView, id);
            if (drawerHeaderImage == null) {
                break missingId;
            }

            id = R.id.drawerHeaderUserAccount;
            ConstraintLayout drawerHeaderUserAccount = ViewBindings.findChildViewById(rootView, id);
            if (drawerHeaderUserAccount == null) {
                break missingId;
            }

            id = R.id.layout_anonymous_user;
            LinearLayout layoutAnonymousUser = ViewBindings.findChildViewById(rootView, id);
            if (layoutAnonymousUser == null) {
                break missingId;
            }

            id = R.id.layout_authenticate_user;
            LinearLayout layoutAuthenticateUser = ViewBindings.findChildViewById(rootView, id);
            if (layoutAuthenticateUser == null) {
                break missingId;
            }

            id = R.id.userAvatarIcon;
            AppCompatImageView userAvatarIcon = ViewBindings.findChildViewById(rootView, id);
            if (userAvatarIcon == null) {
                break missingId;
            }

            id = R.id.userAvatarIconContainer;
            FrameLayout userAvatarIconContainer = ViewBindings.findChildViewById(rootView, id);
            if (userAvatarIconContainer == null) {
                break missingId;
            }

            id = R.id.userEmailLabel;
            TextView userEmailLabel = ViewBindings.findChildViewById(rootView, id);
            if (userEmailLabel == null) {
                break missingId;
            }

            id = R.id.userNameLabel;
            TextView userNameLabel = ViewBindings.findChildViewById(rootView, id);
            if (userNameLabel == null) {
                break missingId;
            }

            // Reached only when all eight lookups succeeded; the cast still requires rootView
            // itself to be a ConstraintLayout.
            return new FragmentMenuDrawerHeaderBinding((ConstraintLayout) rootView, drawerHeaderImage,
                    drawerHeaderUserAccount, layoutAnonymousUser, layoutAuthenticateUser, userAvatarIcon,
                    userAvatarIconContainer, userEmailLabel, userNameLabel);
        }
        // Turns the numeric ID into its full resource name, so the exception message names the
        // view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
