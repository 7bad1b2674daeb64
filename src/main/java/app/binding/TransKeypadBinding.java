/*
 * Binds the transkey_keypad layout: inflate builds it and bind looks up five LinearLayout rows by
 * id. The rows are checked from 1 to 5, and the first missing one is named in the
 * NullPointerException that bind throws. The root is kept both as rootView and as transKeypadMain.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import kr.or.dordevik.R;

public final class TransKeypadBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Holds the same object as rootView: bind fills it from a cast of the root, not a lookup.
     */
    @NonNull
    public final RelativeLayout transKeypadMain;

    @NonNull
    public final LinearLayout transKeypadRow1;

    @NonNull
    public final LinearLayout transKeypadRow2;

    @NonNull
    public final LinearLayout transKeypadRow3;

    @NonNull
    public final LinearLayout transKeypadRow4;

    @NonNull
    public final LinearLayout transKeypadRow5;

    /**
     * The five row arguments share one type, so bind must pass them in row order. A swapped
     * argument would still compile.
     */
    private TransKeypadBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout transKeypadMain,
            @NonNull LinearLayout transKeypadRow1, @NonNull LinearLayout transKeypadRow2,
            @NonNull LinearLayout transKeypadRow3, @NonNull LinearLayout transKeypadRow4,
            @NonNull LinearLayout transKeypadRow5) {
        this.rootView = rootView;
        this.transKeypadMain = transKeypadMain;
        this.transKeypadRow1 = transKeypadRow1;
        this.transKeypadRow2 = transKeypadRow2;
        this.transKeypadRow3 = transKeypadRow3;
        this.transKeypadRow4 = transKeypadRow4;
        this.transKeypadRow5 = transKeypadRow5;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TransKeypadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TransKeypadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only, because attach is false. The addView below
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.transkey_keypad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TransKeypadBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The cast comes before any lookup, so a root that is not a RelativeLayout fails with
            // ClassCastException even when every row is present. It does not assign id, and no
            // break can happen before id is set, as Java's definite-assignment rule requires.
            RelativeLayout transKeypadMain = (RelativeLayout) rootView;

            // If transKeypad_row1 is missing, the block ends here with id still set to it. None of
            // the other rows are then checked.
            id = R.id.transKeypad_row1;
            LinearLayout transKeypadRow1 = ViewBindings.findChildViewById(rootView, id);
            if (transKeypadRow1 == null) {
                break missingId;
            }

            id = R.id.transKeypad_row2;
            LinearLayout transKeypadRow2 = ViewBindings.findChildViewById(rootView, id);
            if (transKeypadRow2 == null) {
                break missingId;
            }

            id = R.id.transKeypad_row3;
            LinearLayout transKeypadRow3 = ViewBindings.findChildViewById(rootView, id);
            if (transKeypadRow3 == null) {
                break missingId;
            }

            id = R.id.transKeypad_row4;
            LinearLayout transKeypadRow4 = ViewBindings.findChildViewById(rootView, id);
            if (transKeypadRow4 == null) {
                break missingId;
            }

            id = R.id.transKeypad_row5;
            LinearLayout transKeypadRow5 = ViewBindings.findChildViewById(rootView, id);
            if (transKeypadRow5 == null) {
                break missingId;
            }

            // Reached only when all five rows were found; the second cast returns the same object
            // as transKeypadMain.
            return new TransKeypadBinding((RelativeLayout) rootView, transKeypadMain,
                    transKeypadRow1, transKeypadRow2, transKeypadRow3, transKeypadRow4,
                    transKeypadRow5);
        }
        // Builds the message from the resource name of the first row that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
