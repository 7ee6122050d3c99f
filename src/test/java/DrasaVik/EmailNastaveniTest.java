/*
 * Tests the email settings window and EmailOptions against a GreenMail SMTP server that each test
 * starts on a free port and stops afterwards. Before and after each test, email.txt is removed and
 * the recorded dialog texts are cleared, so no test sees another's leftovers. The tests type into
 * the window's private fields through reflection and press its buttons. Dialogs that open are
 * answered by the TestovaciDatabaze thread, which also records their texts.
 */
package DrasaVik;

import static database.TestovaciDatabaze.ZPRAVY;
import static database.TestovaciDatabaze.pole;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import Administration.Admin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import database.TestovaciDatabaze;

import java.awt.Color;
import java.io.File;

import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class EmailNastaveniTest {

    /**
     * A new server for each test, created in server() and stopped in zastav().
     */
    private GreenMail smtp;

    @BeforeClass
    public static void databaze() throws Exception {
        TestovaciDatabaze.pripoj();
    }

    @Before
    public void server() {
        // A dynamic port avoids clashing with anything already listening; the real port is read
        // back only after start().
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        // The only account on the server; "tajne" is the right password in every test, and any
        // other password must be refused.
        smtp.setUser("hotel@localhost", "hotel@localhost", "tajne");
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        new File("email.txt").delete();
        ZPRAVY.clear();
    }

    @After
    public void zastav() {
        smtp.stop();
        new File("email.txt").delete();
    }

    /**
     * Builds a fresh window with the login and password already typed in, as a user would leave it
     * before pressing a button.
     */
    private static EmailNastaveni vyplnit(String login, String heslo) throws Exception {
        EmailNastaveni okno = new EmailNastaveni();
        ((JTextField) pole(okno, "jTextFieldEMail")).setText(login);
        ((JPasswordField) pole(okno, "jPasswordField")).setText(heslo);
        return okno;
    }

    @Test
    public void testPrihlaseniZelenePriSpravnemACervenePriSpatnemHesle() throws Exception {
        EmailNastaveni okno = vyplnit("hotel@localhost", "tajne");
        JLabel zprava = pole(okno, "jLabelMessage");
        ((JButton) pole(okno, "jButtonTest")).doClick();
        // The same label is checked again after the wrong password, so one window shows both the
        // green and the red result.
        assertEquals(Color.green, zprava.getForeground());
        assertEquals("Email byl nastaven spravně!", zprava.getText());

        ((JPasswordField) pole(okno, "jPasswordField")).setText("spatne");
        ((JButton) pole(okno, "jButtonTest")).doClick();
        assertEquals(Color.red, zprava.getForeground());
        // A user the server does not know is refused in the same way as a wrong password.
        assertFalse(new EmailOptions().jeEmailNastaven("nikdo@localhost", "tajne"));
    }

    @Test
    public void okUloziPrihlaseniAAdminHoZnovuNabidne() throws Exception {
        EmailNastaveni spatne = vyplnit("hotel@localhost", "spatne");
        ((JButton) pole(spatne, "jButtonOK")).doClick();
        // OK with a bad login asks whether to go on without saving; the answering thread says yes,
        // and nothing must be stored.
        assertEquals("Nastala chyba v nastavení emailu, pokračovat bez uložení?", ZPRAVY.get(0));
        assertNull(new EmailOptions().emailNacti());

        EmailNastaveni okno = vyplnit("hotel@localhost", "tajne");
        ((JButton) pole(okno, "jButtonOK")).doClick();
        // With a working login, OK closes and disposes the window and stores the pair.
        assertFalse(okno.isDisplayable());
        assertArrayEquals(new String[]{"hotel@localhost", "tajne"}, new EmailOptions().emailNacti());

        ((JButton) pole(new Admin(1), "jButtonEmail")).doClick();
        // The window reopened from the admin screen shows the saved login. It is disposed so it
        // does not stay open for later tests.
        EmailNastaveni znovu = TestovaciDatabaze.otevrene(EmailNastaveni.class);
        assertEquals("hotel@localhost", ((JTextField) pole(znovu, "jTextFieldEMail")).getText());
        znovu.dispose();
    }

    private static MimeMessage zprava(Session relace) throws Exception {
        MimeMessage zprava = new MimeMessage(relace);
        zprava.setFrom(new InternetAddress("hotel@localhost"));
        zprava.setRecipient(Message.RecipientType.TO, new InternetAddress("host@localhost"));
        zprava.setText("Potvrzení rezervace");
        return zprava;
    }

    @Test
    public void relaceSePrihlasiSvymiUdaji() throws Exception {
        // The session from emailNastav carries the login, so the server accepts exactly one
        // message.
        Transport.send(zprava(new EmailOptions().emailNastav("hotel@localhost", "tajne")));
        assertEquals(1, smtp.getReceivedMessages().length);
        try {
            Transport.send(zprava(new EmailOptions().emailNastav("hotel@localhost", "spatne")));
            fail("a wrong password must be refused");
        } catch (AuthenticationFailedException ex) {
            // A refused login must not leave a second message on the server.
            assertEquals(1, smtp.getReceivedMessages().length);
        }
    }
}
