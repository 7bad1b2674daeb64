/*
 * Implements press-back-twice-to-exit. A first press shows a toast and records the time in a
 * static field shared by every instance. A second press within 2000 ms finishes the activity
 * passed in as the context, which must be an AppCompatActivity.
 */
package kr.or.valsatec.wbm.util;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ExitHandler extends AppCompatActivity {

    private Context mContext;
    static long lastBackPressTime = 0L;

    public ExitHandler(Context context){
        mContext = context;
    }

    private void showExitToast() {
        Toast.makeText(mContext, "'뒤로' 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
    }

    public void forceExit(){
        CookieManager.getInstance().setAcceptCookie(true);
        ((AppCompatActivity)mContext).finish();
    }

    public void handleBackPress(){
        Log.d("BackPressl","backkey"+lastBackPressTime);
        Log.d("BackPressl","gg"+System.currentTimeMillis());
        // E.g. a press at t=10000 ms shows the toast, one at 11500 ms exits, and one at 12500 ms
        // would show the toast again.
        if(System.currentTimeMillis() > lastBackPressTime + 2000L){
            lastBackPressTime = System.currentTimeMillis();
            showExitToast();
            return;
        }
        if(System.currentTimeMillis() <= lastBackPressTime + 2000L){
            CookieManager.getInstance().setAcceptCookie(true);
            ((AppCompatActivity)mContext).finish();
        }
    }
}
