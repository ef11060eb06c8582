/*
 * Exposes two native routines, one registering a help book and one opening a book by name, path
 * and anchor, through one lazily created instance whose public methods only reshape arguments for
 * the native calls.
 */
package org.obletia.utils.macos;

import java.net.URL;

public class HelpLoader
{
    private static HelpLoader instance;

    private HelpLoader()
    {
    }
    
    public static HelpLoader getInstance() 
    {
        if( instance == null )
        {
            instance = new HelpLoader();
        }
        return instance;
    }
    
    public boolean registerHelpBook( URL bundleURL ) throws NativeException
    {
        String url = "file://"+bundleURL.toString().substring(5);
        return registerBook( url );
    }
    
    public boolean openHelpBookInViewer( String bookname, String path, String anchor ) throws NativeException
    {
        return openBook( bookname, path, anchor );
    }
    
    private native boolean registerBook( String bundleURL ) throws NativeException;
    private native boolean openBook(String bookname, String path, String anchor) throws NativeException;
    
    static {
        System.loadLibrary( "HelpLoader" );
    }
}
