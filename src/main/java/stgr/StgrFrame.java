package stgr;

import clipBoard.StgrElemList;

import gui.Config;
import gui.StgrLayerPanel;
import gui.StgrMainAppl;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import utilities.Debugging;
import utilities.FontUtils;
import utilities.ImageUtils;
import utilities.JFontChooser;
import utilities.OldFileReader;
import utilities.SVG_DocBuilder;
import utilities.StgrSettings;

//Abgeleitet von JComponent, da ein "dickerer" Rahmen und die Flaeche zum Greifen definiert werden soll
public class StgrFrame extends JComponent implements MouseInputListener, FocusListener, KeyListener
{
	// Konstanten

	final int    DEBUGOFFSET           = 1;	// zum Debuggen
	public final static String CLASSID = "STGR";
	
	private final byte FVERSION = 1; // Version 1 is older one without settings

	// Konstanten
	private final int INIT_XPOS  = Config.FRAME_INIT_XPOS;
	private final int INIT_YPOS  = Config.FRAME_INIT_YPOS;
	private final int INIT_XSIZE = Config.FRAME_INIT_XSIZE;
	private final int INIT_YSIZE = Config.FRAME_INIT_YSIZE;

	// Konstanten mit Bitmuster
	private final byte DEFAULT   = 0x00;
	/**
	 * 0x010 is 16, a bit separate from the four border bits 0x01 to 0x08, so a drag state never
	 * matches a border code.
	 */
	private final byte DRAGGING  = 0x010;
	private final byte BNONE     = 0x00;
	private final byte BLEFT     = 0x08;
	private final byte BTOP      = 0x04;
	private final byte BRIGHT    = 0x02;
	private final byte BBOTTOM   = 0x01;
	/**
	 * The border bits are disjoint, so adding them is the same as OR-ing them. BLEFT+BTOP is 0x0C,
	 * which is what getMouseBorderPos returns for the top-left corner.
	 */
	private final byte CLEFTTOP     = BLEFT+BTOP;
	private final byte CLEFTBOTTOM  = BLEFT+BBOTTOM;
	private final byte CRIGHTTOP    = BRIGHT+BTOP;
	private final byte CRIGHTBOTTOM = BRIGHT+BBOTTOM;
	/**
	 * All four border bits, 0x0F. It is the mask used for "on a resize border" in updateBorder,
	 * mousePressed, mouseDragged and mouseMoved.
	 */
	private final byte RESIZEBORDERS = CLEFTTOP+CRIGHTBOTTOM;
	
	private final int X_MINSIZE = 25;
	private final int Y_MINSIZE = 25;

	// zum definieren der PopUpMenue Commands fuer die Ebenen
	private final String PUP_TOP = "toTop";
	private final String PUP_BOTTOM = "toBot";
	private final String PUP_UP = "toUp";
	private final String PUP_DOWN = "toDown";

	private byte    m_BorderState;			// siehe oben
	private Point   m_MouseStartPos = null;	// "null" -> Start ist nicht definiert
	private Rectangle m_StartRect   = null;	// Shape nach Anklicken der Maus
	private Insets  m_MainBorderSize;		// Inset der FocusBorder

	private Border m_FocusBorder;
	private Border m_EmptyBorder;
	private boolean m_BorderShowing=false;	// TRUE wenn der Border angezeigt wird

	private StgrLayerPanel	m_Pane       = null;
	private StgrMainAppl	m_StgrAppl   = null;			// Applikation fuer Abfragen
	private StgrArea		m_StgrArea   = null;			// die Flaeche des Struktogramms, auf der alle Elemente liegen

	private int m_ZPosition = 0;							// Ebene des Struktogrammes im LayerPanel

	private JPopupMenu  	m_PopupMenu;

	private boolean m_HasFocus;								// TRUE wenn der Focus auf dem Struktogramm liegt
	private boolean m_FocusValid;							// TRUE wenn der Focus-Zustand bereits ausgewertet wurde

	private StgrState m_LState=new StgrState();             // LocalState -> beschreibt den Gesamtzustand (wird zum Zeichnen benoetigt)

	private String  m_PathFName   = null;					// Pfad + File-Name fuer akt. Datei (fuer save)
	private boolean m_HasChanged  = true;					// TRUE wenn sich die Daten seit dem letzten Speichern veraendert wurde

	private StgrElement m_LastInsert = null;				// letztes mit Insert-Mode eingefuegtes Element

	// die folgenden Actions muessen vor der Methode "initPopUpMenue" stehen!!
	private final Action m_LayerAction  = new PopUpLayerAction();	// Aktion zum setzen der Ebene ausfuehren (parameterisiert)
	private final Action m_RemoveAction = new RemoveAction();		// Aktion zum entfernen des Struktogrammes ausfuehren
	private final Action m_SaveAction   = new SaveAction();			// Aktion zum sichern des Struktogrammes ausfuehren
	private final Action m_ExportAction = new ExportAction();		// Aktion zum exportieren des Struktogrammes ausfuehren
	private final Action m_FontAction   = new FontAction();			// Aktion zur Auswahl der Schriftart

	private StgrSettings m_Settings = null; // for local settings


	// Konstruktor
	public StgrFrame(StgrLayerPanel p_Pane,StgrMainAppl p_Appl,String p_Name) // TODO : p_Pane wieder raus!
	{
		super();

		m_Pane = p_Pane;
		m_StgrAppl = p_Appl;
		setName(p_Name);                    // Namen fuer spaetere Zugriffe setzen

		setLayout(new BorderLayout());      // Layout zum platzieren der Ausfuellung setzen

		// m_StgrAppl must be assigned before this call, because the overridden setBounds queries
		// it. m_HasChanged starts as true, so this initial sizing reports nothing.
		setBounds(INIT_XPOS, INIT_YPOS, INIT_XSIZE, INIT_YSIZE);

		initContent();			// Oberflaeche aufbauen

		initBorders();

		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		addKeyListener(this);	// TODO : brauche ich das wirklich iom Frame?

		initChangedListener(); // must be done after m_StgrArea is created

		setState(DEFAULT);			// Status setzen

        // The frame must be in the pane before moveToFront, and in front before the focus request,
        // or no focus event arrives.
        m_Pane.add(this);     // hinzufuegen, so dass neuer hochgeschoben wird
        m_Pane.moveToFront(this); // nach vorne, sonst wird kein focus gemeldet
        requestFocusInWindow(); //TODO : notwendig bei "kompletter Erzeugung"???
		updateBorder();			// Focus uebernehmen

        setFont(m_StgrAppl.getApplProperties().getApplFont());  // Default-Schriftart verwenden
	}

	// Konstruktor mit Angabe des Pfad-Namens
	public StgrFrame(StgrLayerPanel p_Pane,StgrMainAppl p_Appl,String p_Name,String p_PathFName)
	{
		this(p_Pane,p_Appl,p_Name);
		setPathFName(p_PathFName);
	}

	// Oberflache des Struktogrammes aufbauen
	private void initContent()
	{
		initPopUpMenu();
		m_StgrArea = new StgrArea(this,getName());	// Name ist fuer spaetere Zugriffe (z.B. Debug)
		add(m_StgrArea);
	}

	private void initPopUpMenu()
	{
		m_PopupMenu = new JPopupMenu();

		// PopupMenu zum Platzieren des Struktogrammes:
        JMenuItem l_PopUpTop = new JMenuItem();
        l_PopUpTop.setAction(m_LayerAction);
        l_PopUpTop.setText("ganz nach vorne");
        l_PopUpTop.setActionCommand(PUP_TOP);
        l_PopUpTop.setToolTipText("Struktogramm ganz nach vorne setzen");
        m_PopupMenu.add(l_PopUpTop);

        JMenuItem l_PopUpUp = new JMenuItem();
        l_PopUpUp.setAction(m_LayerAction);
        l_PopUpUp.setText("weiter nach vorne");
        l_PopUpUp.setActionCommand(PUP_UP);
        l_PopUpUp.setToolTipText("Struktogramm weiter nach vorne verschieben");
        m_PopupMenu.add(l_PopUpUp);

        JMenuItem l_PopUpDown = new JMenuItem();
        l_PopUpDown.setAction(m_LayerAction);
        l_PopUpDown.setText("weiter nach hinten");
        l_PopUpDown.setActionCommand(PUP_DOWN);
        l_PopUpDown.setToolTipText("Struktogramm weiter nach hinten verschieben");
        m_PopupMenu.add(l_PopUpDown);

        JMenuItem l_PopUpBottom = new JMenuItem();
        l_PopUpBottom.setAction(m_LayerAction);
        l_PopUpBottom.setText("ganz nach hinten");
        l_PopUpBottom.setActionCommand(PUP_BOTTOM);
        l_PopUpBottom.setToolTipText("Struktogramm ganz nach hinten verschieben");
        m_PopupMenu.add(l_PopUpBottom);

        m_PopupMenu.addSeparator();

        // Defaults
        JMenuItem l_Font = new JMenuItem();
        l_Font.setAction(m_FontAction);
        l_Font.setText("Schriftart wählen");
        l_Font.setToolTipText("Zeichensatz für dieses Struktogramm auswählen");
        m_PopupMenu.add(l_Font);

        JMenuItem l_Default = new JMenuItem();
        l_Default.setAction(new DefaultAction());
        l_Default.setText("set Defaults");
        l_Default.setToolTipText("Einstellungen (Farben, Font etc.) auf Standardwerte setzen");
        m_PopupMenu.add(l_Default);

        m_PopupMenu.addSeparator();
		// Entfernen
        JMenuItem l_Remove = new JMenuItem();
        l_Remove.setAction(m_RemoveAction);
        l_Remove.setText("entfernen");
        l_Remove.setToolTipText("dieses Struktogramm entfernen");
        m_PopupMenu.add(l_Remove);

        m_PopupMenu.addSeparator();
        // Exportieren
        JMenuItem l_Export = new JMenuItem();
        l_Export.setAction(m_ExportAction);
        l_Export.setText("exportiere nach png");
        l_Export.setToolTipText("dieses Struktogramm als png-Image exportieren");
        l_Export.setActionCommand(Msg.EXP_PNG.name());
        m_PopupMenu.add(l_Export);

        JMenuItem l_ExportSVG = new JMenuItem();
        l_ExportSVG.setAction(m_ExportAction);
        l_ExportSVG.setText("exportiere nach svg");
        l_ExportSVG.setToolTipText("dieses Struktogramm als svg-Vektorgrafik exportieren");
        l_ExportSVG.setActionCommand(Msg.EXP_SVG.name());
        m_PopupMenu.add(l_ExportSVG);
        // Speichern
        JMenuItem l_Save = new JMenuItem();
        l_Save.setAction(m_SaveAction);
        l_Save.setText("speichern");
        l_Save.setToolTipText("dieses Struktogramm speichern");
        m_PopupMenu.add(l_Save);

        m_PopupMenu.addPopupMenuListener(new PopupListener());
	}

	// initialisiere die Borders
	private void initBorders()
	{
		m_FocusBorder     = (BorderFactory.createCompoundBorder(
				BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.WHITE,Color.GRAY),
				BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.WHITE,Color.GRAY)
		));
		// The empty border uses the same insets as the focus border. Toggling between them
		// therefore never changes the layout or the resize hit zones in getMouseBorderPos.
		m_MainBorderSize  = m_FocusBorder.getBorderInsets(this); // JComponent ist fest an Border gebunden
		m_EmptyBorder = (BorderFactory.createEmptyBorder(m_MainBorderSize.top,m_MainBorderSize.left,
				m_MainBorderSize.bottom,m_MainBorderSize.right)); // jetzt noch der EmptyBorder, mit selber Groesse wie Focus-Border
		setBorder(m_EmptyBorder);
	}

	// initialisiere den Listener auf Aenderungen im Titel fuer die Projektdaten
	private void initChangedListener() {
		UndoableEditListener t_Listener = new javax.swing.event.UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent p_Event) {
       		    // catch and evaluate building description change
               	StgrFrame.this.setChangedFlag(true); // so wird es automatisch gleich richtig gemeldet
               	// update button text
               	StgrFrame.this.setName(m_StgrArea.getTitle());
            }};

        m_StgrArea.addTextChangedListener(t_Listener);
	}
	
	// den Dateipfad dieses Frames holen
	public String getPathFName()
	{
		return m_PathFName;
	}

	// den Dateipfad dieses Frames setzen
	public void setPathFName(String p_PathFName)
	{
		m_PathFName = p_PathFName;
		setToolTipText(m_PathFName);
	}

	// neuen Zustand setzen
	private void setState(byte p_State)
	{
		// Redrawing is skipped when the state is unchanged, so repeated events cost nothing.
		if (p_State != m_BorderState) // nur wenn noetig (um mehrfach zeichnen zu vermeiden)
		{
			m_BorderState = p_State;
			updateBorder();
		}
	}

	// erzwingt die Darstellung des Borders
	// true oder false
	public void setBorderShowing(boolean p_Show) {
		if (p_Show!=m_BorderShowing) {
			m_BorderShowing = p_Show;
			if (m_BorderShowing) {
				setBorder(m_FocusBorder);
			} else {
				setBorder(m_EmptyBorder);
			}
		}
	}

	// Border updaten
	private void updateBorder()
	{
		// The frame border is shown only while the frame has focus and no drag or resize state is
		// active.
		setBorderShowing(m_HasFocus && (m_BorderState & (RESIZEBORDERS|DRAGGING)) == 0);
	}

	// Position an der Mauszeiger liegt bestimmen
	private byte getMouseBorderPos(int p_XPos,int p_YPos)
	{
		byte l_Code = BNONE;

		// Left is tested with < and right with <= on the remaining width. With a width of 100 and
		// a right inset of 3, x from 97 to 99 counts as right. The else makes left win when the
		// frame is narrower than both insets, and top likewise wins over bottom.
		if (p_XPos<m_MainBorderSize.left)
			l_Code |= BLEFT;
		else if (getBounds().width-p_XPos<=m_MainBorderSize.right)
			l_Code |= BRIGHT;

		if (p_YPos<m_MainBorderSize.top)
			l_Code |= BTOP;
		else if (getBounds().height-p_YPos<=m_MainBorderSize.bottom)
			l_Code |= BBOTTOM;

		return l_Code;
	}

	// dito
	private byte getMouseBorderPos(Point p_MPos)
	{
		return getMouseBorderPos(p_MPos.x,p_MPos.y);
	}

	// verschiebt das Struktogramm um relative Werte (delta-x und delta-y)
	private void movePosition(int p_Dx,int p_Dy)
	{
		Point l_Pos = getLocation();
		l_Pos.translate(p_Dx,p_Dy);
		setLocation(l_Pos);
	}

	// setzt Position des Struktogrammes auf gueltigen Wert (z.B. >=0)
	private void checkPosition()
	{
		int l_XPos,l_YPos;

		// Only negative values are corrected, and the inset is included, so the content edge lands
		// exactly at 0. For example, x=-7 with a left inset of 3 gives -4, and the frame moves by
		// +4 to x=-3.
		l_XPos = getBounds().x + getInsets().left;
		l_YPos = getBounds().y + getInsets().top;

		if (l_XPos>0) l_XPos = 0;
		if (l_YPos>0) l_YPos = 0;

		if (l_XPos!=0 || l_YPos!=0)
		{  // nur wenn wir wirklich ausserhalb sind, verschieben
			movePosition(-l_XPos,-l_YPos); // TODO : Display Groesse mit in Grenzen einbeziehen bvw. bei 0 wird noch Zeichen von Maus verdeckt	(Ausserdem bei Bewegung des Struktorahmens z.B. mit keys)
		}
	}

	// stellt sicher, dass das Rechteck mindestens die Minimalgroesse hat
	// p_Rect - neue Position des Frames
	private void ensureMinSize(Rectangle p_Rect) {
		Dimension l_Size = new Dimension(p_Rect.width,p_Rect.height);
		if (ensureMinSize(l_Size)) {
		    p_Rect.setSize(l_Size);
		};
	}

	// stellt sicher, dass die Groesse mindestens die Minimalgroesse ist
	//  -> Liefert true, wenn p_Size veraendert wurde
	private boolean ensureMinSize(Dimension p_Size) {
		boolean l_Changed = false;
		// The minimum size comes from getMinimumSize, which the BorderLayout derives from the area
		// plus the insets unless a minimum size has been set.
		Dimension l_Min = getMinimumSize();
		// Hoehe pruefen
		if (p_Size.height < l_Min.height) {
			p_Size.height = l_Min.height;
			l_Changed = true;
		};
		// Breite pruefen
		if (p_Size.width < l_Min.width) {
			p_Size.width = l_Min.width;
			l_Changed = true;
		};
		return l_Changed;
	}

	// ueberprueft die aktuelle Groesse und setzt sie ggf. auf MinSize
	// wenn zusaetzlich reduceSize gesetzt ist, wird auch geschaut ob die Werte ueber dem min liegen
	public void forceMinSize(boolean p_AlsoReduce) {
		Dimension l_Size;

		if (p_AlsoReduce) {
			// Starting from 10x10, each dimension is raised to the minimum size when that is
			// larger. The frame therefore shrinks to max(10, minimum) per dimension, but only if
			// at least one dimension was raised.
			l_Size = new Dimension(10,10); // Startwert fuer Ueberpruefung, ob zu gross
		} else {
			l_Size = getSize(); // aktuelle Groesse uebernehmen
		};

		if (ensureMinSize(l_Size)) { // Groesse ueberprueft
			setSize(l_Size);
		};
	}

	// setzt Bounds nur, wenn innerhalb des sichtbaren Bereiches und akzeptabler Werte
	// (null als Parameter ist zulaessig und setzt aktuelle Werte erneut)
	private void setCheckedBounds(Rectangle p_Bounds)
	{
		Rectangle l_Rect;

		l_Rect = p_Bounds == null ? getBounds() : p_Bounds;
		ensureMinSize(l_Rect);
		setBounds(l_Rect);
		revalidate(); // neu layouten lassen
	}

	// setzt Groesse nur, wenn innerhalb des sichtbaren Bereiches und akzeptabler Werte
	private void setCheckedSize(Dimension p_Size)
	{
		ensureMinSize(p_Size);
		setSize(p_Size);
		revalidate(); // neu layouten lassen
	}

	// ermittelt, ob das Object ein Kind unter diesem StgrFrame ist
	private boolean isChild(Component p_Obj)
	{
		// The walk stops at the first StgrFrame above the component, so it is true only if that
		// nearest frame is this one; it is false for null.
		while (! (p_Obj instanceof StgrFrame) && p_Obj!=null)
			p_Obj = p_Obj.getParent();
		if (p_Obj==this) // wir haben zurueck bis zum Frame -> Child, ansonsten ist p_Obj==null -> kein Kind
			return true;
		else
			return false;
	}

	// Setzen des Focus-Status
	public void setFocus(boolean p_FocusState)
	{
		if (m_HasFocus!=p_FocusState) {
			m_HasFocus=p_FocusState;
			if (m_HasFocus) {
				// Gaining focus brings the frame on top and remembers that. Losing it restores the
				// previous layer position and clears the element selection.
				m_Pane.bringOnTop(this); // nach vorne, und dort merken
			} else {
				m_Pane.bringToOldPos(this); // wieder an alte Position
				msg2Elements(Msg.SEL_CLEAN);
			};
			updateBorder();
			m_StgrAppl.triggerMenuUpdate();
		};	
	}

	public void revalidate() {
		super.revalidate();
	}

	public void doLayout() {
		// stellt die Minimalgroesse sicher
		forceMinSize(false);
		// jetzt normal layouten
		super.doLayout();
	}

	public void invalidate() {
		super.invalidate();
	}
	public void validate() {
		super.validate();
	}

	// Botschaft bearbeiten
	public void handleMessage(Msg p_Message, StgrPanel p_Src)
	{
		switch (p_Message) {
		case INS_DONE:		// Elemente haben Einfuegemodus beendet
			// focusLastInsert must run before m_LastInsert is cleared, since it uses that element.
			m_StgrAppl.cancelInsertMode();			// Applikation aus dem InsertMode holen
			focusLastInsert();						// letztes Element fokusieren
			m_LastInsert = null;					// Focus-Suche beenden
			break;
		case INS_CLIPRETR:
			m_StgrAppl.actionClipboardPaste(true);
			break;
		case INS_NEWELEM:
			if (p_Src instanceof StgrElement) m_LastInsert = (StgrElement)p_Src;
			break;
		case FOC_GAINED:
			setFocus(true);
			break;
		case FOC_LOST:
			setFocus(false);
			break;
		// The focus goes to the frame itself, not to an element.
		case FOC_CATCH:
			requestFocusInWindow();
			break; // Achtung : Methode unterscheidet sich von der, die fuer Elemente gilt
		case FOC_UPDATE:
			invalidateFocusState(); // sorgt fuer evtl. Neuanflage
			break;
		case STG_CHANGED:
			setChangedFlag(true);
			break;
		case SEL_CHANGED:			// Selektion der Elemente hat sich geaendert
			m_StgrAppl.triggerMenuUpdate();						// Applikation aktualisieren
			break;
		case CMD_CUT:
			if (p_Src instanceof StgrElement)
				m_StgrAppl.cutElement((StgrElement)p_Src,false);
			break;
		case CMD_MOVE:
			if (p_Src instanceof StgrElement)
				m_StgrAppl.cutElement((StgrElement)p_Src,true);
			break;
		case CMD_COPY:
			if (p_Src instanceof StgrElement)
				m_StgrAppl.copyElement((StgrElement)p_Src,false);
			break;
		case CMD_COPYINS:
			if (p_Src instanceof StgrElement)
				m_StgrAppl.copyElement((StgrElement)p_Src,true);
			break;
		default:
			System.err.println("StgrFrame: unbekannte Meldung empfangen!");
			break;
		}
	}

	// Botschaft an alle Elemente weitergeben
	// -> oder falls excl. mit "handleFrameMessage" an alle Elemente
	public void msg2Elements(Msg p_Message)
	{
		// bearbeite Botschaft hier
		if (!handleFrameMessage(p_Message))
		{
			// ansonsten an alle Elemente weitergeben
			m_StgrArea.sendToChilds(p_Message, m_StgrArea);
		}
	}

	// Botschaft des StgrFrames bearbeiten
	// OUT : TRUE wenn Botschaft bearbeite wurde
	public boolean handleFrameMessage(Msg p_Message)
	{
		boolean l_Done = false;

		// Insert-Message-Gruppe filtern und Status mitziehen
		if (p_Message.isGroup(1))
		{
			switch (p_Message)
			{
			case INS_NONE:
				setLocalState(0);
				break;
			case INS_TAG:
				setLocalState(2);
				break;
			case INS_CLIP:
				setLocalState(4);
				break;
			case INS_CLIPTAG:
				setLocalState(5);
				break;
			default:
				setLocalState(1);
				break;
			}
		}

		// Botschaften, welche hier bearbeitet werden...
		switch (p_Message)
		{
		// The only message consumed here; it is not forwarded.
		case FOC_CLR:
			setFocus(false);
			l_Done = true;
			break;
		// Prints, but leaves l_Done false, so the message is also passed on to the elements.
		case DBG_SIZE:
			debugPrintSizeInfos();
			break;
		default:
			break;
		}

		return l_Done;
	}

	// setzt den neuen Zustand
	private void setLocalState(int p_NewState)
	{
		m_LState.setState(p_NewState);
	}

	// Popup anzeigen
	private void showPopUp(MouseEvent p_MEvent)
	{
		m_PopupMenu.show(p_MEvent.getComponent(), p_MEvent.getX(), p_MEvent.getY());
		// The area shows as selected while the menu is open; PopupListener turns this off when the
		// menu closes.
		handleSelectState(true);
	}

	public void handleSelectState(boolean p_SelectState) {
		m_StgrArea.showSelected(p_SelectState);
	}

	protected void paintComponent(Graphics p_Graphics)
	{
		super.paintComponent(p_Graphics);
		
		Rectangle l_Rect = m_StgrArea.getBounds();
		
		// The area's rectangle is filled with the title background before the children are painted
		// over it.
		p_Graphics.setColor(getTitelBackground());
		p_Graphics.fillRect(l_Rect.x, l_Rect.y, l_Rect.width, l_Rect.height);		

		drawChangedFlag(p_Graphics);
	}

	protected void drawChangedFlag(Graphics p_Graphics) {
		if (m_HasChanged) { // anzeigen, dass der Elemente veraendert wurde
			Rectangle l_Rect = m_StgrArea.getBounds();
			p_Graphics.setColor(Color.MAGENTA);
			int	t_Radius = 4;
			// A quarter circle of radius 4, centred on the area's bottom-left corner, covering the
			// quadrant that lies inside the area. For example, an area at (3,3) of size 100x40
			// gives fillArc(-1,38,8,8,0,90).
			p_Graphics.fillArc(l_Rect.x-t_Radius, l_Rect.y+l_Rect.height-1-t_Radius,2*t_Radius,2*t_Radius,0,90);
		} // if changed
	}

	// Focus-Besitzer dieser und aller untergeordneten Komponenten bestimmen
	public JComponent searchFocusOwner()
	{
		return isFocusOwner() ? this : m_StgrArea.searchFocusOwner();
	}

	private void invalidateFocusState()
	{
		if (m_FocusValid==true) {
			m_FocusValid=false;
			// The repaint is what triggers the recomputation in paint; without it the invalidated
			// state would wait for an unrelated repaint.
			repaint(); // notwendig, damit paint nachgeholt wird
		};
	}

	// Focus-Zustand anhand der Focus-Besitzer setzen (noetig fuer Focus-Handling)
	private void updateFocusState()
	{
		// The focus state is recomputed lazily, at the next paint or isFocusSet, after
		// invalidateFocusState; it becomes true when this frame or any component under the area
		// owns the focus.
		if (m_FocusValid==false) {
			m_FocusValid=true;
			// nur bei Focus-Invalidate
			setFocus(searchFocusOwner()!=null);
		};
	}

	public void paint(Graphics p_Graphics)
	{
		updateFocusState();
		super.paint(p_Graphics);   
	}
	
	public void repaint() {
		super.repaint();
	}
	
	/****************** Save- und Load-Methoden *************************************************/
	
    public boolean write2File(String p_NewFileName) {
    	boolean l_SavedOK = false;
    	
    	// A new name replaces the path and tooltip before writing, even if the write then fails.
    	if (p_NewFileName != null)
    		setPathFName(p_NewFileName);
    	
    	if (m_PathFName != null) {
    		m_StgrAppl.printMessage(m_PathFName,m_StgrAppl.MSGT_FILEN);
            FileOutputStream l_DFile = null;
            DataOutputStream l_DataOutStream = null;
            try {
                l_DFile = new FileOutputStream(m_PathFName);
                l_DataOutStream = new DataOutputStream(l_DFile);

                // TODO : Umwandeln/Rekompilieren von IDs ?
                writeData(l_DataOutStream);

                l_SavedOK = true;
            } catch (IOException e) {
                m_StgrAppl.showMessage("Fehler beim Speichern des Struktogrammes als '"+m_PathFName+"'"+
                                       "\n{Fehlerfall:"+e.toString()+"}",JOptionPane.ERROR_MESSAGE);
            } finally {
                try {
                    if (l_DataOutStream != null) l_DataOutStream.close();
                    if (l_DFile != null) l_DFile.close();
                } catch (IOException e) {
                    System.err.println("write2File: Fehler beim Schliessen des Files");
                }
            }
    	} else
    		System.err.println("write2File: kein Filename angegeben!");
    	
    	return l_SavedOK;
    }
    
  	public void writeData(DataOutputStream p_OutS) throws IOException {
  		byte l_FileVers = FVERSION;
  		/*
  		 *   FVERSION 1 for fullStgr
  		 *   FVERSION 2 for fullStgr + settings
  		 */  		
  		if ((l_FileVers == 1) && (!getSettings().isAllDefaults())) l_FileVers = 2;
  		  		  		
    	// File layout, in this order: UTF class id, one version byte, UTF title, int width, int
    	// height, UTF font string, settings (version 2 only), then the area's own data. readData
    	// depends on this exact order from the width on.
    	p_OutS.writeUTF(CLASSID);
    	p_OutS.writeByte(l_FileVers);									// 1 Byte Dateiversion
    	p_OutS.writeUTF(m_StgrArea.getTitle());			// StgrArea[titel] -> eine Area besteht nur qus dem Titel
    	Dimension t_Dim = getSize();
    	p_OutS.writeInt(t_Dim.width);									// StgrFrame[x] // Frame-Replikation
    	p_OutS.writeInt(t_Dim.height);  								// StgrFrame[y] // Frame-Replikation
    	p_OutS.writeUTF(FontUtils.getFontString(this));				// StgrFrame[Font]
    	if (l_FileVers > 1) getSettings().writeSettings(p_OutS);
    	m_StgrArea.writeData(p_OutS);										// Structogram

    	// The flag is cleared inside writeData, so any caller of writeData, not just write2File,
    	// resets it.
    	setChangedFlag(false); // geaendert wird erst im Dialog wieder gesetzt, unabhaengig vom Ergebnis!
    }
  	
	/**
	 * Reads from the width onward. writeData puts CLASSID, the version byte and the title before
	 * the width, so the caller must already have read those three, or every later field is
	 * misaligned.
	 */
	public void readData(DataInputStream p_InpStream,byte p_FVersion) throws IOException {
		// Bereich
		int l_Width = p_InpStream.readInt();
		int l_Height = p_InpStream.readInt();
		setSize(l_Width,l_Height);
		// Font
		String l_FontStr = p_InpStream.readUTF();
		// An empty font string keeps the current font, which the constructor set to the
		// application font.
		if (l_FontStr.length()>0) {
			setFont(Font.decode(l_FontStr));
		}
    	if (p_FVersion > 1) getSettings().readSettings(p_InpStream, p_FVersion);
		msg2Elements(Msg.CMD_UPDATE);		// Titel erst jetzt in der gelesenen Schriftfarbe
		// Layout initialisieren
		doLayout(); // notwendig, um die Minimalgroesse zu setzen
		// die Elemente einlesen
		m_StgrArea.readData(p_InpStream,p_FVersion);		
		// Layout updaten, so dass Struktorahmen optimal platziert (Elemente getoggelt)
		doLayout();
		// The stored size is applied again because the two doLayout calls may have grown the frame
		// to its minimum size while the elements were still missing.
		setSize(l_Width,l_Height);
		// Must stay last: setSize and the element reads above set the changed flag through
		// setBounds and the change listeners.
		setChangedFlag(false); // wird waehrend read veraendert!
	}
	/********************** Properties ********************************************************/

	// Gibt, zurzeit, Auskunft ueber die Gueltigkeit des Dateinamens
	public boolean isFilenameSet()
	{
		// True only if a dot appears within the last 5 characters. "a/b.stgr" finds its dot at
		// index 3. For names shorter than 5 characters the negative start index makes indexOf
		// search from 0, so any dot counts.
		if (m_PathFName!=null && m_PathFName.indexOf('.',(m_PathFName.length()-5))!=-1)
			return true; // dann ist der Punkt noch innerhalb der letzten 5 Zeichen -> somit eine Dateierweiterung vorhanden
		else
			return false;
	}

	// Veraenderung setzen
    // -> informiert die Applikation, wenn haengende Aenderung
    public void setChangedFlag (boolean p_HasChanged) {
		if (p_HasChanged!=m_HasChanged) { // nur dann infos, wenn veraendert
			m_HasChanged = p_HasChanged;
			// Only a new change is reported to the application; clearing the flag does not mark
			// anything as saved there.
			if (p_HasChanged) m_StgrAppl.setSaved(false);
			repaint();
		};    	   		
    }

    // ermittelt, ob das Struktogramm sich veraendert hat
    public boolean isChanged() {
    	return m_HasChanged;
    }

	// ueberschrieben setBounds damit eine Aenderung der Groesse
	// bzw. der Position als Veraenderung gemeldet wird
    public void setBounds(int p_X, int p_Y, int p_Width, int p_Height) {
    	// A size change marks this frame as changed. A pure move does not touch this frame's flag
    	// and only marks the application unsaved when a project name is set.
    	Rectangle t_OldBounds = getBounds();
    	super.setBounds(p_X, p_Y, p_Width, p_Height);
    	if (  (p_Width!=t_OldBounds.width) || (p_Height!=t_OldBounds.height) ) {
    		// Geometrieaenderung
    		setChangedFlag(true);
    	}
    	if (  (p_X!=t_OldBounds.x) || (p_Y!=t_OldBounds.y) ) {
    		// Verschiebung -> nur beachten, wenn Projektname gesetzt
    	   	if (m_StgrAppl.isPrjNameSet())
    	   		m_StgrAppl.setSaved(false);
    	}
    }

	public boolean isFocusSet() {
		updateFocusState(); // ggf, Focus-Zustand aktualisieren
		return m_HasFocus;
	}

	// ermittle, ob das Struktogramm ein Element selektiert hat
	// -> selektiert nach Links und Rechts-Klick, Drag'n'Drop
	public boolean isElemSelected()
	{
		return m_StgrArea.sendToChilds(Msg.REQ_ISSEL,m_StgrArea);
	}

	// -> liefert StgrElemListe
	public StgrElemList getListOfSelectedElements()
	{
		StgrElemList l_List = null;

		// The list travels on the shared Msg.CMD_GETSEL constant. It is attached before sending
		// and cleared afterwards so later senders never see it. Null is returned if the data
		// object is no longer a StgrElemList.
		Msg.CMD_GETSEL.setDataObj(new StgrElemList());
		m_StgrArea.sendToChilds(Msg.CMD_GETSEL,m_StgrArea); // Liste mitbringen
		if (Msg.CMD_GETSEL.getDataObj() instanceof StgrElemList)
			l_List = (StgrElemList)Msg.CMD_GETSEL.getDataObj();

		Msg.CMD_GETSEL.clearDataObj();

		return l_List;
	}
	
	// zum Debuggen: Groessen des Struktogrammes ausgeben
	private void debugPrintSizeInfos()
	{
		Rectangle t_Bounds = getBounds();
		Insets    t_Insets = getInsets();

		Debugging.printDebugText(this,
				"{"+m_StgrArea.getTitle()+"} "+
						"Bounds[x,y,w,h]=[" + t_Bounds.x + "," + t_Bounds.y + "," + t_Bounds.width + "," + t_Bounds.height + "]  "+
						"Insets[l,r,t,b]=[" + t_Insets.left + "," + t_Insets.right + "," + t_Insets.top + "," + t_Insets.bottom + "]",DEBUGOFFSET);
	}

	// Exportiert das aktuelle Struktogramm als png
	public void exportStgr2PNG(String p_FName,int p_Scale,int p_LineW) {
		exportStgr2PNG(p_FName, p_Scale, p_LineW, Config.BGC_EXPORT); // Standard
	}

	// Exportiert das aktuelle Struktogramm als png
	public void exportStgr2PNG(String p_FName,int p_Scale,int p_LineW,Color p_TitelBgnd) {
		Rectangle l_Rect = m_StgrArea.getBounds();
		int l_Offset;
		String l_FName = p_FName;

		// Without a name the file is named from the parameters; scale 2 and line width 3 give
		// "Test_2_3.png".
		if (l_FName==null) l_FName="Test_"+p_Scale+"_"+p_LineW+".png";

		// The offset of half a line width in device pixels keeps strokes drawn on the area's outer
		// edge from being cut off. For example, an area of 200x100 with scale 2 and line width 3
		// gives a 404x204 image and an offset of 3 (integer division).
		l_Offset = p_LineW*p_Scale/2;

		BufferedImage l_Image = new BufferedImage((l_Rect.width+p_LineW-1)*p_Scale,(l_Rect.height+p_LineW-1)*p_Scale,BufferedImage.TYPE_INT_ARGB);
		Graphics2D l_Graphics = l_Image.createGraphics();
		// The translate comes before the scale, so the offset is in device pixels, and the clip
		// starts at minus the offset to cover the whole image.
		l_Graphics.translate(l_Offset,l_Offset);
		l_Graphics.clipRect(-l_Offset,-l_Offset,(l_Rect.width+p_LineW-1)*p_Scale,(l_Rect.height+p_LineW-1)*p_Scale);
		l_Graphics.scale(p_Scale,p_Scale);
		
		Stroke t_Stroke = new BasicStroke(p_LineW,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER);
		l_Graphics.setStroke(t_Stroke);

		// With a null colour the ARGB image stays transparent behind the area.
		if (p_TitelBgnd!=null) {
			l_Graphics.setColor(p_TitelBgnd);
			l_Graphics.fillRect(0, 0, l_Rect.width, l_Rect.height);
		}

		m_StgrArea.print(l_Graphics);
		l_Graphics.dispose();

		try
		{
			ImageUtils.writePNG(l_Image,l_FName,p_Scale);
		} catch (IOException e)
		{
			m_StgrAppl.showMessage("Fehler beim Speichern als png-Datei : '"+l_FName+"'"+" mit Skalierungsfaktor "+p_Scale,JOptionPane.ERROR_MESSAGE);
		}
	}

	// Exportiert das aktuelle Struktogramm als svg
	public void exportStgr2SVG(String p_FName,float p_LineW,Color p_TitelBgnd) {
		try
		{
			SVG_DocBuilder l_SVGDoc=new SVG_DocBuilder(m_StgrArea,p_LineW,p_TitelBgnd);
			l_SVGDoc.write2File(p_FName);
		} catch (Exception e)
		{
			m_StgrAppl.showMessage("Fehler beim Speichern als svg-Datei : '"+p_FName+"'",JOptionPane.ERROR_MESSAGE);
		}
	}

	// setzt den Focus auf den letzten erzeugten Elementen
	// (es soll nun der erste Titel des Elements gefocust werden)
	private void focusLastInsert()
	{
		if (m_LastInsert!=null)
			m_LastInsert.selectText();
	}


	// gibt den Focus dem Titel
	// (es soll nun der erste Titel des Struktogramms gefocused werden)
	public void focusTitel()
	{
			m_StgrArea.selectText();
	}

	// interpretiere die Struktur des alten Formats
	public void readOldFile(OldFileReader p_OldReader) throws IOException
	{
		boolean l_Transparent;
		Color l_TitelBgColor; // Hintergrundfarbe fuer Elemente
		Color l_StgrBgColor;// Hintergrundfarbe fuer Struktogramm
		Color l_LineColor;

		// The reads follow the old file's fixed field order; skipping any of them shifts every
		// later value.
		p_OldReader.readInt(); // Elementzuweisung
		m_StgrArea.readOldFile(p_OldReader);			// interpretieren des entsprechenden Unterfiles

		// Farben auslesen
		l_Transparent  = p_OldReader.readBoolean(); // TRUE if no backgroundcolour
		l_TitelBgColor = p_OldReader.readColor();
		l_StgrBgColor  = p_OldReader.readColor();
		l_LineColor    = p_OldReader.readColor();
		p_OldReader.readColor();			// Hintergrundfarbe fuer Elemente (selektiert), ungenutzt
		p_OldReader.readColor();			// Hintergrundfarbe fuer Struktogramm (selektiert), ungenutzt

		// Settings des StgrFrames setzen
		StgrSettings l_Settings = getSettings();
		l_Settings.setLineColor(l_LineColor);
		// For a transparent old file both background colours are discarded and the settings keep
		// their defaults.
		if (!l_Transparent) {
		    l_Settings.setTitelBackground(l_TitelBgColor);
		    l_Settings.setBackground(l_StgrBgColor);
		}
		l_Settings.setFontColor(p_OldReader.getFontColor());
		msg2Elements(Msg.CMD_UPDATE);		// Texte erst jetzt in der gelesenen Schriftfarbe

		// TODO : selected noch beachten und dann in init-State -> in Set
	}

	/**
	 * Get the local Settings of this Stgr.
	 * The Settings are initialised, if they weren't before
	 */
	public StgrSettings getSettings() {
		// Settings are built from the application's global settings on first use. After
		// clrSettings sets them to null, the next access rebuilds them the same way.
		if (m_Settings==null) {
			m_Settings = new StgrSettings(m_StgrAppl.getGlobalSettings());
		}
		return m_Settings;
	}

	/**
	 * gibt die Hintergrundfarbe des Titels zurueck
	 */
	private Color getTitelBackground() {
		return getSettings().getTitelBackground();
	}

	/**
	 * Sets the Background of the Titelbar
	 *
	 * @param p_Color
	 */
	private void setTitelBackground(Color p_Color) {
		StgrSettings l_Settings = getSettings();
		l_Settings.setTitelBackground(p_Color);
	}

	/**
	 * Deletes all local Settings and forces an update
	 */
	public void clrSettings() {
		m_Settings = null;
		// Elements are told to drop their own settings, and the repaint picks up the rebuilt frame
		// settings.
		msg2Elements(Msg.CMD_CLRSET);
		repaint();
	}

	/*************************************** Listener *****************************************/
	// Listener fuer PopUp-Menue
	private class PopupListener implements PopupMenuListener
	{
		public void popupMenuWillBecomeVisible(PopupMenuEvent p_Event)
		{}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent p_Event)
		{
			handleSelectState(false);
		}

		public void popupMenuCanceled(PopupMenuEvent p_Event)
		{}
	}

	// Listener fuer Aktion zum setzen einer neuen Ebene fuer dieses Struktogramm
	private class PopUpLayerAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent p_Event)
		{
			m_ZPosition = m_Pane.getPosition(StgrFrame.this);

			if (p_Event.getActionCommand().equals(PUP_TOP)) {// ganz nach vorne
				m_Pane.moveToFront(StgrFrame.this);
			};
			if (p_Event.getActionCommand().equals(PUP_UP)) {// ein Level weiter nach vorne
				// Up lowers the layer index and is guarded at 0. Down raises it with no upper
				// check here.
				if (m_ZPosition>0) {
					m_Pane.setPosition(StgrFrame.this, m_ZPosition-1);
				}
			};
			if (p_Event.getActionCommand().equals(PUP_BOTTOM)) {// ganz nach hinten
				m_Pane.moveToBack(StgrFrame.this);
			};
			if (p_Event.getActionCommand().equals(PUP_DOWN)) {// ein Level weiter nach hinten
				m_Pane.setPosition(StgrFrame.this, m_ZPosition+1);
			};
		}
	}

	// Listener fuer Aktion zum entfernen dieses Struktogrammes
	private class RemoveAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent p_Event)
		{
			m_StgrAppl.removeStgr(StgrFrame.this);
		}
	}

	// Listener fuer Aktion zum sichern dieses Struktogrammes
	private class SaveAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent p_Event)
		{
			m_StgrAppl.saveStgr(StgrFrame.this,true);
			m_StgrAppl.updateSavedState(); // pruefen, ob alle Stgr gespeichert, dann Meldung
		}
	}
	
	// Listener fuer Aktion zum exportieren dieses Struktogrammes
	private class ExportAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent p_Event)
		{
			if (p_Event.getActionCommand().compareTo(Msg.EXP_SVG.name())==0) {
				m_StgrAppl.exportStgr(StgrFrame.this, Msg.EXP_SVG);
			} else {
				m_StgrAppl.exportStgr(StgrFrame.this, Msg.EXP_PNG);
			}
		}
	}

	// Listener fuer Aktion zur Auswahl der Schriftart dieses Struktogrammes
	private class FontAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent p_Event)
		{
			JFontChooser l_Dialog = new JFontChooser();

			l_Dialog.setSelectedFont(StgrFrame.this.getFont());
			// Only OK applies the font; then the elements are told to update.
			if (l_Dialog.showDialog(StgrFrame.this)==JOptionPane.OK_OPTION) {
				Font t_Font = l_Dialog.getSelectedFont();
				StgrFrame.this.setFont(t_Font);
				msg2Elements(Msg.CMD_UPDATE);
			}
		}
	}

	// Listener fuer Aktion zum Zuruecksetzen der Einstellungen dieses Struktogrammes
	private class DefaultAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent p_Event)
		{
			// The font is set before clrSettings, so the repaint that clrSettings triggers already
			// uses it.
			StgrFrame.this.setFont(Font.decode(Config.DEFFONT));
			StgrFrame.this.clrSettings();
		}
	}
	
	/********************************* MouseListener-Methoden ***********************************/

	// wenn auf den Frame geklickt wird
	// wird die Groesse mit der Maus veraendert bzw. die Position mit der Maus
	public void mousePressed(MouseEvent p_MEvent)
	{
		byte l_State;
		
		// In insert mode, presses on the frame are ignored completely.
		if (!m_LState.isAnyInsert()) { // if nobody is in insert-mode
			// This is an exact match, so any modifier key or second button takes the reset branch
			// below instead.
			if (p_MEvent.getModifiersEx()==MouseEvent.BUTTON1_DOWN_MASK)
			{	// nur bei linkem Mausbutton reagieren
				l_State = getMouseBorderPos(p_MEvent.getPoint());

				// A press that is not on a resize border starts a move.
				if ((l_State&RESIZEBORDERS)==0) l_State |= DRAGGING;

				setState(l_State);						// Status setzen
				m_MouseStartPos = p_MEvent.getPoint();	// Start-Position merken
				// Needed by the bottom and right resize in mouseDragged, which measures from the
				// size at press time.
				m_StartRect     = getBounds();			// und die Groesse zu Beginn des Ziehens
				requestFocusInWindow();
			} else
			{	// ... sonst alles zuruecksetzen
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				m_MouseStartPos = null;
				setState(DEFAULT);
				if (p_MEvent.isPopupTrigger()) {
					showPopUp(p_MEvent);
				}
			}
		}
	}

	// Maustaste freigelassen
	public void mouseReleased(MouseEvent p_MEvent)
	{
		// Reset only once the left button is up. The position is then clamped so the content does
		// not start left of or above 0.
		if ((p_MEvent.getModifiersEx()&MouseEvent.BUTTON1_DOWN_MASK)==0)
		{
			m_MouseStartPos = null;
			setState(DEFAULT);
			checkPosition();	// stellt sicher, das Position nicht ausserhalb des Bildschirms
			revalidate(); //TODO : muss eigentlich (- aber evtl. nicht kritisch) nur bei "Position"-Aenderungen
		}

		// Tested here too, because on some platforms the popup trigger comes with the release
		// instead of the press.
		if (p_MEvent.isPopupTrigger()) { // Popup-Trigger kann je nach Plattform erst beim Loslassen kommen
			showPopUp(p_MEvent);
		}
	}

	// Frame wurde bei gedrueckter linker Maustaste bewegt
	public void mouseDragged(MouseEvent p_MEvent)
	{
		if ((m_BorderState&DRAGGING)>0)
		{
			// The frame follows the mouse, so the pointer stays at the same frame-relative point
			// and each event moves the frame by the distance from the press point.
			movePosition(p_MEvent.getX()-m_MouseStartPos.x,p_MEvent.getY()-m_MouseStartPos.y);
		} else if ((m_BorderState&RESIZEBORDERS)>0)
		{
			Rectangle l_Rect = getBounds();

			if ((m_BorderState&BTOP)>0)
			{	// bei TOP wird mit nachziehen!!
				// Top and left edges move the origin too. Mouse coordinates are relative to the
				// frame, and the frame shifts with each event, so the delta is applied step by
				// step to the current bounds. For example, a press at y=1 moved to y=-4 adds 5 to
				// the height and subtracts 5 from y.
				l_Rect.height += (m_MouseStartPos.y-p_MEvent.getY());
				l_Rect.y     -= (m_MouseStartPos.y-p_MEvent.getY());
			}
			if ((m_BorderState&BLEFT)>0)
			{	// bei LEFT wird ebenfalls mit nachgezogen!!
				l_Rect.width += (m_MouseStartPos.x-p_MEvent.getX());
				l_Rect.x     -= (m_MouseStartPos.x-p_MEvent.getX());
			}
			// Bottom and right leave the origin fixed, so the size is the start size plus the
			// total mouse travel. For example, start height 100 and a drag from y=98 to y=110 give
			// a height of 112.
			if ((m_BorderState&BBOTTOM)>0) l_Rect.height = m_StartRect.height+p_MEvent.getY()-m_MouseStartPos.y;
			if ((m_BorderState&BRIGHT)>0)  l_Rect.width  = m_StartRect.width +p_MEvent.getX()-m_MouseStartPos.x;
			setCheckedBounds(l_Rect);
		}
	}

	// Maus wurde bewegt
	public void mouseMoved(MouseEvent p_MEvent)
	{
		byte l_Pos;

		l_Pos = getMouseBorderPos(p_MEvent.getPoint());
		if ((l_Pos&RESIZEBORDERS)>0)
		{	// an einem Border
			// Corner codes are the sums of two edge bits, so each combination gets its own
			// diagonal cursor.
			switch (l_Pos)
			{
			case BLEFT:
				setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				break;
			case BRIGHT:
				setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				break;
			case BTOP:
				setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				break;
			case BBOTTOM:
				setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				break;
			case CLEFTTOP:
				setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
				break;
			case CLEFTBOTTOM:
				setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
				break;
			case CRIGHTTOP:
				setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				break;
			case CRIGHTBOTTOM:
				setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				break;
			default:
				setCursor(Cursor.getDefaultCursor());
				break;
			}
		} else
		{	// irgendwo noch auf dem Struktogramm
			setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
	}

	// Maus ist Komponente betreten
	public void mouseEntered(MouseEvent p_MEvent)
	{
	}

	// Maus hat Komponente verlassen
	public void mouseExited(MouseEvent p_MEvent)
	{
	}

	// Maus wurde geklickt (gedrueckt und los)
	public void mouseClicked(MouseEvent p_MEvent)
	{
	}

	/***************************** FoucusListener Methoden *********************************/
	// Focus wurde gesetzt
	public void focusGained(FocusEvent p_Event)
	{
		setFocus(true);
	}

	// Focus-Verlust
	public void focusLost(FocusEvent p_Event)
	{
		// Temporary losses, such as to a popup or another window, keep the frame focused.
		if (! p_Event.isTemporary())
			setFocus(false);
	}

	// wenn Taste gedrueckt, um Groesse oder Position ggf. zu veraendern

	public void keyPressed(KeyEvent p_Event)
	{
		// Position veraendern mit den Tasten
		if (p_Event.getKeyCode()==KeyEvent.VK_ALT) {
			// Holding Alt switches to keyboard move or resize. The arrows act only while the state
			// is exactly DRAGGING, and releasing Alt resets it.
			setState(DRAGGING);
		};
		int l_Delta = 1;
		// Shift makes each step 10 pixels instead of 1.
		if ((p_Event.getModifiersEx()&KeyEvent.SHIFT_DOWN_MASK)>0) {
			l_Delta = 10;
		}

		if (m_BorderState==DRAGGING) {
			if ((p_Event.getModifiersEx()&KeyEvent.CTRL_DOWN_MASK)>0) {
				// resize
				switch (p_Event.getKeyCode()) {
				case KeyEvent.VK_LEFT:
					// Resizing goes through setCheckedSize, so the frame cannot shrink below its
					// minimum size; moves here are not clamped to 0.
					setCheckedSize(new Dimension(getSize().width-l_Delta,getSize().height));
					break;
				case KeyEvent.VK_UP:
					setCheckedSize(new Dimension(getSize().width,getSize().height-l_Delta));
					break;
				case KeyEvent.VK_RIGHT:
					setCheckedSize(new Dimension(getSize().width+l_Delta,getSize().height));
					break;
				case KeyEvent.VK_DOWN:
					setCheckedSize(new Dimension(getSize().width,getSize().height+l_Delta));
					break;
				}
			} else {
				// move
				switch (p_Event.getKeyCode()) {
				case KeyEvent.VK_LEFT:
					movePosition(-l_Delta,0);
					break;
				case KeyEvent.VK_UP:
					movePosition(0,-l_Delta);
					break;
				case KeyEvent.VK_RIGHT:
					movePosition(l_Delta,0);
					break;
				case KeyEvent.VK_DOWN:
					movePosition(0,l_Delta);
					break;
				}
			}
		}
	}

	// Taste losgelassen
	public void keyReleased(KeyEvent p_Event)
	{
		if (p_Event.getKeyCode() == KeyEvent.VK_ALT) {
			setState(DEFAULT);
		};
	}
	
	// ungenutzte Methoden des KeyListeners
	public void keyTyped(KeyEvent e)
	{
	}
}
