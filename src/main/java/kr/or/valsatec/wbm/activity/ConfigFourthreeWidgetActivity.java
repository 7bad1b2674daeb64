/*
 * Lets the user pick one of seventeen regions for the fourthree home-screen widget and saves that
 * choice. The radio buttons in the group rg drive cityChangeListener, which keeps the cityName and
 * cityCode fields in step with the checked button, while onCreate restores the last saved name
 * into the group or falls back to 전국 with code 99. Pressing the button runs btnClick, which writes
 * both values through PreferenceHelper, hands an alarm-menu URL built from the code to
 * MainActivity.OpenAPICall, returns RESULT_OK with the widget id, finishes, and broadcasts the
 * change to FourthreeAppWidget.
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
import kr.or.valsatec.wbm.util.FourthreeAppWidget;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.PreferenceHelper;

public class ConfigFourthreeWidgetActivity extends AppCompatActivity {

    /**
     * Stays 0 when the launching intent carries no extras, and becomes INVALID_APPWIDGET_ID when
     * extras exist but lack the widget id key; in either case it is used below unchecked.
     */
    int appWidgetId;
    RemoteViews widgetViews;
    AppWidgetManager appWidgetManager;

    RadioGroup cityGroup;
    RadioButton seoulRadio;
    RadioButton busanRadio;
    RadioButton daeguRadio;
    RadioButton incheonRadio;
    RadioButton gwangjuRadio;
    RadioButton daejeonRadio;
    RadioButton ulsanRadio;
    RadioButton gyeonggiRadio;
    RadioButton gangwonRadio;
    RadioButton chungbukRadio;
    RadioButton chungnamRadio;
    RadioButton jeonbukRadio;
    RadioButton jeonnamRadio;
    RadioButton gyeongbukRadio;
    RadioButton gyeongnamRadio;
    RadioButton jejuRadio;
    RadioButton nationwideRadio;

    /**
     * Written by cityChangeListener on each check and directly by onCreate's nationwide fallback;
     * btnClick saves whatever they hold, so they stay null until one of those runs.
     */
    String cityName;
    String cityCode;

    /**
     * Stores both values under the fourthree keys, then reads the code back through
     * getFourthreeCityCode instead of using putCityCode, so the URL reflects what was stored; with
     * 부산시 chosen the URL is baseHomeHost + "/mg/wbmmb0010/alamMenuNew.do?znCd=26".
     */
    private void saveCityAndOpenAlarm(String putCityName, String putCityCode){
        PreferenceHelper.setFourthreeCityName(XApplication.getContext(), putCityName); // cityName String값 사용

        PreferenceHelper.setFourthreeCityCode(XApplication.getContext(), putCityCode); // cityCode String값 사용

        // 위젯 클릭
        MainActivity.OpenAPICall(AppConfig.baseHomeHost + "/mg/wbmmb0010/alamMenuNew.do?znCd=" + PreferenceHelper.getFourthreeCityCode(XApplication.getContext(), "default"));
    }

    /** * 선택한 시/도에 체크되어있도록 함. */
    private void checkCityRadio(String cityName){
        // Matches the name exactly against the sixteen named regions in order; any other value,
        // including null or a different spelling, checks the nationwide button. Checking a button
        // fires cityChangeListener when the check actually changes, which is what refills cityName
        // and cityCode here.
        if (TextUtils.equals("서울시", cityName))
            seoulRadio.setChecked(true);
        else if (TextUtils.equals("부산시", cityName))
            busanRadio.setChecked(true);
        else if (TextUtils.equals("대구시", cityName))
            daeguRadio.setChecked(true);
        else if (TextUtils.equals("인천시", cityName))
            incheonRadio.setChecked(true);
        else if (TextUtils.equals("광주시", cityName))
            gwangjuRadio.setChecked(true);
        else if (TextUtils.equals("대전시", cityName))
            daejeonRadio.setChecked(true);
        else if (TextUtils.equals("울산시", cityName))
            ulsanRadio.setChecked(true);
        else if (TextUtils.equals("경기도", cityName))
            gyeonggiRadio.setChecked(true);
        else if (TextUtils.equals("강원도", cityName))
            gangwonRadio.setChecked(true);
        else if (TextUtils.equals("충청북도", cityName))
            chungbukRadio.setChecked(true);
        else if (TextUtils.equals("충청남도", cityName))
            chungnamRadio.setChecked(true);
        else if (TextUtils.equals("전라북도", cityName))
            jeonbukRadio.setChecked(true);
        else if (TextUtils.equals("전라남도", cityName))
            jeonnamRadio.setChecked(true);
        else if (TextUtils.equals("경상북도", cityName))
            gyeongbukRadio.setChecked(true);
        else if (TextUtils.equals("경상남도", cityName))
            gyeongnamRadio.setChecked(true);
        else if (TextUtils.equals("제주도", cityName))
            jejuRadio.setChecked(true);
        else
            nationwideRadio.setChecked(true);
    }

    // 브로드캐스트
    private void broadcastCityChange(){
        // Explicit intent addressed to FourthreeAppWidget through the application context, so
        // sending does not rely on this activity, which has already been finished by this point.
        Intent _intent = new Intent(XApplication.getContext(), FourthreeAppWidget.class);
        // No extras are attached; the new city reaches the widget only through the preferences
        // written in saveCityAndOpenAlarm.
        _intent.setAction("nhis.widget.CITY");
        XApplication.getContext().sendBroadcast(_intent);
    }

    // 버튼 클릭 이벤트
    public void btnClick(View v){
        // Saving runs first so the preferences already hold the new city when the widget receives
        // the broadcast at the end of this method.
        saveCityAndOpenAlarm(cityName, cityCode);

        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // A widget configuration activity must return RESULT_OK with EXTRA_APPWIDGET_ID; without
        // it the host treats setup as cancelled and drops the widget.
        setResult(RESULT_OK, intent);

        // finish() only schedules the close and does not return, so the broadcast below still
        // runs.
        finish();

        // 브로드캐스트
        broadcastCityChange();
    }

    /**
     * Maps the checked button id to a display name and a two-digit code; for example checking
     * r_btn8 sets 경기도 and 41, and r_btn17 sets 전국 and 99.
     */
    RadioGroup.OnCheckedChangeListener cityChangeListener = new RadioGroup.OnCheckedChangeListener() {
        private RadioGroup lastGroup;
        private int lastCheckedId;

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            lastGroup = group;
            lastCheckedId = checkedId;

            // Only the group rg is handled; an id outside r_btn1 to r_btn17 leaves both fields at
            // their previous values.
            if (group.getId() == R.id.rg) {
                switch (checkedId) {
                    case R.id.r_btn1:
                        cityName = "서울시";
                        cityCode = "11";
                        break;
                    case R.id.r_btn2:
                        cityName = "부산시";
                        cityCode = "26";
                        break;
                    case R.id.r_btn3:
                        cityName = "대구시";
                        cityCode = "27";
                        break;
                    case R.id.r_btn4:
                        cityName = "인천시";
                        cityCode = "28";
                        break;
                    case R.id.r_btn5:
                        cityName = "광주시";
                        cityCode = "29";
                        break;
                    case R.id.r_btn6:
                        cityName = "대전시";
                        cityCode = "30";
                        break;
                    case R.id.r_btn7:
                        cityName = "울산시";
                        cityCode = "31";
                        break;
                    case R.id.r_btn8:
                        cityName = "경기도";
                        cityCode = "41";
                        break;
                    case R.id.r_btn9:
                        cityName = "강원도";
                        cityCode = "42";
                        break;
                    case R.id.r_btn10:
                        cityName = "충청북도";
                        cityCode = "43";
                        break;
                    case R.id.r_btn11:
                        cityName = "충청남도";
                        cityCode = "44";
                        break;
                    case R.id.r_btn12:
                        cityName = "전라북도";
                        cityCode = "45";
                        break;
                    case R.id.r_btn13:
                        cityName = "전라남도";
                        cityCode = "46";
                        break;
                    case R.id.r_btn14:
                        cityName = "경상북도";
                        cityCode = "47";
                        break;
                    case R.id.r_btn15:
                        cityName = "경상남도";
                        cityCode = "48";
                        break;
                    case R.id.r_btn16:
                        cityName = "제주도";
                        cityCode = "49";
                        break;
                    case R.id.r_btn17:
                        cityName = "전국";
                        cityCode = "99";
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourthreewidget_config);

        cityGroup = (RadioGroup) findViewById(R.id.rg);
        seoulRadio = (RadioButton)findViewById(R.id.r_btn1);
        busanRadio = (RadioButton)findViewById(R.id.r_btn2);
        daeguRadio = (RadioButton)findViewById(R.id.r_btn3);
        incheonRadio = (RadioButton)findViewById(R.id.r_btn4);
        gwangjuRadio = (RadioButton)findViewById(R.id.r_btn5);
        daejeonRadio = (RadioButton)findViewById(R.id.r_btn6);
        ulsanRadio = (RadioButton)findViewById(R.id.r_btn7);
        gyeonggiRadio = (RadioButton)findViewById(R.id.r_btn8);
        gangwonRadio = (RadioButton)findViewById(R.id.r_btn9);
        chungbukRadio = (RadioButton)findViewById(R.id.r_btn10);
        chungnamRadio = (RadioButton)findViewById(R.id.r_btn11);
        jeonbukRadio = (RadioButton)findViewById(R.id.r_btn12);
        jeonnamRadio = (RadioButton)findViewById(R.id.r_btn13);
        gyeongbukRadio = (RadioButton)findViewById(R.id.r_btn14);
        gyeongnamRadio = (RadioButton)findViewById(R.id.r_btn15);
        jejuRadio = (RadioButton)findViewById(R.id.r_btn16);
        nationwideRadio = (RadioButton)findViewById(R.id.r_btn17);

        // The listener is attached before the saved city is restored, so the setChecked calls
        // below run through it and fill cityName and cityCode.
        cityGroup.setOnCheckedChangeListener(cityChangeListener);

        // The restore branch runs for any stored name except the empty string; a name
        // checkCityRadio does not recognise still ends on the nationwide button.
        if (TextUtils.equals("", PreferenceHelper.getFourthreeCityName(XApplication.getContext(), "default")) == false)
        {
            checkCityRadio(PreferenceHelper.getFourthreeCityName(XApplication.getContext(), "default"));
        }
        else {
            // default 값으로 "전국" 설정해줌.
            nationwideRadio.setChecked(true);

            // Set directly as well, so the fields hold the nationwide values even if that button
            // was already checked and the listener did not fire.
            cityName = "전국";
            cityCode = "99";
        }

        // 설정할 위젯 ID
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // 위젯 업데이트 //
        appWidgetManager = AppWidgetManager.getInstance(this);

        // A fresh RemoteViews of the widget layout with no setters applied, so this update pushes
        // the bare layout for the given id.
        widgetViews = new RemoteViews(getPackageName(), R.layout.fourthree_app_widget);
        appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
    }

}
