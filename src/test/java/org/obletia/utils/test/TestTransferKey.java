/*
 * Runs InsertTransferKey, then PrintTransferKey with System.out captured, against the database
 * named in resource/connectionProperties.xml. It compares the printed text with the key in row 1
 * and checks the size of the newest key. Both constructors do their work at once; log4j is
 * configured first.
 */
package org.obletia.utils.test;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Test;
import org.obletia.utils.db.InsertTransferKey;
import org.obletia.utils.db.PrintTransferKey;

/**
 * InsertTransferKey and PrintTransferKey on the database named in resource/connectionProperties.xml.
 */
public class TestTransferKey {

	@Test
	public void testInsertAndPrintTransferKey() throws Exception {
		// Configures log4j before the constructors run, since they log.
		PropertyConfigurator.configure("resource/log4jproperties.txt");
		new InsertTransferKey();

		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// PrintTransferKey writes to System.out, so the output is redirected into a buffer here.
		System.setOut(new PrintStream(printed));
		try {
			new PrintTransferKey();
		} finally {
			// Restores the console even when the constructor throws.
			System.setOut(console);
		}

		Properties connectionProperties = new Properties();
		connectionProperties.loadFromXML(new FileInputStream("resource/connectionProperties.xml"));
		Connection connection = DriverManager.getConnection(connectionProperties.getProperty("DBconnection.URL"), connectionProperties.getProperty("DBconnection.User"), connectionProperties.getProperty("DBconnection.Password"));
		// The printed key is the one in row 1, not the row just inserted.
		ResultSet first = connection.createStatement().executeQuery("SELECT public_modulus, public_exponent FROM process.transfer_encryption_key WHERE id = 1");
		first.next();
		// Each byte array is read as a signed big-endian number by BigInteger and printed in
		// decimal after its label, one per line.
		Assert.assertEquals("PublicMod:" + new BigInteger(first.getBytes(1)) + "\nPublicExp:" + new BigInteger(first.getBytes(2)) + "\n", printed.toString());

		// The row just inserted holds a key for the 128-byte blocks of the RSA streams.
		ResultSet last = connection.createStatement().executeQuery("SELECT public_modulus FROM process.transfer_encryption_key ORDER BY id DESC LIMIT 1");
		last.next();
		Assert.assertEquals(1024, new BigInteger(last.getBytes(1)).bitLength());
		connection.close();
	}
}
