package peltarel;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer for the manual drivers in test: prints each message a data server sends on its own.
 */
class RecvHandle implements Observer {

	public void update(Observable o, Object arg) {
		// Prints the message's text; the Observable is not used.
		System.out.println(arg);
	}
}
