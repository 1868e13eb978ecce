package EVTELOR;

import generic.Palettes;

/**
 * Palettes that replace the colour model of VGSprites' sheet images; with none loaded the sheets
 * keep their own.
 */
class VGPalettes extends Palettes {
}
