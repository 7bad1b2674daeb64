/*
 * Downloads one URL on a background thread into the public Downloads directory, then tells the
 * user in two ways. A custom dialog is shown on the UI thread, and a notification is posted whose
 * tap opens a file browser. The file name comes from a filename query parameter when present,
 * otherwise from the last path segment. After the download the constructor's context is cast to
 * BaseWebviewActivity, so it must be that activity. doInBackground returns null on every path, and
 * failures are only logged.
 */
package kr.or.valsatec.wbm.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.core.app.NotificationCompat;

import com.ixvivia.appiron.android.AppIronResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.activity.BaseWebviewActivity;

public class FileDownloadTask extends AsyncTask<Void, Void, AppIronResult> {
	private URL url = null;
	private Context context = null;
	private String message;
	LayoutInflater inflater;

	/**
	 * Parses fileUrl eagerly, so a malformed address throws here before the task is executed; the
	 * inflater comes from the same context and is used for the dialog.
	 */
	public FileDownloadTask(Context context, String fileUrl, String message) throws MalformedURLException {
		this.context = context;
		this.url = new URL(fileUrl);
		this.message = message;

		inflater = LayoutInflater.from(context);
	}


	private void showDownloadNotification(String notiChannelId, int notiId, String message, String title, File outFile ) {
		Intent intent ;

		if( isSamsungDevice() ){
			intent = context.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.myfiles");
			intent.setAction("samsung.myfiles.intent.action.LAUNCH_MY_FILES");
			intent.putExtra("samsung.myfiles.intent.extra.START_PATH", getDownloadDirectory().getPath());
		}else{
			intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		}

		// The request code is the current time in whole seconds. FLAG_IMMUTABLE must be specified
		// for PendingIntents from API 31. The chooser wraps whichever intent was picked above.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)(System.currentTimeMillis() / 1000), Intent.createChooser(intent, "PDF 열기"),
			PendingIntent.FLAG_IMMUTABLE);

		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
			.bigText(message)
			.setBigContentTitle(message)
			.setSummaryText("저장위치 :"+title) ;

		// The channel id is fixed at "102", matching the channel created below. The notify id is
		// fixed at 1000, so each completed download replaces the previous notification.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "102")

			.setSmallIcon(R.drawable.ic_noti) //small icon
			.setContentTitle(message)
			.setContentText("저장위치 :"+title)
			.setStyle(style)
			.setAutoCancel(true)
			.setSound(soundUri)
			.setPriority(Notification.PRIORITY_DEFAULT)
			.setContentIntent(pendingIntent);

		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 오레오 버전 대응
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("102", "다운로드 알림", NotificationManager.IMPORTANCE_HIGH);

			channel.setDescription("1111");
			channel.enableLights(true);
			channel.setLightColor(Color.GREEN);
			channel.enableVibration(true);
			channel.setVibrationPattern(new long[]{100,200,100,200});
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

			mNotifyMgr.createNotificationChannel(channel);

		}
		mNotifyMgr.notify(1000, mBuilder.build());

	}

	/**
	 * Touches views, so it must run on the UI thread; doInBackground reaches it through
	 * runOnUiThread.
	 */
	private void showDownloadDialog() {

		// 팝업창으로 사용할 액티비티 화면을 지정합니다.
		View alertLayout = inflater.inflate(R.layout.alert_dialog_custom, null);

		// 출력할 팝업창을 설정합니다.
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setView(alertLayout);
		final AlertDialog dialog = alert.create();
		dialog.show();

		// 확인 버튼입니다.
		Button btn_confirm = (Button)alertLayout.findViewById(R.id.alert_confirm_button);
		btn_confirm.setOnClickListener(v -> dismissDialog(dialog, v));


	}

	public static File getDownloadDirectory() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	/**
	 * A null manufacturer yields false; otherwise the name is lower-cased before an exact
	 * comparison.
	 */
	public static boolean isSamsungDevice() {
		String manufacturer = Build.MANUFACTURER;
		if (manufacturer != null) {
			return manufacturer.toLowerCase().equals("samsung");
		}
		return false;
	}


	private static void dismissDialog(AlertDialog dialog, View v){
		dialog.dismiss();
	}

	@Override
	protected AppIronResult doInBackground(Void... params) {
		try {
			String urlString = url.toString();
			// Splits off the query at the first '?'. For example, filename=a%20b.pdf&k yields
			// filename → "a b.pdf" and k → "". A pair whose value contains '=' splits into three
			// parts and is stored with an empty value.
			String[] urls= urlString.split("\\?") ;
			Map<String, String> urlParams = new HashMap<>();
			if( urls.length > 1 ){
				String[] params2 = urls[1].split("&");
				for(int i = 0 ; i < params2.length ; i++){
					String param = params2[i] ;
					String[] paramSet = param.split("=");
					String name = paramSet[0];
					String value = "";
					if (paramSet.length == 2) {
						value = paramSet[1];
					}

					// URL 파라미터 디코딩
					try {
						value = URLDecoder.decode(value, "UTF8");
					} catch (UnsupportedEncodingException e) {
						value = "";
					}
					urlParams.put(name, value);
					Log.i("CHECK", "name:" + name + ", value:" + value);

				}
			}

			url = new URL(urlString);

			/*파일 URL을 만들고 접속*/
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();

			// The buffer is sized to Content-Length when the server sends it, so a 2,000,000-byte
			// file allocates a 2,000,000-byte buffer; without a length it is 8192 bytes.
			byte[] tmpByte = new byte[conn.getContentLength() > 0 ? conn.getContentLength() : 8192];
			int readBytes = 0 ;
			InputStream is = conn.getInputStream();
			String mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			FileUtils.createDirectory(mPath);
			String fileName = urlParams.get("filename") ;
			// Without a filename parameter the last path segment is used, e.g. /files/report.pdf
			// gives report.pdf.
			if( fileName == null ){
				fileName = new File(url.getPath()).getName() ;
			}
			// Slashes are stripped so a name like a/b.pdf becomes ab.pdf and stays directly in
			// Downloads. From here fileName holds the full path, which the notification shows as
			// the save location.
			fileName = mPath+"/"+fileName.replace("/","") ;
			File outFile = new File(fileName);
			FileOutputStream fos = new FileOutputStream(outFile);
			// saved turns true only after the loop reaches end of stream; the finally block closes
			// everything and deletes the partial file when reading or writing threw.
			boolean saved = false;
			try {
				while(true){
					readBytes = is.read(tmpByte);
					if( readBytes <= 0){
						break;
					}
					fos.write(tmpByte,0,readBytes);
				}
				saved = true;
			} finally {
				is.close();
				fos.close();
				conn.disconnect();
				if (!saved) {
					outFile.delete();
				}
			}
			((BaseWebviewActivity)context).runOnUiThread(()->showDownloadDialog());
			showDownloadNotification("DEFAULT",1,"다운로드가 완료되었습니다.",fileName+"" ,outFile);

		} catch (MalformedURLException e) {
			Log.e("DownloadManager", e.getMessage());
		} catch (IOException e) {
			Log.e("DownloadManager", e.getMessage());
		}

		return null;
	}


}
