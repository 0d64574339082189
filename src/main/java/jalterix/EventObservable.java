package jalterix;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Collects the events NotifyHandleThread pulls from the agent in eventBuf. notifyEvtReady hands the
 * batch to the observers (as a List of jalterix.event.Event) and empties the buffer for the next pull.
 * Only that thread fills and hands on the buffer; the observers are called without this object's
 * lock (Observable's own way), which a Device's removeAllEvtListener takes while it holds the device.
 */
public class EventObservable extends Observable {
	public List eventBuf = new ArrayList();

	public void notifyEvtReady() {
		// Observers get a copy, so clearing eventBuf and refilling it on the next pull leaves the
		// batch they hold unchanged.
		List events = new ArrayList(eventBuf);
		eventBuf.clear();
		// Without setChanged, notifyObservers calls no observer.
		setChanged();
		notifyObservers(events);
	}
}
