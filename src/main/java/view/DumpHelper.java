package view;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.imageio.ImageIO;

public class DumpHelper implements Runnable
{
	ConcurrentLinkedDeque<QueuedImage> images;
	
	// True until stop(), so a stop() made before the thread starts still ends it.
	boolean running = true;
	private final Object lock = new Object();
	
	public DumpHelper()
	{
		images = new ConcurrentLinkedDeque<QueuedImage>();
	}
	
	@Override
	public void run()
	{
		// Keeps draining queued images after stop() has cleared running.
		while (running || !images.isEmpty())
		{
			try
			{
				waitForLock();
				
				if (!images.isEmpty())
				{
					QueuedImage nextImage = images.pop();
					if (nextImage == null)
					{
						System.err.println("Stack had a null?");
					}
					else if (nextImage.filename == null)
					{
						System.err.println("Filename was null?");
					}
					else if (nextImage.img == null)
					{
						System.err.println("Image was null? " + nextImage.filename);
					}
					else
					{
						ImageIO.write(nextImage.img,"png",new File(nextImage.filename));
						System.out.println("Wrote " + nextImage.filename);
					}
				}
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				System.err.println("PNGImageWriter had an accident.");
				e.printStackTrace();
			}
			catch (IOException e) 
			{	
				e.printStackTrace();
			}
		}
	}
	
	private void waitForLock()
	{
		// Loops on the emptiness check so a wakeup with nothing queued goes back to waiting until
		// stop() clears running; the check is made under the lock that queueImage and stop()
		// notify on, so an image queued or a stop() made between the check and the wait still
		// wakes it.
		synchronized(lock)
		{
			while (running && images.isEmpty())
			{
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public boolean isRunning()
	{
		return running;
	}
	
	public void stop()
	{
		running = false;
		
		synchronized(lock)
		{
			lock.notifyAll();
		}
	}
	
	public void queueImage(BufferedImage img, String filename)
	{
		// Blocks the caller, polling once a second, while 20 or more images are waiting.
		while (images.size() >= 20)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		// The queue is a concurrent one, so it can be added to here while run() pops from it.
		images.add(new QueuedImage(img, filename));
		
		synchronized(lock)
		{
			lock.notifyAll();
		}
	}
	
	
	
	private class QueuedImage
	{
		BufferedImage img;
		String filename;
		
		public QueuedImage(BufferedImage img, String filename)
		{
			this.img = img;
			this.filename = filename;
		}
	}
}
