/*
 * Integer control-style codes for generic, image and combined option-list layouts.
 */
package org.pridefen.bicapi;

public class ClsImgCtrlProp {
	public final static int CS_GenComp=2;
	public final static int CS_GenComp_Add=3; 
	public final static int CS_Image=4;
	public final static int CS_Image_Add=5;
	public final static int CS_Image_GenComp=6;	
}
