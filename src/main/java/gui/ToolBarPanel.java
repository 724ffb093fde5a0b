/*
 * Builds a panel of four non-floating toolbars for file, export, edit and element-insertion
 * commands, whose icon-only buttons fire the same shared actions as StgrMenuBar. Every button ends
 * up in the four-argument createButton that takes an Icon; the path overloads reach it through
 * StgrResources.createIcon and set the command afterwards. The seven insertion buttons are stored
 * so updateInsertBtn can select the one that matches the current insert mode, the same mapping
 * StgrMenuBar uses.
 */
package gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import stgr.Msg;

import utilities.StgrResources;

public class ToolBarPanel extends JPanel
{
	private StgrMainActions m_Actions;
	private JButton m_InsSeq;
	private JButton m_InsSub;
	private JButton m_InsIf;
	private JButton m_InsCase;
	private JButton m_InsTag;
	private JButton m_InsWhile;
	private JButton m_InsRepeat;
	
	public ToolBarPanel(StgrMainActions p_Actions)
	{
		super();
		
		m_Actions = p_Actions;
		createToolBar();
	}
	
	private void createToolBar()
	{
		JToolBar l_ToolBar;
		
		//special VBLayout
		CustomToolbarLayout l_Layout = new CustomToolbarLayout();
		// Both gaps are zero, so the layout adds no space between the toolbar strips.
		l_Layout.setVgap(0);
		l_Layout.setHgap(0);
		setLayout(l_Layout);
		
		//file-create-group
		l_ToolBar = new JToolBar();
		// Not floatable, so the strip cannot be dragged out of the panel.
		l_ToolBar.setFloatable(false);
		l_ToolBar.setRollover(true);
		add(l_ToolBar);
		// A null tooltip leaves the action's SHORT_DESCRIPTION as the tooltip, since createButton
		// sets one only when it is non-null.
		l_ToolBar.add(createButton(m_Actions.m_NewAction, null, "/images/icons24/new.png"));
		l_ToolBar.add(createButton(m_Actions.m_OpenAction, null, "/images/icons24/open.png"));
		l_ToolBar.add(createButton(m_Actions.m_SaveAction, null, "/images/icons24/save.png"));
		
		//file-export-group
		JToolBar l_ToolBarExport = new JToolBar();
	    l_ToolBarExport.setRollover(true);
		l_ToolBarExport.setFloatable(false);
		add(l_ToolBarExport);
		// Each later group opens with a separator to set it apart from the strip before it.
		l_ToolBarExport.addSeparator();
		l_ToolBarExport.add(createButton(m_Actions.m_SpareAction, "Drucken...", "/images/icons24/printer.png"));
		// The command carries the Msg name that ExportAction turns back into EXP_SVG or EXP_PNG.
		l_ToolBarExport.add(createButton(m_Actions.m_ExportAction, "Export zu SVG...", "/images/icons24/export-wmf.png", Msg.EXP_SVG.name()));
		l_ToolBarExport.add(createButton(m_Actions.m_ExportAction, "Export zu PNG...", "/images/icons24/export-png.png", Msg.EXP_PNG.name()));
		
		//edit-group
		JToolBar l_ToolBarEdit = new JToolBar();
	    l_ToolBarEdit.setRollover(true);
		l_ToolBarEdit.setFloatable(false);
		add(l_ToolBarEdit);
		l_ToolBarEdit.addSeparator();
		l_ToolBarEdit.add(createButton(m_Actions.m_CutAction, null, "/images/icons24/cut.png"));
		l_ToolBarEdit.add(createButton(m_Actions.m_CopyAction, null, "/images/icons24/copy.png"));
		l_ToolBarEdit.add(createButton(m_Actions.m_PasteAction, null, "/images/icons24/paste.png"));
		
		//elements-group
		JToolBar l_ToolBarElements = new JToolBar();
	    l_ToolBarElements.setRollover(true);
		l_ToolBarElements.setFloatable(false);
		add(l_ToolBarElements);
		l_ToolBarElements.addSeparator();
		// All seven buttons share the insert action; only the command tells it which element to
		// insert.
		l_ToolBarElements.add(m_InsSeq = createButton(m_Actions.m_InsertStgrElemAction, "Sequenz", StgrResources.ICON_SEQ, Msg.INS_SEQ.name()));
		l_ToolBarElements.add(m_InsSub = createButton(m_Actions.m_InsertStgrElemAction, "Subroutine", StgrResources.ICON_SUB, Msg.INS_SUB.name()));
		l_ToolBarElements.add(m_InsWhile = createButton(m_Actions.m_InsertStgrElemAction, "Schleife mit Vorabfrage", StgrResources.ICON_WHILE, Msg.INS_WHILE.name()));
		l_ToolBarElements.add(m_InsRepeat = createButton(m_Actions.m_InsertStgrElemAction, "Schleife mit Endabfrage", StgrResources.ICON_REPEAT, Msg.INS_REPEAT.name()));
		l_ToolBarElements.add(m_InsIf = createButton(m_Actions.m_InsertStgrElemAction, "Verzweigung", StgrResources.ICON_IF, Msg.INS_IF.name()));
		l_ToolBarElements.add(m_InsCase = createButton(m_Actions.m_InsertStgrElemAction, "Mehrfachverzweigung", StgrResources.ICON_SWITCH, Msg.INS_CASE.name()));
		l_ToolBarElements.add(m_InsTag = createButton(m_Actions.m_InsertStgrElemAction, "Fall einer Mehrfachverzweigung", StgrResources.ICON_CASE, Msg.INS_TAG.name()));
	}
	
	private JButton createButton(Action p_Action, String p_ToolTip, Icon p_Icon)
	{
		// A null command leaves whatever setAction put there.
		return createButton(p_Action, p_ToolTip, p_Icon, null);
	}
		
	private JButton createButton(Action p_Action, String p_ToolTip, String p_IconPath)
	{
		return createButton(p_Action, p_ToolTip, StgrResources.createIcon(p_IconPath));
	}
	
	private JButton createButton(Action p_Action, String p_ToolTip, String p_IconPath, String p_ActionCmd)
	{
		JButton l_Btn = createButton(p_Action, p_ToolTip, p_IconPath);
		// The path overloads pass no command down, so it is set here, after setAction has already
		// run.
		l_Btn.setActionCommand(p_ActionCmd);
		
		return l_Btn;
	}
	
	private JButton createButton(Action p_Action, String p_ToolTip, Icon p_Icon, String p_ActionCmd)
	{
		JButton l_Btn = new JButton();
		// Hides the action's NAME so buttons built from named actions show only their icon.
		l_Btn.setHideActionText(true);
		// The action is attached first so the tooltip and icon set below replace the values
		// setAction copies from it.
		l_Btn.setAction(p_Action);
		l_Btn.setBorderPainted(false);
		l_Btn.setPreferredSize(new Dimension(26, 26));
		l_Btn.setMinimumSize(new Dimension(26, 26));
		l_Btn.setMargin(new Insets(0, 0, 0, 0));
		// Clicking the button does not take keyboard focus, so cut and copy still act on the
		// component that had the focus.
		l_Btn.setFocusable(false);
		if (p_ToolTip != null) l_Btn.setToolTipText(p_ToolTip);
		// Set even when p_Icon is null, which would leave the button without an icon.
		l_Btn.setIcon(p_Icon);
		if (p_ActionCmd != null) l_Btn.setActionCommand(p_ActionCmd);
		
		return l_Btn;
	}

	/**
	 * Selects at most one insert button, the one whose Msg equals p_NewMode; null or any other
	 * constant clears all seven.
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
