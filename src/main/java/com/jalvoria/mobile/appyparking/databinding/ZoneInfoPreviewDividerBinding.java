/*
 * Wraps the divider layout, whose root has no named children, so the binding holds only that root
 * view. Both inflate overloads load the layout and pass it to bind, which does no lookups and
 * accepts a View of any type.
 */
package com.jalvoria.mobile.appyparking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvoria.mobile.appyparking.R;

/**
 * A view binding for zone_info_preview_divider.xml.
 * 
 * To reference the R class use R.layout.zone_info_preview_divider
 */
public final class ZoneInfoPreviewDividerBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    private ZoneInfoPreviewDividerBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ZoneInfoPreviewDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZoneInfoPreviewDividerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.zone_info_preview_divider, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any non-null view, because no child lookup or cast is done.
     */
    @NonNull
    public static ZoneInfoPreviewDividerBinding bind(@NonNull View rootView) {
        // The @NonNull annotation is not checked at run time, so this test turns a null argument
        // into an immediate exception instead of a binding whose getRoot would return null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ZoneInfoPreviewDividerBinding(rootView);
    }
}
