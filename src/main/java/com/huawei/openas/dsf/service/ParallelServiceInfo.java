/*
 * Holds what one call in a parallel batch needs: target domain, service, operation, version,
 * arguments, timeout and implicit context parameters. The shorter constructors chain to the
 * six-argument one, passing null for a missing domain or version and 0 for the timeout.
 * getServiceInfo then unpacks everything into caller-supplied containers, filling in a default
 * domain when none is set.
 */
package com.huawei.openas.dsf.service;

import com.huawei.openas.dsf.commons.DSFCtxObject;
import com.huawei.openas.dsf.commons.ImplicitArgsType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/*
 * 并行调用服务参数设置
 */

public class ParallelServiceInfo {
    /**
     * 服务所在域名称
     */
    private String domain;

    /**
     * 服务名称
     */
    private String serviceName;

    /**
     * 方法名称
     */
    private String operationName;

    /**
     * 服务的版本
     */
    private String version = "";

    /**
     * 入参
     */
    private Object[] arguments;

    /**
     * 隐式参数
     */
    private Map<String, DSFCtxObject> implicitParameters = new HashMap<String, DSFCtxObject>();

    /**
     * 超时时间
     */
    private long timeout;

    public ParallelServiceInfo(final String serviceName, final String operationName,
            final Object[] arguments) {
        this(null, serviceName, operationName, null, arguments);
    }

    public ParallelServiceInfo(final String domain, final String serviceName,
            final String operationName, final Object[] arguments) {
        this(domain, serviceName, operationName, null, arguments);
    }

    public ParallelServiceInfo(final String domain, final String serviceName,
            final String operationName, final String version, final Object[] arguments) {
        this(domain, serviceName, operationName, version, arguments, 0L);
    }

    public ParallelServiceInfo(final String domain, final String serviceName,
            final String operationName, final String version, final Object[] arguments,
            final long timeout) {
        this.domain = domain;
        this.serviceName = serviceName;
        this.operationName = operationName;
        // Overwrites the field's empty-string default, so every chained constructor without a
        // version leaves it null; only the no-argument constructor keeps the empty string.
        this.version = version;
        this.arguments = arguments;
        this.timeout = timeout;
    }

    public ParallelServiceInfo() {
    }

    public String getDomain() {
        return domain;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getVersion() {
        return version;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setServiceName(String service) {
        this.serviceName = service;
    }

    public void setOperationName(String operation) {
        this.operationName = operation;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    /**
     * @return the implicitParameters
     */
    public Map<String, DSFCtxObject> getImplicitParameters() {
        // Returns the live map, so entries put through it are the same ones getServiceInfo later
        // copies out.
        return implicitParameters;
    }

    /**
     * 设置属性,使用默认类型LOCAL
     * 
     * @param key
     * @param value
     */
    public void setAttribute(final String key, final Object value) {
        setAttribute(key, value, ImplicitArgsType.LOCAL);
    }

    /**
     * 设置属性
     * 
     * @param key
     * @param value
     * @param type
     */
    public void setAttribute(final String key, final Object value, final ImplicitArgsType type) {

        // A DSFCtxObject value is unwrapped and rewrapped with the given type, so its own type is
        // dropped: one holding v is stored as a new DSFCtxObject of v with the requested type. Any
        // other value, null included, is wrapped directly.
        if (value instanceof DSFCtxObject) {
            DSFCtxObject dsfObject = (DSFCtxObject) value;
            this.implicitParameters
                    .put(key, new DSFCtxObject(dsfObject.getValue(), type));
        } else {
            this.implicitParameters.put(key, new DSFCtxObject(value, type));
        }

    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void getServiceInfo(String[] serviceInfo, List<Object> argList,
            Map<String, DSFCtxObject> impMap) {
        // serviceInfo
        serviceInfo[0] = domain;
        // The serviceInfo array must have at least five slots or an index error is thrown; a null,
        // empty or whitespace-only domain becomes "default".
        serviceInfo[0] = StringUtils.isBlank(serviceInfo[0]) ? "default" : serviceInfo[0];
        serviceInfo[1] = serviceName;
        serviceInfo[2] = operationName;
        serviceInfo[3] = version;
        // The timeout goes out as decimal text, so 3000 becomes "3000" and the constructor default
        // 0 becomes "0".
        serviceInfo[4] = String.valueOf(timeout);
        // argList
        if (null != arguments) {
            // Null arguments leave argList unchanged; otherwise every argument is appended after
            // whatever argList already holds.
            argList.addAll(Arrays.asList(arguments));
        }
        // implicitParameters
        if (null != implicitParameters) {
            // Copies the map's entries, not the DSFCtxObject instances, so both maps share those
            // objects; keys already in impMap are overwritten.
            impMap.putAll(implicitParameters);
        }
    }

}
