package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import kr.or.dordevik.R;
import viewbinding.ViewBinding;
import viewbinding.ViewBindings;

/**
 * Keeps typed references to the activity_elect_doc views; all seven children are required.
 */
public final class ElectDocBinding implements ViewBinding {
    @annotation.NonNull
    public final AppCompatButton btnSearch;
    @annotation.NonNull
    public final TextView btnSearchEndDate;
    @annotation.NonNull
    public final TextView btnSearchStartDate;
    @annotation.NonNull
    private final CoordinatorLayout rootView;
    @annotation.NonNull
    public final TabLayout tabs;
    @annotation.NonNull
    public final TextView title;
    @annotation.NonNull
    public final Toolbar toolbar;
    @annotation.NonNull
    public final ViewPager2 viewpager;

    private ElectDocBinding(@annotation.NonNull CoordinatorLayout coordinatorLayout, @annotation.NonNull AppCompatButton appCompatButton, @annotation.NonNull TextView textView, @annotation.NonNull TextView textView2, @annotation.NonNull TabLayout tabLayout, @annotation.NonNull TextView textView3, @annotation.NonNull Toolbar toolbar, @annotation.NonNull ViewPager2 viewPager2) {
        this.rootView = coordinatorLayout;
        this.btnSearch = appCompatButton;
        this.btnSearchEndDate = textView;
        this.btnSearchStartDate = textView2;
        this.tabs = tabLayout;
        this.title = textView3;
        this.toolbar = toolbar;
        this.viewpager = viewPager2;
    }

    @annotation.NonNull
    public static ElectDocBinding bind(@annotation.NonNull View view) {
        // view2 is only an alias of view; the error path reads view, which is the same object.
        View view2 = view;
        // i is updated before each lookup, so a failure reports exactly the child that was
        // missing.
        int i = R.id.btnSearch;
        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view2, R.id.btnSearch);
        if (appCompatButton != null) {
            i = R.id.btnSearchEndDate;
            TextView textView = (TextView) ViewBindings.findChildViewById(view2, R.id.btnSearchEndDate);
            if (textView != null) {
                i = R.id.btnSearchStartDate;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view2, R.id.btnSearchStartDate);
                if (textView2 != null) {
                    i = R.id.tabs;
                    TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view2, R.id.tabs);
                    if (tabLayout != null) {
                        i = R.id.title;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view2, R.id.title);
                        if (textView3 != null) {
                            i = R.id.toolbar;
                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view2, R.id.toolbar);
                            if (toolbar != null) {
                                i = R.id.viewpager;
                                ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view2, R.id.viewpager);
                                if (viewPager2 != null) {
                                    // Reached only when all seven lookups succeed; the root must
                                    // be a CoordinatorLayout or the cast throws.
                                    return new ElectDocBinding((CoordinatorLayout) view2, appCompatButton, textView, textView2, tabLayout, textView3, toolbar, viewPager2);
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

    @annotation.NonNull
    public static ElectDocBinding inflate(@annotation.NonNull LayoutInflater layoutInflater) {
        // With no parent, layout parameters on the XML root are not applied.
        return inflate(layoutInflater, null, false);
    }

    @annotation.NonNull
    public static ElectDocBinding inflate(@annotation.NonNull LayoutInflater layoutInflater, @annotation.Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot stays false so bind receives the inflated view; the parent only supplies
        // layout parameters.
        View inflate = layoutInflater.inflate(R.layout.activity_elect_doc, viewGroup, false);
        // A true flag requires a non-null viewGroup, or addView throws NullPointerException.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @annotation.NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
