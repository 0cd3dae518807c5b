/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common.exception;

public class RemotingException extends Exception
{
    private static final long serialVersionUID = 1L;

    public RemotingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
