/*
 * Holds references to the views of one push notification list row: a delete button, a category
 * icon and four text views under a LinearLayout root. inflate builds the row and passes it to
 * bind. bind resolves each child by id, throws naming the first absent one, and returns an
 * immutable holder. The root is stored twice, as rootView and as pushNotiLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListPushNotiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton deleteBtn;

  @NonNull
  public final ImageView imgCateIcon;

  /**
   * Same object as rootView; it is never looked up by id.
   */
  @NonNull
  public final LinearLayout pushNotiLayout;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWriteEgo;

  private ListPushNotiBinding(@NonNull LinearLayout rootView, @NonNull ImageButton deleteBtn,
      @NonNull ImageView imgCateIcon, @NonNull LinearLayout pushNotiLayout,
      @NonNull TextView tvContent, @NonNull TextView tvPeriod, @NonNull TextView tvTitle,
      @NonNull TextView tvWriteEgo) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.imgCateIcon = imgCateIcon;
    this.pushNotiLayout = pushNotiLayout;
    this.tvContent = tvContent;
    this.tvPeriod = tvPeriod;
    this.tvTitle = tvTitle;
    this.tvWriteEgo = tvWriteEgo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPushNotiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListPushNotiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView yields the same tree as letting
    // the inflater attach, while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.list_push_noti, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPushNotiBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.delete_btn;
      ImageButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.imgCateIcon;
      ImageView imgCateIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgCateIcon == null) {
        break missingId;
      }

      // The root is taken directly because ViewBindings.findChildViewById searches only below
      // rootView and would not match the root's own id. id is left unchanged since nothing can be
      // missing here.
      LinearLayout pushNotiLayout = (LinearLayout) rootView;

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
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

      id = R.id.tvWriteEgo;
      TextView tvWriteEgo = ViewBindings.findChildViewById(rootView, id);
      if (tvWriteEgo == null) {
        break missingId;
      }

      // rootView is passed both as the root and as pushNotiLayout. The cast throws
      // ClassCastException for a root that is not a LinearLayout.
      return new ListPushNotiBinding((LinearLayout) rootView, deleteBtn, imgCateIcon,
          pushNotiLayout, tvContent, tvPeriod, tvTitle, tvWriteEgo);
    }
    // getResourceName yields the full package:id/name form. For example, when delete_btn,
    // imgCateIcon, tvContent and tvPeriod are found but tvTitle is not, the message names tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
