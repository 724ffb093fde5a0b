package utilities;

public class Debugging {

   /**
    * Prints one line: the indent (two blanks per offset step), the simple class name of
    * p_Obj, then the text.
    */
   public static void printDebugText( Object p_Obj, String p_Text, int p_Offset ) {
      final String l_Indent = new String( new char[ Math.max( 0, p_Offset ) * 2 ] ).replace( '\0', ' ' );
      final String l_Name = ( p_Obj != null ) ? p_Obj.getClass().getSimpleName() : "null";
      System.out.println( l_Indent + l_Name + ": " + p_Text );
   }

}
