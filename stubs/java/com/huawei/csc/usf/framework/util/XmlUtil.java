/* Stand-in for the platform's XML helper. */
package com.huawei.csc.usf.framework.util;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;

public final class XmlUtil
{
    private XmlUtil()
    {
    }

    public static String getAttribute(Element element, String name, String defaultValue)
    {
        String value = element.getAttribute(name).trim();
        return StringUtils.isEmpty(value) ? defaultValue : value;
    }
}
