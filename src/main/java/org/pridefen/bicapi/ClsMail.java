/*
 * Sends an HTML device-registration email over SMTP with an SSL socket, logging in with the user
 * name and password given to the constructor. The class is its own Authenticator, so the mail
 * Session asks it for those credentials when sending. sendMail(int) picks a message type, and
 * onSendDevRegistration then runs three steps in order: it looks up recipients in the database,
 * builds the body and subject, and sends. Host, port, sender, time pattern and all device details
 * come from static fields of ClsDeclaration. Failures are printed and swallowed, so a caller gets
 * no sign that a mail was not sent.
 */
package org.pridefen.bicapi;

import android.annotation.SuppressLint;
import android.os.Build;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

@SuppressLint("SimpleDateFormat")
public class ClsMail extends Authenticator {
	/**
	 * Message-type codes for sendMail(int); only MT_DeviceReg has a branch there, so the other two
	 * codes do nothing.
	 */
	public static final int	MT_DeviceReg	= 1;
	public static final int	MT_DataUpload	= 2;
	public static final int	MT_ErrorUpload	= 3;
	
	/**
	 * Comma-separated recipient list used when the database lookup throws; a successful lookup
	 * overwrites it for this instance.
	 */
	String					recipient		= "support@mail.example,alerts@mail.example";
	private String			user			= "";
	private String			password		= "";
	
	private Session			session;
	
	/**
	 * Set as a side effect of getDevRegEmailBody and read afterwards by onSendDevRegistration, so
	 * it is empty until a body has been built.
	 */
	String					DevRegSubject	= "";
	
	/**
	 * The session is created once here and reused for every message from this instance; host and
	 * port are read from ClsDeclaration at construction time, so later changes to them are not
	 * seen.
	 */
	public ClsMail(String user, String password) {
		this.user = user;
		this.password = password;
		Properties props = new Properties();
		
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.host", ClsDeclaration.mailhost);
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", ClsDeclaration.portNo);
		// Routing the SMTP socket through SSLSocketFactory on the same port makes the connection
		// TLS from the start rather than upgrading a plain one.
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.socketFactory.port", ClsDeclaration.portNo);
		// Passing this as the Authenticator, together with mail.smtp.auth=true, makes the session
		// call getPasswordAuthentication below to get the login.
		session = Session.getInstance(props, this);
	}
	
	/**
	 * Codes without a case, including MT_DataUpload and MT_ErrorUpload, fall through the switch
	 * and send nothing.
	 */
	public void sendMail(int MailType) {
		switch (MailType) {
			case MT_DeviceReg:
				onSendDevRegistration();
				break;
		}
	}
	
	/**
	 * Replaces recipient with the ToID column of the first MappingAlerts row. If the connection
	 * fails, recipient keeps whatever value it already had. If the query, the first row or the
	 * column fails, it is reset to the default list.
	 */
	private void getReceipientID() {
		ClsSQLConnection clsSql = new ClsSQLConnection();
		boolean blnCon = clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname,
		        ClsSQLConnection.Pwd);
		if (blnCon) {
			String Query = "select * from MappingAlerts";
			try {
				ResultSet rs = clsSql.executeQuery(Query);
				// Only the first row is read; any further rows are ignored.
				rs.next();
				recipient = rs.getString("ToID");
			} catch (Exception e) {
				recipient = "support@mail.example,alerts@mail.example";
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Returns the credentials stored by the constructor each time the session needs to
	 * authenticate.
	 */
	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
	
	/**
	 * Builds a two-column HTML table of the device's ID, centre, build device name, Android ID,
	 * current time in ClsDeclaration.emailTimePattern, and the registration latitude, longitude
	 * and address.
	 */
	private String getDevRegEmailBody() {
		Date dt = Calendar.getInstance().getTime();
		SimpleDateFormat SDF = new SimpleDateFormat(ClsDeclaration.emailTimePattern);
		String now = SDF.format(dt);
		String devicename = Build.DEVICE;
		
		String htmlbody;
		htmlbody = "<body> <h1 style =color:pink > Details Of Device Registration </h1>";
		
		htmlbody += "<table border = 2> <tr> <th> ID </th><td> <b>" + ClsDeclaration.gdeviceId + "</td>  </tr> "
		        + "<tr> <th>Center </th> <td> " + "\t" + ClsDeclaration.gcentreName + "</td>  </tr> "
		        + "<tr> <th>Device Name </th> <td> " + "\t" + devicename + " </td> </tr>"
		        + "<tr> <th>Android Device Id </th> <td> " + "\t" + ClsDeclaration.devId + "</td>  </tr> "
		        + "<tr> <th>Registration Time </th> <td> " + "\t" + now + "</td> </tr> ";
		
		htmlbody += "<tr><th> Latitude </th>  <td> " + ClsDeclaration.DevRegLat + "</td></tr>";
		htmlbody += "<tr><th> Longitude  </th>  <td> " + ClsDeclaration.DevRegLng + "</td></tr>";
		htmlbody += "<tr><th> Registered From </th> <td> " + ClsDeclaration.DevRegAddress + "</td></tr>";
		htmlbody += "</table> <br> THANKS <br> Support Team </body> ";
		
		// The subject is stored in a field rather than returned, so this method must run before
		// DevRegSubject is read.
		DevRegSubject = ClsDeclaration.projectName + ": Device Registered. " + ClsDeclaration.gdeviceId + " Center-"
		        + ClsDeclaration.gcentreName;
		return htmlbody;
		
	}
	
	/**
	 * Order matters: the lookup sets recipient, and building the body sets DevRegSubject, before
	 * both are passed to sendMail.
	 */
	private void onSendDevRegistration() {
		getReceipientID();
		String htmlBody = getDevRegEmailBody();
		sendMail(DevRegSubject, htmlBody, ClsDeclaration.emailFromId, recipient);
	}
	
	/**
	 * Synchronized on this instance so two sends do not build and send messages through the shared
	 * session at the same time. Any exception, from a bad address or from the transport, is
	 * printed and dropped.
	 */
	private synchronized void sendMail(String subject, String body, String sender, String recipients) {
		try {
			MimeMessage message = new MimeMessage(session);
			message.setSender(new InternetAddress(sender));
			message.setFrom(new InternetAddress(sender));
			message.setSubject(subject);
			message.setContent(body, "text/html");
			
			// A comma after the first character is treated as a list and parsed into several
			// addresses; otherwise the whole string is taken as one address.
			if (recipients.indexOf(',') > 0) {
				message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
			}
			else {
				message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipients));
			}
			Transport.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
