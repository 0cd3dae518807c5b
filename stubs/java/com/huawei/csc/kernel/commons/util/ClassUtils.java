/* Stand-in for the platform's class helpers. */
package com.huawei.csc.kernel.commons.util;

public final class ClassUtils
{
    private ClassUtils()
    {
    }

    public static Class<?> getClass(String name)
    {
        try
        {
            return org.springframework.util.ClassUtils.forName(name, null);
        }
        catch (ClassNotFoundException | LinkageError e)
        {
            throw new IllegalArgumentException("class not found: " + name, e);
        }
    }

    public static Object createClass(Class<?> clazz)
    {
        try
        {
            return clazz.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("can not create " + clazz, e);
        }
    }
}
