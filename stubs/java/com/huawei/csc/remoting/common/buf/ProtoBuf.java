/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common.buf;

import io.netty.buffer.ByteBuf;

/** a byte buffer: wraps a Netty ByteBuf */
public class ProtoBuf
{
    private final ByteBuf buf;

    public ProtoBuf(ByteBuf buf)
    {
        this.buf = buf;
    }

    public ByteBuf unwrap()
    {
        return buf;
    }

    public int readableBytes()
    {
        return buf.readableBytes();
    }

    public int readInt()
    {
        return buf.readInt();
    }

    public byte readByte()
    {
        return buf.readByte();
    }

    public long readLong()
    {
        return buf.readLong();
    }

    public void readBytes(byte[] dst)
    {
        buf.readBytes(dst);
    }

    public void readerIndex(int index)
    {
        buf.readerIndex(index);
    }

    public int getInt(int index)
    {
        return buf.getInt(index);
    }

    public byte getByte(int index)
    {
        return buf.getByte(index);
    }

    public void getBytes(int index, byte[] dst, int dstIndex, int length)
    {
        buf.getBytes(index, dst, dstIndex, length);
    }

    public void writeInt(int value)
    {
        buf.writeInt(value);
    }

    public void writeByte(int value)
    {
        buf.writeByte(value);
    }

    public void writeLong(long value)
    {
        buf.writeLong(value);
    }

    public void writeBytes(byte[] src)
    {
        buf.writeBytes(src);
    }

    public int writerIndex()
    {
        return buf.writerIndex();
    }

    public void writerIndex(int index)
    {
        buf.writerIndex(index);
    }

    public void setInt(int index, int value)
    {
        buf.setInt(index, value);
    }
}
