/*
 * Binds a layout whose LinearLayout root holds a title TextView, a Toolbar and a WebView. inflate
 * produces the tree, and bind verifies the three children in that order before the private
 * constructor stores them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ElectDocDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final WebView webView;

    private ElectDocDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull Toolbar toolbar, @NonNull WebView webView) {
        this.rootView = rootView;
        this.title = title;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @NonNull
    public static ElectDocDetailBinding bind(@NonNull View view) {
        // i follows the lookup in progress. If title and toolbar exist but webView is missing, the
        // message names webView. An earlier miss stops the later lookups.
        int i = R.id.title;
        TextView title = ViewBindings.findChildViewById(view, R.id.title);
        if (title != null) {
            i = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
            if (toolbar != null) {
                i = R.id.webView;
                WebView webView = ViewBindings.findChildViewById(view, R.id.webView);
                if (webView != null) {
                    return new ElectDocDetailBinding((LinearLayout) view, title, toolbar, webView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ElectDocDetailBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ElectDocDetailBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached so bind receives the layout root itself. Passing attachToParent true
        // with a null viewGroup makes addView throw.
        View inflate = layoutInflater.inflate(R.layout.activity_elect_doc_detail, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
