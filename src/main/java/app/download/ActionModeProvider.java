/*
 * Abstract factory whose subclasses build an ActionModeImpl for a media list; transparency
 * defaults to false.
 */
package app.download;

public abstract class ActionModeProvider {

	public interface Callback<D> {
		void setResult(D result);
		Payload getPayload();
	}

	public boolean isTransparent() { return false; }

	public abstract ActionModeImpl createActionMode(MediaListFragment mediaList);
}
