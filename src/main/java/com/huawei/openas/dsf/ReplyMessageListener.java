package com.huawei.openas.dsf;

import com.huawei.openas.dsf.context.Message;

/** <服务返回结果监听器>
 * <Service return results listener>
 *     
 */
public interface ReplyMessageListener {

    /** <异步模式处理调用>
     * <Asynchronous Call Processing>
     * @param replyObject 带有返回结果的请求消息
     */
    void onReply(Message replyObject);
}
