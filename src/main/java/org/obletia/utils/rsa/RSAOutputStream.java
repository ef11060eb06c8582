package org.obletia.utils.rsa;

import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.apache.log4j.Logger;
import org.obletia.utils.common.ExceptionLogger;

/**
 * This object is a OutputStream that actually RSA encrypts 
 * the bytes as they move on, in blocks of 117 bytes.
 */
public class RSAOutputStream extends OutputStream {
	
	/**
	 * Each 117-byte chunk becomes one 128-byte block: 117 plaintext bytes plus 11 bytes of PKCS#1
	 * padding fill a 1024-bit key.
	 */
	static Logger log = Logger.getLogger( RSAOutputStream.class.getName() );
	
	private Cipher cipher;
	private OutputStream outputStream;
	private byte[] buffer;
	private int bufferPosition;
	private byte[] outBuffer;

	/**
	 * The Cipher object that will be used to encrypt the contents as they stream through
	 * Note that the initialization of the cipher object is the responsibility of the
	 * programmer using the RSAOutputStream.  Simply put, this constructor will directly use the
	 * cipher as it is passed in, so make sure it is in matching encrypt mode before you use it!
	 * @param cipher The cipher to be used for encryption.
	 */
	public RSAOutputStream( Cipher cipher, OutputStream outputStream ) {
		this.cipher = cipher;
		this.outputStream = outputStream;
		// Only the initial size; writeBuffer replaces it with each doFinal result.
		this.outBuffer = new byte[ 128 ];
		this.bufferPosition = 0;
		this.buffer = new byte[ 117 ];
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	public void write( int byt ) throws IOException {
		// A full buffer is encrypted only when another byte arrives, or on flush or close.
		if( this.bufferPosition == this.buffer.length )
			this.flushBuffer();
		this.buffer[ this.bufferPosition ] = (byte) byt;
		this.bufferPosition++;
	}
	
	private void flushBuffer() throws IOException {
		this.writeBuffer( this.buffer, 0, this.bufferPosition );
		// Zeroing leaves no plaintext from the previous block in the buffer.
		this.clearBuffer();
		this.bufferPosition = 0;
	}
	
	private void writeBuffer( byte[] writeBuffer, int offset, int length ) throws IOException {
		try {
			// One doFinal per block, so each block can be decrypted on its own.
			this.outBuffer = this.cipher.doFinal( writeBuffer, offset, length );
			this.outputStream.write( this.outBuffer );
		} catch ( IllegalBlockSizeException e ) {
			ExceptionLogger.logException( e, log );
			throw new IOException( "error encrypting data" );
		} catch ( BadPaddingException e ) {
			ExceptionLogger.logException( e, log );
			throw new IOException( "error encrypting data" );
		}		
	}
	
	private void clearBuffer() {
		for( int i = 0; i < this.buffer.length; i++ )
			this.buffer[ i ] = 0;
	}
	
	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write( byte[] byts ) throws IOException {
		this.write( byts, 0, byts.length );
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write( byte[] byts, int offset, int length ) throws IOException {
		// Where full-block processing starts in byts once any pending partial block is handled.
		int bufferOffset = offset;
		if ( this.bufferPosition > 0 ) {
			// Skips the bytes used to complete the pending block, e.g. position 100 consumes 17.
			bufferOffset = offset + ( this.buffer.length - this.bufferPosition );
			if( this.buffer.length - this.bufferPosition >= length ) {
				//modify the encrypt buffer, don't write anything, quit
				for( int i = 0; i < length; i++ ) {
					this.buffer[ i + this.bufferPosition ] = byts[ offset + i ];
				}
				this.bufferPosition += length;
			} else {
				//fill the rest of the encrypt buffer, flush it, continue
				for( int i = 0; i < (this.buffer.length - this.bufferPosition); i++ ) {
					this.buffer[ i + this.bufferPosition ] = byts[ offset + i ];
				}
				this.bufferPosition = this.buffer.length;
				this.flushBuffer();
			}
		}
		// Example from an empty buffer with length 250: two 117-byte blocks are encrypted directly
		// and 16 bytes stay buffered.
		for( int pos = bufferOffset; pos < length + offset; pos += this.buffer.length ) {
			if( length - ( pos - offset ) < this.buffer.length ) {
				//if there's less than the encrypt buffer length of the bytes left to be written,
				// modify the encrypt buffer, don't write anything, quit
				for( int i = 0; i < length - ( pos - offset ); i++ ) {
					this.buffer[ i ] = byts[ i + pos ];
				}
				this.bufferPosition = length - ( pos - offset );
			} else {
				//write the chunk of the input array starting at the current position
				this.writeBuffer( byts, pos, this.buffer.length );
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see java.io.OutputStream#flush()
	 */
	public void flush() throws IOException {
		// Encrypts whatever is buffered. An empty buffer writes no block, since an empty block
		// reads back as end of data.
		if( this.bufferPosition > 0 )
			this.flushBuffer();
		this.outputStream.flush();
	}
	
	/* (non-Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	 public void close() throws IOException {
		// Flushes before closing so the buffered tail is written.
		this.flush();
		this.outputStream.close();
	}
}
