/*
 * Lists the XML survey data files stored for the current centre, lets the user choose which ones
 * to send, and uploads their records over JDBC to a database server. When the activity starts, a
 * background thread loads the uploaded-record map, the GPS distance document and the synched-files
 * document. It then fills the file and record lists through showDataFiles and runs preparingSQL,
 * which creates the server tables and builds one batched insert statement per data table. The sync
 * button checks connectivity and the device's Syncactive flag, then onDataSynch runs the
 * onRecordUpload task, which calls onRecordSynch for each record to insert a fresh respondent or
 * update a changed one. Pause and resume share threadStatus, uploadRunning and RecordLoop under a
 * lock on the activity, and each finished file is removed from the head of mSynchFileDetails.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * Each record is uploaded as one master row plus one row per data table; the child rows of a file
 * are queued in batches and sent when that file's last record is processed.
 */
public class SynchActivity extends Activity {
    ListView lstFDetails;
    /**
     * Holds one entry for each file that still has records to send. During upload, index 0 is
     * taken as the file being processed, and it is removed when its last record finishes, so the
     * next file moves to the head.
     */
    List<SynchFileDetails> mSynchFileDetails;
    /**
     * Flat list of every record to send, in file order across all files. Each entry carries its
     * DOM element, its file path, its 1-based position in its file and first/last-of-file flags;
     * these flags decide when the data-file row is written and when batches run.
     */
    List<SynchRecordDetails> mSynchRecordDetails;
    SyncDetailsAdapter synAdp;

    /**
     * Assigned in onCreate before any listing; showDataFiles passes it to listFiles.
     */
    FilenameFilter XMLFilter;
    ImageButton btnSynch;
    ImageButton btnRefresh;
    ImageButton btnSendData;

    /**
     * Folder that showDataFiles scans for data files; it is fixed in onCreate from the project
     * directory and centre name.
     */
    String dataPath;
    ProgressBar pgb;
    TextView tvsyncStatus;
    RelativeLayout relSynchDetails;
    LinearLayout linemail;

    TextToSpeech ttobj;
    ClsSQLConnection clssql;
    Connection con;
    /**
     * In-memory copy of the synched-files XML. Each completed file appends one element, and the
     * whole document is then written back to ClsDeclaration.SynchedFilePath.
     */
    Document docSynchedFileDetails;
    String UploadStructureTblName = "_UploadStructure";
    /**
     * Collects the newline-terminated response ids of records in the current file whose upload
     * succeeded. It is appended to the upload record file at the file's last record and cleared
     * when a batch for that file fails, so a failed file leaves no ids behind.
     */
    String mRespId = "";
    /**
     * fos and bw append to ClsDeclaration.uploadRerdDetail. They are opened by the load thread and
     * closed when no file has records, when every file is done, or in onDestroy.
     */
    FileOutputStream fos;
    BufferedWriter bw;

    Button btnStop;

    /**
     * Suffix of the data table that receives tags which the upload structure does not map and
     * which are not fixed columns.
     */
    String missedTagTbl = "Missing";
    /**
     * Returned by onCreateOptionsMenu; it is set to false when sync starts, so the list-filter
     * menu is no longer shown.
     */
    boolean blnMenuVisibility = true;
    /**
     * Project_Id read in CreateTable and stored on every data-file row created by InsertDatafile.
     */
    int prjID;
    int FileLoop = 0;
    boolean isThreadInterrupted = false;
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synch);
        // Resets the shared show-all flag and the per-file success and unsuccess counters before
        // anything is listed or uploaded.
        ClsDeclaration.showalldata = false;
        ClsDeclaration.SCount = 0;
        ClsDeclaration.UCount = 0;
        clssql = new ClsSQLConnection();
        // The language is set only once the speech engine reports it is ready; speak is used later
        // for the no-record and sync-finished announcements.
        ttobj = new TextToSpeech(getApplicationContext(),
                new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit(int status) {
                        ttobj.setLanguage(Locale.UK);
                    }
                });
        // For example, with projectDirectory "/p" and centre "C1", files are read from
        // "/p/Data/C1".
        dataPath = ClsDeclaration.projectDirectory + "/Data/"
                + ClsDeclaration.gcentreName;
        relSynchDetails = (RelativeLayout) findViewById(R.id.relSynchDetails);

        // The pause button decides what to do by comparing its current label with these two
        // strings, so the label itself holds the pause or resume state.
        textPause = this.getResources().getString(R.string.strSynchPause);
        textResume = this.getResources().getString(R.string.strSyncResume);
        linpause = (LinearLayout) findViewById(R.id.linpause);
        btnPause = (Button) findViewById(R.id.btnPause);
        btnPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausing only sets threadStatus. The running task sees it before its next record,
                // saves that index in RecordLoop and ends.
                if (btnPause.getText().toString().equals(textPause)) {
                    btnPause.setText(textResume);
                    threadStatus = PAUSE_THREAD;
                } else if (btnPause.getText().toString().equals(textResume)) {
                    btnPause.setText(textPause);
                    // Resume takes the same lock the task uses. If the task has already stopped, a
                    // new one is started from RecordLoop. If it has not yet seen the pause, it is
                    // still running and simply continues with RESUME_THREAD, so no second task is
                    // started.
                    synchronized (SynchActivity.this) {
                        threadStatus = RESUME_THREAD;
                        if (!uploadRunning)
                            onDataSynch();
                    }
                }
            }
        });
        btnStop = (Button) findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which sets the pause flag so any running upload
                // task stops at its next record.
                finish();
            }
        });
        lstFDetails = (ListView) findViewById(R.id.lstFileDetails);
        linemail = (LinearLayout) findViewById(R.id.linemail);
        btnRefresh = (ImageButton) findViewById(R.id.imgRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the sync button again and rebuilds both lists, keeping only records whose
                // id is not in hsRec.
                ClsDeclaration.showalldata = false;
                btnSynch.setVisibility(View.VISIBLE);
                showDataFiles(false);
            }
        });
        pgb = (ProgressBar) findViewById(R.id.pgbStatus);
        tvsyncStatus = (TextView) findViewById(R.id.tvStatus);
        btnSynch = (ImageButton) findViewById(R.id.btnTestConn);

        btnSynch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClsDeclaration.showalldata = false;
                // removeIndex counts the files removed so far, so i - removeIndex is the current
                // position of the i-th original file. For example, with [A selected, B not, C
                // not], i=1 removes B at position 1, and i=2 then finds C at position 2-1=1 and
                // removes it.
                int removeIndex = 0, recordRemIndex;
                int mRecSize;
                int limit = synAdp.getCount();
                // Drop unselected files and their records from the upload lists
                for (int i = 0; i < limit; i++) {
                    // recordRemIndex and mRecSize use the same shifting-index trick for the record
                    // list. mRecSize is read before any record of this file is removed, and
                    // recordRemIndex restarts at zero for each file.
                    recordRemIndex = 0;
                    mRecSize = mSynchRecordDetails.size();
                    if (!mSynchFileDetails.get(i - removeIndex)
                            .getIsFileSelected()) {
                        for (int r = 0; r < mRecSize; r++) {
                            if (mSynchRecordDetails
                                    .get(r - recordRemIndex)
                                    .getFileName()
                                    .equals(mSynchFileDetails.get(i - removeIndex)
                                            .getFileName())) {

                                mSynchRecordDetails.remove(r - recordRemIndex);
                                recordRemIndex = recordRemIndex + 1;
                            }
                        }
                        mSynchFileDetails.remove(i - removeIndex);
                        removeIndex = removeIndex + 1;
                    }
                }
                synAdp.notifyDataSetChanged();
                // Only files left after deselection are sent; with none left, the status line says
                // so and nothing connects.
                if (synAdp.getCount() > 0) {
                    boolean hasConnected = new ClsFunction()
                            .hasInternetConnection(SynchActivity.this);
                    if (hasConnected) {
                        ClsDeclaration.pgbDlg.show();
                        ClsDeclaration.pgbDlg
                                .setMessage("Establishing connection to the server");
                        // The connection is tested first with a fresh ClsSQLConnection; only after
                        // it succeeds is the shared connection taken for the queries below.
                        boolean SQLConnected = new ClsSQLConnection()
                                .connection(ClsSQLConnection.serverName,
                                        ClsSQLConnection.dbName,
                                        ClsSQLConnection.Uname,
                                        ClsSQLConnection.Pwd);
                        if (SQLConnected) {

                            // invalidateOptionsMenu re-runs onCreateOptionsMenu, which now returns
                            // false and hides the menu while the sync runs.
                            blnMenuVisibility = false;
                            invalidateOptionsMenu();
                            // Syncactive starts as "true", so if the query throws or finds no row
                            // for this device, the upload still goes ahead. Only a stored value
                            // other than "True" (in any letter case) stops it.
                            String Syncactive = "true";
                            try {
                                con = clssql.getConnObject(
                                        ClsSQLConnection.serverName,
                                        ClsSQLConnection.dbName,
                                        ClsSQLConnection.Uname,
                                        ClsSQLConnection.Pwd);
                                // gdeviceId must be numeric: Integer.parseInt throws
                                // NumberFormatException here, and the SQLException catch below
                                // does not handle it.
                                String query = "Select Syncactive from "
                                        + ClsDeclaration.projectName
                                        + "_Reglap  where device_id = '"
                                        + Integer.parseInt(ClsDeclaration.gdeviceId)
                                        + "'";
                                Statement createstmt = con.createStatement();
                                ResultSet rs = createstmt.executeQuery(query);
                                if (rs.next()) {
                                    Syncactive = rs
                                            .getString("Syncactive");
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            if (Syncactive.equalsIgnoreCase("True")) {
                                // Sync, refresh and send buttons are hidden while uploading; only
                                // the pause panel with its pause and stop buttons stays visible.
                                btnSynch.setVisibility(View.INVISIBLE);
                                btnRefresh.setVisibility(View.INVISIBLE);
                                btnSendData.setVisibility(View.INVISIBLE);
                                linpause.setVisibility(View.VISIBLE);
                                SimpleDateFormat sdf1 = new SimpleDateFormat(
                                        "dd-MMM-yyyy hh:mm:ss a");
                                String Now = sdf1.format(new Date());
                                con = clssql.getConnObject(
                                        ClsSQLConnection.serverName,
                                        ClsSQLConnection.dbName,
                                        ClsSQLConnection.Uname,
                                        ClsSQLConnection.Pwd);
                                // Marks the device row as started. Login time is set to now,
                                // logout time and file name are blanked, and the fresh and
                                // modified counts, location and address are stored. Single quotes
                                // in the address are doubled so the text stays inside its quoted
                                // literal.
                                String query = "update "
                                        + ClsDeclaration.projectName
                                        + "_Reglap set UplLoginTime = '"
                                        + Now
                                        + "' ,uplstatus = 'Sync Started', UplFreshRec ="
                                        + ClsDeclaration.FreshCount
                                        + ",UplModifiedRec = "
                                        + ClsDeclaration.ModifyCount
                                        + ", UplLogoutTime = '"
                                        + "',UplCenter = '"
                                        + ClsDeclaration.gcentreName
                                        + "', UplFileName = '"
                                        + "', UplLatitude = '"
                                        + ClsDeclaration.lat
                                        + "', UplLogitude = '"
                                        + ClsDeclaration.lng
                                        + "', UplAddress = '"
                                        + String.valueOf(ClsDeclaration.gpsAddress).replace("'", "''")
                                        + "', Active = 'True' where device_id = '"
                                        + Integer.parseInt(ClsDeclaration.gdeviceId)
                                        + "'";

                                try {
                                    Statement stmt = con.createStatement();
                                    stmt.executeUpdate(query);

                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                // RESUME_THREAD must be set before the task starts, because the
                                // task uploads a record only while threadStatus equals it. The
                                // progress bar's maximum is the number of selected files, and it
                                // is advanced by one for each completed file.
                                threadStatus = RESUME_THREAD;
                                pgb.setMax(synAdp.getCount());
                                onDataSynch();
                            } else {
                                ClsDeclaration.pgbDlg.dismiss();
                                // The server refused sync for this device; the progress dialog is
                                // closed and the user is told.
                                createAlertDialog("Please Contact to vendor");
                            }
                        } else {
                            ClsDeclaration.pgbDlg.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Connection to the server failed.Please try again later",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Please connect to the Internet",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    tvsyncStatus.setText("No file selected to upload");
                }
            }
        });

        btnSendData = (ImageButton) findViewById(R.id.button2);

        // The send button is shown unless disablemailbtn is "0"; showDataFiles applies the same
        // rule again after each listing.
        if (!ClsDeclaration.disablemailbtn.equals("0")) {
            btnSendData.setVisibility(View.VISIBLE);
        }

        // Built once and reused on every click; the message, buttons and icon are set again each
        // time before show.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_DARK);

        alert.setTitle(ClsDeclaration.projectName);

        btnSendData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.setMessage(ClsDeclaration.senddata1
                        + "\n\n"
                        + ClsDeclaration.senddata2
                        + "\n\n"
                        + ClsDeclaration.senddata3);

                alert.setIcon(R.drawable.info);
                alert.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface arg0, int arg1) {

                                // isShowall is cleared before DataSend starts, so that activity is
                                // opened in its not-show-all mode.
                                ClsDeclaration.isShowall = false;
                                Intent synchIntent = new Intent(
                                        SynchActivity.this, DataSend.class);
                                startActivity(synchIntent);

                            }
                        });

                alert.setNegativeButton("No", null);

                alert.setCancelable(false);
                alert.show();
            }
        });
        // Matches any name ending in "xml" in any letter case, without needing a dot; for example
        // "a.XML" and "dataxml" are both accepted.
        XMLFilter = new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.toLowerCase().endsWith("xml");
            }
        };
        // Expects ClsDeclaration.pgbDlg to already hold a dialog, because it is dismissed here
        // before being replaced by one bound to this activity.
        ClsDeclaration.pgbDlg.dismiss();
        ClsDeclaration.pgbDlg = new ProgressDialog(this);
        ClsDeclaration.pgbDlg.setMessage("Loading data files");
        ClsDeclaration.pgbDlg.show();
        // Loading order matters. hsRec and the distance document must exist before showDataFiles
        // reads them, the record stream must be open before uploads append to it, and the
        // synched-files document must be loaded before any file can finish.
        Thread thLoadData = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Waits half a second before loading, so the progress dialog can appear first;
                    // an interruption just skips the wait.
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                ClsFunction clsfn = new ClsFunction();
                // Keys are response ids; showDataFiles leaves out any record whose id is a key
                // here unless all data is requested.
                hsRec = clsfn.readUploadedRec();
                readDistanceFile();
                try {

                    // Append mode keeps ids written by earlier syncs. If the file cannot be
                    // opened, bw stays null.
                    fos = new FileOutputStream(new File(ClsDeclaration.uploadRerdDetail), true);
                    bw = new BufferedWriter(new OutputStreamWriter(fos));

                } catch (FileNotFoundException e1) {

                    e1.printStackTrace();
                }
                createSynchFileDetails();
                // The latch makes this thread wait until showDataFiles has run on the UI thread,
                // because the check below reads mSynchFileDetails, which showDataFiles replaces.
                final CountDownLatch latchShown = new CountDownLatch(1);
                SynchActivity.this.runOnUiThread(new Runnable() {

                    public void run() {
                        showDataFiles(false);
                        if (mSynchFileDetails.size() > 0) {
                            ClsDeclaration.pgbDlg
                                    .setMessage("Preparing for data synchronization");
                            ClsDeclaration.pgbDlg.show();
                        }
                        latchShown.countDown();
                    }
                });
                try {
                    latchShown.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Server tables and insert statements are prepared only when some file has
                // records. This work runs here on the background thread, before the user can start
                // the sync.
                if (mSynchFileDetails.size() > 0) {
                    preparingSQL();
                    ClsDeclaration.pgbDlg.dismiss();
                }
                ClsDeclaration.pgbDlg.dismiss();
            }
        });
        thLoadData.start();

    }

    @Override
    protected void onDestroy() {
        // Setting the pause under the lock makes a running upload task stop at its next record
        // instead of continuing after the activity is gone.
        synchronized (this) {
            threadStatus = PAUSE_THREAD;
        }
        ttobj.shutdown();
        // The streams may never have been opened, or may already be closed by showDataFiles or the
        // sync-finished step, so each one is null-checked before closing.
        try {
            if (bw != null)
                bw.close();
            if (fos != null)
                fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.synch, menu);
        // Returning false keeps the menu from being shown; once sync has started,
        // blnMenuVisibility is false.
        return blnMenuVisibility;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuid = item.getItemId();
        // item_AllData lists every record, including those already in hsRec; item_NotSynch lists
        // only records not yet uploaded.
        if (menuid == R.id.item_AllData) {
            showDataFiles(true);
        } else if (menuid == R.id.item_NotSynch) {
            showDataFiles(false);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds both lists from scratch from the XML files in dataPath. Records are appended in
     * file order, and a file entry is added only when it contributes at least one record. If the
     * folder is missing, both lists stay empty and the no-record branch at the end runs.
     */
    private void showDataFiles(boolean showAllData) {
        this.mSynchFileDetails = new ArrayList<SynchFileDetails>();
        File dataFld = new File(dataPath);
        if (dataFld.exists()) {
            File[] dataFile = dataFld.listFiles(XMLFilter);
            int index = 0, recIndex = 0;
            // The adapter is bound to the new, still-empty list; notifyDataSetChanged after the
            // loop shows the filled list.
            synAdp = new SyncDetailsAdapter(mSynchFileDetails,
                    SynchActivity.this);
            lstFDetails.setAdapter(synAdp);
            this.mSynchRecordDetails = new ArrayList<SynchRecordDetails>();
            for (File f : dataFile) {
                String mFname = f.getName();
                // Cuts the name at its first dot; for example "Proj_F1.xml" becomes "Proj_F1".
                mFname = mFname.substring(0, mFname.indexOf("."));
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "dd-MMM-yyyy hh:mm:ss a");
                // This time is stored on every record of the file, sent to the data-file row, and
                // written into the synched-files document when the file completes.
                String XML_Modify_Time = sdf.format(f.lastModified());
                String mDistance = "NA";

                try {
                    // The distance is the text of the element whose tag is the full file name. Any
                    // failure, such as a missing distance document or no such element, leaves
                    // "NA".
                    mDistance = docGPSDistance.getElementsByTagName(mFname + ".xml").item(0).getTextContent();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removes the project name plus one separator character; with projectName "Proj",
                // "Proj_F1" becomes "F1".
                mFname = mFname.substring(ClsDeclaration.projectName.length() + 1);
                // Size in kilobytes as 1000-byte units, rounded down; for example 2500 bytes gives
                // 2.
                long len = f.length() / 1000;
                int successcnt = 0, Unsuccesscnt = 0, recStartIndex = recIndex, recordLen;
                // The full upload status is not read from the record, so it stays empty
                String mFullUpload = "";
                try {
                    DocumentBuilder docBuilder;
                    File docNew;
                    Element nDS, element;
                    DocumentBuilderFactory docFactory = DocumentBuilderFactory
                            .newInstance();
                    docBuilder = docFactory.newDocumentBuilder();
                    docNew = f;
                    Document doc = docBuilder.parse(docNew);
                    nDS = doc.getDocumentElement();
                    // Child nodes include the whitespace text between records, so every node that
                    // is not an Element is skipped.
                    recordLen = nDS.getChildNodes().getLength();
                    boolean mBlnFirstRecord = false, mBlnNewFile = true;
                    for (int j = 0; j < recordLen; j++) {
                        if (!(nDS.getChildNodes().item(j) instanceof Element))
                            continue;
                        element = (Element) nDS.getChildNodes().item(j);
                        String mRespId = element
                                .getElementsByTagName(ClsDeclaration.fieldRespid)
                                .item(0).getTextContent();
                        // A record is kept when all data is requested or when its response id is
                        // not in hsRec.
                        if (showAllData || !hsRec.containsKey(mRespId)) {
                            String mSuccess = element
                                    .getElementsByTagName(
                                            ClsDeclaration.fieldSuccess).item(0)
                                    .getTextContent();
                            // mFullUpload is the empty string here, so mFullUpload.equals("1") is
                            // false and this test passes for every kept record. The same holds for
                            // the branches at 503 and 532, which therefore use successcnt +
                            // Unsuccesscnt.
                            if (!(!mSuccess.equals("1") & mFullUpload.equals("1"))) {
                                // mBlnNewFile stays true only until the first kept record of the
                                // file is flagged, so exactly one record per file that contributes
                                // any is marked first.
                                if (mBlnNewFile) {

                                    mBlnFirstRecord = true;

                                }
                                if (mSuccess.equals("1"))
                                    successcnt += 1;
                                else
                                    Unsuccesscnt += 1;
                                SynchRecordDetails mSynchRecord = new SynchRecordDetails();
                                mSynchRecord.setRespId(mRespId);
                                mSynchRecord.setRecLen(0);
                                mSynchRecord.setDistanceBWDay(mDistance);
                                // RecNumber is the record's 1-based position among the kept
                                // records of its file. For example, three kept records get 1, 2
                                // and 3, and the loop after parsing gives each of them RecLen 3.
                                if (mFullUpload.equals("1"))
                                    mSynchRecord.setRecNumber(successcnt);
                                else
                                    mSynchRecord.setRecNumber(successcnt + Unsuccesscnt);
                                mSynchRecord.setXML_ModifyTime(XML_Modify_Time);
                                mSynchRecord.setmCenter(ClsDeclaration.gcentreName);
                                if (mBlnFirstRecord) {
                                    mSynchRecord.setFirstRecord(true);
                                    mBlnFirstRecord = false;
                                    mBlnNewFile = false;
                                } else
                                    mSynchRecord.setFirstRecord(false);
                                mSynchRecord.setLastRecord(false);
                                mSynchRecord.setFileName(mFname);
                                mSynchRecord.setFilePath(f.getAbsolutePath());

                                mSynchRecord.setnDataRow(element);
                                // recIndex runs across all files, so each record is appended at
                                // the end of the flat list.
                                mSynchRecordDetails.add(recIndex, mSynchRecord);
                                recIndex++;
                            }
                        }
                    }
                    // Marks the last record added so far as last. When this file added any record,
                    // that is this file's final record, and onRecordSynch uses the flag to execute
                    // the batches.
                    if (this.mSynchRecordDetails.size() > 0)
                        this.mSynchRecordDetails.get(recIndex - 1).setLastRecord(
                                true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = recStartIndex; i < recIndex; i++) {
                    if (mFullUpload.equals("1"))
                        mSynchRecordDetails.get(i).setRecLen(successcnt);
                    else
                        mSynchRecordDetails.get(i).setRecLen(successcnt + Unsuccesscnt);
                }

                // Only files with kept records are listed, and each starts out selected.
                if (recIndex - recStartIndex > 0) {
                    SynchFileDetails mSynchFile = new SynchFileDetails(mFname,
                            f.getAbsolutePath(), len, "", true);
                    mSynchFile.setsSuccessCount(successcnt);
                    mSynchFile.setsUnsuccessCount(Unsuccesscnt);
                    mSynchFileDetails.add(index, mSynchFile);
                    index++;
                }
            }
            synAdp.notifyDataSetChanged();
        }
        final Typewriter twView = (Typewriter) findViewById(R.id.typewriter1);

        // With no file to send, the sync and refresh controls are hidden, the message is typed and
        // spoken, and the record stream is closed because no upload will write to it.
        if (mSynchFileDetails.size() == 0) {
            btnSynch.setVisibility(View.INVISIBLE);
            btnRefresh.setVisibility(View.INVISIBLE);
            if (!ClsDeclaration.disablemailbtn.equals("0")) {
                btnSendData.setVisibility(View.VISIBLE);
            }
            String toSpeak = "OOPS!!!!. No Record found to synch";
            twView.setVisibility(View.VISIBLE);
            twView.setText(toSpeak);
            ttobj.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
            try {
                bw.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClsDeclaration.pgbDlg.dismiss();

        } else {
            twView.setVisibility(View.INVISIBLE);

            btnSynch.setVisibility(View.VISIBLE);
            if (!ClsDeclaration.disablemailbtn.equals("0")) {
                btnSendData.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * uploadRunning is set under the lock before the task exists, so a resume pressed in between
     * does not start a second task. The thread dismisses the progress dialog and then posts the
     * AsyncTask to the UI thread, where it is executed.
     */
    private void onDataSynch() {
        synchronized (this) {
            uploadRunning = true;
        }

        Thread thUpload = new Thread() {

            @Override
            public void run() {
                ClsDeclaration.pgbDlg.dismiss();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        new onRecordUpload().execute("");
                    }
                });
            }

        };
        thUpload.start();
    }

    /**
     * The order is required. CreateTable sets prjID and fills arrSQLTables through
     * createDataTable; createDataColumns needs arrSQLTables and builds the field map and fixed
     * columns; readStructure needs both to build the insert statements.
     */
    private void preparingSQL() {
        CreateTable();
        createDataColumns();
        readStructure();
    }

    /**
     * Each table is created only when sysobjects has no object with its name, so repeated runs
     * leave existing tables and data in place.
     */
    private void CreateTable() {
        try {
            Connection con = clssql.getConnObject(ClsSQLConnection.serverName,
                    ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                    ClsSQLConnection.Pwd);
            Statement createstmt = con.createStatement();

            Query = "if not exists(select * from "
                    + ClsSQLConnection.dbName
                    + ".dbo.sysobjects where name = 'projects' )create table "
                    + ClsSQLConnection.dbName
                    + ".dbo.Projects ([Project_Id] int primary key identity(1,1),[Project_Name] nvarchar(50),[Last_Update] datetime,Total int,Successful int,Unsuccessful int,Active bit)";
            createstmt.execute(Query);
            // Inserts the project row on first use and then selects its id in the same statement.
            // The first row of the result is read as prjID.
            Query = "if not exists(select * from "
                    + ClsSQLConnection.dbName
                    + ".dbo.Projects where Project_Name = '"
                    + ClsDeclaration.projectName
                    + "' )insert into "
                    + ClsSQLConnection.dbName
                    + ".dbo.Projects (Project_Name)values('"
                    + ClsDeclaration.projectName
                    + "') select Project_Id from "
                    + ClsSQLConnection.dbName
                    + ".dbo.Projects where Project_Name = '"
                    + ClsDeclaration.projectName + "'";
            ResultSet rs = createstmt.executeQuery(Query);
            rs.next();
            prjID = rs.getInt(1);
            // Master table with one row per respondent. Respondents are matched by the response
            // id, unique response id and respondent name columns, and Auto_Resp_id links their
            // child rows.
            Query = "if not exists (select * from "
                    + ClsSQLConnection.dbName
                    + ".dbo.sysobjects  where name = '"
                    + ClsDeclaration.SynchSQLTableName
                    + "_Master') create table "
                    + ClsSQLConnection.dbName
                    + ".dbo.["
                    + ClsDeclaration.SynchSQLTableName
                    + "_Master] ( Auto_Resp_id int primary key identity NOT NULL ,[Xml_file_ID] [int] NULL , ["
                    + ClsDeclaration.fieldRespid
                    + "] nvarchar(100) ,["
                    + ClsDeclaration.fieldUniqRespId
                    + "] nvarchar(100) ,["
                    + ClsDeclaration.fieldRespName
                    + "] nvarchar(100)  , center nvarchar (100) ,[TL_Id] [nvarchar](50) , [TL_Name] [nvarchar](50) , [Intrviewer_Id] [nvarchar](50) , [Intrviewer_Name] [nvarchar](50) , laptopname nvarchar (3000) , uploadDate datetime, Successful bit , ModifiedTime nvarchar (3000),Download bit,Full_Upload nvarchar (20),StarTime nvarchar (3000),EndTime nvarchar (3000),ModStartTime nvarchar (3000),ModEndTime nvarchar (3000) ,InterviewDate datetime,Upload_Date1 nvarchar (30) ,Upload_DevID nvarchar (30),Data_Device_ID nvarchar (10))";
            createstmt.execute(Query);
            // Data-file table with one row per uploaded XML file and centre, holding totals,
            // distance and the device that uploaded it.
            Query = "if not exists(select * from "
                    + ClsSQLConnection.dbName
                    + ".dbo.sysobjects where name = '"
                    + ClsDeclaration.SynchSQLTableName
                    + "_datafile' )create table "
                    + ClsSQLConnection.dbName
                    + ".dbo.["
                    + ClsDeclaration.SynchSQLTableName
                    + "_datafile] ([Auto_File_Id] int primary key identity(1,1),[Project_Id] int, [XML_Name] nvarchar(250),[XML_Modify_Time]  nvarchar(50),[Upload_Time] datetime,Center nvarchar (50),[Laptop_Id] int ,[Laptop_Name] nvarchar (50),Total int,Successful int,Unsuccessful int,[Upload_Count] int,[Uploaded_Comp] nvarchar (50),Distance nvarchar(50),Active bit)";
            createstmt.execute(Query);

            // Creates the per-data-table tables and fills arrSQLTables, which every later
            // preparation step and each record upload iterate over.
            createDataTable();
            Query = "if not exists (select * from "
                    + ClsSQLConnection.dbName
                    + ".dbo.sysobjects  where name = '"
                    + ClsDeclaration.SynchSQLTableName
                    + "_Metadata') create table ["
                    + ClsDeclaration.SynchSQLTableName
                    + "_Metadata](Auto_Meta_Id int primary key identity NOT NULL ,Auto_File_Id int,Device_Id nvarchar(5),Device_Name nvarchar(50),Device_No nvarchar(100),Latitude nvarchar(100),Longitude nvarchar(100),Upload_Add nvarchar(350))";
            createstmt.execute(Query);

        } catch (Exception e) {

            // Any failure clears blnUploadOn. createDataColumns and readStructure still run
            // afterwards, because preparingSQL does not check the flag.
            ClsDeclaration.blnUploadOn = false;
            e.printStackTrace();
        }
    }

    /**
     * Bare data table names in tableid order plus the missed-tag table. Index s here matches index
     * s in arrLstPreparedStmt, since both are built by the same loop order.
     */
    ArrayList<String> arrSQLTables;

    private void createDataTable() {
        arrSQLTables = new ArrayList<String>();
        int index = 0;
        // The union adds the missed-tag table with id 0, so it is listed even when no structure
        // row names it; union also drops a duplicate row with the same name and id.
        Query = "select distinct  tablename ,tableid from ["
                + ClsDeclaration.projectName + UploadStructureTblName
                + "] where tablename<>''  "
                + " union select '" + missedTagTbl + "' ,0 order by  tableid";
        con = clssql.getConnObject(ClsSQLConnection.serverName,
                ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                ClsSQLConnection.Pwd);
        try {
            Statement createstmt = con.createStatement();
            ResultSet rs = createstmt.executeQuery(Query);
            Query = "";
            while (rs.next()) {
                String mTblName = rs.getString("tablename");
                arrSQLTables.add(index, mTblName);
                // Builds one script with one create-if-missing statement per table and runs it
                // once. Each new table starts with only Srno and Auto_resp_id; createDataColumns
                // adds the field columns.
                Query = Query
                        + "\n"
                        + "if not exists(select * from sysobjects where name='"
                        + ClsDeclaration.SynchSQLTableName + "_" + mTblName
                        + "' )create table "
                        + ClsDeclaration.SynchSQLTableName + "_" + mTblName
                        + "(Srno int primary key identity,Auto_resp_id int)";

                index++;
            }
            clssql.executeNonQuery(Query);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One insert statement per arrSQLTables entry, in the same order. Records add batches to them,
     * and the batches run at each file's last record.
     */
    ArrayList<PreparedStatement> arrLstPreparedStmt;

    /**
     * Adds a varchar(1500) column to the missed-tag table for each unmapped tag that is not yet a
     * column there. It relies on readStructure having filled that table's entry in hsInsertQuery.
     */
    private void createMissingTagsTable() {
        // Create the Missed table
        String[] mMissedField = hsInsertQuery
                .get(ClsDeclaration.SynchSQLTableName + "_" + missedTagTbl)
                .split(",");
        ArrayList<String> mMissedSQL = new ArrayList<String>();

        Query = "select sc.name from syscolumns sc inner join sysobjects so on sc.id=so.id where  so.name='"
                + ClsDeclaration.SynchSQLTableName
                + "_"
                + missedTagTbl
                + "'";
        try {

            if (con.isClosed()) {
                con = clssql.getConnObject(ClsSQLConnection.serverName,
                        ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                        ClsSQLConnection.Pwd);
            }
            Statement createstmt = con.createStatement();
            ResultSet rsMissedStructure = createstmt.executeQuery(Query);
            String mTempQuery = "Alter table "
                    + "["+ClsDeclaration.SynchSQLTableName + "_" + missedTagTbl+"]" + " add ";
            Query = "";
            while (rsMissedStructure.next()) {
                String mField = rsMissedStructure.getString("name");
                mMissedSQL.add(mField);
            }
            // For example, with tags A and B and an existing column A, this produces "[B]
            // varchar(1500)," and the trim below turns it into one ALTER adding B.
            for (int i = 0; i < mMissedField.length; i++) {
                if (mMissedSQL.indexOf(mMissedField[i]) < 0)
                    Query = Query + "[" + mMissedField[i] + "] varchar(1500),";
            }

            // The trailing comma is removed before the "Alter table ... add" prefix is attached;
            // with nothing missing, no statement runs.
            if (Query.length() > 0) {
                Query = Query.substring(0, Query.length() - 1);
                Query = mTempQuery + Query;
                try {
                    if (con.isClosed()) {
                        con = clssql.getConnObject(ClsSQLConnection.serverName,
                                ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                                ClsSQLConnection.Pwd);
                    }
                    clssql.executeNonQuery(Query);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button dialog titled with the project name.
     */
    private void createAlertDialog(String msg) {

        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_DARK);
        aBuilder.setTitle(ClsDeclaration.projectName);
        aBuilder.setMessage(msg);
        aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        AlertDialog alertDialog = aBuilder.create();
        alertDialog.show();

    }

    /**
     * Maps a prefixed table name to its comma-terminated column list, for example "[f1],[f2],";
     * hsInsertValuesQuery keeps the matching "?,?," list for the same key.
     */
    HashMap<String, String> hsInsertQuery = new HashMap<String, String>();
    HashMap<String, String> hsInsertValuesQuery = new HashMap<String, String>();
    /**
     * Comma-joined fixed field names that are added to every data table's insert; mArrFixedCol is
     * the same list split, and readStructure uses it to keep fixed tags out of the missed-tag
     * table.
     */
    String mFixedColumn = "";
    String[] mArrFixedCol;
    /**
     * Maps each non-fixed field name to its prefixed target table; readStructure uses it to route
     * each tag.
     */
    HashMap<String, SQLSynchStructure> hsMapSQLSynchStruct;

    /**
     * Create the "hsMapSQLSynchStruct" HashMap which gives information which fields are in which SQL table.
     * Create the SQL columns of all the SQL field tables from "_UploadStructure" table of SQL server
     */
    private void createDataColumns() {

        Query = "select * from [" + ClsDeclaration.projectName
                + UploadStructureTblName + "] order by tablename";
        hsMapSQLSynchStruct = new HashMap<String, SQLSynchStructure>();
        try {

            if (con.isClosed()) {
                con = clssql.getConnObject(ClsSQLConnection.serverName,
                        ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                        ClsSQLConnection.Pwd);
            }

            Statement createstmt = con.createStatement();
            ResultSet rsUploadStructure = createstmt.executeQuery(Query);
            while (rsUploadStructure.next()) {
                // Fix rows are collected into the shared fixed lists. For example, Fix rows F1 and
                // F2 give ",F1,F2" and ",?,?", which become "F1,F2" and "?,?" after the leading
                // comma is removed.
                if (rsUploadStructure.getBoolean("Fix")) {
                    mFixedColumn = mFixedColumn + ","
                            + rsUploadStructure.getString("FieldName");
                    mFixedValueCol = mFixedValueCol + ",?";
                } else {
                    SQLSynchStructure mSqlSynStruct = new SQLSynchStructure();
                    String mFieldName = rsUploadStructure
                            .getString("FieldName");
                    mSqlSynStruct.setmFieldName(mFieldName);
                    mSqlSynStruct.setmTableName(ClsDeclaration.SynchSQLTableName
                            + "_"
                            + rsUploadStructure.getString("TableName"));
                    hsMapSQLSynchStruct.put(mFieldName, mSqlSynStruct);

                }

            }

            // If there are no Fix rows, substring(1) on the empty string throws, and the catch
            // below skips the column additions.
            mFixedColumn = mFixedColumn.substring(1);
            mFixedValueCol = mFixedValueCol.substring(1);
            mArrFixedCol = mFixedColumn.split(",");

            // Add the missing columns to each data table in SQL
            String mTempQuery;
            for (int i = 0; i < arrSQLTables.size(); i++) {
                if (!arrSQLTables.get(i).equals(
                        ClsDeclaration.SynchSQLTableName + "_" + missedTagTbl)) {
                    // Picks the structure fields that are not yet columns of this table and that
                    // either belong to it or have an empty TableName; fields with an empty
                    // TableName are therefore added to every data table.
                    Query = "select FieldName from [" + ClsDeclaration.projectName
                            + UploadStructureTblName + "] "
                            + "where FieldName not in(select sc.name from syscolumns sc "
                            + "inner join sysobjects so on sc.id=so.id where  so.name='"
                            + ClsDeclaration.SynchSQLTableName + "_"
                            + arrSQLTables.get(i)
                            + "') and (TableName ='" + arrSQLTables.get(i) + "' or TableName ='')";
                    rsUploadStructure = createstmt.executeQuery(Query);
                    mTempQuery = "Alter table "
                            + ClsDeclaration.SynchSQLTableName + "_"
                            + arrSQLTables.get(i) + " add ";
                    Query = "";
                    while (rsUploadStructure.next()) {

                        Query = Query
                                + "["
                                + rsUploadStructure.getString("FieldName")
                                + "] nvarchar(1500),";
                    }
                    // All missing fields of one table are added in a single ALTER, with the
                    // trailing comma removed first.
                    if (Query.length() > 0) {
                        Query = Query.substring(0, Query.length() - 1);
                        Query = mTempQuery + Query;

                        if (con.isClosed()) {
                            con = clssql.getConnObject(
                                    ClsSQLConnection.serverName,
                                    ClsSQLConnection.dbName,
                                    ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
                        }
                        clssql.executeNonQuery(Query);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    HashMap<String, String> hsRec;
    Document docGPSDistance;
    int XML_FILE_ID = 0;

    /**
     * Returns true when the upload failed. The master row is updated at once and the old child
     * rows are deleted at once, while the new child rows are queued in batches that run only when
     * isLastRecord is true.
     */
    private boolean UpdateData(Element recElement, String respId, int XML_FILE_ID, boolean isLastRecord) {
        boolean blnExecuteFailed = false;
        boolean blnBatchUpdate_Started = false;

        // These tag reads happen before the try below, so a record missing one of these tags
        // throws a NullPointerException into the catch in onRecordSynch.
        String respName = recElement
                .getElementsByTagName(ClsDeclaration.fieldRespName).item(0)
                .getTextContent().toString();
        String mUniqueRespId = recElement
                .getElementsByTagName(ClsDeclaration.fieldUniqRespId).item(0)
                .getTextContent().toString();
        String ModifiedTime = recElement
                .getElementsByTagName(ClsDeclaration.fieldModifiedStarttime)
                .item(0).getTextContent().toString();
        String ModifiedEndTime = recElement
                .getElementsByTagName(ClsDeclaration.fieldModifiedEndTime)
                .item(0).getTextContent().toString();

        String TL_Id = recElement
                .getElementsByTagName(ClsDeclaration.fieldTl_Code).item(0)
                .getTextContent().toString();

        String TL_Name = recElement
                .getElementsByTagName(ClsDeclaration.fieldTL_Name).item(0)
                .getTextContent().toString();

        String Int_Id = recElement
                .getElementsByTagName(ClsDeclaration.fieldInterviewer_Code)
                .item(0).getTextContent().toString();
        String Int_Name = recElement.getElementsByTagName(ClsDeclaration.fieldInterviewerName)
                .item(0).getTextContent().toString();
        String devName = recElement.getElementsByTagName("CompName").item(0)
                .getTextContent().toString();
        String successful = recElement
                .getElementsByTagName(ClsDeclaration.fieldSuccess).item(0)
                .getTextContent().toString();
        String starttime = recElement
                .getElementsByTagName(ClsDeclaration.fieldStartTime).item(0)
                .getTextContent().toString();
        String endtime = recElement
                .getElementsByTagName(ClsDeclaration.fieldEndTime).item(0)
                .getTextContent().toString();
        String InterviewDate = recElement
                .getElementsByTagName("Interview_Date").item(0)
                .getTextContent().toString();

        java.util.Date uploadDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
        String Now = sdf.format(uploadDate);

        // The update is followed by a select of AUTO_RESP_ID in the same statement, so
        // executeQuery returns that id. The statement takes 21 parameters: 15 values, 3 for the
        // update's where clause and 3 for the select's.
        String query = "Update [" + ClsDeclaration.SynchSQLTableName + "_Master]"
                + " set Respondent_Name=?"
                + ", TL_Id=?," + " TL_Name=?"
                + ", Intrviewer_Id=?"
                + ", Intrviewer_Name=?, uploadDate="
                + "convert(datetime, ? ,103) "
                + ",successful=?,"
                + " StarTime=?, EndTime=?"
                + ", ModStartTime=?, ModEndTime=?"
                + ", ModifiedTime=?"
                + ", InterviewDate=convert(datetime, ?"
                + " ,103)" + ", laptopname=?,Upload_DevID=?"
                + " where " + ClsDeclaration.fieldRespid + "=?"
                + " and " + ClsDeclaration.fieldUniqRespId + "=?"
                + " and " + ClsDeclaration.fieldRespName
                + "=?";

        query = query
                + " select AUTO_RESP_ID from ["
                + ClsDeclaration.SynchSQLTableName
                + "_Master] "
                + "where "
                + ClsDeclaration.fieldRespid
                + "=? "
                + "and " + ClsDeclaration.fieldUniqRespId + "=?"
                + " and " + ClsDeclaration.fieldRespName
                + "=?";
        PreparedStatement pstmt;
        int[] batchCount = null;
        try {

            if (con.isClosed()) {

                con = clssql.getConnObject(ClsSQLConnection.serverName,
                        ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                        ClsSQLConnection.Pwd);
            }
            PreparedStatement sqlStmt = con.prepareStatement(query);
            // The interviewer id is bound with a leading space, and ModifiedTime fills both
            // ModStartTime and ModifiedTime.
            setParameters(sqlStmt, respName, TL_Id, TL_Name, " " + Int_Id,
                    Int_Name, Now, successful, starttime, endtime,
                    ModifiedTime, ModifiedEndTime, ModifiedTime, InterviewDate,
                    devName, ClsDeclaration.gdeviceId, respId, mUniqueRespId,
                    respName, respId, mUniqueRespId, respName);
            ResultSet rs = sqlStmt.executeQuery();

            int autoRespID;
            String deletequery;
            String[] arrFields;
            String key;

            // The id comes from the first row of the select; if no master row matches, getInt
            // throws and the record is counted as failed.
            rs.next();
            autoRespID = rs.getInt(1);

            boolean blnComplete = false;
            int index = 0;
            for (int s = 0; s < arrSQLTables.size(); s++) {

                key = ClsDeclaration.SynchSQLTableName + "_"
                        + arrSQLTables.get(s);
                if (con.isClosed()) {
                    con = clssql.getConnObject(
                            ClsSQLConnection.serverName,
                            ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                            ClsSQLConnection.Pwd);
                }
                // Removes this respondent's existing rows from the data table so the batched
                // insert replaces them rather than adding duplicates.
                deletequery = "if exists(select * from ["
                        + ClsDeclaration.SynchSQLTableName + "_"
                        + arrSQLTables.get(s) + "] " + "where "
                        + ClsDeclaration.fieldRespid + "=?"
                        + " and " + ClsDeclaration.fieldUniqRespId
                        + "=? and "
                        + ClsDeclaration.fieldRespName + "=?"
                        + ") " + "delete from "
                        + ClsDeclaration.SynchSQLTableName + "_"
                        + arrSQLTables.get(s) + " where "
                        + ClsDeclaration.fieldRespid + "=?"
                        + " and " + ClsDeclaration.fieldUniqRespId
                        + "=? and "
                        + ClsDeclaration.fieldRespName + "=?";

                if (con.isClosed()) {
                    con = clssql.getConnObject(
                            ClsSQLConnection.serverName,
                            ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                            ClsSQLConnection.Pwd);
                }
                PreparedStatement sqlStmt1 = con.prepareStatement(deletequery);
                setParameters(sqlStmt1, respId, mUniqueRespId, respName,
                        respId, mUniqueRespId, respName);
                sqlStmt1.executeUpdate();

                // The statement at index matches table s, because readStructure built
                // arrLstPreparedStmt in the same arrSQLTables order. Parameter 1 is Auto_Resp_Id.
                pstmt = arrLstPreparedStmt.get(index);
                pstmt.setInt(1, autoRespID);


                // The column list is the table's own fields followed by the fixed ones. For
                // example, "[A],[B]," plus "F" gives A, B and F, bound to parameters 2, 3 and 4.
                String mFields = hsInsertQuery.get(key) + mFixedColumn;
                arrFields = mFields.split(",");
                String mValue;
                String mFieldInterviewDtls;
                for (int i = 0; i < arrFields.length; i++) {
                    mValue = "";
                    mFieldInterviewDtls = arrFields[i].replace("[", "");
                    mFieldInterviewDtls = mFieldInterviewDtls.replace("]", "");
                    // Brackets are stripped to get the tag name; a tag absent from the record is
                    // sent as an empty string.
                    if (recElement.getElementsByTagName(mFieldInterviewDtls) != null && recElement.getElementsByTagName(mFieldInterviewDtls).item(0) != null)
                        mValue = recElement
                                .getElementsByTagName(mFieldInterviewDtls)
                                .item(0).getTextContent();
                    pstmt.setString(i + 2, mValue);
                    // blnComplete depends only on whether the end-record field is among the
                    // inserted columns, not on its value.
                    if (mFieldInterviewDtls.equals(ClsDeclaration.fieldEndRec))
                        blnComplete = true;
                }

                pstmt.addBatch();
                // Batches are only executed with the last record of the file
                if (isLastRecord) {
                    blnBatchUpdate_Started = true;
                    // Sends every row queued on this table's statement since its last execution,
                    // which covers all uploaded records of the file. A single EXECUTE_FAILED entry
                    // marks the record failed and drops the file's collected ids.
                    batchCount = pstmt.executeBatch();
                    for (int i = 0; i < batchCount.length; i++) {
                        if (batchCount[i] == PreparedStatement.EXECUTE_FAILED) {
                            mRespId = "";
                            blnExecuteFailed = true;
                            break;
                        }
                    }
                }
                index++;
            }
            // Sets Full_Upload to ClsDeclaration.UploadStatus; onRecordSynch later compares
            // against this value to decide whether to re-send.
            if (blnComplete)
            {
                query = "update ["
                        + ClsDeclaration.SynchSQLTableName
                        + "_Master] "
                        + "set Full_Upload= ? where "
                        + ClsDeclaration.fieldRespid + " = ?"
                        + "  and " + ClsDeclaration.fieldUniqRespId
                        + "=? and "
                        + ClsDeclaration.fieldRespName + "=?";
                if (con.isClosed()) {
                    con = clssql.getConnObject(ClsSQLConnection.serverName,
                            ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                            ClsSQLConnection.Pwd);
                }
                sqlStmt = con.prepareStatement(query);
                setParameters(sqlStmt, ClsDeclaration.UploadStatus, respId,
                        mUniqueRespId, respName);
                sqlStmt.executeUpdate();
            }

        } catch (Exception e) {
            // An exception marks the record failed. If it came after the batches started, the
            // file's collected ids are dropped as well.
            blnExecuteFailed = true;
            if (blnBatchUpdate_Started) {
                mRespId = "";
            }

            e.printStackTrace();
        } finally {
            // On the last record, a batch that never ran also counts as failure. Once batches have
            // started, any failure clears the ids collected for this file.
            if (batchCount == null & isLastRecord)
                blnExecuteFailed = true;
            if (blnBatchUpdate_Started & blnExecuteFailed) {
                mRespId = "";
            }
        }

        // Only a record that did not fail adds its id to the list written at the file's end.
        if (!blnExecuteFailed)
            mRespId = mRespId + respId + "\n";

        return blnExecuteFailed;
    }

    /**
     * Shared scratch string for SQL text, reused and overwritten by several preparation methods
     * and by the sync-finished step.
     */
    String Query;

    /**
     * Sends one record. At a file's first record it writes the data-file row. It then asks the
     * server whether the respondent is new, changed or already current, and inserts, updates or
     * skips it. At the file's last record it saves the ids, totals and progress.
     */
    private void onRecordSynch(Element element, int mCurrentRecIndex) {
        String xmlFileName = mSynchRecordDetails.get(mCurrentRecIndex).getFilePath();
        String mxmlFileName = mSynchRecordDetails.get(mCurrentRecIndex).getFileName();
        String XML_Modify_Time = mSynchRecordDetails.get(mCurrentRecIndex).getXML_ModifyTime();

        String CENTER = mSynchRecordDetails.get(mCurrentRecIndex).getmCenter();
        boolean blnLastRecord = mSynchRecordDetails.get(mCurrentRecIndex).isLastRecord();
        // At a file's first record, the success and unsuccess counters restart and the data-file
        // row is created or refreshed. Its id is kept in XML_FILE_ID for the rest of the file's
        // records.
        if (mSynchRecordDetails.get(mCurrentRecIndex).isFirstRecord) {
            String mDistance = mSynchRecordDetails.get(mCurrentRecIndex).getDistanceBWDay();
            ClsDeclaration.SCount = 0;
            ClsDeclaration.UCount = 0;
            XML_FILE_ID = InsertDatafile(xmlFileName, XML_Modify_Time, CENTER, mDistance);
        }
        // blnUpload starts true, so the block below is entered; the server check then reassigns
        // it.
        boolean blnUpload = true;
        String mSuccess = element.getElementsByTagName(
                ClsDeclaration.fieldSuccess).item(0).getTextContent();

        boolean blnFresh = false;

        if (blnUpload) {
            // Only "1" and "0" are counted; any other success value adds to neither total.
            if (mSuccess.equals("1"))
                ClsDeclaration.SCount += 1;

            if (mSuccess.equals("0"))
                ClsDeclaration.UCount += 1;

            String respId = element
                    .getElementsByTagName(ClsDeclaration.fieldRespid).item(0)
                    .getTextContent().toString();
            String respName = element
                    .getElementsByTagName(ClsDeclaration.fieldRespName).item(0)
                    .getTextContent().toString();
            String center = element
                    .getElementsByTagName(ClsDeclaration.fieldCentreName)
                    .item(0).getTextContent().toString();
            String uniqRespId = element
                    .getElementsByTagName(ClsDeclaration.fieldUniqRespId)
                    .item(0).getTextContent().toString();
            String ModifiedTime = element
                    .getElementsByTagName(
                            ClsDeclaration.fieldModifiedStarttime).item(0)
                    .getTextContent().toString();

            try {
                String query;
                // Looks up the master row for this respondent, matched on response id, respondent
                // name, centre and unique id.
                query = "Select ModifiedTime,Full_Upload  from "
                        + ClsSQLConnection.dbName + ".dbo.["
                        + ClsDeclaration.SynchSQLTableName + "_Master] "
                        + " where " + ClsDeclaration.fieldRespid + " = ?"
                        + " and " + ClsDeclaration.fieldRespName
                        + " = ? and " + "center = ?"
                        + " and "
                        + ClsDeclaration.fieldUniqRespId + "=?";


                Connection con = clssql.getConnObject(
                        ClsSQLConnection.serverName,
                        ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                        ClsSQLConnection.Pwd);
                PreparedStatement sqlStmt = con.prepareStatement(query);
                setParameters(sqlStmt, respId, respName, center, uniqRespId);
                ResultSet rs = sqlStmt.executeQuery();
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "dd-MMM-yyyy hh:mm:ss a");

                // Decide whether the record is fresh, modified or already uploaded
                if (rs.next()) {
                    String XMLServerModTime = rs.getString(1);
                    String Full_Upload = rs.getString("Full_Upload");
                    boolean equals = XMLServerModTime.equals("");
                    // The local record has a modified time but the server row has none, so the
                    // record is sent as an update.
                    if (!ModifiedTime.equals("") & equals) {
                        blnUpload = true;
                        blnFresh = false;
                    } else if (XMLServerModTime.equals("") & ModifiedTime.equals("")) {

                        String query1;
                        query1 = "Select " + ClsDeclaration.fieldRespid + "  from "
                                + ClsSQLConnection.dbName + ".dbo.["
                                + ClsDeclaration.SynchSQLTableName + "_" + "TBL6" + "] "
                                + " where " + ClsDeclaration.fieldRespid + " = ?"
                                + " and " + ClsDeclaration.fieldRespName
                                + " = ?  and "
                                + ClsDeclaration.fieldUniqRespId + "=?";

                        if (con.isClosed()) {
                            con = clssql.getConnObject(ClsSQLConnection.serverName,
                                    ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                                    ClsSQLConnection.Pwd);
                        }
                        PreparedStatement sqlStmt1 = con.prepareStatement(query1);
                        setParameters(sqlStmt1, respId, respName, uniqRespId);
                        ResultSet rs1 = sqlStmt1.executeQuery();
                        if (rs1.next()) {
                            blnUpload = false;
                        } else
                            blnUpload = true;

                    } else if (!Full_Upload.equals(ClsDeclaration.UploadStatus)) {
                        blnUpload = true;
                        blnFresh = false;
                    } else {

                        // Both times are parsed as "dd-MMM-yyyy hh:mm:ss a". An empty local time
                        // with a non-empty server time throws ParseException into the catch below.
                        // For example, server "01-Jan-2020 10:00:00 AM" and local "01-Jan-2020
                        // 11:00:00 AM" give an update; equal times give a skip.
                        Date dtXMLModfiedTime = formatter.parse(ModifiedTime);
                        Date dtXMLServerModTime = formatter
                                .parse(XMLServerModTime);
                        if (dtXMLServerModTime.compareTo(dtXMLModfiedTime) < 0) {
                            blnUpload = true;
                            blnFresh = false;
                        } else {
                            blnUpload = false;
                        }
                    }
                } else {
                    // With no master row, the respondent is inserted as fresh.
                    blnUpload = true;
                    blnFresh = true;
                }

                if (blnUpload) {
                    if (blnFresh) {
                        // The status text is set on the head file, which is always the one whose
                        // records are being sent, since finished files are removed from index 0.
                        mSynchFileDetails.get(0).setsRespID("Synchronizing record of " + mSynchRecordDetails.get(mCurrentRecIndex).getRespId());
                        if (!InsertData(element, respId, XML_FILE_ID,
                                blnLastRecord))
                            ClsDeclaration.FreshCount += 1;
                    } else {
                        mSynchFileDetails.get(0).setsRespID("Updating record of " + mSynchRecordDetails.get(mCurrentRecIndex).getRespId());
                        if (!UpdateData(element, respId, XML_FILE_ID,
                                blnLastRecord))
                            ClsDeclaration.ModifyCount += 1;
                    }
                    // At the file's last record, the ids collected for the file are appended to
                    // the record file and the list is cleared.
                    if (!mRespId.equals("") & blnLastRecord) {
                        uploadedRecordDetails(mRespId);
                        mRespId = "";
                    }
                } else if (blnLastRecord) {
                    if (executePendingBatches())
                        mRespId = "";
                    if (!mRespId.equals("")) {
                        uploadedRecordDetails(mRespId);
                        mRespId = "";
                    }
                }

                // All view and adapter changes run on the UI thread; the runnable reads the record
                // index captured from this call.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        final Animation animation = AnimationUtils.loadAnimation(SynchActivity.this,
                                android.R.anim.slide_out_right);
                        mSynchFileDetails.get(0).setMaxProgress(
                                mSynchRecordDetails.get(mCurrentRecIndex).getRecLen());
                        mSynchFileDetails.get(0).setProgress(
                                mSynchRecordDetails.get(mCurrentRecIndex).getRecNumber());
                        mSynchFileDetails.get(0).setFileStatus(
                                "Record " + mSynchRecordDetails.get(mCurrentRecIndex).getRecNumber()
                                        + " / " + mSynchRecordDetails.get(mCurrentRecIndex).getRecLen());
                        synAdp.notifyDataSetChanged();

                        // On a file's last record, a sound plays, the file counter advances and
                        // the head file is animated out and removed.
                        if (mSynchRecordDetails.get(mCurrentRecIndex).isLastRecord()) {
                            MediaPlayer mpFinalSong = MediaPlayer.create(
                                    getApplicationContext(),
                                    R.raw.uploadsound);
                            mpFinalSong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            mpFinalSong.start();
                            pgb.setProgress(pgb.getProgress() + 1);
                            // This runs after the increment, so with 3 files, finishing the first
                            // sets progress to 1 and the text reads "File 2 of 3", which names the
                            // next file.
                            tvsyncStatus.setText("File " + (pgb.getProgress() + 1)
                                    + " of " + pgb.getMax() + " Total:"
                                    + (ClsDeclaration.FreshCount + ClsDeclaration.ModifyCount));
                            lstFDetails.getChildAt(0).startAnimation(animation);
                            mSynchFileDetails.remove(0);
                            synAdp.notifyDataSetChanged();

                            try {

                                // Adds an element named after the project and file, holding its
                                // modify time, and rewrites the whole synched-files document.
                                Element DsSynchedFileDetails = docSynchedFileDetails.getDocumentElement();
                                Element fileElement = docSynchedFileDetails.createElement(ClsDeclaration.projectName + "_" + mxmlFileName);

                                fileElement.setTextContent(XML_Modify_Time);
                                DsSynchedFileDetails.appendChild(fileElement);
                                DOMSource source = new DOMSource(docSynchedFileDetails);
                                Transformer transformer = TransformerFactory.newInstance()
                                        .newTransformer();
                                StreamResult result = new StreamResult(new File(ClsDeclaration.SynchedFilePath));
                                transformer.transform(source, result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // When the list is empty, every file is done. The summary is shown and
                        // spoken, the record stream is closed, the device row is marked finished,
                        // and the file, photo and video upload helpers are created.
                        if (mSynchFileDetails.size() == 0) {

                            relSynchDetails.setVisibility(View.VISIBLE);
                            Typewriter tvSyncFresh = (Typewriter) findViewById(R.id.twFresh);
                            tvSyncFresh
                                    .animateText(ClsDeclaration.FreshCount + "");
                            tvSyncFresh.setCharacterDelay(50);
                            Typewriter tvSyndModified = (Typewriter) findViewById(R.id.twModified);
                            tvSyndModified
                                    .animateText(ClsDeclaration.ModifyCount
                                            + "");
                            tvSyndModified.setCharacterDelay(150);
                            String toSpeak = "Data Synchronized successfully. Fresh "
                                    + ClsDeclaration.FreshCount
                                    + " Modified "
                                    + ClsDeclaration.ModifyCount;
                            ttobj.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
                            try {
                                bw.close();
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            relSynchDetails.startAnimation(animation);
                            final Typewriter twView = (Typewriter) findViewById(R.id.typewriter1);
                            twView.setVisibility(View.VISIBLE);
                            twView.setCharacterDelay(150);
                            java.util.Date uploadDate = Calendar.getInstance()
                                    .getTime();
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "dd-MMM-yyyy hh:mm:ss a");
                            String Now = sdf.format(uploadDate);
                            twView.animateText("SYNCH DETAIL As on "
                                    + Now + "\n" + "from Device Id-"
                                    + ClsDeclaration.gdeviceId);
                            tvsyncStatus.setText("Data Synchronized successfully");
                            linpause.setVisibility(View.INVISIBLE);
                            Connection con;
                            con = clssql.getConnObject(ClsSQLConnection.serverName,
                                    ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                                    ClsSQLConnection.Pwd);
                            SimpleDateFormat sdf1 = new SimpleDateFormat(
                                    "dd-MMM-yyyy hh:mm:ss a");
                            Now = sdf1.format(new Date());
                            // Marks the device row finished with the last file name, logout time,
                            // Active false and the final fresh and modified counts.
                            Query = "update "
                                    + ClsDeclaration.projectName
                                    + "_Reglap set UplFileName = '"
                                    + ClsDeclaration.projectName + "_"
                                    + mxmlFileName + ".xml"
                                    + "' ,UplLogoutTime = '" + Now
                                    + "', Active = 'False' "
                                    + ",uplstatus = 'Sync Finished', UplFreshRec ="
                                    + ClsDeclaration.FreshCount
                                    + ",UplModifiedRec = "
                                    + ClsDeclaration.ModifyCount
                                    + " where device_id = '"
                                    + Integer.parseInt(ClsDeclaration.gdeviceId) + "'";

                            try {
                                Statement stmt = con.createStatement();
                                stmt.executeUpdate(Query);

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            new ClsUploadFils(SynchActivity.this);
                            new ClsUploadPhotoCapt(SynchActivity.this);
                            new ClsUploadVideo(SynchActivity.this);
                        }
                    }
                });

            } catch (Exception e2) {
                e2.printStackTrace();
            }


            try {
                // Totals for the file come from the counters reset at its first record. The row is
                // matched by XML_Name, which holds the same file path passed to InsertDatafile.
                if (blnLastRecord) {
                    String query = "update ["
                            + ClsDeclaration.SynchSQLTableName
                            + "_datafile] set Total="
                            + (ClsDeclaration.SCount + ClsDeclaration.UCount)
                            + ", Successful=" + ClsDeclaration.SCount
                            + ", Unsuccessful=" + ClsDeclaration.UCount
                            + ", Upload_count="
                            + (ClsDeclaration.SCount + ClsDeclaration.UCount)
                            + " where XML_Name=?";

                    Connection con = clssql.getConnObject(
                            ClsSQLConnection.serverName,
                            ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                            ClsSQLConnection.Pwd);
                    PreparedStatement updateStmt = con.prepareStatement(query);
                    updateStmt.setString(1, xmlFileName);
                    updateStmt.executeUpdate();
                }
                // While files remain, the device row records which file was just sent and the
                // progress so far.
                if (mSynchFileDetails.size() != 0 & blnLastRecord) {
                    String query = "update "
                            + ClsDeclaration.projectName
                            + "_Reglap set UplFileName = '"
                            + ClsDeclaration.projectName + "_"
                            + mxmlFileName + ".xml"
                            + "' ,uplStatus = 'Upload File "
                            + pgb.getProgress() + " of " + pgb.getMax()
                            + "',UplFreshRec =" + ClsDeclaration.FreshCount
                            + ",UplModifiedRec = " + ClsDeclaration.ModifyCount
                            + " where device_id = '"
                            + Integer.parseInt(ClsDeclaration.gdeviceId) + "'";
                    try {
                        if (con.isClosed()) {
                            con = clssql.getConnObject(
                                    ClsSQLConnection.serverName,
                                    ClsSQLConnection.dbName,
                                    ClsSQLConnection.Uname,
                                    ClsSQLConnection.Pwd);
                        }
                        Statement stmt = con.createStatement();

                        stmt.executeUpdate(query);

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the upload failed. A new master row is inserted with Full_Upload empty and
     * the file id, the old child rows are deleted at once, and the new child rows are batched
     * exactly as in UpdateData.
     */
    private boolean InsertData(Element recElement, String respId, int XML_FILE_ID, boolean isLastRecord) {
        boolean blnExecuteFailed = false;
        boolean blnBatchUpdate_Started = false;
        String respName = recElement
                .getElementsByTagName(ClsDeclaration.fieldRespName).item(0)
                .getTextContent().toString();
        String center = recElement
                .getElementsByTagName(ClsDeclaration.fieldCentreName).item(0)
                .getTextContent().toString();
        String uniqRespId = recElement
                .getElementsByTagName(ClsDeclaration.fieldUniqRespId).item(0)
                .getTextContent().toString();
        String ModifiedTime = recElement
                .getElementsByTagName(ClsDeclaration.fieldModifiedStarttime)
                .item(0).getTextContent().toString();
        String ModifiedEndTime = recElement
                .getElementsByTagName(ClsDeclaration.fieldModifiedEndTime)
                .item(0).getTextContent().toString();

        String TL_Id = recElement
                .getElementsByTagName(ClsDeclaration.fieldTl_Code).item(0)
                .getTextContent().toString();

        String TL_Name = recElement
                .getElementsByTagName(ClsDeclaration.fieldTL_Name).item(0)
                .getTextContent().toString();

        String Int_Id = recElement
                .getElementsByTagName(ClsDeclaration.fieldInterviewer_Code)
                .item(0).getTextContent().toString();
        String Int_Name = recElement.getElementsByTagName(ClsDeclaration.fieldInterviewerName)
                .item(0).getTextContent().toString();
        String devName = recElement.getElementsByTagName("CompName").item(0)
                .getTextContent().toString();
        String successful = recElement
                .getElementsByTagName(ClsDeclaration.fieldSuccess).item(0)
                .getTextContent().toString();
        String starttime = recElement
                .getElementsByTagName(ClsDeclaration.fieldStartTime).item(0)
                .getTextContent().toString();
        String endtime = recElement
                .getElementsByTagName(ClsDeclaration.fieldEndTime).item(0)
                .getTextContent().toString();
        String InterviewDate = recElement
                .getElementsByTagName("Interview_Date").item(0)
                .getTextContent().toString();
        java.util.Date uploadDate = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
        String Now = sdf.format(uploadDate);


        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
        String mUpload_Date1 = sdf1.format(uploadDate);

        String mDevice_ID = recElement.getElementsByTagName(ClsDeclaration.fieldDeviceId).item(0).getTextContent().toString();

        PreparedStatement pstmt;
        // Takes 22 parameters. The trailing select of @@identity returns the new row's
        // Auto_Resp_id as the first column.
        String query = " Insert into [" + ClsDeclaration.SynchSQLTableName
                + "_Master] " + "("
                + ClsDeclaration.fieldRespid + " ,"
                + ClsDeclaration.fieldUniqRespId + ","
                + ClsDeclaration.fieldRespName
                + " , center ,TL_Id,TL_Name,Intrviewer_Id,Intrviewer_Name , laptopname ,uploadDate,"
                + "successful,ModifiedTime,Xml_file_ID,Full_Upload,StarTime,EndTime,ModStartTime,ModEndTime,InterviewDate,Upload_Date1,Upload_DevID,Data_Device_ID)values("
                + "?,?,?"
                + ",?,?"
                + ",?"
                + ",?"
                + ",?,?"
                + "," + "convert(datetime, ? ,103) , "
                + "?,?,?"
                + ",?,?,?"
                + ",?,?,"
                + "convert(datetime, ? ,103),"
                + "?,?,"
                + "?)" + " Select @@identity as 'ident'";

        int batchCount[] = null;
        int autoRespID;
        String deletequery;
        String key;
        boolean blnComplete = false;
        try {

            if (con.isClosed()) {
                con = clssql.getConnObject(ClsSQLConnection.serverName,
                        ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                        ClsSQLConnection.Pwd);
            }
            PreparedStatement sqlStmt = con.prepareStatement(query);
            // Values are bound in the column order above. ModifiedTime fills both ModifiedTime and
            // ModStartTime, devName fills laptopname, and the file id is passed as a string.
            setParameters(sqlStmt, respId, uniqRespId, respName, center,
                    TL_Id, TL_Name, Int_Id, Int_Name, devName, Now,
                    successful, ModifiedTime, String.valueOf(XML_FILE_ID), "",
                    starttime, endtime, ModifiedTime, ModifiedEndTime,
                    InterviewDate, mUpload_Date1, ClsDeclaration.gdeviceId,
                    mDevice_ID);
            ResultSet rs = sqlStmt.executeQuery();

            rs.next();
            autoRespID = rs.getInt(1);

            int index = 0;

            for (int s = 0; s < arrSQLTables.size(); s++) {
                key = ClsDeclaration.SynchSQLTableName + "_" + arrSQLTables.get(s);
                deletequery = "if exists(select * from ["
                        + ClsDeclaration.SynchSQLTableName + "_"
                        + arrSQLTables.get(s) + "] " + "where "
                        + ClsDeclaration.fieldRespid + "=?"
                        + " and " + ClsDeclaration.fieldUniqRespId
                        + "=? and "
                        + ClsDeclaration.fieldRespName + "=?"
                        + ") " + "delete from "
                        + ClsDeclaration.SynchSQLTableName + "_"
                        + arrSQLTables.get(s) + " where "
                        + ClsDeclaration.fieldRespid + "=?"
                        + " and " + ClsDeclaration.fieldUniqRespId
                        + "=? and "
                        + ClsDeclaration.fieldRespName + "=?";
                if (con.isClosed()) {
                    con = clssql.getConnObject(
                            ClsSQLConnection.serverName,
                            ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                            ClsSQLConnection.Pwd);
                }
                PreparedStatement sqlStmt1 = con.prepareStatement(deletequery);
                setParameters(sqlStmt1, respId, uniqRespId, respName,
                        respId, uniqRespId, respName);
                sqlStmt1.executeUpdate();

                pstmt = arrLstPreparedStmt.get(index);
                pstmt.setInt(1, autoRespID);
                String[] arrFields;
                String mFields = hsInsertQuery.get(key) + mFixedColumn;
                arrFields = mFields.split(",");
                String mValue;
                String mFieldInterviewDtls;
                for (int i = 0; i < arrFields.length; i++) {
                    mValue = "";
                    mFieldInterviewDtls = arrFields[i].replace("[", "");
                    mFieldInterviewDtls = mFieldInterviewDtls.replace("]", "");
                    if (recElement.getElementsByTagName(mFieldInterviewDtls) != null && recElement.getElementsByTagName(mFieldInterviewDtls).item(0) != null)
                        mValue = recElement
                                .getElementsByTagName(mFieldInterviewDtls)
                                .item(0).getTextContent();
                    pstmt.setString(i + 2, mValue);
                    if (mFieldInterviewDtls.equals(ClsDeclaration.fieldEndRec))
                        blnComplete = true;
                }
                pstmt.addBatch();
                // Batches are only executed with the last record of the file
                if (isLastRecord) {
                    blnBatchUpdate_Started = true;
                    batchCount = pstmt.executeBatch();
                    for (int i = 0; i < batchCount.length; i++) {
                        if (batchCount[i] == PreparedStatement.EXECUTE_FAILED) {
                            mRespId = "";
                            blnExecuteFailed = true;
                            break;
                        }
                    }
                }
                index++;
            }
            if (blnComplete)
            {
                query = "update ["
                        + ClsDeclaration.SynchSQLTableName
                        + "_Master] "
                        + "set Full_Upload= ? where "
                        + ClsDeclaration.fieldRespid + " = ?"
                        + "  and " + ClsDeclaration.fieldUniqRespId
                        + "=? and "
                        + ClsDeclaration.fieldRespName + "=?";
                if (con.isClosed()) {
                    con = clssql.getConnObject(ClsSQLConnection.serverName,
                            ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                            ClsSQLConnection.Pwd);
                }
                sqlStmt = con.prepareStatement(query);
                setParameters(sqlStmt, ClsDeclaration.UploadStatus, respId,
                        uniqRespId, respName);
                sqlStmt.executeUpdate();
            }

        } catch (Exception e) {
            blnExecuteFailed = true;
            if (blnBatchUpdate_Started) {
                mRespId = "";
            }

            e.printStackTrace();
        } finally {
            if (batchCount == null & isLastRecord)
                blnExecuteFailed = true;
            if (blnBatchUpdate_Started & blnExecuteFailed) {
                mRespId = "";
            }
        }

        if (!blnExecuteFailed)
            mRespId = mRespId + respId + "\n";

        return blnExecuteFailed;
    }

    /**
     * Runs the pending batch of every data-table statement and returns true if any entry failed or
     * any execution threw. With no prepared statements it returns false.
     */
    private boolean executePendingBatches() {
        boolean blnExecuteFailed = false;
        if (arrLstPreparedStmt == null)
            return false;
        for (int s = 0; s < arrLstPreparedStmt.size(); s++) {
            try {
                int[] batchCount = arrLstPreparedStmt.get(s).executeBatch();
                for (int i = 0; i < batchCount.length; i++) {
                    if (batchCount[i] == PreparedStatement.EXECUTE_FAILED)
                        blnExecuteFailed = true;
                }
            } catch (SQLException e) {
                blnExecuteFailed = true;
                e.printStackTrace();
            }
        }
        return blnExecuteFailed;
    }

    /**
     * Binds values in order to 1-based positions; for example, setParameters(s, "a", "b") sets
     * parameter 1 to "a" and parameter 2 to "b".
     */
    private void setParameters(PreparedStatement pstmt, Object... values)
            throws SQLException {
        for (int i = 0; i < values.length; i++) {
            pstmt.setObject(i + 1, values[i]);
        }
    }

    /**
     * Returns the data-file row id for this file and centre. An existing row gets its modify time
     * updated and is reselected; otherwise a new row is inserted and its identity selected. Both
     * branches return a column named Auto_File_Id.
     */
    private int InsertDatafile(String xmlFileName, String XML_Modify_Time, String CENTER, String mDistance) {
        int XML_FILE_ID = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
        String Upload_Time = sdf.format(Calendar.getInstance().getTime());
        Query = "if exists(select * from ["
                + ClsDeclaration.SynchSQLTableName + "_datafile" + "] where xml_name=?"
                + " and center=?)"
                + " begin update ["
                + ClsDeclaration.SynchSQLTableName
                + "_datafile"
                + "] set XML_Modify_Time=?"
                + " where xml_name=?"
                + " and center=?"
                + " "
                + "select * from ["
                + ClsDeclaration.SynchSQLTableName
                + "_datafile"
                + "] where xml_name=?"
                + " and center=?"
                + " end else ";

        Query = Query
                + "Insert into "
                + ClsSQLConnection.dbName
                + ".dbo.["
                + ClsDeclaration.SynchSQLTableName
                + "_datafile](Project_Id,XML_Name,XML_Modify_Time,Upload_Time,Laptop_Name,Center,Laptop_Id,Uploaded_Comp,Distance)"
                + " values(?,?,?,convert(datetime,?,103),?,?,?,?,?)"
                + " Select @@identity as 'Auto_File_Id'";
        con = clssql.getConnObject(ClsSQLConnection.serverName,
                ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                ClsSQLConnection.Pwd);
        try {
            PreparedStatement pstmt = con.prepareStatement(Query);
            // Takes 16 parameters: 7 for the exists/update/select branch and 9 for the insert.
            // Build.DEVICE fills both Laptop_Name and Uploaded_Comp, and gdeviceId fills
            // Laptop_Id.
            setParameters(pstmt, xmlFileName, CENTER, XML_Modify_Time,
                    xmlFileName, CENTER, xmlFileName, CENTER,
                    String.valueOf(prjID), xmlFileName, XML_Modify_Time,
                    Upload_Time, Build.DEVICE, CENTER, ClsDeclaration.gdeviceId,
                    Build.DEVICE, mDistance);
            ResultSet rs = pstmt.executeQuery();
            rs.next();
            XML_FILE_ID = rs.getInt("Auto_File_Id");

        } catch (Exception e) {

            // On failure the id stays 0, and the metadata row below is still written with that id.
            e.printStackTrace();
        }
        uploadMetaData(XML_FILE_ID);
        return XML_FILE_ID;
    }

    /**
     * "?" placeholders for the fixed columns, one per fixed field, joined by commas; set in
     * createDataColumns.
     */
    String mFixedValueCol = "";

    /**
     * Reads the interview-details asset and routes each tag either to its mapped table or to the
     * missed-tag table, skipping fixed columns. It then builds one insert statement per data
     * table, in arrSQLTables order.
     */
    private void readStructure() {

        BufferedReader br = null;
        try {

            int cnt = 0;
            String mField;
            String mValue;
            String mValuesFields = "";
            String TblName;
            InputStream fis = getAssets().open(ClsDeclaration.interviewDetails);
            InputStreamReader isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);
            String val = br.readLine();
            SQLSynchStructure mSqlSynStruct;
            while (val != null) {
                if (cnt > 1) { // skip 2 header lines

                    // The tag is the second tab-separated field. A line with no second field
                    // throws, which ends the read before arrLstPreparedStmt is assigned.
                    String Tag = val.split("\t")[1];
                    mField = "";
                    mValuesFields = "";
                    // Mapped tags are appended in brackets to their table's column list, with a
                    // matching "?" placeholder.
                    if (hsMapSQLSynchStruct.containsKey(Tag)) {
                        mSqlSynStruct = hsMapSQLSynchStruct.get(Tag);
                        TblName = mSqlSynStruct.getmTableName();
                        if (hsInsertQuery.containsKey(TblName)) {
                            mValue = hsInsertQuery.get(TblName);
                            mField = mValue + "["
                                    + mSqlSynStruct.getmFieldName() + "],";
                            mValuesFields = hsInsertValuesQuery.get(TblName) + "?,";
                        } else {
                            mField = "[" + mSqlSynStruct.getmFieldName() + "],";
                            mValuesFields = "?,";
                        }

                        hsInsertQuery.put(TblName, mField);
                        hsInsertValuesQuery.put(TblName, mValuesFields);
                    } else {
                        // Fixed tags are left out here because they are already in mFixedColumn,
                        // which is added to every table's insert.
                        boolean blnFixed = false;
                        if (mArrFixedCol != null
                                && Arrays.asList(mArrFixedCol).indexOf(Tag) > -1) {
                            blnFixed = true;
                        }
                        if (!blnFixed) {
                            // Unmapped tags go unbracketed into the missed-tag table's list;
                            // createMissingTagsTable then adds them as columns.
                            if (hsInsertQuery.containsKey(ClsDeclaration.SynchSQLTableName + "_" + missedTagTbl)) {
                                mValue = hsInsertQuery.get(ClsDeclaration.SynchSQLTableName + "_" + missedTagTbl);
                                mField = mValue + Tag + ",";

                                mValuesFields = hsInsertValuesQuery.get(ClsDeclaration.SynchSQLTableName + "_" + missedTagTbl) + "?,";

                            } else {
                                mField = Tag + ",";
                                mValuesFields = "?,";
                            }
                            hsInsertQuery.put(ClsDeclaration.SynchSQLTableName
                                    + "_" + missedTagTbl, mField);
                            hsInsertValuesQuery.put(ClsDeclaration.SynchSQLTableName
                                    + "_" + missedTagTbl, mValuesFields);
                        }
                    }
                }
                val = br.readLine();
                cnt++;
            }
            if (con.isClosed()) {
                con = clssql.getConnObject(ClsSQLConnection.serverName,
                        ClsSQLConnection.dbName, ClsSQLConnection.Uname,
                        ClsSQLConnection.Pwd);
            }
            // The missed-tag table gets new columns only when at least one tag went to it.
            if (hsInsertQuery.containsKey(ClsDeclaration.SynchSQLTableName
                    + "_" + missedTagTbl))
                createMissingTagsTable();

            String key;
            arrLstPreparedStmt = new ArrayList<PreparedStatement>();

            int index = 0;

            for (int s = 0; s < arrSQLTables.size(); s++) {
                key = ClsDeclaration.SynchSQLTableName + "_"
                        + arrSQLTables.get(s);
                // A table with no routed tags gets empty lists, so its insert holds Auto_Resp_Id
                // and the fixed columns only.
                if (!hsInsertQuery.containsKey(key)) {
                    hsInsertQuery.put(key, "");
                    hsInsertValuesQuery.put(key, "");
                }
                String mFields = hsInsertQuery.get(key) + mFixedColumn;
                String mValueFields = hsInsertValuesQuery.get(key) + mFixedValueCol;

                // For example, "[A],[B]," plus "F" and "?,?," plus "?" give "insert into
                // [key](Auto_Resp_Id,[A],[B],F)Values(?,?,?,?)": four placeholders for four
                // columns.
                String mInsert = "insert into [" + key + "]"
                        + "(Auto_Resp_Id," + mFields + ")" + "Values(" + mValueFields + ",?)";
                PreparedStatement pstmt = con.prepareStatement(mInsert);
                arrLstPreparedStmt.add(index, pstmt);
                index++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Adds one metadata row per data-file id, only if none exists yet, holding the device id,
     * device name, secure Android id, coordinates and address. The address has single quotes
     * doubled.
     */
    private void uploadMetaData(int mXML_FILE_ID) {
        try {

            String devID = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String query = "if not exists(select * from ["
                    + ClsDeclaration.SynchSQLTableName + "_Metadata] "
                    + "where Auto_File_ID =" + mXML_FILE_ID + ") insert into ["
                    + ClsDeclaration.SynchSQLTableName + "_Metadata]"
                    + "(Auto_File_Id,Device_Id,Device_Name,"
                    + "Device_No,Latitude,Longitude,Upload_Add"
                    + ")values(" + mXML_FILE_ID
                    + ",'" + ClsDeclaration.gdeviceId + "','"
                    + Build.DEVICE + "','" + devID + "','"
                    + ClsDeclaration.lat + "','" + ClsDeclaration.lng + "','"
                    + String.valueOf(ClsDeclaration.gpsAddress).replace("'", "''") + "')";

            ClsSQLConnection clsSql = new ClsSQLConnection();

            Connection con = clsSql.getConnObject(
                    ClsSQLConnection.serverName, ClsSQLConnection.dbName,
                    ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
            Statement stmt = con.createStatement();

            stmt.executeUpdate(query);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // Create or load the document that records the synched files
    private void createSynchFileDetails() {
        File f = new File(ClsDeclaration.SynchedFilePath);
        try {
            // A missing file is first written with an empty NewDataSet root, so the parse below
            // always has a root element to append file entries to.
            if (!f.exists()) {
                f.createNewFile();

                FileOutputStream fos = new FileOutputStream(f);
                XmlSerializer serializer = Xml.newSerializer();

                serializer.setOutput(fos, "UTF-8");
                serializer.startDocument(null, Boolean.valueOf(true));
                serializer.setFeature(
                        "http://xmlpull.org/v1/doc/features.html#indent-output",
                        true);
                serializer.startTag(null, "NewDataSet");
                serializer.endTag(null, "NewDataSet");
                serializer.endDocument();
                serializer.flush();
                fos.close();
                DocumentBuilderFactory docFactory1 = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder docBuilder1 = docFactory1.newDocumentBuilder();
                docSynchedFileDetails = docBuilder1.parse(f);
            } else {
                DocumentBuilderFactory docFactory1 = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder docBuilder1 = docFactory1.newDocumentBuilder();
                docSynchedFileDetails = docBuilder1.parse(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Append the uploaded response ids to the upload record file

    private void uploadedRecordDetails(String respId) {
        try {

            // Each block of ids starts on a new line, and flush puts it on disk at once, so ids of
            // completed files are kept even if the activity ends mid-sync.
            bw.write("\n" + respId);
            bw.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readDistanceFile() {

        try {
            DocumentBuilderFactory docFactory1 = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder docBuilder1 = docFactory1.newDocumentBuilder();
            // If parsing fails, docGPSDistance stays null, and showDataFiles then records "NA" as
            // each file's distance.
            docGPSDistance = docBuilder1.parse(new File(ClsDeclaration.latLngXML));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final int PAUSE_THREAD = 1;
    final int RESUME_THREAD = 2;
    /**
     * Starts at 0, which is neither constant; the sync button sets RESUME_THREAD before the first
     * task runs. Volatile so the task thread sees UI-thread changes.
     */
    volatile int threadStatus = 0;
    /**
     * True while an upload task is running; read and written under the activity lock by the pause
     * button and the task.
     */
    boolean uploadRunning = false;
    Button btnPause;
    String textPause;
    String textResume;
    LinearLayout linpause;
    /**
     * Index of the record to upload next after a pause; a new task starts its loop here.
     */
    int RecordLoop = 0;

    /**
     * Walks the record list on the AsyncTask worker thread, checking before each record whether it
     * should stop or upload.
     */
    class onRecordUpload extends AsyncTask<Object, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {

            // For example, if a pause is seen at record 5, RecordLoop becomes 5 and the resumed
            // task starts at record 5, which has not been uploaded yet.
            for (int rec = RecordLoop; rec < mSynchRecordDetails.size(); rec++) {
                Element element = mSynchRecordDetails.get(rec).getnDataRow();

                // The pause check runs under the same lock as the resume handler, so a resume
                // either sees uploadRunning false and starts a new task, or finds this task still
                // running.
                synchronized (SynchActivity.this) {
                    if (threadStatus == PAUSE_THREAD) {
                        RecordLoop = rec;
                        uploadRunning = false;
                        return true;
                    }
                }
                // A record is uploaded only while threadStatus is RESUME_THREAD; any other value
                // skips the record without ending the loop.
                if (threadStatus == RESUME_THREAD) {
                    onRecordSynch(element, rec);
                }
            }
            // After the last record the task clears uploadRunning, so a later resume would start a
            // new task from RecordLoop.
            synchronized (SynchActivity.this) {
                uploadRunning = false;
            }
            return true;
        }

    }

}
