package org.pridefen.bicapi;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The project's SQL server (Microsoft SQL Server through jTDS). Each getConnObject or connection call
 * opens a new connection and keeps it for executeQuery and executeNonQuery.
 */
public class ClsSQLConnection {
	public static String serverName;
	public static String dbName;
	public static String Uname;
	public static String Pwd;
	Connection conn;

	public boolean connection(String server, String db, String user, String pwd) {
		return getConnObject(server, db, user, pwd) != null;
	}

	/** Null when the server cannot be reached or refuses the login. */
	public Connection getConnObject(String server, String db, String user, String pwd) {
		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + "/" + db, user, pwd);
		} catch (Exception e) {
			conn = null;
			e.printStackTrace();
		}
		return conn;
	}

	/** Null when the query fails or there is no connection. */
	public ResultSet executeQuery(String sql) {
		try {
			return conn.createStatement().executeQuery(sql);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void executeNonQuery(String sql) {
		try (Statement st = conn.createStatement()) {
			st.execute(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
