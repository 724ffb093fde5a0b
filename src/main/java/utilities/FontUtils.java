/*
 * Builds the "name-STYLE-size" text that Font.decode reads back from a font's name, bold and
 * italic flags and point size; the Component overload formats that component's current font.
 */
package utilities;

import java.awt.Component;
import java.awt.Font;

public class FontUtils {

   /**
    * "name-STYLE-size" as Font.decode reads it, e.g. "Arial-PLAIN-13".
    */
   public static String getFontString( Font p_Font ) {
      String l_Style = "PLAIN";
      // Bold and italic together must be tested first, because either single-flag branch would
      // otherwise match a bold italic font.
      if ( p_Font.isBold() && p_Font.isItalic() )
         l_Style = "BOLDITALIC";
      else if ( p_Font.isBold() )
         l_Style = "BOLD";
      else if ( p_Font.isItalic() )
         l_Style = "ITALIC";
      return p_Font.getName() + "-" + l_Style + "-" + p_Font.getSize();
   }


   public static String getFontString( Component p_Comp ) {
      return getFontString( p_Comp.getFont() );
   }

}
