package com.huawei.openas.dsf.service;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.DefaultServiceDefinition;
import com.huawei.openas.dsf.config.DSFConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 *  the service info
 *
 */
public class ServiceInfo extends DefaultServiceDefinition implements Cloneable {

    /**
	 * {@link DebugLog}
	 */
	private static final DebugLog LOGGER = LogFactory.getDebugLog(ServiceInfo.class);

    /**
     * config defaultname
     */
    private static final String DEFAULT_PREFIX = "_";

    /**
     * servicename sep
     */
    public static final String SERVICENAME_SEP = "#";

    /**
	 * methods sep
	 */
	private static final String METHODS_SEP = ";";

    /**
     * servicename
     */
    public static final String SERVICE_NAME = "serviceName";

    /**
     * group
     */
    public static final String GROUP = "group";

    /**
     * interface
     */
    public static final String INTERFACE = "interface";

    /**
	 * include
	 */
	public static final String INCLUDE = "include";

    /**
	 * operationName
	 */
	public static final String OPERATION_NAME = "operationName";

    /**
	 * exclude
	 */
	public static final String EXCLUDE = "exclude";

    /**
	 * operations
	 */
	public static final String OPERATIONS = "operations";

    /**
     * address
     */
    public static final String ADDRESS = "address";

    /**
     * protocol
     */
    public static final String PROTOCOL = "protocol";

    /**
     * registry
     */
    public static final String REGISTRY = "registry";

    /**
     * targetAddress
     */
    public static final String TARGET_ADDRESS = "targetAddress";

    /**
     * targetProtocol
     */
    public static final String TARGET_PROTOCOL = "targetProtocol";

    /**
     * routeId
     */
    public static final String ROUTE_ID = "routeId";

    /**
     * executes
     */
    public static final String EXECUTES = "executes";

    /**
     * methods
     */
    public static final String METHODS= "methods";

    /**
     * timeDelay
     */
    public static final String TIME_DELAY = "timeDelay";

    /**
     * hidenArgs
     */
    public static final String HIDEN_ARGS = "hidenArgs";

    /**
     * version
     */
    public static final String VERSION = "version";

    /**
     * targetVersion
     */
    public static final String TARGET_VERSION = "targetVersion";

    /**
     * executePool
     */
    public static final String EXECUTE_POOL = "executePool";

    /**
     * actives
     */
    public static final String CLIENT_ACTIVIES = "actives";

    /**
     * serviceTraceSwitch
     */
    public static final String SERVICE_TRACE_SWITCH = "serviceTraceSwitch";

    /**
     * mock
     */
    public static final String MOCK = "mock";

    /**
     * hasMehodActivies
     */
    public static final String hasClientMehodKey = "hasMehodActivies";

    /**
     * hasMehodExecutes
     */
    public static final String hasServerMehodKey = "hasMehodExecutes";

    /**
     * config local timeout flag
     */
    public  boolean configLocalTimeout = false;

    /**
     * get config local timeout
     * @return config local timeout flag
     */
    public boolean getConfigLocalTimeout()
    {
        return configLocalTimeout;
    }


    /**
     * set config timeout
     * @param isConfigLocalTimeout config local timeout flag
     */
    public void setConfigLocalTimeout(boolean isConfigLocalTimeout)
    {
        this.configLocalTimeout = isConfigLocalTimeout;
    }


    /**
	 * timeout
	 */
	private long timeout = 10000;

    /**
     * attributes
     */
    private ConcurrentMap<String, String> attributes = new ConcurrentHashMap<String, String>(0);

    //config method
    private ConcurrentMap<String, Map<String,String>> methodControlMap = new ConcurrentHashMap<String, Map<String,String>>(0);


    /**
     * Returns the live map, which clones also share.
     */
    public ConcurrentMap<String, Map<String, String>> getMethodControlMap() {
        return this.methodControlMap;
    }

    public String getServiceTraceSwitch() {
        return getAttribute(SERVICE_TRACE_SWITCH);
    }


    public void setServiceTraceSwitch(String serviceTraceSwitch) {
        setAttribute(SERVICE_TRACE_SWITCH, serviceTraceSwitch);
    }


    public void setActives(int actives) {
        setAttribute(CLIENT_ACTIVIES, actives);
    }

    public int getActives() {
        // An absent or empty value gives 0.
        return getAttribute(CLIENT_ACTIVIES, 0);
    }


    public String getTargetVersion() {
        return getAttribute(TARGET_VERSION);
    }

    public void setTargetVersion(String targetVersion) {
        setAttribute(TARGET_VERSION, targetVersion);
    }

    /**
     * get target address
     * 
     * @return target address
     */
    public String getTargetAddress() 
    {
        return getAttribute(TARGET_ADDRESS);
    }
  
    /**
     * @param targetAddress set target address
     */
    public void setTargetAddress(final String targetAddress) {
        setAttribute(TARGET_ADDRESS, targetAddress);
    }

    /**
     * get service address, same as the target address
     * 
     * @return target address
     */
    public String getServiceAddress() 
    {
        // Service address and target address share TARGET_ADDRESS, which is separate from ADDRESS.
        return getTargetAddress();
    }  
    
    /**
     * @param serviceAddress set service address
     */
    @Override
    public void setServiceAddress(final String serviceAddress) {
        // Writes TARGET_ADDRESS, so getTargetAddress sees the same value.
        setTargetAddress(serviceAddress);
    }

    /**
     * get target protocol
     * 
     * @return target protocol
     */
    public String getTargetProtocol() {
        return getAttribute(TARGET_PROTOCOL);
    }
    
    /**
     * @param targetProtocol target protocol
     */
    public void setTargetProtocol(String targetProtocol) {
        setAttribute(TARGET_PROTOCOL, targetProtocol);
    }

    public int getExecutes() {
        return getAttribute(EXECUTES, 0);
    }

    public void setExecutes(int excutes) {
        setAttribute(EXECUTES, excutes);
    }

    public String getRouterId() {
        return getAttribute(ROUTE_ID);
    }


    @Override
    public void setRouterId(String routerId) {
        setAttribute(ROUTE_ID, routerId);
    }

    /**
     * @return group
     */
    public String getGroup() {
        // This reads the map directly, so unlike getAttribute there is no "_group" fallback.
        return attributes.get(GROUP);
    }

    /**
     * @param group
     */
    @Override
    public void setGroup(String group) {
        setAttribute(GROUP, group);
    }

    /**
     * @param registry
     */
    @Override
    public void setRegistry(String registry) {
        setAttribute(REGISTRY, registry);
    }

    /**
     * @return registry
     */
    public String getRegistry() {
        return getAttribute(REGISTRY);
    }

    /**
     * set the excluded operations
     * 
     * @param operations
     */
    public void setExcludes(Collection<String> operations) {
        // Null removes the key directly, without the info log setAttribute would write.
        if (operations == null) {
            attributes.remove(EXCLUDE);
            return;
        }
        setAttribute(EXCLUDE, toString(operations));

    }

    /**
     * get the excluded operations
     * 
     * @return operations
     */
    public List<String> getExcludes() {
        String value = getAttribute(EXCLUDE);
        return toList(value);
    }

    /**
     * set the included operations
     * 
     * @param operations
     */
    public void setIncludes(Collection<String> operations) {
        if (operations == null) {
            attributes.remove(INCLUDE);
            return;
        }
        setAttribute(INCLUDE, toString(operations));
    }

    /**
     * get the included operations
     * 
     * @return operations
     */
    public List<String> getIncludes() {
        String value = getAttribute(INCLUDE);
        return toList(value);
    }

    /**
     * set operations
     * 
     * @param operations
     */
    public void setOperations(Collection<String> operations) {
        // Null needs no check here, because toString(null) gives null and setAttribute then
        // removes the key.
        setAttribute(OPERATIONS, toString(operations));
    }

    /**
     * get operations
     * 
     * @return operations
     */
    public List<String> getOperations() {
        String value = getAttribute(OPERATIONS);
        return toList(value);
    }

    /**
     * get methods
     * 
     * @return methods
     */
    public List<String> getMethods() {
        String value = getAttribute(METHODS);
        return toList(value);
    }
    /**
     * set methods
     * 
     * @param methods
     */
    public void setMethods(Collection<String> methods) {
        if (methods == null) {
            attributes.remove(METHODS);
            return;
        }
        setAttribute(METHODS, toString(methods));
    }
    
  
    /**
     * by collection generator string
     * @param objs {@link Object}s
     * @return String
     */
    public static String toString(Collection<String> objs) {
        // Entries are joined with ",". A null collection yields null, which setAttribute turns
        // into removal. An empty one yields "", which getAttribute then treats as unset, so it
        // reads back as null or the "_" default.
        return StringUtils.join(objs, ",");
    }
  
    /**
     * by String generator collections
     * @param value string value
     * @return list string
     */
    public static List<String> toList(String value) {
        // An absent attribute gives callers null, not an empty list.
        if (value == null) {
            return null;
        }
        // split drops empty tokens and does not trim, so "a,,b" gives [a, b] and "a, b" gives [a,
        // " b"]. A name holding a comma comes back as two entries.
        String[] ss = StringUtils.split(value, ",");
        List<String> valueList = new ArrayList<String>(ss.length);
        for (String s : ss) {
            valueList.add(s);
        }
        return valueList;
    }
  
    /**
     * get timeout
     * 
     * @return timeout
     */
    public long getTimeout() {
        // Kept in its own field, not in attributes, so attribute lookups, the key builders and
        // clone's attribute copy never see it. It defaults to 10000.
        return timeout;
    }

    /**
     * set timeout
     * 
     * @param timeout
     */
    @Override
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * get protocol
     * 
     * @return protocol
     */
    public String getProtocol() {
        return getAttribute(PROTOCOL);
    }


    /**
     * set protocol
     * 
     * @param protocol
     */
    public void setProtocol(String protocol) {
        setAttribute(PROTOCOL, protocol);
    }

    /**
     * @return attributes
     */
    public Map<String, String> getAttributes() {
        // Returns the live map. Writes through it skip the null removal and logging in
        // setAttribute.
        return attributes;
    }

    /**
     * @param attributes
     */
    public void setAttributes(ConcurrentMap<String, String> attributes) {
        // The given map becomes the live store without a copy, so later changes by the caller show
        // up here.
        this.attributes = attributes;
    }

    /**
     * Get the {@link ServiceInfo#attributes} by key 
     * @param key  {@link ServiceInfo#attributes} key
     *      
     * @return     {@link ServiceInfo#attributes} value
     */
    public String getAttribute(String key) {
        // An empty string counts as unset, so a stored "" falls through to the "_"-prefixed key,
        // and the result is null when neither is present. For key "group" the fallback key is
        // "_group".
        String value = attributes.get(key);
        
        // fall back to the key with the default prefix
        return !StringUtils.isEmpty(value) ? value : attributes.get(DEFAULT_PREFIX + key);
    }

    /**
     * get the attribute by key, or else default value
     * @param key            key
     * @param defaultValue   defaultValue
     * @return {@link ServiceInfo#attributes} value
     */
    public String getAttribute(String key, String defaultValue) {
        String value = getAttribute(key);
        return !StringUtils.isEmpty(value) ? value : defaultValue;
    }

    /**
     * Get attribute as int, or else defaultValue 
     * @param key  attribute key
     * 
     * @param defaultValue defaultValue 
     * 
     * @return attribute value
     */
    public int getAttribute(String key, int defaultValue) {
        String value = getAttribute(key);
        if (StringUtils.isEmpty(value)) {
          return defaultValue;
        }
        // A non-numeric value throws NumberFormatException. Only null or "" yields the default.
        return Integer.parseInt(value);
    }

    /**
     * set the {@link ServiceInfo#attributes}, if value equals null, the key is removed
     *
     * @param key  key
     * @param value value
     */
    public void setAttribute(String key, String value) {
        // Only the exact key is removed. A "_"-prefixed default stays, so a later getAttribute
        // returns that default instead of null.
        if (value == null) {
            attributes.remove(key);
            // Every null write logs at info level.
            if(LOGGER.isInfoEnable())
            	LOGGER.info("set value of "+key+" is null, will be remove.");
            return;
        }
        attributes.put(key, value);
    }

    /**
     * set attribute
     * 
     * @param key key
     *        
     * @param value int value
     * 
     */
    public void setAttribute(String key, int value) {
        setAttribute(key, String.valueOf(value));
    }

    /**
     * set attribute
     * 
     * @param key key
     * @param value setValue
     */
    public void setAttribute(String key, long value) {
        setAttribute(key, String.valueOf(value));
    }

    /**
     * get the servicename
     * @return  service name
     */
    public String getServiceName() {
        return getAttribute(SERVICE_NAME);
    }

    /**
     *           set the service name
     * @param serviceName service name
     */
    @Override
    public void setServiceName(String serviceName) {
        setAttribute(SERVICE_NAME, serviceName);
    }

    /**
     *                   get the client service interface
     * @return client service interface
     */
    public String getIntf() {
    	// This reads the map directly, so there is no "_interface" fallback.
    	return attributes.get(INTERFACE);
    }

    /**
     *                   set the client service interface
     * @param intf client service interface
     */
    public void setIntf(String intf) {
        setAttribute(INTERFACE, intf);
    }

    /**
     *                   get the client service interface
     * @return service interface
     */
    public String getServiceInterface() {
        // Alias of getIntf, so it has the same lack of fallback.
        return getIntf();
    }

    /**
     *                   set the server service interface
     * @param serviceInterface server service interface
     */
    @Override
    public void setServiceInterface(String serviceInterface) {
        setIntf(serviceInterface);
    }

    /**
     *                   get the address of the server service node
     * @return Server service node address
     */
    public String getAddress() {
        return getAttribute(ADDRESS);
    }

    /**
     *                   set the address of the server service node
     * @param address server service node address
     */
    public void setAddress(String address) {
        setAttribute(ADDRESS, address);
    }

    /**
     * Set service version
     * @param verison service verison
     */
    @Override
    public void setVersion(String verison)
    {
    	setAttribute(VERSION, verison);
    }
    
    /**
     *         get the service version
     * @return version;
     */
    public String getVersion()
    {
    	// Never returns null: absence gives "", and there is no "_version" fallback.
    	return attributes.get(VERSION) == null ? "" : attributes.get(VERSION);
    }
    
    /**
     * build SInfo
     * @param serviceWrapper {@link ServiceWrapper}
     * @return {@link ServiceInfo}
     */
    public static ServiceInfo buildBy(ServiceWrapper serviceWrapper) {
        // Group and version come from the wrapper's own ServiceInfo. The address is this node's
        // TCP listen address from DSFConfig, not anything on the wrapper.
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.setServiceName(serviceWrapper.getServiceName());

        Class<?> clazz = serviceWrapper.getIntf();
        if (null != clazz) {
            serviceInfo.setIntf(clazz.getName());
        }
        serviceInfo.setServiceName(serviceWrapper.getServiceName());
        serviceInfo.setGroup(serviceWrapper.getServiceInfo().getGroup());
        
        serviceInfo.setAddress(DSFConfig.getTcpListenAddr());
        
        // The wrapper's operation list must not be null here. Overloaded methods add the same name
        // more than once, and every copy is kept.
        Collection<Operation> methods = serviceWrapper.getOperations();
        List<String> methodNames = new ArrayList<String>(methods.size());
        for(Operation method : methods){
        	methodNames.add(method.getMethodName());
        }
        serviceInfo.setMethods(methodNames);
        // getVersion never returns null, so an unversioned wrapper stores "" here rather than
        // removing the key.
        serviceInfo.setVersion(serviceWrapper.getServiceInfo().getVersion());
        return serviceInfo;
    }

    /**
     * Check whether the service is configured as asynchronous
     *
     * @return is a asynchronize operation or not
     */
    public boolean isAsync() {
        // Read straight from the map without fallback. Null, or anything but a case-insensitive
        // "true", gives false.
        String asyncStr = attributes.get("async");
        return Boolean.parseBoolean(asyncStr);
    }

    @Override
    public String toString() {
        // Reflection lists every field, superclass fields included, and prints the whole
        // attributes map.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }

	@Override
	public ServiceInfo clone() {
		// super.clone copies fields shallowly, so the clone shares methodControlMap,
		// serviceVersion and mockService with this instance. If it throws, the fresh instance
		// keeps default field values, such as timeout 10000, and gets only the attributes.
		ServiceInfo fresh  = null;
		try {
			fresh = (ServiceInfo)super.clone();
		} catch (CloneNotSupportedException e) {
			fresh = new ServiceInfo();
		}
		// A separate map, so attribute changes on the clone never reach the original and the
		// reverse.
		fresh.attributes = new ConcurrentHashMap<String, String>(this.attributes);
		return fresh;
	}

    /**
     *          set the server hiden args
     * @param value server hiden args
     */
    public void setHidenArgs(String value){
    	setAttribute(HIDEN_ARGS,value);
    }

    /**
     *          get the server hiden args
     * @return hiden args
     */
    public String getHidenArgs(){
    	return getAttribute(HIDEN_ARGS);
    }

    /**
     *          set the server service node executePool
     * @param executePool pool name
     */
    public void setExecutePool(String executePool){
    	setAttribute(EXECUTE_POOL,executePool);
    }

	public String getExecutePool() {
		return getAttribute(EXECUTE_POOL);
	}

	/**
	 *          get the server service node executePool
	 * @return  executePool pool name
	 */
	public String getThreadPool() {
		// Alias of executePool. Both names read and write EXECUTE_POOL.
		return getExecutePool();
	}


	
	/**
     * set the server service node executePool
	 * @param threadPool thread pool name
	 */
	public void setThreadPool(String threadPool) {
		setExecutePool(threadPool);
	}
	
    /**
     * -- for custom version
     */
    private ServiceVersion serviceVersion;
    /**
     * 
     * -- for custom version
     * @return service version
     */
    public ServiceVersion getServiceVersion()
    {
        return serviceVersion;
    }
    /**
     * 
     * -- for custom version
     * @param serviceVersion
     */
    public void setServiceVersion(String serviceVersion)
    {
        this.serviceVersion = new ServiceVersion(serviceVersion);
    }
    /**
     * mock service
     */
    private MockService mockService;

    public void setMock(String mocString) {
      setAttribute(MOCK, mocString);
    }


    public String getMock(){
      return getAttribute(MOCK);
    }

    /**
     * The key is group#serviceName#address#version. A missing group, name or address prints as
     * "null", and a missing version as "". With group "g", name "s", address "a" and no version
     * this gives "g#s#a#".
     */
    public String createServiceInfoKey(){
      StringBuilder sBuilder = new StringBuilder(256);
      return sBuilder.append(this.getGroup()).append(SERVICENAME_SEP)
              .append(this.getServiceName()).append(SERVICENAME_SEP)
              .append(this.getAddress()).append(SERVICENAME_SEP)
              .append(this.getVersion()).toString();
    }

    /**
     * 
     * @return key for the store in serviceinfoForZk Struct
     */
    public String convert2TargetInfoForZkKey(){
      // Unlike createServiceInfoKey, this uses the target address and target version, and a
      // missing target version prints as "null".
      StringBuilder sBuilder = new StringBuilder(256);
      return sBuilder.append(this.getGroup()).append(SERVICENAME_SEP)
              .append(this.getServiceName()).append(SERVICENAME_SEP)
              .append(this.getTargetAddress()).append(SERVICENAME_SEP)
              .append(this.getTargetVersion()).toString();
    }

    /**
     * @return key for the store in methodControlConfigs Strcut
     */
    public String convert2MethodControlKey(){
    	// An absent operation name leaves the key ending in "#", e.g. "g#s#a#v#", which differs
    	// from the per-operation key "g#s#a#v#op".
    	String operationName = getAttribute(OPERATION_NAME, "");
      StringBuilder sBuilder = new StringBuilder(256);
      return sBuilder.append(this.convert2TargetInfoForZkKey()).append(SERVICENAME_SEP)
              .append(operationName).toString();
    }

    public MockService getMockService(){
      return this.mockService;
    }

    public void setMockService(String mockServiceString){
      // Null, empty or whitespace-only input clears the mock service. This field is independent of
      // the MOCK attribute that setMock writes.
      this.mockService = StringUtils.isBlank(mockServiceString) ?
              null : new MockService(mockServiceString);
    }
    public void setMockService(MockService mockService){
      this.mockService =  mockService;
    }
}
