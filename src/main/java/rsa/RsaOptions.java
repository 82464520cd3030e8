package rsa;

/**
 * Options of the RSA key wrapping. The transformation is fixed in RsaKeyEncryptor, so there is
 * nothing to choose here yet.
 */
public class RsaOptions {
}
