import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Date;

public class smilietime extends Applet implements Runnable
{
	// Bitmaps for the Applet
	private Image		backgroundimage;
	private Graphics	background;	private Graphics		m_Graphics;

	private Thread		m_smilie4;
	private boolean		m_fAllLoaded;

	private Image		clock;
	private boolean		light;					
	Date dat;
		
	public void stamp() 
	{
		// Calls Graphics copyArea() to copy digit glyphs from the clock strip into position
		int tenhr=dat.getHours()/10;
		// Splits each field into tens and units, so 17 hours gives tenhr 1 and digithr 7.
		int digithr=dat.getHours()-10*tenhr;

		int tenmin=dat.getMinutes()/10;
		int digitmin=dat.getMinutes()-10*tenmin;

		int tensec=dat.getSeconds()/10;
		int digitsec=dat.getSeconds()-10*tensec;
		
		// Each copy moves a 16x23 glyph from the strip at y 59, where glyph n starts at x n*16, to
		// a fixed slot at y 12. For example, tenhr 1 copies from x 16, and dx -2 lands it at x 14.
		background.copyArea(tenhr*16,59,16,23,(14-tenhr*16),-47);
		background.copyArea(digithr*16,59,16,23,(30-digithr*16),-47);

		// Glyph 10, the separator, starts at x 160 and lands at x 45.
		background.copyArea(10*16,59,16,23,(45-160),-47);

		background.copyArea(tenmin*16,59,16,23,(61-tenmin*16),-47);
		background.copyArea(digitmin*16,59,16,23,(77-digitmin*16),-47);

		background.copyArea(tensec*16,59,16,23,(105-tensec*16),-47);
		background.copyArea(digitsec*16,59,16,23,(121-digitsec*16),-47);
								
	}	
				
	public void stop ()
        {
                //If a thread is created, stop() kills it
                if (m_smilie4 != null)
                {
                        m_smilie4.stop();
                        // run() also calls this; clearing the field lets start() create a new
                        // thread.
                        m_smilie4 = null;
                }
        } 

	public boolean mouseEnter(Event evt, int x, int y)
    	{
       		// displayImage() reads this on the next tick. Returning true consumes the event.
       		light = true;
    		return true;
    	}

	public boolean mouseExit(Event evt, int x, int y)
        {
       	     light = false;
               return true;
        }

 	public void paint(Graphics g)
        {
		if (m_fAllLoaded)
		{
                    // If all files loaded successfully
                    displayImage(g);
		}
                else
		{
		    // Update the image display, providing necessary feedback to the user 
		    g.drawString("Smilie Time",10, 20);
		    // Once run() has given up on the strip, every paint shows why.
		    if (clock != null && (checkImage(clock, this) & ERROR) != 0)
			g.drawString("Error loading images!", 10, 40);
		}
        }

    	// handlers for the remaining 3 events...
    	// These simply consume the events
    	public boolean mouseMove(Event evt, int x, int y)
    	{
        	return true;
    	}
	 
    	public boolean mouseDrag(Event evt, int x, int y)
    	{
        	return true;
    	}
	
	public boolean mouseUp(Event evt, int x, int y)
    	{
    		return true;
    	}
	
	// paint() on the event thread and run() both draw through the one offscreen buffer.
	private synchronized void displayImage(Graphics g)
       	{
		if (!m_fAllLoaded)
		{
				return;
		}			 
		if (light)
		{
			background.setColor(new Color(99,239,198));
			background.fillRect(0,0,200,200);
			background.setColor(Color.black);
			// stamp() copies glyphs out of this drawn strip, so the clock must be drawn first.
			background.drawImage(clock,0,0,null);
			// Copies the right-hand 152-pixel face over the left one. This must come before
			// stamp(), or it would cover the digits.
			background.copyArea(152,0,152,59,-152,0);	
			stamp();
			g.drawImage(backgroundimage,0,0,null);
		}
		else
		{
			background.setColor(new Color(140,140,140));
			background.fillRect(0,0,200,200);
			background.setColor(Color.black);
			background.drawImage(clock,0,0,null);
			stamp();
			g.drawImage(backgroundimage,0,0,null);				 
		}
	}
	        
	public void start ()
        {
                // If no thread exists, create one and start it running
			if (m_smilie4 == null)
			{ 
                		m_smilie4 = new Thread (this); 
                		m_smilie4.start (); 
			}
        }

        public String getAppletInfo ()
        {
                return "Name: smilietime\r\n" +
                       "Author: Jane Q Sample\r\n" +
                       "Created with Microsoft Visual J++ Version 1.1";
        }
	    
	// mouseDown event handler; consumes the event
        public boolean mouseDown(Event evt, int x, int y)
        {
                return true;
        }

        public void run ()
        {
               	if (!m_fAllLoaded)
                {
                // Force an update of the screen to show the title message
                repaint();
			
                // Our object to track the loading of the images
                MediaTracker     tracker;
   
                // Fetched once and reused on every tick, because the loop draws with it directly
                // instead of through paint().
                m_Graphics = getGraphics ();
                tracker = new MediaTracker (this);

  		clock = getImage(getDocumentBase(), "images/clock.gif");  	                           

                tracker.addImage (clock,0);
				
		try
		{
                	tracker.waitForAll ();

                	// Success if none of the images encountered an error
                	m_fAllLoaded = !tracker.isErrorAny();
		}
		catch (InterruptedException e) 
		{
		// Trap InterruptedException so compiler does not complain
		}
		if (!m_fAllLoaded)
                {
		// If loading failed then STOP!!! paint() draws the error message from now on.
                	repaint ();
                	stop ();
                	return;
             	}
		}		
                repaint ();

                while (true)
                {

                        try
                        {
                                // Wait for attention
                                Thread.sleep (50);
				// Redrawn about every 50 ms, so a light change from the mouse shows within one
				// tick.
				dat=new Date();
				      
				// Draws the current time directly
				displayImage(m_Graphics);
                        }

                        catch (InterruptedException e)
                        {
                                // What happens when the Thread is interrupted
                                stop ();
                        }
                }
        }

        public void init ()
        {
                // Resizing the Applet window
                resize (600, 200);
	
		// Creating an offscreen bitmap area
		backgroundimage = createImage(600,200);
		background = backgroundimage.getGraphics();

		// paint() can call stamp() before run() sets dat, so dat needs a value here.
		dat=new Date();
			
        }

 }
