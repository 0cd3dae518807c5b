/*
 * Holds a single shared string constant, "service_info", for the DSF adapter.
 */
package com.huawei.csc.usf.adapter.dsf;

public class DSFAdapterConstants
{
    public static final String SERVICE_INFO_PROP_NAME = "service_info";
    
    
}
