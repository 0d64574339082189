package jalterix;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Collects the events NotifyHandleThread pulls from the agent in eventBuf. notifyEvtReady hands the
 * batch to the observers (as a List of jalterix.event.Event) and empties the buffer for the next pull.
 */
public class EventObservable extends Observable {
	public List eventBuf = new ArrayList();

	public synchronized void notifyEvtReady() {
		List events = new ArrayList(eventBuf);
		eventBuf.clear();
		setChanged();
		notifyObservers(events);
	}
}
