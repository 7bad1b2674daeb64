/*
 * Turns a keypad layout resource into a typed object that holds direct references to its buttons,
 * text views and containers. The chain is inflate(), then bind(), then the private constructor.
 * inflate() builds the view tree from a layout resource. bind() looks up each required child by
 * resource id and stops at the first one it cannot find. The constructor stores the results in
 * final fields. The root view must be a LinearLayout, because bind() casts it and hands that same
 * object over as both the root and secureLayoutKeyboard.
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

/**
 * Implementing ViewBinding requires getRoot(). Every field is final and assigned once, so an
 * instance is a fixed snapshot of one view tree and cannot be re-pointed at another.
 */
public final class SecureKeypadBinding implements ViewBinding {
  /**
   * This is the same object as secureLayoutKeyboard, because bind() passes the cast root into both
   * constructor slots. A change made through either field therefore shows up through the other.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is filled from the id of the same name in bind(). None is ever null on
   * a constructed instance, because bind() throws before construction if any lookup fails.
   */
  @NonNull
  public final Button secureBtnCancel;

  /**
   * The Char1 row has eleven keys, Key0 through Key10. The fields and the constructor parameters
   * are in lexical order (Key0, Key1, Key10, Key2, ...), not numeric order, so Key10 comes third
   * rather than last.
   */
  @NonNull
  public final Button secureBtnChar1Key0;

  @NonNull
  public final Button secureBtnChar1Key1;

  @NonNull
  public final Button secureBtnChar1Key10;

  @NonNull
  public final Button secureBtnChar1Key2;

  @NonNull
  public final Button secureBtnChar1Key3;

  @NonNull
  public final Button secureBtnChar1Key4;

  @NonNull
  public final Button secureBtnChar1Key5;

  @NonNull
  public final Button secureBtnChar1Key6;

  @NonNull
  public final Button secureBtnChar1Key7;

  @NonNull
  public final Button secureBtnChar1Key8;

  @NonNull
  public final Button secureBtnChar1Key9;

  /**
   * The Char2 keys follow the same eleven-key, lexical-order pattern as Char1, and Key10 again
   * sits right after Key1.
   */
  @NonNull
  public final Button secureBtnChar2Key0;

  @NonNull
  public final Button secureBtnChar2Key1;

  @NonNull
  public final Button secureBtnChar2Key10;

  @NonNull
  public final Button secureBtnChar2Key2;

  @NonNull
  public final Button secureBtnChar2Key3;

  @NonNull
  public final Button secureBtnChar2Key4;

  @NonNull
  public final Button secureBtnChar2Key5;

  @NonNull
  public final Button secureBtnChar2Key6;

  @NonNull
  public final Button secureBtnChar2Key7;

  @NonNull
  public final Button secureBtnChar2Key8;

  @NonNull
  public final Button secureBtnChar2Key9;

  /**
   * The Char3 group is shaped differently from Char1 and Char2: it has Bskey, then eight keys Key0
   * through Key7, then Upperkey. That makes ten Button fields in total.
   */
  @NonNull
  public final Button secureBtnChar3Bskey;

  @NonNull
  public final Button secureBtnChar3Key0;

  @NonNull
  public final Button secureBtnChar3Key1;

  @NonNull
  public final Button secureBtnChar3Key2;

  @NonNull
  public final Button secureBtnChar3Key3;

  @NonNull
  public final Button secureBtnChar3Key4;

  @NonNull
  public final Button secureBtnChar3Key5;

  @NonNull
  public final Button secureBtnChar3Key6;

  @NonNull
  public final Button secureBtnChar3Key7;

  @NonNull
  public final Button secureBtnChar3Upperkey;

  /**
   * secureBtnClear is listed before the plain Key fields only because of alphabetical order. It
   * belongs to no row group here.
   */
  @NonNull
  public final Button secureBtnClear;

  /**
   * The plain Key group again runs Key0 through Key10, eleven buttons in lexical order with Key10
   * after Key1.
   */
  @NonNull
  public final Button secureBtnKey0;

  @NonNull
  public final Button secureBtnKey1;

  @NonNull
  public final Button secureBtnKey10;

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

  /**
   * secureBtnOK and secureBtnOK2 are bound from two separate ids, so each refers to its own Button
   * object.
   */
  @NonNull
  public final Button secureBtnOK;

  @NonNull
  public final Button secureBtnOK2;

  @NonNull
  public final Button secureBtnRearrange;

  @NonNull
  public final Button secureBtnShift;

  @NonNull
  public final Button secureBtnSpace;

  /**
   * The fields from here on are non-Button views. Their declared types must match the views in the
   * layout, or bind() fails with a cast error rather than the missing-view exception.
   */
  @NonNull
  public final FrameLayout secureFrmlayoutToptitle;

  @NonNull
  public final ImageView secureImgviewTextIcon;

  /**
   * This field is typed EditText, so it can be read or edited through the EditText API without a
   * cast.
   */
  @NonNull
  public final EditText secureInputPasswd;

  @NonNull
  public final LinearLayout secureKeypad;

  @NonNull
  public final LinearLayout secureLayoutEmpty;

  /**
   * Unlike every other child field, this one is not found by id. bind() fills it with the root
   * view itself, so it can never be the cause of a missing-view error.
   */
  @NonNull
  public final LinearLayout secureLayoutKeyboard;

  @NonNull
  public final LinearLayout secureLayoutToptitle;

  @NonNull
  public final LinearLayout secureLinearChar1;

  @NonNull
  public final LinearLayout secureLinearChar2;

  @NonNull
  public final LinearLayout secureLinearChar3;

  @NonNull
  public final LinearLayout secureLinearChar4;

  @NonNull
  public final LinearLayout secureLinearNum;

  @NonNull
  public final LinearLayout secureMainText;

  /**
   * These three TextViews close the list. Like the other fields, each is required by bind().
   */
  @NonNull
  public final TextView secureTxvCharCount;

  @NonNull
  public final TextView secureTxvSubtitle;

  @NonNull
  public final TextView secureTxvToptitle;

  /**
   * The constructor is private, so bind() is the only way to build an instance. Almost all
   * parameters are Buttons, and arguments are matched by position. Swapping two of them still
   * compiles but wires a field to the wrong key, so the order here, in bind()'s call, and in the
   * field list must stay the same.
   */
  private SecureKeypadBinding(@NonNull LinearLayout rootView, @NonNull Button secureBtnCancel,
      @NonNull Button secureBtnChar1Key0, @NonNull Button secureBtnChar1Key1,
      @NonNull Button secureBtnChar1Key10, @NonNull Button secureBtnChar1Key2,
      @NonNull Button secureBtnChar1Key3, @NonNull Button secureBtnChar1Key4,
      @NonNull Button secureBtnChar1Key5, @NonNull Button secureBtnChar1Key6,
      @NonNull Button secureBtnChar1Key7, @NonNull Button secureBtnChar1Key8,
      @NonNull Button secureBtnChar1Key9, @NonNull Button secureBtnChar2Key0,
      @NonNull Button secureBtnChar2Key1, @NonNull Button secureBtnChar2Key10,
      @NonNull Button secureBtnChar2Key2, @NonNull Button secureBtnChar2Key3,
      @NonNull Button secureBtnChar2Key4, @NonNull Button secureBtnChar2Key5,
      @NonNull Button secureBtnChar2Key6, @NonNull Button secureBtnChar2Key7,
      @NonNull Button secureBtnChar2Key8, @NonNull Button secureBtnChar2Key9,
      @NonNull Button secureBtnChar3Bskey, @NonNull Button secureBtnChar3Key0,
      @NonNull Button secureBtnChar3Key1, @NonNull Button secureBtnChar3Key2,
      @NonNull Button secureBtnChar3Key3, @NonNull Button secureBtnChar3Key4,
      @NonNull Button secureBtnChar3Key5, @NonNull Button secureBtnChar3Key6,
      @NonNull Button secureBtnChar3Key7, @NonNull Button secureBtnChar3Upperkey,
      @NonNull Button secureBtnClear, @NonNull Button secureBtnKey0, @NonNull Button secureBtnKey1,
      @NonNull Button secureBtnKey10, @NonNull Button secureBtnKey2, @NonNull Button secureBtnKey3,
      @NonNull Button secureBtnKey4, @NonNull Button secureBtnKey5, @NonNull Button secureBtnKey6,
      @NonNull Button secureBtnKey7, @NonNull Button secureBtnKey8, @NonNull Button secureBtnKey9,
      @NonNull Button secureBtnOK, @NonNull Button secureBtnOK2, @NonNull Button secureBtnRearrange,
      @NonNull Button secureBtnShift, @NonNull Button secureBtnSpace,
      @NonNull FrameLayout secureFrmlayoutToptitle, @NonNull ImageView secureImgviewTextIcon,
      @NonNull EditText secureInputPasswd, @NonNull LinearLayout secureKeypad,
      @NonNull LinearLayout secureLayoutEmpty, @NonNull LinearLayout secureLayoutKeyboard,
      @NonNull LinearLayout secureLayoutToptitle, @NonNull LinearLayout secureLinearChar1,
      @NonNull LinearLayout secureLinearChar2, @NonNull LinearLayout secureLinearChar3,
      @NonNull LinearLayout secureLinearChar4, @NonNull LinearLayout secureLinearNum,
      @NonNull LinearLayout secureMainText, @NonNull TextView secureTxvCharCount,
      @NonNull TextView secureTxvSubtitle, @NonNull TextView secureTxvToptitle) {
    // No parameter is checked here. The non-null guarantee on every field rests entirely on bind()
    // having rejected each null lookup first.
    this.rootView = rootView;
    this.secureBtnCancel = secureBtnCancel;
    this.secureBtnChar1Key0 = secureBtnChar1Key0;
    this.secureBtnChar1Key1 = secureBtnChar1Key1;
    this.secureBtnChar1Key10 = secureBtnChar1Key10;
    this.secureBtnChar1Key2 = secureBtnChar1Key2;
    this.secureBtnChar1Key3 = secureBtnChar1Key3;
    this.secureBtnChar1Key4 = secureBtnChar1Key4;
    this.secureBtnChar1Key5 = secureBtnChar1Key5;
    this.secureBtnChar1Key6 = secureBtnChar1Key6;
    this.secureBtnChar1Key7 = secureBtnChar1Key7;
    this.secureBtnChar1Key8 = secureBtnChar1Key8;
    this.secureBtnChar1Key9 = secureBtnChar1Key9;
    this.secureBtnChar2Key0 = secureBtnChar2Key0;
    this.secureBtnChar2Key1 = secureBtnChar2Key1;
    this.secureBtnChar2Key10 = secureBtnChar2Key10;
    this.secureBtnChar2Key2 = secureBtnChar2Key2;
    this.secureBtnChar2Key3 = secureBtnChar2Key3;
    this.secureBtnChar2Key4 = secureBtnChar2Key4;
    this.secureBtnChar2Key5 = secureBtnChar2Key5;
    this.secureBtnChar2Key6 = secureBtnChar2Key6;
    this.secureBtnChar2Key7 = secureBtnChar2Key7;
    this.secureBtnChar2Key8 = secureBtnChar2Key8;
    this.secureBtnChar2Key9 = secureBtnChar2Key9;
    this.secureBtnChar3Bskey = secureBtnChar3Bskey;
    this.secureBtnChar3Key0 = secureBtnChar3Key0;
    this.secureBtnChar3Key1 = secureBtnChar3Key1;
    this.secureBtnChar3Key2 = secureBtnChar3Key2;
    this.secureBtnChar3Key3 = secureBtnChar3Key3;
    this.secureBtnChar3Key4 = secureBtnChar3Key4;
    this.secureBtnChar3Key5 = secureBtnChar3Key5;
    this.secureBtnChar3Key6 = secureBtnChar3Key6;
    this.secureBtnChar3Key7 = secureBtnChar3Key7;
    this.secureBtnChar3Upperkey = secureBtnChar3Upperkey;
    this.secureBtnClear = secureBtnClear;
    this.secureBtnKey0 = secureBtnKey0;
    this.secureBtnKey1 = secureBtnKey1;
    this.secureBtnKey10 = secureBtnKey10;
    this.secureBtnKey2 = secureBtnKey2;
    this.secureBtnKey3 = secureBtnKey3;
    this.secureBtnKey4 = secureBtnKey4;
    this.secureBtnKey5 = secureBtnKey5;
    this.secureBtnKey6 = secureBtnKey6;
    this.secureBtnKey7 = secureBtnKey7;
    this.secureBtnKey8 = secureBtnKey8;
    this.secureBtnKey9 = secureBtnKey9;
    this.secureBtnOK = secureBtnOK;
    this.secureBtnOK2 = secureBtnOK2;
    this.secureBtnRearrange = secureBtnRearrange;
    this.secureBtnShift = secureBtnShift;
    this.secureBtnSpace = secureBtnSpace;
    this.secureFrmlayoutToptitle = secureFrmlayoutToptitle;
    this.secureImgviewTextIcon = secureImgviewTextIcon;
    this.secureInputPasswd = secureInputPasswd;
    this.secureKeypad = secureKeypad;
    this.secureLayoutEmpty = secureLayoutEmpty;
    this.secureLayoutKeyboard = secureLayoutKeyboard;
    this.secureLayoutToptitle = secureLayoutToptitle;
    this.secureLinearChar1 = secureLinearChar1;
    this.secureLinearChar2 = secureLinearChar2;
    this.secureLinearChar3 = secureLinearChar3;
    this.secureLinearChar4 = secureLinearChar4;
    this.secureLinearNum = secureLinearNum;
    this.secureMainText = secureMainText;
    this.secureTxvCharCount = secureTxvCharCount;
    this.secureTxvSubtitle = secureTxvSubtitle;
    this.secureTxvToptitle = secureTxvToptitle;
  }

  /**
   * The return type narrows ViewBinding's View to LinearLayout, so callers can use LinearLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This returns the reference bind() cast from the inflated view, which is the same object as
    // secureLayoutKeyboard.
    return rootView;
  }

  /**
   * This overload inflates with no parent and without attaching. With a null parent,
   * LayoutInflater ignores the layout parameters declared on the layout's root, so the caller must
   * supply them when adding the view somewhere.
   */
  @NonNull
  public static SecureKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates to the three-argument form with parent null and attachToParent false, so the
    // addView branch there is skipped.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because the view is added with
   * parent.addView and a null parent throws there. When it is false, parent may be null and is
   * used only during inflation.
   */
  @NonNull
  public static SecureKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching. That way LayoutInflater returns the layout's
    // own root instead of parent, which is what bind() needs. Passing parent anyway lets the
    // inflater build layout parameters that match the parent's type.
    View root = inflater.inflate(kr.or.dordevik.R.layout.secure_keypad, parent, false);
    // Attaching is done by hand after inflation so that root stays the layout root in both cases,
    // and the view is added at the end of parent's children.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach. A missing-view exception from bind() therefore leaves the
    // view already added to parent.
    return bind(root);
  }

  /**
   * The rootView passed in must be a LinearLayout. It is cast only after every lookup up to
   * secure_layout_empty has succeeded, so a wrong root type shows up as a ClassCastException at
   * that point, not as the missing-view message.
   */
  @NonNull
  public static SecureKeypadBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception below.
    int id;
    // Each break jumps past the return to the error path, with id still holding the id that just
    // failed. For example, if secure_btn_char1_key3 is missing, the first four lookups pass, id is
    // set to that resource, the null check breaks, and the exception names it.
    missingId: {
      id = kr.or.dordevik.R.id.secure_btn_cancel;
      // The generic return type is inferred from the variable, so the cast to Button happens at
      // this assignment. If the id exists but names a different kind of view, a ClassCastException
      // is thrown instead of taking the null branch.
      Button secureBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnCancel == null) {
        break missingId;
      }

      // Lookups run in the same alphabetical order as the fields. When several views are missing,
      // only the first one in this order is reported.
      id = kr.or.dordevik.R.id.secure_btn_char1_key0;
      Button secureBtnChar1Key0 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar1Key0 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char1_key1;
      Button secureBtnChar1Key1 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar1Key1 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char1_key10;
      Button secureBtnChar1Key10 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar1Key10 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char1_key2;
      Button secureBtnChar1Key2 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar1Key2 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char1_key3;
      Button secureBtnChar1Key3 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar1Key3 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char1_key4;
      Button secureBtnChar1Key4 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar1Key4 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char1_key5;
      Button secureBtnChar1Key5 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar1Key5 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char1_key6;
      Button secureBtnChar1Key6 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar1Key6 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char1_key7;
      Button secureBtnChar1Key7 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar1Key7 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char1_key8;
      Button secureBtnChar1Key8 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar1Key8 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char1_key9;
      Button secureBtnChar1Key9 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar1Key9 == null) {
        break missingId;
      }

      // The Char2 lookups mirror Char1. Each of the eleven ids is checked for null before moving
      // on, so a tree that lacks the whole row reports secure_btn_char2_key0.
      id = kr.or.dordevik.R.id.secure_btn_char2_key0;
      Button secureBtnChar2Key0 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar2Key0 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char2_key1;
      Button secureBtnChar2Key1 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar2Key1 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char2_key10;
      Button secureBtnChar2Key10 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar2Key10 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char2_key2;
      Button secureBtnChar2Key2 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar2Key2 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char2_key3;
      Button secureBtnChar2Key3 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar2Key3 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char2_key4;
      Button secureBtnChar2Key4 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar2Key4 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char2_key5;
      Button secureBtnChar2Key5 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar2Key5 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char2_key6;
      Button secureBtnChar2Key6 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar2Key6 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char2_key7;
      Button secureBtnChar2Key7 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar2Key7 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char2_key8;
      Button secureBtnChar2Key8 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar2Key8 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char2_key9;
      Button secureBtnChar2Key9 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar2Key9 == null) {
        break missingId;
      }

      // The Char3 lookups start with Bskey, which sorts before the numbered keys. Upperkey comes
      // after Key7.
      id = kr.or.dordevik.R.id.secure_btn_char3_bskey;
      Button secureBtnChar3Bskey = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar3Bskey == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char3_key0;
      Button secureBtnChar3Key0 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar3Key0 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char3_key1;
      Button secureBtnChar3Key1 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar3Key1 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char3_key2;
      Button secureBtnChar3Key2 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar3Key2 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char3_key3;
      Button secureBtnChar3Key3 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar3Key3 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char3_key4;
      Button secureBtnChar3Key4 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar3Key4 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char3_key5;
      Button secureBtnChar3Key5 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar3Key5 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char3_key6;
      Button secureBtnChar3Key6 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar3Key6 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char3_key7;
      Button secureBtnChar3Key7 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar3Key7 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_char3_upperkey;
      Button secureBtnChar3Upperkey = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnChar3Upperkey == null) {
        break missingId;
      }

      // secureBtnClear is looked up between the Char3 group and the plain keys, matching its place
      // in the constructor's parameter list.
      id = kr.or.dordevik.R.id.secure_btn_clear;
      Button secureBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnClear == null) {
        break missingId;
      }

      // The plain key lookups follow the same lexical sequence, with key10 checked third.
      id = kr.or.dordevik.R.id.secure_btn_key0;
      Button secureBtnKey0 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey0 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_key1;
      Button secureBtnKey1 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey1 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_key10;
      Button secureBtnKey10 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey10 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_key2;
      Button secureBtnKey2 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey2 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_key3;
      Button secureBtnKey3 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey3 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_key4;
      Button secureBtnKey4 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey4 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_key5;
      Button secureBtnKey5 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey5 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_key6;
      Button secureBtnKey6 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey6 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_key7;
      Button secureBtnKey7 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey7 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_key8;
      Button secureBtnKey8 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey8 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_key9;
      Button secureBtnKey9 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnKey9 == null) {
        break missingId;
      }

      // These ids use the uppercase form OK and OK2, while the field names are secureBtnOK and
      // secureBtnOK2. Each pair must be kept in step by hand if an id is renamed.
      id = kr.or.dordevik.R.id.secure_btn_OK;
      Button secureBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnOK == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_OK2;
      Button secureBtnOK2 = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnOK2 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_rearrange;
      Button secureBtnRearrange = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnRearrange == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_shift;
      Button secureBtnShift = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnShift == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_btn_space;
      Button secureBtnSpace = ViewBindings.findChildViewById(rootView, id);
      if (secureBtnSpace == null) {
        break missingId;
      }

      // From here the lookups move to containers and text views. The null-check rule is unchanged:
      // each one must exist somewhere under rootView.
      id = kr.or.dordevik.R.id.secure_frmlayout_toptitle;
      FrameLayout secureFrmlayoutToptitle = ViewBindings.findChildViewById(rootView, id);
      if (secureFrmlayoutToptitle == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_imgview_text_icon;
      ImageView secureImgviewTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (secureImgviewTextIcon == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_inputPasswd;
      // A view with this id must be an EditText or a subclass of it. Otherwise the assignment
      // fails with a cast error.
      EditText secureInputPasswd = ViewBindings.findChildViewById(rootView, id);
      if (secureInputPasswd == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_keypad;
      LinearLayout secureKeypad = ViewBindings.findChildViewById(rootView, id);
      if (secureKeypad == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_layout_empty;
      LinearLayout secureLayoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (secureLayoutEmpty == null) {
        break missingId;
      }

      // This is the only entry with no lookup and no null check. The root is reused directly, so
      // id still holds secure_layout_empty at this point, which is harmless because the next
      // statement overwrites it.
      LinearLayout secureLayoutKeyboard = (LinearLayout) rootView;

      // After the root cast, lookups continue as before. A failure here is still reported by id,
      // because id is reassigned before the check.
      id = kr.or.dordevik.R.id.secure_layout_toptitle;
      LinearLayout secureLayoutToptitle = ViewBindings.findChildViewById(rootView, id);
      if (secureLayoutToptitle == null) {
        break missingId;
      }

      // The five row containers (char1 to char4, then num) are each required, even though the key
      // buttons inside them have already been found independently by their own ids.
      id = kr.or.dordevik.R.id.secure_linear_char1;
      LinearLayout secureLinearChar1 = ViewBindings.findChildViewById(rootView, id);
      if (secureLinearChar1 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_linear_char2;
      LinearLayout secureLinearChar2 = ViewBindings.findChildViewById(rootView, id);
      if (secureLinearChar2 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_linear_char3;
      LinearLayout secureLinearChar3 = ViewBindings.findChildViewById(rootView, id);
      if (secureLinearChar3 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_linear_char4;
      LinearLayout secureLinearChar4 = ViewBindings.findChildViewById(rootView, id);
      if (secureLinearChar4 == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_linear_num;
      LinearLayout secureLinearNum = ViewBindings.findChildViewById(rootView, id);
      if (secureLinearNum == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_main_text;
      LinearLayout secureMainText = ViewBindings.findChildViewById(rootView, id);
      if (secureMainText == null) {
        break missingId;
      }

      // The last three lookups are the TextViews. Once secure_txv_toptitle is found, every
      // required view is present and the block can return normally.
      id = kr.or.dordevik.R.id.secure_txv_char_count;
      TextView secureTxvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (secureTxvCharCount == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_txv_subtitle;
      TextView secureTxvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (secureTxvSubtitle == null) {
        break missingId;
      }

      id = kr.or.dordevik.R.id.secure_txv_toptitle;
      TextView secureTxvToptitle = ViewBindings.findChildViewById(rootView, id);
      if (secureTxvToptitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout a second time for the rootView parameter. Both casts
      // refer to the same object that secureLayoutKeyboard received. The argument list must follow
      // the constructor's positional order exactly.
      return new SecureKeypadBinding((LinearLayout) rootView, secureBtnCancel, secureBtnChar1Key0,
          secureBtnChar1Key1, secureBtnChar1Key10, secureBtnChar1Key2, secureBtnChar1Key3,
          secureBtnChar1Key4, secureBtnChar1Key5, secureBtnChar1Key6, secureBtnChar1Key7,
          secureBtnChar1Key8, secureBtnChar1Key9, secureBtnChar2Key0, secureBtnChar2Key1,
          secureBtnChar2Key10, secureBtnChar2Key2, secureBtnChar2Key3, secureBtnChar2Key4,
          secureBtnChar2Key5, secureBtnChar2Key6, secureBtnChar2Key7, secureBtnChar2Key8,
          secureBtnChar2Key9, secureBtnChar3Bskey, secureBtnChar3Key0, secureBtnChar3Key1,
          secureBtnChar3Key2, secureBtnChar3Key3, secureBtnChar3Key4, secureBtnChar3Key5,
          secureBtnChar3Key6, secureBtnChar3Key7, secureBtnChar3Upperkey, secureBtnClear,
          secureBtnKey0, secureBtnKey1, secureBtnKey10, secureBtnKey2, secureBtnKey3, secureBtnKey4,
          secureBtnKey5, secureBtnKey6, secureBtnKey7, secureBtnKey8, secureBtnKey9, secureBtnOK,
          secureBtnOK2, secureBtnRearrange, secureBtnShift, secureBtnSpace, secureFrmlayoutToptitle,
          secureImgviewTextIcon, secureInputPasswd, secureKeypad, secureLayoutEmpty,
          secureLayoutKeyboard, secureLayoutToptitle, secureLinearChar1, secureLinearChar2,
          secureLinearChar3, secureLinearChar4, secureLinearNum, secureMainText, secureTxvCharCount,
          secureTxvSubtitle, secureTxvToptitle);
    }
    // This runs only after a break. getResourceName turns the failed numeric id into a readable
    // package:type/entry name, such as the entry secure_btn_clear, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so it reaches callers of bind() and of both inflate()
    // overloads without being declared. Nothing in this class catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
