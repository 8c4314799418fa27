/*
 * Binds the charger connection layout to typed view references. inflate builds the tree from
 * R.layout.fragment_parking_charger_connection and passes it to bind. bind looks up six child
 * views by ID, uses the root itself as the content view, and hands them all to the private
 * constructor. Callers holding an already-inflated view can call bind directly.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

public final class FragmentParkingChargerConnectionBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView buyButtonTitle;

    /**
     * The same object as rootView: bind assigns the root here instead of searching for it, so
     * content and getRoot() refer to one view.
     */
    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final AppCompatImageView image;

    @NonNull
    public final AppCompatImageView ivDone;

    @NonNull
    public final TextView message;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final LinearLayout progressContainer;

    @NonNull
    public final TextView title;

    private FragmentParkingChargerConnectionBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView buyButtonTitle, @NonNull ConstraintLayout content, @NonNull AppCompatImageView image,
            @NonNull AppCompatImageView ivDone, @NonNull TextView message, @NonNull ProgressBar progress,
            @NonNull LinearLayout progressContainer, @NonNull TextView title) {
        this.rootView = rootView;
        this.buyButtonTitle = buyButtonTitle;
        this.content = content;
        this.image = image;
        this.ivDone = ivDone;
        this.message = message;
        this.progress = progress;
        this.progressContainer = progressContainer;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentParkingChargerConnectionBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root stays detached and gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentParkingChargerConnectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can derive layout params; attaching happens
        // through addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_parking_charger_connection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentParkingChargerConnectionBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Any failed lookup jumps past the return to the error path, with id still holding the
        // resource ID being searched for at that moment.
        missingId: {
            id = R.id.buyButtonTitle;
            TextView buyButtonTitle = ViewBindings.findChildViewById(rootView, id);
            if (buyButtonTitle == null) {
                break missingId;
            }

            // Needs no lookup or null check because it is the root, and id stays unchanged; this
            // step can fail only with a ClassCastException when the root is not a
            // ConstraintLayout.
            ConstraintLayout content = (ConstraintLayout) rootView;

            id = R.id.image;
            AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.ivDone;
            AppCompatImageView ivDone = ViewBindings.findChildViewById(rootView, id);
            if (ivDone == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.progressContainer;
            LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
            if (progressContainer == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The first and third arguments are both the root.
            return new FragmentParkingChargerConnectionBinding((ConstraintLayout) rootView, buyButtonTitle, content,
                    image, ivDone, message, progress, progressContainer, title);
        }
        // If, say, image and ivDone exist but message does not, id equals R.id.message and its
        // resource name appears in the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
