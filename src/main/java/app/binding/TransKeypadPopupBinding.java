/*
 * Binds the transkey_popup layout: a RelativeLayout root with a label TextView, up and down arrow
 * ImageViews, and two LinearLayouts held as keypadContainer and keypadTracks. bind walks label,
 * transkey_arrow_down, transkey_arrow_up, transkey_container and transkey_tracks in that order and
 * stops at the first absent id. The inflate overloads only create the tree and delegate to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

public final class TransKeypadPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView arrowDown;

  @NonNull
  public final ImageView arrowUp;

  @NonNull
  public final LinearLayout keypadContainer;

  @NonNull
  public final LinearLayout keypadTracks;

  /**
   * Parameters follow the order of the lookups in bind, and each argument prefixed with transkey
   * is stored in the field without that prefix.
   */
  private TransKeypadPopupBinding(@NonNull RelativeLayout rootView, @NonNull TextView label,
      @NonNull ImageView transkeyArrowDown, @NonNull ImageView transkeyArrowUp,
      @NonNull LinearLayout transkeyContainer, @NonNull LinearLayout transkeyTracks) {
    this.rootView = rootView;
    this.label = label;
    this.arrowDown = transkeyArrowDown;
    this.arrowUp = transkeyArrowUp;
    this.keypadContainer = transkeyContainer;
    this.keypadTracks = transkeyTracks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransKeypadPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransKeypadPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached so that the root, not parent, comes back. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.transkey_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransKeypadPopupBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by id.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.transkey_arrow_down;
      ImageView arrowDown = ViewBindings.findChildViewById(rootView, id);
      if (arrowDown == null) {
        break missingId;
      }

      id = R.id.transkey_arrow_up;
      ImageView arrowUp = ViewBindings.findChildViewById(rootView, id);
      if (arrowUp == null) {
        break missingId;
      }

      id = R.id.transkey_container;
      LinearLayout keypadContainer = ViewBindings.findChildViewById(rootView, id);
      if (keypadContainer == null) {
        break missingId;
      }

      id = R.id.transkey_tracks;
      LinearLayout keypadTracks = ViewBindings.findChildViewById(rootView, id);
      if (keypadTracks == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; the cast is the last check and fails with
      // ClassCastException for a root that is not a RelativeLayout.
      return new TransKeypadPopupBinding((RelativeLayout) rootView, label, arrowDown, arrowUp,
          keypadContainer, keypadTracks);
    }
    // If only transkey_tracks is absent, the four earlier lookups succeed, id ends as
    // R.id.transkey_tracks, and the message ends in ":id/transkey_tracks".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
