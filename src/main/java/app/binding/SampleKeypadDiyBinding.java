/*
 * Binds a layout with a RelativeLayout root and one text view with id txt_facetId, exposed as
 * txtFacetId. inflate builds the tree, optionally adds it to a parent, and passes it to bind. bind
 * throws NullPointerException naming txt_facetId if that view is not found below the root, and
 * otherwise wraps both views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SampleKeypadDiyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView txtFacetId;

  private SampleKeypadDiyBinding(@NonNull RelativeLayout rootView, @NonNull TextView txtFacetId) {
    this.rootView = rootView;
    this.txtFacetId = txtFacetId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleKeypadDiyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleKeypadDiyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than the inflater, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sample_activity_keypad_diy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleKeypadDiyBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.txt_facetId;
      TextView txtFacetId = ViewBindings.findChildViewById(rootView, id);
      if (txtFacetId == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new SampleKeypadDiyBinding((RelativeLayout) rootView, txtFacetId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
