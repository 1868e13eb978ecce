/*
 * Plain enumeration of 22 mode constants with no fields or methods.
 */
package view;

public enum Mode 
{
	MODEXI,MODENGBC,MODENGBC2,MODE2K2,MODE2K3,MODE2K2UM,MODEMOTW,MODEREBOUT94,MODECVS2,MODECFE,MODEMVC2,MODENESTS,MODEXIII,MODEXIII360,MODESVC,FUUKA,ANGEL,YATA,AQUA,VG,CC,RALRIVIA
}
