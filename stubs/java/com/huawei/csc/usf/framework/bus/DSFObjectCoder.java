/*
 * Stand-in for the platform's coder of call contexts and exceptions. A context is an int count,
 * then per entry its key, its value and its ImplicitArgsType ordinal (-1 for a header value).
 */
package com.huawei.csc.usf.framework.bus;

import com.huawei.csc.remoting.common.buf.ProtoBuf;
import com.huawei.csc.usf.framework.util.ImplicitArgsType;
import com.huawei.csc.usf.framework.util.USFCtxObject;

import java.util.HashMap;
import java.util.Map;

public class DSFObjectCoder
{
    public void encodeCtxObject(ProtoBuf buf, Map<String, USFCtxObject> map, MsgSerializer serializer)
        throws Exception
    {
        buf.writeInt(map.size());
        for (Map.Entry<String, USFCtxObject> entry : map.entrySet())
        {
            MsgCoderUtils.writeString(buf, entry.getKey());
            MsgCoderUtils.writeObj(buf, entry.getValue().getValue(), serializer);
            ImplicitArgsType type = entry.getValue().getAttType();
            buf.writeByte(type == null ? -1 : type.ordinal());
        }
    }

    public Map<String, USFCtxObject> decodeCtxObject(ProtoBuf buf, MsgSerializer serializer) throws Exception
    {
        int count = buf.readInt();
        Map<String, USFCtxObject> map = new HashMap<String, USFCtxObject>();
        for (int i = 0; i < count; i++)
        {
            String key = MsgCoderUtils.readString(buf);
            Object value = MsgCoderUtils.readObj(buf, serializer);
            byte type = buf.readByte();
            map.put(key, new USFCtxObject<Object>(value, type < 0 ? null : ImplicitArgsType.values()[type]));
        }
        return map;
    }

    public void encodeException(ProtoBuf buf, Object exception, MsgSerializer serializer) throws Exception
    {
        MsgCoderUtils.writeObj(buf, exception, serializer);
    }

    public Object decodeException(ProtoBuf buf, MsgSerializer serializer) throws Exception
    {
        return MsgCoderUtils.readObj(buf, serializer);
    }
}
