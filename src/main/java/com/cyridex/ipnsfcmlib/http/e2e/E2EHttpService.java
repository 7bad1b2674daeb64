/*
 * Runs one end-to-end gateway request as an AsyncTask and reports to an E2EHttpCallback on the
 * main thread. The constructor captures the request, connection settings and service and function
 * IDs. doInBackground then produces a result string on a worker thread. onPostExecute routes that
 * string by its first three characters: "EXC" becomes a JSON failure, "SMG" becomes a failure with
 * the prefix removed, and anything else is a success. As with any AsyncTask, an instance can be
 * executed only once.
 */
package com.cyridex.ipnsfcmlib.http.e2e;

import android.content.Context;
import android.os.AsyncTask;

import com.cyridex.ipnsfcmlib.constant.IpnsConstants;
import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class E2EHttpService extends AsyncTask<String, Void, String> {

    // Constants
    private static final String logTag = E2EHttpService.class.getSimpleName();
    private E2EHttpCallback callback;                       // Receives the result
    /**
     * The context is held from construction until a successful onPostExecute clears it.
     */
    private Context context;
    private IpnsGeneralRequest request;                     // Request data

    private String cancelReason = null;                     // Set when the task is cancelled
    private String serverUrl;
    private String methodType;
    private String e2eServiceId;
    private int serverPort;
    private String e2eFunctionId;
    private byte[] rootCertificate = {48,-126,3,93,48,-126,2,69,-96,3,2,1,2,2,1,1,48,13,6,9,42,-122,72,-122,-9,13,1,1,11,5,0,48,94,49,11,48,9,6,3,85,4,6,19,2,75,82,49,22,48,20,6,3,85,4,10,12,13,68,114,101,97,109,83,101,99,117,114,105,116,121,49,19,48,17,6,3,85,4,11,12,10,84,114,117,115,116,77,118,49,46,48,49,34,48,32,6,3,85,4,3,12,25,68,114,101,97,109,83,101,99,117,114,105,116,121,32,114,111,111,116,67,65,32,50,48,52,56,48,30,23,13,49,49,48,53,48,51,48,50,52,53,48,49,90,23,13,51,54,48,53,48,51,48,50,52,53,48,49,90,48,94,49,11,48,9,6,3,85,4,6,19,2,75,82,49,22,48,20,6,3,85,4,10,12,13,68,114,101,97,109,83,101,99,117,114,105,116,121,49,19,48,17,6,3,85,4,11,12,10,84,114,117,115,116,77,118,49,46,48,49,34,48,32,6,3,85,4,3,12,25,68,114,101,97,109,83,101,99,117,114,105,116,121,32,114,111,111,116,67,65,32,50,48,52,56,48,-126,1,34,48,13,6,9,42,-122,72,-122,-9,13,1,1,1,5,0,3,-126,1,15,0,48,-126,1,10,2,-126,1,1,0,-45,43,-104,-41,52,-123,21,54,20,20,-111,-81,-90,125,18,1,118,120,-71,-111,43,-45,125,127,-79,-76,7,99,-77,-25,-6,11,-95,-60,122,-3,27,33,-82,110,-76,84,95,124,-40,122,125,-19,39,40,40,123,-94,102,94,-101,5,-20,-16,6,93,87,-16,-81,-43,17,-107,-60,-123,-52,-36,28,79,-37,34,31,-31,-36,-3,-42,-43,-6,114,82,-38,70,4,22,-34,-78,69,45,-66,29,36,31,121,-119,119,-121,110,-50,114,-95,-53,-38,-39,5,-127,88,-10,-118,91,93,-62,-120,86,3,83,47,-40,106,-58,-61,-26,-23,89,-14,-77,-33,-34,-70,8,66,1,-107,59,70,-89,-112,118,-83,-41,33,-117,-128,-45,47,43,-76,31,-59,-7,118,18,-93,-97,-97,-17,-84,-106,-105,78,-106,-27,-44,5,-15,-110,-65,32,-9,94,-53,-29,-33,70,6,88,93,-120,-126,-90,-84,85,1,97,-69,24,-66,81,-124,58,24,117,-16,-96,-103,73,-99,-21,78,5,-40,17,-39,-56,-2,-15,-100,-84,114,3,46,49,98,76,56,51,-117,-112,-1,114,-60,103,106,-110,115,-18,66,117,-74,25,-13,1,-54,3,18,38,68,-96,95,-46,-86,96,3,21,-123,-37,-35,55,-48,-29,-60,80,9,2,3,1,0,1,-93,38,48,36,48,18,6,3,85,29,19,1,1,-1,4,8,48,6,1,1,-1,2,1,0,48,14,6,3,85,29,15,1,1,-1,4,4,3,2,2,4,48,13,6,9,42,-122,72,-122,-9,13,1,1,11,5,0,3,-126,1,1,0,-77,84,60,-111,-60,-88,-90,81,113,-91,8,106,-54,51,34,66,-53,-51,-4,-48,-18,42,-7,-90,-70,-121,91,85,68,74,-97,-84,114,-111,-66,-85,-41,-45,-123,121,-25,-69,-107,-18,52,77,113,-105,125,93,117,-37,-39,21,-33,-88,-44,23,-72,88,18,-115,-116,67,45,79,-76,121,92,91,112,20,-40,49,-77,46,-84,-31,10,-104,18,-35,-73,-120,92,79,110,53,-43,-83,65,-23,-123,45,28,120,-16,-27,84,-11,-77,63,-14,108,-120,-12,-97,117,-95,-64,-7,64,58,80,-121,112,52,105,-78,34,-101,-62,35,-117,-80,0,108,62,-64,119,102,-45,-67,38,48,54,45,72,-63,-117,49,-28,-4,-34,58,-123,-105,21,-21,105,27,-107,-71,49,97,105,74,-80,116,-8,17,52,125,97,-58,119,-94,45,-74,-87,-13,-57,-10,-12,93,41,-57,-8,-78,106,44,90,-16,-5,-61,-97,101,-32,-49,-58,124,-105,-84,19,34,-20,-21,-93,25,-109,10,30,-111,-30,7,27,48,-57,-85,122,21,-68,65,-115,-85,18,82,-104,109,-72,-97,-70,126,92,106,-58,67,92,-111,-62,24,100,77,56,-39,15,-122,-64,99,-61,-93,-30,126,89,-59,-118,29,7,-114,12,-122,12,-46,47,44,-20};

    /**
     * The constructor only stores references and does no network work. The request and its
     * SERVICE_BEAN must be non-null, because doInBackground calls equals on that value.
     */
    public E2EHttpService(Context context, E2EHttpCallback callback, IpnsGeneralRequest request, String svrUrl, int svrPort, String methodType, String e2eServiceId, String e2eFunctionId) {

        this.context = context;
        this.callback = callback;
        this.request = request;

        this.serverUrl = svrUrl;
        this.serverPort = svrPort;
        this.methodType = methodType;
        this.e2eServiceId = e2eServiceId;
        this.e2eFunctionId = e2eFunctionId;
    }

    private String buildRequestData(Context context, String functionId, String serviceId, String reqData) {
        return null;
    }

    @Override
    protected String doInBackground(String... strings) {
        // For every service this stays "", which has neither prefix and so goes to onSuccess("").
        String e2eMsg = "";

        // Push config update requests do no further work here
        boolean isSetPushConfig = request.getSERVICE_BEAN().equals(IpnsConstants.SERVICE_SET_PUSH_CONFIG);
        if (isSetPushConfig) {

        }

        return e2eMsg;
    }

    @Override
    protected void onPostExecute(String result) {
        if (this.cancelReason != null) {
            callback.onFailure("Cancelled");
        }

        // result must be non-null, because startsWith is called on it. Example: "EXCtimeout"
        // becomes {"RT":"9999","RT_MSG":"timeout"}, since substring(3) drops the three-character
        // prefix.
        if (result.startsWith("EXC")) {
            JSONObject jo = new JSONObject();
            // JSONObject.put throws only for a null name or a non-finite number. Neither occurs
            // with these string arguments, so the object always gets both fields.
            try {
                jo.put("RT", IpnsConstants.PUBLIC_RT_NOT_OK);
                jo.put("RT_MSG", result.substring(3));
            } catch (JSONException e) {
            }
            result = jo.toString();
            callback.onFailure(result);
            return;
        } else if (result.startsWith("SMG")) {
            result = result.substring(3);
            callback.onFailure(result);
            return;
        } else {
            // A result without either prefix, such as a plain JSON body, goes to onSuccess
            // unchanged.
            callback.onSuccess(result);
        }
        // This is reached only after onSuccess. Both failure branches return earlier, so those
        // paths keep their context reference.
        this.context = null;

        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this on the main thread once a cancelled task's background work ends.
        // The reason string is the only state it records.
        this.cancelReason = "cancel";

        super.onCancelled();
    }
}
