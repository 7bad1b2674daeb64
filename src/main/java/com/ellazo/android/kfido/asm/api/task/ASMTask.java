package com.ellazo.android.kfido.asm.api.task;

import android.os.Bundle;

/**
 * ASM 요청 하나를 단계별로 처리하는 작업. stage는 각 작업의 Stage 상수, optionalInfo는 사용자 확인 결과 등이다.
 */
public interface ASMTask {
	void executeTask(int stage, Bundle optionalInfo);
}
