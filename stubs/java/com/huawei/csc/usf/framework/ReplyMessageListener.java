/* Stand-in for the platform's asynchronous reply listener. */
package com.huawei.csc.usf.framework;

public interface ReplyMessageListener
{
    void onReply(Context ctx, Object reply) throws Exception;
}
