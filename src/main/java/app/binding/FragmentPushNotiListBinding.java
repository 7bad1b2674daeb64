/*
 * Holds typed references to the three child views of R.layout.fragment_push_noti_list: a
 * RecyclerView plus an empty-state container and its text. inflate builds the layout and passes
 * its root to bind. bind looks up all three children by id and stops at the first one that is
 * absent, so every field of a built instance is non-null. Nothing here switches visibility between
 * the list and the empty-state views; callers do that through the fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

public final class FragmentPushNotiListBinding implements ViewBinding {
  /**
   * The same object as the view given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  /** 알림 없음을 나타냅니다. */
  @NonNull
  public final LinearLayout noPushLayout;

  /** 푸시 알림 목록 */
  @NonNull
  public final RecyclerView recyclerView;

  /** 알림 없음을 나타냅니다. */
  @NonNull
  public final TextView noPushText;

  /**
   * Field names differ from the ids: recyclerview is stored as recyclerView and txtNoPush as
   * noPushText.
   */
  private FragmentPushNotiListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout noPushLayout, @NonNull RecyclerView recyclerview,
      @NonNull TextView txtNoPush) {
    this.rootLayout = rootView;
    this.noPushLayout = noPushLayout;
    this.recyclerView = recyclerview;
    this.noPushText = txtNoPush;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentPushNotiListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // Lookups run in the order no_push_layout, recyclerview, txt_no_push; if several views are
    // absent, only the first one in this order is named in the exception.
    missingId: {
      id = R.id.no_push_layout;
      LinearLayout noPushLayout = ViewBindings.findChildViewById(rootView, id);
      if (noPushLayout == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.txt_no_push;
      TextView txtNoPush = ViewBindings.findChildViewById(rootView, id);
      if (txtNoPush == null) {
        break missingId;
      }

      return new FragmentPushNotiListBinding((ConstraintLayout) rootView, noPushLayout, recyclerview,
          txtNoPush);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentPushNotiListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushNotiListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters; attaching happens below so that bind receives
    // the layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_push_noti_list, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
