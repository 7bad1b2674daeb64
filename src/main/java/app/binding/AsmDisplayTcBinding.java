/*
 * Binds a layout whose RelativeLayout root holds a title block, a content text, an info text, an
 * image and cancel and confirm buttons inside a LinearLayout. The inflate overloads create the
 * view tree and hand it to bind. bind finds each required child in a fixed order, binds the nested
 * title block through AuthTitleBinding and passes everything to the private constructor. All
 * fields are final, so a binding stays tied to the one view tree it was built from.
 */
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

public final class AsmDisplayTcBinding implements ViewBinding {
    @androidx.annotation.NonNull
    public final Button btnAsmDtcCancel;
    @androidx.annotation.NonNull
    public final Button btnAsmDtcConfirm;
    @androidx.annotation.NonNull
    public final LinearLayout btnLayout;
    @androidx.annotation.NonNull
    public final TextView infoText;
    /**
     * This is not a separate child: bind passes the root view here too, so this field and getRoot
     * return the same RelativeLayout.
     */
    @androidx.annotation.NonNull
    public final RelativeLayout asmDisplayPngLayout;
    @androidx.annotation.NonNull
    public final ImageView pngView;
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;
    /**
     * Holds a binding for the included title block rather than a plain view, so its children are
     * reached through that binding's own fields.
     */
    @androidx.annotation.NonNull
    public final AuthTitleBinding titleBox;
    @androidx.annotation.NonNull
    public final TextView txtAsmDtcContent;

    private AsmDisplayTcBinding(@androidx.annotation.NonNull RelativeLayout rootView, @androidx.annotation.NonNull RelativeLayout asmDisplayPngLayout, @androidx.annotation.NonNull Button btnAsmDtcCancel, @androidx.annotation.NonNull Button btnAsmDtcConfirm, @androidx.annotation.NonNull LinearLayout btnLayout, @androidx.annotation.NonNull TextView infoText, @androidx.annotation.NonNull ImageView pngView, @androidx.annotation.NonNull AuthTitleBinding titleBox, @androidx.annotation.NonNull TextView txtAsmDtcContent) {
        this.rootView = rootView;
        this.asmDisplayPngLayout = asmDisplayPngLayout;
        this.btnAsmDtcCancel = btnAsmDtcCancel;
        this.btnAsmDtcConfirm = btnAsmDtcConfirm;
        this.btnLayout = btnLayout;
        this.infoText = infoText;
        this.pngView = pngView;
        this.titleBox = titleBox;
        this.txtAsmDtcContent = txtAsmDtcContent;
    }

    @androidx.annotation.NonNull
    public static AsmDisplayTcBinding bind(@androidx.annotation.NonNull View view) {
        // The root is cast before any child lookup. A root that is not a RelativeLayout therefore
        // fails with ClassCastException even when every child is present.
        RelativeLayout rootView = (RelativeLayout) view;
        // i always holds the ID being looked up. When a lookup returns null, the nested ifs fall
        // through to the throw, which names that ID. For example, if both buttons exist but
        // btnLayout does not, i is R.id.btnLayout and the message ends with its full resource
        // name.
        int i = R.id.btn_asm_dtc_cancel;
        Button btnAsmDtcCancel = ViewBindings.findChildViewById(view, R.id.btn_asm_dtc_cancel);
        if (btnAsmDtcCancel != null) {
            i = R.id.btn_asm_dtc_confirm;
            Button btnAsmDtcConfirm = ViewBindings.findChildViewById(view, R.id.btn_asm_dtc_confirm);
            if (btnAsmDtcConfirm != null) {
                i = R.id.btnLayout;
                LinearLayout btnLayout = ViewBindings.findChildViewById(view, R.id.btnLayout);
                if (btnLayout != null) {
                    i = R.id.infoText;
                    TextView infoText = ViewBindings.findChildViewById(view, R.id.infoText);
                    if (infoText != null) {
                        i = R.id.pngView;
                        ImageView pngView = ViewBindings.findChildViewById(view, R.id.pngView);
                        if (pngView != null) {
                            i = R.id.title_box;
                            View titleBoxView = ViewBindings.findChildViewById(view, R.id.title_box);
                            if (titleBoxView != null) {
                                // The title block is bound as soon as it is found, so any
                                // exception from AuthTitleBinding.bind is thrown before
                                // txt_asm_dtc_content is checked.
                                AuthTitleBinding titleBox = AuthTitleBinding.bind(titleBoxView);
                                i = R.id.txt_asm_dtc_content;
                                TextView txtAsmDtcContent = ViewBindings.findChildViewById(view, R.id.txt_asm_dtc_content);
                                if (txtAsmDtcContent != null) {
                                    return new AsmDisplayTcBinding(rootView, rootView, btnAsmDtcCancel, btnAsmDtcConfirm, btnLayout, infoText, pngView, titleBox, txtAsmDtcContent);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @androidx.annotation.NonNull
    public static AsmDisplayTcBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @androidx.annotation.NonNull
    public static AsmDisplayTcBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating unattached makes bind receive the layout's own root rather than the parent.
        // With attachToParent true, a null viewGroup makes addView throw.
        View inflate = layoutInflater.inflate(R.layout.kica_auth_dialog_asm_display_tc, viewGroup, false);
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
