/*
 * A single no-argument callback; InfoTreePanel implements it by rebuilding its tree.
 */
package veltevan;

public interface SetTextCall {
	public void setText();
}
