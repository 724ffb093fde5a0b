/*
 * Shows an about box with an icon, the program title, the version, the about text and the creator
 * lines, and closes it on OK, on Enter or when it loses activation. The constructor first runs
 * initDialog to build the layout, then initDragging so the window can be moved with the mouse,
 * then centers the dialog on its owner and shows it. With p_OwnTitelFrame true the dialog is
 * undecorated and application-modal, and it draws its own title bar and border; the drag listeners
 * stand in for the missing system title bar. m_MouseStartPos links the press and drag listeners:
 * it is set on a plain left-button press and cleared on release.
 */
package gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;

@SuppressWarnings("serial")
public class AboutDialog extends JDialog
{

	/**
	 * Press position in dialog coordinates; null means no drag is in progress, so mouseDragged
	 * does nothing.
	 */
	private Point m_MouseStartPos = null;
	/**
	 * True makes the dialog undecorated, modal and drawn with its own title strip.
	 */
	private boolean m_OwnTitelFrame = true;

	//_____________________________________________________________ AboutDialog
	public AboutDialog(Frame p_Owner, boolean p_OwnTitelFrame)
	{
		super(p_Owner);
		m_OwnTitelFrame = p_OwnTitelFrame;
		initDialog();
		initDragging();
		setLocationRelativeTo(getParent());
		// For the modal variant, setVisible blocks until the dialog is disposed, so the
		// constructor returns only after the dialog has closed.
		setVisible(true);
	}

	//_____________________________________________________________ AboutDialog
	public AboutDialog(Frame p_Owner)
	{
		this(p_Owner, true);
	}

	//_____________________________________________________________ initDialog
	@SuppressWarnings("nls")
	private void initDialog()
	{
		setTitle("Informationen zum Struktogrammer");
		setResizable(false);
		// Swing only allows setUndecorated before the dialog becomes displayable, which is why
		// initDialog runs before setVisible.
		setUndecorated(m_OwnTitelFrame);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setSize(450, 300);

		JPanel l_ContentPane = new JPanel();
		getContentPane().add(l_ContentPane);
		l_ContentPane.setLayout(new BorderLayout());


		// Only the undecorated variant becomes modal and gets the drawn border and title strip.
		if (m_OwnTitelFrame)
		{
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			getRootPane().setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));

			//Titel:
			JPanel l_Titel = new JPanel(new BorderLayout());
			l_Titel.setBorder(new EmptyBorder(5, 5, 5, 5));
			// The look-and-feel window-border color gives the strip the appearance of a title bar.
			l_Titel.setBackground(UIManager.getColor("windowBorder"));
			
			// Reuses the title set at the start of this method, so both texts always match.
			JLabel l_Text = new JLabel(getTitle());
			l_Titel.add(l_Text, BorderLayout.WEST);

			l_ContentPane.add(l_Titel, BorderLayout.NORTH);
		}

		//Button OK
		JPanel l_ButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		l_ContentPane.add(l_ButtonPanel, BorderLayout.SOUTH);

		JButton l_BtnOK = new JButton("OK");
		l_BtnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		l_ButtonPanel.add(l_BtnOK);
		// Making OK the default button lets Enter close the dialog.
		getRootPane().setDefaultButton(l_BtnOK);

		//Inhalt:
		JPanel l_ContentPanel = new JPanel();
		l_ContentPane.add(l_ContentPanel, BorderLayout.CENTER);
		GridBagLayout l_Layout = new GridBagLayout();
		// Column 0 is 60 px for the icon and column 1 is 350 px for the texts; rows 0 and 1 are 32
		// px each. Rows 2 and 3 share the spare height through their weights, and since no
		// component sits in row 3, the creator row 4 is pushed to the bottom.
		l_Layout.columnWidths = new int[] { 60, 350 };
		l_Layout.rowHeights = new int[] { 32, 32, 0, 0, 0 };
		l_Layout.columnWeights = new double[] { 1.0, 1.0 };
		l_Layout.rowWeights = new double[] { 0.0, 0.0, 1.0, 1.0, 0.0 };
		l_ContentPanel.setLayout(l_Layout);

		//Icon
		JLabel l_Icon = new JLabel("");
		l_Icon.setHorizontalAlignment(SwingConstants.CENTER);
		l_Icon.setAlignmentX(Component.LEFT_ALIGNMENT);
		l_Icon.setEnabled(true);
		l_Icon.setIcon(new ImageIcon(AboutDialog.class.getResource("/images/icons32/StgrIconJ.png")));
		GridBagConstraints l_Constrain = new GridBagConstraints();
		// Spanning rows 0 and 1 puts the icon beside both the title and the version line.
		l_Constrain.gridheight = 2;
		l_Constrain.anchor = GridBagConstraints.WEST;
		l_Constrain.insets = new Insets(0, 10, 5, 10);
		l_Constrain.gridx = 0;
		l_Constrain.gridy = 0;
		l_ContentPanel.add(l_Icon, l_Constrain);

		JLabel l_MainTitle = new JLabel("hus Struktogrammer");
		l_MainTitle.setHorizontalAlignment(SwingConstants.CENTER);
		l_MainTitle.setForeground(Color.BLUE);
		l_MainTitle.setFont(new Font("Times New Roman", Font.BOLD | Font.ITALIC, 20));
		GridBagConstraints l_Constrain1 = new GridBagConstraints();
		l_Constrain1.weightx = 1.0;
		l_Constrain1.fill = GridBagConstraints.BOTH;
		l_Constrain1.insets = new Insets(0, 0, 5, 0);
		l_Constrain1.gridx = 1;
		l_Constrain1.gridy = 0;
		l_ContentPanel.add(l_MainTitle, l_Constrain1);

		// Version
		JLabel l_Version = new JLabel("Version: " + Config.APPLVERSION + "  { " + Config.JVERSION + " }");
		l_Version.setFont(new Font("Dialog", Font.PLAIN, 12));
		GridBagConstraints l_Constrain2 = new GridBagConstraints();
		l_Constrain2.weightx = 1.0;
		l_Constrain2.insets = new Insets(0, 0, 5, 0);
		l_Constrain2.anchor  =GridBagConstraints.NORTH;
		l_Constrain2.gridx = 1;
		l_Constrain2.gridy = 1;
		l_ContentPanel.add(l_Version, l_Constrain2); 

		JTextPane l_TextPane = new JTextPane();
		// Transparent, non-focusable and read-only, the pane looks like a label and does not take
		// focus away from OK.
		l_TextPane.setOpaque(false);
		l_TextPane.setFocusable(false);
		l_TextPane.setEditable(false);
		l_TextPane.setFont(new Font("Dialog", Font.PLAIN, 12));
		l_TextPane.setText(Config.ABOUTTXT);
		GridBagConstraints l_Constrain3 = new GridBagConstraints();
		l_Constrain3.weightx = 1.0;
		// Spanning both columns lets the about text use the full dialog width below the icon.
		l_Constrain3.gridwidth = 2;
		l_Constrain3.insets = new Insets(0, 10, 5, 10);
		l_Constrain3.fill = GridBagConstraints.BOTH;
		l_Constrain3.gridx = 0;
		l_Constrain3.gridy = 2;
		l_ContentPanel.add(l_TextPane, l_Constrain3);

		// The leading html tag makes JLabel render the br tag as a line break.
		JLabel l_Creator = new JLabel("<html>Muster Peter<br>CH-0000 Beispielstadt");
		l_Creator.setHorizontalTextPosition(SwingConstants.CENTER);
		l_Creator.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints l_Constrain4 = new GridBagConstraints();
		l_Constrain4.fill = GridBagConstraints.HORIZONTAL;
		l_Constrain4.gridwidth = 2;
		l_Constrain4.insets = new Insets(0, 0, 10, 0);
		l_Constrain4.gridx = 0;
		l_Constrain4.gridy = 4;
		l_ContentPanel.add(l_Creator, l_Constrain4);
	}

	//_____________________________________________________________ initDragging
	private void initDragging()
	{

		addMouseListener(new MouseListener()
		{
			public void mouseReleased(MouseEvent p_MEvent)
			{
				m_MouseStartPos = null;
				AboutDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			public void mousePressed(MouseEvent p_MEvent)
			{
				// The equality test requires the left button alone; for example, Shift plus
				// left-click gives a different mask, which resets the cursor and cancels the drag.
				if (p_MEvent.getModifiersEx() == InputEvent.BUTTON1_DOWN_MASK)
				{
					m_MouseStartPos = p_MEvent.getPoint();
					AboutDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				}
				else
				{
					AboutDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					m_MouseStartPos = null;
				}
			}

			public void mouseExited(MouseEvent p_e) { }
			public void mouseEntered(MouseEvent p_e) { }
			public void mouseClicked(MouseEvent p_e) { }
		});

		addMouseMotionListener(new MouseMotionListener()
		{
			public void mouseMoved(MouseEvent p_e) { }

			public void mouseDragged(MouseEvent p_MEvent)
			{
				if (m_MouseStartPos != null)
				{
					// Both positions are relative to the dialog, and the dialog moves along with
					// the pointer, so the pointer keeps its grip point. For example, a press at
					// (20,10) followed by a drag event at (25,12) shifts the window 5 right and 2
					// down.
					movePosition(p_MEvent.getX() - m_MouseStartPos.x, p_MEvent.getY() - m_MouseStartPos.y);
				}
			}
		});
	}

	//__________________________________________________________ movePosition
	private void movePosition(int p_Dx, int p_Dy)
	{
		// getLocation returns a new Point, so the translated point must be handed back through
		// setLocation.
		Point l_Pos = getLocation();
		l_Pos.translate(p_Dx, p_Dy);
		setLocation(l_Pos);
	}

	//______________________________________________________ processWindowEvent
	protected void processWindowEvent(WindowEvent p_e)
	{
		super.processWindowEvent(p_e);
		// Normal window handling runs first; losing activation to another window then closes the
		// about box, just as OK does.
		if (p_e.getID() == WindowEvent.WINDOW_DEACTIVATED)
		{
			dispose();
		}
	}

	//_____________________________________________________________ main
	public static void main(String[] args)
	{
		try
		{
			// Standalone preview with no owner and the platform frame, so it is neither
			// undecorated nor modal.
			new AboutDialog(null, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Prints each event it receives to standard output. Mouse button events are swallowed without
	 * calling super, and mouse motion events are handed to the parent container instead of being
	 * handled by the pane.
	 */
	private class ROTextPane extends JTextPane
	{
		protected void processEvent(AWTEvent p_e)
		{
			System.out.println("ROTextPane-processEvent:" + p_e.paramString() + "  ID=" + p_e.getID());
			super.processEvent(p_e);
		}

		protected void processMouseEvent(MouseEvent p_e)
		{
			System.out.println("ROTextPane-processMouseEvent");
		}

		protected void processMouseMotionEvent(MouseEvent p_e)
		{
			System.out.println("ROTextPane-processMouseMotionEvent");
			Component source = (Component) p_e.getSource();
			// Redispatching to the parent lets listeners higher up receive motion events that
			// occur over the pane.
			source.getParent().dispatchEvent(p_e);
		}
	}
}
