/*
 * Models one structogram element as a panel holding a wrapped text area plus, depending on its ID,
 * nested blocks or case paths. The constructor builds the default children for the kind, and
 * arrange lays out the text and children for a given width. Mouse presses either insert or change
 * the selection, and frame messages pass down through handleMessage. writeData and readElement
 * serialize the tree recursively, and reading relies on the constructor having built the same
 * fixed blocks that were written.
 */
package stgr;

import clipBoard.StgrElemList;

import gui.Config;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import utilities.OldFileReader;

// ein Element des Struktogrammes: Text und die Bloecke bzw. Faelle seiner Art
@SuppressWarnings("serial")
public class StgrElement extends StgrPanel
{
	// IDs der Elemente, so stehen sie in den Dateien
	public static final int ID_SEQ    = 16;		// Sequenz
	public static final int ID_SUB    = 17;		// Unterprogramm
	public static final int ID_IF     = 32;		// Verzweigung
	public static final int ID_CASE   = 33;		// Fallauswahl
	public static final int ID_PATH   = 34;		// Fall
	public static final int ID_REPEAT = 48;		// Wiederholung
	public static final int ID_WHILE  = 49;		// Schleife

	/**
	 * Width of the left strip of WHILE and REPEAT; getSubX returns it, so children start there in
	 * arrange, and getMinWidth adds it.
	 */
	private static final int LOOPSTRIP = 4*MARGIN;		// linker Streifen der Schleifen
	/**
	 * SUB draws its inner side lines this far in from each edge and narrows its text by it on both
	 * sides.
	 */
	private static final int SUBLINE   = MARGIN;		// Abstand der doppelten Seitenlinien

	private final int m_ID;
	private final JTextArea m_Text;
	private boolean m_Selected = false;

	public StgrElement(int p_ID)
	{
		super();
		m_ID = p_ID;
		m_Text = createText(getDefaultText(p_ID));
		// IF falls through to get two blocks; WHILE, REPEAT and PATH get one; CASE gets
		// INITCASECOUNT paths, each adding its own block; SEQ and SUB get none.
		switch (p_ID)
		{
		case ID_IF:
			add(new StgrBasicBlock());
			// fall through: zwei Zweige
		case ID_WHILE:
		case ID_REPEAT:
		case ID_PATH:
			add(new StgrBasicBlock());
			break;
		case ID_CASE:
			for (int t_Idx = 1; t_Idx <= Config.INITCASECOUNT; t_Idx++)
			{
				StgrElement t_Path = new StgrBranchPath();
				if (t_Idx == Config.INITCASECOUNT)
					t_Path.m_Text.setText(Config.DEFTEXT_CASEELSE);
				add(t_Path);
			}
			break;
		}
		initListeners();
	}

	private void initListeners()
	{
		MouseAdapter l_MouseListener = new MouseAdapter()
		{
			public void mousePressed(MouseEvent p_Event)
			{
				handlePress(p_Event);
			}
		};
		// The text area gets the same listener, so a press on the text also selects or inserts;
		// handlePress converts its point.
		addMouseListener(l_MouseListener);
		m_Text.addMouseListener(l_MouseListener);

		// Every text edit marks the structogram changed, but edits made before the element sits in
		// a frame reach nothing, because sendMessage needs a frame ancestor.
		m_Text.getDocument().addUndoableEditListener(new UndoableEditListener()
		{
			public void undoableEditHappened(UndoableEditEvent p_Event)
			{
				sendMessage(Msg.STG_CHANGED);
			}
		});

		m_Text.getInputMap().put(Config.POPUPKEY, "popup");
		m_Text.getActionMap().put("popup", new AbstractAction()
		{
			public void actionPerformed(ActionEvent p_Event)
			{
				showPopup(m_Text, 0, m_Text.getHeight());
			}
		});
	}

	private static String getDefaultText(int p_ID)
	{
		switch (p_ID)
		{
		case ID_SUB:	return Config.DEFTEXT_SUB;
		case ID_IF:		return Config.DEFTEXT_IF;
		case ID_CASE:	return Config.DEFTEXT_SWITCH;
		case ID_PATH:	return Config.DEFTEXT_CASE;
		case ID_REPEAT:	return Config.DEFTEXT_REPEAT;
		case ID_WHILE:	return Config.DEFTEXT_WHILE;
		default:		return Config.DEFTEXT_SEQ;
		}
	}

	// neues Element zur ID (null bei unbekannter ID)
	public static StgrElement create(int p_ID)
	{
		// PATH needs the subclass for its own insertAt; an unknown ID gives null, which
		// readElement turns into an IOException.
		switch (p_ID)
		{
		case ID_PATH:
			return new StgrBranchPath();
		case ID_SEQ:
		case ID_SUB:
		case ID_IF:
		case ID_CASE:
		case ID_REPEAT:
		case ID_WHILE:
			return new StgrElement(p_ID);
		default:
			return null;
		}
	}

	// neues Element zum Einfuegemodus
	public static StgrElement create(Msg p_InsMode)
	{
		switch (p_InsMode)
		{
		case INS_SUB:		return create(ID_SUB);
		case INS_WHILE:		return create(ID_WHILE);
		case INS_REPEAT:	return create(ID_REPEAT);
		case INS_IF:		return create(ID_IF);
		case INS_CASE:		return create(ID_CASE);
		case INS_TAG:		return create(ID_PATH);
		// Every other mode, including INS_SEQ, INS_NONE and the clipboard modes, yields a
		// sequence, so this never returns null.
		default:			return create(ID_SEQ);
		}
	}

	public int getID()
	{
		return m_ID;
	}

	public JTextArea getTextArea()
	{
		return m_Text;
	}

	// Text fokusieren und ganz selektieren
	public void selectText()
	{
		m_Text.requestFocusInWindow();
		m_Text.selectAll();
	}

	/**
	 * The font can only be applied once the element has a frame ancestor; before that, updateText
	 * does nothing.
	 */
	public void addNotify()
	{
		super.addNotify();
		updateText(m_Text);		// Schriftart des Struktogrammes, in dem es nun liegt
	}

	private void setSelected(boolean p_Selected)
	{
		if (m_Selected != p_Selected)
		{
			m_Selected = p_Selected;
			repaint();
		}
	}

	public boolean handleMessage(Msg p_Message, StgrPanel p_Src)
	{
		switch (p_Message)
		{
		case SEL_CLEAN:
			setSelected(false);
			break;
		case REQ_ISSEL:
			if (m_Selected)
				return true;
			break;
		case CMD_GETSEL:
			// ein selektiertes Element nimmt seine Unterelemente mit
			if (m_Selected)
			{
				((StgrElemList)p_Message.getDataObj()).add(this);
				// Skipping super keeps the children out of the list, so only the topmost selected
				// elements are collected; the sender must supply a StgrElemList.
				return false;
			}
			break;
		case CMD_CLRSET:
		case CMD_UPDATE:
			updateText(m_Text);
			repaint();
			break;
		default:
			break;
		}
		return super.handleMessage(p_Message, p_Src);
	}

	// Mausklick auf das Element oder seinen Text
	private void handlePress(MouseEvent p_Event)
	{
		// The event source is this panel or m_Text; the point is converted into this panel's
		// coordinates for insertAt and the popup.
		Point l_Pos = SwingUtilities.convertPoint((Component)p_Event.getSource(), p_Event.getPoint(), this);

		// In insert mode only the left button inserts, and the selection stays as it was.
		if (m_InsMode != Msg.INS_NONE)
		{
			if (SwingUtilities.isLeftMouseButton(p_Event))
				insertAt(l_Pos);
			return;
		}

		boolean l_Right = SwingUtilities.isRightMouseButton(p_Event);
		// Ctrl with a left click toggles only this element; a right click on a selected element
		// keeps the whole selection for the popup; any other press selects only this element.
		if (p_Event.isControlDown() && !l_Right)
		{
			setSelected(!m_Selected);
		}
		else if (!(l_Right && m_Selected))
		{
			getStgrFrame().msg2Elements(Msg.SEL_CLEAN);	// nur dieses Element selektieren
			setSelected(true);
		}
		sendMessage(Msg.SEL_CHANGED);

		// ein Textfeld nimmt den Focus nur mit der linken Maustaste
		if (p_Event.getSource() != m_Text || l_Right)
			sendMessage(Msg.FOC_CATCH);
		if (l_Right)
			showPopup(this, l_Pos.x, l_Pos.y);
	}

	// Einfuegen in den Block dieses Elementes: vor ihm aus der oberen Haelfte seiner Textzelle
	// (ohne die Unterflaechen, bei Repeat unter ihnen), sonst nach ihm
	protected void insertAt(Point p_Pos)
	{
		List<StgrPanel> l_Subs = getSubPanels();
		// Example: if the first child starts at y=29, top is 0, bottom is 29 and the middle is 14,
		// so y=10 inserts before and y=20 after. REPEAT instead measures from its first child's
		// bottom down to its own.
		int l_Top = (m_ID == ID_REPEAT && !l_Subs.isEmpty()) ? l_Subs.get(0).getHeight() - 1 : 0;
		int l_Bottom = (m_ID != ID_REPEAT && !l_Subs.isEmpty()) ? l_Subs.get(0).getY() : getHeight();
		// p_Path is false, so insertElement ignores this in the case-path modes; the parent is
		// cast to StgrPanel.
		insertElement((StgrPanel)getParent(), getParent().getComponentZOrder(this) + (p_Pos.y < (l_Top + l_Bottom)/2 ? 0 : 1), false);
	}

	private void showPopup(JComponent p_Comp, int p_X, int p_Y)
	{
		JPopupMenu l_Popup = new JPopupMenu();
		addPopupItem(l_Popup, "ausschneiden", Msg.CMD_CUT);
		addPopupItem(l_Popup, "verschieben", Msg.CMD_MOVE);
		addPopupItem(l_Popup, "kopieren", Msg.CMD_COPY);
		addPopupItem(l_Popup, "kopieren und einfügen", Msg.CMD_COPYINS);
		l_Popup.show(p_Comp, p_X, p_Y);
	}

	private void addPopupItem(JPopupMenu p_Popup, String p_Text, final Msg p_Message)
	{
		JMenuItem l_Item = new JMenuItem(p_Text);
		l_Item.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent p_Event)
			{
				sendMessage(p_Message);
			}
		});
		p_Popup.add(l_Item);
	}

	// Element aus seinem Block bzw. seiner Mehrfachverzweigung loesen
	public void removeThis()
	{
		Container l_Parent = getParent();
		if (l_Parent != null)
		{
			// STG_CHANGED goes out before the removal, because afterwards getStgrFrame finds no
			// frame; SEL_CLEAN also clears selected children.
			sendMessage(Msg.STG_CHANGED);
			handleMessage(Msg.SEL_CLEAN, this);
			l_Parent.remove(this);
			((JComponent)l_Parent).revalidate();
			l_Parent.repaint();
		}
	}

	// tiefe Kopie (Art, Texte, Unterelemente), in keinem Struktogramm
	public StgrElement copyElement()
	{
		StgrElement l_Copy = create(m_ID);
		l_Copy.m_Text.setText(m_Text.getText());
		// The fresh copy already holds its kind's default blocks or paths; they are dropped so the
		// copy gets exactly the source's children.
		l_Copy.removeSubs();
		for (StgrPanel t_Sub : getSubPanels())
		{
			l_Copy.add((t_Sub instanceof StgrBasicBlock) ? ((StgrBasicBlock)t_Sub).copyBlock() : ((StgrElement)t_Sub).copyElement());
		}
		return l_Copy;
	}

	private void removeSubs()
	{
		for (StgrPanel t_Sub : getSubPanels())
		{
			remove(t_Sub);
		}
	}

	public int getMinWidth()
	{
		int l_Min = MIN_CELLW;
		if (m_ID == ID_SUB)
			l_Min += 2*SUBLINE;
		if (m_ID == ID_IF || m_ID == ID_CASE)
			l_Min = 2*l_Min + 1;	// Text in der Mitte zwischen den Diagonalen

		// nebeneinander liegende Unterflaechen teilen sich die Rahmenlinie
		int l_SubMin = getSubX() + 1;
		for (StgrPanel t_Sub : getSubPanels())
		{
			l_SubMin += t_Sub.getMinWidth() - 1;
		}
		return Math.max(l_Min, l_SubMin);
	}

	private int getSubX()
	{
		return (m_ID == ID_WHILE || m_ID == ID_REPEAT) ? LOOPSTRIP : 0;
	}

	// Text oben (Repeat: unten), Unterflaechen darunter nebeneinander:
	// jede bekommt ihre Mindestbreite und den gleichen Anteil am Rest, alle die gleiche Hoehe
	protected int arrange(int p_Width, boolean p_Apply)
	{
		List<StgrPanel> l_Subs = getSubPanels();
		int l_Count = l_Subs.size();
		boolean l_Split = (m_ID == ID_IF || m_ID == ID_CASE);
		int l_TextX = MARGIN;
		int l_TextW = p_Width - 2*MARGIN;

		if (m_ID == ID_SUB)
		{
			l_TextX += SUBLINE;
			l_TextW -= 2*SUBLINE;
		}
		if (l_Split)
			l_TextW = (p_Width-1)/2 - 2*MARGIN;
		int l_TextH = textHeight(m_Text, l_TextW);
		int l_HeadH = l_TextH + 2*MARGIN;
		if (l_Split)
			l_HeadH *= 2;	// Platz fuer die Diagonalen unter dem Text

		int[] l_Widths = new int[l_Count];
		// Example: width 200, IF, two children of minimum 50: extra = 200 + 1 - 100 = 101. The
		// first child gets 100, the last gets 101 at x=99, ending at 199.
		int l_Extra = p_Width - getSubX() + l_Count - 1;
		for (int t_Idx = 0; t_Idx < l_Count; t_Idx++)
		{
			l_Widths[t_Idx] = l_Subs.get(t_Idx).getMinWidth();
			l_Extra -= l_Widths[t_Idx];
		}
		int l_SubH = 0;
		for (int t_Idx = 0; t_Idx < l_Count; t_Idx++)
		{
			l_Widths[t_Idx] += (t_Idx < l_Count-1) ? l_Extra/l_Count : l_Extra - (l_Count-1)*(l_Extra/l_Count);
			l_SubH = Math.max(l_SubH, l_Subs.get(t_Idx).getHeightFor(l_Widths[t_Idx]));
		}

		if (p_Apply)
		{
			l_SubH = Math.max(l_SubH, getHeight() - l_HeadH + 1);	// bis unten, auch wenn das Element hoeher ist (Fall)
			int l_X = getSubX();
			// REPEAT places its children at the top and its text below them; other kinds start the
			// children on the head's bottom line.
			int l_Y = (m_ID == ID_REPEAT) ? 0 : l_HeadH - 1;
			for (int t_Idx = 0; t_Idx < l_Count; t_Idx++)
			{
				l_Subs.get(t_Idx).setBounds(l_X, l_Y, l_Widths[t_Idx], l_SubH);
				l_X += l_Widths[t_Idx] - 1;
			}
			if (l_Split)
				l_TextX = getSplitX()/2 + MARGIN;
			m_Text.setBounds(l_TextX, (m_ID == ID_REPEAT) ? l_SubH - 1 + MARGIN : MARGIN, l_TextW, l_TextH);
		}
		// Children overlap the head by one line; without children the height is the head alone.
		return (l_Count == 0) ? l_HeadH : l_HeadH - 1 + l_SubH;
	}

	// Verzweigung/Fallauswahl: linker Rand des letzten Zweiges, dort treffen sich die Diagonalen
	private int getSplitX()
	{
		List<StgrPanel> l_Subs = getSubPanels();
		// For IF this is the second block's left edge; without children the diagonals meet in the
		// middle.
		return l_Subs.isEmpty() ? getWidth()/2 : l_Subs.get(l_Subs.size()-1).getX();
	}

	protected void paintComponent(Graphics p_Graphics)
	{
		paintBackground(p_Graphics, m_Selected);
		paintFrame(p_Graphics, m_Text, getSettings().getLineColor());

		int l_Right = getWidth()-1;
		int l_Bottom = getHeight()-1;
		if (m_ID == ID_SUB)
		{
			p_Graphics.drawLine(SUBLINE, 0, SUBLINE, l_Bottom);
			p_Graphics.drawLine(l_Right-SUBLINE, 0, l_Right-SUBLINE, l_Bottom);
		}
		if (m_ID == ID_IF || m_ID == ID_CASE)
		{
			List<StgrPanel> l_Subs = getSubPanels();
			int l_HeadBottom = l_Subs.isEmpty() ? l_Bottom : l_Subs.get(0).getY();
			p_Graphics.drawLine(0, 0, getSplitX(), l_HeadBottom);
			p_Graphics.drawLine(l_Right, 0, getSplitX(), l_HeadBottom);
		}
	}

	/****************** Save- und Load-Methoden *************************************************/

	// ID, dann Text und die Bloecke bzw. Faelle (Anzahl, je Text und Block)
	public void writeData(DataOutputStream p_OutS) throws IOException
	{
		p_OutS.writeInt(m_ID);
		writeBody(p_OutS);
	}

	private void writeBody(DataOutputStream p_OutS) throws IOException
	{
		// writeUTF throws UTFDataFormatException for a text longer than 65535 encoded bytes.
		p_OutS.writeUTF(m_Text.getText());
		List<StgrPanel> l_Subs = getSubPanels();
		// Only CASE writes a count, since its number of paths varies; other kinds have the fixed
		// blocks their constructor builds, which readBody expects again.
		if (m_ID == ID_CASE)
			p_OutS.writeInt(l_Subs.size());
		for (StgrPanel t_Sub : l_Subs)
		{
			if (t_Sub instanceof StgrBasicBlock)
				((StgrBasicBlock)t_Sub).writeData(p_OutS);
			else
				((StgrElement)t_Sub).writeBody(p_OutS);
		}
	}

	// liest ein Element aus p_InpStream bzw. im alten Format aus p_OldReader (der andere ist null)
	static StgrElement readElement(DataInputStream p_InpStream, OldFileReader p_OldReader) throws IOException
	{
		int l_ID = readInt(p_InpStream, p_OldReader);
		StgrElement l_Elem = create(l_ID);
		if (l_Elem == null)
			throw new IOException("unbekanntes Struktogramm-Element {ID="+l_ID+"}");
		l_Elem.readBody(p_InpStream, p_OldReader);
		return l_Elem;
	}

	private void readBody(DataInputStream p_InpStream, OldFileReader p_OldReader) throws IOException
	{
		m_Text.setText((p_OldReader != null) ? p_OldReader.readString() : p_InpStream.readUTF());
		if (m_ID == ID_CASE)
		{
			// The constructor's default paths are removed first; a count of 0 leaves an empty
			// case.
			removeSubs();
			int l_Count = readInt(p_InpStream, p_OldReader);
			for (int t_Idx = 0; t_Idx < l_Count; t_Idx++)
			{
				StgrElement t_Path = new StgrBranchPath();
				t_Path.readBody(p_InpStream, p_OldReader);
				add(t_Path);
			}
		}
		else
		{
			// Fills the blocks the constructor built, in order: two for IF, one for loops and
			// paths, none for SEQ and SUB.
			for (StgrPanel t_Block : getSubPanels())
			{
				((StgrBasicBlock)t_Block).readData(p_InpStream, p_OldReader);
			}
		}
	}

	static int readInt(DataInputStream p_InpStream, OldFileReader p_OldReader) throws IOException
	{
		return (p_OldReader != null) ? p_OldReader.readInt() : p_InpStream.readInt();
	}
}
