/*
 * Marks a rule as excluding or including what it matches.
 */
package com.huawei.openas.dsf.service;

/**
 * 
 * Rule定义枚举类. 步长标签组定义的Rule，包含排除与包含规则
 *
 */
public enum Behaviors {
    EXCLUDED, INCLUDED;
}
