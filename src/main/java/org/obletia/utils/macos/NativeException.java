/*
 * Checked exception with only a message, declared by HelpLoader's native methods.
 */
package org.obletia.utils.macos;

public class NativeException extends Exception
{
    public NativeException( String message )
    {
        super(message);
    }
}
