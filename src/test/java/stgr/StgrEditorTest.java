/*
 * Tests editing structograms through the application's actions and synthetic mouse presses. The
 * static helpers walk the tree by sub-panel index: the frame holds a StgrArea, whose first
 * sub-panel is the body block, whose sub-panels are elements, each with its own blocks or case
 * paths. insert chooses a mode as menu and toolbar do and then presses a component, and the press
 * position decides where the element goes. Most assertions compare element IDs or element identity
 * in order.
 */
package stgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import clipBoard.StgrElemList;

import gui.Config;
import gui.StgrTestBase;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

/** Editing structograms, driven through StgrMainAppl and mouse events on the structogram. */
public class StgrEditorTest extends StgrTestBase
{
	/**
	 * The body is the first sub-panel of the StgrArea that is the frame's first component.
	 */
	static StgrBasicBlock body(StgrFrame p_Frame)
	{
		return (StgrBasicBlock)((StgrArea)p_Frame.getComponent(0)).getSubPanels().get(0);
	}

	/**
	 * Casts the sub-panel at p_Idx; a different kind there throws ClassCastException.
	 */
	static StgrElement elem(StgrPanel p_Panel, int p_Idx)
	{
		return (StgrElement)p_Panel.getSubPanels().get(p_Idx);
	}

	static StgrBasicBlock block(StgrElement p_Elem, int p_Idx)
	{
		return (StgrBasicBlock)p_Elem.getSubPanels().get(p_Idx);
	}

	/**
	 * IDs of the direct sub-panels in order, each of which must be a StgrElement.
	 */
	static List<Integer> ids(StgrPanel p_Panel)
	{
		return p_Panel.getSubPanels().stream().map(p -> ((StgrElement)p).getID()).collect(Collectors.toList());
	}

	/** Chooses the insert mode as menu and toolbar do, then clicks p_Comp at p_X/p_Y. */
	void insert(Msg p_Mode, Component p_Comp, int p_X, int p_Y) throws Exception
	{
		edt(() -> m_Appl.actionInsertStgrElem(p_Mode.name()));
		press(p_Comp, p_X, p_Y, LEFT);
	}

	void insertBelow(Msg p_Mode, StgrPanel p_Panel) throws Exception
	{
		// A press 2 pixels above the bottom edge hits the lower half, which inserts after an
		// element or into an empty block.
		insert(p_Mode, p_Panel, 2, p_Panel.getHeight()-2);
	}

	/**
	 * Searches the whole content pane, toolbars included, by text or action name.
	 */
	AbstractButton toolButton(String p_Name)
	{
		return findButton(m_Appl.getGUI().getContentPane(), p_Name);
	}

	/**
	 * A new structogram focuses its title with the default name "Funktion 0" selected, so typing
	 * replaces it. The replacement renames the frame and marks it as changed.
	 */
	@Test
	public void newStructogramSelectsItsTitleForTyping() throws Exception
	{
		StgrFrame l_Frame = newStgr();
		JTextArea l_Title = (JTextArea)((StgrArea)l_Frame.getComponent(0)).getComponent(0);
		// Focus arrives asynchronously, so the selection is read only once the title owns the
		// focus.
		waitFor(() -> l_Title.isFocusOwner());

		assertEquals("Funktion 0", l_Title.getSelectedText());
		edt(() -> l_Title.replaceSelection("Hauptprogramm"));
		assertEquals("Hauptprogramm", l_Frame.getName());
		assertTrue(l_Frame.isChanged());
	}

	@Test
	public void insertIntoEmptyBodyThenBeforeAndAfterAnElement() throws Exception
	{
		StgrFrame l_Frame = newStgr();
		StgrBasicBlock l_Body = body(l_Frame);

		insertBelow(Msg.INS_SEQ, l_Body);
		StgrElement l_Seq = elem(l_Body, 0);
		// The inserted element takes the focus and selects its default text for typing.
		waitFor(() -> l_Seq.getTextArea().isFocusOwner());
		assertEquals(Config.DEFTEXT_SEQ, l_Seq.getTextArea().getSelectedText());

		insert(Msg.INS_WHILE, l_Seq, 2, 2);							// obere Haelfte: davor
		insertBelow(Msg.INS_IF, l_Seq);								// untere Haelfte: danach
		insertBelow(Msg.INS_SUB, block(elem(l_Body, 0), 0));			// in den Rumpf der Schleife
		// The While went before the Seq and the If after it, which gives the order While, Seq, If.
		assertEquals(Arrays.asList(StgrElement.ID_WHILE, StgrElement.ID_SEQ, StgrElement.ID_IF), ids(l_Body));
		assertEquals(Arrays.asList(StgrElement.ID_SUB), ids(block(elem(l_Body, 0), 0)));

		// der Modus endet nach dem Einfuegen: ein weiterer Klick fuegt nichts ein
		press(l_Seq, 2, 2, LEFT);
		// The mode ended with the last insert, so the press left the body at three elements.
		assertEquals(3, l_Body.getSubPanels().size());
		// die Elemente wachsen mit, der Frame mit ihnen
		assertTrue(l_Frame.getHeight() > l_Body.getHeight());
		assertTrue(l_Body.getHeight() >= l_Seq.getHeight() * 3);

		// hohe Zweige: die untere Haelfte des Kopfes fuegt nach der Verzweigung ein
		StgrElement l_If = elem(l_Body, 2);
		// Three sequences in the If's first branch make its branches tall.
		for (int t_Idx = 0; t_Idx < 3; t_Idx++)
			insertBelow(Msg.INS_SEQ, block(l_If, 0));
		// Two pixels above the first branch still lie in the head's lower half, so the Sub is
		// placed after the If rather than into it.
		insert(Msg.INS_SUB, l_If, 2, block(l_If, 0).getY() - 2);
		assertEquals(Arrays.asList(StgrElement.ID_WHILE, StgrElement.ID_SEQ, StgrElement.ID_IF, StgrElement.ID_SUB), ids(l_Body));
	}

	@Test
	public void ifAndCaseGetTheirBranchesAndCaseBranchesAreAdded() throws Exception
	{
		StgrBasicBlock l_Body = body(newStgr());
		insertBelow(Msg.INS_IF, l_Body);
		insertBelow(Msg.INS_CASE, l_Body);
		StgrElement l_If = elem(l_Body, 0);
		StgrElement l_Case = elem(l_Body, 1);
		// An If always gets two branches. A Case gets INITCASECOUNT paths, and the last one
		// carries DEFTEXT_CASEELSE.
		assertEquals(2, l_If.getSubPanels().size());
		assertEquals(Config.INITCASECOUNT, l_Case.getSubPanels().size());
		assertEquals(Config.DEFTEXT_CASEELSE, elem(l_Case, Config.INITCASECOUNT-1).getTextArea().getText());

		// Case-Zweig ignoriert alles ausser einem Fall, die anderen Modi ignorieren den Fall
		insert(Msg.INS_TAG, l_If, 2, 2);
		// The Tag press on the If inserted nothing but kept the mode, so this press on a case path
		// adds one path; the Seq press after it on a path is ignored.
		press(elem(l_Case, 0), 2, 2, LEFT);
		insert(Msg.INS_SEQ, elem(l_Case, 0), 2, 2);
		edt(() -> m_Appl.cancelInsertMode());
		assertEquals(Config.INITCASECOUNT+1, l_Case.getSubPanels().size());
		assertEquals(2, l_Body.getSubPanels().size());
		assertTrue(elem(l_Case, 0) instanceof StgrBranchPath);

		// rechte Haelfte: danach
		StgrElement l_Last = elem(l_Case, Config.INITCASECOUNT);
		// Near the right edge the new path goes after the pressed one: the last path keeps its
		// index and the new path, with DEFTEXT_CASE, follows it.
		insert(Msg.INS_TAG, l_Last, l_Last.getWidth()-2, 2);
		assertSame(l_Last, elem(l_Case, Config.INITCASECOUNT));
		assertEquals(Config.DEFTEXT_CASE, elem(l_Case, Config.INITCASECOUNT+1).getTextArea().getText());

		// gleicher Modus nochmal beendet ihn
		edt(() -> m_Appl.actionInsertStgrElem(Msg.INS_IF.name()));
		// Choosing INS_IF a second time ended the mode, so this press leaves the If's second
		// branch empty.
		insert(Msg.INS_IF, block(l_If, 1), 2, 2);
		assertTrue(block(l_If, 1).getSubPanels().isEmpty());

		// der Block jedes Falles reicht bis unten, auch neben einem hoeheren Fall
		insertBelow(Msg.INS_SEQ, block(elem(l_Case, 0), 0));
		// Two sequences make the first path taller; the second path's block must still reach the
		// path's bottom edge.
		insertBelow(Msg.INS_SEQ, block(elem(l_Case, 0), 0));
		StgrBasicBlock l_Short = block(elem(l_Case, 1), 0);
		assertEquals(elem(l_Case, 1).getHeight(), l_Short.getY() + l_Short.getHeight());
	}

	@Test
	public void cutSelectedElementAndPasteItElsewhere() throws Exception
	{
		StgrFrame l_Frame = newStgr();
		StgrBasicBlock l_Body = body(l_Frame);
		insertBelow(Msg.INS_SEQ, l_Body);
		insertBelow(Msg.INS_REPEAT, elem(l_Body, 0));
		StgrElement l_Seq = elem(l_Body, 0);
		StgrBasicBlock l_Loop = block(elem(l_Body, 1), 0);

		press(l_Seq, 1, 1, LEFT);
		// The press selects the Seq; the toolbar buttons are enabled some time after that, hence
		// the wait.
		waitFor(() -> toolButton("ausschneiden").isEnabled());
		assertTrue(toolButton("kopieren").isEnabled());

		edt(() -> toolButton("ausschneiden").doClick());
		// Cutting removes the Seq, fills the clipboard icon and disables cutting, since nothing is
		// selected any more.
		assertEquals(Arrays.asList(StgrElement.ID_REPEAT), ids(l_Body));
		assertTrue(m_Appl.getGUI().getClipboardPanel().isIconEnabled());
		assertFalse(toolButton("ausschneiden").isEnabled());

		// Pasting starts an insert mode, and the press on the loop body places the same Seq object
		// there, after which the clipboard icon is empty and the Seq is no longer selected.
		edt(() -> toolButton("einfügen").doClick());
		press(l_Loop, 2, 2, LEFT);
		assertEquals(Arrays.asList(l_Seq), l_Loop.getSubPanels());
		assertFalse(m_Appl.getGUI().getClipboardPanel().isIconEnabled());
		assertFalse(l_Seq.handleMessage(Msg.REQ_ISSEL, l_Seq));
	}

	@Test
	public void copyAndPasteLeavesTheOriginal() throws Exception
	{
		StgrBasicBlock l_Body = body(newStgr());
		insertBelow(Msg.INS_SUB, l_Body);
		StgrElement l_Sub = elem(l_Body, 0);
		edt(() -> l_Sub.getTextArea().setText("drucke(x)"));

		press(l_Sub, 1, 1, LEFT);
		waitFor(() -> toolButton("kopieren").isEnabled());
		edt(() -> toolButton("kopieren").doClick());
		edt(() -> toolButton("einfügen").doClick());
		// A press in the Sub's lower half puts the copy after the original, which stays the same
		// object at index 0.
		press(l_Sub, 1, l_Sub.getHeight()-2, LEFT);

		assertSame(l_Sub, elem(l_Body, 0));
		assertNotSame(l_Sub, elem(l_Body, 1));
		assertEquals("drucke(x)", elem(l_Body, 1).getTextArea().getText());
	}

	@Test
	public void elementPopupMovesTheElement() throws Exception
	{
		StgrBasicBlock l_Body = body(newStgr());
		insertBelow(Msg.INS_SEQ, l_Body);
		insertBelow(Msg.INS_WHILE, elem(l_Body, 0));
		StgrElement l_Seq = elem(l_Body, 0);
		StgrBasicBlock l_Loop = block(elem(l_Body, 1), 0);

		press(l_Seq, 1, 1, RIGHT);
		JPopupMenu l_Popup = get(() -> (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0]);
		// "verschieben" takes the Seq out of the body and switches to insert mode with it, so the
		// next press on the loop body places it there.
		edt(() -> findButton(l_Popup, "verschieben").doClick());
		assertEquals(Arrays.asList(StgrElement.ID_WHILE), ids(l_Body));

		// verschieben geht sofort in den Einfuegemodus
		press(l_Loop, 2, 2, LEFT);
		assertEquals(Arrays.asList(l_Seq), l_Loop.getSubPanels());
	}

	@Test
	public void clickingOutsideTheFrameClearsItsFocusAndSelection() throws Exception
	{
		StgrFrame l_Frame = newStgr();
		insertBelow(Msg.INS_SEQ, body(l_Frame));
		press(elem(body(l_Frame), 0), 1, 1, LEFT);
		waitFor(() -> toolButton("ausschneiden").isEnabled());
		assertTrue(get(() -> l_Frame.isFocusSet()));

		// A press on the empty draw panel removes both the frame's focus and its selection, which
		// disables cutting.
		press(m_Appl.getGUI().getDrawPanel(), 5, 5, LEFT);
		waitFor(() -> !toolButton("ausschneiden").isEnabled());
		assertFalse(get(() -> l_Frame.isFocusSet()));
		assertFalse(get(() -> l_Frame.isElemSelected()));

		// ein Rechtsklick auf den Text holt den Focus wie jeder andere Klick
		press(elem(body(l_Frame), 0).getTextArea(), 1, 1, RIGHT);
		waitFor(() -> toolButton("ausschneiden").isEnabled());
		assertTrue(get(() -> l_Frame.isFocusSet()));
	}

	@Test
	public void draggingTheLeftEdgeResizesTheFrameAndKeepsItsRightEdge() throws Exception
	{
		StgrFrame l_Frame = newStgr();
		java.awt.Rectangle l_Old = get(() -> l_Frame.getBounds());
		// A press at x = 1 grabs the left edge, and a drag to x = -19 moves it 1 - (-19) = 20
		// pixels left, so the width grows by 20 while the right edge stays put.
		press(l_Frame, 1, l_Old.height/2, LEFT);
		edt(() -> l_Frame.dispatchEvent(new java.awt.event.MouseEvent(l_Frame, java.awt.event.MouseEvent.MOUSE_DRAGGED,
				System.currentTimeMillis(), LEFT, -19, l_Old.height/2, 1, false, java.awt.event.MouseEvent.BUTTON1)));
		assertEquals(l_Old.width+20, l_Frame.getWidth());
		assertEquals(l_Old.x+l_Old.width, l_Frame.getX()+l_Frame.getWidth());
	}

	@Test
	public void insertModesAreGroupOneAndKnownByName()
	{
		assertTrue(Msg.contains("INS_CLIPTAG"));
		// Msg.contains tests a mode by its name, and an unknown name gives false.
		assertFalse(Msg.contains("INS_NOTHING"));
		// Group 1 holds the insert modes; commands and exports such as CMD_GETSEL and EXP_PNG are
		// outside it.
		assertTrue(Msg.INS_NONE.isGroup(1));
		assertFalse(Msg.CMD_GETSEL.isGroup(1));
		assertFalse(Msg.EXP_PNG.isGroup(1));
	}

	@Test
	public void everyInsertModeCreatesItsKindWithItsFileID()
	{
		// getElementID of null is 0, a value that no kind of element uses.
		assertEquals(0, StgrBasicBlock.getElementID(null));
		Msg[] l_Modes = {Msg.INS_SEQ, Msg.INS_SUB, Msg.INS_IF, Msg.INS_CASE, Msg.INS_TAG, Msg.INS_REPEAT, Msg.INS_WHILE};
		// The file IDs by mode, the same numbers as the element IDs in the file; 33 is the Case ID
		// that OldFileReader also reads.
		int[] l_IDs = {16, 17, 32, 33, 34, 48, 49};
		for (int t_Idx = 0; t_Idx < l_Modes.length; t_Idx++)
			assertEquals(l_IDs[t_Idx], StgrBasicBlock.getElementID(StgrElement.create(l_Modes[t_Idx])));
		// 18 names no kind, so create returns null.
		assertEquals(null, StgrElement.create(18));
	}

	/**
	 * Builds the elements outside any window, as copyElement needs no frame.
	 */
	@Test
	public void copyElementIsDeep()
	{
		StgrElement l_If = StgrElement.create(StgrElement.ID_IF);
		StgrElement l_Case = StgrElement.create(StgrElement.ID_CASE);
		block(l_If, 1).add(l_Case);
		elem(l_Case, 0).getTextArea().setText("1");

		StgrElement l_Copy = l_If.copyElement();
		StgrElement l_CaseCopy = elem(block(l_Copy, 1), 0);
		// The nested Case is copied as a new object with all its paths and texts.
		assertNotSame(l_Case, l_CaseCopy);
		assertEquals(Config.INITCASECOUNT, l_CaseCopy.getSubPanels().size());
		assertEquals("1", elem(l_CaseCopy, 0).getTextArea().getText());

		elem(l_CaseCopy, 0).getTextArea().setText("2");
		// Changing the copy's text leaves the original unchanged.
		assertEquals("1", elem(l_Case, 0).getTextArea().getText());
	}

	@Test
	public void selectionListsSelectedElementsWithoutTheirChildren() throws Exception
	{
		StgrFrame l_Frame = newStgr();
		StgrBasicBlock l_Body = body(l_Frame);
		insertBelow(Msg.INS_WHILE, l_Body);
		insertBelow(Msg.INS_SEQ, block(elem(l_Body, 0), 0));
		insertBelow(Msg.INS_SEQ, elem(l_Body, 0));
		StgrElement l_While = elem(l_Body, 0);

		// The inner Seq is selected first, then the While and the body's second Seq are added with
		// Ctrl.
		press(elem(block(l_While, 0), 0), 1, 1, LEFT);
		press(l_While, 1, 1, LEFT | java.awt.event.InputEvent.CTRL_DOWN_MASK);
		press(elem(l_Body, 1), 1, 1, LEFT | java.awt.event.InputEvent.CTRL_DOWN_MASK);
		StgrElemList l_List = get(() -> l_Frame.getListOfSelectedElements());
		// The inner Seq is missing from the list because its While is selected too, so only the
		// outermost selected elements remain.
		assertEquals(Arrays.asList(l_While, elem(l_Body, 1)), l_List);

		// ein Klick ohne Strg selektiert das Element allein
		press(elem(l_Body, 1), 1, 1, LEFT);
		// A plain click replaces the whole selection with the clicked element.
		assertEquals(Arrays.asList(elem(l_Body, 1)), get(() -> l_Frame.getListOfSelectedElements()));
	}
}
