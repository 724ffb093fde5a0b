/*
 * Drives StgrMainAppl end to end through its Swing window. Each test starts from the fresh
 * application and temporary home folder that StgrTestBase sets up. All input goes through the base
 * helpers: edt and get run code on the event thread, press sends mouse presses, and answerDialog
 * answers a modal dialog by setting its option pane's value. The tests check what the window,
 * dialogs, settings file and structograms show afterwards.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

import stgr.Msg;
import stgr.StgrElement;
import stgr.StgrFrame;
import utilities.JFontChooser;

/** Start, About dialog, settings at exit and the structogram's font, through StgrMainAppl. */
public class StgrMainApplTest extends StgrTestBase
{
	/**
	 * Checks the window right after start: its title, the four menus in order, the draw panel and
	 * the "Neu" button. It then checks that the toolbars wrap instead of being cut off when the
	 * window is narrowed.
	 */
	@Test
	public void startShowsWindowMenusToolbarAndDrawPanel() throws Exception
	{
		StgrMainGUI l_Gui = m_Appl.getGUI();
		assertTrue(l_Gui.isShowing());
		assertEquals("hus Struktogrammer v0.9.1", l_Gui.getTitle());
		JMenuBar l_Menus = l_Gui.getJMenuBar();
		assertEquals(Arrays.asList("Datei", "Stgr-Elemente", "Optionen", "Hilfe"),
				Arrays.asList(l_Menus.getMenu(0).getText(), l_Menus.getMenu(1).getText(), l_Menus.getMenu(2).getText(), l_Menus.getMenu(3).getText()));
		assertTrue(l_Gui.getDrawPanel().isShowing());
		assertTrue(findButton(l_Gui.getContentPane(), "Neu").isShowing());

		// schmales Fenster: die Werkzeugleisten brechen um, jeder Knopf bleibt sichtbar
		ToolBarPanel l_Tools = find(l_Gui.getContentPane(), ToolBarPanel.class);
		edt(() -> l_Gui.setSize(250, 400));
		// validate lays the panel out for the new size before the toolbar bounds are read below.
		edt(() -> l_Gui.validate());
		// Each toolbar must end inside the panel's height and within the 250 pixel width, so none
		// of its buttons lies outside the window.
		for (Component t_Bar : l_Tools.getComponents())
			assertTrue(t_Bar.getY() + t_Bar.getHeight() <= l_Tools.getHeight() && t_Bar.getX() + t_Bar.getWidth() <= 250);
		// A panel taller than twice the first bar shows that the bars no longer sit in a single
		// row.
		assertTrue(l_Tools.getHeight() > 2 * l_Tools.getComponent(0).getHeight());
	}

	@Test
	public void infoOpensTheAboutDialogAndOkClosesIt() throws Exception
	{
		// findButton reaches the "Info" item by searching the menus' popups below the menu bar.
		edt(() -> findButton(m_Appl.getGUI().getJMenuBar(), "Info").doClick());
		// The dialog is looked up among all windows on the event thread; findFirst().get() throws
		// and fails the test if no AboutDialog is showing.
		AboutDialog l_About = get(() -> (AboutDialog)Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof AboutDialog && w.isShowing()).findFirst().get());
		assertTrue(Arrays.stream(((java.awt.Container)l_About.getContentPane().getComponent(0)).getComponents())
				.anyMatch(c -> c instanceof javax.swing.JPanel && find((java.awt.Container)c, javax.swing.JTextPane.class) != null));
		edt(() -> findButton(l_About.getContentPane(), "OK").doClick());
		// After OK the dialog has been disposed, not merely hidden, so it is no longer
		// displayable.
		assertFalse(l_About.isDisplayable());
	}

	/**
	 * exitAppl writes settings.prefs into the temporary home. A second start from that home must
	 * restore the window bounds and give new structograms the saved line colour.
	 */
	@Test
	public void exitSavesBoundsAndColoursThatTheNextStartReads() throws Exception
	{
		Rectangle l_Bounds = new Rectangle(20, 30, 500, 400);
		edt(() -> m_Appl.getGUI().setBounds(l_Bounds));
		edt(() -> m_Appl.getGlobalSettings().setLineColor(Color.RED));
		edt(() -> m_Appl.exitAppl());
		assertFalse(m_Appl.getGUI().isDisplayable());

		// The file is read as plain Properties, so the stored keys are checked without the
		// application's own reader.
		Properties l_Props = new Properties();
		try (FileInputStream l_In = new FileInputStream(new File(m_Home, ".husStruktogrammer/settings.prefs")))
		{
			l_Props.load(l_In);
		}
		assertEquals("20", l_Props.getProperty("XPos"));
		assertEquals(null, l_Props.getProperty("StgrColor"));	// Default: nicht geschrieben

		// The second application runs with the same user.home, so it reads the file that the exit
		// just wrote.
		StgrMainAppl l_Next = start();
		assertEquals(l_Bounds, l_Next.getGUI().getBounds());
		// A new structogram takes its settings from the global ones, which makes the restored line
		// colour visible on it.
		edt(() -> l_Next.actionNew());
		assertEquals(Color.RED, l_Next.getGUI().getDrawPanel().getStgrFrames(false)[0].getSettings().getLineColor());
	}

	@Test
	public void yesOnExitKeepsTheProgramOpenWhileAStructogramIsUnsaved() throws Exception
	{
		newStgr();
		StgrFrame l_Two = newStgr();
		// Writing gives the second structogram a file, and setChangedFlag then marks it as unsaved
		// again.
		edt(() -> l_Two.write2File(new File(m_Home, "zwei.stgr").getPath()));
		edt(() -> l_Two.setChangedFlag(true));
		waitFor(() -> l_Two.isFocusSet());

		answerDialog(() -> m_Appl.exitAppl(), JOptionPane.YES_OPTION);	// speichert nur "Zwei"
		// After YES the second structogram is saved. The window stays open with both structograms,
		// because the first one was never written.
		assertFalse(get(() -> l_Two.isChanged()));
		assertTrue(m_Appl.getGUI().isDisplayable());
		assertEquals(2, frames().size());
	}

	/**
	 * An unreadable value falls back alone: "rot" is no number, so the line colour becomes
	 * Config.COLOR_LINE, while the title colour in the same file is still read and must equal
	 * Color.GREEN.
	 */
	@Test
	public void badSettingFallsBackToItsDefault() throws Exception
	{
		File l_Dir = new File(m_Home, ".husStruktogrammer");
		l_Dir.mkdirs();
		// The file is written before start() so the new application reads it; the m_Appl started
		// in setUp is not used here.
		Files.write(new File(l_Dir, "settings.prefs").toPath(), "LineColor=rot\nTitleColor=0xff00ff00\n".getBytes());
		StgrMainAppl l_Appl = start();
		assertEquals(Config.COLOR_LINE, l_Appl.getGlobalSettings().getLineColor());
		assertEquals(Color.GREEN, l_Appl.getGlobalSettings().getTitelBackground());
	}

	@Test
	public void unwritableSettingsAskWhetherToQuitAnyway() throws Exception
	{
		// An empty file takes the place of the settings folder, so exitAppl cannot write
		// settings.prefs.
		Files.write(new File(m_Home, ".husStruktogrammer").toPath(), new byte[0]);
		answerDialog(() -> m_Appl.exitAppl(), JOptionPane.OK_OPTION);		// Fehlermeldung
		// Waits until a second window besides the main one shows, which is the question that
		// follows the error message.
		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w != m_Appl.getGUI() && w.isShowing()));
		// The empty action only opens nothing new; answerDialog then answers the question already
		// open.
		answerDialog(() -> {}, JOptionPane.NO_OPTION);					// nicht beenden
		assertTrue(m_Appl.getGUI().isDisplayable());
	}

	/**
	 * A font chosen through the frame's popup must reach the frame, the element text and the
	 * title, and "set Defaults" must bring back the font built from Config.DEFFONT.
	 */
	@Test
	public void chosenFontReachesTitleAndElementsAndDefaultsRestoreIt() throws Exception
	{
		StgrFrame l_Frame = newStgr();
		edt(() -> m_Appl.actionInsertStgrElem(Msg.INS_SEQ.name()));
		// In insert mode, a press on the empty body places the sequence element.
		press(find(l_Frame, stgr.StgrBasicBlock.class), 2, 2, LEFT);
		StgrElement l_Seq = find(l_Frame, StgrElement.class);
		// The first installed font family is used, so the chosen font exists on the machine
		// running the test.
		Font l_Font = new Font(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()[0], Font.BOLD, 17);

		press(l_Frame, 1, 1, RIGHT);											// Popup des Frames
		// The open popup menu is the first entry of the menu selection path.
		JPopupMenu l_Popup = get(() -> (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0]);
		// openDialog returns while the modal chooser dialog is still open, so the chooser can be
		// set before the dialog is answered.
		JOptionPane l_Dialog = openDialog(() -> findButton(l_Popup, "Schriftart wählen").doClick());
		JFontChooser l_Chooser = find(l_Dialog, JFontChooser.class);
		edt(() -> l_Chooser.setSelectedFont(l_Font));
		answerDialog(() -> {}, JOptionPane.OK_OPTION);
		assertEquals(l_Font, l_Frame.getFont());
		assertEquals(l_Font, l_Seq.getTextArea().getFont());
		// The first JTextArea found in the frame is its title.
		assertEquals(l_Font, find(l_Frame, JTextArea.class).getFont());		// Titel

		press(l_Frame, 1, 1, RIGHT);
		JPopupMenu l_Popup2 = get(() -> (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0]);
		edt(() -> findButton(l_Popup2, "set Defaults").doClick());
		assertEquals(Font.decode(Config.DEFFONT), l_Seq.getTextArea().getFont());
	}

	/**
	 * Each step focuses the first structogram, optionally uses a layer item from its popup, and
	 * then takes the focus away, so the positions compared are those after the focus is gone.
	 */
	@Test
	public void layerItemMovesTheFocusedStructogramFromItsRealPlace() throws Exception
	{
		StgrFrame l_First = newStgr();
		StgrFrame l_Second = newStgr();
		StgrLayerPanel l_Pane = m_Appl.getGUI().getDrawPanel();
		layerItemThenLeave(l_First, null);				// liegt vorne, solange es den Focus hat
		// Focusing and leaving without an item keeps the first structogram's position above the
		// second's.
		assertTrue(get(() -> l_Pane.getPosition(l_First) > l_Pane.getPosition(l_Second)));
		layerItemThenLeave(l_First, "weiter nach hinten");
		assertTrue(get(() -> l_Pane.getPosition(l_First) > l_Pane.getPosition(l_Second)));
		layerItemThenLeave(l_First, "weiter nach vorne");
		// Only "weiter nach vorne" turns the order around, so the layer items act on the place the
		// structogram had without the focus.
		assertTrue(get(() -> l_Pane.getPosition(l_First) < l_Pane.getPosition(l_Second)));
	}

	/** Focuses p_Frame, clicks p_Item of its popup (if any), then clicks the empty page. */
	private void layerItemThenLeave(StgrFrame p_Frame, String p_Item) throws Exception
	{
		// Focus arrives asynchronously, so the wait makes sure the frame holds the focus before
		// its popup opens.
		edt(() -> p_Frame.focusTitel());
		waitFor(() -> p_Frame.isFocusSet());
		if (p_Item != null)
		{
			press(p_Frame, 1, 1, RIGHT);
			JPopupMenu l_Popup = get(() -> (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0]);
			edt(() -> findButton(l_Popup, p_Item).doClick());
		}
		// A press on the empty draw panel at 5,5 takes the focus away; waiting for that lets the
		// next step start from an unfocused frame.
		press(m_Appl.getGUI().getDrawPanel(), 5, 5, LEFT);
		waitFor(() -> !p_Frame.isFocusSet());
	}
}
