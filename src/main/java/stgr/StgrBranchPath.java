package stgr;

import java.awt.Point;

// ein Fall (Case-Zweig) einer Mehrfachverzweigung: Beschriftung und Block
@SuppressWarnings("serial")
public class StgrBranchPath extends StgrElement
{
	public StgrBranchPath()
	{
		super(ID_PATH);
	}

	// neuer Fall in die Mehrfachverzweigung: vor diesem aus der linken Haelfte, sonst nach ihm
	protected void insertAt(Point p_Pos)
	{
		insertElement((StgrPanel)getParent(), getParent().getComponentZOrder(this) + (p_Pos.x < getWidth()/2 ? 0 : 1), true);
	}
}
