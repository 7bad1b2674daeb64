/*
 * Draws the 2x2 home-screen widget from saved preferences: the city name, today's date, and, for
 * the two states read by getColdState and getFoodState, an icon, a label and a text colour.
 * onUpdate and onReceive both end in updateWidget, which builds the whole RemoteViews for one
 * widget id and pushes it through AppWidgetManager. onUpdate may first call
 * MainActivity.OpenAPICall for the saved zone code. onReceive redraws every instance when the city
 * action arrives. The three static lookups turn one status code string into a matching icon, label
 * and colour.
 */
package kr.or.valsatec.wbm.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nortevia.xecure.XApplication;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.activity.ConfigTwotwoWidgetActivity;
import kr.or.valsatec.wbm.activity.MainActivity;

/**
 *  - 건강지도 위젯 (2x2): 감기, 식중독
 */
public class TwotwoAppWidget extends AppWidgetProvider {
	/**
	 * On this broadcast, onReceive refreshes every instance of this widget.
	 */
	private static final String ACTION_CITY = "nhis.widget.CITY";

	private static final String INTEREST_LABEL = "관심";
	private static final String CAUTION_LABEL = "주의";
	private static final String WARNING_LABEL = "경고";
	private static final String DANGER_LABEL = "위험";
	private static final String EMPTY_LABEL = "";

	/**
	 * Codes "1" to "4" pick icons 01 to 04. Null, "0" or any other string falls through to ico_00.
	 */
	private static int getStateIconRes(String part) {
		int updateResult = R.drawable.aw_status_ico_00;

		if(TextUtils.equals("1", part)) {
			updateResult = R.drawable.aw_status_ico_01;
		} else if (TextUtils.equals("2", part)) {
			updateResult = R.drawable.aw_status_ico_02;
		} else if (TextUtils.equals("3", part)) {
			updateResult = R.drawable.aw_status_ico_03;
		} else if (TextUtils.equals("4", part)) {
			updateResult = R.drawable.aw_status_ico_04;
		}

		return updateResult;
	}

	/**
	 * Only "2", "3" and "4" get their own colour, so "1", null and unknown codes share the first
	 * one. Every result is a constant #AARRGGBB string, so Color.parseColor in updateWidget never
	 * receives a malformed value.
	 */
	private static String getStateColor(String part) {
		String updateResult = "#FF0099CC";
		if (TextUtils.equals("2", part)) {
			updateResult = "#FF669900";
		} else if (TextUtils.equals("3", part)) {
			updateResult = "#FFFF8800";
		} else if (TextUtils.equals("4", part)) {
			updateResult = "#FFFF4444";
		}
		return updateResult;
	}

	/**
	 * A null or unknown code gives an empty label, so the text view stays blank beside ico_00.
	 */
	private static String getStateLabel(String part) {
		String updateResult = EMPTY_LABEL;

		if(TextUtils.equals("1", part)) {
			updateResult = INTEREST_LABEL;
		} else if (TextUtils.equals("2", part)) {
			updateResult = CAUTION_LABEL;
		} else if (TextUtils.equals("3", part)) {
			updateResult = WARNING_LABEL;
		} else if (TextUtils.equals("4", part)) {
			updateResult = DANGER_LABEL;
		}

		return updateResult;
	}

	/**
	 * When there is no active network, the info is null and this returns false.
	 */
	private boolean isNetworkConnected(Context context){
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// A fresh RemoteViews is built on each call, so every text, icon and click target must be
		// set here. updateAppWidget replaces the previous views as a whole.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.twotwo_app_widget);

		views.setTextViewText(R.id.city_text, PreferenceHelper.getCityName(context, "default"));
		views.setTextViewText(R.id.today_text, FourtwoAppWidget.getTodayDate());

		//감기
		views.setImageViewResource(R.id.cold_state_icon, getStateIconRes(PreferenceHelper.getColdState(context, "default")));
		views.setTextViewText(R.id.cold_state_text, getStateLabel(PreferenceHelper.getColdState(context, "default")));
		views.setTextColor(R.id.cold_state_text, Color.parseColor(getStateColor(PreferenceHelper.getColdState(context, "default"))));

		//식중독
		views.setImageViewResource(R.id.food_state_icon, getStateIconRes(PreferenceHelper.getFoodState(context, "default")));
		views.setTextViewText(R.id.food_state_text, getStateLabel(PreferenceHelper.getFoodState(context, "default")));
		views.setTextColor(R.id.food_state_text, Color.parseColor(getStateColor(PreferenceHelper.getFoodState(context, "default"))));

		// Tapping the widget opens MainActivity with the menu URI as data; the city text opens the
		// configuration screen.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setData(Uri.parse(AppConfig.FORECAST_MENU_URL));
		intent.setComponent(new ComponentName(context, MainActivity.class));
		// FLAG_IMMUTABLE keeps whoever fires the PendingIntent from altering the intent. Request
		// codes 30 and 31 give the widget tap and the city tap their own PendingIntents.
		views.setOnClickPendingIntent(R.id.twotwo_widget, PendingIntent.getActivity(context, 30, intent, PendingIntent.FLAG_IMMUTABLE));

		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(context, ConfigTwotwoWidgetActivity.class));
		views.setOnClickPendingIntent(R.id.city_text, PendingIntent.getActivity(context, 31, intent, PendingIntent.FLAG_IMMUTABLE));

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive dispatches the standard widget broadcasts, such as an update to
		// onUpdate, before the custom action is checked.
		super.onReceive(context, intent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), TwotwoAppWidget.class.getName()));

		// 지역이 선택될 시 실행
		if (ACTION_CITY.equals(intent.getAction()) && appWidgetId != null) {
			// getAppWidgetIds lists every placed instance, so all of them are redrawn. Other
			// actions are handled only by the super call.
			for (int i = 0; i < appWidgetId.length; i++) {
				updateWidget(context, appWidgetManager, appWidgetId[i]);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetId) {
		super.onUpdate(context, appWidgetManager, appWidgetId);
		// The request is made only when a network is connected and a zone code has been saved.
		if(isNetworkConnected(context) && !TextUtils.equals(PreferenceHelper.getZoneCode(XApplication.getContext(), "default"), "default")){
			// The loop below redraws from whatever is saved at that moment, whether or not this
			// request has finished.
			MainActivity.OpenAPICall(AppConfig.baseHomeHost + "/mg/wbmmb0010/alamMenuNew.do?znCd="+PreferenceHelper.getZoneCode(XApplication.getContext(), "default"));
		}
		// Every id passed in is redrawn even when the request was skipped, so the widget still
		// shows the last saved states while offline.
		for (int i = 0; i < appWidgetId.length; i++) {
			updateWidget(context, appWidgetManager, appWidgetId[i]);
		}
	}
}
