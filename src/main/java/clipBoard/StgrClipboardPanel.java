/*
 * Status-bar panel showing a "Clipboard:" caption and one icon that reflects the clipboard
 * contents. The constructor builds a separator, the caption and the icon label, then puts the icon
 * into its disabled empty look. StgrClipboard later calls the two-argument setElemType whenever
 * its contents change, and isIconEnabled reports whether the icon currently marks a non-empty
 * clipboard.
 */
package clipBoard;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import utilities.StgrResources;

@SuppressWarnings("serial")
public class StgrClipboardPanel extends JPanel
{
	private JLabel m_IconLabel;

	//___________________________________________________________ StgrClipboardPanel
	@SuppressWarnings("nls")
	public StgrClipboardPanel()
	{
		FlowLayout t_Layout = (FlowLayout) getLayout();
		// A zero vertical gap keeps the panel no taller than its components inside the status bar.
		t_Layout.setVgap(0);

		JSeparator t_Separator = new JSeparator();
		t_Separator.setOrientation(SwingConstants.VERTICAL);
		t_Separator.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		t_Separator.setMinimumSize(new Dimension(2, 16));
		t_Separator.setPreferredSize(new Dimension(3, 16));
		t_Separator.setMaximumSize(new Dimension(5, 26));
		add(t_Separator);

		JLabel l_StatusBarRightText = new JLabel("Clipboard:");
		add(l_StatusBarRightText);
		l_StatusBarRightText.setHorizontalTextPosition(SwingConstants.LEADING);

		m_IconLabel = new JLabel("");
		m_IconLabel.setIconTextGap(0);
		// ID 0 takes the else branch of setElemType, so the panel starts disabled with ICON_MANY.
		setElemType(0);
		add(m_IconLabel);
	}

	//_____________________________________________________________ setElemType
	public void setElemType(int p_ElemID)
	{
		if (p_ElemID > 0)
		{
			m_IconLabel.setEnabled(true);
			m_IconLabel.setIcon(StgrResources.getIcon(p_ElemID));
		}
		else
		{
			m_IconLabel.setEnabled(false);
			m_IconLabel.setIcon(StgrResources.ICON_MANY);
		}
	}

	/**
	 * Unlike the one-argument form, the count decides both the enabled state and whether a
	 * singular or plural icon is used.
	 */
	public void setElemType(int p_ElemID, int p_ClipboardSize)
	{
		if (p_ClipboardSize > 0)
		{
			m_IconLabel.setEnabled(true);
			// For example, size 1 with ID 5 shows getIcon(5), and size 4 with ID 5 shows
			// getIconMany(5).
			if (p_ClipboardSize == 1)
			{
				m_IconLabel.setIcon(StgrResources.getIcon(p_ElemID));
			}
			else
			{
				m_IconLabel.setIcon(StgrResources.getIconMany(p_ElemID));
			}
		}
		else
		{
			// A size of 0 ignores the ID entirely and shows the same disabled icon as the
			// constructor.
			m_IconLabel.setEnabled(false);
			m_IconLabel.setIcon(StgrResources.ICON_MANY);
		}
	}

	//_____________________________________________________________ isIconEnabled
	public boolean isIconEnabled()
	{
		return m_IconLabel.isEnabled();
	}
}
