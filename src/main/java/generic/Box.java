/*
 * Base for collision boxes: it keeps each box's offset and size from the character axis plus a
 * draw colour, and subclasses draw it from a screen axis, optionally flipped and scaled.
 */
package generic;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A collision box given relative to the character axis.
 */
public abstract class Box
{
	protected int x, y, width, height;
	protected Color color;

	public Box(int x, int y, int width, int height, Color color)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	public abstract void drawSelf(int axisx, int axisy, Graphics g);

	public abstract void drawSelf(int axisx, int axisy, boolean flip, Graphics g);

	public abstract void drawSelf(int axisx, int axisy, boolean flip, double scale, Graphics g);
}
