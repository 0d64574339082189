package com.lib.xmlobject;

import jalterix.ApiPackage;
import jalterix.CfgDatTree;
import jalterix.Device;

import java.io.File;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import tool.Tool;
import tool.UnicodeProperties;

/**
 * The information tree of one controller (jalterix.CfgDatTree's tree), built into the root node
 * of an InfoTreePanel. Texts and settings come from the main frame, or, for a device without a
 * frame, from the given property tables.
 */
public class InfoTreeNodeList extends CfgDatTree {
	  /** The program the tree is built for; its texts and settings do not depend on it. */
	  public enum SWType { Unknown }

	  SWType swType = SWType.Unknown;

	  /** The frame the texts and settings come from; null for a device without a frame. */
	  veltevan.MainFrame parent;
	  Properties factoryTextProp;
	  UnicodeProperties prop;

	  /**
	   * For a main frame: the tree shows the frame's current device, whose data the frame keeps
	   * loaded. The nodes are built by initTreeData.
	   */
	  public InfoTreeNodeList(veltevan.MainFrame parent, DefaultMutableTreeNode rootNode, SWType swType) {
		// parent and its current device must not be null. realDevice may be null: apiFor then
		// leaves the ip unset, and initTreeData returns at once.
		super(apiFor(parent.getCurrentDevice().realDevice), rootNode);
		this.parent = parent;
		this.swType = swType;
		mainFrame = new DeviceView(device);
	  }

	  /**
	   * For a device without a frame: texts come from prop, settings (the XML tags) from
	   * factoryTextProp. The device data is loaded and the tree built at once.
	   */
	  public InfoTreeNodeList(Device device, DefaultMutableTreeNode rootNode, Properties factoryTextProp,
	                          UnicodeProperties prop, UnicodeProperties eventProp, SWType swType) {
		super(apiFor(device), rootNode);
		this.factoryTextProp = factoryTextProp;
		this.prop = prop;
		this.swType = swType;
		mainFrame = new DeviceView(device);
		// The device data is loaded first because the tree is built from it.
		initAllData();
		initTreeData();
	  }

	  private static ApiPackage apiFor(Device device) {
		ApiPackage api = new ApiPackage();
		api.device = device;
		if (device != null) api.ip = device.getAgent().ip;
		return api;
	  }

	  /**
	   * Builds the nodes again from the device's current data.
	   */
	  public void initTreeData() {
		// A frame in demo mode has no controller, so its tree keeps only the root.
		if (device == null) return;
		// A failure here is only logged, so the caller gets no exception and no sign that the
		// build failed.
		try {
		  setNodeData();
		  setRealTreeData();
		} catch (Exception e) {
		  Tool.printDebugMsg(e);
		  e.printStackTrace();
		}
	  }

	  /**
	   * Reads an XML file written by outputAsByteArray_XML("rootNode") and applies its settings;
	   * returns "" when every section was accepted, else the message of the first that was not,
	   * which a frame also shows.
	   */
	  public String readXmlAndSetting(String fileName) throws Exception {
		// A missing or malformed file throws here, before any setting is applied or the tree is
		// rebuilt.
		org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
		String msg = XMLparserTree(doc.getDocumentElement());
		// Without a frame, the message reaches the caller only through the return value.
		if (parent != null && !msg.equals("")) {
		  JOptionPane.showMessageDialog(parent, msg, mainFrame.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
		}
		// The tree is rebuilt even when a section was refused, so it shows the device's current
		// data.
		initTreeData();
		return msg;
	  }

	  /**
	   * CfgDatTree's view of the device, with the texts and settings of the frame or of the given
	   * tables.
	   */
	  public class DeviceView extends MainFrame {
		  public DeviceView(Device device) {
			  super(device);
		  }

		  public String getProperty(String s) {
			  if (parent != null) return parent.getProperty(s);
			  // A key missing from prop reads "not-defined". prop must be set when there is no
			  // frame.
			  return prop.getProperty(s, "not-defined");
		  }

		  public String getSets(String s) {
			  if (parent != null) return parent.getSets(s);
			  // #P# expands to a blank line and #BR# to a newline in the returned value.
			  return factoryTextProp.getProperty(s, "not-defined").replaceAll("#P#","\n\n").replaceAll("#BR#","\n");
		  }
	  }
}
