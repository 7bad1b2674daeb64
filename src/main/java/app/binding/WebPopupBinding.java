/*
 * Binds a web popup screen: a LinearLayoutCompat root with a back image, a title text, a back
 * container and a WebView. inflate creates the tree and calls bind. bind finds the four children
 * in a fixed order, throws NullPointerException naming the first one not found, and otherwise
 * wraps them with the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView webPopupImgBack;

  @NonNull
  public final AppCompatTextView webPopupTxtTitle;

  @NonNull
  public final LinearLayoutCompat webPopupViewBack;

  @NonNull
  public final WebView webPopupViewWeb;

  /**
   * Private; bind is the only caller, and it passes the views in the order it looks them up.
   */
  private WebPopupBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView webPopupImgBack, @NonNull AppCompatTextView webPopupTxtTitle,
      @NonNull LinearLayoutCompat webPopupViewBack, @NonNull WebView webPopupViewWeb) {
    this.rootView = rootView;
    this.webPopupImgBack = webPopupImgBack;
    this.webPopupTxtTitle = webPopupTxtTitle;
    this.webPopupViewBack = webPopupViewBack;
    this.webPopupViewWeb = webPopupViewWeb;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WebPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied, since the inflater has no
    // container to generate them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is never passed to the inflater; addView does the attaching, so
    // attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.activity_web_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPopupBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.web_popup_img_back;
      AppCompatImageView webPopupImgBack = ViewBindings.findChildViewById(rootView, id);
      if (webPopupImgBack == null) {
        break missingId;
      }

      id = R.id.web_popup_txt_title;
      AppCompatTextView webPopupTxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (webPopupTxtTitle == null) {
        break missingId;
      }

      id = R.id.web_popup_view_back;
      LinearLayoutCompat webPopupViewBack = ViewBindings.findChildViewById(rootView, id);
      if (webPopupViewBack == null) {
        break missingId;
      }

      id = R.id.web_popup_view_web;
      // The WebView is checked last, so when it alone is missing the three earlier lookups still
      // run before the exception.
      WebView webPopupViewWeb = ViewBindings.findChildViewById(rootView, id);
      if (webPopupViewWeb == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayoutCompat, else it throws ClassCastException.
      return new WebPopupBinding((LinearLayoutCompat) rootView, webPopupImgBack, webPopupTxtTitle,
          webPopupViewBack, webPopupViewWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
