package org.pridefen.bicapi;

import java.sql.Connection;
import java.sql.ResultSet;

public class ClsSQLConnection {
	public static String serverName;
	public static String dbName;
	public static String Uname;
	public static String Pwd;

	public boolean connection(String server, String db, String user, String pwd) {
		return false;
	}

	public Connection getConnObject(String server, String db, String user, String pwd) {
		return null;
	}

	public ResultSet executeQuery(String sql) {
		return null;
	}

	public void executeNonQuery(String sql) {
	}
}
