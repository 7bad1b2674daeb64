package com.sg.welleza.api.cmp2.cmd;

/**
 * CMP 명령의 기반 클래스: 명령이 성공하면 그 결과를 보관한다.
 */
public abstract class Command {

	private Object result;

	protected void eventOnSuccess(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return result;
	}
}
