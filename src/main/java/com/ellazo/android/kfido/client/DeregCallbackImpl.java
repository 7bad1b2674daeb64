package com.ellazo.android.kfido.client;

import com.ellazo.android.kfido.rp.api.FIDODeregistration;
import com.ellazo.android.kfido.rp.api.FIDOResult;

import java.util.Hashtable;

import javax.security.cert.X509Certificate;

final class DeregCallbackImpl implements DeregCallback {
	private FidoDeregSession owner;
	
	DeregCallbackImpl(FidoDeregSession s){
		this.owner = s;
	}

	// deregistration 작업 중 에러 발생
	@Override
	public final void onError(String reason) {
		ProgressDialogHelper.dismiss();
		// networkCnt is static, so failures count across sessions. The fifth consecutive failure
		// yields 9000 and restarts the count; otherwise 4001 carries the reason.
		if(++FIDOClientActivity.networkCnt == 5){
			FIDOClientActivity.networkCnt = 0;
			owner.result = new FIDOResult(9000, "\uc77c\uc2dc\uc801\uc778 \uc624\ub958\ub85c FIDO\ub97c \uc0ac\uc6a9 \ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4. \ud655\uc778 \ud6c4 \ub2e4\uc2dc \uc774\uc6a9\ud574 \uc8fc\uc138\uc694.");	
		}else{
			owner.result = new FIDOResult(4001,reason);
		}
		
		// The result is always non-zero here, so task 5 always runs.
		if(owner.result.getErrorCode() != 0) {
			owner.runTask(5, null);
		}
	}

	// 진행 중 메시지는 처리하지 않는다.
	@Override
	public final void onCompletion(String statusMessage) {
	}


	// Server 로부터 Deregistration 응답 수신
	// reply : 서버가 돌려준 UAF 요청 메시지
	// svrCert : 서버 보안 채널 수립을 위한 인증서
	// extensionDatas : UAF Extension Data 를 Key/Value 형태로 저장한 데이터
    @Override
	public final void onRequestSuccess(String reply, 
			                        X509Certificate svrCert, 
			                        Hashtable<String,String> extensionDatas) {
		
		ProgressDialogHelper.dismiss();
		
		// The confirm key is null when the header is absent and is handed on before the operation
		// runs.
		String key = extensionDatas.get("X-DEREG-ConfirmKey");
		
		FIDODeregistration.mOperationCallback.onDeregConfirmKey(key);
		
		owner.result = 
		owner.runOperationWithCert(svrCert, 
				reply, 194);
        
        // A server response clears the failure streak even if the local operation then fails.
        FIDOClientActivity.networkCnt = 0;
        
        if(owner.result.getErrorCode() != 0) {
        	owner.runTask(5, null);
        }
        
        return;
	}
}
