/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common.decode.impl;

import com.huawei.csc.remoting.common.buf.ProtoBuf;

/** decodes one received frame and hands the message on; run by the DECODER_THREAD_POOL */
public class MessageDecodeTask implements Runnable
{
    private final ProtoBuf message;

    private final Runnable work;

    public MessageDecodeTask(ProtoBuf message, Runnable work)
    {
        this.message = message;
        this.work = work;
    }

    public ProtoBuf getMessage()
    {
        return message;
    }

    @Override
    public void run()
    {
        work.run();
    }
}
