/*
 * Converts the application's settings between typed values (ints, colours, window bounds, font)
 * and string key/value pairs, using PropertyName keys. A second table from createDefaultProps can
 * be chained in through the copying constructor, so every lookup falls back to it. save and load
 * read and write Config.PROPS_FILE in a given directory, and save also prints the defaults into
 * the file header.
 */
package utilities;

import gui.Config;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class StgrProperties extends Properties {


   public StgrProperties() {
      super();
   }


   public StgrProperties( StgrProperties p_Defaults ) {
      super( p_Defaults );
   }


   /**
    * Stores the value only if the key has no visible value or a different one, and reports whether
    * it stored it. getProperty also searches the defaults, so a value equal to the default is
    * never copied here, and store then leaves it out of the file.
    */
   public boolean setPropertyIfNew( String p_Key, String p_Value ) {
      final String l_Old = getProperty( p_Key );
      boolean l_New = l_Old == null || !p_Value.equals( l_Old );
      if ( l_New )
         setProperty( p_Key, p_Value );
      return l_New;
   }


   public void setInteger( PropertyName p_Name, int p_Value ) {
      setPropertyIfNew( p_Name.m_Key, Integer.toString( p_Value ) );
   }


   /**
    * Falls back to p_Default when the key is missing here and in the defaults, or when the text is
    * not a decimal int, e.g. "0x10" or "abc".
    */
   public int getInteger( PropertyName p_Name, int p_Default ) {
      int l_Result = p_Default;
      try {
         String t_Value = getProperty( p_Name.m_Key );
         if ( t_Value != null )
            l_Result = Integer.parseInt( t_Value );
      } catch ( NumberFormatException e ) {}

      return l_Result;
   }


   /**
    * Writes 32 bits as lowercase hex, so -1 becomes "0xffffffff" rather than a signed form.
    */
   public void setHexInt( PropertyName p_Name, int p_Value ) {
      setPropertyIfNew( p_Name.m_Key, "0x" + Integer.toHexString( p_Value ) );
   }


   public void setColor( PropertyName p_Name, Color p_Value ) {
      setHexInt( p_Name, p_Value.getRGB() );
   }


   // Beispiel: Hexwert   FFB8860B  = transAlpha | RGB 0xB8860B = Goldenrod
   // decode verlangt RGB-Werte im 2er-Komplement, daher muß auch der int-Wert neg. sein
   public Color getColor( PropertyName p_Name, Color p_Default ) {
      Color l_Result = p_Default;
      try {
         String l_Value = getProperty( p_Name.m_Key );
         if ( l_Value != null )
            l_Result = new Color( Long.decode( l_Value ).intValue() );
      } catch ( NumberFormatException e ) {}

      return l_Result;
   }


   public void setApplBounds( Rectangle p_Bounds ) {
      setInteger( PropertyName.XPOS, p_Bounds.x );
      setInteger( PropertyName.YPOS, p_Bounds.y );
      setInteger( PropertyName.WIDTH, p_Bounds.width );
      setInteger( PropertyName.HEIGHT, p_Bounds.height );
   }


   /**
    * Each field falls back separately, so one bad entry takes the matching part of
    * Config.INIT_POSIZE while the others keep their stored values.
    */
   public Rectangle getApplBounds() {
      final Rectangle l_Bounds = new Rectangle();
      l_Bounds.x = getInteger( PropertyName.XPOS, Config.INIT_POSIZE.x );
      l_Bounds.y = getInteger( PropertyName.YPOS, Config.INIT_POSIZE.y );
      l_Bounds.width = getInteger( PropertyName.WIDTH, Config.INIT_POSIZE.width );
      l_Bounds.height = getInteger( PropertyName.HEIGHT, Config.INIT_POSIZE.height );
      return l_Bounds;
   }


   public void setApplFont( Font p_Font ) {
      setPropertyIfNew( PropertyName.STGRFONT.m_Key, FontUtils.getFontString( p_Font ) );
   }


   public Font getApplFont() {
      final String l_FontName = getProperty( PropertyName.STGRFONT.m_Key, Config.DEFFONT );
      return Font.decode( l_FontName );
   }


   public void save( String p_Path ) throws IOException {
      try ( final FileWriter l_Writer = new FileWriter( p_Path + File.separator + Config.PROPS_FILE ) ) {
         final String l_Comment = Config.PROPS_COMMENT + "\n\n"
               + "Default-Einstellungen:" + toStringList( defaults ) + "\n";
         // store writes only this table's own entries; the defaults appear only in the header
         // comment.
         store( l_Writer, l_Comment );
      }
   }


   public void load( String p_Path ) throws IOException {
      try ( final FileReader l_Reader = new FileReader( p_Path + File.separator + Config.PROPS_FILE ) ) {
         // Loaded entries go into this table and override the defaults for the same keys without
         // changing the defaults.
         load( l_Reader );
      }
   }


   public StgrProperties getDefaultProps() {
      return (StgrProperties) super.defaults;
   }


   public static StgrProperties createDefaultProps() {
      final StgrProperties l_Defaults = new StgrProperties();
      l_Defaults.setColor( PropertyName.LINECOLOR, Config.COLOR_LINE );
      l_Defaults.setColor( PropertyName.STGRCOLOR, Config.BGC_STGRBASEELEM );
      l_Defaults.setColor( PropertyName.TITLECOLOR, Config.BGC_STGRTITLE );

      l_Defaults.setInteger( PropertyName.XPOS, Config.INIT_POSIZE.x );
      l_Defaults.setInteger( PropertyName.YPOS, Config.INIT_POSIZE.y );
      l_Defaults.setInteger( PropertyName.WIDTH, Config.INIT_POSIZE.width );
      l_Defaults.setInteger( PropertyName.HEIGHT, Config.INIT_POSIZE.height );
      l_Defaults.setProperty( PropertyName.STGRFONT.m_Key, Config.DEFFONT );

      l_Defaults.setColor( PropertyName.FONTCOLOR, Config.COLOR_LINE );

      return l_Defaults;
   }


   /**
    * stringPropertyNames also includes keys from p_Props' own defaults, in no fixed order; an
    * empty table gives "".
    */
   public String toStringList( Properties p_Props ) {
      String l_Str = "";
      for ( String key : p_Props.stringPropertyNames() )
         l_Str += "\n" + key + "=" + p_Props.getProperty( key );

      return l_Str;
   }


}
