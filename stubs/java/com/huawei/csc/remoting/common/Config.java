/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

import java.util.EnumMap;
import java.util.Map;

public class Config
{
    private final Map<ConfigOption, Object> options = new EnumMap<ConfigOption, Object>(ConfigOption.class);

    public void addOption(ConfigOption option, Object value)
    {
        options.put(option, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOption(ConfigOption option)
    {
        return (T) options.get(option);
    }
}
