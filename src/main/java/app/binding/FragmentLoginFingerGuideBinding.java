/*
 * Holds typed references to the views of R.layout.fragment_login_finger_guide, so callers can
 * reach them without repeated lookups. A caller gets an instance from inflate, which builds the
 * layout and hands its root to bind, or from bind directly on an existing view tree. bind looks up
 * each required child by id in a fixed order and stops at the first one that is absent, so a built
 * instance never holds a null reference. All fields are final and are set once by the private
 * constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

public final class FragmentLoginFingerGuideBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; bind fills it by casting the view passed in, so the
   * layout root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  /** 뒤로가기 버튼 */
  @NonNull
  public final AppCompatButton backButton;

  @NonNull
  public final View botLayout;

  @NonNull
  public final LinearLayout centerLayout;

  /** 내용 */
  @NonNull
  public final TextView content;

  @NonNull
  public final Button laterButton;

  /** 제목 */
  @NonNull
  public final TextView title;

  /** 상단과의 간격 영역 */
  @NonNull
  public final View topSpace;

  /** 생체인증 사용하기 버튼 */
  @NonNull
  public final Button useButton;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   * Parameter names follow the layout ids and field names do not, e.g. fingerGuideBackBtn is
   * stored in backButton, so match arguments by position when editing.
   */
  private FragmentLoginFingerGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton fingerGuideBackBtn, @NonNull View fingerGuideBotLayout,
      @NonNull LinearLayout fingerGuideCenterLayout, @NonNull TextView fingerGuideContent,
      @NonNull Button fingerGuideLaterBtn, @NonNull TextView fingerGuideTitle,
      @NonNull View fingerGuideTopSpace, @NonNull Button fingerGuideUseBtn) {
    this.rootLayout = rootView;
    this.backButton = fingerGuideBackBtn;
    this.botLayout = fingerGuideBotLayout;
    this.centerLayout = fingerGuideCenterLayout;
    this.content = fingerGuideContent;
    this.laterButton = fingerGuideLaterBtn;
    this.title = fingerGuideTitle;
    this.topSpace = fingerGuideTopSpace;
    this.useButton = fingerGuideUseBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentLoginFingerGuideBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id of the view that was not found.
    int id;
    // The labeled block lets each failed lookup jump to the shared error path after it; reaching
    // the return inside it means all eight views were found.
    missingId: {
      id = R.id.finger_guide_back_btn;
      AppCompatButton fingerGuideBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (fingerGuideBackBtn == null) {
        break missingId;
      }

      id = R.id.finger_guide_bot_layout;
      View fingerGuideBotLayout = ViewBindings.findChildViewById(rootView, id);
      if (fingerGuideBotLayout == null) {
        break missingId;
      }

      id = R.id.finger_guide_center_layout;
      LinearLayout fingerGuideCenterLayout = ViewBindings.findChildViewById(rootView, id);
      if (fingerGuideCenterLayout == null) {
        break missingId;
      }

      id = R.id.finger_guide_content;
      TextView fingerGuideContent = ViewBindings.findChildViewById(rootView, id);
      if (fingerGuideContent == null) {
        break missingId;
      }

      id = R.id.finger_guide_later_btn;
      Button fingerGuideLaterBtn = ViewBindings.findChildViewById(rootView, id);
      if (fingerGuideLaterBtn == null) {
        break missingId;
      }

      id = R.id.finger_guide_title;
      TextView fingerGuideTitle = ViewBindings.findChildViewById(rootView, id);
      if (fingerGuideTitle == null) {
        break missingId;
      }

      id = R.id.finger_guide_top_space;
      View fingerGuideTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (fingerGuideTopSpace == null) {
        break missingId;
      }

      id = R.id.finger_guide_use_btn;
      Button fingerGuideUseBtn = ViewBindings.findChildViewById(rootView, id);
      if (fingerGuideUseBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, because none of
      // the lookups above checks the root's own type.
      return new FragmentLoginFingerGuideBinding((ConstraintLayout) rootView, fingerGuideBackBtn,
          fingerGuideBotLayout, fingerGuideCenterLayout, fingerGuideContent, fingerGuideLaterBtn,
          fingerGuideTitle, fingerGuideTopSpace, fingerGuideUseBtn);
    }
    // Turns the last id tried into its resource name for the message, e.g. a missing later button
    // reports the name of R.id.finger_guide_later_btn; the exception passes straight to the caller
    // of bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentLoginFingerGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout with no parent, so its root gets no layout parameters from a container and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginFingerGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build the root's layout
    // parameters from the parent and still return the layout root itself. With true it would
    // return the parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_login_finger_guide, parent, false);
    // Attaching by hand keeps the layout root available for bind; a true flag needs a non-null
    // parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
