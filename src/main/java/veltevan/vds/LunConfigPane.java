/*
 * Lets a user pick a VDS system, pick one of its LUNs and run one of twelve LUN operations on it
 * from a tabbed form. Choosing a system in systemCbx runs initSysSelView, which fills the LUN
 * table and the extent view from that system and clears the LUN choice. Picking a table row, or a
 * block in the extent view, sets selLun. System and LUN changes then call funTabPane_stateChanged,
 * which loads the current tab's fields. okBut_actionPerformed dispatches on the current tab's
 * title and runs the matching call on selVds in a SwingWorker behind the shared progress dialog,
 * then refreshes the system and rebuilds the view through systemCbx_actionPerformed. selVds and
 * selLun are the state all of these share, and tab dispatch only works while tab titles equal the
 * current localized properties, which setText keeps in step.
 */
package veltevan.vds;

import jalterix.data.VdsDrive;
import jalterix.data.VdsHint;
import jalterix.data.VdsLun;
import jalterix.data.VdsLunPlex;
import jalterix.vds.VdsHostSystem;
import jalterix.vds.VdsSystem;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.VdsMainFrame;
import veltevan.message.JOptionPanel;
import veltevan.view.ProgressDialog;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * setText is the SetTextCall method here. It relabels every localized control from the parent's
 * properties, so the panel can follow a language change without being rebuilt.
 */
public class LunConfigPane extends JPanel implements SetTextCall
{
    /**
     * Values returned by getSelectedType for the two extend-mode radio buttons. EXT_NONE_SELECTED
     * is what it returns while neither button is checked, which is the state until the user first
     * clicks one, because rbGroup starts with no selection.
     */
    public static final int  EXT_NONE_SELECTED = -1;
    public static final int  EXT_1             = 0;
    public static final int  EXT_2             = 1;

    /**
     * Tree node whose user object is the localized root label; NaviTreeSelectionListener compares
     * the selected node's user object with that same property, so setText renames it whenever the
     * language changes.
     */
    DefaultMutableTreeNode   rootNode;
    /**
     * A single instance is handed to the host tree by getTreeSelectionListener, so registering it
     * twice would bring the pane up twice for one click.
     */
    NaviTreeSelectionListener treeListener = new NaviTreeSelectionListener();
    PanelTitle               title;
    PanelTitle               lunTitle;
    PanelTitle               partsTitle;
    VdsMainFrame             parent;
    VerticalFlowLayout       verticalFlowLayout1 = new VerticalFlowLayout();
    FlowLayout               flowLayout1         = new FlowLayout();
    FlowLayout               flowLayout2         = new FlowLayout();
    JPanel                   jPanel5             = new JPanel();

    JPanel                   jPanel6             = new JPanel();
    JPanel                   jPanel7             = new JPanel();

    /**
     * Item i holds the toString of parent.vds.vdss.get(i), so the selected index can be used
     * directly as an index into vdss by systemCbx_actionPerformed and initSysSelView.
     */
    JComboBox               systemCbx           = new JComboBox();
    /**
     * System whose LUNs are shown; only initSysSelView assigns it, and every action in
     * okBut_actionPerformed runs against it.
     */
    VdsSystem                selVds;
    /**
     * LUN the tabs act on. initLunSelView and initExtendLunPane set it from the table row, while
     * initSysSelView and BlockAction reset it to null; with null, okBut_actionPerformed returns at
     * once and most tab loaders leave their fields empty or unchanged.
     */
    VdsLun                   selLun;
    PaneLayout               paneLayout1         = new PaneLayout();
    JScrollPane              jScrollPane1        = new JScrollPane();
    /**
     * Rows are built in selVds.luns order by initSysSelView, so a row index doubles as the index
     * into that list in initLunSelView and initExtendLunPane.
     */
    JTable                   lunTable;

    JPanel                   jPanel1             = new JPanel();
    JTabbedPane              funTabPane          = new JTabbedPane();
    JPanel                   applyHintPane       = new JPanel();
    JLabel                   jLabel4             = new JLabel();
    JLabel                   jLabel8             = new JLabel();
    JCheckBox                wtChk               = new JCheckBox();
    JLabel                   jLabel3             = new JLabel();

    GridBagLayout            gridBagLayout2      = new GridBagLayout();
    JTextField               readAlignTxt        = new JTextField();
    JCheckBox                mostReadChk         = new JCheckBox();
    JTextField               expMaxSizeTxt       = new JTextField();
    GroupBox                 groupBox1           = new GroupBox();
    GroupBox                 groupBox2           = new GroupBox();
    GroupBox                 groupBox3           = new GroupBox();

    JTextField               writeSizeTxt        = new JTextField();
    JLabel                   jLabel9             = new JLabel();
    JCheckBox                readbackChk         = new JCheckBox();
    JCheckBox                mapChk              = new JCheckBox();
    JLabel                   jLabel7             = new JLabel();
    /**
     * Holds the strings "0" to "16"; the selected index itself is the rebuild priority, read by
     * getHintByte and set from the LUN's hint by initApplyHintPane.
     */
    JComboBox               rebuildPCbx         = new JComboBox();
    JCheckBox                hwsumChk            = new JCheckBox();
    JCheckBox                crashChk            = new JCheckBox();
    JCheckBox                seqWriteChk         = new JCheckBox();
    JLabel                   jLabel6             = new JLabel();
    JCheckBox                seqReadChk          = new JCheckBox();
    JTextField               readSizeTxt         = new JTextField();
    JTextField               writeAlignTxt       = new JTextField();
    JCheckBox                yankChk             = new JCheckBox();
    JTextField               stripeSizeTxt       = new JTextField();
    JLabel                   jLabel10            = new JLabel();
    JLabel                   jLabel5             = new JLabel();
    JTextField               maxDriveCountTxt    = new JTextField();
    BorderLayout             borderLayout1       = new BorderLayout();
    BorderLayout             borderLayout2       = new BorderLayout();
    JPanel                   jPanel2             = new JPanel();
    JButton                  cancelBut           = new JButton();
    JButton                  okBut               = new JButton();
    JPanel                   setStatusPane       = new JPanel();
    JPanel                   setMaskPane         = new JPanel();
    JPanel                   extendPane1         = new JPanel();
    JPanel                   chooseexPanel1      = new JPanel();
    JPanel                   chooseexPanel2      = new JPanel();

    JPanel                   addPlexPane         = new JPanel();
    JPanel                   removePlexPane      = new JPanel();
    JPanel                   recoveryPane        = new JPanel();
    JPanel                   deletePane          = new JPanel();
    JPanel                   shrinkPane          = new JPanel();
    JLabel                   jLabel1             = new JLabel();
    JTextField               curStatusTxt        = new JTextField();
    GridBagLayout            gridBagLayout1      = new GridBagLayout();
    JLabel                   jLabel2             = new JLabel();
    /**
     * Created in jbInit from the status tool's item list; okBut_actionPerformed turns its selected
     * text back into a status value through getStatusValue.
     */
    JComboBox               selStatusCbx;
    GridBagLayout            gridBagLayout3      = new GridBagLayout();
    JLabel                   jLabel11            = new JLabel();
    JLabel                   jLabel12            = new JLabel();
    JLabel                   jext                = new JLabel();
    JTextField               extendSizeTxt       = new JTextField();
    JLabel                   maxExtendSizeLab    = new JLabel();
    
    /**
     * Modal dialog built by initExtDriveSelDialog and shown by selExtDriveBut_actionPerformed;
     * setText retitles it, so it must exist before setText runs.
     */
    JDialog                  extDriveListDialog;
    /**
     * Drive picker used on the extend tab; okBut_actionPerformed reads column 0 of each row of its
     * right-hand model as a drive index to extend onto.
     */
    SelectionPane            driveSelPane;
    JLabel                   jLabel13            = new JLabel();
    GridBagLayout            gridBagLayout5      = new GridBagLayout();
    JTextField               shrinkSizeTxt       = new JTextField();
    GridBagLayout            gridBagLayout6      = new GridBagLayout();
    JLabel                   jLabel14            = new JLabel();
    JTextField               addLunDestTxt       = new JTextField();
    JLabel                   jLabel15            = new JLabel();
    JComboBox               addLunCbx           = new JComboBox();
    GridBagLayout            gridBagLayout7      = new GridBagLayout();
    JScrollPane              jScrollPane2        = new JScrollPane();
    PanelTitle               lunPlexTitle        = new PanelTitle("");
    /**
     * Lists the selected LUN's plexes; picking or clicking a row writes "Lun <column 0>" into
     * removeLunPlexTxt, which the remove-plex action parses back.
     */
    JTable                   removeLunPlexTable;
    JPanel                   jPanel3             = new JPanel();
    JLabel                   jLabel16            = new JLabel();
    JTextField               removeLunPlexTxt    = new JTextField();
    VerticalFlowLayout       verticalFlowLayout2 = new VerticalFlowLayout();
    JTextField               delLunTxt           = new JTextField();
    GridBagLayout            gridBagLayout8      = new GridBagLayout();
    JLabel                   jLabel18            = new JLabel();
    JTextField               recoverLunTxt       = new JTextField();
    JLabel                   extendMaxSizeLab = new JLabel();
    /**
     * Edits the unmask list on the mask tab; initSetMaskPane loads it from the LUN and
     * okBut_actionPerformed reads it back as one string.
     */
    UnmaskListPane           maskListPane;
    JPanel                   assocPane           = new JPanel();
    GridBagLayout            gridBagLayout9      = new GridBagLayout();
    GridBagLayout            gridBagLayout10     = new GridBagLayout();
    GridBagLayout            gridBagLayout11     = new GridBagLayout();
    /**
     * Controller picker on the associate tab; okBut_actionPerformed reads the controllers in its
     * left model as the old association and those in its right model as the new one, by index in
     * column 0.
     */
    SelectionPane            controllerSelPane;
    JPanel                   replacePane         = new JPanel();
    GridBagLayout            gridBagLayout12     = new GridBagLayout();
    GridBagLayout            gridBagLayout13     = new GridBagLayout();
    GridBagLayout            gridBagLayout14     = new GridBagLayout();
    GridBagLayout            gridBagLayout15     = new GridBagLayout();
    GridBagLayout            gridBagLayout16     = new GridBagLayout();
    GridBagLayout            gridBagLayout17     = new GridBagLayout();

    /**
     * The two extend-mode choices: the first shows the size entry, the second the drive picker, as
     * switched by extbtnapply_actionPerformed.
     */
    JRadioButton             rb_extend1          = new JRadioButton();
    JRadioButton             rb_extend2          = new JRadioButton();
    ButtonGroup              rbGroup             = new ButtonGroup();
    /**
     * Icons for the radio states (plain, selected, pressed, rollover and rollover while selected),
     * loaded by key from the parent in jbInit and shared by both radio buttons.
     */
    Icon                     rb;
    Icon                     rbs;
    Icon                     rbp;
    Icon                     rbr;
    Icon                     rbrs;

    PanelTitle               replaceDriveTitle   = new PanelTitle("");
    JScrollPane              jScrollPane3        = new JScrollPane();
    PanelTitle               replaceTarDriveTitle = new PanelTitle("");
    JScrollPane              jScrollPane4        = new JScrollPane();
    JLabel                   jLabel20            = new JLabel();
    /**
     * These two models stay attached to the replace tables for the pane's whole life;
     * initReplacePane swaps their rows with setDataVector rather than building new models as the
     * other tables do.
     */
    DefaultTableModel        replaceDriveTableModel = new DefaultTableModel();
    DefaultTableModel        replaceTarTableModel = new DefaultTableModel();
    JTable                   replaceDriveTable;
    JTable                   replaceTarTable;
    JTextField               replaceDriveTxt     = new JTextField();
    JTextField               jTextField2         = new JTextField();
    JTextField               replaceTarDriveTxt  = new JTextField();
    
    /**
     * Message panel shared with the parent frame; every failed action reports through it.
     */
    JOptionPanel             msg;

    /**
     * Shows the system's drives and extents; initPartsPane loads it from selVds and initLunSelView
     * highlights the extents of the chosen LUN.
     */
    VdsDrivegroupPane        partsPane;
    JPanel                   setNamePane         = new JPanel();
    GridBagLayout            glaySetName         = new GridBagLayout();
    JLabel                   labSetName          = new JLabel();
    JTextField               txtSetName          = new JTextField(30);
    /**
     * One listener instance added to partsPane on every initPartsPane call; it ties a click on an
     * extent block back to the LUN table.
     */
    BlockAction              blockAction         = new BlockAction();

    /**
     * parent and msg are set first because jbInit reads the parent's properties, icons and frame
     * members, and partsPane must exist before jbInit adds it to the layout.
     */
    public LunConfigPane(VdsMainFrame parent)
    {
        this.parent = parent;
        this.msg    = parent.msg;
        partsPane   = new VdsDrivegroupPane(parent);

        try
        {
            // jbInit must finish before initSysSelCbx, since filling the combo may fire its action
            // listener, which uses the title, table and tab pane built here. An exception from
            // either step is only printed, leaving the pane partly built.
            jbInit();
            initSysSelCbx();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Handed to the host's navigation tree so that selecting this pane's root node brings it into
     * view.
     */
    public TreeSelectionListener getTreeSelectionListener()
    {
        return treeListener;
    }

    /**
     * Builds every control, wires the listeners and lays out the whole pane; it is meant to run
     * once, from the constructor.
     */
    void jbInit() throws Exception
    {
        // The root label comes from the properties so that NaviTreeSelectionListener can match the
        // node by that same property string later.
        rootNode = new DefaultMutableTreeNode(parent
                .getProperty("LunConfigPane_RootNode"));
        // "#TARGET#" is blanked until a system is chosen; systemCbx_actionPerformed and setText
        // put the selected system's name in its place.
        title = new PanelTitle(parent.getProperty("LunConfigPane_Title")
                .replaceAll("#TARGET#", ""));
        
        lunTitle = new PanelTitle(parent.getProperty("LunInforTitle"));
        lunTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
        // A double click on the LUN title hides or shows the LUN table. Single clicks are ignored.
        lunTitle.addMouseListener(new MouseInputAdapter(){
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    if(jScrollPane1.isVisible())
                        jScrollPane1.setVisible(false);
                    else
                        jScrollPane1.setVisible(true);
                    // The host scroll view is revalidated so its layout reflows after the table
                    // appears or disappears; without it the space would stay as it was until the
                    // next layout.
                    parent.contentViewSP.revalidate();
                }
            }
        });
        
        // Same double-click toggle as the LUN title, applied to the extent view.
        partsTitle = new PanelTitle(parent.getProperty("ExtentInforTitle"));
        partsTitle.setToolTipText(parent.getProperty("Double_Clik_Show_Hide_Info"));
        partsTitle.addMouseListener(new MouseInputAdapter(){
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    if(partsPane.isVisible())
                        partsPane.setVisible(false);
                    else
                        partsPane.setVisible(true);
                    parent.contentViewSP.revalidate();                   
                }
            }
        });
        
        // Two SelectionPane instances are built from the same class: one to pick drives for
        // extend, one to pick controllers for association, each with its own localized column
        // titles.
        driveSelPane = new SelectionPane(parent, 0,
                parent.getProperty("SelectDrive_Left_Title"), parent
                        .getProperty("SelectDrive_Right_Title"));
        controllerSelPane = new SelectionPane(parent,
                1, parent
                        .getProperty("SelectController_Left_Title"), parent
                        .getProperty("SelectController_Right_Title"));
        maskListPane = new UnmaskListPane(parent);

        // Built here because setText retitles the dialog and would fail if it did not exist yet.
        initExtDriveSelDialog();
        
        // LUN table: cells are read-only, so the table is only a picker.
        lunTable = new JTable()
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }

            // Returns true when the viewport is taller than the table's preferred height, which
            // makes the table stretch to fill it. For example, a 200-pixel viewport holding rows
            // that need 80 pixels gives true and the table is sized to 200; rows needing 300 give
            // false and the viewport scrolls.
            @Override
            public boolean getScrollableTracksViewportHeight()
            {
                Component parent = getParent();
                if (parent instanceof JViewport)
                {
                    return parent.getHeight() > getPreferredSize().height;
                }
                else
                {
                    return false;
                }
            }
        };

        // One LUN at a time, because selLun holds a single LUN and every tab acts on it.
        lunTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        lunTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener(){
                    public void valueChanged(ListSelectionEvent e)
                    {
                        // Events fired while a drag is still adjusting are skipped, so the LUN is
                        // loaded once the selection settles.
                        if (e.getValueIsAdjusting())
                        {
                            return;
                        }
                        int selSys = lunTable.getSelectedRow();
                        // -1 arrives when the selection is cleared, for example by a new model or
                        // by BlockAction; that case is left to whoever cleared it.
                        if(selSys == -1) return;
                        
                        // The row index is used directly as the index into selVds.luns, which
                        // holds because initSysSelView builds the rows in list order.
                        initLunSelView(selSys);

                        // Reloads the open tab so its fields show the newly chosen LUN.
                        funTabPane_stateChanged(null);
                    }
                });

        // Header, row and selection colours come from the main frame's shared palette, so all
        // tables in the program look alike.
        JTableHeader th = lunTable.getTableHeader();
        th.setBackground(MainFrame.tableHeaderBackground);
        th.setForeground(MainFrame.tableHeaderForeground);
        lunTable.setBackground(MainFrame.tableRowBackground);
        lunTable.setForeground(MainFrame.tableRowForeground);
        lunTable.setSelectionBackground(MainFrame.selectedBackground);
        lunTable.setSelectionForeground(MainFrame.selectedForeground);

        // Plex table, read-only and filling its viewport the same way as the LUN table.
        removeLunPlexTable = new JTable()
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }

            @Override
            public boolean getScrollableTracksViewportHeight()
            {
                Component parent = getParent();
                if (parent instanceof JViewport)
                {
                    return parent.getHeight() > getPreferredSize().height;
                }
                else
                {
                    return false;
                }
            }
        };
        removeLunPlexTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener(){
                    public void valueChanged(ListSelectionEvent e)
                    {
                        if (e.getValueIsAdjusting())
                        {
                            return;
                        }

                        // The text is built as "Lun " plus column 0, and the remove-plex action
                        // takes the second space-separated word back out. For example, column 0
                        // holding 3 gives "Lun 3", which becomes plex index 3.
                        int row = removeLunPlexTable.getSelectedRow();
                        if (row != -1)
                        {
                            removeLunPlexTxt.setText("Lun "
                                    + removeLunPlexTable.getValueAt(row, 0)
                                            .toString());
                        }
                    }
                });

        JTableHeader th1 = removeLunPlexTable.getTableHeader();
        th1.setBackground(MainFrame.tableHeaderBackground);
        th1.setForeground(MainFrame.tableHeaderForeground);
        removeLunPlexTable.setBackground(MainFrame.tableRowBackground);
        removeLunPlexTable.setForeground(MainFrame.tableRowForeground);
        removeLunPlexTable.setSelectionBackground(MainFrame.selectedBackground);
        removeLunPlexTable.setSelectionForeground(MainFrame.selectedForeground);

        // Adds "0" through "16", seventeen items, so combo index and priority value are the same
        // number.
        for (int i = 0; i <= 16; i++)
        {
            rebuildPCbx.addItem(String.valueOf(i));
        }
        
        selStatusCbx = new JComboBox(parent.statusTool.getStatusStringItems(2));
        
        // Replace table for drives that belong to no LUN, as filled by initReplacePane; read-only
        // and stretched like the others.
        replaceDriveTable = new JTable()
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }

            @Override
            public boolean getScrollableTracksViewportHeight()
            {
                Component parent = getParent();
                if (parent instanceof JViewport)
                {
                    return parent.getHeight() > getPreferredSize().height;
                }
                else
                {
                    return false;
                }
            }
        };
        replaceDriveTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener(){
                    public void valueChanged(ListSelectionEvent e)
                    {
                        if (e.getValueIsAdjusting())
                        {
                            return;
                        }
                        // Clicking a row writes "Drive <column 0>". The replace action splits on
                        // spaces and parses word 1, so "Drive 5" gives drive index 5 for
                        // getDriveByIndex.
                        int row = replaceDriveTable.getSelectedRow();
                        if (row != -1)
                        {
                            replaceDriveTxt.setText("Drive "
                                    + replaceDriveTable.getValueAt(row, 0)
                                            .toString());
                        }
                    }
                });
        // The model is fixed here, and initReplacePane refills it in place.
        replaceDriveTable.setModel(replaceDriveTableModel);
        JTableHeader th2 = replaceDriveTable.getTableHeader();
        th2.setBackground(MainFrame.tableHeaderBackground);
        th2.setForeground(MainFrame.tableHeaderForeground);
        replaceDriveTable.setBackground(MainFrame.tableRowBackground);
        replaceDriveTable.setForeground(MainFrame.tableRowForeground);
        replaceDriveTable.setSelectionBackground(MainFrame.selectedBackground);
        replaceDriveTable.setSelectionForeground(MainFrame.selectedForeground);
        
        // Replace table for the drives that are members of the selected LUN.
        replaceTarTable = new JTable()
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }

            @Override
            public boolean getScrollableTracksViewportHeight()
            {
                Component parent = getParent();
                if (parent instanceof JViewport)
                {
                    return parent.getHeight() > getPreferredSize().height;
                }
                else
                {
                    return false;
                }
            }
        };
        replaceTarTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener(){
                    public void valueChanged(ListSelectionEvent e)
                    {
                        if (e.getValueIsAdjusting())
                        {
                            return;
                        }
                        // Same "Drive <column 0>" text as the other replace table, here feeding
                        // replaceTarDriveTxt.
                        int row = replaceTarTable.getSelectedRow();
                        if (row != -1)
                        {
                            replaceTarDriveTxt.setText("Drive "
                                    + replaceTarTable.getValueAt(row, 0)
                                            .toString());
                        }
                    }
                });
        replaceTarTable.setModel(replaceTarTableModel);
        JTableHeader th3 = replaceTarTable.getTableHeader();
        th3.setBackground(MainFrame.tableHeaderBackground);
        th3.setForeground(MainFrame.tableHeaderForeground);
        replaceTarTable.setBackground(MainFrame.tableRowBackground);
        replaceTarTable.setForeground(MainFrame.tableRowForeground);
        replaceTarTable.setSelectionBackground(MainFrame.selectedBackground);
        replaceTarTable.setSelectionForeground(MainFrame.selectedForeground);

        // Panels and check boxes get the main background so they match the host frame instead of
        // the default look.
        this.setBackground(MainFrame.mainBackground);
        crashChk.setBackground(MainFrame.mainBackground);
        mostReadChk.setBackground(MainFrame.mainBackground);
        seqReadChk.setBackground(MainFrame.mainBackground);
        seqWriteChk.setBackground(MainFrame.mainBackground);
        mapChk.setBackground(MainFrame.mainBackground);
        readbackChk.setBackground(MainFrame.mainBackground);
        wtChk.setBackground(MainFrame.mainBackground);
        hwsumChk.setBackground(MainFrame.mainBackground);
        yankChk.setBackground(MainFrame.mainBackground);
        jPanel2.setBackground(MainFrame.mainBackground);
        jPanel1.setBackground(MainFrame.mainBackground);
        jPanel6.setBackground(MainFrame.mainBackground);
        jPanel7.setBackground(MainFrame.mainBackground);
        chooseexPanel1.setBackground(MainFrame.mainBackground);
        assocPane.setLayout(gridBagLayout9);
        setMaskPane.setLayout(gridBagLayout10);
        applyHintPane.setLayout(gridBagLayout11);
        replacePane.setLayout(gridBagLayout12);
        replaceDriveTitle.setTitle(parent.getProperty("Replace_DriveTitle"));
        replaceTarDriveTitle.setTitle(parent.getProperty("Replace_Target_DriveTitle"));
        replaceTarDriveTitle.setFontSize(13);
        replaceDriveTitle.setFontSize(13);
        // Font style 1 is Font.BOLD; the bold labels mark the centre of the replace tab.
        jLabel20.setFont(new java.awt.Font("Dialog", 1, 13));
        jLabel20.setText("< = >");
        jScrollPane3.setPreferredSize(new Dimension(250, 150));
        jScrollPane4.setPreferredSize(new Dimension(250, 150));
        jTextField2.setFont(new java.awt.Font("Dialog", 1, 15));
        jTextField2.setText(parent.getProperty("Replace_Txt"));
        replaceTarDriveTxt.setFont(new java.awt.Font("Dialog", 1, 15));
        replaceTarDriveTxt.setHorizontalAlignment(SwingConstants.CENTER);
        replaceDriveTxt.setFont(new java.awt.Font("Dialog", 1, 15));
        replaceDriveTxt.setHorizontalAlignment(SwingConstants.CENTER);
        // The three replace fields are read-only, so only table picks change the two drive texts
        // the action parses.
        replaceDriveTxt.setEditable(false);
        jTextField2.setEditable(false);
        replaceTarDriveTxt.setEditable(false);
        
        setNamePane.setLayout(glaySetName);
        setNamePane.setBackground(MainFrame.mainBackground);
        
        labSetName.setText(parent.getProperty("Set_Lun_Name_Label"));
        
        // The unmask list editor fills the whole mask tab.
        setMaskPane.add(maskListPane,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
        // Every hint field starts at "0" so getHintByte can parse a number from each one even
        // before initApplyHintPane has loaded a LUN's hints.
        expMaxSizeTxt.setText("0");
        readSizeTxt.setText("0");
        readAlignTxt.setText("0");
        writeSizeTxt.setText("0");
        writeAlignTxt.setText("0");
        maxDriveCountTxt.setText("0");
        stripeSizeTxt.setText("0");

        this.setLayout(verticalFlowLayout1);
        // A change of system is routed to systemCbx_actionPerformed through this adapter.
        systemCbx.addActionListener(new LunConfigPane_systemCbx_actionAdapter(
                this));
        jPanel5.setLayout(paneLayout1);
        jScrollPane1.setPreferredSize(new Dimension(250, 200));
        funTabPane.setTabPlacement(JTabbedPane.TOP);
        // Tab changes are routed to funTabPane_stateChanged through this adapter.
        funTabPane
                .addChangeListener(new LunConfigPane_funTabPane_changeAdapter(
                        this));
        // The hint labels and check box texts are fixed English strings; setText does not relabel
        // them.
        jLabel4.setText("Max Drive Count");
        jLabel8.setText("Optimal Write Alignment");
        wtChk.setText("Write Through");
        jLabel3.setText("Expected Max Size");
        readAlignTxt.setColumns(5);
        mostReadChk.setText("Mostly Reads");
        expMaxSizeTxt.setColumns(5);
        groupBox1.setLayout(gridBagLayout2);
        // The group box caption is the literal "VDS_Hint" and is not looked up in the properties.
        groupBox1.setLabel("VDS_Hint");
        
        // Icons are fetched by key from the parent frame.
        rb = parent.getImageIcon("radioButton_none");
        rbs = parent.getImageIcon("radioButton_select");
        rbp = parent.getImageIcon("radioButton_press");
        rbr = parent.getImageIcon("radioButton_mouseIn");
        rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
        rb_extend1.setIcon(rb);
        rb_extend1.setPressedIcon(rbp);
        rb_extend1.setRolloverIcon(rbr);
        rb_extend1.setRolloverSelectedIcon(rbrs);
        rb_extend1.setSelectedIcon(rbs);
        
        rb_extend2.setIcon(rb);
        rb_extend2.setPressedIcon(rbp);
        rb_extend2.setRolloverIcon(rbr);
        rb_extend2.setRolloverSelectedIcon(rbrs);
        rb_extend2.setSelectedIcon(rbs);
        
        // Both radio buttons call the same handler, which asks getSelectedType which one is
        // checked; the button group keeps at most one checked.
        rb_extend1.addActionListener(new LunConfigpane_extbtnapply_actionAdapter(this));
        rb_extend2.addActionListener(new LunConfigpane_extbtnapply_actionAdapter(this));
        rbGroup.add(rb_extend1);
        rbGroup.add(rb_extend2);
        
        groupBox2.setBackground(MainFrame.secondBackground);
        groupBox3.setBackground(MainFrame.secondBackground);
        groupBox2.setLayout(gridBagLayout13);
        groupBox3.setLayout(gridBagLayout15);
        rb_extend1.setBackground(MainFrame.secondBackground);
        rb_extend1.setText(parent.getProperty("Extend_Pane"));
        rb_extend2.setBackground(MainFrame.secondBackground);
        rb_extend2.setText(parent.getProperty("Set_SelectDrive_Button"));
        // Each radio sits in its own flow panel, and the two panels are stacked in groupBox2.
        jPanel6.add(rb_extend1, null);
        jPanel7.add(rb_extend2, null);

        rb_extend2.setIcon(rb);
        rb_extend2.setPressedIcon(rbp);
        rb_extend2.setRolloverIcon(rbr);
        rb_extend2.setRolloverSelectedIcon(rbrs);
        rb_extend2.setSelectedIcon(rbs);

        
        writeSizeTxt.setColumns(5);
        jLabel9.setText("Stripe Size(KB)");
        readbackChk.setText("Readback Verify");
        mapChk.setText("ReMap");
        jLabel7.setText("Optimal Write Size");
        hwsumChk.setText("HW Checksum");
        crashChk.setText("Fast Crash Recovery");
        seqWriteChk.setText("Opt for Seq Write");
        jLabel6.setText("Optimal Read Alignment");
        seqReadChk.setText("Opt for Seq Read");
        readSizeTxt.setColumns(5);
        writeAlignTxt.setColumns(5);
        yankChk.setText("Yankable ");
        stripeSizeTxt.setColumns(5);
        jLabel10.setText("Rebuild Priority");
        jLabel5.setText("Optimal Read Size");
        maxDriveCountTxt.setColumns(5);
        cancelBut.setText(parent.getProperty("ButCancel"));
        okBut.setText(parent.getProperty("ButOk"));
        jPanel1.setLayout(borderLayout2);
        cancelBut.addActionListener(new LunConfigPane_cancelBut_actionAdapter(
                this));
        okBut.addActionListener(new LunConfigPane_okBut_actionAdapter(this));
        jLabel1.setText(parent.getProperty("LunStatus_Current_Lab"));
        setStatusPane.setLayout(gridBagLayout1);
        jLabel2.setText(parent.getProperty("LunStatus_SetCurrent_Lab"));
        curStatusTxt.setEditable(false);
        curStatusTxt.setColumns(10);
        // Clicks on the plex table also fill the remove field, covering a click on the row that is
        // already selected, which fires no selection event.
        removeLunPlexTable
                .addMouseListener(new LunConfigPane_removeLunPlexTable_mouseAdapter(
                        this));
        deletePane.setLayout(gridBagLayout3);
        jLabel11.setFont(new java.awt.Font("Dialog", 1, 15));
        jLabel11.setText(parent.getProperty("Delete_Label"));
        extendPane1.setLayout(gridBagLayout14);
        jLabel12.setText(parent.getProperty("Extend_Size_Label"));
        jext.setText(parent.getProperty("Extend_Size_Label"));
        extendSizeTxt.setColumns(10);
        jLabel13.setText(parent.getProperty("Shrink_Size_Label"));
        shrinkPane.setLayout(gridBagLayout5);
        shrinkSizeTxt.setColumns(10);
        addPlexPane.setDebugGraphicsOptions(0);
        addPlexPane.setLayout(gridBagLayout6);
        addLunDestTxt.setEditable(false);
        addLunDestTxt.setColumns(10);
        jLabel14.setText(parent.getProperty("SelectLun_From_Label"));
        jLabel15.setText(parent.getProperty("SelectLun_Addto_Label"));
        removePlexPane.setLayout(gridBagLayout7);
        jScrollPane2.setPreferredSize(new Dimension(300, 200));
        lunPlexTitle.setFontSize(14);
        lunPlexTitle.setTitle(parent.getProperty("LunPlex_List_Title"));
        jLabel16.setText(parent.getProperty("LunPlex_Remove_Label"));
        removeLunPlexTxt.setColumns(10);
        jPanel3.setLayout(verticalFlowLayout2);
        delLunTxt.setEditable(false);
        recoveryPane.setLayout(gridBagLayout8);
        jLabel18.setFont(new java.awt.Font("Dialog", 1, 15));
        jLabel18.setText(parent.getProperty("Recovery_Label"));
        recoverLunTxt.setEditable(false);
        // "#" in the label is replaced with 0 until initExtendLunPane queries the real maximum for
        // a LUN.
        extendMaxSizeLab.setText(parent.getProperty("MaxExtend_Size_Label").replaceAll("#", "0"));

        // The system combo is the only child of jPanel5's pane layout and takes its whole width.
        jPanel5.add(systemCbx, new PaneConstraints("systemCbx", "systemCbx",
                "Root", 1.0f));
        jScrollPane1.getViewport().add(lunTable, null);
        jPanel1.add(funTabPane, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(okBut, null);
        jPanel2.add(cancelBut, null);
        // groupBox1 is a grid whose columns 0 and 1 hold the first label and field, columns 2 and
        // 3 the second label and field, and columns 4 and 5 pairs of check boxes, over rows 0 to
        // 4.
        groupBox1.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        0, 0, 0, 10), 0, 0));
        groupBox1.add(jLabel4, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 0), 0, 0));
        groupBox1.add(maxDriveCountTxt, new GridBagConstraints(3, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        groupBox1.add(expMaxSizeTxt, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(readSizeTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel6, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 10), 0, 0));
        groupBox1.add(readAlignTxt, new GridBagConstraints(3, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel7, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        groupBox1.add(writeSizeTxt, new GridBagConstraints(1, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel8, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 0), 0, 0));
        groupBox1.add(writeAlignTxt, new GridBagConstraints(3, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel9, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        groupBox1.add(stripeSizeTxt, new GridBagConstraints(1, 3, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // The rebuild priority combo sits in column 3 of row 3, beside its label in column 2.
        groupBox1.add(rebuildPCbx, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        groupBox1.add(jLabel10, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 0), 0, 0));
        groupBox1.add(crashChk, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 10), 0, 0));
        groupBox1.add(mapChk, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        groupBox1.add(mostReadChk, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 0), 0, 0));
        groupBox1.add(wtChk, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        groupBox1.add(seqReadChk, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 0), 0, 0));
        groupBox1.add(hwsumChk, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        // The read-back check box is on row 4, the only control on that row.
        groupBox1.add(readbackChk, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 0), 0, 0));
        groupBox1.add(seqWriteChk, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 0), 0, 0));
        groupBox1.add(yankChk, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        applyHintPane.add(groupBox1, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // chooseexPanel1 holds the size entry and the maximum-size label; chooseexPanel2 holds the
        // drive picker.
        chooseexPanel1.setLayout(gridBagLayout16);
        chooseexPanel2.setLayout(gridBagLayout17);
        chooseexPanel1.add(jLabel12, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 20), 0, 0));
        chooseexPanel1.add(extendSizeTxt, new GridBagConstraints(1, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        chooseexPanel1.add(extendMaxSizeLab, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        0, 10, 0, 0), 0, 0));

        chooseexPanel2.add(driveSelPane, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanel6.setLayout(flowLayout1);
        jPanel7.setLayout(flowLayout2);
        
        groupBox2.add(jPanel6, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0), 0, 0));
        groupBox2.add(jPanel7, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        extendPane1.add(groupBox2, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 5, 0), 0, 0));
        
        // Both choice panels occupy cell (0,0) of groupBox3, so they overlap and only one may be
        // visible at a time.
        groupBox3.add(chooseexPanel1, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        groupBox3.add(chooseexPanel2, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        extendPane1.add(groupBox3, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 0), 0, 0));
        // The drive picker starts hidden so the size entry shows first;
        // extbtnapply_actionPerformed swaps the two.
        chooseexPanel2.setVisible(false);
        
        // Status tab: current status on row 0, read-only, and the new status to set on row 1.
        setStatusPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 20, 10), 0, 0));
        setStatusPane.add(curStatusTxt, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 20, 0), 0, 0));
        setStatusPane.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        setStatusPane.add(selStatusCbx, new GridBagConstraints(1, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        shrinkPane.add(jLabel13, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 20), 0, 0));
        shrinkPane.add(shrinkSizeTxt, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        deletePane.add(jLabel11, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        0, 0, 20, 0), 0, 0));
        // Add-plex tab: row 0 holds the source LUN combo and row 1 the target LUN text, which
        // shows the selected LUN.
        addPlexPane.add(jLabel15, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        addPlexPane.add(addLunCbx, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 20, 0), 0, 0));
        addPlexPane
                .add(addLunDestTxt, new GridBagConstraints(1, 1, 1, 1, 0.0,
                        0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        addPlexPane.add(jLabel14, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        0, 0, 20, 0), 0, 0));
        // Remove-plex tab: title on row 0, table on row 1, and the label with the picked plex text
        // in column 1 spanning both rows.
        removePlexPane.add(jScrollPane2, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 20), 0, 0));
        jScrollPane2.getViewport().add(removeLunPlexTable, null);
        removePlexPane.add(lunPlexTitle, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 20), 0, 0));
        removePlexPane.add(jPanel3, new GridBagConstraints(1, 0, 1, 2, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        jPanel3.add(jLabel16, null);
        jPanel3.add(removeLunPlexTxt, null);
        deletePane.add(delLunTxt, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        recoveryPane.add(jLabel18, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        0, 0, 20, 0), 0, 0));
        recoveryPane.add(recoverLunTxt, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The controller picker is the only content of the associate tab.
        assocPane.add(controllerSelPane, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        funTabPane.setBackground(MainFrame.mainBackground);
        setStatusPane.setBackground(MainFrame.mainBackground);
        applyHintPane.setBackground(MainFrame.mainBackground);
        setMaskPane.setBackground(MainFrame.mainBackground);
        extendPane1.setBackground(MainFrame.mainBackground);
        shrinkPane.setBackground(MainFrame.mainBackground);
        addPlexPane.setBackground(MainFrame.mainBackground);
        removePlexPane.setBackground(MainFrame.mainBackground);
        recoveryPane.setBackground(MainFrame.mainBackground);
        assocPane.setBackground(MainFrame.mainBackground);
        replacePane.setBackground(MainFrame.mainBackground);
        deletePane.setBackground(MainFrame.mainBackground);
        jPanel3.setBackground(MainFrame.mainBackground);

        // Replace tab: column 0 holds the unassigned drives, column 2 the LUN's member drives, and
        // column 1 the "< = >" label and the caption field between them.
        replacePane.add(jScrollPane3, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        replacePane.add(replaceTarDriveTitle, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 0, 0), 0, 0));
        replacePane.add(jScrollPane4, new GridBagConstraints(2, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        replacePane.add(jLabel20, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        0, 0, 0, 0), 0, 0));
        replacePane.add(replaceDriveTitle, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        replacePane.add(replaceDriveTxt, new GridBagConstraints(0, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        replacePane
                .add(jTextField2, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.NONE,
                        new Insets(10, 0, 0, 0), 0, 0));
        replacePane.add(replaceTarDriveTxt, new GridBagConstraints(2, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        jScrollPane3.getViewport().add(replaceDriveTable, null);
        jScrollPane4.getViewport().add(replaceTarTable, null);

        // Tabs are added in a fixed order, and setText relabels them by position 0 to 11, so
        // adding, removing or reordering a tab here must be mirrored there.
        funTabPane.add(setStatusPane, parent.getProperty("Set_Status_Pane"));
        funTabPane.add(applyHintPane, parent.getProperty("Apply_Hint_Pane"));
        funTabPane.add(setMaskPane, parent.getProperty("Set_Mask_Pane"));
        funTabPane.add(extendPane1, parent.getProperty("Extend_Pane"));
        funTabPane.add(shrinkPane, parent.getProperty("Shrink_Pane"));
        funTabPane.add(addPlexPane, parent.getProperty("Add_Plex_Pane"));
        funTabPane.add(removePlexPane, parent.getProperty("Remove_Plex_Pane"));
        funTabPane.add(recoveryPane, parent.getProperty("Recovery_Pane"));
        funTabPane.add(assocPane, parent.getProperty("Associate_Pane"));
        funTabPane.add(replacePane, parent.getProperty("Replace_Drive_Pane"));
        funTabPane.add(deletePane, parent.getProperty("Delete_Pane"));
        funTabPane.add(setNamePane, parent.getProperty("Set_Name_Pane"));

        // The pane is stacked top to bottom: title, system combo, LUN title, LUN table, extent
        // title, extent view, then the tabs with OK and Cancel.
        this.add(title, null);
        this.add(jPanel5, null);
        this.add(lunTitle, null);
        this.add(jScrollPane1, null);
        this.add(partsTitle, null);
        this.add(partsPane, null);
        this.add(jPanel1, null);
        
        // Set-name tab: label, then a 30-column name field spanning two grid columns.
        setNamePane.add(labSetName,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
        setNamePane.add(txtSetName,   new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Expects an item to be selected in systemCbx, because the title is built from it. Tab titles
     * must be refreshed here because funTabPane_stateChanged and okBut_actionPerformed find the
     * open tab by comparing its title with the current property value; until this runs after a
     * language change, no tab matches and neither method does anything.
     */
    public void setText()
    {
        title.setTitle(parent.getProperty("LunConfigPane_Title").replaceAll("#TARGET#",systemCbx.getSelectedItem().toString()));
        rootNode.setUserObject(parent.getProperty("LunConfigPane_RootNode"));
        
        // The dialog and both pickers are relabelled as well, since they were given their titles
        // only once when created.
        extDriveListDialog.setTitle(parent.getProperty("SelectExtendDriveDialog_Title"));
        driveSelPane.setTabelTitle(parent.getProperty("SelectDrive_Left_Title"), 
                parent.getProperty("SelectDrive_Right_Title"));
        controllerSelPane.setTabelTitle(parent.getProperty("SelectController_Left_Title"), 
                parent.getProperty("SelectController_Right_Title"));
        replaceDriveTitle.setTitle(parent.getProperty("Replace_DriveTitle"));
        replaceTarDriveTitle.setTitle(parent.getProperty("Replace_Target_DriveTitle"));
        jTextField2.setText(parent.getProperty("Replace_Txt"));
        cancelBut.setText(parent.getProperty("ButCancel"));
        okBut.setText(parent.getProperty("ButOk"));
        jLabel1.setText(parent.getProperty("LunStatus_Current_Lab"));
        jLabel2.setText(parent.getProperty("LunStatus_SetCurrent_Lab"));
        jLabel11.setText(parent.getProperty("Delete_Label"));
        jLabel12.setText(parent.getProperty("Extend_Size_Label"));
        rb_extend1.setText(parent.getProperty("Extend_Pane"));
        rb_extend2.setText(parent.getProperty("Set_SelectDrive_Button"));
        jLabel13.setText(parent.getProperty("Shrink_Size_Label"));
        jLabel14.setText(parent.getProperty("SelectLun_From_Label"));
        jLabel15.setText(parent.getProperty("SelectLun_Addto_Label"));
        lunPlexTitle.setTitle(parent.getProperty("LunPlex_List_Title"));
        jLabel16.setText(parent.getProperty("LunPlex_Remove_Label"));
        jLabel18.setText(parent.getProperty("Recovery_Label"));
        // Relabelling puts 0 back into the maximum-size label; the real figure returns the next
        // time initExtendLunPane runs.
        extendMaxSizeLab.setText(parent.getProperty("MaxExtend_Size_Label").replaceAll("#", "0"));
        
        // Positions 0 to 11 follow the order in which jbInit added the tabs.
        funTabPane.setTitleAt(0, parent.getProperty("Set_Status_Pane"));
        funTabPane.setTitleAt(1, parent.getProperty("Apply_Hint_Pane"));
        funTabPane.setTitleAt(2, parent.getProperty("Set_Mask_Pane"));
        funTabPane.setTitleAt(3, parent.getProperty("Extend_Pane"));
        funTabPane.setTitleAt(4, parent.getProperty("Shrink_Pane"));
        funTabPane.setTitleAt(5, parent.getProperty("Add_Plex_Pane"));
        funTabPane.setTitleAt(6, parent.getProperty("Remove_Plex_Pane"));
        funTabPane.setTitleAt(7, parent.getProperty("Recovery_Pane"));
        funTabPane.setTitleAt(8, parent.getProperty("Associate_Pane"));
        funTabPane.setTitleAt(9, parent.getProperty("Replace_Drive_Pane"));
        funTabPane.setTitleAt(10, parent.getProperty("Delete_Pane"));
        funTabPane.setTitleAt(11, parent.getProperty("Set_Name_Pane"));

        ((DefaultTableModel) lunTable.getModel()).setColumnIdentifiers(parent.getLunModelCol());
        
        // The mask editor relabels its own controls.
        maskListPane.setText();
    }

    /**
     * Creates the modal extend-drive dialog owned by the desktop frame; its content pane gets a
     * pane layout and starts empty.
     */
    public void initExtDriveSelDialog()
    {
        extDriveListDialog = new JDialog(parent.desk, parent.getProperty("SelectExtendDriveDialog_Title"), true);
        extDriveListDialog.getContentPane().setLayout(new PaneLayout());
        extDriveListDialog.pack();
    }
    /**
     * Rebuilds the combo so that item i is vdss.get(i), printing each system to standard output as
     * it goes. Adding items may select one and fire the combo's action listener, which is why
     * jbInit has to finish first.
     */
    public void initSysSelCbx()
    {
        systemCbx.removeAllItems();
        for (int i = 0; i < parent.vds.vdss.size(); i++)
        {
            System.out.println(parent.vds.vdss.get(i));
            systemCbx.addItem(parent.vds.vdss.get(i).toString());
        }
    }

    public DefaultMutableTreeNode getRootNode()
    {
        return this.rootNode;
    }

    /**
     * Loads the extent view from selVds, so it must run after selVds is set, and re-adds
     * blockAction so block clicks reach this pane.
     */
    public void initPartsPane()
    {
        partsPane.init(selVds);
        partsPane.addBlockAction(blockAction);
    }
    
    /**
     * Loads system number select from vdss: one table row per LUN in list order, then the extent
     * view, then clears selLun and reloads the open tab. selLun is cleared after the table gets
     * its new model, so every tab shows the no-LUN state until a row is picked.
     */
    public void initSysSelView(int select)
    {
        selVds = (VdsSystem) parent.vds.vdss.get(select);
        Vector luns = new Vector();

        // Each LUN's toTableVector is one row, and the column names come from the parent's LUN
        // model.
        for (VdsLun onelun : (ArrayList<VdsLun>) selVds.luns)
        {
            luns.add(onelun.toTableVector());
        }
        // A fresh model drops any old row selection, which keeps the table in step with selLun
        // being cleared below.
        lunTable.setModel(new DefaultTableModel(luns, parent.getLunModelCol()));
        initPartsPane();
        selLun = null;
        funTabPane_stateChanged(null);
        revalidate();
        repaint();

    }
    
    
    /**
     * select is a table row, used as the index into selVds.luns. Earlier highlights are cleared
     * first, so only the new LUN's extents are shown as selected.
     */
    public void initLunSelView(int select)
    {
        partsPane.unSelectedAllPartition();
        selLun = (VdsLun) selVds.luns.get(select);
        partsPane.showPartitionByLun(selLun);
    }
    
    /**
     * Shows the LUN's status value turned into its display string.
     */
    public void initSetStatusPane()
    {
        if(selLun != null) curStatusTxt.setText(parent.statusTool.getStatusString(selLun.getStatus()));
    }
    
    /**
     * The text is only shown to the user; the delete action uses selLun itself. With no LUN the
     * field is emptied.
     */
    public void initDeleteLunPane()
    {
        if(selLun != null) delLunTxt.setText("LUN " + selLun.index);
        else delLunTxt.setText("");
    }
    
    public void initRecoveryPane()
    {
        if(selLun != null) recoverLunTxt.setText("LUN " + selLun.index);
    }
    
    /**
     * The controller picker needs both the system and the LUN to list its candidates.
     */
    public void initAssocControllerPane()
    {
        if(selLun != null && selVds != null)
            controllerSelPane.initTableData(selVds, selLun);
    }
    
    /**
     * Splits the system's drives for the replace tab: drives that are members of selLun go to the
     * member list, and drives that belong to no LUN go to the unassigned list; drives used by
     * other LUNs appear in neither. For example, with member drives 1 and 2, free drive 5 and
     * drive 7 in another LUN, the tables get {1, 2} and {5}.
     */
    public void initReplacePane()
    {
        // Both picks are cleared so a drive chosen for an earlier LUN cannot be carried into this
        // one.
        replaceDriveTxt.setText("");
        replaceTarDriveTxt.setText("");
        Vector targetTarget = new Vector();
        Vector targetSource = new Vector();
        
        if(selLun != null)
        {
            for (VdsDrive oneDrive : (ArrayList<VdsDrive>)selVds.drives)
            {
                if (oneDrive.isLunMember(selLun.getID()))
                {
                    targetSource.add(oneDrive.toTableVector3());
                }
                else
                {
                    if (!oneDrive.hasLun())
                    {
                        targetTarget.add(oneDrive.toTableVector3());
                    }
                }
            }
        }
        // The unassigned drives go to replaceDriveTable and the member drives to replaceTarTable;
        // with no LUN both tables are empty but keep their columns.
        replaceDriveTableModel.setDataVector(targetTarget, parent.getDriveModelCol3());
        replaceTarTableModel.setDataVector(targetSource, parent.getDriveModelCol3());
    }
    
    /**
     * Shows the selected LUN as the target and lists every other LUN of the system as a possible
     * source. LUNs are told apart by index, and the add-plex action parses that index from word 1
     * of the chosen item's text.
     */
    public void initAddLunPane()
    {
        addLunDestTxt.setText("");
        addLunCbx.removeAllItems();
        if(selLun != null)
        {
            addLunDestTxt.setText(selLun.toString());
            for (int i = 0; i < selVds.luns.size(); i++)
            {
                VdsLun oneLun = (VdsLun) selVds.luns.get(i);
                if (oneLun.index == selLun.index) continue;
                addLunCbx.addItem(oneLun.toString());
            }
        }
    }
    
    /**
     * Builds a new plex table model for the selected LUN, one row per plex via toTableVector2, and
     * clears the previously picked plex.
     */
    public void initRemoveLunPlexPane()
    {
        removeLunPlexTxt.setText("");
        Vector lunPlexs = new Vector();
        if(selLun != null)
        {
            for (int i = 0; i < selLun.plexs.size(); i++)
            {
                lunPlexs.add(((VdsLunPlex) selLun.plexs.get(i)).toTableVector2());
            }
        }
        removeLunPlexTable.setModel(new DefaultTableModel(lunPlexs, parent
            .getLunPlexModelCol2()));
    }
    
    /**
     * Resets the typed size to 0 and re-reads the LUN from the table's selected row, so the extend
     * tab follows the table even when it is the first tab loaded after a pick.
     */
    public void initExtendLunPane()
    {
        extendSizeTxt.setText("0");
        int lunSys = lunTable.getSelectedRow();
        if (lunSys >= 0)
        {
            selLun = (VdsLun) selVds.luns.get(lunSys);
        }

        if (selLun != null)
        {
            try
            {
                // The maximum is queried with an empty drive list, and the byte count is shown
                // shifted right by 20 bits, the same unit okBut_actionPerformed shifts back when
                // it extends. For example, 3221225472 becomes 3072.
                long maxSize = selVds.queryMaxExtendSize(selLun,
                    new ArrayList<VdsDrive>());
                extendMaxSizeLab.setText(parent.getProperty("MaxExtend_Size_Label").replaceAll("#", "" + (maxSize >> 20)));
                // The drive picker is filled for this LUN at the same time, so switching to the
                // second radio has data ready. A failed query is only printed, and the label keeps
                // its previous value.
                driveSelPane.initTableData(selVds, selLun);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            // With no LUN the maximum shows 0 and the drive picker is emptied.
            extendMaxSizeLab.setText(parent.getProperty("MaxExtend_Size_Label").replaceAll("#", "0"));
            driveSelPane.clearTableData();
        }
    }
    
    /**
     * The editor is reset and its list emptied first, so a LUN without a list, or no LUN at all,
     * shows an empty list instead of the previous one.
     */
    public void initSetMaskPane()
    {
        maskListPane.reset();
        maskListPane.setUnmaskList("");
        if(selLun != null) 
            maskListPane.setUnmaskList(selLun.getUnmaskString());
    }
    
    public void initShrinkLunPane()
    {
        shrinkSizeTxt.setText("0");
    }
    
    /**
     * Reads the LUN's hints fresh from the system each time and spreads them over the form. With
     * no LUN, or if the read fails, the fields keep their current values.
     */
    public void initApplyHintPane()
    {
        VdsHint hint;
        if(selLun != null)
        {
            try
            {
                hint = selVds.getLunHints(selLun);
                expMaxSizeTxt.setText(String.valueOf(hint.getMaxSize()));
                readSizeTxt.setText(String.valueOf(hint.getOptReadSize()));
                readAlignTxt.setText(String.valueOf(hint.getOptReadAlignment()));
                writeSizeTxt.setText(String.valueOf(hint.getOptWriteSize()));
                writeAlignTxt.setText(String
                    .valueOf(hint.getOptWriteAlignment()));
                maxDriveCountTxt.setText(String.valueOf(hint.getMaxDriveCount()));
                // The stripe size is shown in kilobytes, so 65536 bytes appears as 64; getHintByte
                // shifts it back.
                stripeSizeTxt.setText(String.valueOf(hint.getStripeSize() >> 10));
                // The priority is used as a combo index, so it must lie between 0 and 16. A value
                // outside that range makes setSelectedIndex throw IllegalArgumentException, which
                // is caught below, leaving the check boxes that follow unchanged.
                rebuildPCbx.setSelectedIndex(hint.getRebuildPriority());
                
                crashChk.setSelected(hint.isFastCrashRecoveryRequired());
                mostReadChk.setSelected(hint.isMostlyReads());
                seqReadChk.setSelected(hint.isOptimizeForSequentialReads());
                seqWriteChk.setSelected(hint.isOptimizeForSequentialWrites());
                mapChk.setSelected(hint.isRemapEnabled());
                readbackChk.setSelected(hint.isReadBackVerifyEnabled());
                wtChk.setSelected(hint.isWriteThroughCachingEnabled());
                hwsumChk.setSelected(hint.isHardwareChecksumEnabled());
                yankChk.setSelected(hint.isYankable());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    
    public void initLunNamePane()
    {
        if(selLun != null)
            txtSetName.setText(selLun.getName());
        else
            txtSetName.setText("");
    }
    
    /**
     * Maps a localized LUN type name back to its numeric code by comparing it with each type's
     * property string in turn; for example, the text of VDS_LT_STRIPE gives 12. Any text that
     * matches none gives 0.
     */
    public int getSelLunTypeValue(String string)
    {
        if (string.equals(parent.getProperty("VDS_LT_DEFAULT")))
        {
            return 1;
        }
        if (string.equals(parent.getProperty("VDS_LT_FAULT_TOLERANT")))
        {
            return 2;
        }
        if (string.equals(parent.getProperty("VDS_LT_NON_FAULT_TOLERANT")))
        {
            return 3;
        }
        if (string.equals(parent.getProperty("VDS_LT_SIMPLE")))
        {
            return 10;
        }
        if (string.equals(parent.getProperty("VDS_LT_SPAN")))
        {
            return 11;
        }
        if (string.equals(parent.getProperty("VDS_LT_STRIPE")))
        {
            return 12;
        }
        if (string.equals(parent.getProperty("VDS_LT_MIRROR")))
        {
            return 13;
        }
        if (string.equals(parent.getProperty("VDS_LT_PARITY")))
        {
            return 14;
        }
        return 0;
    }

    /**
     * Runs on a combo change and is also called with a null event after every finished action and
     * from the tree listener, to rebuild the whole view for the selected system. With nothing
     * selected it does nothing.
     */
    public void systemCbx_actionPerformed(ActionEvent e)
    {
        int selSys = systemCbx.getSelectedIndex();
        if (selSys == -1) return;
        title.setTitle(parent.getProperty("LunConfigPane_Title").replaceAll("#TARGET#",systemCbx.getSelectedItem().toString()));

        initSysSelView(selSys);
    }

    /**
     * Checks the first radio before the second, although the group never lets both be checked.
     */
    public int getSelectedType() {
        int type = EXT_NONE_SELECTED;
        if (rb_extend1.isSelected()) {
            type = EXT_1;
        } else if (rb_extend2.isSelected()) {
            type = EXT_2;
        }
        return type;
    }
    
    
    /**
     * Runs the action of the open tab against selLun. It does nothing when no tab is open or no
     * LUN is chosen. Each action shows the progress dialog, calls selVds, refreshes the system and
     * rebuilds the view, so selLun is null again afterwards and the user must pick a LUN before
     * the next action.
     */
    void okBut_actionPerformed(ActionEvent e)
    {
        if(funTabPane.getSelectedIndex() == -1) return;
        if(selLun == null) return;
        
        // Held in a final local so the anonymous workers below can use it.
        final ProgressDialog dlgProgress = parent.dlgProgress;
        if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Set_Status_Pane")))
        {
            String status = curStatusTxt.getText();
            Object selStatus = selStatusCbx.getSelectedItem();
            // Compares the shown status text with the chosen item; when they are equal nothing
            // runs and no message is shown.
            if (!status.equals(selStatus))
            {
                dlgProgress.setActionMsg(parent.getProperty("Set_Status_Pane") ,
                        parent.getProperty("Set_Status_Pane_action"));
                new SwingWorker(){
                    public Object construct(){
                        try {
                            dlgProgress.setVisible(true);
                            // The combo is read inside the worker, so the status applied is the
                            // one selected when the worker runs.
                            selVds.setLunStatus(selLun, parent.statusTool.getStatusValue(selStatusCbx.getSelectedItem().toString()));
                            parent.refreshVdsSystem(selVds, false);
                            dlgProgress.setVisible(false);
                            systemCbx_actionPerformed(null);
                        } catch (Exception e) {
                            dlgProgress.setVisible(false);
                            // The exception message is mapped to a user message. The answer
                            // "not-define" means the message has no mapping, and an
                            // action-specific fallback text from the desktop is used instead.
                            String errorMsg = parent.getVdsMessage(e.getMessage());
                            if(errorMsg.equalsIgnoreCase("not-define"))
                            {
                                errorMsg = parent.desk.getProperty("VDS_setStatusFail");
                            }
                            msg.showMessageDialog(errorMsg + " .",
                                    parent.getProperty("notificationDialogTitle_Error"), 0);
                            e.printStackTrace();
                        }
                        return this;
                    }
                }.start();
            }
            
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Apply_Hint_Pane")))
        {
            // Apply-hints: the LUN's hint object gets the bytes packed from the form by
            // getHintByte, and that same object is sent to the system.
            dlgProgress.setActionMsg(parent.getProperty("Apply_Hint_Pane") ,
                    parent.getProperty("Apply_Hint_Pane_action"));
            new SwingWorker(){
                public Object construct(){
                    try {
                        dlgProgress.setVisible(true);
                        ((VdsHint) selLun.hint).source = getHintByte();
                        selVds.setLunHints(selLun, selLun.hint);
                        parent.refreshVdsSystem(selVds, false);
                        dlgProgress.setVisible(false);
                        systemCbx_actionPerformed(null);
                    } catch (Exception e) {
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if(errorMsg.equalsIgnoreCase("not-define"))
                        {
                            errorMsg = parent.desk.getProperty("VDS_applyHintsFail");
                        }
                        msg.showMessageDialog(errorMsg + " .",
                                parent.getProperty("notificationDialogTitle_Error"), 0);
                        e.printStackTrace();
                    }
                    return this;
                }
            }.start();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Set_Mask_Pane")))
        {
            // Set-mask: the editor's list is sent as a single string, and the editor is reset once
            // the call succeeds.
            dlgProgress.setActionMsg(parent.getProperty("Set_Mask_Pane") ,
                    parent.getProperty("Set_Mask_Pane_action"));
            new SwingWorker(){
                public Object construct(){
                    try {
                        dlgProgress.setVisible(true);
                        String unmaskString = maskListPane.getUnmaskListString();
                        selVds.setLunMask(selLun, unmaskString);
                        maskListPane.reset();
                        // The mask touches the host side as well, so the first host system is
                        // refreshed before the storage system.
                        parent.refreshVdsHostSystem((VdsHostSystem) parent.vds.vdsHosts.get(0), false);
                        parent.refreshVdsSystem(selVds, false);
                        dlgProgress.setVisible(false);
                        systemCbx_actionPerformed(null);
                    } catch (Exception e) {
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if(errorMsg.equalsIgnoreCase("not-define"))
                        {
                            errorMsg = parent.desk.getProperty("VDS_setUnmaskingListFail");
                        }
                        msg.showMessageDialog(errorMsg + " .",
                                parent.getProperty("notificationDialogTitle_Error"), 0);
                        e.printStackTrace();
                    }
                    return this;
                }
            }.start();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Extend_Pane")))
        {
            // Extend: the drives come from the right-hand model of the drive picker and the size
            // from the size field; both are read whichever radio is checked.
            dlgProgress.setActionMsg(parent.getProperty("Extend_Pane") ,
                    parent.getProperty("Extend_Pane_action"));
            new SwingWorker(){
                public Object construct(){
                    try {
                        long extendSize;
                        dlgProgress.setVisible(true);
                        Vector targetDrvs = driveSelPane.rightDataModel.getDataVector();
                        ArrayList<VdsDrive> drives = new ArrayList<VdsDrive>();
                        for (int i = 0; i < targetDrvs.size(); i++)
                        {
                            // Column 0 of each picked row holds the drive index as an Integer,
                            // which getDriveByIndex turns into a drive.
                            drives.add(selVds.getDriveByIndex(((Integer) ((Vector) targetDrvs.get(i)).get(0)).intValue()));
                        }
      
                        // An empty field means 0; otherwise the number is taken in 2^20-byte units
                        // and shifted into bytes, so "512" becomes 536870912. A non-numeric entry
                        // throws NumberFormatException, which ends up in the catch below and is
                        // reported as an error.
                        if (extendSizeTxt.getText() == null
                                || extendSizeTxt.getText().length() == 0)
                        {
                            extendSize = 0;
                        }
                        else
                        {
                            extendSize = Long.parseLong(extendSizeTxt.getText()
                                    .trim()) << 20;
                        }
                        selVds.extendLun(selLun, extendSize, drives);
                        parent.refreshVdsSystem(selVds, false);
                        dlgProgress.setVisible(false);
                        systemCbx_actionPerformed(null);
                    } catch (Exception e) {
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if(errorMsg.equalsIgnoreCase("not-define"))
                        {
                            errorMsg = parent.desk.getProperty("VDS_extendFail");
                        }
                        msg.showMessageDialog(errorMsg + " .",
                                parent.getProperty("notificationDialogTitle_Error"), 0);
                        e.printStackTrace();
                    }
                    return this;
                }
            }.start();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Shrink_Pane")))
        {
            // Shrink: same empty-means-0 rule and 20-bit shift as the extend size, so "100"
            // shrinks by 104857600 bytes.
            dlgProgress.setActionMsg(parent.getProperty("Shrink_Pane") ,
                    parent.getProperty("Shrink_Pane_action"));
            new SwingWorker(){
                public Object construct(){
                    try {
                        long shrinkSize;
                        dlgProgress.setVisible(true);
                        if(shrinkSizeTxt.getText() == null || shrinkSizeTxt.getText().length() == 0)
                        {
                            shrinkSize = 0;
                        }
                        else
                        {
                            shrinkSize = Long.parseLong(shrinkSizeTxt.getText().trim()) << 20;
                        }
                        selVds.shrinkLun(selLun, shrinkSize);
                        parent.refreshVdsSystem(selVds, false);
                        dlgProgress.setVisible(false);
                        systemCbx_actionPerformed(null);
                    } catch (Exception e) {
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if(errorMsg.equalsIgnoreCase("not-define"))
                        {
                            errorMsg = parent.desk.getProperty("VDS_shrinkFail");
                        }
                        msg.showMessageDialog(errorMsg + " .",
                                parent.getProperty("notificationDialogTitle_Error"), 0);
                        e.printStackTrace();
                    }
                    return this;
                }
            }.start();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Add_Plex_Pane")))
        {
            // Add-plex: the chosen item's second space-separated word is parsed as the source
            // LUN's index, and that LUN is added as a plex of selLun. With no item chosen, the
            // lookup fails and is reported through the catch.
            dlgProgress.setActionMsg(parent.getProperty("Add_Plex_Pane") ,
                    parent.getProperty("Add_Plex_Pane_action"));
            new SwingWorker(){
                public Object construct(){
                    try {
                        dlgProgress.setVisible(true);
                        int srcLunIndex = Integer.parseInt(addLunCbx.getSelectedItem().toString().split(" ")[1]);
                        VdsLun srcLun = selVds.getLunByIndex(srcLunIndex);
                        selVds.addLunPlex(selLun, srcLun);
                        parent.refreshVdsSystem(selVds, false);
                        dlgProgress.setVisible(false);
                        systemCbx_actionPerformed(null);
                    } catch (Exception e) {
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if(errorMsg.equalsIgnoreCase("not-define"))
                        {
                            errorMsg = parent.desk.getProperty("VDS_addPlexFail");
                        }
                        msg.showMessageDialog(errorMsg + " .",
                                parent.getProperty("notificationDialogTitle_Error"), 0);
                        e.printStackTrace();
                    }
                    return this;
                }
            }.start();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Remove_Plex_Pane")))
        {
            // Remove-plex: the second word of the picked text is the plex index, so "Lun 3"
            // removes plex 3. With no pick, the split yields a single empty word, indexing word 1
            // throws, and the error is reported.
            dlgProgress.setActionMsg(parent.getProperty("Remove_Plex_Pane") ,
                    parent.getProperty("Remove_Plex_Pane_action"));
            new SwingWorker(){
                public Object construct(){
                    try {
                        dlgProgress.setVisible(true);
                        int plexIndex = Integer.parseInt(removeLunPlexTxt.getText().trim().split(" ")[1]);
                        VdsLunPlex lunPlex = selLun.getLunPlex(plexIndex);
                        selVds.removeLunPlex(selLun, lunPlex);
                        parent.refreshVdsSystem(selVds, false);
                        dlgProgress.setVisible(false);
                        systemCbx_actionPerformed(null);
                    } catch (Exception e) {
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if(errorMsg.equalsIgnoreCase("not-define"))
                        {
                            errorMsg = parent.desk.getProperty("VDS_removePlexFail");
                        }
                        msg.showMessageDialog(errorMsg + " .",
                                parent.getProperty("notificationDialogTitle_Error"), 0);
                        e.printStackTrace();
                    }
                    return this;
                }
            }.start();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Recovery_Pane")))
        {
            // Recovery needs no input beyond the selected LUN.
            dlgProgress.setActionMsg(parent.getProperty("Recovery_Pane") ,
                    parent.getProperty("Recovery_Pane_action"));
            new SwingWorker(){
                public Object construct(){
                    try {
                        dlgProgress.setVisible(true);
                        selVds.recoverLun(selLun);
                        parent.refreshVdsSystem(selVds, false);
                        dlgProgress.setVisible(false);
                        systemCbx_actionPerformed(null);
                    } catch (Exception e) {
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if(errorMsg.equalsIgnoreCase("not-define"))
                        {
                            errorMsg = parent.desk.getProperty("VDS_recoveryFail");
                        }
                        msg.showMessageDialog(errorMsg + " .",
                                parent.getProperty("notificationDialogTitle_Error"), 0);
                        e.printStackTrace();
                    }
                    return this;
                }
            }.start();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Associate_Pane")))
        {
            // Associate: both sides of the controller picker are turned into controller lists by
            // the index in column 0, and the system gets the old list and the new list together.
            dlgProgress.setActionMsg(parent.getProperty("Associate_Pane") ,
                    parent.getProperty("Associate_Pane_action"));
            new SwingWorker(){
                public Object construct(){
                    try {
                        dlgProgress.setVisible(true);
                        ArrayList oldAssocCtl = new ArrayList();
                        ArrayList newAssocCtl = new ArrayList();
                        Vector ctlIndexs = controllerSelPane.leftDataModel.getDataVector();
                        for (int i = 0; i < ctlIndexs.size(); i++)
                        {
                            oldAssocCtl.add(selVds.getControllerByIndex(((Integer) ((Vector) ctlIndexs.get(i)).get(0)).intValue()));
                        }
                        ctlIndexs = controllerSelPane.rightDataModel.getDataVector();
                        for (int i = 0; i < ctlIndexs.size(); i++)
                        {
                            newAssocCtl.add(selVds.getControllerByIndex(((Integer) ((Vector) ctlIndexs.get(i)).get(0)).intValue()));
                        }
                        selVds.associateController(selLun, oldAssocCtl, newAssocCtl);
                        parent.refreshVdsSystem(selVds, false);
                        dlgProgress.setVisible(false);
                        systemCbx_actionPerformed(null);
                    } catch (Exception e) {
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if(errorMsg.equalsIgnoreCase("not-define"))
                        {
                            errorMsg = parent.desk.getProperty("VDS_associateControllerFail");
                        }
                        msg.showMessageDialog(errorMsg + " .",
                                parent.getProperty("notificationDialogTitle_Error"), 0);
                        e.printStackTrace();
                    }
                    return this;
                }
            }.start();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Replace_Drive_Pane")))
        {
            dlgProgress.setActionMsg(parent.getProperty("Replace_Drive_Pane") ,
                    parent.getProperty("Replace_Drive_Pane_action"));
            // An empty field means no drive has been picked in that table yet
            final VdsDrive tarDrv = replaceTarDriveTxt.getText().length() == 0 ? null
                    : selVds.getDriveByIndex(Integer.parseInt(replaceTarDriveTxt.getText().split(" ")[1].trim()));
            // Both drives are resolved before the worker starts, so a missing pick stops the
            // action with a dialog and no progress is shown; only the progress message has been
            // set by then.
            final VdsDrive oldDrv = replaceDriveTxt.getText().length() == 0 ? null
                    : selVds.getDriveByIndex(Integer.parseInt(replaceDriveTxt.getText().split(" ")[1].trim()));
            if(tarDrv == null || oldDrv == null)
            {
                JOptionPane.showConfirmDialog(parent.desk, "Please Select Drive First", 
                        "Drive Select Error!", JOptionPane.DEFAULT_OPTION, 0);
                return;
            }
            new SwingWorker(){
                public Object construct(){
                    try {
                        dlgProgress.setVisible(true);
                        // The first argument is the member drive picked in replaceTarTable and the
                        // second is the unassigned drive picked in replaceDriveTable.
                        selVds.replaceDrive(tarDrv, oldDrv);
                        parent.refreshVdsSystem(selVds, false);
                        dlgProgress.setVisible(false);
                        systemCbx_actionPerformed(null);
                    } catch (Exception e) {
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if(errorMsg.equalsIgnoreCase("not-define"))
                        {
                            errorMsg = parent.desk.getProperty("VDS_replaceDrvFail");
                        }
                        msg.showMessageDialog(errorMsg + " .",
                                parent.getProperty("notificationDialogTitle_Error"), 0);
                        e.printStackTrace();
                    }
                    return this;
                }
            }.start();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Delete_Pane")))
        {
            dlgProgress.setActionMsg(parent.getProperty("Delete_Pane") ,
                    parent.getProperty("Delete_Pane_action"));
            new SwingWorker(){
                public Object construct(){
                    try {
                        dlgProgress.setVisible(true);
                        // Delete: after the refresh the delete field is reloaded, and then the
                        // view is rebuilt, which clears selLun.
                        selVds.delLun(selLun);
                        parent.refreshVdsSystem(selVds, false);
                        initDeleteLunPane();
                        dlgProgress.setVisible(false);
                        systemCbx_actionPerformed(null);
                    } catch (Exception e) {
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if(errorMsg.equalsIgnoreCase("not-define"))
                        {
                            errorMsg = parent.desk.getProperty("VDS_deleteLunFail");
                        }
                        msg.showMessageDialog(errorMsg + " .",
                                parent.getProperty("notificationDialogTitle_Error"), 0);
                        e.printStackTrace();
                    }
                    return this;
                }
            }.start();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Set_Name_Pane")))
        {
            dlgProgress.setActionMsg(parent.getProperty("Set_Name_Pane") ,
                    parent.getProperty("Set_Name_Pane_action"));
            new SwingWorker(){
                public Object construct(){
                    try {
                        dlgProgress.setVisible(true);
                        // Rename: the name field is sent as typed, without trimming.
                        selVds.setLunName(selLun, txtSetName.getText());
                        parent.refreshVdsSystem(selVds, false);
                        dlgProgress.setVisible(false);
                        systemCbx_actionPerformed(null);
                    } catch (Exception e) {
                        dlgProgress.setVisible(false);
                        String errorMsg = parent.getVdsMessage(e.getMessage());
                        if(errorMsg.equalsIgnoreCase("not-define"))
                        {
                            errorMsg = parent.desk.getProperty("VDS_setNameFail");
                        }
                        msg.showMessageDialog(errorMsg + " .",
                                parent.getProperty("notificationDialogTitle_Error"), 0);
                        e.printStackTrace();
                    }
                    return this;
                }
            }.start();
        }
        
    }

    // Packs the hint form into the VDS hint byte layout: mask, sizes, priority, then one flag byte per option
    private byte[] getHintByte()
    {
        // Starts from a zeroed array, so an unchecked flag is written by leaving its byte at 0.
        byte[] hint = new byte[VdsHint.VDS_HINT_SIZE];
        // The 8-byte mask at offset 0 is the OR of all nine flag constants and is the same for
        // every call, so the unchecked flags are sent as well and none is left out.
        Tool.setValue(hint,(VdsHint.VDS_HINT_FASTCRASHRECOVERYREQUIRED | 
                VdsHint.VDS_HINT_MOSTLYREADS | 
                VdsHint.VDS_HINT_OPTIMIZEFORSEQUENTIALREADS | 
                VdsHint.VDS_HINT_OPTIMIZEFORSEQUENTIALWRITES |
                VdsHint.VDS_HINT_READBACKVERIFYENABLED |
                VdsHint.VDS_HINT_REMAPENABLED |
                VdsHint.VDS_HINT_WRITETHROUGHCACHINGENABLED |
                VdsHint.VDS_HINT_HARDWARECHECKSUMENABLED |
                VdsHint.VDS_HINT_ISYANKABLE), 0, 8);
        
        // Expected maximum size goes to bytes 8 to 15 and an empty field writes 0. The size fields
        // are parsed without trimming, so a stray space throws NumberFormatException, which the
        // apply-hints worker reports as an error.
        if(expMaxSizeTxt.getText() == null || expMaxSizeTxt.getText().length() == 0)
        {
            Tool.setValue(hint,0,8,8);
        }
        else
        {
            Tool.setValue(hint,Long.parseLong(expMaxSizeTxt.getText()),8,8);
        }
        
        // Optimal read size, read alignment, write size, write alignment and maximum drive count
        // follow as 4-byte values at offsets 16, 20, 24, 28 and 32.
        if(readSizeTxt.getText() == null || readSizeTxt.getText().length() == 0)
        {
            Tool.setValue(hint,0,16,4);
        }
        else
        {
            Tool.setValue(hint,Integer.parseInt(readSizeTxt.getText()),16,4);
        }
        
        if(readAlignTxt.getText() == null || readAlignTxt.getText().length() == 0)
        {
            Tool.setValue(hint,0,20,4);
        }
        else
        {
            Tool.setValue(hint,Integer.parseInt(readAlignTxt.getText()),20,4);
        }
        
        if(writeSizeTxt.getText() == null || writeSizeTxt.getText().length() == 0)
        {
            Tool.setValue(hint,0,24,4);
        }
        else
        {
            Tool.setValue(hint,Integer.parseInt(writeSizeTxt.getText()),24,4);
        }
        
        if(writeAlignTxt.getText() == null || writeAlignTxt.getText().length() == 0)
        {
            Tool.setValue(hint,0,28,4);
        }
        else
        {
            Tool.setValue(hint,Integer.parseInt(writeAlignTxt.getText()),28,4);
        }
        
        if(maxDriveCountTxt.getText() == null || maxDriveCountTxt.getText().length() == 0)
        {
            Tool.setValue(hint,0,32,4);
        }
        else
        {
            Tool.setValue(hint,Integer.parseInt(maxDriveCountTxt.getText()),32,4);
        }
        
        if(stripeSizeTxt.getText() == null || stripeSizeTxt.getText().length() == 0)
        {
            Tool.setValue(hint,0,36,4);
        }
        else
        {
            // The field takes kilobytes and stores bytes, as initApplyHintPane shows it, so 64
            // becomes 64 << 10 = 65536.
            Tool.setValue(hint,(Integer.parseInt(stripeSizeTxt.getText()))<<10,36,4);
        }

        // The rebuild priority is the combo index, written as 2 bytes at offset 40.
        Tool.setValue(hint,rebuildPCbx.getSelectedIndex(),40,2);
        
        // The nine flags take one byte each, from offset 42 to 50, in the order of the check
        // boxes; a checked box writes 1.
        if (crashChk.isSelected())
            Tool.setValue(hint, 1, 42, 1);
        if (mostReadChk.isSelected())
            Tool.setValue(hint, 1, 43, 1);
        if (seqReadChk.isSelected())
            Tool.setValue(hint, 1, 44, 1);
        if (seqWriteChk.isSelected())
            Tool.setValue(hint, 1, 45, 1);
        if (mapChk.isSelected())
            Tool.setValue(hint, 1, 46, 1);
        if (readbackChk.isSelected())
            Tool.setValue(hint, 1, 47, 1);
        if (wtChk.isSelected())
            Tool.setValue(hint, 1, 48, 1);
        if (hwsumChk.isSelected())
            Tool.setValue(hint, 1, 49, 1);
        if (yankChk.isSelected())
            Tool.setValue(hint, 1, 50, 1);
        
        return hint;
    }

    /**
     * Shows the size entry for the first radio and the drive picker for the second, reloading the
     * picker from selVds and selLun each time; with neither checked nothing changes.
     */
    void extbtnapply_actionPerformed(ActionEvent e)
    {
        if(getSelectedType() == EXT_1){
            chooseexPanel1.setVisible(true);
            chooseexPanel2.setVisible(false);
        }else if(getSelectedType() == EXT_2){
            chooseexPanel1.setVisible(false);
            chooseexPanel2.setVisible(true);
            driveSelPane.initTableData(selVds, selLun);
        }
    }
    
    void cancelBut_actionPerformed(ActionEvent e)
    {
    }

    /**
     * Loads the open tab for the current LUN. The tab is found by comparing its title with each
     * property, so a title that matches none of them does nothing.
     */
    void funTabPane_stateChanged(ChangeEvent e)
    {
        if(funTabPane.getSelectedIndex() == -1) return;
        if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Set_Status_Pane")))
        {
            initSetStatusPane();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Apply_Hint_Pane")))
        {
            initApplyHintPane();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Set_Mask_Pane")))
        {
            initSetMaskPane();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Extend_Pane")))
        {
            initExtendLunPane();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Shrink_Pane")))
        {
            initShrinkLunPane();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Add_Plex_Pane")))
        {
            initAddLunPane();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Remove_Plex_Pane")))
        {
            initRemoveLunPlexPane();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Recovery_Pane")))
        {
            initRecoveryPane();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Associate_Pane")))
        {
            initAssocControllerPane();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Replace_Drive_Pane")))
        {
            initReplacePane();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Delete_Pane")))
        {
            initDeleteLunPane();
        }
        else if(funTabPane.getTitleAt(funTabPane.getSelectedIndex()).equals(parent.getProperty("Set_Name_Pane")))
        {
            initLunNamePane();
        }
    }

    /**
     * rowAtPoint gives -1 for a click below the last row, which leaves the picked text as it was.
     */
    void removeLunPlexTable_mouseClicked(MouseEvent e)
    {
        JTable tab = (JTable) e.getSource();
        Point point = new Point(e.getX(),e.getY());
        int row = tab.rowAtPoint(point);
        if (row != -1)
        {
            removeLunPlexTxt.setText("Lun "
                    + removeLunPlexTable.getValueAt(row, 0)
                            .toString());
        }
    }

    /**
     * The dialog is modal, so setVisible(true) does not return until it is closed.
     */
    void selExtDriveBut_actionPerformed(ActionEvent e)
    {
        extDriveListDialog.setVisible(true);
    }

    /**
     * Reacts to the host tree: choosing this pane's root node puts the pane alone into the host's
     * content view and rebuilds it for the selected system. Clearing the selection or choosing
     * other nodes does nothing here.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) e
                    .getSource()).getLastSelectedPathComponent();

            if (node == null) return;

            Object nodeName = node.getUserObject();
            if (nodeName.equals(parent.getProperty("LunConfigPane_RootNode")))
            {
                // The viewport is emptied first so that this pane replaces whatever view was
                // showing.
                parent.contentViewSP.getViewport().removeAll();
                parent.contentViewSP.getViewport().add(LunConfigPane.this);
                systemCbx_actionPerformed(null);
                parent.contentViewSP.revalidate();
                parent.contentViewSP.repaint();
            }
        }
    }
    
    /**
     * Handles a click on an extent block in the extent view. Clicking a block that is already
     * selected clears every highlight, the table selection and selLun. Clicking a free block, one
     * with no extent or no plex, selects just that block and clears the LUN. Clicking a block that
     * belongs to a LUN selects that LUN's table row instead.
     */
    class BlockAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            VdsDrivePane.Block block = (VdsDrivePane.Block) e.getSource();
            if (block.isSelected())
            {
                partsPane.unSelectedAllPartition();
                lunTable.clearSelection();
                selLun = null;
                funTabPane_stateChanged(null);
            }
            else
            {
                if(block.ext == null || block.ext.plex == null)
                {
                    partsPane.unSelectedAllPartition();
                    lunTable.clearSelection();
                    block.setSelected(true);
                    selLun = null;
                    funTabPane_stateChanged(null);
                }
                else
                {
                    // Uses the LUN's index as the table row, which assumes the index equals the
                    // LUN's position in selVds.luns. The row selection fires the table listener,
                    // which sets selLun and highlights the extents; if that row is already
                    // selected, no event fires and nothing is reloaded.
                    lunTable.setRowSelectionInterval(block.ext.plex.lun.index,block.ext.plex.lun.index);
                }
            }
        }
    }
    
    /**
     * On a click, clears the drive selection of the given drive pane if one is set; a click on an
     * unselected drive does nothing.
     */
    class DriveTitle_mouseAdapter extends MouseAdapter
    {
        VdsDrivePane adaptee;
        
        DriveTitle_mouseAdapter(VdsDrivePane adaptee)
        {
            this.adaptee = adaptee;
        }

        public void mouseClicked(MouseEvent e)
        {
            if(adaptee.isDriveSelected())
                adaptee.showDriveSelected(false);
        }
    }
}
