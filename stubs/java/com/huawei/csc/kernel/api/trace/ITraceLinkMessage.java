/* Stand-in for the platform's trace message type; tracing is not rebuilt here. */
package com.huawei.csc.kernel.api.trace;

public interface ITraceLinkMessage
{
}
