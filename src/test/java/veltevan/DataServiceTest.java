package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import agentstub.AgentStandIn;
import jalterix.dataService.SASMediaExtent;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Test;

/**
 * The data services and the installation wizards, behind the program's gates: each test opens
 * them with its own calls (CommonProperties.isAllOpen, the stand-in's licence days), logs in
 * through MainApp's login dialog and runs the panes' own paths against the stand-in agent.
 */
public class DataServiceTest {
	private AgentStandIn agent;
	/**
	 * The desktop that owns the login dialog. It is kept separately from the controller frame, so
	 * close() can dispose it even if the frame never opened.
	 */
	private DesktopFrame desktop;
	private boolean agentWillBeInBand;

	/** Starts the stand-in agent and MainApp, and logs in through the login dialog. */
	MainFrame login() throws Exception {
		agent = new AgentStandIn(0).setInBand(agentWillBeInBand).start();
		// The dialog's frame is saved before connecting, so cleanup can still dispose it if the
		// connect fails.
		final LoginDialog dialog = DesktopFrameTest.startLoginDialog();
		desktop = dialog.frame;
		// The fields are filled and connect is called on the event thread. invokeAndWait ensures
		// the connect has been started before openedFrame begins looking.
		SwingUtilities.invokeAndWait(() -> {
			dialog.portTxt.setText(String.valueOf(agent.getPort()));
			dialog.userLoginPanel.setUsetLevel(0); // the configuration user
			dialog.connect("127.0.0.1");
		});
		// openedFrame returns null when no controller frame appears, which the assertion turns
		// into a readable failure.
		MainFrame frame = DesktopFrameTest.openedFrame(dialog);
		assertNotNull("controller frame opened", frame);
		return frame;
	}

	/**
	 * Runs after every test, even a failed one. The null checks cover a test that stopped before
	 * login() assigned these fields.
	 */
	@After
	public void close() throws Exception {
		// The gate and the licence days are global, not per test, so they are reset here or the
		// next test would start with them open.
		CommonProperties.isAllOpen = false;
		agentstub.AgentStandIn.resetLicences();
		if (desktop != null)
			SwingUtilities.invokeAndWait(() -> desktop.dispose());
		if (agent != null)
			agent.close();
	}

	/** A RAID 0 logical drive of the drive in one slot, as the create pane makes it, read back. */
	static DummyLD logicalDrive(DummyDevice device, int slot) throws Exception {
		// The members are passed as a raw ArrayList of the pane-level drive objects, as the create
		// pane hands them over.
		ArrayList drives = new ArrayList();
		drives.add(device.getDrive(slot));
		// Constructing the DummyLD sends the create request. The object built here is not the one
		// the device lists afterwards.
		DummyLD ld = new DummyLD(0, 0, 0, 0, 0, 1000, "", 0, drives, 0, 0, 1, 0, device, false);
		// waitFor keeps polling while getLd returns null, which lasts until the frame has handled
		// its notice of the new drive.
		DesktopFrameTest.waitFor(() -> device.getLd(ld.getId())); // the frame's notice of it handled first
		// The data is re-read, and the drive is fetched again from the fresh lists, so the caller
		// gets the listed object rather than the constructed one.
		device.initAllData();
		return device.getLd(ld.getId());
	}

	/**
	 * Waits until the logical drives' initialisations have ended and the frame's queue thread has
	 * been idle for a second: the notices of their ends rebuild the device's lists that a test reads.
	 */
	static void initialised(MainFrame frame) throws Exception {
		// realDevice is the jalterix Device behind the pane-level DummyDevice. Its data manager's
		// list 12 is read here as logical drives.
		jalterix.Device real = frame.getCurrentDevice().realDevice;
		assertNotNull("initialisations ended", DesktopFrameTest.waitFor(() -> {
			// One drive below 100 percent initialised makes the lambda return null, so waitFor
			// polls again. Only when every drive is at 100 or more does it return the device.
			for (Object ld : real.dataManager.getEIObjects(12))
				if (real.getLogicalDriveInitializationCompletedStatus((jalterix.data.LogicalDrive) ld) < 100)
					return null;
			return real;
		}));
		// A one-element array, so the lambda can keep a count from one poll to the next.
		int[] idle = { 0 };
		// Each poll that finds the queue thread WAITING adds one, and any other state resets the
		// count to zero. For example, WAITING, WAITING, RUNNABLE gives 1, 2, 0. The wait ends only
		// after ten WAITING polls in a row.
		assertNotNull("notices handled", DesktopFrameTest.waitFor(() ->
				(idle[0] = frame.queueThread.getState() == Thread.State.WAITING ? idle[0] + 1 : 0) >= 10 ? real : null));
	}

	/** As initialised, and the frame's jobs have ended: an ended job's poll rebuilds the device's lists too. */
	static void jobsEnded(MainFrame frame) throws Exception {
		// A job's ending poll also rebuilds the lists, so this waits for an empty job pool before
		// the idle check in initialised.
		assertNotNull("jobs ended", DesktopFrameTest.waitFor(() -> frame.getCurrentDevice().JobPool.getJobCount() == 0 ? frame : null));
		initialised(frame);
	}

	@Test(timeout = 60000)
	public void snapshotContainerSetAndImageAreCreatedListedAndDeleted() throws Exception {
		// Opened before login(), so the frame is built with the data services enabled.
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		assertTrue("the controller reports data services", device.supportSnapshot);
		// The container and the source must be different drives, so they take slots 1 and 2. Each
		// helper call waits for its own drive to be listed.
		DummyLD container = logicalDrive(device, 1), source = logicalDrive(device, 2);
		// Waits for the initialisation notices to be handled, so the lists are not rebuilt while
		// the objects below are being created.
		initialised(frame);
		assertNotNull(container);
		assertNotNull(source);
		// The size of the container's first partition, which is the whole drive, so the container
		// spans all of it.
		long size = (Long) container.getPartition().get(0);
		DummySAS sas = DummySAS.create(0, 0, container.getId(), 0, 0, size, device);
		DummyBAS bas = sas.createBAS(source.getId(), 0, 9, 4, false);
		// a set gets its first image, not yet taken, when it is made; the data server's scheduled
		// snapshot makes the second as it does (waiting for its creation), then activates the set,
		// which takes the first
		device.realDevice.createAndGetBAT_raw(bas.realBAS.getBASUid(), 0);
		// Returns the uid of the image it activates. That uid is checked below both as a key in
		// BATs and as the set's active image.
		long image = device.realDevice.setBASActive(sas.realSAS.getSASUid(), bas.realBAS.getBASUid(), 0, 0);
		// Re-reads the device so the SASs, BASs and BATs maps reflect what the controller now
		// holds.
		device.initAllData();
		assertEquals(1, device.SASs.size());
		assertEquals(1, device.BASs.size());
		// Two images: the one the set got when it was made, plus the one created raw just above.
		assertEquals(2, device.BATs.size());
		// BATs is keyed by the image uid written in hex, hence Long.toHexString.
		assertNotNull(device.BATs.get(Long.toHexString(image)));
		DummyBAS listed = (DummyBAS) device.BASs.values().iterator().next();
		assertEquals(source.getId(), listed.realBAS.getLdLvId());
		assertEquals(image, listed.realBAS.getCurrentlyActiveBATUid());
		DummySAS listedSAS = (DummySAS) device.SASs.values().iterator().next();
		// The container is identified through the set's first media extent, whose LD/LV id must be
		// the container's id.
		assertEquals(container.getId(), ((SASMediaExtent) listedSAS.realSAS.getBelongMediaExtent().get(0)).getLdLvId());

		// The set is deleted before its container. After the re-read all three maps must be empty,
		// which means deleting the set also removed both of its images.
		listed.delMe();
		listedSAS.delMe();
		device.initAllData();
		assertTrue(device.SASs.isEmpty());
		assertTrue(device.BASs.isEmpty());
		assertTrue(device.BATs.isEmpty());
	}
	@Test(timeout = 60000)
	public void aClickedMediaExtentRowBecomesTheSelectedExtent() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		DummyLD container = logicalDrive(device, 1);
		initialised(frame);
		DummySAS.create(0, 0, container.getId(), 0, 0, (Long) container.getPartition().get(0), device);
		device.initAllData();
		DummySAS sas = (DummySAS) device.SASs.values().iterator().next();
		// Fills the container's media extent list, which the table model below is built from.
		sas.initBelongMediaExtent();
		veltevan.snapshot.SnapshotPane pane = frame.snapshotCfgPane;
		// The selected container is assigned, the model built and the click handled in one
		// event-thread task, so the handler reads the table that was just built.
		SwingUtilities.invokeAndWait(() -> {
			pane.selectedSAS = sas;
			pane.initSasMeTableModel(sas);
			// With a null event the handler uses the table's first row. That row must become
			// selectedSASMe, with the same media extent uid as the container's first extent.
			pane.SASMeTable_mouseClicked(null); // the first row
		});
		assertNotNull("the clicked extent", pane.selectedSASMe);
		assertEquals(((SASMediaExtent) sas.realSAS.getBelongMediaExtent().get(0)).getMediaExtentUid(),
				pane.selectedSASMe.realSASMediaExtent.getMediaExtentUid());
	}

	@Test(timeout = 60000)
	public void aSetUsingTheWholeContainerShowsItsUsage() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		DummyLD container = logicalDrive(device, 1), source = logicalDrive(device, 2);
		initialised(frame);
		DummySAS.create(0, 0, container.getId(), 0, 0, (Long) container.getPartition().get(0), device)
				.createBAS(source.getId(), 0, 9, 4, false);
		device.initAllData();
		DummySAS sas = (DummySAS) device.SASs.values().iterator().next();
		DummyBAS bas = (DummyBAS) device.BASs.values().iterator().next();
		// one section of the container, allocated, all of it to the set: 100.0%
		sas.realSAS.setValueOnSource("TotalNumberOfDataAreaSections", 1L);
		sas.realSAS.setValueOnSource("NumberOfDataAreaSectionsAlreadyAllocated", 1L);
		// The blocks allocated are one shifted left by the container's section size. With a single
		// allocated section, the set's blocks then match the whole allocation.
		bas.realBAS.setValueOnSource("DataBlockSize", 0L);
		bas.realBAS.setValueOnSource("TotalNumberOfDataBlocksAllocated", 1 << sas.realSAS.getDataAreaSectionSize());
		// The information table and its pie chart are rebuilt on the event thread from the values
		// just set.
		SwingUtilities.invokeAndWait(() -> frame.dataServicePane.reinitInforTable(sas));
		// The chart's data map is private, so it is read by reflection. Its key is the set's id
		// string followed by the percentage label, and its value is the share as a Double.
		assertEquals(Double.valueOf(100.0), ((java.util.Map) fieldOf(veltevan.view.PieChartObj.class,
				field(frame.dataServicePane, "pieChart"), "data")).get(bas.realBAS.getBASIdString() + " 100.0%"));
	}

	@Test(timeout = 60000)
	public void aDriveClickedInTheLunMapDialogShowsItsPartitionsOnTheEventThread() throws Exception {
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		// This test needs neither the gate nor any licence; one logical drive is enough to list.
		logicalDrive(device, 1);
		initialised(frame);
		veltevan.hostlunmap.LunMapFrame map = frame.hostlunpanel.lunframe;
		// as the LUN map's "Map LUN" opens it
		SwingUtilities.invokeLater(() -> {
			map.setHostChannelList(device.HCs, true, false);
			map.pack();
			map.setModal(true);
			map.show(0, true);
			map.setVisible(true);
		});
		// The drive list inside the dialog that the user clicks.
		javax.swing.JList drives = map.ldlabelpanel.listLd;
		// Waits until the dialog is showing and its list holds an entry, so the selection below
		// has something to pick.
		assertNotNull("the dialog lists the drive", DesktopFrameTest.waitFor(() -> map.isShowing() && drives.getModel().getSize() > 0 ? map : null));
		// A synchronized list, because the AWT listener below may be called from any thread.
		java.util.List<String> offThread = java.util.Collections.synchronizedList(new ArrayList<>());
		// Records each container event from a showing descendant of the dialog that arrives off
		// the event thread, naming the container class and the thread.
		java.awt.event.AWTEventListener changes = e -> {
			java.awt.Container c = ((java.awt.event.ContainerEvent) e).getContainer();
			if (!SwingUtilities.isEventDispatchThread() && c.isShowing() && SwingUtilities.isDescendingFrom(c, map))
				offThread.add(c.getClass().getName() + " on " + Thread.currentThread().getName());
		};
		// Registered only after the dialog is up, so building it does not count.
		// CONTAINER_EVENT_MASK limits the listener to components being added and removed.
		java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(changes, java.awt.AWTEvent.CONTAINER_EVENT_MASK);
		try {
			// Selects the first entry and dispatches a button-1 release at (5, 5) on the event
			// thread, the event that a real click would deliver last.
			SwingUtilities.invokeAndWait(() -> {
				drives.setSelectedIndex(0);
				drives.dispatchEvent(new java.awt.event.MouseEvent(drives, java.awt.event.MouseEvent.MOUSE_RELEASED,
						System.currentTimeMillis(), 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
			});
			// The Map LUN button becomes enabled once the partitions have been shown, which marks
			// the end of the off-thread work.
			assertNotNull("its partitions shown", DesktopFrameTest.waitFor(() -> map.jButtonMapLun.isEnabled() ? map : null));
		} finally {
			// The listener is removed and the dialog hidden even on failure. Hiding it ends the
			// modal setVisible call that is still pending.
			java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(changes);
			SwingUtilities.invokeAndWait(() -> map.setVisible(false));
		}
		// An empty list prints as "[]", so any container changed off the event thread shows up in
		// the failure message.
		assertEquals("[]", offThread.toString());
	}

	@Test
	public void volumeCopyPairIsCreatedAndCopied() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		AgentStandIn.setLicenceDays(0x1106, 30);
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		// Fails early when the pane was not built, before any drive is made.
		assertNotNull("the volume copy pane is built", frame.volumeCopyMirrorPane);
		DummyLD container = logicalDrive(device, 1), from = logicalDrive(device, 2), to = logicalDrive(device, 3);
		initialised(frame);
		// as CreateSplitMirrorFrame.createSMP makes them: a container, the two volumes' split
		// mirror sets in it, the pair, then the copy
		DummySAS sas = DummySAS.create(0, 0, container.getId(), 0, 0, (Long) container.getPartition().get(0), device);
		DummySMS src = DummySMS.create(sas.realSAS.getSASUid(), from.getId(), 0, 0, 0, 0, device);
		DummySMS dst = DummySMS.create(sas.realSAS.getSASUid(), to.getId(), 0, 0, 0, 0, device);
		// The pair is made from the two split mirror sets in source, target order. The checks
		// below compare these same uids.
		DummySMP pair = DummySMP.create(src, dst, device);
		pair.startCopy();
		device.initAllData();
		assertEquals(1, device.SMPs.size());
		DummySMP listed = (DummySMP) device.SMPs.values().iterator().next();
		assertEquals(src.realSMS.getSMSUid(), listed.realSMP.getSrcSMSUid());
		assertEquals(dst.realSMS.getSMSUid(), listed.realSMP.getDstSMSUid());
		assertTrue("copied and split off", listed.realSMP.isVolSplit());
		assertEquals(to.getId(), listed.realSMP.getDestSMS().getLdLvId());

		// Deletes the listed pair. After the re-read the pair map must be empty.
		listed.delMe(false);
		device.initAllData();
		assertTrue(device.SMPs.isEmpty());
	}

	@Test
	public void aCompletePairGetsSetNameBackAfterAnIncompleteOne() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		AgentStandIn.setLicenceDays(0x1106, 30);
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		DummyLD container = logicalDrive(device, 1), from = logicalDrive(device, 2), to = logicalDrive(device, 3);
		initialised(frame);
		DummySAS sas = DummySAS.create(0, 0, container.getId(), 0, 0, (Long) container.getPartition().get(0), device);
		DummySMP.create(DummySMS.create(sas.realSAS.getSASUid(), from.getId(), 0, 0, 0, 0, device),
				DummySMS.create(sas.realSAS.getSASUid(), to.getId(), 0, 0, 0, 0, device), device).startCopy();
		// Waiting for the jobs to end, and not only for the drives, matters here because the pair
		// and its copy each raise notices that rebuild the lists.
		jobsEnded(frame); // the notices of the pair and its copy handled
		veltevan.snapshot.VolumeCopyMirrorPane pane = frame.volumeCopyMirrorPane;
		// The popup and its Set Name item are built by private getters, so they are reached
		// through reflection.
		java.lang.reflect.Method popup = pane.getClass().getDeclaredMethod("getJPopupMenu1");
		java.lang.reflect.Method setName = pane.getClass().getDeclaredMethod("getJMenuItemSetName");
		popup.setAccessible(true);
		setName.setAccessible(true);
		// The two enabled states are captured on the event thread and asserted back on the test
		// thread.
		boolean[] enabled = new boolean[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				// The refresh lists the one pair, so row 0 is that pair.
				pane.refresh();
				pane.getJTableMirrorPair().setRowSelectionInterval(0, 0);
				jalterix.dataService.SMP pair = pane.getSelectedSMP();
				jalterix.dataService.SMS target = pair.destinationSMS;
				pair.destinationSMS = null; // the target not (yet) listed by the controller
				// Rebuilding the popup sets Set Name from the selected pair as it is at this
				// moment, here without a target.
				popup.invoke(pane);
				enabled[0] = ((javax.swing.JMenuItem) setName.invoke(pane)).isEnabled();
				// The target is put back and the popup rebuilt, so the second reading sees the
				// complete pair and the same object's state is restored.
				pair.destinationSMS = target;
				popup.invoke(pane);
				enabled[1] = ((javax.swing.JMenuItem) setName.invoke(pane)).isEnabled();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		assertFalse("Set Name for a pair missing its target", enabled[0]);
		assertTrue("Set Name for the complete pair", enabled[1]);
	}

	/** A logical volume of one drive, as the volume create pane makes it, read back. */
	static DummyLV logicalVolume(DummyDevice device, DummyLD member) throws Exception {
		// One member in a raw ArrayList, as the volume create pane passes its drives.
		ArrayList members = new ArrayList();
		members.add(member);
		// Constructing the DummyLV sends the create request. The volume is then fetched again from
		// the re-read lists by its id.
		DummyLV lv = new DummyLV(0, 0, members, 0, 0, 0, device, device.LVs.size());
		device.initAllData();
		return device.getLv(lv.getId());
	}

	@Test
	public void aPartitionMergeTheControllerRefusesLeavesTheVolumesPartitionsAndMaps() throws Exception {
		// Needs no gate or licence; a volume on one drive is enough.
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		DummyLV lv = logicalVolume(device, logicalDrive(device, 1));
		initialised(frame);
		// three partitions with the last mapped, merged into more than the volume holds: refused
		Long size = lv.getSize();
		// The pane-level partition list is replaced directly, without any request to the
		// controller.
		lv.partition = new ArrayList(Arrays.asList(size, size, size));
		lv.setMap(2, 0, 0, 0);
		// The merge must throw EIException. Returning normally fails the test.
		try {
			lv.mergePartition(1);
			fail("a refused merge reported done");
		} catch (jalterix.EIException e) {
		}
		// After the refusal, the partition list and the first map entry, which still points at
		// partition 2, must be exactly as they were set.
		assertEquals(Arrays.asList(size, size, size), lv.partition);
		assertEquals(2, ((int[]) lv.partitionMapped.get(0))[0]);
	}

	@Test
	public void aClickedPairWhoseSourceIsOnALogicalVolumeShowsBothDetailTables() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		AgentStandIn.setLicenceDays(0x1106, 30);
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		DummyLD container = logicalDrive(device, 1), member = logicalDrive(device, 2), to = logicalDrive(device, 3);
		initialised(frame);
		// The volume is built from the second drive after the drives are initialised. The pair's
		// source is the volume, not a logical drive.
		DummyLV from = logicalVolume(device, member);
		assertNotNull(from);
		DummySAS sas = DummySAS.create(0, 0, container.getId(), 0, 0, (Long) container.getPartition().get(0), device);
		DummySMP.create(DummySMS.create(sas.realSAS.getSASUid(), from.getId(), 0, 0, 0, 0, device),
				DummySMS.create(sas.realSAS.getSASUid(), to.getId(), 0, 0, 0, 0, device), device);
		// Waits again, so the pair's notices are handled before the pane is refreshed.
		initialised(frame);
		veltevan.snapshot.VolumeCopyMirrorPane pane = frame.volumeCopyMirrorPane;
		SwingUtilities.invokeAndWait(() -> {
			pane.refresh();
			javax.swing.JTable pairs = pane.getJTableMirrorPair();
			pairs.setRowSelectionInterval(0, 0);
			// a left click on the row, right of the key column
			pane.jTableSMP_mouseClicked(new java.awt.event.MouseEvent(pairs, java.awt.event.MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 10000, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
		});
		// The detail table models come from private getters, so reflection is used to reach them.
		java.lang.reflect.Method source = pane.getClass().getDeclaredMethod("getDefaultTableModelSourceDetail");
		java.lang.reflect.Method target = pane.getClass().getDeclaredMethod("getDefaultTableModelTargetDetail");
		source.setAccessible(true);
		target.setAccessible(true);
		// pair, set, volume id, name, partition index and name, size, mapped, container
		assertEquals(9, ((javax.swing.table.DefaultTableModel) source.invoke(pane)).getRowCount());
		assertEquals(9, ((javax.swing.table.DefaultTableModel) target.invoke(pane)).getRowCount());
	}

	/** A left click on a pair's row once the controller no longer has the pair (its row not yet rebuilt) throws nothing. */
	@Test
	public void aClickedRowWhosePairIsGoneThrowsNothing() throws Exception {
		// Only the gate is opened; no licence and no pair are needed, because the row is
		// fabricated.
		CommonProperties.isAllOpen = true;
		MainFrame frame = login();
		// The same fabricated click is run on both the volume copy pane and the remote replication
		// pane, whose handlers take the same event.
		clickGonePair(frame.volumeCopyMirrorPane.getDefaultTableModelSMP(), frame.volumeCopyMirrorPane.getJTableMirrorPair(),
				frame.volumeCopyMirrorPane::jTableSMP_mouseClicked);
		clickGonePair(frame.remoteReplicationPane.getDefaultTableModelSMP(), frame.remoteReplicationPane.getJTableMirrorPair(),
				frame.remoteReplicationPane::jTableSMP_mouseClicked);
	}

	/** Lists a row keyed by a pair the controller has not (device / agent address / pair uid), picks it and left-clicks it. */
	private static void clickGonePair(javax.swing.table.DefaultTableModel model, javax.swing.JTable pairs,
			java.util.function.Consumer<java.awt.event.MouseEvent> click) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			model.addRow(new Object[] { "0/127.0.0.1/1" });
			pairs.setRowSelectionInterval(0, 0);
			// right of the key column, so no popup
			click.accept(new java.awt.event.MouseEvent(pairs, java.awt.event.MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 10000, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
		});
	}

	@Test
	public void aLogicalVolumesFilterGoesPastAPairWhoseTargetThisControllerDoesNotList() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		AgentStandIn.setLicenceDays(0x1106, 30);
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		DummyLD container = logicalDrive(device, 1), from = logicalDrive(device, 2), to = logicalDrive(device, 3);
		// A fourth drive, which becomes the logical volume that the filter is made for.
		DummyLD member = logicalDrive(device, 4);
		initialised(frame);
		DummyLV lv = logicalVolume(device, member);
		DummySAS sas = DummySAS.create(0, 0, container.getId(), 0, 0, (Long) container.getPartition().get(0), device);
		DummySMS target = DummySMS.create(sas.realSAS.getSASUid(), to.getId(), 0, 0, 0, 0, device);
		DummySMP.create(DummySMS.create(sas.realSAS.getSASUid(), from.getId(), 0, 0, 0, 0, device), target, device);
		initialised(frame);
		// the pair's target on the other controller of a remote replication, which this one does not list
		device.SMSs.remove(Long.toHexString(target.realSMS.getSMSUid()));
		veltevan.hostlunmap.LunMapFrame map = frame.hostlunpanel.lunframe;
		SwingUtilities.invokeLater(() -> {
			map.setHostChannelList(device.HCs, true, false);
			map.pack();
			map.setModal(true);
			map.show(0, true);
			map.setVisible(true);
		});
		javax.swing.JList drives = map.ldlabelpanel.listLd;
		// Waits for more than three entries, so the volume is in the list before it is selected.
		assertNotNull("the dialog lists the volume", DesktopFrameTest.waitFor(() -> map.isShowing() && drives.getModel().getSize() > 3 ? map : null));
		SwingUtilities.invokeAndWait(() -> {
			// Selects the volume by equality without scrolling. The release event then makes the
			// dialog show its partitions.
			drives.setSelectedValue(lv, false);
			drives.dispatchEvent(new java.awt.event.MouseEvent(drives, java.awt.event.MouseEvent.MOUSE_RELEASED,
					System.currentTimeMillis(), 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON1));
		});
		assertNotNull("its partitions shown", DesktopFrameTest.waitFor(() -> map.jButtonMapLun.isEnabled() ? map : null));
		// the one host ID listed: the host port the chosen channel sees
		Object channel = ((javax.swing.JComboBox) field(map, "jComboBoxChannel")).getSelectedItem();
		String port = ((DummyChannel) device.HCs.get(Integer.valueOf(channel.toString()))).getHostWwpn(0);
		// Adds a host name entry for the channel's first host port, so the filter dialog has one
		// host ID to offer.
		device.addWwn(frame, new DummyWWName("host", port));
		SwingUtilities.invokeAndWait(() -> map.jButtonMapFilter.doClick());
		javax.swing.JButton ok = (javax.swing.JButton) field(map, "jButtonFilterOk");
		// invokeLater, because the OK press ends in a modal message that would block
		// invokeAndWait.
		SwingUtilities.invokeLater(() -> ok.doClick());
		// what the filter's adding ends with (the stand-in keeps no filter pages: no free host LUN)
		String title = frame.getProperty("hostLunMapMenu_MapFilter");
		javax.swing.JOptionPane said = DesktopFrameTest.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog && title.equals(((javax.swing.JDialog) w).getTitle()))
					return (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
			return null;
		});
		assertNotNull("the adding ends", said);
		// The message is answered before the dialog is hidden, because it blocks the OK press that
		// is still pending.
		SwingUtilities.invokeAndWait(() -> said.setValue(javax.swing.JOptionPane.OK_OPTION));
		SwingUtilities.invokeAndWait(() -> map.setVisible(false));
		// The test passes on any message except the pair-check failure text, even though the
		// adding itself ends without a free host LUN.
		assertFalse("not the failure of the pair check", frame.getProperty("hostLunMapMenu_MapFilterFailed").equals(said.getMessage()));
	}

	@Test
	public void anInBandFrameWithoutVolumeCopyClosesToTheEnd() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		// Set before login(), the only place the flag is read.
		agentWillBeInBand = true;
		MainFrame frame = login();
		assertNotNull("the in-band agent's schedule pane is built", frame.scheduleAgentPane);
		// The licence poll thread is taken before the frame is disposed, so the test can watch it
		// end afterwards.
		Thread licences = (Thread) field(frame.dataServicePane, "updateLicenceInfoThread");
		// Disposes the controller frame on the event thread.
		SwingUtilities.invokeAndWait(frame::dispose);
		// the close goes on past the schedule pane: the data service pane's licence poll ends
		assertNotNull("the licence poll ended", DesktopFrameTest.waitFor(() -> licences.isAlive() ? null : licences));
	}

	@Test(timeout = 60000)
	public void scheduleEventsLoadAgainAfterALoadThatFailed() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		agentWillBeInBand = true;
		veltevan.snapshot.ScheduleAgentPane pane = login().scheduleAgentPane;
		// A one-element flag, so the listener can change it from inside the lambda.
		boolean[] failed = { false };
		((javax.swing.JTable) field(pane, "table_event")).getModel().addTableModelListener(e -> {
			// The assignment inside the condition sets the flag and throws on the first change
			// only. The first event throws, and every later event passes through untouched.
			if (!failed[0] && (failed[0] = true))
				throw new IllegalStateException("the event table fails once");
		});
		// The first load is expected to fail through the listener's exception, which is swallowed
		// here.
		try {
			pane.initEvent();
		} catch (IllegalStateException once) {
		}
		// The second load runs on its own thread, so a load that hangs shows up as a thread still
		// alive after five seconds instead of blocking the test. As a daemon it does not keep the
		// JVM running.
		Thread again = new Thread(() -> {
			try {
				pane.initEvent();
			} catch (Exception e) {
			}
		});
		again.setDaemon(true);
		again.start();
		again.join(5000);
		assertFalse("the next load ended", again.isAlive());
	}

	@Test(timeout = 120000)
	public void deletingAVolumeCopyScheduleWaitsForItsPairOffTheEventThread() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		AgentStandIn.setLicenceDays(0x1106, 30);
		// The schedule pane exists only in the in-band frame, so the flag is set before login().
		agentWillBeInBand = true;
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		DummyLD container = logicalDrive(device, 1), from = logicalDrive(device, 2), to = logicalDrive(device, 3);
		initialised(frame);
		DummySAS sas = DummySAS.create(0, 0, container.getId(), 0, 0, (Long) container.getPartition().get(0), device);
		DummySMS src = DummySMS.create(sas.realSAS.getSASUid(), from.getId(), 0, 0, 0, 0, device);
		DummySMP pair = DummySMP.create(src, DummySMS.create(sas.realSAS.getSASUid(), to.getId(), 0, 0, 0, 0, device), device);
		jobsEnded(frame); // the notices of the pair handled
		// Re-read so the pane-level lists hold the pair whose uid is used below.
		device.initAllData();
		// the pair's volume copy schedule, as the schedule table's row holds it
		ndmp.data.Schedule copy = new ndmp.data.Schedule(new ArrayList(), "", "", "", "VOLUMECOPY", null, null,
				new ndmp.data.AuthData("", src.realSMS.getSMSUid() + "+" + pair.realSMP.getSMPUid()), false);
		// An otherwise empty menu item whose action command is Delete, passed to the handler as
		// the event source.
		javax.swing.JMenuItem delete = new javax.swing.JMenuItem();
		delete.setActionCommand("Delete");
		// Holds the event thread so the test thread can sample its stack while the handler runs.
		Thread[] edt = new Thread[1];
		java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
		// invokeLater, because the handler stops on a modal confirmation that the test thread then
		// answers.
		SwingUtilities.invokeLater(() -> {
			edt[0] = Thread.currentThread();
			frame.scheduleAgentPane.menuItem_sches_actionPerformed(new java.awt.event.ActionEvent(delete, 0, "Delete"), copy, null);
			done.set(true);
		});
		// The confirmation is found by its exact text, the property followed by " ?".
		javax.swing.JOptionPane ask = shown(frame.getProperty("configSnapshot_scheduleMsgDelConfirm") + " ?");
		assertNotNull("confirmation asked", ask);
		SwingUtilities.invokeAndWait(() -> ask.setValue(javax.swing.JOptionPane.YES_OPTION));
		boolean slept = false;
		// Samples the event thread's stack every 5 ms until the handler returns. A frame inside
		// ScheduleAgentPane whose callee is a method named sleep marks a wait on that thread.
		// Sampling can miss a very short sleep.
		while (!done.get()) { // the event thread, until the Delete returns, never sleeps in the pane
			StackTraceElement[] at = edt[0].getStackTrace();
			for (int i = 1; i < at.length; i++)
				slept |= at[i].getClassName().equals(veltevan.snapshot.ScheduleAgentPane.class.getName())
						&& at[i - 1].getMethodName().equals("sleep");
			Thread.sleep(5);
		}
		assertFalse("the event thread waited for the pair", slept);
		// Each poll re-reads the device, until both the pair map and the set map are empty.
		assertNotNull("the pair and its volumes removed", DesktopFrameTest.waitFor(() -> {
			device.initAllData();
			return device.SMPs.isEmpty() && device.SMSs.isEmpty() ? device : null;
		}));
	}

	@Test
	public void aNoticeRebuildsTheShowingPairTableOnTheEventThread() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		AgentStandIn.setLicenceDays(0x1106, 30);
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		DummyLD container = logicalDrive(device, 1), from = logicalDrive(device, 2), to = logicalDrive(device, 3);
		initialised(frame);
		veltevan.snapshot.VolumeCopyMirrorPane pane = frame.volumeCopyMirrorPane;
		SwingUtilities.invokeAndWait(() -> {
			// The pane is swapped into the view, so it is the showing pane that a notice would
			// rebuild.
			frame.actionViewPane.getViewport().removeAll();
			frame.actionViewPane.getViewport().add(pane);
		});
		java.util.List<String> offThread = java.util.Collections.synchronizedList(new ArrayList<>());
		// Records the name of any thread other than the event thread that changes the pair table's
		// model.
		pane.getDefaultTableModelSMP().addTableModelListener(e -> {
			if (!SwingUtilities.isEventDispatchThread())
				offThread.add(Thread.currentThread().getName());
		});
		DummySAS sas = DummySAS.create(0, 0, container.getId(), 0, 0, (Long) container.getPartition().get(0), device);
		DummySMP.create(DummySMS.create(sas.realSAS.getSASUid(), from.getId(), 0, 0, 0, 0, device),
				DummySMS.create(sas.realSAS.getSASUid(), to.getId(), 0, 0, 0, 0, device), device);
		// Waits for the pair's notices to be handled, so that the refresh below is the only change
		// left to observe.
		jobsEnded(frame); // the notices of the pair handled
		// the frame's notice of the new pair refreshes the showing pane off the event thread
		Thread notice = new Thread(pane::refresh, "notice");
		notice.start();
		notice.join(30000);
		// An empty task; invokeAndWait returns only after every event-thread task queued before
		// it, including any that the refresh posted, has run.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals("[]", offThread.toString());
		// The rebuilt table must still list the one pair.
		assertEquals(1, pane.getDefaultTableModelSMP().getRowCount());
	}

	@Test
	public void expiredLicencesDisableTheSnapshotAndVolumeCopyCreateItems() throws Exception {
		// No licence days are set, so the product level stays 0, and the create items must be
		// disabled although the gate is open.
		CommonProperties.isAllOpen = true;
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		assertTrue(device.supportSnapshot);
		assertEquals(0, device.getProductLevel());
		// With a null event the table's click handler updates the menu items, whose enabled state
		// is read through their private fields.
		frame.snapshotCfgPane.SASTable_mouseClicked(null);
		for (String item : new String[] { "jMenuItem31", "jMenuItem31_mnu" })
			assertFalse(item + " (create a snapshot container)", ((javax.swing.JMenuItem) field(frame.snapshotCfgPane, item)).isEnabled());
		java.lang.reflect.Method popup = frame.volumeCopyMirrorPane.getClass().getDeclaredMethod("getJPopupMenu1");
		popup.setAccessible(true);
		// The volume copy popup is built before its create items are read, because the builder
		// sets their state.
		popup.invoke(frame.volumeCopyMirrorPane);
		for (String item : new String[] { "getJMenuItemCreateVC", "getJMenuItemCreateVM" }) {
			java.lang.reflect.Method m = frame.volumeCopyMirrorPane.getClass().getDeclaredMethod(item);
			m.setAccessible(true);
			assertFalse(item, ((javax.swing.JMenuItem) m.invoke(frame.volumeCopyMirrorPane)).isEnabled());
		}
	}

	/**
	 * Reads a field declared on the object's own runtime class as a JMenuItem. Unlike field(), it
	 * does not look at superclasses.
	 */
	private static javax.swing.JMenuItem item(Object pane, String name) throws Exception {
		java.lang.reflect.Field f = pane.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (javax.swing.JMenuItem) f.get(pane);
	}
	@Test
	public void installationWizardNodeSwapsItsPaneIntoTheShowingViewOnTheEventThread() throws Exception {
		CommonProperties.isAllOpen = true;
		MainFrame frame = login();
		veltevan.Installation.InstallWizardPane start = frame.installWizardPane;
		// changedOffTheEventThread records containers of the showing view changed off the event
		// thread while select runs. An empty list prints as "[]".
		assertEquals("[]", EventsSchedulesStatisticsTest.changedOffTheEventThread(frame,
				() -> EventsSchedulesStatisticsTest.select(frame, start, start.getRootNode(), start.getTreeSelectionListener())).toString());
	}

	/** Selects the pane's node and returns the containers of the showing view changed off the event thread meanwhile. */
	private static List<String> selected(MainFrame frame, java.awt.Component pane, javax.swing.tree.DefaultMutableTreeNode node,
			javax.swing.event.TreeSelectionListener listener) throws Exception {
		// Each entry is prefixed with the pane's class name, so the combined list shows which pane
		// failed.
		List<String> off = new ArrayList<>();
		for (String c : EventsSchedulesStatisticsTest.changedOffTheEventThread(frame, () -> EventsSchedulesStatisticsTest.select(frame, pane, node, listener)))
			off.add(pane.getClass().getSimpleName() + ": " + c);
		return off;
	}

	@Test
	public void eachPanesNodeSwapsItIntoTheShowingViewOnTheEventThread() throws Exception {
		CommonProperties.isAllOpen = true;
		MainFrame frame = login();
		List<String> off = new ArrayList<>();
		// Every pane's root node is selected in turn through its own tree selection listener. The
		// collected entries are asserted as one list, so all offenders are reported together.
		off.addAll(selected(frame, frame.drivePane, frame.drivePane.getRootNode(), frame.drivePane.getTreeSelectionListener()));
		off.addAll(selected(frame, frame.statisticsNode, frame.statisticsNode.getRootNode(), frame.statisticsNode.getTreeSelectionListener()));
		off.addAll(selected(frame, frame.quickInstallPane, frame.quickInstallPane.getRootNode(), frame.quickInstallPane.getTreeSelectionListener()));
		off.addAll(selected(frame, frame.dataServicePane, frame.dataServicePane.getRootNode(), frame.dataServicePane.getTreeSelectionListener()));
		off.addAll(selected(frame, frame.snapshotCfgPane, frame.snapshotCfgPane.getRootNode(), frame.snapshotCfgPane.getTreeSelectionListener()));
		off.addAll(selected(frame, frame.delLdPane, frame.delLdPane.getRootNode(), frame.delLdPane.getTreeSelectionListener()));
		off.addAll(selected(frame, frame.volumeCopyMirrorPane, frame.volumeCopyMirrorPane.getRootNode(), frame.volumeCopyMirrorPane.getTreeSelectionListener()));
		off.addAll(selected(frame, frame.remoteReplicationPane, frame.remoteReplicationPane.getRootNode(), frame.remoteReplicationPane.getTreeSelectionListener()));
		assertEquals("[]", off.toString());
	}

	@Test
	public void installationWizardRunToFinishCreatesTheLogicalDriveAndItsMap() throws Exception {
		CommonProperties.isAllOpen = true;
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		Object start = frame.installWizardPane;
		// The wizard is opened through the pane's private button handler, reached by reflection,
		// with a null event.
		java.lang.reflect.Method open = start.getClass().getDeclaredMethod("btnAdvanceWizard_actionPerformed", java.awt.event.ActionEvent.class);
		open.setAccessible(true);
		// invokeLater, because opening the wizard can block the caller until it closes.
		SwingUtilities.invokeLater(() -> {
			try {
				open.invoke(start, (Object) null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Waits for the wizard window by its class among all showing windows.
		Window wizard = DesktopFrameTest.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof veltevan.Installation.AdvanceInstallWizardPaneNew)
					return w;
			return null;
		});
		assertNotNull("the wizard opened", wizard);
		java.lang.reflect.Method next = wizard.getClass().getDeclaredMethod("btnNext_actionPerformed", java.awt.event.ActionEvent.class);
		next.setAccessible(true);
		((javax.swing.JRadioButton) field(wizard, "radioButtonQInstall")).setSelected(true);
		// Each Next press runs to completion on the event thread before the next one. The loop
		// variable only counts the three presses.
		for (int page = 1; page <= 3; page++) // the type, the drives, the summary whose Next creates
			SwingUtilities.invokeAndWait(() -> {
				try {
					next.invoke(wizard, (Object) null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		// After the third Next the wizard must have closed itself.
		assertFalse("the wizard closed", wizard.isShowing());
		jobsEnded(frame); // the notices of the drive and its map handled
		device.initAllData();
		assertEquals(1, device.LDs.size());
		DummyLD ld = (DummyLD) device.LDs.values().iterator().next();
		assertTrue("mapped to a host LUN", device.realDevice.IsLdLvMapped(ld.getId(), 0));
		// its media extent, as RemoveServiceDialog's Unassign reads them, assigned to no other host
		boolean listed = false;
		// Reads list 42 as media extent ids. The int drive id is masked with 0xFFFFFFFFL so it
		// compares as unsigned: an id of -2 becomes 4294967294.
		for (Object me : device.realDevice.dataManager.getEIObjects(42))
			listed |= ((jalterix.dataService.MediaExtentId) me).getLdLvId() == (ld.getId() & 0xFFFFFFFFL);
		assertTrue("its media extent listed", listed);
		assertFalse(ld.isAssignedRemote());
	}

	@Test
	public void snapshotScheduleMadeInTheScheduleDialogReachesTheDataServer() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		// Whether the schedule directory existed before the test decides whether cleanup deletes
		// it.
		java.io.File schedules = new java.io.File(wellano.ScheduleThread.DIR_SCHEDULES);
		boolean hadSchedules = schedules.exists();
		// Constructing the server runs it on this daemon thread; the thread is joined during
		// cleanup.
		Thread server = new Thread(() -> new wellano.Server(), "ndmp server");
		server.setDaemon(true);
		server.start();
		try {
			agentWillBeInBand = true;
			MainFrame frame = login();
			DummyDevice device = frame.getCurrentDevice();
			assertNotNull("the in-band agent's schedule pane is built", frame.scheduleAgentPane);
			DummyLD container = logicalDrive(device, 1), source = logicalDrive(device, 2);
			initialised(frame);
			DummySAS sas = DummySAS.create(0, 0, container.getId(), 0, 0, (Long) container.getPartition().get(0), device);
			DummyBAS bas = sas.createBAS(source.getId(), 0, 9, 4, false);
			// the frame connects at login; the server may have been binding its port then
			assertNotNull("connected to the data server", DesktopFrameTest.waitFor(() -> {
				if (!device.connectedNdmpServer)
					device.connectDataServer();
				return device.connectedNdmpServer ? device : null;
			}));

			// the menu's "Create New Schedule", the set picked in the rule dialog, then Next opens
			// the snapshot schedule dialog, whose OK sends the schedule
			javax.swing.JMenuItem create = new javax.swing.JMenuItem();
			create.setActionCommand("Create New Schedule");
			// invokeLater, because the create command opens a modal rule dialog.
			SwingUtilities.invokeLater(() -> frame.scheduleAgentPane.menuItem_sches_actionPerformed(
					new java.awt.event.ActionEvent(create, 0, "Create New Schedule"), null, null));
			Object rules = frame.scheduleAgentPane.ruleDialog;
			javax.swing.JTable sets = (javax.swing.JTable) field(rules, "BASTable");
			// The rule dialog's set table is a private field. The wait ends once it lists the set.
			assertNotNull("the set listed", DesktopFrameTest.waitFor(() -> sets.getRowCount() > 0 ? sets : null));
			java.lang.reflect.Method next = rules.getClass().getDeclaredMethod("butNext_actionPerformed", java.awt.event.ActionEvent.class);
			next.setAccessible(true);
			// The row is selected and the rule dialog's private Next handler invoked on the event
			// thread. invokeLater, because Next opens the modal schedule dialog.
			SwingUtilities.invokeLater(() -> {
				try {
					sets.setRowSelectionInterval(0, 0);
					next.invoke(rules, (Object) null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			veltevan.snapshot.NewRuleDialog dialog = DesktopFrameTest.waitFor(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof veltevan.snapshot.NewRuleDialog)
						return (veltevan.snapshot.NewRuleDialog) w;
				return null;
			});
			assertNotNull("the snapshot schedule dialog opened", dialog);
			// okBtn is declared on SnapshotScheduleDialog, so fieldOf is given that class rather
			// than the dialog's runtime class.
			SwingUtilities.invokeAndWait(() -> ((javax.swing.JButton) fieldOf(ntool.SnapshotScheduleDialog.class, dialog, "okBtn")).doClick());

			// The set uid in decimal text, the form that schedule() matches against each
			// schedule's password.
			String set = String.valueOf(bas.realBAS.getBASUid());
			// Polls the data server's schedules until one of the create type for this set has
			// rules.
			ndmp.data.Schedule made = DesktopFrameTest.waitFor(() -> schedule(device, "CREATEBAT", set));
			assertNotNull("the data server keeps the schedule", made);

			// its prune schedule gone (as the older dialog's "disabled" prune deletes it), the menu's
			// Edit and the dialog's OK give the group one again
			device.dataServer.IFT_SCHEDULE_DEL(java.util.Collections.singletonList(schedule(device, "DELBAT", set)));
			device.updateSchedules();
			javax.swing.JMenuItem edit = new javax.swing.JMenuItem();
			edit.setActionCommand("edit");
			// invokeLater, because the edit command opens the modal schedule dialog again for the
			// schedule found above.
			SwingUtilities.invokeLater(() -> frame.scheduleAgentPane.menuItem_sches_actionPerformed(
					new java.awt.event.ActionEvent(edit, 0, "edit"), made, null));
			veltevan.snapshot.NewRuleDialog editing = DesktopFrameTest.waitFor(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof veltevan.snapshot.NewRuleDialog)
						return (veltevan.snapshot.NewRuleDialog) w;
				return null;
			});
			assertNotNull("the schedule dialog opened to edit", editing);
			SwingUtilities.invokeAndWait(() -> ((javax.swing.JButton) fieldOf(ntool.SnapshotScheduleDialog.class, editing, "okBtn")).doClick());
			assertNotNull("the group has a prune schedule again", DesktopFrameTest.waitFor(() -> schedule(device, "DELBAT", set)));
			// closed before the server stops, so no broken connection is left to reconnect
			SwingUtilities.invokeAndWait(frame::dispose);
		} finally {
			// A stop file is written, then the server thread is given up to 20 s to end, and the
			// file is removed.
			java.io.File stop = new java.io.File(".3");
			java.io.FileWriter w = new java.io.FileWriter(stop);
			w.write("kill yourself\n");
			w.close();
			server.join(20000);
			stop.delete();
			// The schedule directory is removed only when this test created it.
			if (!hadSchedules)
				deleteTree(schedules);
		}
	}

	/** The data server's schedule of this type for this snapshot set, with rules, or null. */
	private static ndmp.data.Schedule schedule(DummyDevice device, String type, String set) {
		// Refreshes from the data server before every scan, so waitFor sees new schedules. A
		// schedule matches by type and by the set written in its password, and only when it has
		// rules.
		device.updateSchedules();
		for (Object o : device.schedules) {
			ndmp.data.Schedule sch = (ndmp.data.Schedule) o;
			if (sch.bu_type.equals(type) && sch.targetAuth.pwd.equals(set) && !sch.rules.isEmpty())
				return sch;
		}
		// null makes waitFor keep polling.
		return null;
	}

	private static void deleteTree(java.io.File f) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion
		// there.
		java.io.File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteTree(children[i]);
		f.delete();
	}

	/** Waits for a confirmation box and gives it the answer. */
	static void answer(int option) throws Exception {
		// Takes the first showing dialog whose content pane starts with a JOptionPane, whatever
		// its message. The count check avoids calling getComponent(0) on an empty pane.
		javax.swing.JOptionPane pane = DesktopFrameTest.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog
						&& ((javax.swing.JDialog) w).getContentPane().getComponentCount() > 0
						&& ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane)
					return (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
			return null;
		});
		assertNotNull("confirmation asked", pane);
		// Setting the value answers the box, which then closes.
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
	}

	@Test
	public void quickInstallationWithASpareLeavesTheSpareAndOpensAgain() throws Exception {
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		Object pane = frame.quickInstallPane;
		// The level combo box is private, so it is read through field().
		javax.swing.JComboBox level = (javax.swing.JComboBox) field(pane, "cbxLevel");
		javax.swing.tree.TreePath node = new javax.swing.tree.TreePath(frame.quickInstallPane.getRootNode().getPath());
		// Selecting the pane's node on the event thread is what offers Quick Installation. The
		// enabled combo box marks that point.
		SwingUtilities.invokeAndWait(() -> frame.rootTree.setSelectionPath(node));
		assertNotNull("Quick Installation offered", DesktopFrameTest.waitFor(() -> level.isEnabled() ? level : null));
		String withSpare = frame.getProperty("configCreateLdPanel_RaidLevel_Raid5Spare");
		// The level is chosen by the display text taken from the frame's properties.
		SwingUtilities.invokeAndWait(() -> level.setSelectedItem(withSpare));
		assertEquals(withSpare, level.getSelectedItem());

		java.lang.reflect.Method apply = pane.getClass().getDeclaredMethod("but_apply_actionPerformed", java.awt.event.ActionEvent.class);
		apply.setAccessible(true);
		// Apply runs on its own thread because it stops on a confirmation, which the test thread
		// answers with answer().
		Thread applying = new Thread(() -> {
			try {
				apply.invoke(pane, (Object) null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		applying.start();
		answer(javax.swing.JOptionPane.YES_OPTION);
		// Waits up to 30 s for the apply to end before reading the device.
		applying.join(30000);
		device.initAllData();
		assertEquals(1, device.LDs.size());
		DummyLD ld = (DummyLD) device.LDs.values().iterator().next();
		assertEquals("RAID 5, as the pane codes it", 6, ld.getRaidLv());
		int spares = 0;
		// Counts the spare drives among slots 1 to 4. Exactly one must be a spare.
		for (int slot = 1; slot <= 4; slot++)
			if (device.getDrive(slot).status == DummyDrive.STATUS_SPARE)
				spares++;
		assertEquals("one drive kept as the spare", 1, spares);

		// opened again, it says that a logical drive exists, for the time the text gives
		SwingUtilities.invokeAndWait(() -> frame.rootTree.setSelectionPath(node.getParentPath()));
		SwingUtilities.invokeAndWait(() -> frame.rootTree.setSelectionPath(node));
		String exists = frame.getProperty("configQuickInstallMessage_LDalreadyExist");
		// The desk's message is private. The wait ends when the property text ends with a comma
		// followed by that message.
		assertNotNull("told the drive exists", DesktopFrameTest.waitFor(
				() -> exists.endsWith("," + field(frame.desk.m_dlgMsg, "m_msg")) ? exists : null));
		assertFalse(level.isEnabled());
	}

	@Test
	public void aLowLevelFormatAndAReadTestAreOneTaskRowEachWhenTheTasksAreListedAgain() throws Exception {
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		// the drive in slot 1 picked on the drive pane's format tab, then its button; slot 2's read test likewise
		java.lang.reflect.Field disk = veltevan.drive.DrivePane.class.getDeclaredField("disk");
		disk.setAccessible(true);
		disk.set(frame.drivePane, device.getDrive(1));
		((javax.swing.JTextField) field(frame.drivePane, "lowLevelFormatSlotTxt")).setText("1");
		// The format button is clicked on the event thread, as its own listeners expect.
		SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) field(frame.drivePane, "lowLevelFormatBut"))::doClick);
		disk.set(frame.drivePane, device.getDrive(2));
		((javax.swing.JTextField) field(frame.drivePane, "rwTestSlotTxt")).setText("2");
		((javax.swing.AbstractButton) field(frame.drivePane, "rbReadTest")).setSelected(true);
		SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) field(frame.drivePane, "rwTestBut"))::doClick);
		// Rebuilds the job table from the controller's jobs, as the task pane does when it shows.
		frame.createPreviousJob(); // as the task pane does when it shows
		List<Object> rows = new ArrayList<Object>();
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < device.JobPool.jobTableModel.getRowCount(); row++)
				rows.add(device.JobPool.jobTableModel.getValueAt(row, 1));
		});
		// Sorted so the order in which the pool lists jobs does not matter. The expected list is
		// written in that sorted order.
		rows.sort(null);
		// Each description is its property text with #Source# replaced by the slot number.
		assertEquals(Arrays.asList(frame.getProperty("maintainPhyDriveLowLevelFormatMsg_JobDescription").replaceAll("#Source#", "1"),
				frame.getProperty("maintainPhyDriveReadOnlyTestMsg_JobDescription").replaceAll("#Source#", "2")), rows);
	}

	/**
	 * Looks only at the runtime class's own declared fields. Fields declared in a superclass need
	 * fieldOf with that class.
	 */
	private static Object field(Object o, String name) throws Exception {
		return fieldOf(o.getClass(), o, name);
	}

	/**
	 * Checked reflection errors are rethrown unchecked, so the helper can be used inside lambdas.
	 */
	private static Object fieldOf(Class<?> c, Object o, String name) {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Delete on an image that the controller no longer has (another client deleted it): the pane says the deletion failed. */
	@Test(timeout = 120000)
	public void deletingAnImageTheControllerNoLongerHasSaysItFailed() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		DummyLD container = logicalDrive(device, 1), source = logicalDrive(device, 2);
		initialised(frame);
		DummySAS.create(0, 0, container.getId(), 0, 0, (Long) container.getPartition().get(0), device)
				.createBAS(source.getId(), 0, 9, 4, false);
		device.initAllData();
		// The set's one image, which the controller then deletes behind the pane's back.
		DummyBAT image = (DummyBAT) device.BATs.values().iterator().next();
		// Deleted at the controller while the pane-level map still lists it, as happens when
		// another client deletes it.
		image.realBAT.delMe();
		veltevan.snapshot.SnapshotPane pane = frame.snapshotCfgPane;
		((List) field(pane, "NeedDelBAT")).add(image); // the image's row picked in the pane's table
		java.lang.reflect.Method menu = pane.getClass().getDeclaredMethod("jPopupMenu1_actionPerformed", java.awt.event.ActionEvent.class);
		menu.setAccessible(true);
		// invokeLater, because the Delete handler stops on a modal confirmation.
		SwingUtilities.invokeLater(() -> { // the image menu's Delete
			try {
				menu.invoke(pane, new java.awt.event.ActionEvent(pane, 0, "delBAT"));
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		// The confirmation is found by its exact property text.
		javax.swing.JOptionPane ask = shown(frame.getProperty("configSnapshotPanel_askDelSI"));
		assertNotNull("confirmation asked", ask);
		SwingUtilities.invokeAndWait(() -> ask.setValue(javax.swing.JOptionPane.YES_OPTION));
		// The failure message is the property text followed by " while deleting...".
		String failed = frame.getProperty("configSnapshot_deleteBATFailed") + " while deleting...";
		javax.swing.JOptionPane told = shown(failed);
		assertNotNull("told the deletion failed", told);
		SwingUtilities.invokeAndWait(() -> told.setValue(javax.swing.JOptionPane.OK_OPTION));
	}

	/**
	 * Delete in the volume copy pane with no pair picked (a right click below the rows): the
	 * freeze dialog closes and the user is told, each time.
	 */
	@Test(timeout = 120000)
	public void deletingNoPickedPairClosesTheFreezeDialog() throws Exception {
		CommonProperties.isAllOpen = true;
		AgentStandIn.setLicenceDays(0x1105, 30);
		AgentStandIn.setLicenceDays(0x1106, 30);
		MainFrame frame = login();
		DummyDevice device = frame.getCurrentDevice();
		DummyLD container = logicalDrive(device, 1), from = logicalDrive(device, 2), to = logicalDrive(device, 3);
		initialised(frame);
		DummySAS sas = DummySAS.create(0, 0, container.getId(), 0, 0, (Long) container.getPartition().get(0), device);
		DummySMP.create(DummySMS.create(sas.realSAS.getSASUid(), from.getId(), 0, 0, 0, 0, device),
				DummySMS.create(sas.realSAS.getSASUid(), to.getId(), 0, 0, 0, 0, device), device);
		initialised(frame);
		veltevan.snapshot.VolumeCopyMirrorPane pane = frame.volumeCopyMirrorPane;
		// The pane's private action handler, whose Delete method is called directly.
		Object handler = field(pane, "handler");
		java.lang.reflect.Method delete = handler.getClass().getDeclaredMethod("deleteActionPerformed", java.awt.event.ActionEvent.class);
		delete.setAccessible(true);
		String failed = frame.getProperty("SplitMirror_DelSMPFailed") + " !";
		// Ten rounds, because a round that passes only once may have been saved by the worker
		// finishing before the freeze dialog appeared.
		for (int i = 0; i < 10; i++) { // each time, the worker may end before the dialog shows
			initialised(frame); // the last try's notices handled, so the pane lists the pair
			SwingUtilities.invokeLater(() -> { // the pair menu's Delete
				try {
					pane.refresh();
					// Clears the selection, so the Delete runs with no pair picked.
					pane.getJTableMirrorPair().clearSelection();
					delete.invoke(handler, (Object) null);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			});
			javax.swing.JOptionPane ask = shown(frame.getProperty("SplitMirror_Msg_askDelVP") + " ?");
			assertNotNull("confirmation asked", ask);
			SwingUtilities.invokeAndWait(() -> ask.setValue(javax.swing.JOptionPane.YES_OPTION));
			javax.swing.JOptionPane told = shown(failed);
			assertNotNull("told the deletion failed", told);
			// The message can only be answered once the freeze dialog has closed. The wait shows
			// that it did close.
			assertNotNull("the freeze dialog closed, so the message can be answered",
					DesktopFrameTest.waitFor(() -> frame.m_freezeDlg.isShowing() ? null : frame));
			SwingUtilities.invokeAndWait(() -> told.setValue(javax.swing.JOptionPane.OK_OPTION));
		}
	}

	/** Waits for the message box showing this text (not one another frame left) and returns it. */
	static javax.swing.JOptionPane shown(String message) throws Exception {
		// Matches on the message text exactly, so a box left open by an earlier test's frame is
		// passed over. The component count check comes first, because getComponent(0) on an empty
		// pane would throw.
		return DesktopFrameTest.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JDialog && ((javax.swing.JDialog) w).getContentPane().getComponentCount() > 0
						&& ((javax.swing.JDialog) w).getContentPane().getComponent(0) instanceof javax.swing.JOptionPane
						&& message.equals(((javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0)).getMessage()))
					return (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
			return null;
		});
	}
}
