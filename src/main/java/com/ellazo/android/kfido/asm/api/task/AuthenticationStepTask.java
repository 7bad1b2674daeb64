/*
 * Runs one numbered stage of an ASM authenticate operation in the background. All state lives on
 * the shared AuthenticationTask, and each stage chains to the next through that task's
 * executeTask, passing the same Bundle. Stage 1 builds the request and looks up the authenticator.
 * Stages 5 and 6 handle optional transaction confirmation, and stages 7 to 9 build, send and parse
 * the sign command. Stages 3 and 4 detour through local user verification, stages 10 and 11
 * through user name selection, and stage 12 builds the output. Stages that open a dialog or
 * activity stop the chain; a later stage reads the result from Bundle keys. Failures set a status
 * code and go to stage 13, which ends two database transactions and finishes the activity with the
 * JSON response.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.AuthResponse;
import com.ellazo.android.kfido.asm.AuthSignHandler;
import com.ellazo.android.kfido.asm.ASMActivity;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.kfido.client.asmobj.AuthenticateOut;
import com.ellazo.android.kfido.asm.api.obj.AuthenticateResponse;
import com.ellazo.android.fido.uaf.protocol.Transaction;
import com.ellazo.android.kfido.asm.util.AsmLogger;

import java.util.ArrayList;

/**
 * Each instance runs a single stage; the fields keep that run's stage number and Bundle so the
 * same Bundle can be passed to whichever stage follows.
 */
final class AuthenticationStepTask extends AsyncTask {
	private AuthenticationTask  m_task = null;
	private int                 m_stage = -1;
	private Bundle              m_args = null;
	
	private AuthenticationStepTask(AuthenticationTask task)
	{
		m_task= task;
	}

	AuthenticationStepTask(AuthenticationTask task, byte unused)
	{
		this(task);
	}

	//AsyncTask
    @Override
    protected final void onPreExecute() {
 
        super.onPreExecute();
    }
 
    /**
     * Runs the whole stage on the AsyncTask background thread, including its dialog and activity
     * calls; runStage returns null on every path.
     */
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
    	// Params must hold an Integer stage at index 0 and the Bundle at index 1; any other shape
    	// throws before a stage runs.
    	m_stage = (Integer)task[0];
    	m_args = (Bundle)task[1];

    	switch (m_stage)
        {
        	case 1: // init
        	{
        		// Each case records its stage on the task first, so m_currentStage is current even
        		// when the stage stops to wait for a dialog or activity.
        		m_task.m_currentStage = 1;

        		m_task.m_request = m_task.createAuthenticateRequest();
	            // A null request or a missing authenticator ends the operation at stage 13 with
	            // status 1 instead of continuing.
	            if(m_task.m_request == null)
	            {
	                m_task.m_statusCode = 1;
	                m_task.executeTask(13, m_args);
	                return null;
	            }
	            m_task.m_authenticateIn= m_task.m_request.getArgs();
	            short authenticatorIndex= m_task.m_request.getAuthenticatorIndex();

	            m_task.m_authenticator = m_task.m_asmDbHelper.getASMAuthenticator(authenticatorIndex);
	            
	            //인증기가 없을 경우 에러 처리
	            if (m_task.m_authenticator == null) {
	            	m_task.m_statusCode = 1;
	                m_task.executeTask(13, m_args);
	            	return null;
	            }

	            // The UV token is loaded once here for later stages; control then skips straight
	            // to transaction processing.
	            m_task.m_UVToken= m_task.m_asmDbHelper.getUVToken();

                m_task.executeTask(5, m_args);

        		return null;
        	}
        	case 2:
        	{
        		// Stage 2 does no work of its own and hands over directly to stage 5.
        		m_task.m_currentStage = 2;

        		m_task.executeTask(5, m_args);
        		return null;
        	}
        	case 5: // process transactions
        	{
        		m_task.m_currentStage = 5;

        		Transaction[] transactions = m_task.m_authenticateIn.getTransaction();
	            // Without transactions there is nothing to confirm, so stage 6 is skipped and the
	            // sign command is built next.
	            if (transactions == null)
	            {
	            	m_task.executeTask(7, m_args);
	            	return null;
	            }

	            m_task.m_transaction = m_task.selectTransaction(transactions);

	            // Content types are compared case-insensitively; text is Base64URL-decoded and
	            // turned into a String with the platform default charset before the dialog opens.
	            if(m_task.m_transaction.getContentType().equalsIgnoreCase("text/plain"))
	            {
	                byte[] decodedBytes= Base64URLHelper.decode(m_task.m_transaction.getContent());
	                String content= new String(decodedBytes);

	                m_task.m_activity.openTransactionContentConfirmDialog(content);
	                return null;
	            }
	            else if (m_task.m_transaction.getContentType().equalsIgnoreCase("image/png"))
	            {
	                byte[] decodedBytes= Base64URLHelper.decode(m_task.m_transaction.getContent());
	                m_task.m_activity.openTransactionImageConfirmDialog(decodedBytes);
	                return null;
	            }

	            // Any other content type leaves the switch and reaches the common tail, which
	            // finishes with status 1.
	            break;
        	}
	        case 6: // wait for transaction confirmation
	        {
	        	m_task.m_currentStage = 6;

	            // getBoolean yields false when the key is absent, so a missing answer counts as a
	            // rejection and ends with status 3.
	            boolean userConfirm = m_args.getBoolean("userconfirm");
	            if (!userConfirm)
	            {
	                m_task.m_statusCode = 3;
	                m_task.executeTask(13, m_args);
	                return null;
	            }

                m_task.executeTask(7, m_args);
                return null;
	        }
	        case 7: // build sign command
	        {
	        	m_task.m_currentStage = 7;
	
	            // A null access token or challenge hash breaks to the common tail (status 1),
	            // whereas a missing key handle list ends with status 2.
	            byte[] accessToken = m_task.createKHAccessToken();
	            if(accessToken == null)
	            {
	                break;
	            }
	
	
	            String finalChallenge = m_task.m_authenticateIn.getFinalChallenge();
	            byte[] finalChallengeHash = m_task.hashFinalChallenge(finalChallenge);
	            if(finalChallengeHash == null)
	            {
	                break;
	            }
	
	            AsmLogger.log(TAG, "aaid: " + m_task.m_authenticator.getAaid());
	            
	            // Key handles are looked up by the authenticator's AAID and kept on the task,
	            // because stage 11 may narrow them to one entry.
	            m_task.m_keyHandles= m_task.getKeyHandles(m_task.m_authenticator.getAaid());
	            AsmLogger.log(TAG, "m_keyHandles: " + m_task.m_keyHandles);
	            if(m_task.m_keyHandles == null)
	            {
	                m_task.m_statusCode = 2;
	                m_task.executeTask(13, m_args);
	                return null;
	            }

	            m_task.m_signCmdTLV = m_task.createSignCmdTLV(finalChallengeHash, accessToken);
	            if(m_task.m_signCmdTLV == null)
	            {
	            	m_task.m_statusCode = 1;
	                m_task.executeTask(13, m_args);
	                return null;
	            }
	            m_task.executeTask(8, m_args);
	            return null;
	        }
	        case 8: // send sign command
	        {
	        	m_task.m_currentStage = 8;

	        	AuthSignHandler authSignCmd = new AuthSignHandler();

	            try 
	            {
	                // Any exception from the sign call breaks to the common tail with status 1; a
	                // null response also gives status 1 but goes to stage 13 directly.
	                m_task.m_signRespTLV= authSignCmd.buildSignResponse(m_task.m_activity, m_task.m_signCmdTLV, true, null, false, null);
	            }
	            catch (Exception e) 
	            {
	            	e.printStackTrace();
	            	break;
	            }

	            if(m_task.m_signRespTLV == null)
	            {
	                m_task.m_statusCode= 1;
	                m_task.executeTask(13, m_args);
	                return null;
	            }

	            // the authenticator asks for local user verification first
	            if( m_task.m_signRespTLV.length==2 && 
	            		m_task.m_signRespTLV[0] == 16 && 
	            		m_task.m_signRespTLV[1] == 4) 
	            {
	            	// Only a response of exactly these two bytes routes to stage 3; any other
	            	// response, of any length, is parsed at stage 9.
	            	m_task.executeTask(3, m_args);
	            }
	            else
	            {
	            	m_task.executeTask(9, m_args);
	            }

	            return null;
	        }
	        case 9: // evaluate sign response
	        {
	        	m_task.m_currentStage= 9;

	            try
	            {
	                // An AuthException breaks to the common tail with status 1; other exceptions
	                // are not caught here.
	                m_task.m_signResp = AuthResponse.parse(m_task.m_signRespTLV);
	            }
	            catch (AuthException e)
	            {
	                break;
	            }

	            if (m_task.m_signResp.getStatusCode() != 0)
	            {
	                // A nonzero authenticator status is translated through getASMErrorCode before
	                // finishing.
	                m_task.m_statusCode= m_task.getASMErrorCode(m_task.m_signResp.getStatusCode());
	                m_task.executeTask(13, m_args);
	                return null;
	            }

	            // A non-null user name list, even an empty one, leads to user selection; only null
	            // goes straight to building the response.
	            if (m_task.m_signResp.getUserNames() != null)
	            {
                    m_task.executeTask(10, m_args);
	            }
	            else
	            {
                    m_task.executeTask(12, m_args);
	            }

	            return null;
	        }
	        case 10: // wait for user name selection
	        {
	        	m_task.m_currentStage= 10;

	            // The chain stops here; stage 11 later reads the choice from the "usercancel" and
	            // "usernameindex" keys.
	            m_task.m_activity.openSelectUserNameDialog(m_task.m_signResp.getUserNames());

	            return null;
	        }
	        case 11: // user name selected
	        {
	        	m_task.m_currentStage= 11;

	        	boolean usercancel = m_args.getBoolean("usercancel");
                if (usercancel)
                {
                    m_task.m_statusCode= 3 ;
                    m_task.executeTask(13, m_args);
                    return null;
                }

                // 콜백 통해서 넘어온 선택한 idx 값을 얻어온다.
                 int selectIdx = m_args.getInt("usernameindex");
	             // "usernameindex" defaults to 0 when absent. For example, with three key handles
	             // and index 1, m_keyHandles becomes a one-element array holding the second
	             // handle; an index of 3 or more throws.
	             byte[][] selectedKeyHandles = new byte[1][];
	             selectedKeyHandles[0] = m_task.m_keyHandles[selectIdx];
	             m_task.m_keyHandles= selectedKeyHandles;
	             // The narrowed list is written into m_signCmd and re-encoded, so stage 8 resends
	             // the command with only the chosen key handle.
	             m_task.m_signCmd.setKeyHandles(m_task.m_keyHandles);
	             try
	             {
	                m_task.m_signCmdTLV = m_task.m_signCmd.encode();
	             }
	             catch (AuthException e)
	             {
	                e.printStackTrace();
	                m_task.m_statusCode= 1;
	                m_task.executeTask(13, m_args);
	                return null;
	             }

                m_task.executeTask(8, m_args);

                return null;
	        }
	        case 12: // create response
	        {
	        	m_task.m_currentStage= 12;

	            // The assertion scheme comes from the stored authenticator and the assertion bytes
	            // are Base64URL-encoded; status 0 marks success for stage 13.
	            m_task.m_authenticateOut= new AuthenticateOut();

	            m_task.m_authenticateOut.setAssertionScheme(m_task.m_authenticator.getAssertionScheme());
	            byte[] assertion= m_task.m_signResp.getAssertion();
	            m_task.m_authenticateOut.setAssertion(Base64URLHelper.encodeToString(assertion));

	            m_task.m_statusCode= 0;
	            m_task.executeTask(13, m_args);

                return null;
	        }
	        
	        case 3: // start local verification
	        {
                m_task.m_currentStage = 3;

                // The recombined command bytes go to the verification activity, and the chain
                // stops; stage 4 handles the result.
                byte[] returnTLV = m_task.reCombinationSignCMD();         
            				
				m_task.m_activity.startLocalVerificationActivity(1, returnTLV);
                return null;
	        }
	        case 4: // check local verification result
	        {
                m_task.m_currentStage = 4;
                
                // A nonzero verification status ends the operation; otherwise the sign response
                // bytes arrive under "bundle_respTLV" and are parsed at stage 9.
                short localVerifyResultStatusCode = m_task.checkUserVerification(m_args);
                
                if (localVerifyResultStatusCode != 0)
				{
					m_task.m_statusCode = localVerifyResultStatusCode;
	                m_task.executeTask(13, m_args);
	                return null;
				}
                else
                {
				    m_task.m_signRespTLV = m_args.getByteArray("bundle_respTLV");
				    m_task.executeTask(9, m_args);
                    return null;
                }
	        }
            case 13: // final
            {
                m_task.m_currentStage= 13;

                // Both transactions are begun and ended in the same order; they are marked
                // successful only when the status is 0, and otherwise endTransaction runs without
                // that mark.
                m_task.m_authDbHelper.beginTransaction();
                m_task.m_asmDbHelper.beginTransaction();

	            AuthenticateResponse authenticateResponse = new AuthenticateResponse();
               
                authenticateResponse.setStatusCode(m_task.m_statusCode);

                if (m_task.m_statusCode == 0)
                {
                    authenticateResponse.setResponseData(m_task.m_authenticateOut);

                    // Only extensions whose id matches one of the two signed-data ids
                    // (case-insensitively) are copied from the sign response; others are dropped.
                    Extension[] extensions= m_task.m_signResp.getExtensions();

	                if (extensions != null)
	                {
	                   ArrayList<Extension> extensionsList = new ArrayList<Extension>();
	                   int i= 0;
	                   for (i= 0; i < extensions.length; i++)
	                   {
	                       Extension extension = null;
	                       String id= extensions[i].getId();

	                       if (id.equalsIgnoreCase("ID_KFIDO_SIGNED_DATA"))
	                       {
	                      	   extension = extensions[i];
	    	                   extensionsList.add(extension);
	                       }
	                       else if (id.equalsIgnoreCase("ID_KFIDO_RP_SIGNED_DATA"))
	                       {
	                          extension = extensions[i];
	    	                  extensionsList.add(extension);
	                       }
	                   }

	                   try
	                   {
	                	   // KICA signature entries are added only when the sign response itself
	                	   // carried an extension array; each string becomes a new extension with
	                	   // fail_if_unknown false.
	                	   if(m_task.mKICASignList != null)
		                   {
		                	   for(String kicaSign : m_task.mKICASignList)
	        	               {
		    	                   Extension extension = new Extension();
		    	                   extension.setId("ID_KFIDO_KICA_SIGNED_DATA_LIST");
		    	                   extension.setData(kicaSign);
		    	                   extension.setFail_if_unknown(false);
		    	                   extensionsList.add(extension);
		                       } 
	        	           }
	                   }
	                   catch(Exception e)
	                   {
	                	   
	                   }

	                   // Exts are set only when at least one extension was collected, so the
	                   // response otherwise carries none.
	                   if (extensionsList.size() > 0)
	                   {
	                      Extension[] returnExtensions = new Extension[extensionsList.size()];
	                      extensionsList.toArray(returnExtensions);
	                      authenticateResponse.setExts(returnExtensions);
	                   }
	                }

	                m_task.m_authDbHelper.setTransactionSuccessful();
	                m_task.m_asmDbHelper.setTransactionSuccessful();
                }

                m_task.m_authDbHelper.endTransaction();
                m_task.m_asmDbHelper.endTransaction();

	            String serialized = authenticateResponse.toJSON();
                AsmLogger.log(TAG, "ASM Authenticate 응답 메시지: "+serialized);
	            
                ASMActivity.ACCESS_AUTH_STATE = 164;
                Intent intent= new Intent();
                // RESULT_OK is returned whatever the status code; the outcome travels inside the
                // JSON under "message".
                intent.putExtra("message", serialized);

                m_task.m_activity.setResult(Activity.RESULT_OK, intent);

                //화면끄기 코드
                m_task.m_activity.finish();

                //닫기 애니메이션 제거
                m_task.m_activity.overridePendingTransition(0,0);

                return null;
	        }
            // Unknown stage numbers do nothing and end the chain.
            default:
                return null;
        }

    	// stages that break out of the switch end with a processing error
    	m_task.m_statusCode = 1;
    	m_task.executeTask(13, m_args);
    	return null;
    }
    
    /**
     * Log tag for every AsmLogger call in this class.
     */
    private final String TAG= "KICA_ASM";
    
    
}
