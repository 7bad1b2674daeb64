/*
 * Base for the share handlers: checkSupport returns NOT_SUPPORT when the context or command is
 * null, and otherwise stores the context for subclasses and returns SUPPORT.
 */
package app.share.sns;

import android.content.Context;

public class ShareHandler {
    private final String supportTag = "ShareSupport";
    public Context context;
    public String command;

    public ShareHandler(String a_command){
        command = a_command;
    }

    public String checkSupport(Context context, String params){
        if( context == null || command == null ){
            return "NOT_SUPPORT";
        }

        this.context = context;
        return "SUPPORT";
    }
}
