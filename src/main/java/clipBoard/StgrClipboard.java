/*
 * Holds the elements most recently cut or copied and keeps the status-bar clipboard panel in step
 * with them. moveToClipboard keeps the caller's list and calls removeThis on each element, while
 * copyToClipboard stores fresh copies made by copyElement. Both, like clearTop, finish through
 * updatePanel, so the panel shows the first element's type and the element count. An empty input
 * list, or a list emptied by clearTop, is stored as null, which is how isNotEmpty, getTopElement
 * and detectInsertMode recognise an empty clipboard.
 */
package clipBoard;

import stgr.Msg;
import stgr.StgrBasicBlock;
import stgr.StgrBranchPath;
import stgr.StgrElement;

public class StgrClipboard
{
	/**
	 * Null stands for an empty clipboard; every reader checks for null instead of checking the
	 * size.
	 */
	private StgrElemList m_Contens = null;
	private StgrClipboardPanel m_Panel;

	//_____________________________________________________________________________________________________ StgrClipboard
	public StgrClipboard(StgrClipboardPanel p_ClipboardPanel)
	{
		m_Panel = p_ClipboardPanel;
	}

	//________________________________________________________________________________________________ moveToClipboard
	public void moveToClipboard(StgrElemList p_List)
	{
		if (p_List != null)
		{
			if (p_List.size() > 0)
			{
				// The caller's list object itself is stored, not a copy, so later changes to that
				// list show up here.
				m_Contens = p_List;
				for (StgrElement t_Elem : m_Contens)
				{
					// Each element stays in m_Contens after removeThis, which is what makes this a
					// cut rather than a copy.
					t_Elem.removeThis();
				}
			}
			else
			{
				m_Contens = null;
			}
		}
		// A null argument leaves the contents untouched, but the panel is still refreshed.
		updatePanel();
	}

	//________________________________________________________________________________________________ copyToClipboard
	public void copyToClipboard(StgrElemList p_List)
	{
		if (p_List != null)
		{
			if (p_List.size() > 0)
			{
				m_Contens = new StgrElemList();
				for (StgrElement t_Elem : p_List)
				{
					m_Contens.add(t_Elem.copyElement());
				}
			}
			else
			{
				m_Contens = null;
			}
		}
		updatePanel();
	}

	//_____________________________________________________________________________________________________ updatePanel
	private void updatePanel()
	{
		int l_ID = 0;
		int l_Size = 0;

		if (m_Contens != null)
		{
			l_Size = m_Contens.size();
			// Only the first element decides the icon; with three elements the panel receives that
			// element's ID and size 3 and shows the plural icon.
			l_ID = StgrBasicBlock.getElementID(m_Contens.getFirst());
		}
		m_Panel.setElemType(l_ID, l_Size);
	}

	//_____________________________________________________________________________________________________ isNotEmpty
	public boolean isNotEmpty()
	{
		if (m_Contens != null)
		{
			return true;
		}
		return false;
	}

	//_____________________________________________________________________________________________ detectInsertMode
	public Msg detectInsertMode()
	{
		Msg l_StateMode = Msg.INS_NONE;

		if (isNotEmpty())
		{
			// A StgrBranchPath on top selects INS_CLIPTAG; any other element type selects
			// INS_CLIP.
			if (m_Contens.getFirst() instanceof StgrBranchPath)
			{
				l_StateMode = Msg.INS_CLIPTAG;
			}
			else
			{
				l_StateMode = Msg.INS_CLIP;
			}

			// The clipboard is attached to the message so the receiver can reach the top element;
			// INS_NONE is returned without a data object.
			l_StateMode.setDataObj(this);
		}
		return l_StateMode;
	}

	//_____________________________________________________________________________________________ getTopElement
	public StgrElement getTopElement()
	{
		StgrElement l_Elem = null;

		if (m_Contens != null)
		{
			l_Elem = m_Contens.getFirst();
		}
		return l_Elem;
	}

	//_____________________________________________________________________________________________________ clearTop
	public void clearTop()
	{
		if (m_Contens != null)
		{
			// Pasting consumes elements front to back, one per call.
			m_Contens.pollFirst();
			if (m_Contens.size() == 0)
			{
				m_Contens = null;
			}
			updatePanel();
		}
	}
}
