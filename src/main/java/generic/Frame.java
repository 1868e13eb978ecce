package generic;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

/**
 * One frame of an animation: a sprite shown for a number of ticks at an offset from the axis,
 * with optional sub-frames drawn over it and collision boxes.
 */
public class Frame
{
	int sprNo;
	int time;
	int xaxis;
	int yaxis;
	boolean loopStart;
	/**
	 * Each sub-frame keeps its own offset; the getSub accessors report only the first.
	 */
	ArrayList<Frame> subFrames = new ArrayList<Frame>();
	ArrayList<Box> boxes = new ArrayList<Box>();

	public Frame(int sprNo, int time, int xaxis, int yaxis, boolean isLoopStart)
	{
		this.sprNo = sprNo;
		this.time = time;
		this.xaxis = xaxis;
		this.yaxis = yaxis;
		this.loopStart = isLoopStart;
	}

	public int getSprNo()
	{
		return sprNo;
	}

	public int getTime()
	{
		return time;
	}

	public int getXaxis()
	{
		return xaxis;
	}

	public int getYaxis()
	{
		return yaxis;
	}

	public boolean isLoopStart()
	{
		return loopStart;
	}

	public void addSubFrame(Frame frame)
	{
		subFrames.add(frame);
	}

	public boolean hasSubFrame()
	{
		return !subFrames.isEmpty();
	}

	public Iterable<Frame> getSubFrames()
	{
		return subFrames;
	}

	/**
	 * getSubSpr, getSubX and getSubY read only the first sub-frame and throw when there is none,
	 * so check hasSubFrame first.
	 */
	public int getSubSpr()
	{
		return subFrames.get(0).getSprNo();
	}

	public int getSubX()
	{
		return subFrames.get(0).getXaxis();
	}

	public int getSubY()
	{
		return subFrames.get(0).getYaxis();
	}

	public void addBox(Box box)
	{
		boxes.add(box);
	}

	public Iterable<Box> getBoxes()
	{
		return boxes;
	}

	/**
	 * Places the sprite at its offset from the axis; views apply it after moving to the screen
	 * axis.
	 */
	public AffineTransform getTransform()
	{
		return AffineTransform.getTranslateInstance(xaxis, yaxis);
	}

	/**
	 * Always plain source-over here; subclasses may give another blend.
	 */
	public Composite getCompositeMode()
	{
		return AlphaComposite.SrcOver;
	}
}
