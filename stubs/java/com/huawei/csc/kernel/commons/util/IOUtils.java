/* Stand-in for the platform's IO helpers. */
package com.huawei.csc.kernel.commons.util;

import java.io.IOException;
import java.io.InputStream;

public final class IOUtils
{
    private IOUtils()
    {
    }

    public static void closeQuietly(InputStream in)
    {
        if (in != null)
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                // nothing to do
            }
        }
    }
}
