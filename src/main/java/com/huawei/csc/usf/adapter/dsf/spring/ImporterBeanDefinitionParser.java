/*
 * Turns a DSF import XML element into a bean definition for PojoClientInner. doParse reads the
 * element's attributes into a client-side DefaultServiceDefinition and normalises blanks: an empty
 * service-address becomes null, an empty timeout becomes 0, and an empty registry becomes
 * dsf_default. Each nested dsf:method element adds a MethodDefinition that carries the method name
 * and, when given, a per-method timeout. The definition, the interface name and ServiceType.DSF
 * are set as properties on the builder.
 */
package com.huawei.csc.usf.adapter.dsf.spring;

import com.huawei.csc.usf.framework.DefaultMethodDefinition;
import com.huawei.csc.usf.framework.DefaultServiceDefinition;
import com.huawei.csc.usf.framework.MethodDefinition;
import com.huawei.csc.usf.framework.ServiceDefinition;
import com.huawei.csc.usf.framework.pojo.AbstractBeanDefinitonParser;
import com.huawei.csc.usf.framework.pojo.PojoClientInner;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.framework.util.Utils;
import com.huawei.csc.usf.framework.util.XmlUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ImporterBeanDefinitionParser extends AbstractBeanDefinitonParser
{
    /**
     * This registry id is applied when the element's registry attribute is empty.
     */
    private static final String DEFAUL_REGID = "dsf_default";

    @Override
    protected Class<?> getBeanClass(Element element)
    {
        return PojoClientInner.class;
    }

    @Override
    protected void doParse(Element element, ParserContext context, BeanDefinitionBuilder builder)
    {
        // DOM getAttribute returns an empty string for an absent attribute, so none of these
        // values is null before the normalisation below.
        String serviceName = element.getAttribute("service-name").trim();
        String intf = element.getAttribute("interface").trim();
        String beanName = element.getAttribute("name").trim();
        String serviceAddress = element.getAttribute("service-address").trim();
        String routerId = Utils.conventRouterType(element.getAttribute("router").trim());
        String failPolicy = element.getAttribute("fail-policy").trim();
        String timeout = element.getAttribute("timeout").trim();
        String serialization = element.getAttribute("serialization").trim();
        String registry = element.getAttribute("registry").trim();
        String version = element.getAttribute("version").trim();
        // method's control
        NodeList methodControlElements = element
            .getElementsByTagNameNS("http://www.huawei.com/schema/dsf", "method");
        ConcurrentMap<String, Map<String, String>> methodControlMap = new ConcurrentHashMap<String, Map<String, String>>(
            0);
        ServiceDefinition serviceDefinition = new DefaultServiceDefinition();
        // The definition is marked as client-side before any method definitions are attached to
        // it.
        serviceDefinition.setIsServer(false);
        // Method elements are collected from all descendants in the DSF namespace, not only direct
        // children.
        if (null != methodControlElements && methodControlElements.getLength() > 0)
        {
            buildMethodsControl(methodControlMap, methodControlElements, serviceDefinition);
        }
        // Only service-address is turned into null when empty; version, serialization and
        // fail-policy are passed on as empty strings.
        if (serviceAddress.isEmpty())
        {
            serviceAddress = null;
        }
        if (StringUtils.isEmpty(timeout))
        {
            // Example: timeout="" becomes "0" and then 0, while timeout="1500" gives 1500. A
            // non-numeric value makes parseInt below throw NumberFormatException and fails the
            // parse.
            timeout = String.valueOf(0);
        }
        String group = XmlUtil.getAttribute(element, "group", "default");
        
        
        serviceDefinition.setVersion(version);
        
        serviceDefinition.setServiceName(serviceName);
        serviceDefinition.setServiceInterface(intf);
        serviceDefinition.setServiceAddress(serviceAddress);
        serviceDefinition.setRouterId(routerId);
        serviceDefinition.setFailPolicy(failPolicy);
        if (Utils.isEmpty(registry))
        {
            serviceDefinition.setRegistry(DEFAUL_REGID);
        }
        else
        {
            serviceDefinition.setRegistry(registry);
        }
        serviceDefinition.setGroup(group);
        serviceDefinition.setSerialization(serialization);
        serviceDefinition.setTimeout(Integer.parseInt(timeout));
        serviceDefinition.setBeanName(beanName);
        
        builder.addPropertyValue("serviceInterface", intf);
        builder.addPropertyValue("serviceDefinition", serviceDefinition);
        builder.addPropertyValue("serviceType", ServiceType.DSF);

    }

    /**
     * build the method's timeout
     * @param methodControlMap
     * @param methodControlElements
     * @param serviceDefinition
     */
    private void buildMethodsControl(ConcurrentMap<String, Map<String, String>> methodControlMap,
        NodeList methodControlElements, ServiceDefinition serviceDefinition)
    {
        if (null != methodControlElements)
        {
            for (int index = 0; index < methodControlElements.getLength(); index++)
            {
                Element element = (Element) methodControlElements.item(index);
                String methodName = element.getAttribute("name");
                // Method elements with a blank name are skipped entirely, so they get neither a
                // definition nor a control map entry.
                if (StringUtils.isBlank(methodName))
                {
                    continue;
                }
                
                MethodDefinition methodDefinition = new DefaultMethodDefinition();
                // The method name is stored on the definition itself as well as used as the key it
                // is registered under.
                methodDefinition.setMethodName(methodName);
                serviceDefinition.addMethodDefinition(methodName, methodDefinition);

                // The per-method timeout is passed on as the raw string and is not parsed here,
                // unlike the service-level timeout.
                String methodTimeout = element.getAttribute("timeout");
                Map<String, String> methodControl = new HashMap<String, String>();
                if (StringUtils.isNotBlank(methodTimeout))
                {
                    methodControl.put("timeout", methodTimeout);
                    methodDefinition.setTimeout(methodTimeout);
                }               
                // Every named method gets an entry here; the map is empty when no timeout was
                // given.
                methodControlMap.put(methodName, methodControl);
            }
        }
    }
}
