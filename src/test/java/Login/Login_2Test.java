/*
 * Tests the login window on the test database. Its login button is a JLabel, so clicks and Enter
 * are simulated by calling its mouse and key listeners directly. Success is judged by whether an
 * Admin window is visible afterwards. Every Admin frame is disposed after each test, so a window
 * from one test cannot satisfy or break another's check.
 */
package Login;

import static database.TestovaciDatabaze.ZPRAVY;
import static database.TestovaciDatabaze.pole;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Administration.Admin;

import database.Dotazy;
import database.TestovaciDatabaze;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class Login_2Test {

    @BeforeClass
    public static void databaze() throws Exception {
        TestovaciDatabaze.pripoj();
    }

    /**
     * otevrene only returns visible frames, so disposing these keeps the next test's assertNull
     * checks meaningful.
     */
    @After
    public void zavriAdminy() {
        for (Frame okno : Frame.getFrames()) {
            if (okno instanceof Admin) {
                okno.dispose();
            }
        }
    }

    /** The login window from config.txt with the name and password typed in, and its button. */
    private static JLabel vyplnit(Login_2 login, String jmeno, String heslo) throws Exception {
        ((JTextField) pole(login, "jTextFieldJmeno")).setText(jmeno);
        ((JPasswordField) pole(login, "jPasswordFieldHeslo")).setText(heslo);
        // Both kliknout and the Enter test act on this returned label.
        return pole(login, "Login");
    }

    /**
     * A JLabel has no doClick, so a press at (5,5) with one click is sent to every mouse listener,
     * as a real click would reach them.
     */
    private static void kliknout(JLabel tlacitko) {
        for (MouseListener l : tlacitko.getMouseListeners()) {
            l.mousePressed(new MouseEvent(tlacitko, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
        }
    }

    @Test
    public void zamestnanecSePrihlasiKliknutim() throws Exception {
        Login_2 login = new Login_2();
        kliknout(vyplnit(login, "admin", "admin"));
        assertNotNull(TestovaciDatabaze.otevrene(Admin.class));
        assertFalse(login.isDisplayable());
    }

    @Test
    public void enterNaTlacitkuPrihlasiJakoKliknuti() throws Exception {
        Login_2 login = new Login_2();
        JLabel tlacitko = vyplnit(login, "admin", "admin");
        // Checked first, because a key press can only reach a label that can take focus.
        assertTrue("Enter can only reach a focusable button", tlacitko.isFocusable());
        // Enter goes to the label's own key listeners, with no keyboard focus or event queue
        // involved.
        for (KeyListener l : tlacitko.getKeyListeners()) {
            l.keyPressed(new KeyEvent(tlacitko, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        }
        assertNotNull(TestovaciDatabaze.otevrene(Admin.class));
    }

    @Test
    public void spatneHesloUkazeCervenyNapisANicNeotevre() throws Exception {
        Login_2 login = new Login_2();
        JLabel napis = pole(login, "jLabelLoginFalse");
        // The error label starts hidden and only appears after a failed login.
        assertFalse(napis.isVisible());
        kliknout(vyplnit(login, "admin", "spatne"));
        assertTrue(napis.isVisible());
        assertEquals("Špatné jméno nebo heslo", napis.getText());
        assertNull(TestovaciDatabaze.otevrene(Admin.class));
        // a quote in the name is only a value, never SQL
        kliknout(vyplnit(login, "x' OR '1'='1", "x' OR '1'='1"));
        assertNull(TestovaciDatabaze.otevrene(Admin.class));
    }

    @Test
    public void hostSHeslemZRegistraceDostaneZpravuMistoOkna() throws Exception {
        // registrace_admin returns the password a newly registered guest would log in with.
        String heslo = new Dotazy().registrace_admin("Iva", "Hostová", "A", "B", "iva@x.cz", "1", "Česko", "1", "30100", "01.01.1970", "1", "");
        // Any dialog texts recorded during registration are dropped, so the list holds only the
        // login's message.
        ZPRAVY.clear();
        kliknout(vyplnit(new Login_2(), "iva@x.cz", heslo));
        // A guest with a correct password gets exactly this one message and no admin window.
        assertEquals(List.of("Přihlásit se mohou jen zaměstnanci hotelu."), ZPRAVY);
        assertNull(TestovaciDatabaze.otevrene(Admin.class));
    }
}
