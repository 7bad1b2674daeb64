/*
 * Runs one numbered stage of an ASM deregister operation in the background, keeping all state on
 * the shared DeregisterTask and chaining forward through its executeTask with the same Bundle.
 * Stage 1 checks the request and that the authenticator exists, and stage 2 builds the deregister
 * command. Stage 3 sends the command, and stage 4 parses the reply and deletes the stored
 * registration inside two database transactions. Stage 5 returns the JSON response to the calling
 * activity. Failures found in stages 1, 2 and 4 set a status code and jump straight to stage 5.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.kfido.asm.ASMActivity;
import com.ellazo.android.kfido.asm.DeregisterCommandSender;
import com.ellazo.android.kfido.asm.DeregisterResponseParser;
import com.ellazo.android.kfido.asm.api.obj.DeregisterResponse;
import com.ellazo.android.kfido.asm.util.AsmLogger;

final class DeregisterStepTask extends AsyncTask {
	private DeregisterTask  m_task = null;
	private int             m_stage = -1;
	private Bundle          m_args = null;
	
	private DeregisterStepTask(DeregisterTask task)
	{
		m_task= task;
	}

	DeregisterStepTask(DeregisterTask task, byte unused)
	{
		this(task);
	}
	
	//AsyncTask
    @Override
    protected final void onPreExecute() {
 
        super.onPreExecute();
    }
 
    @Override
    protected final Void doInBackground(Object[] stage) {
    	return runStage(stage);
    }
    
    @Override
    protected final void onPostExecute(Object result) {
 
        super.onPostExecute(result);
    }
    //AsyncTask
	
    private Void runStage(Object[] task)
    {
    	// Params must hold an Integer stage at index 0 and the Bundle at index 1, the same shape
    	// each stage passes on.
    	m_stage = (Integer)task[0];
    	m_args = (Bundle)task[1];

    	switch (m_stage)
        {
        	case 1: // init
        	{
                m_task.m_currentStage= 1;

                m_task.m_request = m_task.createDeregisterRequest();
                if(m_task.m_request == null)
                {
                    m_task.m_statusCode = 1;
                    m_task.executeTask(5, m_args);
                    return null;
                }
                m_task.m_deregisterIn= m_task.m_request.getArgs();
                short authenticatorIndex= m_task.m_request.getAuthenticatorIndex();

                // The authenticator is only checked for existence here; nothing from it is stored
                // on the task.
                boolean registered = m_task.m_asmDbHelper.getASMAuthenticator(authenticatorIndex) != null;
                if (!registered)
                {
                    m_task.m_statusCode= 1;
                    m_task.executeTask(5, m_args);
                    return null;
                }

                m_task.executeTask(2, m_args);
                break;
            }
            case 2: // create deregister command
            {
                m_task.m_currentStage= 2;

                // A null access token ends with status 2, a null command with status 1.
                byte[] accessToken = m_task.createKHAccessToken();
                if (accessToken == null)
                {
                    m_task.m_statusCode = 2;
                    m_task.executeTask(5, m_args);
                    return null;
                }

                m_task.m_deregisterCmdTLV= m_task.createDeregisterCmdTLV(accessToken);
                if(m_task.m_deregisterCmdTLV == null)
                {
                	m_task.m_statusCode= 1;
                	m_task.executeTask(5, m_args);
                    return null;
                }

                m_task.executeTask(3, m_args);
                break;
            }
            case 3: // send deregister command
            {
                m_task.m_currentStage= 3;

                DeregisterCommandSender sender= new DeregisterCommandSender();
                m_task.m_deregisterRespTLV= sender.send(m_task.m_activity, m_task.m_deregisterCmdTLV);

	            if(m_task.m_deregisterRespTLV == null)
	            {
                    m_task.executeTask(4, m_args);
                    return null;
	            }

	            byte[] deregisterRespTLV= m_task.m_deregisterRespTLV;
	            // Only a reply of exactly these two bytes is treated as success without parsing or
	            // touching the local database; any other reply, including null, goes to stage 4.
	            if (deregisterRespTLV.length==2 && deregisterRespTLV[0] == 0x07 && deregisterRespTLV[1] == 2)
	            {
	            	AsmLogger.log(TAG, "해당 KeyID가 기존부터 없기 때문에 내부적으로 성공 처리");
	            	
	            	m_task.m_statusCode = 0;
                    m_task.executeTask(5, m_args);
                    break;
	            }

                m_task.executeTask(4, m_args);

                break;
            }
            case 4: // evaluate deregister response
            {
                m_task.m_currentStage= 4;

                // Both transactions are begun before parsing, so every exit from this stage ends
                // both of them first, including the parse failure, which reports status 1.
                m_task.m_authDbHelper.beginTransaction();
                m_task.m_asmDbHelper.beginTransaction();

                try
                {
                    m_task.m_deregisterResp= DeregisterResponseParser.parse(m_task.m_deregisterRespTLV);
                }
                catch (AuthException e)
                {
                	e.printStackTrace();
                	m_task.m_statusCode = 1;
                    m_task.m_authDbHelper.endTransaction();
                    m_task.m_asmDbHelper.endTransaction();
                    m_task.executeTask(5, m_args);
                    return null;
                }

                if (m_task.m_deregisterResp.getStatusCode() == 0)
                {
                    // The registration is deleted by app ID and key ID only after the
                    // authenticator reports status 0; the transactions are marked successful only
                    // if the delete returns true, otherwise status 1 is reported.
                    boolean deleted= m_task.m_asmDbHelper.deleteASMRegisterInfo(m_task.m_deregisterIn.getAppID(), m_task.m_deregisterIn.getKeyID());
                    if (!deleted)
                    {
                        m_task.m_statusCode = 1;
                        
                    }
                    else
                    {
                    	m_task.m_statusCode = 0;
                    	m_task.m_authDbHelper.setTransactionSuccessful();
                        m_task.m_asmDbHelper.setTransactionSuccessful();
                    }

                    m_task.m_authDbHelper.endTransaction();
                    m_task.m_asmDbHelper.endTransaction();

                    m_task.executeTask(5, m_args);
                }
                else
                {
                    // A nonzero authenticator status is translated through getASMErrorCode, and
                    // both transactions end without being marked successful.
                    short statusCode = m_task.getASMErrorCode(m_task.m_deregisterResp.getStatusCode());
                    m_task.m_statusCode = statusCode;
                    m_task.m_authDbHelper.endTransaction();
                    m_task.m_asmDbHelper.endTransaction();
                    m_task.executeTask(5, m_args);
                }

                break;
            }
            case 5: // final
            {
                m_task.m_currentStage= 5;

                DeregisterResponse deregisterResponse = new DeregisterResponse();
                // Only the status code is serialized into the response.
                deregisterResponse.setStatusCode(m_task.m_statusCode);

                String serialized = deregisterResponse.toJSON();
                AsmLogger.log(TAG, "ASM Deregister 응답 메시지: "+serialized);

                ASMActivity.ACCESS_AUTH_STATE = 164;
                Intent intent= new Intent();
                intent.putExtra("message", serialized);
                // RESULT_OK is returned whatever the status; the outcome travels inside the JSON
                // under "message".
                m_task.m_activity.setResult(Activity.RESULT_OK, intent);

                //화면끄기 코드
                m_task.m_activity.finish();

                //닫기 애니메이션 제거
                m_task.m_activity.overridePendingTransition(0,0);
                break;
            }
            default:
                break;
        }
    	
    	return null;
    }


    /**
     * Log tag for every AsmLogger call in this class.
     */
    private final String TAG= "KICA_ASM";
}
