/*
 * Builds a panel of three radio-button groups (line width, resolution factor and title-frame
 * background) and turns the current choice of each group back into a number or colour for a
 * caller. The constructor reads the screen resolution first, so that initPanel can print real dpi
 * values in the resolution labels. After that, the panel's only state is the three ButtonGroups.
 * Each getter parses the action command of the selected button, so a button's command string is
 * the value it stands for, and every group starts with one button selected.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Diese Klasse bietet die Auswahlmöglichkeiten zum Erstellen eines Schaltungs-Images.
 * Propertie: 
 * 			ResFactor : int (Rückgabe der Konfig.) {1..4}
 * 			TitelColor : Color (Rückgabe der Konfig.)   
 * 
 */

public class PNGConfigPanel extends JPanel {

	
	/**
	 * Holds the three titled group panels in a one-column GridBagLayout, while this panel itself
	 * uses BorderLayout with the heading label above it.
	 */
	private JPanel	m_ContentPanel = new JPanel();

	/**
	 * Each ButtonGroup keeps at most one of its buttons selected; the getters read the chosen
	 * button only through the group's selection model and its action command.
	 */
	private ButtonGroup	m_BtnGrp_Line = new ButtonGroup();	
	private ButtonGroup	m_BtnGrp_Resolution = new ButtonGroup();	
	private ButtonGroup	m_BtnGrp_Title = new ButtonGroup();	
	
	/**
	 * Dots per inch of the screen, used only for the resolution labels; the 96 applies only until
	 * the constructor overwrites it with the Toolkit value.
	 */
	private int 	 	m_ScreenResolution = 96;
	
	/*****************************************************************************************************
	 * Konstruktor (default)
	 */
	public PNGConfigPanel() {
		super();
		// Read before initPanel runs, because initPanel bakes this value into the label texts;
		// swapping the two calls would show multiples of 96 dpi whatever the screen. Toolkit
		// throws HeadlessException when no display is available.
		m_ScreenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
		initPanel();
	}

	/*****************************************************************************************************
	 * Layout des Panels initialisieren
	 */
	private void initPanel() {
		this.setLayout( new BorderLayout() );
		this.setBorder(new EmptyBorder(5,5,5,5));
		this.add(m_ContentPanel, BorderLayout.CENTER);
		
		JLabel l_TitleLabel = new JLabel("Config png-Export:");
		this.add(l_TitleLabel, BorderLayout.NORTH);
		
		GridBagLayout t_Layout = new GridBagLayout();
		// Column 0 is at least 194 px wide and rows 0 to 2 are at least 50, 87 and 87 px high. The
		// trailing 0 entries with weight Double.MIN_VALUE add an empty last column and row that
		// take the spare space, since every other weight is 0.
		t_Layout.columnWidths = new int[]{194, 0};
		t_Layout.rowHeights = new int[]{50, 87, 87, 0};
		t_Layout.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		t_Layout.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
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

		JRadioButton l_LineBtn1x = new JRadioButton("1px");
		// getLineWidth parses this action command, so the digit must match the px label; 1px is
		// preselected so the group never starts empty.
		l_LineBtn1x.setActionCommand("1");
		m_BtnGrp_Line.add(l_LineBtn1x);
		l_LineBtn1x.setSelected(true);
		l_LinePanel.add(l_LineBtn1x);

		JRadioButton l_LineBtn2x = new JRadioButton("2px");
		l_LineBtn2x.setActionCommand("2");
		m_BtnGrp_Line.add(l_LineBtn2x);
		l_LinePanel.add(l_LineBtn2x);

		JRadioButton l_LineBtn3x = new JRadioButton("3px");
		l_LineBtn3x.setActionCommand("3");
		m_BtnGrp_Line.add(l_LineBtn3x);
		l_LinePanel.add(l_LineBtn3x);
		
		// Panel für die Auflösung erzeugen
		JPanel l_ResPanel = new JPanel();
		l_ResPanel.setBorder(new TitledBorder(null, "Auflösung", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// Panel ins GridBagLayout als nächstes einlinken
		GridBagConstraints t_ResConstrain = new GridBagConstraints();
		t_ResConstrain.fill = GridBagConstraints.BOTH;
		t_ResConstrain.gridx = 0;
		t_ResConstrain.gridy = 1;
		m_ContentPanel.add(l_ResPanel, t_ResConstrain);
		// One button per row, so the four resolution options stack vertically in the order they
		// are added.
		l_ResPanel.setLayout(new GridLayout(0, 1, 0, 0));
		
		// The dpi shown is the factor times m_ScreenResolution: at 96 dpi the four buttons read
		// 96, 192, 288 and 384 dpi, and their commands 1 to 4 are what getResFactor returns.
		JRadioButton l_ResBtn1x = new JRadioButton("Screen  {" + m_ScreenResolution + "dpi}");
		l_ResBtn1x.setActionCommand("1");
		l_ResBtn1x.setSelected(true);
		m_BtnGrp_Resolution.add(l_ResBtn1x);
		l_ResPanel.add(l_ResBtn1x);

		JRadioButton l_ResBtn2x = new JRadioButton("2x      {" + (2 * m_ScreenResolution) + "dpi}");
		l_ResBtn2x.setActionCommand("2");
		m_BtnGrp_Resolution.add(l_ResBtn2x);
		l_ResPanel.add(l_ResBtn2x);
		
		JRadioButton l_ResBtn3x = new JRadioButton("3x      {" + (3 * m_ScreenResolution) + "dpi}");
		l_ResBtn3x.setActionCommand("3");
		m_BtnGrp_Resolution.add(l_ResBtn3x);
		l_ResPanel.add(l_ResBtn3x);

		JRadioButton l_ResBtn4x = new JRadioButton("4x      {" + (4 * m_ScreenResolution) + "dpi}");
		l_ResBtn4x.setActionCommand("4");
		m_BtnGrp_Resolution.add(l_ResBtn4x);
		l_ResPanel.add(l_ResBtn4x);
		
		// Panel für die Farbe des Titelrahmens erzeugen
		JPanel l_TitelPanel = new JPanel();
		l_TitelPanel.setBorder(new TitledBorder(null, "Titelrahmen-Hintergrund", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		// Panel ins GridBagLayout als nächstes einlinken
		GridBagConstraints t_TitelConstrain = new GridBagConstraints();
		t_TitelConstrain.fill = GridBagConstraints.BOTH;
		t_TitelConstrain.gridx = 0;
		t_TitelConstrain.gridy = 2;
		m_ContentPanel.add(l_TitelPanel, t_TitelConstrain);
		l_TitelPanel.setLayout(new GridLayout(0, 1, 0, 0));
		
		JRadioButton l_TitelBtnDefault = new JRadioButton("Default {wie Screen}");
		l_TitelBtnDefault.setActionCommand("1");
		// All three title buttons call setSelected(true) before being added. ButtonGroup.add
		// unselects a selected button when the group already has a selection, so only this first
		// one, command 1, stays selected.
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
		// Command 3 has no case in getTitelColor, so choosing Transparent makes that method return
		// null, while getTitelColorNr still reports 3.
		l_TitelBtnTransp.setActionCommand("3");
		l_TitelBtnTransp.setSelected(true);
		l_TitelBtnTransp.setToolTipText("der Titelrahmen wird transparent gezeichnet");
		m_BtnGrp_Title.add(l_TitelBtnTransp);
		l_TitelPanel.add(l_TitelBtnTransp);

	}

	/*****************************************************************************************************
	 * Welche Linienstärke wurde ausgewählt?
	 */
	public int getLineWidth() {
		// Yields 1, 2 or 3. getSelection has a model to read because the group starts with 1px
		// selected, and clicking a selected radio button in a group does not clear it.
		return Integer.parseUnsignedInt(m_BtnGrp_Line.getSelection().getActionCommand());
	}

	/*****************************************************************************************************
	 * Welcher Auflösungsfaktor wurde ausgewählt?
	 */
	public int getResFactor() {
		// Returns a factor from 1 to 4; the dpi it stands for is factor times m_ScreenResolution,
		// e.g. 3 at 96 dpi is the 288 dpi shown on that button.
		return Integer.parseUnsignedInt(m_BtnGrp_Resolution.getSelection().getActionCommand());
	}

	/*****************************************************************************************************
	 * Welche Hintergrundfarbe des Titelrahmens wurde ausgewählt?
	 */
	public Color getTitelColor() {
		// Command 1 maps to Config.BGC_STGRTITLE and 2 to Config.BGC_STGRBASEELEM. The only other
		// command, 3 for Transparent, matches no case and leaves l_Backgnd null, so a null result
		// stands for that choice.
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
		// Gives the raw choice 1 to 3, which separates Transparent from the two colour cases
		// without relying on null.
		return Integer.parseUnsignedInt(m_BtnGrp_Title.getSelection().getActionCommand());
	}

}
