/*
 * Binds the secure_numpad layout to public final fields: a LinearLayout root with numeric key
 * buttons, control buttons including cancel, an input field, an icon, and several title, subtitle
 * and count views. The one-argument inflate delegates to the three-argument form, which inflates
 * the tree and passes it to bind. bind resolves every required child by id in a fixed order and
 * only then calls the private constructor. The root view is stored twice, as rootView and as
 * secureLayoutNumpad, and any absent child aborts binding with a NullPointerException naming its
 * resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

/**
 * Differs from the FrameLayout-rooted numpad binding in its root type and in its extra title,
 * subtitle, empty and main-text containers plus a cancel button, so the two classes are not
 * interchangeable.
 */
public final class SecureNumpadBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the same LinearLayout as secureLayoutNumpad.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fifteen Button fields follow. Each is non-null after a successful bind, because bind throws
   * before construction if any of them is missing.
   */
  @NonNull
  public final Button secureBtnBskey;

  @NonNull
  public final Button secureBtnCancel;

  @NonNull
  public final Button secureBtnClear;

  @NonNull
  public final Button secureBtnKey0;

  @NonNull
  public final Button secureBtnKey1;

  @NonNull
  public final Button secureBtnKey2;

  @NonNull
  public final Button secureBtnKey3;

  @NonNull
  public final Button secureBtnKey4;

  @NonNull
  public final Button secureBtnKey5;

  @NonNull
  public final Button secureBtnKey6;

  @NonNull
  public final Button secureBtnKey7;

  @NonNull
  public final Button secureBtnKey8;

  @NonNull
  public final Button secureBtnKey9;

  @NonNull
  public final Button secureBtnOK;

  @NonNull
  public final Button secureBtnRearrange;

  @NonNull
  public final FrameLayout secureFrmlayoutToptitle;

  @NonNull
  public final ImageView secureImgviewTextIcon;

  @NonNull
  public final EditText secureInputPasswd;

  @NonNull
  public final LinearLayout secureLayoutEmpty;

  /**
   * Filled with the root view rather than a child lookup, so this field and getRoot share one
   * object.
   */
  @NonNull
  public final LinearLayout secureLayoutNumpad;

  @NonNull
  public final LinearLayout secureLayoutToptitle;

  @NonNull
  public final LinearLayout secureLinear123;

  @NonNull
  public final LinearLayout secureMainText;

  @NonNull
  public final TextView secureTxvNumCount;

  @NonNull
  public final TextView secureTxvSubtitle;

  @NonNull
  public final TextView secureTxvToptitle;

  /**
   * Twenty-seven parameters: the root plus twenty-six views, stored as passed. Callers must keep
   * bind's argument order, because adjacent parameters of the same type would accept a swap
   * without complaint.
   */
  private SecureNumpadBinding(@NonNull LinearLayout rootView, @NonNull Button secureBtnBskey,
      @NonNull Button secureBtnCancel, @NonNull Button secureBtnClear,
      @NonNull Button secureBtnKey0, @NonNull Button secureBtnKey1, @NonNull Button secureBtnKey2,
      @NonNull Button secureBtnKey3, @NonNull Button secureBtnKey4, @NonNull Button secureBtnKey5,
      @NonNull Button secureBtnKey6, @NonNull Button secureBtnKey7, @NonNull Button secureBtnKey8,
      @NonNull Button secureBtnKey9, @NonNull Button secureBtnOK, @NonNull Button secureBtnRearrange,
      @NonNull FrameLayout secureFrmlayoutToptitle, @NonNull ImageView secureImgviewTextIcon,
      @NonNull EditText secureInputPasswd, @NonNull LinearLayout secureLayoutEmpty,
      @NonNull LinearLayout secureLayoutNumpad, @NonNull LinearLayout secureLayoutToptitle,
      @NonNull LinearLayout secureLinear123, @NonNull LinearLayout secureMainText,
      @NonNull TextView secureTxvNumCount, @NonNull TextView secureTxvSubtitle,
      @NonNull TextView secureTxvToptitle) {
    this.rootView = rootView;
    this.secureBtnBskey = secureBtnBskey;
    this.secureBtnCancel = secureBtnCancel;
    this.secureBtnClear = secureBtnClear;
    this.secureBtnKey0 = secureBtnKey0;
    this.secureBtnKey1 = secureBtnKey1;
    this.secureBtnKey2 = secureBtnKey2;
    this.secureBtnKey3 = secureBtnKey3;
    this.secureBtnKey4 = secureBtnKey4;
    this.secureBtnKey5 = secureBtnKey5;
    this.secureBtnKey6 = secureBtnKey6;
    this.secureBtnKey7 = secureBtnKey7;
    this.secureBtnKey8 = secureBtnKey8;
    this.secureBtnKey9 = secureBtnKey9;
    this.secureBtnOK = secureBtnOK;
    this.secureBtnRearrange = secureBtnRearrange;
    this.secureFrmlayoutToptitle = secureFrmlayoutToptitle;
    this.secureImgviewTextIcon = secureImgviewTextIcon;
    this.secureInputPasswd = secureInputPasswd;
    this.secureLayoutEmpty = secureLayoutEmpty;
    this.secureLayoutNumpad = secureLayoutNumpad;
    this.secureLayoutToptitle = secureLayoutToptitle;
    this.secureLinear123 = secureLinear123;
    this.secureMainText = secureMainText;
    this.secureTxvNumCount = secureTxvNumCount;
    this.secureTxvSubtitle = secureTxvSubtitle;
    this.secureTxvToptitle = secureTxvToptitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecureNumpadBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means layout parameters declared on the root in XML are not applied until the
    // view is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecureNumpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. Attaching is done by hand below, so bind always receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.secure_numpad, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecureNumpadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step first writes id and then checks the result, so at any break id names exactly the
    // view that was not found.
    missingId: {
      // Trace: if secure_btn_cancel and secure_txv_subtitle are both absent, the second lookup
      // breaks out and the message names only secure_btn_cancel. The later absence surfaces only
      // after that view is restored.
      id = R.id.secure_btn_bskey;
      Button secureBtnBskey = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnBskey == null) {
        break missingId;
      }

      id = R.id.secure_btn_cancel;
      Button secureBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnCancel == null) {
        break missingId;
      }

      id = R.id.secure_btn_clear;
      Button secureBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnClear == null) {
        break missingId;
      }

      id = R.id.secure_btn_key0;
      Button secureBtnKey0 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey0 == null) {
        break missingId;
      }

      id = R.id.secure_btn_key1;
      Button secureBtnKey1 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey1 == null) {
        break missingId;
      }

      id = R.id.secure_btn_key2;
      Button secureBtnKey2 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey2 == null) {
        break missingId;
      }

      id = R.id.secure_btn_key3;
      Button secureBtnKey3 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey3 == null) {
        break missingId;
      }

      id = R.id.secure_btn_key4;
      Button secureBtnKey4 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey4 == null) {
        break missingId;
      }

      id = R.id.secure_btn_key5;
      Button secureBtnKey5 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey5 == null) {
        break missingId;
      }

      id = R.id.secure_btn_key6;
      Button secureBtnKey6 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey6 == null) {
        break missingId;
      }

      id = R.id.secure_btn_key7;
      Button secureBtnKey7 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey7 == null) {
        break missingId;
      }

      id = R.id.secure_btn_key8;
      Button secureBtnKey8 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey8 == null) {
        break missingId;
      }

      id = R.id.secure_btn_key9;
      Button secureBtnKey9 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey9 == null) {
        break missingId;
      }

      id = R.id.secure_btn_OK;
      Button secureBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnOK == null) {
        break missingId;
      }

      id = R.id.secure_btn_rearrange;
      Button secureBtnRearrange = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnRearrange == null) {
        break missingId;
      }

      // Looked up as a FrameLayout, unlike the LinearLayout containers around it. If the layout
      // declares another view type at this id, the generic lookup's assignment throws
      // ClassCastException.
      id = R.id.secure_frmlayout_toptitle;
      FrameLayout secureFrmlayoutToptitle = ViewBindings.findChildViewById(rootView, id);
      if (secureFrmlayoutToptitle == null) {
        break missingId;
      }

      id = R.id.secure_imgview_text_icon;
      ImageView secureImgviewTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (secureImgviewTextIcon == null) {
        break missingId;
      }

      id = R.id.secure_inputPasswd;
      EditText secureInputPasswd = ViewBindings.findChildViewById(rootView, id);
      if (secureInputPasswd == null) {
        break missingId;
      }

      id = R.id.secure_layout_empty;
      LinearLayout secureLayoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (secureLayoutEmpty == null) {
        break missingId;
      }

      // Unlike the other views, this one needs no id and no null check. The cast throws
      // ClassCastException when the root is not a LinearLayout, before the remaining lookups run.
      LinearLayout secureLayoutNumpad = (LinearLayout) rootView;

      id = R.id.secure_layout_toptitle;
      LinearLayout secureLayoutToptitle = ViewBindings.findChildViewById(rootView, id);
      if (secureLayoutToptitle == null) {
        break missingId;
      }

      id = R.id.secure_linear_123;
      LinearLayout secureLinear123 = ViewBindings.findChildViewById(rootView, id);
      if (secureLinear123 == null) {
        break missingId;
      }

      id = R.id.secure_main_text;
      LinearLayout secureMainText = ViewBindings.findChildViewById(rootView, id);
      if (secureMainText == null) {
        break missingId;
      }

      id = R.id.secure_txv_num_count;
      TextView secureTxvNumCount = ViewBindings.findChildViewById(rootView, id);
      if (secureTxvNumCount == null) {
        break missingId;
      }

      id = R.id.secure_txv_subtitle;
      TextView secureTxvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (secureTxvSubtitle == null) {
        break missingId;
      }

      id = R.id.secure_txv_toptitle;
      TextView secureTxvToptitle = ViewBindings.findChildViewById(rootView, id);
      if (secureTxvToptitle == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups returned views. The argument order must match
      // the constructor's parameter order.
      return new SecureNumpadBinding((LinearLayout) rootView, secureBtnBskey, secureBtnCancel,
          secureBtnClear, secureBtnKey0, secureBtnKey1, secureBtnKey2, secureBtnKey3, secureBtnKey4,
          secureBtnKey5, secureBtnKey6, secureBtnKey7, secureBtnKey8, secureBtnKey9, secureBtnOK,
          secureBtnRearrange, secureFrmlayoutToptitle, secureImgviewTextIcon, secureInputPasswd,
          secureLayoutEmpty, secureLayoutNumpad, secureLayoutToptitle, secureLinear123,
          secureMainText, secureTxvNumCount, secureTxvSubtitle, secureTxvToptitle);
    }
    // Reached only through a break. getResourceName converts the stored id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
