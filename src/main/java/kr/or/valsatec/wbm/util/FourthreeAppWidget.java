/*
 * Drives a home-screen widget that shows health index levels for a city, read through
 * PreferenceHelper, in one of two layouts chosen by the instance's height. The taller layout shows
 * one category with a gauge and five selector buttons, and the shorter one lists all five
 * categories with icons. The static index holds which category the taller layout shows; it is
 * shared by every instance in the process and is assigned only in onReceive, when one of the
 * category actions comes back from a selector button. Every redraw path (onUpdate,
 * onAppWidgetOptionsChanged, onReceive) first pushes partial views and then calls updateWidget for
 * each id, whose full update replaces them. Level strings "1" to "4" map to label, color and
 * images through four parallel helpers, and any other value falls to a no-data look.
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
import kr.or.valsatec.wbm.activity.ConfigFourthreeWidgetActivity;
import kr.or.valsatec.wbm.activity.MainActivity;

/**
 * Implementation of App Widget functionality.
 * App Widget Configuration implemented in {@link ConfigFourthreeWidgetActivity ConfigFourthreeWidgetActivity}
 */
public class FourthreeAppWidget extends AppWidgetProvider {

	/**
	 * Custom broadcast actions that the selector buttons send back to this provider, handled in
	 * onReceive.
	 */
	private final static String ACTION_CITY = "nhis.widget.CITY";
	private final static String ACTION_COLD = "nhis.widget.COLD";
	private final static String ACTION_EYE = "nhis.widget.EYE";
	private final static String ACTION_FOOD = "nhis.widget.FOOD";
	private final static String ACTION_ASTHMA = "nhis.widget.ASTHMA";
	private final static String ACTION_DERMATITIS = "nhis.widget.DERMATITIS";

	/**
	 * Category shown by the taller layout: 1 cold, 2 eye, 3 food, 4 asthma, and 5 or any other
	 * value dermatitis; the starting 0 draws exactly like 3. Being static, it is shared by all
	 * widget instances and starts again at 0 in a new process.
	 */
	private static int index = 0;
	/**
	 * Labels that getStatusText returns for levels "1" to "4"; LEVEL_NODATA is returned for any
	 * other value, including null.
	 */
	private final static String LEVEL1 = "관심";
	private final static String LEVEL2 = "주의";
	private final static String LEVEL3 = "경고";
	private final static String LEVEL4 = "위험";
	private final static String LEVEL_NODATA = "";

	/**
	 * Formats the current local date with the "yyyy.MM.dd" pattern in the default locale, giving a
	 * four-digit year with zero-padded month and day separated by dots; the message branch is
	 * taken only if the formatted string is empty.
	 */
	public static String currentDate() {
		Calendar calendar = Calendar.getInstance();
		Date currentDate = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		String date = formatter.format(currentDate);
		if (TextUtils.isEmpty(date)) {
			return "날짜를 불러 올 수 없습니다.";
		} else {
			return date;
		}
	}

	// 지수에 따른 바늘 그래프 
	private static int getGaugeImage(String state) {
		// Picks the gauge drawable for a level string. TextUtils.equals compares by content and
		// accepts null, so a null, "0", "5" or "default" state gets the 00 image instead of
		// failing.
		return TextUtils.equals("1", state) ? R.drawable.aw_gauge_bg_01 : (TextUtils.equals("2", state) ? R.drawable.aw_gauge_bg_02
				: (TextUtils.equals("3", state) ? R.drawable.aw_gauge_bg_03 : (TextUtils.equals("4", state) ? R.drawable.aw_gauge_bg_04
						: R.drawable.aw_gauge_bg_00)));
	}

	// 지수에 따른 상태 아이콘
	private static int getStateImage(String state) {
		// Uses the same level-to-resource chain as getGaugeImage, but for the small status icons
		// that only the shorter layout uses; unmatched values get the 00 icon.
		return TextUtils.equals("1", state) ? R.drawable.aw_status_ico_01 : (TextUtils.equals("2", state) ? R.drawable.aw_status_ico_02
				: (TextUtils.equals("3", state) ? R.drawable.aw_status_ico_03 : (TextUtils.equals("4", state) ? R.drawable.aw_status_ico_04
						: R.drawable.aw_status_ico_00)));
	}

	/**
	 * Returns true only when an active network exists and reports itself connected;
	 * getActiveNetworkInfo returns null when there is no default network, and that case counts as
	 * offline.
	 */
	private boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	// 지수에 따른 글자 색깔
	private static String getStatusColor(String state) {
		// Returns an ARGB hex string for Color.parseColor, where the leading FF is full opacity.
		// Unmatched levels reuse the level-1 color, so a no-data state is tinted like level 1
		// while getStatusText gives it empty text.
		String colorCode = TextUtils.equals("1", state) ? "#FF0099CC" : (TextUtils.equals("2", state) ? "#FF669900"
				: (TextUtils.equals("3", state) ? "#FFFF8800" : (TextUtils.equals("4", state) ? "#FFFF4444" : "#FF0099CC")));
		return colorCode;
	}

	// 지수에 따른 글자
	private static String getStatusText(String state) {
		// Maps the same level strings to the label constants; for example "3" yields LEVEL3, while
		// null or "default" yields the empty LEVEL_NODATA.
		String colorCode = TextUtils.equals("1", state) ? LEVEL1 : (TextUtils.equals("2", state) ? LEVEL2 : (TextUtils.equals("3", state) ? LEVEL3 : (TextUtils
				.equals("4", state) ? LEVEL4 : LEVEL_NODATA)));
		return colorCode;
	}

	// 현재 크기(4x3 / 4x2)에 맞는 레이아웃으로 위젯을 갱신
	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// Builds a complete RemoteViews for one instance and pushes it, replacing whatever that id
		// showed before. Every other redraw path ends by calling this for each id, so this method
		// decides what finally stays on screen.
		RemoteViews views = null;

		// The layout follows this instance's stored size: 4x2 only when both heights are under 160
		// dp, 4x3 otherwise (also before any size is known).
		Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
		// Example: a min height of 110 and a max of 150 give the shorter fourtwo layout, while a
		// min of 110 and a max of 180 give the taller one.
		if (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 160) >= 160
				|| options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 160) >= 160) {
			Intent colditent = null;
			Intent eyetent = null;
			Intent foodtent = null;
			Intent asthmaintent = null;
			Intent dermatitis = null;
			// The taller layout holds one category's gauge and state text plus five selector
			// buttons; the Intent locals declared above are assigned further down when the click
			// handlers are wired.
			views = new RemoteViews(context.getPackageName(), R.layout.fourthree_app_widget);

			// 지역이름 가져옴
			String cityName = PreferenceHelper.getCityName(context, "default");
			views.setTextViewText(R.id.city_text, cityName);
			// Chooses the category from the shared index, fills the gauge area with that
			// category's level, and highlights its selector. The chosen button gets the choice
			// background and white text, and the other four get the plain background and black
			// text. Case 0 matches case 3, so before any tap the third button and the food level
			// are shown.
			switch (index) {
			case 0:
				views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getFoodState(context, "default")));
				views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getFoodState(context, "default"))));
				views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getFoodState(context, "default")));
				views.setTextColor(R.id.txt_disease1, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease1, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease2, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease2, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease3, Color.parseColor("#ffffff"));
				views.setImageViewResource(R.id.disease3, R.drawable.background_widget_choice_button);
				views.setTextColor(R.id.txt_disease4, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease4, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease5, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease5, R.drawable.backgroun_widget_button);
				break;
			case 1:
				views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getColdState(context, "default")));
				views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getColdState(context, "default"))));
				views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getColdState(context, "default")));
				views.setTextColor(R.id.txt_disease1, Color.parseColor("#ffffff"));
				views.setImageViewResource(R.id.disease1, R.drawable.background_widget_choice_button);
				views.setTextColor(R.id.txt_disease2, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease2, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease3, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease3, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease4, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease4, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease5, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease5, R.drawable.backgroun_widget_button);
				break;
			case 2:
				views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getEyeState(context, "default")));
				views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getEyeState(context, "default"))));
				views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getEyeState(context, "default")));
				views.setTextColor(R.id.txt_disease1, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease1, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease2, Color.parseColor("#ffffff"));
				views.setImageViewResource(R.id.disease2, R.drawable.background_widget_choice_button);
				views.setTextColor(R.id.txt_disease3, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease3, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease4, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease4, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease5, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease5, R.drawable.backgroun_widget_button);
				break;
			case 3:
				views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getFoodState(context, "default")));
				views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getFoodState(context, "default"))));
				views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getFoodState(context, "default")));
				views.setTextColor(R.id.txt_disease1, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease1, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease2, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease2, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease3, Color.parseColor("#ffffff"));
				views.setImageViewResource(R.id.disease3, R.drawable.background_widget_choice_button);
				views.setTextColor(R.id.txt_disease4, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease4, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease5, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease5, R.drawable.backgroun_widget_button);
				break;
			case 4:
				views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getAsthmaState(context, "default")));
				views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getAsthmaState(context, "default"))));
				views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getAsthmaState(context, "default")));
				views.setTextColor(R.id.txt_disease1, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease1, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease2, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease2, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease3, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease3, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease4, Color.parseColor("#ffffff"));
				views.setImageViewResource(R.id.disease4, R.drawable.background_widget_choice_button);
				views.setTextColor(R.id.txt_disease5, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease5, R.drawable.backgroun_widget_button);
				break;
			// Covers index 5 and any other value: it shows the dermatitis level and highlights the
			// fifth button.
			default:
				views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getDermatitisState(context, "default")));
				views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getDermatitisState(context, "default"))));
				views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getDermatitisState(context, "default")));
				views.setTextColor(R.id.txt_disease1, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease1, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease2, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease2, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease3, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease3, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease4, Color.parseColor("#000000"));
				views.setImageViewResource(R.id.disease4, R.drawable.backgroun_widget_button);
				views.setTextColor(R.id.txt_disease5, Color.parseColor("#ffffff"));
				views.setImageViewResource(R.id.disease5, R.drawable.background_widget_choice_button);
				break;
			}

			// Tapping the widget body opens MainActivity as a launcher entry, with the forecast
			// menu URL as its data. Request code 0 is also used by the config intent below, but
			// the differing component and data keep the two PendingIntents distinct.
			Intent intent1 = new Intent(Intent.ACTION_MAIN);

			intent1.addCategory(Intent.CATEGORY_LAUNCHER);
			intent1.setData(Uri.parse(AppConfig.FORECAST_MENU_URL));
			intent1.setComponent(new ComponentName(context, MainActivity.class));
			PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.fourthree_widget, pendingIntent1);

			// Each selector sends an explicit broadcast to this same provider class, and onReceive
			// turns the action into a new index. All five use request code 0; because their
			// actions differ, the system keeps five separate PendingIntents instead of reusing
			// one. FLAG_IMMUTABLE means the launcher cannot fill in the intent.
			colditent = new Intent(context, FourthreeAppWidget.class);
			colditent.setAction(ACTION_COLD);
			PendingIntent piBase = PendingIntent.getBroadcast(context, 0, colditent, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.disease1, piBase);

			eyetent = new Intent(context, FourthreeAppWidget.class);
			eyetent.setAction(ACTION_EYE);
			piBase = PendingIntent.getBroadcast(context, 0, eyetent, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.disease2_button, piBase);

			foodtent = new Intent(context, FourthreeAppWidget.class);
			foodtent.setAction(ACTION_FOOD);
			piBase = PendingIntent.getBroadcast(context, 0, foodtent, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.disease3_button, piBase);

			asthmaintent = new Intent(context, FourthreeAppWidget.class);
			asthmaintent.setAction(ACTION_ASTHMA);
			piBase = PendingIntent.getBroadcast(context, 0, asthmaintent, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.disease4_button, piBase);

			dermatitis = new Intent(context, FourthreeAppWidget.class);
			dermatitis.setAction(ACTION_DERMATITIS);
			piBase = PendingIntent.getBroadcast(context, 0, dermatitis, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.disease5_button, piBase);

			// Tapping the city text opens ConfigFourthreeWidgetActivity through its own
			// launcher-style intent.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(context, ConfigFourthreeWidgetActivity.class));
			pendingIntent1 = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.city_text, pendingIntent1);
		} else {
			// The shorter layout shows all five categories at once, each with its label, tinted
			// text and status icon, so it ignores index and wires no selector buttons.
			views = new RemoteViews(context.getPackageName(), R.layout.fourtwo_app_widget);

			// 지역이름 가져옴
			String cityName = PreferenceHelper.getCityName(context, "default");
			views.setTextViewText(R.id.city_text, cityName);
			// Each row takes its label, icon and color from one level string; for example, a cold
			// state of "4" yields LEVEL4, the 04 icon and #FFFF4444.
			views.setTextViewText(R.id.cold_state_text, getStatusText(PreferenceHelper.getColdState(context, "default")));
			views.setImageViewResource(R.id.cold_state_icon, getStateImage(PreferenceHelper.getColdState(context, "default")));
			views.setTextColor(R.id.cold_state_text,
					Color.parseColor(getStatusColor(PreferenceHelper.getColdState(context, "default"))));

			views.setTextViewText(R.id.eye_state_text, getStatusText(PreferenceHelper.getEyeState(context, "default")));
			views.setImageViewResource(R.id.eye_state_icon, getStateImage(PreferenceHelper.getEyeState(context, "default")));
			views.setTextColor(R.id.eye_state_text,
					Color.parseColor(getStatusColor(PreferenceHelper.getEyeState(context, "default"))));

			views.setTextViewText(R.id.food_state_text, getStatusText(PreferenceHelper.getFoodState(context, "default")));
			views.setImageViewResource(R.id.food_state_icon, getStateImage(PreferenceHelper.getFoodState(context, "default")));
			views.setTextColor(R.id.food_state_text,
					Color.parseColor(getStatusColor(PreferenceHelper.getFoodState(context, "default"))));

			views.setTextViewText(R.id.asthma_state_text, getStatusText(PreferenceHelper.getAsthmaState(context, "default")));
			views.setImageViewResource(R.id.asthma_state_icon, getStateImage(PreferenceHelper.getAsthmaState(context, "default")));
			views.setTextColor(R.id.asthma_state_text,
					Color.parseColor(getStatusColor(PreferenceHelper.getAsthmaState(context, "default"))));

			views.setTextViewText(R.id.dermatitis_state_text, getStatusText(PreferenceHelper.getDermatitisState(context, "default")));
			views.setImageViewResource(R.id.dermatitis_state_icon, getStateImage(PreferenceHelper.getDermatitisState(context, "default")));
			views.setTextColor(R.id.dermatitis_state_text,
					Color.parseColor(getStatusColor(PreferenceHelper.getDermatitisState(context, "default"))));

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(context, MainActivity.class));
			// Request code 20 is used here; the widget body is the only click target set on this
			// layout.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 20, intent, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.fourtwo_widget, pendingIntent);
		}
		// A full updateAppWidget replaces the instance's previous views and handlers entirely,
		// which is why both branches rebuild every text, image and click handler on each call.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Chooses a layout from the new size, pushes it empty, and then lets updateWidget fill it.
	 * Unlike updateWidget, height keys missing from newOptions read as 0 here and select the
	 * shorter layout at this step. updateWidget then rereads the stored options with a default of
	 * 160, and its result is what stays on screen.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		RemoteViews mView = null;
		// Example: a minHeight of 110 and a maxHeight of 150 pick fourtwo; if either value reaches
		// 160, fourthree is used, matching updateWidget's test when both keys are present.
		if (minHeight < 160 && maxHeight < 160) {
			mView = new RemoteViews(context.getPackageName(), R.layout.fourtwo_app_widget);
		} else {
			mView = new RemoteViews(context.getPackageName(), R.layout.fourthree_app_widget);
		}
		// This bare layout carries no text or handlers; it is visible only until the next line's
		// full update replaces it.
		appWidgetManager.updateAppWidget(appWidgetId, mView);
		updateWidget(context, appWidgetManager, appWidgetId);
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	/**
	 * Removing instances needs no cleanup here, because nothing is stored per widget id and index
	 * is shared by all instances.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	}

	/**
	 * index is not reset here; it stays set for as long as the process lives.
	 */
	@Override
	public void onDisabled(Context context) {
	}

	/**
	 * No first-instance setup is done; drawing starts from index 0 and whatever the preferences
	 * hold.
	 */
	@Override
	public void onEnabled(Context context) {
	}

	/**
	 * Receives both the system widget broadcasts and the category actions. super.onReceive
	 * dispatches the standard widget broadcasts to onUpdate and the other callbacks, and the
	 * branches below handle only this class's own actions; any other action matches none of them.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// One taller-layout RemoteViews serves whichever branch runs, and it is pushed to every
		// instance regardless of size before updateWidget rebuilds each one in its proper layout.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.fourthree_app_widget);
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		// Ids of all placed instances of this provider. Each branch returns early when there are
		// none, so a tap then leaves index unchanged.
		int[] awIds = awm.getAppWidgetIds(new ComponentName(context.getPackageName(), FourthreeAppWidget.class.getName()));

		String action = intent.getAction();
		// The city action refreshes only the city text and redraws, leaving index as it is.
		if (action.equals(ACTION_CITY)) {
			if (awIds == null || awIds.length <= 0)
				return;

			String cityName = PreferenceHelper.getCityName(context, "default");
			views.setTextViewText(R.id.city_text, cityName);

			for (int appWidgetId : awIds) {
				awm.updateAppWidget(appWidgetId, views);
				updateWidget(context, awm, appWidgetId);
			}
		} else if (action.equals(ACTION_COLD)) {
			if (awIds == null || awIds.length <= 0)
				return;

			// 지역이름 가져옴
			String cityName = PreferenceHelper.getCityName(context, "default");
			views.setTextViewText(R.id.city_text, cityName);
			// Set before the loop so that updateWidget, which reads index, draws the cold category
			// on every instance. The branches below set 2, 3, 4 and 5 in the same way.
			index = 1;
			views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getColdState(context, "default")));
			views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getColdState(context, "default"))));
			views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getColdState(context, "default")));
			views.setTextColor(R.id.txt_disease1, Color.parseColor("#ffffff"));
			views.setImageViewResource(R.id.disease1, R.drawable.background_widget_choice_button);
			views.setTextColor(R.id.txt_disease2, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease2, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease3, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease3, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease4, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease4, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease5, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease5, R.drawable.backgroun_widget_button);
			// Each id first gets these partial views, which have no click handlers; updateWidget
			// then replaces them with the layout for that id's size, including the handlers.
			for (int appWidgetId : awIds) {
				awm.updateAppWidget(appWidgetId, views);
				updateWidget(context, awm, appWidgetId);
			}
		} else if (action.equals(ACTION_EYE)) {
			if (awIds == null || awIds.length <= 0)
				return;
			// 지역이름 가져옴
			String cityName = PreferenceHelper.getCityName(context, "default");
			views.setTextViewText(R.id.city_text, cityName);

			index = 2;
			views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getEyeState(context, "default")));
			views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getEyeState(context, "default"))));
			views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getEyeState(context, "default")));
			views.setTextColor(R.id.txt_disease1, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease1, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease2, Color.parseColor("#ffffff"));
			views.setImageViewResource(R.id.disease2, R.drawable.background_widget_choice_button);
			views.setTextColor(R.id.txt_disease3, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease3, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease4, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease4, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease5, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease5, R.drawable.backgroun_widget_button);
			for (int appWidgetId : awIds) {
				awm.updateAppWidget(appWidgetId, views);
				updateWidget(context, awm, appWidgetId);
			}

		} else if (action.equals(ACTION_FOOD)) {
			if (awIds == null || awIds.length <= 0)
				return;
			// 지역이름 가져옴
			String cityName = PreferenceHelper.getCityName(context, "default");
			views.setTextViewText(R.id.city_text, cityName);

			// The value 3 draws the same as the starting 0 in both switches on index.
			index = 3;
			views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getFoodState(context, "default")));
			views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getFoodState(context, "default"))));
			views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getFoodState(context, "default")));
			views.setTextColor(R.id.txt_disease1, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease1, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease2, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease2, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease3, Color.parseColor("#ffffff"));
			views.setImageViewResource(R.id.disease3, R.drawable.background_widget_choice_button);
			views.setTextColor(R.id.txt_disease4, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease4, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease5, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease5, R.drawable.backgroun_widget_button);
			for (int appWidgetId : awIds) {
				awm.updateAppWidget(appWidgetId, views);
				updateWidget(context, awm, appWidgetId);
			}
		} else if (action.equals(ACTION_ASTHMA)) {
			if (awIds == null || awIds.length <= 0)
				return;
			// 지역이름 가져옴
			String cityName = PreferenceHelper.getCityName(context, "default");
			views.setTextViewText(R.id.city_text, cityName);

			index = 4;
			views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getAsthmaState(context, "default")));
			views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getAsthmaState(context, "default"))));
			views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getAsthmaState(context, "default")));
			views.setTextColor(R.id.txt_disease1, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease1, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease2, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease2, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease3, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease3, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease4, Color.parseColor("#ffffff"));
			views.setImageViewResource(R.id.disease4, R.drawable.background_widget_choice_button);
			views.setTextColor(R.id.txt_disease5, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease5, R.drawable.backgroun_widget_button);
			// This branch and the dermatitis one also push the views to all ids in a single call
			// before the per-id loop, and the loop then pushes them again for each id.
			awm.updateAppWidget(awIds, views);
			for (int appWidgetId : awIds) {
				awm.updateAppWidget(appWidgetId, views);
				updateWidget(context, awm, appWidgetId);
			}
		} else if (action.equals(ACTION_DERMATITIS)) {
			if (awIds == null || awIds.length <= 0)
				return;
			// 지역이름 가져옴
			String cityName = PreferenceHelper.getCityName(context, "default");
			views.setTextViewText(R.id.city_text, cityName);

			// No switch on index has a case for 5, so this value lands in the default case that
			// draws dermatitis.
			index = 5;
			views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getDermatitisState(context, "default")));
			views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getDermatitisState(context, "default"))));
			views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getDermatitisState(context, "default")));
			views.setTextColor(R.id.txt_disease1, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease1, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease2, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease2, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease3, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease3, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease4, Color.parseColor("#000000"));
			views.setImageViewResource(R.id.disease4, R.drawable.backgroun_widget_button);
			views.setTextColor(R.id.txt_disease5, Color.parseColor("#ffffff"));
			views.setImageViewResource(R.id.disease5, R.drawable.background_widget_choice_button);
			awm.updateAppWidget(awIds, views);
			for (int appWidgetId : awIds) {
				awm.updateAppWidget(appWidgetId, views);
				updateWidget(context, awm, appWidgetId);
			}
		}

	}

	/**
	 * Redraws the given ids. When a network is connected and the stored zone code is not the
	 * "default" fallback, it first passes a URL for the alamMenuNew.do path with that zone code as
	 * znCd to MainActivity.OpenAPICall. It then redraws from stored preferences.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.fourthree_app_widget);
		if (isNetworkConnected(context)) {
			// The zone code is read through XApplication's context rather than the passed context,
			// and a value equal to the "default" fallback passed in is treated as no zone, which
			// skips the request.
			if (!TextUtils.equals(PreferenceHelper.getZoneCode(XApplication.getContext(), "default"), "default")) {
				MainActivity.OpenAPICall(AppConfig.baseHomeHost + "/mg/wbmmb0010/alamMenuNew.do?znCd="
						+ PreferenceHelper.getZoneCode(XApplication.getContext(), "default"));
			}
		}

		// 지역이름 가져옴
		String cityName = PreferenceHelper.getCityName(context, "default");
		views.setTextViewText(R.id.city_text, cityName);

		// Makes the same category choice as updateWidget but fills only the gauge area, with no
		// selector highlighting or click handlers; updateWidget supplies those in the loop below.
		switch (index) {
		case 0:
			views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getFoodState(context, "default")));
			views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getFoodState(context, "default"))));
			views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getFoodState(context, "default")));
			break;
		case 1:
			views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getColdState(context, "default")));
			views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getColdState(context, "default"))));
			views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getColdState(context, "default")));
			break;
		case 2:
			views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getEyeState(context, "default")));
			views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getEyeState(context, "default"))));
			views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getEyeState(context, "default")));
			break;
		case 3:
			views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getFoodState(context, "default")));
			views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getFoodState(context, "default"))));
			views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getFoodState(context, "default")));
			break;
		case 4:
			views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getAsthmaState(context, "default")));
			views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getAsthmaState(context, "default"))));
			views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getAsthmaState(context, "default")));
			break;
		default:
			views.setTextViewText(R.id.state_text, getStatusText(PreferenceHelper.getDermatitisState(context, "default")));
			views.setTextColor(R.id.state_text, Color.parseColor(getStatusColor(PreferenceHelper.getDermatitisState(context, "default"))));
			views.setImageViewResource(R.id.graph, getGaugeImage(PreferenceHelper.getDermatitisState(context, "default")));
			break;
		}

		// Each id is rebuilt by updateWidget in the layout of its own size, so a 4x2 widget
		// ends up with the 4x2 layout even though the views above use 4x3.
		for (int appWidgetId : appWidgetIds) {
			appWidgetManager.updateAppWidget(appWidgetId, views);
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}

}
