package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Left aligned FlowLayout whose preferred size wraps the components into rows at the
 * container's current width. FlowLayout itself always reports a single row, so toolbars that
 * wrap in a narrow window would be cut off.
 */
public class CustomToolbarLayout extends FlowLayout
{
	public CustomToolbarLayout()
	{
		super(FlowLayout.LEFT);
	}

	@Override
	public Dimension preferredLayoutSize(Container p_Target)
	{
		return layoutSize(p_Target);
	}

	@Override
	public Dimension minimumLayoutSize(Container p_Target)
	{
		return layoutSize(p_Target);
	}

	// Same row breaks as FlowLayout.layoutContainer; without any width all fits in one row.
	private Dimension layoutSize(Container p_Target)
	{
		synchronized (p_Target.getTreeLock())
		{
			Insets l_Insets = p_Target.getInsets();
			int l_Width = p_Target.getWidth();
			if ((l_Width == 0) && (p_Target.getParent() != null)) l_Width = p_Target.getParent().getWidth();
			int l_MaxW = (l_Width > 0) ? l_Width - l_Insets.left - l_Insets.right - 2 * getHgap() : Integer.MAX_VALUE;
			int l_W = 0, l_H = 0, l_RowW = 0, l_RowH = 0;

			for (Component t_Comp : p_Target.getComponents())
			{
				if (!t_Comp.isVisible()) continue;
				Dimension t_Dim = t_Comp.getPreferredSize();
				// neue Zeile, wenn die Komponente nicht mehr passt
				if ((l_RowW > 0) && (l_RowW + getHgap() + t_Dim.width > l_MaxW))
				{
					l_W = Math.max(l_W, l_RowW);
					l_H += l_RowH + getVgap();
					l_RowW = 0;
					l_RowH = 0;
				}
				l_RowW += ((l_RowW > 0) ? getHgap() : 0) + t_Dim.width;
				l_RowH = Math.max(l_RowH, t_Dim.height);
			}
			l_W = Math.max(l_W, l_RowW);
			l_H += l_RowH;

			return new Dimension(l_W + l_Insets.left + l_Insets.right + 2 * getHgap(),
					l_H + l_Insets.top + l_Insets.bottom + 2 * getVgap());
		}
	}
}
