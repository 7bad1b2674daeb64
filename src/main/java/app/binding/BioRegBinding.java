/*
 * Binds a layout whose ConstraintLayout root must contain one FrameLayout child. inflate builds
 * the tree, and bind checks for that single child before wrapping both views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BioRegBinding implements ViewBinding {
    @NonNull
    public final FrameLayout layoutBioRegGuideFrame;
    @NonNull
    private final ConstraintLayout rootView;

    private BioRegBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout layoutBioRegGuideFrame) {
        this.rootView = rootView;
        this.layoutBioRegGuideFrame = layoutBioRegGuideFrame;
    }

    @NonNull
    public static BioRegBinding bind(@NonNull View view) {
        // Only one view is required, so no ID variable is tracked. A missing frame is reported by
        // naming layout_bio_reg_guide_frame directly. The ConstraintLayout cast runs only after
        // the frame is found.
        FrameLayout layoutBioRegGuideFrame = ViewBindings.findChildViewById(view, R.id.layout_bio_reg_guide_frame);
        if (layoutBioRegGuideFrame != null) {
            return new BioRegBinding((ConstraintLayout) view, layoutBioRegGuideFrame);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.layout_bio_reg_guide_frame)));
    }

    @NonNull
    public static BioRegBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static BioRegBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Built unattached so bind gets the layout's own root. Attaching with a null viewGroup
        // throws from addView.
        View inflate = layoutInflater.inflate(R.layout.activity_bio_reg, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
