/*
 * Binds a screen layout with a CoordinatorLayout root containing a toolbar, a title TextView, a
 * TabLayout, a ViewPager2, a search button and two TextViews for start and end dates. inflate
 * builds the tree, and bind looks up all seven children in a fixed order, failing on the first one
 * missing. The private constructor stores them in final public fields, while the root stays
 * private behind getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ElectDocBinding implements ViewBinding {
    @NonNull
    public final AppCompatButton btnSearch;
    @NonNull
    public final TextView btnSearchEndDate;
    @NonNull
    public final TextView btnSearchStartDate;
    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final TextView title;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ViewPager2 viewpager;

    private ElectDocBinding(@NonNull CoordinatorLayout rootView, @NonNull AppCompatButton btnSearch, @NonNull TextView btnSearchEndDate, @NonNull TextView btnSearchStartDate, @NonNull TabLayout tabs, @NonNull TextView title, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewpager) {
        this.rootView = rootView;
        this.btnSearch = btnSearch;
        this.btnSearchEndDate = btnSearchEndDate;
        this.btnSearchStartDate = btnSearchStartDate;
        this.tabs = tabs;
        this.title = title;
        this.toolbar = toolbar;
        this.viewpager = viewpager;
    }

    @NonNull
    public static ElectDocBinding bind(@NonNull View view) {
        // i is reassigned before each lookup so the final throw names the child that was null. For
        // example, if btnSearch, both date views and tabs exist but title is missing, i equals
        // R.id.title. Only title is reported, and toolbar and viewpager are never searched.
        int i = R.id.btnSearch;
        AppCompatButton btnSearch = ViewBindings.findChildViewById(view, R.id.btnSearch);
        if (btnSearch != null) {
            i = R.id.btnSearchEndDate;
            TextView btnSearchEndDate = ViewBindings.findChildViewById(view, R.id.btnSearchEndDate);
            if (btnSearchEndDate != null) {
                i = R.id.btnSearchStartDate;
                TextView btnSearchStartDate = ViewBindings.findChildViewById(view, R.id.btnSearchStartDate);
                if (btnSearchStartDate != null) {
                    i = R.id.tabs;
                    TabLayout tabs = ViewBindings.findChildViewById(view, R.id.tabs);
                    if (tabs != null) {
                        i = R.id.title;
                        TextView title = ViewBindings.findChildViewById(view, R.id.title);
                        if (title != null) {
                            i = R.id.toolbar;
                            Toolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
                            if (toolbar != null) {
                                i = R.id.viewpager;
                                ViewPager2 viewpager = ViewBindings.findChildViewById(view, R.id.viewpager);
                                if (viewpager != null) {
                                    // The CoordinatorLayout cast runs last, after every child was
                                    // found.
                                    return new ElectDocBinding((CoordinatorLayout) view, btnSearch, btnSearchEndDate, btnSearchStartDate, tabs, title, toolbar, viewpager);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ElectDocBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the root's layout attributes get no LayoutParams from a container, so
        // whoever adds the root later supplies them.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ElectDocBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached so bind gets the CoordinatorLayout root rather than the parent.
        // attachToParent true then needs a non-null viewGroup for addView.
        View inflate = layoutInflater.inflate(R.layout.activity_elect_doc, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
