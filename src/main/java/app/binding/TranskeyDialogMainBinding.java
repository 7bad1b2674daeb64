/*
 * Binds the transkey_dialog_main layout, whose RelativeLayout root contains a text entry with a
 * clear-all button, a label, layout containers, a keypad container, a horizontal scroll view and
 * an included navigation bar. inflate creates the tree and calls bind. bind looks up each child by
 * id and turns the included bar into its own NaviBarBinding, so callers reach the bar's views
 * through transkeyNavi. The result is built only when every view is present; otherwise bind throws
 * and names the first missing id.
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

public final class TranskeyDialogMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton clearAll;

  @NonNull
  public final RelativeLayout editContainer;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final EditText entry;

  @NonNull
  public final LinearLayout keyLayout;

  @NonNull
  public final FrameLayout keypadContainer;

  @NonNull
  public final HorizontalScrollView keyScroll;

  @NonNull
  public final TextView label;

  @NonNull
  public final RelativeLayout mainLayout;

  /**
   * bind fills both this field and rootView from the root, so mainLayoutOut is the view getRoot
   * returns, while mainLayout is a separate child found by id.
   */
  @NonNull
  public final RelativeLayout mainLayoutOut;

  /**
   * A nested binding rather than a view, built by NaviBarBinding.bind from the included layout's
   * root.
   */
  @NonNull
  public final NaviBarBinding transkeyNavi;

  /**
   * Only bind calls this. The lower-case parameters clearall, editlayout, keylayout, keyscroll,
   * mainlayout and mainlayoutOut fill the camel-case fields.
   */
  private TranskeyDialogMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton clearall,
      @NonNull RelativeLayout editContainer, @NonNull LinearLayout editlayout,
      @NonNull EditText entry, @NonNull LinearLayout keylayout,
      @NonNull FrameLayout keypadContainer, @NonNull HorizontalScrollView keyscroll,
      @NonNull TextView label, @NonNull RelativeLayout mainlayout,
      @NonNull RelativeLayout mainlayoutOut, @NonNull NaviBarBinding transkeyNavi) {
    this.rootView = rootView;
    this.clearAll = clearall;
    this.editContainer = editContainer;
    this.editLayout = editlayout;
    this.entry = entry;
    this.keyLayout = keylayout;
    this.keypadContainer = keypadContainer;
    this.keyScroll = keyscroll;
    this.label = label;
    this.mainLayout = mainlayout;
    this.mainLayoutOut = mainlayoutOut;
    this.transkeyNavi = transkeyNavi;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TranskeyDialogMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TranskeyDialogMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here. The explicit addView below does the attaching, so bind always
    // receives the inflated RelativeLayout root.
    View root = inflater.inflate(R.layout.transkey_dialog_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TranskeyDialogMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Every lookup records its id before searching, so a null result breaks here to the throw with
    // that id.
    missingId: {
      id = R.id.clearall;
      ImageButton clearAll = ViewBindings.findChildViewById(rootView, id);
      if (clearAll == null) {
        break missingId;
      }

      id = R.id.editContainer;
      RelativeLayout editContainer = ViewBindings.findChildViewById(rootView, id);
      if (editContainer == null) {
        break missingId;
      }

      id = R.id.editlayout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.entry;
      EditText entry = ViewBindings.findChildViewById(rootView, id);
      if (entry == null) {
        break missingId;
      }

      id = R.id.keylayout;
      LinearLayout keyLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyLayout == null) {
        break missingId;
      }

      id = R.id.keypadContainer;
      FrameLayout keypadContainer = ViewBindings.findChildViewById(rootView, id);
      if (keypadContainer == null) {
        break missingId;
      }

      id = R.id.keyscroll;
      HorizontalScrollView keyScroll = ViewBindings.findChildViewById(rootView, id);
      if (keyScroll == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.mainlayout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a RelativeLayout throws
      // ClassCastException.
      RelativeLayout mainLayoutOut = (RelativeLayout) rootView;

      id = R.id.transkey_navi;
      // The included layout's root is fetched as a plain View, because NaviBarBinding.bind takes a
      // View.
      View transkeyNavi = ViewBindings.findChildViewById(rootView, id);
      if (transkeyNavi == null) {
        break missingId;
      }
      // If this call throws, the exception comes from NaviBarBinding.bind and not from the
      // missing-view throw below.
      NaviBarBinding binding_transkeyNavi = NaviBarBinding.bind(transkeyNavi);

      return new TranskeyDialogMainBinding((RelativeLayout) rootView, clearAll, editContainer,
          editLayout, entry, keyLayout, keypadContainer, keyScroll, label, mainLayout, mainLayoutOut,
          binding_transkeyNavi);
    }
    // For example, if only keyscroll is absent, id equals R.id.keyscroll, and the message ends
    // with its name in the form package:id/keyscroll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
