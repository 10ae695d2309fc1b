package app.download;

/**
 * The server refused the request's credentials.
 */
public class AuthException extends Exception {
}
