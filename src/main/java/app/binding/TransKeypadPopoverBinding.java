/*
 * Binds the transkey_popover_keypad layout, whose RelativeLayout root serves as transKeypadMain
 * and contains five LinearLayout rows. bind takes the main layout straight from the root and then
 * requires transKeypad_row1 through transKeypad_row5 in order, so getRoot and transKeypadMain
 * return the same object. The inflate overloads create the tree and delegate to bind, which also
 * works on a tree inflated elsewhere.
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

public final class TransKeypadPopoverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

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

  private TransKeypadPopoverBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout transKeypadMain, @NonNull LinearLayout transKeypadRow1,
      @NonNull LinearLayout transKeypadRow2, @NonNull LinearLayout transKeypadRow3,
      @NonNull LinearLayout transKeypadRow4, @NonNull LinearLayout transKeypadRow5) {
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
  public static TransKeypadPopoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransKeypadPopoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root. The later addView needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.transkey_popover_keypad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransKeypadPopoverBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by id.
    int id;
    missingId: {
      // The root itself is the main keypad layout.
      RelativeLayout transKeypadMain = (RelativeLayout) rootView;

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

      // The root is passed twice, as rootView and as transKeypadMain, so the two fields hold the
      // same view.
      return new TransKeypadPopoverBinding((RelativeLayout) rootView, transKeypadMain,
          transKeypadRow1, transKeypadRow2, transKeypadRow3, transKeypadRow4, transKeypadRow5);
    }
    // With row1 and row2 present and row3 absent, id is R.id.transKeypad_row3 at this point, and
    // rows 4 and 5 are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
