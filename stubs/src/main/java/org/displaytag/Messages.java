/*
 * Stand-in for the table tag library's Messages, which no registry serves here:
 * the member that DefaultRequestHelper calls, reading this folder's messages.properties.
 */
package org.displaytag;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Formats the library's messages.
 */
public final class Messages
{

    /**
     * the bundle holding the messages.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("org.displaytag.messages"); //$NON-NLS-1$

    private Messages()
    {
    }

    /**
     * @param key the message's key in the bundle
     * @param parameters the values put in the message's {0}, {1}...
     * @return the formatted message
     */
    public static String getString(String key, Object[] parameters)
    {
        return MessageFormat.format(RESOURCE_BUNDLE.getString(key), parameters);
    }
}
