/*
 * Shows the documents for the holder number passed in the HEALTH_NO extra, split into read and
 * unread tabs, with a date-range search. onCreate blocks screen capture, builds the views through
 * init, and half a second later requests a token. On success, loadData fetches the encrypted list,
 * decrypts it with that token as key, parses it into mData and copies every item into
 * searchResult. The search button refilters mData into searchResult, and reloadData hands
 * searchResult to both tab fragments and updates the tab counts. mData stays null until loading
 * succeeds, and the search refuses to run until then.
 */
package kr.or.valsatec.ipns.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.dalleria.mguard.lite.MGuardManager;
import com.nortevia.xecure.XApplication;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.adapter.viewpager2.SampleViewpager2Adapter;
import kr.or.valsatec.ipns.fragment.ElctDocListFragment;
import kr.or.valsatec.ipns.model.event.BusEvent;
import kr.or.valsatec.ipns.model.vo.ElectDocListVO;
import kr.or.valsatec.ipns.model.vo.ElectDocTokenVO;
import kr.or.valsatec.ipns.model.vo.ElectDocVO;
import kr.or.valsatec.ipns.network.RestClient;
import kr.or.valsatec.ipns.utils.AES256Util;
import kr.or.valsatec.ipns.utils.BusProvider;
import kr.or.valsatec.ipns.utils.DateUtils;
import kr.or.valsatec.ipns.utils.NpageUtil;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ElectDocActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ElectDocActivity.class.getSimpleName();

    private static final String DATE_FORMAT = "yyyy.MM.dd";
    private TextView btnSearchStartDate;
    private TextView btnSearchEndDate;
    /**
     * Shared by both date buttons to seed the picker. Each onClick resets it from the tapped
     * button's text.
     */
    final Calendar cal = Calendar.getInstance(); // DatePicker에 보낼 캘린더 선언
    private ViewPager2 viewpager;
    private TabLayout tabs;

    private List<Fragment> fragments;
    private MGuardManager mGuardMgr = null;

    /**
     * Full decrypted list from the server. Searches always filter this list, never searchResult.
     */
    private ElectDocListVO mData;
    /**
     * Items currently shown: the whole list after loading, or the matches of the last search.
     */
    private ArrayList<ElectDocListVO.Item> searchResult = new ArrayList<>();

    /**
     * Tab labels. The tab at index 0 counts read items and the tab at index 1 counts the rest.
     */
    enum TabTitles {

        READ("열람", 0),
        UNREAD("미열람", 1);
        public final String title;
        public final int type;

        TabTitles(String title, int type) {
            this.title = title;
            this.type = type;
        }
    }

    private void getElecToken() {

        try {
            // Uses the literal command TK and the holder number that init stored in
            // AppConfig.guestPassword.
            Call<ElectDocTokenVO> call = RestClient.getClient().requestGetElelToken("TK", AppConfig.guestPassword);
            call.enqueue(new Callback<ElectDocTokenVO>() {
                @Override
                public void onResponse(Call<ElectDocTokenVO> call, Response<ElectDocTokenVO> response) {
                    try {
                        ElectDocTokenVO result = response.body();
                        Log.e(TAG, "result : " + result.toString());
                        // Only a CD of 200 continues to loadData, and other codes end silently. A
                        // null body throws into the catch below, which shows the failure toast.
                        if (result.getCD() == 200) {
                            Log.i(TAG, "Elect token received");
                            loadData(result.getTK());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(XApplication.getContext(), "전자문서를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ElectDocTokenVO> call, Throwable t) {
                    // A network failure is only printed, with no toast and no retry.
                    t.printStackTrace();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts items whose RYN is exactly Y. N, any other value and null all count as unread, so Y,
     * N, null gives 1 read and, in reloadData, 2 unread.
     */
    private int getReadCount(ArrayList<ElectDocListVO.Item> data) {

        int count = 0;
        for (ElectDocListVO.Item item : data) {
            if ("Y".equals(item.getRYN())) {
                count++;
            }
        }

        return count;

    }

    private void init() {

        // Reapplies the capture block and secure option that onCreate already set before
        // super.onCreate.
        mGuardMgr = MGuardManager.getInstance(getApplicationContext());
        mGuardMgr.blockScreenCapture(true);
        mGuardMgr.setSecureOption(this, true);

        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_back);

        btnSearchStartDate = (TextView) findViewById(R.id.btnSearchStartDate);
        btnSearchEndDate = (TextView) findViewById(R.id.btnSearchEndDate);

        viewpager = (ViewPager2) findViewById(R.id.viewpager);
        tabs = (TabLayout) findViewById(R.id.tabs);

        // The default range runs from the date DateUtils.getPreviousYear returns for now up to
        // today. Both ends are formatted as yyyy.MM.dd so the search can parse them back.
        btnSearchStartDate.setText(NpageUtil.dateToFormat(DateUtils.getPreviousYear(new Date()), DATE_FORMAT));
        btnSearchEndDate.setText(NpageUtil.dateToFormat(new Date(), DATE_FORMAT));

        btnSearchStartDate.setOnClickListener(this);
        btnSearchEndDate.setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(onClickSearch);

        // The holder number goes into the shared AppConfig.guestPassword, which both server
        // requests read. Without the extra, the earlier value is kept.
        if (getIntent() != null && getIntent().getExtras() != null) {
            AppConfig.guestPassword = getIntent().getExtras().getString("HEALTH_NO", "");
            Log.i(TAG, "건강관리번호 수신");
        }

        // The adapter must be set before the mediator attaches, since the mediator creates one tab
        // per adapter page.
        setupViewPager();
        setupTabLayout();

        findViewById(R.id.title).setOnClickListener(view -> {
            startActivity(new Intent(this, PushConfigActivity2.class));
        });
    }

    private void loadData(String token) {
        try {
            // The list request sends the command LS plus the token. The reply's DS field is
            // ciphertext that AES256Util decrypts with that same token.
            Call<ElectDocVO> call = RestClient.getClient().requestGetElelDocList("LS", AppConfig.guestPassword, token);
            call.enqueue(new Callback<ElectDocVO>() {
                @Override
                public void onResponse(Call<ElectDocVO> call, Response<ElectDocVO> response) {
                    try {
                        ElectDocVO result = response.body();
                        Log.e(TAG, "result : " + result.toString());
                        if (result.getCD() == 200) {
                            Log.i(TAG, "전자문서 암호화 데이터: " + result.getDS());
                            AES256Util util = new AES256Util(token);
                            String json = util.decrypt(result.getDS());
                            Log.i(TAG, "json decrypted");
                            Gson gson = new Gson();
                            mData = gson.fromJson(json, ElectDocListVO.class);
                            Log.i(TAG, "data parsed");

                            // An empty list leaves the tabs at their initial zero counts.
                            // searchResult is still empty at this point because the search returns
                            // early while mData is null.
                            if (mData != null && mData.getLST().size() > 0) {
                                searchResult.addAll(mData.getLST());
                                reloadData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(XApplication.getContext(), "전자문서를 불러오지 못했습니다.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ElectDocVO> call, Throwable t) {
                    t.printStackTrace();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener onClickSearch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before loading finishes, or when the reply had no list, the search only shows the
            // no-documents toast.
            if (mData == null || mData.getLST() == null) {
                Log.i(TAG, "mData == null || mData.getLST() == null");

                Toast.makeText(XApplication.getContext(), "해당 기간에 조회되는 문서가 없습니다.", Toast.LENGTH_SHORT).show();
                return;
            }

            Date stDate = NpageUtil.stringToDate(DATE_FORMAT, btnSearchStartDate.getText().toString());
            // The end bound is the parsed midnight plus 86,399,999 ms, which is the last
            // millisecond of the chosen day, so the whole end day is included.
            Date enDate = new Date(NpageUtil.stringToDate(DATE_FORMAT, btnSearchEndDate.getText().toString()).getTime() + 86400000L - 1);

            // Previous results are dropped before refiltering from the full list.
            searchResult.clear();
            for (ElectDocListVO.Item item : mData.getLST()) {
                Date rctDate = NpageUtil.stringToDate("yyyy/MM/dd HH:mm:ss", item.getRCT());
                // RDD is taken as seconds after RCT. For example, RDD 3600 puts RdDate one hour
                // after the received time.
                Date RdDate = new Date(rctDate.getTime() + item.getRDD() * 1000);
                // An item matches when either its RCT time or that later time falls inside the
                // inclusive range.
                if ((rctDate.getTime() >= stDate.getTime() && rctDate.getTime() <= enDate.getTime()) ||
                        (RdDate.getTime() >= stDate.getTime() && RdDate.getTime() <= enDate.getTime())) {
                    searchResult.add(item);
                }
            }

            Log.i(TAG, "searchResult size: " + searchResult.size());

            reloadData();
        }
    };

    private void reloadData() {

        // With 5 results of which 2 are read, tab 0 becomes 열람 2 and every other tab becomes 미열람
        // 3.
        int readCount = getReadCount(searchResult);

        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (i == 0) {
                tab.setText(String.format("%s %d", TabTitles.READ.title, readCount));
            } else {
                tab.setText(String.format("%s %d", TabTitles.UNREAD.title, (searchResult.size() - readCount)));
            }
        }

        // Each fragment gets the same searchResult. The cast holds because setupViewPager creates
        // only ElctDocListFragment pages.
        for (Fragment fragment : fragments) {
            ((ElctDocListFragment) fragment).reloadData(searchResult);
        }
    }

    private void setupTabLayout() {
        // The initial labels show zero counts, and reloadData overwrites them once data arrives.
        // Position 0 is the read tab and any other position is the unread tab.
        new TabLayoutMediator(tabs, viewpager, (tab, position) -> {

            switch (position) {
                case 0:
                    tab.setText(String.format("%s 0", TabTitles.READ.title));
                    break;
                case 1:
                default:
                    tab.setText(String.format("%s 0", TabTitles.UNREAD.title));
                    break;
            }
        }).attach();
    }

    private void setupViewPager() {
        fragments = new ArrayList<>();

        // Argument 0 is for the read page and 1 for the unread page, matching the tab order and
        // TabTitles.type.
        fragments.add(ElctDocListFragment.newInstance(0));
        fragments.add(ElctDocListFragment.newInstance(1));

        SampleViewpager2Adapter sampleViewpager2Adapter = new SampleViewpager2Adapter(this, fragments);

        viewpager.setAdapter(sampleViewpager2Adapter);

    }

    @Override
    public void onClick(View v) {
        // Only the two date buttons register this listener, so the cast to TextView holds.
        final TextView tvDate = (TextView) v;

        Date date = NpageUtil.stringToDate(DATE_FORMAT, tvDate.getText().toString());
        cal.setTime(date); // 날자 가져오기 위해서 캘린더의 해당 날자로 셋팅
        Log.i(TAG, "tvDate getTextToString: " + tvDate.getText().toString());
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Picker months are 0-based, hence month + 1. The zero-padded output
                        // matches DATE_FORMAT so the search can parse it back.
                        tvDate.setText(String.format("%d.%02d.%02d", year, month + 1, dayOfMonth));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Capture blocking is set before super.onCreate and before the layout is inflated.
        mGuardMgr = MGuardManager.getInstance(getApplicationContext());
        mGuardMgr.blockScreenCapture(true);
        mGuardMgr.setSecureOption(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elect_doc);

        BusProvider.getInstance().register(this);

        init();

        // The token request runs 500 ms later on this thread's looper, and getElecToken then
        // chains into loadData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getElecToken();         // getElecToken -> loadData  호출
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BusProvider.getInstance().unregister(this);

        // The secure option is switched off and the manager reference is dropped, while
        // blockScreenCapture is passed true again.
        if (mGuardMgr != null) {

            mGuardMgr.blockScreenCapture(true);
            mGuardMgr.setSecureOption(this, false);

            mGuardMgr = null;
        }

        // Resets the stored shortcut URL to noData, the widget URL to null and the shake flag to
        // false as the screen closes.
        PreferenceHelper.setShortcutUrl(XApplication.getContext(), "noData");
        PreferenceHelper.setWidgetUrl(getApplication(), null);
        PreferenceHelper.setShakeOn(XApplication.getContext(), false);
    }

    /**
     * 이벤트가 날라오면 처리는 여기서..
     */
    @Subscribe
    public void onEventBus(BusEvent busEvent) {
        // Otto delivers posted BusEvent objects here while the activity is registered, between
        // onCreate and onDestroy. The events are only logged.
        Log.i(TAG, "onEventBus toString: " + busEvent.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
