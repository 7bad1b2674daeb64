/*
 * Wraps a layout whose root must be a RelativeLayout and exposes that root through getRoot. It
 * looks up no child views, so binding succeeds for any non-null RelativeLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;

public final class AsmActivityBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;

    private AsmActivityBinding(@androidx.annotation.NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @androidx.annotation.NonNull
    public static AsmActivityBinding bind(@androidx.annotation.NonNull View view) {
        // A null view throws NullPointerException with the message "rootView". A non-null view
        // that is not a RelativeLayout fails the cast with ClassCastException.
        if (view != null) {
            return new AsmActivityBinding((RelativeLayout) view);
        }
        throw new NullPointerException("rootView");
    }

    @androidx.annotation.NonNull
    public static AsmActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @androidx.annotation.NonNull
    public static AsmActivityBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToParent false still takes layout parameters from viewGroup, but it
        // returns the inflated root rather than the parent. Attaching afterwards needs a non-null
        // viewGroup, or addView throws.
        View inflate = layoutInflater.inflate(R.layout.kica_asm_activity, viewGroup, false);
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
