/*
 * Draws a collision box as an outlined rectangle placed relative to an axis point, optionally
 * mirrored horizontally and scaled.
 */
package RALRIVIA;

import generic.Box;

import java.awt.Color;
import java.awt.Graphics;

public class RalriviaBox extends Box {
	
	public RalriviaBox(int x, int y, int width, int height, Color color) {
		super(x, y, width, height, color);
	}

	@Override
	public void drawSelf(int axisx, int axisy, Graphics g) {
		g.setColor(color);
		g.drawRect(axisx + x, axisy + y, width, height);
	}

	@Override
	public void drawSelf(int axisx, int axisy, boolean flip, Graphics g) {
		g.setColor(color);
		if (!flip) {
			g.drawRect(axisx + x, axisy + y, width, height); 
		}
		else {
			// Flipping mirrors the box around axisx: with x 10, width 20 and axisx 100, it draws
			// from 70 to 90 instead of 110 to 130.
			g.drawRect(axisx - x - width, axisy + y, width, height);
		}
	}

	@Override
	public void drawSelf(int axisx, int axisy, boolean flip, double scale,
			Graphics g) {
		g.setColor(color);
		if (!flip) {
			// Each term is scaled and cast to int separately, so edges and sizes are truncated one
			// by one and may differ by a pixel.
			g.drawRect((int)(axisx + x*scale), (int)(axisy + y*scale), (int)(width*scale), (int)(height*scale)); 
		}
		else {
			g.drawRect((int)(axisx - (x+width)*scale), (int)(axisy + y*scale), (int)(width*scale), (int)(height*scale));
		}
	}
	
}
