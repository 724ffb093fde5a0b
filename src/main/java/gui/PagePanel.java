/*
 * Creates a page panel of fixed size with absolute positioning and registers it on layer -1 of the
 * given JLayeredPane, so components on the default layer 0 are drawn above it; pressing the mouse
 * on it takes keyboard focus.
 */
package gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class PagePanel extends JPanel {

	public PagePanel(JLayeredPane p_Layer) {
		// Defaults to a page of 400 x 400 px.
		this(p_Layer, 400, 400);
	}

	public PagePanel(JLayeredPane p_Layer, int p_Width, int p_Height) {
		super();
		this.setToolTipText("es wird nur gedruckt, was auf dieser Seite liegt");
		this.setBounds(0, 0, p_Width, p_Height);
		this.setLayout(null);
		p_Layer.setLayer(this, -1);
		p_Layer.add(this);
		// bei Mausklick den Fokus auf die Seite holen
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				requestFocusInWindow();
			}
		});
	}
}
