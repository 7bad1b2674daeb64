/*
 * Binds the activity_popwebview layout, which has a LinearLayout root holding a Button, an
 * AppCompatImageView, an AppCompatTextView, a LinearLayoutCompat and a WebView. Callers get it
 * through inflate or bind. bind resolves those five children in declaration order and builds the
 * binding only if every one is present, so the fields can be used directly after creation.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.or.dordevik.R;

public final class PopWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button download;

  @NonNull
  public final AppCompatImageView webPopupImgBack;

  @NonNull
  public final AppCompatTextView webPopupTxtTitle;

  @NonNull
  public final LinearLayoutCompat webPopupViewBack;

  /**
   * Exposed as is, so loading content into the WebView and configuring it is left to the code that
   * holds this binding.
   */
  @NonNull
  public final WebView webview;

  private PopWebViewBinding(@NonNull LinearLayout rootView, @NonNull Button download,
      @NonNull AppCompatImageView webPopupImgBack, @NonNull AppCompatTextView webPopupTxtTitle,
      @NonNull LinearLayoutCompat webPopupViewBack, @NonNull WebView webview) {
    this.rootView = rootView;
    this.download = download;
    this.webPopupImgBack = webPopupImgBack;
    this.webPopupTxtTitle = webPopupTxtTitle;
    this.webPopupViewBack = webPopupViewBack;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created unattached even if attachToParent is true; parent only supplies layout
    // parameters, and addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_popwebview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopWebViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run download, image, title, back view, then webview. If both the title and the
    // WebView were missing, only web_popup_txt_title would be reported, because the block exits at
    // the first gap.
    missingId: {
      id = R.id.download;
      Button download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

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

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new PopWebViewBinding((LinearLayout) rootView, download, webPopupImgBack,
          webPopupTxtTitle, webPopupViewBack, webview);
    }
    // getResourceName gives the package:type/entry form of the ID, which becomes the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
