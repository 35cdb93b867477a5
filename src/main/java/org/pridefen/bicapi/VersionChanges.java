/*
 * Shows release notes for the app's versions and logs each opening of the screen in a click-count
 * XML file. onCreate first makes sure that file exists, seeding it with the project name, device
 * id and a Version_Information module element. It then appends a timestamp through
 * Updateclickcountfile and hands the document to ClsFunction.writeDataToXML. Version content comes
 * from the shared document ClsDeclaration.gbackdoc, where a version's element is found by an id
 * made of the project name, an underscore and the version string. The spinners, the previous/next
 * buttons and UpdateUI all look up that element and fill the change text and upload date from its
 * child tags; getNextElement steps between sibling version elements.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class VersionChanges extends Activity {
	Spinner spnLanguage,spnversion;
	RelativeLayout rlmaincontaint;
	Animation anim1;
	LinearLayout llLang;
	TextView tvdevid,tvchanges,tvuploaddate,tvtitleuploaddate;
	ClsFunction clsFn;
	ImageButton btnexit,btnnext,btnprev;
	String desctext;
	/**
	 * Direction codes passed to UpdateUI and getNextElement; UpdateUI tests the literal 2 for
	 * "next", so inext has to stay 2.
	 */
	final static int inext = 2,iprv = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_changes);
		
		clsFn = new ClsFunction();
	
		// The same File is used both to create the log and to parse it below, so
		// ClsDeclaration.Clickcountpath must be set before this activity starts.
		File clickcountfile = new File(ClsDeclaration.Clickcountpath);
		
		// First run only: an empty NewDataSet root is written with XmlSerializer, then reparsed
		// with DOM, given three children and written over the same path by a Transformer.
		if(!clickcountfile.exists()){
		
			try {
				clickcountfile.createNewFile();
				FileOutputStream fos = new FileOutputStream(clickcountfile);
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(fos, "UTF-8");
				serializer.startDocument(null, Boolean.valueOf(true));
			    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
			    serializer.startTag(null, "NewDataSet");
		    	serializer.endTag(null, "NewDataSet");
			    serializer.endDocument();
			    serializer.flush();
			    fos.close();
				
			    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			    DocumentBuilder docBuilder =docFactory.newDocumentBuilder();

			   Document doc =docBuilder.parse(clickcountfile);
			  
			    Element Ds1 = doc.getDocumentElement();
			    
			    
			    Element respElement = doc.createElement("ProjectName");
			    respElement.setTextContent(ClsDeclaration.projectName);
			    Ds1.appendChild(respElement);
			    
			    Element respElement1 = doc.createElement("DeviceId");
			    respElement1.setTextContent(ClsDeclaration.gdeviceId);
			    Ds1.appendChild(respElement1);
			    
			    Element respElement2 = doc.createElement("Module");
			    // Updateclickcountfile finds this element through
			    // getElementById("Version_Information"), so the attribute value here and that
			    // lookup string must match.
			    respElement2.setAttribute("id", ("Version_Information"));
			    Ds1.appendChild(respElement2);
			    
			 
			    DOMSource source = new DOMSource(doc);
			 
			    TransformerFactory factory = TransformerFactory.newInstance(); 
			    try {
			        Transformer transformer = factory.newTransformer();
			        StreamResult result = new StreamResult(new File(ClsDeclaration.Clickcountpath));
			        transformer.transform(source, result);
			    } catch (TransformerConfigurationException e) {
			        
			        e.printStackTrace();
			    } catch (TransformerException e) {
			        
			        e.printStackTrace();
			    }
				
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} catch (SAXException e) {

				e.printStackTrace();
			} catch (ParserConfigurationException e) {

				e.printStackTrace();
			}
		
		
		}
		

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Runs on every creation of the activity, including right after seeding, so each visit
			// adds exactly one Date_Time entry to the log.
			Document doc = factory.newDocumentBuilder().parse(clickcountfile);
			doc = Updateclickcountfile(doc);
			
			doc.setDocumentURI(	ClsDeclaration.Clickcountpath);
			clsFn.writeDataToXML(doc, ClsDeclaration.Clickcountpath);
		} catch (SAXException | IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
		
			e.printStackTrace();
		}
		
		
		rlmaincontaint = (RelativeLayout) findViewById(R.id.rlmaincontaint);
		
		anim1 = AnimationUtils.loadAnimation(this, R.anim.lefttoright);
		
		
		spnLanguage = (Spinner) findViewById(R.id.spiLangName);
		tvdevid = (TextView) findViewById(R.id.tvdevid);
		spnversion = (Spinner) findViewById(R.id.spiversion);
		tvuploaddate = (TextView) findViewById(R.id.tvuploaddate);
		tvchanges = (TextView) findViewById(R.id.tvchanges);
		tvtitleuploaddate = (TextView) findViewById(R.id.tvtitleuploaddate);
		btnnext = (ImageButton) findViewById(R.id.btnverNext);
		btnprev = (ImageButton) findViewById(R.id.btnverPrevious);
		btnexit = (ImageButton) findViewById(R.id.btnverExitN);
		
		
		// The spinner position picks a tag name from ClsDeclaration.langname in the listener
		// below, so LangArr and langname must list languages in the same order.
		String [] lang = getResources().getStringArray(R.array.LangArr);
		ArrayAdapter<String> itemadplang = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,lang);
		itemadplang.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		spnLanguage.setAdapter(itemadplang);
		
		tvdevid.setText(ClsDeclaration.gdeviceId);
		
			spnLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					Element nxtelment;
					
					if (ClsDeclaration.gbackdoc != null) {
						
						// Key example: project name P and selected version 2.1 look up the element
						// with id P_2.1; nothing changes when gbackdoc is null or no element has
						// that id.
						nxtelment = ClsDeclaration.gbackdoc.getElementById(ClsDeclaration.projectName + "_" + spnversion.getSelectedItem().toString());
						
						if (nxtelment != null) {
						NodeList Description = nxtelment.getElementsByTagName(ClsDeclaration.langname[position]);
						
						// Uses the first matching child and assumes the version element has a tag
						// for every language name.
						tvchanges.setText(Description.item(0).getTextContent().toString());
						}
					}
					
					
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			
			
			File fversion = new File(ClsDeclaration.VersionDetailsPath);
			
			// Without a version details file, only the running swVersion is offered, navigation
			// and the upload-date title are hidden and a fixed message is shown; otherwise the
			// spinner lists ClsDeclaration.versionarr and UpdateUI("",0) fills the first view.
			if(!fversion.exists()){
				
				btnnext.setVisibility(View.INVISIBLE);
				btnprev.setVisibility(View.INVISIBLE);
				tvtitleuploaddate.setVisibility(View.INVISIBLE);
				
				tvchanges.setText("Information not available");
				
				String[] varr = new String[1];
				varr[0]=ClsDeclaration.swVersion;
				
				ArrayAdapter<String> itemadpversion = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,varr);
				itemadpversion.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
				spnversion.setAdapter(itemadpversion);
			}else{
			
				
				
				ArrayAdapter<String> itemadpversion = new ArrayAdapter<String>(this,R.layout.spinner_item,ClsDeclaration.versionarr);
				itemadpversion.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
				spnversion.setAdapter(itemadpversion);
				
				// An empty version string makes UpdateUI show the element for the spinner's
				// current item without moving to a neighbour.
				UpdateUI("",0);
			}
			
			
			btnexit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					createAlertDialog("Are you sure want to exit?", ClsDeclaration.projectName);
				}
			});

			btnprev.setOnClickListener(new View.OnClickListener() {
				
				

				@Override
				public void onClick(View v) {


					 // Moving back always re-shows next; UpdateUI then decides whether prev stays
					 // visible.
					 btnnext.setVisibility(View.VISIBLE);
					 UpdateUI(spnversion.getSelectedItem().toString(),iprv);

				}
			});
			
			btnnext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					 btnprev.setVisibility(View.VISIBLE);
					 UpdateUI(spnversion.getSelectedItem().toString(),inext);
				}
			});
			
			// Fires on user choice and on setSelection calls from UpdateUI; it reloads the content
			// and recomputes both arrows: next is hidden at the last entry of versionarr, prev at
			// the running swVersion, and both when no element was found.
			spnversion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
						Element nxtelment = null;
						
						if (ClsDeclaration.gbackdoc != null) {
							
							nxtelment = ClsDeclaration.gbackdoc.getElementById(ClsDeclaration.projectName + "_" + spnversion.getSelectedItem().toString());
						}
						
						String strversion = "";
						
						if (nxtelment!=null) {
							 	rlmaincontaint.startAnimation(anim1);
							 	NodeList version = nxtelment.getElementsByTagName(ClsDeclaration.versionDetailstag[1]);
								strversion = version.item(0).getTextContent().toString();
								// The element's own version text is mapped back to a spinner
								// position with indexOf; setSelection to the position already
								// selected does not trigger this listener again.
								spnversion.setSelection(ClsDeclaration.versionarr.indexOf(strversion));
								
								// Unlike the language listener, this uses the displayed language
								// string itself as the tag name, so LangArr entries must also be
								// valid tag names in gbackdoc.
								NodeList Description = nxtelment.getElementsByTagName(spnLanguage.getSelectedItem().toString());
								tvchanges.setText(Description.item(0).getTextContent().toString());
								
								NodeList uploaddate = nxtelment.getElementsByTagName(ClsDeclaration.versionDetailstag[3]);
								tvuploaddate.setText(uploaddate.item(0).getTextContent().toString());
						}
								
						if (!strversion.equals("")) {
							
							// Example: with versionarr [A, B, C], showing C hides next while
							// showing A or B keeps it visible.
							if(strversion.equals(ClsDeclaration.versionarr.get(ClsDeclaration.versionarr.size()-1)))
							{
								btnnext.setVisibility(View.INVISIBLE);
							}else {
								btnnext.setVisibility(View.VISIBLE);
								}
							
							if(strversion.equals(ClsDeclaration.swVersion)){
								btnprev.setVisibility(View.INVISIBLE);
							}else{
								btnprev.setVisibility(View.VISIBLE);
							}
							
						}else {
							btnnext.setVisibility(View.INVISIBLE);
							btnprev.setVisibility(View.INVISIBLE);
						}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		
	}

	/**
	 * Appends a Date_Time child holding the current time under a per-day Date element whose id is
	 * "Date" plus the dd-MMM-yyyy string, creating that day element under Version_Information when
	 * getElementById finds none. Requires the Version_Information lookup to succeed. Month
	 * abbreviations follow the default locale, and hh with a gives 12-hour time with an AM/PM
	 * marker.
	 */
	private Document Updateclickcountfile(Document doc) {

		String date_timeformat = "dd-MMM-yyyy hh:mm:ss a";
		String dateformat = "dd-MMM-yyyy";
		
		SimpleDateFormat sdfdate = new SimpleDateFormat(dateformat);
		String NowDate = sdfdate.format(new Date());
		
		SimpleDateFormat sdfdate_time = new SimpleDateFormat(date_timeformat);
		String NowDateTime = sdfdate_time.format(new Date()); 
		
		Element rootelement = doc.getElementById("Version_Information");
		Element dateelement = doc.getElementById("Date"+NowDate);
		Element time = doc.createElement("Date_Time");
		time.setTextContent(NowDateTime);
		
		if(dateelement==null)
		{
		
			dateelement = doc.createElement("Date");
			dateelement.setAttribute("id", "Date"+NowDate);
			dateelement.appendChild(time);
			rootelement.appendChild(dateelement);
			
		}else{
			dateelement.appendChild(time);
		}
		return doc;
	}

	/**
	 * Confirmation dialog: Yes dismisses and finishes the activity, No only dismisses.
	 */
	private void createAlertDialog(String msg, String title) {

		AlertDialog.Builder aBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		aBuilder.setTitle(title);
		aBuilder.setMessage(msg);

		aBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		aBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		aBuilder.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.version_changes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Starts from the version element of the spinner's current item. With a non-empty version it
	 * moves to the adjacent element sibling (clickbtn 2 forward, any other value backward), plays
	 * the matching slide animation and sets the arrow visibility. It then fills the views and
	 * reselects the spinner. Any exception, such as a missing child tag, is printed and the views
	 * keep whatever was already set.
	 */
	private void UpdateUI(String currntswver,int clickbtn){
		
		try {
			Element nxtelment;
			// Here gbackdoc is dereferenced without the null check the listeners do; the resulting
			// exception lands in the catch below.
			Element ndList = ClsDeclaration.gbackdoc.getElementById(ClsDeclaration.projectName + "_" + spnversion.getSelectedItem().toString());
			
			if(currntswver.equals(""))
			{

				if(ndList!=null)
				{
					NodeList version = ndList.getElementsByTagName(ClsDeclaration.versionDetailstag[1]);
					spnversion.setSelection(ClsDeclaration.versionarr.indexOf(version.item(0).getTextContent().toString()));
					
					NodeList Description = ndList.getElementsByTagName(spnLanguage.getSelectedItem().toString());
					tvchanges.setText(Description.item(0).getTextContent().toString());
					
					NodeList uploaddate = ndList.getElementsByTagName(ClsDeclaration.versionDetailstag[3]);
					tvuploaddate.setText(uploaddate.item(0).getTextContent().toString());
				}

			}else{
				

				if(clickbtn == 2)  //next
				{
					
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.lefttoright);	 
					rlmaincontaint.startAnimation(anim);

					nxtelment = getNextElement(ndList, inext);
					// Next is hidden when the reached version equals a fixed version literal, prev
					// when it equals the running swVersion.
					if (nxtelment.getElementsByTagName(ClsDeclaration.versionDetailstag[1]).item(0).getTextContent().toString().equals("1.0.0.T1")) {
						btnnext.setVisibility(View.INVISIBLE);
					}else{
						btnnext.setVisibility(View.VISIBLE);
					}

				}else{   //prev
					
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.rightoleft);
					rlmaincontaint.startAnimation(anim);
					nxtelment = getNextElement(ndList, iprv);
					if (nxtelment.getElementsByTagName(ClsDeclaration.versionDetailstag[1]).item(0).getTextContent().toString().equals(ClsDeclaration.swVersion)) {
						btnprev.setVisibility(View.INVISIBLE);
					}else{
						btnprev.setVisibility(View.VISIBLE);
					}
					
				}
				

				if (nxtelment!=null) {
						
						NodeList version = nxtelment.getElementsByTagName(ClsDeclaration.versionDetailstag[1]);
						// When this changes the spinner position, the spnversion listener runs
						// afterwards and recomputes both arrows from versionarr, so its result is
						// what finally shows.
						spnversion.setSelection(ClsDeclaration.versionarr.indexOf(version.item(0).getTextContent().toString()));
						
						NodeList Description = nxtelment.getElementsByTagName(spnLanguage.getSelectedItem().toString());
						tvchanges.setText(Description.item(0).getTextContent().toString());
						
						NodeList uploaddate = nxtelment.getElementsByTagName(ClsDeclaration.versionDetailstag[3]);
						tvuploaddate.setText(uploaddate.item(0).getTextContent().toString());
				}
				
			}
			
		
				
			} catch (Exception e) {

				e.printStackTrace();
			}
		
		}
	
	/**
	 * Static helper returning the nearest element sibling of el, forward when type is inext and
	 * backward otherwise, or null at either end of the sibling list.
	 */
	public static Element getNextElement(Element el,int type) {
		Node nd = null;
		if(type == inext)
			nd = el.getNextSibling();
		else
			nd = el.getPreviousSibling();
	    // skip non-element siblings, moving in the requested direction
	    while (nd != null) {
	        if (nd.getNodeType() == Node.ELEMENT_NODE) {
	            return (Element) nd;
	        }
	        nd = (type == inext) ? nd.getNextSibling() : nd.getPreviousSibling();
	    }
	    return null;
	}	
}
