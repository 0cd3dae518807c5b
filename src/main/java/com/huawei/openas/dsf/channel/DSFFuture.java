package com.huawei.openas.dsf.channel;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 接口DSFChannel异步操作的结果，（异步调用，同步返回）
 * <一般用于异步调用-异步返回时使用>
 *
 *
 */
public interface DSFFuture extends AttributeMap
{
    /** <获取取消结果>
     * <Gets the result of the cancellation>
     * @return 取消结果
     * @param mayInterruptIfRunning 正在执行时中断处理 */
    boolean cancel(boolean mayInterruptIfRunning);

    /** <判断是否已经取消>
     * <Determine if the cancellation>
     * @return 取消正确执行返回true，反之返回false */
    boolean isCancelled();

    /** <判断结果是否完成>
     * <Determine whether the result is complete>
     * @return 完成返回true，反之返回false */
    boolean isDone();

    /** <获取当前调用结果>
     * <Gets the results of the current invocation>
     * @return 当前调用结果
     * @throws InterruptedException 线程异常
     * @throws ExecutionException 线程执行异常 */
    Object get() throws InterruptedException, ExecutionException;

    /** <获取当前调用结果>
     * <Gets the results of the current invocation>
     * @param timeout 对请求做异步或延迟处理的超时
     * @param unit 对请求做异步或延迟处理的超时的单位
     * @return 当前调用结果
     * @throws InterruptedException 线程异常
     * @throws ExecutionException 线程执行异常
     * @throws TimeoutException 超时抛出异常 */
    Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
        TimeoutException;

    /** <判断是否处理成功>
     * <Determine whether processing is successful>
     * @return 成功返回true，反之返回false */
    boolean isSuccess();
    
    /** <设置返回的结果和相应的上下文>
     * <Sets the context for the return value and the corresponding>
     * @param result 消息
     * @return 当前调用结果的SettableFuture */
    DSFFuture setSuccess(Object result);

  
    
    /**
     * @return 返回当前调用的异常值
     */
    Throwable cause();
    
    
  
    /**
     * @param cause 错误消息
     * @return 返回当前调用的结果
     */
    DSFFuture setFailure(Throwable cause);
    
    /** <获取当前的调用结果>
     * <Gets the current call results>
     * @return 当前的结果对象 */
    Object getNow();

    /** <获取当前DSFChannel>
     * <Gets the current DSFChannel>
     * @return 当前DSFChannel */
    public DSFChannel getChannel();
    
    /** <是否可以取消调用>
     * <Whether the call can be cancelled>
     * @return 可以取消返回true，反之返回false */
    boolean isCancellable();

 

    /**
     * <添加监听器，DSFChannel接口调用后的操作>
     * <Add Listener, after calling DSFChannel interface>
     * @return 返回当前调用结果的SettableFuture
     * @param listener 监听器
     */
    DSFFuture addListener(DSFFutureListener listener);

    /**
     * <等待完成当前请求>
     * <Wait to complete the current request>
     * @return 返回当前调用结果的SettableFuture
     * @throws InterruptedException 等待异常
     */
    DSFFuture await() throws InterruptedException;

    /**
     * <不中断等待完成当前请求>
     * <Does not interrupt the wait to complete the current request>
     * @return 返回当前调用结果的AnonymousSettableFuture
     */
    DSFFuture awaitUninterruptibly();

    /**
     * <等待指定时间段后完成当前请求>
     * <Waits for the specified period of time to complete the current request>
     * @param timeout 超时
     * @param unit 超时的单位
     * @return 是否在超时前完成
     * @throws InterruptedException 等待异常
     */
    boolean await(long timeout, TimeUnit unit) throws InterruptedException;

    /**
     * <等待指定时间段后完成当前请求>
     * <Waits for the specified period of time to complete the current request>
     * @param timeoutMillis 超时时间
     * @return 是否在超时前完成
     * @throws InterruptedException 等待异常
     */
    boolean await(long timeoutMillis) throws InterruptedException;

    /**
     * <不中断等待指定时间段后完成当前请求>
     * <Does not interrupt waiting for the specified period of time to complete the current request>
     * @param timeout 超时的时间段
     * @param unit 超时的单位
     * @return 是否在超时前完成
     */
    boolean awaitUninterruptibly(long timeout, TimeUnit unit);

    /**
     * <不中断等待指定时间段后完成当前请求>
     * <Does not interrupt waiting for the specified period of time to complete the current request>
     * @param timeoutMillis ms
     * @return 是否在超时前完成
     */
    boolean awaitUninterruptibly(long timeoutMillis);
}
