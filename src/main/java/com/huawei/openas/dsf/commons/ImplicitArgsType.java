package com.huawei.openas.dsf.commons;

/**
 * <p>
 * 隐式参数传递类型区分枚举类
 * </p>
 * <p>
 * 
 */
public enum ImplicitArgsType {
    /**
     * 本地调用和远程调用传递
     */
    LOCAL,

    /**
     * 远程调用传递
     */
    REMOTE,

    /**
     * 只在本地调用传递，不传到远程
     * 
     */
    LOCAL_MANUAL;
}
