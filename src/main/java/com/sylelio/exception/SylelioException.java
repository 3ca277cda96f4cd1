package com.sylelio.exception;

/**
 * Unchecked exception of the Sylelio code.
 */
public class SylelioException extends RuntimeException
{
    public SylelioException(String szMessage)
    {
        super(szMessage);
    }

    /**
     * The message becomes the cause's toString().
     */
    public SylelioException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Hands back e itself when it is a SylelioException, otherwise one with e as its cause.
     */
    public static SylelioException wrap(Exception e)
    {
        // Passing it through keeps a SylelioException from being nested inside another one.
        if (e instanceof SylelioException)
            return (SylelioException)e;
        return new SylelioException(e);
    }
}
