/*
 * Calls HostLunPanel.this_ancestorAdded whenever Swing reports ancestorAdded, which happens when
 * the component or one of its ancestors becomes visible.
 */
package veltevan.hostlunmap;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class HostLunPanel_this_ancestorAdapter implements AncestorListener
{
	HostLunPanel adaptee;

	HostLunPanel_this_ancestorAdapter(HostLunPanel adaptee)
	{
		this.adaptee = adaptee;
	}

    public void ancestorAdded(AncestorEvent e)
    {
		adaptee.this_ancestorAdded(e);
    }

	/**
	 * Left empty because AncestorListener requires this method.
	 */
	public void ancestorRemoved(AncestorEvent event)
	{
	}

	public void ancestorMoved(AncestorEvent event)
	{
	}
}
