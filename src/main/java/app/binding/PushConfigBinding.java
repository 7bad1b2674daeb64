/*
 * Binds the activity_push_config layout and exposes three Buttons, an android.widget.Switch and a
 * Toolbar from a ConstraintLayout root. inflate creates the tree and delegates to bind. bind looks
 * up btnEndTime, btnSave, btnStartTime, swPushAllow and toolbar in that order and returns a
 * binding only if all five exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

public final class PushConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEndTime;

  @NonNull
  public final Button btnSave;

  /**
   * Fields, constructor parameters and lookups all follow the alphabetical order of the names,
   * which is why btnStartTime comes after btnSave.
   */
  @NonNull
  public final Button btnStartTime;

  /**
   * A framework Switch, unlike the SwitchButton widgets in PushConfig2Binding.
   */
  @NonNull
  public final Switch swPushAllow;

  @NonNull
  public final Toolbar toolbar;

  private PushConfigBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnEndTime,
      @NonNull Button btnSave, @NonNull Button btnStartTime, @NonNull Switch swPushAllow,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnEndTime = btnEndTime;
    this.btnSave = btnSave;
    this.btnStartTime = btnStartTime;
    this.swPushAllow = swPushAllow;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; attachToParent is handled by the explicit addView that follows,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_push_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushConfigBinding bind(@NonNull View rootView) {
    int id;
    // When a lookup returns null, the block is abandoned with id naming that view. For example, a
    // layout without btnSave throws for R.id.btnSave and never checks the start-time button, the
    // switch or the toolbar.
    missingId: {
      id = R.id.btnEndTime;
      Button btnEndTime = ViewBindings.findChildViewById(rootView, id);
      if (btnEndTime == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnStartTime;
      Button btnStartTime = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTime == null) {
        break missingId;
      }

      id = R.id.swPushAllow;
      Switch swPushAllow = ViewBindings.findChildViewById(rootView, id);
      if (swPushAllow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new PushConfigBinding((ConstraintLayout) rootView, btnEndTime, btnSave, btnStartTime,
          swPushAllow, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
