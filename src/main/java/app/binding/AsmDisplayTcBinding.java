package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Keeps typed references to the kica_auth_dialog_asm_display_tc views, with title_box bound as its
 * own nested binding.
 */
public final class AsmDisplayTcBinding implements ViewBinding {
    @androidx.annotation.NonNull
    public final Button btnAsmDtcCancel;
    @androidx.annotation.NonNull
    public final Button btnAsmDtcConfirm;
    @androidx.annotation.NonNull
    public final LinearLayout btnLayout;
    @androidx.annotation.NonNull
    public final TextView infoText;
    @androidx.annotation.NonNull
    public final RelativeLayout asmDisplayPngLayout;
    @androidx.annotation.NonNull
    public final ImageView pngView;
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;
    @androidx.annotation.NonNull
    public final AuthTitleBinding titleBox;
    @androidx.annotation.NonNull
    public final TextView txtAsmDtcContent;

    private AsmDisplayTcBinding(@androidx.annotation.NonNull RelativeLayout relativeLayout, @androidx.annotation.NonNull RelativeLayout relativeLayout2, @androidx.annotation.NonNull Button button, @androidx.annotation.NonNull Button button2, @androidx.annotation.NonNull LinearLayout linearLayout, @androidx.annotation.NonNull TextView textView, @androidx.annotation.NonNull ImageView imageView, @androidx.annotation.NonNull AuthTitleBinding authTitleBinding, @androidx.annotation.NonNull TextView textView2) {
        this.rootView = relativeLayout;
        this.asmDisplayPngLayout = relativeLayout2;
        this.btnAsmDtcCancel = button;
        this.btnAsmDtcConfirm = button2;
        this.btnLayout = linearLayout;
        this.infoText = textView;
        this.pngView = imageView;
        this.titleBox = authTitleBinding;
        this.txtAsmDtcContent = textView2;
    }

    @androidx.annotation.NonNull
    public static AsmDisplayTcBinding bind(@androidx.annotation.NonNull View view) {
        // The root is cast before any lookup, so a wrong root type fails here, ahead of any
        // missing-child error.
        RelativeLayout relativeLayout = (RelativeLayout) view;
        // i tracks the id being searched for, so the exception names the first missing child.
        int i = R.id.btn_asm_dtc_cancel;
        Button button = ViewBindings.findChildViewById(view, R.id.btn_asm_dtc_cancel);
        if (button != null) {
            i = R.id.btn_asm_dtc_confirm;
            Button button2 = ViewBindings.findChildViewById(view, R.id.btn_asm_dtc_confirm);
            if (button2 != null) {
                i = R.id.btnLayout;
                LinearLayout linearLayout = ViewBindings.findChildViewById(view, R.id.btnLayout);
                if (linearLayout != null) {
                    i = R.id.infoText;
                    TextView textView = ViewBindings.findChildViewById(view, R.id.infoText);
                    if (textView != null) {
                        i = R.id.pngView;
                        ImageView imageView = ViewBindings.findChildViewById(view, R.id.pngView);
                        if (imageView != null) {
                            i = R.id.title_box;
                            // title_box is found as a plain View and then wrapped by
                            // AuthTitleBinding.bind, not cast to a widget type.
                            View findChildViewById = ViewBindings.findChildViewById(view, R.id.title_box);
                            if (findChildViewById != null) {
                                AuthTitleBinding bind = AuthTitleBinding.bind(findChildViewById);
                                i = R.id.txt_asm_dtc_content;
                                TextView textView2 = ViewBindings.findChildViewById(view, R.id.txt_asm_dtc_content);
                                if (textView2 != null) {
                                    // The root is passed twice, so rootView and
                                    // asmDisplayPngLayout always refer to the same view.
                                    return new AsmDisplayTcBinding(relativeLayout, relativeLayout, button, button2, linearLayout, textView, imageView, bind, textView2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, with i holding that lookup's id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @androidx.annotation.NonNull
    public static AsmDisplayTcBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @androidx.annotation.NonNull
    public static AsmDisplayTcBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false so bind gets the inflated view; a parent only supplies layout
        // parameters.
        View inflate = layoutInflater.inflate(R.layout.kica_auth_dialog_asm_display_tc, viewGroup, false);
        // A true flag requires a non-null viewGroup, or addView throws NullPointerException.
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
