/*
 * Turns a DSF export XML element into a bean definition for DSFPojoServer. doParse resolves the
 * implementation, preferring a named bean reference and otherwise using a fresh instance of the
 * class attribute. It builds a server-side ServiceInfo from the element's attributes and nested
 * dsf:method elements. That ServiceInfo goes to the builder both as serviceDefinition and inside
 * extendProperties under service_info. Executes counts, for the service and for each method, go
 * through getDynamicExecutes, which resolves ${...} placeholders against the dynamic source, then
 * the global source, then ${executes.default}.
 */
package com.huawei.csc.usf.adapter.dsf.spring;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.kernel.commons.util.ClassUtils;
import com.huawei.csc.kernel.commons.util.UConfigDynamicString;
import com.huawei.csc.usf.adapter.dsf.pojo.DSFPojoServer;
import com.huawei.csc.usf.framework.DefaultMethodDefinition;
import com.huawei.csc.usf.framework.MethodDefinition;
import com.huawei.csc.usf.framework.pojo.AbstractBeanDefinitonParser;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.framework.util.XmlUtil;
import com.huawei.openas.dsf.service.ServiceInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExportorBeanDefinitionParser extends AbstractBeanDefinitonParser
{
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(ExportorBeanDefinitionParser.class);
    
    /**
     * This is the first source tried for an executes placeholder, and also the source of the
     * ${executes.default} fallback.
     */
    private UConfigDynamicString dynamicUconfig = new UConfigDynamicString("dynamicProperties");
    
    /**
     * The global source is consulted only when the dynamic source leaves the placeholder
     * unchanged.
     */
    private UConfigDynamicString globalUconfig = new UConfigDynamicString("globalProperties");

    @Override
    protected Class<?> getBeanClass(Element element)
    {
        return DSFPojoServer.class;
    }

    @Override
    protected void doParse(Element element, ParserContext context, BeanDefinitionBuilder builder)
    {
        String className = element.getAttribute("class").trim();
        String refName = element.getAttribute("ref").trim();
        // ref wins when both ref and class are given. When both are blank, no ref property is set
        // at all.
        if (StringUtils.isNotEmpty(refName))
        {
            RuntimeBeanReference ref = new RuntimeBeanReference(refName);
            ref.setSource(context.getReaderContext().extractSource(element));
            builder.addPropertyValue("ref", ref);
        }
        else if (StringUtils.isNotEmpty(className))
        {
            Class<?> clazz = ClassUtils.getClass(className);
            // The class is instantiated here, at parse time, and the object itself becomes the
            // property value.
            Object ref = ClassUtils.createClass(clazz);
            builder.addPropertyValue("ref", ref);
        }
        String serviceName = element.getAttribute("name").trim();
        String intf = element.getAttribute("interface").trim();
        String executePool = element.getAttribute("executePool").trim();
        // For the service element this never returns null: a missing attribute gives "0". For
        // example, executes="${svc.exec}" resolving to "20" gives 20. A non-numeric resolved value
        // makes parseInt throw NumberFormatException.
        String executes = getDynamicExecutes(element, true);
        int result = 0;
        if (!StringUtils.isEmpty(executes))
        {
            result = Integer.parseInt(executes);
        }
            
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setIsServer(true);
        serviceInfo.setExecutes(result);

        String group = XmlUtil.getAttribute(element, "group", "default");
        String version = XmlUtil.getAttribute(element, "version", "0.0.0");
        // method's control
        NodeList methodControlElements = element
            .getElementsByTagNameNS("http://www.huawei.com/schema/dsf", "method");
        // getElementsByTagNameNS searches all descendants in the DSF namespace, not only direct
        // children.
        if (null != methodControlElements && methodControlElements.getLength() > 0)
        {
            buildMethodsControl(serviceInfo, methodControlElements);
        }
        // add tpsThreshold
        String tpsThresholdStr = element.getAttribute("tpsThreshold");
        // A blank threshold leaves the ServiceInfo threshold unset. A non-blank one is stored as
        // the raw string.
        if (StringUtils.isNotBlank(tpsThresholdStr))
        {
            serviceInfo.setThreshold(tpsThresholdStr);
        }
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setIntf(intf);
        serviceInfo.setProtocol("dsf");
        serviceInfo.setGroup(group);
        serviceInfo.setVersion(version);
        serviceInfo.setExecutePool(executePool);
        // These values are fixed for every exported service; none of them is read from the
        // element.
        serviceInfo.setActives(0);
        serviceInfo.setMock("");
        serviceInfo.setMockService("");
        serviceInfo.setTimeout(0L);        
        serviceInfo.setRegistry("zk");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("service_info", serviceInfo);

        builder.addPropertyValue("intf", intf);
        builder.addPropertyValue("extendProperties", map);
        builder.addPropertyValue("serviceDefinition", serviceInfo);
        builder.addPropertyValue("serviceType", ServiceType.DSF);
    }

    /**
     * build the method executes.
     * @param serviceInfo
     * @param methodControlEle
     */
    private void buildMethodsControl(ServiceInfo serviceInfo, NodeList methodControlEle)
    {
        // Method elements with a blank name are skipped, so no MethodDefinition is added for them.
        if (null != methodControlEle)
        {
            for (int index = 0; index < methodControlEle.getLength(); index++)
            {
                Element element = (Element) methodControlEle.item(index);
                String methodName = element.getAttribute("name");
                if (StringUtils.isBlank(methodName))
                {
                    continue;
                }
                
                MethodDefinition methodDefinition = new DefaultMethodDefinition();
                
                // With isServer false, a missing or unresolvable executes value comes back as
                // null, so setExecutes is never called and the definition keeps its own default.
                String methodExecutes = getDynamicExecutes(element, false);
                
                if (StringUtils.isNotBlank(methodExecutes))
                {
                	methodDefinition.setExecutes(methodExecutes);
                }
                String methodThreshold = element.getAttribute("tpsThreshold");
                if (StringUtils.isNotBlank(methodThreshold))
                {
                	methodDefinition.setThreshold(methodThreshold);
                }
                serviceInfo.addMethodDefinition(methodName, methodDefinition);
            }
        }
    }
    
    /**
     * Resolves an executes attribute in stages. A value that does not start with ${ is returned as
     * is, so "8" gives "8". A placeholder takes the first result that differs from the key:
     * dynamic source, then global source, then ${executes.default} from the dynamic source. If
     * nothing resolves, the server gets "0" and a method gets null.
     */
    private String getDynamicExecutes(Element element, boolean isServer)
    {
        String defaultResult = "0";
        String key = getAttribute(element, "executes", null);
        
        if (null == key)
        {
            if (isServer)
            {
                return defaultResult;
            }
            else
            {
                return null;
            }
            
        }
        
        if (!key.startsWith("${"))
        {
            return key;
        }
        
        try
        {
        	String dynamicString = dynamicUconfig.resolveStringValue(key);
        	if (!dynamicString.equals(key))
        	{
        		return dynamicString;
        	}
        	String globalString = globalUconfig.resolveStringValue(key);
        	if (!globalString.equals(key))
        	{
        		return globalString;
        	}
        	String defaultString = dynamicUconfig.resolveStringValue("${executes.default}");
        	// Either comparison means the default placeholder did not resolve to a usable value.
        	if (defaultString.equals(key) || "${executes.default}".equals(defaultString))
        	{
        		if (DEBUGGER.isWarnEnable())
        	{
        		DEBUGGER.warn("get default executes configation failed, key : "
        			+ key);
        	}
        	if (isServer)
        	{
        		return defaultResult;
        	}
        	else
        	{
        		return null;
        	}
        	}
        	return defaultString;
        }
        catch (Exception e)
        {
            if (DEBUGGER.isWarnEnable())
            {
                DEBUGGER.warn("get executes configation failed, key: " + key, e);
            }
            
            // Any exception yields "0" even for a method element, whereas the unresolved path
            // above returns null for methods.
            return defaultResult;
        }
    }

    private String getAttribute(Element element, String key, String defaulValue)
    {
        // A missing attribute reads as an empty string in DOM, so missing and blank both fall back
        // to the default.
        String value = element.getAttribute(key).trim();
        if (StringUtils.isBlank(value))
        {
            return defaulValue;
        }
        return value;
    }
}
