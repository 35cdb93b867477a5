/*
 * Holds the app-wide shared state and fixed settings that other code reads and writes through
 * static members. These include sheet column indexes, string keys, numeric and string codes, file
 * paths, message texts, and mutable session values such as the current respondent, page and
 * rotation positions. A static initializer assigns the starting values when the class is first
 * loaded, and builds storage paths from the external-storage directory and the project name, so
 * those paths stay fixed for the life of the process. Static fields are shared by every caller
 * with no locking, and only AutoSyncFinished is volatile. The few non-static fields at the end
 * exist only on instances created with new.
 */
package org.pridefen.bicapi;

import android.app.ProgressDialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClsDeclaration {
    /**
     * A compile-time constant, so Java copies its value into every class that reads it; changing
     * it means rebuilding those classes, not just this one.
     */
    public static final String downloadAPKLink = "https://survey.example/Dashboards/Download/DownloadApk.aspx?bcpi";
    /**
     * Both paths have no initializer and are not set in the static block, so they are null until
     * other code assigns them.
     */
    public static String RMnamelocalFilePath;
    public static String StateListLocalPath;

    /**
     * Not created here; it stays null until assigned elsewhere, so a read before that point throws
     * on any map call.
     */
    public static Map<String, VersionData> mVersionDetails;
    public static boolean isAutoSync;
    /**
     * Volatile makes a write from one thread (for example a background sync) visible to reads on
     * other threads without locking; no other field here has that guarantee.
     */
    public static volatile boolean AutoSyncFinished = false;
    /**
     * These four switches are final compile-time constants, so any test on them is fixed at build
     * time in each class that reads them; flipping one needs a rebuild of every reader.
     */
    public static final boolean isCaptureScreenshot = true;
    public static final boolean isShowAutoSyncNoti = true;
    public static final boolean isPhotoEmbosing = true;
    public static final boolean isHostConfiguration = true;
    /**
     * Left out of the static block, so it starts as null rather than an empty string like most
     * String fields here.
     */
    public static String spinMonthname;

    static {
        // Runs once, at class initialization, and Java runs static blocks and static field
        // initializers in textual order. Most fields assigned here are declared further down.
        // Reading a later-declared field by its simple name would not compile, so the qualified
        // ClsDeclaration. form is needed where the block reads projectName and projectDirectory to
        // build paths. If the process is restarted, every field returns to these values.
        isAutoSync = true;
        ClsDeclaration.isloggedin = false;
        ClsDeclaration.Rmname = "";
        ClsDeclaration.StateGroup = "";
        ClsDeclaration.StateGroupCode = "";
        // These column-name strings are case-sensitive keys; each must match the stored column
        // text exactly, e.g. "Subdistrict", not "Sub_district".
        ClsDeclaration.StateClm = "State";
        ClsDeclaration.StateGroupClm = "StateGroup";
        ClsDeclaration.TownClassClm = "TownClass";
        ClsDeclaration.TownClm = "Town";
        ClsDeclaration.DistrictClm = "District";
        ClsDeclaration.Sub_districtClm = "Subdistrict";
        ClsDeclaration.TownVillegeClm = "TownVillage";
        ClsDeclaration.NCCSClm = "NCCS";
        ClsDeclaration.Age_GroupClm = "Agegroup";
        ClsDeclaration.SEXClm = "SEX";
        ClsDeclaration.TechnicianIDClm = "TechnicianID";
        ClsDeclaration.RMNameClm = "RMName";
        ClsDeclaration.TotalClm = "Total";
        ClsDeclaration.DoneClm = "Done";
        ClsDeclaration.PendingClm = "Pending";
        ClsDeclaration.QuotaUpdateId = "";
        // Starts null, not empty, so readers must assign or null-check it before use.
        ClsDeclaration.hpCalendarValue = null;
        ClsDeclaration.mVOExtension = ".mp3";
        ClsDeclaration.terminateId = 2;
        ClsDeclaration.offlineRegistration = "0";
        ClsDeclaration.thumbnailextension = ".tmb.jpg";
        ClsDeclaration.isthumbnail = false;
        ClsDeclaration.thumbnailupload = true;
        // Respondent id length is 8, against 5 for interviewer and team-leader codes and 3 for the
        // device id.
        ClsDeclaration.lenRespId = 8;
        ClsDeclaration.mBlnFulRec = true;
        // Must be set before the path lines further down, since they concatenate projectName at
        // the moment they run; moving this assignment below them would bake "null" into every
        // path.
        ClsDeclaration.projectName = "BICAPI";
        ClsDeclaration.isMulti_lang_alert = true;
        ClsDeclaration.ndPriorities = null;
        ClsDeclaration.AlertmsgPath = "";
        ClsDeclaration.Alertmsgs = null;
        // These three lists are created once per process and shared by all callers, so entries
        // added by one screen remain visible to every later reader until cleared.
        ClsDeclaration.itemArrayMsgId = new ArrayList<String>();
        ClsDeclaration.itemArrayMsg_eng = new ArrayList<String>();
        ClsDeclaration.itemArrayMsg_reg = new ArrayList<String>();
        ClsDeclaration.showalldata = false;
        ClsDeclaration.isShowall = false;
        ClsDeclaration.disablemailbtn = "";
        ClsDeclaration.emailID = "2";
        // The three sync-warning texts are held separately; joining them is up to the reader of
        // these fields.
        ClsDeclaration.senddata1 = "Use this option only when Data Synch fails";
        ClsDeclaration.senddata2 = "Only Data will be sent.Audios,Videos and Images will not be sent ";
        ClsDeclaration.senddata3 = "Do you want to proceed? ";
        ClsDeclaration.SynchSQLTableName = "";
        ClsDeclaration.SynchedFilePath = "";
        ClsDeclaration.versionarr = null;
        ClsDeclaration.mPriorityDs = null;
        ClsDeclaration.blnfestTheme = false;
        ClsDeclaration.mFestThemeDs = null;
        ClsDeclaration.FestRating = "";
        ClsDeclaration.showEmailProgress = false;
        ClsDeclaration.weekini = "";
        ClsDeclaration.FTPVOPath = "";
        ClsDeclaration.FTPVOUName = "";
        ClsDeclaration.FTPVOPwd = "";
        ClsDeclaration.FTPRecPath = "";
        ClsDeclaration.FTPRecUName = "";
        ClsDeclaration.FTPRecPwd = "";
        ClsDeclaration.mMinHeight = "";
        ClsDeclaration.mDisplQname = "";
        ClsDeclaration.mTlName = "";
        ClsDeclaration.mIntName = "";
        ClsDeclaration.mTLCode = "";
        ClsDeclaration.mIntCode = "";
        ClsDeclaration.mPlace = "";
        // A string flag, not a boolean: "0" here, so comparisons must use string equality.
        ClsDeclaration.isRandomRecOn = "0";
        // Another string flag, set to "Y" rather than "1" or true.
        ClsDeclaration.showPrevious = "Y";
        ClsDeclaration.mlangdesc = null;
        ClsDeclaration.mBlnStartLastAccess = false;
        ClsDeclaration.mBlnGPSCheckONStart = false;
        ClsDeclaration.ApplyFont = false;
        ClsDeclaration.MBWEEK = "";
        ClsDeclaration.YEARWEEK = "";
        ClsDeclaration.DATAWEEK = "";
        ClsDeclaration.DATAMonth = "";
        ClsDeclaration.YEARMonth = "";
        ClsDeclaration.mTestingMode = false;
        ClsDeclaration.langSel = "";
        ClsDeclaration.langCodeSel = "";
        ClsDeclaration.labelsQuestion = null;
        ClsDeclaration.arrQre = null;
        ClsDeclaration.arrQreBinary = null;
        ClsDeclaration.arrRespDetails = null;
        ClsDeclaration.arrPostRespDetails = null;
        ClsDeclaration.arrRouting = null;
        ClsDeclaration.regLangName = "";
        ClsDeclaration.stdLangName = "English";
        // Kept as a two-character string, so "01" and "1" are different values.
        ClsDeclaration.EnglishLangCode = "01";
        ClsDeclaration.RegionalDisplay = true;
        ClsDeclaration.devId = "";
        ClsDeclaration.devIdLen = 3;
        ClsDeclaration.swipeOn = false;
        // Writes the static qreStartRow declared further down; that field's own initializer runs
        // after this block and sets it again, currently to the same 8.
        ClsDeclaration.qreStartRow = 8;
        // Column counts for the questionnaire, routing and detail sheets; the highest named index
        // is 45 for the questionnaire, 39 for routing and 15 for control definitions.
        ClsDeclaration.QreSheetColumn = 46;
        ClsDeclaration.RoutingSheetColumn = 39;
        ClsDeclaration.DetailSheetColumn = 15;
        ClsDeclaration.displayPrjName = "";
        // In Java date-pattern letters this gives 12 digits with a 24-hour hour (HH); the emboss
        // pattern uses hh with a, a 12-hour clock plus AM/PM marker.
        ClsDeclaration.dtImagePattern = "yyyyMMddHHmm";
        ClsDeclaration.dtImageTimeEmbosePattern = "dd-MMM-yyyy hh:mm:ss a";
        ClsDeclaration.langname = null;
        ClsDeclaration.arrWEEK = null;
        ClsDeclaration.CalenderTXT = "";
        ClsDeclaration.FulleCalenderTXT = "";
        ClsDeclaration.RandomRecordingTxt = "";
        ClsDeclaration.interviewDetails = "";
        // Built once from the storage root at load time; with a root of "/storage/emulated/0" this
        // gives "/storage/emulated/0/BICAPI/VOFiles/". Later changes to projectName do not update
        // it.
        ClsDeclaration.VODirectory = String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + ClsDeclaration.projectName + "/VOFiles/";
        // Ends with "/", which matters for every path appended to it below.
        ClsDeclaration.projectDirectory = String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + ClsDeclaration.projectName + "/";
        ClsDeclaration.BackupDirecotory = "";
        ClsDeclaration.PhotoDirectory = "";
        ClsDeclaration.ScreenShotDirectory = "";
        ClsDeclaration.ScreenCapDirectory = "";
        ClsDeclaration.VideoDirectory = "";
        ClsDeclaration.VoiceOverDir = "";
        ClsDeclaration.settingIni = "";
        // Appends "/Project.ini" to a directory that already ends in "/", giving
        // "/storage/emulated/0/BICAPI//Project.ini" for the root above.
        ClsDeclaration.projectIni = String.valueOf(ClsDeclaration.projectDirectory) + "/Project.ini";
        ClsDeclaration.hsVO = null;
        ClsDeclaration.hsarrGridFieldName = null;
        ClsDeclaration.recordingPath = "";
        ClsDeclaration.ImageCapiPath = "";
        ClsDeclaration.ResImageCapiPath = "";
        ClsDeclaration.VideoCapiPath = "";
        ClsDeclaration.AudioImagetagName = new ArrayList<String>();
        // Same composition as projectIni: project directory, a slash, the project name, then a
        // fixed file-name suffix.
        ClsDeclaration.QCTagDtlsPath = String.valueOf(ClsDeclaration.projectDirectory) + "/" + ClsDeclaration.projectName + "_TagDetails_2018.xml";
        ClsDeclaration.livestatus = "2";
        ClsDeclaration.dataSending = "0";
        ClsDeclaration.gps_waitTime = 30;
        ClsDeclaration.Tl_pass = "";
        ClsDeclaration.hsVOQuestion = null;
        // With the example root this yields "/storage/emulated/0/BICAPI//BICAPI_CapiSetting.ini".
        ClsDeclaration.projectsetting = String.valueOf(ClsDeclaration.projectDirectory) + "/" + ClsDeclaration.projectName + "_CapiSetting.ini";
        ClsDeclaration.livestatusdetails = "";
        ClsDeclaration.spinselctedindex = 0;
        ClsDeclaration.Dev_lastlocation = "";
        // Three recipient entries; the array is replaced, not copied, so callers that change an
        // element change it for everyone.
        ClsDeclaration.mailAddressTo = new String[] { "info@mail.example", "team@mail.example", "user@company.example" };
        ClsDeclaration.isLive = "0";
        // Twenty-two column names. Several repeat the literals later stored in the field* strings
        // (Respondent_Id, Tl_Name, Device_Id, Successful, and so on) instead of referencing them,
        // so renaming one requires editing both places.
        ClsDeclaration.livestatusarr = new String[] { "Respondent_Id", "Respondent_name", "Device_srno", "CenterName", "SWVersion", "Tl_Name", "Interviewer_Name", "Interview_Date", "Interview_Time", "Device_Id", "Start_Time", "End_Time", "Latitude", "Longitude", "Latitude_end", "Longitude_end", "Modified_Latitude", "Modified_Longitude", "Modified_Latitude_end", "Modified_Longitude_end", "Successful", "Successful_Text" };
        ClsDeclaration.VersionDetailsPath = "";
        ClsDeclaration.Clickcountpath = "";
        // Five names, in the order listed; anything that reads version details by position depends
        // on this order.
        ClsDeclaration.versionDetailstag = new String[] { "Apkname", "Version", "English", "UploadDate", "UploadTime" };
        ClsDeclaration.SQLSettingPath = "";
        // Same pattern as emailTimePattern and dtImageTimeEmbosePattern, and equal to dateformat
        // plus a space plus time1format.
        ClsDeclaration.timeformat = "dd-MMM-yyyy hh:mm:ss a";
        // Equals 1, matching the single entry in the instance serverName array at the end of the
        // class.
        ClsDeclaration.NoBaseServer = 1;
        ClsDeclaration.DKCSQREIndex = null;
        ClsDeclaration.QREHeadingIndex = 0;
        // Bit flags stored as the strings "1" and "0", so they must be compared as strings.
        ClsDeclaration.DataBit = "1";
        ClsDeclaration.recordBit = "0";
        ClsDeclaration.ErrorBit = "0";
        ClsDeclaration.gblnTerminate = false;
        // Four distinct string codes "0" to "3" for filter and display-order settings.
        ClsDeclaration.FilterSelected = "0";
        ClsDeclaration.FilterNonSelected = "1";
        ClsDeclaration.DO_Rotate = "2";
        ClsDeclaration.DO_Random = "3";
        ClsDeclaration.terminateMsg = "Do you want to terminate?";
        ClsDeclaration.selectionMsg = "Please select/enter proper option to proceed";
        // -1 is used as the starting value for index-like fields here, distinct from any index 0
        // or above.
        ClsDeclaration.regcolumnnumber = -1;
        ClsDeclaration.CustomParentId = -1;
        ClsDeclaration.showFormNo = 1;
        ClsDeclaration.pgno = 1;
        ClsDeclaration.pgStartIndex = 1;
        // Pages start at 1 while the end index starts at -1, below the start index until something
        // sets it.
        ClsDeclaration.pgEndIndex = -1;
        ClsDeclaration.DTXMLFile = "";
        ClsDeclaration.respId = "";
        ClsDeclaration.RunningRespId = "";
        ClsDeclaration.hsSpinnerItemCode = null;
        ClsDeclaration.hsSpinnerItemText = null;
        ClsDeclaration.arrCalendar = null;
        ClsDeclaration.gblnTranslation = false;
        // All rotation positions start at -1 and both rotation flags at false.
        ClsDeclaration.mRotateIndex = -1;
        ClsDeclaration.mRotateFromPg = -1;
        ClsDeclaration.mRotateToPg = -1;
        ClsDeclaration.mRotateCurPg = -1;
        ClsDeclaration.mRotateCurPgPre = -1;
        ClsDeclaration.mRotateOn = false;
        ClsDeclaration.mRotateFirst = false;
        ClsDeclaration.blnScreen = false;
        ClsDeclaration.blnNext = false;
        ClsDeclaration.gviewSize = "";
        ClsDeclaration.PriorityPath = "";
        // Starting coordinates are 0.0; misGPSEnabled is held separately from them.
        ClsDeclaration.lat = 0.0;
        ClsDeclaration.lng = 0.0;
        ClsDeclaration.gpsAddress = "";
        ClsDeclaration.misGPSEnabled = false;
        ClsDeclaration.DevRegLat = "";
        ClsDeclaration.DevRegLng = "";
        // Unlike the empty-string lat and lng beside it, the address starts with visible text.
        ClsDeclaration.DevRegAddress = "Not Available";
        ClsDeclaration.emailTimePattern = "dd-MMM-yyyy hh:mm:ss a";
        ClsDeclaration.emailFromId = "team@mail.example";
        ClsDeclaration.emailFromPwd = "YOUR_EMAIL_PASSWORD";
        // 465 is the port conventionally assigned to SMTP over implicit TLS.
        ClsDeclaration.portNo = "465";
        ClsDeclaration.mailhost = "smtp.mail.yahoo.com";
        // Field-name strings used as column keys; they overlap with livestatusarr, so both must
        // change together.
        ClsDeclaration.fieldEndRec = "EndRec";
        ClsDeclaration.fieldRespid = "Respondent_Id";
        ClsDeclaration.fieldRespName = "Respondent_name";
        ClsDeclaration.fieldUniqRespId = "UniqueRespId";
        ClsDeclaration.fieldTL_Name = "Tl_Name";
        ClsDeclaration.fieldTl_Code = "Tl_Code";
        ClsDeclaration.fieldInterviewerName = "Interviewer_Name";
        ClsDeclaration.fieldInterviewer_Code = "Interviewer_Code";
        ClsDeclaration.fieldCenterCode = "CenterCode";
        ClsDeclaration.fieldCentreName = "CenterName";
        ClsDeclaration.fieldDeviceId = "Device_Id";
        ClsDeclaration.fieldProjName = "Project_Name";
        ClsDeclaration.fieldSuccess = "Successful";
        ClsDeclaration.fieldSuccessText = "Successful_Text";
        ClsDeclaration.fieldStartTime = "Start_Time";
        ClsDeclaration.fieldEndTime = "End_Time";
        ClsDeclaration.fieldTimedifference = "Time_Difference";
        ClsDeclaration.fieldModifiedStarttime = "Modified_Start_Time";
        ClsDeclaration.fieldModifiedEndTime = "Modified_End_Time";
        ClsDeclaration.fieldModifiedTimeDifference = "Modified_Time_Difference";
        ClsDeclaration.fieldStartDate = "Start_Date";
        ClsDeclaration.fieldStartTime1 = "Start_Time1";
        ClsDeclaration.fieldEndTime1 = "End_Time1";
        // Joining dateformat, a space and time1format reproduces timeformat, "dd-MMM-yyyy hh:mm:ss
        // a".
        ClsDeclaration.dateformat = "dd-MMM-yyyy";
        ClsDeclaration.time1format = "hh:mm:ss a";
        ClsDeclaration.strSucessTxt = "Successful";
        ClsDeclaration.strUnsuccesstxt = "UnSuccessful";
        ClsDeclaration.blnLastActivity = false;
        ClsDeclaration.isInEditMode = false;
        // Success, failure, fresh and modified counters all start at zero and are shared
        // process-wide, so a caller must reset them before counting a new pass.
        ClsDeclaration.SCount = 0;
        ClsDeclaration.UCount = 0;
        ClsDeclaration.UploadStatus = "Complete";
        ClsDeclaration.FreshCount = 0;
        ClsDeclaration.ModifyCount = 0;
        ClsDeclaration.UploadNotification = "";
        ClsDeclaration.blnUploadOn = false;
        // Shared navigation views start as null and are only usable after a screen assigns them.
        ClsDeclaration.gbtnNext = null;
        ClsDeclaration.gbtnPrevious = null;
        ClsDeclaration.gbtnVO = null;
        ClsDeclaration.mVideolooping = 0;
        ClsDeclaration.afd = null;
        // A directory path ending in "/", built from the storage root rather than
        // projectDirectory, so it has no doubled slash.
        ClsDeclaration.edLoiFile = String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + ClsDeclaration.projectName + "/LOI/";
        ClsDeclaration.scrVar = "N";
        ClsDeclaration.cntFiles = 0;
        ClsDeclaration.loiXmlFiles = false;
        ClsDeclaration.checkstarttime = true;
        // Built from the storage root: "/storage/emulated/0/BICAPI/BICAPI_UploadedRecords.txt" for
        // the example root.
        ClsDeclaration.uploadRerdDetail = String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + ClsDeclaration.projectName + "/" + ClsDeclaration.projectName + "_UploadedRecords.txt";
        ClsDeclaration.latLngini = "";
        ClsDeclaration.latLngXML = "";
        // These end-coordinate keys are "LatitudeEnd" and "LongitudeEnd", spelled differently from
        // "Latitude_end" and "Longitude_end" in livestatusarr.
        ClsDeclaration.mlatitudeEnd = "LatitudeEnd";
        ClsDeclaration.mlongitudeEnd = "LongitudeEnd";
        ClsDeclaration.uniqRespId = "";
        ClsDeclaration.respName = "";
        ClsDeclaration.interviewerName = "";
        ClsDeclaration.isSynchAll = true;
        ClsDeclaration.isgotoclick = false;
        ClsDeclaration.isGotoLoop = false;
        ClsDeclaration.isdeleteclick = false;
        ClsDeclaration.currentgridrowindex = 0;
        ClsDeclaration.deletegridrowindex = 0;
        ClsDeclaration.currentGridQName = "";
        // Starts at 1.0f until a real display density is assigned.
        ClsDeclaration.devicedensity = 1.0f;
    }

    /**
     * Column indexes in the questionnaire sheet. Columns 16 to 24 and 36 have no named constant
     * here, and the language columns run consecutively.
     */
    public static final int Qqnocol = 1;
    public static final int QQnameCol = 2;
    public static final int QQTypeCol = 3;
    public static final int QCodeCol = 4;
    public static final int QCtrlImgNameCol = 5;
    public static final int QMotherCode = 6;
    public static final int QctrlStyleCol = 7;
    public static final int QLblAlignCol = 8;
    public static final int QLblStyleCol = 9;
    public static final int QGridCellSumCol = 10;
    public static final int QBorderCol = 11;
    public static final int QDisplayQnamCol = 12;
    public static final int QGridConditionCol = 13;
    public static final int QIsRegCol = 14;
    public static final int QLblsizePercCol = 15;
    public static final int QlanguageSupport = 26;
    public static final int QAssignRankCol = 25;
    /**
     * These two are row numbers, not columns: font name in row 2, font size in row 3.
     */
    public static final int QFontSizRow = 3;
    public static final int QFontNameRow = 2;
    public static final int QReflectCol = 28;
    public static final int QCheckCol = 27;
    public static final int QFieldCol = 29;
    public static final int QMaskCol = 30;
    public static final int QPlayCol = 31;
    public static final int QMask2Col = 32;
    public static final int QRowHead = 33;
    public static final int QOtherTxt = 34;
    public static final int QVO = 35;
    /**
     * Language n sits at column 36 + n, so language 3 is column 39 and language 9 is column 45.
     */
    public static final int QLanguage1Col = 37;
    public static final int QLanguage2Col = 38;
    public static final int QLanguage3Col = 39;
    public static final int QLanguage4Col = 40;
    public static final int QLanguage5Col = 41;
    public static final int QLanguage6Col = 42;
    public static final int QLanguage7Col = 43;
    public static final int QLanguage8Col = 44;
    public static final int QLanguage9Col = 45;
    // Column indexes in the routing sheet
    public static final int RActiveCol = 1;
    public static final int RFormTypecol = 4;
    public static final int RRowcol = 5;
    public static final int RColCol = 6;
    public static final int RCondIdCol = 7;
    public static final int RPostCol = 8;
    public static final int RPreCol = 9;
    public static final int RQnoCol = 10;
    public static final int RQnameCol = 11;
    public static final int RValidCol = 12;
    public static final int RMaxSelCol = 13;
    public static final int RDispOrderCol = 14;
    public static final int RSaveStyleCol = 15;
    public static final int RReflectCol = 16;
    public static final int RLogicCol = 17;
    public static final int RpgCol = 18;
    public static final int RRegLngCol = 19;
    public static final int RViewSizeCol = 20;
    public static final int RViewPosCol = 21;
    public static final int RViewFntCol = 22;
    public static final int RViewZoomCol = 23;
    public static final int RDtagCol = 24;
    public static final int RDataDescCol = 25;
    public static final int RFilterCol = 26;
    public static final int RRotateCol = 27;
    public static final int RRecordCol = 28;
    public static final int RMaskCol = 29;
    public static final int REnableCol = 31;
    public static final int RDisplayQnameCol = 32;
    public static final int RShowCardCol = 33;
    public static final int RCodeWidthCol = 34;
    public static final int RVoiceOverCol = 35;
    public static final int RVoiceOverCntcol = 36;
    public static final int RAutoRecording = 37;
    public static final int RJumSec = 38;
    public static final int RMultiGridInfo = 39;
    // Column indexes of control definitions
    public static final int NControlNameCol = 1;
    public static final int NControlTypeCol = 2;
    public static final int NControlVisibleCol = 3;
    public static final int NControlPositionCol = 4;
    public static final int NControlWidthCol = 5;
    public static final int NControlHeightCol = 6;
    public static final int NControlMax_MinLengthCol = 7;
    public static final int NControlValidationCol = 8;
    public static final int NControlDisplayName_ImageName = 9;
    public static final int NControlLogicTypeCol = 10;
    public static final int NControlCompulsoryCol = 12;
    public static final int NControlHintCol = 13;
    public static final int NControlFontSizeCol = 14;
    public static final int NControlDatatagCol = 15;
    /**
     * Request code passed with an image-capture request, so the matching result can be recognised
     * when it returns.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    /**
     * The backup folder starts and ends with "/", while the other folder names carry only a
     * trailing "/", so they are meant to be appended directly after a name or prefix.
     */
    public static final String BackUpFldName = "/LatestBackup/RespondentwiseBackup/";
    public static final String ImageCapiFldName = "_Images_capi/";
    public static final String ResImageCapiFldName = "_Icons/";
    public static final String VideoFldName = "_VideoFiles/";
    public static final String photoDirFldName = "ImageCapture/";
    public static final String fieldRec = "_Record";
    public static final String VoiceOverExtn = ".mp3";
    public static final String VidExtn = ".mp4";
    public static final String otherConst = "_otherspecify";
    /**
     * Message text shown for a device clock problem; timeBefore below defaults to 0 until set.
     */
    public static final String timeMsg = "It Seems your tab Date/Time suddenly disturb. Please update proper Date/Time to Continue.";
    static long timeBefore;

    /**
     * This initializer runs after the static block, so it is what finally sets qreStartRow;
     * changing only the block's value would have no effect.
     */
    static int qreStartRow = 8;
    /**
     * Interviewer and team-leader codes are both 5 characters long.
     */
    public static final int lenIntCode = 5;
    public static final int lenTLCode = 5;
    /**
     * Tag strings are used as case-sensitive keys; "Qname" and "qname" would be different.
     */
    public static final String tagQname = "Qname";
    public static final String tagCode = "code";
    public static final String tagLblAlignment = "LabelAlignment";
    public static final String tagLblStyle = "LabelStyle";
    public static final String tagQuestionStd = "Question";
    public static final String tagQuestionReg = "QuestionReg";
    public static final String tagShortQuestionStd = "ShortQuestion";
    public static final String tagShortQuestionReg = "ShortQuestionLang";
    public static final String tagOpt = "opt";
    public static final String tagOptLang = "optLang";
    public static final String tagChecked = "mChecked";
    public static final String tagEnable = "mEnabled";
    public static final String tagMaxSelection = "MaxSelection";
    public static final String tagNoSelection = "NoSelection";
    public static final String tagReflect = "RReflect";
    /**
     * Recording, voice-over (VoiceOverExtn) and mVOExtension all use ".mp3".
     */
    public static final String RecExtn = ".mp3";
    public static final String ReflectMsg = "This will clear all your selection. Do you want to continue?";
    public static final String exceedMsg = "Selection Exceed Maximum Criteria";
    public static final String MaxSelection = "Selection Exceed";
    public static final String MailFlg = "1";
    /**
     * Reflect codes are strings "1" and "2".
     */
    public static final String Reflect_None = "1";
    public static final String Reflect_Others = "2";
    /**
     * Both type-of-data constants are empty strings.
     */
    public static final String Synch_Type_of_Data = "";
    public static final String Send_Type_of_Data = "";
    public static final String tagRegFntName = "RegFnt";
    public static final String tagstdFntName = "stdFnt";
    public static final String tagRegFntSize = "RegFntSize";
    public static final String tagstdFntSize = "stdFntSize";
    public static final String tagIsReg = "IsRegional";
    public static final String tagQREHeadingIndex = "QREHeading";
    public static final String tagQREScStartIndex = "QREScStart";
    public static final String tagQREScEndIndex = "QREScEnd";
    public static final String tagQREListStartIndex = "QREListStart";
    public static final String tagQREListEndIndex = "QREListEnd";
    public static final String tagQREStartIndex = "QREStart";
    public static final String tagQREEndIndex = "QREEnd";
    public static final String tagSubHeadingIndexStart = "SubHeadingIndexStart";
    public static final String tagSubHeadingIndexEnd = "SubHeadingIndexEnd";
    public static final String tagShortQuestionStart = "ShortQuestionIndexStart";
    public static final String tagQreReflect = "QreReflect";
    public static final String tagQreReflectCnt = "QreReflectCnt";
    /**
     * The Excel row tag is "row1", distinct from tagRow "row".
     */
    public static final String tagExcelRow = "row1";
    public static final String tagTerminateFlag = "TerminateFlag";
    public static final String tagRegLangDisplay = "langDisplay";
    public static final String tagOtherTextValue = "Others";
    public static final String tagRow = "row";
    public static final String tagCol = "column";
    public static final String tagTranslation = "Translate";
    public static final String tagShowFrmNo = "ShowFrmNo";
    public static final String tagDesc = "description";
    public static final String tagSelRank = "selRank";
    public static final String tagRank = "Rank";
    public static final String tagRecordState = "RecState";
    public static final String tagRecording = "Recording";
    public static final String tagREnableFlg = "REnableFlag";
    public static final String tagRMaskFlag = "mRMask";
    public static final String tagCodewidth = "codewidth";
    /**
     * Four data-tag codes, "1" to "4", the last covering both.
     */
    public static final String DT_Heading = "1";
    public static final String DT_SideHeading = "2";
    public static final String DT_Scales = "3";
    public static final String DT_Both = "4";
    public static final String tagRValidation = "Validation";
    public static final String tagRPosition = "ViewPos";
    public static final String tagRViewSize = "mViewSize";
    public static final String tagRViewZoom = "mViewZoom";
    public static final String tagRDispOrder = "mRDO";
    public static final String tagRCodeWidth = "CodeWidthSy";
    public static final String tagRFilter = "RFilter";
    public static final String tagDisplQname = "DisplQname";
    public static final String tagDatatag = "datatag";
    public static final String tagRMultiGridInfo = "mMultiGridInfo";
    public static final String tagBorderWd = "BorderWidth";
    public static final String tagCtrlImgName = "ImageName";
    public static final String tagGridCellCondition = "cellCondition";
    public static final String tagLblPercent = "LblPercent";
    public static final String tagLogic = "logic";
    public static final String tagSaveStyle = "SaveStyle";
    public static final String tagFormType = "FormType";
    public static final String tagFormat = "Format";
    public static final String tagViewHeight = "ViewHeight";
    public static final String tagViewWidth = "ViewWidth";
    public static final String tagControlStyle = "ControlStyle";
    /**
     * Menu ids skip 2, 6, 10 and 13, so new items must not reuse ids already taken.
     */
    public static final int MENU_Synch = 1;
    public static final int MENU_Synch_Status = 3;
    public static final int MENU_Device_Quota = 4;
    public static final int MENU_Overall_Quota = 5;
    public static final int MENU_ChangeCenter = 7;
    public static final int MENU_Interview_Profile = 8;
    public static final int MENU_Server_Configure = 9;
    public static final int MENU_Download_APP = 11;
    public static final int MENU_Version_Details = 12;
    public static final int MENU_Guide = 14;
    public static final int MENU_Aboutus = 15;
    /**
     * Time-format codes: "1" for a 12-hour clock, "2" for a 24-hour clock.
     */
    public static final String TF_12Hour = "1";
    public static final String TF_24Hour = "2";
    public static final String QC_Auto_Audio_Record = "1";
    public static final String QC_Auto_Screen_Capture = "2";
    public static final String QC_Auto_Video_Record = "3";
    /**
     * Edit codes "0" and "2"; no code "1" is defined here.
     */
    public static final String Edit_Record = "0";
    public static final String Edit_Both = "2";
    public static final int LD_OnButton = 1;
    public static final int LD_SideBySide = 2;
    /**
     * Recorder state codes "1" to "5" as strings: start, pause, stop, play, stop playing.
     */
    public static final String RecStart = "1";
    public static final String RecPause = "2";
    public static final String RecStop = "3";
    public static final String RecPlay = "4";
    public static final String RecPlayStop = "5";
    /**
     * A table-name suffix, not a full name.
     */
    public static final String endRecSQLTableName = "_TBL6";
    /**
     * Four int save-style codes, 1 to 4.
     */
    public static final int SS_Fixed = 1;
    public static final int SS_Floating = 2;
    public static final int SS_BinarySpace = 3;
    public static final int SS_Binary = 4;
    /**
     * Adds seconds to the image pattern, giving 14 digits with a 24-hour hour.
     */
    public static final String RectimePattern = "yyyyMMddHHmmss";
    /**
     * Package-private sheet arrays, set to null in the static block until loaded; readers must
     * handle null.
     */
    static String[][] arrRespDetails;
    static String[][] arrQre;
    static String[][] arrPostRespDetails;
    static String[][] arrQreBinary;
    static String[][] arrRouting;
    /**
     * All three encryption switches are compile-time false constants, so the choice is fixed in
     * each class that reads them at build time.
     */
    public static final boolean encryptRespDetails = false;
    public static final boolean encryptQre = false;
    public static final boolean encryptRouting = false;
    /**
     * Form-type codes from 1 to 29; 16 and 18 are not defined, so a switch over these values has
     * no case for them.
     */
    public static final int FT_Control = 1;
    public static final int FT_FGCheck = 2;
    public static final int FT_FGTick = 3;
    public static final int FT_FGColor = 4;
    public static final int FT_DGCheck = 5;
    public static final int FT_DGColor = 6;
    public static final int FT_DGTick = 7;
    public static final int FT_RButton = 8;
    public static final int FT_CheckBox = 9;
    public static final int FT_TextBox = 10;
    public static final int FT_FGTextBox = 11;
    public static final int FT_DGTextBox = 12;
    public static final int FT_SectionForm = 13;
    public static final int FT_Custom = 14;
    public static final int FT_StarWithImage = 15;
    public static final int FT_SmileyWithImage = 17;
    public static final int FT_Image_Drag = 19;
    public static final int FT_Priority = 20;
    public static final int FT_Image_DragConsidration = 21;
    public static final int FT_NumberPicker = 22;
    public static final int FT_TimePicker = 23;
    public static final int FT_DatePicker = 24;
    public static final int FT_DropDown = 25;
    public static final int FT_MultiTypeGrid = 26;
    /**
     * Declared among the form-type codes but not assigned in the static block, so both are null
     * until set.
     */
    public static ArrayList<String> MultiTypeGridQuestions;
    public static HashMap<String, HashMap<String, String>> hsMultiTypeColGridStruct;
    public static final int FT_PhotoCapture = 27;
    public static final int FT_Button = 28;
    public static final int FT_Label = 29;
    public static String[] mailAddressTo;
    /**
     * These fields have no initializer, so they keep the values the static block gave them; adding
     * "= value" here would overwrite the block's value because it runs later.
     */
    public static boolean isloggedin;
    public static String Rmname;
    public static String StateGroup;
    public static String StateGroupCode;
    public static String StateClm;
    public static String StateGroupClm;
    public static String TownClassClm;
    public static String TownClm;
    public static String DistrictClm;
    public static String Sub_districtClm;
    public static String TownVillegeClm;
    public static String NCCSClm;
    public static String Age_GroupClm;
    public static String SEXClm;
    public static String TechnicianIDClm;
    public static String RMNameClm;
    public static String TotalClm;
    public static String DoneClm;
    public static String PendingClm;
    public static String QuotaUpdateId;
    public static HashMap<String, String> hpCalendarValue;
    public static String mVOExtension;
    /**
     * A file-name suffix starting with "_", not a full path.
     */
    public static final String RespDetailsSpinItemsPath = "_SpinnerItems.xml";
    public static int terminateId;
    public static String offlineRegistration;
    public static String thumbnailextension;
    public static boolean isthumbnail;
    public static boolean thumbnailupload;
    public static int lenRespId;
    /**
     * Photo size limit is 1024.0; the thumbnail quality value 65 is lower than the main photo's
     * 80.
     */
    public static final double maxPhotoSize = 1024.0;
    public static final int photoQuality = 80;
    public static final int tmbphotoQuality = 65;
    public static boolean mBlnFulRec;
    public static String projectName;
    /**
     * Raw Stack types with no element type, null until created by other code.
     */
    public static Stack sequenceStack;
    public static Stack LoopsequenceStack;
    /**
     * Looping limit fixed at 1.
     */
    public static final int mMaxLooping = 1;
    public static boolean isMulti_lang_alert;
    public static HashMap<String, ArrayList<String>> hsSpinnerItemCode;
    public static HashMap<String, ArrayList<String>> hsSpinnerItemText;
    public static List<HashMap<String, String>> ParentViewCollection;
    public static NodeList ndPriorities;
    public static String AlertmsgPath;
    public static ArrayList<HashMap<String, String>> Alertmsgs;
    public static ArrayList<String> itemArrayMsgId;
    public static ArrayList<String> itemArrayMsg_eng;
    public static ArrayList<String> itemArrayMsg_reg;
    public static boolean showalldata;
    public static boolean isShowall;
    public static String disablemailbtn;
    public static String emailID;
    public static String senddata1;
    public static String senddata2;
    public static String senddata3;
    public static String SynchSQLTableName;
    public static String SynchedFilePath;
    public static ArrayList<String> versionarr;
    public static ArrayList<HashMap<String, String>> mPriorityDs;
    public static boolean blnfestTheme;
    public static ArrayList<HashMap<String, String>> mFestThemeDs;
    public static String FestRating;
    public static boolean showEmailProgress;
    public static List<String> allemailid;
    public static ArrayList<String> arrsyncfiles;
    public static String weekini;
    public static String FTPVOPath;
    public static String FTPVOUName;
    public static String FTPVOPwd;
    public static String FTPRecPath;
    public static String FTPRecUName;
    public static String FTPRecPwd;
    public static String mMinHeight;
    public static String mDisplQname;
    public static String mTlName;
    public static String mIntName;
    public static String mTLCode;
    public static String mIntCode;
    public static String mPlace;
    public static String isRandomRecOn;
    public static ArrayList<String> arrRandRecQuestion;
    public static ArrayList<String> arrRandomRecText;
    public static ArrayList<String> arrHSVOIndex;
    public static String showPrevious;
    public static HashMap<String, String> mlangdesc;
    public static boolean mBlnStartLastAccess;
    public static boolean mBlnGPSCheckONStart;
    public static boolean ApplyFont;
    public static String MBWEEK;
    public static String YEARWEEK;
    public static String DATAWEEK;
    public static String DATAMonth;
    public static String YEARMonth;
    public static boolean mTestingMode;
    public static String langSel;
    public static String langCodeSel;
    /**
     * Null at load; FieldsTag just below is not set at all, so it is also null.
     */
    public static String[] labelsQuestion;
    public static String[] FieldsTag;
    public static String regLangName;
    public static String stdLangName;
    public static String EnglishLangCode;
    public static boolean RegionalDisplay;
    public static ArrayList<String> QuotaMonthArray;
    public static String QuotaFileDetails;
    public static String fntRegional;
    /**
     * Typefaces are null until loaded, and the four font-size ints default to 0 since the static
     * block never sets them.
     */
    public static Typeface regionalFnt;
    public static String fntStandard;
    public static Typeface standardFnt;
    public static int standardFntSize;
    public static int regionalFntSize;
    public static int standardViewFntSize;
    public static int regionalViewFntSize;
    public static String devId;
    public static int devIdLen;
    public static boolean swipeOn;
    public static int QreSheetColumn;
    public static int RoutingSheetColumn;
    public static int DetailSheetColumn;
    public static String displayPrjName;
    public static String dtImagePattern;
    public static String dtImageTimeEmbosePattern;
    public static String regLangCodeCol;
    public static int standardLangCol;
    public static String[] langname;
    public static String[] arrWEEK;
    public static String CalenderTXT;
    public static String FulleCalenderTXT;
    public static String RandomRecordingTxt;
    public static String interviewDetails;
    /**
     * Shared recorder references, null until created; each is process-wide, so only one recorder
     * per field can be held at a time.
     */
    public static RecMicToMp3 gRecorder;
    public static RecMicToMp3 gRecorderQuestionWise;
    public static String VODirectory;
    public static String projectDirectory;
    public static String BackupDirecotory;
    public static String PhotoDirectory;
    public static String ScreenShotDirectory;
    public static String ScreenCapDirectory;
    public static String VideoDirectory;
    public static String VoiceOverDir;
    public static String settingIni;
    public static String projectIni;
    public static HashMap<String, String> hsVO;
    public static HashMap<String, ArrayList<String>> hsarrGridFieldName;
    public static String recordingPath;
    public static String ImageCapiPath;
    public static String ResImageCapiPath;
    public static String VideoCapiPath;
    public static ArrayList<String> AudioImagetagName;
    public static String QCTagDtlsPath;
    public static String livestatus;
    public static String dataSending;
    public static int gps_waitTime;
    public static String Tl_pass;
    public static HashMap<String, String> hsVOQuestion;
    public static String projectsetting;
    public static String livestatusdetails;
    public static int spinselctedindex;
    public static String Dev_lastlocation;
    public static String isLive;
    public static String[] livestatusarr;
    public static String VersionDetailsPath;
    public static String Clickcountpath;
    public static String[] versionDetailstag;
    public static String SQLSettingPath;
    public static String timeformat;
    public static ArrayList<String> arrRange;
    public static int NoBaseServer;
    public static final String strDKCS = "DKCS";
    public static final String strHeading = "Heading";
    public static final String strSubHeading = "SubHeading";
    public static final String strShortHeading = "ShortHeading";
    public static final String strScales = "Scales";
    public static final String strListItem = "listItem";
    public static final String strSideHeading = "sideHeading";
    /**
     * Null until filled; QREHeadingIndex beside it starts at 0.
     */
    public static int[] DKCSQREIndex;
    public static int QREHeadingIndex;
    public static String DataBit;
    public static String recordBit;
    public static String ErrorBit;
    /**
     * Initialized by its own declaration, not by the static block.
     */
    public static String swVersion = "";
    public static boolean gblnTerminate;
    public static final String rndTag = "_Random";
    public static final String rotTag = "_Rotate";
    public static String FilterSelected;
    public static String FilterNonSelected;
    public static String DO_Rotate;
    public static String DO_Random;
    public static String terminateMsg;
    public static String selectionMsg;
    public static int regcolumnnumber;
    public static int CustomParentId;
    public static int showFormNo;
    public static int pgno;
    public static int pgStartIndex;
    public static int pgEndIndex;
    public static String DTXMLFile;
    public static String respId;
    public static String RunningRespId;
    public static String[] arrCalendar;
    public static boolean gblnTranslation;
    public static int mRotateIndex;
    public static int mRotateFromPg;
    public static int mRotateToPg;
    public static int mRotateCurPg;
    public static int mRotateCurPgPre;
    public static boolean mRotateOn;
    public static boolean mRotateFirst;
    public static boolean blnScreen;
    public static boolean blnNext;
    public static String gviewSize;
    public static String PriorityPath;
    /**
     * Shared DOM documents and the current data row element, null until a document is loaded.
     */
    public static Document gdoc;
    public static Document gbackdoc;
    public static Element gdataRow;
    public static String gcentreCode;
    public static String gcentreName;
    public static String gdeviceId;
    /**
     * Shared progress dialogs, null until shown by a screen.
     */
    public static ProgressDialog pgbDlg;
    public static ProgressDialog pgbDlgRecUpload;
    public static ProgressDialog pgbsendDlg;
    /**
     * Not set in the static block, so it starts at the int default 0.
     */
    public static int autorespid;
    public static double lat;
    public static double lng;
    public static String gpsAddress;
    public static boolean misGPSEnabled;
    public static String DevRegLat;
    public static String DevRegLng;
    public static String DevRegAddress;
    public static String emailTimePattern;
    public static String emailFromId;
    public static String emailFromPwd;
    public static String portNo;
    public static String mailhost;
    public static String fieldEndRec;
    public static String fieldRespid;
    public static String fieldRespName;
    public static String fieldUniqRespId;
    public static String fieldTL_Name;
    public static String fieldTl_Code;
    public static String fieldInterviewerName;
    public static String fieldInterviewer_Code;
    public static String fieldCenterCode;
    public static String fieldCentreName;
    public static String fieldDeviceId;
    public static String fieldProjName;
    public static String fieldSuccess;
    public static String fieldSuccessText;
    public static String fieldStartTime;
    public static String fieldEndTime;
    public static String fieldTimedifference;
    public static String fieldModifiedStarttime;
    public static String fieldModifiedEndTime;
    public static String fieldModifiedTimeDifference;
    public static String fieldStartDate;
    public static String fieldStartTime1;
    public static String fieldEndTime1;
    public static String dateformat;
    public static String time1format;
    public static String strSucessTxt;
    public static String strUnsuccesstxt;
    public static boolean blnLastActivity;
    public static boolean isInEditMode;
    public static int SCount;
    public static int UCount;
    public static String UploadStatus;
    public static int FreshCount;
    public static int ModifyCount;
    public static String UploadNotification;
    public static boolean blnUploadOn;
    /**
     * View references start null; a screen must assign them before other code calls into them.
     */
    public static ImageButton gbtnNext;
    public static ImageButton gbtnPrevious;
    public static RelativeLayout gbtnVO;
    public static int mVideolooping;
    /**
     * Null until an asset is opened.
     */
    public static AssetFileDescriptor afd;
    public static String edLoiFile;
    public static String scrVar;
    public static int cntFiles;
    public static boolean loiXmlFiles;
    public static boolean checkstarttime;
    public static String uploadRerdDetail;
    public static String latLngini;
    public static String latLngXML;
    public static String mlatitudeEnd;
    public static String mlongitudeEnd;
    public static String uniqRespId;
    public static String respName;
    public static String interviewerName;
    public static boolean isSynchAll;
    public static boolean isgotoclick;
    public static boolean isGotoLoop;
    public static boolean isdeleteclick;
    public static int currentgridrowindex;
    public static int deletegridrowindex;
    public static String currentGridQName;
    /**
     * Assigned 1.0f in the static block; a float, unlike the int font sizes.
     */
    public static float devicedensity;
    /**
     * An instance field, evaluated each time an object is constructed, which is after class
     * initialization, so projectDirectory is already set; the result is
     * "/storage/emulated/0/BICAPI//Profile.ini" for the example root.
     */
    String profileIni = String.valueOf(ClsDeclaration.projectDirectory) + "/Profile.ini";
    /**
     * Four library-file suffixes, joined to a prefix by whoever uses them.
     */
    String RespLibPath = "_N.lib";
    String RoutingLibPath = "_R.lib";
    String QreLibPath = "_Q.lib";
    String PostRespLibPath = "_PN.lib";
    /**
     * Parallel arrays: entry i of serverShortName is the display label for entry i of serverName,
     * so both must keep the same length.
     */
    String[] serverName = { "203.0.113.10" };
    String[] serverShortName = { "Big Rock Server" };
    /**
     * Connection settings held as instance fields, so they are only reachable through an object of
     * this class.
     */
    String databaseName = "survey_webstatus";
    String userName = "survey_webstatus";
    String password = "YOUR_DB_PASSWORD";

}
