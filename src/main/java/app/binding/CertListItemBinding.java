/*
 * Binds a list item layout whose LinearLayout root holds three TextViews: tvExpiration, tvIssued
 * and tvRdnsummary. inflate creates the item tree, and bind checks the three children in that
 * order before wrapping them. Because bind accepts an already inflated view, an existing item view
 * can be wrapped without inflating again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CertListItemBinding implements ViewBinding {
    @androidx.annotation.NonNull
    private final LinearLayout rootView;
    @androidx.annotation.NonNull
    public final TextView tvExpiration;
    @androidx.annotation.NonNull
    public final TextView tvIssued;
    @androidx.annotation.NonNull
    public final TextView tvRdnsummary;

    private CertListItemBinding(@androidx.annotation.NonNull LinearLayout rootView, @androidx.annotation.NonNull TextView tvExpiration, @androidx.annotation.NonNull TextView tvIssued, @androidx.annotation.NonNull TextView tvRdnsummary) {
        this.rootView = rootView;
        this.tvExpiration = tvExpiration;
        this.tvIssued = tvIssued;
        this.tvRdnsummary = tvRdnsummary;
    }

    @androidx.annotation.NonNull
    public static CertListItemBinding bind(@androidx.annotation.NonNull View view) {
        // i tracks the ID being searched. A null result skips the remaining lookups, and the throw
        // reports that ID. With tv_expiration and tv_issued present but tv_rdnsummary absent, the
        // message names tv_rdnsummary.
        int i = R.id.tv_expiration;
        TextView tvExpiration = ViewBindings.findChildViewById(view, R.id.tv_expiration);
        if (tvExpiration != null) {
            i = R.id.tv_issued;
            TextView tvIssued = ViewBindings.findChildViewById(view, R.id.tv_issued);
            if (tvIssued != null) {
                i = R.id.tv_rdnsummary;
                TextView tvRdnsummary = ViewBindings.findChildViewById(view, R.id.tv_rdnsummary);
                if (tvRdnsummary != null) {
                    // The root is cast only after all three children are found, so a missing child
                    // is reported before a wrong root type.
                    return new CertListItemBinding((LinearLayout) view, tvExpiration, tvIssued, tvRdnsummary);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @androidx.annotation.NonNull
    public static CertListItemBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @androidx.annotation.NonNull
    public static CertListItemBinding inflate(@androidx.annotation.NonNull LayoutInflater layoutInflater, @androidx.annotation.Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached so bind gets the item root itself. Attaching requires a non-null
        // viewGroup.
        View inflate = layoutInflater.inflate(R.layout.kfido_certlist_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
