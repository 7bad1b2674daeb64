/*
 * Binds a smaller navigation bar layout whose RelativeLayout root holds only a cancel ImageButton
 * and a complete ImageButton. inflate builds it, and bind requires both children, checking cancel
 * first, before wrapping them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NaviBarBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;
    @androidx.annotation.NonNull
    public final ImageButton transkeyNaviCancelButton;
    @androidx.annotation.NonNull
    public final ImageButton transkeyNaviCompleteButton;

    private NaviBarBinding(@androidx.annotation.NonNull RelativeLayout rootView, @androidx.annotation.NonNull ImageButton transkeyNaviCancelButton, @androidx.annotation.NonNull ImageButton transkeyNaviCompleteButton) {
        this.rootView = rootView;
        this.transkeyNaviCancelButton = transkeyNaviCancelButton;
        this.transkeyNaviCompleteButton = transkeyNaviCompleteButton;
    }

    @androidx.annotation.NonNull
    public static NaviBarBinding bind(@androidx.annotation.NonNull View view) {
        // Cancel is searched first, so when both buttons are missing only the cancel button's ID
        // appears in the exception. i moves to the complete button's ID only after cancel is
        // found.
        int i = R.id.transkey_navi_cancel_button;
        ImageButton transkeyNaviCancelButton = ViewBindings.findChildViewById(view, R.id.transkey_navi_cancel_button);
        if (transkeyNaviCancelButton != null) {
            i = R.id.transkey_navi_complete_button;
            ImageButton transkeyNaviCompleteButton = ViewBindings.findChildViewById(view, R.id.transkey_navi_complete_button);
            if (transkeyNaviCompleteButton != null) {
                return new NaviBarBinding((RelativeLayout) view, transkeyNaviCancelButton, transkeyNaviCompleteButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @androidx.annotation.NonNull
    public static NaviBarBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @androidx.annotation.NonNull
    public static NaviBarBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached so bind gets the bar root itself. Attaching requires a non-null
        // viewGroup.
        View inflate = layoutInflater.inflate(R.layout.transkey_user_navibar1, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @androidx.annotation.NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
