/*
 * Tree node for a file listing in which file entries stay in the children list but are hidden from
 * the child-access methods a tree view uses, so only the root and directories appear as branches.
 * Each node records its name, type, size and times, plus a need_update flag. Selection is a
 * per-node flag. In DIG_IN_SELECTION mode, the default set by each constructor, setSelected pushes
 * the value down to every descendant, and any deselection clears every ancestor. The loops cast
 * every child to FileNode, so children of any other class throw ClassCastException.
 */
package ndmp.data;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class FileNode extends DefaultMutableTreeNode {
	public int type = 0;
	public String name = "";
	public long mtime = 0, ctime = 0, size = 0;
	public boolean need_update = true;
	
	protected int selectionMode;
	protected boolean isSelected = false;
    public static final int SINGLE_SELECTION = 0;
    public static final int DIG_IN_SELECTION = 1;
    public static final int FILE_TYPE_ROOT = 0;
    public static final int FILE_TYPE_DIR = 1;
    public static final int FILE_TYPE_FILE = 2;

	/**
	 * fn, when non-null, only supplies its selection state, so the new node starts selected if fn
	 * is; the constructor does not attach the node to fn.
	 */
	public FileNode(FileNode fn, Object f, String name, long size, long mtime, int type) {
		super(f);
		this.name = name;
		this.type = type;
		this.mtime = mtime;
		this.size = size;
		if (fn != null) {
			this.isSelected = fn.isSelected;
		}
		selectionMode = DIG_IN_SELECTION;
	}

	/**
	 * Same as above with an explicit need_update; ctime stays 0.
	 */
	public FileNode(FileNode fn, Object f, String name, long size, long mtime, int type, boolean need_update) {
		super(f);
		this.name = name;
		this.type = type;
		this.mtime = mtime;
		this.size = size;
		this.need_update = need_update;
		if (fn != null) {
			this.isSelected = fn.isSelected;
		}
		selectionMode = DIG_IN_SELECTION;
	}

	/**
	 * The only constructor that sets ctime.
	 */
	public FileNode(FileNode fn, Object f, String name, long size, long mtime, long ctime, int type, boolean need_update) {
		super(f);
		this.name = name;
		this.type = type;
		this.mtime = mtime;
		this.ctime = ctime;
		this.size = size;
		this.need_update = need_update;
		if (fn != null) {
			this.isSelected = fn.isSelected;
		}
		selectionMode = DIG_IN_SELECTION;
	}

	public Object userObject() {
		return userObject;
	}

	public String toString() {
		return this.name;
	}

	/**
	 * Only files are leaves, so a directory with no children still counts as a non-leaf.
	 */
	public boolean isLeaf() {
		if (type == FILE_TYPE_FILE) {
			return true;
		} else {
			return false;
		}
	}

	public void setSelectionMode(int mode) {
		selectionMode = mode;
	}

	public int getSelectionMode() {
		return selectionMode;
	}

	/**
	 * In DIG_IN_SELECTION mode the value recurses through the raw children list, so files hidden
	 * from the tree are set too; in SINGLE_SELECTION mode only this node changes.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		if (selectionMode == DIG_IN_SELECTION) {
			if (children != null) {
				for (Iterator iter = children.iterator(); iter.hasNext();) {
					FileNode child = (FileNode) iter.next();
					child.setSelected(isSelected);
				}
			}
		}
		if (isSelected == false) {
			// a deselected node leaves all its ancestors deselected too
			Object obj = parent;
			while (obj != null) {
				FileNode parent = (FileNode) obj;
				// Ancestors are changed by field rather than through setSelected, so their other
				// children keep their own state.
				parent.isSelected = false;
				obj = parent.parent;
			}
		}
	}

	public boolean isSelected() {
		return isSelected;
	}

	// only non-file children are visible as tree children
	public TreeNode getChildAt(int childIndex) {
		if (children == null) {
			throw new ArrayIndexOutOfBoundsException("node has no children");
		}
		// index counts only the non-file children seen so far: for children [file, dir, file,
		// dir], childIndex 1 returns the second dir.
		int index = -1;
		for (Enumeration e = children.elements(); e.hasMoreElements();) {
			FileNode val = (FileNode) e.nextElement();
			if (val.type != FileNode.FILE_TYPE_FILE) {
				index++;
			}
			if (childIndex == index) {
				return val;
			}
		}
		// Reached when childIndex is at or past the number of non-file children.
		throw new ArrayIndexOutOfBoundsException("index unmatched");
	}

	/**
	 * Counts only non-file children, so a directory holding only files reports 0.
	 */
	public int getChildCount() {
		if (children == null) {
			return 0;
		} else {
			int count = 0;

			for (Enumeration e = children.elements(); e.hasMoreElements();) {
				FileNode val = (FileNode) e.nextElement();
				if (val.type != FileNode.FILE_TYPE_FILE) {
					count++;
				}
			}
			return count;
		}
	}

	// index among non-file children only, matching getChildAt and getChildCount
	public int getIndex(TreeNode aChild) {
		if (children == null) {
			return -1;
		}
		// A file passed as aChild is never matched and gives -1.
		int index = -1;
		for (Enumeration e = children.elements(); e.hasMoreElements();) {
			FileNode val = (FileNode) e.nextElement();
			if (val.type != FileNode.FILE_TYPE_FILE) {
				index++;
				if (val == aChild) {
					return index;
				}
			}
		}
		return -1;
	}
}
