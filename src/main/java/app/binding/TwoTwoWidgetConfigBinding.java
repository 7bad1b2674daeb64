/*
 * Binds a configuration screen: a ScrollView root holding a confirm button, a radio group and
 * seventeen radio buttons, each exposed as a field. inflate creates the tree and calls bind. bind
 * resolves all nineteen children one by one, throws NullPointerException naming the first id not
 * found, and otherwise passes them by position into the private constructor. Fields and ids line
 * up by number, from radio1 with r_btn1 through radio17 with r_btn17, while the button comes from
 * confirm and the group from rg.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwoTwoWidgetConfigBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Bound from the view with id confirm; this field and every radio button are non-null once bind
   * returns.
   */
  @NonNull
  public final Button confirmButton;

  @NonNull
  public final RadioButton radio1;

  @NonNull
  public final RadioButton radio10;

  @NonNull
  public final RadioButton radio11;

  @NonNull
  public final RadioButton radio12;

  @NonNull
  public final RadioButton radio13;

  @NonNull
  public final RadioButton radio14;

  @NonNull
  public final RadioButton radio15;

  @NonNull
  public final RadioButton radio16;

  @NonNull
  public final RadioButton radio17;

  @NonNull
  public final RadioButton radio2;

  @NonNull
  public final RadioButton radio3;

  @NonNull
  public final RadioButton radio4;

  @NonNull
  public final RadioButton radio5;

  @NonNull
  public final RadioButton radio6;

  @NonNull
  public final RadioButton radio7;

  @NonNull
  public final RadioButton radio8;

  @NonNull
  public final RadioButton radio9;

  /**
   * Looked up separately from the radio buttons; bind does not check that those buttons sit inside
   * this group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Arguments are positional, ordered confirm, 1, 10 to 17, 2 to 9, then the group. Swapping two
   * RadioButton parameters still compiles but would tie fields to the wrong buttons.
   */
  private TwoTwoWidgetConfigBinding(@NonNull ScrollView rootView, @NonNull Button confirm,
      @NonNull RadioButton rBtn1, @NonNull RadioButton rBtn10, @NonNull RadioButton rBtn11,
      @NonNull RadioButton rBtn12, @NonNull RadioButton rBtn13, @NonNull RadioButton rBtn14,
      @NonNull RadioButton rBtn15, @NonNull RadioButton rBtn16, @NonNull RadioButton rBtn17,
      @NonNull RadioButton rBtn2, @NonNull RadioButton rBtn3, @NonNull RadioButton rBtn4,
      @NonNull RadioButton rBtn5, @NonNull RadioButton rBtn6, @NonNull RadioButton rBtn7,
      @NonNull RadioButton rBtn8, @NonNull RadioButton rBtn9, @NonNull RadioGroup rg) {
    this.rootView = rootView;
    this.confirmButton = confirm;
    this.radio1 = rBtn1;
    this.radio10 = rBtn10;
    this.radio11 = rBtn11;
    this.radio12 = rBtn12;
    this.radio13 = rBtn13;
    this.radio14 = rBtn14;
    this.radio15 = rBtn15;
    this.radio16 = rBtn16;
    this.radio17 = rBtn17;
    this.radio2 = rBtn2;
    this.radio3 = rBtn3;
    this.radio4 = rBtn4;
    this.radio5 = rBtn5;
    this.radio6 = rBtn6;
    this.radio7 = rBtn7;
    this.radio8 = rBtn8;
    this.radio9 = rBtn9;
    this.radioGroup = rg;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout params are not resolved against any container.
   */
  @NonNull
  public static TwoTwoWidgetConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoTwoWidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation. addView attaches the view
    // afterwards and throws on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_twotwowidget_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoTwoWidgetConfigBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.confirm;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // Lookups run in string order of the ids, so r_btn10 to r_btn17 come before r_btn2. If
      // r_btn2 and r_btn12 are both missing, the message names r_btn12.
      id = R.id.r_btn1;
      RadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.r_btn10;
      RadioButton radio10 = ViewBindings.findChildViewById(rootView, id);
      if (radio10 == null) {
        break missingId;
      }

      id = R.id.r_btn11;
      RadioButton radio11 = ViewBindings.findChildViewById(rootView, id);
      if (radio11 == null) {
        break missingId;
      }

      id = R.id.r_btn12;
      RadioButton radio12 = ViewBindings.findChildViewById(rootView, id);
      if (radio12 == null) {
        break missingId;
      }

      id = R.id.r_btn13;
      RadioButton radio13 = ViewBindings.findChildViewById(rootView, id);
      if (radio13 == null) {
        break missingId;
      }

      id = R.id.r_btn14;
      RadioButton radio14 = ViewBindings.findChildViewById(rootView, id);
      if (radio14 == null) {
        break missingId;
      }

      id = R.id.r_btn15;
      RadioButton radio15 = ViewBindings.findChildViewById(rootView, id);
      if (radio15 == null) {
        break missingId;
      }

      id = R.id.r_btn16;
      RadioButton radio16 = ViewBindings.findChildViewById(rootView, id);
      if (radio16 == null) {
        break missingId;
      }

      id = R.id.r_btn17;
      RadioButton radio17 = ViewBindings.findChildViewById(rootView, id);
      if (radio17 == null) {
        break missingId;
      }

      id = R.id.r_btn2;
      RadioButton radio2 = ViewBindings.findChildViewById(rootView, id);
      if (radio2 == null) {
        break missingId;
      }

      id = R.id.r_btn3;
      RadioButton radio3 = ViewBindings.findChildViewById(rootView, id);
      if (radio3 == null) {
        break missingId;
      }

      id = R.id.r_btn4;
      RadioButton radio4 = ViewBindings.findChildViewById(rootView, id);
      if (radio4 == null) {
        break missingId;
      }

      id = R.id.r_btn5;
      RadioButton radio5 = ViewBindings.findChildViewById(rootView, id);
      if (radio5 == null) {
        break missingId;
      }

      id = R.id.r_btn6;
      RadioButton radio6 = ViewBindings.findChildViewById(rootView, id);
      if (radio6 == null) {
        break missingId;
      }

      id = R.id.r_btn7;
      RadioButton radio7 = ViewBindings.findChildViewById(rootView, id);
      if (radio7 == null) {
        break missingId;
      }

      id = R.id.r_btn8;
      RadioButton radio8 = ViewBindings.findChildViewById(rootView, id);
      if (radio8 == null) {
        break missingId;
      }

      id = R.id.r_btn9;
      RadioButton radio9 = ViewBindings.findChildViewById(rootView, id);
      if (radio9 == null) {
        break missingId;
      }

      // The group is checked last, so a layout missing only rg fails after all eighteen earlier
      // lookups succeed.
      id = R.id.rg;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The argument order here must match the constructor's parameter order exactly. The cast
      // requires a ScrollView root, else it throws ClassCastException.
      return new TwoTwoWidgetConfigBinding((ScrollView) rootView, confirmButton, radio1, radio10,
          radio11, radio12, radio13, radio14, radio15, radio16, radio17, radio2, radio3, radio4,
          radio5, radio6, radio7, radio8, radio9, radioGroup);
    }
    // Worked case: if only r_btn5 is absent, id still holds R.id.r_btn5 after the break, and the
    // message ends with its full resource name in package:id/r_btn5 form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
