/*
 * Binds the transkey_dialog_number_main layout: inflate builds it and passes the root to bind,
 * which looks up eleven child views by id in a fixed order. One of those views, keypadNaviBar, is
 * wrapped in a nested NaviBarBinding instead of being stored directly. The root is exposed through
 * getRoot and also as mainlayoutOut. All fields are final and are set only through the private
 * constructor that bind calls, so a returned binding has every field filled.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import kr.or.dordevik.R;

public final class NumberKeypadBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton clearall;

    @NonNull
    public final RelativeLayout editContainer;

    @NonNull
    public final RelativeLayout editlayout;

    @NonNull
    public final EditText entry;

    @NonNull
    public final LinearLayout keylayout;

    @NonNull
    public final FrameLayout keypadContainer;

    /**
     * This field is typed as a binding, not a view: bind passes the found keypadNaviBar view to
     * NaviBarBinding.bind, so its children are reached through this object.
     */
    @NonNull
    public final NaviBarBinding keypadNaviBar;

    @NonNull
    public final HorizontalScrollView keyscroll;

    @NonNull
    public final TextView label;

    @NonNull
    public final RelativeLayout mainlayout;

    /**
     * Holds the same object as rootView, taken from a cast of the root rather than a lookup.
     */
    @NonNull
    public final RelativeLayout mainlayoutOut;

    /**
     * This is a separate view from keypadNaviBar, found by the navi_layout id.
     */
    @NonNull
    public final RelativeLayout naviLayout;

    private NumberKeypadBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton clearall,
            @NonNull RelativeLayout editContainer, @NonNull RelativeLayout editlayout,
            @NonNull EditText entry, @NonNull LinearLayout keylayout,
            @NonNull FrameLayout keypadContainer, @NonNull NaviBarBinding keypadNaviBar,
            @NonNull HorizontalScrollView keyscroll, @NonNull TextView label,
            @NonNull RelativeLayout mainlayout, @NonNull RelativeLayout mainlayoutOut,
            @NonNull RelativeLayout naviLayout) {
        this.rootView = rootView;
        this.clearall = clearall;
        this.editContainer = editContainer;
        this.editlayout = editlayout;
        this.entry = entry;
        this.keylayout = keylayout;
        this.keypadContainer = keypadContainer;
        this.keypadNaviBar = keypadNaviBar;
        this.keyscroll = keyscroll;
        this.label = label;
        this.mainlayout = mainlayout;
        this.mainlayoutOut = mainlayoutOut;
        this.naviLayout = naviLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NumberKeypadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NumberKeypadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout parameters only, because attach is false. attachToParent true
        // then calls addView, which requires a non-null parent.
        View root = inflater.inflate(R.layout.transkey_dialog_number_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The order of lookups decides the error message: the first null result leaves id at that
     * view's id. For example, if label is missing, the checks stop there and the message names
     * label. The later mainlayout and navi_layout lookups are never tried.
     */
    @NonNull
    public static NumberKeypadBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.clearall;
            ImageButton clearall = ViewBindings.findChildViewById(rootView, id);
            if (clearall == null) {
                break missingId;
            }

            id = R.id.editContainer;
            RelativeLayout editContainer = ViewBindings.findChildViewById(rootView, id);
            if (editContainer == null) {
                break missingId;
            }

            id = R.id.editlayout;
            RelativeLayout editlayout = ViewBindings.findChildViewById(rootView, id);
            if (editlayout == null) {
                break missingId;
            }

            id = R.id.entry;
            EditText entry = ViewBindings.findChildViewById(rootView, id);
            if (entry == null) {
                break missingId;
            }

            id = R.id.keylayout;
            LinearLayout keylayout = ViewBindings.findChildViewById(rootView, id);
            if (keylayout == null) {
                break missingId;
            }

            id = R.id.keypadContainer;
            FrameLayout keypadContainer = ViewBindings.findChildViewById(rootView, id);
            if (keypadContainer == null) {
                break missingId;
            }

            id = R.id.keypadNaviBar;
            // Found as a plain View, because only the nested binding on the next step needs its
            // children. A null here still ends the block with keypadNaviBar's id.
            View keypadNaviBar = ViewBindings.findChildViewById(rootView, id);
            if (keypadNaviBar == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so anything NaviBarBinding.bind throws surfaces
            // ahead of a missing keyscroll, label, mainlayout or navi_layout.
            NaviBarBinding binding_keypadNaviBar = NaviBarBinding.bind(keypadNaviBar);

            id = R.id.keyscroll;
            HorizontalScrollView keyscroll = ViewBindings.findChildViewById(rootView, id);
            if (keyscroll == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.mainlayout;
            RelativeLayout mainlayout = ViewBindings.findChildViewById(rootView, id);
            if (mainlayout == null) {
                break missingId;
            }

            // The root is not looked up, since findChildViewById searches only below the given
            // view. A root that is not a RelativeLayout fails here with ClassCastException, after
            // ten lookups have already succeeded.
            RelativeLayout mainlayoutOut = (RelativeLayout) rootView;

            id = R.id.navi_layout;
            RelativeLayout naviLayout = ViewBindings.findChildViewById(rootView, id);
            if (naviLayout == null) {
                break missingId;
            }

            // The second cast of rootView yields the same object stored as mainlayoutOut.
            return new NumberKeypadBinding((RelativeLayout) rootView, clearall, editContainer,
                    editlayout, entry, keylayout, keypadContainer, binding_keypadNaviBar, keyscroll,
                    label, mainlayout, mainlayoutOut, naviLayout);
        }
        // Turns the last assigned id into its package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
