/*
 * Counts survey records per pair of quota fields and shows each pair as a cross-tab grid. onCreate
 * first reads an INI asset listing the pairs (Var_n as "vs1:vs2") and the distinct field names. It
 * then parses the XML data files of the current centre, counting each combined value of a pair
 * over records whose success field is "1" and collecting every value each field takes. If any such
 * record was found, DisplayQuota adds a label and a GridLayout per pair to the table container,
 * with vs1 values as rows, vs2 values as columns and counts in the cells; otherwise a toast is
 * shown.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QuotaView extends Activity {

    /**
     * Number of pair definitions, from TotalVars; it sizes Quota, Variables and varChartType, and
     * DisplayQuota loops over it.
     */
    int TotalVar;
    int TotalDistinctVar;
    /**
     * One map per pair index, from the combined key "value1:value2" to the number of successful
     * records with that combination.
     */
    List<HashMap<String, Integer>> Quota;
    /**
     * Per pair: [0] is the "vs1:vs2" field pair, [1] its Desc_n text.
     */
    String Variables[][];
    ClsFunction clsFn;
    RelativeLayout relQuotaTable, relQuotaCharts;
    RadioGroup radType;
    RadioButton rdCharts, rdTable;
    final int PieChart = 1;
    final int LineChart = 2;
    final int BarChart = 3;
    /**
     * One map per distinct field, parallel to varDistinct; keys are the values seen for that field
     * and the stored 1 only marks presence, so each map acts as a set whose size fixes grid rows
     * or columns.
     */
    List<HashMap<String, Integer>> QuotaDistinctLabels;
    /**
     * variablePath is opened through the asset manager, while dataPath is read from the file
     * system.
     */
    String variablePath = ClsDeclaration.projectName + "Files/CountVariable.ini";
    String dataPath = ClsDeclaration.projectDirectory + "Data/";
    String[] varDistinct;
    /**
     * Set by the XML pass as soon as one successful record is found; onCreate checks it to choose
     * between drawing the grids and the toast.
     */
    boolean blnDisplay = false;
    String[] varChartType;
    String[][] arrLandSum = new String[3][1];
    /**
     * Maps each distinct field name to the Desc_n entry with the same number, used to turn value
     * codes into labels.
     */
    HashMap<String, String> hsVariableDescription;
    final Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quota_view);
        hsVariableDescription = new HashMap<>();
        clsFn = new ClsFunction();
        relQuotaTable = (RelativeLayout) findViewById(R.id.QuotaTable);
        relQuotaCharts = (RelativeLayout) findViewById(R.id.QuotaCharts);
        radType = (RadioGroup)findViewById(R.id.radiolanguage);
        clsFn.sendCaptureScreenshot(mContext, "QuotaView");
        // Shows one of the two containers and hides the other, depending on the checked radio
        // button.
        radType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdTable){
                    relQuotaTable.setVisibility(View.VISIBLE);
                    relQuotaCharts.setVisibility(View.INVISIBLE);
                }else if(checkedId == R.id.rdCharts){
                    relQuotaCharts.setVisibility(View.VISIBLE);
                    relQuotaTable.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The chooser is hidden, so the user cannot switch containers from this screen.
        radType.setVisibility(View.INVISIBLE);
        // Must run before the blnDisplay check, because only the XML pass sets that flag.
        GenerateQuota();
        if (blnDisplay) {
            DisplayQuota(this);
        } else {
            Toast.makeText(this, "No Successful record found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The INI read has to come first, since it allocates the arrays and maps the XML pass writes
     * into.
     */
    private void GenerateQuota() {
        readCountVariable(variablePath);
        ReadQuotaVariablefromXML();
    }

    /**
     * Loads the INI from assets. For example TotalVars=1, Var_1=AGE:SEX, TotalDistinctVars=2,
     * 1=AGE, 2=SEX gives Variables[0][0]="AGE:SEX" and varDistinct={"AGE","SEX"}.
     */
    private void readCountVariable(String iniPath) {
        try {
            Properties propCountVariableINI = new Properties();

            InputStream tinstr = getAssets().open(iniPath);
            try {
                propCountVariableINI.load(tinstr);
            } finally {
                tinstr.close();
            }
            // A missing TotalVars key makes parseInt throw; the catch below only prints it,
            // leaving the structures unallocated.
            TotalVar = Integer.parseInt((String) propCountVariableINI.get("TotalVars"));
            TotalDistinctVar = Integer.parseInt(propCountVariableINI.getProperty("TotalDistinctVars"));

            Quota = new ArrayList<>(TotalVar);
            Variables = new String[TotalVar][2];
            varChartType = new String[TotalVar];

            for (int var = 0; var < TotalVar; var++) {
                Variables[var][0] = propCountVariableINI.getProperty("Var_" + (var + 1), "");
                Variables[var][1] = propCountVariableINI.getProperty("Desc_" + (var + 1), "");
                varChartType[var] = propCountVariableINI.getProperty("Chart_" + (var + 1), "");
                HashMap<String, Integer> hsMap = new HashMap<String, Integer>();
                // Adding at index var in ascending order keeps Quota.get(var) aligned with
                // Variables[var].
                Quota.add(var, hsMap);
            }

            varDistinct = new String[TotalDistinctVar];
            QuotaDistinctLabels = new ArrayList<>(TotalDistinctVar);
            for (int var = 0; var < TotalDistinctVar; var++) {
                // Distinct field names use plain numeric keys "1", "2", and so on; a missing key
                // stores null.
                varDistinct[var] = propCountVariableINI.getProperty((var + 1) + "");
                HashMap<String, Integer> hsMap = new HashMap<String, Integer>();
                QuotaDistinctLabels.add(var, hsMap);
            }

            // Read the descriptions of the quota variables,
            // so labels can be displayed instead of codes
            for (int var = 1; var <= TotalDistinctVar; var++) {
                // Uses the same 1-based numeric keys as the loop above, so each distinct field is
                // paired with Desc_ of its own number.
                String mDistinctVar = propCountVariableINI.getProperty(var + "");
                String mVarDes = propCountVariableINI.getProperty("Desc_" + var);
                hsVariableDescription.put(mDistinctVar, mVarDes);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ReadQuotaVariablefromXML() {
        try {
            // Expected layout is dataPath/<centre>/VISIT<week>/ containing XML files.
            File dataFld = new File(dataPath);
            // listFiles returns null when the directory does not exist, and the length access then
            // throws into the outer catch.
            File[] centerFld = dataFld.listFiles();

            for (int center = 0; center < centerFld.length; center++) {

                if (centerFld[center].getName().equals(ClsDeclaration.gcentreName)) {

                    if (centerFld[center].isDirectory()) {

                        File[] mConstFld = centerFld[center].listFiles();
                        // If no VISIT<week> subfolder exists, the files directly inside the centre
                        // folder are parsed instead.
                        File mCurConstFld = centerFld[center];

                        for (int consti = 0; consti < mConstFld.length; consti++) {

                            if (mConstFld[consti].getName().equals("VISIT" + ClsDeclaration.DATAWEEK)) {

                                mCurConstFld = mConstFld[consti];
                                break;
                            }
                        }

                        File[] dataFile = mCurConstFld.listFiles();

                        // Every entry in the chosen folder is parsed as XML; a parse failure ends
                        // the whole scan through the outer catch, keeping only the counts gathered
                        // so far.
                        for (int dataIndex = 0; dataIndex < dataFile.length; dataIndex++) {

                            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                            Document docData = docBuilder.parse(dataFile[dataIndex]);
                            Element eleNewDs = docData.getDocumentElement();

                            // Each element child of the root is one respondent record; whitespace
                            // text nodes are skipped by the instanceof test.
                            for (int record = 0; record < eleNewDs.getChildNodes().getLength(); record++) {
                                Element eleRespRecord = eleNewDs.getChildNodes().item(record) instanceof Element
                                        ? (Element) eleNewDs.getChildNodes().item(record) : null;

                                if (eleRespRecord != null) {

                                    NodeList ndsuccess = eleRespRecord.getElementsByTagName(ClsDeclaration.fieldSuccess);
                                    // Each record is expected to contain the success field; only
                                    // the exact text "1" counts the record.
                                    String mSuccessful = ndsuccess.item(0).getTextContent();
                                    if (mSuccessful.equals("1")) {
                                        blnDisplay = true;
                                        for (int var = 0; var < Variables.length; var++) {
                                            int varCount = 0;
                                            String label = Variables[var][0];
                                            // Each Var_n must contain a colon, and both halves
                                            // must appear in varDistinct for the label-set lookups
                                            // below to find a valid index.
                                            String vs1 = label.substring(0, label.indexOf(":")); // label has the form vs1:vs2
                                            String vs2 = label.substring(label.indexOf(":") + 1);
                                            int indexVs1 = Arrays.asList(varDistinct).indexOf(vs1);
                                            int indexVs2 = Arrays.asList(varDistinct).indexOf(vs2);

                                            // Read The Field vs1 Value
                                            NodeList nd = eleRespRecord.getElementsByTagName(vs1);
                                            // Takes the text of the first descendant element with
                                            // that tag name, or "" when the record has no such
                                            // field.
                                            String datavalue1 = nd.getLength() > 0 ? nd.item(0).getTextContent() : "";
                                            if (datavalue1 == null)
                                                datavalue1 = "";
                                            // Read The Field vs2 Value

                                            NodeList nd2 = eleRespRecord.getElementsByTagName(vs2);
                                            String datavalue2 = nd2.getLength() > 0 ? nd2.item(0).getTextContent() : "";
                                            if (datavalue2 == null)
                                                datavalue2 = "";

                                            String datavalue="";
                                            // The combined key is built only when both halves are
                                            // present, e.g. AGE="2" and SEX="1" give "2:1".
                                            if(! datavalue1.equals("") && !datavalue2.equals("")){
                                                datavalue = datavalue1 + ":" + datavalue2;
                                            }


                                            HashMap<String, Integer> hsMap = Quota.get(var);

                                            // A key seen twice before yields varCount 2, then 3
                                            // after the increment below.
                                            if (hsMap != null && !datavalue.equals("") && hsMap.containsKey(datavalue)) {
                                                varCount = hsMap.get(datavalue);
                                            }
                                            varCount++;
                                            // A record missing either half is not counted for this
                                            // pair, although varCount was still incremented.
                                            if (!datavalue.equals(""))
                                                hsMap.put(datavalue, varCount);

                                            // Single values are recorded even when the other half
                                            // is missing, so a row or column may show only zero
                                            // counts.
                                            if (!datavalue1.equals("")) {
                                                if (!QuotaDistinctLabels.get(indexVs1).containsKey(datavalue1)) {
                                                    HashMap<String, Integer> hs = QuotaDistinctLabels.get(indexVs1);
                                                    hs.put(datavalue1, 1);
                                                }
                                            }

                                            // FOr the second Value
                                            if (!datavalue2.equals("")) {
                                                if (!QuotaDistinctLabels.get(indexVs2).containsKey(datavalue2)) {
                                                    HashMap<String, Integer> hs = QuotaDistinctLabels.get(indexVs2);
                                                    hs.put(datavalue2, 1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

       /**
        * Builds one label and one grid per pair inside relQuotaTable. View ids come from previewId
        * starting at 1; each pair takes two ids, so pair 0 uses 1 and 2 and pair 1's label is
        * placed below view 2 with ids 3 and 4.
        */
       private void DisplayQuota(Context mContext) {
        int previewId = 0;
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        for (int var = 0; var < TotalVar; var++) {

             String varLabel = Variables[var][0];
            String vs1 = varLabel.substring(0, varLabel.indexOf(":"));
            String vs2 = varLabel.substring(varLabel.indexOf(":") + 1);
            int indexVs1 = Arrays.asList(varDistinct).indexOf(vs1);
            int indexVs2 = Arrays.asList(varDistinct).indexOf(vs2);
            // Both lookups rely on the same varDistinct indexes that the XML pass used to fill
            // these sets.
            HashMap<String, Integer> hsVs1Counts = QuotaDistinctLabels.get(indexVs1);
            HashMap<String, Integer> hsVs2Counts = QuotaDistinctLabels.get(indexVs2);

            HashMap<String, Integer> hsMerged = Quota.get(var);
            // The grid is declared with one more row and column than the loops below fill: one
            // header row or column plus one per distinct value.
            int rowCount = hsVs1Counts.size() + 2;
            int columnCount = hsVs2Counts.size() + 2;
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Display the variable Label

            if (previewId == 0) {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                rlp.addRule(RelativeLayout.BELOW, previewId);
            }
            rlp.setMargins(0, 30, 0, 0);
            TextView txtVarLabel = new TextView(mContext);
            txtVarLabel.setText(varLabel);
            previewId++;
            txtVarLabel.setId(previewId);
            txtVarLabel.setTextAppearance(this, android.R.style.TextAppearance_Large);
            txtVarLabel.setLayoutParams(rlp);
            relQuotaTable.addView(txtVarLabel);

            // Create GRID for Each variable
            rlp = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.setMargins(0, 10, 0, 0);
            rlp.addRule(RelativeLayout.BELOW, previewId);
            GridLayout gridVariable = new GridLayout(mContext);

            gridVariable.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.btnPrimeColor));
            gridVariable.setRowCount(rowCount);
            gridVariable.setColumnCount(columnCount);
            previewId++;
            gridVariable.setId(previewId);

            gridVariable.setLayoutParams(rlp);
            relQuotaTable.addView(gridVariable);

            // Create Table for show the Counts
            int rowSpan = 0;
            int col = 0;
            int colSpan = 0;
            try {
                // Header row: cell 0 shows the vs1 field name, and cells 1..n show the vs2 values.
                for (col = 0; col < hsVs2Counts.size() + 1; col++) {

                    GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams();
                    gridParam.height = GridLayout.LayoutParams.WRAP_CONTENT;
                    gridParam.width = GridLayout.LayoutParams.WRAP_CONTENT;
                    gridParam.rowSpec = GridLayout.spec(rowSpan);
                    gridParam.columnSpec = GridLayout.spec(colSpan);
                    gridParam.setMargins(1, 1, 1, 1);
                    gridParam.setGravity(Gravity.CENTER);
                    TextView txtHeader = new TextView(mContext);
                    txtHeader.setWidth(250);
                    txtHeader.setGravity(Gravity.CENTER);
                    txtHeader.setTextAppearance(this, android.R.style.TextAppearance_Large);
                    txtHeader.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.color1));
                    txtHeader.setPadding(5, 5, 5, 5);

                    if (col == 0) {
                        txtHeader.setText(vs1);
                    } else {
                        // Column values are taken by position in the set's iteration order; body
                        // rows use the same unchanged map, so counts line up with their headers.
                        String valueOfVs1 = (String) hsVs2Counts.keySet().toArray()[col - 1];
                        // get the Description of label if exists

                        String Desc = hsVariableDescription.get(vs2);
                        if (Desc == null) {
                            Desc = "";
                        }
                        if (!Desc.equals("")) {
                            String arrDesc[] = Desc.split(";");
                            String arrDescCode[] = (arrDesc[0].substring(1, arrDesc[0].indexOf("}"))).split(",");
                            String arrDescString[] = (arrDesc[1].substring(1, arrDesc[1].indexOf("}"))).split(",");
                            int index = Arrays.asList(arrDescCode).indexOf(valueOfVs1);
                            if (index > -1) {
                                txtHeader.setText(arrDescString[index]);
                            }
                        } else {
                            txtHeader.setText(valueOfVs1);
                        }
                    }
                    txtHeader.setLayoutParams(gridParam);
                    gridVariable.addView(txtHeader);

                    colSpan++;
                }

                // Body rows start at grid row 1, directly under the header row, one per vs1 value.
                for (int row = 0; row < hsVs1Counts.size(); row++) {
                    rowSpan++;
                    // colLabel holds this row's vs1 value despite its name, and each row restarts
                    // at column 0.
                    String colLabel = (String) hsVs1Counts.keySet().toArray()[row];
                    colSpan = 0;
                    for (col = 0; col < hsVs2Counts.size() + 1; col++) {
                        GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams();
                        gridParam.height = GridLayout.LayoutParams.WRAP_CONTENT;
                        gridParam.width = GridLayout.LayoutParams.WRAP_CONTENT;
                        gridParam.rowSpec = GridLayout.spec(rowSpan);
                        gridParam.setMargins(1, 1, 1, 1);
                        gridParam.columnSpec = GridLayout.spec(colSpan);
                        gridParam.setGravity(Gravity.CENTER);
                        TextView txtLabel = new TextView(mContext);
                        txtLabel.setWidth(250);
                        txtLabel.setGravity(Gravity.CENTER);
                        txtLabel.setTextAppearance(this, android.R.style.TextAppearance_Large);
                        txtLabel.setPadding(5, 5, 5, 5);
                        txtLabel.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.color2));


                        // Column 0 shows the row's vs1 value, translated through the vs1
                        // description in the same way as the header.
                        if (col == 0) {
                            txtLabel.setGravity(Gravity.LEFT);
                            // CheckForDescription
                            String Desc = hsVariableDescription.get(vs1);
                            if (Desc == null) {
                                Desc = "";
                            }
                            if (!Desc.equals("")) {
                                String arrDesc[] = Desc.split(";");
                                String arrDescCode[] = (arrDesc[0].substring(1, arrDesc[0].indexOf("}"))).split(",");
                                String arrDescString[] = (arrDesc[1].substring(1, arrDesc[1].indexOf("}"))).split(",");
                                int index = Arrays.asList(arrDescCode).indexOf(colLabel);
                                if (index > -1) {
                                    txtLabel.setText(arrDescString[index]);
                                }
                            } else {
                                txtLabel.setText(colLabel);
                            }
                        } else {
                            // rowLabel holds the vs2 value of this column; the lookup key
                            // "vs1value:vs2value" matches the key format built during counting,
                            // and a combination never seen shows 0.
                            String rowLabel = (String) hsVs2Counts.keySet().toArray()[col - 1];
                            int counts = 0;
                            if (hsMerged.containsKey(colLabel + ":" + rowLabel)) {
                                counts = hsMerged.get(colLabel + ":" + rowLabel);
                            }
                            txtLabel.setBackgroundColor(Color.WHITE);
                            txtLabel.setText(counts + "");
                            txtLabel.setGravity(Gravity.RIGHT);
                        }
                        txtLabel.setLayoutParams(gridParam);
                        gridVariable.addView(txtLabel);
                        colSpan++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
