/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common.decode;

import com.huawei.csc.remoting.common.MessageType;

public class DecodeInfo
{
    private Object message;

    private MessageType messageType;

    private String sequenceID;

    public Object getMessage()
    {
        return message;
    }

    public void setMessage(Object message)
    {
        this.message = message;
    }

    public MessageType getMessageType()
    {
        return messageType;
    }

    public void setMessageType(MessageType messageType)
    {
        this.messageType = messageType;
    }

    public String getSequenceID()
    {
        return sequenceID;
    }

    public void setSequenceID(String sequenceID)
    {
        this.sequenceID = sequenceID;
    }
}
