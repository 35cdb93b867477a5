/*
 * Plain holder for one uploaded build: APK name, version, upload date and time, and description
 * texts keyed by string.
 */
package org.pridefen.bicapi;

import java.util.HashMap;

public class VersionData {
	
String ApkName;
String Version;
String UploadDate;
String UploadTime;
/**
 * Null until setDescription is called; getDescription hands back this same map, so callers
 * changing it change the holder.
 */
HashMap<String, String> Description=null;
public String getApkName() {
	return ApkName;
}
public void setApkName(String apkName) {
	ApkName = apkName;
}
public String getVersion() {
	return Version;
}
public void setVersion(String version) {
	Version = version;
}
public String getUploadDate() {
	return UploadDate;
}
public void setUploadDate(String uploadDate) {
	UploadDate = uploadDate;
}
public String getUploadTime() {
	return UploadTime;
}
public void setUploadTime(String uploadTime) {
	UploadTime = uploadTime;
}
public HashMap<String, String> getDescription() {
	return Description;
}
public void setDescription(HashMap<String, String> description) {
	Description = description;
}



}
