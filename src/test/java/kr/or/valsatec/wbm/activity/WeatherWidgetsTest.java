/*
 * Robolectric tests of the weather widgets, driven against the home server that HomeHostRule
 * starts for each test. `choose` opens a widget's configuration screen with the widget id, picks a
 * city and confirms. It then polls the stored city name and cold state until the background fetch
 * has written them, so the widget views can be read. The first test also follows a tap on the
 * widget into MainActivity and the forecast menu it relays. The second test checks that two 4x3
 * widgets of different sizes each get their own layout.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.HomeHostRule;
import kr.or.valsatec.wbm.util.FourthreeAppWidget;
import kr.or.valsatec.wbm.util.FourtwoAppWidget;
import kr.or.valsatec.wbm.util.PreferenceHelper;
import kr.or.valsatec.wbm.util.TwotwoAppWidget;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetsTest {
    /**
     * Before each test the rule points AppConfig.baseHomeHost at a fresh local server, so the
     * widgets fetch the risk levels set through home.server.
     */
    @Rule
    public final HomeHostRule home = new HomeHostRule();

    /**
     * Casts without a check, so the id must name a TextView inside the widget's view tree.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Each wait loop gives up after 50 rounds of 100 ms (about 5 s) without failing. A stalled
     * fetch therefore shows up as a wrong text in the caller's assertions, not as a timeout here.
     */
    private static void choose(Class<? extends Activity> screen, int widgetId, int radioId, String expectedCity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity config = Robolectric.buildActivity(screen, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        ((RadioButton) config.findViewById(radioId)).setChecked(true);
        config.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        // The fallback "" never equals a city name, so the loop runs until the chosen city has
        // been stored.
        for (int i = 0; i < 50 && !expectedCity.equals(PreferenceHelper.getCityName(app, "")); i++) {
            WebShell.settle(100);
        }
        // the risk levels arrive after the city; wait for the last one (dermatitis) to be handed on
        for (int i = 0; i < 50 && PreferenceHelper.getColdState(app, "default").equals("default"); i++) {
            WebShell.settle(100);
        }
        // One more 300 ms round lets the widget update that follows the stored values run on the
        // main looper.
        WebShell.settle(300);
    }

    @Test
    public void chosenCityFetchesRiskLevelsIntoTheWidgetsAndATapOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Set before any widget exists, so the first fetch already sees these levels.
        home.server.setRisks("26", 2, 3, 4, 1, 2);
        int twotwo = widgets.createWidget(TwotwoAppWidget.class, R.layout.twotwo_app_widget);
        int fourtwo = widgets.createWidget(FourtwoAppWidget.class, R.layout.fourtwo_app_widget);

        choose(ConfigTwotwoWidgetActivity.class, twotwo, R.id.r_btn2, "부산시");
        View small = widgets.getViewFor(twotwo);
        assertEquals("부산시", text(small, R.id.city_text));
        assertEquals("주의", text(small, R.id.cold_state_text));
        assertEquals("위험", text(small, R.id.food_state_text));

        // Without this clear, the city and cold state left by the first `choose` would end both
        // wait loops at once, and the 4x2 widget could be read before its own fetch lands.
        PreferenceHelper.getInstance(app).clear();
        choose(ConfigFourtwoWidgetActivity.class, fourtwo, R.id.r_btn2, "부산시");
        View big = widgets.getViewFor(fourtwo);
        assertEquals("경고", text(big, R.id.eye_state_text));
        assertEquals("관심", text(big, R.id.asthma_state_text));
        assertEquals("주의", text(big, R.id.dermatitis_state_text));

        // The widget root's click opens MainActivity with the forecast menu URL as its data.
        big.findViewById(R.id.fourtwo_widget).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(AppConfig.FORECAST_MENU_URL, open.getDataString());

        // the app the tap opens shows the forecast menu once its main page starts, and only once
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        WebView wv = WebShell.top(main);
        // Simulates the main page starting. MainActivity reacts by starting a VIEW intent for the
        // forecast menu, and afterwards no widget URL is left stored, so a second page start would
        // not repeat it.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, AppConfig.baseHomeHost + MainActivity.MAIN_PAGE, null);
        Intent forecast = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forecast.getAction());
        assertEquals(AppConfig.FORECAST_MENU_URL, forecast.getDataString());
        assertNull(PreferenceHelper.getWidgetUrl(app, null));
    }

    /** Made small, one 4x3 widget shows the 4x2 layout; the other keeps 4x3 through the next update. */
    @Test
    public void eachWidgetKeepsTheLayoutOfItsOwnSize() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        int[] ids = shadowOf(awm).createWidgets(FourthreeAppWidget.class, R.layout.fourthree_app_widget, 2);
        Bundle small = new Bundle();
        small.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
        small.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 150);
        // Only ids[1] gets size options (110–150 dp high); ids[0] has none. An update of both must
        // therefore pick the layout per id.
        awm.updateAppWidgetOptions(ids[1], small);
        new FourthreeAppWidget().onUpdate(app, awm, ids);
        // The graph view is the mark of the 4x3 layout, and cold_state_text that of the smaller
        // one.
        assertNotNull(shadowOf(awm).getViewFor(ids[0]).findViewById(R.id.graph));
        assertNotNull(shadowOf(awm).getViewFor(ids[1]).findViewById(R.id.cold_state_text));
    }
}
