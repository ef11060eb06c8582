/*
 * Reads the row with id 1 from process.transfer_encryption_key, rebuilds RSA public and private
 * key specs from its byte columns, and prints the public modulus and exponent to standard output.
 * The constructor runs init, getKey and outputKeys in that order, then closes the connection. The
 * column positions match the order in which InsertTransferKey binds its parameters.
 */
package org.obletia.utils.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * takes the key from the database and prints it on the console.
 *
 */
public class PrintTransferKey {
	static Logger log = Logger.getLogger(PrintTransferKey.class.getName());
	private KeyPairGenerator generator;
	private KeyFactory keyFactory;
	private RSAPublicKeySpec publicKey;
	private RSAPrivateKeySpec privateKey;
	private Connection connection;
	private Properties connectionProperties;
	
	/**
	 * getKey must run before outputKeys, because outputKeys reads the publicKey field that getKey
	 * sets.
	 */
	public PrintTransferKey() throws NoSuchAlgorithmException, InvalidKeySpecException, SQLException, ClassNotFoundException, FileNotFoundException, IOException{
		init();
		getKey();
		outputKeys();
		this.connection.close();
	}
	
	private void init() throws NoSuchAlgorithmException, ClassNotFoundException, SQLException, FileNotFoundException, IOException{
		this.generator = KeyPairGenerator.getInstance("RSA");
		this.keyFactory = KeyFactory.getInstance("RSA");
		Class.forName("org.postgresql.Driver");
		connectionProperties = new Properties();
		// Resolved against the working directory, as in InsertTransferKey.
		connectionProperties.loadFromXML(new FileInputStream(new File("resource/connectionProperties.xml")));
		this.connection = DriverManager.getConnection(connectionProperties.getProperty("DBconnection.URL"), connectionProperties.getProperty("DBconnection.User"), connectionProperties.getProperty("DBconnection.Password"));
	}

	/**
	 * BigInteger.toString prints the numbers in decimal. Only the public half goes to the console.
	 */
	private void outputKeys() {
		System.out.println("PublicMod:"+publicKey.getModulus());
		System.out.println("PublicExp:"+publicKey.getPublicExponent());
	}
	
	private void getKey() throws SQLException, InvalidKeySpecException{
		// Always reads the row with id 1, however many keys have been inserted. SELECT * makes the
		// reads positional: column 1 is the id, 2 and 3 are the private modulus and exponent, 4
		// and 5 are the public modulus and exponent.
		PreparedStatement statement = connection.prepareStatement("SELECT * FROM process.transfer_encryption_key WHERE id = 1");
		ResultSet result = statement.executeQuery();
		// Moves the cursor onto the first row, so the getBytes calls below read that row.
		result.next();
		byte [] privateMod = result.getBytes(2);
		byte [] privateExp = result.getBytes(3);
		byte [] publicMod = result.getBytes(4);
		byte [] publicExp = result.getBytes(5);

		// new BigInteger(byte[]) reads big-endian two's complement, the inverse of toByteArray, so
		// a leading zero byte written by InsertTransferKey gives back the same positive value.
		this.publicKey = new RSAPublicKeySpec(new BigInteger(publicMod), new BigInteger(publicExp));
		this.privateKey = new RSAPrivateKeySpec(new BigInteger(privateMod), new BigInteger(privateExp));

		log.debug("pkm: "+privateKey.getModulus().toString());
		log.debug("pubm: "+publicKey.getModulus());
		log.debug("pube: "+publicKey.getPublicExponent());
	}
	
	public static void main(String[] args) throws NoSuchAlgorithmException, InvalidKeySpecException, SQLException, FileNotFoundException, ClassNotFoundException, IOException{
		// Sets up log4j from the relative file before getKey writes its debug output.
		PropertyConfigurator.configure("resource/log4jproperties.txt");
		new PrintTransferKey();
	}
}
