/*
 * Shared fixture for the GUI tests. Before each test a new temporary folder becomes user.home and
 * a StgrMainAppl is built on the event thread; after each test every window is disposed. Swing
 * state is touched only through edt and get, which use invokeAndWait, and through waitFor, which
 * polls a condition. openDialog and answerDialog handle modal dialogs, and find and findButton
 * locate components by a recursive depth-first search.
 */
package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import stgr.StgrFrame;

/**
 * Starts the program as StgrMainAppl.main does (user.home in a temporary folder) and offers the
 * event-thread helpers the tests share.
 */
public abstract class StgrTestBase
{
	/**
	 * Button masks used as press modifiers; press also takes the button number and the popup flag
	 * from the RIGHT bit.
	 */
	public static final int LEFT = InputEvent.BUTTON1_DOWN_MASK;
	public static final int RIGHT = InputEvent.BUTTON3_DOWN_MASK;

	protected File m_Home;
	protected StgrMainAppl m_Appl;

	@Before
	public void startAppl() throws Exception
	{
		m_Home = Files.createTempDirectory("stgrhome").toFile();
		// user.home must be set before start(), because the application keeps its settings below
		// it, in .husStruktogrammer/settings.prefs.
		System.setProperty("user.home", m_Home.getPath());
		m_Appl = start();
	}

	@After
	public void closeWindows() throws Exception
	{
		// Disposes every window, including dialogs left open by a failed test, so the next test
		// starts alone.
		edt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	protected static StgrMainAppl start(String... p_Args) throws Exception
	{
		// The application is built on the event thread, as Swing requires.
		return get(() -> new StgrMainAppl(p_Args));
	}

	public static void edt(Runnable p_Run) throws Exception
	{
		SwingUtilities.invokeAndWait(p_Run);
		SwingUtilities.invokeAndWait(() -> {});	// Layout und Focus-Ereignisse abarbeiten
	}

	public static <T> T get(Callable<T> p_Call) throws Exception
	{
		// The result is carried out of the event thread in an AtomicReference, since the lambda
		// cannot assign a local variable.
		AtomicReference<T> l_Result = new AtomicReference<>();
		edt(() -> {
			try
			{
				l_Result.set(p_Call.call());
			}
			catch (Exception e)
			{
				// Checked exceptions are wrapped so the Runnable can rethrow them; invokeAndWait
				// then reports them as an InvocationTargetException to the test.
				throw new RuntimeException(e);
			}
		});
		return l_Result.get();
	}

	public static void waitFor(BooleanSupplier p_Cond) throws Exception
	{
		// Polls up to 100 times with 50 ms pauses, about 5 seconds, and then returns without
		// failing, so the assertion that follows decides the test.
		for (int t_Idx = 0; t_Idx < 100 && !get(() -> p_Cond.getAsBoolean()); t_Idx++)
			Thread.sleep(50);
		edt(() -> {});
	}

	/** Mouse press as the window would dispatch it, at p_X/p_Y of p_Comp. */
	public static void press(Component p_Comp, int p_X, int p_Y, int p_Modifiers) throws Exception
	{
		// The event is sent straight to p_Comp with a click count of 1. With RIGHT set it is
		// marked as popup trigger and uses BUTTON3, otherwise BUTTON1.
		edt(() -> p_Comp.dispatchEvent(new MouseEvent(p_Comp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				p_Modifiers, p_X, p_Y, 1, (p_Modifiers & RIGHT) != 0,
				(p_Modifiers & RIGHT) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)));
	}

	/** Runs p_Action later, which opens a modal option dialog, and returns the dialog's pane. */
	public static JOptionPane openDialog(Runnable p_Action) throws Exception
	{
		// invokeLater is needed because the modal dialog blocks p_Action until the dialog closes,
		// so invokeAndWait would never return.
		SwingUtilities.invokeLater(p_Action);
		AtomicReference<JOptionPane> l_Pane = new AtomicReference<>();
		// Looks through the showing dialogs for an option pane and retries until one is found.
		waitFor(() -> {
			for (Window t_Win : Window.getWindows())
				if (t_Win instanceof JDialog && t_Win.isShowing())
					l_Pane.set(find((Container)t_Win, JOptionPane.class));
			return l_Pane.get() != null;
		});
		return l_Pane.get();
	}

	/** Answers the dialog that p_Action opens with p_Value (e.g. NO_OPTION); returns its message. */
	public static Object answerDialog(Runnable p_Action, Object p_Value) throws Exception
	{
		JOptionPane l_Pane = openDialog(p_Action);
		// Setting the value closes an option pane's dialog, and the opener receives p_Value as the
		// dialog's result.
		edt(() -> l_Pane.setValue(p_Value));
		// Waiting until the pane is hidden lets the opener's code after the dialog run before the
		// caller continues.
		waitFor(() -> !l_Pane.isShowing());
		return l_Pane.getMessage();
	}

	/**
	 * Depth-first search in component order that returns the first instance of p_Class and looks
	 * no deeper below a match; returns null if none exists.
	 */
	public static <T> T find(Container p_Root, Class<T> p_Class)
	{
		for (Component t_Comp : p_Root.getComponents())
		{
			if (p_Class.isInstance(t_Comp))
				return p_Class.cast(t_Comp);
			T t_Found = (t_Comp instanceof Container) ? find((Container)t_Comp, p_Class) : null;
			if (t_Found != null)
				return t_Found;
		}
		return null;
	}

	/** The button or menu item below p_Root whose text or action name is p_Name. */
	public static AbstractButton findButton(Container p_Root, String p_Name)
	{
		for (Component t_Comp : p_Root.getComponents())
		{
			// A button matches by its visible text or, failing that, by the NAME of its Action.
			if (t_Comp instanceof AbstractButton && (p_Name.equals(((AbstractButton)t_Comp).getText())
					|| ((AbstractButton)t_Comp).getAction() != null
					&& p_Name.equals(((AbstractButton)t_Comp).getAction().getValue(javax.swing.Action.NAME))))
				return (AbstractButton)t_Comp;
			// die Eintraege eines Menues liegen in seinem Popup
			Container t_Sub = (t_Comp instanceof JMenu) ? ((JMenu)t_Comp).getPopupMenu() : (Container)t_Comp;
			AbstractButton t_Found = findButton(t_Sub, p_Name);
			if (t_Found != null)
				return t_Found;
		}
		return null;
	}

	protected List<StgrFrame> frames() throws Exception
	{
		return get(() -> {
			// Reads the frames on the event thread; a null array becomes an empty list.
			StgrFrame[] l_Frames = m_Appl.getGUI().getDrawPanel().getStgrFrames(false);
			return (l_Frames == null) ? Arrays.<StgrFrame>asList() : Arrays.asList(l_Frames);
		});
	}

	/** Datei > Neu; returns the new frame. */
	protected StgrFrame newStgr() throws Exception
	{
		List<StgrFrame> l_Old = frames();
		edt(() -> m_Appl.actionNew());
		// The new frame is the one missing from the list taken before actionNew; get() throws if
		// no new frame appeared.
		return frames().stream().filter(f -> !l_Old.contains(f)).findFirst().get();
	}
}
