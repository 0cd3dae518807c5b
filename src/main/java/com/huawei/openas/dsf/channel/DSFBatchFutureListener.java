package com.huawei.openas.dsf.channel;

/**
 * Called once a DSFBatchFuture completes, with that future as the argument.
 */
public interface DSFBatchFutureListener
{
    /**
     * 批量调用完成时回调
     * @param future 已完成的DSFBatchFuture
     */
    void onComplete(DSFBatchFuture future);
}
