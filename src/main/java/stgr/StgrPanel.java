package stgr;

import clipBoard.StgrClipboard;

import gui.Config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import utilities.StgrSettings;

// Basis aller Flaechen eines Struktogrammes (StgrArea, StgrBasicBlock, StgrElement, StgrBranchPath)
// Die Unterflaechen werden in arrange platziert; die Hoehe folgt der Breite (Textumbruch).
@SuppressWarnings("serial")
public abstract class StgrPanel extends JPanel
{
	protected static final int MARGIN = Config.SE_TEXTMARGIN;
	protected static final int MIN_CELLW = Config.MIN_TEXTW + 2*MARGIN;	// kleinste Breite einer Textzelle

	protected Msg m_InsMode = Msg.INS_NONE;	// aktueller Einfuegemodus (Gruppe 1)

	public StgrPanel()
	{
		super(null);		// kein LayoutManager, siehe doLayout
		setOpaque(false);
	}

	// platziert die Unterflaechen fuer die Breite p_Width (nur wenn p_Apply), liefert die Hoehe
	protected abstract int arrange(int p_Width, boolean p_Apply);

	// kleinste Breite, in der alle Texte und Unterflaechen Platz haben
	public abstract int getMinWidth();

	public int getHeightFor(int p_Width)
	{
		return arrange(p_Width, false);
	}

	public void doLayout()
	{
		arrange(getWidth(), true);
	}

	// das Struktogramm, in dem diese Flaeche gerade liegt (null, wenn in keinem)
	public StgrFrame getStgrFrame()
	{
		return (StgrFrame)SwingUtilities.getAncestorOfClass(StgrFrame.class, this);
	}

	protected StgrSettings getSettings()
	{
		StgrFrame l_Frame = getStgrFrame();
		return (l_Frame != null) ? l_Frame.getSettings() : new StgrSettings();
	}

	// Botschaft an das Struktogramm senden
	public void sendMessage(Msg p_Message)
	{
		StgrFrame l_Frame = getStgrFrame();
		if (l_Frame != null)
			l_Frame.handleMessage(p_Message, this);
	}

	// Botschaft an alle Unterflaechen weitergeben
	// OUT : TRUE wenn eine Unterflaeche TRUE liefert (REQ_ISSEL)
	public boolean sendToChilds(Msg p_Message, StgrPanel p_Src)
	{
		boolean l_Result = false;
		for (StgrPanel t_Panel : getSubPanels())
		{
			l_Result |= t_Panel.handleMessage(p_Message, p_Src);
		}
		return l_Result;
	}

	// Botschaft bearbeiten, hier nur Einfuegemodus merken und weitergeben
	public boolean handleMessage(Msg p_Message, StgrPanel p_Src)
	{
		if (p_Message.isGroup(1))
			m_InsMode = p_Message;
		return sendToChilds(p_Message, p_Src);
	}

	protected List<StgrPanel> getSubPanels()
	{
		List<StgrPanel> l_Subs = new ArrayList<StgrPanel>();
		for (Component t_Comp : getComponents())
		{
			if (t_Comp instanceof StgrPanel)
				l_Subs.add((StgrPanel)t_Comp);
		}
		return l_Subs;
	}

	// fuegt im aktuellen Einfuegemodus ein neues Element bzw. das oberste Element des Clipboards
	// an der Stelle p_Idx in p_Parent ein; p_Path: die Stelle verlangt einen Case-Zweig
	protected void insertElement(StgrPanel p_Parent, int p_Idx, boolean p_Path)
	{
		boolean l_Clip = (m_InsMode == Msg.INS_CLIP || m_InsMode == Msg.INS_CLIPTAG);
		// ein Case-Zweig nur in eine Mehrfachverzweigung, alles andere nur in einen Block
		if (p_Path != (m_InsMode == Msg.INS_TAG || m_InsMode == Msg.INS_CLIPTAG))
			return;

		StgrClipboard l_Clipboard = l_Clip ? (StgrClipboard)m_InsMode.getDataObj() : null;
		StgrElement l_Elem = l_Clip ? l_Clipboard.getTopElement() : StgrElement.create(m_InsMode);
		p_Parent.add(l_Elem, p_Idx);
		p_Parent.revalidate();
		p_Parent.repaint();
		l_Elem.sendMessage(Msg.STG_CHANGED);
		if (l_Clip)
		{
			l_Clipboard.clearTop();
			l_Elem.sendMessage(Msg.INS_CLIPRETR);	// Applikation holt das naechste Element
		}
		else
		{
			l_Elem.sendMessage(Msg.INS_NEWELEM);
			l_Elem.sendMessage(Msg.INS_DONE);
		}
	}

	// Textfeld mit Zeilenumbruch, meldet den Focus an das Struktogramm
	protected JTextArea createText(String p_Text)
	{
		final JTextArea l_Text = new JTextArea(p_Text);
		l_Text.setLineWrap(true);
		l_Text.setWrapStyleWord(true);
		l_Text.setOpaque(false);
		l_Text.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent p_Event)
			{
				sendMessage(Msg.FOC_GAINED);
				repaint();
			}

			public void focusLost(FocusEvent p_Event)
			{
				if (!p_Event.isTemporary())
				{
					// liegt der neue Besitzer in diesem Struktogramm?
					Component l_Owner = p_Event.getOppositeComponent();
					boolean l_Inside = l_Owner != null && SwingUtilities.isDescendingFrom(l_Owner, getStgrFrame());
					sendMessage(l_Inside ? Msg.FOC_UPDATE : Msg.FOC_LOST);
				}
				repaint();
			}
		});
		add(l_Text);
		return l_Text;
	}

	// Schriftart des Struktogrammes und Schriftfarbe der Einstellungen uebernehmen
	protected void updateText(JTextArea p_Text)
	{
		StgrFrame l_Frame = getStgrFrame();
		if (l_Frame != null)
		{
			p_Text.setFont(l_Frame.getFont());
			p_Text.setForeground(l_Frame.getSettings().getFontColor());
		}
	}

	// Hoehe des umgebrochenen Textes bei der Breite p_Width
	protected static int textHeight(JTextArea p_Text, int p_Width)
	{
		p_Text.setSize(p_Width, Math.max(p_Text.getHeight(), 1));
		return p_Text.getPreferredSize().height;
	}

	// Hintergrund: selektiert, nach Einstellung oder transparent
	protected void paintBackground(Graphics p_Graphics, boolean p_Selected)
	{
		StgrSettings l_Settings = getSettings();

		// der Export zeigt keine Selektion
		if (p_Selected && !isPaintingForPrint())
		{
			p_Graphics.setColor(Config.COLOR_SELECTED);
			p_Graphics.fillRect(0, 0, getWidth(), getHeight());
		}
		else if (!l_Settings.isTransparent())
		{
			p_Graphics.setColor(l_Settings.getBackground());
			p_Graphics.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	// Rahmen der Unterflaechen nach ihnen noch einmal zeichnen: die Unterflaeche selbst schneidet
	// einen breiten Strich (Export) an ihrem Rand ab
	protected void paintChildren(Graphics p_Graphics)
	{
		super.paintChildren(p_Graphics);
		p_Graphics.setColor(getSettings().getLineColor());
		for (StgrPanel t_Sub : getSubPanels())
		{
			p_Graphics.drawRect(t_Sub.getX(), t_Sub.getY(), t_Sub.getWidth()-1, t_Sub.getHeight()-1);
		}
	}

	// Editierfarbe hinter dem Text (nicht beim Export) und Rahmen mit dem aktuellen Stroke
	protected void paintFrame(Graphics p_Graphics, JTextArea p_Text, Color p_LineColor)
	{
		if (p_Text != null && p_Text.isFocusOwner() && !isPaintingForPrint())
		{
			p_Graphics.setColor(Config.COLOR_EDIT);
			p_Graphics.fillRect(p_Text.getX(), p_Text.getY(), p_Text.getWidth(), p_Text.getHeight());
		}
		p_Graphics.setColor(p_LineColor);
		p_Graphics.drawRect(0, 0, getWidth()-1, getHeight()-1);
	}
}
