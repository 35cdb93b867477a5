/*
 * Application-wide holder that lets screens share the loaded XML document, the current row
 * element, the response id and the XML file name through plain getters and setters, with no
 * checks.
 */
package org.pridefen.bicapi;

import android.app.Application;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CAPIStructure extends Application {
	Element eleRow;
	Document gdoc;
	String respID;
	String xmlFilename;
	
	String serverName = "";
	String databaseName = "";
	String userName = "" ;
	String password = "" ;
	
	public void setXMLFileName(String value){
		xmlFilename = value;
	} 
	public String getXMLFileName(){
		return xmlFilename;
	} 
	public void setRespID(String value){
		respID = value;
	} 
	public String getRespID(){
		return respID;
	} 
	public Element getDataRow(){
		return eleRow;		
	} 
	public void setDataRow(Element element){
		eleRow = element;		
	} 
	public Document getDataset(){
		return gdoc;		
	} 
	public void setDataSet(Document doc){
		gdoc = doc;		
	} 		
	
}
