/* Stand-in for the platform's importer mapping (bean usfPojoConnector): where the engine finds its client definitions. */
package com.huawei.csc.usf.framework.pojo;

import java.util.Map;

public class PojoConnector
{
    private volatile Map<String, PojoClientInner> clientMapper;

    public Map<String, PojoClientInner> getClientMapper()
    {
        return clientMapper;
    }

    public void setClientMapper(Map<String, PojoClientInner> clientMapper)
    {
        this.clientMapper = clientMapper;
    }
}
