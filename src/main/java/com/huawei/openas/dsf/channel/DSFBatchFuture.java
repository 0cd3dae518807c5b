package com.huawei.openas.dsf.channel;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future for a batch of calls. Results and failures are set per message index, and get, getNow and
 * the await methods cover the whole batch, with get returning an Object array. getCause takes a
 * single result object, not an index. The timed await and awaitUninterruptibly methods return
 * whether the batch finished before the timeout, and awaitUninterruptibly keeps waiting when the
 * thread is interrupted.
 */
public interface DSFBatchFuture extends AttributeMap
{
    /** <判断结果是否完成>
     * <Determine whether the result is complete>
     * @return 完成返回true，反之返回false */
    boolean isDone();

    /** <获取当前调用结果>
     * <Gets the results of the current invocation>
     * @return 当前调用结果
     * @throws InterruptedException 线程异常
     * @throws ExecutionException 线程执行异常 */
    Object[] get() throws InterruptedException, ExecutionException;

    /** <获取当前调用结果>
     * <Gets the results of the current invocation>
     * @param timeout 对请求做异步或延迟处理的超时
     * @param unit 对请求做异步或延迟处理的超时的单位
     * @return 当前调用结果
     * @throws InterruptedException 线程异常
     * @throws ExecutionException 线程执行异常
     * @throws TimeoutException 超时抛出异常 */
    Object[] get(long timeout, TimeUnit unit) throws InterruptedException,
        ExecutionException, TimeoutException;

    /** <判断是否处理成功>
     * <Determine whether processing is successful>
     * @return 成功返回true，反之返回false */
    boolean isSuccess();

    /** <设置返回结果和相应的上下文>
     * <Sets the context for the return value and the corresponding>
     * @param idx 消息的index
     * @param result 消息的result
     * @return 当前调用结果的SettableFuture */
    public DSFBatchFuture setSuccess(int idx, Object result);

    /** <获取当前的调用结果>
     * <Gets the current call results>
     * @return 当前的结果对象 */
    Object[] getNow();

    /** <获取当前调用的异常值>
     * <Gets the current call-specific exception value>
     * @return 异常 */
    Throwable getCause(Object result);

    /** <设置指定的消息异常>
     * <Sets the specified message exception>
     * @return 当前调用结果的SettableFuture
     * @param idx 消息的index
     * @param cause 异常 */
    DSFBatchFuture setFailure(int idx, Throwable cause);

    /** <添加监听器，DSFChannel接口调用后的操作>
     * <Add Listener, after calling DSFChannel interface>
     * @return 当前调用结果的SettableFuture
     * @param listener 监听器 */
    DSFBatchFuture addListener(DSFBatchFutureListener listener);

    /** <等待完成当前请求>
     * <Wait to complete the current request>
     * @return 当前调用结果的SettableFuture
     * @throws InterruptedException 等待异常 */
    DSFBatchFuture await() throws InterruptedException;

    /** <不中断等待完成当前请求>
     * <Does not interrupt the wait to complete the current request>
     * @return 当前调用结果的AnonymousSettableFuture */
    DSFBatchFuture awaitUninterruptibly();

    /** <等待指定时间段后完成当前请求>
     * <Waits for the specified period of time to complete the current request>
     * @param timeout 超时
     * @param unit 超时的单位
     * @return 是否在超时前完成
     * @throws InterruptedException 等待异常 */
    boolean await(long timeout, TimeUnit unit) throws InterruptedException;

    /** <等待指定时间段后完成当前请求>
     * <Waits for the specified period of time to complete the current request>
     * @param timeoutMillis 超时时间
     * @return 是否在超时前完成
     * @throws InterruptedException 等待异常 */
    boolean await(long timeoutMillis) throws InterruptedException;

    /** <不中断等待指定时间段后完成当前请求>
     * <Does not interrupt waiting for the specified period of time to complete the current request>
     * @param timeout 超时的时间段
     * @param unit 超时的单位
     * @return 是否在超时前完成 */
    boolean awaitUninterruptibly(long timeout, TimeUnit unit);

    /** <不中断等待指定时间段后完成当前请求>
     * <Does not interrupt waiting for the specified period of time to complete the current request>
     * @param timeoutMillis ms
     * @return 是否在超时前完成 */
    boolean awaitUninterruptibly(long timeoutMillis);
}
