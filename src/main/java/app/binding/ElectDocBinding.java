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

/**
 * Keeps typed references to the activity_elect_doc views; all seven children are required.
 */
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

    private ElectDocBinding(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppCompatButton appCompatButton, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TabLayout tabLayout, @NonNull TextView textView3, @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager2) {
        this.rootView = coordinatorLayout;
        this.btnSearch = appCompatButton;
        this.btnSearchEndDate = textView;
        this.btnSearchStartDate = textView2;
        this.tabs = tabLayout;
        this.title = textView3;
        this.toolbar = toolbar;
        this.viewpager = viewPager2;
    }

    @NonNull
    public static ElectDocBinding bind(@NonNull View view) {
        // i is updated before each lookup, so a failure reports exactly the child that was
        // missing.
        int i = R.id.btnSearch;
        AppCompatButton appCompatButton = ViewBindings.findChildViewById(view, R.id.btnSearch);
        if (appCompatButton != null) {
            i = R.id.btnSearchEndDate;
            TextView textView = ViewBindings.findChildViewById(view, R.id.btnSearchEndDate);
            if (textView != null) {
                i = R.id.btnSearchStartDate;
                TextView textView2 = ViewBindings.findChildViewById(view, R.id.btnSearchStartDate);
                if (textView2 != null) {
                    i = R.id.tabs;
                    TabLayout tabLayout = ViewBindings.findChildViewById(view, R.id.tabs);
                    if (tabLayout != null) {
                        i = R.id.title;
                        TextView textView3 = ViewBindings.findChildViewById(view, R.id.title);
                        if (textView3 != null) {
                            i = R.id.toolbar;
                            Toolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
                            if (toolbar != null) {
                                i = R.id.viewpager;
                                ViewPager2 viewPager2 = ViewBindings.findChildViewById(view, R.id.viewpager);
                                if (viewPager2 != null) {
                                    // Reached only when all seven lookups succeed; the root must
                                    // be a CoordinatorLayout or the cast throws.
                                    return new ElectDocBinding((CoordinatorLayout) view, appCompatButton, textView, textView2, tabLayout, textView3, toolbar, viewPager2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every null branch ends here, with i holding the last id that was searched for.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ElectDocBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, layout parameters on the XML root are not applied.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ElectDocBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false so bind receives the inflated view; the parent only supplies
        // layout parameters.
        View inflate = layoutInflater.inflate(R.layout.activity_elect_doc, viewGroup, false);
        // A true flag requires a non-null viewGroup, or addView throws NullPointerException.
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
