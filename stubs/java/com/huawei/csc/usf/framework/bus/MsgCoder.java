/* Stand-in for the platform's message coder base: the serializers and the message factory. */
package com.huawei.csc.usf.framework.bus;

import com.huawei.csc.remoting.common.MessageEncoder;
import com.huawei.csc.remoting.common.decode.MessageDecoder;
import com.huawei.csc.usf.framework.ServiceEngine;
import com.huawei.csc.usf.framework.message.MessageImpl;
import com.huawei.csc.usf.framework.sr.ServiceType;

public abstract class MsgCoder implements MessageEncoder, MessageDecoder
{
    protected final SerializerFactory serializerFactory = new SerializerFactory();

    protected final MessageFactory messageFactory = new MessageFactory();

    protected final MsgSerializer protoStuffSerializer = new MsgSerializer();

    protected final ServiceEngine engine;

    protected final ServiceType serviceType;

    public MsgCoder(ServiceEngine engine, ServiceType serviceType)
    {
        this.engine = engine;
        this.serviceType = serviceType;
    }

    /** plain stand-in (not rebuilt): message size statistics are not collected */
    protected void putBigMessageStatistic(long requestId, String service, String operation, Object payload,
        int size, boolean isServer)
    {
    }

    public static class SerializerFactory
    {
        private final MsgSerializer serializer = new MsgSerializer();

        private final DSFObjectCoder objectCoder = new DSFObjectCoder();

        public MsgSerializer getMsgSerializer(byte tag)
        {
            return serializer;
        }

        public DSFObjectCoder getDSFObjectCoder()
        {
            return objectCoder;
        }
    }

    public static class MessageFactory
    {
        public Object createMessage()
        {
            return new MessageImpl();
        }
    }
}
