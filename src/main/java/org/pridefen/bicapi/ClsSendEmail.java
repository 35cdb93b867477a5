/*
 * Builds a two-part MIME body, the feedback text and then the screenshot file, and passes it with
 * the sender login, the comma-joined recipients and a subject of project name, device id and
 * centre to the parent task's doInBackground, returning its result.
 */
package org.pridefen.bicapi;

import android.content.Context;

import java.io.File;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * Mails the feedback text with the screenshot attached to ClsDeclaration.mailAddressTo, from
 * ClsDeclaration.emailFromId, through SendMailTask.
 */
public class ClsSendEmail extends SendMailTask {
	private File mScreenShot;
	
	public ClsSendEmail(Context context, File screenShot) {
		super(context);
		mScreenShot = screenShot;
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			MimeBodyPart textPart = new MimeBodyPart();
			// params[0] must be the feedback text: an absent or non-string argument throws here,
			// is logged, and the task returns false.
			textPart.setText((String) params[0]);
			MimeBodyPart filePart = new MimeBodyPart();
			filePart.attachFile(mScreenShot);
			MimeMultipart multipart = new MimeMultipart();
			multipart.addBodyPart(textPart);
			multipart.addBodyPart(filePart);
			return super.doInBackground(ClsDeclaration.emailFromId, ClsDeclaration.emailFromPwd,
					String.join(",", ClsDeclaration.mailAddressTo), ClsDeclaration.projectName + ": Feedback. "
							+ ClsDeclaration.gdeviceId + " Center-" + ClsDeclaration.gcentreName, multipart);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
