package utilities;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.drjekyll.fontchooser.FontChooser;

/**
 * The library's FontChooser panel shown in a modal OK/Cancel dialog.
 */
public class JFontChooser extends FontChooser {

   /**
    * Returns JOptionPane.OK_OPTION (0) for OK, another value for Cancel or a closed dialog.
    */
   public int showDialog( Component p_Parent ) {
      return JOptionPane.showConfirmDialog( p_Parent, this, "Schriftart wählen",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE );
   }

}
