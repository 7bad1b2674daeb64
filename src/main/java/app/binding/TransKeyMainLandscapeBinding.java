/*
 * Holds typed references to the views of R.layout.transkey_main_landscape. These are the same
 * views as in TransKeyMainBinding, except that the edit container and the info and notice message
 * labels are absent. inflate builds the layout and passes its root to bind, which checks fifteen
 * child ids in order and stops at the first one that is absent. The navigation-bar view is found
 * as a plain view and wrapped by NaviBar2Binding.bind, and the root view is kept both as
 * rootLayout and as mainLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

public final class TransKeyMainLandscapeBinding implements ViewBinding {
  /**
   * The same object as mainLayout; returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final ImageButton cancelButton;

  @NonNull
  public final ImageButton clearAllButton;

  @NonNull
  public final ImageButton doneButton;

  @NonNull
  public final RelativeLayout editLayout;

  @NonNull
  public final RelativeLayout editZoomLayout;

  @NonNull
  public final EditText entry;

  @NonNull
  public final RelativeLayout keyZoomLayout;

  @NonNull
  public final LinearLayout keyLayout;

  @NonNull
  public final FrameLayout keypadContainer;

  /**
   * A nested binding that bind builds from the view under R.id.keypadNaviBar.
   */
  @NonNull
  public final NaviBar2Binding keypadNaviBar;

  @NonNull
  public final HorizontalScrollView keyScroll;

  @NonNull
  public final TextView label;

  /** The root view itself. */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ImageView transkeyTitle;

  @NonNull
  public final FrameLayout transkeyTitleFrame;

  /**
   * Takes seventeen arguments in bind's order. Code shared with TransKeyMainBinding cannot rely on
   * editContainer or the message labels here, since this class has no such fields.
   */
  private TransKeyMainLandscapeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton cancel, @NonNull ImageButton clearall,
      @NonNull ImageButton done, @NonNull RelativeLayout editlayout,
      @NonNull RelativeLayout editzoomlayoutC, @NonNull EditText entry,
      @NonNull RelativeLayout keyZoom, @NonNull LinearLayout keylayout,
      @NonNull FrameLayout keypadContainer, @NonNull NaviBar2Binding keypadNaviBar,
      @NonNull HorizontalScrollView keyscroll, @NonNull TextView label,
      @NonNull RelativeLayout mainlayout, @NonNull TextView titleLabel,
      @NonNull ImageView transkeyTitle, @NonNull FrameLayout transkeyTitleFrame) {
    this.rootLayout = rootView;
    this.cancelButton = cancel;
    this.clearAllButton = clearall;
    this.doneButton = done;
    this.editLayout = editlayout;
    this.editZoomLayout = editzoomlayoutC;
    this.entry = entry;
    this.keyZoomLayout = keyZoom;
    this.keyLayout = keylayout;
    this.keypadContainer = keypadContainer;
    this.keypadNaviBar = keypadNaviBar;
    this.keyScroll = keyscroll;
    this.label = label;
    this.mainLayout = mainlayout;
    this.titleLabel = titleLabel;
    this.transkeyTitle = transkeyTitle;
    this.transkeyTitleFrame = transkeyTitleFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TransKeyMainLandscapeBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // Fifteen lookups run in a fixed order; if several views are absent, only the first one in
    // this order is named in the exception.
    missingId: {
      id = R.id.cancel;
      ImageButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.clearall;
      ImageButton clearall = ViewBindings.findChildViewById(rootView, id);
      if (clearall == null) {
        break missingId;
      }

      id = R.id.done;
      ImageButton done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.editlayout;
      RelativeLayout editlayout = ViewBindings.findChildViewById(rootView, id);
      if (editlayout == null) {
        break missingId;
      }

      id = R.id.editzoomlayoutC;
      RelativeLayout editzoomlayoutC = ViewBindings.findChildViewById(rootView, id);
      if (editzoomlayoutC == null) {
        break missingId;
      }

      id = R.id.entry;
      EditText entry = ViewBindings.findChildViewById(rootView, id);
      if (entry == null) {
        break missingId;
      }

      id = R.id.keyZoom;
      RelativeLayout keyZoom = ViewBindings.findChildViewById(rootView, id);
      if (keyZoom == null) {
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
      // Kept as a plain View because it is only passed on to NaviBar2Binding.bind.
      View keypadNaviBar = ViewBindings.findChildViewById(rootView, id);
      if (keypadNaviBar == null) {
        break missingId;
      }
      // Runs after the null check, so the nested bind never receives null; anything it throws
      // leaves this method directly and does not go through the missing-id message.
      NaviBar2Binding binding_keypadNaviBar = NaviBar2Binding.bind(keypadNaviBar);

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

      // Needs no lookup since the value is rootView itself; the cast throws ClassCastException
      // when the root is not a RelativeLayout.
      RelativeLayout mainlayout = (RelativeLayout) rootView;

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.transkeyTitle;
      ImageView transkeyTitle = ViewBindings.findChildViewById(rootView, id);
      if (transkeyTitle == null) {
        break missingId;
      }

      id = R.id.transkeyTitleFrame;
      FrameLayout transkeyTitleFrame = ViewBindings.findChildViewById(rootView, id);
      if (transkeyTitleFrame == null) {
        break missingId;
      }

      // The first argument and mainlayout are the same object, so rootLayout and mainLayout always
      // match.
      return new TransKeyMainLandscapeBinding((RelativeLayout) rootView, cancel, clearall, done,
          editlayout, editzoomlayoutC, entry, keyZoom, keylayout, keypadContainer,
          binding_keypadNaviBar, keyscroll, label, mainlayout, titleLabel, transkeyTitle,
          transkeyTitleFrame);
    }
    // Reports the full resource name of the last id tried, e.g. a missing label gives the name of
    // R.id.label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TransKeyMainLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransKeyMainLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters; keeping attachToRoot false makes the inflater return
    // the layout root, which bind needs.
    View root = inflater.inflate(R.layout.transkey_main_landscape, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
