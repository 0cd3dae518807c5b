/*
 * Loads the global DSF settings from the "globalProperties" policy into one instance, built when
 * the class is initialized. The constructor stores the configuration in a static field, which
 * getProperty then reads for any key. getProperty turns each raw string into an Integer, an
 * InetSocketAddress or a String. getTcpListenAddr resolves the listen address once and keeps the
 * result in the instance.
 */
package com.huawei.openas.dsf.config;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.kernel.api.uconfig.UConfigHelper;
import com.huawei.csc.kernel.api.uconfig.UConfiguration;

import java.net.InetSocketAddress;

import org.apache.commons.lang.StringUtils;

/**
 * DSF全局配置<br>
 * 
 * 
 */
public class DSFConfig implements PropertiesKey {

    private static final DebugLog LOGGER = LogFactory.getDebugLog(DSFConfig.class);

    /**
     * The constructor runs here, before the configuration field below is reached; that field has
     * no initializer, so the value the constructor assigns to it is kept.
     */
    private static final DSFConfig CONFIG = new DSFConfig();
    
    private static final String policyId = "globalProperties";

    private static UConfiguration configuration;

    private String defaultProtocol = "dsf";

    private int timeout = 10000;
    
    private String registries = "injvm,zk";
    
    private String tcpListenAddr = null;
    
    private DSFConfig() {
    	configuration = UConfigHelper.getDefaultPropertyConfiguration(policyId);
        defaultProtocol = configuration.getString(KEY_DEFAULT_PROTOCOL, "dsf");
        // The timeout is in the configuration's own units and falls back to 10000 when the key is
        // absent.
        timeout = configuration.getInt(KEY_DSF_SERVICE_TIMEOUT, 10000);
        
        //register point
        registries = configuration.getString(KEY_DSF_REGISTRY_NAME, registries);
    }

    /**
     * 获取配置的单例
     * @return DSFConfig
     */
    public static DSFConfig get() {
        return CONFIG;
    }
    
    /**
     * 获取配置项并按值的格式转换类型
     * @param perprotyKey 配置项key
     * @return Object
     */
    public static Object getProperty(String perprotyKey) {
        if (LOGGER.isDebugEnable()) {
            LOGGER.debug("Get the property of : " + perprotyKey + ". the value is : "
                + configuration.getString(perprotyKey, ""));
        }
        // A missing key gives "", which matches neither pattern and comes back as an empty String.
        return buildProperties(configuration.getString(perprotyKey, ""));
    }
    
    /**
     * <p>
     * Title: buildProperties
     * </p>
     * <p>
     * Description: value分3种类型，第一种为int、第二种为{@link java.net.InetSocketAddress}格式 、
     * 第三种为String类型<br>
     * 用正则表达式范围获取<br>
     * 
     * @param property
     *            key对应的值
     * @return Object 整体value的类型是Object
     */
    private static Object buildProperties(String property) {
        if (StringUtils.equals(property, null)) {
            return null;
        }

        // int类型
        if (property.matches("[0-9]+")) {

            // For example, "8080" becomes Integer 8080; too many digits for an int make valueOf
            // throw NumberFormatException.
            return Integer.valueOf(property);
        }

        // {@link java.net.InetSocketAddress}类型
        if (property.matches(".+:[0-9]+")) {
            // The port follows the last colon, so an IPv6 host keeps its own colons.
            int colon = property.lastIndexOf(':');
            return new InetSocketAddress(property.substring(0, colon),
                Integer.parseInt(property.substring(colon + 1)));
        }
        // 剩下的为String类型
        return property;
    }
    /**
     * @return int
     */
    public static int getTimeout() {
        // The value is read once at construction, so later changes to the configuration are not
        // seen here.
        return CONFIG.timeout;
    }
    
    /**
     * @return String
     */
    public static String getTcpListenAddr() {
        
    	// Once set, either from the configuration or from the default, the cached address is
    	// returned without reading the configuration again.
    	if(StringUtils.isEmpty(CONFIG.tcpListenAddr) == false) {
			return CONFIG.tcpListenAddr;
		}

        // A value that is not host:port, such as a bare "8888" that parses to an Integer, falls
        // through to DEFAULT_LOCALADDRESS.
        Object property = DSFConfig.getProperty(PropertiesKey.KEY_DSF_PROTOCOL_TCP_ADDRESS);
        if (property instanceof InetSocketAddress) {
            InetSocketAddress tcpListenAddress = (InetSocketAddress) property;
            String address = tcpListenAddress.getHostString() + ":" + tcpListenAddress.getPort();
            if (!StringUtils.equals(null, address)) {
            	CONFIG.tcpListenAddr = address;
                return address;
            }
        }
        //如果配置文件中未设置,则返回默认的地址
        CONFIG.tcpListenAddr = PropertiesKey.DEFAULT_LOCALADDRESS;
        return CONFIG.tcpListenAddr;
        
    }
    
    /**
     * @return String
     */
    public static String getDefaultProtocol() {
        return CONFIG.defaultProtocol;
    }
    
}
