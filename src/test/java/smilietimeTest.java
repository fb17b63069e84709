/*
 * Tests a clock applet on a live display: each test hosts it in an undecorated 600x200 frame at
 * the screen origin, then reads screen pixels with a Robot. Most checks poll for up to ten seconds
 * until a colour appears: gray at (1,1) means the clock is drawn, and teal means it is hovered.
 * The @After method stops the applet and disposes the frame, so every test must call host first.
 * One test paints a fixed time into an offscreen image and compares it with cells cut from the
 * image strip.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

// Runs smilietime as its host does: shown in a Frame, with a stub whose context loads the images
// that the applet asks for from its document base, then init() and start(). Needs a display (Xvfb).
public class smilietimeTest
{
	private static final File APPLET_DIR = new File("src/main/applet");
	private static final Color GRAY = new Color(140,140,140);
	private static final Color TEAL = new Color(99,239,198);

	private smilietime applet;
	private Frame frame;
	private Robot robot;

	private void host(File documentBase) throws Exception
	{
		URL base = documentBase.toURI().toURL();
		// One dynamic proxy serves as both stub and context: getAppletContext returns the proxy
		// itself, getImage loads from the given URL, and every other method returns null.
		Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {AppletStub.class, AppletContext.class},
			(proxy, method, args) -> {
				switch (method.getName())
				{
					case "getDocumentBase": return base;
					case "getAppletContext": return proxy;
					case "getImage": return Toolkit.getDefaultToolkit().createImage((URL) args[0]);
					default: return null;
				}
			});
		robot = new Robot();
		// Parks the pointer outside the 600x200 frame so the face is not hovered until a test
		// moves the mouse there.
		robot.mouseMove(1000, 800);
		applet = new smilietime();
		applet.setStub((AppletStub) host);
		frame = new Frame();
		frame.setUndecorated(true);
		frame.add(applet);
		frame.setBounds(0, 0, 600, 200);
		frame.setVisible(true);
		applet.init();
		applet.start();
	}

	@After
	public void close()
	{
		applet.stop();
		frame.dispose();
	}

	private Color shown(int x, int y)
	{
		Point p = applet.getLocationOnScreen();
		return robot.getPixelColor(p.x + x, p.y + y);
	}

	private static void await(String what, BooleanSupplier done) throws InterruptedException
	{
		// Checks the condition every 20 ms and fails with the given message once ten seconds pass
		// without it holding.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20))
			assertTrue(what, System.currentTimeMillis() < end);
	}

	private void awaitClock() throws InterruptedException
	{
		await("the clock is drawn on the gray background", () -> GRAY.equals(shown(1, 1)));
	}

	@Test
	public void paintPutsEachGlyphOfTheTimeInItsSlot() throws Exception
	{
		host(APPLET_DIR);
		awaitClock();
		// Stops the clock and waits so the fixed time set next is the one painted.
		applet.stop();
		Thread.sleep(200);
		// The deprecated constructor counts years from 1900 and months from zero; only the time
		// 17:05:39 is checked.
		applet.dat = new Date(126, 11, 18, 17, 5, 39);
		BufferedImage face = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
		applet.paint(face.getGraphics());

		BufferedImage strip = ImageIO.read(new File(APPLET_DIR, "images/clock.gif"));
		// Cells 1 and 7 spell 17, cell 10 is the separator, then 0 and 5, then 3 and 9; each cell
		// is 16 wide and 23 tall from strip row 59.
		int[] glyph = {1, 7, 10, 0, 5, 3, 9};
		int[] slot = {14, 30, 45, 61, 77, 105, 121};
		assertEquals(GRAY.getRGB(), face.getRGB(1, 1));
		for (int i = 0; i < slot.length; i++)
			for (int x = 0; x < 16; x++)
				for (int y = 0; y < 23; y++)
				{
					// For example, glyph 7 column x is read at strip x 112 + x.
					int pixel = strip.getRGB(glyph[i] * 16 + x, 59 + y);
					assertEquals("glyph " + glyph[i] + " at x " + slot[i],
						pixel >>> 24 == 0 ? GRAY.getRGB() : pixel, face.getRGB(slot[i] + x, 12 + y));
				}
	}

	@Test
	public void faceLightsUpWhileTheMouseIsOverIt() throws Exception
	{
		host(APPLET_DIR);
		awaitClock();
		Point p = applet.getLocationOnScreen();
		robot.mouseMove(p.x + 50, p.y + 30);
		await("teal while the mouse is over the applet", () -> TEAL.equals(shown(1, 1)));
		robot.mouseMove(1000, 800);
		awaitClock();
	}

	@Test
	public void showsTheErrorWhenTheStripCannotBeLoaded() throws Exception
	{
		// An empty temporary directory as the document base makes images/clock.gif fail to load.
		host(Files.createTempDirectory("no-images").toFile());
		await("the error message is shown", () -> darkPixelsOnTheMessageLine() > 50);
		// Checking again after 500 ms shows the message is not painted over later.
		Thread.sleep(500);
		assertTrue("the error message stays", darkPixelsOnTheMessageLine() > 50);
	}

	// The message's line at (10, 40), below the title's line at (10, 20).
	private int darkPixelsOnTheMessageLine()
	{
		Point p = applet.getLocationOnScreen();
		// The 140x16 capture spans y 28 to 43, around the message baseline at 40; more than 50
		// pixels with green below 100 count as text.
		BufferedImage line = robot.createScreenCapture(new Rectangle(p.x + 10, p.y + 28, 140, 16));
		int dark = 0;
		for (int x = 0; x < line.getWidth(); x++)
			for (int y = 0; y < line.getHeight(); y++)
				if (new Color(line.getRGB(x, y)).getGreen() < 100)
					dark++;
		return dark;
	}

	@Test
	public void startAfterStopDrawsTheClockAgain() throws Exception
	{
		host(APPLET_DIR);
		awaitClock();
		applet.stop();
		Thread.sleep(200);
		// Paints the applet black after stopping; gray at (1,1) would show it was still being
		// redrawn.
		Graphics g = applet.getGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 600, 200);
		g.dispose();
		Thread.sleep(200);
		assertEquals("nothing draws once stopped", Color.BLACK, shown(1, 1));
		applet.start();
		awaitClock();
	}
}
