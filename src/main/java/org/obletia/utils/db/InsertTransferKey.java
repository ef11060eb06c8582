/*
 * Generates a fresh 1024-bit RSA key pair and stores its private modulus, private exponent, public
 * modulus and public exponent as byte arrays in a new row of process.transfer_encryption_key. The
 * constructor runs init, generateKey and insertKey in that order, and they pass the generator, key
 * factory, key specs and connection between them through fields. The connection settings come from
 * resource/connectionProperties.xml, resolved against the working directory.
 */
package org.obletia.utils.db;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
* generates a new transfer key and inserts into DB.
*/

public class InsertTransferKey{
	/**
	 * Logs the key numbers at debug level, and logs an error if the insert does not report one
	 * row.
	 */
	static Logger log = Logger.getLogger(InsertTransferKey.class.getName());
	private KeyPairGenerator generator;
	private KeyFactory keyFactory;
	/**
	 * The two specs expose the key parts as BigInteger values for insertKey.
	 */
	private RSAPublicKeySpec publicKey;
	private RSAPrivateKeySpec privateKey;
	private Connection connection;
	private Properties connectionProperties;
	
	/**
	 * The order is required: init opens the connection and sets up the generator, generateKey
	 * fills the specs, and insertKey writes them.
	 */
	public InsertTransferKey() throws NoSuchAlgorithmException, InvalidKeySpecException, SQLException, ClassNotFoundException, FileNotFoundException, IOException{
		init();
		generateKey();
		insertKey();
		this.connection.close();
	}
	
	private void init() throws NoSuchAlgorithmException, ClassNotFoundException, SQLException, FileNotFoundException, IOException{
		this.generator = KeyPairGenerator.getInstance("RSA");
		// RSAOutputStream and RSAInputStream work in the 128-byte blocks of a 1024-bit key.
		this.generator.initialize(1024);
		// Converts the generated key objects into spec classes that expose modulus and exponent.
		this.keyFactory = KeyFactory.getInstance("RSA");
		Class.forName("org.postgresql.Driver");
		connectionProperties = new Properties();
		// This is a relative file path, unlike GrantUtil's class path lookup, so the tool must be
		// started from the directory that contains resource/.
		connectionProperties.loadFromXML(new FileInputStream(new File("resource/connectionProperties.xml")));
		this.connection = DriverManager.getConnection(connectionProperties.getProperty("DBconnection.URL"), connectionProperties.getProperty("DBconnection.User"), connectionProperties.getProperty("DBconnection.Password"));
	}
	
	private void generateKey() throws InvalidKeySpecException{
		KeyPair keys = generator.generateKeyPair();
		// Both specs carry the same modulus. The private spec holds only the modulus and the
		// private exponent.
		this.publicKey = keyFactory.getKeySpec(keys.getPublic(), RSAPublicKeySpec.class);
		this.privateKey = keyFactory.getKeySpec(keys.getPrivate(), RSAPrivateKeySpec.class);
	}
	private void insertKey() throws SQLException{
		// The INSERT has no column list, so the table's columns must be the id followed by these
		// four values in parameter order. PrintTransferKey reads them back by the same positions.
		PreparedStatement statement = connection.prepareStatement("INSERT INTO process.transfer_encryption_key VALUES (nextval('process.transfer_encryption_key_now_id_seq'),?,?,?,?)");
		// toByteArray gives big-endian two's complement, so a 1024-bit modulus with its top bit
		// set becomes 129 bytes, with a leading zero byte that keeps it positive.
		statement.setBytes(1, privateKey.getModulus().toByteArray());
		statement.setBytes(2, privateKey.getPrivateExponent().toByteArray());
		statement.setBytes(3, publicKey.getModulus().toByteArray());
		statement.setBytes(4, publicKey.getPublicExponent().toByteArray());
		log.debug("pkm: "+privateKey.getModulus().toString());
		log.debug("pubm: "+publicKey.getModulus());
		log.debug("pube: "+publicKey.getPublicExponent());
		// One row is inserted when all went well.
		if(statement.executeUpdate() != 1){
			log.error(statement.getWarnings());
		}
	}
	
	public static void main(String[] args) throws NoSuchAlgorithmException, InvalidKeySpecException, SQLException, FileNotFoundException, ClassNotFoundException, IOException{
		// Configures log4j from a relative file before the constructor writes any log output.
		PropertyConfigurator.configure("resource/log4jproperties.txt");
		new InsertTransferKey();
	}
}
