/*
 * Stand-in for the platform's start: one Spring context from every classpath*:META-INF/spring/*.xml,
 * the engine handed to ServiceEngineAware beans before their init, then the engine's parts.
 */
package com.huawei.csc.usf.framework;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.container.api.IContextHolder;

import java.util.Map;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public final class USFStartup
{
    private static ServiceEngine engine;

    private static ClassPathXmlApplicationContext context;

    private USFStartup()
    {
    }

    public static synchronized void init()
    {
        if (engine != null)
        {
            return;
        }
        final ServiceEngine newEngine = new ServiceEngine();
        final ClassPathXmlApplicationContext newContext = new ClassPathXmlApplicationContext(
            new String[] {"classpath*:META-INF/spring/*.xml"}, false);
        newContext.addBeanFactoryPostProcessor(factory -> factory.addBeanPostProcessor(new BeanPostProcessor()
        {
            @Override
            public Object postProcessBeforeInitialization(Object bean, String beanName)
            {
                if (bean instanceof ServiceEngineAware)
                {
                    ((ServiceEngineAware) bean).setServiceEngine(newEngine);
                }
                return bean;
            }
        }));
        ContextRegistry.setContextHolder(new IContextHolder()
        {
            public Object getBean(String name)
            {
                return newContext.getBean(name);
            }

            public <T> Map<String, T> getBeansOfType(Class<T> type)
            {
                return newContext.getBeansOfType(type);
            }
        });
        try
        {
            newContext.refresh();
            newEngine.start();
        }
        catch (RuntimeException e)
        {
            newEngine.destroy();
            newContext.close();
            ContextRegistry.setContextHolder(null);
            throw e;
        }
        engine = newEngine;
        context = newContext;
    }

    public static synchronized void destroy()
    {
        if (engine == null)
        {
            return;
        }
        try
        {
            engine.destroy();
            context.close();
        }
        finally
        {
            ContextRegistry.setContextHolder(null);
            engine = null;
            context = null;
        }
    }

    /** the started engine */
    public static synchronized ServiceEngine getServiceEngine()
    {
        if (engine == null)
        {
            throw new IllegalStateException("DSF is not started");
        }
        return engine;
    }
}
