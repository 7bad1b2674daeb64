/*
 * Wraps the list_eltc_doc layout so callers reach its ImageView and three TextViews through typed
 * fields instead of repeated lookups. Both inflate overloads lead into bind, which resolves each
 * child by ID and either returns a fully populated instance or throws. The object holds no state
 * beyond these view references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

/**
 * Instances come only from inflate or bind because the constructor is private, and every field is
 * non-null once construction succeeds.
 */
public final class EltcDocItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgBizBi;

  @NonNull
  public final TextView tvBizNm;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final TextView tvTitle;

  private EltcDocItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgBizBi,
      @NonNull TextView tvBizNm, @NonNull TextView tvPeriod, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgBizBi = imgBizBi;
    this.tvBizNm = tvBizNm;
    this.tvPeriod = tvPeriod;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EltcDocItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EltcDocItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the attach flag false even when the caller asks to attach: parent only
    // supplies layout parameters, and the view is added by hand below. A true flag with a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.list_eltc_doc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EltcDocItemBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump straight to the error path, with id still holding the
    // ID that was not found.
    missingId: {
      id = R.id.imgBizBi;
      ImageView imgBizBi = ViewBindings.findChildViewById(rootView, id);
      if (imgBizBi == null) {
        break missingId;
      }

      id = R.id.tvBizNm;
      TextView tvBizNm = ViewBindings.findChildViewById(rootView, id);
      if (tvBizNm == null) {
        break missingId;
      }

      id = R.id.tvPeriod;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a LinearLayout.
      return new EltcDocItemBinding((LinearLayout) rootView, imgBizBi, tvBizNm, tvPeriod, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
