/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

import com.huawei.csc.remoting.common.buf.ProtoBuf;

public class EncodeInfo
{
    private ProtoBuf encodedBuf;

    public ProtoBuf getEncodedBuf()
    {
        return encodedBuf;
    }

    public void setEncodedBuf(ProtoBuf encodedBuf)
    {
        this.encodedBuf = encodedBuf;
    }
}
