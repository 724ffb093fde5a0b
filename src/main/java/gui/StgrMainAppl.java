/*
 * Coordinates the structogram editor: it builds the main window and clipboard, reads and writes
 * the configuration properties, and drives opening, saving, exporting and removing structogram
 * frames and whole projects. Most actions first cancel the insert mode, then reach the frames
 * through the window's draw panel, and end by updating the saved flag and the menus. Files are
 * opened in two passes: checkFileFormat sniffs the leading bytes, then a fresh stream is read as a
 * single structogram, a project of up to 255 positioned structograms, or the old format. The saved
 * flag, the project path and the insert mode are shared state, kept in step with the window
 * through setSaved, setPathFName and setInsertMode.
 */
package gui;

import clipBoard.StgrClipboard;
import clipBoard.StgrElemList;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.Arrays;

import javax.swing.JOptionPane;

import stgr.Msg;
import stgr.StgrElement;
import stgr.StgrFrame;

import utilities.OldFileReader;
import utilities.StgrProperties;
import utilities.StgrResources;
import utilities.StgrSettings;

public class StgrMainAppl
{
	/**
	 * Pixel step used by actionNew to stagger new frames diagonally, for example a new frame with
	 * two already present is placed at (30,30).
	 */
	final int DEBUGOFFSET = 10;
	
    /**
     * Written with writeUTF at the start of every project file; checkFileFormat and openStgr
     * compare the file head against it.
     */
    public final static String PRJFILEID = "StgrPrj";
	/**
	 * Written as the byte after the project ID; readPrjFile reads this byte but does not evaluate
	 * it.
	 */
	public final static byte FVERSION = 1;
    
    /**
     * Message type that makes printMessage treat the text as a file path and makes showMessage
     * show nothing.
     */
    public final byte MSGT_FILEN = 1;
	
    private StgrMainGUI m_StgrWindow;
    
    /**
     * False after any unsaved change; closeProject asks the user before discarding when it is
     * false.
     */
    private boolean m_Saved;
    
    /**
     * Current insert mode, INS_NONE when nothing is being inserted; actionInsertStgrElem and
     * actionClipboardPaste toggle it.
     */
    private Msg m_InsertMode = Msg.INS_NONE;
    
    /**
     * Project file path; null until a project is saved or loaded, which makes saveProject ask for
     * a name.
     */
    private String m_PathFName = null;
    
    private StgrClipboard m_StgrClipboard;
    private StgrSettings m_GlobalSettings = new StgrSettings();
    
    /**
     * Created over the default properties; loadConfig fills the defaults from the application
     * path, then overlays the user's file from the home path.
     */
    private StgrProperties m_ApplProps = new StgrProperties(StgrProperties.createDefaultProps());
    
    
    /**
     * The window must exist first, because the clipboard needs its clipboard panel and loadConfig
     * applies the window bounds; showing the window only after loadConfig means it appears with
     * the stored bounds, and setSaved(true) marks the empty start state as saved.
     */
    public StgrMainAppl()
    {
    	m_StgrWindow = new StgrMainGUI(this);
    	m_StgrClipboard = new StgrClipboard(m_StgrWindow.getClipboardPanel());
    	
    	loadConfig();
    	
    	m_StgrWindow.setVisible(true);
    	
    	setSaved(true);
    }
    
    /**
     * Loads in two stages: defaults from the application directory, then the user file under the
     * home path, whose values override the defaults. A failed read of the defaults is ignored
     * without a message, while an undeterminable application path only prints one. Window bounds
     * and global settings are taken from the merged result at the end, so this must run after the
     * window is built.
     */
    private void loadConfig()
    {
    	String l_ApplPath = null;
    	String l_HomePath = StgrResources.getHomePath();
    	
    	try
    	{
    		l_ApplPath = StgrResources.getApplPath();
    		
    		m_ApplProps.getDefaultProps().load(l_ApplPath);
    	}
    	catch(URISyntaxException e) 
    	{
    		System.err.println("Der Pfad der Applikation konnte nicht ermittelt werden!");
    	}
    	catch(IOException e) 
    	{
    	}
    	
    	// Without an existing home directory the user file is not tried and the defaults alone
    	// apply.
    	if (new File(l_HomePath).exists())
    	{
    		String l_PropsPath = l_HomePath + File.separator +
    				Config.PROPS_PATH;
    		
    		try
    		{
    			m_ApplProps.load(l_PropsPath);
    		}
    		catch(IOException e) 
    		{
    			System.out.println("keine Konfigurationsdatei im Pfad <"+l_PropsPath+">" +
    					" gefunden!\n"+e.getMessage());
    		}
    	}
    	
    	
    	m_StgrWindow.setGUIBounds(m_ApplProps.getApplBounds());
    	m_GlobalSettings.load4Properties(m_ApplProps);
    	
    }
    
    
    /**
     * Copies the current normal window bounds and the global settings into the properties before
     * writing, so the file reflects the state at exit. Each failure path stores a message in
     * l_Error, which is shown as an error dialog; the result is true only when no error occurred.
     */
    private boolean saveConfig()
    {
    	String l_Error = null;
    	
    	StgrProperties l_Props = getApplProperties();

    	l_Props.setApplBounds(m_StgrWindow.getNormalBounds());
    	m_GlobalSettings.setProperties(l_Props);

    	
    	String l_HomePath = StgrResources.getHomePath();
    	
    	if (new File(l_HomePath).exists())
    	{
    		String l_PropsPath = l_HomePath + File.separator +
    				Config.PROPS_PATH;
    		File l_FilePath = new File(l_PropsPath);
    		// Starts true only for an existing directory; an existing plain file leaves it false
    		// and leads to the error message, while a missing path is created with mkdirs.
    		boolean l_OK = (l_FilePath.exists() && l_FilePath.isDirectory());
    		
    		if (!l_FilePath.exists())
    		{
    			l_OK = l_FilePath.mkdirs();
    		}
    		
    		if (l_OK)
    		{
        		try
        		{
        			l_Props.save(l_PropsPath);
        		}
        		catch(IOException e) 
        		{
        			l_Error = "das Konfigurationsfile konnte nicht geschrieben werden!\n"+
        					e.getMessage();
        		}
    		}
    		else
    		{
    			l_Error = new StringBuilder().append("der Konfigurationspfad\n<").
    					append(l_PropsPath).append(">\n").
    					append("existiert nicht oder konnte nicht erstellt werden!").toString();
    		}
    		
    	}
    	else
    	{
			l_Error = "der Benutzerpfad <"+l_HomePath+"> existiert nicht!";
    	}
    	
    	if (l_Error != null)
    	{
    		m_StgrWindow.showErrorDialog(l_Error);
    	}
    	
    	return l_Error == null;
    }

    public StgrProperties getApplProperties()
    {
    	return m_ApplProps;
    }
    
    /**
     * Runs the default constructor first, so the window is visible before any file is opened.
     * Arguments starting with "-" are skipped and the last other argument wins, for example "-x
     * a.stg b.stg" opens only b.stg.
     */
    public StgrMainAppl(String[] p_Args)
    {
		this();

    	String l_StartFile = null;
    	// Kommandozeilen-Argumente bearbeiten
    	for (String l_Arg : p_Args)
    	{
            if (!l_Arg.startsWith("-"))
    		{
                l_StartFile = l_Arg;
    		}
        }
    	
    	if (l_StartFile != null)
    	{
    		File l_File = new File(l_StartFile);
    		
    		openStgr(l_File);
    	}

    }
    
    public void actionNew()
    {
		cancelInsertMode();
    	
    	catchFocus();

    	// The count is taken before the new frame is created, so with two frames present the title
    	// gets the suffix " 2".
    	int l_Nr = m_StgrWindow.getDrawPanel().getComponentCountInLayer(0);
    	
    	StgrFrame t_Frame = new StgrFrame(m_StgrWindow.getDrawPanel(), this, Config.DEFTEXT_TITEL+" "+l_Nr);
    	
    	// Incremented so the first frame lands at (10,10) instead of the corner (0,0).
    	l_Nr++;
    	t_Frame.setLocation((DEBUGOFFSET*l_Nr), (DEBUGOFFSET*l_Nr));
    	
    	setSaved(false);
    	m_StgrWindow.updateMenus();
 
    	t_Frame.focusTitel();
    }
    
    /**
     * Keeps the flag and the window's saved indicator together; other code changes the flag only
     * through here.
     */
    public void setSaved(boolean p_IsSaved)
    {
    	
        m_Saved = p_IsSaved;
        
        m_StgrWindow.updateSavedState(p_IsSaved);
    }
    
    /**
     * Closes directly when nothing is unsaved. On "yes" it saves and continues only if the save
     * worked and m_Saved is true afterwards, because saving a single structogram may leave other
     * frames changed. Any answer not listed in the switch keeps l_IsOK false and the project open.
     */
    public boolean closeProject()
    {
		cancelInsertMode();
    	
    	boolean l_IsOK = m_Saved;
    	
    	if (!l_IsOK)
    	{
    		int l_Answer = m_StgrWindow.showCloseDialog();
    		
    		switch(l_Answer)
    		{
    		case JOptionPane.YES_OPTION:	// Ja: speichern, weiter nur, wenn danach alle gespeichert sind
    			l_IsOK = actionSave(false) && m_Saved;
    			break;
    		case JOptionPane.NO_OPTION:	// Nein: Daten nicht sichern
    			l_IsOK = true;
    			break;
    		case JOptionPane.CANCEL_OPTION:	// Abbrechen
    			l_IsOK = false;
    			break;
    		}
    	}
    	
		// Clears the draw panel and the project path and marks the empty state as saved; openStgr
		// also relies on this before loading a project.
		if (l_IsOK)
		{
			m_StgrWindow.initDrawPanel();
			setPathFName(null);

			setSaved(true);
		}

		return l_IsOK;
    }

	public void exitAppl()
	{
		// Settings are written only after the project was closed. The window is disposed only if
		// writing them worked or the user confirms with yes.
		if (closeProject())
		{
			boolean l_CloseOK = saveConfig();
			
			if (!l_CloseOK)
			{
				// Any answer other than yes keeps the window open even though the project was
				// already closed.
				l_CloseOK = m_StgrWindow.showRemoveDialog("Soll der Struktogrammer trotz Fehler beim Speichern\n"+
						"der Einstellungen beendet werden?") == JOptionPane.YES_OPTION;
			}
			
			if (l_CloseOK)
			{
				m_StgrWindow.dispose();
			}
		}
	}
	
	@Deprecated
	public void removeFokusedElement()
	{
		send2StgrFrames(Msg.CMD_GETSEL);

		Component l_Comp = KeyboardFocusManager.
			  getCurrentKeyboardFocusManager().getPermanentFocusOwner();

		boolean l_IsFrame = l_Comp instanceof StgrFrame;
	}
	
	
	public void removeStgr(StgrFrame p_Stgr)
	{
		cancelInsertMode();
		
		int l_Answer = JOptionPane.YES_OPTION;
		// Without unsaved changes no question is asked and l_Answer stays YES_OPTION, which
		// deletes the frame.
		if (!m_Saved)
		{
			l_Answer = m_StgrWindow.showRemoveDialog("Das Projekt ist noch nicht neu "+
					"gespeichert.\n"+
					"Soll das Struktogramm wirklich unwiederruflich gelöscht werden?");
		}
		
		
		if (l_Answer == JOptionPane.YES_OPTION)
		{
			m_StgrWindow.removeStgr(p_Stgr);
			
			// With the last frame gone there is nothing left to save, so the flag is reset and the
			// menus refreshed; otherwise the project now differs from its file.
			if (m_StgrWindow.getDrawPanel().getComponentCountInLayer(0)==0)
			{
				setSaved(true);
				m_StgrWindow.updateMenus();
			}
			else
			{
				setSaved(false);
			}
		}
	}
    
	/**
	 * The command must be the name of a Msg constant; Msg.contains is checked before valueOf,
	 * which would throw on unknown names. Choosing the mode that is already active switches it off
	 * to INS_NONE.
	 */
	public void actionInsertStgrElem(final String p_ICommand)
	{
		Msg l_Mode = (Msg.contains(p_ICommand))?Msg.valueOf(p_ICommand):null; 
		
		if (l_Mode != null)
		{
			if (m_InsertMode == l_Mode)
			{
				l_Mode = Msg.INS_NONE;
			}
			
			setInsertMode(l_Mode);
		}
		else
		{
			System.err.println("ERR: Das Insert-Kommando {"+p_ICommand+"} ist unbekannt!");
		}
	}
	
	/**
	 * Keeps the field and the window's display of the mode in step.
	 */
	public void setInsertMode(Msg p_Mode)
	{
		m_InsertMode = p_Mode;
		m_StgrWindow.setInsertMode(p_Mode);
	}
	
	public void cancelInsertMode()
	{
		setInsertMode(Msg.INS_NONE);
	}
	
    public static void main(String[] args)
    {
        // Builds the application on the Swing event thread; exceptions during construction are
        // only printed.
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                	new StgrMainAppl(args);
                } 
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    
    
    public void send2StgrFrames(Msg p_Message)
    {
    	m_StgrWindow.sendMessage2Stgr(p_Message);
    }
    
    
    public void openStgr()
    {
		// A null file makes the other overload ask the user with the open dialog.
		openStgr(null);
    }
    
    
    /**
     * checkFileFormat reads the head through its own stream, so the file is opened again here and
     * its ID read with readUTF, leaving the stream just after the ID for the format-specific
     * reader. Every error ends as an error dialog, and the finally block updates the menus and
     * closes the streams on every path.
     */
    public void openStgr(File p_File)
    {
    	File l_SelFile = null;
    	
		cancelInsertMode();
    	
		if (p_File == null)
		{
			l_SelFile = m_StgrWindow.showOpenDialog();
		}
		else
		{
			l_SelFile = p_File;
		}

		if (l_SelFile != null)
		{
    		String l_FName = l_SelFile.getName();
        		
    		FILECODE t_FileCode =  FILECODE.UNKNOWN;
    		
    		FileInputStream l_DFile = null;
    		DataInputStream l_DataInStream = null;
    		
    		try
    		{
    			t_FileCode = checkFileFormat(l_SelFile);

    			// The two error codes from sniffing are turned into exceptions so that they reach
    			// the same catch blocks as read errors.
    			if (t_FileCode == FILECODE.ERR_NOTFOUND)
    			{
    				throw new FileNotFoundException();
    			}
    			
    			if (t_FileCode == FILECODE.ERR_IO)
    			{
    				throw new IOException();
    			}
    			
    			if (t_FileCode == FILECODE.STGRF ||
    					t_FileCode == FILECODE.PRJF ||
    						t_FileCode == FILECODE.OLDF)
    			{
    				
            		printMessage("Das File <"+l_FName+"> wird geladen!", (byte) 0);

        			l_DFile = new FileInputStream(l_SelFile);
	        		l_DataInStream = new DataInputStream(l_DFile);

	        		switch (t_FileCode)
	        		{
	        		// A single structogram is added to the current project without closing it.
	        		case STGRF:
	            		String l_FileID;
	            		
	        			l_FileID = l_DataInStream.readUTF();
	            		
	            		if (l_FileID.equals(StgrFrame.CLASSID))
	            		{
		            		readStgrFile(l_DataInStream, l_SelFile.getAbsolutePath());
	            		}
	            		else
	            		{
	            			throw new IOException("Die Kennung des Files ist nicht korrekt!");
	            		}
	        			break;
	        			
	        		case PRJF:
		                
	            		l_FileID = l_DataInStream.readUTF();
	                    
	                    if (l_FileID.equals(PRJFILEID))
	                    {
	                		// A project replaces the current content; if the user cancels closing,
	                		// the file is read no further and nothing is loaded.
	                		if (closeProject())
	                		{
	        	                readPrjFile(l_DataInStream, l_SelFile.getAbsolutePath());
	                		}
	                    }
	                    else
	                    {
	                		throw new IOException("Die Kennung des Files ist nicht korrekt!");
	                    }
	        			break;
	        			
	        		case OLDF:
	        			// For the old format no ID is read here; OldFileReader checks the head of
	        			// the stream itself.
	        			OldFileReader l_OldReader = new OldFileReader(l_DataInStream);
	        			
	            		if (l_OldReader.isOldFormat())
	            		{
		            		readOldStgrFile(l_OldReader, l_SelFile.getAbsolutePath());
	            		}
	            		else
	            		{
	            			throw new IOException("Die Kennung des Files ist nicht korrekt!");
	            		}

	        			break;
	        			
	        		// These codes never reach the switch, because the checks above either throw or
	        		// take the else branch; they are listed so every constant has a case.
	        		case ERR_NOTFOUND:
	        		case ERR_IO:
	        		case UNKNOWN:
	        			break;
	        		}
        		}
    			else
    			{
    	    		showMessage("falsches Fileformat! Das File\n<"+l_FName+"> \n"+
    	    	    		"enthält kein bekanntes Struktogramm-Format!",
    	    	    		JOptionPane.ERROR_MESSAGE);
    			}

    		}
    		catch(FileNotFoundException e)
    		{
	    		showMessage("Das angegebene File \n<"+l_FName+"> \n"+
	    	    		"konnte nicht gefunden werden!",
	    	    		JOptionPane.ERROR_MESSAGE);
    		}
    		catch(EOFException e)
    		{
    			showMessage("Das angegebene File \n<"+l_FName+"> \n"+
    	    				"enthält ein falsches Format.\n"+
    	    				"Das Ende des Files wurde unerwartet erreicht.\n"+
    					"Das geladene Struktogramm ist womöglich unvollständig.",
	    	    		JOptionPane.ERROR_MESSAGE);
    		}
    		catch(IOException e)
    		{
    			String t_Msg = e.getMessage();
	    		
	    		showMessage("Beim Einlesen des angegebenen Files \n<"+l_FName+"> \n"+
	    					"trat ein Fehler auf!"+((t_Msg!=null)?"\n\""+t_Msg+"\"":""),
	    	    		JOptionPane.ERROR_MESSAGE);
    		}
    		finally 
    		{
    			m_StgrWindow.updateMenus();
    			
    			try 
    			{
    				if (l_DataInStream != null) l_DataInStream.close();
    				if (l_DFile != null) l_DFile.close();
    			}
    			catch (IOException e) 
    			{
    				System.err.println("openStgr: Fehler beim Schliessen des Files");
    			} 
    		}
		}
    }
    
    
    /**
     * Always asks with the open dialog and decides the format by reading the ID with readUTF
     * directly; the sniffed code is only printed. It tries the structogram ID first, then the
     * project ID, and otherwise hands the stream, already past the read bytes, to OldFileReader.
     */
    public void openStgr_()
    {
		cancelInsertMode();
    	
		File l_SelFile = m_StgrWindow.showOpenDialog();

		if (l_SelFile != null)
		{
    		FILECODE t_Code = checkFileFormat(l_SelFile);
    		System.err.println("CheckFileCode="+t_Code);
    		
    		String l_FName = l_SelFile.getName();
    		
    		FileInputStream l_DFile = null;
    		DataInputStream l_DataInStream = null;
    		
    		try
    		{
    			{
            		printMessage("Das File <"+l_FName+"> wird geladen!", (byte) 0);

        			l_DFile = new FileInputStream(l_SelFile);
	        		l_DataInStream = new DataInputStream(l_DFile);

            		String l_FileID;
            		
        			l_FileID = l_DataInStream.readUTF();
            		
            		if (l_FileID.equals(StgrFrame.CLASSID))
            		{
            			readStgrFile(l_DataInStream, l_SelFile.getAbsolutePath());
            		}
            		else
            		{
                        if (l_FileID.equals(PRJFILEID))
                        {
                    		if (closeProject())
                    		{
            	                readPrjFile(l_DataInStream, l_SelFile.getAbsolutePath());
                    		}
                        }
                        else
                        {
                			OldFileReader l_OldReader = new OldFileReader(l_DataInStream);
                			
                    		if (l_OldReader.isOldFormat())
                    		{
                    			System.err.println("altes Format gefunden");
                    		}
                    		else
                    		{
                        		throw new IOException("falsches Fileformat! Das File enthält eine falsche Kennung!");
                    		}
                        }

            		}
        		}
    		}
    		catch(FileNotFoundException e)
    		{
	    		showMessage("Das angegebene File \n<"+l_FName+"> \n"+
	    	    		"konnte nicht gefunden werden!",
	    	    		JOptionPane.ERROR_MESSAGE);
    		}
    		catch(EOFException e)
    		{
    			showMessage("Das angegebene File \n<"+l_FName+"> \n"+
    	    				"enthält ein falsches Format.\n"+
    	    				"Das Ende des Files wurde unerwartet erreicht.\n"+
    					"Das geladene Struktogramm ist womöglich unvollständig.",
	    	    		JOptionPane.ERROR_MESSAGE);
    		}
    		catch(IOException e)
    		{
    			String t_Msg = e.getMessage();
	    		
	    		showMessage("Beim Einlesen des angegebenen Files \n<"+l_FName+"> \n"+
	    					"trat ein Fehler auf!"+((t_Msg!=null)?"\n\""+t_Msg+"\"":""),
	    	    		JOptionPane.ERROR_MESSAGE);
    		}
    		finally 
    		{
    			m_StgrWindow.updateMenus();
    			
    			try 
    			{
    				if (l_DataInStream != null) l_DataInStream.close();
    				if (l_DFile != null) l_DFile.close();
    			}
    			catch (IOException e) 
    			{
    				System.err.println("openStgr: Fehler beim Schliessen des Files");
    			} 
    		}
		}
    }
    
    
    
    /**
     * Reads the old header fields in fixed order: window bounds (discarded), font, client bounds
     * and title, then lets the frame read the content. The frame gets the path without its
     * extension, for example "/a/plan.stg" becomes "/a/plan", and its size comes from the client
     * bounds. The project is marked unsaved afterwards.
     */
    protected StgrFrame readOldStgrFile(OldFileReader p_OldReader, String p_FName)
    		throws IOException
    {
    	StgrFrame l_Frame = null;
    	
    	// normale Fenstergrenzen werden nicht benutzt
    	p_OldReader.readBounds();
    	
    	Font t_Font = p_OldReader.readFont();
    	
    	Rectangle t_ClientBounds = p_OldReader.readBounds();
    	
    	String t_Title = p_OldReader.readString();
    	
        // Dateiendung entfernen
        int t_DotPos = p_FName.lastIndexOf('.');
        if (t_DotPos >= 0)
        {
            p_FName = p_FName.substring(0, t_DotPos);
        }

		l_Frame = new StgrFrame(m_StgrWindow.getDrawPanel(), this, t_Title, p_FName);
		
		l_Frame.setFont(t_Font);

		l_Frame.readOldFile(p_OldReader);

		l_Frame.setSize(t_ClientBounds.width, t_ClientBounds.height);
		
		setSaved(false);

    	return l_Frame;
    }
    
    /**
     * Expects the stream right after the CLASSID string: a version byte and the title follow, then
     * the frame reads its content according to that version. Standalone files pass their path;
     * project entries pass null.
     */
    protected StgrFrame readStgrFile(DataInputStream p_InpStream, String p_FName)
    	throws IOException 
    {
    	byte l_FVersion = p_InpStream.readByte();

    	String l_Title = p_InpStream.readUTF();

		StgrFrame l_Frame = new StgrFrame(m_StgrWindow.getDrawPanel(),
		    		this, l_Title, p_FName);
		
		l_Frame.readData(p_InpStream, l_FVersion);

    	return l_Frame;
    }
    
    /**
     * Project layout: version byte, unsigned count byte (0 to 255), then per entry the x and y
     * position as ints, CLASSID as UTF and the structogram data in readStgrFile's format. A wrong
     * ID aborts with an IOException. The project path is set only after every entry was read, so a
     * failed load keeps the null path left by closeProject.
     */
    protected void readPrjFile(DataInputStream p_InpStream, String p_FName)
    	throws IOException 
    {
		p_InpStream.readByte();	// Fileversion, wird nicht ausgewertet
		
		int l_Count = p_InpStream.readUnsignedByte();	// max. 255
		
		for (int l_Idx = 0; l_Idx < l_Count; l_Idx++)
		{
	        int t_XPos = p_InpStream.readInt();
	        int t_YPos = p_InpStream.readInt();
	        
    		String l_FileID;
    		
			l_FileID = p_InpStream.readUTF();
    		
    		if (l_FileID.equals(StgrFrame.CLASSID))
    		{
        		StgrFrame l_Stgr = readStgrFile(p_InpStream, null);

                l_Stgr.setLocation(t_XPos, t_YPos);
    		}
    		else
    		{
        		throw new IOException("falsches Fileformat! Das Projektfile enthält " +
        				"eine falsche Struktur!");
    		}
		}

		setPathFName(p_FName);
    }
    
    
    /**
     * Asks for a name when the frame has none yet or save-as was chosen. The loop repeats while
     * the user refuses to overwrite an existing file. Config.DEFEXT is appended only when the
     * chosen name shows no extension. With a known name, write2File gets null instead of a name.
     * Returns false on cancel or write failure.
     */
    public boolean saveStgr(StgrFrame p_Stgr, boolean p_SaveAs)
    {
    	boolean l_SavedOK = false;
    	

    	if (!p_Stgr.isFilenameSet() || p_SaveAs)
    	{
        	String l_FName = p_Stgr.getPathFName();
        	
        	boolean l_FNameOK;
        	do
        	{
            	l_FNameOK = true;
            	
        		File l_SelFile = m_StgrWindow.showSaveDialog(l_FName, false);
        		
        		// On cancel the name stays null while l_FNameOK is still true, so the loop ends
        		// and nothing is written.
        		l_FName = null;	// nur speichern, wenn nicht Cancel gedrückt wurde
        		if (l_SelFile != null)
        		{
        			l_FName = addFileExtension(l_SelFile.getAbsolutePath(),
        					Config.DEFEXT, false);
        			
            		l_FNameOK = m_StgrWindow.confirmFileOverwrite(l_FName);
        		}
        	}
        	while (!l_FNameOK);

        	if (l_FName != null)
        	{
        		l_SavedOK = p_Stgr.write2File(l_FName);
        	}
    	}
    	else
    	{
    		l_SavedOK = p_Stgr.write2File(null);
    	}

		return l_SavedOK;
    }
    
    
	/**
	 * Writes the layout that readPrjFile expects. The count is clamped because it is stored in one
	 * byte, for example 300 frames write a count of 255 and only the first 255 frames. A failure
	 * while closing the streams also turns the result to false.
	 */
	public boolean writeProject2File(String p_FName)
	{
		boolean l_SavedOK = false;
		
		StgrFrame[] l_Stgrs = m_StgrWindow.getDrawPanel().getStgrFrames(true);

		printMessage(p_FName, MSGT_FILEN);
		
		FileOutputStream l_DFile = null;
		DataOutputStream l_DataOutStream = null;
		
		try 
		{
			l_DFile = new FileOutputStream(p_FName);
			l_DataOutStream = new DataOutputStream(l_DFile);
			
            l_DataOutStream.writeUTF(PRJFILEID);
            
            l_DataOutStream.writeByte(FVERSION);
    		
            int l_Count = l_Stgrs.length;
            
            if (l_Count > 255) l_Count = 255;
            
            l_DataOutStream.writeByte(l_Count);
			
			for (int l_Idx = 0; l_Idx < l_Count; l_Idx++)
			{
	            Rectangle t_Rect = l_Stgrs[l_Idx].getBounds();

	            l_DataOutStream.writeInt(t_Rect.x);
	            l_DataOutStream.writeInt(t_Rect.y);

	            l_Stgrs[l_Idx].writeData(l_DataOutStream);
	        }

			l_SavedOK = true;
		}
		catch(IOException e)
		{
			showMessage("Fehler beim Speichern des Struktogramm-Projektes als '"+
					p_FName+"'\n{Fehlerfall:"+e.toString()+"}", JOptionPane.ERROR_MESSAGE);
        }
        finally 
        {
        	try 
        	{
        		if (l_DataOutStream != null) l_DataOutStream.close();
        		if (l_DFile != null) l_DFile.close();
        	}
			catch (IOException e) 
			{
				System.err.println("saveProject: Fehler beim Schliessen des Files");
				l_SavedOK = false;
			} 
        }

        return l_SavedOK;
	}

	
	/**
	 * Returns the current project path unchanged when it exists and save-as was not chosen;
	 * otherwise it asks with the current path as suggestion, appends Config.PRJEXT if no extension
	 * is shown, and returns null on cancel.
	 */
	private String pickupPrjName(boolean p_SaveAs)
	{
		String l_PFName = m_PathFName;

		if (m_PathFName == null || p_SaveAs)
		{
			File l_SelFile = m_StgrWindow.showSaveDialog(l_PFName, true);
			
			l_PFName = null;	// nur speichern, wenn nicht Cancel gedrückt wurde
			if (l_SelFile != null)
			{
				l_PFName = addFileExtension(l_SelFile.getAbsolutePath(),
						Config.PRJEXT, false);
			}
		}
		
		return l_PFName;
	}
	
	/**
	 * For MSGT_FILEN the text is a path: the status bar gets a short text with only the file name
	 * plus a variant with the full path. Every other type shows the text as given; callers pass 0
	 * for plain status messages.
	 */
	public void printMessage(final String p_Message, final byte p_MType)
	{
		switch (p_MType)
		{
		case MSGT_FILEN:
			m_StgrWindow.setStatusText(
					"Das Struktogramm wird unter <"+(new File(p_Message)).getName()+"> gespeichert!", 
					"Das Struktogramm wird unter <"+p_Message+"> gespeichert!");
			break;
			
		default:
			m_StgrWindow.setStatusText(p_Message);
			break;
		}
	}
	
    
    /**
     * With a null array the frames are fetched from the draw panel. Returns the first frame that
     * reports focus, or null when no frame has focus or there are none.
     */
    public StgrFrame getStgrWithFocus(StgrFrame[] p_Stgrs)
    {
    	StgrFrame l_StgrFrame = null;
    	
    	if (p_Stgrs == null)
    	{
    		p_Stgrs = getStgrFrames();
    	}
    	
    	if (p_Stgrs != null)
    	{
	    	for (int t_Idx = 0; t_Idx < p_Stgrs.length && l_StgrFrame == null; t_Idx++)
	    	{
	    		if (p_Stgrs[t_Idx].isFocusSet())
	    		{
	    			l_StgrFrame = p_Stgrs[t_Idx];
	    		}
	    	}
    	}
    	
    	return l_StgrFrame;
    }
    
    /**
     * Returns null only when no window exists.
     */
    private StgrFrame[] getStgrFrames()
    {
    	StgrFrame[] l_StgrFrames = null;
    	
    	if (m_StgrWindow != null)
    	{
    		l_StgrFrames = m_StgrWindow.getDrawPanel().getStgrFrames(false);
    	}
    	
    	return l_StgrFrames;
    }
    
    /**
     * The window title follows the project path, so clearing the path also clears the title text.
     */
    public void setPathFName(String p_PathFName)
    {
    	m_PathFName = p_PathFName;

    	m_StgrWindow.setTitle(p_PathFName);
    	
    }
    
    
    /**
     * A lone frame counts as active even without focus; with several, only the focused one counts.
     * An empty array falls through to getStgrWithFocus, which returns null.
     */
    public StgrFrame getActivStgr()
    {
    	StgrFrame l_StgrFrame = null;
    	
    	StgrFrame[] l_Stgrs = getStgrFrames();
    	
    	if (l_Stgrs != null)
    	{
    		if (l_Stgrs.length == 1)
    		{
    			l_StgrFrame = l_Stgrs[0];
    		}
    		else
    		{
    			l_StgrFrame = getStgrWithFocus(l_Stgrs);
    		}
    	}

    	return l_StgrFrame;
    }
    
    
    /**
     * Chooses what to save: without an active frame the project is saved. With a project path the
     * user is asked. Without one, a frame with its own file name or with focus is saved alone,
     * otherwise the user is asked. An answer matching neither mode skips the switch and returns
     * false. After a single-structogram save, updateSavedState marks all saved only if no frame
     * remains changed.
     */
    public boolean actionSave(boolean p_SaveAs)
    {
		cancelInsertMode();
    	
    	boolean l_SavedOK = false;
    	
    	StgrFrame l_Stgr = getActivStgr();

    	// Speichermodus muss für Save bestimmt werden
    	int l_SaveMode = StgrMainGUI.PROJ_MODE;
    	
    	if (l_Stgr != null)
    	{
    		if (m_PathFName != null)
    		{
    			l_SaveMode = m_StgrWindow.ask4ProjectSave();
    		}
    		else
    		{
        		if (l_Stgr.isFilenameSet() || l_Stgr.isFocusSet())
        		{
        			l_SaveMode = StgrMainGUI.STGR_MODE;
        		}
        		else
        		{
        			l_SaveMode = m_StgrWindow.ask4ProjectSave();
        		}
    		}
    	}
    	
		switch(l_SaveMode)
		{
		case StgrMainGUI.PROJ_MODE:	// Projekt speichern
			l_SavedOK = saveProject(p_SaveAs);

			break;

		case StgrMainGUI.STGR_MODE:	// Stgr speichern
			l_SavedOK = saveStgr(l_Stgr, p_SaveAs);

			updateSavedState();
			break;
		}
		
		return l_SavedOK;
    }
    
    
    /**
     * Overwrite confirmation is asked only when the name differs from the current project path, so
     * saving the same project again is not questioned. The path and saved flag change only after a
     * successful write.
     */
    public boolean saveProject(boolean p_SaveAs)
    {
    	boolean l_FNameOK;
    	
    	boolean l_HasSaved = false;
    	
    	String l_FName;
    	
    	do
    	{
    		l_FNameOK = true;
    		
	    	l_FName = pickupPrjName(p_SaveAs);

	    	if (l_FName != null && !l_FName.equals(m_PathFName))
	    	{
	    		l_FNameOK = m_StgrWindow.confirmFileOverwrite(l_FName);
	    	}
    	}
    	while (!l_FNameOK);
    	
		if (l_FName != null)
		{
	    	l_HasSaved = writeProject2File(l_FName);
			
			if (l_HasSaved)
			{
				setPathFName(l_FName);
				
				setSaved(true);
			}
		}
		
		return l_HasSaved;
    }
    
    
    /**
     * True when there are no frames; the loop stops at the first changed frame.
     */
    public boolean isAllSaved()
    {
    	boolean l_AllSaved = true;
    	
    	StgrFrame[] l_Stgrs = getStgrFrames();

    	if (l_Stgrs != null)
    	{
    		for (int t_Idx = 0; t_Idx < l_Stgrs.length && l_AllSaved; t_Idx++)
    		{
				l_AllSaved = !l_Stgrs[t_Idx].isChanged();
    		}
    	}
    	
    	return l_AllSaved;
    }
    
    
    public void updateSavedState()
    {
    	// Only ever sets the flag to saved; a changed frame leaves it untouched.
    	if (isAllSaved()) setSaved(true);
    }


    /**
     * A dot within the last five characters counts as an extension: "plan.stg" has its dot at
     * index 4, at or after 8-5=3. With p_ForceChange the text from the last dot is replaced,
     * "plan.stg" plus ".png" gives "plan.png"; without it the name stays. A name without such a
     * dot gets the extension appended, "plan" gives "plan.png". For names shorter than five
     * characters indexOf treats the negative start as 0.
     */
    private String addFileExtension(String p_FName, String p_NewExt, 
    		boolean p_ForceChange)
    {
		String l_NewFName = p_FName;

		if (p_FName.indexOf('.', p_FName.length()-5) != -1)
		{
			if (p_ForceChange)
			{
				l_NewFName = p_FName.substring(0, p_FName.lastIndexOf('.'))+p_NewExt;
			}
		}
		else
		{
			l_NewFName = p_FName+p_NewExt;
		}
		
		return l_NewFName;
    }
    
    
    /**
     * Suggests the frame's path with the extension forced to the export type, or the frame name
     * when there is no path. The dialog loop works like saveStgr. The title colour number from the
     * PNG or SVG config panel picks the background: 1 the title background, 2 the general
     * background, anything else or a missing panel null. The final status message is printed for
     * every type once a name was chosen.
     */
    public void exportStgr(StgrFrame p_Stgr, Msg p_ExpType)
    {
		String l_Ext;
    	
    	
    	switch (p_ExpType)
    	{
		case EXP_PNG:
			l_Ext = ".png";
			break;

		case EXP_SVG:
			l_Ext = ".svg";
			break;
			
		default:
			l_Ext = "";
			break;
		}
    	
        String l_FName = p_Stgr.getPathFName();
        
        if (l_FName != null)
        {
    		l_FName = addFileExtension(l_FName, l_Ext, true);
        }
        else
        {
        	l_FName = p_Stgr.getName();
        }
        
    	boolean l_FNameOK;
    	do
    	{
        	l_FNameOK = true;
        	
    		File l_SelFile = m_StgrWindow.showExportDialog(l_FName, p_ExpType);
    		
    		l_FName = null;	// nur speichern, wenn nicht Cancel gedrückt wurde!
    		if (l_SelFile != null)
    		{
    			l_FName = addFileExtension(l_SelFile.getAbsolutePath(),
    					l_Ext, false);
    			
	    		l_FNameOK = m_StgrWindow.confirmFileOverwrite(l_FName);
    		}
    	}
    	while (!l_FNameOK);

    	if (l_FName != null)
    	{
    		switch (p_ExpType)
    		{
				case EXP_PNG:
				{
					PNGConfigPanel t_PNGCfg = m_StgrWindow.getPNGConfig();
					
					Color t_Backgrnd = null;
					
					if (t_PNGCfg != null)
					{
						switch (t_PNGCfg.getTitelColorNr())
						{
						case 1:
							t_Backgrnd = p_Stgr.getSettings().getTitelBackground();
							break;
						case 2:
							t_Backgrnd = p_Stgr.getSettings().getBackground();
							break;
						}
					}

					
		    		printMessage("Export nach png läuft ..", (byte) 0);
		    		
		    		p_Stgr.exportStgr2PNG(l_FName, m_StgrWindow.getPNGResolution(),
		        			m_StgrWindow.getPNGLineWidth(),
		        			t_Backgrnd);
				}
				break;

				case EXP_SVG:
				{
					SVGConfigPanel t_SVGCfg = m_StgrWindow.getSVGConfig();
					
					Color t_SVGTitelBC = null;
					
					if (t_SVGCfg != null)
					{
						switch (t_SVGCfg.getTitelColorNr())
						{
						case 1:
							t_SVGTitelBC = p_Stgr.getSettings().getTitelBackground();
							break;
						case 2:
							t_SVGTitelBC = p_Stgr.getSettings().getBackground();
							break;
						}
					}

					
		    		printMessage("Export nach svg läuft ..", (byte) 0);

		    		p_Stgr.exportStgr2SVG(l_FName, m_StgrWindow.getSVGLineWidth(),
		    				t_SVGTitelBC);
				}
				break;
				
				default:
					break;
    		}
    		printMessage("Stgr nach '"+l_FName+"' exportiert", (byte) 0);
    	}
    }

    
    /**
     * Exports the frame chosen by getActivStgr; without one only a status message is shown.
     */
    public void actionExport(Msg p_ExpTyp)
    {
		cancelInsertMode();
    	
    	StgrFrame l_Stgr = getActivStgr();
    	
    	if (l_Stgr != null)
    	{
    		exportStgr(l_Stgr, p_ExpTyp);
    	}
    	else
    	{
    		printMessage("Err: kein Struktogramm ermittelbar!", (byte) 0);
    	}
    }
    
    
    public void triggerMenuUpdate()
    {
    	m_StgrWindow.updateMenus();
    }
    
	/**
	 * Type MSGT_FILEN shows nothing; every other type prints to the error stream and opens the
	 * error dialog, whatever the type.
	 */
	public void showMessage(String p_Message, int p_MsgType)
	{
		switch (p_MsgType)
		{
		case MSGT_FILEN:
			break;

		default:
			System.err.println(p_Message);
			m_StgrWindow.showErrorDialog(p_Message);
			break;
		}
	}
	
    /**
     * Moves the focused frame's selection into the clipboard; a null selection list does nothing
     * and without a focused frame only a message is printed.
     */
    public void actionClipboardCut()
    {
    	StgrFrame l_FocusedFrame = getStgrWithFocus(null);

    	if (l_FocusedFrame != null)
    	{
    		StgrElemList l_List = l_FocusedFrame.getListOfSelectedElements();
    		
    		if (l_List != null)
    		{
    			m_StgrClipboard.moveToClipboard(l_List);
    			printMessage("Selektierte Elemente ausgeschnitten und im Clipboard abgelegt", (byte) 0);
    			
    			triggerMenuUpdate();
    		}
    	}
    	else
    	{
    		System.err.println("actionClipboardCut: es ist kein Struktogramm fokusiert!");
    	}
    }
    
    /**
     * Wraps the single element in a list; with p_Move the paste insert mode is then forced on with
     * the retrigger flag, so it is set even when already active.
     */
    public void cutElement(StgrElement p_Element, boolean p_Move)
    {
  		StgrElemList l_List = new StgrElemList();
  		l_List.add(p_Element);

  		m_StgrClipboard.moveToClipboard(l_List);
  		printMessage("Element ausgeschnitten und im Clipboard abgelegt", (byte) 0);
  		
  		if (p_Move)
  		{
  			actionClipboardPaste(true);
  		}
  		
  		triggerMenuUpdate();
    }

    /**
     * Same flow as cutElement but copies, leaving the element in place.
     */
    public void copyElement(StgrElement p_Element, boolean p_Paste)
    {
  		StgrElemList l_List = new StgrElemList();
  		l_List.add(p_Element);

  		m_StgrClipboard.copyToClipboard(l_List);
  		printMessage("Kopie des Elementes im Clipboard abgelegt", (byte) 0);
  		
  		if (p_Paste)
  		{
  			actionClipboardPaste(true);
  		}
  		
  		triggerMenuUpdate();
    }

    
    /**
     * Unlike the cut action, this also cancels the insert mode after copying.
     */
    public void actionClipboardCopy()
    {
    	StgrFrame l_FocusedFrame = getStgrWithFocus(null);

    	if (l_FocusedFrame != null)
    	{
    		StgrElemList l_List = l_FocusedFrame.getListOfSelectedElements();
    		
    		if (l_List != null)
    		{
    			m_StgrClipboard.copyToClipboard(l_List);
    			cancelInsertMode();
    			printMessage("Selektierte Elemente ins Clipboard kopiert", (byte) 0);
    			
    			triggerMenuUpdate();
    		}
    	}
    	else
    	{
    		System.err.println("actionClipboardCopy: es ist kein Struktogramm fokusiert!");
    	}
    }

    
    /**
     * The insert mode comes from the clipboard content. Choosing the active mode again switches it
     * off unless p_Retrigger forces it on.
     */
    public void actionClipboardPaste(boolean p_Retrigger)
    {
		Msg l_Mode = m_StgrClipboard.detectInsertMode();
		
		if (m_InsertMode == l_Mode && !p_Retrigger)
		{
			l_Mode = Msg.INS_NONE;
		}
		
		setInsertMode(l_Mode);
    }
    
    public StgrClipboard getClipboard()
    {
    	return m_StgrClipboard;
    }
    
    public boolean isPrjNameSet()
    {
    	// True once saveProject or readPrjFile has set a project path.
    	if (m_PathFName != null) return true;
    	return false;
    }
    
    
    /**
     * The window takes the keyboard focus, then FOC_CLR tells every frame to drop its focus;
     * actionNew depends on this before focusing the new frame's title.
     */
    public void catchFocus()
    {
    	m_StgrWindow.requestFocusInWindow();
    	
    	send2StgrFrames(Msg.FOC_CLR); // Focus bei allen StgrFrames entfernen
    }
    
	/**
	 * Result of checkFileFormat: two error codes, an unknown format, and the three readable
	 * formats.
	 */
	private enum FILECODE {ERR_NOTFOUND, ERR_IO, UNKNOWN, STGRF, PRJF, OLDF}
	
    
    /**
     * Reads up to ten leading bytes through its own stream, closed before returning; a shorter
     * file leaves the rest of the buffer as zeros. The project ID is checked first, then CLASSID,
     * then the old format. Read errors are returned as codes instead of thrown.
     */
    private FILECODE checkFileFormat(File p_File)
    {
		FILECODE l_KnownFormat = FILECODE.UNKNOWN; 
		
		byte[] l_FileID = new byte[10];
		
		FileInputStream l_DFile = null;
		DataInputStream l_DataInStream = null;
		
		try 
		{
			l_DFile = new FileInputStream(p_File);
    		l_DataInStream = new DataInputStream(l_DFile);
    		
    		l_DataInStream.read(l_FileID);
    		
    		if (isFileID(l_FileID, StgrMainAppl.PRJFILEID))
    		{
    			l_KnownFormat = FILECODE.PRJF;
    		}
    		else
    		{
    			if (isFileID(l_FileID, StgrFrame.CLASSID))
    			{
    				l_KnownFormat = FILECODE.STGRF;
    			}
    			else
    			{
    				if (OldFileReader.isOldFormat(l_FileID))
    				{
    					l_KnownFormat = FILECODE.OLDF;
    				}
    			}
    		}
		}
		catch(FileNotFoundException e)
		{
			System.err.println("checkFileFormat->FileNotFoundException");
			l_KnownFormat = FILECODE.ERR_NOTFOUND;
		}
		catch(IOException e)
		{
			System.err.println("checkFileFormat->IOException");
			l_KnownFormat = FILECODE.ERR_IO;
		}
		finally 
		{
			try
			{
				if (l_DataInStream != null) l_DataInStream.close();
				if (l_DFile != null) l_DFile.close();
			}
			catch (IOException e) 
			{
				System.err.println("checkFileFormat: Fehler beim Schliessen des Files");
			} 
		}

		return l_KnownFormat;
    }


    // vergleicht den Fileanfang mit der writeUTF-Darstellung (Laenge + Bytes) der Kennung
    private boolean isFileID(byte[] p_FileID, String p_TestID) throws UnsupportedEncodingException
    {
		// Builds the two-byte big-endian length followed by the bytes, for example a
		// seven-character ID gives 00 07 and seven bytes, nine in total, compared with the first
		// nine bytes of the head; copyOf pads with zeros when the expected ID is longer than the
		// buffer.
		byte[] t_Str = p_TestID.getBytes("UTF-8");
		int t_Len = p_TestID.length();
		
		byte[] l_TestID = new byte[t_Len+2];
		l_TestID[0] = (byte)((t_Len >> 8) & 0xff);
		l_TestID[1] = (byte)(t_Len & 0xff);
		System.arraycopy(t_Str, 0, l_TestID, 2, t_Str.length);
		
		byte[] l_FileID = Arrays.copyOf(p_FileID, l_TestID.length);
		
		return Arrays.equals(l_TestID, l_FileID);
    }

    
    /**
     * Loaded from the properties in loadConfig and written back to them in saveConfig.
     */
    public StgrSettings getGlobalSettings()
    {
    	return m_GlobalSettings;
    }
    
    public StgrMainGUI getGUI()
    {
    	return m_StgrWindow;
    }
}
