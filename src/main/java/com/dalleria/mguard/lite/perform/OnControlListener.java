package com.dalleria.mguard.lite.perform;

/** 
 * MGuard의 제어 이벤트를 감지하는 리스너(interface) 클래스
 *
 */
public interface OnControlListener {
	/** 제어에 성공한 경우 */
	public static final int CONTROL_SUCCESS = 0;
	/** 제어에 실패한 경우 */
	public static final int CONTROL_FAIL = 1;
	
	/**
	 * MGuard 제어 이벤트의 결과 <br>
	 * @param eventStatus CONTROL_SUCCESS = 0 : 성공한 경우<br> 
	 * 					 CONTROL_FAIL = 1 : 실패한 경우
	 */
	void onEvent(int eventStatus);
}
