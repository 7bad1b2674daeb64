/*
 * Binds the kfido_activity_facetid layout, exposing its RelativeLayout root and two TextViews,
 * textFacet and facetId. bind checks textfacet before txt_facetId, so a layout missing both
 * reports textfacet. The inflate overloads only create the tree and delegate to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

public final class KfidoFaceIdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textFacet;

  @NonNull
  public final TextView facetId;

  private KfidoFaceIdBinding(@NonNull RelativeLayout rootView, @NonNull TextView textfacet,
      @NonNull TextView txtFacetId) {
    this.rootView = rootView;
    this.textFacet = textfacet;
    this.facetId = txtFacetId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KfidoFaceIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself, so the returned view is the layout root. Adding it to
   * parent afterwards requires parent to be non-null whenever attachToParent is true.
   */
  @NonNull
  public static KfidoFaceIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kfido_activity_facetid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KfidoFaceIdBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by id.
    int id;
    missingId: {
      id = R.id.textfacet;
      TextView textFacet = ViewBindings.findChildViewById(rootView, id);
      if (textFacet == null) {
        break missingId;
      }

      id = R.id.txt_facetId;
      TextView facetId = ViewBindings.findChildViewById(rootView, id);
      if (facetId == null) {
        break missingId;
      }

      // The root's type is not checked until this cast, so a root of another type passes both id
      // checks and then fails with ClassCastException.
      return new KfidoFaceIdBinding((RelativeLayout) rootView, textFacet, facetId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
