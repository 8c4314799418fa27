/*
 * Binds the tab item layout, a LinearLayout root holding an ImageView and a TextView, to typed
 * fields. The inflate overloads load the layout and call bind. bind looks up tabIcon first and
 * then tabLabel, and throws a NullPointerException naming the first one it cannot find.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;

/**
 * A view binding for view_zone_tab_item.xml.
 * 
 * To reference the R class use R.layout.view_zone_tab_item
 */
public final class ViewZoneTabItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView tabIcon;
    @NonNull
    public final TextView tabLabel;
    private ViewZoneTabItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView tabIcon,
            @NonNull TextView tabLabel) {
        this.rootView = rootView;
        this.tabIcon = tabIcon;
        this.tabLabel = tabLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewZoneTabItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent with attachToParent set to true fails at addView; with attach false, the
     * parent only shapes the root's layout params.
     */
    @NonNull
    public static ViewZoneTabItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_zone_tab_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewZoneTabItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A failed lookup breaks out of this block and skips the return; if both views are
        // missing, the message names only tabIcon because it is checked first.
        missingId: {
            id = R.id.tabIcon;
            ImageView tabIcon = ViewBindings.findChildViewById(rootView, id);
            if (tabIcon == null) {
                break missingId;
            }

            id = R.id.tabLabel;
            TextView tabLabel = ViewBindings.findChildViewById(rootView, id);
            if (tabLabel == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout, even when both child
            // views exist.
            return new ViewZoneTabItemBinding((LinearLayout) rootView, tabIcon, tabLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
