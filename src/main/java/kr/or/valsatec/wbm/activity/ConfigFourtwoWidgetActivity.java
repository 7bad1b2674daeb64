/*
 * Lets the user choose a region for the fourtwo home-screen widget from seventeen radio buttons
 * and records it. cityChangeListener translates each check in group rg into the cityName and
 * cityCode fields; onCreate first restores the previously saved name, or checks 전국 with code 99
 * when the stored name is empty. On the button press, btnClick persists the pair via
 * PreferenceHelper's fourtwo setters, opens the alarm-menu URL for the stored code through
 * MainActivity.OpenAPICall, reports RESULT_OK with the widget id, finishes, and then sends a
 * broadcast to FourtwoAppWidget.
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
import kr.or.valsatec.wbm.util.FourtwoAppWidget;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.PreferenceHelper;

public class ConfigFourtwoWidgetActivity extends AppCompatActivity {

    /**
     * Left at 0 if the intent has no extras, and set to INVALID_APPWIDGET_ID if the extras lack
     * the widget id key; no later step checks it.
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
     * Current selection, filled by cityChangeListener or by the nationwide fallback in onCreate;
     * btnClick stores these as they are, null included if neither has run.
     */
    String cityName;
    String cityCode;

    /**
     * Writes name and code under the fourtwo keys, then builds the query from getFourtwoCityCode
     * rather than putCityCode, so the request uses the stored value; choosing 충청북도 gives
     * baseHomeHost + "/mg/wbmmb0010/alamMenuNew.do?znCd=43".
     */
    private void saveCityAndOpenAlarm(String putCityName, String putCityCode){
        PreferenceHelper.setFourtwoCityName(XApplication.getContext(), putCityName); // cityName String값 사용

        PreferenceHelper.setFourtwoCityCode(XApplication.getContext(), putCityCode); // cityCode String값 사용

        // 위젯 클릭
        MainActivity.OpenAPICall(AppConfig.baseHomeHost + "/mg/wbmmb0010/alamMenuNew.do?znCd=" + PreferenceHelper.getFourtwoCityCode(XApplication.getContext(), "default"));
    }

    /** * 선택한 시/도에 체크되어있도록 함. */
    private void checkCityRadio(String cityName){
        // Compares the name exactly with each of the sixteen named regions in turn; anything else,
        // null or an unknown spelling included, checks the nationwide button. A check that changes
        // state triggers cityChangeListener, which updates the two fields.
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
        // Explicit intent sent through the application context to FourtwoAppWidget, so it still
        // goes out after this activity has been finished.
        Intent _intent = new Intent(XApplication.getContext(), FourtwoAppWidget.class);
        // Carries only the action; the widget has to pick up the city from the preferences saved
        // earlier in btnClick.
        _intent.setAction("nhis.widget.CITY");
        XApplication.getContext().sendBroadcast(_intent);
    }

    // 버튼 클릭 이벤트
    public void btnClick(View v){
        // Must come before the broadcast so the stored city is already in place when
        // FourtwoAppWidget handles the broadcast.
        saveCityAndOpenAlarm(cityName, cityCode);

        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget host expects RESULT_OK together with EXTRA_APPWIDGET_ID from a configuration
        // activity; otherwise it considers setup cancelled and drops the widget.
        setResult(RESULT_OK, intent);

        // The method keeps running after finish(), which is why the broadcast after it is still
        // sent.
        finish();

        // 브로드캐스트
        broadcastCityChange();
    }

    /**
     * Turns the checked button id into a region name and code; for example r_btn16 gives 제주도 and
     * 49, and r_btn1 gives 서울시 and 11.
     */
    RadioGroup.OnCheckedChangeListener cityChangeListener = new RadioGroup.OnCheckedChangeListener() {
        private RadioGroup lastGroup;
        private int lastCheckedId;

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            lastGroup = group;
            lastCheckedId = checkedId;

            // Checks only from group rg are mapped; an unlisted id keeps the previous name and
            // code.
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
        setContentView(R.layout.activity_fourtwowidget_config);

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

        // Registered before restoring the saved city so the setChecked calls that follow pass
        // through the listener and set both fields.
        cityGroup.setOnCheckedChangeListener(cityChangeListener);

        // Any stored name other than the empty string goes to checkCityRadio, where unmatched
        // names fall back to the nationwide button.
        if (TextUtils.equals("", PreferenceHelper.getFourtwoCityName(XApplication.getContext(), "default")) == false)
        {
            checkCityRadio(PreferenceHelper.getFourtwoCityName(XApplication.getContext(), "default"));
        }
        else {
            // default 값으로 "전국" 설정해줌.
            nationwideRadio.setChecked(true);

            // Assigned directly too, because if the nationwide button was already checked,
            // setChecked changes nothing and the listener never runs.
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

        // New RemoteViews of the fourtwo widget layout with nothing set on it, so the update
        // applies the plain layout to this widget id.
        widgetViews = new RemoteViews(getPackageName(), R.layout.fourtwo_app_widget);
        appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
    }

}
