/*
 * Binds a layout whose RelativeLayout root contains a RelativeLayout, keypadBallon, and a
 * FrameLayout, keypadContainer. inflate creates the tree, and bind looks up both children in that
 * order. Callers get non-null references to both or an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class KeypadFrameBinding implements ViewBinding {
    @androidx.annotation.NonNull
    public final RelativeLayout keypadBallon;
    @androidx.annotation.NonNull
    public final FrameLayout keypadContainer;
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;

    private KeypadFrameBinding(@androidx.annotation.NonNull RelativeLayout rootView, @androidx.annotation.NonNull RelativeLayout keypadBallon, @androidx.annotation.NonNull FrameLayout keypadContainer) {
        this.rootView = rootView;
        this.keypadBallon = keypadBallon;
        this.keypadContainer = keypadContainer;
    }

    @androidx.annotation.NonNull
    public static KeypadFrameBinding bind(@androidx.annotation.NonNull View view) {
        // If keypadBallon is missing, i still holds its ID and the container is never searched. If
        // only keypadContainer is missing, i has moved on to that ID.
        int i = R.id.keypadBallon;
        RelativeLayout keypadBallon = ViewBindings.findChildViewById(view, R.id.keypadBallon);
        if (keypadBallon != null) {
            i = R.id.keypadContainer;
            FrameLayout keypadContainer = ViewBindings.findChildViewById(view, R.id.keypadContainer);
            if (keypadContainer != null) {
                return new KeypadFrameBinding((RelativeLayout) view, keypadBallon, keypadContainer);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @androidx.annotation.NonNull
    public static KeypadFrameBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @androidx.annotation.NonNull
    public static KeypadFrameBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached so bind gets the frame root, not the parent. Attaching afterwards
        // requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.transkey_user_keypad_frame, viewGroup, false);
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
