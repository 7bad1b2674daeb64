/*
 * Binds a navigation bar layout whose RelativeLayout root holds complete, next and previous
 * ImageButtons and an ImageView for the last input. The inflate overloads build the tree and hand
 * it to bind. bind checks the four children in the order complete, last input, next, previous and
 * stops at the first absent one. The constructor then stores them in final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NaviBar2Binding implements ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;
    @androidx.annotation.NonNull
    public final ImageButton transkeyNaviCompleteButton;
    @androidx.annotation.NonNull
    public final ImageView transkeyNaviLastInput;
    @androidx.annotation.NonNull
    public final ImageButton transkeyNaviNextButton;
    @androidx.annotation.NonNull
    public final ImageButton transkeyNaviPreButton;

    private NaviBar2Binding(@androidx.annotation.NonNull RelativeLayout rootView, @androidx.annotation.NonNull ImageButton transkeyNaviCompleteButton, @androidx.annotation.NonNull ImageView transkeyNaviLastInput, @androidx.annotation.NonNull ImageButton transkeyNaviNextButton, @androidx.annotation.NonNull ImageButton transkeyNaviPreButton) {
        this.rootView = rootView;
        this.transkeyNaviCompleteButton = transkeyNaviCompleteButton;
        this.transkeyNaviLastInput = transkeyNaviLastInput;
        this.transkeyNaviNextButton = transkeyNaviNextButton;
        this.transkeyNaviPreButton = transkeyNaviPreButton;
    }

    @androidx.annotation.NonNull
    public static NaviBar2Binding bind(@androidx.annotation.NonNull View view) {
        // i advances with each lookup. If the complete button and last input view are found but
        // the next button is not, i holds the next button's ID and the previous button is never
        // searched. The throw turns i into its full resource name with getResourceName.
        int i = R.id.transkey_navi_complete_button;
        ImageButton transkeyNaviCompleteButton = ViewBindings.findChildViewById(view, R.id.transkey_navi_complete_button);
        if (transkeyNaviCompleteButton != null) {
            i = R.id.transkey_navi_last_input;
            ImageView transkeyNaviLastInput = ViewBindings.findChildViewById(view, R.id.transkey_navi_last_input);
            if (transkeyNaviLastInput != null) {
                i = R.id.transkey_navi_next_button;
                ImageButton transkeyNaviNextButton = ViewBindings.findChildViewById(view, R.id.transkey_navi_next_button);
                if (transkeyNaviNextButton != null) {
                    i = R.id.transkey_navi_pre_button;
                    ImageButton transkeyNaviPreButton = ViewBindings.findChildViewById(view, R.id.transkey_navi_pre_button);
                    if (transkeyNaviPreButton != null) {
                        // Reaching this line means all four lookups succeeded. Only then is the
                        // root cast, so a root that is not a RelativeLayout fails with
                        // ClassCastException here.
                        return new NaviBar2Binding((RelativeLayout) view, transkeyNaviCompleteButton, transkeyNaviLastInput, transkeyNaviNextButton, transkeyNaviPreButton);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @androidx.annotation.NonNull
    public static NaviBar2Binding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @androidx.annotation.NonNull
    public static NaviBar2Binding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached so bind receives the bar's own root rather than viewGroup. With
        // attachToParent true, viewGroup must be non-null for addView.
        View inflate = layoutInflater.inflate(R.layout.transkey_user_navibar2, viewGroup, false);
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
