/*
 * Holds the colours and the transparency flag used to draw a diagram, with Config constants as
 * starting values. Every colour setter replaces null with its Config default, so the fields never
 * become null through them. writeSettings and readSettings move the settings to and from a binary
 * stream. load4Properties and setProperties exchange only the four colours with a StgrProperties
 * table; transparency is not part of that exchange.
 */
package utilities;

import gui.Config;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StgrSettings {
   // Einstellungen: Hintergründe, Farben

   static final byte DEFAULT = 0;
   static final byte SETTING1 = 1;

   private Color m_LineColor = Config.COLOR_LINE;
   /**
    * The font colour starts with the same colour as the lines.
    */
   private Color m_FontColor = m_LineColor;
   private Color m_Background = Config.BGC_STGRBASEELEM;     // Hintergrund Gesamt
   private Color m_TitelBackground = Config.BGC_STGRTITLE;
   private boolean m_Transparent = false;      // Hintergründe sind transparent


   public StgrSettings() {}


   public StgrSettings( StgrSettings p_Orig ) {
      m_LineColor = p_Orig.m_LineColor;
      m_FontColor = p_Orig.m_FontColor;
      m_Background = p_Orig.m_Background;
      m_TitelBackground = p_Orig.m_TitelBackground;
      m_Transparent = p_Orig.m_Transparent;
   }


   public Color getLineColor() {
      return m_LineColor;
   }


   public void setLineColor( Color p_LineColor ) {
      // null ergibt den Default
      m_LineColor = (p_LineColor != null) ? p_LineColor : Config.COLOR_LINE;
   }


   public Color getFontColor() {
      return m_FontColor;
   }


   public void setFontColor( Color p_FontColor ) {
      // null ergibt den Default
      m_FontColor = (p_FontColor != null) ? p_FontColor : Config.COLOR_LINE;
   }


   public Color getBackground() {
      return m_Background;
   }


   public void setBackground( Color p_Background ) {
      m_Background = (p_Background != null) ? p_Background : Config.BGC_STGRBASEELEM;
   }


   public Color getTitelBackground() {
      return m_TitelBackground;
   }


   public void setTitelBackground( Color p_TitelBackground ) {
      m_TitelBackground = (p_TitelBackground != null) ? p_TitelBackground : Config.BGC_STGRTITLE;
   }


   /**
    * Compares the fields with the Config constants by reference, so only those exact objects count
    * as defaults.
    */
   public boolean isAllDefaults() {
      if ( m_Transparent || m_Background != Config.BGC_STGRBASEELEM
            || m_TitelBackground != Config.BGC_STGRTITLE || m_LineColor != Config.COLOR_LINE
            || m_FontColor != Config.COLOR_LINE )
         return false;
      return true;
   }


   public boolean isTransparent() {
      return m_Transparent;
   }


   public void setTransparent( boolean p_Transparent ) {
      m_Transparent = p_Transparent;
   }


   /**
    * When everything is default, only one zero byte is written. Otherwise the output is a marker
    * of 1, four ARGB ints and a boolean, 18 bytes in all. readSettings must read the colours back
    * in the same order: background, title, line, font.
    */
   public void writeSettings( DataOutputStream p_OutS ) throws IOException {
      if ( isAllDefaults() ) {
         p_OutS.writeByte( StgrSettings.DEFAULT );
      } else {
         p_OutS.writeByte( StgrSettings.SETTING1 );
         p_OutS.writeInt( m_Background.getRGB() );
         p_OutS.writeInt( m_TitelBackground.getRGB() );
         p_OutS.writeInt( m_LineColor.getRGB() );
         p_OutS.writeInt( m_FontColor.getRGB() );
         p_OutS.writeBoolean( m_Transparent );
      }
   }


   public void readSettings( DataInputStream p_InpStream, byte p_FVersion ) throws IOException {
      byte l_Kennung = p_InpStream.readByte();
      // Any marker above zero reads the full block. The second argument true keeps the alpha byte
      // that getRGB wrote.
      if ( l_Kennung > StgrSettings.DEFAULT ) {
         setBackground( new Color( p_InpStream.readInt(), true ) );
         setTitelBackground( new Color( p_InpStream.readInt(), true ) );
         setLineColor( new Color( p_InpStream.readInt(), true ) );
         setFontColor( new Color( p_InpStream.readInt(), true ) );
         m_Transparent = p_InpStream.readBoolean();
      }
   }


   public void load4Properties( StgrProperties p_Props ) {
      // A null default passed to getColor makes the setter choose the Config colour. This only
      // happens when the key is missing from the table and from its defaults.
      setLineColor( p_Props.getColor( PropertyName.LINECOLOR, null ) );
      setBackground( p_Props.getColor( PropertyName.STGRCOLOR, null ) );
      setTitelBackground( p_Props.getColor( PropertyName.TITLECOLOR, null ) );
      setFontColor( p_Props.getColor( PropertyName.FONTCOLOR, null ) );
   }


   /**
    * setPropertyIfNew inside setColor leaves out colours equal to the table's defaults.
    */
   public void setProperties( StgrProperties p_Props ) {
      p_Props.setColor( PropertyName.LINECOLOR, getLineColor() );
      p_Props.setColor( PropertyName.STGRCOLOR, getBackground() );
      p_Props.setColor( PropertyName.TITLECOLOR, getTitelBackground() );
      p_Props.setColor( PropertyName.FONTCOLOR, getFontColor() );
   }


}
