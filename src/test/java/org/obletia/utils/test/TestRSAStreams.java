/*
 * Checks that bytes written through RSAOutputStream decrypt back to the original, whether
 * decrypted by calling the private-key Cipher on 128-byte blocks or read back through
 * RSAInputStream. One 1024-bit key pair and two Ciphers are made once for the class and shared by
 * every test, while setUp gives each test a new ByteArrayOutputStream wrapped in an
 * RSAOutputStream. A test writes, closes the stream before looking at the output, then takes
 * byteOut's bytes. The read tests feed those bytes into a new RSAInputStream over a
 * ByteArrayInputStream, sometimes behind buffered streams and Readers.
 */
package org.obletia.utils.test;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.obletia.utils.rsa.RSAInputStream;
import org.obletia.utils.rsa.RSAOutputStream;

public class TestRSAStreams
{
	static Logger log = Logger.getLogger(TestRSAStreams.class.getName());

	private static KeyPairGenerator keyGenerator;
	private static KeyPair keys;
	/**
	 * Shared by all tests; after each doFinal a Cipher returns to its initialized state, so one
	 * instance decrypts block after block and across tests.
	 */
	private static Cipher inCipher;
	private static Cipher outCipher;

	private RSAInputStream in;
	private RSAOutputStream out;
	/**
	 * Sink for the encrypted bytes, replaced before each test so no output carries over from one
	 * test to the next.
	 */
	private ByteArrayOutputStream byteOut;

	private byte[] inOutBytes;

	/**
	 * Lets JUnit 3 style runners run these JUnit 4 tests.
	 */
	public static Test suite()
	{
		return new JUnit4TestAdapter( TestRSAStreams.class );
	}

	@BeforeClass
	public static void init()
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
	{
		// Relative path, resolved against the working directory the tests are started in.
		PropertyConfigurator.configure( "resource/log4jproperties.txt" );

		keyGenerator = KeyPairGenerator.getInstance( "RSA" );
		// A 1024-bit modulus makes each encrypted block 128 bytes, the block size every test
		// slices the output by.
		keyGenerator.initialize( 1024 );
		keys = keyGenerator.generateKeyPair();
		inCipher = Cipher.getInstance( "RSA" );
		outCipher = Cipher.getInstance( "RSA" );
		// The public key encrypts and the private key decrypts; the streams and the direct doFinal
		// calls all use this one pair.
		outCipher.init( Cipher.ENCRYPT_MODE, keys.getPublic() );
		inCipher.init( Cipher.DECRYPT_MODE, keys.getPrivate() );
	}

	@Before
	public void setUp()
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		byteOut = new ByteArrayOutputStream();
		out = new RSAOutputStream( outCipher, byteOut );
	}

	@org.junit.Test
	public void testOutShortMessage()
			throws IOException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException
	{
		// Five bytes, well under one block, so the whole message is expected in the first 128
		// encrypted bytes.
		byte[] message = "12234".getBytes();

		for ( int i = 0; i < message.length; i++ )
		{
			out.write( message[ i ] );
		}

		// Closed before byteOut is read; the assertion expects all five bytes to be in the output
		// by then.
		out.close();

		byte[] encryptionResult = byteOut.toByteArray();

		System.out.println( toString( encryptionResult, 128 ) );

		byte[] result = inCipher.doFinal( encryptionResult, 0, 128 );

		System.out.println( new String( result ) );

		Assert.assertEquals( "", "12234", new String( result, 0, 5 ) );
	}

	@org.junit.Test
	public void testOutShortMessageWriteArray()
			throws IOException, IllegalBlockSizeException, BadPaddingException
	{
		byte[] message = "123456789012345678901234567890".getBytes();

		out.write( message );

		out.close();

		byte[] encryptionResult = byteOut.toByteArray();

		System.out.println( toString( encryptionResult, 128 ) );

		byte[] result = inCipher.doFinal( encryptionResult, 0, 128 );

		Assert.assertEquals( "", "123456789012345678901234567890", new String( result ) );
	}

	@org.junit.Test
	public void testOutShortMessageMultipleWrites()
			throws IOException, IllegalBlockSizeException, BadPaddingException
	{
		byte[] message = "123456789012345678901234567890".getBytes();

		// Mixes array slices and single-byte writes (10 + 10 + 5 + 5 bytes) to check that they
		// join into one 30-byte block.
		out.write( message, 0, 10 );
		out.write( message, 10, 10 );
		for ( int i = 0; i < 5; i++ )
		{
			out.write( message[ 20 + i ] );
		}
		out.write( message, 25, 5 );

		out.close();

		byte[] encryptionResult = byteOut.toByteArray();

		System.out.println( toString( encryptionResult, 128 ) );

		byte[] result = inCipher.doFinal( encryptionResult, 0, 128 );

		Assert.assertEquals( "", "123456789012345678901234567890", new String( result ) );
	}

	@org.junit.Test
	public void testOutLongMessage()
			throws IOException, IllegalBlockSizeException, BadPaddingException
	{
		// 209 bytes; at 117 plaintext bytes per block that is two blocks, 256 encrypted bytes.
		String messageString = "This is a long message to test if buffering is working for OutputStream and so on "+
				"enlong the string just a little bit more and longer and longer and longer and longer and longer and longer and longerand longer";

		byte[] message = messageString.getBytes();
		byte[] decryptedMessage = new byte[ message.length ];

		out.write( message );
		out.close();

		byte[] encryptionResult = byteOut.toByteArray();
		int remainder = 128;

		// With 256 bytes the loop runs for i = 0 and 1; remainder is recomputed only for the last
		// block and stays 128, since the output is a whole number of blocks.
		for ( int i = 0; i < (encryptionResult.length / 128); i++ )
		{
			if ( (i + 1) * 128 >= encryptionResult.length )
			{
				remainder = encryptionResult.length - (i * 128);
				System.out.println( remainder );
			}
			System.out.print( i + ": " );
			byte[] buffer = inCipher.doFinal( encryptionResult, i * 128, remainder );

			System.out.print( toString( buffer, 128 ) );

			for ( int j = 0; j < buffer.length; j++ )
			{
				// i * 117 places each block's plaintext, assuming every block but the last holds
				// 117 bytes: 128 minus the 11 bytes that PKCS#1 v1.5 padding takes.
				decryptedMessage[ i * 117 + j ] = buffer[ j ];
			}
		}

		Assert.assertEquals( "", messageString, new String( decryptedMessage ) );
	}

	@org.junit.Test
	public void testFlushOutBetweenWrites()
			throws IOException, IllegalBlockSizeException, BadPaddingException
	{
		String messageString = "This is a long message to test if buffering is working for OutputStream and so on "+
				"enlong the string just a little bit more and longer and longer and longer and longer and longer and longer and longerand longer";

		byte[] message = messageString.getBytes();
		byte[] decryptedMessage = new byte[ message.length ];

		// A flush after 100 bytes can end a block early, so the blocks need not hold 117 bytes
		// each.
		out.write( message, 0, 100 );
		out.flush();
		out.write( message, 100, message.length - 100 );

		out.close();

		byte[] encryptionResult = byteOut.toByteArray();
		System.out.println( encryptionResult.length );
		int remainder = 128;
		int position = 0;

		for ( int i = 0; i < (encryptionResult.length / 128); i++ )
		{
			if ( (i + 1) * 128 >= encryptionResult.length )
			{
				remainder = encryptionResult.length - (i * 128);
				System.out.println( remainder );
			}
			System.out.print( i + ": " );
			byte[] buffer = inCipher.doFinal( encryptionResult, i * 128, remainder );

			System.out.print( toString( buffer, 128 ) );

			for ( int j = 0; j < buffer.length; j++ )
			{
				// Copies by a running position rather than i * 117, so a short block from the
				// flush still lands at the right offset.
				decryptedMessage[ position + j ] = buffer[ j ];
			}
			position += buffer.length;
		}

		Assert.assertEquals( "", messageString, new String( decryptedMessage ) );
	}

	@org.junit.Test
	public void testInLongMessage()
			throws IOException
	{
		String messageString = "This is a long message to test if buffering is working for OutputStream and so on "+
				"enlong the string just a little bit more and longer and longer and longer and longer and longer and longer and longerand longer";

		byte[] message = messageString.getBytes();

		out.write( message );
		out.close();

		in = new RSAInputStream( inCipher, new ByteArrayInputStream( byteOut.toByteArray() ) );

		byte[] result = new byte[ message.length ];

		for ( int i = 0; i < result.length; i++ )
		{
			// Reads byte by byte across the block boundary; read() returns an int, which is cast
			// back to a byte.
			result[ i ] = (byte) in.read();
		}
		System.out.println( new String( result ) );

		Assert.assertEquals( "", messageString, new String( result ) );
	}

	@org.junit.Test
	public void testInReadArray()
			throws IOException
	{
		String messageString = "This is a long message to test if buffering is working for OutputStream and so on "+
				"enlong the string just a little bit more and longer and longer and longer and longer and longer and longer and longerand longer";

		byte[] message = messageString.getBytes();

		out.write( message );
		out.close();

		in = new RSAInputStream( inCipher, new ByteArrayInputStream( byteOut.toByteArray() ) );

		byte[] result = new byte[ message.length ];

		// 130 bytes cross the first block's end, the next 10 continue inside the second block, and
		// the loop then reads positions 140 to 208.
		in.read( result, 0, 130 );
		in.read( result, 130, 10 );

		for ( int i = 140; i < result.length; i++ )
		{
			result[ i ] = (byte) in.read();
		}
		System.out.println( new String( result ) );

		Assert.assertEquals( "", messageString, new String( result ) );
	}

	@org.junit.Test
	public void testInOutShortMessage()
			throws IOException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException
	{
		byte[] message = "12234".getBytes();

		for ( int i = 0; i < message.length; i++ )
		{
			out.write( message[ i ] );
		}

		out.close();

		// Encrypts the same bytes directly for comparison; this output is only printed, not
		// asserted.
		byte[] encryptionResult = outCipher.doFinal( message );
		byte[] result = inCipher.doFinal( encryptionResult, 0, 128 );

		System.out.println( toString( encryptionResult, 128 ) );

		System.out.println( new String( result ) );

		encryptionResult = byteOut.toByteArray();

		System.out.println( toString( encryptionResult, 128 ) );

		System.out.println( inCipher.doFinal( encryptionResult, 0, 128 ) );

		in = new RSAInputStream( inCipher, new ByteArrayInputStream( byteOut.toByteArray() ) );
		// Sized to one block's 117 plaintext bytes, but only the first five are filled and
		// compared.
		result = new byte[ 117 ];

		for ( int i = 0; i < 5; i++ )
		{
			result[ i ] = (byte) in.read();
		}

		System.out.println( new String( result ) );

		Assert.assertEquals( "", "12234", new String( result, 0, 5 ) );
	}

	@org.junit.Test
	public void testWrappedOut()
			throws IllegalBlockSizeException, BadPaddingException
	{
		// A PrintStream over a BufferedOutputStream over the RSA stream, so bytes reach out only
		// when the buffer is flushed.
		BufferedOutputStream bufferedStream = new BufferedOutputStream( out );
		PrintStream print = new PrintStream( bufferedStream );

		print.print( "1234567890" );

		// Closing the PrintStream flushes the BufferedOutputStream and closes out in turn, which
		// the assertion relies on.
		print.close();

		byte[] encryptionResult = byteOut.toByteArray();

		System.out.println( toString( encryptionResult, 128 ) );

		System.out.println( inCipher.doFinal( encryptionResult, 0, 128 ) );

		byte[] result = inCipher.doFinal( encryptionResult, 0, 128 );

		Assert.assertEquals( "", "1234567890", new String( result ) );
	}

	@org.junit.Test
	public void testWrappedIn()
			throws IOException
	{
		out.write( "1234567890".getBytes() );
		out.close();

		in = new RSAInputStream( inCipher, new ByteArrayInputStream( byteOut.toByteArray() ) );

		// readLine returns the ten characters at end of stream even though no newline was written.
		BufferedReader inReader = new BufferedReader( new InputStreamReader( in ) );

		Assert.assertEquals( "", "1234567890", inReader.readLine() );
	}

	@org.junit.Test
	public void testLongExampleBothWrapped()
			throws IOException
	{
		// Five copies of the 209-byte text plus the newline make 1046 bytes, at least nine
		// 117-byte blocks.
		String message = "This is a long message to test if buffering is working for OutputStream and so on "+
				"enlong the string just a little bit more and longer and longer and longer and longer and"+
				" longer and longer and longerand longer"+
				"This is a long message to test if buffering is working for OutputStream and so on "+
				"enlong the string just a little bit more and longer and longer and longer and longer and"+
				" longer and longer and longerand longer"+
				"This is a long message to test if buffering is working for OutputStream and so on "+
				"enlong the string just a little bit more and longer and longer and longer and longer and"+
				" longer and longer and longerand longer"+
				"This is a long message to test if buffering is working for OutputStream and so on "+
				"enlong the string just a little bit more and longer and longer and longer and longer and"+
				" longer and longer and longerand longer"+
				"This is a long message to test if buffering is working for OutputStream and so on "+
				"enlong the string just a little bit more and longer and longer and longer and longer and"+
				" longer and longer and longerand longer";

		PrintStream print = new PrintStream( new BufferedOutputStream( out ) );

		print.print( message+"\n" );
		print.close();

		in = new RSAInputStream( inCipher, new ByteArrayInputStream( byteOut.toByteArray() ) );

		BufferedReader inReader = new BufferedReader( new InputStreamReader( in ) );

		// readLine stops at the appended newline and drops it, so the line equals message.
		Assert.assertEquals( "", message, inReader.readLine() );
	}

	@org.junit.Test
	public void testSkipOverInputLength()
			throws IOException
	{
		out.write( "1234567890".getBytes() );
		out.close();

		in = new RSAInputStream( inCipher, new ByteArrayInputStream( byteOut.toByteArray() ) );

		// Reading exactly the ten written bytes must leave the stream at its end, so the next read
		// returns -1.
		for ( int i = 0; i < 10; i++ )
		{
			in.read();
		}

		Assert.assertEquals( "check end of input is returned", Integer.valueOf( in.read() ),
				Integer.valueOf( -1 ) );
	}

	@org.junit.Test
	public void testInEmptyFlushAndChunkedInput()
			throws IOException
	{
		// A flush with nothing buffered must write no block that ends the data.
		out.write( "abc".getBytes() );
		out.flush();
		out.flush();
		// 200 zero bytes after the flushed "abc", more than one block's worth, so the 203 bytes
		// span several blocks.
		out.write( new byte[ 200 ] );
		out.close();
		byte[] encrypted = byteOut.toByteArray();

		// readAllBytes reads to end of stream; 203 is the 3 + 200 bytes written.
		Assert.assertEquals( "", 203, new RSAInputStream( inCipher, new ByteArrayInputStream( encrypted ) ).readAllBytes().length );

		// Blocks that arrive one by one, as from a pipe, when available() is 0 between them.
		in = new RSAInputStream( inCipher, new SequenceInputStream( new ByteArrayInputStream( encrypted, 0, 128 ), new ByteArrayInputStream( encrypted, 128, encrypted.length - 128 ) ) );
		// SequenceInputStream serves the first 128 bytes from one stream, so no single read gets
		// past the first block's end.
		Assert.assertEquals( "", 203, in.readAllBytes().length );
	}

	/**
	 * Lists bytes as comma-prefixed signed decimals and starts a new line every offset bytes; with
	 * 128 each block gets its own line, e.g. {1,-2} gives "\n,1,-2".
	 */
	private String toString( byte[] b, int offset )
	{
		String result = "";
		for ( int i = 0; i < b.length; i++ )
		{
			if ( i % offset == 0 )
			{
				result += "\n";
			}
			result += ","+b[ i ];
		}
		return result;
	}
}
