/*
 * Lists the messages exchanged between the application, a structogram frame and its elements, each
 * tagged with a group and a readable description. Every constant also carries one mutable data
 * slot. An enum constant exists only once, so a payload set on it is seen by every receiver until
 * it is overwritten or cleared, and a sender must set it right before sending. StgrElement reads
 * the CMD_GETSEL payload as a StgrElemList, and StgrPanel reads the INS_CLIP and INS_CLIPTAG
 * payload as a StgrClipboard.
 */
package stgr;

// Botschaften zwischen Applikation, Struktogramm (StgrFrame) und seinen Elementen
// Gruppe 1: Einfuegemodi, 2: Element an Frame, 3: Frame an Elemente, 4: Export-Typen
public enum Msg
{
	INS_NONE(1, "kein Einfügen"),
	INS_SEQ(1, "Sequenz einfügen"),
	INS_SUB(1, "Subroutine einfügen"),
	INS_WHILE(1, "Schleife mit Vorabfrage einfügen"),
	INS_REPEAT(1, "Schleife mit Endabfrage einfügen"),
	INS_IF(1, "Einfachverzweigung einfügen"),
	INS_CASE(1, "Mehrfachverzweigung einfügen"),
	INS_TAG(1, "Fall einer Mehrfachverzweigung einfügen"),
	INS_CLIP(1, "Elemente aus dem Clipboard einfügen"),
	INS_CLIPTAG(1, "Fall aus dem Clipboard einfügen"),

	INS_NEWELEM(2, "neues Element eingefügt"),
	INS_DONE(2, "Einfügen beendet"),
	INS_CLIPRETR(2, "Clipboard-Element eingefügt"),
	FOC_GAINED(2, "Focus erhalten"),
	FOC_LOST(2, "Focus verloren"),
	FOC_CATCH(2, "Focus holen"),
	FOC_UPDATE(2, "Focus-Zustand aktualisieren"),
	STG_CHANGED(2, "Struktogramm verändert"),
	SEL_CHANGED(2, "Selektion verändert"),
	CMD_CUT(2, "ausschneiden"),
	CMD_MOVE(2, "verschieben"),
	CMD_COPY(2, "kopieren"),
	CMD_COPYINS(2, "kopieren und einfügen"),

	SEL_CLEAN(3, "Selektion aufheben"),
	CMD_GETSEL(3, "selektierte Elemente sammeln"),
	REQ_ISSEL(3, "ist ein Element selektiert?"),
	CMD_CLRSET(3, "lokale Einstellungen löschen"),
	CMD_UPDATE(3, "Schriftart aktualisieren"),
	DBG_SIZE(3, "Größen ausgeben"),
	FOC_CLR(3, "Focus entfernen"),

	EXP_PNG(4, "Export als png"),
	EXP_SVG(4, "Export als svg");

	private final int m_Group;
	private final String m_Description;
	private Object m_DataObj = null;	// Daten, die mit der Botschaft transportiert werden

	private Msg(int p_Group, String p_Description)
	{
		m_Group = p_Group;
		m_Description = p_Description;
	}

	public String getDescription()
	{
		return m_Description;
	}

	/**
	 * StgrPanel.handleMessage stores any group 1 message as the panel's current insert mode.
	 */
	public boolean isGroup(int p_Group)
	{
		return m_Group == p_Group;
	}

	public void setDataObj(Object p_DataObj)
	{
		m_DataObj = p_DataObj;
	}

	public Object getDataObj()
	{
		return m_DataObj;
	}

	public void clearDataObj()
	{
		m_DataObj = null;
	}

	// gibt es eine Botschaft mit diesem Namen (valueOf wirft sonst eine Exception)
	public static boolean contains(String p_Name)
	{
		// Names are compared exactly, so contains("EXP_PNG") is true, while contains("exp_png")
		// and contains(null) are false.
		for (Msg t_Msg : values())
		{
			if (t_Msg.name().equals(p_Name))
				return true;
		}
		return false;
	}
}
