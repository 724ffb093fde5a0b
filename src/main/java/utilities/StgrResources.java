/*
 * Loads the toolbar icons once, when the class is initialised, and maps element IDs from
 * StgrElement to either a single icon or its "+" variant. A fallback icon is returned for IDs it
 * does not handle. It also supplies two directories: the folder that holds the program's code and
 * the user's home folder.
 */
package utilities;

import gui.StgrMainGUI;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import stgr.StgrElement;

public class StgrResources {

   // Icons (24x24)
   public static Icon ICON_SEQ = createIcon( "/images/icons24/seq.png" );
   public static Icon ICON_SUB = createIcon( "/images/icons24/sub.png" );
   public static Icon ICON_WHILE = createIcon( "/images/icons24/while.png" );
   public static Icon ICON_REPEAT = createIcon( "/images/icons24/repeat.png" );
   public static Icon ICON_IF = createIcon( "/images/icons24/if.png" );
   public static Icon ICON_SWITCH = createIcon( "/images/icons24/case.png" );
   public static Icon ICON_CASE = createIcon( "/images/icons24/tag.png" );
   public static Icon ICON_MANY = createIcon( "/images/icons24/seq2x.png" );

   /**
    * The "+" variants of the icons above; getIconMany returns these.
    */
   public static Icon ICON_SEQm = createIcon( "/images/icons24/seq+.png" );
   public static Icon ICON_SUBm = createIcon( "/images/icons24/sub+.png" );
   public static Icon ICON_WHILEm = createIcon( "/images/icons24/while+.png" );
   public static Icon ICON_REPEATm = createIcon( "/images/icons24/repeat+.png" );
   public static Icon ICON_IFm = createIcon( "/images/icons24/if+.png" );
   public static Icon ICON_SWITCHm = createIcon( "/images/icons24/case+.png" );
   public static Icon ICON_CASEm = createIcon( "/images/icons24/tag+.png" );


   /**
    * The path is resolved on the classpath relative to StgrMainGUI. Any exception during loading
    * is caught, so the static fields are still initialised, although an icon may then be null.
    */
   public static Icon createIcon( String p_IconPath ) {
      Icon l_Icon = null;
      try {
         l_Icon = new ImageIcon( StgrMainGUI.class.getResource( p_IconPath ) );
      } catch ( Exception e ) {
         // kein harter Fehler, Icon bleibt null
         System.err.println( "Fehler: Icon kann nicht geladen werden! <" + p_IconPath + ">" );
      }
      return l_Icon;
   }


   public static Icon getIcon( int p_ElemID ) {
      // IDs with no case here, e.g. an unknown number, keep ICON_MANY.
      Icon l_Icon = ICON_MANY;
      switch ( p_ElemID ) {
         case StgrElement.ID_SEQ:    // Sequenz
            l_Icon = ICON_SEQ;
            break;
         case StgrElement.ID_SUB:    // Unterprogramm
            l_Icon = ICON_SUB;
            break;
         case StgrElement.ID_IF:    // Verzweigung
            l_Icon = ICON_IF;
            break;
         case StgrElement.ID_CASE:    // Fallauswahl
            l_Icon = ICON_SWITCH;
            break;
         case StgrElement.ID_PATH:    // Fall
            l_Icon = ICON_CASE;
            break;
         case StgrElement.ID_REPEAT:    // Wiederholung
            l_Icon = ICON_REPEAT;
            break;
         case StgrElement.ID_WHILE:    // Schleife
            l_Icon = ICON_WHILE;
            break;
      }
      return l_Icon;
   }


   public static Icon getIconMany( int p_ElemID ) {
      // Falls back to ICON_MANY too, not to a "+" icon.
      Icon l_Icon = ICON_MANY;
      switch ( p_ElemID ) {
         case StgrElement.ID_SEQ:
            l_Icon = ICON_SEQm;
            break;
         case StgrElement.ID_SUB:
            l_Icon = ICON_SUBm;
            break;
         case StgrElement.ID_IF:
            l_Icon = ICON_IFm;
            break;
         case StgrElement.ID_CASE:
            l_Icon = ICON_SWITCHm;
            break;
         case StgrElement.ID_PATH:
            l_Icon = ICON_CASEm;
            break;
         case StgrElement.ID_REPEAT:
            l_Icon = ICON_REPEATm;
            break;
         case StgrElement.ID_WHILE:
            l_Icon = ICON_WHILEm;
            break;
      }
      return l_Icon;
   }


   public static String getApplPath() throws URISyntaxException {
      final CodeSource t_CodeSrc =
            StgrMainGUI.class.getProtectionDomain().getCodeSource();  // CodeSource any Class
      // The code source is the jar, or the class folder when the program runs unpacked. toURI
      // turns escapes such as %20 back into real characters before the path is built. The result
      // is the parent directory of that location.
      File t_jarFile = new File( t_CodeSrc.getLocation().toURI().getPath() );
      return t_jarFile.getParentFile().getPath();
   }


   public static String getHomePath() {
      // Taken from the JVM system property, not from an environment variable.
      return System.getProperty( "user.home" );
   }


}
