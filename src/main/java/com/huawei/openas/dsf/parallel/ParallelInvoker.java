/*
 * Sends a batch of service calls one after another from the calling thread and collects their
 * outcomes into one ParallelFuture, whose slot i belongs to element i of the input array. For each
 * element, the service coordinates, arguments and implicit context attributes are unpacked. The
 * attributes are placed on the current thread's DSFContext for the duration of the send and
 * removed afterwards, and a reply listener records success or failure in the element's slot.
 * Invalid elements get a failure in their slot and are not sent.
 */
package com.huawei.openas.dsf.parallel;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.openas.dsf.CommonInvoker;
import com.huawei.openas.dsf.ReplyMessageListener;
import com.huawei.openas.dsf.channel.impl.ParallelFuture;
import com.huawei.openas.dsf.commons.DSFContext;
import com.huawei.openas.dsf.commons.DSFCtxObject;
import com.huawei.openas.dsf.commons.DsfContextUtil;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.context.DSFExceptionCode;
import com.huawei.openas.dsf.context.Message;
import com.huawei.openas.dsf.service.ParallelServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 批量接口发送类
 */
public class ParallelInvoker
{
    
    private static final DebugLog LOGGER = LogFactory.getDebugLog(ParallelServiceInfo.class);
    
    /**
     * 并行发送一批服务调用，结果通过回调写入返回的ParallelFuture
     *
     * @param batchServiceInfo
     * @return 并行调用结果, 入参为空时返回null
     * @throws Exception
     */
    public static ParallelFuture sendService(final ParallelServiceInfo[] batchServiceInfo)
        throws Exception
    {
        // A null array yields null rather than a future; an empty array yields a future sized
        // zero.
        if (null == batchServiceInfo)
        {
            LOGGER.error("input pram is null");
            return null;
        }
        int batchSize = batchServiceInfo.length;
        // The future is sized to the batch, so every index, whether sent or not, has a slot to be
        // filled.
        final ParallelFuture parallelFuture = new ParallelFuture(batchSize);
        
        for (int i = 0; i < batchSize; i++ )
        {
            // Copied into a final local so the anonymous listener records into this element's slot
            // and not the loop's current one.
            final int index = i;
            if( null == batchServiceInfo[i] )
            {
               // 服务为空时，直接设置失败结果，并告警这次调用
               parallelFuture.setFailure(index, new DSFException(DSFExceptionCode.INVALID_ARGUMENT,
                     new IllegalArgumentException("The service can not be null.")));
               LOGGER.error("Execute batch task error :" + index + '/' + batchSize);
            }
            else 
            {
               List<Object> argumentsList = new ArrayList<Object>();
               /* 
                 serviceInfo = 0:empType 1:service 2:operation 3:executeType 4:timeout
             */
            
               Map<String, DSFCtxObject> implicitMap = new HashMap<String, DSFCtxObject>();
               // Filled by getServiceInfo in the layout described above; slot 4 must hold a
               // decimal number.
               String[] serviceInfo = new String[5];
               batchServiceInfo[i].getServiceInfo(serviceInfo, argumentsList, implicitMap);
               Object[] arguments = argumentsList.toArray();
               // A non-numeric timeout throws NumberFormatException here, outside the try block.
               // That exception ends sendService, and the future for the elements already sent is
               // not returned.
               long timeout = Long.parseLong(serviceInfo[4]);

               // Service and operation must both be non-blank; otherwise the element fails without
               // being sent and without touching the thread context.
               if( !StringUtils.isBlank(serviceInfo[1]) && !StringUtils.isBlank(serviceInfo[2]) )
               {
                  if(  LOGGER.isDebugEnable() )
                  {
                      LOGGER.debug("Execute batch task " + serviceInfo[1] + " :" + index + '/' + batchSize);
                  }
                  // 将contextMap的值放到当前线程
                  if( null != implicitMap )
                  {
                     // Sets each implicit attribute on the current thread so the send below can
                     // see it; the finally block removes them again so they do not carry over to
                     // the next element.
                     for (Map.Entry<String, DSFCtxObject> element : implicitMap.entrySet())
                     {
                         DSFContext.getContext().setAttribute(element.getKey(), element.getValue().getValue(),
                                 element.getValue().getAttType());
                     }
                  }
                    try
                    {
                        // 使用callback方式将返回结果返回
                        CommonInvoker.sendMessage(serviceInfo[0], serviceInfo[1], serviceInfo[2],
                                serviceInfo[3],
                                arguments,
                                timeout,
                                new ReplyMessageListener()
                                {
                                    @Override
                                    public void onReply(Message reply)
                                    {
                                        // A throwable in the reply marks the slot failed;
                                        // otherwise the reply's result becomes the slot's value.
                                        if (reply.getThrowable() != null)
                                        {
                                            parallelFuture.setFailure(index,
                                                    reply.getThrowable());
                                        }
                                        else
                                        {
                                            parallelFuture.setSuccess(index,
                                                    reply.getResult());
                                        }
                                    }
                                });
                    }
                    catch (Exception e)
                    {
                        LOGGER.error("Execute task " + index + " exception.", e);
                        // The listener may already have filled this slot before the exception
                        // arrived, so the failure is recorded only while the slot is still open.
                        if (!parallelFuture.isDone(index))
                        {
                            parallelFuture.setFailure(index, e);
                        }
                    }
                    finally
                    {
                        clearImplicitMap(implicitMap);
                    }
                }
                else 
                {
                    parallelFuture.setFailure(index, new DSFException(DSFExceptionCode.INVALID_ARGUMENT,
                            new IllegalArgumentException("The service and operation can not be empty.")));
                    LOGGER.error("Execute batch task error. service name:" + serviceInfo[1] + " :" + index
                            + '/' + batchSize);
                }
          }
        }

        return parallelFuture;
    }


    /**
     * 清除当前线程数据
     *
     * @param implicitMap
     */
    public static void clearImplicitMap(Map<String, DSFCtxObject> implicitMap)
    {
        // Removal is by key, so any value the thread held under the same key before the call is
        // removed as well.
        if( null != implicitMap )
        {
           // 清除线程中数据
            for (Map.Entry<String, DSFCtxObject> element: implicitMap.entrySet())
            {
                DsfContextUtil.removeAttribute(element.getKey());
            }
        }
    }
}
