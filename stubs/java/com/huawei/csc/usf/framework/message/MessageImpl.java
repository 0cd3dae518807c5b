/* Stand-in for the platform's message. */
package com.huawei.csc.usf.framework.message;

import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.MessageHeaders;

public class MessageImpl implements IMessage
{
    private final MessageHeaders headers = new MessageHeaders();

    private Object payload;

    public MessageHeaders getHeaders()
    {
        return headers;
    }

    public Object getPayload()
    {
        return payload;
    }

    public void setPayload(Object payload)
    {
        this.payload = payload;
    }
}
