package app.download;

/**
 * What an ActionModeProvider's callback carries.
 */
public class Payload {
}
