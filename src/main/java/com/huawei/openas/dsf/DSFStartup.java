/*
 * Wraps the USFStartup lifecycle behind DSF-level calls. A failing init is logged at error level
 * and rethrown as a DSFException with code DSF_INIT_FAILED and the original cause, while a failing
 * destroy is only logged.
 */
package com.huawei.openas.dsf;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.USFStartup;
import com.huawei.openas.dsf.context.DSFException;
import com.huawei.openas.dsf.context.DSFExceptionCode;

/**
 * Start Class of DSF
 *     
 */
public class DSFStartup
{
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(DSFStartup.class);
    
    /**
     * init the DSF framework
     * @throws DSFException if the framework fails to start
     */
    public static void init()
    {
        try
        {
            // Catching Throwable means Errors raised during startup are wrapped in the same
            // DSFException.
            USFStartup.init();
        }
        catch (Throwable t)
        {
            if(DEBUGGER.isErrorEnable())
            {
                DEBUGGER.error("Failed to init DSF!", t);
            }
            // init declares no checked exception, so DSFException must be unchecked for this throw
            // to compile.
            throw new DSFException(DSFExceptionCode.DSF_INIT_FAILED, t);     
        }
    }
    
    /**
     * destroy the DSF framework
     */
    public static void destroy()
    {
        try
        {
            // Failures are swallowed so that shutdown code calling destroy carries on.
            USFStartup.destroy();
        }
        catch (Throwable t)
        {
            if(DEBUGGER.isErrorEnable())
            {
                DEBUGGER.error("Failed to destroy DSF.", t);
            }
        }
    }
}
