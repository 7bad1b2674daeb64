/*
 * Holds typed references to the views of R.layout.transkey_main: an EditText entry, three image
 * buttons, four text labels, an image, several layout containers and a nested NaviBar2Binding.
 * inflate builds the layout and passes its root to bind. bind checks eighteen child ids in turn
 * and stops at the first one that is absent. The navigation-bar view is found first and then
 * wrapped by NaviBar2Binding.bind instead of being stored as a raw view. The root view is held
 * twice, as rootLayout for getRoot and as the public mainLayout.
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

public final class TransKeyMainBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the same object as mainLayout.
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
  public final RelativeLayout editContainer;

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
   * A nested binding, not a view; bind builds it from the view found under R.id.keypadNaviBar.
   */
  @NonNull
  public final NaviBar2Binding keypadNaviBar;

  @NonNull
  public final HorizontalScrollView keyScroll;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView labelInfoMessage;

  @NonNull
  public final TextView labelNoticeMessage;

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
   * Takes twenty arguments in the same order bind passes them. Parameter names follow ids such as
   * editzoomlayoutC and keyZoom, while the fields are named editZoomLayout and keyZoomLayout, so
   * match arguments by position when editing.
   */
  private TransKeyMainBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton cancel, @NonNull ImageButton clearall,
      @NonNull ImageButton done, @NonNull RelativeLayout editContainer,
      @NonNull RelativeLayout editlayout, @NonNull RelativeLayout editzoomlayoutC,
      @NonNull EditText entry, @NonNull RelativeLayout keyZoom,
      @NonNull LinearLayout keylayout, @NonNull FrameLayout keypadContainer,
      @NonNull NaviBar2Binding keypadNaviBar, @NonNull HorizontalScrollView keyscroll,
      @NonNull TextView label, @NonNull TextView labelInfoMessage,
      @NonNull TextView labelNoticeMessage, @NonNull RelativeLayout mainlayout,
      @NonNull TextView titleLabel, @NonNull ImageView transkeyTitle,
      @NonNull FrameLayout transkeyTitleFrame) {
    this.rootLayout = rootView;
    this.cancelButton = cancel;
    this.clearAllButton = clearall;
    this.doneButton = done;
    this.editContainer = editContainer;
    this.editLayout = editlayout;
    this.editZoomLayout = editzoomlayoutC;
    this.entry = entry;
    this.keyZoomLayout = keyZoom;
    this.keyLayout = keylayout;
    this.keypadContainer = keypadContainer;
    this.keypadNaviBar = keypadNaviBar;
    this.keyScroll = keyscroll;
    this.label = label;
    this.labelInfoMessage = labelInfoMessage;
    this.labelNoticeMessage = labelNoticeMessage;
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
  public static TransKeyMainBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // Each failed lookup jumps to the error path below with id still set to the id just tried;
    // falling through to the return means all eighteen ids were found.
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
      // Looked up as a plain View because it is passed to NaviBar2Binding.bind next and is not
      // stored directly.
      View keypadNaviBar = ViewBindings.findChildViewById(rootView, id);
      if (keypadNaviBar == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind always receives a view; any exception
      // it throws leaves this method directly and does not go through the missing-id message
      // below.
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

      id = R.id.label_info_message;
      TextView labelInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (labelInfoMessage == null) {
        break missingId;
      }

      id = R.id.label_notice_message;
      TextView labelNoticeMessage = ViewBindings.findChildViewById(rootView, id);
      if (labelNoticeMessage == null) {
        break missingId;
      }

      // Needs no id check because the value is rootView itself and cannot be missing; the cast
      // throws ClassCastException when rootView is not a RelativeLayout, before the remaining
      // lookups run.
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

      // rootView is cast again here; it is the same object already held in mainlayout.
      return new TransKeyMainBinding((RelativeLayout) rootView, cancel, clearall, done,
          editContainer, editlayout, editzoomlayoutC, entry, keyZoom, keylayout, keypadContainer,
          binding_keypadNaviBar, keyscroll, label, labelInfoMessage, labelNoticeMessage, mainlayout,
          titleLabel, transkeyTitle, transkeyTitleFrame);
    }
    // getResourceName maps the last id tried to its full resource name for the message, e.g. a
    // missing done button reports the name of R.id.done.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TransKeyMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransKeyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root its layout parameters but returns the
    // layout root itself, which is the view bind must receive.
    View root = inflater.inflate(R.layout.transkey_main, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
