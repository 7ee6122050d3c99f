/*
 * Tests for the NovaDorvenor booking window, run against the test database. Before each test a new
 * guest is registered and his id is kept, then the window's private fields are set through `pole`
 * and their action and focus listeners are fired directly. Checks cover the labels for nights and
 * price, the rooms offered in the combo box, and the rows written to OBJEDNAVKY, PLATBA,
 * POKOJ_OBJEDNAVKA and SLUZBY_OBJEDNAVKA. Expected prices use Dorvenor_2.formatujCenu and the
 * board prices read from SLUZBY.
 */
package Dorvenor;

import static database.TestovaciDatabaze.ZPRAVY;
import static database.TestovaciDatabaze.hodnota;
import static database.TestovaciDatabaze.pole;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Alvonor.ObsCytalia;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import database.Dotazy;
import database.TestovaciDatabaze;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NovaDorvenorTest {

    private static final SimpleDateFormat DF = new SimpleDateFormat("dd.MM.yyyy");
    private int idOsoby;

    @BeforeClass
    public static void databaze() throws Exception {
        TestovaciDatabaze.pripoj();
    }

    @Before
    public void host() throws Exception {
        new Dotazy().registrace_admin("Ota", "Hostující", "Nová", "Cheb", "ota@x.cz", "1", "Česko", "2", "35002", "05.05.1975", "2", "");
        // The id is taken as MAX(id_osoby) right after the insert. The messages are cleared
        // afterwards so that setup leaves nothing in the list.
        idOsoby = Integer.parseInt(hodnota("SELECT MAX(id_osoby) FROM OSOBY"));
        ZPRAVY.clear();
    }

    /** The window Admin opens for a new booking of the guest. */
    private NovaDorvenor nova() throws Exception {
        return new NovaDorvenor("Ota Hostující", DF.parse("01.01.2031"), DF.parse("02.01.2031"), 1, null, 1, 1, 0, 0, 1, 0, idOsoby, new int[2], 0);
    }

    private static void data(NovaDorvenor okno, String od, String doDne) throws Exception {
        ((JTextField) pole(okno, "jTextFieldZacatek")).setText(od);
        JTextField konec = pole(okno, "jTextFieldKonec");
        konec.setText(doDne);
        // postActionEvent fires the end field's action listeners as if Enter were pressed, and
        // this is what makes the window recalculate the nights.
        konec.postActionEvent();
    }

    /**
     * Calls focusLost on every focus listener directly, so leaving a field is simulated without a
     * real focus change.
     */
    private static void opust(JTextField pole) {
        for (FocusListener l : pole.getFocusListeners()) {
            l.focusLost(new FocusEvent(pole, FocusEvent.FOCUS_LOST));
        }
    }

    private static void vyber(NovaDorvenor okno, String pokoj, int dospeli, int deti, int polo, int plna) throws Exception {
        ((JComboBox) pole(okno, "jComboBoxPokoj")).setSelectedItem(pokoj);
        ((JComboBox) pole(okno, "jComboBoxDospeli")).setSelectedItem(dospeli);
        ((JComboBox) pole(okno, "jComboBoxDeti")).setSelectedItem(deti);
        ((JSpinner) pole(okno, "jSpinnerPoloPenze")).setValue(polo);
        ((JSpinner) pole(okno, "jSpinnerPlnaPenze")).setValue(plna);
    }

    private static List<Object> pokoje(NovaDorvenor okno) throws Exception {
        JComboBox combo = pole(okno, "jComboBoxPokoj");
        List<Object> pokoje = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            pokoje.add(combo.getItemAt(i));
        }
        return pokoje;
    }

    /**
     * Takes the first two rows of SLUZBY by id. The tests use the first as the half-board price
     * and the second as the full-board price.
     */
    private static int[] penze() throws Exception {
        ResultSet rset = TestovaciDatabaze.vyber("SELECT cena_sluzby FROM SLUZBY ORDER BY id_sluzby");
        rset.next();
        int polo = rset.getInt(1);
        rset.next();
        return new int[]{polo, rset.getInt(1)};
    }

    /**
     * Service id 1 goes to index 0 and id 2 to index 1. A service with no row stays 0, and an id
     * above 2 would go past the array.
     */
    private static int[] sluzby(int idObj) throws Exception {
        ResultSet rset = TestovaciDatabaze.vyber("SELECT id_sluzby, pocet FROM SLUZBY_OBJEDNAVKA WHERE id_objednavky = " + idObj);
        int[] pocty = new int[2];
        while (rset.next()) {
            pocty[rset.getInt(1) - 1] = rset.getInt(2);
        }
        return pocty;
    }

    @Test
    public void novaRezervaceUloziObjednavkuPlatbuPokojPenziAFakturu() throws Exception {
        NovaDorvenor okno = nova();
        // 01.03–04.03 is 3 nights.
        data(okno, "01.03.2031", "04.03.2031");
        assertEquals("3", ((JLabel) pole(okno, "jLabelNoci")).getText());
        // Room 201 with 2 adults, 1 child, 2 people on half board and 1 on full board. Payment
        // index 1 is stored as payment method 2.
        vyber(okno, "201", 2, 1, 2, 1);
        ((JComboBox) pole(okno, "jComboBoxPlatba")).setSelectedIndex(1);
        // 3 nights × (2 × 900 + 1 × 500) + 2 persons × half board × 3 + 1 person × full board × 3
        int[] penze = penze();
        // Room 201 costs 900 per adult and 500 per child per night: 3 × 2300 = 6900, plus the
        // board prices for 2 and 1 people over 3 nights.
        int cena = 3 * (2 * 900 + 500) + 2 * penze[0] * 3 + penze[1] * 3;
        assertEquals(new Dorvenor_2().formatujCenu(cena), ((JLabel) pole(okno, "jLabelCena")).getText());
        ((JButton) pole(okno, "jButtonUlozit")).doClick();
        assertEquals("Rezervace byla uložena.", ZPRAVY.get(0));
        // A successful save closes the window, which is then no longer displayable.
        assertFalse(okno.isDisplayable());

        ResultSet rset = TestovaciDatabaze.vyber("SELECT id_objednavky, to_char(datum_zacatku, 'dd.MM.yyyy'), to_char(datum_konce, 'dd.MM.yyyy'), pocet_osob, pocet_deti, "
                + "id_stavu, castka, id_zpusobu_platby, nazev_cytalia, faktura FROM OBJEDNAVKY JOIN PLATBA using(id_objednavky) "
                + "JOIN POKOJ_OBJEDNAVKA using(id_objednavky) JOIN CYTALIA using(id_cytalia) WHERE id_osoby = " + idOsoby);
        assertTrue(rset.next());
        assertEquals("01.03.2031", rset.getString(2));
        assertEquals("04.03.2031", rset.getString(3));
        assertEquals(2, rset.getInt(4));
        assertEquals(1, rset.getInt(5));
        // A new booking is saved in state 1.
        assertEquals(1, rset.getInt(6));
        assertEquals(cena, rset.getInt(7));
        assertEquals(2, rset.getInt(8));
        assertEquals("201", rset.getString(9));
        assertTrue(new String(rset.getBytes(10), "ISO-8859-1").startsWith("%PDF"));
        // the room's price without its 15 % tax
        String faktura = PdfTextExtractor.getTextFromPage(new PdfReader(rset.getBytes(10)), 1);
        // The room part is 6900 / 1.15 = 6000, formatted with two decimals in the default locale.
        // The page text is passed as the failure message.
        assertTrue(faktura, faktura.contains(new DecimalFormat("#.00").format(3 * (2 * 900 + 500) / 1.15) + " Kč"));
        assertArrayEquals(new int[]{2, 1}, sluzby(rset.getInt(1)));

        NovaDorvenor dalsi = nova();
        data(dalsi, "01.03.2031", "04.03.2031");
        // Room 201 is now taken for the same dates, while 102 is still offered.
        assertFalse(pokoje(dalsi).contains("201"));
        assertTrue(pokoje(dalsi).contains("102"));
        data(dalsi, "02.03.2031", "03.03.2031");
        assertFalse("a stay inside the booking", pokoje(dalsi).contains("201"));
    }

    @Test
    public void upravaRezervaceZmeniPokojAPenziAVlastniPokojZustaneNabidnut() throws Exception {
        // A booking of room 102 in state 4, made directly through Dorvenor_2 rather than through
        // the window.
        new Dorvenor_2().rezervuj(idOsoby, DF.parse("01.04.2031"), DF.parse("03.04.2031"), "102", 4, 1, 0, 1, 0, 2500, 1, 500, 0);
        int idObj = Integer.parseInt(hodnota("SELECT MAX(id_objednavky) FROM OBJEDNAVKY"));
        // otevriRezervaci opens the window for this existing order, and otevrene then finds it.
        new ObsCytalia(0, idObj, null, null, null).otevriRezervaci(idObj);
        NovaDorvenor okno = TestovaciDatabaze.otevrene(NovaDorvenor.class);
        // The booking's own room must still be offered even though that booking occupies it.
        assertTrue(pokoje(okno).contains("102"));
        assertEquals("102", ((JComboBox) pole(okno, "jComboBoxPokoj")).getSelectedItem());
        assertEquals(1, ((JSpinner) pole(okno, "jSpinnerPoloPenze")).getValue());
        assertEquals("Nepotvrzeno", ((JComboBox) pole(okno, "jComboBoxStav")).getSelectedItem());
        assertEquals("Uložit", ((JButton) pole(okno, "jButtonUlozit")).getText());

        vyber(okno, "201", 1, 0, 0, 2);
        ((JButton) pole(okno, "jButtonUlozit")).doClick();
        assertEquals("201", hodnota("SELECT nazev_cytalia FROM POKOJ_OBJEDNAVKA JOIN CYTALIA using(id_cytalia) WHERE id_objednavky = " + idObj));
        assertArrayEquals(new int[]{0, 2}, sluzby(idObj));
        // 2 nights × 900 plus 2 full-board people × the full-board price × 2 nights.
        assertEquals(String.valueOf(2 * 900 + 2 * penze()[1] * 2), hodnota("SELECT castka FROM PLATBA WHERE id_objednavky = " + idObj));
        // The edit updates the order in place instead of adding a second one.
        assertEquals("1", hodnota("SELECT COUNT(*) FROM OBJEDNAVKY WHERE id_objednavky = " + idObj));
    }

    @Test
    public void zmenaDatPrepocitaNociACenu() throws Exception {
        NovaDorvenor okno = nova();
        data(okno, "01.05.2031", "02.05.2031");
        vyber(okno, "102", 2, 0, 0, 0);
        // One night in room 102 for 2 adults costs 2000, so the same stay over 5 nights costs
        // 10000, and the chosen room must survive the date change.
        assertEquals(new Dorvenor_2().formatujCenu(2000), ((JLabel) pole(okno, "jLabelCena")).getText());
        data(okno, "01.05.2031", "06.05.2031");
        assertEquals("102", ((JComboBox) pole(okno, "jComboBoxPokoj")).getSelectedItem());
        assertEquals(new Dorvenor_2().formatujCenu(10000), ((JLabel) pole(okno, "jLabelCena")).getText());
    }

    @Test
    public void spatnaDataNeboChybejiciPokojNicNeulozi() throws Exception {
        String pocet = hodnota("SELECT COUNT(*) FROM OBJEDNAVKY");
        NovaDorvenor okno = nova();
        JButton ulozit = pole(okno, "jButtonUlozit");
        ulozit.doClick();
        data(okno, "05.06.2031", "05.06.2031");
        vyber(okno, "101", 1, 0, 0, 0);
        ulozit.doClick();
        data(okno, "05.06.2031", "31.06.2031");
        ulozit.doClick();
        // The first save fails only because no room is chosen. Each bad date pair then gives one
        // message from the end field's action and one more from the save, which makes five
        // messages.
        assertEquals(List.of("Vyberte pokoj.", "Konec pobytu musí být po jeho začátku.", "Konec pobytu musí být po jeho začátku.",
                "Datum zadejte ve tvaru dd.MM.yyyy.", "Datum zadejte ve tvaru dd.MM.yyyy."), ZPRAVY);
        assertEquals(pocet, hodnota("SELECT COUNT(*) FROM OBJEDNAVKY"));
    }

    @Test
    public void chybnaDataPriOpusteniPoleOhlasiJenJednouAOpravaJePrepocita() throws Exception {
        NovaDorvenor okno = nova();
        JTextField zacatek = pole(okno, "jTextFieldZacatek");
        JTextField konec = pole(okno, "jTextFieldKonec");
        // The start 27.01 is after the end 02.01 that nova() set, so the dates are invalid.
        zacatek.setText("27.01.2031");
        // closing the message moves the focus on again
        opust(zacatek);
        opust(konec);
        opust(zacatek);
        // Leaving the fields three times must produce a single message.
        assertEquals(List.of("Konec pobytu musí být po jeho začátku."), ZPRAVY);
        konec.setText("29.01.2031");
        opust(konec);
        // Correcting the end to 29.01 recalculates the stay to 2 nights without adding another
        // message.
        assertEquals("2", ((JLabel) pole(okno, "jLabelNoci")).getText());
        assertEquals(1, ZPRAVY.size());
    }
}
