/*
 * Builds the svg export settings panel, with two radio-button groups for line width and
 * title-frame background, and returns their choice on request. initPanel creates all buttons once
 * from the constructor; afterwards the only state lives in the two ButtonGroups. Each getter reads
 * the selected button's action command, parsed as a float for the line width and as a number from
 * 1 to 3 for the title background, which getTitelColor maps to a Config colour or to null.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Diese Klasse bietet die Auswahlmöglichkeiten zum Erstellen eines Schaltungs-Images im svg-Format.
 * Propertie: 
 * 			LineWidth : float (Rückgabe der Konfig.)
 * 			TitelColor : Color (Rückgabe der Konfig.)   
 * 
 */

public class SVGConfigPanel extends JPanel {

	
	/**
	 * A one-column GridBagLayout holding the line-width row above the title-background row.
	 */
	private JPanel	m_ContentPanel = new JPanel();

	private ButtonGroup	m_BtnGrp_Line = new ButtonGroup();	
	private ButtonGroup	m_BtnGrp_Title = new ButtonGroup();	
	
	/*****************************************************************************************************
	 * Konstruktor (default)
	 */
	public SVGConfigPanel() {
		super();
		initPanel();
	}

	/*****************************************************************************************************
	 * Layout des Panels initialisieren
	 */
	private void initPanel() {
		this.setLayout( new BorderLayout() );
		this.setBorder(new EmptyBorder(5,5,5,5));
		this.add(m_ContentPanel, BorderLayout.CENTER);
		
		JLabel l_TitleLabel = new JLabel("Config svg-Export:");
		this.add(l_TitleLabel, BorderLayout.NORTH);
		
		GridBagLayout t_Layout = new GridBagLayout();
		t_Layout.columnWidths = new int[]{194, 0};
		// Gives the two group panels rows of at least 50 and 87 px; the trailing 0 and
		// Double.MIN_VALUE entries add an empty row and column that take the spare space.
		t_Layout.rowHeights = new int[]{50, 87, 0};
		t_Layout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		t_Layout.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		m_ContentPanel.setLayout(t_Layout);
		
		// Panel für Linienstärken erzeugen
		JPanel l_LinePanel = new JPanel();
		((FlowLayout) l_LinePanel.getLayout()).setAlignment(FlowLayout.LEFT);
		l_LinePanel.setBorder(new TitledBorder(null, "Linienstärke", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// Panel ins GridBagLayout einlinken
		GridBagConstraints t_LineConstrain = new GridBagConstraints();
		t_LineConstrain.fill = GridBagConstraints.BOTH;
		t_LineConstrain.insets = new Insets(0, 0, 0, 0);
		t_LineConstrain.gridx = 0;
		t_LineConstrain.gridy = 0;
		m_ContentPanel.add(l_LinePanel, t_LineConstrain);

		JRadioButton l_LineBtn1x = new JRadioButton("1");
		// The command is a float string, not the label text: the button labelled 1 yields 1.0 from
		// getLineWidth, and the one labelled 2 yields 2.0.
		l_LineBtn1x.setActionCommand("1.0");
		m_BtnGrp_Line.add(l_LineBtn1x);
		l_LineBtn1x.setSelected(true);
		l_LinePanel.add(l_LineBtn1x);

		JRadioButton l_LineBtn2x = new JRadioButton("1.5");
		l_LineBtn2x.setActionCommand("1.5");
		m_BtnGrp_Line.add(l_LineBtn2x);
		l_LinePanel.add(l_LineBtn2x);

		JRadioButton l_LineBtn3x = new JRadioButton("2");
		l_LineBtn3x.setActionCommand("2.0");
		m_BtnGrp_Line.add(l_LineBtn3x);
		l_LinePanel.add(l_LineBtn3x);
		
		// Panel für die Farbe des Titelrahmens erzeugen
		JPanel l_TitelPanel = new JPanel();
		l_TitelPanel.setBorder(new TitledBorder(null, "Titelrahmen-Hintergrund", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// Panel ins GridBagLayout als nächstes einlinken
		GridBagConstraints t_TitelConstrain = new GridBagConstraints();
		t_TitelConstrain.fill = GridBagConstraints.BOTH;
		t_TitelConstrain.gridx = 0;
		t_TitelConstrain.gridy = 1;
		m_ContentPanel.add(l_TitelPanel, t_TitelConstrain);
		l_TitelPanel.setLayout(new GridLayout(0, 1, 0, 0));
		
		JRadioButton l_TitelBtnDefault = new JRadioButton("Default {wie Screen}");
		l_TitelBtnDefault.setActionCommand("1");
		// As in PNGConfigPanel, ButtonGroup.add undoes the later setSelected(true) calls because
		// this button is already the group's selection, so Default (1) is the starting choice.
		l_TitelBtnDefault.setSelected(true);
		l_TitelBtnDefault.setToolTipText("die Hintergrundfarbe ist identisch zur Bildschirmdarstellung");
		m_BtnGrp_Title.add(l_TitelBtnDefault);
		l_TitelPanel.add(l_TitelBtnDefault);
		
		JRadioButton l_TitelBtnElem = new JRadioButton("wie Stgr-Elemente");
		l_TitelBtnElem.setActionCommand("2");
		l_TitelBtnElem.setSelected(true);
		l_TitelBtnElem.setToolTipText("die Hintergrundfarbe ist identisch zu den Stgr-Elementen");
		m_BtnGrp_Title.add(l_TitelBtnElem);
		l_TitelPanel.add(l_TitelBtnElem);
		
		JRadioButton l_TitelBtnTransp = new JRadioButton("Transparent");
		l_TitelBtnTransp.setActionCommand("3");
		// Command 3 matches no case in getTitelColor, so Transparent yields null there.
		l_TitelBtnTransp.setSelected(true);
		l_TitelBtnTransp.setToolTipText("der Titelrahmen wird transparent gezeichnet");
		m_BtnGrp_Title.add(l_TitelBtnTransp);
		l_TitelPanel.add(l_TitelBtnTransp);
	}

	/*****************************************************************************************************
	 * Welche Linienstärke wurde ausgewählt?
	 */
	public float getLineWidth() {
		// Returns 1.0, 1.5 or 2.0; the group always holds a selection, since 1.0 is preselected.
		return Float.parseFloat(m_BtnGrp_Line.getSelection().getActionCommand());
	}

	/*****************************************************************************************************
	 * Welche Hintergrundfarbe des Titelrahmens wurde ausgewählt?
	 */
	public Color getTitelColor() {
		// 1 gives Config.BGC_STGRTITLE and 2 gives Config.BGC_STGRBASEELEM, while 3 leaves the
		// initial null, so null stands for Transparent.
		int l_BtnNr = Integer.parseUnsignedInt(m_BtnGrp_Title.getSelection().getActionCommand());
		Color l_Backgnd = null;
		switch (l_BtnNr) {
		case 1: l_Backgnd = Config.BGC_STGRTITLE;
			break;
		case 2: l_Backgnd = Config.BGC_STGRBASEELEM;
		}
		return l_Backgnd;
	}

	/*****************************************************************************************************
	 * Method getTitelColorNr.
	 * @return int
	 */
	public int getTitelColorNr() {
		// The raw choice 1 to 3, for callers that must tell Transparent apart without checking for
		// null.
		return Integer.parseUnsignedInt(m_BtnGrp_Title.getSelection().getActionCommand());
	}

}
