package com.sg.welleza.api.cmp2.impl;

/**
 * CMP 사용자-CA 통신 규약의 명령 하나: 요청을 보내고 응답을 처리한다.
 */
public interface CMPCommand {

	void execute() throws CMPException;
}
