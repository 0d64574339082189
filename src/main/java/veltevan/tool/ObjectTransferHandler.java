package veltevan.tool;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drag-and-drop and cut/copy/paste go through one JVM-local flavor; subclasses supply the object
 * and handle import and cleanup.
 */
public abstract class ObjectTransferHandler extends TransferHandler {

	// CUT COPY PASTEの時に呼ばれる
	protected abstract Object exportObject(JComponent c);

	protected abstract void importObject(JComponent c, Object obj);

	protected abstract void cleanup(JComponent c, boolean isRemove);

	/**
	 * Create a Transferable to use as the source for a data transfer.
	 * 
	 * @param c
	 *            The component holding the data to be transfered
	 * @return The representation of the data to be transfered
	 */
	protected Transferable createTransferable(JComponent c) {
		Object obj = exportObject(c);
		return new ObjectSelection(obj);
	}

	// コピーと移動を許可する
	public int getSourceActions(JComponent c) {
		// The drag may copy or move; exportDone tells cleanup which one happened.
		return (COPY | MOVE);
	}

	// 受け入れ可能なら転送オブジェクトを取り出して importObject に渡す
	public boolean importData(JComponent c, Transferable t) {
		if (canImport(c, t.getTransferDataFlavors())) {
			try {
				// The flavor is rebuilt from the same string ObjectSelection uses, so the lookup
				// by presentable name matches.
				Object obj = t
						.getTransferData(new DataFlavor(
								"application/x-java-jvm-local-objectref"));
				importObject(c, obj);
				return true;
			} catch (Exception e) {
				// A failed fetch or import is printed and reported as false, so the drop is
				// refused.
				e.printStackTrace();
			}
		}
		return false;
	}

	protected void exportDone(JComponent c, Transferable t, int action) {
		// Only a MOVE asks the source to remove its data; COPY and NONE pass false.
		cleanup(c, (action == MOVE));
	}

	// テーブルへの挿入を可と判定:application/x-java-jvm-local-objectref
	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		for (int i = 0; i < flavors.length; i++) {
			// Matches by presentable name, the same test ObjectSelection.isDataFlavorSupported
			// uses.
			if ("application/x-java-jvm-local-objectref"
					.equals(flavors[i].getHumanPresentableName())) {
				return true;
			}
		}
		return false;
	}

} // end of class ObjectTransferHandler
