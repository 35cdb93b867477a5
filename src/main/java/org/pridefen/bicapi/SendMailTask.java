/*
 * Sends one SMTP mail in the background while a non-cancelable progress dialog is up, then reports
 * the outcome with a toast. The caller passes five objects to execute: the sender address, which
 * is also the SMTP login, then the password, the comma-separated recipients, the subject, and
 * either a Multipart or an HTML string. onPreExecute shows the dialog on the UI thread,
 * doInBackground builds the session and sends, and onPostExecute dismisses the dialog and picks
 * the toast from the Boolean result.
 */
package org.pridefen.bicapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends an html mail with the same server settings as ClsMail. Parameters: from, password,
 * comma-separated recipients, subject, html body (or a Multipart).
 */
public class SendMailTask extends AsyncTask<Object, Void, Boolean> {
	private Context			mContext;
	private ProgressDialog	statusDialog;
	
	public SendMailTask(Context context) {
		mContext = context;
		// The dialog is built here and only shown in onPreExecute; setCancelable(false) keeps the
		// user from closing it while the send is still running.
		statusDialog = new ProgressDialog(context);
		statusDialog.setCancelable(false);
		statusDialog.setTitle(ClsDeclaration.projectName);
		statusDialog.setMessage("Sending mail...");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		statusDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		final String user = (String) params[0];
		final String password = (String) params[1];
		Properties props = new Properties();
		
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.host", ClsDeclaration.mailhost);
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", ClsDeclaration.portNo);
		// Wrapping the SMTP socket in SSLSocketFactory on the same port as mail.smtp.port makes
		// the connection TLS from its first byte.
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.socketFactory.port", ClsDeclaration.portNo);
		// The session calls this authenticator when the transport connects, so the login name is
		// always the same address used as From.
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
		
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(user));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse((String) params[2]));
			message.setSubject((String) params[3]);
			// A Multipart body is set as it is; anything else is cast to String, so a fifth
			// parameter of another type throws and ends in the catch with false.
			if (params[4] instanceof Multipart)
				message.setContent((Multipart) params[4]);
			else
				message.setContent((String) params[4], "text/html");
			Transport.send(message);
			return true;
		} catch (Exception e) {
			// Any failure, such as a bad cast, an unparsable recipient list or a refused login, is
			// printed and turned into a false result.
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// isShowing guards the dismiss in case the dialog was already closed.
		if (statusDialog.isShowing())
			statusDialog.dismiss();
		
		if (result)
			Toast.makeText(mContext, "Mail sent successfully", Toast.LENGTH_LONG).show();
		else
			Toast.makeText(mContext, "Mail sending failed", Toast.LENGTH_LONG).show();
	}
}
