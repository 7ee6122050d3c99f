package database;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Tests' own stand-in database (a fresh folder per run, same name and login as config.txt) and a
 * user's hands: reading private form fields, and answering every dialog that opens.
 */
public class TestovaciDatabaze {

    /** Texts of the message dialogs answered so far. */
    public static final List<String> ZPRAVY = Collections.synchronizedList(new ArrayList<String>());
    /** The answer given to every option dialog (0 = OK and YES). */
    public static volatile int odpoved = JOptionPane.YES_OPTION;
    /** The file chosen in a save dialog. */
    public static volatile File ukladani;
    /** Dialogs seen once: a dialog is answered only from its second sighting on, after show() has entered its modal loop. */
    private static final Set<Window> VIDENE = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
    private static boolean pripojeno;

    public static synchronized void pripoj() throws SQLException {
        if (!pripojeno) {
            System.setProperty("oracle.standin.dir", "target/testdb/" + System.nanoTime());
            Thread odpovidac = new Thread(() -> {
                while (true) {
                    try {
                        SwingUtilities.invokeAndWait(TestovaciDatabaze::odpovez);
                        Thread.sleep(50);
                    } catch (Exception ex) {
                        return;
                    }
                }
            });
            odpovidac.setDaemon(true);
            odpovidac.start();
            pripojeno = true;
        }
        OracleConnector.setUpConnection("localhost", 1521, "hotel", "hotel", "hotel");
    }

    private static void odpovez() {
        for (Window okno : Window.getWindows()) {
            if (okno instanceof JDialog && okno.isShowing() && !VIDENE.add(okno)) {
                JFileChooser chooser = najdi((JDialog) okno, JFileChooser.class);
                JOptionPane pane = najdi((JDialog) okno, JOptionPane.class);
                if (chooser != null) {
                    chooser.setSelectedFile(ukladani);
                    chooser.approveSelection();
                } else if (pane != null) {
                    ZPRAVY.add(String.valueOf(pane.getMessage()));
                    pane.setValue(odpoved);
                }
            }
        }
    }

    private static <T> T najdi(Container kontejner, Class<T> typ) {
        for (Component c : kontejner.getComponents()) {
            if (typ.isInstance(c)) {
                return typ.cast(c);
            }
            if (c instanceof Container) {
                T nalezeny = najdi((Container) c, typ);
                if (nalezeny != null) {
                    return nalezeny;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T pole(Object objekt, String nazev) throws ReflectiveOperationException {
        Field pole = objekt.getClass().getDeclaredField(nazev);
        pole.setAccessible(true);
        return (T) pole.get(objekt);
    }

    /** The newest visible window of that type, as a user sees it open. */
    public static <T extends Frame> T otevrene(Class<T> typ) {
        T okno = null;
        for (Frame f : Frame.getFrames()) {
            if (typ.isInstance(f) && f.isVisible()) {
                okno = typ.cast(f);
            }
        }
        return okno;
    }

    public static ResultSet vyber(String sql) throws SQLException {
        return new Dotazy().vyber(sql);
    }

    /** The first column of the first row, or null. */
    public static String hodnota(String sql) throws SQLException {
        ResultSet rset = vyber(sql);
        return rset.next() ? rset.getString(1) : null;
    }
}
