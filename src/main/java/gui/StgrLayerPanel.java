package gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Transient;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import stgr.StgrFrame;

/**
 * JLayeredPane that can lift one child to the front of its layer for a while and put it back
 * later. At most one child is lifted at a time, tracked by m_CompTempOnTop with its old position
 * in m_SavedPos.
 */
public class StgrLayerPanel extends JLayeredPane
{
	private int m_SavedPos = 0;
	private JComponent m_CompTempOnTop = null;

	/**
	 * Frameworks: JLayeredPane
	 */
	public StgrLayerPanel()
	{
		super();
		
		//enable layer-panel to get the focus by mouse-clicking
		addMouseListener( new MouseAdapter()
			{	@Override
				public void mousePressed(MouseEvent me)
				{
					requestFocusInWindow();
				}
			});
	}
	
	//functionality: temporarily bring comp on top, save old pos
	public void bringOnTop(JComponent p_Comp)
	{
		if (p_Comp != m_CompTempOnTop)
		{
			// Put any previously lifted child back first. Otherwise its saved position would be
			// overwritten and it would stay in front.
			bringToOldPos();
			m_SavedPos = getPosition(p_Comp);
			m_CompTempOnTop = p_Comp;
			// Position 0 is the front within the component's layer. The call goes to super so it
			// skips this class's setPosition override.
			super.setPosition(p_Comp, 0);
		}
	}

	//functionality: bring the temporarily select back to its old position
	public void bringToOldPos()
	{
		if (m_CompTempOnTop != null)
		{
			// Clear the lifted child first, so getPosition answers its front place and the move
			// back is not skipped as a move to where it already stands.
			JComponent l_Comp = m_CompTempOnTop;
			m_CompTempOnTop = null;
			super.setPosition(l_Comp, m_SavedPos);
		}
	}

	//functionality: check if TempOnTop-comp was equal to p_Comp, 
	//	and if yes, then invoke "bringToOldPos"
	public void bringToOldPos(JComponent p_Comp)
	{
		if (p_Comp == m_CompTempOnTop)
		{
			bringToOldPos();
		}
	}
	
	@Override
	@Transient
	public Dimension getPreferredSize()
	{
		return calcMaxClientSize();
	}

	//functionality: zurueckgeben der Ausmasse des Maximums aller Clients
	private Dimension calcMaxClientSize()
	{
		// Start from the layout's preferred size and grow it to cover every child's right and
		// bottom edge. For example, a child at x=300 with width 50 makes the width at least 350.
		Dimension l_MaxSize = super.getPreferredSize();
		Component[] l_Clients = getComponents();
		for (Component l_Client : l_Clients)
		{
			Rectangle l_Rect = l_Client.getBounds();
			if (l_Rect.x + l_Rect.width > l_MaxSize.width)
				l_MaxSize.width = l_Rect.x + l_Rect.width;
			if (l_Rect.y + l_Rect.height > l_MaxSize.height)
				l_MaxSize.height = l_Rect.y + l_Rect.height;
		}
		
		return l_MaxSize;
	}

	//functionality: getting all stgr-clients in an array. if p_Reverse then the
	// clients-order in the array has to be reverse the original layers-order
	public StgrFrame[] getStgrFrames(boolean p_Reverse)
	{
		// Returns null, not an empty array, when no child is a StgrFrame.
		StgrFrame[] l_Stgrs = null;
		Component[] l_Clients = getComponents();
		
		//count stgr-frames
		int l_StgrCount = 0;
		for (Component l_Client : l_Clients)
			if (l_Client instanceof StgrFrame)
				l_StgrCount++;
		
		//get stgr-frames
		if (l_StgrCount > 0)
		{
			l_Stgrs = new StgrFrame[l_StgrCount];
			int l_Count = 0;
			for (Component l_Client : l_Clients)
				if (l_Client instanceof StgrFrame)
				{
					// With p_Reverse and 3 frames, the first frame found goes to index 2 and the
					// last to index 0.
					l_Stgrs[p_Reverse?l_StgrCount-l_Count-1:l_Count] = (StgrFrame)l_Client;
					l_Count++;
				}
		}
		
		return l_Stgrs;
	}
	
	@Override
	public int getPosition(Component p_Comp)
	{
		// A lifted child's real position is its saved one, not the front it holds for a while.
		return (p_Comp == m_CompTempOnTop) ? m_SavedPos : super.getPosition(p_Comp);
	}

	@Override
	public void setPosition(Component p_Comp, int p_Pos)
	{
		// Put the lifted child back before repositioning, so the move sees the real order. Then
		// lift it again, which saves its new old position.
		JComponent l_TempTop = m_CompTempOnTop;
		bringToOldPos();
		super.setPosition(p_Comp, p_Pos);
		if (l_TempTop != null)
			bringOnTop(l_TempTop);
	}
	
}
