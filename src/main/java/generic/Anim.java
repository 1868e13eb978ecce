/*
 * Keeps an ordered list of timed frames and maps elapsed time to a frame index. After the last
 * frame it wraps to a loop-start index, set by setLoopStart or by the last added frame flagged as
 * a loop start.
 */
package generic;

import java.util.ArrayList;

public class Anim
{
	ArrayList<Frame> frames;
	
	int loopstart = -1;

	public Anim()
	{
		frames = new ArrayList<Frame>();
	}
	
	public boolean exists()
	{
		if (frames.size() > 0)
			return true;
		else
			return false;
	}
	
	public void setLoopStart(int index)
	{
		loopstart = index;
	}
	
	public int getLoopPoint()
	{
		return loopstart;
	}
	
	public void addFrame(Frame frame)
	{
		if (frame.isLoopStart())
		{
			loopstart = frames.size();
		}
		
		frames.add(frame);
	}
	
	// Walks the frames for the given time, wrapping back to the loop start after the last frame
	public int getFrameNum(int time)
	{
		// Needs at least one frame, and a time ending exactly on a frame's end stays on that
		// frame. Example: times 2, 3, 4, loop start 1, time 10 gives 8, 5, 1, then wraps to index
		// 1 at -2 and returns 1.
		int position = 0;
		
		Frame pointer = frames.get(0);
		
		time -= pointer.getTime();
		
		while (time > 0)
		{
			position++;
			
			if (position == frames.size())
			{
				// A loop start of 0 or -1 both restart at frame 0.
				if (loopstart > 0)
					position = loopstart;
				else
					position = 0;
			}
			
			pointer = frames.get(position);
			
			time -= pointer.getTime();
		}
		
		return position;
	}
	
	public int getTotalDuration()
	{
		int duration = 0;
		
		for (Frame f : frames)
		{
			duration += f.getTime();
		}
		
		return duration;
	}
	
	public int getFrameTime(int index)
	{
		int duration = 0;
		
		for (int n = 0; n < index; n++)
		{
			duration += frames.get(n).getTime();
		}
		
		return duration;
	}
	
	public int getDuration(int index)
	{
		return frames.get(index).getTime();
	}
	
	public int getNumFrames()
	{
		return frames.size();
	}
	
	public Frame getFrameByNum(int index)
	{
		return frames.get(index);
	}
}
