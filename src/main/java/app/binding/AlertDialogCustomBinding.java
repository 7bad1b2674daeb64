/*
 * Wraps an inflated alert dialog layout and exposes its confirm button, inner layout and two text
 * views as fields, so callers reach them without their own lookups. The inflate overloads create
 * the view tree and hand it to bind. bind finds each required child, throws if any is absent, and
 * otherwise builds the immutable holder around the ConstraintLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AlertDialogCustomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button alertConfirmButton;

  @NonNull
  public final LinearLayout alertdialogView;

  /**
   * Bound from the view whose id is textView; detailText below comes from textView2.
   */
  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView detailText;

  private AlertDialogCustomBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button alertConfirmButton, @NonNull LinearLayout alertdialogView,
      @NonNull TextView textView, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.alertConfirmButton = alertConfirmButton;
    this.alertdialogView = alertdialogView;
    this.messageText = textView;
    this.detailText = textView2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply layout params, but attaching is left to the next
    // lines. When attachToParent is true the parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.alert_dialog_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogCustomBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each lookup assigns id before searching, so after a break id still holds the id whose view
    // was not found.
    missingId: {
      id = R.id.alert_confirm_button;
      Button alertConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (alertConfirmButton == null) {
        break missingId;
      }

      id = R.id.alertdialog_view;
      LinearLayout alertdialogView = ViewBindings.findChildViewById(rootView, id);
      if (alertdialogView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, so bind accepts
      // only a root of that type.
      return new AlertDialogCustomBinding((ConstraintLayout) rootView, alertConfirmButton,
          alertdialogView, messageText, detailText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
