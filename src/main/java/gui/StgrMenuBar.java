/*
 * Builds the menu bar from the shared actions in StgrMainActions: a file menu, an
 * element-insertion menu, an options menu and a help menu, added in that order. Several items
 * reuse one action and differ only in text, tooltip and action command, so the command string is
 * what routes a click to the right export format or element kind. The seven insert items are kept
 * in fields so updateInsertBtn can later mark the one that matches the current insert mode, with
 * the same mapping as the method of that name in ToolBarPanel.
 */
package gui;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import stgr.Msg;

public class StgrMenuBar extends JMenuBar
{
	private StgrMainActions m_Actions;
	private JMenuItem m_InsSeq;
	private JMenuItem m_InsSub;
	private JMenuItem m_InsIf;
	private JMenuItem m_InsCase;
	private JMenuItem m_InsTag;
	private JMenuItem m_InsWhile;
	private JMenuItem m_InsRepeat;
	
	public StgrMenuBar(StgrMainActions p_Actions)
	{
		super();
		
		m_Actions = p_Actions;
		// m_Actions must be stored before this call, because every item reads one of its action
		// fields.
		createMenuBar();
	}
	
	private void createMenuBar()
	{
		//---------------------------------------------------------------
		// FILE-menu
		//---------------------------------------------------------------
	
		//Group: File-Menu
		JMenu l_MenuGroup_File = new JMenu("Datei");
		add(l_MenuGroup_File);
	
		l_MenuGroup_File.add(createMenuItem(m_Actions.m_NewAction));
		// The text given here replaces the action's NAME on this item only; the toolbar and other
		// users of the action keep theirs.
		l_MenuGroup_File.add(createMenuItem(m_Actions.m_OpenAction, "Öffnen.."));
		l_MenuGroup_File.add(createMenuItem(m_Actions.m_CloseAction, "Schliessen"));
		// Keeps the action's own name and adds Ctrl+S, so the shortcut fires the same SaveAction
		// as the toolbar button.
		l_MenuGroup_File.add(createMenuItem(m_Actions.m_SaveAction, KeyEvent.VK_S, InputEvent.CTRL_MASK));
		l_MenuGroup_File.add(createMenuItem(m_Actions.m_SaveAsAction, "Speichern unter ..."));
		l_MenuGroup_File.addSeparator();
		// Import, print and help content all share SpareAction and differ only by their item text.
		l_MenuGroup_File.add(createMenuItem(m_Actions.m_SpareAction, "Import..."));
		// Both export items share one action; the command, EXP_SVG here and EXP_PNG below, is what
		// ExportAction parses with Msg.valueOf to pick the format.
		l_MenuGroup_File.add(createMenuItem(m_Actions.m_ExportAction, "Export to SVG...", "Struktogramm als svg-Grafik exportieren", Msg.EXP_SVG.name()));
		l_MenuGroup_File.add(createMenuItem(m_Actions.m_ExportAction, "Export to PNG...", "Struktogramm als png-Grafik exportieren", Msg.EXP_PNG.name()));
		l_MenuGroup_File.addSeparator();
		l_MenuGroup_File.add(createMenuItem(m_Actions.m_SpareAction, "Drucken..."));
		l_MenuGroup_File.addSeparator();
		l_MenuGroup_File.add(createMenuItem(m_Actions.m_ExitAction, KeyEvent.VK_F4, InputEvent.ALT_MASK));

		//---------------------------------------------------------------
		// insert Stgr-Elements
		//---------------------------------------------------------------
		//Group: insert Stgr-Elements-Menu
		JMenu l_MenuGroup_StgrElements = new JMenu("Stgr-Elemente");
		add(l_MenuGroup_StgrElements);
	
		// Each item is also kept in a field for updateInsertBtn, and its command is the Msg
		// constant name passed on to actionInsertStgrElem.
		l_MenuGroup_StgrElements.add(m_InsSeq = createMenuItem(m_Actions.m_InsertStgrElemAction, "Insert-Sequenz", "Sequenz einfügen", Msg.INS_SEQ.name())); 
		l_MenuGroup_StgrElements.add(m_InsSub = createMenuItem(m_Actions.m_InsertStgrElemAction, "Insert-Subroutine", "Subroutine einfügen", Msg.INS_SUB.name())); 
		l_MenuGroup_StgrElements.addSeparator();
		l_MenuGroup_StgrElements.add(m_InsWhile = createMenuItem(m_Actions.m_InsertStgrElemAction, "Insert-While", "Schleife mit Vorabfrage einfügen", Msg.INS_WHILE.name())); 
		l_MenuGroup_StgrElements.add(m_InsRepeat = createMenuItem(m_Actions.m_InsertStgrElemAction, "Insert-Repeat", "Schleife mit Endabfrage einfügen", Msg.INS_REPEAT.name())); 
		l_MenuGroup_StgrElements.addSeparator();
		l_MenuGroup_StgrElements.add(m_InsIf = createMenuItem(m_Actions.m_InsertStgrElemAction, "Insert-IF", "Einfachverzweigung einfügen", Msg.INS_IF.name())); 
		l_MenuGroup_StgrElements.add(m_InsCase = createMenuItem(m_Actions.m_InsertStgrElemAction, "Insert-Case", "Mehrfachverzweigung einfügen", Msg.INS_CASE.name())); 
		l_MenuGroup_StgrElements.add(m_InsTag = createMenuItem(m_Actions.m_InsertStgrElemAction, "Insert-Case-Zweig", "Fall einer Mehrfachverzweigung einfügen", Msg.INS_TAG.name())); 
	
		//---------------------------------------------------------------
		// options
		//---------------------------------------------------------------
	
		//Group: Options-Menu
		JMenu l_MenuGroup_Options = new JMenu("Optionen");
		add(l_MenuGroup_Options);
	
		//---------------------------------------------------------------
		// help
		//---------------------------------------------------------------
	
		//Group: Help-Menu
		JMenu l_MenuGroup_Help = new JMenu("Hilfe");
		add(l_MenuGroup_Help);
	
		l_MenuGroup_Help.add(createMenuItem(m_Actions.m_SpareAction, "Inhalt"));
		l_MenuGroup_Help.add(createMenuItem(m_Actions.m_AboutAction, "Info"));
	}
	
	/**
	 * Builds the plain item first, then adds the key stroke; for example, VK_F4 with ALT_MASK
	 * gives the Alt+F4 shortcut on the exit item.
	 */
	private JMenuItem createMenuItem(AbstractAction p_Action, int p_Key, int p_KeyModifier)
	{
		JMenuItem l_Item = createMenuItem(p_Action);
		l_Item.setAccelerator(KeyStroke.getKeyStroke(p_Key, p_KeyModifier));
		
		return l_Item;
	}
	
	private JMenuItem createMenuItem(AbstractAction p_Action)
	{
		return new JMenuItem(p_Action);
	}
	
	private JMenuItem createMenuItem(AbstractAction p_Action, String p_Text)
	{
		// setAction must come before setText, because setAction copies the action's NAME into the
		// text and would overwrite p_Text if called later.
		JMenuItem l_Item = new JMenuItem();
		l_Item.setAction(p_Action);
		l_Item.setText(p_Text);
		
		return l_Item;
	}
	
	private JMenuItem createMenuItem(AbstractAction p_Action, String p_Text, String p_ToolTip, String p_Command)
	{
		// The text, tooltip and command are set after the action is attached, because setAction
		// resets the command from the action's ACTION_COMMAND_KEY, which these actions leave
		// unset.
		JMenuItem l_Item = createMenuItem(p_Action);
		l_Item.setText(p_Text);
		l_Item.setToolTipText(p_ToolTip);
		l_Item.setActionCommand(p_Command);
		
		return l_Item;
	}
	
	/**
	 * Selects at most one insert item, the one whose Msg matches p_NewMode; null or any other
	 * constant leaves all seven unselected. The fields are filled by the constructor, so this can
	 * be called any time after construction.
	 */
	public void updateInsertBtn(Msg p_NewMode)
	{
		m_InsSeq.setSelected(p_NewMode == Msg.INS_SEQ);
		m_InsSub.setSelected(p_NewMode == Msg.INS_SUB);
		m_InsIf.setSelected(p_NewMode == Msg.INS_IF);
		m_InsCase.setSelected(p_NewMode == Msg.INS_CASE);
		m_InsTag.setSelected(p_NewMode == Msg.INS_TAG);
		m_InsWhile.setSelected(p_NewMode == Msg.INS_WHILE);
		m_InsRepeat.setSelected(p_NewMode == Msg.INS_REPEAT);
	}

}
