/*
 * Wraps the zone info preview layout and holds a typed, final reference to each of its named
 * views, so callers use fields instead of looking views up by id. Either inflate overload loads
 * the layout and passes its root to bind. bind finds twelve views by id in a fixed order, wraps
 * the two included layouts in their own binding objects, and only then builds the instance. The
 * first view that cannot be found stops the search and raises a NullPointerException that names
 * it, so a caller never receives a partly filled binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvoria.mobile.appyparking.R;
import com.google.android.material.tabs.TabLayout;

/**
 * A view binding for view_zone_info_preview.xml.
 * 
 * To reference the R class use R.layout.view_zone_info_preview
 */
public final class ViewZoneInfoPreviewBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which returns it typed as a ConstraintLayout; bind
     * casts the view it is given to this type.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final TextView dataProblemBody;
    @NonNull
    public final LinearLayout dataProblemButton;
    @NonNull
    public final ImageView dataProblemImage;
    @NonNull
    public final TextView dataProblemTitle;
    @NonNull
    public final ImageView dragHandle;
    @NonNull
    public final NestedScrollView nestedScroll;
    /**
     * Binding for an included layout rather than a single view; the views inside it are reached
     * through this object's own fields.
     */
    @NonNull
    public final LayoutOperatingHoursBinding operatingHoursLayoutScroll;
    @NonNull
    public final TextView titleLabel;
    /**
     * Binding for the included divider, which wraps only its root view, so topDivider.getRoot() is
     * the divider view itself.
     */
    @NonNull
    public final ZoneInfoPreviewDividerBinding topDivider;
    @NonNull
    public final ConstraintLayout topPanel;
    @NonNull
    public final TabLayout zoneTabLayout;
    /**
     * Private, so instances come only from bind, which has already checked that none of these
     * arguments is null.
     */
    private ViewZoneInfoPreviewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView closeButton, @NonNull TextView dataProblemBody,
            @NonNull LinearLayout dataProblemButton, @NonNull ImageView dataProblemImage,
            @NonNull TextView dataProblemTitle, @NonNull ImageView dragHandle,
            @NonNull NestedScrollView nestedScroll,
            @NonNull LayoutOperatingHoursBinding operatingHoursLayoutScroll,
            @NonNull TextView titleLabel, @NonNull ZoneInfoPreviewDividerBinding topDivider,
            @NonNull ConstraintLayout topPanel, @NonNull TabLayout zoneTabLayout) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.dataProblemBody = dataProblemBody;
        this.dataProblemButton = dataProblemButton;
        this.dataProblemImage = dataProblemImage;
        this.dataProblemTitle = dataProblemTitle;
        this.dragHandle = dragHandle;
        this.nestedScroll = nestedScroll;
        this.operatingHoursLayoutScroll = operatingHoursLayoutScroll;
        this.titleLabel = titleLabel;
        this.topDivider = topDivider;
        this.topPanel = topPanel;
        this.zoneTabLayout = zoneTabLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere; the caller must add it to a view tree.
     */
    @NonNull
    public static ViewZoneInfoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater with attach set to false so the root's layout params are
     * built for that parent, and the root is added here only when asked. A null parent with
     * attachToParent set to true fails with a NullPointerException at addView.
     */
    @NonNull
    public static ViewZoneInfoPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_zone_info_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also works on a view inflated elsewhere, provided it is a ConstraintLayout that contains
     * every required id; otherwise a lookup fails or the final cast throws.
     */
    @NonNull
    public static ViewZoneInfoPreviewBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Each failed lookup breaks out of this labeled block and skips the constructor call, so
        // the return inside is reached only when all twelve views were found.
        missingId: {
            // Lookups run in field order, so if two views are missing, only the one checked first
            // is reported.
            id = R.id.closeButton;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.dataProblemBody;
            TextView dataProblemBody = ViewBindings.findChildViewById(rootView, id);
            if (dataProblemBody == null) {
                break missingId;
            }

            id = R.id.dataProblemButton;
            LinearLayout dataProblemButton = ViewBindings.findChildViewById(rootView, id);
            if (dataProblemButton == null) {
                break missingId;
            }

            id = R.id.dataProblemImage;
            ImageView dataProblemImage = ViewBindings.findChildViewById(rootView, id);
            if (dataProblemImage == null) {
                break missingId;
            }

            id = R.id.dataProblemTitle;
            TextView dataProblemTitle = ViewBindings.findChildViewById(rootView, id);
            if (dataProblemTitle == null) {
                break missingId;
            }

            id = R.id.dragHandle;
            ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
            if (dragHandle == null) {
                break missingId;
            }

            id = R.id.nestedScroll;
            NestedScrollView nestedScroll = ViewBindings.findChildViewById(rootView, id);
            if (nestedScroll == null) {
                break missingId;
            }

            id = R.id.operatingHoursLayoutScroll;
            // Looked up as a plain View because it is the root of an included layout, which is
            // handed to its own binding class.
            View operatingHoursLayoutScroll = ViewBindings.findChildViewById(rootView, id);
            if (operatingHoursLayoutScroll == null) {
                break missingId;
            }
            // The nested binding runs before titleLabel is looked up, so anything it throws comes
            // ahead of failures further down this list.
            LayoutOperatingHoursBinding binding_operatingHoursLayoutScroll = LayoutOperatingHoursBinding.bind(operatingHoursLayoutScroll);

            id = R.id.titleLabel;
            TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            id = R.id.topDivider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
                break missingId;
            }
            // ZoneInfoPreviewDividerBinding.bind rejects only null, and the check above has
            // already ruled that out, so this step cannot fail here.
            ZoneInfoPreviewDividerBinding binding_topDivider = ZoneInfoPreviewDividerBinding.bind(topDivider);

            id = R.id.topPanel;
            ConstraintLayout topPanel = ViewBindings.findChildViewById(rootView, id);
            if (topPanel == null) {
                break missingId;
            }

            id = R.id.zoneTabLayout;
            TabLayout zoneTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (zoneTabLayout == null) {
                break missingId;
            }

            // The cast needs the root to be a ConstraintLayout; any other root type throws
            // ClassCastException even after every lookup has passed.
            return new ViewZoneInfoPreviewBinding((ConstraintLayout) rootView, closeButton,
                    dataProblemBody, dataProblemButton, dataProblemImage, dataProblemTitle, dragHandle,
                    nestedScroll, binding_operatingHoursLayoutScroll, titleLabel, binding_topDivider,
                    topPanel, zoneTabLayout);
        }
        // This line is reached only through a break, so id holds the failed lookup. The name comes
        // back in the form com.jalvoria.mobile.appyparking:id/closeButton.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here instead of returning null keeps bind's @NonNull contract: a caller gets
        // either a complete binding or an exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
