/* Stand-in for the platform's serializers: every tag uses Java serialization, classes resolved by the thread's class loader. */
package com.huawei.csc.usf.framework.bus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class MsgSerializer
{
    public byte[] serialize(Object object) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }

    public Object deserialize(byte[] data) throws IOException, ClassNotFoundException
    {
        try (ObjectInputStream in = new LoaderObjectInputStream(new ByteArrayInputStream(data)))
        {
            return in.readObject();
        }
    }

    private static class LoaderObjectInputStream extends ObjectInputStream
    {
        LoaderObjectInputStream(InputStream in) throws IOException
        {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader != null)
            {
                try
                {
                    return Class.forName(desc.getName(), false, loader);
                }
                catch (ClassNotFoundException e)
                {
                    // fall back to the default lookup
                }
            }
            return super.resolveClass(desc);
        }
    }
}
