package stgr;

import gui.Config;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import utilities.OldFileReader;

// Block: senkrechte Folge von Elementen (Rumpf des Struktogrammes, einer Schleife, eines Zweiges)
// Ein leerer Block zeigt eine leere Zelle, in die eingefuegt werden kann.
@SuppressWarnings("serial")
public class StgrBasicBlock extends StgrPanel
{
	public StgrBasicBlock()
	{
		super();
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent p_Event)
			{
				// Klick in die leere Zelle bzw. unter die Elemente haengt an
				if (m_InsMode != Msg.INS_NONE)
					insertElement(StgrBasicBlock.this, getComponentCount(), false);
				else
					sendMessage(Msg.FOC_CATCH);
			}
		});
	}

	// ID des Elementes (0 fuer kein Element), wie sie in Dateien steht
	public static int getElementID(StgrElement p_Elem)
	{
		return (p_Elem == null) ? 0 : p_Elem.getID();
	}

	public int getMinWidth()
	{
		int l_Min = MIN_CELLW;
		for (StgrPanel t_Elem : getSubPanels())
		{
			l_Min = Math.max(l_Min, t_Elem.getMinWidth());
		}
		return l_Min;
	}

	// Elemente untereinander, benachbarte teilen sich die Rahmenlinie
	protected int arrange(int p_Width, boolean p_Apply)
	{
		int l_Y = 0;
		for (StgrPanel t_Elem : getSubPanels())
		{
			int t_Height = t_Elem.getHeightFor(p_Width);
			if (p_Apply)
				t_Elem.setBounds(0, l_Y, p_Width, t_Height);
			l_Y += t_Height - 1;
		}
		return (l_Y == 0) ? Config.MIN_TITLEAREA : l_Y + 1;
	}

	protected void paintComponent(Graphics p_Graphics)
	{
		paintBackground(p_Graphics, false);
		paintFrame(p_Graphics, null, getSettings().getLineColor());
	}

	public StgrBasicBlock copyBlock()
	{
		StgrBasicBlock l_Copy = new StgrBasicBlock();
		for (StgrPanel t_Elem : getSubPanels())
		{
			l_Copy.add(((StgrElement)t_Elem).copyElement());
		}
		return l_Copy;
	}

	// Anzahl, dann jedes Element
	public void writeData(DataOutputStream p_OutS) throws IOException
	{
		List<StgrPanel> l_Elems = getSubPanels();
		p_OutS.writeInt(l_Elems.size());
		for (StgrPanel t_Elem : l_Elems)
		{
			((StgrElement)t_Elem).writeData(p_OutS);
		}
	}

	// liest die Elemente aus p_InpStream bzw. im alten Format aus p_OldReader (der andere ist null);
	// jedes Element wird sofort angehaengt, bei einem Abbruch bleibt das Gelesene erhalten
	public void readData(DataInputStream p_InpStream, OldFileReader p_OldReader) throws IOException
	{
		int l_Count = StgrElement.readInt(p_InpStream, p_OldReader);
		for (int t_Idx = 0; t_Idx < l_Count; t_Idx++)
		{
			add(StgrElement.readElement(p_InpStream, p_OldReader));
		}
	}
}
