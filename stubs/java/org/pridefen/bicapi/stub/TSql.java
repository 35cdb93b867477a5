/*
 * Part of the stand-in for the project's Microsoft SQL Server (see SqlServerStandIn), used only on the test
 * and run class path. Runs a T-SQL batch as SQL Server would on H2: statements without ';' between them,
 * IF [NOT] EXISTS(...) stmt [ELSE stmt], BEGIN ... END; each statement is rewritten for H2 (db.dbo.X, [int],
 * convert(datetime, x, 103), @@identity, AS 'alias', ALTER TABLE t ADD a, b, CREATE LOGIN) and gets its own
 * '?' values. sysobjects/syscolumns are views made by SqlServerStandIn.
 */
package org.pridefen.bicapi.stub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TSql {
	static final List<String> STARTS = Arrays.asList("SELECT", "INSERT", "UPDATE", "DELETE", "CREATE", "ALTER", "DROP",
			"IF", "BEGIN", "END", "ELSE");
	static final Pattern LOGIN = Pattern.compile("(?is)\\s*create\\s+login\\s+\\[?(\\w+)\\]?\\s+with\\s+password\\s*=\\s*('(?:[^']|'')*')\\s*");
	final Connection h2;
	String sql;
	Map<Integer, Object> params;
	int pos;
	List<Object> results;

	TSql(Connection h2) {
		this.h2 = h2;
	}

	/** Runs the batch; returns its results in order, a ResultSet or an update count each. */
	List<Object> run(String sql, Map<Integer, Object> params) throws SQLException {
		this.sql = sql;
		this.params = params;
		pos = 0;
		results = new ArrayList<Object>();
		while (word() != null)
			statement(true);
		return results;
	}

	void statement(boolean exec) throws SQLException {
		String w = word();
		if (w.equals("IF")) {
			pos += 2;
			boolean not = "NOT".equals(word());
			if (not)
				pos += 3;
			word();
			pos += 6; // EXISTS
			while (Character.isWhitespace(sql.charAt(pos)))
				pos++;
			int a = pos;
			pos = close(pos);
			boolean cond = exec && exists(a, pos) != not;
			statement(exec && cond);
			if ("ELSE".equals(word())) {
				pos += 4;
				statement(exec && !cond);
			}
		} else if (w.equals("BEGIN")) {
			pos += 5;
			while ((w = word()) != null && !w.equals("END"))
				statement(exec);
			pos += 3;
		} else {
			int a = pos;
			pos = end(pos);
			if (exec)
				execute(a, pos);
		}
	}

	/** The upper-cased word at the next statement start (skipping blanks, ';' and comments), or null at the end. */
	String word() {
		while (pos < sql.length() && (Character.isWhitespace(sql.charAt(pos)) || sql.charAt(pos) == ';' || sql.startsWith("--", pos)))
			pos = skip(pos);
		int e = pos;
		while (e < sql.length() && Character.isLetter(sql.charAt(e)))
			e++;
		return pos == sql.length() ? null : sql.substring(pos, e).toUpperCase(Locale.ROOT);
	}

	/** Index after a quoted or bracketed token or a -- comment starting at i, else i + 1. */
	int skip(int i) {
		if (sql.startsWith("--", i))
			return sql.indexOf('\n', i) < 0 ? sql.length() : sql.indexOf('\n', i);
		char c = sql.charAt(i);
		char q = c == '[' ? ']' : c;
		if (c != '\'' && c != '"' && c != '[')
			return i + 1;
		for (i++; i < sql.length(); i++)
			if (sql.charAt(i) == q) {
				if (i + 1 < sql.length() && sql.charAt(i + 1) == q)
					i++;
				else
					return i + 1;
			}
		return i;
	}

	/** Index after the parenthesis opened at i. */
	int close(int i) {
		int depth = 0;
		do {
			char c = sql.charAt(i);
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			i = skip(i);
		} while (depth > 0 && i < sql.length());
		return i;
	}

	/** End of the simple statement starting at i: the next statement keyword or ';' outside parentheses. */
	int end(int i) {
		int depth = 0;
		String prev = "";
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (depth == 0 && c == ';')
				return i;
			if (Character.isLetter(c) || c == '_' || c == '@' || c == '#' || Character.isDigit(c)) {
				int e = i;
				while (e < sql.length() && (Character.isLetterOrDigit(sql.charAt(e)) || "_@#$".indexOf(sql.charAt(e)) >= 0))
					e++;
				String w = sql.substring(i, e).toUpperCase(Locale.ROOT);
				boolean after = i > 0 && sql.charAt(i - 1) == '.';
				if (depth == 0 && !after && prev.length() > 0 && STARTS.contains(w)
						&& !(w.equals("SELECT") && (prev.equals("UNION") || prev.equals("ALL"))))
					return i;
				prev = w;
				i = e;
				continue;
			}
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			if (!Character.isWhitespace(c))
				prev = "" + c;
			i = skip(i);
		}
		return i;
	}

	/** Number of '?' outside quotes in [a, b). */
	int marks(int a, int b) {
		int n = 0;
		for (int i = a; i < b; i = skip(i))
			if (sql.charAt(i) == '?')
				n++;
		return n;
	}

	boolean exists(int a, int b) throws SQLException {
		ResultSet rs = prepare("SELECT EXISTS" + sql.substring(a, b), a, b).executeQuery();
		rs.next();
		return rs.getBoolean(1);
	}

	void execute(int a, int b) throws SQLException {
		PreparedStatement ps = prepare(sql.substring(a, b), a, b);
		results.add(ps.execute() ? ps.getResultSet() : (Object) ps.getUpdateCount());
	}

	PreparedStatement prepare(String text, int a, int b) throws SQLException {
		PreparedStatement ps = h2.prepareStatement(rewrite(text));
		int offset = marks(0, a);
		for (int k = 1; k <= marks(a, b); k++)
			ps.setObject(k, params.get(offset + k));
		return ps;
	}

	static String rewrite(String s) {
		Matcher login = LOGIN.matcher(s);
		if (login.matches())
			return "CREATE USER \"" + login.group(1).toUpperCase(Locale.ROOT) + "\" PASSWORD " + login.group(2) + " ADMIN";
		return s.replaceAll("(?i)convert\\s*\\(\\s*datetime\\s*,\\s*(\\?|'[^']*')\\s*,\\s*103\\s*\\)", "CONVERT103($1)")
				.replaceAll("(?i)@@identity", "SCOPE_IDENTITY()")
				.replaceAll("(?i)\\bas\\s+'(\\w+)'", "AS \"$1\"")
				.replaceAll("(?i)\\b\\w+\\.dbo\\.|\\bdbo\\.", "")
				.replaceAll("(?i)\\[(int|nvarchar|varchar|bit|datetime)\\]", "$1")
				.replaceAll("(?is)^(\\s*alter\\s+table\\s+\\S+\\s+add)\\s+([^(].*)$", "$1 ($2)");
	}

	/** convert(datetime, x, 103) for the texts the app sends: dd-MMM-yyyy [hh:mm:ss a]; '' is 1900-01-01. */
	public static Timestamp convert103(String s) throws SQLException {
		if (s == null)
			return null;
		if (s.trim().isEmpty())
			s = "01-Jan-1900";
		for (String f : new String[] { "dd-MMM-yyyy hh:mm:ss a", "dd-MMM-yyyy", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy" }) {
			ParsePosition p = new ParsePosition(0);
			Date d = new SimpleDateFormat(f, Locale.ENGLISH).parse(s.trim(), p);
			if (d != null && p.getIndex() == s.trim().length())
				return new Timestamp(d.getTime());
		}
		throw new SQLException("Conversion failed when converting date and/or time from character string.", "22007");
	}
}
