package utilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;

import stgr.StgrArea;

/**
 * Draws a StgrArea into an SVG document, the SVG twin of StgrFrame.exportStgr2PNG.
 */
public class SVG_DocBuilder {

   private final SVGGraphics2D m_Graphics;


   /**
    * With p_TitelBgnd null the background stays transparent.
    */
   public SVG_DocBuilder( StgrArea p_Area, float p_LineW, Color p_TitelBgnd ) throws ParserConfigurationException {
      final Document l_Doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      final Dimension l_Size = p_Area.getSize();

      m_Graphics = new SVGGraphics2D( l_Doc );
      // Platz fuer die halbe Linienbreite um den Umriss, wie beim png-Export
      final Dimension l_Canvas = new Dimension( l_Size.width + (int)Math.ceil( p_LineW ) - 1, l_Size.height + (int)Math.ceil( p_LineW ) - 1 );
      m_Graphics.setSVGCanvasSize( l_Canvas );
      m_Graphics.translate( p_LineW/2, p_LineW/2 );
      // Clip auf die ganze Zeichenflaeche, sonst schneidet der Umriss am Rand des Bereichs ab
      m_Graphics.clip( new Rectangle2D.Float( -p_LineW/2, -p_LineW/2, l_Canvas.width, l_Canvas.height ) );
      m_Graphics.setStroke( new BasicStroke( p_LineW ) );
      if ( p_TitelBgnd != null ) {
         m_Graphics.setColor( p_TitelBgnd );
         m_Graphics.fillRect( 0, 0, l_Size.width, l_Size.height );
      }
      p_Area.print( m_Graphics );
   }


   public void write2File( String p_FName ) throws IOException {
      try ( Writer l_Out = new OutputStreamWriter( new FileOutputStream( p_FName ), StandardCharsets.UTF_8 ) ) {
         m_Graphics.stream( l_Out, true );   // true: Stil als CSS-Attribut
      }
   }

}
