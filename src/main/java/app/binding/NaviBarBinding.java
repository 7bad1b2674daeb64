package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import kr.or.dordevik.R;
import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/**
 * Keeps the transkey_user_navibar1 root and its cancel and complete buttons.
 */
public final class NaviBarBinding implements ViewBinding {
    @annotation.NonNull
    private final RelativeLayout rootView;
    @annotation.NonNull
    public final ImageButton transkeyNaviCancelButton;
    @annotation.NonNull
    public final ImageButton transkeyNaviCompleteButton;

    private NaviBarBinding(@annotation.NonNull RelativeLayout relativeLayout, @annotation.NonNull ImageButton imageButton, @annotation.NonNull ImageButton imageButton2) {
        this.rootView = relativeLayout;
        this.transkeyNaviCancelButton = imageButton;
        this.transkeyNaviCompleteButton = imageButton2;
    }

    @annotation.NonNull
    public static NaviBarBinding bind(@annotation.NonNull View view) {
        // i tracks the id being searched for, so the exception names the first missing button.
        int i = R.id.transkey_navi_cancel_button;
        ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.transkey_navi_cancel_button);
        if (imageButton != null) {
            i = R.id.transkey_navi_complete_button;
            ImageButton imageButton2 = (ImageButton) ViewBindings.findChildViewById(view, R.id.transkey_navi_complete_button);
            if (imageButton2 != null) {
                // Both buttons must be present, and the root must be a RelativeLayout.
                return new NaviBarBinding((RelativeLayout) view, imageButton, imageButton2);
            }
        }
        // Reached only when a lookup returned null, with i holding that lookup's id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @annotation.NonNull
    public static NaviBarBinding inflate(@annotation.NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @annotation.NonNull
    public static NaviBarBinding inflate(@annotation.NonNull LayoutInflater layoutInflater, @annotation.Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot stays false so bind gets the inflated view, not the parent.
        View inflate = layoutInflater.inflate(R.layout.transkey_user_navibar1, viewGroup, false);
        // A true flag requires a non-null viewGroup, or addView throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @annotation.NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
