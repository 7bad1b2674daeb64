/*
 * Runs one FIDO flow per launch. launch leaves a Starter in a static field and starts this
 * activity, and onCreate takes the Starter and clears the field; when no Starter is waiting, the
 * activity finishes at once. Each result goes to the running operation, and the request code picks
 * the next step: 161/162/163 lead to registration stages 2/4/6, 177/178 to authentication steps
 * 2/4, 193/194 to deregistration tasks 2/4, and any result to discover stage 1. Other codes still
 * hand the Intent over but move nothing forward.
 */
package com.ellazo.android.kfido.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * FIDO 클라이언트 흐름(등록, 인증, 해지, 조회)을 실행하는 투명 Activity. 흐름은 이 Activity를 컨텍스트로
 * UAF 클라이언트와 ASM을 띄우고, 그 결과(onActivityResult)를 받아 다음 단계로 넘어가며, 끝나면 이 Activity를 닫는다.
 */
public class FIDOClientActivity extends Activity {
	/** 연속 네트워크 오류 횟수 (흐름들이 함께 쓴다) */
	public static int networkCnt = 0;

	/** 시작할 흐름을 만든다. */
	public interface Starter {
		ClientOperation start(Activity activity);
	}

	private static Starter pendingStarter;
	private ClientOperation operation;

	public static void launch(Context context, Starter starter) {
		// A second launch before onCreate runs replaces the first Starter, so only the later flow
		// starts.
		pendingStarter = starter;
		Intent intent = new Intent(context, FIDOClientActivity.class);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Starter starter = pendingStarter;
		// Cleared so that any later onCreate finds no Starter and finishes instead of starting the
		// flow a second time.
		pendingStarter = null;
		if (starter == null) {
			finish();
			return;
		}
		operation = starter.start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (operation instanceof RegistrationOperation) {
			RegistrationOperation op = (RegistrationOperation) operation;
			op.setIntent(data);
			if (requestCode == 161)
				op.startStage(2, null);
			else if (requestCode == 162)
				op.startStage(4, null);
			else if (requestCode == 163)
				op.startStage(6, null);
		} else if (operation instanceof FidoAuthFlow) {
			FidoAuthFlow flow = (FidoAuthFlow) operation;
			flow.setResultIntent(data);
			if (requestCode == 177)
				flow.runStep(2, null);
			else if (requestCode == 178)
				flow.runStep(4, null);
		} else if (operation instanceof FidoDeregSession) {
			FidoDeregSession session = (FidoDeregSession) operation;
			session.setIntent(data);
			if (requestCode == 193)
				session.runTask(2, null);
			else if (requestCode == 194)
				session.runTask(4, null);
		} else if (operation instanceof DiscoverFlow) {
			DiscoverFlow flow = (DiscoverFlow) operation;
			flow.setIntent(data);
			flow.startStage(1, null);
		}
	}
}
