/*
 * Shows the channel list of the main frame's current device and passes each new selection to one
 * of two owning panels. The constructor used decides the mode: the host channel list model with
 * HostChannelPanel, or the fibre channel model with FibreChannelStatusPanel. refresh reloads the
 * list model from MainFrame.getCurrentDevice(), and selection changes come back through
 * ChannelListViewPane_list_listSelectionAdapter into list_valueChanged, which forwards the index.
 * Callers can also drive the selection through setSelectedIndex, install one replaceable mouse
 * listener, and read the list's colours for their own cell renderers.
 */
package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;

import tool.Tool;

public class ChannelListViewPane extends JPanel
{
	static final int TYPE_HOST_CHANNEL_LIST = 0;
	static final int TYPE_FIBRE_CHANNEL_STATUS = 1;
	
	/**
	 * Chooses both the model refresh loads and the panel list_valueChanged notifies; only the
	 * panel matching this mode is set, so the other field stays null.
	 */
	int displayType = -1;

    MainFrame parent;
    HostChannelPanel hostChannelPane;
    FibreChannelStatusPanel fibreChannelStatusPane;
    BorderLayout bdlayMain = new BorderLayout();
    public JScrollPane spanMain = new JScrollPane();
    JList list;
    int type;
    /**
     * Mirrors the list's selection after every selection event, including -1 when the selection is
     * cleared.
     */
    public int listSelectedIdx = -1;
    /**
     * Remembers the last listener installed by addMouseListenerOnChannelList so the next call can
     * remove it.
     */
    MouseInputAdapter ada;
    
    public ChannelListViewPane(MainFrame parent, HostChannelPanel hostChannelPane)
    {
        this.parent = parent;
        this.hostChannelPane = hostChannelPane;
        
        displayType = TYPE_HOST_CHANNEL_LIST;

        try
        {
            // jbInit must run before refresh, because refresh sets a model on the list that jbInit
            // creates.
            this.jbInit();
            refresh();
        }
        catch (Exception e)
        {
        	Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }
    
    public ChannelListViewPane(MainFrame parent, FibreChannelStatusPanel fibreChannelStatusPane)
    {
        this.parent = parent;
        this.fibreChannelStatusPane = fibreChannelStatusPane;
        
        displayType = TYPE_FIBRE_CHANNEL_STATUS;
        
        try
        {
            this.jbInit();
            refresh();
        }
        catch (Exception e)
        {
        	Tool.printDebugMsg(e);
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(bdlayMain);
        
        this.setBackground(MainFrame.mainBackground);

        this.setMinimumSize(new Dimension(300, 360));
        this.setPreferredSize(new Dimension(300, 360));
        
        // The list is not put into the scroll pane here; refresh makes it the viewport's view.
        list = new JList();
        list.setBackground(MainFrame.secondBackground);
        list.setSelectionForeground(MainFrame.listSelectedForeground);
        
        ChannelListViewPane_list_listSelectionAdapter adapter = new ChannelListViewPane_list_listSelectionAdapter(this);
        this.list.addListSelectionListener(adapter);
        
        spanMain.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        spanMain.getViewport().setBackground(MainFrame.mainBackground);
        spanMain.setAutoscrolls(true);

        spanMain.setMinimumSize(new Dimension(350, 360));
        spanMain.setPreferredSize(new Dimension(350, 360));
        
        this.add(spanMain, BorderLayout.CENTER);
        
        // The list starts in single-selection mode until a caller enables multiple selection.
        setEnableMultipleSelect(false);
        
        validate();
        repaint();
    }
    
    /**
     * Reads the model from whatever device is current at call time, so it must be called again
     * after the current device changes; with an unknown mode the model is left unchanged.
     */
    public void refresh()
    {
    	switch (displayType)
		{
			case TYPE_HOST_CHANNEL_LIST:
		        list.setModel(parent.getCurrentDevice().lstmodChannelList);
				break;
			case TYPE_FIBRE_CHANNEL_STATUS:
		        list.setModel(parent.getCurrentDevice().lstmodfibreChannelList);
				break;
			default:
				break;
		}
    	
    	spanMain.getViewport().setView(list);
    	
        validate();
        repaint();
    }
    
    public DummyChannel setSelectedIndex(int index)
    {
    	// Accepts -1 through size-1; for example, with 3 channels, index 3 or -2 returns null and
    	// leaves the selection unchanged.
    	if (!(index < -1 || index >= list.getModel().getSize()))
    	{
	    	list.setSelectedIndex(index);
	    	
	    	// -1 clears the selection and returns null, which also fires list_valueChanged with no
	    	// selected index.
	    	if (index == -1)
	    	{
	    		list.clearSelection();
	    		return null;
	    	}
	    	else
	    	{
	    		// Requires the list's model to be a DefaultListModel, otherwise the cast throws
	    		// ClassCastException.
	    		return (DummyChannel)((DefaultListModel)list.getModel()).get(index);
	    	}
    	}
    	else
    		return null;
    }
    
    public void setEnableMultipleSelect(boolean isEnable)
    {
    	if (isEnable)
    	{
    		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    	}
    	else
    	{
    		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	}
    }
    
    public void addCellRenderer(ListCellRenderer renderer)
    {
    	list.setCellRenderer(renderer);
    }
    
    public void addMouseListenerOnChannelList(MouseInputAdapter ada)
    {
    	// Keeps at most one listener from this method on the list by removing the earlier one
    	// first.
    	if (this.ada != null)
    		this.list.removeMouseListener(this.ada);

    	this.ada = ada;
    	this.list.addMouseListener(ada);
    }
    
    /* Listener - list - ListSelectionListener - valueChanged() */
    void list_valueChanged(ListSelectionEvent e)
    {
    	listSelectedIdx = list.getSelectedIndex();

    	// With no selection (-1) nothing is forwarded, so the owning panel keeps its last selected
    	// channel.
    	if (list.getSelectedIndex() >= 0)
    	{
    		if (displayType == TYPE_HOST_CHANNEL_LIST)
    			hostChannelPane.SetSelectedChannelIndex(list.getSelectedIndex());
    		else if (displayType == TYPE_FIBRE_CHANNEL_STATUS)
    			fibreChannelStatusPane.SetSelectedChannelIndex(list.getSelectedIndex());
    	}
    }
	
	public int getSelectedIndex()
	{
		return list.getSelectedIndex();
	}
	
	public DefaultListModel getListModel()
	{
		return ((DefaultListModel)list.getModel());
	}
	
	/**
	 * Callers must ensure a channel is selected, since index -1 makes DefaultListModel.get throw.
	 */
	public DummyChannel getSelectedChannel()
	{
		return (DummyChannel)getListModel().get(getSelectedIndex());
	}

	public Color getSelectionBackground()
	{
		return list.getSelectionBackground();
	}
	
	public Color getSelectionForeground()
	{
		return list.getSelectionForeground();
	}

	/**
	 * The list's normal colours, read by cell renderers to draw unselected rows.
	 */
	public Color getUnselectionBackground()
	{
		return list.getBackground();
	}
	
	public Color getUnselectionForeground()
	{
		return list.getForeground();
	}
}
