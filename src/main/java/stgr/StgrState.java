package stgr;

// Zustand eines Struktogrammes, Codes wie in StgrFrame.handleFrameMessage:
// 0 kein Einfuegen, 1 Element einfuegen, 2 Case-Zweig, 4 aus dem Clipboard, 5 Case-Zweig aus dem Clipboard
public class StgrState
{
	private int m_State = 0;

	public void setState(int p_State)
	{
		m_State = p_State;
	}

	// TRUE bei jedem Einfuegemodus
	public boolean isAnyInsert()
	{
		return m_State != 0;
	}
}
