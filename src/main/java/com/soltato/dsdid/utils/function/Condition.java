package com.soltato.dsdid.utils.function;

/**
 * 1개의 조건을 판정하는 함수
 * <p>조건을 인수들을 받지 않는다. 그리고 함수형 인터페이스, 즉 하나의 추상메쏘드만을 가진다.</p>
 */
@FunctionalInterface
public interface Condition<T> {

    /**
     * 주어진 조건의 판정결과를 돌려주는 함수이다.
     *
     * @return 판정결과
     */
    public abstract boolean isSatisfied();
}
