package utilities;

/**
 * The keys of settings.prefs, one constant per key.
 */
public enum PropertyName {
   LINECOLOR( "LineColor" ),
   STGRCOLOR( "StgrColor" ),
   TITLECOLOR( "TitleColor" ),
   FONTCOLOR( "FontColor" ),
   XPOS( "XPos" ),
   YPOS( "YPos" ),
   WIDTH( "Width" ),
   HEIGHT( "Height" ),
   STGRFONT( "StgrFont" );

   public final String m_Key;   // Schluessel in settings.prefs


   PropertyName( String p_Key ) {
      m_Key = p_Key;
   }
}
