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
