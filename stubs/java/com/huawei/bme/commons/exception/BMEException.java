/* Stand-in for the platform's base exception (not available here); written from its callers. */
package com.huawei.bme.commons.exception;

import java.util.Arrays;

public class BMEException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private final String exceptionCode;

    private String message;

    public BMEException(String code)
    {
        this.exceptionCode = code;
    }

    public BMEException(String code, Throwable cause)
    {
        super(cause);
        this.exceptionCode = code;
    }

    public BMEException(String code, String msg)
    {
        this.exceptionCode = code;
        this.message = msg;
    }

    public BMEException(String code, Object[] args)
    {
        this.exceptionCode = code;
        this.message = Arrays.toString(args);
    }

    public String getExceptionCode()
    {
        return exceptionCode;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public String getMessage()
    {
        StringBuilder sb = new StringBuilder(String.valueOf(exceptionCode));
        if (message != null)
        {
            sb.append(": ").append(message);
        }
        else if (getCause() != null)
        {
            sb.append(": ").append(getCause());
        }
        return sb.toString();
    }
}
