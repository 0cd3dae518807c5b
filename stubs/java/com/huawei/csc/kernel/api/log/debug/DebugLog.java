/* Stand-in for the platform's debug log: hands on to java.util.logging. */
package com.huawei.csc.kernel.api.log.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DebugLog
{
    private final Logger logger;

    public DebugLog(Logger logger)
    {
        this.logger = logger;
    }

    public boolean isDebugEnable()
    {
        return logger.isLoggable(Level.FINE);
    }

    public boolean isInfoEnable()
    {
        return logger.isLoggable(Level.INFO);
    }

    public boolean isWarnEnable()
    {
        return logger.isLoggable(Level.WARNING);
    }

    public boolean isErrorEnable()
    {
        return logger.isLoggable(Level.SEVERE);
    }

    public void debug(String msg)
    {
        logger.fine(msg);
    }

    public void info(String msg)
    {
        logger.info(msg);
    }

    public void warn(String msg)
    {
        logger.warning(msg);
    }

    public void warn(String msg, Throwable t)
    {
        logger.log(Level.WARNING, msg, t);
    }

    public void error(String msg)
    {
        logger.severe(msg);
    }

    public void error(String msg, Throwable t)
    {
        logger.log(Level.SEVERE, msg, t);
    }
}
