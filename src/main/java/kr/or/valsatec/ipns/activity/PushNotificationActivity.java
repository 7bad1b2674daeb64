/*
 * Shows the push inbox screen. onCreate inflates the layout, init sets the toolbar as the action
 * bar with a back arrow, and the PushNotificationFragment is placed into frameLayout. The Up
 * button closes the activity.
 */
package kr.or.valsatec.ipns.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.fragment.PushNotificationFragment;

/**
 * The push inbox: a toolbar over PushNotificationFragment, which holds the category tabs.
 */
public class PushNotificationActivity extends AppCompatActivity {

    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, and R.id.toolbar
        // exists only after setContentView, so init must run after both.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification);

        init();

        // When the activity is recreated, the FragmentManager restores the fragment itself;
        // replacing it again here would build a second, throw-away instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayout, PushNotificationFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // finish goes back to whatever started this activity rather than opening a parent
            // screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
