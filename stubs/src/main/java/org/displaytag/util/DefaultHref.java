/*
 * Stand-in for the table tag library's DefaultHref, which no registry serves here:
 * the members that DefaultRequestHelper calls, and toString.
 */
package org.displaytag.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A link built from a base URL; its parameters are rendered as given, so they must be encoded already.
 */
public class DefaultHref implements Href
{

    /**
     * base URL, without the parameters.
     */
    private final String url;

    /**
     * parameter name mapped to a String[] of values, or to a single value.
     */
    private Map parameters = new HashMap();

    /**
     * @param baseUrl the URL the parameters are added to
     */
    public DefaultHref(String baseUrl)
    {
        this.url = baseUrl;
    }

    public void setParameterMap(Map parametersMap)
    {
        this.parameters = new HashMap(parametersMap);
    }

    /**
     * @return the base URL followed by name=value for each value of each parameter
     */
    public String toString()
    {
        StringBuilder buffer = new StringBuilder(this.url);
        char separator = this.url.indexOf('?') < 0 ? '?' : '&';
        for (Iterator it = this.parameters.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            Object[] values = value instanceof Object[] ? (Object[]) value : new Object[]{value};
            for (int j = 0; j < values.length; j++)
            {
                buffer.append(separator).append(entry.getKey()).append('=').append(values[j]);
                separator = '&';
            }
        }
        return buffer.toString();
    }
}
