/*
 * Stand-in for the project's Microsoft SQL Server, used only on the test and run class path.
 * A JDBC driver for the jTDS URLs that ClsSQLConnection builds, jdbc:jtds:sqlserver://<host>[:1433]/<db>,
 * when <host> is this machine: each <db> is an in-memory H2 database in MSSQLServer mode, loaded on first
 * connect with src/main/assets/BICAPIFiles/ServerSchema.sql; user and password are checked against the
 * schema's login. The T-SQL the app sends is rewritten for H2 by TSql.
 * Tests call register() once (Robolectric loads the classes anew in each sandbox).
 */
package org.pridefen.bicapi.stub;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

public class SqlServerStandIn implements Driver {
	static final String SCHEMA = "src/main/assets/BICAPIFiles/ServerSchema.sql";
	static final String SA = UUID.randomUUID().toString();
	static final Set<String> loaded = new HashSet<String>();
	static boolean registered;

	public static synchronized void register() throws SQLException {
		if (!registered)
			DriverManager.registerDriver(new SqlServerStandIn());
		registered = true;
	}

	public boolean acceptsURL(String url) {
		if (!url.startsWith("jdbc:jtds:sqlserver://"))
			return false;
		String[] host = url.substring(22).split("[/;]")[0].split(":");
		if (host.length > 1 && !host[1].equals("1433"))
			return false;
		try {
			InetAddress a = InetAddress.getByName(host[0]);
			return a.isLoopbackAddress() || NetworkInterface.getByInetAddress(a) != null;
		} catch (IOException e) {
			return false;
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String db = url.substring(22).replaceFirst("^[^/;]*/?", "").split(";")[0];
		String h2 = "jdbc:h2:mem:" + db + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE"
				+ ";IGNORECASE=TRUE;DB_CLOSE_DELAY=-1";
		synchronized (loaded) {
			if (loaded.add(db))
				load(h2);
		}
		Properties p = new Properties();
		p.setProperty("user", info.getProperty("user", ""));
		p.setProperty("password", info.getProperty("password", ""));
		try {
			return (Connection) proxy(Connection.class, new Conn(org.h2.Driver.load().connect(h2, p)));
		} catch (SQLException e) {
			throw new SQLException("Login failed for user '" + p.getProperty("user") + "'.", "28000", 18456);
		}
	}

	/** Creates the database: sysobjects/syscolumns, convert(datetime, x, 103), then the schema. */
	static void load(String h2) throws SQLException {
		Properties p = new Properties();
		p.setProperty("user", "sa");
		p.setProperty("password", SA);
		try (Connection c = org.h2.Driver.load().connect(h2, p)) {
			Statement s = c.createStatement();
			s.execute("CREATE VIEW sysobjects AS SELECT CAST(TABLE_NAME AS VARCHAR_IGNORECASE) name, TABLE_NAME id"
					+ " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_TYPE = 'BASE TABLE'");
			s.execute("CREATE VIEW syscolumns AS SELECT CAST(COLUMN_NAME AS VARCHAR_IGNORECASE) name, TABLE_NAME id"
					+ " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC'");
			s.execute("CREATE ALIAS CONVERT103 FOR '" + TSql.class.getName() + ".convert103'");
			new TSql(c).run(new String(Files.readAllBytes(Paths.get(SCHEMA)), StandardCharsets.UTF_8), new HashMap<Integer, Object>());
		} catch (IOException e) {
			throw new SQLException(e);
		}
	}

	static Object proxy(Class<?> type, InvocationHandler h) {
		return Proxy.newProxyInstance(SqlServerStandIn.class.getClassLoader(), new Class<?>[] { type }, h);
	}

	static Object forward(Object target, Method m, Object[] a) throws Throwable {
		try {
			return m.invoke(target, a);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Hands out statements that run T-SQL batches; the rest goes to H2. */
	static class Conn implements InvocationHandler {
		final Connection h2;

		Conn(Connection h2) {
			this.h2 = h2;
		}

		public Object invoke(Object p, Method m, Object[] a) throws Throwable {
			if (m.getName().equals("createStatement") || m.getName().equals("prepareStatement"))
				return proxy(PreparedStatement.class, new Stmt(new TSql(h2), a == null ? null : (String) a[0]));
			return forward(h2, m, a);
		}
	}

	/** A Statement or PreparedStatement as jTDS gives it: executeQuery returns the batch's first result set. */
	static class Stmt implements InvocationHandler {
		final TSql tsql;
		final String sql;
		final Map<Integer, Object> params = new HashMap<Integer, Object>();
		final List<Map<Integer, Object>> batch = new ArrayList<Map<Integer, Object>>();

		Stmt(TSql tsql, String sql) {
			this.tsql = tsql;
			this.sql = sql;
		}

		public Object invoke(Object p, Method m, Object[] a) throws Throwable {
			String n = m.getName();
			if (m.getDeclaringClass() == Object.class)
				return forward(this, m, a);
			if (n.startsWith("set") && a != null && a.length >= 2 && a[0] instanceof Integer) {
				params.put((Integer) a[0], n.equals("setNull") ? null : a[1]);
				return null;
			}
			String text = a != null && a.length > 0 && a[0] instanceof String ? (String) a[0] : sql;
			Map<Integer, Object> values = text == sql ? params : new HashMap<Integer, Object>();
			switch (n) {
			case "addBatch":
				batch.add(new HashMap<Integer, Object>(params));
				return null;
			case "executeBatch":
				int[] counts = new int[batch.size()];
				for (int i = 0; i < counts.length; i++)
					counts[i] = count(tsql.run(sql, batch.get(i)));
				batch.clear();
				return counts;
			case "execute":
				List<Object> results = tsql.run(text, values);
				return !results.isEmpty() && results.get(0) instanceof ResultSet;
			case "executeQuery":
				for (Object r : tsql.run(text, values))
					if (r instanceof ResultSet)
						return r;
				throw new SQLException("The executeQuery method must return a result set.", "24000");
			case "executeUpdate":
				return count(tsql.run(text, values));
			// Closing does nothing here, whereas a real JDBC Statement close releases the
			// statement and closes any ResultSet it returned.
			case "close":
				return null;
			}
			// Every other Statement method, such as getResultSet, getUpdateCount or setMaxRows,
			// throws here, while jTDS statements support them.
			throw new SQLFeatureNotSupportedException(n);
		}

		static int count(List<Object> results) {
			for (Object r : results)
				if (r instanceof Integer)
					return (Integer) r;
			return 0;
		}
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
