/*
 * Home-screen widget that shows a city name and five health condition levels read from
 * PreferenceHelper. The Korean comments mark these as cold, eye, food poisoning, asthma and
 * dermatitis. Each stored level code maps to an icon, a label and a text color through three
 * parallel lookups. updateWidget builds the views for one widget instance, picks a compact layout
 * when both stored height bounds are under 160 dp, and attaches the tap targets. onUpdate,
 * onAppWidgetOptionsChanged and the city-change broadcast each push a first set of views and then
 * call updateWidget for each instance.
 */
package kr.or.valsatec.wbm.util;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.nortevia.xecure.XApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.activity.ConfigFourtwoWidgetActivity;
import kr.or.valsatec.wbm.activity.MainActivity;

/**
 *  - 건강지도 위젯
 */
public class FourtwoAppWidget extends AppWidgetProvider{
	/**
	 * Custom broadcast action that onReceive answers by refreshing the city text and every placed
	 * widget.
	 */
	private static final String ACTION_CITY = "nhis.widget.CITY";

	private static final String INTEREST_LABEL = "관심";
	private static final String CAUTION_LABEL = "주의";
	private static final String WARNING_LABEL = "경고";
	private static final String DANGER_LABEL = "위험";
	private static final String EMPTY_LABEL = "";

	/**
	 * 오늘 날짜를 yyyy.MM.dd 형식으로 리턴 하는 메소드
	 * @return 오늘 날짜 문자열
	 */
	public static String getTodayDate() {

		Calendar calendar = Calendar.getInstance();

		Date time = calendar.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

		String todayDate = sdf.format(time);

		if (TextUtils.isEmpty(todayDate))
			return "날짜를 불러 올 수 없습니다.";
		else
			return todayDate;
	}

	/**
	 * Maps level code "1" to "4" to its status icon; any other value, including the "default"
	 * fallback and null, gets the _00 icon.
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
	 * Reports connected only when an active network exists and says it is connected; onUpdate uses
	 * this to decide whether to request fresh data.
	 */
	private boolean isNetworkConnected(Context context){
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if(networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}
	/**
	 * Uses the same code table as getStateIconRes but returns an ARGB hex string for
	 * Color.parseColor, and unknown codes share code "1"'s color; e.g. "3" gives #FFFF8800 here,
	 * the _03 icon and WARNING_LABEL.
	 */
	private static String getStateColor(String part) {
		String updateResult = "#FF0099CC";
		if(TextUtils.equals("1", part)) {
			updateResult = "#FF0099CC";
		} else if (TextUtils.equals("2", part)) {
			updateResult = "#FF669900";
		} else if (TextUtils.equals("3", part)) {
			updateResult = "#FFFF8800";
		} else if (TextUtils.equals("4", part)) {
			updateResult = "#FFFF4444";
		}
		return updateResult;
	}

	/**
	 * Unknown codes get an empty label, so an unset state shows only the _00 icon in the default
	 * color.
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
	 * Rebuilds the complete views for one widget instance from stored preferences and hands them
	 * to AppWidgetManager, replacing whatever that instance showed before.
	 */
	@SuppressLint("NewApi")
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		RemoteViews views = null;
		Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
		
		// Missing height options fall back to 160, which selects the full layout; the compact one
		// needs both bounds below 160, e.g. min 110 and max 140 gives compact, while min 110 and
		// max 200 gives full.
		if(options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 160) < 160
				&& options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 160) < 160){
			views = new RemoteViews(context.getPackageName(), R.layout.fourtwo_hor_app_widget);
		}else
			views = new RemoteViews(context.getPackageName(), R.layout.fourtwo_app_widget);

		// Each row reads its code through PreferenceHelper with "default" as fallback, which
		// matches no code and so shows the neutral icon, an empty label and the default color.
		views.setTextViewText(R.id.city_text, PreferenceHelper.getCityName(context, "default"));

		//감기
		views.setImageViewResource(R.id.cold_state_icon, getStateIconRes(PreferenceHelper.getColdState(context, "default")));
		views.setTextViewText(R.id.cold_state_text, getStateLabel(PreferenceHelper.getColdState(context, "default")));
		views.setTextColor(R.id.cold_state_text, Color.parseColor(getStateColor(PreferenceHelper.getColdState(context, "default"))));

		//눈
		views.setImageViewResource(R.id.eye_state_icon, getStateIconRes(PreferenceHelper.getEyeState(context, "default")));
		views.setTextViewText(R.id.eye_state_text, getStateLabel(PreferenceHelper.getEyeState(context, "default")));
		views.setTextColor(R.id.eye_state_text, Color.parseColor(getStateColor(PreferenceHelper.getEyeState(context, "default"))));

		//식중독
		views.setImageViewResource(R.id.food_state_icon, getStateIconRes(PreferenceHelper.getFoodState(context, "default")));
		views.setTextViewText(R.id.food_state_text, getStateLabel(PreferenceHelper.getFoodState(context, "default")));
		views.setTextColor(R.id.food_state_text, Color.parseColor(getStateColor(PreferenceHelper.getFoodState(context, "default"))));

		//천식
		views.setImageViewResource(R.id.asthma_state_icon, getStateIconRes(PreferenceHelper.getAsthmaState(context, "default")));
		views.setTextViewText(R.id.asthma_state_text, getStateLabel(PreferenceHelper.getAsthmaState(context, "default")));
		views.setTextColor(R.id.asthma_state_text, Color.parseColor(getStateColor(PreferenceHelper.getAsthmaState(context, "default"))));

		//피부염
		views.setImageViewResource(R.id.dermatitis_state_icon, getStateIconRes(PreferenceHelper.getDermatitisState(context, "default")));
		views.setTextViewText(R.id.dermatitis_state_text, getStateLabel(PreferenceHelper.getDermatitisState(context, "default")));
		views.setTextColor(R.id.dermatitis_state_text, Color.parseColor(getStateColor(PreferenceHelper.getDermatitisState(context, "default"))));

		// Tapping the widget body opens MainActivity with the forecast menu URL as the intent
		// data.
		Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setData(Uri.parse(AppConfig.FORECAST_MENU_URL));
	    intent.setComponent(new ComponentName(context, MainActivity.class));	    
	    views.setOnClickPendingIntent(R.id.fourtwo_widget, PendingIntent.getActivity(context, 20, intent, PendingIntent.FLAG_IMMUTABLE));
	    
	    // The city text gets its own pending intent, which opens the widget configuration
	    // activity.
	    intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setComponent(new ComponentName(context, ConfigFourtwoWidgetActivity.class));	    
	    views.setOnClickPendingIntent(R.id.city_text, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
	    
	    appWidgetManager.updateAppWidget(appWidgetId, views);

	}
	/**
	 * Runs when the widget's size options change; here a missing height reads as 0 and picks the
	 * compact layout, whereas updateWidget falls back to 160 and the full layout.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

		int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		RemoteViews views = null;
	    // See the dimensions and determine the layout.
	    if (minHeight < 160 && maxHeight < 160) {
	    	views = new RemoteViews(context.getPackageName(), R.layout.fourtwo_hor_app_widget);
	    } else {
	    	views = new RemoteViews(context.getPackageName(), R.layout.fourtwo_app_widget);
	    }

	    // updateWidget picks the layout from this instance's stored size options. The empty
	    // layout pushed first is then filled in.
	    appWidgetManager.updateAppWidget(appWidgetId, views);
	    updateWidget(context, appWidgetManager, appWidgetId);
	    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	}

	@Override
	public void onDisabled(Context context) {
	}

	@Override
	public void onEnabled(Context context) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    // super.onReceive dispatches the standard widget broadcasts to onUpdate and the other
	    // callbacks; the code below runs for every broadcast but acts only on ACTION_CITY.
	    super.onReceive(context, intent);
	    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.fourtwo_app_widget);
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    // The city broadcast carries no widget IDs, so every placed instance of this provider is
	    // looked up.
	    int[] appWidgetId = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), FourtwoAppWidget.class.getName()));

	    // 지역이 선택될 시 실행
	    if (intent.getAction().equals(ACTION_CITY) && appWidgetId != null && appWidgetId.length > 0) {
		    // The new city name goes onto the shared full layout first, and updateWidget then
		    // redraws each instance with its size-aware layout and the current states.
		    views.setTextViewText(R.id.city_text, PreferenceHelper.getCityName(context, "default"));
		    for (int i = 0; i < appWidgetId.length; i++) {
		    	appWidgetManager.updateAppWidget(appWidgetId[i], views);
		    	updateWidget(context, appWidgetManager, appWidgetId[i]);
		    }
	    }
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetId) {
	    super.onUpdate(context, appWidgetManager, appWidgetId);
	    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.fourtwo_app_widget);
	    // A data request is sent only with a network connection and a stored zone code other than
	    // the "default" fallback; this check and the URL read the zone code through XApplication's
	    // context, not the one passed in.
	    if(isNetworkConnected(context) && !TextUtils.equals(PreferenceHelper.getZoneCode(XApplication.getContext(), "default"), "default")){
			MainActivity.OpenAPICall(AppConfig.baseHomeHost + "/mg/wbmmb0010/alamMenuNew.do?znCd="+PreferenceHelper.getZoneCode(XApplication.getContext(), "default"));
	    }
		// Fills the full layout the same way updateWidget does, as the first push before each
		// instance gets its size-aware views.
		views.setTextViewText(R.id.city_text, PreferenceHelper.getCityName(context, "default"));

		//감기
		views.setImageViewResource(R.id.cold_state_icon, getStateIconRes(PreferenceHelper.getColdState(context, "default")));
		views.setTextViewText(R.id.cold_state_text, getStateLabel(PreferenceHelper.getColdState(context, "default")));
		views.setTextColor(R.id.cold_state_text, Color.parseColor(getStateColor(PreferenceHelper.getColdState(context, "default"))));

		//눈
		views.setImageViewResource(R.id.eye_state_icon, getStateIconRes(PreferenceHelper.getEyeState(context, "default")));
		views.setTextViewText(R.id.eye_state_text, getStateLabel(PreferenceHelper.getEyeState(context, "default")));
		views.setTextColor(R.id.eye_state_text, Color.parseColor(getStateColor(PreferenceHelper.getEyeState(context, "default"))));

		//식중독
		views.setImageViewResource(R.id.food_state_icon, getStateIconRes(PreferenceHelper.getFoodState(context, "default")));
		views.setTextViewText(R.id.food_state_text, getStateLabel(PreferenceHelper.getFoodState(context, "default")));
		views.setTextColor(R.id.food_state_text, Color.parseColor(getStateColor(PreferenceHelper.getFoodState(context, "default"))));

		//천식
		views.setImageViewResource(R.id.asthma_state_icon, getStateIconRes(PreferenceHelper.getAsthmaState(context, "default")));
		views.setTextViewText(R.id.asthma_state_text, getStateLabel(PreferenceHelper.getAsthmaState(context, "default")));
		views.setTextColor(R.id.asthma_state_text, Color.parseColor(getStateColor(PreferenceHelper.getAsthmaState(context, "default"))));

		//피부염
		views.setImageViewResource(R.id.dermatitis_state_icon, getStateIconRes(PreferenceHelper.getDermatitisState(context, "default")));
		views.setTextViewText(R.id.dermatitis_state_text, getStateLabel(PreferenceHelper.getDermatitisState(context, "default")));
		views.setTextColor(R.id.dermatitis_state_text, Color.parseColor(getStateColor(PreferenceHelper.getDermatitisState(context, "default"))));
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i = 0; i < appWidgetId.length; i++) {
			appWidgetManager.updateAppWidget(appWidgetId[i], views);
			updateWidget(context, appWidgetManager, appWidgetId[i]);
		}
	}
}
