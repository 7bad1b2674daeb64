/*
 * Scans a QR code with the camera and returns the decoded text to the caller as the "url" extra
 * with RESULT_OK, finishing on the first decode. The scanner is built only once camera permission
 * is held, either directly in onCreate or after the permission dialog grants it under request code
 * 123. onResume starts the preview and onPause releases the camera, and both skip the step while
 * no scanner has been built.
 */
package kr.or.valsatec.wbm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;

import kr.or.dordevik.R;

public class QRActivity extends Activity {
    // qr code scanner object
    private CodeScanner codeScanner;

    private ImageButton closeButton;

    /**
     * Binds a CodeScanner to the layout's scanner view. The decoded result is handled through
     * runOnUiThread, so setResult and finish happen on the UI thread.
     */
    private void startScanner() {
        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        codeScanner = new CodeScanner(this, scannerView);
        codeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("url", result.getText());
                        Log.d("CHECK", "scanurl : " + result.getText());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
        // Tapping the scanner view calls startPreview again, which starts the camera preview once
        // more after it has stopped.
        scannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeScanner.startPreview();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);

        closeButton = findViewById(R.id.btn_close);

        // Check camera permission
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // When permission is denied it is requested here, and the request code 123 must match the
        // check in onRequestPermissionsResult.
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 123);
        } else {
            startScanner();
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        if (codeScanner != null) {
            codeScanner.releaseResources();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a granted first result builds the scanner. If it is refused, codeScanner stays null
        // and just the close button does anything.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScanner();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (codeScanner != null) {
            codeScanner.startPreview();
        }
    }
}
