/*
 * Stand-in for the table tag library's RequestHelper, which no registry serves here:
 * the members that DefaultRequestHelper implements.
 */
package org.displaytag.util;

import java.util.Map;

/**
 * Reads what a table's links need from the current request.
 */
public interface RequestHelper
{

    /**
     * @return the link to the current page, with the request's parameters
     */
    Href getHref();

    /**
     * @param name the parameter's name
     * @return its value, or null
     */
    String getParameter(String name);

    /**
     * @param name the parameter's name
     * @return its value as a number, or null
     */
    Integer getIntParameter(String name);

    /**
     * @return the request's parameters, each name mapped to its values
     */
    Map getParameterMap();
}
