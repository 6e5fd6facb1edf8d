package oracle.jdeveloper.cm;

import java.sql.SQLException;

/**
 *  Any Oracle JDeveloper application can throw a connection manager exception 
 for example, for the inability to create a connection to a database.
 *
 * <P>For example:</P>
 <PRE>
 {@codesnippet CM2DOC1}
 </PRE>
 * 
 */
public class CMException extends Exception {
    /**
     * Wrapped exception, if any
     */
    protected Exception exception = null;

    /**
     * String Constructor
     @param s Exception text
     */
    public CMException(String s) {
        super(s);
    }

    /**
     * Creates a new CMException with the underlying exception class.
     @param __exception  underlying exception
     */
    public CMException(Exception __exception) {
        // Calls super() with no message, so for a wrapped exception the text comes only from
        // getMessage below.
        this.exception = __exception;
    }

    /**
     * Determines whether this class wraps another exception.
     * @return true if this class wraps another exception, false otherwise
     */
    public boolean isWrapper() {
        return (exception != null);
    }

    /**
     * Returns the wrapped exception.
     @return  the wrapped exception, or null if none
     */
    public Exception unwrap() {
        return exception;
    }
    
    /**
     * Returns the message associated with the exception.
     * For a wrapped SQLException the messages of all chained exceptions are joined.
     @return exception message
     */
    public String getMessage() {
        if (isWrapper()) {

            // handle wrapped exceptions
            StringBuffer sb = new StringBuffer();
            // Never null here, because isWrapper() was just checked.
            Exception caughtException = unwrap();

            if (caughtException instanceof SQLException) {
                SQLException sqle = (SQLException) caughtException;

                // append all exceptions linked to this one
                do {
                    sb.append(sqle.getMessage());
                    sqle = sqle.getNextException();
                } while (sqle != null);

            } else {
                // use the message, or the exception itself if there is none
                String message = caughtException.getMessage();
                // Exception.toString() gives at least the class name, so the result is never
                // empty.
                if ((null == message) || (message.equals("")))
                    message = caughtException.toString();
                sb.append(message);

            }
            return sb.toString();

        } else {
            // Only the String constructor reaches this branch with a message.
            return super.getMessage();
        }

    }

}
