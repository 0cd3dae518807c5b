/*
 * Stand-in for the platform's parser base of the XML namespace: one bean per element, named by its
 * id or name attribute; a published object's bean is initialised with init().
 */
package com.huawei.csc.usf.framework.pojo;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

public abstract class AbstractBeanDefinitonParser extends AbstractSingleBeanDefinitionParser
{
    @Override
    protected void registerBeanDefinition(BeanDefinitionHolder holder, BeanDefinitionRegistry registry)
    {
        AbstractBeanDefinition definition = (AbstractBeanDefinition) holder.getBeanDefinition();
        if (definition.hasBeanClass() && PojoServerInner.class.isAssignableFrom(definition.getBeanClass()))
        {
            definition.setInitMethodName("init");
        }
        super.registerBeanDefinition(holder, registry);
    }

    @Override
    protected String resolveId(Element element, AbstractBeanDefinition definition, ParserContext parserContext)
    {
        String id = element.getAttribute("id").trim();
        if (StringUtils.isEmpty(id))
        {
            id = element.getAttribute("name").trim();
        }
        return StringUtils.isEmpty(id) ? super.resolveId(element, definition, parserContext) : id;
    }

    @Override
    protected boolean shouldGenerateIdAsFallback()
    {
        return true;
    }
}
