/*
 * Unchecked exception carrying a detail message for a missing property.
 */
package com.obvera.mysports.photolib.util;

public class NoSuchPropertyException extends RuntimeException
{
    public NoSuchPropertyException(String detailMessage)
    {
        super(detailMessage);
    }
}
