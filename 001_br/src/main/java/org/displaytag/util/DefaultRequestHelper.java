package org.displaytag.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.UnhandledException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.Messages;

/**
 * default RequestHelper implementation. This helper rebuilds the parameters map using the raw request parameters map.
 */
public class DefaultRequestHelper implements RequestHelper
{
    /**
     * logger.
     */
    private static Log log = LogFactory.getLog(DefaultRequestHelper.class);

    /**
     * request.
     */
    private HttpServletRequest request;

    /**
     * response.
     */
    private HttpServletResponse response;

    /**
     * create a new RequestHelper using the incoming ServletRequest.
     *
     * @param httpServletRequest
     *            request required by this helper
     * @param httpServletResponse
     *            needed only for the encodeURL feature
     */
    public DefaultRequestHelper(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
    {
        super();
        this.request = httpServletRequest;
        this.response = httpServletResponse;
    }

    /**
     * extract the request URI, taking in account the encoding needed for supporting browsers without cookies.
     *
     * @see org.displaytag.util.RequestHelper#getHref()
     * @see org.displaytag.util.DefaultHref
     */
    public Href getHref()
    {
        String url = this.request.getRequestURL().toString();
        // encodeURL may append the session id to the URL, so links keep the session for browsers
        // without cookies.
        Href href = new DefaultHref(this.response.encodeURL(url));
        // The parameters are attached as URL-encoded values from getParameterMap, so the Href must
        // not encode them again.
        href.setParameterMap(getParameterMap());
        return href;
    }

    /**
     * returns the value of the given request parameter.
     *
     * @param name
     *            String
     * @see org.displaytag.util.RequestHelper#getParameter(java.lang.String)
     */
    public String getParameter(String name)
    {
        return this.request.getParameter(name);
    }

    /**
     * @see org.displaytag.util.RequestHelper#getIntParameter(java.lang.String)
     */
    public Integer getIntParameter(String name)
    {
        String value = this.request.getParameter(name);

        // An absent parameter and a non-numeric one both yield null, so callers cannot tell them
        // apart.
        if (value != null)
        {
            try
            {
                return new Integer(value);
            }
            catch (NumberFormatException nfe)
            {
                // Bad input is logged only at debug level, so a wrong page number or sort value
                // falls back without a visible error.
                log.debug(Messages.getString("RequestHelper.invalidparameter", new Object[]{name, value})); //$NON-NLS-1$
                return null;
            }
        }

        return null;
    }

    /**
     * extract the parameter map for the Href object, this methods does a real copy instead of a reference to the
     * original map, and apply the proper encoding.
     *
     * @return the map of request parameters, each mapped to its URL-encoded values
     */
    public Map getParameterMap()
    {
        Map map = new HashMap();
        Enumeration parametersName = this.request.getParameterNames();

        while (parametersName.hasMoreElements())
        {
            String paramName = (String) parametersName.nextElement();
            this.request.getParameter(paramName);
            // a missing value list is treated as empty
            String[] originalValues = (String[]) ObjectUtils.defaultIfNull(
                this.request.getParameterValues(paramName),
                new String[0]);
            // A new array is filled, so encoding never changes the arrays held by the request.
            String[] values = new String[originalValues.length];

            for (int j = 0; j < values.length; j++)
            {
                try
                {
                    // falls back to UTF8 when the response has no character encoding
                    values[j] = URLEncoder.encode(
                        StringUtils.defaultString(originalValues[j]),
                        StringUtils.defaultString(this.response.getCharacterEncoding(), "UTF8")); //$NON-NLS-1$
                }
                catch (UnsupportedEncodingException e)
                {
                    // The checked exception is wrapped so that getParameterMap can keep a
                    // signature without throws.
                    throw new UnhandledException(e);
                }
            }

            // Every parameter name gets an entry, even one with no values, which then maps to an
            // empty array.
            map.put(paramName, values);
        }

        return map;
    }
}
