/*
 * Tests the export of a two-element structogram, a sequence followed by an if, with an umlaut in
 * the sequence text. Each test builds a fresh frame through buildFrame and runs the export on the
 * Swing event thread through edt. It then reads the written file back with ImageIO or a DOM parser
 * and checks image size, transparency, line thickness, resolution metadata, texts and stroke
 * width. The last test points the export at a missing directory and checks the message of the
 * error dialog.
 */
package stgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gui.StgrTestBase;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** PNG and SVG export of a structogram built by StgrMainAppl. */
public class StgrExportTest extends StgrTestBase
{
	private StgrFrame buildFrame() throws Exception
	{
		StgrFrame l_Frame = newStgr();
		StgrBasicBlock l_Body = StgrEditorTest.body(l_Frame);
		edt(() -> {
			l_Body.add(StgrElement.create(StgrElement.ID_SEQ));
			l_Body.add(StgrElement.create(StgrElement.ID_IF));
			StgrEditorTest.elem(l_Body, 0).getTextArea().setText("x := ä");
			// Marks the body for re-layout after the two insertions, so the export and the
			// position reads that follow see the new elements placed.
			l_Body.revalidate();
		});
		return l_Frame;
	}

	@Test
	public void pngHasScaledSizeScreenDpiTimesFactorAndTransparentTitleFrame() throws Exception
	{
		StgrFrame l_Frame = buildFrame();
		File l_File = new File(m_Home, "export.png");
		edt(() -> l_Frame.exportStgr2PNG(l_File.getPath(), 2, 3, null));
		StgrArea l_Area = (StgrArea)l_Frame.getComponent(0);

		BufferedImage l_Image = ImageIO.read(l_File);
		// The image size is the area size plus 2, times the factor 2 passed to the export; an area
		// of 300 x 200 gives 604 x 404.
		assertEquals((l_Area.getWidth() + 2) * 2, l_Image.getWidth());
		assertEquals((l_Area.getHeight() + 2) * 2, l_Image.getHeight());
		// linker Rand des Titelrahmens zwischen Umriss und Rumpf: x=2.5 -> 3 + 2*2.5
		assertEquals(0, l_Image.getRGB(8, l_Image.getHeight()/2) >>> 24);
		// Shifting by 24 leaves only the alpha byte; x=3 is expected to hit the opaque outline
		// left of the title frame.
		assertEquals(0xff, l_Image.getRGB(3, l_Image.getHeight()/2) >>> 24);

		// der linke Rand der Sequenz ist so breit wie die Linie zwischen Sequenz und Verzweigung
		StgrBasicBlock l_Body = StgrEditorTest.body(l_Frame);
		// Area coordinates map to image pixels as 3 + 2*x, the same offset the title-frame check
		// uses.
		int l_X = 3 + 2*l_Body.getX();
		int l_Y = 3 + 2*(l_Body.getY() + StgrEditorTest.elem(l_Body, 1).getY());
		// The column scan at the top of the if measures the horizontal separator, and the row scan
		// below lands inside the sequence and measures its left edge; both must be 6 pixels thick.
		assertEquals(6, countLine(l_Image, l_X + 40, l_Y, false));
		assertEquals(6, countLine(l_Image, l_X, l_Y - StgrEditorTest.elem(l_Body, 0).getHeight(), true));

		ImageReader l_Reader = ImageIO.getImageReadersByFormatName("png").next();
		try (ImageInputStream l_In = ImageIO.createImageInputStream(l_File))
		{
			l_Reader.setInput(l_In);
			IIOMetadataNode l_Root = (IIOMetadataNode)l_Reader.getImageMetadata(0).getAsTree("javax_imageio_png_1.0");
			IIOMetadataNode l_Phys = (IIOMetadataNode)l_Root.getElementsByTagName("pHYs").item(0);
			// pHYs stores pixels per metre, so the doubled screen DPI is divided by 0.0254; a 96
			// dpi screen gives 192 dpi and 7559 pixels per metre.
			int l_Dpi = Toolkit.getDefaultToolkit().getScreenResolution() * 2;
			assertEquals(Math.round(l_Dpi / 0.0254), Long.parseLong(l_Phys.getAttribute("pixelsPerUnitXAxis")));
		}
	}

	/** Line-coloured pixels in a row (p_Row) or column around p_X/p_Y, closer than the text margin. */
	private static int countLine(BufferedImage p_Image, int p_X, int p_Y, boolean p_Row)
	{
		int l_Count = 0;
		// Samples 13 pixels, from offset -6 to 6; the point must lie at least 6 pixels inside the
		// image or getRGB throws. Only opaque pure black equals Color.BLACK.getRGB(), so blended
		// edge pixels are not counted.
		for (int t_Off = -6; t_Off <= 6; t_Off++)
			if (p_Image.getRGB(p_X + (p_Row ? t_Off : 0), p_Y + (p_Row ? 0 : t_Off)) == Color.BLACK.getRGB())
				l_Count++;
		return l_Count;
	}

	@Test
	public void svgHoldsTheTextsAndTheChosenLineWidth() throws Exception
	{
		StgrFrame l_Frame = buildFrame();
		File l_File = new File(m_Home, "export.svg");
		edt(() -> l_Frame.exportStgr2SVG(l_File.getPath(), 2f, Color.LIGHT_GRAY));

		DocumentBuilderFactory l_Factory = DocumentBuilderFactory.newInstance();
		// Stops the parser from fetching an external DTD named in a DOCTYPE; the name is a Xerces
		// parser feature.
		l_Factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document l_Doc = l_Factory.newDocumentBuilder().parse(l_File);
		NodeList l_Texts = l_Doc.getElementsByTagName("text");
		List<String> l_Found = new ArrayList<>();
		for (int t_Idx = 0; t_Idx < l_Texts.getLength(); t_Idx++)
			l_Found.add(l_Texts.item(t_Idx).getTextContent());
		// Funktion 0 and Ist .. ? are not set by buildFrame, so they are the default title and
		// condition texts; the found list doubles as the failure message.
		assertTrue(l_Found.toString(), l_Found.containsAll(java.util.Arrays.asList("Funktion 0", "x := ä", "Ist .. ?")));
		// The stroke width is checked in the raw file text, because the DOM gives no direct view
		// of the style strings.
		assertTrue(new String(java.nio.file.Files.readAllBytes(l_File.toPath()), "UTF-8").contains("stroke-width:2;"));
		// der Umriss wird erst am Rand der Zeichenflaeche beschnitten, eine halbe Linienbreite ausserhalb
		assertTrue(((Element)l_Doc.getElementsByTagName("path").item(0)).getAttribute("d").startsWith("M-1 -1 "));
	}

	@Test
	public void exportIntoAnUnwritablePlaceShowsTheError() throws Exception
	{
		StgrFrame l_Frame = buildFrame();
		// The directory fehlt is never created, so the export file cannot be opened for writing.
		String l_Bad = new File(m_Home, "fehlt/export.png").getPath();
		// answerDialog runs the call, closes the dialog it shows with OK and returns that dialog's
		// message.
		Object l_Msg = answerDialog(() -> l_Frame.exportStgr2PNG(l_Bad, 1, 1, null), javax.swing.JOptionPane.OK_OPTION);
		assertTrue(l_Msg.toString().startsWith("Fehler beim Speichern als png-Datei"));
	}
}
