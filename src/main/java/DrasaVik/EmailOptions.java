/*
 * Builds the SMTP settings for JavaMail and keeps one login and password pair in a text file.
 * `vlastnosti` assembles the properties that both sessions use. `jeEmailNastaven` tests the
 * credentials by opening and closing a transport, and `emailNastav` returns a Session whose
 * Authenticator supplies them. `emailUloz` and `emailNacti` write and read the pair as two lines,
 * and `emailNacti` returns null until the file exists.
 */
package DrasaVik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * Nastavení emailu: SMTP server Gmailu (STARTTLS), jiný server určí systémové vlastnosti
 * mail.smtp.host a mail.smtp.port.
 */
public class EmailOptions {

    /** Uložené přihlášení, vedle config.txt. */
    private static final File SOUBOR = new File("email.txt");

    /**
     * A new Properties is built on every call, so a changed mail.smtp.host or mail.smtp.port
     * system property applies from the next call on. Both timeouts are in milliseconds, so
     * connecting and reading each give up after 10 s.
     */
    private Properties vlastnosti() {
        Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        return props;
    }

    public boolean jeEmailNastaven(String login, String password) {
        try {
            // This session has no Authenticator, so the credentials go directly to connect. Any
            // MessagingException gives false, whether from a rejected login, an unknown host or a
            // timeout.
            Transport transport = Session.getInstance(vlastnosti()).getTransport("smtp");
            transport.connect(login, password);
            transport.close();
            return true;
        } catch (MessagingException ex) {
            return false;
        }
    }

    public void emailUloz(String login, String password) throws IOException {
        // FileWriter replaces the whole file, with the login on the first line and the password on
        // the second.
        try (PrintWriter out = new PrintWriter(new FileWriter(SOUBOR))) {
            out.println(login);
            out.println(password);
        }
    }

    /**
     * @return login a heslo uložené metodou emailUloz, nebo null, když uložené nejsou
     */
    public String[] emailNacti() throws IOException {
        if (!SOUBOR.exists()) {
            return null;
        }
        try (BufferedReader br = new BufferedReader(new FileReader(SOUBOR))) {
            // readLine gives null for a missing line, so a one-line file yields a null password
            // and an empty file yields two nulls.
            return new String[]{br.readLine(), br.readLine()};
        }
    }

    public Session emailNastav(final String login, final String password) {
        // The Authenticator hands out the captured login and password whenever a transport from
        // this session connects without explicit credentials.
        return Session.getInstance(vlastnosti(), new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(login, password);
            }
        });
    }
}
