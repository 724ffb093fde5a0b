/*
 * Saves an image as a PNG file whose pHYs chunk records a resolution scaled from the screen's. The
 * writer's default metadata for the image's type gets a pHYs node merged in through the native PNG
 * metadata tree. The image is then written through a memory-cached stream into the file. The
 * writer is disposed whether writing succeeds or throws.
 */
package utilities;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class ImageUtils {

   /**
    * Name of the native PNG metadata format, used both as the root node's name and as the format
    * given to mergeTree.
    */
   private static final String PNG_FORMAT = "javax_imageio_png_1.0";


   /**
    * Writes p_Image as PNG with its resolution (pHYs, dots per meter) set to the screen
    * resolution times p_ScaleFactor, e.g. 96 dpi * 2 = 192 dpi.
    */
   public static void writePNG( BufferedImage p_Image, String p_FName, int p_ScaleFactor ) throws IOException {
      final int l_ScreenDpi = Toolkit.getDefaultToolkit().getScreenResolution();
      // pHYs counts dots per meter, so the product in dots per inch is divided by 0.0254 m per
      // inch: 96 * 2 = 192, and 192 / 0.0254 = 7559.05, which rounds to "7559".
      final String l_DotsPerMeter = Long.toString( Math.round( l_ScreenDpi * p_ScaleFactor / 0.0254 ) );

      // Takes the first registered PNG writer; next() throws NoSuchElementException when the
      // iterator holds none.
      final ImageWriter l_Writer = ImageIO.getImageWritersByFormatName( "png" ).next();
      try {
         final IIOMetadata l_Meta = l_Writer.getDefaultImageMetadata(
               ImageTypeSpecifier.createFromRenderedImage( p_Image ), null );
         final IIOMetadataNode l_Phys = new IIOMetadataNode( "pHYs" );
         l_Phys.setAttribute( "pixelsPerUnitXAxis", l_DotsPerMeter );
         l_Phys.setAttribute( "pixelsPerUnitYAxis", l_DotsPerMeter );
         l_Phys.setAttribute( "unitSpecifier", "meter" );
         final IIOMetadataNode l_Root = new IIOMetadataNode( PNG_FORMAT );
         l_Root.appendChild( l_Phys );
         // Merging into the writer's defaults keeps every other chunk setting and adds only the
         // resolution.
         l_Meta.mergeTree( PNG_FORMAT, l_Root );

         // FileOutputStream truncates an existing file and throws if it cannot be written
         try ( OutputStream l_File = new FileOutputStream( p_FName );
               ImageOutputStream l_Out = new MemoryCacheImageOutputStream( l_File ) ) {
            l_Writer.setOutput( l_Out );
            l_Writer.write( new IIOImage( p_Image, null, l_Meta ) );
         }
      } finally {
         // Disposing in finally releases the writer's resources even when getting metadata or
         // writing fails.
         l_Writer.dispose();
      }
   }

}
