package utilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads the old file format (.stg). Numbers are big-endian, as DataInputStream reads them.
 *
 * Field types:
 *    int      4 bytes
 *    boolean  1 byte (0 = false)
 *    string   int length, then that many ISO-8859-1 bytes
 *    color    int 0xRRGGBB
 *    bounds   int x, int y, int width, int height
 *    font     string name, int style (Font.BOLD / Font.ITALIC bits), int size, color
 *
 * File layout, in this order:
 *    magic          the 9 ASCII bytes "HUSSTGR01" (MAGIC); the first byte is not 0, so no
 *                   writeUTF ID of the newer formats can start with it
 *    bounds         window bounds (unused)
 *    font           font of the structogram and its colour
 *    bounds         client bounds (size of the frame)
 *    string         title
 *    int            element assignment (unused)
 *    block          body: int count, then each element as
 *                      int ID, string text, then the blocks of its kind as blocks;
 *                      a Case (ID 33): int count of paths, each path string text and a block
 *    boolean        transparent (no background colours)
 *    color * 5      title background, structogram background, line, two unused
 */
public class OldFileReader {

   public static final byte[] MAGIC = "HUSSTGR01".getBytes( StandardCharsets.US_ASCII );

   private final DataInputStream m_In;
   private Color m_FontColor = null;   // from the last readFont


   public OldFileReader( DataInputStream p_In ) {
      m_In = p_In;
   }


   /**
    * True when p_FileID starts with MAGIC.
    */
   public static boolean isOldFormat( byte[] p_FileID ) {
      return ( p_FileID != null ) && ( p_FileID.length >= MAGIC.length )
            && Arrays.equals( Arrays.copyOf( p_FileID, MAGIC.length ), MAGIC );
   }


   /**
    * Reads MAGIC's length from the stream and tests it.
    */
   public boolean isOldFormat() throws IOException {
      final byte[] l_FileID = new byte[ MAGIC.length ];
      m_In.readFully( l_FileID );
      return isOldFormat( l_FileID );
   }


   public int readInt() throws IOException {
      return m_In.readInt();
   }


   public boolean readBoolean() throws IOException {
      return m_In.readBoolean();
   }


   public String readString() throws IOException {
      final int l_Len = m_In.readInt();
      if ( l_Len < 0 )
         throw new IOException( "negative Stringlänge: " + l_Len );
      final byte[] l_Bytes = new byte[ l_Len ];
      m_In.readFully( l_Bytes );
      return new String( l_Bytes, StandardCharsets.ISO_8859_1 );
   }


   public Color readColor() throws IOException {
      return new Color( m_In.readInt() & 0xFFFFFF );
   }


   public Rectangle readBounds() throws IOException {
      final int l_X = m_In.readInt();
      final int l_Y = m_In.readInt();
      final int l_W = m_In.readInt();
      final int l_H = m_In.readInt();
      return new Rectangle( l_X, l_Y, l_W, l_H );
   }


   /**
    * The font's colour is kept for getFontColor.
    */
   public Font readFont() throws IOException {
      final String l_Name = readString();
      final int l_Style = m_In.readInt();
      final int l_Size = m_In.readInt();
      m_FontColor = readColor();
      return new Font( l_Name, l_Style, l_Size );
   }


   public Color getFontColor() {
      return m_FontColor;
   }

}
