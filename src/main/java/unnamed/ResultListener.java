/*
 * Callback that reports whether an operation succeeded.
 */
package unnamed;

public interface ResultListener
{
	public void onResult(boolean success);
}
