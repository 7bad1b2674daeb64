/*
 * Configuration screen for a home-screen app widget that lets the user pick one region from
 * seventeen radio buttons. onCreate restores the saved region by checking its button.
 * cityChangeListener copies each checked button's name and code into cityName and cityCode.
 * btnClick then saves those two fields through PreferenceHelper, asks MainActivity to open the
 * regional notice page, returns RESULT_OK with the widget id, and broadcasts a refresh to
 * TwotwoAppWidget. cityName and cityCode are the only state shared between the listener and
 * btnClick, so the listener must be attached before any button is checked.
 */
package kr.or.valsatec.wbm.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;

import com.nortevia.xecure.XApplication;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.PreferenceHelper;
import kr.or.valsatec.wbm.util.TwotwoAppWidget;

public class ConfigTwotwoWidgetActivity extends AppCompatActivity {

    /**
     * Id of the widget being configured, read from the launching intent and echoed back in the
     * result; it keeps the int default 0 when the intent carries no extras.
     */
    int widgetId;
    RemoteViews widgetViews;
    AppWidgetManager appWidgetManager;

    RadioGroup cityGroup;
    RadioButton seoulButton;        // 서울시
    RadioButton busanButton;        // 부산시
    RadioButton daeguButton;        // 대구시
    RadioButton incheonButton;      // 인천시
    RadioButton gwangjuButton;      // 광주시
    RadioButton daejeonButton;      // 대전시
    RadioButton ulsanButton;        // 울산시
    RadioButton gyeonggiButton;     // 경기도
    RadioButton gangwonButton;      // 강원도
    RadioButton chungbukButton;     // 충청북도
    RadioButton chungnamButton;     // 충청남도
    RadioButton jeonbukButton;      // 전라북도
    RadioButton jeonnamButton;      // 전라남도
    RadioButton gyeongbukButton;    // 경상북도
    RadioButton gyeongnamButton;    // 경상남도
    RadioButton jejuButton;         // 제주도
    RadioButton nationwideButton;   // 전국

    /**
     * Current selection, written by cityChangeListener or by onCreate's fallback branch and read
     * by btnClick; both stay null until one of those runs.
     */
    String cityName;
    String cityCode;

    // 도시 선택 Listener
    RadioGroup.OnCheckedChangeListener cityChangeListener = new RadioGroup.OnCheckedChangeListener() {
        private RadioGroup lastGroup;
        private int lastCheckedId;
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // store selected item
            this.lastGroup = group;
            this.lastCheckedId = checkedId;

            // Only check changes from the region group R.id.rg are handled; an id outside the
            // seventeen cases leaves cityName and cityCode as they were.
            if (group.getId() == R.id.rg) {
                switch (checkedId) {
                    // Each case pairs the display name with a two-digit code, e.g. checking r_btn2
                    // sets cityName to 부산시 and cityCode to 26, while r_btn17 gives 전국 with 99; the
                    // names must match the literals in checkCityButton for the restore to find the
                    // right button.
                    case R.id.r_btn1 : { // 서울시
                        cityName = "서울시";
                        cityCode = "11";
                        break;
                    }
                    case R.id.r_btn2 : { // 부산시
                        cityName = "부산시";
                        cityCode = "26";
                        break;
                    }
                    case R.id.r_btn3 : { // 대구시
                        cityName = "대구시";
                        cityCode = "27";
                        break;
                    }
                    case R.id.r_btn4 : { // 인천시
                        cityName = "인천시";
                        cityCode = "28";
                        break;
                    }
                    case R.id.r_btn5 : { // 광주시
                        cityName = "광주시";
                        cityCode = "29";
                        break;
                    }
                    case R.id.r_btn6 : { // 대전시
                        cityName = "대전시";
                        cityCode = "30";
                        break;
                    }
                    case R.id.r_btn7 : { // 울산시
                        cityName = "울산시";
                        cityCode = "31";
                        break;
                    }
                    case R.id.r_btn8 : { // 경기도
                        cityName = "경기도";
                        cityCode = "41";
                        break;
                    }
                    case R.id.r_btn9 : { // 강원도
                        cityName = "강원도";
                        cityCode = "42";
                        break;
                    }
                    case R.id.r_btn10 : { // 충청북도
                        cityName = "충청북도";
                        cityCode = "43";
                        break;
                    }
                    case R.id.r_btn11 : { // 충청남도
                        cityName = "충청남도";
                        cityCode = "44";
                        break;
                    }
                    case R.id.r_btn12 : { // 전라북도
                        cityName = "전라북도";
                        cityCode = "45";
                        break;
                    }
                    case R.id.r_btn13 : { // 전라남도
                        cityName = "전라남도";
                        cityCode = "46";
                        break;
                    }
                    case R.id.r_btn14 : { // 경상북도
                        cityName = "경상북도";
                        cityCode = "47";
                        break;
                    }
                    case R.id.r_btn15 : { // 경상남도
                        cityName = "경상남도";
                        cityCode = "48";
                        break;
                    }
                    case R.id.r_btn16 : { // 제주도
                        cityName = "제주도";
                        cityCode = "49";
                        break;
                    }
                    case R.id.r_btn17 : { // 전국
                        cityName = "전국";
                        cityCode = "99";
                        break;
                    }
                }
            }
        }
    };

    /**
     * 도시정보 설정 후 지역별 공지 화면 표시
     */
    private void saveCityAndOpenPage(String cityName, String cityCode) {
        // The name is what onCreate reads back later to restore the checked button, so it is
        // written before the page is opened.
        PreferenceHelper.saveCityName(XApplication.getContext(), cityName);
        PreferenceHelper.saveCityCode(XApplication.getContext(), cityCode);

        // The znCd query value comes from PreferenceHelper.getZoneCode, a separate preference from
        // the cityCode saved just above.
        MainActivity.OpenAPICall(AppConfig.baseHomeHost + "/mg/wbmmb0010/alamMenuNew.do?znCd=" + PreferenceHelper.getZoneCode(XApplication.getContext(), "default"));
    }

    /**
     * 도시 정보 설정에 따른 라디오버튼 표시
     */
    private void checkCityButton(String cityName) {
        // Compares the stored name against the same literals the listener writes; TextUtils.equals
        // accepts null, and any unmatched name, null included, falls through to the nationwide
        // button. Checking a button changes the group's selection, which fires cityChangeListener
        // and refills cityName and cityCode.
        if (TextUtils.equals("서울시", cityName)) {
            seoulButton.setChecked(true);
        }
        else if (TextUtils.equals("부산시", cityName)) {
            busanButton.setChecked(true);
        }
        else if (TextUtils.equals("대구시", cityName)) {
            daeguButton.setChecked(true);
        }
        else if (TextUtils.equals("인천시", cityName)) {
            incheonButton.setChecked(true);
        }
        else if (TextUtils.equals("광주시", cityName)) {
            gwangjuButton.setChecked(true);
        }
        else if (TextUtils.equals("대전시", cityName)) {
            daejeonButton.setChecked(true);
        }
        else if (TextUtils.equals("울산시", cityName)) {
            ulsanButton.setChecked(true);
        }
        else if (TextUtils.equals("경기도", cityName)) {
            gyeonggiButton.setChecked(true);
        }
        else if (TextUtils.equals("강원도", cityName)) {
            gangwonButton.setChecked(true);
        }
        else if (TextUtils.equals("충청북도", cityName)) {
            chungbukButton.setChecked(true);
        }
        else if (TextUtils.equals("충청남도", cityName)) {
            chungnamButton.setChecked(true);
        }
        else if (TextUtils.equals("전라북도", cityName)) {
            jeonbukButton.setChecked(true);
        }
        else if (TextUtils.equals("전라남도", cityName)) {
            jeonnamButton.setChecked(true);
        }
        else if (TextUtils.equals("경상북도", cityName)) {
            gyeongbukButton.setChecked(true);
        }
        else if (TextUtils.equals("경상남도", cityName)) {
            gyeongnamButton.setChecked(true);
        }
        else if (TextUtils.equals("제주도", cityName)) {
            jejuButton.setChecked(true);
        }
        else {
            nationwideButton.setChecked(true);
        }
    }

    // 위젯 갱신 request
    private void sendWidgetUpdate() {
        // Explicit intent to the TwotwoAppWidget receiver carrying the custom action
        // nhis.widget.CITY, sent through the application context.
        Intent intent = new Intent(XApplication.getContext(), TwotwoAppWidget.class);
        intent.setAction("nhis.widget.CITY");
        XApplication.getContext().sendBroadcast(intent);
    }

    public void btnClick(View view) {
        // Saves whatever the listener or onCreate last put in cityName and cityCode.
        saveCityAndOpenPage(cityName, cityCode);

        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // RESULT_OK with EXTRA_APPWIDGET_ID tells the widget host that configuration is complete,
        // so the widget is kept on the home screen.
        setResult(RESULT_OK, intent);
        finish();

        // finish() only schedules the close, so this broadcast still runs; by now the new city
        // preferences are already stored for the widget to read.
        sendWidgetUpdate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_twotwowidget_config);

        // All seventeen buttons must be looked up before checkCityButton runs, since it calls
        // setChecked on them directly.
        cityGroup = findViewById(R.id.rg);
        seoulButton = findViewById(R.id.r_btn1);
        busanButton = findViewById(R.id.r_btn2);
        daeguButton = findViewById(R.id.r_btn3);
        incheonButton = findViewById(R.id.r_btn4);
        gwangjuButton = findViewById(R.id.r_btn5);
        daejeonButton = findViewById(R.id.r_btn6);
        ulsanButton = findViewById(R.id.r_btn7);
        gyeonggiButton = findViewById(R.id.r_btn8);
        gangwonButton = findViewById(R.id.r_btn9);
        chungbukButton = findViewById(R.id.r_btn10);
        chungnamButton = findViewById(R.id.r_btn11);
        jeonbukButton = findViewById(R.id.r_btn12);
        jeonnamButton = findViewById(R.id.r_btn13);
        gyeongbukButton = findViewById(R.id.r_btn14);
        gyeongnamButton = findViewById(R.id.r_btn15);
        jejuButton = findViewById(R.id.r_btn16);
        nationwideButton = findViewById(R.id.r_btn17);

        // Attached before the restore below, so the programmatic check reaches the listener and
        // fills cityName and cityCode from the saved selection.
        cityGroup.setOnCheckedChangeListener(cityChangeListener);

        // The stored name is read twice with the same arguments; when it is empty, the nationwide
        // button is checked and both fields are also set here directly.
        if (!TextUtils.equals("", PreferenceHelper.getCityName(XApplication.getContext(), "default"))) {
            checkCityButton(PreferenceHelper.getCityName(XApplication.getContext(), "default"));
        }
        else {
            nationwideButton.setChecked(true);
            cityName = "전국";
            cityCode = "99";
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // INVALID_APPWIDGET_ID is used only when extras exist but lack the widget id.
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // AppWidgetManage 객체 추출
        appWidgetManager = AppWidgetManager.getInstance(this);

        // Pushes a RemoteViews of the widget layout, with no view changes applied, to the widget
        // id read above.
        widgetViews = new RemoteViews(getPackageName(), R.layout.twotwo_app_widget);
        appWidgetManager.updateAppWidget(widgetId, widgetViews);

    }

}
