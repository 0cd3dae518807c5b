/* Stand-in for the platform's message. */
package com.huawei.csc.usf.framework;

public interface IMessage
{
    MessageHeaders getHeaders();

    Object getPayload();

    void setPayload(Object payload);
}
