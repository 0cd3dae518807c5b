package com.huawei.openas.dsf.channel;

/**
 * DSFFuture完成监听器
 *
 *
 */
public interface DSFFutureListener
{
    /**
     * 调用完成时回调
     * @param future 已完成的DSFFuture
     */
    void onComplete(DSFFuture future);
}
