/*
 * Stand-in for the platform's context value. One made with a type is an implicit argument; one
 * made without is a plain header value of a message.
 */
package com.huawei.csc.usf.framework.util;

import java.io.Serializable;

public class USFCtxObject<T> implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final T value;

    private final ImplicitArgsType attType;

    public USFCtxObject(T value)
    {
        this(value, null);
    }

    public USFCtxObject(T value, ImplicitArgsType attType)
    {
        this.value = value;
        this.attType = attType;
    }

    public T getValue()
    {
        return value;
    }

    public ImplicitArgsType getAttType()
    {
        return attType;
    }

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
