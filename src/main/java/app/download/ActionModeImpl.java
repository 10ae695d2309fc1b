package app.download;

/**
 * The action mode an ActionModeProvider makes for a media list.
 */
public abstract class ActionModeImpl {
}
