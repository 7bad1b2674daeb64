package com.soltato.dsdid.utils.function;

/**
 * 키객체와 그에 대응되는 값객체를 돌려준다.
 *
 * @param <T> 값객체형.
 */
public interface KeyValue<T> {

    /**
     * 키객체를 돌려준다.
     *
     * @return 키객체
     */
    Object getKey();

    /**
     * 키객체에 대응되는 값객체를 돌려준다.
     *
     * @return 값객체
     */
    T getValue();
}
