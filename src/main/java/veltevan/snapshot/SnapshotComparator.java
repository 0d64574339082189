package veltevan.snapshot;

import java.util.Comparator;

import veltevan.DummyBAT;
import veltevan.DummySASMediaExtent;

/**
 * Orders DummyBAT or DummySASMediaExtent objects by their index, depending on which key the
 * constructor is given.
 */
public class SnapshotComparator implements Comparator{
	String index;

	public SnapshotComparator() {
	}

	public SnapshotComparator(String index) {
		this.index = index;
	}

	/**
	 * compare two object
	 *
	 * @param o1 Object
	 * @param o2 Object
	 * @return int the difference between the index of o1 and the index of o2
	 */
	public int compare(Object o1, Object o2) {
		// The no-argument constructor leaves index null, so compare then throws
		// NullPointerException and not the exception below.
		if (!index.equals("")) {
			if (index.equals("batIndex")) {
			// Plain subtraction; this is correct only while the indices are small enough that the
			// difference cannot overflow int.
			return ((DummyBAT) o1).realBAT.getIndexOfBAT() -
					((DummyBAT) o2).realBAT.getIndexOfBAT();
			} else if (index.equals("sasMeIndex")) {
				return ((DummySASMediaExtent) o1).realSASMediaExtent.
						getMediaExtentIndexInSAS() -
						((DummySASMediaExtent) o2).realSASMediaExtent.
						getMediaExtentIndexInSAS();
			}
		}
		throw new java.lang.UnsupportedOperationException(
				"No input index for compare.");
	}

	/**
	 * Not supported; always throws.
	 *
	 * @param o Object
	 * @return boolean
	 */
	public boolean equals(Object o) {
		throw new java.lang.UnsupportedOperationException("Method equals() not yet implemented.");
	}

}
