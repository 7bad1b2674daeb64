/*
 * Lets the user turn four push categories on or off, storing them in the first row of the Room
 * push settings table. init reads that row to set the switches and attaches the listener only
 * afterwards, so restoring the saved state writes nothing. Each toggle re-reads the row, changes
 * the matching category and writes the row back. At least one row must exist, since both paths
 * index findAll()[0].
 */
package kr.or.valsatec.ipns.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.suke.widget.SwitchButton;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.model.db.PushSettingRoom;
import kr.or.valsatec.ipns.model.db.base.AppDatabase;
import kr.or.valsatec.ipns.model.db.base.RoomUtil;

public class PushConfigActivity2 extends AppCompatActivity implements SwitchButton.OnCheckedChangeListener {

    private SwitchButton swCategory1;
    private SwitchButton swCategory2;
    private SwitchButton swCategory3;
    private SwitchButton swCategory4;

    /**
     * Database handle from RoomUtil, shared by init and onCheckedChanged.
     */
    private AppDatabase room;

    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_back);

        room = RoomUtil.getInstance(this);
        // Needs at least one stored row, because an empty table makes this index throw.
        PushSettingRoom pushSettingRoom = room.pushSettingDao().findAll()[0];

        swCategory1 = (SwitchButton) findViewById(R.id.sw_category1);
        swCategory2 = (SwitchButton) findViewById(R.id.sw_category2);
        swCategory3 = (SwitchButton) findViewById(R.id.sw_category3);
        swCategory4 = (SwitchButton) findViewById(R.id.sw_category4);

        // Switches are only turned on here. A false value leaves the switch in the state the
        // layout gives it.
        if (pushSettingRoom.isCategory1()) {
            swCategory1.setChecked(true);
        }

        if (pushSettingRoom.isCategory2()) {
            swCategory2.setChecked(true);
        }

        if (pushSettingRoom.isCategory3()) {
            swCategory3.setChecked(true);
        }

        if (pushSettingRoom.isCategory4()) {
            swCategory4.setChecked(true);
        }

        // Listeners attach after the saved state is applied, so the setChecked calls above do not
        // trigger database updates.
        swCategory1.setOnCheckedChangeListener(this);
        swCategory2.setOnCheckedChangeListener(this);
        swCategory3.setOnCheckedChangeListener(this);
        swCategory4.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_config2);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        // The row is read fresh on each toggle, so the update carries the latest stored values of
        // the other categories.
        PushSettingRoom pushSettingRoom = room.pushSettingDao().findAll()[0];

        // Switches are matched by identity, and only the flag of the tapped switch changes. The
        // row is re-read after the update only to log it.
        if (view == swCategory1) {
            pushSettingRoom.setCategory1(isChecked);
            room.pushSettingDao().update(pushSettingRoom);
            Log.d("LOG_TAG", room.pushSettingDao().findAll()[0].toString());
        } else if (view == swCategory2) {
            pushSettingRoom.setCategory2(isChecked);
            room.pushSettingDao().update(pushSettingRoom);
            Log.d("LOG_TAG", room.pushSettingDao().findAll()[0].toString());
        } else if (view == swCategory3) {
            pushSettingRoom.setCategory3(isChecked);
            room.pushSettingDao().update(pushSettingRoom);
            Log.d("LOG_TAG", room.pushSettingDao().findAll()[0].toString());
        } else if (view == swCategory4) {
            pushSettingRoom.setCategory4(isChecked);
            room.pushSettingDao().update(pushSettingRoom);
            Log.d("LOG_TAG", room.pushSettingDao().findAll()[0].toString());
        }
    }
}
