package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import kr.or.dordevik.R;
import viewbinding.ViewBinding;

/**
 * The kica_asm_activity layout has no bound children, so only the root is kept.
 */
public final class AsmActivityBinding implements ViewBinding {
    @annotation.NonNull
    private final RelativeLayout rootView;

    private AsmActivityBinding(@annotation.NonNull RelativeLayout relativeLayout) {
        this.rootView = relativeLayout;
    }

    @annotation.NonNull
    public static AsmActivityBinding bind(@annotation.NonNull View view) {
        // The only check is for null; a root that is not a RelativeLayout throws
        // ClassCastException.
        if (view != null) {
            return new AsmActivityBinding((RelativeLayout) view);
        }
        throw new NullPointerException("rootView");
    }

    @annotation.NonNull
    public static AsmActivityBinding inflate(@annotation.NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @annotation.NonNull
    public static AsmActivityBinding inflate(@annotation.NonNull LayoutInflater layoutInflater, @annotation.Nullable ViewGroup viewGroup, boolean z) {
        // bind must receive the inflated view, so attachToRoot stays false and adding is done
        // below.
        View inflate = layoutInflater.inflate(R.layout.kica_asm_activity, viewGroup, false);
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
