/* Stand-in for the platform's settings service: policy NAME is read from NAME.properties on the classpath. */
package com.huawei.csc.kernel.api.uconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UConfigHelper
{
    private static final Map<String, UConfiguration> CONFIGS = new ConcurrentHashMap<String, UConfiguration>();

    private UConfigHelper()
    {
    }

    public static UConfiguration getDefaultPropertyConfiguration(String policyId)
    {
        return CONFIGS.computeIfAbsent(policyId, UConfiguration::new);
    }
}
