/* Stand-in for the platform's resource type. */
package com.huawei.csc.kernel.api.spring.core.io;

import java.io.IOException;
import java.io.InputStream;

public interface Resource
{
    boolean exists();

    InputStream getInputStream() throws IOException;
}
