/*
 * Stand-in for the platform's settings of one policy: the file POLICY.properties on the classpath
 * (absent = empty). A JVM system property of the same key takes precedence over the file.
 */
package com.huawei.csc.kernel.api.uconfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

public class UConfiguration
{
    private final Properties properties = new Properties();

    private final URL location;

    public UConfiguration(String policyId)
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        location = (loader == null ? UConfiguration.class.getClassLoader() : loader)
            .getResource(policyId + ".properties");
        if (location != null)
        {
            try (InputStream in = location.openStream())
            {
                properties.load(in);
            }
            catch (Exception e)
            {
                throw new IllegalStateException("can not read " + location, e);
            }
        }
    }

    public String getString(String key, String defaultValue)
    {
        String value = System.getProperty(key, properties.getProperty(key));
        return value == null ? defaultValue : value.trim();
    }

    public int getInt(String key, int defaultValue)
    {
        String value = getString(key, null);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    public boolean containsKey(String key)
    {
        return properties.containsKey(key);
    }

    /** Sets the value and writes the whole file back; false when it can't be written. */
    public synchronized boolean save(String key, String value)
    {
        if (location == null || !"file".equals(location.getProtocol()))
        {
            return false;
        }
        Properties updated = new Properties();
        updated.putAll(properties);
        updated.setProperty(key, value);
        try (OutputStream out = new FileOutputStream(new File(location.toURI())))
        {
            updated.store(out, null);
        }
        catch (Exception e)
        {
            return false;
        }
        properties.setProperty(key, value);
        return true;
    }
}
