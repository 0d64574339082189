/*
 * Builds and runs the application's main desktop window, a JFrame whose content pane is a
 * JDesktopPane holding internal frames for devices, agents and logs. Every full constructor runs
 * the same sequence: initProperty loads settings and language text, jbInit builds tray icons and
 * menus, then optional help, user config, a memory watchdog thread, option dialogs and finally a
 * login dialog. getSets, getProperty and getImageIcon resolve keys through layered property sets
 * and serve all later code. Frames are tracked in allFrames and frameMenu and listed in the Window
 * menu, and additions requested from worker threads go through onDesk onto the event thread. UDP
 * auto discovery sends queries across the local subnet and collects the replies into autoDevices
 * on a listener thread.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.DeviceEntry;

import helpUtil.IftHelp;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import veltevan.dialog.DlgMessage;
import veltevan.message.EventOption;
import veltevan.message.RootAgentLogDialog;
import veltevan.sound.AlertSound;
import veltevan.sound.BeeperHandler;
import veltevan.sound.SoundAlertOption;
import veltevan.vds.VdsEventOption;
import veltevan.view.layout.ProgressPanel;

import tool.SwingWorker;
import tool.Tool;
import tool.UnicodeProperties;

public class DesktopFrame extends JFrame implements SetTextCall{
    static {
        // Set once when the class loads, before any constructor runs, so anything that reads this
        // system property later, such as a log4j configuration, sees the value.
        System.setProperty("log4j.appName", "velteVan");
    }

    public int TEST_CASE_LEVEL = 0;

    //Help 物件
    IftHelp helpObj = null;

    //取得 help.ini 的 UnicodeProperties 物件
    UnicodeProperties customHelp = new UnicodeProperties();
    /**
     * loadCustomHelp reads customHelp first and falls back to defaultHelp; initHelp fills both of
     * them.
     */
    UnicodeProperties defaultHelp = new UnicodeProperties();

    //取得 userconfig.ini 的 UnicodeProperties 物件
    UnicodeProperties customTxt = new UnicodeProperties();
    /**
     * loadCustomTextMsg reads customTxt first and then defaultTxt; when userconfig.ini is missing,
     * loadCustomIni leaves customTxt empty, so every lookup falls through to the defaults.
     */
    UnicodeProperties defaultTxt = new UnicodeProperties();
    //取得 lang.ini 的 UnicodeProperties 物件
    UnicodeProperties langSetting = new UnicodeProperties();

    //取得指定的文字檔之 UnicodeProperties 物件
    public UnicodeProperties lang = new UnicodeProperties();
    /**
     * getProperty searches lang first and then langDef. After initProperty both names refer to one
     * object, and setLanguage later replaces only lang, so langDef keeps the startup texts as the
     * fallback for keys missing from a newly chosen file.
     */
    public UnicodeProperties langDef = new UnicodeProperties();
    //取得 User 自訂 ini 檔
    public UnicodeProperties customIni = new UnicodeProperties();
    //firmware support info
    public UnicodeProperties fwDef = new UnicodeProperties();
    /**
     * Per-model version requirements read by isFwSupport and isEISupport; a model without an entry
     * counts as supported.
     */
    public UnicodeProperties EIDef = new UnicodeProperties();
    //取得客戶自訂的系統設定檔
    public Properties sets = new Properties();
    //取得預設的系統設定檔
    public Properties setsDef = new Properties();
    /**
     * Second bundled default set. getSets consults it between customize.sets and default.sets, but
     * only while its own enable key is "true".
     */
    public Properties setsSANWatchDef = new Properties();
    /**
     * Read from config.ini in the working directory; getConfSets returns an empty string for a
     * missing key, where getSets returns "not-defined".
     */
    public UnicodeProperties confSetting = new UnicodeProperties();
    //取得控制器型號的設定檔
    public Properties setsModels = new Properties();

    //checking logical drive operations setting.
    public LdOpSetting chkLdOp;


    //application path
    public static String langPath = "lang/";
    /**
     * Fallback resource folder for getImageIcon and getUrl. It starts with a slash, so
     * getClass().getResource resolves it from the classpath root rather than relative to this
     * package.
     */
    public static String theme = "/defaultTheme";

    /**
     * Holds every internal frame; jbInit puts the background label in its lowest layer.
     */
    public JDesktopPane deskPane;
    public JMenuBar sysMenuBar = new JMenuBar();

    JMenu sysMenu = new JMenu();
    JMenuItem openHostMenuItem = new JMenuItem();
    JCheckBoxMenuItem autoDiscoveryMenuItem = new JCheckBoxMenuItem();
    JMenuItem extMenuItem = new JMenuItem();
    JMenu winMenu = new JMenu();
    JMenu helpMenu = new JMenu();
    JMenuItem aboutMenuItem = new JMenuItem();
    JMenuItem whatMenuItem = new JMenuItem();
    JMenuItem topicMenuItem = new JMenuItem();
    JMenuItem nextWinMenuItem = new JMenuItem();
    JMenuItem tileWinMenuItem = new JMenuItem();
    JMenuItem casWinMenuItem = new JMenuItem();
    JMenuItem hideWinMenuItem = new JMenuItem();
    JMenu langMenu = new JMenu();
    JMenuItem langDeutschMenuItem = new JMenuItem();
    JMenuItem langEnglishMenuItem = new JMenuItem();
    JMenuItem langJapanMenuItem = new JMenuItem();
    JMenuItem langSpanishMenuItem = new JMenuItem();
    JMenu soundMenu = new JMenu();
    JMenuItem soundOpMenuItem = new JMenuItem();
    ButtonGroup bgroupSeverityLv = new ButtonGroup();

    //for vds
    JMenuItem initVdsMenuItem = new JMenuItem();
    //for multi-path
    JMenuItem initMPIOMenuItem = new JMenuItem();
    //for backup service
    JMenuItem menuItem_backupService = new JMenuItem();

    /**
     * Carries out the Window menu's next, tile, cascade, hide and close-all actions, and brings
     * another frame forward after a removal.
     */
    DesktopMgr deskMgr;
    JMenuItem closeWinMenuItem = new JMenuItem();
    /**
     * Every frame placed on the desk is added here. setLanguage casts each entry to SetTextCall
     * and JInternalFrame, and the memory watchdog disposes entries of the known frame types.
     */
    public ArrayList allFrames = new ArrayList(); //All internal frames

    /**
     * Maps each internal frame to its Window-menu item so that removeWinMenu can find the item and
     * drop it.
     */
    HashMap frameMenu = new HashMap(); //Window menu items

    /**
     * Applet mode reads settings, help files and images from the codebase URL instead of local
     * files, and initUserConfig returns at once.
     */
    boolean isApplet = false;
    public String codebase = "";

    public EventOption evtOp;
    public VdsEventOption vdsEvtOp;
    SoundAlertOption soundOp;
    static final int ENGLISH_LANG = 0;
    static final int JAPAN_LANG = 1;
    static final int DEUTSCH_LANG = 2;
    static final int SPANISH_LANG = 3;
    int langType = ENGLISH_LANG;

    /**
     * Starting build number; initProperty replaces it from the jar name or from the jarVer
     * setting, and it decides which language file is picked.
     */
    int jarVer = 131;
    String[] language = {"en", "jp", "de", "sp"};
    /**
     * Replaced by the code passed to setLanguage. initHelp builds the help path from it, and
     * initProperty substitutes it for #LANG# in the language file pattern.
     */
    String langCode = language[ENGLISH_LANG];
    String currentLanguage = "";

    /**
     * A new listener is created on every initAutoDiscovery call, and the reference to the previous
     * one is dropped.
     */
    AutoDiscoveryListenerThread threadAutoDiscovery = null;
    MemoryMonitorThread threadMemoryMonitor = null;
    /**
     * Shared with MemoryMonitorThread, which forces a collection whenever more than 30 s have
     * passed since this time and then updates it.
     */
    public long lastGcTime = 0l;

    /**
     * Filled by AutoDiscoveryListenerThread with one DeviceEntry per reply, and cleared each time
     * a listener starts.
     */
    public ArrayList autoDevices = new ArrayList();
    AlertSound alertSound;
    public BeeperHandler beeperHandler;
    /**
     * Flushed and closed on exit only when the log setting is "true" outside applet mode.
     */
    PrintStream log;
    public LoginDialog dlgLogin;

    /**
     * Maps each lang.ini language key to its menu item. jbInit fills it, and initLanguageCode
     * clicks the entry of the default language.
     */
    HashMap m_langMap = new HashMap();

    /**
     * Desktop for a normal start. Order matters: initProperty must run before jbInit, because
     * jbInit reads sets, lang.ini and language texts. The desktop manager must exist before any
     * frame is added. Any exception is only printed, so a failure partway leaves a partly built
     * frame behind.
     */
    public DesktopFrame(boolean isApplet, String codebase) {
        try {
            this.isApplet = isApplet;
            this.codebase = codebase;
            initProperty();
            deskPane = new JDesktopPane();
            this.setContentPane(deskPane);

            deskMgr = new DesktopMgr(this);
            deskPane.setDesktopManager(deskMgr);

            jbInit();
            // The start-up splash panel is stopped only after the tray images and menus have been
            // built.
            MainApp.initscreenpanel.stop();
            MainApp.initscreenpanel.exit();
                        
            // helpObj is created only here and initHelp dereferences it, so the two calls must
            // stay under the same condition. This constructor never assigns the portal flag, so it
            // is still false and only the supportInitAutoDiscovery setting decides whether
            // discovery starts.
            if (!isApplet || getSets("supportAppletHelp").equals("true")) {
                helpObj = new IftHelp();
                initHelp();
                if (getSets("supportInitAutoDiscovery").equals("true") && !isSANWatchPortal) {
                    initAutoDiscovery();
                }
            }
            // initUserConfig ends by clicking the default language item, which starts setLanguage
            // on a worker. That worker may finish before evtOp and the other dialogs below exist,
            // and setText allows for this.
            initUserConfig();

            this.threadMemoryMonitor = new MemoryMonitorThread();
            this.threadMemoryMonitor.start();

            this.setVisible(true);

            evtOp = new EventOption(this);
            soundOp = new SoundAlertOption(this);

            vdsEvtOp = new VdsEventOption(this);

            aboutFrame = new AboutFrame(this);

            if (isApplet)
                dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"), true, this.codebase);
            else
                dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"), true);
        }
        catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /**
     * With onlyInitProperty true, only settings and language files are loaded: no desk, menus,
     * threads or window are created, yet getSets, getProperty and the MainFrame colors still work.
     * Otherwise it builds the full desktop like the first constructor, but it leaves the splash
     * panel running and never starts auto discovery.
     */
    public DesktopFrame(boolean onlyInitProperty, boolean isApplet, String codebase) {
        this.isApplet = isApplet;
        this.codebase = codebase;
        try {
            if (onlyInitProperty) {
                initProperty();
            } else {
                initProperty();
                deskPane = new JDesktopPane();
                this.setContentPane(deskPane);

                deskMgr = new DesktopMgr(this);
                deskPane.setDesktopManager(deskMgr);

                jbInit();
                if (!isApplet || getSets("supportAppletHelp").equals("true")) {
                    helpObj = new IftHelp();
                    initHelp();
                }

                initUserConfig();

                this.threadMemoryMonitor = new MemoryMonitorThread();
                this.threadMemoryMonitor.start();
                // The name is set after start(), so for a short moment the thread runs under its
                // default name.
                this.threadMemoryMonitor.setName("MemoryMonitorThread");

                this.setVisible(true);

                evtOp = new EventOption(this);
                soundOp = new SoundAlertOption(this);

                vdsEvtOp = new VdsEventOption(this);

                aboutFrame = new AboutFrame(this);

                dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"), true);
            }
        }
        catch (Exception ex) {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Desktop started with connection details already known; they are handed to the LoginDialog at
     * the end. The debug line prints a fixed placeholder where a password would appear.
     */
    public DesktopFrame(boolean isApplet, String codebase, int frameMode, String ip, int port, String user, boolean fakeMdi, int severity, String redundanctMasterIp, boolean isSANWatchPortal) {
        try {
            this.isApplet = isApplet;
            this.codebase = codebase;

            initProperty();
            Tool.printDebugMsg("IP=" + ip + ",D=" + port + ",U=" + frameMode + ",P=" + user + ",S=" + fakeMdi + ",L=" + severity + ",PWD=******" + ",PORTAL=" + isSANWatchPortal);

            deskPane = new JDesktopPane();
            this.setContentPane(deskPane);

            deskMgr = new DesktopMgr(this);
            deskPane.setDesktopManager(deskMgr);
            // The portal flag must be set before jbInit, which reads it to hide the Window menu
            // and to disable the host, discovery and multipath items.
            this.isSANWatchPortal = isSANWatchPortal;
            jbInit();
            MainApp.initscreenpanel.stop();
            MainApp.initscreenpanel.exit();
                        

            if (!isApplet || getSets("supportAppletHelp").equals("true")) {
                helpObj = new IftHelp();
                initHelp();
            }

            // Applet starts skip user configuration and discovery here. In portal mode, jbInit
            // applies the default language itself.
            if (!isApplet) {
				initUserConfig();
                if (getSets("supportInitAutoDiscovery").equals("true") && !isSANWatchPortal) {
                    initAutoDiscovery();
                }
            }

            
            this.threadMemoryMonitor = new MemoryMonitorThread();
            this.threadMemoryMonitor.start();

            this.setVisible(true);

            evtOp = new EventOption(this);
            soundOp = new SoundAlertOption(this);

            vdsEvtOp = new VdsEventOption(this);

			aboutFrame = new AboutFrame(this);

            dlgLogin = new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"), true, frameMode, ip, port, user, fakeMdi, severity, redundanctMasterIp);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Desktop for the ip/user login variant. It installs its own background label and sets its
     * flag before jbInit, which then keeps that label and takes the title from sets. The splash
     * panel is not stopped here, and the login dialog gets the multipath title.
     */
    public DesktopFrame(boolean isApplet, String codebase, String ip, String user, boolean isSANWatchPortal) {
        try {
            this.isApplet = isApplet;
            this.codebase = codebase;

            initProperty();
            Tool.printDebugMsg("IP=" + ip + ",PWD=******" + ",PORTAL=" + isSANWatchPortal);
            this.isSANWatchPortal = isSANWatchPortal;
            deskPane = new JDesktopPane();
            this.setContentPane(deskPane);
            deskMgr = new DesktopMgr(this);
            deskPane.setDesktopManager(deskMgr);
            back = new JLabel(this.getImageIcon("eonPathBackground"));
            isEonPath = true;

            jbInit();
            if (!isApplet || getSets("supportAppletHelp").equals("true")) {
                helpObj = new IftHelp();
                initHelp();
            }

			if (!isApplet) {
				initUserConfig();

                if (getSets("supportInitAutoDiscovery").equals("true") && !isSANWatchPortal) {
                    initAutoDiscovery();
                }
            }					

            this.threadMemoryMonitor = new MemoryMonitorThread();
            this.threadMemoryMonitor.start();

            this.setVisible(true);

            evtOp = new EventOption(this);
            soundOp = new SoundAlertOption(this);
            vdsEvtOp = new VdsEventOption(this);
            aboutFrame = new AboutFrame(this);
            dlgLogin = new LoginDialog(this, this.getProperty("MultiPathMainFrameUserLoginDialogTitle"), true, ip, user);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isPortal() {
        return isSANWatchPortal;
    }

    /**
     * Loads iniFile from the working directory into customize and a bundled resource into
     * defaultset. For kind "text" the bundled default is defaultconfig.ini; for any other kind it
     * is the resource of the same name. If either load throws, the bundled file is copied to disk,
     * read back into defaultset, and customize is cleared. Example: a first run without
     * userconfig.ini ends with a fresh userconfig.ini on disk, defaultTxt filled and customTxt
     * empty. A missing bundled resource exits the process with -1.
     */
    void loadCustomIni(UnicodeProperties customize, UnicodeProperties defaultset, String iniFile, String kind, String encoding) {
        try {
            String defaultIniFile = iniFile;
            // Cleared before loading so that keys from an earlier call do not survive.
            customize.clear();
            if (encoding != null)
                customize.load(new FileInputStream(iniFile), encoding);
            else
                customize.load(new FileInputStream(iniFile));

            if (kind.equals("text")) {
                try {
                    defaultIniFile = "defaultconfig.ini";
                } catch (NumberFormatException nf) {
                    System.err.println("Default custom file language code error!  Please check " + iniFile);
                    System.exit( -2);
                }
            }

            defaultset.clear();
            if (encoding != null)
                defaultset.load(DesktopFrame.class.getResourceAsStream(defaultIniFile), encoding);
            else
                defaultset.load(DesktopFrame.class.getResourceAsStream(defaultIniFile));

        } catch (Exception ex) {

            // Any failure above lands here, including a failing bundled load, not only a missing
            // user file.
            if (kind.equals("text")) {
                System.out.println(iniFile + " not found, using default setting");
                iniFile = "defaultconfig.ini";
            } else {
                System.out.println(iniFile + " not found, using default online-help");
            }
            try {
                InputStream in = DesktopFrame.class.getResourceAsStream(iniFile);

                // available() is taken as the full length of the resource. Repeated reads fill the
                // buffer, and the bytes are written out unchanged.
                int bufCount = in.available();
                byte[] buffer = new byte[bufCount];

                read2Buffer(in, buffer);
                in.close();

                // The copy is written under the user file's name, so the next start finds that
                // file and takes the normal path.
                if (kind.equals("text")) {
                    iniFile = "userconfig.ini";
                }
                FileOutputStream out = new FileOutputStream(iniFile);
                out.write(buffer);
                out.flush();
                out.close();
                //read in
                FileInputStream fin = new FileInputStream(iniFile);
                defaultset.clear();

                if (encoding != null)
                    defaultset.load(fin, encoding);
                else
                    defaultset.load(fin);

                customize.clear();
                if (kind.equals("text")) {
                }
                fin.close();
            } catch (Exception ex2) {
                System.err.println("Default " + iniFile + " not found!");
                System.exit( -1);
            }
        }

    }

    //for connect saturation
    public boolean ConnectSaturation = false;

    /*
       元件狀態圖示, 型別有兩種, Disk && SmallDisk
     */
    public ImageIcon[] imgTrayEmpty = new ImageIcon[4]; //空Tray磁碟盒
    /**
     * Filled by initTrayImages. Index 0 of the first dimension is the untinted tray and 1..n are
     * the tinted ones; the second index is the quarter turn (0..3) and the third the indicator
     * state (0..3).
     */
    public ImageIcon[][][] imgTray; //[色彩][旋轉][燈號] 磁碟盒圖示
    public ImageIcon[] smallImgTrayEmpty = new ImageIcon[4]; //空Tray磁碟盒
    public ImageIcon[][][] smallImgTray; //[色彩][旋轉][燈號] 磁碟盒圖示

    public boolean gotModelList = true; //是否有檔案 modellist.sets

	public boolean supportBeeper = false;
	
    //关于对话框
    public AboutFrame aboutFrame;

    public ProgressPanel initscreenpanel;

    /**
     * Assigned only by the constructors that take it. jbInit, resetMenubarAndTilte and discovery
     * all read it, so it has to be set before jbInit.
     */
    public boolean isSANWatchPortal = false;
    /**
     * When true, setText and jbInit take the title from a sets key instead of config.ini, and
     * jbInit keeps the background label the constructor supplied.
     */
    boolean isEonPath = false;
    /**
     * Filled by addEonPathMainFrame from the frame's agent; it is left unchanged if that call
     * throws.
     */
    public String verEonPath = null;

    //for VDS
    public static final int LOGIN_TYPE_VDS = 1;
    //for multi-path
    public static final int LOGIN_TYPE_MPIO = 2;

    public DlgMessage m_dlgMsg = new DlgMessage("");

    // -----------------------------------
    //	Functions
    // -----------------------------------

    //建立磁碟盒狀態圖示
    private void initTrayImages(int colorCount, int trayType) {
        //取得色彩數目
        HashMap colorList = MyColorTool.getColorList(colorCount);
        // count is the number of colors the map actually holds, and every tray array gets count +
        // 1 entries in its first dimension. The empty-tray icons below are always drawn first,
        // because the cache path takes its cell size from them.
        int count = colorList.size();
        Iterator colorIt = colorList.values().iterator();

        ParameterBlock params = null;

        //<<<--- 未有色彩模式的disktray初始化狀況
        ImageIcon imgDiskTray;
        // trayType 0 selects the full-size images and any other value the small ones; the same
        // switch picks the arrays, cache file names and sets keys throughout.
        if (trayType == 0) {
            imgDiskTray = this.getImageIcon("disktray_Empty");
        } else {
            imgDiskTray = this.getImageIcon("small_disktray_Empty");
        }

        //空Tray磁碟圖的初使化 / initial Tray Disk Image array
        for (int rotate = 0; rotate < 4; rotate++) {
            //空Tray底圖初使化 / image initial
            BufferedImage img = new BufferedImage(
                imgDiskTray.getIconWidth(),
                imgDiskTray.getIconHeight(),
                BufferedImage.TYPE_INT_RGB);

            Graphics2D biContext = img.createGraphics();
            biContext.drawImage(imgDiskTray.getImage(), 0, 0, null);

            ParameterBlock scaleParams = new ParameterBlock();
            scaleParams.addSource(img);
            JAI.create("MultiplyConst", scaleParams);

            //空Tray底圖轉向
            params = new ParameterBlock();
            params.addSource(img); // The source image

            params.add(0.0f);
            params.add(0.0f);
            // Angle in radians: rotate 1 gives 90 × π / 180 ≈ 1.5708, and rotate 3 gives ≈ 4.7124.
            // The turn is about the origin (0, 0) with nearest-neighbour sampling, so pixel colors
            // are not blended.
            params.add((float) (rotate * 90 * Math.PI / 180.0));
            params.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
            PlanarImage rotatedImg = JAI.create("Rotate", params, null);

            if (trayType == 0) {
                imgTrayEmpty[rotate] = new ImageIcon(rotatedImg.getAsBufferedImage());
            } else {
                smallImgTrayEmpty[rotate] = new ImageIcon(rotatedImg.getAsBufferedImage());
            }
        }
        //--->>>

        //<<<--- 有色彩模式的disktray初始化狀況
        //如果有快取的圖檔就從圖檔切出, 否則走下面正常的繪製流程
        String filenamePrefix = "diskImage"; //指定圖檔名稱

        //快取圖檔讀取失敗時需重新產生 / Reload jpg image
        boolean reloaded = false;

        // Cache path: there is one JPEG sheet per rotation, named prefix_<rotation>.jpg, with one
        // column per color index (0..count) and one row per indicator state (0..3).
        if (CommonProperties.useCachedTrayImage) {

            if (trayType == 0) {
                imgTray = new ImageIcon[count + 1][4][4];
            } else {
                smallImgTray = new ImageIcon[count + 1][4][4];
            }
            // trayId runs over the rotations. A failed read sets reloaded and leaves the loop,
            // which sends control to the drawing branch below.
            for (int trayId = 0; trayId < 4; trayId++) {
                BufferedImage newImg = null;
                int sub_f_w = 0, sub_f_h = 0, count_drive_loc_x = 0, count_tray_loc_y = 0;

                if (trayType == 0) {
                    File f = new File(filenamePrefix + "_" + trayId + ".jpg");

                    try { //從JPG解壓縮
                        newImg = ImageIO.read(f);

                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("DEBUG!! Image Tray Cache Fault!!");
                        reloaded = true;
                        break;
                    }
                    // Cell size equals the empty tray at the same rotation, so sheets for 90° and
                    // 270° use swapped width and height.
                    sub_f_w = imgTrayEmpty[trayId].getIconWidth(); //硬碟元件圖單位尺寸x
                    sub_f_h = imgTrayEmpty[trayId].getIconHeight(); //硬碟元件圖單位尺寸y
                } else {
                    File f = new File("smallDiskImage" + "_" + trayId + ".jpg");
                    try { //從JPG解壓縮

                        newImg = ImageIO.read(f);

                    } catch (Exception e) {

                        System.out.println("DEBUG!! Image Tray Cache Fault!!");
                        e.printStackTrace();
                        reloaded = true;
                        break;
                    }

                    sub_f_w = smallImgTrayEmpty[trayId].getIconWidth(); //硬碟元件圖單位尺寸x
                    sub_f_h = smallImgTrayEmpty[trayId].getIconHeight(); //硬碟元件圖單位尺寸y
                }

                for (int k = 0; k < count + 1; k++) {
                    // Cell (k, l) starts at x = k × w and y = l × h. With 40 × 20 cells, for
                    // example, color 3 in state 2 is cut from (120, 40).
                    count_drive_loc_x = k * sub_f_w;
                    for (int l = 0; l < 4; l++) {
                        count_tray_loc_y = l * sub_f_h;
                        //while crop sub Image, JVM might throws a outOfmem Exception
                        //force to reload Image
                        try {
                            if (trayType == 0) {
                                imgTray[k][trayId][l] = new ImageIcon(newImg.getSubimage(count_drive_loc_x, count_tray_loc_y
                                    , sub_f_w, sub_f_h));
                            } else {
                                smallImgTray[k][trayId][l] = new ImageIcon(newImg.getSubimage(count_drive_loc_x, count_tray_loc_y
                                    , sub_f_w, sub_f_h));
                            }
                        } catch (Exception e) {
                            System.out.println("DEBUG!! Image Tray Cache Fault!!");
                            reloaded = true;
                            break;
                        }
                    }
                    if (reloaded == true)
                        break;
                }
                if (reloaded == true)
                    break;
            }
        }
        // Drawing path, taken when caching is off and also after any cache failure.
        if (!CommonProperties.useCachedTrayImage || reloaded == true) {
            if (trayType == 0) {
                imgTray = new ImageIcon[count + 1][4][4]; //+1 是沒有色彩的色彩
            } else {
                smallImgTray = new ImageIcon[count + 1][4][4]; //+1 是沒有色彩的色彩
            }
            ColorModel cm = null; //共用ColorModel

            int disk_ptX = -1; //燈號的圖示x
            int disk_ptY = -1; //燈號的圖示y
            int disk_ptWidth = -1; //燈號的圖示width

            ImageIcon imgOrigin = null; //原始包含燈號背板的圖示

            /*
            重建【4x4】圖型陣列
            0--- Green   1--- Red  2--- Orange cross  3--- Orange outline
             */
            //<<--------- 燈號資料初始化
            if (trayType == 0) {
                // Indicator position and side length come from sets and are parsed as integers. A
                // missing key yields "not-defined", parseInt throws, and the whole jbInit aborts.
                disk_ptX = Integer.parseInt(this.getSets("disktray_ptX"));
                disk_ptY = Integer.parseInt(this.getSets("disktray_ptY"));
                disk_ptWidth = Integer.parseInt(this.getSets("disktray_ptWidth"));
                imgOrigin = this.getImageIcon("disktray_Original");
            } else {
                disk_ptX = Integer.parseInt(this.getSets("small_disktray_ptX"));
                disk_ptY = Integer.parseInt(this.getSets("small_disktray_ptY"));
                disk_ptWidth = Integer.parseInt(this.getSets("small_disktray_ptWidth"));
                imgOrigin = this.getImageIcon("small_disktray_Original");
            }
            //------->>
            for (int rotate = 0; rotate < 4; rotate++) { //外圈盒子旋轉
                // Each of the four states draws on a fresh copy of the original image, so
                // indicators of different states never overlap.
                for (int signal = 0; signal < 4; signal++) { //內圈燈號
                    //底圖初使化
                    BufferedImage img = new BufferedImage(
                        imgOrigin.getIconWidth(),
                        imgOrigin.getIconHeight(),
                        BufferedImage.TYPE_INT_RGB);

                    Graphics2D biContext = img.createGraphics();
                    biContext.drawImage(imgOrigin.getImage(), 0, 0, null);

                    //重新繪製Tray狀態
                    switch (signal) {
                        case 0: //Green
                            biContext.setColor(Color.GREEN);
                            biContext.fillRect(disk_ptX, disk_ptY, disk_ptWidth, disk_ptWidth);
                            break;
                        case 1: //Red
                            biContext.setColor(Color.RED);
                            biContext.fillRect(disk_ptX, disk_ptY, disk_ptWidth, disk_ptWidth);
                            break;
                        case 2: //Uncon
                            biContext.setColor(Color.ORANGE);
                            // The cross is made of two orange bars. With ptX = ptY = 10 and width
                            // 6, the vertical bar is at (12, 8) and measures 4 × 12, and the
                            // horizontal bar is at (8, 12) and measures 12 × 4; integer division
                            // makes 6 / 3 = 2 and 6 × 2 / 3 = 4.
                            biContext.fillRect(disk_ptX + disk_ptWidth / 3, disk_ptY - disk_ptWidth / 3, disk_ptWidth * 2 / 3,
                                disk_ptWidth * 2);
                            biContext.fillRect(disk_ptX - disk_ptWidth / 3, disk_ptY + disk_ptWidth / 3, disk_ptWidth * 2,
                                disk_ptWidth * 2 / 3);
                            break;
                        case 3: //On
                            biContext.setColor(Color.ORANGE);
                            biContext.fillRect(disk_ptX + disk_ptWidth / 3, disk_ptY - disk_ptWidth / 3, 1, disk_ptWidth - 1);
                            biContext.fillRect(disk_ptY - disk_ptWidth / 3 + 1, disk_ptY - disk_ptWidth / 3, 1, disk_ptWidth - 1);
                            biContext.fillRect(disk_ptX + disk_ptWidth / 3, disk_ptY + disk_ptWidth - 1, 1, disk_ptWidth - 1);
                            biContext.fillRect(disk_ptY - disk_ptWidth / 3 + 1, disk_ptY + disk_ptWidth - 1, 1, disk_ptWidth - 1);
                            biContext.fillRect(disk_ptX - disk_ptWidth / 3, disk_ptY + disk_ptWidth / 3, disk_ptWidth - 1, 1);
                            biContext.fillRect(disk_ptX - disk_ptWidth / 3, disk_ptY + disk_ptWidth - 1, disk_ptWidth - 1, 1);
                            biContext.fillRect(disk_ptY - 1, disk_ptY + disk_ptWidth / 3, disk_ptWidth - 1, 1);
                            biContext.fillRect(disk_ptY - 1, disk_ptY + disk_ptWidth - 1, disk_ptWidth - 1, 1);
                            biContext.fillRect(disk_ptX + disk_ptWidth / 3, disk_ptY - disk_ptWidth / 3, 4, 1);
                            biContext.fillRect(disk_ptX + disk_ptWidth / 3, disk_ptY + 5 * disk_ptWidth / 3 - 1, 4, 1);
                            biContext.fillRect(disk_ptX - disk_ptWidth / 3, disk_ptY + disk_ptWidth / 3, 1, 4);
                            biContext.fillRect(disk_ptY + disk_ptWidth / 3 + 1, disk_ptY + disk_ptWidth / 3, 1, 4);
                            break;
                        default:    
                            
                            break;     
                    }

                    params = new ParameterBlock();
                    params.addSource(img);
                    JAI.create("MultiplyConst", params);

                    // The same ParameterBlock is reused, so sources and parameters are cleared
                    // before each new operation; leftovers would become extra operands.
                    params.removeSources();
                    params.removeParameters();
                    params.addSource(img);

                    params.add(0f);
                    params.add(0f);
                    params.add((float) (rotate * 90 * Math.PI / 180.0));
                    params.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
                    PlanarImage rotatedImg = JAI.create("Rotate", params, null);

                    if (trayType == 0) {
                        // Index 0 holds the untinted icons built from the original image.
                        imgTray[0][rotate][signal] = new ImageIcon(rotatedImg.getAsBufferedImage());
                    } else {
                        smallImgTray[0][rotate][signal] = new ImageIcon(rotatedImg.getAsBufferedImage());
                    }
                }
            }
            //--------->> for 0 數列硬碟盒已經抽好

            ImageIcon imgMask; //共有Mask圖片
            if (trayType == 0) {
                // The mask image, not the original, is the base of every tinted icon.
                imgMask = this.getImageIcon("disktray_Mask");
            } else {
                imgMask = this.getImageIcon("small_disktray_Mask");
            }

            // Scale factor 0.5 per band, so the fill color and the mask are weighted equally
            // before they are added.
            double[] dblNorm = new double[] {
                0.5, 0.5, 0.5};

            // i starts at 1 because index 0 holds the untinted set; colors follow the map's value
            // iteration order.
            for (int i = 1; colorIt.hasNext(); i++) {
                Color tmpColor = (Color) colorIt.next();

                for (int rotate = 0; rotate < 4; rotate++) { //外圈盒子旋轉
                    for (int signal = 0; signal < 4; signal++) { //內圈燈號
                        //底圖初使化
                        BufferedImage tmpImg = new BufferedImage(
                            imgMask.getIconWidth(),
                            imgMask.getIconHeight(),
                            BufferedImage.TYPE_INT_RGB);

                        Graphics2D tmpContext = tmpImg.createGraphics();
                        tmpContext.setColor(tmpColor);
                        // A solid image of the current color, the same size as the mask.
                        tmpContext.fillRect(0, 0, imgMask.getIconWidth(), imgMask.getIconHeight());

                        /*
                         配合Multiply的使用, 將image轉換
                         */

                        params.removeSources();
                        params.removeParameters();
                        params.addSource(tmpImg); // The source image

                        params.add(dblNorm);
                        // Every band of the solid color is halved, so a fill of (200, 0, 0)
                        // becomes (100, 0, 0).
                        RenderedOp destination = JAI.create("MultiplyConst", params);

                        Vector vec = new Vector();
                        vec.add(destination);

                        //取得色彩後初使化盒子顏色
                        BufferedImage srcImg = new BufferedImage(
                            imgMask.getIconWidth(),
                            imgMask.getIconHeight(),
                            BufferedImage.TYPE_INT_RGB);

                        Graphics2D biContext = srcImg.createGraphics();
                        biContext.drawImage(imgMask.getImage(), 0, 0, null);

                        params.removeSources();
                        params.removeParameters();

                        params.addSource(srcImg);
                        PlanarImage source = JAI.create("MultiplyConst", params);

                        cm = source.getColorModel();

                        WritableRaster wr = source.getAsBufferedImage().getRaster();

                        // Rebuilt as a BufferedImage from the JAI result's color model and raster
                        // so that it can be fed back in as a plain source.
                        BufferedImage dstBufferedImage = new BufferedImage(cm, wr, cm.isAlphaPremultiplied(), null);

                        params.removeSources();
                        params.removeParameters();
                        //第二次著色...
                        params.addSource(dstBufferedImage);

                        params.add(dblNorm);

                        // The mask copy is halved as well.
                        RenderedOp lowerOp = JAI.create("MultiplyConst", params);
                        vec.add(lowerOp);

                        params.removeSources();
                        params.removeParameters();
                        params.addSource(vec);
                        // AddCollection sums the two halves pixel by pixel. (100, 0, 0) plus a
                        // mask pixel arriving here as (50, 50, 50) gives (150, 50, 50): a tinted
                        // tray that keeps the mask's shading.
                        RenderedOp finalImg = JAI.create("AddCollection", params, null);
                        BufferedImage finalBuff = finalImg.getAsBufferedImage();

                        //Predefine buffer graphics
                        biContext = finalBuff.createGraphics();

                        // Indicators are drawn after tinting, so their colors are not mixed with
                        // the tint.
                        switch (signal) {
                            case 0: //Green
                                biContext.setColor(Color.GREEN);
                                biContext.fillRect(disk_ptX, disk_ptY, disk_ptWidth, disk_ptWidth);
                                break;
                            case 1: //Red
                                biContext.setColor(Color.RED);
                                biContext.fillRect(disk_ptX, disk_ptY, disk_ptWidth, disk_ptWidth);
                                break;
                            case 2: //Uncon
                                biContext.setColor(Color.ORANGE);
                                biContext.fillRect(disk_ptX + disk_ptWidth / 3, disk_ptY - disk_ptWidth / 3, disk_ptWidth * 2 / 3,
                                    disk_ptWidth * 2);
                                biContext.fillRect(disk_ptX - disk_ptWidth / 3, disk_ptY + disk_ptWidth / 3, disk_ptWidth * 2,
                                    disk_ptWidth * 2 / 3);
                                break;
                            case 3: //On
                                biContext.setColor(Color.ORANGE);
                                biContext.fillRect(disk_ptX + disk_ptWidth / 3, disk_ptY - disk_ptWidth / 3, 1, disk_ptWidth - 1);
                                biContext.fillRect(disk_ptY - disk_ptWidth / 3 + 1, disk_ptY - disk_ptWidth / 3, 1, disk_ptWidth - 1);
                                biContext.fillRect(disk_ptX + disk_ptWidth / 3, disk_ptY + disk_ptWidth - 1, 1, disk_ptWidth - 1);
                                biContext.fillRect(disk_ptY - disk_ptWidth / 3 + 1, disk_ptY + disk_ptWidth - 1, 1, disk_ptWidth - 1);
                                biContext.fillRect(disk_ptX - disk_ptWidth / 3, disk_ptY + disk_ptWidth / 3, disk_ptWidth - 1, 1);
                                biContext.fillRect(disk_ptX - disk_ptWidth / 3, disk_ptY + disk_ptWidth - 1, disk_ptWidth - 1, 1);
                                biContext.fillRect(disk_ptY - 1, disk_ptY + disk_ptWidth / 3, disk_ptWidth - 1, 1);
                                biContext.fillRect(disk_ptY - 1, disk_ptY + disk_ptWidth - 1, disk_ptWidth - 1, 1);
                                biContext.fillRect(disk_ptX + disk_ptWidth / 3, disk_ptY - disk_ptWidth / 3, 4, 1);
                                biContext.fillRect(disk_ptX + disk_ptWidth / 3, disk_ptY + 5 * disk_ptWidth / 3 - 1, 4, 1);
                                biContext.fillRect(disk_ptX - disk_ptWidth / 3, disk_ptY + disk_ptWidth / 3, 1, 4);
                                biContext.fillRect(disk_ptY + disk_ptWidth / 3 + 1, disk_ptY + disk_ptWidth / 3, 1, 4);
                                break;
                            default:    
                                
                                break;
                        }

                        params.removeSources();
                        params.removeParameters();
                        params.addSource(finalBuff); // The source image
                        JAI.create("MultiplyConst", params);

                        params.removeSources();
                        params.removeParameters();
                        params.addSource(finalBuff);
                        params.add(0f);
                        params.add(0f);
                        params.add((float) (rotate * 90 * Math.PI / 180.0));
                        params.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
                        PlanarImage rotatedImg = JAI.create("Rotate", params, null);

                        if (trayType == 0) {
                            imgTray[i][rotate][signal] = new ImageIcon(rotatedImg.getAsBufferedImage());
                        } else {
                            smallImgTray[i][rotate][signal] = new ImageIcon(rotatedImg.getAsBufferedImage());
                        }
                    }
                }
            }

            //save the image to disk
            if (CommonProperties.useCachedTrayImage) {

                // colorIdx indexes the rotation dimension (0..3); the columns of each sheet are
                // the colors.
                for (int colorIdx = 0; colorIdx < 4; colorIdx++) {

                    colorIt = colorList.values().iterator();

                    int lowboundaryX = -1, floorboundaryY = -1;

                    File file;
                    int eachElementW, eachElementH;
                    int build_totalX, build_totalY, build_offX, build_offY;
                    if (trayType == 0) {
                        file = new File(filenamePrefix + "_" + colorIdx + ".jpg");

                        lowboundaryX = imgTray.length;
                        floorboundaryY = imgTray[0][0].length;

                        eachElementW = imgTray[0][colorIdx][0].getIconWidth();
                        eachElementH = imgTray[0][colorIdx][0].getIconHeight();

                        // Sheet size is (count + 1) columns by 4 rows of cells; 33 color indexes
                        // with 40 × 20 cells give 1320 × 80 pixels.
                        build_totalX = lowboundaryX * eachElementW;
                        build_totalY = floorboundaryY * eachElementH;
                    } else {
                        file = new File("smallDiskImage" + "_" + colorIdx + ".jpg");

                        lowboundaryX = smallImgTray.length;
                        floorboundaryY = smallImgTray[0][0].length;

                        eachElementW = smallImgTray[0][colorIdx][0].getIconWidth();
                        eachElementH = smallImgTray[0][colorIdx][0].getIconHeight();

                        build_totalX = lowboundaryX * eachElementW;
                        build_totalY = floorboundaryY * eachElementH;
                    }
                    BufferedImage newImg = new BufferedImage(build_totalX, build_totalY, BufferedImage.TYPE_INT_RGB);

                    Graphics graph2 = newImg.createGraphics();

                    for (int i = 0; i < lowboundaryX; i++) { //low-right
                        build_offX = i * eachElementW;
                        for (int k = 0; k < floorboundaryY; k++) { //floor up
                            build_offY = k * eachElementH;

                            System.out.println("draw " + file.getName() + "," + colorIdx + "," + build_offX + "," + build_offY);
                            if (trayType == 0) {
                                graph2.drawImage(imgTray[i][colorIdx][k].getImage(), build_offX, build_offY, null);
                            } else {
                                graph2.drawImage(smallImgTray[i][colorIdx][k].getImage(), build_offX, build_offY, null);
                            }
                        }
                    }
                    try {
                        // A failed write is only printed; the icons in memory are already
                        // complete.
                        ImageIO.write(newImg, "JPEG", file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Rewrites iniFile on disk with key set to value, using java.util.Properties load and store,
     * which rewrite the whole file with escaped values, a header comment and a timestamp line.
     * Only the file changes, and a missing file makes the load throw so that nothing is written.
     */
    void setCustomIni(UnicodeProperties customize, String iniFile, String key, String value) {
        try {
            Properties set = new Properties();

            set.load(new FileInputStream(iniFile));
            set.setProperty(key, value);
            set.store(new FileOutputStream(iniFile), "User Configuration in RAIDWatch");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Setting userconfig.ini failed! ");
        }
    }

    //String 取得
    public String loadCustomTextMsg(String key) {
        String value = null;
        // Returns the user value if present, otherwise the default value, and null when neither
        // file has the key.
        value = (String) customTxt.getProperty(key, defaultTxt.getProperty(key));
        return value;
    }

    //自訂 User 等 ini 檔載入
    void initUserConfig() {
        // In applet mode the file step is skipped, but the default language item is still clicked
        // below.
        try {
            if (isApplet)
                return;
            loadCustomIni(customTxt, defaultTxt, "userconfig.ini", "text", null);
        } catch (Exception e) {
            // On failure both names refer to the defaults object.
            customTxt = defaultTxt;
            e.printStackTrace();
        }
        this.initLanguageCode();
    }

    /**
     * Clicks the language item whose key is "storMgr" plus defaultLang with every lowercase l made
     * uppercase. jbInit registers items as that prefix minus its last character plus a running
     * index, so the last character picks the entry: for defaultLang "lang2" the key is
     * "storMgrLang2", the second entry. doClick fires setLanguage; when nothing matches, nothing
     * happens.
     */
    private void initLanguageCode() {
        JMenuItem defaultItem = (JMenuItem) m_langMap.get(new String("storMgr" + langSetting.getProperty("defaultLang").replaceAll("l", "L")));
        if (defaultItem != null)
            defaultItem.doClick();
    }

    //載入help.ini help file
    boolean initHelp() {
        //Remove all actionPerformed method.
        try {
            // Existing listeners are removed first so that a repeated call does not attach a
            // second help handler to either menu item.
            while (topicMenuItem.getActionListeners().length > 0) {
                topicMenuItem.removeActionListener(topicMenuItem.getActionListeners()[0]);
            }
            while (whatMenuItem.getActionListeners().length > 0) {
                whatMenuItem.removeActionListener(whatMenuItem.getActionListeners()[0]);
            }

            if (isApplet) {
                defaultHelp.load(DesktopFrame.class.getResourceAsStream("RaidHelp.ini"));
                customHelp.load(new URL("http",
                                        codebase.toLowerCase().replaceAll("http:", "").replaceAll("/", ""),
                                        "/RaidHelp.ini").openStream());
            } else {
                loadCustomIni(customHelp, defaultHelp, "RaidHelp.ini", "help",null);
            }
        } catch (Exception e) {
            // Any failure leaves both names referring to the defaults object.
            customHelp = defaultHelp;
            System.err.println("customize-help file not found, using default setting");
        }
        String url = "";
        if (this.isApplet) {
            url = this.getSets("helpAppletURL").replaceAll("#CODEBASE#", codebase);
        } else {
            // Local help path: helpFileURL, a separator, the language code, a separator and
            // "contents"; with langCode "en" on Unix this is <helpFileURL>/en/contents.
            url = this.getSets("helpFileURL") + File.separatorChar + langCode + File.separatorChar + "contents";
        }

        // setWorkingHS reports failure with a negative result, and then no help key or button
        // handler is installed.
        if (helpObj.setWorkingHS(url, this.getSets("helpsetHeader"), langCode, "") < 0) {
            System.err.println("Initial Help failed: file " + this.getSets("helpFile"));
        } else {
            helpObj.getHelpSet().setTitle( this.getSets("helpTitle"));

            // What's-This tracking is skipped on SunOS with Java 1.4.0
            try {
                if (System.getProperty("os.name").toUpperCase().equals("SUNOS")) {
                    if (!System.getProperty("java.version").startsWith("1.4.0")) {
                        whatMenuItem.addActionListener(helpObj.DisplayHelpAfterTracking(IftHelp.SECONDARY_WINDOW, null));
                    }
                } else {
                    whatMenuItem.addActionListener(helpObj.DisplayHelpAfterTracking(IftHelp.SECONDARY_WINDOW, null));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // helpObj must be non-null here. Every constructor calls initHelp only after
            // creating it.
            helpObj.getHelpBroker().enableHelpKey(this.getRootPane(), loadCustomHelp("helpIndexHTMLpage"), null);
            helpObj.getHelpBroker().enableHelpOnButton(topicMenuItem, loadCustomHelp("helpIndexHTMLpage"), null);
        }
        // Returns true whether or not help loaded.
        return true;
    }

    /**
     * Starts the reply listener before sending, so that answers to the queries are not missed. If
     * the listener cannot bind its UDP port, for example because an earlier listener still holds
     * it, the exception is swallowed and no queries are sent.
     */
    private void initAutoDiscovery() {

        // start auto discover thread
        try {
            this.threadAutoDiscovery = this.new AutoDiscoveryListenerThread();
            threadAutoDiscovery.start();
            this.AutoDiscoverySender();
        } catch (Exception e) {
        }
    }

    //回應 Help 物件
    public IftHelp getHelpObj() {
        return helpObj;
    }

    //對 components 做定義 help ID
    public void setHelpId(Component c, String key) {
        // IDs are set only after help has loaded; otherwise components get no help ID.
        if (this.helpObj != null && this.helpObj.isLoadSucceeded()) {
            IftHelp.setHelpIDString(c, this.loadCustomHelp(key));
        }
    }

    //取得 help.ini 的 string
    public String loadCustomHelp(String key) {
        String value = null;
        value = (String) customHelp.getProperty(key, defaultHelp.getProperty(key));
        return value;
    }

    /**
     * Unlike the one-argument form, this skips defaultHelp and returns defaultValue whenever the
     * custom file lacks the key.
     */
    public String loadCustomHelp(String key, String defaultValue) {
        String value = null;
        if (customHelp != null) {
            value = (String) customHelp.getProperty(key);
        }
        if (value == null)
            value = defaultValue;
        return value;
    }

    //讓操作者改變 Language
    public void setLanguage(final String lang, final String lineCode, final String filePath) {
        // langCode is updated at once, on the caller's thread. The file is loaded on a SwingWorker
        // thread; the desk and its frames are relabeled on the event thread, in finished().
        langCode = lineCode;
        SwingWorker worker = new SwingWorker() {
            boolean loaded = false;

            // Runs off the event thread. A missing file leaves loaded false, so finished()
            // relabels nothing, but the languageCode is written to userconfig.ini in every case.
            public Object construct() {
                try {
                    String file = filePath;
                    if (!new File(file).exists())
                        throw new Exception("Can not found specified language file !");

                    if (!isApplet)
                        setHelpId(sysMenuBar, "deskTopMeun");
                    // lang is replaced rather than cleared because initProperty left lang and
                    // langDef as one object.
                    DesktopFrame.this.lang = new UnicodeProperties() ;
                    // Language files are read as UTF-16.
                    DesktopFrame.this.lang.load(new FileInputStream(file),"UTF-16");
                    System.out.println("set to: " + file);
                    loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    setCustomIni(customTxt, "userconfig.ini", "languageCode", lineCode);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return this;
            }

            // Runs on the event thread after construct(). Every entry of allFrames must implement
            // SetTextCall; a failed cast is caught and printed and leaves the remaining frames
            // unrelabeled, while the validate pass below still runs.
            public void finished() {
                super.finished();
                try {
                    if (loaded) {
                        setText();
                        resetMenubarAndTilte();
                        for (Object f: allFrames) {
                            if (f instanceof MainFrame) {
                                ((MainFrame) f).setMenubarAndTitle();
                            }
                            ((SetTextCall) f).setText();
                            ((Component) f).repaint();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    validate();
                    sysMenuBar.validate();

                    for (int i = 0; i < allFrames.size(); i++)
                        ((JInternalFrame) allFrames.get(i)).validate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }; //inner class
        worker.start(); //start thread
    }

    //對 default.sets/lang.ini 等設定檔做出初使化

    public void initProperty() {
        // Load order matters. The bundled defaults come first, Device.initProperties runs before
        // any getSets call because getSets falls back to Device.setsDef, and lang.ini is read
        // before the language file it names. The first three loads share one try, so a failure
        // skips the loads after it.
        chkLdOp = new LdOpSetting();
        try {
            setsDef.load(DesktopFrame.class.getResourceAsStream("default.sets"));
            setsSANWatchDef.load(DesktopFrame.class.getResourceAsStream("default.SANWatch.sets"));
            confSetting.load(new FileInputStream("config.ini"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The jar's own file, located through this class's code source.
            File f = new File(DesktopFrame.class.getProtectionDomain().
                              getCodeSource().getLocation().toURI());
            System.out.println("jar file:" + f.getName());

            String jarfilename = f.getName();
            try {
                // The version comes from the jar name, taken between the first "r" and the first
                // ".". For example, "veltevan161.jar" gives 161. If parsing fails, the jarVer
                // key in the sets is used instead, and the initial 131 stays only if that lookup
                // also fails.
                jarVer = Integer.valueOf(jarfilename.substring(f.getName().indexOf("r") + 1,
                    f.getName().indexOf(".")));
            } catch (Exception e) {
                try {
                    Integer.valueOf(jarfilename);
                } catch (Exception e2) {
                    jarVer = Integer.valueOf(getSets("jarVer"));
                }
            }
            System.out.println("jarVer " + jarVer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Device.initProperties();

        try {
            System.out.println("isApplet "+ isApplet);
            // In applet mode customize.sets comes from the codebase host, derived as in initHelp;
            // otherwise it comes from the working directory. A missing file is normal: sets stays
            // empty and getSets serves the defaults.
            if (isApplet) {
                sets.load(new URL("http",
                                  codebase.toLowerCase().replaceAll("http:", "").
                                  replaceAll("/", ""),
                                  "/customize.sets").openStream());
            } else {
                sets.load(new FileInputStream(new File("customize.sets")));
            }
            Tool.printDebugMsg("customized-set file found.");
        } catch (Exception e) {
            Tool.printDebugMsg("customized-set file not found, use default sets.");
        }

//取得控制器型號的設定檔

        try {
            if (this.isApplet) {
                setsModels.load(new URL("http",
                                        codebase.toLowerCase().replaceAll("http:", "").
                                        replaceAll("/", ""),
                                        "/modellist.sets").openStream());
            } else {
                setsModels.load(new FileInputStream(new File("modellist.sets")));
            }
            Tool.printDebugMsg("modellist-set file found.");
        } catch (Exception e) {
            Tool.printDebugMsg("modellist-set file not found");
            this.gotModelList = false;
        }

        // langIniFile names lang.ini. If it is not on disk, the bundled copy is written there
        // first and then opened; a failed copy exits the process with -1.
        String defaultLangFile = this.getSets("langIniFile");
        FileInputStream langFileIn = null;
        try {
            langFileIn = new FileInputStream(defaultLangFile);
        } catch (Exception e) {
            InputStream fis = DesktopFrame.class.getResourceAsStream(defaultLangFile);
            try {
                byte[] buff = new byte[fis.available()];
                read2Buffer(fis, buff);
                fis.close();

                FileOutputStream fout = new FileOutputStream(defaultLangFile);
                fout.write(buff);
                fout.flush();
                fout.close();

                langFileIn = new FileInputStream(defaultLangFile);
            } catch (Exception ex) {
                ex.printStackTrace();
                Tool.printDebugMsg("Load the deafult lang.ini failed, exit program",ex);
                System.exit( -1);
            }
        }

        try {
            // lang.ini is read as UTF-16.
            langSetting.load(langFileIn, "UTF-16");
            langFileIn.close();
        } catch (IOException ex1) {
            ex1.printStackTrace();
        }

        //載入 lang.ini 後才知道要用哪個語言檔
        String firstString = "";
        String defaultLangKey = "";
        String newLangKey = "";
        try {
            langDef.clear();
            String version = "";
            String newLangFile = "";
            // Same key rule as in jbInit. For defaultLang "lang2", newLangKey becomes
            // "storMgrLang" and defaultLangKey "storMgrLang1", so the startup file list always
            // comes from entry 1.
            newLangKey = "storMgr" + langSetting.getProperty("defaultLang").replaceAll("l", "L");
            newLangKey = newLangKey.substring(0, newLangKey.length() - 1);
            defaultLangKey = newLangKey + 1;
            // An entry has the form code,files,label, where files is a colon-separated list of
            // language file paths.
            firstString = langSetting.getProperty(defaultLangKey).split("[,]")[1];
            String[] multiFile = firstString.split("[:]");
            // At 141 or above, the first file whose path contains "141" is taken, else the first
            // file; below 141, the first file without "141" is taken, else the second. Files
            // "a141.lang:b.lang" give a141.lang for jarVer 161 and b.lang for 131. An empty result
            // falls back to the sets pattern, with #LANG# and #VER# filled in.
            if (this.jarVer >= 141) {
                for (int i = 0; i < multiFile.length; i++) {
                    if (multiFile[i].indexOf(String.valueOf(141)) != -1) {
                        version = multiFile[i];
                        break;
                    }
                }
                if(version.equals(""))
                    version = multiFile[0];
                if(version.equals(""))
                    newLangFile = this.getSets("newLangFile").replaceAll("#LANG#", langCode).replaceAll("#VER#", String.valueOf(this.jarVer));
            } else {
                for (int i = 0; i < multiFile.length; i++) {
                 if (multiFile[i].indexOf(String.valueOf(141)) == -1) {
                        version = multiFile[i];
                        break;
                    }
                }
                if(version.equals("") && multiFile.length>1)
                    version = multiFile[1];
                if(version.equals(""))
                    newLangFile = this.getSets("LangFile").replaceAll("#LANG#", langCode);
            }

            try {
                // A chosen path that is not an existing file leaves newLangFile empty. The load
                // then throws and is only printed, langDef stays empty, and getProperty returns
                // "not-defined".
                if(!version.equals("")){
                    if(new File(version).exists()){
                        newLangFile= version;
                    }
                }else{
                    if(new File(langPath+ newLangFile).exists()){
                        newLangFile= langPath+ newLangFile;
                    }
                }
                langDef.load(new FileInputStream(newLangFile));
                lang = langDef;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception ex2) {
            ex2.printStackTrace();
        }

        // Shared MainFrame colors, each built from three sets entries. A missing entry yields
        // "not-defined", parseInt throws, and the exception leaves initProperty for the
        // constructor's catch, skipping the remaining colors.
        MainFrame.mainBackground = new Color(
            Integer.parseInt(this.getSets("mainBackgroundColor_R")),
            Integer.parseInt(this.getSets("mainBackgroundColor_G")),
            Integer.parseInt(this.getSets("mainBackgroundColor_B"))
            );
        MainFrame.secondBackground = new Color(
            Integer.parseInt(this.getSets("secondBackgroundColor_R")),
            Integer.parseInt(this.getSets("secondBackgroundColor_G")),
            Integer.parseInt(this.getSets("secondBackgroundColor_B"))
            );
        MainFrame.mainForeground = new Color(
            Integer.parseInt(this.getSets("mainForegroundColor_R")),
            Integer.parseInt(this.getSets("mainForegroundColor_G")),
            Integer.parseInt(this.getSets("mainForegroundColor_B"))
            );
        MainFrame.buttonColor = new Color(
            Integer.parseInt(this.getSets("buttonColor_R")),
            Integer.parseInt(this.getSets("buttonColor_G")),
            Integer.parseInt(this.getSets("buttonColor_B"))
            );
        MainFrame.selectedBackground = new Color(
            Integer.parseInt(this.getSets("SelectedBackgroundColor_R")),
            Integer.parseInt(this.getSets("SelectedBackgroundColor_G")),
            Integer.parseInt(this.getSets("SelectedBackgroundColor_B"))
            );
        MainFrame.selectedForeground = new Color(
            Integer.parseInt(this.getSets("SelectedForegroundColor_R")),
            Integer.parseInt(this.getSets("SelectedForegroundColor_G")),
            Integer.parseInt(this.getSets("SelectedForegroundColor_B"))
            );
        MainFrame.listSelectedForeground = new Color(
            Integer.parseInt(this.getSets("listSelectedForegroundColor_R")),
            Integer.parseInt(this.getSets("listSelectedForegroundColor_G")),
            Integer.parseInt(this.getSets("listSelectedForegroundColor_B"))
            );
        MainFrame.tableHeaderBackground = new Color(
            Integer.parseInt(this.getSets("tableHeaderBackgroundColor_R")),
            Integer.parseInt(this.getSets("tableHeaderBackgroundColor_G")),
            Integer.parseInt(this.getSets("tableHeaderBackgroundColor_B"))
            );
        MainFrame.tableHeaderForeground = new Color(
            Integer.parseInt(this.getSets("tableHeaderForegroundColor_R")),
            Integer.parseInt(this.getSets("tableHeaderForegroundColor_G")),
            Integer.parseInt(this.getSets("tableHeaderForegroundColor_B"))
            );
        MainFrame.tableRowBackground = new Color(
            Integer.parseInt(this.getSets("tableRowBackgroundColor_R")),
            Integer.parseInt(this.getSets("tableRowBackgroundColor_G")),
            Integer.parseInt(this.getSets("tableRowBackgroundColor_B"))
            );
        MainFrame.tableRowForeground = new Color(
            Integer.parseInt(this.getSets("tableRowForegroundColor_R")),
            Integer.parseInt(this.getSets("tableRowForegroundColor_G")),
            Integer.parseInt(this.getSets("tableRowForegroundColor_B"))
            );
        MainFrame.titleBackground = new Color(
            Integer.parseInt(this.getSets("titleBackgroundColor_R")),
            Integer.parseInt(this.getSets("titleBackgroundColor_G")),
            Integer.parseInt(this.getSets("titleBackgroundColor_B"))
            );
        MainFrame.titleForeground = new Color(
            Integer.parseInt(this.getSets("titleForegroundColor_R")),
            Integer.parseInt(this.getSets("titleForegroundColor_G")),
            Integer.parseInt(this.getSets("titleForegroundColor_B"))
            );

        MainFrame.frontViewBackground = new Color(
            Integer.parseInt(this.getSets("frontViewBackgroundColor_R")),
            Integer.parseInt(this.getSets("frontViewBackgroundColor_G")),
            Integer.parseInt(this.getSets("frontViewBackgroundColor_B"))
            );
        MainFrame.frontViewSelectedDrive = new Color(
            Integer.parseInt(this.getSets("frontViewSelectedDrive_R")),
            Integer.parseInt(this.getSets("frontViewSelectedDrive_G")),
            Integer.parseInt(this.getSets("frontViewSelectedDrive_B"))
            );

        // An empty string when config.ini lacks the key.
        MainFrame.keyString = getConfSets("strMgr141_Key");

        Tool.printDebugMsg(System.getProperty("java.version"));
        Tool.printDebugMsg(System.getProperty("os.name") + " " + System.getProperty("os.arch") + " "
                           + System.getProperty("os.version"));
        Tool.printDebugMsg(getConfSets("productName_StrMgr") + " " + getConfSets("mainVer_StrMgr145") + "." + getConfSets("subVer_StrMgr145"));

    }

    //reads the available bytes of the stream into the buffer
    public static void read2Buffer(InputStream in, byte[] buffer) {

        try {
            // Reads until a read returns 0 or -1, sleeping 100 ms between reads; the requested
            // length starts at available() and shrinks by each read. Example: with 10 bytes
            // available, reads of 6 and 4 bring av to 0, and the next zero-length read returns 0,
            // which ends the loop. The buffer must hold at least available() bytes, and an
            // IOException exits the process.
            int idx = 0, resultValue=-1;
            int av = in.available();
                while ((resultValue = in.read(buffer, idx, av)) != 0) {
                    if(resultValue==-1) break;
                    idx += resultValue;
                    av -= resultValue;
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        Tool.printDebugMsg("",e);
                    }
                }
        } catch (IOException ex) {
            Tool.printDebugMsg("Reading InputStream error!");
            System.exit( -1);
        }
    }

    /**
     * Rebuilds the System menu and the menu bar from scratch and restores the stored base title,
     * dropping any titleAppend suffix. In portal mode System holds only a separator and Exit. The
     * desktop-only items also require non-applet mode and their sets flags, and the language menu
     * appears only when supprotMultiLanguage is "true".
     */
    public void resetMenubarAndTilte() {
        // Called on the event thread, as every change of the menu bar.
        synchronized (this.DesktopFrame_LockOBJ) {
            super.setTitle(this.title);

            sysMenuBar.removeAll();
            sysMenu.removeAll();

            if (!this.isSANWatchPortal) {
                sysMenu.add(openHostMenuItem);

                if (!this.isApplet && this.getSets("supportVds").equals("true")) {
                    sysMenu.add(initVdsMenuItem);
                }

                if (!this.isApplet && this.getSets("supportMPIO").equals("true")) {
                    sysMenu.add(initMPIOMenuItem);
                }

                if(!this.isApplet && this.getSets("supportBackupService").equals("true")) {
                     sysMenu.add(menuItem_backupService);
                }

                if (!this.isApplet) {
                    sysMenu.add(autoDiscoveryMenuItem);
                }
            }
            sysMenu.addSeparator();
            sysMenu.add(extMenuItem);

            sysMenuBar.add(sysMenu);
            if((this.getSets("supprotMultiLanguage")).equals("true")){
                sysMenuBar.add(langMenu);    
            }            
            sysMenuBar.add(winMenu);
            sysMenuBar.add(soundMenu);
            sysMenuBar.add(helpMenu);
            sysMenuBar.invalidate();

            sysMenuBar.repaint();
        }
    }

    /**
     * The MainFrame is built on the caller's thread. Adding, maximizing, registering in the Window
     * menu and allFrames, and selecting run on the event thread. An exception from the first
     * setMaximum reaches the caller wrapped in the ExecutionException that onDesk's get() throws.
     */
    public MainFrame addMainFrame(LoginDialog idlg) throws Exception {
        MainFrame frame = new MainFrame(this, idlg, this.isApplet);
        // The desk and its window menu change on the event thread; a login worker waits for it.
        return onDesk(() -> {
            deskPane.add(frame);
            frame.setMaximum(true);

            addWinMenu(frame);
            allFrames.add(frame);

            try {
                frame.setSelected(true);
                frame.setMaximum(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return frame;
        });
    }

    /** Runs a change of the desk on the event thread; a worker waits for it. */
    private <T> T onDesk(Callable<T> change) throws Exception {
        // On the event thread the task runs in place, because invokeAndWait must not be called
        // from that thread; elsewhere the caller blocks until the event thread has run it. get()
        // returns the result or throws an ExecutionException wrapping what the change threw.
        FutureTask<T> add = new FutureTask<T>(change);
        if (SwingUtilities.isEventDispatchThread())
            add.run();
        else
            SwingUtilities.invokeAndWait(add);
        return add.get();
    }

    /**
     * Undoes addMainFrame: rebuilds the menu bar, takes the frame off the desk and out of
     * allFrames and the Window menu, and lets the desktop manager bring another frame forward. It
     * does not dispose the frame and runs on the caller's thread.
     */
    public void removeMainFrame(MainFrame frame) {
            this.resetMenubarAndTilte();
            deskPane.remove(frame);
            allFrames.remove(frame);
            this.removeWinMenu(frame);
            this.deskMgr.showNextFrame();
            frame = null;
            System.out.println("removeMainFrame allframes:"+ deskPane.getAllFrames());
            System.out.println("removeMainFrame allframes:"+ deskPane.getComponentCount());
    }
    
    /**
     * Same steps as removeMainFrame for this frame type; removeWinMenu does nothing for a frame
     * that never had an entry.
     */
    public void removeEonPathMainFrame(EonPathMainFrame frame) {
            this.resetMenubarAndTilte();
            deskPane.remove(frame);
            allFrames.remove(frame);
            this.removeWinMenu(frame);
            this.deskMgr.showNextFrame();
            frame = null;
            System.out.println("removeEonPathMainFrame allframes:"+ deskPane.getAllFrames());
            System.out.println("removeEonPathMainFrame allframes:"+ deskPane.getComponentCount());
    }
    
    //for VDS
    public void removeVdsMainFrame(VdsMainFrame frame){
                this.resetMenubarAndTilte();
                deskPane.remove(frame);
                allFrames.remove(frame);
                removeWinMenu(frame);
                deskMgr.showNextFrame();
                frame = null;
                System.out.println("removeVdsMainFrame allframes:"+ deskPane.getAllFrames());
                System.out.println("removeVdsMainFrame allframes:"+ deskPane.getComponentCount());
    }
    

    /**
     * Runs on the caller's thread, unlike the main-frame adders, which go through onDesk.
     */
    public void addAgentFrame(AgentListFrame frame) {
        deskPane.add(frame);
        this.addWinMenu(frame);
        allFrames.add(frame);

    }

    

    public void addLogFrame(RootAgentLogDialog frame) {
        deskPane.add(frame);
        this.addWinMenu(frame);
        allFrames.add(frame);

    }
    
    /**
     * Sets the window title and asks the new frame's agent for its version before touching the
     * desk; a failing call is only printed. Unlike the other adders, this one gives the frame no
     * Window-menu entry.
     */
    public EonPathMainFrame addEonPathMainFrame(LoginDialog idlg) throws Exception {
        this.setTitle(getSets("productEonPath"));
        EonPathMainFrame frame = new EonPathMainFrame(this, idlg);
        try {
            verEonPath = frame.eonpath.agent.EonPathGetVersion();
        } catch (AgentException e1) {
            e1.printStackTrace();
        }
        return onDesk(() -> {
            deskPane.add(frame);
            allFrames.add(frame);
            frame.setVisible(true);
            this.resetMenubarAndTilte();
            frame.setMenubarAndTitle();
            try {
                frame.setSelected(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return frame;
        });
    }

    //for VDS
    public VdsMainFrame addVdsMainFrame(LoginDialog idlg) throws Exception {
        // Built on the caller's thread; the desk, Window menu, allFrames, menu bar and selection
        // change on the event thread.
        VdsMainFrame frame = new VdsMainFrame(this, idlg);
        return onDesk(() -> {
            deskPane.add(frame);
            this.addWinMenu(frame);
            allFrames.add(frame);
            frame.setVisible(true);
            this.resetMenubarAndTilte();
            frame.setMenubarAndTitle();
            try {
                frame.setSelected(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return frame;
        });
    }
    
    
    /**
     * The menu text depends on the frame type: the current device's text for a MainFrame, the
     * frame title for the other listed types. Choosing the item restores an iconified, still open
     * frame and then selects it; a vetoed change is only printed.
     */
    public void addWinMenu(final JInternalFrame frame) {
        JMenuItem menu = null;
        if (frame instanceof MainFrame) {
            menu = new JMenuItem(
                ( (MainFrame) frame).getCurrentDevice().toString());

        } else if (frame instanceof RootAgentLogDialog) {
            menu = new JMenuItem(
                ( (RootAgentLogDialog) frame).getTitle());

        }  else if (frame instanceof VdsMainFrame) {
            menu = new JMenuItem(
                ( (VdsMainFrame) frame).getTitle());

        } else if (frame instanceof AgentListFrame) {
            menu = new JMenuItem(
                ( (AgentListFrame) frame).getTitle());

        }

        frameMenu.put(frame, menu);
        winMenu.add(menu);

        menu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!frame.isClosed() && frame.isIcon()) {
                    try {
                        frame.setIcon(false);
                    } catch (Exception de) {
                        de.printStackTrace();
                    }
                }
                try {
                    frame.setSelected(true);
                } catch (Exception de) {
                    de.printStackTrace();
                }
            }
        });
    }

    public void removeWinMenu(JInternalFrame frame) {
        // Handles frames that were never registered: remove returns null and nothing else happens.
        Object menu = frameMenu.remove(frame);
        if (menu != null) {
            winMenu.remove( (JMenuItem) menu);
        }
    }

    /**
     * Port 0 maps to the primary and secondary controller texts and port 1 to slots A and B.
     * ctlrNum 0 selects the first of each pair and any other value the second, so port 1 with
     * ctlrNum 2 gives the SlotBController text.
     */
    public String getCtlrAssignItem(int port, int ctlrNum) {
        String key = null;
        switch (port) {

            case 0:
                if (ctlrNum == 0)
                    key = "PrimaryController";
                else
                    key = "SecondaryController";
                break;
            case 1:
                if (ctlrNum == 0)
                    key = "SlotAController";
                else
                    key = "SlotBController";
                break;
        }
        return this.getProperty(key);
    }

    /**
     * Same mapping as getCtlrAssignItem, but it returns the one-letter code itself; any port other
     * than 0 or 1 gives null.
     */
    public String getShortCtlrAssignItem(int port, int ctlrNum) {
        String key = null;
        switch (port) {

            case 0:
                if (ctlrNum == 0)
                    key = "P";
                else
                    key = "S";
                break;
            case 1:
                if (ctlrNum == 0)
                    key = "A";
                else
                    key = "B";
                break;
        }
        return key;
    }

    //取得Lang.ini 的key
    public String getProperty(String key) {
        // Searches the chosen language file, then the startup file, then falls back to the literal
        // "not-defined", so a missing text shows that string rather than null.
        return this.lang.getProperty(key, this.langDef.getProperty(key, "not-defined"));
    }

    public String getConfSets(String key) {
        return this.confSetting.getProperty(key, "");
    }

    //取得sets 的key
    public String getSets(String key) {
        // Lookup order is customize.sets, then the second bundled default set only while its
        // enable key is "true", then default.sets, then Device.setsDef, then "not-defined", so
        // callers never get null. "#P#" becomes a blank line and "#BR#" a line break: "A#BR#B"
        // returns A and B on two lines.
        if (this.setsSANWatchDef.getProperty("enableSANWatch").equals("true"))
            return this.sets.getProperty(key, this.setsSANWatchDef.getProperty(key, this.setsDef.getProperty(key, Device.setsDef.getProperty(key, "not-defined")))).replaceAll("#P#", "\n\n").replaceAll("#BR#", "\n");
        else
            return this.sets.getProperty(key, this.setsDef.getProperty(key, Device.setsDef.getProperty(key, "not-defined"))).replaceAll("#P#", "\n\n").replaceAll("#BR#", "\n");
    }

    //取得 Firmware 版本是否支援...
    public boolean isFwSupport(String model, String firmVer) {
        // reqVer is the model's requirement from fwDef, and a model without one is supported. A
        // six-character requirement whose first five characters match firmVer's, ignoring case,
        // passes at once, so firmVer then needs at least five characters. Otherwise a trailing "+"
        // fails a firmVer that sorts below reqVer, and "-" fails one that sorts above, in
        // case-insensitive string order; ties and other suffixes give true. Example: "3.48F+"
        // passes "3.48F" and fails "3.47A".
        boolean result = true;
        String reqVer = this.fwDef.getProperty(model, "not-defined");

        if (reqVer == "not-defined")
            return (result = true);

        if (reqVer.length() == 6 && reqVer.substring(0, 5).equalsIgnoreCase(firmVer.substring(0, 5))) {
            return (result = true);
        } else {
            if (reqVer.endsWith("+")) {
                if (firmVer.compareToIgnoreCase(reqVer) < 0) {
                    result = false;
                } else if (firmVer.compareToIgnoreCase(reqVer) > 0) {
                    result = true;
                }
            } else if (reqVer.endsWith("-")) {
                if (firmVer.compareToIgnoreCase(reqVer) < 0) {
                    result = true;
                } else if (firmVer.compareToIgnoreCase(reqVer) > 0) {
                    result = false;
                }
            }
        }

        return result;
    }

    //取得 Event Ignore 是否支援...
    public boolean isEISupport(String model, String firmVer) {
        // Same rules as isFwSupport, with the requirements read from EIDef.
        boolean result = true;
        String reqVer = this.EIDef.getProperty(model, "not-defined");

        if (reqVer == "not-defined")
            return (result = true);

        if (reqVer.length() == 6 && reqVer.substring(0, 5).equalsIgnoreCase(firmVer.substring(0, 5))) {
            return (result = true);
        } else {
            if (reqVer.endsWith("+")) {
                if (firmVer.compareToIgnoreCase(reqVer) < 0) {
                    result = false;
                } else if (firmVer.compareToIgnoreCase(reqVer) > 0) {
                    result = true;
                }
            } else if (reqVer.endsWith("-")) {
                if (firmVer.compareToIgnoreCase(reqVer) < 0) {
                    result = true;
                } else if (firmVer.compareToIgnoreCase(reqVer) > 0) {
                    result = false;
                }
            }
        }

        return result;
    }

    //取得圖示 key --> disk_ptX
    public ImageIcon getImageIcon(String key) {
        return this.getImageIcon(key, null);
    }
    
    /**
     * Applet mode joins codebase and the sets value. Otherwise the value is looked up as a class
     * resource under sound/ and the theme folder. If that gives null, the same relative path is
     * tried as a URL string; when that throws too, null is returned and only a message is printed.
     */
    public URL getUrl(String key) {
        URL audioUrl = null;
        try {
            if (this.isApplet) {
                audioUrl = new URL(codebase + this.getSets(key));
            } else {
                audioUrl = DesktopFrame.class.getResource("sound/" + theme + "/" + this.getSets(key));
            }
        } catch (Exception e) {
    		e.printStackTrace();
            if (key != null) {
                System.out.println("url (" + key + ") not found: " + this.getSets(key));
            } else {
                System.out.println("url not found: " + this.getSets(key));
            }
        }
        
        if (audioUrl == null) {
            String filePath = "sound/" + theme + "/" + this.getSets(key);
            try {
                audioUrl = new URL(filePath);
            } catch (Exception e) {
        		
                if (key != null) {
                    System.out.println("url (" + key + ") not found in default sets: " + filePath);
                } else {
                    System.out.println("url not found in default sets: " + filePath);
                }            	
            }
        }
        
        return audioUrl;
    }

    /**
     * Wrapped with Collections.synchronizedMap, so individual get and put calls are synchronized.
     */
    private Map imageMap = Collections.synchronizedMap(new HashMap());

    /**
     * Without a filePath, the path comes from sets; getSets never returns null, so a missing key
     * is tried as the path "not-defined". In applet mode the codebase URL is tried; otherwise a
     * file on disk, then the path through ImageIcon, then the theme folder on the classpath. An
     * icon of width 0 or less counts as not found and leads to the theme path. A found icon is
     * cached under key.
     */
    public ImageIcon getImageIcon(String key, String filePath) {
        ImageIcon icon = null;

        if (filePath == null) {
            filePath = this.getSets(key);
        }

        if (filePath != null) {

            if ( (icon = (ImageIcon) imageMap.get(filePath)) != null) {

                icon = (ImageIcon) imageMap.get(key);
            } else {
                try {
                    if (this.isApplet) {
                        icon = new ImageIcon(new URL(codebase + filePath));
                    } else {
                        if ((new File(filePath)).isFile()) {
                            icon = new ImageIcon(filePath);
                        } else {
                            icon = new ImageIcon(filePath);

                            //找不到就從預設主題目錄來
                            if (icon == null || icon.getIconWidth() <= 0) {
                                icon = new ImageIcon(this.getClass().getResource(theme + "/" + filePath));
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (key != null) {
                        System.err.println("icon (" + key + ") not found: " + filePath);
                    } else {
                        System.err.println("icon not found: " + filePath);
                    }
                }

                if (icon == null || icon.getIconWidth() <= 0) {
                    String defaultFilePath = "";
                    if (key != null) {
                        defaultFilePath = theme + "/" + this.getSets(key);
                    } else {
                        defaultFilePath = theme + "/" + filePath;
                    }
                    try {
                        icon = new ImageIcon(this.getClass().getResource(defaultFilePath));
                    } catch (Exception e) {
                        if (key != null) {
                            System.err.println("icon (" + key + ") not found in default sets: " + defaultFilePath);
                        } else {
                            System.err.println("icon not found in default sets: " + defaultFilePath);
                        }
                    }
                }
                if (icon != null) {
                    imageMap.put(key, icon);
                }
            }
        }
        return icon;
    }


    //exit the program when the window is closed
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // The close event is first dispatched to listeners and then the whole process exits, which
        // ends every frame and thread with it.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            System.exit(0);
        }
    }

    /**
     * Relabels the desktop from the current language. The option dialogs are relabeled only once
     * evtOp and vdsEvtOp exist, because the constructors create them after setVisible and a
     * language change can finish earlier.
     */
    public void setText() {
        if (isEonPath) 
            this.setTitle(getSets("productEonPath"));
        else
            this.setTitle(getConfSets("productName_StrMgr"));
        sysMenu.setText(getProperty("menuSystem"));
        extMenuItem.setText(getProperty("menuSysExit"));
        openHostMenuItem.setText(getProperty("menuSysOpenHost"));
        autoDiscoveryMenuItem.setText(getProperty("menuSysAutoDiscovery"));
        initVdsMenuItem.setText(getProperty("initVdsMenuItem"));
        this.menuItem_backupService.setText(getProperty("initBackupServiceMenuItem"));
        this.initMPIOMenuItem.setText(getProperty("initEonPathMenuItem"));
        this.winMenu.setText(getProperty("menuWindow"));
        this.nextWinMenuItem.setText(getProperty("menuWinNext"));
        this.tileWinMenuItem.setText(getProperty("menuWinTile"));
        this.casWinMenuItem.setText(getProperty("menuWinCascade"));
        this.hideWinMenuItem.setText(getProperty("menuWinHide"));

        this.closeWinMenuItem.setText(getProperty("menuWinClose"));

        this.langMenu.setText(getProperty("languageMenu"));
        this.langDeutschMenuItem.setText(this.getProperty("germanMenuItem"));
        this.langSpanishMenuItem.setText(this.getProperty("spanishMenuItem"));
        this.langEnglishMenuItem.setText(this.getProperty("englishMenuItem"));
        this.langJapanMenuItem.setText(this.getProperty("japanMenuItem"));

        this.helpMenu.setText(getProperty("menuHelp"));
        aboutMenuItem.setText(getProperty("menuAbout"));
        whatMenuItem.setText(getProperty("menuWhat"));
        topicMenuItem.setText(getProperty("memuHelpTopic"));

        soundMenu.setText(getProperty("menuSound"));
        soundOpMenuItem.setText(getProperty("menuAlertSoundOption"));
        if (evtOp != null && vdsEvtOp!=null) {
            evtOp.setText();
            vdsEvtOp.setText();

            soundOp.setText();
        }
    }

    /**
     * Builds both tray icon sets (32 requested colors, full and small size) first, then sizes the
     * frame to the screen and builds the menus, the language list and the background. enableEvents
     * lets processWindowEvent receive window closing. resetMenubarAndTilte at the end assembles
     * the menu bar, so the items prepared here appear only after that call.
     */
    void jbInit() throws Exception {
        //讀進元件狀態圖示
        initTrayImages(32, 0);
        initTrayImages(32, 1);

        this.setSize(
                Toolkit.getDefaultToolkit().
                getScreenSize());
        if (isEonPath)
            this.setTitle(getSets("productEonPath"));
        else
            this.setTitle(getConfSets("productName_StrMgr"));

        // getImageIcon returns null when every source fails, in which case getImage throws and
        // jbInit aborts.
        this.setIconImage(this.getImageIcon("mainFrameIcon").getImage());
        this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        this.setJMenuBar(sysMenuBar);
        this.setExtendedState(JFrame.MAXIMIZED_BOTH);

        sysMenu.setText(getProperty("menuSystem"));
        winMenu.setVisible(!this.isSANWatchPortal);

        extMenuItem.setText(getProperty("menuSysExit"));
        openHostMenuItem.setText(getProperty("menuSysOpenHost"));
        openHostMenuItem.setEnabled(!this.isSANWatchPortal);
        autoDiscoveryMenuItem.setText(getProperty("menuSysAutoDiscovery"));
        if (isSANWatchPortal) {
            autoDiscoveryMenuItem.setEnabled(false);
        }
        initVdsMenuItem.setText(getProperty("initVdsMenuItem"));
        initMPIOMenuItem.setText(getProperty("initEonPathMenuItem"));
        this.initMPIOMenuItem.setEnabled(!this.isSANWatchPortal);


        menuItem_backupService.setText(this.getProperty("initBackupServiceMenuItem"));

        openHostMenuItem.addActionListener(new DesktopFrame_openHostMenuItem_actionAdapter(this));
        if (!isSANWatchPortal) {
            autoDiscoveryMenuItem.addActionListener(new DesktopFrame_autoDiscoveryMenuItem_actionAdapter(this));
        }
        extMenuItem.addActionListener(new DesktopFrame_extMenuItem_actionAdapter(this));
        initVdsMenuItem.addActionListener(new DesktopFrame_initVdsMenuItem_actionAdapter(this));
        initMPIOMenuItem.addActionListener(new DesktopFrame_initMPIOMenuItem_actionAdapter(this));

        menuItem_backupService.addActionListener( new DesktopFrame_backupServiceitem_actionAdapter(this));

        winMenu.setText(getProperty("menuWindow"));
        nextWinMenuItem.setText(getProperty("menuWinNext"));
        nextWinMenuItem.addActionListener(new DesktopFrame_nextWinMenuItem_actionAdapter(this));
        tileWinMenuItem.setText(getProperty("menuWinTile"));
        tileWinMenuItem.addActionListener(new DesktopFrame_tileWinMenuItem_actionAdapter(this));
        casWinMenuItem.setText(getProperty("menuWinCascade"));
        casWinMenuItem.addActionListener(new DesktopFrame_casWinMenuItem_actionAdapter(this));
        hideWinMenuItem.setText(getProperty("menuWinHide"));
        hideWinMenuItem.addActionListener(new DesktopFrame_hideWinMenuItem_actionAdapter(this));
        closeWinMenuItem.setText(getProperty("menuWinClose"));
        closeWinMenuItem.addActionListener(new DesktopFrame_closeWinMenuItem_actionAdapter(this));
        winMenu.add(nextWinMenuItem);
        winMenu.add(tileWinMenuItem);
        winMenu.add(casWinMenuItem);
        winMenu.add(hideWinMenuItem);
        winMenu.add(closeWinMenuItem);
        winMenu.addSeparator();
        langMenu.setText(getProperty("languageMenu"));
        langSpanishMenuItem.setText(this.getProperty("spanishMenuItem"));
        langEnglishMenuItem.setText(this.getProperty("englishMenuItem"));
        langJapanMenuItem.setText(this.getProperty("japanMenuItem"));
        langDeutschMenuItem.setText(this.getProperty("germanMenuItem"));

        int i = 1;

        // Language entries in lang.ini are keyed "storMgr" + default language,
        // with its last character replaced by a running index starting at 1.
        String defaultKey = "storMgr" + langSetting.getProperty("defaultLang").replaceAll("l", "L");
        defaultKey = defaultKey.substring(0, defaultKey.length() - 1);
        while (true) {
            String langValue = "";
            // The key is final so that the listener below can pass it to setLanguage.
            final String key = defaultKey + String.valueOf(i);
            if ((langValue = this.langSetting.getProperty(key)) == null)
                break;

            String[] langSettings = langValue.split("[,]");
			String[] eachLangSetting = langSettings[1].split("[:]");

			// Only entries with exactly three comma-separated parts (code, files, label) become
			// menu items, and the others are skipped while counting continues. An entry with fewer
			// than two parts makes the split above throw.
			if (langSettings.length == 3) {
				JMenuItem item = new JMenuItem();
				int langIdx = 0;
				for (int k = 0; k < eachLangSetting.length; k++) {
					// The first file whose name contains the jar version is taken; with none,
					// langIdx stays 0.
					if (eachLangSetting[k].indexOf(String.valueOf(this.jarVer)) != -1) {
						langIdx = k;
						break;
					}
				}
				final String langName = eachLangSetting[langIdx];
				item.setActionCommand(langName);
				final String[] languageSetting = langSettings;
				item.setText(languageSetting[2]);
				item.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// The entry's first part becomes langCode and the saved languageCode, and
						// langName is the file that is loaded.
						setLanguage(key, languageSetting[0], langName);
					}
				});
				m_langMap.put(key, item);
				langMenu.add(item);
			}

            i++;
        }

        // apply the default language in portal mode
        if (this.isPortal())
            this.initLanguageCode();

        aboutMenuItem.addActionListener(new DesktopFrame_aboutMenuItem_actionAdapter(this));

        topicMenuItem.addActionListener(new DesktopFrame_topicMenuItem_actionAdapter(this));
        helpMenu.setText(getProperty("menuHelp"));
        aboutMenuItem.setText(getProperty("menuAbout"));
        whatMenuItem.setText(getProperty("menuWhat"));
        topicMenuItem.setText(getProperty("memuHelpTopic"));
        helpMenu.add(aboutMenuItem);
        // The What's This and topic items are shown only under the same condition the constructors
        // use before creating helpObj.
        if (this.getSets("supportAppletHelp").equals("true") || !isApplet) {
            helpMenu.add(whatMenuItem);
            helpMenu.add(topicMenuItem);
        }

        this.soundMenu.setText(getProperty("menuSound"));
        soundOpMenuItem.setText(getProperty("menuAlertSoundOption"));
        // the options of the selected controller frame's alert sound
        soundOpMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (deskPane.getSelectedFrame() instanceof MainFrame)
                    soundOp.setSoundOptionFilter(((MainFrame) deskPane.getSelectedFrame()).alertSound);
            }
        });
        soundMenu.add(soundOpMenuItem);
        if (!this.isEonPath){
               back = new JLabel(this.getImageIcon("desktopbackground"));
        }
        // The label covers the screen-sized frame and sits in the lowest layer, so every internal
        // frame draws above it.
        back.setBounds(0, 0, this.getSize().width, this.getSize().height);
        deskPane.add(back, new Integer(Integer.MIN_VALUE));
        deskPane.setBackground( Color.WHITE);
        this.setBackground( Color.WHITE);
        this.resetMenubarAndTilte();

    }

    void extMenuItem_actionPerformed(ActionEvent e) {
        // The log stream exists to be closed only when logging is on outside applet mode.
        if (this.getSets("log").equals("true") && !isApplet) {
            log.flush() ;
            log.close() ;
        }
        System.exit(0);
    }

    void openHostMenuItem_actionPerformed(ActionEvent e) {
        if (isApplet)
            new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"), true, this.codebase);
        else
            new LoginDialog(this, getProperty("mainFrameUserLoginDialogTitle"), true);

    }

    /**
     * Runs the same checks as at start-up. A listener that is still running holds the UDP port, so
     * a second start fails quietly inside initAutoDiscovery; the listener also keeps this item
     * disabled while it runs.
     */
    void autoDiscoveryMenuItem_actionPerformed(ActionEvent e) {
        // start auto discover thread
        if (getSets("supportInitAutoDiscovery").equals("true") && !isSANWatchPortal) {
            initAutoDiscovery();
        }
    }

    void aboutMenuItem_actionPerformed(ActionEvent e) {
        new AboutFrameOrigin(this);
        
    }

    void topicMenuItem_actionPerformed(ActionEvent e) {
    }

    void nextWinMenuItem_actionPerformed(ActionEvent e) {
        deskMgr.showNextFrame();
    }

    void tileWinMenuItem_actionPerformed(ActionEvent e) {
        deskMgr.tileFrame();
    }

    void casWinMenuItem_actionPerformed(ActionEvent e) {
        deskMgr.cascadeFrame();
    }

    void closeWinMenuItem1_actionPerformed(ActionEvent e) {
        deskMgr.closeAllFrame();
    }

    void hideWinMenuItem_actionPerformed(ActionEvent e) {
        deskMgr.hideFrame();
    }

    /**
     * 起始Vds連線
     * @param e ActionEvent
     */
    void initVdsMenuItem_actionPerformed(ActionEvent e) {
        // Opens a login dialog with the VDS login type; the reference is not kept.
        LoginDialog loginVds = new LoginDialog(this, getProperty("VdsMainFrameUserLoginDialogTitle"), true, LOGIN_TYPE_VDS);
    }

    void initMPIOMenuItem_actionPerformed(ActionEvent e) {
        LoginDialog loginVds = new LoginDialog(this, getProperty("MultiPathMainFrameUserLoginDialogTitle"), true, LOGIN_TYPE_MPIO);
    }

    public void initbackupServiceMenuItem_actionPerformed( ActionEvent e ){
		// JFrame.add forwards to the content pane, which here is the desk.
		peltarel.MainFrame ndmpMainFrame = new peltarel.MainFrame( this );
		this.add( ndmpMainFrame );
		ndmpMainFrame.setVisible( true );
    }
    
    /**
     * Sends one 8-byte query to each host 1..254 that shares the local address's first three
     * bytes. Bytes 0 and 1 carry a fixed marker, and bytes 4 to 7 the local address. Example: a
     * local address a.b.c.20 yields queries to a.b.c.1 through a.b.c.254, itself included. A
     * failure to resolve or send to a single host is skipped; a failure to get the local address
     * or open the socket ends the method.
     */
    private void AutoDiscoverySender() {
        DatagramSocket  sendSock = null;
        InetAddress     addr = null;
        DatagramPacket  packet = null;
        byte[]          buffer = new byte[8];
        buffer[0] = ( byte) 0xFA;       //AutoDiscovery Query Packet
        buffer[1] = ( byte) 0xAE;

        try {
            addr = InetAddress.getLocalHost();
            System.arraycopy(addr.getAddress(), 0, buffer, 4, 4);   //Ask for myIP
            sendSock = new DatagramSocket();
        } catch (UnknownHostException e) {
            System.out.println("AutoDiscovery fatal error: UnknownHostException!!");
            return ;
        } catch (SocketException e) {
            System.out.println("AutoDiscovery fatal error: SocketException!!");
            return ;
        }

        byte[] tmpAddr = addr.getAddress();
        for (int hostID=1; hostID<255; hostID++) {
            try {
                // Only the last byte changes; the first three stay those of the local address.
                tmpAddr[3] = ( byte) hostID;
                addr = InetAddress.getByAddress(tmpAddr);
                packet = new DatagramPacket(buffer, buffer.length, addr, 58640);
                sendSock.send(packet);
            } catch (UnknownHostException e) {
                continue;
            } catch (IOException e) {
                continue;
            }
        }//for

        sendSock.close();
    }

    /**
     * The key is the object's hashCode. Null, or an object already registered, returns 0 and
     * changes nothing. A different object with an equal hashCode replaces the earlier one under
     * the same key.
     */
    public int registerContainerObject(Object obj) {
        int key = 0 ;
        if ( obj != null && ! containers.containsValue( obj )) {
            key = obj.hashCode() ;
            containers.put( new Integer( key ), obj ) ;
        }
        return key ;
    }

    /**
     * Returns true only when the key currently maps to an object and that entry is removed.
     */
    public boolean unregisterContainerObject(int key) {
        Object obj ;
        obj = containers.get( new Integer(key)) ;
        if ( containers.containsValue( obj )) {
             if ( containers.remove( new Integer(key) ) != null) {
                 return ( true ) ;
             }
        }
        return ( false ) ;
    }
    
    public Object getContainer( int key) {
        return ( containers.get( new Integer( key )) ) ;
    }

    /**
     * Watchdog started by each full constructor. Every second it forces a garbage collection once
     * more than 30 s have passed since lastGcTime. When used heap plus a fixed margin reaches the
     * maximum heap, it disposes all desk frames of the known types and shows a warning. The loop
     * does not stop after warning, so the check repeats every second; any exception, such as an
     * interrupt during sleep, ends the thread quietly.
     */
    class MemoryMonitorThread extends Thread {
        MemoryMXBean bean = ManagementFactory.getMemoryMXBean();
        public void run() {
            double amount=0.0, freeBlock=0.0, lastFreeBlock=0.0, uesdMemory=0.0;
            double maxMemory = Runtime.getRuntime().maxMemory();
            try {
                while (true) {
                    Thread.sleep(1000);
                    freeBlock = Runtime.getRuntime().freeMemory();
                    amount = Runtime.getRuntime().totalMemory();
                    long currentTimeMillis = new Date().getTime();
                    if (currentTimeMillis - lastGcTime> 30000) {
                        System.gc();
                        lastGcTime = currentTimeMillis;
                    }
                    
                    //close all frames when less than 45 MB of heap is left
                    if (bean.getHeapMemoryUsage().getUsed() + 47185920L >= maxMemory){
                       for ( Object obj :allFrames){
                            if ( obj instanceof MainFrame) {
                                 MainFrame frame = (MainFrame) obj;
                                 frame.dispose();
                            }else if ( obj instanceof EonPathMainFrame) {
                                EonPathMainFrame frame = (EonPathMainFrame) obj;
                                frame.dispose();  
                             } else if (obj instanceof VdsMainFrame) {
                                 VdsMainFrame frame = (VdsMainFrame) obj;
                                 frame.dispose();
                             } else if (obj instanceof AgentListFrame) {
                                 AgentListFrame frame = (AgentListFrame) obj;
                                 frame.dispose();
                             }  else if (obj instanceof RootAgentLogDialog) {
                                 RootAgentLogDialog dlg = (RootAgentLogDialog) obj;
                                 dlg.dispose();
                             }
                       }
                       JOptionPane.showMessageDialog(DesktopFrame.this,
                                    getProperty("MessageShutdown_outOfMem"), 
                                    getProperty("MessageTitleWarning") ,
                                    JOptionPane.WARNING_MESSAGE);
                    }
                }
            } catch (Exception e) {
                return;
            }
        }

    }

    /**
     * Listens for discovery replies on a fixed UDP port and appends one DeviceEntry per reply to
     * autoDevices. The constructor binds the port, so creating a second listener while one is
     * running throws. A minute without any reply makes receive time out; that, or any parse error,
     * closes the socket and re-enables the menu item.
     */
    class AutoDiscoveryListenerThread extends Thread {
        DatagramSocket recvSock = null;

        AutoDiscoveryListenerThread() throws SocketException,
            UnknownHostException {
            recvSock = new DatagramSocket(58641);
            recvSock.setSoTimeout(60000); //one minute timeout
        }

        @Override
        public void run() {
            byte[] recvRaw = new byte[1024];

            // The item is checked and disabled while this listener runs, so no second listener can
            // be started from it.
            autoDiscoveryMenuItem.setSelected(true);
            autoDiscoveryMenuItem.setEnabled(false);
            try {
                // Devices from an earlier run are dropped at the start of each listening run.
                autoDevices.clear();
                this.setName("AutoDiscoveryListenerThread");          

                while (true) {
                    boolean isFound = false;
                    DatagramPacket packet = new DatagramPacket(recvRaw,
                        recvRaw.length);
                    recvSock.receive(packet);
                    byte receiveBytes[] = Tool.getByte(packet.getData(),0,
                        packet.getLength());    
                    // Reply layout as read here: an address from offset 2, a 2-byte port at 10, a
                    // 4-byte ID at 16, a 1-byte name length at 20 followed by the name, then a
                    // 1-byte model length and the model. A name length of 5 puts the name at
                    // 21–25, the model length at 26 and the model from 27 on.
                    String queryIP = Tool.getIPString(receiveBytes, 2);

                    String IP = packet.getSocketAddress().toString().substring(1,
                        packet.getSocketAddress().toString().indexOf(":"));
                    int deviceProxyPort = Tool.getInt(receiveBytes, 10, 2);
                    int deviceID = Tool.getInt(receiveBytes, 16, 4);
                    // The device ID is also used as the controller ID.
                    int controllerID = deviceID;
                    int devNameLen = Tool.getInt(receiveBytes, 20, 1);
                    // Text fields are decoded with the platform's default charset.
                    String deviceDescription = new String(Tool.getByte(
                        receiveBytes, 21, devNameLen));
                    int deviceModelLen = Tool.getInt(receiveBytes, 21 + devNameLen, 1);
                    String deviceModel = new String(Tool.getByte(
                        receiveBytes, 22 + devNameLen, deviceModelLen));

                    System.out.println("AutoDiscovery detect Device(" +
                                       autoDevices.size() + "): Q=" + queryIP +
                                       ", A=" + IP
                                       + ", P=" + deviceProxyPort + ", D="
                                       + deviceID + ", U=" + controllerID
                                       + ", N=" + deviceDescription + ", M=" +
                                       deviceModel);

                    // isFound stays false, so every reply is appended, including repeated replies
                    // from the same device.
                    if (!isFound) {
                        autoDevices.add(new DeviceEntry(IP,
                            deviceProxyPort, deviceID,
                            controllerID, false, deviceModel, deviceDescription,
                            "unknow", false, false));
                    }

                } //while loop
            } catch (Exception e) {
                System.out.println("AutoDiscovery Stop!");
                // Cleanup happens only in this catch, because the loop has no other exit.
                recvSock.close();
                autoDiscoveryMenuItem.setSelected(false);
                autoDiscoveryMenuItem.setEnabled(true);
            }
        }
        
    }
    
    /**
     * The ip/user constructor assigns this before jbInit; otherwise jbInit loads the default
     * desktop background into it.
     */
    JLabel back = null;
    HashMap menus = new HashMap();
    /**
     * Base title stored by setTitle; resetMenubarAndTilte and titleAppend rebuild the displayed
     * title from it.
     */
    String title;
    public String mainVerKey = "mainVer_StrMgr161";
    public String subVerKey = "subVer_StrMgr161";
    /**
     * Registry for registerContainerObject, unregisterContainerObject and getContainer, keyed by
     * hash code.
     */
    HashMap containers = new HashMap();
    /**
     * Lock held while resetMenubarAndTilte rebuilds the menu bar.
     */
    private Object DesktopFrame_LockOBJ = new Object();

    /**
     * Shows the stored base title plus a suffix without storing the result, so suffixes do not
     * stack: with title "X", titleAppend("a") and then titleAppend("b") shows "X - b".
     */
    public void titleAppend(String st) {
        super.setTitle(this.title +" - " +st);
    }
    
    @Override
    public void setTitle( String st) {
        super.setTitle(st);
        this.title = st;
    }
}
