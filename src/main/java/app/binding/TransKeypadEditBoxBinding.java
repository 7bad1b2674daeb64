/*
 * Binds the transkey_user_editbox layout: a RelativeLayout root holding an ImageButton, an
 * EditText, a LinearLayout and a HorizontalScrollView. bind resolves them in the order clearall,
 * editText, keylayout, keyscroll and stops at the first absent one, and the inflate overloads
 * create the tree and delegate to it. The fields are final, so each keeps pointing at the view
 * found at bind time even if the caller later rearranges the hierarchy.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

public final class TransKeypadEditBoxBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton clearAllButton;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final LinearLayout keyLayout;

  @NonNull
  public final HorizontalScrollView keyScroll;

  /**
   * Arguments arrive in the order bind finds the views; clearall is stored as clearAllButton,
   * editText as inputField, keylayout as keyLayout and keyscroll as keyScroll.
   */
  private TransKeypadEditBoxBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton clearall, @NonNull EditText editText,
      @NonNull LinearLayout keylayout, @NonNull HorizontalScrollView keyscroll) {
    this.rootView = rootView;
    this.clearAllButton = clearall;
    this.inputField = editText;
    this.keyLayout = keylayout;
    this.keyScroll = keyscroll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransKeypadEditBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransKeypadEditBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached and only then added to parent, so a caller passing
    // attachToParent true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.transkey_user_editbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransKeypadEditBoxBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by id.
    int id;
    missingId: {
      id = R.id.clearall;
      ImageButton clearAllButton = ViewBindings.findChildViewById(rootView, id);
      if (clearAllButton == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.keylayout;
      LinearLayout keyLayout = ViewBindings.findChildViewById(rootView, id);
      if (keyLayout == null) {
        break missingId;
      }

      id = R.id.keyscroll;
      HorizontalScrollView keyScroll = ViewBindings.findChildViewById(rootView, id);
      if (keyScroll == null) {
        break missingId;
      }

      return new TransKeypadEditBoxBinding((RelativeLayout) rootView, clearAllButton, inputField,
          keyLayout, keyScroll);
    }
    // For a layout that has clearall but lacks editText, id still holds R.id.editText here, so the
    // message ends in ":id/editText" and keylayout and keyscroll are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
