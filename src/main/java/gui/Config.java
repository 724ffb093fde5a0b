/*
 * Static constants shared across the program: title and version texts, colors and margins, minimum
 * sizes, default texts for new diagram elements, the default font, file extensions, a popup key,
 * the undo limit, the about text and the location of the settings file. The private constructor
 * prevents instances, so every value is read through the class name.
 */
package gui;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class Config
{
	private Config()
	{

	}

	public static final String TITLE = "hus Struktogrammer";

	public static final String APPLVERSION = "0.9.1";
	public static final String JVERSION = "Java 8";

	public static final Color COLOR_SELECTED = Color.magenta;
	public static final Color COLOR_EDIT = Color.yellow;
	public static final Color BGC_STGRTITLE = new Color(211,211,211);
	public static final Color BGC_STGRBASEELEM = Color.white;
	/**
	 * Exports use the same background as ordinary diagram elements, so changing BGC_STGRBASEELEM
	 * changes both.
	 */
	public static final Color BGC_EXPORT = BGC_STGRBASEELEM;
	public static final Color COLOR_LINE = Color.black;
	public static final int SE_TEXTMARGIN = 5;

	public static final int INITCASECOUNT = 3;

	public static final int MIN_TEXTW = 75;		//Text grenn in px
	public static final int MIN_TITLEAREA = 20;	//Text Titel Area in px
	
	public static final String DEFTEXT_SEQ = "Anweisung:";
	public static final String DEFTEXT_SUB = "Rueckgabe := Funktionsaufruf(Parameter)";
	public static final String DEFTEXT_CASE = "Fall";
	public static final String DEFTEXT_CASEELSE = "Sonst";
	public static final String DEFTEXT_WHILE = "While ..";
	public static final String DEFTEXT_REPEAT = "Until ..";
	public static final String DEFTEXT_IF = "Ist .. ?";
	public static final String DEFTEXT_SWITCH = "Im Fall von ..";
	public static final String DEFTEXT_TITEL = "Funktion";
	
	/**
	 * Written in the name-style-size form that java.awt.Font.decode accepts.
	 */
	public static final String DEFFONT = "Arial-PLAIN-13";

	public static final int FRAME_INIT_XPOS = 10;
	public static final int FRAME_INIT_YPOS = 10;
	public static final int FRAME_INIT_XSIZE = 50;
	public static final int FRAME_INIT_YSIZE = 50;

	/**
	 * The extensions include the leading dot, so they can be appended directly to a base file
	 * name.
	 */
	public static final String DEFEXT = ".stgr";
	public static final String PRJEXT = ".stgp";

	public static final boolean ASK_PRJ_SAVE = true;

	public static final String STGRVERSION = "0.1-java";
	/**
	 * Built at class load from STGRVERSION, which is separate from APPLVERSION, so the export text
	 * carries "v0.1-java".
	 */
	public static final String EXP_DESC = "Export aus hus-Struktogrammer v" + STGRVERSION + " , www.diagram-tool.example";

	public static final boolean USECOMMENDS = false;
	public static final boolean USEINDENT = false;

	// Nach einem Insert-Vorgang ist das neu eingefügte Element selektiert/aktiv
	public static final boolean SEL_LAST_INSERT = true;

	/**
	 * Unicode escapes keep the source file ASCII-only, whatever encoding the compiler uses.
	 */
	public static final char SPECIALCHARS[] = {
		'\u00b1', '\u00b5',
		'\u03a9', '\u03c0',
		'\u00b7', '\u2022',
		'\u2030',
		'\u221e', '\u20eb',
		'\u2221', '\u2192',
		'\u2245', '\u2248',
		'\u2259', '\u2260',
		'\u2264', '\u2265',
		'\u20ac', '\u00f8'
	};

	/**
	 * Ctrl+Insert; CTRL_DOWN_MASK is the extended modifier form that KeyStroke accepts.
	 */
	public static final KeyStroke POPUPKEY = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_DOWN_MASK);

	public static final int MAXUNDO = 20;

	public static final String ABOUTTXT = "(c) Copyright by Muster P.\nDiese Version hegt kein Recht auf Vollst\u00e4ndigkeit "
						+ "und darf frei kopiert aber weder kommerziell genutzt noch vermarktet werden.";

	public static final String PROPS_PATH = ".husStruktogrammer";
	public static final String PROPS_FILE = "settings.prefs";
	/**
	 * With the current constants this yields "Benutzereinstellungen", a line break, then TITLE
	 * followed by "  v0.9.1 {Java 8}".
	 */
	public static final String PROPS_COMMENT = "Benutzereinstellungen\n" + TITLE
								+ "  v" + APPLVERSION + " {" + JVERSION +"}";


	public static final Rectangle INIT_POSIZE = new Rectangle(-1,100,671,506);
}
