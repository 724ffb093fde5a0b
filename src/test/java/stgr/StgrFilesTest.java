/*
 * Tests saving and reopening structograms in three forms: the .stgr format, .stgp projects holding
 * several frames, and the old binary .stg format. buildFrame builds a tree that nests every
 * element kind, and write2File or writeProject2File saves it. open then runs m_Appl.openStgr on
 * the event thread and returns the frame that appeared, and assertSameTree walks the saved and the
 * read trees in step. The old-format test writes its file by hand with writeInts and writeString.
 * The last test checks the error dialogs for a foreign file and for a cut-off one.
 */
package stgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gui.StgrTestBase;

import java.awt.Color;
import java.awt.Font;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

import utilities.OldFileReader;

/** Saving and opening .stgr, .stgp and old .stg files through StgrMainAppl. */
public class StgrFilesTest extends StgrTestBase
{
	/** Every kind, nested: Seq, Sub, While{If{[Repeat{Case}],[]}} with umlauts. */
	private StgrFrame buildFrame(String p_Title) throws Exception
	{
		StgrFrame l_Frame = newStgr();
		// Component 0 of the area is the title text area; after reading, its text comes back as
		// the frame's name, as the round-trip test checks.
		edt(() -> {
			((javax.swing.JTextArea)((StgrArea)l_Frame.getComponent(0)).getComponent(0)).setText(p_Title);
			StgrBasicBlock l_Body = StgrEditorTest.body(l_Frame);
			for (int t_ID : new int[] {StgrElement.ID_SEQ, StgrElement.ID_SUB, StgrElement.ID_WHILE})
				l_Body.add(StgrElement.create(t_ID));
			StgrEditorTest.elem(l_Body, 0).getTextArea().setText("Größe := Länge\n* Breite");
			StgrElement l_If = StgrElement.create(StgrElement.ID_IF);
			// Block 0 of the while takes the if, block 0 of the if takes the repeat, and block 0
			// of the repeat takes the case, so the nesting is four levels deep.
			StgrEditorTest.block(StgrEditorTest.elem(l_Body, 2), 0).add(l_If);
			StgrElement l_Repeat = StgrElement.create(StgrElement.ID_REPEAT);
			StgrEditorTest.block(l_If, 0).add(l_Repeat);
			StgrElement l_Case = StgrElement.create(StgrElement.ID_CASE);
			StgrEditorTest.block(l_Repeat, 0).add(l_Case);
			// Sub-element 1 of the case gets the text ä, so an umlaut also sits at the deepest
			// level.
			StgrEditorTest.elem(l_Case, 1).getTextArea().setText("ä");
			l_Body.revalidate();
		});
		return l_Frame;
	}

	/**
	 * Recurses over getSubPanels of both trees in parallel; for elements it also compares ID, text
	 * and font, while other panels such as blocks are checked only by their child count.
	 */
	private static void assertSameTree(StgrPanel p_Expected, StgrPanel p_Actual)
	{
		List<StgrPanel> l_Expected = p_Expected.getSubPanels();
		List<StgrPanel> l_Actual = p_Actual.getSubPanels();
		assertEquals(l_Expected.size(), l_Actual.size());
		for (int t_Idx = 0; t_Idx < l_Expected.size(); t_Idx++)
		{
			if (l_Expected.get(t_Idx) instanceof StgrElement)
			{
				StgrElement t_Elem = (StgrElement)l_Expected.get(t_Idx);
				StgrElement t_Read = (StgrElement)l_Actual.get(t_Idx);
				assertEquals(t_Elem.getID(), t_Read.getID());
				assertEquals(t_Elem.getTextArea().getText(), t_Read.getTextArea().getText());
				assertEquals(t_Elem.getTextArea().getFont(), t_Read.getTextArea().getFont());
			}
			assertSameTree(l_Expected.get(t_Idx), l_Actual.get(t_Idx));
		}
	}

	private StgrFrame open(File p_File) throws Exception
	{
		// Frames that were open before the call are remembered so the new one can be told apart;
		// null means openStgr created no frame.
		List<StgrFrame> l_Old = frames();
		edt(() -> m_Appl.openStgr(p_File));
		return frames().stream().filter(f -> !l_Old.contains(f)).findFirst().orElse(null);
	}

	@Test
	public void structogramRoundTripKeepsEveryElementSizeAndFont() throws Exception
	{
		StgrFrame l_Frame = buildFrame("Rundreise");
		edt(() -> l_Frame.setFont(new Font(Font.SERIF, Font.BOLD, 15)));
		edt(() -> l_Frame.getSettings().setFontColor(Color.BLUE));
		// The update message is sent after the font and colour change and before saving.
		edt(() -> l_Frame.msg2Elements(Msg.CMD_UPDATE));
		File l_File = new File(m_Home, "rund.stgr");
		// write2File returns true on success and clears the changed flag, which the next line
		// checks.
		assertTrue(get(() -> l_Frame.write2File(l_File.getPath())));
		assertTrue(!get(() -> l_Frame.isChanged()));

		StgrFrame l_Read = open(l_File);
		assertEquals("Rundreise", l_Read.getName());
		assertEquals(l_Frame.getFont(), l_Read.getFont());
		assertEquals(l_Frame.getSize(), l_Read.getSize());
		assertTrue(!get(() -> l_Read.isChanged()));
		// Component 0 of the area is the title, which must come back in the saved font colour.
		assertEquals(Color.BLUE, ((StgrArea)l_Read.getComponent(0)).getComponent(0).getForeground());	// Titel
		assertSameTree((StgrArea)l_Frame.getComponent(0), (StgrArea)l_Read.getComponent(0));
	}

	@Test
	public void projectRoundTripReplacesTheProjectWithFramesAtTheirPlaces() throws Exception
	{
		StgrFrame l_First = buildFrame("Eins");
		StgrFrame l_Second = buildFrame("Zwei");
		edt(() -> l_First.setLocation(40, 50));
		edt(() -> l_Second.setLocation(300, 70));
		File l_File = new File(m_Home, "projekt.stgp");
		assertTrue(get(() -> m_Appl.writeProject2File(l_File.getPath())));

		// das ungespeicherte Projekt: Frage beim Schliessen, "nein" verwirft es
		answerDialog(() -> m_Appl.openStgr(l_File), JOptionPane.NO_OPTION);
		// After the answer no, the unsaved originals are gone, so exactly the two frames read from
		// the project remain; each is matched to its original by name.
		List<StgrFrame> l_Frames = frames();
		assertEquals(2, l_Frames.size());
		for (StgrFrame t_Frame : l_Frames)
		{
			StgrFrame t_Orig = t_Frame.getName().equals("Eins") ? l_First : l_Second;
			assertEquals(t_Orig.getLocation(), t_Frame.getLocation());
			assertSameTree((StgrArea)t_Orig.getComponent(0), (StgrArea)t_Frame.getComponent(0));
		}
		// Opening the project sets the main window title to its absolute path.
		assertEquals(l_File.getAbsolutePath(), m_Appl.getGUI().getTitle());
	}

	@Test
	public void oldFormatFileOpensWithTitleFontSizeColoursAndElements() throws Exception
	{
		File l_File = new File(m_Home, "alt.stg");
		try (DataOutputStream l_Out = new DataOutputStream(new FileOutputStream(l_File)))
		{
			// DataOutputStream writes each int big-endian as 4 bytes, which is how the values
			// below are laid out.
			l_Out.write(OldFileReader.MAGIC);
			writeInts(l_Out, 0, 0, 800, 600);						// Fenstergrenzen
			writeString(l_Out, Font.MONOSPACED);					// Schrift
			// Style and size follow the font name, then 0x0000ff, which comes back as the font
			// colour blue.
			writeInts(l_Out, Font.ITALIC, 14, 0x0000ff);
			// The third value, 400, becomes the frame width checked below.
			writeInts(l_Out, 5, 5, 400, 500);						// Client
			writeString(l_Out, "Altes Programm");
			writeInts(l_Out, 0, 2, StgrElement.ID_SEQ);				// Zuweisung, Rumpf: 2 Elemente
			writeString(l_Out, "Zähler := 0");
			writeInts(l_Out, StgrElement.ID_CASE);
			writeString(l_Out, "Taste");
			writeInts(l_Out, 2);									// 2 Faelle
			writeString(l_Out, "'a'");
			writeInts(l_Out, 1, StgrElement.ID_SUB);
			writeString(l_Out, "tueA()");
			writeString(l_Out, "Sonst");
			writeInts(l_Out, 0);
			l_Out.writeBoolean(false);
			// 0xffffcc is read as the background and 0x800000 as the line colour, as the
			// assertions below check.
			writeInts(l_Out, 0xeeeeee, 0xffffcc, 0x800000, 0, 0);	// Farben
		}

		StgrFrame l_Frame = open(l_File);
		assertEquals("Altes Programm", l_Frame.getName());
		assertEquals(new Font(Font.MONOSPACED, Font.ITALIC, 14), l_Frame.getFont());
		assertEquals(400, l_Frame.getWidth());
		assertEquals(new Color(0x800000), l_Frame.getSettings().getLineColor());
		assertEquals(new Color(0xffffcc), l_Frame.getSettings().getBackground());
		assertEquals(Color.BLUE, l_Frame.getSettings().getFontColor());

		StgrBasicBlock l_Body = StgrEditorTest.body(l_Frame);
		assertEquals("Zähler := 0", StgrEditorTest.elem(l_Body, 0).getTextArea().getText());
		StgrElement l_Case = StgrEditorTest.elem(l_Body, 1);
		assertEquals(2, l_Case.getSubPanels().size());
		StgrElement l_Sub = StgrEditorTest.elem(StgrEditorTest.block(StgrEditorTest.elem(l_Case, 0), 0), 0);
		assertEquals("tueA()", l_Sub.getTextArea().getText());
		// The font colour from the file header reaches a nested element as well.
		assertEquals(Color.BLUE, l_Sub.getTextArea().getForeground());
		assertEquals("Sonst", StgrEditorTest.elem(l_Case, 1).getTextArea().getText());
	}

	private static void writeInts(DataOutputStream p_Out, int... p_Values) throws Exception
	{
		for (int t_Value : p_Values)
			p_Out.writeInt(t_Value);
	}

	private static void writeString(DataOutputStream p_Out, String p_Text) throws Exception
	{
		// The length prefix counts bytes, and ISO-8859-1 writes one byte per character, so Zähler
		// := 0 gives a length of 11.
		byte[] l_Bytes = p_Text.getBytes("ISO-8859-1");
		p_Out.writeInt(l_Bytes.length);
		p_Out.write(l_Bytes);
	}

	@Test
	public void unknownAndTruncatedFilesShowTheErrorAndKeepWhatWasRead() throws Exception
	{
		File l_Text = new File(m_Home, "notiz.stgr");
		java.nio.file.Files.write(l_Text.toPath(), "kein Struktogramm".getBytes());
		Object l_Msg = answerDialog(() -> m_Appl.openStgr(l_Text), JOptionPane.OK_OPTION);
		assertTrue(l_Msg.toString().startsWith("falsches Fileformat"));
		// The rejected file opens no frame.
		assertTrue(frames().isEmpty());

		StgrFrame l_Frame = buildFrame("Kurz");
		File l_File = new File(m_Home, "kurz.stgr");
		assertTrue(get(() -> l_Frame.write2File(l_File.getPath())));
		try (RandomAccessFile l_Raf = new RandomAccessFile(l_File, "rw"))
		{
			// Cutting off the last 20 bytes ends the file inside the saved tree.
			l_Raf.setLength(l_File.length() - 20);
		}
		List<StgrFrame> l_Old = frames();
		l_Msg = answerDialog(() -> m_Appl.openStgr(l_File), JOptionPane.OK_OPTION);
		assertTrue(l_Msg.toString().contains("unvollständig"));
		StgrFrame l_Read = frames().stream().filter(f -> !l_Old.contains(f)).findFirst().get();
		// Of the three saved body elements, the two read before the cut are kept in the opened
		// frame.
		assertEquals(2, StgrEditorTest.body(l_Read).getSubPanels().size());
	}
}
