/*
 * Binds the kfido_activity_certlist_pin layout with the same four ids, field names and field types
 * as KfidoCertListBinding; only the inflated layout differs. bind pulls each child out of a
 * LinearLayout root once, and the inflate overloads supply that root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

public final class KfidoCertListPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button clistCancel;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final ListView certList;

  @NonNull
  public final TextView headerText;

  private KfidoCertListPinBinding(@NonNull LinearLayout rootView, @NonNull Button fClistCancel,
      @NonNull TextView kfidoCertNoitem, @NonNull ListView kfidoCertlist,
      @NonNull TextView textView1) {
    this.rootView = rootView;
    this.clistCancel = fClistCancel;
    this.noItemText = kfidoCertNoitem;
    this.certList = kfidoCertlist;
    this.headerText = textView1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfidoCertListPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false the result stays detached even when parent is given, and parent only
   * shapes the root's layout params. Passing true with a null parent ends in a
   * NullPointerException at addView.
   */
  @NonNull
  public static KfidoCertListPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kfido_activity_certlist_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A tree from either certlist layout passes the id checks here, but the final cast still
   * requires a LinearLayout root.
   */
  @NonNull
  public static KfidoCertListPinBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by id.
    int id;
    missingId: {
      id = R.id.fClist_cancel;
      Button clistCancel = ViewBindings.findChildViewById(rootView, id);
      if (clistCancel == null) {
        break missingId;
      }

      id = R.id.kfido_cert_noitem;
      TextView noItemText = ViewBindings.findChildViewById(rootView, id);
      if (noItemText == null) {
        break missingId;
      }

      id = R.id.kfido_certlist;
      ListView certList = ViewBindings.findChildViewById(rootView, id);
      if (certList == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      return new KfidoCertListPinBinding((LinearLayout) rootView, clistCancel, noItemText, certList,
          headerText);
    }
    // The exception names the first absent id; for example, when only the header text is missing,
    // the message ends in ":id/textView1".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
