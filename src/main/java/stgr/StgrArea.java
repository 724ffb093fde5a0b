package stgr;

import gui.Config;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditListener;

import utilities.OldFileReader;

// die Flaeche eines Struktogrammes: Titel auf dem Titelrahmen, darin eingerueckt der Rumpf
// Nicht opak: die Farbe des Titelrahmens kommt vom StgrFrame bzw. beim Export vom Aufrufer.
@SuppressWarnings("serial")
public class StgrArea extends StgrPanel
{
	private final JTextArea m_Title;
	private final StgrBasicBlock m_Body = new StgrBasicBlock();
	private boolean m_ShowSelected = false;		// Umriss zeigen, solange das Popup des Frames offen ist

	public StgrArea(StgrFrame p_Frame, String p_Title)
	{
		super();
		setName(p_Title);
		m_Title = createText(p_Title);
		add(m_Body);
		// der Titel folgt der Schriftart des Struktogrammes
		p_Frame.addPropertyChangeListener("font", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent p_Event)
			{
				updateText(m_Title);
			}
		});
	}

	public String getTitle()
	{
		return m_Title.getText();
	}

	public void addTextChangedListener(UndoableEditListener p_Listener)
	{
		m_Title.getDocument().addUndoableEditListener(p_Listener);
	}

	// Titel fokusieren und ganz selektieren
	public void selectText()
	{
		m_Title.requestFocusInWindow();
		m_Title.selectAll();
	}

	public void showSelected(boolean p_Selected)
	{
		m_ShowSelected = p_Selected;
		repaint();
	}

	// Komponente dieser Flaeche, die den Tastatur-Focus hat (sonst null)
	public JComponent searchFocusOwner()
	{
		Component l_Owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (l_Owner instanceof JComponent && SwingUtilities.isDescendingFrom(l_Owner, this))
			return (JComponent)l_Owner;
		return null;
	}

	public boolean sendToChilds(Msg p_Message, StgrPanel p_Src)
	{
		if (p_Message == Msg.CMD_UPDATE || p_Message == Msg.CMD_CLRSET)
			updateText(m_Title);
		return super.sendToChilds(p_Message, p_Src);
	}

	public int getMinWidth()
	{
		return m_Body.getMinWidth() + 2*MARGIN;
	}

	// Mindestgroesse fuer die Breite, die der Frame der Flaeche gibt
	public Dimension getMinimumSize()
	{
		int l_Width = getWidth();
		if (getParent() != null)
		{
			Insets l_Insets = getParent().getInsets();
			l_Width = getParent().getWidth() - l_Insets.left - l_Insets.right;
		}
		int l_MinWidth = getMinWidth();		// geht durch den ganzen Baum
		return new Dimension(l_MinWidth, getHeightFor(Math.max(l_Width, l_MinWidth)));
	}

	protected int arrange(int p_Width, boolean p_Apply)
	{
		int l_TextW = p_Width - 2*MARGIN;
		int l_TitleH = Math.max(textHeight(m_Title, l_TextW) + 2*MARGIN, Config.MIN_TITLEAREA);
		int l_BodyH = m_Body.getHeightFor(l_TextW);
		if (p_Apply)
		{
			m_Title.setBounds(MARGIN, MARGIN, l_TextW, l_TitleH - 2*MARGIN);
			m_Body.setBounds(MARGIN, l_TitleH, l_TextW, l_BodyH);
		}
		return l_TitleH + l_BodyH + MARGIN;
	}

	protected void paintComponent(Graphics p_Graphics)
	{
		paintFrame(p_Graphics, m_Title, m_ShowSelected ? Config.COLOR_SELECTED : getSettings().getLineColor());
	}

	public void writeData(DataOutputStream p_OutS) throws IOException
	{
		m_Body.writeData(p_OutS);
	}

	// die Version aendert nur die Daten des Frames, nicht die der Elemente
	public void readData(DataInputStream p_InpStream, byte p_FVersion) throws IOException
	{
		m_Body.readData(p_InpStream, null);
	}

	public void readOldFile(OldFileReader p_OldReader) throws IOException
	{
		m_Body.readData(null, p_OldReader);
	}
}
