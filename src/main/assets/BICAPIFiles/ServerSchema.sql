-- Tables the app reads on the project's SQL server but never creates, and the app's login.
CREATE LOGIN survey_webstatus WITH PASSWORD = 'bicapi'

CREATE TABLE BICAPI_Reglap (device_id int, Device_Name nvarchar(100), Android_Id nvarchar(100), CenterName nvarchar(100),
	DevRegLat nvarchar(50), DevRegLng nvarchar(50), DevRegAddress nvarchar(500), RegDate nvarchar(50),
	Syncactive nvarchar(10), Active bit, uplstatus nvarchar(100), UplLoginTime nvarchar(50), UplLogoutTime nvarchar(50),
	UplCenter nvarchar(100), UplFileName nvarchar(250), UplFreshRec int, UplModifiedRec int,
	UplLatitude nvarchar(50), UplLogitude nvarchar(50), UplAddress nvarchar(500))

CREATE TABLE BICAPI_UploadStructure (FieldName nvarchar(100), TableName nvarchar(100), tableid int, Fix bit)

CREATE TABLE BICAPI_Livestatus (device_id nvarchar(50), Respondent_Id nvarchar(100), centername nvarchar(100),
	TL_Name nvarchar(100), Interviewer_Name nvarchar(100), Interview_Date nvarchar(50), Start_Time nvarchar(50),
	End_Time nvarchar(50), Respondent_name nvarchar(100), SWVersion nvarchar(50), DeviceSrno nvarchar(50),
	Latitude nvarchar(50), Longitude nvarchar(50), Latitude_end nvarchar(50), Longitude_end nvarchar(50),
	Modified_Latitude nvarchar(50), Modified_Longitude nvarchar(50), Modified_Latitude_end nvarchar(50),
	Modified_Longitude_end nvarchar(50), Upload_Date nvarchar(50), Successful_Text nvarchar(500), successful bit,
	IsLive bit, Last_Latitude nvarchar(50), Last_Longitude nvarchar(50), Last_address nvarchar(500), Last_seen nvarchar(50))

CREATE TABLE BICAPI_VideoCaptDetails (RespId nvarchar(50), CenterName nvarchar(50), WeekNumber nvarchar(50),
	UploadDevice nvarchar(50), UploadDateTime nvarchar(50), UploadDate nvarchar(50), FileName nvarchar(500), Path nvarchar(500))

CREATE TABLE BICAPI_recordingDetails (RespId nvarchar(50), CenterName nvarchar(50), WeekNumber nvarchar(50),
	UploadDevice nvarchar(50), UploadDateTime nvarchar(50), UploadDate nvarchar(50), Tag nvarchar(50),
	FileName nvarchar(500), Path nvarchar(500))

CREATE TABLE MappingAlerts (ToID nvarchar(1000))


-- The sample device, registered and allowed to sync.
INSERT INTO BICAPI_Reglap (device_id, CenterName, Syncactive) VALUES (101, 'Delhi', 'True')

-- Where the sync puts each data tag of InterviewDetails.txt: the Fix fields go into every table (its rows
-- are found by them), the others into their table: TBL1 interview details, TBL2 answers, TBL6 the end of the record.
INSERT INTO BICAPI_UploadStructure (FieldName, TableName, tableid, Fix) VALUES
	('Respondent_Id', '', 0, 1), ('UniqueRespId', '', 0, 1), ('Respondent_name', '', 0, 1),
	('StRec', 'TBL1', 1, 0), ('Tl_Name', 'TBL1', 1, 0), ('Tl_Code', 'TBL1', 1, 0), ('Interviewer_Name', 'TBL1', 1, 0),
	('Interviewer_Code', 'TBL1', 1, 0), ('CenterCode', 'TBL1', 1, 0), ('CenterName', 'TBL1', 1, 0),
	('Device_Id', 'TBL1', 1, 0), ('Interview_Date', 'TBL1', 1, 0), ('Project_Name', 'TBL1', 1, 0),
	('Successful', 'TBL1', 1, 0), ('Successful_Text', 'TBL1', 1, 0), ('Start_Time', 'TBL1', 1, 0),
	('Latitude', 'TBL1', 1, 0), ('Longitude', 'TBL1', 1, 0), ('CompName', 'TBL1', 1, 0), ('SWVersion', 'TBL1', 1, 0),
	('startTime1', 'TBL1', 1, 0), ('InterviewMY', 'TBL1', 1, 0), ('isGPSEnabled', 'TBL1', 1, 0),
	('isSIMPresent', 'TBL1', 1, 0), ('IMEINo', 'TBL1', 1, 0), ('DevMobNo', 'TBL1', 1, 0), ('isGPSCaptured', 'TBL1', 1, 0),
	('FestThemeRate', 'TBL1', 1, 0), ('Start_Date', 'TBL1', 1, 0), ('Start_Time1', 'TBL1', 1, 0),
	('Q2xreturn', 'TBL1', 1, 0), ('Q4areturn', 'TBL1', 1, 0), ('CROP3', 'TBL1', 1, 0), ('Interview_Time', 'TBL1', 1, 0),
	('Mobile_No', 'TBL1', 1, 0), ('Consent', 'TBL1', 1, 0), ('Language', 'TBL1', 1, 0), ('Language_Code', 'TBL1', 1, 0),
	('Occupation', 'TBL1', 1, 0), ('Respondent_Photo', 'TBL1', 1, 0),
	('Q1', 'TBL2', 2, 0), ('MQ20_01', 'TBL2', 2, 0), ('MQ20_02', 'TBL2', 2, 0), ('MQ20_03', 'TBL2', 2, 0),
	('MQ20_04', 'TBL2', 2, 0), ('MQ20_99', 'TBL2', 2, 0), ('MQ20_04_otherspecify1', 'TBL2', 2, 0), ('Q3', 'TBL2', 2, 0),
	('Q4_01', 'TBL2', 2, 0), ('Q4_02', 'TBL2', 2, 0), ('Q6_01', 'TBL2', 2, 0), ('Q6_02', 'TBL2', 2, 0),
	('Q6_03', 'TBL2', 2, 0), ('Q7_01', 'TBL2', 2, 0), ('Q7_02', 'TBL2', 2, 0), ('Q7_03', 'TBL2', 2, 0),
	('Q8Tom', 'TBL2', 2, 0), ('Q8Tom_others', 'TBL2', 2, 0), ('Q8Spont1', 'TBL2', 2, 0),
	('Q8Spont1_others', 'TBL2', 2, 0), ('Q8Spont2', 'TBL2', 2, 0), ('Q8Spont2_others', 'TBL2', 2, 0),
	('Q8Spont3', 'TBL2', 2, 0), ('Q8Spont3_others', 'TBL2', 2, 0), ('Q8Spont4', 'TBL2', 2, 0),
	('Q8Spont4_others', 'TBL2', 2, 0), ('Q8Spont5', 'TBL2', 2, 0), ('Q8Spont5_others', 'TBL2', 2, 0),
	('Q8Spont6', 'TBL2', 2, 0), ('Q8Spont6_others', 'TBL2', 2, 0), ('Q8Spont7', 'TBL2', 2, 0),
	('Q8Spont7_others', 'TBL2', 2, 0), ('Q8Spont8', 'TBL2', 2, 0), ('Q8Spont8_others', 'TBL2', 2, 0),
	('Q8Spont9', 'TBL2', 2, 0), ('Q8Spont9_others', 'TBL2', 2, 0), ('Q8Spont10', 'TBL2', 2, 0),
	('Q8Spont10_others', 'TBL2', 2, 0), ('Q8Spont11', 'TBL2', 2, 0), ('Q8Spont11_others', 'TBL2', 2, 0),
	('Q8', 'TBL2', 2, 0), ('Q8_others1', 'TBL2', 2, 0), ('Q8_others2', 'TBL2', 2, 0), ('Q8_others3', 'TBL2', 2, 0),
	('Q8_others4', 'TBL2', 2, 0), ('R3a', 'TBL2', 2, 0), ('Q1_Record', 'TBL2', 2, 0), ('MQ20_Record', 'TBL2', 2, 0),
	('Q3_Record', 'TBL2', 2, 0), ('Q4_Record', 'TBL2', 2, 0), ('Q5_Record', 'TBL2', 2, 0), ('Q6_Record', 'TBL2', 2, 0),
	('Q7_Record', 'TBL2', 2, 0), ('Q8_Record', 'TBL2', 2, 0), ('Q8b_Record', 'TBL2', 2, 0), ('Q9_Record', 'TBL2', 2, 0),
	('G1_01', 'TBL2', 2, 0), ('G1_02', 'TBL2', 2, 0), ('G2_01', 'TBL2', 2, 0), ('G2_02', 'TBL2', 2, 0),
	('G3_1', 'TBL2', 2, 0), ('G3_2', 'TBL2', 2, 0), ('G3_3', 'TBL2', 2, 0), ('G4_01', 'TBL2', 2, 0),
	('G4_02', 'TBL2', 2, 0), ('G5_01', 'TBL2', 2, 0), ('G5_02', 'TBL2', 2, 0), ('G6_1', 'TBL2', 2, 0),
	('G6_2', 'TBL2', 2, 0), ('G6_3', 'TBL2', 2, 0), ('T1a_1', 'TBL2', 2, 0), ('T1a_1_DKCS', 'TBL2', 2, 0),
	('T1b_1', 'TBL2', 2, 0), ('T1b_1_DKCS', 'TBL2', 2, 0), ('T2_01_1', 'TBL2', 2, 0), ('T2_01_2', 'TBL2', 2, 0),
	('T2_02_1', 'TBL2', 2, 0), ('T2_02_2', 'TBL2', 2, 0), ('T3_01_1', 'TBL2', 2, 0), ('T3_01_2', 'TBL2', 2, 0),
	('T3_02_1', 'TBL2', 2, 0), ('T3_02_2', 'TBL2', 2, 0), ('S1_01', 'TBL2', 2, 0), ('S1_02', 'TBL2', 2, 0),
	('P1a_1', 'TBL2', 2, 0), ('P2a_1', 'TBL2', 2, 0), ('P2b_1', 'TBL2', 2, 0), ('P3a_1', 'TBL2', 2, 0),
	('P4_01_1', 'TBL2', 2, 0), ('P4_02_1', 'TBL2', 2, 0), ('M1_R1_Checked', 'TBL2', 2, 0), ('M1a_1', 'TBL2', 2, 0),
	('M1b_1', 'TBL2', 2, 0), ('M1c_1', 'TBL2', 2, 0), ('M1_R2_Checked', 'TBL2', 2, 0), ('M1a_2', 'TBL2', 2, 0),
	('M1b_2', 'TBL2', 2, 0), ('M1c_2', 'TBL2', 2, 0), ('M1_R3_Checked', 'TBL2', 2, 0), ('M1a_3', 'TBL2', 2, 0),
	('M1b_3', 'TBL2', 2, 0), ('M1c_3', 'TBL2', 2, 0), ('G1_Record', 'TBL2', 2, 0), ('G2_Record', 'TBL2', 2, 0),
	('G3_Record', 'TBL2', 2, 0), ('G4_Record', 'TBL2', 2, 0), ('G5_Record', 'TBL2', 2, 0), ('G6_Record', 'TBL2', 2, 0),
	('T1_Record', 'TBL2', 2, 0), ('T2_Record', 'TBL2', 2, 0), ('T3_Record', 'TBL2', 2, 0), ('S1_Record', 'TBL2', 2, 0),
	('P1_Record', 'TBL2', 2, 0), ('P2_Record', 'TBL2', 2, 0), ('P3_Record', 'TBL2', 2, 0), ('P4_Record', 'TBL2', 2, 0),
	('M1_Record', 'TBL2', 2, 0), ('Q1Ziv_edu', 'TBL2', 2, 0), ('Q1Ziv_Record', 'TBL2', 2, 0), ('itemcnt1', 'TBL2', 2, 0),
	('Q2x_Record', 'TBL2', 2, 0), ('Edu', 'TBL2', 2, 0), ('NewSec', 'TBL2', 2, 0), ('NewSec_Desc', 'TBL2', 2, 0),
	('QuotaNewSec', 'TBL2', 2, 0),
	('R1', 'TBL2', 2, 0), ('R1_Rotate', 'TBL2', 2, 0), ('R1_Record', 'TBL2', 2, 0), ('R2', 'TBL2', 2, 0),
	('R2_Record', 'TBL2', 2, 0), ('R3_01', 'TBL2', 2, 0), ('R3_02', 'TBL2', 2, 0), ('R3_03', 'TBL2', 2, 0),
	('R3_Record', 'TBL2', 2, 0),
	('EndRec', 'TBL6', 6, 0), ('End_Time', 'TBL6', 6, 0), ('Latitude_end', 'TBL6', 6, 0), ('Longitude_end', 'TBL6', 6, 0),
	('Modified_Start_Time', 'TBL6', 6, 0), ('Modified_End_Time', 'TBL6', 6, 0),
	('Modified_Time_Difference', 'TBL6', 6, 0), ('ModifiedStartTime1', 'TBL6', 6, 0), ('Modified_Latitude', 'TBL6', 6, 0),
	('Modified_Longitude', 'TBL6', 6, 0), ('Modified_Latitude_end', 'TBL6', 6, 0),
	('Modified_Longitude_end', 'TBL6', 6, 0), ('isGPSCaptured_Modified', 'TBL6', 6, 0),
	('LastAccessedQName', 'TBL6', 6, 0), ('LastAccessedSequence', 'TBL6', 6, 0), ('Time_Difference', 'TBL6', 6, 0),
	('LOI', 'TBL6', 6, 0)
