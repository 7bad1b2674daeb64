/*
 * Wipes every authenticator record from two databases, the ASM store and the authenticator store,
 * inside one transaction on each helper. Both helpers are singletons taken from the context, so
 * deleteAllUser works on the shared instances.
 */
package com.ellazo.android.kfido.asm.util;

import android.content.Context;

import com.ellazo.android.kfido.asm.db.ASMDBHelper;
import com.ellazo.android.kfido.asm.db.AuthenticatorRecord;
import com.ellazo.android.kfido.authenticator.db.AuthAuthenticatorRecord;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;

public class DeleteAllInfo {

    private ASMDBHelper asmDbHelper = null;
    private AuthDBHelper authDbHelper = null;

    public DeleteAllInfo(Context context) {
        asmDbHelper = ASMDBHelper.getInstance(context);
        authDbHelper = AuthDBHelper.getInstance(context);
    }

    public boolean deleteAllUser() {
        asmDbHelper.beginTransaction();
        authDbHelper.beginTransaction();

        // Each helper is marked successful only when its lookup returned a non-null array. An
        // empty array still gets the mark, while null skips it before endTransaction.
        AuthenticatorRecord[] recAuthenticators = asmDbHelper.getAllAuthenticators();
        if (recAuthenticators != null) {
            for (int i = 0; i < recAuthenticators.length; ++i) {
                asmDbHelper.deleteAuthenticator(recAuthenticators[i].getAaid());
            }
            asmDbHelper.setTransactionSuccessful();
        }

        AuthAuthenticatorRecord[] recAuthenticReg = authDbHelper.getAllAuthenticators();
        if (recAuthenticReg != null) {
            for (int i = 0; i < recAuthenticReg.length; ++i) {
                authDbHelper.deleteAuthenticator(recAuthenticReg[i].getAAID());
            }
            authDbHelper.setTransactionSuccessful();
        }

        asmDbHelper.endTransaction();
        authDbHelper.endTransaction();

        // Returns true whatever happened above; failures surface only as exceptions thrown by the
        // helpers.
        return true;
    }
}
