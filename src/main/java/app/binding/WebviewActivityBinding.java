/*
 * Binds the base_webview_activity layout to public final fields: a ConstraintLayout root
 * containing a WebView, a FrameLayout, two ImageViews and a nested ConstraintLayout. inflate
 * builds the tree and passes it to bind, which resolves the five children by id in a fixed order.
 * The binding is constructed only when every one is present. A missing child stops binding with a
 * NullPointerException naming the first absent resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

public final class WebviewActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgIntro;

  @NonNull
  public final ImageView ivProgress;

  /**
   * A nested ConstraintLayout separate from the root. Both have the same type, so mixing up
   * getRoot and this field still compiles.
   */
  @NonNull
  public final ConstraintLayout layoutShowProgress;

  @NonNull
  public final WebView webview;

  @NonNull
  public final FrameLayout webviewFrame;

  private WebviewActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgIntro,
      @NonNull ImageView ivProgress, @NonNull ConstraintLayout layoutShowProgress,
      @NonNull WebView webview, @NonNull FrameLayout webviewFrame) {
    this.rootView = rootView;
    this.imgIntro = imgIntro;
    this.ivProgress = ivProgress;
    this.layoutShowProgress = layoutShowProgress;
    this.webview = webview;
    this.webviewFrame = webviewFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the returned view is always the inflated
    // root. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.base_webview_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Order decides what is reported: with img_intro present and both webview and webview_frame
    // absent, the block exits at webview and only that id is named.
    missingId: {
      id = R.id.img_intro;
      ImageView imgIntro = ViewBindings.findChildViewById(rootView, id);
      if (imgIntro == null) {
        break missingId;
      }

      id = R.id.iv_progress;
      ImageView ivProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProgress == null) {
        break missingId;
      }

      id = R.id.layout_showProgress;
      ConstraintLayout layoutShowProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutShowProgress == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      id = R.id.webview_frame;
      FrameLayout webviewFrame = ViewBindings.findChildViewById(rootView, id);
      if (webviewFrame == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. Any other root type throws ClassCastException
      // here, after all lookups have passed.
      return new WebviewActivityBinding((ConstraintLayout) rootView, imgIntro, ivProgress,
          layoutShowProgress, webview, webviewFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
