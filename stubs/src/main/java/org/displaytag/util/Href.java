/*
 * Stand-in for the table tag library's Href, which no registry serves here:
 * the member that DefaultRequestHelper calls; toString renders the link.
 */
package org.displaytag.util;

import java.util.Map;

/**
 * A link: a base URL with its parameters.
 */
public interface Href
{

    /**
     * @param parametersMap each parameter's name mapped to its values, already URL-encoded
     */
    void setParameterMap(Map parametersMap);
}
