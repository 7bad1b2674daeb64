package com.soltato.dsdid.utils.function;

/**
 * Accepts a single input.
 * <p>This is a functional interface whose functional method is accept(Object).</p>
 * 1개의 입력값 T를 받는 함수형 인터페이스이다.
 *
 * @param <T> Type of the input
 */
@FunctionalInterface
public interface Acceptor<T> {

    /**
     * 입력값 t를 받아 처리한다.
     *
     * @param t Acceptor 함수의 입력값
     */
    void accept(final T t);
}
