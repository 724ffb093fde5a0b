/*
 * Offers the line-width and resolution choices of the png export in three forms: an undecorated
 * dialog window, a static factory that builds the same controls as a plain panel, and a main
 * method that tries out PNGConfigPanel as a file-chooser accessory. The constructor and
 * createPanel lay out matching GridBagLayout grids, with a line-width row and a resolution row
 * each backed by a ButtonGroup. The constructor uses the instance fields, while createPanel makes
 * new local groups on each call. The only place a selection is read back is main, through
 * PNGConfigPanel's getters.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class PNG_Dialog extends JDialog {
	/**
	 * Receives the two group panels in a GridBagLayout; the 5 px EmptyBorder set in the
	 * constructor insets them from the dialog edge.
	 */
	private final JPanel contentPanel = new JPanel();
	/**
	 * Kept as fields so the groups outlive the constructor; they hold the 1px and Screen buttons
	 * preselected when the dialog opens.
	 */
	private final ButtonGroup lineGroup = new ButtonGroup();
	private final ButtonGroup resolutionGroup = new ButtonGroup();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The PNG_Dialog is created and given DISPOSE_ON_CLOSE but not made visible; what appears
		// is the JFileChooser with a PNGConfigPanel attached at its side.
		try {
			PNG_Dialog dialog = new PNG_Dialog();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			JFileChooser l_FileDialog = new JFileChooser();
			PNGConfigPanel	l_Config = new PNGConfigPanel();
			l_FileDialog.setAccessory(l_Config);
			// Blocks until the chooser closes. Its return value is not checked, so the three
			// settings are printed whether the user approved or cancelled, and the Transparent
			// option prints as null.
			l_FileDialog.showOpenDialog(null);
			System.out.println("Line:" + l_Config.getLineWidth() + "   Factor:" + l_Config.getResFactor() + "    Color:" + l_Config.getTitelColor());

		} catch (Exception e) {
			// Any exception from building or showing the components, for example HeadlessException
			// without a display, is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Method createPanel.
	 * @return JPanel
	 */
	public static JPanel createPanel() {
		// Builds a fresh panel on every call, with a new content panel, groups and buttons. The
		// groups are locals, so the returned panel carries the buttons but no reference to the
		// groups.
		JPanel root = new JPanel();
		JPanel contentPanel = new JPanel();
		ButtonGroup lineGroup = new ButtonGroup();
		ButtonGroup resolutionGroup = new ButtonGroup();
		root.setLayout( new BorderLayout() );
		root.setBorder(new EmptyBorder(5,5,5,5));
		root.add(contentPanel, BorderLayout.CENTER);
		
		JLabel lblTitle = new JLabel("Config png-Export:");
		root.add(lblTitle, BorderLayout.NORTH);
		
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Sets a column at least 194 px wide and two rows at least 87 px high; the extra 0 entries
		// with Double.MIN_VALUE weight add a trailing empty column and row.
		gbl_contentPanel.columnWidths = new int[]{194, 0};
		gbl_contentPanel.rowHeights = new int[]{87, 87, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		
		JPanel linePanel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) linePanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		linePanel.setBorder(new TitledBorder(null, "Linienstärke", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_linePanel = new GridBagConstraints();
		gbc_linePanel.weighty = 0.5;
		gbc_linePanel.fill = GridBagConstraints.BOTH;
		// A 5 px top inset separates the line panel from the heading label, whereas the
		// constructor puts its 5 px below the line panel instead.
		gbc_linePanel.insets = new Insets(5, 0, 0, 0);
		gbc_linePanel.gridx = 0;
		gbc_linePanel.gridy = 0;
		contentPanel.add(linePanel, gbc_linePanel);
		
		JRadioButton rdbtn1px = new JRadioButton("1px");
		// Joins the group before setSelected, so selecting 1px makes it the group's selection and
		// the later buttons start unselected.
		lineGroup.add(rdbtn1px);
		rdbtn1px.setSelected(true);
		linePanel.add(rdbtn1px);
		
		JRadioButton rdbtn2px = new JRadioButton("2px");
		lineGroup.add(rdbtn2px);
		linePanel.add(rdbtn2px);
		
		JRadioButton rdbtn3px = new JRadioButton("3px");
		lineGroup.add(rdbtn3px);
		linePanel.add(rdbtn3px);
		
		JPanel resolutionPanel = new JPanel();
		resolutionPanel.setBorder(new TitledBorder(null, "Auflösung", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_resolutionPanel = new GridBagConstraints();
		gbc_resolutionPanel.weighty = 0.5;
		gbc_resolutionPanel.fill = GridBagConstraints.BOTH;
		gbc_resolutionPanel.gridx = 0;
		gbc_resolutionPanel.gridy = 1;
		contentPanel.add(resolutionPanel, gbc_resolutionPanel);
		// A single column, so Screen, 2x and 3x stack in insertion order; only three factors are
		// offered here, against four in PNGConfigPanel.
		resolutionPanel.setLayout(new GridLayout(0, 1, 0, 0));
		
		JRadioButton rdbtnScreen = new JRadioButton("Screen");
		rdbtnScreen.setSelected(true);
		resolutionGroup.add(rdbtnScreen);
		resolutionPanel.add(rdbtnScreen);
		
		JRadioButton rdbtn2x = new JRadioButton("2x");
		resolutionGroup.add(rdbtn2x);
		resolutionPanel.add(rdbtn2x);
		
		JRadioButton rdbtn3x = new JRadioButton("3x");
		resolutionGroup.add(rdbtn3x);
		resolutionPanel.add(rdbtn3x);
		
		return root;
	}

	/**
	 * Create the dialog.
	 */
	public PNG_Dialog() {
		// setUndecorated must be called before the dialog becomes displayable, which holds as it
		// is the first call here. Without decorations, the title set below has no frame bar to
		// appear in.
		setUndecorated(true);
		setType(Window.Type.UTILITY);
		setResizable(false);
		// APPLICATION_EXCLUDE keeps this window usable while an application-modal dialog blocks
		// the other windows.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setTitle("Config png-Export");
		// Fixed at 204 x 204 px at screen position 100,100, which fits the 194 px grid column plus
		// the 5 px border on each side; setResizable(false) keeps that size.
		setBounds(100, 100, 204, 204);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5,5,5,5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		
		JLabel lblTitle = new JLabel("Config png-Export:");
		getContentPane().add(lblTitle, BorderLayout.NORTH);
		
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{194, 0};
		gbl_contentPanel.rowHeights = new int[]{87, 87, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		
		JPanel linePanel = new JPanel();
		FlowLayout flowLayout = (FlowLayout) linePanel.getLayout();
		flowLayout.setAlignment(FlowLayout.LEFT);
		linePanel.setBorder(new TitledBorder(null, "Linienstärke", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_linePanel = new GridBagConstraints();
		gbc_linePanel.weighty = 0.5;
		gbc_linePanel.fill = GridBagConstraints.BOTH;
		// A 5 px bottom inset leaves a gap between the line panel and the resolution panel below
		// it.
		gbc_linePanel.insets = new Insets(0, 0, 5, 0);
		gbc_linePanel.gridx = 0;
		gbc_linePanel.gridy = 0;
		contentPanel.add(linePanel, gbc_linePanel);
		
		JRadioButton rdbtn1px = new JRadioButton("1px");
		lineGroup.add(rdbtn1px);
		rdbtn1px.setSelected(true);
		linePanel.add(rdbtn1px);
		
		JRadioButton rdbtn2px = new JRadioButton("2px");
		lineGroup.add(rdbtn2px);
		linePanel.add(rdbtn2px);
		
		JRadioButton rdbtn3px = new JRadioButton("3px");
		lineGroup.add(rdbtn3px);
		linePanel.add(rdbtn3px);
		
		JPanel resolutionPanel = new JPanel();
		resolutionPanel.setBorder(new TitledBorder(null, "Auflösung", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_resolutionPanel = new GridBagConstraints();
		gbc_resolutionPanel.weighty = 0.5;
		gbc_resolutionPanel.fill = GridBagConstraints.BOTH;
		gbc_resolutionPanel.gridx = 0;
		gbc_resolutionPanel.gridy = 1;
		contentPanel.add(resolutionPanel, gbc_resolutionPanel);
		resolutionPanel.setLayout(new GridLayout(0, 1, 0, 0));
		
		JRadioButton rdbtnScreen = new JRadioButton("Screen");
		rdbtnScreen.setSelected(true);
		resolutionGroup.add(rdbtnScreen);
		resolutionPanel.add(rdbtnScreen);
		
		JRadioButton rdbtn2x = new JRadioButton("2x");
		resolutionGroup.add(rdbtn2x);
		resolutionPanel.add(rdbtn2x);
		
		JRadioButton rdbtn3x = new JRadioButton("3x");
		resolutionGroup.add(rdbtn3x);
		resolutionPanel.add(rdbtn3x);
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			// Places OK and Cancel right-aligned in the SOUTH region below the grid.
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Disposes the window and releases its native resources, whereas Cancel
						// below only hides it.
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Pressing Enter in the dialog triggers OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Hides the dialog without disposing it, so the same instance keeps its
						// selections and can be shown again.
						setVisible(false);
					}
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}

}
