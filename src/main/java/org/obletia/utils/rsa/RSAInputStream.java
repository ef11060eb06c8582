package org.obletia.utils.rsa;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.apache.log4j.Logger;
import org.obletia.utils.common.ExceptionLogger;

/**
 * Reads the format written by RSAOutputStream: independent 128-byte encrypted blocks, each holding
 * up to 117 bytes of plaintext.
 */
public class RSAInputStream extends InputStream {

	static Logger log = Logger.getLogger( RSAInputStream.class.getName() );
	
	private Cipher cipher;
	private byte[] outBuffer;
	private byte[] inBuffer;
	
	private int bufferPosition;
	// Bytes of the next encrypted block read so far; a block cut short stays, so every later read
	// fails on it again.
	private int bytesRead;
	private InputStream inputStream;
	private boolean ready;
	/**
	 * The Cipher object that will be used to decrypt the contents as they stream through
	 * Note that the initialization of the cipher object is the responsibility of the
	 * programmer using the RSAInputStream.  Simply put, this constructor will directly use the
	 * cipher as it is passed in, so make sure it is in matching decrypt mode before you use it!
	 * @param cipher The cipher to be used for decryption. 
	 * @throws IOException if there is an error opening the streams.
	 */
	public RSAInputStream( Cipher cipher, InputStream inputStream ) throws IOException {
		this.cipher = cipher;
		this.inputStream = inputStream;
		// Only the initial size; fillBuffer replaces this array with each decrypted block, whose
		// length may be shorter.
		this.outBuffer = new byte[ 117 ];
		this.inBuffer = new byte[ 128 ];
		this.bufferPosition = 0;
		this.ready = true;
		// Decrypts the first block right away; empty input leaves ready false.
		this.fillBuffer();
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException {
		if( ! ready )
			return -1;
		log.debug( "read pos " + bufferPosition );
		// The end of the current decrypted block triggers decryption of the next.
		if( bufferPosition == outBuffer.length ) {
			if( ! fillBuffer() )
				return -1;
			else
				bufferPosition = 0;
		}
		bufferPosition++;
		// Masking maps the byte to 0..255, so -1 only ever means end of data.
		return outBuffer[ bufferPosition - 1 ] & 0xFF;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException {
		// Counts encrypted bytes left in the underlying stream, not decrypted bytes.
		log.debug( "available " + inputStream.available() );
		return inputStream.available();
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported() {
		return false;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	public void close() throws IOException {
		this.inputStream.close();
		super.close();
	}
	
	private boolean fillBuffer() throws IOException {
		int count = 0;
		// Collects exactly one 128-byte encrypted block before decrypting; read blocks until data
		// arrives and returns -1 only at the end of the input.
		while( bytesRead < inBuffer.length && count != -1 ) {
			count = inputStream.read( inBuffer, bytesRead, inBuffer.length - bytesRead );
			if( count > 0 )
				bytesRead += count;
		}
		// The input ended before a block began: end of data.
		if( bytesRead == 0 ) {
			log.debug( "ready = false" );
			ready = false;
			return false;
		}
		try {
			// Each block is a separate doFinal because the writer encrypted each block separately.
			// A block cut short by the end of the input fails to decrypt and throws below.
			this.outBuffer = this.cipher.doFinal( inBuffer, 0, bytesRead );
			bytesRead = 0;
			log.debug( "decoded buffer length: " + outBuffer.length );
			// A block with no plaintext, as an empty flush once wrote, marks the end.
			if ( outBuffer.length != 0 )
				return true;
			else {
				this.ready = false;
				return false;
			}
		} catch ( IllegalBlockSizeException e ) {
			// Crypto errors are logged, then rethrown as IOException to fit the InputStream
			// contract.
			ExceptionLogger.logException( e, log );
			throw new IOException( "error applying decrypting input" );
		} catch ( BadPaddingException e ) {
			ExceptionLogger.logException( e, log );
			throw new IOException( "error applying decrypting input" );
		}		
	}
}
