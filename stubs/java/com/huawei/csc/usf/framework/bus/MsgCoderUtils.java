/*
 * Stand-in for the platform's field codecs. A string is an int length (-1 for null) then its UTF-8
 * bytes; an object is an int length (-1 for null) then its serialized bytes; an array is an int
 * count (-1 for null) then its objects.
 */
package com.huawei.csc.usf.framework.bus;

import com.huawei.csc.remoting.common.buf.ProtoBuf;

import java.nio.charset.StandardCharsets;

public final class MsgCoderUtils
{
    private MsgCoderUtils()
    {
    }

    public static void writeString(ProtoBuf buf, String value)
    {
        writeBytes(buf, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public static String readString(ProtoBuf buf)
    {
        byte[] bytes = readBytes(buf);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static void writeObj(ProtoBuf buf, Object value, MsgSerializer serializer) throws Exception
    {
        writeBytes(buf, value == null ? null : serializer.serialize(value));
    }

    public static Object readObj(ProtoBuf buf, MsgSerializer serializer) throws Exception
    {
        byte[] bytes = readBytes(buf);
        return bytes == null ? null : serializer.deserialize(bytes);
    }

    public static void writeObjectArray(ProtoBuf buf, Object[] values, MsgSerializer serializer) throws Exception
    {
        buf.writeInt(values == null ? -1 : values.length);
        if (values != null)
        {
            for (Object value : values)
            {
                writeObj(buf, value, serializer);
            }
        }
    }

    public static Object[] readObjectArray(ProtoBuf buf, MsgSerializer serializer) throws Exception
    {
        int count = buf.readInt();
        if (count < 0)
        {
            return null;
        }
        Object[] values = new Object[count];
        for (int i = 0; i < count; i++)
        {
            values[i] = readObj(buf, serializer);
        }
        return values;
    }

    private static void writeBytes(ProtoBuf buf, byte[] bytes)
    {
        buf.writeInt(bytes == null ? -1 : bytes.length);
        if (bytes != null)
        {
            buf.writeBytes(bytes);
        }
    }

    private static byte[] readBytes(ProtoBuf buf)
    {
        int length = buf.readInt();
        if (length < 0)
        {
            return null;
        }
        if (length > buf.readableBytes())
        {
            throw new IllegalArgumentException("field of " + length + " bytes past the end of the frame");
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return bytes;
    }
}
