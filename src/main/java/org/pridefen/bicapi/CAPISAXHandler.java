/*
 * SAX handler that copies the text of each Data element of spreadsheet XML into a row-by-column
 * string grid, optionally passing it through ClsFunction.AndroidEncrypt first.
 */
package org.pridefen.bicapi;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills arrDest from spreadsheet XML by element local name, so the parser must be namespace-aware.
 * The row and column counters are static and reset by the constructor and at a Worksheet end.
 */
public class CAPISAXHandler extends DefaultHandler {

	/**
	 * Shared result grid sized by the constructor; a row or column beyond that size makes the
	 * write throw inside the catch below, so that text is only printed and dropped.
	 */
	public static String[][] arrDest;
	public static int colIncr = -1;
	public static int rowIncr = -1;
	public static boolean allowEncrypt = false;
	public boolean currentState = false;
	ClsFunction clsfn = new ClsFunction();
	int EncryptString = 6;
	
	public CAPISAXHandler(int row, int col,boolean encrypt){
		arrDest = new String[row][col];
		allowEncrypt = encrypt;
		rowIncr = -1;
		colIncr = -1;
	}
	
	@Override
	public void startElement(String uri, String localName, 
	String qName, Attributes attributes) throws SAXException 
	{
		if("Data".equals(localName)){			
			currentState = true;
		}	
		if("Row".equals(localName)){
			rowIncr++;
			colIncr = -1;
		}
		if("Cell".equals(localName))	{
			colIncr++;
			for(int i = 0; i < attributes.getLength(); i++){
				if("Index".equals(attributes.getLocalName(i))){
					// Index is 1-based and skips empty cells, so Index=4 puts the cell in column
					// 3.
					colIncr = Integer.parseInt(attributes.getValue(i)) - 1;
				}
			}
			}
	}
	
	
	@Override
	public void characters(char ch[], 
	int start, int length) throws SAXException 
	{
		try{
			if(currentState){
				// SAX may split one text node across several calls, so chunks are appended, each
				// encrypted separately when allowed.
				String currentValue = new String(ch, start, length);
				if(allowEncrypt){
					currentValue = clsfn.AndroidEncrypt(currentValue, EncryptString);
				}			
				if(arrDest[rowIncr][colIncr] == null){
					arrDest[rowIncr][colIncr] ="";
				} 
				arrDest[rowIncr][colIncr] = arrDest[rowIncr][colIncr] + currentValue;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		
		}	
	
	@Override
	public void endElement(String uri, String localName, 
	String qName) throws SAXException 
	{
		// Any closing tag stops capture until the next Data element opens.
		currentState = false;
		if("Worksheet".equals(localName))
		{

			rowIncr = -1;
			colIncr = -1;		
			}
				
		}
	
}
