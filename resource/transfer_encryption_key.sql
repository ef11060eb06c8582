-- Table of RSA transfer keys, written by InsertTransferKey and read by PrintTransferKey.
CREATE SCHEMA IF NOT EXISTS process;
CREATE SEQUENCE IF NOT EXISTS process.transfer_encryption_key_now_id_seq;
CREATE TABLE IF NOT EXISTS process.transfer_encryption_key (
	id int8 PRIMARY KEY DEFAULT nextval('process.transfer_encryption_key_now_id_seq'),
	private_modulus bytea,
	private_exponent bytea,
	public_modulus bytea,
	public_exponent bytea
);
