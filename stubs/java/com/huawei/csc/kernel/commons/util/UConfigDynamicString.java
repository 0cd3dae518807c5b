/* Stand-in for the platform's placeholder resolver over one settings policy. */
package com.huawei.csc.kernel.commons.util;

import com.huawei.csc.kernel.api.uconfig.UConfigHelper;

import org.springframework.util.PropertyPlaceholderHelper;

public class UConfigDynamicString
{
    private static final PropertyPlaceholderHelper HELPER = new PropertyPlaceholderHelper("${", "}", null, true);

    private final String policyId;

    public UConfigDynamicString(String policyId)
    {
        this.policyId = policyId;
    }

    /** Unresolved placeholders are left as they are. */
    public String resolveStringValue(String value)
    {
        return HELPER.replacePlaceholders(value,
            key -> UConfigHelper.getDefaultPropertyConfiguration(policyId).getString(key, null));
    }
}
