/* Stand-in for the platform's service types. */
package com.huawei.csc.usf.framework.sr;

public enum ServiceType
{
    DSF
}
