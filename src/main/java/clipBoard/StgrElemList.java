package clipBoard;

import java.util.LinkedList;

import stgr.StgrElement;

// Liste von Struktogramm-Elementen (Selektion, Inhalt des Clipboards)
@SuppressWarnings("serial")
public class StgrElemList extends LinkedList<StgrElement>
{
}
