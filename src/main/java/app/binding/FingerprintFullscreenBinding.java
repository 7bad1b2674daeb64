/*
 * Binds the kica_fp_fullscreen_container layout, whose ConstraintLayout root holds center_point,
 * fingerprint_status, in_ui and out_ui. inflate builds the tree and hands it to bind. bind
 * resolves the four children in that order and returns a binding only when all exist; otherwise it
 * throws with the name of the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

/**
 * Uses the ID fingerprint_status, which the dialog binding also uses; each bind searches only the
 * root it is given, so the two do not clash.
 */
public final class FingerprintFullscreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout centerPoint;

  @NonNull
  public final TextView fingerprintStatus;

  @NonNull
  public final LinearLayout inUi;

  @NonNull
  public final LinearLayout outUi;

  private FingerprintFullscreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout centerPoint, @NonNull TextView fingerprintStatus,
      @NonNull LinearLayout inUi, @NonNull LinearLayout outUi) {
    this.rootView = rootView;
    this.centerPoint = centerPoint;
    this.fingerprintStatus = fingerprintStatus;
    this.inUi = inUi;
    this.outUi = outUi;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FingerprintFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FingerprintFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout parameters suited to
    // that parent before the optional addView below.
    View root = inflater.inflate(R.layout.kica_fp_fullscreen_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FingerprintFullscreenBinding bind(@NonNull View rootView) {
    int id;
    // If in_ui is missing, for example, id is left at R.id.in_ui and out_ui is never looked up.
    missingId: {
      id = R.id.center_point;
      LinearLayout centerPoint = ViewBindings.findChildViewById(rootView, id);
      if (centerPoint == null) {
        break missingId;
      }

      id = R.id.fingerprint_status;
      TextView fingerprintStatus = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintStatus == null) {
        break missingId;
      }

      id = R.id.in_ui;
      LinearLayout inUi = ViewBindings.findChildViewById(rootView, id);
      if (inUi == null) {
        break missingId;
      }

      id = R.id.out_ui;
      LinearLayout outUi = ViewBindings.findChildViewById(rootView, id);
      if (outUi == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type makes this cast throw
      // ClassCastException.
      return new FingerprintFullscreenBinding((ConstraintLayout) rootView, centerPoint,
          fingerprintStatus, inUi, outUi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
