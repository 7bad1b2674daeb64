package com.soltato.dsaergo.exception;

/**
 * This is unchecked, so the throws clauses elsewhere are not enforced. The code comes from
 * ErrorCode, or is -1 when only a message is given.
 */
public class DAException extends RuntimeException{
	/**
	 * 에러 코드
	 */
	protected int code;
	
	/**
	 * 메시지를 지정하는 생성자
	 * 
	 * @param message
	 */
	public DAException( String message ) { this(-1,message); }

	/**
	 * 에러 코드를 반환한다.
	 * 
	 * @return 에러 코드
	 */
	public int getCode( ) { return code; }
	
	/**
	 * DAException 객체 문자열 정보를 반환한다.
	 */
	public String toString() { return "["+code+"]"+super.toString(); }
	
	/**
	 * 에러코드와 메시지를 지정하는 생성자
	 * 
	 * @param code 에러 코드
	 * @param message 메시지
	 */
	public DAException( int code, String message ) { this(code,message,null); }

	/**
	 * 에러코드와 메시지 원인이 되는 Throwable 지정하는 생성자
	 * 
	 * @param code 에러 코드
	 * @param message 메시지
	 * @param cause 원인이 되는 Throwable
	 */
	public DAException( int code, String message, Throwable cause ) {
		super(message,cause);
		this.code = code;
	}
}
