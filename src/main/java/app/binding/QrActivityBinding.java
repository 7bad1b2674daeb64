/*
 * Holds the views of a QR scanning screen: a close button, a header layout, two text views and a
 * CodeScannerView, all under a RelativeLayout root. inflate creates the tree, optionally attaches
 * it to a parent, and calls bind. bind resolves the five children in a fixed order and throws
 * NullPointerException naming the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.budiyev.android.codescanner.CodeScannerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kr.or.dordevik.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class QrActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final RelativeLayout layoutHeader;

  /**
   * If the view with id scanner_view is not a CodeScannerView, the assignment in bind throws
   * ClassCastException instead of reporting the view as missing.
   */
  @NonNull
  public final CodeScannerView scannerView;

  @NonNull
  public final TextView tvHeaderLine;

  @NonNull
  public final TextView tvTitle;

  private QrActivityBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnClose,
      @NonNull RelativeLayout layoutHeader, @NonNull CodeScannerView scannerView,
      @NonNull TextView tvHeaderLine, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.layoutHeader = layoutHeader;
    this.scannerView = scannerView;
    this.tvHeaderLine = tvHeaderLine;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. Attaching happens through addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // layoutHeader is searched from the root like every other view; tvHeaderLine and tvTitle are
      // also searched from the root, not from inside this layout.
      id = R.id.layout_header;
      RelativeLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.scanner_view;
      CodeScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.tv_header_line;
      TextView tvHeaderLine = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderLine == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; the cast requires a RelativeLayout
      // root.
      return new QrActivityBinding((RelativeLayout) rootView, btnClose, layoutHeader, scannerView,
          tvHeaderLine, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
