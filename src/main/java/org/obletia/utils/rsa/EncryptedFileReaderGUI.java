/*
 * Builds an SWT window with fields for an RSA private key's modulus and exponent, a multi-line
 * text box and a load button. Pressing load parses the two fields into a private key and
 * initializes a decrypting Cipher with it. It then asks for a file, wraps that file's stream in
 * RSAInputStream and copies the decrypted lines into the text box. The KeyFactory is created once
 * in the constructor and reused by every load. Each load replaces the key spec and stream fields.
 */
package org.obletia.utils.rsa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This GUI utility allows one to open a file that has been encoded
 * with the RSAOutputStream and provided the appropriate private
 * key information to view the file. 
 */
public class EncryptedFileReaderGUI {

	private Text modulusText;
	private Text exponentText;
	private Text decryptedText;
	private Button loadButton;
	private Composite composite;
	private KeyFactory keyFactory;
	private RSAPrivateKeySpec keySpec;
	/**
	 * Replaced on each load; the reader wrapping it closes it when load finishes.
	 */
	private RSAInputStream in;
	
	public EncryptedFileReaderGUI( Shell parent ) throws NoSuchAlgorithmException {
		this.initGui( parent );
		this.keyFactory = KeyFactory.getInstance("RSA");
	}
	
	private void initGui( Shell parent ) {
		this.composite = new Composite( parent, SWT.NULL );
		this.composite.setLayout( new FillLayout( SWT.VERTICAL ) );
		
		this.modulusText = new Text( this.composite, SWT.BORDER | SWT.SINGLE );
		this.modulusText.setText( "enter Modulus" );
		
		this.exponentText = new Text( this.composite, SWT.BORDER | SWT.SINGLE );
		this.exponentText.setText( "enter Exponent" );
		
		this.decryptedText = new Text( this.composite, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL );
		this.decryptedText.setText( "" );
		
		this.loadButton = new Button( this.composite, SWT.PUSH );
		this.loadButton.setText( "load" );
		this.loadButton.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e ) {
				try {
					load();
				} catch ( Exception e1 ) {
					// Every failure of load ends here: it is printed to standard error and the
					// window stays open.
					e1.printStackTrace();
				}
			}
		});
		
		this.composite.layout();
	}
	
	private void load() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException, IOException {
		// Both fields are parsed as decimal integers; the placeholder text or any non-digit input
		// throws NumberFormatException, which the button listener catches.
		this.keySpec = new RSAPrivateKeySpec( new BigInteger( this.modulusText.getText() ), new BigInteger( this.exponentText.getText() ) );
		Cipher cipher = Cipher.getInstance( "RSA" );

		PrivateKey key = this.keyFactory.generatePrivate( this.keySpec );
		cipher.init( Cipher.DECRYPT_MODE, key );
		// Opens the file dialog. Because the RSAInputStream constructor decrypts the first block
		// at once, a wrong key or a file not written this way fails here, before the text box is
		// cleared.
		this.in = new RSAInputStream( cipher, this.getInputStream() );
		// InputStreamReader decodes the plaintext with the platform default charset.
		BufferedReader reader = new BufferedReader( new InputStreamReader( in ) );
		this.decryptedText.setText("");
		// Lines are read until the end of the decrypted data; each gets "\n" appended.
		String line;
		while( ( line = reader.readLine() ) != null )
			this.decryptedText.append( line + "\n" );
		// Closes the decrypting stream and the file under it.
		reader.close();
	}
	
	/**
	 * Returns an input stream for the file chosen in the dialog.
	 */
	private InputStream getInputStream() throws FileNotFoundException {
		FileDialog dialog = new FileDialog( this.composite.getShell() );
		String fileName = dialog.open();
		// If the dialog is cancelled, open returns null and new File throws NullPointerException,
		// which the button listener catches.
		File file = new File( fileName );
		return new FileInputStream( file );
	}
	
	/**
	 * Main starter function for the GUI
	 * @param args unused
	 * @throws NoSuchAlgorithmException 
	 */
	public static void main( String args[] ) throws NoSuchAlgorithmException {
		Display display = Display.getDefault();
		Shell shell = new Shell( display );
		shell.setLayout( new FillLayout() );
		new EncryptedFileReaderGUI( shell );
		shell.layout();
		shell.open();
		while ( !shell.isDisposed() ) {
			if ( !display.readAndDispatch() ) 
				display.sleep();
		}
	}
}
