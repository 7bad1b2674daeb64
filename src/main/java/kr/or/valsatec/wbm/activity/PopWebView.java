/*
 * Shows the web page named by the launching Intent in a WebView under a title header. It hands a
 * result back to the caller as "code/message" in the static Config.RET_PARAMS, either when the
 * page navigates to a URL carrying RET_CD and RET_MSG or when the user cancels on one document
 * kind. A PDF download path also exists: the download button opens a progress dialog, then a
 * background thread streams viewUrl into the Downloads folder and reports progress to the UI
 * thread through the shared downloadedBytes and totalBytes fields. showDownloadDialog must run
 * before downloadPdf, because downloadPdf's UI callbacks use the dialog, bar and label that it
 * creates. When a certificate error occurs, an alert is shown and the load is cancelled, and
 * camera or microphone requests from the page follow the user's answer.
 */
package kr.or.valsatec.wbm.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.or.dordevik.R;
import kr.or.valsatec.step_count.util.Config;
import kr.or.valsatec.wbm.util.CommonUtils;

public class PopWebView extends AppCompatActivity {
    // WebView 선언
    private WebView webView;

    // WebSettings : WebView 세팅을 위한 클래스.
    private WebSettings webSettings;

    TextView titleText;
    String docKindName;
    String viewUrl;

    /**
     * Created by showDownloadDialog, and progressText and progressBar are views inside it, so all
     * three stay unset until that method has run.
     */
    Dialog progressDialog;
    TextView progressText;
    ProgressBar progressBar;
    ViewGroup container;

    /**
     * Written by the download thread and read inside runOnUiThread callbacks. totalBytes holds the
     * server's Content-Length, which HttpURLConnection reports as -1 when no length is sent.
     */
    int downloadedBytes = 0;
    int totalBytes = 0;

    /**
     * Joins the two parts with a slash, so ("A01", "cancel") stores "A01/cancel", then closes. No
     * Activity result is set here.
     */
    private void setResultAndFinish(String code, String message) {
        Config.RET_PARAMS = code + "/" + message;
        finish();
    }

    /**
     * Rejects null data and a null or empty charset up front. An unknown charset name falls back
     * to the platform default encoding instead of throwing.
     */
    public static byte[] encodeToBytes(final String data, final String charset) {
        if (data == null) {
            throw new IllegalArgumentException("data may not be null");
        }
        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }
        try {
            return data.getBytes(charset);
        } catch (final UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }

    public static File getDownloadDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Lowercases Build.MANUFACTURER before comparing, so "Samsung" and "SAMSUNG" both match. A
     * null manufacturer counts as not Samsung.
     */
    public static boolean isSamsungDevice() {
        String deviceManufacturer = Build.MANUFACTURER;

        if (deviceManufacturer != null) {
            return deviceManufacturer.toLowerCase().equals("samsung"); // 제조업체가 삼성일 경우 true 를 리턴
        } else {
            return false;
        }
    }

    /**
     * Handler for the header back area. For the one document kind checked here it records
     * A01/cancel before closing, and for any other kind it only finishes without touching
     * Config.RET_PARAMS.
     */
    private void onCancelClick(View v) {
        if(docKindName.equals("모바일지로")) {
            setResultAndFinish("A01", "cancel");
        }
        finish();
    }

    /**
     * Chooses the file browser by manufacturer. On Samsung it relaunches the My Files package with
     * its own action and the Downloads path as start path, and elsewhere it opens the system
     * download list.
     */
    public static void openDownloadFolder(@NonNull Activity activity) {
        if (isSamsungDevice()) {
            // 삼성 기기는 내 파일 앱을 다운로드 경로로 연다
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.myfiles");
            intent.setAction("samsung.myfiles.intent.action.LAUNCH_MY_FILES");
            intent.putExtra("samsung.myfiles.intent.extra.START_PATH", getDownloadDirectory().getPath());
            activity.startActivity(intent);
        } else {
            activity.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
        }
    }

    /* Download PDF */
    void downloadPdf() {
        // Runs on the worker thread started by the download button, so every view update below
        // goes through runOnUiThread.
        try {
            URL url = new URL(viewUrl);
            /* Open a connection to that URL. */
            HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
            ucon.setRequestMethod("GET");
            ucon.setDoOutput(false);

            // Read before connect(), and it becomes the progress bar's maximum.
            totalBytes = ucon.getContentLength();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setMax(totalBytes);
                }
            });

            ucon.connect();

            /* Define the Directory path here */
            String PATH = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";

            // The folder is created with mkdirs when it does not exist yet, so the
            // FileOutputStream below has a parent directory to write into.
            File file = new File(PATH);

            // Create folder if the folder is not created
            if (!file.exists()) {
                file.mkdirs();
            }

            // Generated file name
            String currentDateTimeString = new SimpleDateFormat("yyyyMMddhhmmssSSS").format(Calendar.getInstance().getTime());

            // Save the file in the created folder
            File outPutFile = new File(file, "920"+currentDateTimeString+".pdf");

            // Reset to zero so that a second download starts the bar and the percentage from the
            // beginning.
            downloadedBytes = 0;

            // try-with-resources closes both streams. On an IOException the partial file is
            // deleted and the error is rethrown to the outer catch, and the connection is
            // disconnected in every case.
            try (FileOutputStream mFileOutputStream = new FileOutputStream(outPutFile);
                 InputStream mInputStream = ucon.getInputStream()) {

            byte[] buffer = new byte[1024];

            int len1 = 0;

            // read returns -1 at end of stream, and the > 0 test ends the loop there. Each chunk
            // of up to 1024 bytes posts its own UI update.
            while ((len1 = mInputStream.read(buffer)) > 0) {
                mFileOutputStream.write(buffer, 0, len1);
                downloadedBytes += len1;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(downloadedBytes);

                        // Float division keeps the fraction before scaling. For example, 512000 of
                        // 1024000 bytes gives 50.0, shown as "Downloading (50%)".
                        float per = ((float)downloadedBytes / totalBytes) * 100;
                        progressText.setText("Downloading (" + (int)per + "%)" );
                    }
                });
            }

            // close the output stream when complete //////
            mFileOutputStream.close();
            } catch (IOException e) {
                outPutFile.delete();
                throw e;
            } finally {
                ucon.disconnect();
            }

            // Reached only after a full copy. On any failure the catches below show a toast
            // instead, and the dialog stays open until its close button is pressed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    openDownloadFolder(PopWebView.this);
                }
            });
        }
        catch (final MalformedURLException e) {
            showToast("Error : MalformedURLException " + e);
            e.printStackTrace();
        }
        catch (final IOException e) {
            showToast("Error : IOException " + e);
            e.printStackTrace();
        }
        catch (final Exception e) {
            showToast("Error : Please check your internet connection " + e);
        }
    }

    /**
     * Callable from the download thread, since the toast is always created and shown on the UI
     * thread.
     */
    void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast t = Toast.makeText(PopWebView.this, toast, Toast.LENGTH_LONG);
                t.show();
            }
        });
    }


    /* Show Download Dialog */
    void showDownloadDialog(String url) {
        progressDialog = new Dialog(this);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        progressDialog.setContentView(R.layout.progressdialog);

        // The layout is set after setContentView, so the dialog spans the full screen width.
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        progressDialog.setTitle("Download Progress");

        // The back key and outside touches cannot dismiss the dialog. Only its close button or a
        // finished download does.
        progressDialog.setCancelable(false);

        progressDialog.setCanceledOnTouchOutside(false);

        progressText = (TextView) progressDialog.findViewById(R.id.cur_pg_tv);
        progressText.setText("downloading...");

        titleText = (TextView) progressDialog.findViewById(R.id.title);
        titleText.setText(docKindName);

        progressDialog.show();

        progressBar = (ProgressBar) progressDialog.findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.DKGRAY));
        progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.LTGRAY));

        Button closeBtn = (Button) progressDialog.findViewById(R.id.close);

        // Dismissing the dialog does not stop the download thread. The thread keeps writing, and
        // it still opens the download folder when it is done.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popwebview);
        Intent intent = getIntent();

        // url and viewUrl both come from the same "viewUrl" extra. url is the one loaded, and
        // viewUrl is the one downloaded.
        String url = intent.getStringExtra("viewUrl");

        docKindName = intent.getStringExtra("docKndNm");
        viewUrl = intent.getStringExtra("viewUrl");

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 타이틀 설정
        final TextView textView = (TextView) findViewById(R.id.web_popup_txt_title);

        textView.setText(docKindName);

        // Init WebView
        webView = (WebView) this.findViewById(R.id.webview);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        // Pages may open windows from script, and the onCloseWindow handler below finishes this
        // activity when the page closes its window.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        webSettings.setUseWideViewPort(true);

        // 줌인 줌아웃 설정
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);

// 웹뷰내 웹페이지 띄우기 위해 WebViewClient 필수
        webView.setWebViewClient(new PopWebViewClient());

// 파일 액세스 활성화
        webSettings.setAllowFileAccess(true);

        webSettings.setSupportZoom(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) webSettings.setSafeBrowsingEnabled(false);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                finish();
            }

            // Asks through an alert naming the requesting origin. "Yes" grants every resource in
            // the request and "No" denies it.
            @TargetApi(21)
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                /* request.getResources() Returns: the resources associated with this request, never null */
                CommonUtils.showAlertDialog(PopWebView.this, 0, "", 0, request.getOrigin() + " 페이지가 카메라/마이크 권한을 요청합니다. 허용하시겠습니까?", 0, "예", 0, "아니오", 0, "", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        request.grant(request.getResources());
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int w) {
                        request.deny();
                    }
                }, null, false);
            }
        });

        LinearLayoutCompat backLayout = (LinearLayoutCompat) findViewById(R.id.web_popup_view_back);
        backLayout.setOnClickListener(this::onCancelClick);

        Button btnDownload = (Button) findViewById(R.id.download);
        // Starts hidden. Its click handler builds the progress dialog on the UI thread first, then
        // downloads on a new thread so network I/O stays off the UI thread.
        btnDownload.setVisibility(View.GONE);

        btnDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                showDownloadDialog(viewUrl);

                Thread mThread = new Thread(new Runnable() {
                    public void run() {
                        downloadPdf();
                    }
                });

                mThread.start();
            }

        });

        // onCreate already runs on the UI thread, so runOnUiThread executes this load right away.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    private class PopWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            String message = "";
            // Each known primary error picks its own message, and the default covers any other
            // code. All of the messages say the connection is blocked.
            switch (error.getPrimaryError()) {
                case SslError.SSL_DATE_INVALID:
                    message = "이 사이트의 보안 인증서의 날짜가 잘못 되었습니다. 연결이 차단됩니다.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "이 사이트의 보안 인증서가 만료 되었습니다. 연결이 차단됩니다.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "이 사이트의 보안 인증서 ID가 일치하지 않습니다. 연결이 차단됩니다.";
                    break;
                case SslError.SSL_INVALID:
                    message = "유효하지 않은 인증서를 사용하는 페이지 입니다. 연결이 차단됩니다.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "이 사이트의 보안 인증서가 유효 하지 않습니다. 연결이 차단됩니다.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "보안 인증서가 신뢰 되지 않는 인증기관 입니다. 연결이 차단됩니다.";
                    break;
                default:
                    message = "알 수 없는 에러 입니디. 연결이 차단됩니다.";
            }
            // Both buttons call handler.cancel(), so the page with the certificate error never
            // loads, whichever button is pressed.
            CommonUtils.showAlertDialog(PopWebView.this, 0, "", 0, message, 0, "예", 0, "아니오", 0, "", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) {
                    handler.cancel();
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) {
                    handler.cancel();
                }
            }, null, false);
        }

        // RET_CD, RET_MSG 가 포함된 URL 이면 결과값을 넘기고 종료
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both names only have to appear anywhere in the URL, and the values come from the
            // query string. For example, "?RET_CD=0000&RET_MSG=ok" stores "0000/ok", and a name
            // with no query value is stored as "null".
            if (url.contains("RET_CD") && url.contains("RET_MSG")) {

                Uri uri = Uri.parse(url);

                String code = uri.getQueryParameter("RET_CD");
                String message = uri.getQueryParameter("RET_MSG");

                setResultAndFinish(code, message);

                finish();
                return true;
            } else if(url.equals("dpaper://close")) {
                finish();
                return true;
            }

            // Any other URL is loaded in this same WebView and reported as handled, so nothing
            // opens outside the app.
            view.loadUrl(url);

            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 뒤로가기 버튼을 눌렀을 경우
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The back key always closes the popup and never steps through WebView history. For
            // the checked document kind it first records A01/cancel.
            if(docKindName.equals("모바일지로")) {
                setResultAndFinish("A01", "cancel");
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * WebView 타이머 정지
     */
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers applies to every WebView in the process, not only this one, so it is
            // undone by resumeTimers in onResume.
            webView.pauseTimers();
        }
    }

    /**
     * WebView resume
     */
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }
}
