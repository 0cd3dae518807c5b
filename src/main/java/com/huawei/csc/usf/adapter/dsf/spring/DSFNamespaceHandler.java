/*
 * Registers Spring XML bean-definition parsers for the DSF namespace from properties files on the
 * classpath. init merges every matching dsf_ns_*.properties file into one Properties object, in
 * which each key is an element name and each value is a parser class name. It then instantiates
 * each class through its no-argument constructor and registers the result under that key. Because
 * all files load into the same Properties object, a key repeated across files keeps only the value
 * loaded last.
 */
package com.huawei.csc.usf.adapter.dsf.spring;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.kernel.api.spring.core.io.Resource;
import com.huawei.csc.kernel.commons.util.ClassUtils;
import com.huawei.csc.kernel.commons.util.IOUtils;
import com.huawei.csc.kernel.commons.util.ResourceResolverUtil;
import com.huawei.csc.usf.framework.util.CopyOnWriteHashMap;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class DSFNamespaceHandler extends NamespaceHandlerSupport
{

    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(DSFNamespaceHandler.class);

    /**
     * Records the names this handler has already registered, so a repeat is logged and skipped.
     * Properties keys are unique, so a repeat can only come from init running again on the same
     * instance.
     */
    private Map<String, BeanDefinitionParser> registedparsers = new CopyOnWriteHashMap<String, BeanDefinitionParser>();

    public void init()
    {
        Properties properties = loadProperties();
        doload(properties);
    }

    private void doload(Properties properties)
    {
        for (Map.Entry<Object, Object> entry : properties.entrySet())
        {
            String className = entry.getValue().toString();
            Class<?> clazz = ClassUtils.getClass(className);
            Object instance;
            try
            {
                // newInstance needs an accessible no-argument constructor. Instantiation and
                // access failures are logged at info level and that entry is skipped. The cast at
                // registration is not guarded, so a class that is not a BeanDefinitionParser
                // throws ClassCastException.
                instance = clazz.newInstance();
                if (registedparsers.containsKey(entry.getKey().toString()))
                {
                    if (DEBUGGER.isErrorEnable())
                    {
                        DEBUGGER.error("duplicated label name :" + entry.getKey().toString() + ", inogred it.");
                    }
                    continue;
                }
                registerBeanDefinitionParser(entry.getKey().toString(), (BeanDefinitionParser) instance);
                registedparsers.put(entry.getKey().toString(), (BeanDefinitionParser) instance);
            }
            catch (InstantiationException exception)
            {
                if (DEBUGGER.isInfoEnable())
                {
                    DEBUGGER.info("Failed to create BeanDefinitionParser instance of " + className);
                }
            }
            catch (IllegalAccessException exception)
            {
                if (DEBUGGER.isInfoEnable())
                {
                    DEBUGGER.info("Failed to create BeanDefinitionParser instance of " + className);
                }
            }
        }
    }

    protected Properties loadProperties()
    {
        Properties properties = new Properties();
        Resource[] resArr = ResourceResolverUtil.getFullResources("classpath*:META-INF/spring/dsf_ns_*.properties");
        // A null resource array is logged as an error. An empty array skips loading silently. Both
        // cases return an empty Properties object, so no parsers are registered.
        if (null == resArr)
        {
            DEBUGGER.error("can not find the dsf_ns_*.properties files!");
            return properties;
        }

        if (!ArrayUtils.isEmpty(resArr))
        {
            for (Resource url : resArr)
            {
                if (url.exists())
                {
                    InputStream is = null;
                    try
                    {
                        is = url.getInputStream();
                        // Every file loads into the same Properties object, so a later file's
                        // value for a key replaces an earlier one's.
                        properties.load(is);
                    }
                    catch (Exception e)
                    {
                        // A file that fails to load is logged and skipped, and the remaining files
                        // are still read.
                        DEBUGGER.error("Load properties failed.", e);
                    }
                    finally
                    {
                        // The stream is closed whether or not loading succeeded, and even when
                        // getInputStream itself failed and left it null.
                        IOUtils.closeQuietly(is);
                    }
                }
            }
        }
        return properties;
    }
}
