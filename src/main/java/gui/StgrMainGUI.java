/*
 * Builds and runs the main window of the structure-diagram editor: a toolbar, a menu bar, a
 * scrollable A4 drawing panel and a status bar with a clipboard panel, all driven by one
 * StgrMainActions object made from the application. The application and actions call back into it
 * to switch insert modes, which sets the cursor, the status text and the enabled state of actions
 * and forwards the mode to every diagram on the draw panel. It also runs the open, save, export
 * and confirm dialogs, keeps the PNG and SVG option panels between exports, and records the window
 * bounds while the frame is in normal state.
 */
package gui;

import clipBoard.StgrClipboard;
import clipBoard.StgrClipboardPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileFilter;

import stgr.Msg;
import stgr.StgrBasicBlock;
import stgr.StgrElement;
import stgr.StgrFrame;

/**
 * Klasse für das Hauptfenster des Struktogramm-Programms
 */

public class StgrMainGUI extends JFrame {
    final int DEBUGOFFSET = 10;
        
    /* Hilfsvariablen */
    private final String LAF_CROSS  = UIManager.getCrossPlatformLookAndFeelClassName();
    /**
     * Look-and-feel class names handed to UIManager.setLookAndFeel; the constructor passes the GTK
     * one, and if it cannot be applied the look and feel already in use stays.
     */
    private final String LAF_SYSTEM = UIManager.getSystemLookAndFeelClassName();
    private final String LAF_GTK    = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
    private final String LAF_MOTIF  = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";    
    /**
     * Default window title, also used by setTitle whenever it is given null or an empty string.
     */
    private final String TITLE = Config.TITLE + " v" + Config.APPLVERSION;
    private final String MAIN_ICON = "/images/icons32/StgrIconJ.png";
    /**
     * Cursor images are loaded as class-path resources from this folder by loadCursor.
     */
    private final String CURSOR_PATH = "/images/cursor/";

    /* Objektreferenzen */    
    private StgrMainActions m_Actions;
    
    /**
     * Application object the actions are built from; it also supplies the focused and active
     * diagram and the clipboard used by updateMenus and setInsertMode.
     */
    private StgrMainAppl m_StgrAppl;

	private StgrMenuBar m_MenuBar;
	private ToolBarPanel m_ToolBar;	
	private JLabel m_StatusBarLeft;
	private StgrClipboardPanel m_ClipboardPanel;    	
	private StgrLayerPanel m_DrawPanel;		
	private JScrollPane m_ScrollPane;
	
    /**
     * Open and export choosers are created on first use and then reused, so each keeps its last
     * folder; the save chooser is created in the constructor.
     */
    private JFileChooser m_OpenDialog = null;
    private JFileChooser m_SaveDialog = null;
    private JFileChooser m_ExportDialog = null;
    /**
     * Export option panels, created on first export of their type and reused, so user settings
     * persist; the getPNG and getSVG getters fall back to defaults while they are still null.
     */
    private PNGConfigPanel m_PNGConfig = null;
    private SVGConfigPanel m_SVGConfig = null;
    
    /**
     * Reused filters; showSaveDialog and showExportDialog reset the chooser's filters before
     * setting one, so these do not pile up.
     */
    private FileFilter m_PrjFileFilter = new MyFileFilter("Stgr-Projekt", new String [] {Config.PRJEXT});
    private FileFilter m_StgrFileFilter = new MyFileFilter("Struktogramm", new String [] {Config.DEFEXT, ".stg"});
    private FileFilter m_PNGExportFilter = new MyFileFilter("Image", new String [] {".png"});
    private FileFilter m_SVGExportFilter = new MyFileFilter("Image", new String [] {".svg"});
		
	/**
	 * Insert-mode cursors, each filled once by initCursors; any image that fails to load is
	 * replaced by the crosshair cursor.
	 */
	private Cursor m_CursorInsSeq;
	private Cursor m_CursorInsSub;
	private Cursor m_CursorInsIf;
	private Cursor m_CursorInsCase;
	private Cursor m_CursorInsTag;
	private Cursor m_CursorInsWhile;
	private Cursor m_CursorInsRepeat;
		
	/**
	 * Cursors for pasting from the clipboard, chosen in setInsertMode by the element ID of the
	 * clipboard's top element.
	 */
	private Cursor m_CursorInsClipboardSeq;
	private Cursor m_CursorInsClipboardSub;
	private Cursor m_CursorInsClipboardIf;
	private Cursor m_CursorInsClipboardCase;
	private Cursor m_CursorInsClipboardTag;
	private Cursor m_CursorInsClipboardWhile;
	private Cursor m_CursorInsClipboardRepeat;
	
	/**
	 * Generic clipboard cursor, used when the top element's ID matches none of the per-type
	 * cursors.
	 */
	private Cursor m_CursorInsClipboard;	
    
    
    /* Sonstige Variablen */            
    
	private Rectangle m_NormalBounds = new Rectangle();
	
    public static final int PROJ_MODE = 0;    
    public static final int STGR_MODE = 1;        
    
// =========================================================================================
// Konstruktor-Methode(n)
// =========================================================================================    
	/**
	 * Konstruktor für die Klasse StgrMainGUI
	 */
    public StgrMainGUI(StgrMainAppl p_Appl) throws HeadlessException {
        super();
        // The look and feel is set before any component is built so every component picks it up,
        // including the save chooser made next.
        setLookAndFeel(LAF_GTK);
        // Must be assigned before initialize, because the actions created there are built from it.
        m_StgrAppl = p_Appl;
        m_SaveDialog = new JFileChooser(".");
        // createStatusPanel runs first as the argument, which creates m_ClipboardPanel; initialize
        // ends with updateMenus, which reads that panel.
        initialize(createStatusPanel());
        // The component listener is added only after the initial bounds are set in initialize.
        initListeners();
    }
    

// =========================================================================================
// Initialisierungs-Methode(n) 
// =========================================================================================                    
    
	/**
	 * Initialisierung der Klasse
	 */    
    private void initialize(JPanel p_StatusPanel) {                    
        this.setTitle(TITLE);
        
        try {
            // If loading the icon throws, the error is printed and the frame keeps its default
            // icon.
            URL l_URL = StgrMainGUI.class.getResource(MAIN_ICON);
        	this.setIconImage(Toolkit.getDefaultToolkit().getImage(l_URL));
        }
        catch (Exception e) {
        	System.err.println("Fehler: Icon kann nicht geladen werden! <" + MAIN_ICON + ">");
        }
        
        // Uses the configured start bounds if they fit on the screens, else the same bounds
        // centred (see setGUIBounds).
        setGUIBounds(Config.INIT_POSIZE);
                
        /* Actionen initialisieren */
        m_Actions = new StgrMainActions(m_StgrAppl);
           
        /* Toolbar initialisieren */
        getContentPane().add(m_ToolBar = new ToolBarPanel(m_Actions), BorderLayout.NORTH);
                
        /* MenuBar hinzufügen */
        this.setJMenuBar(m_MenuBar = new StgrMenuBar(m_Actions));        
        // The spare action starts disabled.
        m_Actions.m_SpareAction.setEnabled(false);
        
        //Cursor einlesen und zuweisen       
        initCursors();                
                
        // The status panel built by createStatusPanel goes at the bottom; the toolbar is at the
        // top and the scroll pane fills the centre.
        getContentPane().add(p_StatusPanel, BorderLayout.SOUTH);
                                        
        //Zeichenflaeche Initialisieren
        m_ScrollPane = new JScrollPane();  
                
        getContentPane().add(m_ScrollPane, BorderLayout.CENTER);
        
        //ScrollPane so setzen, dass die linke Seite wieder sichtbar ist
        //(nach dem Verkleinern der GUI Breite).
        //Leider nur provisorische Lösung: Im Moment Annahme: maximale Breite = 1200;
        m_ScrollPane.getHorizontalScrollBar().setValue(600);
                                        
        // Needs m_ScrollPane, since the new draw panel becomes its viewport view.
        initDrawPanel();
        
        // Closing does nothing by itself; the window adapter from the actions decides what
        // happens, so the frame is never closed without it.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    	this.addWindowListener(m_Actions.m_WindowAdapter);

        // Sets the starting enabled state of the edit, insert and export actions.
        updateMenus();
    }


	/** Initialisierung des Zeichenbereichs 
	 * Es wird eine JScrollPane-Struktur verwendet um die ggf. notwendigen 
	 * Scrolleisten anzuzeigen. Die Seite hat A4-Format (210 x 297 mm).
	 */
	public void initDrawPanel() {  		                
        // A new panel replaces any earlier one in the viewport, so calling this again starts with
        // an empty drawing area.
        m_DrawPanel = new StgrLayerPanel();
        m_DrawPanel.setAutoscrolls(true);
        m_DrawPanel.setOpaque(true);
        m_DrawPanel.setBackground(Color.GRAY);
        // Null layout: children keep the bounds they are given instead of being arranged by a
        // layout manager.
        m_DrawPanel.setLayout(null);
        m_ScrollPane.setViewportView(m_DrawPanel);        
        // The page is built from the draw panel and its A4 size in screen pixels; at 96 dpi that
        // is 793 by 1122 pixels (see calcScreenPixels). The reference is not kept here.
        new PagePanel(m_DrawPanel, calcScreenPixels(210),  calcScreenPixels(297));                
	}

	/** 
	 * Lädt die Cursor für die Einfüge-Modi
	 */
    private void initCursors() {
    	m_CursorInsSeq = loadCursor("InsertSeq.png", "Insert Sequenz");
    	m_CursorInsSub = loadCursor("InsertSub.png", "Insert Subroutine");
    	m_CursorInsIf = loadCursor("InsertIf.png", "Insert Verzweigung");
    	m_CursorInsCase = loadCursor("InsertCase.png", "Insert Mehrfachverzweigung");
    	m_CursorInsTag = loadCursor("InsertTag.png", "Insert Fall");
    	m_CursorInsWhile = loadCursor("InsertWhile.png", "Insert While-Schleife");
    	m_CursorInsRepeat = loadCursor("InsertRepeat.png", "Insert Repeat-Schleife");
    	m_CursorInsClipboard = loadCursor("InsertStgr2.png", "Insert Clipboard");
    	m_CursorInsClipboardSeq = loadCursor("InsertClipboard_Seq_.png", "Insert Sequenz from Clipboard");
    	m_CursorInsClipboardSub = loadCursor("InsertClipboard_Sub_.png", "Insert Subroutine from Clipboard");
    	m_CursorInsClipboardIf = loadCursor("InsertClipboard_If_.png", "Insert Verzweigung from Clipboard");
    	m_CursorInsClipboardCase = loadCursor("InsertClipboard_Case_.png", "Insert Mehrfachverzweigung from Clipboard");
    	m_CursorInsClipboardTag = loadCursor("InsertClipboard_Tag_.png", "Insert Fall from Clipboard");
    	m_CursorInsClipboardWhile = loadCursor("InsertClipboard_While_.png", "Insert While-Schleife from Clipboard");
    	m_CursorInsClipboardRepeat = loadCursor("InsertClipboard_Repeat_.png", "Insert Repeat-Schleife from Clipboard");	
	}


	/**
	 * Loads one cursor image from CURSOR_PATH and makes a custom cursor with the given name; on
	 * any exception it prints a message and returns the crosshair cursor, so the result is never
	 * null.
	 */
	private Cursor loadCursor(String p_ImageName, String p_CursorName) {
		// Hotspot of the custom cursors: 1 pixel from the left and 14 pixels from the top of the
		// image.
		final int CursorOffsetX = 1;
		final int CursorOffsetY = 14;
		Cursor l_Cursor;	
    	    	
    	Toolkit l_Tk = Toolkit.getDefaultToolkit();
        Image l_CursorImage;
		try {
			l_CursorImage = new ImageIcon(StgrMainGUI.class.getResource(CURSOR_PATH + p_ImageName)).getImage();
			l_Cursor = l_Tk.createCustomCursor(l_CursorImage, new Point(CursorOffsetX, CursorOffsetY), p_CursorName);
		}
		catch (Exception e) {
			l_Cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
			System.err.println("Der Cursor <" + p_ImageName + "> konnte nicht geladen werden\nEs wird ein Defaultcursor verwendet!");
		}		
		return l_Cursor;
	}


	/**
	 * Initialisiert das Statuspanel
	 */
    private JPanel createStatusPanel() {
        JPanel l_StatusBar = new JPanel();
        l_StatusBar.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
        l_StatusBar.setLayout(new BorderLayout(0,0));                
        // Left-hand label, later rewritten by setStatusText.
        m_StatusBarLeft = new JLabel("Statuszeile...");        
        l_StatusBar.add(m_StatusBarLeft, BorderLayout.WEST);
        
        //Clipboard
        m_ClipboardPanel = new StgrClipboardPanel();
        // The clipboard panel sits on the right of the status bar; updateMenus enables Paste from
        // its isIconEnabled state.
        l_StatusBar.add(m_ClipboardPanel, BorderLayout.EAST);
        
        return l_StatusBar;
    }
        
    /**
     * Liefert das Clipboard-Panel
     */
	public StgrClipboardPanel getClipboardPanel() {
		return m_ClipboardPanel;
	}
    
    /**
     * Setzt einen Status-Text
     * @param p_Text der anzuzeigende Text
     */
    public void setStatusText(String p_Text) {
    	// Passing null as the tooltip also removes any tooltip left by an earlier call.
    	setStatusText(p_Text, null);
    }
    
    /**
     * Setzt einen Status-Text
     * @param p_Text der anzuzeigende Text
     * @param p_ToolTip Tooltip für den Status-Text
     */
    public void setStatusText(String p_Text, String p_ToolTip) {    	
    	m_StatusBarLeft.setText(p_Text);    	
    	m_StatusBarLeft.setToolTipText(p_ToolTip);    	    	
    }
    
    /**
     * Berechnet Bildschirmpixel bei der gegebenen Auflösung für einen
     * Messwert in Millimeter
     * @param p_Millimeter Eingabewert in Millimeter
     * @return Anzahl der Pixel auf dem Bildschirm für den Messwert p_Millimeter in mm
     */
    public int calcScreenPixels(int p_Millimeter) {
    	final double MM_PRO_INCH = 25.4;
    	// Screen dots per inch from the toolkit; the result scales with it.
    	int l_Sdpi = Toolkit.getDefaultToolkit().getScreenResolution();
    	// Integer product divided by 25.4 and truncated: at 96 dpi, 210 mm gives 20160 / 25.4 =
    	// 793.7, so 793 pixels.
    	return (int)((l_Sdpi * p_Millimeter)/MM_PRO_INCH);
    }


    
    public StgrLayerPanel getDrawPanel() {
    	return m_DrawPanel;
    }
        
    /**
     * Zeigt an, ob das Projekt bzw. das Struktogramm gespeichert ist
     * Je nach Einstellung wird der "SAVE"-Button aktiiviert
     * @param p_IsSaved ist/wurde das Struktogramm/Projekt gespeichert?
     */
    public void updateSavedState(boolean p_IsSaved) {
    	//Ist das Projekt/Struktogramm gespeichert kann der SAVE-Button nicht mehr gedrückt
    	//werden. Entsprechendes gilt für das File-Menü; 
    	m_Actions.m_SaveAction.setEnabled(!p_IsSaved);
    }
    
    
    /**
     * Frischt alle Enable-Eintraege der Menues auf
     */
    public void updateMenus() {
    	// Insert-element is enabled only if layer 0 of the draw panel holds at least one
    	// component.
    	int l_Nr = getDrawPanel().getComponentCountInLayer(0);
    	m_Actions.m_InsertStgrElemAction.setEnabled(l_Nr > 0);    	    	
    	    	    	
    	// Cut and Copy need a selected element in the diagram that has focus; with no such diagram
    	// both stay disabled.
    	boolean t_ElemSelected = false;
    	//Schneiden, einfuegen, kopieren nur moeglich (aktiv) wenn ein Element selektiert ist

    	StgrFrame l_Stgr = m_StgrAppl.getStgrWithFocus(null);
    	if(l_Stgr != null) {
    		t_ElemSelected = l_Stgr.isElemSelected();
    	}
    	
    	m_Actions.m_CutAction.setEnabled(t_ElemSelected);
    	m_Actions.m_CopyAction.setEnabled(t_ElemSelected);
    	// Paste depends only on the clipboard panel's state, not on any selection.
    	m_Actions.m_PasteAction.setEnabled(m_ClipboardPanel.isIconEnabled());
    	
    	// Export looks at the active diagram, which may differ from the focused one asked about
    	// above.
    	l_Stgr = m_StgrAppl.getActivStgr();
    	//Nur moeglich wenn ein aktives Stgr vorhanden ist
    	m_Actions.m_ExportAction.setEnabled(l_Stgr != null);
    }    
    
        
    /**
     * Asks with yes, no and cancel whether unsaved diagrams should be saved before closing and
     * returns the JOptionPane code; closing the dialog gives CLOSED_OPTION.
     */
    public int showCloseDialog() {        
    	String l_Message = "Es gibt noch ungespeicherte Struktogramme.\n Sollen diese vor dem Beenden gespeichert werden?";
    	int l_OpenOption = JOptionPane.YES_NO_CANCEL_OPTION;
    	return JOptionPane.showConfirmDialog(this, l_Message, "hus-Struktogrammer / Close", l_OpenOption);
    }

   
    /**
     * Yes/no confirmation with the caller's message; returns YES_OPTION, NO_OPTION or
     * CLOSED_OPTION.
     */
    public int showRemoveDialog(String p_Message) {
    	return JOptionPane.showConfirmDialog(this, p_Message, "hus-Struktogrammer / Remove", JOptionPane.YES_NO_OPTION);    	
    }
    
    
    
    /**
     * Fragt ob gespeichert werden soll
     * @return Antwort des Users
     */
    @Deprecated
    public int showCloseDialogV2() {
    	int l_Answer;
        String  [] l_ButtonLabels = { "Yes", "No", "Cancel" };
        String l_DefaultOption = l_ButtonLabels[0];

	    // With an options array the result is the index of the chosen label (0 Yes, 1 No, 2
	    // Cancel), or CLOSED_OPTION if the dialog is closed.
	    l_Answer = JOptionPane.showOptionDialog(this,
                "There's still something unsaved.\nDo you want to save before exiting?",
                "hus-Struktogrammer / Close",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                l_ButtonLabels,
                l_DefaultOption);
    	return l_Answer;
    }

    
    /**
     * Removes a diagram from the draw panel and repaints so it disappears at once.
     */
    public void removeStgr(StgrFrame p_Stgr) {
        // Focus is moved to the frame before the diagram is removed, so focus does not stay on a
        // component that leaves the panel.
        this.requestFocusInWindow();
        
    	m_DrawPanel.remove(p_Stgr);
        repaint();                	
    }
    		
	/**
	 * Sets the look and feel of the whole GUI to the specified look and feel.
	 * @param p_LaF string that specifies the applied L&F
	 */	
	private void setLookAndFeel(String p_LaF) {
	    // All three catch branches only print messages, so on any failure the look and feel
	    // already in use stays.
	    try {	        
	        UIManager.setLookAndFeel(p_LaF);	        
	    } catch (ClassNotFoundException e) {
	        System.err.println("Couldn't find class for specified look and feel:" + p_LaF);
	        System.err.println("Did you include the L&F library in the class path?");
	        System.err.println("Using the default look and feel.");
	    } catch (UnsupportedLookAndFeelException e) {
	        System.err.println("Can't use the specified look and feel (" + p_LaF + ") on this platform.");
	        System.err.println("Using the default look and feel.");
	    } catch (Exception e) {
	        System.err.println("Couldn't get specified look and feel (" + p_LaF + "), for some reason.");
	        System.err.println("Using the default look and feel.");
	        e.printStackTrace();
	    }
	}	
      
    /**
     * Leitet die Änderung des InsertModi ein und setzt evtl. Cursor / Meldungen für Status-Leiste
     * @param p_NewMode der gesetzte Modus
     */
    public void setInsertMode(Msg p_NewMode) {
        // Toolbar and menu show the new mode before the actions are re-enabled and the cursor is
        // changed.
        m_ToolBar.updateInsertBtn(p_NewMode);
        m_MenuBar.updateInsertBtn(p_NewMode);
        updateMenus();
                
        //Statuszeile setzen
		setStatusText(p_NewMode == Msg.INS_NONE ? "" : p_NewMode.getDescription());
		
		//Cursor ändern
		if(p_NewMode != Msg.INS_NONE) {
			// The glass pane is shown only while an insert mode is active and hidden again for
			// INS_NONE.
			this.getGlassPane().setVisible(true);
			this.requestFocusInWindow();
			switch(p_NewMode) {
				case INS_SEQ: 
					this.setCursor(m_CursorInsSeq);
					break;		
				case INS_SUB:
					this.setCursor(m_CursorInsSub);
					break;
				case INS_IF:
					this.setCursor(m_CursorInsIf);
					break;
				case INS_CASE:
					this.setCursor(m_CursorInsCase);
					break;
				case INS_TAG:
					this.setCursor(m_CursorInsTag);
					break;
				case INS_WHILE:
					this.setCursor(m_CursorInsWhile);
					break;
				case INS_REPEAT:
					this.setCursor(m_CursorInsRepeat);
					break;
				case INS_CLIP:
				case INS_CLIPTAG:
					// Both clipboard modes read the clipboard's top element, so they expect the
					// clipboard to hold one when the mode is set.
					StgrClipboard l_Clipboard = m_StgrAppl.getClipboard();
					Cursor t_Cursor = m_CursorInsClipboard;
					//Cursor nach Element-ID des obersten Clipboard-Elements waehlen
					switch(StgrBasicBlock.getElementID(l_Clipboard.getTopElement())) {
						case StgrElement.ID_SEQ: 							
							t_Cursor = m_CursorInsClipboardSeq;
							break;		
						case StgrElement.ID_SUB:
							t_Cursor = m_CursorInsClipboardSub;
							break;
						case StgrElement.ID_IF:
							t_Cursor = m_CursorInsClipboardIf;
							break;
						case StgrElement.ID_CASE:
							t_Cursor = m_CursorInsClipboardCase;
							break;
						case StgrElement.ID_WHILE:
							t_Cursor = m_CursorInsClipboardWhile;
							break;
						case StgrElement.ID_PATH:
							t_Cursor = m_CursorInsClipboardTag;
							break;
						case StgrElement.ID_REPEAT:
							t_Cursor = m_CursorInsClipboardRepeat;
							break;					
					}
					// The status text written above is replaced by the clipboard text, for example
					// "Clipboard -> x = 1".
					this.setCursor(t_Cursor);
					this.setStatusText("Clipboard -> " + l_Clipboard.getTopElement().getTextArea().getText());						
					break;					
				default:
					// Insert modes with no cursor of their own get the crosshair.
					this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));	
					break;
				
			}
		}
		else {//p_NewMode == Msg.INS_NONE
			// Leaving insert mode restores the default cursor.
			this.setCursor(Cursor.getDefaultCursor());	  
            this.getGlassPane().setVisible(false);
		}

        //Modi an alle Struktogramme weiterreichen:
        sendMessage2Stgr(p_NewMode);
    }
    
    /**
     * Ermittelt alle JStgr-Komponenten in der LayeredPane und schickt eine Message an diese
     * @param p_Message die zu sendende Message
     */
    public void sendMessage2Stgr(Msg p_Message) {
    	// Counts the components in layer 0, then checks that many children from index 0 upward and
    	// sends the message only to those that are StgrFrame; other component types are skipped.
    	int l_Nr = getDrawPanel().getComponentCountInLayer(0);    	
        for(int l_Idx = 0; l_Idx < l_Nr; l_Idx++) {
        	Component l_Comp = getDrawPanel().getComponent(l_Idx);        	
        	if(l_Comp instanceof StgrFrame) {                                    
                ((StgrFrame)l_Comp).msg2Elements(p_Message);
        	}
        }
    }

    /**
     * Zeigt einen Messagebox-Dialog mit einer gegebenen Fehlermeldung
     * @param p_Message
     */
    public void showErrorDialog(String p_Message) {
        // Modal error box over the main window; returns once the user closes it.
        JOptionPane.showMessageDialog(this, p_Message, "Error", JOptionPane.ERROR_MESSAGE);
    }
    
	/**
	 * Zeigt den Open-Dialog an, um Dateinamen auszuwählen.
	 * Mögliche Dateiformate: .stgr, .stg, .stgp
	 * @return File ausgewählte Datei
	 */    
    public File showOpenDialog() {
    	File l_SelectedFile = null;
    	if(m_OpenDialog == null) {            
            // The read-only flag is set only while this chooser is built, so it has no
            // create-folder or rename functions, and is reset at once so choosers built later are
            // not affected.
            UIManager.put("FileChooser.readOnly", Boolean.TRUE);	            
	        m_OpenDialog = new JFileChooser(".");
	        UIManager.put("FileChooser.readOnly", Boolean.FALSE);	            	        
	        // One filter covering diagram and project files, so both can be opened from the same
	        // dialog.
	        m_OpenDialog.setFileFilter(new MyFileFilter("Struktogramm/-Projekt",
                    new String [] {Config.DEFEXT, ".stg", Config.PRJEXT}));	     
    	}    
           
    	int l_Answer = m_OpenDialog.showOpenDialog(this);
    	
    	// Cancelling or closing the dialog returns null; the caller must handle that.
    	if(l_Answer == JFileChooser.APPROVE_OPTION) {        		
    		l_SelectedFile = m_OpenDialog.getSelectedFile();        		    		
    	}    	    	    	    
    	return l_SelectedFile;
    }
    
	/**
	 * Zeigt den Save-Dialog an, um Dateinamen auszuwählen.
	 * Ist ein Default-Dateiname angegeben, wird dieser vorbelegt.
	 * Mögliche Dateiformate: .stgr, .stg, .stgp
	 * @return ausgewählte Datei
	 */        
    public File showSaveDialog(String p_DefaultFName, boolean p_AsProject) {
    	File l_SelectedFile = null;
    	// The chooser is shared by project and diagram saves, so the old filter is removed before
    	// the matching one and its title are set.
    	m_SaveDialog.resetChoosableFileFilters();
    	
    	if(p_AsProject) {
		 	m_SaveDialog.setFileFilter(m_PrjFileFilter);    		
		 	m_SaveDialog.setDialogTitle("Struktogramm-Projekt speichern");
    	}
    	else {
		 	m_SaveDialog.setFileFilter(m_StgrFileFilter);    		    		 	
		 	m_SaveDialog.setDialogTitle("aktives Struktogramm speichern");
    	}
    	
    	//Default-Dateinamen zuweisen (oder "" um Default zu löschen) ...    	        
        if(p_DefaultFName != null)
        	m_SaveDialog.setSelectedFile(new File(p_DefaultFName));
        else 
        	m_SaveDialog.setSelectedFile(new File(""));

    	//Dialog anzeigen
        int l_Answer = m_SaveDialog.showSaveDialog(this);
        
    	// Returns the file as entered, without adding an extension; null if the dialog is not
    	// approved.
    	if(l_Answer == JFileChooser.APPROVE_OPTION) {   
    		l_SelectedFile = m_SaveDialog.getSelectedFile();        		    		    	    	    	    		    		
    	}    	    	    	
    	return l_SelectedFile;
    }            
    
	/**
	 * Zeigt den Export-Dialog an, um Dateinamen auszuwählen.
	 * Ist ein Default-Dateiname angegeben, wird dieser vorbelegt.
	 * Mögliche Dateiformate: .png, .svg
	 * @param p_DefaultFName der vorbelegte Filename
	 * @param p_ExpType EXP_PNG oder EXP_SVG Export
	 * @return ausgewählte Datei
	 */        
    public File showExportDialog(String p_DefaultFName, Msg p_ExpType) {
    	File l_SelectedFile = null;
    	if(m_ExportDialog == null) {
	        m_ExportDialog = new JFileChooser(".");	         	    
    	}
    	    	
    	// Filters are reset on every call; for any export type other than PNG and SVG no accessory
    	// and no new filter are set, and the title from the last call stays.
    	m_ExportDialog.resetChoosableFileFilters();

    	switch(p_ExpType) {
		case EXP_PNG:
			if(m_PNGConfig == null)
				m_PNGConfig = new PNGConfigPanel();
			// The PNG option panel appears inside the chooser; the values chosen there are read
			// later through getPNGLineWidth, getPNGResolution and getPNGTitelColor.
			m_ExportDialog.setAccessory(m_PNGConfig);
			m_ExportDialog.setFileFilter(m_PNGExportFilter);
			m_ExportDialog.setDialogTitle("Struktogramm als png-Grafik exportieren");
			break;
		case EXP_SVG:
			if(m_SVGConfig == null)
				m_SVGConfig = new SVGConfigPanel();
			m_ExportDialog.setAccessory(m_SVGConfig);
			m_ExportDialog.setDialogTitle("Struktogramm als svg-Grafik exportieren");
			m_ExportDialog.setFileFilter(m_SVGExportFilter);
			break;
		default:
			m_ExportDialog.setAccessory(null);
			break;
    	}
        
        //Default-Dateinamen zuweisen (oder "" um Default zu löschen) ...    	        
        if(p_DefaultFName != null)
        	m_ExportDialog.setSelectedFile(new File(p_DefaultFName));
        else 
        	m_ExportDialog.setSelectedFile(new File(""));
        
    	int l_Answer = m_ExportDialog.showSaveDialog(this);
    	
    	// Returns null unless the user approves the dialog.
    	if(l_Answer == JFileChooser.APPROVE_OPTION) {        		
    		l_SelectedFile = m_ExportDialog.getSelectedFile();        		    		
    	}    	    	    	    
    	return l_SelectedFile;
    }


	public PNGConfigPanel getPNGConfig() {
		return m_PNGConfig;
	}


	public int getPNGLineWidth() {
		// Defaults to 1 until a PNG export dialog has created the panel.
		return m_PNGConfig == null ? 1 : m_PNGConfig.getLineWidth();
	}


	public int getPNGResolution() {
		// Defaults to a resolution factor of 1 while no PNG panel exists.
		return m_PNGConfig == null ? 1 : m_PNGConfig.getResFactor();
	}
	
	public Color getPNGTitelColor() {
		// Null while no PNG panel exists; callers must handle a missing colour.
		return m_PNGConfig == null ? null : m_PNGConfig.getTitelColor();
	}

	public SVGConfigPanel getSVGConfig() {
		return m_SVGConfig;
	}


	public float getSVGLineWidth() {
		// Defaults to 1.0 until an SVG export dialog has created the panel.
		return m_SVGConfig == null ? 1.0f : m_SVGConfig.getLineWidth();
	}


	public Color getSVGTitelColor() {		
		// Null while no SVG panel exists.
		return m_SVGConfig == null ? null : m_SVGConfig.getTitelColor();
	}    
	

	
	/**
	 * Setzt den Titel des Projekts / des Hauptfensters
	 */
	@Override
	public void setTitle(String p_Title) {
		// Null or empty titles fall back to the default title, so the frame never shows an empty
		// title.
		if((p_Title == null) || (p_Title.length() == 0)) {
			p_Title = TITLE;
		}
		super.setTitle(p_Title);
	}
	
    /**
     * Eine JOptionPane für eine Ja-Nein-Abbrechen Frage
     * @param p_Message Frage
     * @return 0=YES_OPTION; 1=NO_OPTION; 2=CANCEL_OPTION 
     */
    public int showQuestionDialog(String p_Message) {
        // Returns YES_OPTION, NO_OPTION or CANCEL_OPTION, or CLOSED_OPTION if the dialog is closed
        // without a choice.
        return JOptionPane.showConfirmDialog(this, p_Message, "hus-Struktogrammer", JOptionPane.YES_NO_CANCEL_OPTION);
    }



	/**
	 * Fragt, ob alle Struktogramme in einem Projekt gespeichert werden sollen
	 * @return 0=YES_OPTION; 1=NO_OPTION, 2=CANCEL
	 */
	public int ask4ProjectSave() {
        // Shares the plain yes/no/cancel dialog; callers read the same return codes.
        return showQuestionDialog("Sollen alle Struktogramme in einem Projekt gespeichert werden?");
	}


    /**
     * Returns true for a null name or a file that does not exist; for an existing file only a Yes
     * answer allows it, and closing the dialog counts as No.
     */
    public boolean confirmFileOverwrite(String p_FName) {
        boolean l_Allowed = true;
        if(p_FName != null) {
            File t_File = new File(p_FName);
            if(t_File.exists() == true) {
                int t_Answer = JOptionPane.showConfirmDialog(this, "die Datei <" + p_FName + "> existiert bereits!\nSoll diese überschrieben werden?",
                                                             "hus-Struktogrammer", JOptionPane.YES_NO_OPTION);
                l_Allowed = (t_Answer == JOptionPane.YES_OPTION);
            }
        }
        return l_Allowed;
    }
    
	public void setGUIBounds(int p_X, int p_Y, int p_W, int p_H) {
		// Convenience form that builds the rectangle and checks it the same way.
		setGUIBounds(new Rectangle(p_X, p_Y, p_W, p_H));
	}

	public void setGUIBounds(Rectangle p_Bounds) {
		// Requested bounds are applied only if both side edges lie on some screen; otherwise the
		// configured start size is used and the window is centred on the screen.
		if(fit2Screen(p_Bounds)) {
			this.setBounds(p_Bounds);
		}
		else {
			this.setBounds(Config.INIT_POSIZE);
			setLocationRelativeTo(null);
		}
	}
	
	private void initListeners() {		
        // Showing, resizing and moving the frame all record its current bounds; hiding does not.
        addComponentListener(new ComponentListener() {			
			@Override
			public void componentShown(ComponentEvent e) {
				saveNormalBounds();
			}
			
			@Override
			public void componentResized(ComponentEvent e) {
				saveNormalBounds();
			}
			
			@Override
			public void componentMoved(ComponentEvent e) {
				saveNormalBounds();			
			}
			
			@Override
			public void componentHidden(ComponentEvent e) {}	
        	});
	}
	
	private void saveNormalBounds() {		
		// Bounds are recorded only in normal state, so maximising or iconifying keeps the last
		// normal size and position.
		if(this.getExtendedState() == JFrame.NORMAL) {
			this.getBounds(m_NormalBounds);
		}
	}

	/**
	 * Returns the stored rectangle itself, not a copy, so later moves change what the caller
	 * holds.
	 */
	public Rectangle getNormalBounds() {
		return m_NormalBounds;		
	}

	/**
	 * Prüft, ob linke und rechte Fensterkante jeweils auf einem der Bildschirme liegen
	 */
	private boolean fit2Screen(Rectangle p_Bounds) {
		// The frame insets are applied to the edges, with the top inset reduced by the content
		// pane's vertical offset.
		Insets l_Insets = getInsets();			
		l_Insets.top -= getContentPane().getY();
		boolean l_Left = false;
		boolean l_Right = false;
		// Each edge may match a different screen, so a window spanning two screens side by side
		// still fits.
		for(GraphicsDevice l_Device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			Rectangle l_ScreenBounds = l_Device.getDefaultConfiguration().getBounds();
			// Left edge check: with a 1920x1080 screen at 0,0, bounds 100,50,800x600 and side and
			// bottom insets 8, x 108 lies in 0..1920 and the bottom 642 is at most 1080, so it
			// passes.
			if(p_Bounds.x + l_Insets.left >= l_ScreenBounds.x &
					p_Bounds.x + l_Insets.left <= l_ScreenBounds.x + l_ScreenBounds.width &
					p_Bounds.y + l_Insets.top >= l_ScreenBounds.y &
					p_Bounds.y + p_Bounds.height - l_Insets.bottom <= l_ScreenBounds.y + l_ScreenBounds.height) {
				l_Left = true;
			}
			// Right edge check for the same example: 100 + 800 - 8 = 892 lies in 0..1920 with the
			// same vertical checks, so the bounds fit.
			if(p_Bounds.x + p_Bounds.width - l_Insets.right >= l_ScreenBounds.x &
					p_Bounds.x + p_Bounds.width - l_Insets.right <= l_ScreenBounds.x + l_ScreenBounds.width &
					p_Bounds.y + l_Insets.top >= l_ScreenBounds.y &
					p_Bounds.y + p_Bounds.height - l_Insets.bottom <= l_ScreenBounds.y + l_ScreenBounds.height) {
				l_Right = true;
			}
		}
		// Both edges must have matched some screen.
		return l_Left & l_Right;		
	}

	//TODO: Das Teil sollte in die Config o.ä. verschoben werden!	
    private class MyFileFilter extends FileFilter {
    	
    	String m_Descr;
    	String [] m_Ext;
    
    	/**
    	 * Builds the description from the name and the extensions: "Image" with ".png" and ".svg"
    	 * becomes "Image { *.png, *.svg}".
    	 */
    	MyFileFilter(String p_Descr, String [] p_Ext) {
    		m_Ext = p_Ext;
    		m_Descr = p_Descr + " {";
    		for(int t_Idx = 0; t_Idx < m_Ext.length; t_Idx++) {
    			m_Descr += t_Idx == 0 ? " *" : ", *";
    			m_Descr += m_Ext[t_Idx];
    		}
    		m_Descr += "}";
    	}
    	
		@Override
		public boolean accept(File p_File) {
			// Folders are always accepted so the user can move through them in the chooser.
			boolean t_Accept = p_File.isDirectory();
			
			if(!t_Accept) {
				// The file name is lowercased before matching, so the match ignores case only for
				// extensions given in lowercase; the extensions include their leading dot.
				String t_Name = p_File.getName().toLowerCase();				
				
				// The loop stops at the first matching extension; with no extensions, only folders
				// are accepted.
				for(int t_Idx = 0; t_Idx < m_Ext.length && !t_Accept; t_Idx++) {
					t_Accept = t_Name.endsWith(m_Ext[t_Idx]);
				}
			}			
			return t_Accept;
		}
		
		@Override
		public String getDescription() {
			return m_Descr;
		}
    	
    }
    
}
