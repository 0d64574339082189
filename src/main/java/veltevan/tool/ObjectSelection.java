/*
 * Wraps one object as a Transferable offering a single JVM-local object-reference flavor, and
 * hands back that same object from getTransferData when asked for a flavor whose human-presentable
 * name matches.
 */
package veltevan.tool;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

class ObjectSelection implements Transferable {

	private final Object obj;

	/**
	 * Static, so every instance shares this one-slot array and each constructor call refills it.
	 */
	private static DataFlavor[] flavors = new DataFlavor[1];

	ObjectSelection(Object obj) {
		this.obj = obj;
		try {
			flavors[0] = new DataFlavor(
					"application/x-java-jvm-local-objectref");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		return (DataFlavor[]) flavors.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Matches by presentable name, not DataFlavor equality.
		return (flavor.getHumanPresentableName().equals(flavors[0]
				.getHumanPresentableName()));
	}

	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException {
		if (isDataFlavorSupported(flavor)) {
			return (obj);
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}
} // end of class ObjectSelection
