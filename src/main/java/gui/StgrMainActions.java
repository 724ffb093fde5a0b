/*
 * Holds one Swing action per user command, plus a window listener, and each of them only forwards
 * to a method of the StgrMainAppl given to the constructor. StgrMenuBar and ToolBarPanel read
 * these protected fields and attach the same instances to menu items and buttons, so a menu entry
 * and its toolbar button run the same code and share one enabled state. The insert and export
 * actions each serve several entries and tell them apart by the action command set on each
 * component, not by their own properties.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import stgr.Msg;

public class StgrMainActions
{
	/**
	 * Receiver of every forwarded command; it is set once in the constructor and not changed
	 * afterwards.
	 */
	private StgrMainAppl m_Stgr;
	
	public static final String INSERT_SEQ = "InsertSeq";
	public static final String INSERT_SUB = "InsertSub";
	public static final String INSERT_WHILE = "InsertWhile";
	public static final String INSERT_REPEAT = "InsertRepeat";
	public static final String INSERT_IF = "InsertIf";
	public static final String INSERT_CASE = "InsertCase";
	public static final String INSERT_TAG = "InsertTag";

	/**
	 * These instances are built during field initialisation, before the constructor stores m_Stgr;
	 * that works because the inner classes read m_Stgr only when an action fires.
	 */
	protected AbstractAction m_NewAction = new NewAction();
	protected AbstractAction m_SaveAction = new SaveAction();
	protected AbstractAction m_ExitAction = new ExitAction();
	protected AbstractAction m_CloseAction = new CloseAction();
	protected AbstractAction m_SpareAction = new SpareAction();
	protected AbstractAction m_InsertStgrElemAction = new InsertStgrElemAction();
	protected AbstractAction m_CutAction = new CutAction();
	protected AbstractAction m_OpenAction = new OpenAction();
	protected AbstractAction m_SaveAsAction = new SaveAsAction();
	protected AbstractAction m_ExportAction = new ExportAction();
	protected AbstractAction m_CopyAction = new CopyAction();
	protected AbstractAction m_PasteAction = new PasteAction();
	protected AbstractAction m_AboutAction = new AboutAction();
	
	protected WindowAdapter m_WindowAdapter = new MainWindowAdapter();
	
	public StgrMainActions(StgrMainAppl p_Stgr)
	{
		m_Stgr = p_Stgr;
	}

	private class NewAction extends AbstractAction
	{
		public NewAction()
		{
			// A component built from this action shows NAME as its text and SHORT_DESCRIPTION as
			// its tooltip unless the component overrides them after setAction.
			putValue(Action.NAME, "Neu");
			putValue(Action.SHORT_DESCRIPTION, "Neues Struktogramm beginnen");
		}
		public void actionPerformed(ActionEvent e)
		{
			m_Stgr.actionNew();
		}
	}

	private class SaveAction extends AbstractAction
	{
		public SaveAction()
		{
			putValue(Action.NAME, "Speichern");
			putValue(Action.SHORT_DESCRIPTION, "Struktogramm(e) speichern");
		}
		public void actionPerformed(ActionEvent p_Event)
		{
			// The false flag is the only difference from SaveAsAction, which passes true to the
			// same method.
			m_Stgr.actionSave(false);
		}
	}

	private class SaveAsAction extends AbstractAction
	{
		public SaveAsAction()
		{
			putValue(Action.NAME, "Speichern als ..");
			putValue(Action.SHORT_DESCRIPTION, "Struktogramm(e) mit neuem Namen speichern");
		}
		public void actionPerformed(ActionEvent p_Event)
		{
			m_Stgr.actionSave(true);
		}
	}

	private class ExitAction extends AbstractAction
	{
		public ExitAction()
		{
			putValue(Action.NAME, "Beenden");
			putValue(Action.SHORT_DESCRIPTION, "Struktogrammer beenden");
		}
		public void actionPerformed(ActionEvent p_Event)
		{
			// Same exit path as closing the main window through MainWindowAdapter.
			m_Stgr.exitAppl();
		}
	}

	private class CloseAction extends AbstractAction
	{
		public CloseAction()
		{
			putValue(Action.NAME, "Projekt schliessen");
			putValue(Action.SHORT_DESCRIPTION, "aktuelles Struktogramme-Projekt schliessen und neues beginnen");
		}
		public void actionPerformed(ActionEvent p_Event)
		{
			m_Stgr.closeProject();
		}
	}

	private class CutAction extends AbstractAction
	{
		public CutAction()
		{
			putValue(Action.NAME, "ausschneiden");
			putValue(Action.SHORT_DESCRIPTION, "fokusierte Komponenten ausschneiden");
		}
		public void actionPerformed(ActionEvent p_Event)
		{
			m_Stgr.actionClipboardCut();
		}
	}

	private class CopyAction extends AbstractAction
	{
		public CopyAction()
		{
			putValue(Action.NAME, "kopieren");
			putValue(Action.SHORT_DESCRIPTION, "fokusierte Komponenten kopieren");
		}
		public void actionPerformed(ActionEvent p_Event)
		{
			m_Stgr.actionClipboardCopy();
		}
	}

	private class PasteAction extends AbstractAction
	{
		public PasteAction()
		{
			putValue(Action.NAME, "einfügen");
			putValue(Action.SHORT_DESCRIPTION, "Komponenten aus Clipboard einfügen");
		}
		public void actionPerformed(ActionEvent p_Event)
		{
			m_Stgr.actionClipboardPaste(false);
		}
	}

	private class OpenAction extends AbstractAction
	{
		public OpenAction()
		{
			putValue(Action.NAME, "öffnen..");
			putValue(Action.SHORT_DESCRIPTION, "Struktogramm aus File laden");
		}
		public void actionPerformed(ActionEvent p_Event)
		{
			m_Stgr.openStgr();
		}
	}

	private class SpareAction extends AbstractAction
	{
		public SpareAction()
		{
			// No NAME is set, so each menu item or button that uses this action supplies its own
			// text.
			putValue(Action.SHORT_DESCRIPTION, "noch keine definierte Aktion zugewiesen");
		}
		public void actionPerformed(ActionEvent p_Event)
		{
			// One instance serves the import, print and help-content entries, so the printed event
			// source is the only thing that tells them apart.
			System.out.println("hier ist noch keine spezifische Aktion zugewiesen" + p_Event.getSource());
		}
	}

	private class InsertStgrElemAction extends AbstractAction
	{
		/**
		 * Left without name or tooltip; every item and button that uses it sets text or icon,
		 * tooltip and command itself.
		 */
		public InsertStgrElemAction()
		{
		}
		public void actionPerformed(ActionEvent e)
		{
			// The command is the Msg constant name set on the clicked item, for example
			// "INS_WHILE" from Msg.INS_WHILE.name(), passed on unchanged.
			m_Stgr.actionInsertStgrElem(e.getActionCommand());
		}
	}

	private class ExportAction extends AbstractAction
	{
		public ExportAction()
		{
		}
		public void actionPerformed(ActionEvent p_Event)
		{
			// Turns a command such as "EXP_PNG" back into Msg.EXP_PNG; a command that names no
			// constant throws IllegalArgumentException and a null command throws
			// NullPointerException.
			Msg t_Msg = Msg.valueOf(p_Event.getActionCommand());
			m_Stgr.actionExport(t_Msg);
		}
	}
	
	private class AboutAction extends AbstractAction
	{
		public AboutAction()
		{
		}
		public void actionPerformed(ActionEvent p_Event)
		{
			// A new dialog is built on every click, with the frame from getGUI as its first
			// argument; no reference to it is kept here.
			new AboutDialog(m_Stgr.getGUI(), false);
		}
	}
	
	private class MainWindowAdapter extends WindowAdapter
	{
		public void windowClosing(WindowEvent e)
		{
			// Closing the window takes the same route as the exit menu entry.
			m_Stgr.exitAppl();
		}
	}
}
