package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Wraps the title box included in the authenticator dialogs (id title_box). No child IDs are
 * looked up, so bind cannot fail on a missing view.
 */
public final class AuthTitleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private AuthTitleBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new AuthTitleBinding(rootView);
  }
}
