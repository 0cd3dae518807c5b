/* Stand-in for the platform's resource lookup: hands on to Spring's resource resolver. */
package com.huawei.csc.kernel.commons.util;

import com.huawei.csc.kernel.api.spring.core.io.Resource;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public final class ResourceResolverUtil
{
    private ResourceResolverUtil()
    {
    }

    public static Resource[] getFullResources(String pattern)
    {
        try
        {
            org.springframework.core.io.Resource[] found = new PathMatchingResourcePatternResolver().getResources(pattern);
            Resource[] result = new Resource[found.length];
            for (int i = 0; i < found.length; i++)
            {
                final org.springframework.core.io.Resource res = found[i];
                result[i] = new Resource()
                {
                    public boolean exists()
                    {
                        return res.exists();
                    }

                    public InputStream getInputStream() throws IOException
                    {
                        return res.getInputStream();
                    }
                };
            }
            return result;
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
