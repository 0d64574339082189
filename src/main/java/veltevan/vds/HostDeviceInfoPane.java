/*
 * Shows a titled port-map panel for the host device and hooks it into the main frame's navigation
 * tree. The owner adds getRootNode to its tree and registers getTreeSelectionListener. When that
 * node is picked, the listener puts this pane into the main content viewport and redraws the port
 * map. The node label and panel title both come from the frame's properties, and setText reloads
 * them so that the listener's label comparison keeps matching.
 */
package veltevan.vds;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.view.layout.PanelTitle;

public class HostDeviceInfoPane extends JPanel implements SetTextCall {
    VdsMainFrame mainFrame;
    BorderLayout blayThis = new BorderLayout();
    VdsPortMapPanel panPortMap;
    PanelTitle panTitle;
    /** Root Node **/
    DefaultMutableTreeNode rootNode;

    /** tree selection listener **/
    NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();

    public HostDeviceInfoPane(VdsMainFrame mainFrame) {
        this.mainFrame = mainFrame;
        try {
            jbInit();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // The node's user object is the label string read from the properties. The tree listener
        // finds this node by comparing against that string, not by node identity.
        rootNode = new DefaultMutableTreeNode(mainFrame.
        		getProperty("HostDeviceInforPane_RootNode"));
        this.setDebugGraphicsOptions(0);
        this.setLayout(blayThis);
        panTitle = new PanelTitle(mainFrame.
        		getProperty("HostDeviceInforPane_title"));
        panPortMap = new VdsPortMapPanel(mainFrame);
        this.add(panTitle, BorderLayout.NORTH);
        this.add(panPortMap, BorderLayout.CENTER);
    }
    
    /**
     * Called after the frame's properties change. Without the node update, a node still holding
     * the old label would no longer equal the new property value, and selecting it would do
     * nothing.
     */
    public void setText(){
    	panTitle.setTitle(mainFrame.
        		getProperty("HostDeviceInforPane_title"));
        rootNode.setUserObject(mainFrame.
        		getProperty("HostDeviceInforPane_RootNode"));
    }

    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }

    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }

    class NaviTreeSelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e
                    .getSource()).getLastSelectedPathComponent();

            if (node == null) {
                return;
            }

            Object arg = node.getUserObject();

            // Any node whose label equals the root label triggers the swap, and other selections
            // are left untouched.
            if (arg.equals(mainFrame.
            		getProperty("HostDeviceInforPane_RootNode"))) {
            	// Clearing the viewport first leaves this pane as its only view. initImage runs
            	// after the pane is added, and then revalidate and repaint lay out and draw the
            	// new content.
            	mainFrame.contentViewSP.getViewport()
                        .removeAll();
            	mainFrame.contentViewSP.getViewport()
                        .add(HostDeviceInfoPane.this);
                panPortMap.initImage();
                mainFrame.contentViewSP.revalidate();
                mainFrame.contentViewSP.repaint();
            }
        }
    }

}
