/*
 * Holds typed references to the views of the fourthree_app_widget layout. The layout has a
 * LinearLayout root, a city icon and label, state and today labels, a graph image, and five
 * disease slots, each made of an icon, a RelativeLayout button container and a text label. Either
 * inflate overload inflates the layout and hands the root to bind. bind looks up every required
 * child by id and builds the binding only when all of them are found. The public final fields
 * never change afterwards, and all of them point into the one view tree returned by getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import kr.or.dordevik.R;

public final class FourthreeWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cityIcon;

  @NonNull
  public final TextView cityText;

  /**
   * disease1 is an ImageButton while the other four disease icons are ImageView, so code that
   * handles all five slots alike must use ImageView, which ImageButton extends.
   */
  @NonNull
  public final ImageButton disease1;

  @NonNull
  public final RelativeLayout disease1Button;

  @NonNull
  public final ImageView disease2;

  @NonNull
  public final RelativeLayout disease2Button;

  @NonNull
  public final ImageView disease3;

  @NonNull
  public final RelativeLayout disease3Button;

  @NonNull
  public final ImageView disease4;

  @NonNull
  public final RelativeLayout disease4Button;

  @NonNull
  public final ImageView disease5;

  @NonNull
  public final RelativeLayout disease5Button;

  /**
   * bind fills this from the same root view as rootView, so it is the object getRoot returns,
   * exposed here as a public field.
   */
  @NonNull
  public final LinearLayout fourthreeWidget;

  @NonNull
  public final ImageView graph;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView todayText;

  @NonNull
  public final TextView disease1Text;

  @NonNull
  public final TextView disease2Text;

  @NonNull
  public final TextView disease3Text;

  @NonNull
  public final TextView disease4Text;

  @NonNull
  public final TextView disease5Text;

  /**
   * Only bind calls this constructor, and only after every view has been found. The txtDiseaseN
   * parameters fill the diseaseNText fields. Many neighbouring parameters share a type, so a
   * swapped argument would still compile and would wire the wrong view.
   */
  private FourthreeWidgetBinding(@NonNull LinearLayout rootView, @NonNull ImageView cityIcon,
      @NonNull TextView cityText, @NonNull ImageButton disease1,
      @NonNull RelativeLayout disease1Button, @NonNull ImageView disease2,
      @NonNull RelativeLayout disease2Button, @NonNull ImageView disease3,
      @NonNull RelativeLayout disease3Button, @NonNull ImageView disease4,
      @NonNull RelativeLayout disease4Button, @NonNull ImageView disease5,
      @NonNull RelativeLayout disease5Button, @NonNull LinearLayout fourthreeWidget,
      @NonNull ImageView graph, @NonNull TextView stateText, @NonNull TextView todayText,
      @NonNull TextView txtDisease1, @NonNull TextView txtDisease2, @NonNull TextView txtDisease3,
      @NonNull TextView txtDisease4, @NonNull TextView txtDisease5) {
    this.rootView = rootView;
    this.cityIcon = cityIcon;
    this.cityText = cityText;
    this.disease1 = disease1;
    this.disease1Button = disease1Button;
    this.disease2 = disease2;
    this.disease2Button = disease2Button;
    this.disease3 = disease3;
    this.disease3Button = disease3Button;
    this.disease4 = disease4;
    this.disease4Button = disease4Button;
    this.disease5 = disease5;
    this.disease5Button = disease5Button;
    this.fourthreeWidget = fourthreeWidget;
    this.graph = graph;
    this.stateText = stateText;
    this.todayText = todayText;
    this.disease1Text = txtDisease1;
    this.disease2Text = txtDisease2;
    this.disease3Text = txtDisease3;
    this.disease4Text = txtDisease4;
    this.disease5Text = txtDisease5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FourthreeWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FourthreeWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that the root's layout attributes resolve against it, but attach is
    // always false. Attaching is left to addView below, so that inflate returns the inflated root
    // itself rather than the parent.
    View root = inflater.inflate(R.layout.fourthree_app_widget, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FourthreeWidgetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Each step sets id before searching, and a null result breaks out of this labeled block to
    // the throw below, so only a complete set of views reaches the return. The lookups run in a
    // fixed order, so when several views are missing, the first one in this order is the one
    // reported.
    missingId: {
      id = R.id.city_icon;
      // The generic result is cast to the declared type here. A view that has this id but a
      // different class therefore fails with ClassCastException rather than the missing-view
      // exception.
      ImageView cityIcon = ViewBindings.findChildViewById(rootView, id);
      if (cityIcon == null) {
        break missingId;
      }

      id = R.id.city_text;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.disease1;
      ImageButton disease1 = ViewBindings.findChildViewById(rootView, id);
      if (disease1 == null) {
        break missingId;
      }

      id = R.id.disease1_button;
      RelativeLayout disease1Button = ViewBindings.findChildViewById(rootView, id);
      if (disease1Button == null) {
        break missingId;
      }

      id = R.id.disease2;
      ImageView disease2 = ViewBindings.findChildViewById(rootView, id);
      if (disease2 == null) {
        break missingId;
      }

      id = R.id.disease2_button;
      RelativeLayout disease2Button = ViewBindings.findChildViewById(rootView, id);
      if (disease2Button == null) {
        break missingId;
      }

      id = R.id.disease3;
      ImageView disease3 = ViewBindings.findChildViewById(rootView, id);
      if (disease3 == null) {
        break missingId;
      }

      id = R.id.disease3_button;
      RelativeLayout disease3Button = ViewBindings.findChildViewById(rootView, id);
      if (disease3Button == null) {
        break missingId;
      }

      id = R.id.disease4;
      ImageView disease4 = ViewBindings.findChildViewById(rootView, id);
      if (disease4 == null) {
        break missingId;
      }

      id = R.id.disease4_button;
      RelativeLayout disease4Button = ViewBindings.findChildViewById(rootView, id);
      if (disease4Button == null) {
        break missingId;
      }

      id = R.id.disease5;
      ImageView disease5 = ViewBindings.findChildViewById(rootView, id);
      if (disease5 == null) {
        break missingId;
      }

      id = R.id.disease5_button;
      RelativeLayout disease5Button = ViewBindings.findChildViewById(rootView, id);
      if (disease5Button == null) {
        break missingId;
      }

      // The root itself is cast instead of being looked up, so id is not updated for this step. A
      // root that is not a LinearLayout throws ClassCastException here.
      LinearLayout fourthreeWidget = (LinearLayout) rootView;

      id = R.id.graph;
      ImageView graph = ViewBindings.findChildViewById(rootView, id);
      if (graph == null) {
        break missingId;
      }

      id = R.id.state_text;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = R.id.today_text;
      TextView todayText = ViewBindings.findChildViewById(rootView, id);
      if (todayText == null) {
        break missingId;
      }

      id = R.id.txt_disease1;
      TextView disease1Text = ViewBindings.findChildViewById(rootView, id);
      if (disease1Text == null) {
        break missingId;
      }

      id = R.id.txt_disease2;
      TextView disease2Text = ViewBindings.findChildViewById(rootView, id);
      if (disease2Text == null) {
        break missingId;
      }

      id = R.id.txt_disease3;
      TextView disease3Text = ViewBindings.findChildViewById(rootView, id);
      if (disease3Text == null) {
        break missingId;
      }

      id = R.id.txt_disease4;
      TextView disease4Text = ViewBindings.findChildViewById(rootView, id);
      if (disease4Text == null) {
        break missingId;
      }

      id = R.id.txt_disease5;
      TextView disease5Text = ViewBindings.findChildViewById(rootView, id);
      if (disease5Text == null) {
        break missingId;
      }

      return new FourthreeWidgetBinding((LinearLayout) rootView, cityIcon, cityText, disease1,
          disease1Button, disease2, disease2Button, disease3, disease3Button, disease4,
          disease4Button, disease5, disease5Button, fourthreeWidget, graph, stateText, todayText,
          disease1Text, disease2Text, disease3Text, disease4Text, disease5Text);
    }
    // id still holds the id of the lookup that failed. For example, if only graph is absent, every
    // earlier lookup succeeds and the message ends with graph's resource name, in the form
    // package:id/graph.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
