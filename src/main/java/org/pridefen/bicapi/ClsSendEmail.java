package org.pridefen.bicapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Mails the feedback text with the screenshot attached to ClsDeclaration.mailAddressTo, from
 * ClsDeclaration.emailFromId, with the same server settings as ClsMail.
 */
public class ClsSendEmail extends AsyncTask<String, Void, Boolean> {
	private Context			mContext;
	private File			mScreenShot;
	private ProgressDialog	pDialog;
	
	public ClsSendEmail(Context context, File screenShot) {
		mContext = context;
		mScreenShot = screenShot;
		pDialog = new ProgressDialog(context);
		pDialog.setCancelable(false);
		pDialog.setTitle(ClsDeclaration.projectName);
		pDialog.setMessage("Sending mail...");
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		Properties props = new Properties();
		
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.host", ClsDeclaration.mailhost);
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", ClsDeclaration.portNo);
		props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.socketFactory.port", ClsDeclaration.portNo);
		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(ClsDeclaration.emailFromId, ClsDeclaration.emailFromPwd);
			}
		});
		
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(ClsDeclaration.emailFromId));
			InternetAddress[] to = new InternetAddress[ClsDeclaration.mailAddressTo.length];
			for (int i = 0; i < to.length; i++) {
				to[i] = new InternetAddress(ClsDeclaration.mailAddressTo[i]);
			}
			message.setRecipients(Message.RecipientType.TO, to);
			message.setSubject(ClsDeclaration.projectName + ": Feedback. " + ClsDeclaration.gdeviceId + " Center-"
			        + ClsDeclaration.gcentreName);
			
			MimeBodyPart textPart = new MimeBodyPart();
			textPart.setText(params[0]);
			MimeBodyPart filePart = new MimeBodyPart();
			filePart.attachFile(mScreenShot);
			MimeMultipart multipart = new MimeMultipart();
			multipart.addBodyPart(textPart);
			multipart.addBodyPart(filePart);
			message.setContent(multipart);
			Transport.send(message);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (pDialog.isShowing())
			pDialog.dismiss();
		
		if (result)
			Toast.makeText(mContext, "Mail sent successfully", Toast.LENGTH_LONG).show();
		else
			Toast.makeText(mContext, "Mail sending failed", Toast.LENGTH_LONG).show();
	}
}
