package kr.or.valsatec.ipns.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * One shared dialog that stays up while any show(timeStamp) still lacks a matching
 * dismiss(timeStamp).
 */
public class RestProgressDialog extends ProgressDialog {
    private final String TAG  = getClass().toString();
    private static RestProgressDialog progressDialog;
    private static Context dialogContext;
    private ArrayList<Long> arrayList = null;

    public RestProgressDialog(Context context) {
        super(context);
    }

    /**
     * The dialog is created on the first call that passes a non-null context, and created again
     * when a later call passes a different non-null context, hiding the old one and keeping its
     * pending shows. A null context returns the current dialog.
     */
    public static RestProgressDialog getInstance(Context context) {
        if (context != null && (progressDialog == null || dialogContext != context)) {
            ArrayList<Long> pending = progressDialog == null ? null : progressDialog.arrayList;
            if (progressDialog != null) {
                progressDialog.hide();
            }
            progressDialog = new RestProgressDialog(context);
            progressDialog.arrayList = pending;
            dialogContext = context;

            progressDialog.setIndeterminate(true); //ProgressDialog 가 프로그레스 값 변화를 표시할 것인지 결정합니다.만약 true 이면, 프로그레스 중인 퍼센티지는 표시되지 않습니다.
            progressDialog.setMessage("Loading..."); //표시한다고 하는 메시지를 변경합니다.
        }
        return progressDialog;
    }

    public void dismiss(long timeStamp) {
        if(arrayList.contains(timeStamp)) {
            // timeStamp is boxed to Long, so this removes by value, not by index.
            arrayList.remove(timeStamp);
        }
        if(arrayList.size() == 0) {
            Log.e(TAG, "arrayList.size() : " + arrayList.size());
            progressDialog.hide();
        }

        Log.e(TAG, "hide : " + timeStamp);
    }

    /**
     * Adding the same timestamp twice needs two dismiss calls before the dialog hides.
     */
    public void show(long timeStamp) {
        if(arrayList == null) {
            arrayList = new ArrayList<>();
        }
        arrayList.add(timeStamp);

        progressDialog.show();

        Log.e(TAG, "show : " + timeStamp );
    }
}
