/*
 * Collects the fields of one mail through chained setters and, on send, builds a JavaMail session
 * and message inside an AsyncTask. The task reads the SMTP settings resource, turns on
 * authentication and timeouts, and signs in with the stored username and password through an
 * Authenticator. Any MessagingException or IOException becomes a false result, and onPostExecute
 * then calls the fail callback instead of the success one.
 */
package com.melvedex.am.mailer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail over SMTP in the background, signed in with the given account. The
 * SMTP host and port come from mailer.properties on the class path (mail.smtp.host,
 * mail.smtp.port). The success or fail callback runs on the UI thread when sending ends.
 *
 * Used as its own builder: BackgroundMail.newBuilder(context).withUsername(..)...send().
 */
public class BackgroundMail {

    private static final String TAG = "BackgroundMail";
    /**
     * Looked up through the class loader, so the file must be packed as a Java resource on the
     * class path.
     */
    private static final String SETTINGS_FILE = "mailer.properties";

    /**
     * Also used as the From address, so it must be a complete mail address.
     */
    private String username;
    private String password;
    /**
     * Parsed with InternetAddress.parse, so it can hold several comma-separated recipients.
     */
    private String mailto;
    private String subject;
    private String body;
    /**
     * Either callback may be null, and then nothing is called for that outcome.
     */
    private OnSuccessCallback onSuccessCallback;
    private OnFailCallback onFailCallback;

    public interface OnSuccessCallback {
        void onSuccess();
    }

    public interface OnFailCallback {
        void onFail();
    }

    // The context is not needed: nothing is shown while the mail is sent.
    public static BackgroundMail newBuilder(Context context) {
        return new BackgroundMail();
    }

    /**
     * Each setter returns this so calls can be chained; the fields are read only when the
     * background task runs.
     */
    public BackgroundMail withUsername(String username) {
        this.username = username;
        return this;
    }

    public BackgroundMail withPassword(String password) {
        this.password = password;
        return this;
    }

    public BackgroundMail withMailto(String mailto) {
        this.mailto = mailto;
        return this;
    }

    public BackgroundMail withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public BackgroundMail withBody(String body) {
        this.body = body;
        return this;
    }

    public BackgroundMail withOnSuccessCallback(OnSuccessCallback onSuccessCallback) {
        this.onSuccessCallback = onSuccessCallback;
        return this;
    }

    public BackgroundMail withOnFailCallback(OnFailCallback onFailCallback) {
        this.onFailCallback = onFailCallback;
        return this;
    }

    public void send() {
        // Each call starts a new task that runs off the UI thread and hands its result to
        // onPostExecute.
        new SendEmailTask().execute();
    }

    private Properties getMailSettings() throws IOException {
        Properties props = new Properties();
        InputStream in = BackgroundMail.class.getClassLoader().getResourceAsStream(SETTINGS_FILE);
        try {
            // The file's entries are loaded first, so the keys put after it override any keys of
            // the same name in the file.
            props.load(in);
        } finally {
            in.close();
        }
        // Authentication is forced on so the session asks the Authenticator for credentials;
        // connecting and reading each time out after 15000 ms, so an unreachable server ends in
        // the fail path instead of blocking the task.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.connectiontimeout", "15000");
        props.put("mail.smtp.timeout", "15000");
        return props;
    }

    private class SendEmailTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Session.getInstance builds a new session for each mail, so the settings are
                // reread every time.
                Session session = Session.getInstance(getMailSettings(), new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(username, password);
                    }
                });
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(username));
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mailto));
                message.setSubject(subject);
                message.setText(body);
                // Transport.send connects, sends and closes; a refusal throws MessagingException,
                // which leads to the fail callback.
                Transport.send(message);
                return true;
            } catch (MessagingException | IOException e) {
                Log.e(TAG, "Sending mail failed", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            if (sent) {
                if (onSuccessCallback != null) {
                    onSuccessCallback.onSuccess();
                }
            } else if (onFailCallback != null) {
                onFailCallback.onFail();
            }
        }
    }
}
