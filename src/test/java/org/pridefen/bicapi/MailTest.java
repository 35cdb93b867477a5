/*
 * Tests the app's outgoing mail against a GreenMail SMTPS server on a free local port; setUp
 * points the app's host, port and sender password at that server. Three tests press real controls
 * (the action bar's screenshot icon, the status screen's mail button, and a first start with a new
 * device id) and wait for delivery. The last test runs SendMailTask directly. The mail work
 * finishes off the main thread, so every wait both sleeps and idles the main looper so the result
 * toast can appear. Each test gets its own server, which tearDown stops.
 */
package org.pridefen.bicapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// GreenMail's SSL server socket asks for cipher suites that Robolectric's Conscrypt refuses.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class MailTest {
	/**
	 * Started anew for each test by setUp and stopped by tearDown.
	 */
	private GreenMail	greenMail;
	/**
	 * A bare Activity, passed to SendMailTask's constructor in the last test.
	 */
	private Activity	activity;

	@Before
	public void setUp() throws Exception {
		// The app opens implicit TLS with the JVM's default SSLSocketFactory; let it accept
		// GreenMail's self-signed certificate.
		SSLContext trustAll = SSLContext.getInstance("TLS");
		trustAll.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		// Replacing the JVM-wide default affects every later TLS connection in this process, not
		// only the app's.
		SSLContext.setDefault(trustAll);

		// Port 0 with dynamicPort lets GreenMail pick a free port, which is read back below into
		// portNo.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS).dynamicPort());
		greenMail.setUser("team@mail.example", "team@mail.example", "secret");
		greenMail.start();
		// The app takes its SMTP host, port and password from these statics.
		ClsDeclaration.mailhost = "127.0.0.1";
		ClsDeclaration.portNo = String.valueOf(greenMail.getSmtps().getPort());
		ClsDeclaration.emailFromPwd = "secret";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		greenMail.stop();
	}

	private boolean finish(AsyncTask<?, ?, Boolean> task) throws Exception {
		// Blocks up to 30 seconds for the task's result and throws TimeoutException beyond that.
		// Idling the main looper afterwards runs onPostExecute, which shows the toast.
		boolean sent = task.get(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return sent;
	}

	/** Runs the main looper until the mail task reports its result. */
	private void awaitToast() throws Exception {
		// Runs at most 150 rounds of 200 ms, about 30 seconds. On timeout it returns quietly, and
		// the assertions that follow report the failure.
		for (int i = 0; i < 150 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void feedbackFromTheScreenshotIconCarriesTextAndScreenshot() throws Exception {
		SplashNew home = TestProject.start();
		// The action bar's custom view is the screenshot icon; its click opens a dialog whose view
		// is an EditText for the description.
		home.getActionBar().getCustomView().performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog describe = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(describe).getView()).setText("Upload button does nothing");
		describe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive answer opens a second dialog; its email control sends the mail.
		ShadowDialog.getLatestDialog().findViewById(R.id.email).performClick();
		awaitToast();

		// GreenMail keeps one copy per recipient, so the count equals the number of addresses in
		// mailAddressTo, all in one To header.
		assertEquals(ClsDeclaration.mailAddressTo.length, greenMail.getReceivedMessages().length);
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertArrayEquals(InternetAddress.parse(String.join(",", ClsDeclaration.mailAddressTo)),
				mail.getRecipients(Message.RecipientType.TO));
		assertEquals("BICAPI: Feedback. 101 Center-Delhi", mail.getSubject());
		MimeMultipart parts = (MimeMultipart) mail.getContent();
		assertEquals("Upload button does nothing", parts.getBodyPart(0).getContent());
		BodyPart attachment = parts.getBodyPart(1);
		// The attachment must match, byte for byte, the screenshot file of the same name in the
		// capture folder.
		File shot = new File(ClsDeclaration.ScreenCapDirectory + "/Delhi", attachment.getFileName());
		assertArrayEquals(Files.readAllBytes(shot.toPath()), attachment.getInputStream().readAllBytes());
		assertEquals("Mail sent successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadStatusReportArrivesAsHtml() throws Exception {
		greenMail.setUser("sender@mail.example", "sender@mail.example", "EMAIL_PASSWORD_PLACEHOLDER");
		SplashNew home = TestProject.start();
		// The options menu is built on a RoboMenu, and its Synch Status item is selected directly,
		// which starts the status screen.
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		home.onOptionsItemSelected(menu.findItem(ClsDeclaration.MENU_Synch_Status));
		OfflineRespDtlsActivity status = Robolectric.buildActivity(OfflineRespDtlsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		status.findViewById(R.id.btnMail).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editToId)).setText("lead@mail.example");
		((EditText) dialog.findViewById(R.id.editSubject)).setText("Upload status Delhi");
		dialog.findViewById(R.id.btnUploadMailSend).performClick();
		awaitToast();

		MimeMessage[] received = greenMail.getReceivedMessages();
		// Exactly two messages arrive; the first carries the typed subject and an HTML body.
		assertEquals(2, received.length);
		assertEquals("Upload status Delhi", received[0].getSubject());
		assertTrue(received[0].getContentType().startsWith("text/html"));
		assertTrue(GreenMailUtil.getBody(received[0]).contains("Support Team"));
		assertEquals("Mail sent successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newDeviceIsRegisteredAndMailed() throws Exception {
		File settings = new File(ClsDeclaration.projectDirectory + "BICAPI_Setting.ini");
		settings.getParentFile().mkdirs();
		// The settings file is written before start so the app meets device 102 as new; the
		// finally block removes it so later tests start without it.
		Files.write(settings.toPath(), "DeviceId=102\nCentreCode=01\nCentreName=Delhi\n".getBytes());
		try {
			TestProject.start();
			// Polls for up to about 30 seconds until two messages are received.
			for (int i = 0; i < 150 && greenMail.getReceivedMessages().length < 2; i++) {
				Thread.sleep(200);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			settings.delete();
		}

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals("BICAPI: Device Registered. 102 Center-Delhi", received[0].getSubject());
		assertTrue(GreenMailUtil.getBody(received[0]).contains("Details Of Device Registration"));
	}

	@Test
	public void wrongPasswordReportsFailure() throws Exception {
		// With a bad password the server refuses the login, so the task returns false, nothing is
		// delivered and the failure toast shows.
		assertFalse(finish(new SendMailTask(activity).execute("team@mail.example", "wrong",
				"reports@mail.example", "Upload status", "<b>x</b>")));

		assertEquals(0, greenMail.getReceivedMessages().length);
		assertEquals("Mail sending failed", ShadowToast.getTextOfLatestToast());
	}
}
