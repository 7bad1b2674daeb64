/*
 * Binds the activity_push_config2 layout, a ConstraintLayout holding a Toolbar and four numbered
 * groups. Each group has a SwitchButton from the com.suke.widget library, a title TextView and a
 * description TextView. inflate builds the view tree and forwards it to bind, which finds all
 * thirteen children and returns a binding only when every one resolves, throwing otherwise. The
 * binding keeps no state besides these references, so the caller does all reading and toggling of
 * the switches and setting of the texts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.suke.widget.SwitchButton;

import kr.or.dordevik.R;

/**
 * Fields that share a digit, such as swCategory2, tvTitle2 and tvDescription2, are separate
 * lookups; nothing in this class ties them together beyond their IDs.
 */
public final class PushConfig2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * SwitchButton comes from a third-party library, not android.widget, so its state and listener
   * methods are defined there.
   */
  @NonNull
  public final SwitchButton swCategory1;

  @NonNull
  public final SwitchButton swCategory2;

  @NonNull
  public final SwitchButton swCategory3;

  @NonNull
  public final SwitchButton swCategory4;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDescription1;

  @NonNull
  public final TextView tvDescription2;

  @NonNull
  public final TextView tvDescription3;

  @NonNull
  public final TextView tvDescription4;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final TextView tvTitle2;

  @NonNull
  public final TextView tvTitle3;

  @NonNull
  public final TextView tvTitle4;

  /**
   * The constructor is called by position at the end of bind, so changing this parameter list
   * requires updating that call to match.
   */
  private PushConfig2Binding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchButton swCategory1, @NonNull SwitchButton swCategory2,
      @NonNull SwitchButton swCategory3, @NonNull SwitchButton swCategory4,
      @NonNull Toolbar toolbar, @NonNull TextView tvDescription1,
      @NonNull TextView tvDescription2, @NonNull TextView tvDescription3,
      @NonNull TextView tvDescription4, @NonNull TextView tvTitle1,
      @NonNull TextView tvTitle2, @NonNull TextView tvTitle3,
      @NonNull TextView tvTitle4) {
    this.rootView = rootView;
    this.swCategory1 = swCategory1;
    this.swCategory2 = swCategory2;
    this.swCategory3 = swCategory3;
    this.swCategory4 = swCategory4;
    this.toolbar = toolbar;
    this.tvDescription1 = tvDescription1;
    this.tvDescription2 = tvDescription2;
    this.tvDescription3 = tvDescription3;
    this.tvDescription4 = tvDescription4;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
    this.tvTitle3 = tvTitle3;
    this.tvTitle4 = tvTitle4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PushConfig2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent, so the resulting root carries no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PushConfig2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. When attachToParent is true the view is added to parent on the
    // next lines, and a null parent there throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_push_config2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PushConfig2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups run switches 1 to 4, then toolbar, then descriptions 1 to 4, then titles 1 to 4. If
    // tv_title_1 and sw_category3 were both absent, the message names sw_category3, because it is
    // checked first and the block is left at once.
    missingId: {
      id = R.id.sw_category1;
      SwitchButton swCategory1 = ViewBindings.findChildViewById(rootView, id);
      if (swCategory1 == null) {
        break missingId;
      }

      id = R.id.sw_category2;
      SwitchButton swCategory2 = ViewBindings.findChildViewById(rootView, id);
      if (swCategory2 == null) {
        break missingId;
      }

      id = R.id.sw_category3;
      SwitchButton swCategory3 = ViewBindings.findChildViewById(rootView, id);
      if (swCategory3 == null) {
        break missingId;
      }

      id = R.id.sw_category4;
      SwitchButton swCategory4 = ViewBindings.findChildViewById(rootView, id);
      if (swCategory4 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_description_1;
      TextView tvDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription1 == null) {
        break missingId;
      }

      id = R.id.tv_description_2;
      TextView tvDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription2 == null) {
        break missingId;
      }

      id = R.id.tv_description_3;
      TextView tvDescription3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription3 == null) {
        break missingId;
      }

      id = R.id.tv_description_4;
      TextView tvDescription4 = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription4 == null) {
        break missingId;
      }

      id = R.id.tv_title_1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_title_2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_title_3;
      TextView tvTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle3 == null) {
        break missingId;
      }

      id = R.id.tv_title_4;
      TextView tvTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle4 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new PushConfig2Binding((ConstraintLayout) rootView, swCategory1, swCategory2,
          swCategory3, swCategory4, toolbar, tvDescription1, tvDescription2, tvDescription3,
          tvDescription4, tvTitle1, tvTitle2, tvTitle3, tvTitle4);
    }
    // Converts the failing numeric ID to its resource name so the message identifies the view; for
    // example, it names the toolbar entry if R.id.toolbar was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
