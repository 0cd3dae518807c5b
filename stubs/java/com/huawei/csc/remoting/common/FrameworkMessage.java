/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

public class FrameworkMessage
{
    private final Object message;

    private final String sequenceID;

    public FrameworkMessage(Object message, String sequenceID)
    {
        this.message = message;
        this.sequenceID = sequenceID;
    }

    public Object getMessage()
    {
        return message;
    }

    public String getSequenceID()
    {
        return sequenceID;
    }
}
