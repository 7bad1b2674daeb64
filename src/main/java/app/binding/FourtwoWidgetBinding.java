/*
 * Wraps the fourtwo_app_widget layout, whose LinearLayout root holds city and today labels, five
 * state rows and five message labels. The five rows are asthma, cold, dermatitis, eye and food,
 * and each pairs an icon with a text label. inflate creates the view tree and passes its root to
 * bind. bind resolves every child by id in a fixed order and either returns a fully populated
 * binding or throws on the first id it cannot find. All fields are final and refer into the single
 * tree reached through getRoot.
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

public final class FourtwoWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView asthmaStateIcon;

  @NonNull
  public final TextView asthmaStateText;

  @NonNull
  public final ImageView cityIcon;

  @NonNull
  public final TextView cityText;

  @NonNull
  public final ImageView coldStateIcon;

  @NonNull
  public final TextView coldStateText;

  @NonNull
  public final ImageView dermatitisStateIcon;

  @NonNull
  public final TextView dermatitisStateText;

  @NonNull
  public final ImageView eyeStateIcon;

  @NonNull
  public final TextView eyeStateText;

  @NonNull
  public final ImageView foodStateIcon;

  @NonNull
  public final TextView foodStateText;

  /**
   * This is the same object as rootView, because bind casts the root to fill both.
   */
  @NonNull
  public final LinearLayout fourtwoWidget;

  @NonNull
  public final TextView message1Text;

  @NonNull
  public final TextView message2Text;

  @NonNull
  public final TextView message3Text;

  @NonNull
  public final TextView message4Text;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView todayText;

  /**
   * The argument order in bind must follow this parameter list exactly. Most parameters alternate
   * between ImageView and TextView, so a shifted argument can still compile and would bind icons
   * and labels to the wrong rows.
   */
  private FourtwoWidgetBinding(@NonNull LinearLayout rootView, @NonNull ImageView asthmaStateIcon,
      @NonNull TextView asthmaStateText, @NonNull ImageView cityIcon, @NonNull TextView cityText,
      @NonNull ImageView coldStateIcon, @NonNull TextView coldStateText,
      @NonNull ImageView dermatitisStateIcon, @NonNull TextView dermatitisStateText,
      @NonNull ImageView eyeStateIcon, @NonNull TextView eyeStateText,
      @NonNull ImageView foodStateIcon, @NonNull TextView foodStateText,
      @NonNull LinearLayout fourtwoWidget, @NonNull TextView message1Text,
      @NonNull TextView message2Text, @NonNull TextView message3Text,
      @NonNull TextView message4Text, @NonNull TextView messageText,
      @NonNull TextView todayText) {
    this.rootView = rootView;
    this.asthmaStateIcon = asthmaStateIcon;
    this.asthmaStateText = asthmaStateText;
    this.cityIcon = cityIcon;
    this.cityText = cityText;
    this.coldStateIcon = coldStateIcon;
    this.coldStateText = coldStateText;
    this.dermatitisStateIcon = dermatitisStateIcon;
    this.dermatitisStateText = dermatitisStateText;
    this.eyeStateIcon = eyeStateIcon;
    this.eyeStateText = eyeStateText;
    this.foodStateIcon = foodStateIcon;
    this.foodStateText = foodStateText;
    this.fourtwoWidget = fourtwoWidget;
    this.message1Text = message1Text;
    this.message2Text = message2Text;
    this.message3Text = message3Text;
    this.message4Text = message4Text;
    this.messageText = messageText;
    this.todayText = todayText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FourtwoWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FourtwoWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve layout params. Attaching is done by the explicit addView
    // below, so the value passed on to bind is always the inflated root and not the parent.
    View root = inflater.inflate(R.layout.fourtwo_app_widget, parent, false);
    // addView is called on the parent directly, so passing true with a null parent cannot succeed.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FourtwoWidgetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A failed lookup leaves its id in id and breaks to the throw after this block; the
    // constructor is reached only when every lookup succeeds.
    missingId: {
      id = R.id.asthma_state_icon;
      ImageView asthmaStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (asthmaStateIcon == null) {
        break missingId;
      }

      id = R.id.asthma_state_text;
      TextView asthmaStateText = ViewBindings.findChildViewById(rootView, id);
      if (asthmaStateText == null) {
        break missingId;
      }

      id = R.id.city_icon;
      ImageView cityIcon = ViewBindings.findChildViewById(rootView, id);
      if (cityIcon == null) {
        break missingId;
      }

      id = R.id.city_text;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.cold_state_icon;
      ImageView coldStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (coldStateIcon == null) {
        break missingId;
      }

      id = R.id.cold_state_text;
      TextView coldStateText = ViewBindings.findChildViewById(rootView, id);
      if (coldStateText == null) {
        break missingId;
      }

      id = R.id.dermatitis_state_icon;
      ImageView dermatitisStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (dermatitisStateIcon == null) {
        break missingId;
      }

      id = R.id.dermatitis_state_text;
      TextView dermatitisStateText = ViewBindings.findChildViewById(rootView, id);
      if (dermatitisStateText == null) {
        break missingId;
      }

      id = R.id.eye_state_icon;
      ImageView eyeStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (eyeStateIcon == null) {
        break missingId;
      }

      id = R.id.eye_state_text;
      TextView eyeStateText = ViewBindings.findChildViewById(rootView, id);
      if (eyeStateText == null) {
        break missingId;
      }

      id = R.id.food_state_icon;
      ImageView foodStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (foodStateIcon == null) {
        break missingId;
      }

      id = R.id.food_state_text;
      TextView foodStateText = ViewBindings.findChildViewById(rootView, id);
      if (foodStateText == null) {
        break missingId;
      }

      // The root is cast rather than searched for, and id keeps the previous lookup's value. A
      // non-LinearLayout root throws ClassCastException instead of the missing-view exception.
      LinearLayout fourtwoWidget = (LinearLayout) rootView;

      id = R.id.message1_text;
      TextView message1Text = ViewBindings.findChildViewById(rootView, id);
      if (message1Text == null) {
        break missingId;
      }

      id = R.id.message2_text;
      TextView message2Text = ViewBindings.findChildViewById(rootView, id);
      if (message2Text == null) {
        break missingId;
      }

      id = R.id.message3_text;
      TextView message3Text = ViewBindings.findChildViewById(rootView, id);
      if (message3Text == null) {
        break missingId;
      }

      id = R.id.message4_text;
      TextView message4Text = ViewBindings.findChildViewById(rootView, id);
      if (message4Text == null) {
        break missingId;
      }

      // message_text is looked up after message1_text through message4_text, so if both it and
      // message4_text were absent, message4_text would be the one named.
      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.today_text;
      TextView todayText = ViewBindings.findChildViewById(rootView, id);
      if (todayText == null) {
        break missingId;
      }

      return new FourtwoWidgetBinding((LinearLayout) rootView, asthmaStateIcon, asthmaStateText,
          cityIcon, cityText, coldStateIcon, coldStateText, dermatitisStateIcon, dermatitisStateText,
          eyeStateIcon, eyeStateText, foodStateIcon, foodStateText, fourtwoWidget, message1Text,
          message2Text, message3Text, message4Text, messageText, todayText);
    }
    // For example, if today_text is the only absent view, all earlier steps pass, id equals
    // R.id.today_text, and the message ends with its name in the form package:id/today_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
