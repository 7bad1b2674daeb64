/*
 * Holds typed references to the views of R.layout.transkey_pattern_activity. A cancel button, a
 * message text and a TransKeyPatternView are required, while a button container, a logo and a
 * second message text may be absent. inflate builds the layout and passes its root to bind. bind
 * stops with an exception only when a required view is missing and stores null for an absent
 * optional one, so callers must null-check buttonContainer, logo and messageTextWrong before use.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.softsecurity.transkey.pattern.TransKeyPatternView;

import kr.or.dordevik.R;

public final class TransKeyPatternActivityBinding implements ViewBinding {
  /**
   * The root here is a LinearLayout; bind casts the given view to it.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final Button cancelButton;

  /**
   * Null when the layout has no view with id pl_button_container.
   */
  @Nullable
  public final LinearLayout buttonContainer;

  @Nullable
  public final ImageView logo;

  @NonNull
  public final TextView messageText;

  @Nullable
  public final TextView messageTextWrong;

  @NonNull
  public final TransKeyPatternView pattern;

  private TransKeyPatternActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button plButtonCancel, @Nullable LinearLayout plButtonContainer,
      @Nullable ImageView plLogo, @NonNull TextView plMessageText,
      @Nullable TextView plMessageTextWrong, @NonNull TransKeyPatternView plPattern) {
    this.rootLayout = rootView;
    this.cancelButton = plButtonCancel;
    this.buttonContainer = plButtonContainer;
    this.logo = plLogo;
    this.messageText = plMessageText;
    this.messageTextWrong = plMessageTextWrong;
    this.pattern = plPattern;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TransKeyPatternActivityBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    // The button container, logo and wrong-message text are optional.
    int id;
    missingId: {
      id = R.id.pl_button_cancel;
      Button plButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (plButtonCancel == null) {
        break missingId;
      }

      // Not null-checked: an absent container is stored as null. Setting id here does not change
      // the error message, because each later required lookup sets id again before it can break.
      id = R.id.pl_button_container;
      LinearLayout plButtonContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.pl_logo;
      ImageView plLogo = ViewBindings.findChildViewById(rootView, id);

      // Required: if it is missing, id already holds R.id.pl_message_text, so the message names
      // this view and not the optional one looked up before it.
      id = R.id.pl_message_text;
      TextView plMessageText = ViewBindings.findChildViewById(rootView, id);
      if (plMessageText == null) {
        break missingId;
      }

      id = R.id.pl_message_text_wrong;
      TextView plMessageTextWrong = ViewBindings.findChildViewById(rootView, id);

      id = R.id.pl_pattern;
      TransKeyPatternView plPattern = ViewBindings.findChildViewById(rootView, id);
      if (plPattern == null) {
        break missingId;
      }

      // The optional arguments may be null here; only plButtonCancel, plMessageText and plPattern
      // are known to be non-null.
      return new TransKeyPatternActivityBinding((LinearLayout) rootView, plButtonCancel,
          plButtonContainer, plLogo, plMessageText, plMessageTextWrong, plPattern);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TransKeyPatternActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransKeyPatternActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root its layout parameters while still
    // returning the layout root for bind; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.transkey_pattern_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
