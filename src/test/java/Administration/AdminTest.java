/*
 * GUI integration tests for the Admin window, run against the test database that TestovaciDatabaze
 * connects once per class. Each test builds a fresh Admin for employee 1 and clears ZPRAVY, which
 * the tests read as the list of messages the window shows. Helpers reach the window's private
 * Swing fields by name through `pole`, type into them, click buttons and search table rows.
 * Assertions then check both the visible tables and the database rows read through `hodnota`.
 * `rezervace` creates a guest and a booking through the program's own classes, and
 * NovaDorvenorTest reuses it as well.
 */
package Administration;

import static database.TestovaciDatabaze.ZPRAVY;
import static database.TestovaciDatabaze.hodnota;
import static database.TestovaciDatabaze.pole;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Alvonor.ObsCytalia;

import Dorvenor.Dorvenor_2;
import Dorvenor.NovaDorvenor;

import database.Dotazy;
import database.TestovaciDatabaze;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdminTest {

    private Admin admin;

    @BeforeClass
    public static void databaze() throws Exception {
        TestovaciDatabaze.pripoj();
    }

    @Before
    public void prihlas() throws Exception {
        // Employee 1 is the one the header test expects to be shown as logged in.
        admin = new Admin(1);
        // Clearing the list here means each test counts only the messages that its own clicks
        // produce.
        ZPRAVY.clear();
    }

    private void napis(String pole, String text) throws Exception {
        ((JTextField) pole(admin, pole)).setText(text);
    }

    /**
     * doClick runs the button's action listeners on the calling thread, so their effects are
     * visible on the next line.
     */
    private void klik(String tlacitko) throws Exception {
        ((JButton) pole(admin, tlacitko)).doClick();
    }

    private JTable tabulka(String nazev) throws Exception {
        return pole(admin, nazev);
    }

    /**
     * Linear search that returns the first row whose cell in the given column equals the value, or
     * -1. Calling equals on the expected value means empty cells compare as false instead of
     * throwing.
     */
    private static int radekS(JTable tabulka, int sloupec, Object hodnota) {
        for (int i = 0; i < tabulka.getRowCount(); i++) {
            if (hodnota.equals(tabulka.getValueAt(i, sloupec))) {
                return i;
            }
        }
        return -1;
    }

    private void vyplnHosta(String prijmeni, String cisloPopisne, String datum) throws Exception {
        String[] pole = {"jTextFieldJmeno", "jTextFieldPrijmeni", "jTextFieldUlice", "jTextFieldCisloPopisne", "jTextFieldMesto",
            "jTextFieldPSC", "jTextFieldStat", "jTextFieldEmail", "jTextFieldTelefon", "jTextFieldDatumNarozeni",
            "jTextFieldCisloDokladu", "jTextFieldPoznamka"};
        String[] hodnoty = {"Eva", prijmeni, "Polní", cisloPopisne, "Brno", "60200", "Česko", prijmeni.toLowerCase() + "@mail.cz",
            "605111222", datum, "987654", "VIP"};
        for (int i = 0; i < pole.length; i++) {
            napis(pole[i], hodnoty[i]);
        }
    }

    /** A guest and a booking of room pokoj made through the program's own classes; returns the order id. */
    static int rezervace(String prijmeni, String pokoj, String od, String doDne, int stav) throws Exception {
        // The new person's id is taken as MAX(id_osoby), which assumes ids grow and nobody else
        // inserts in between.
        new Dotazy().registrace_admin("Karel", prijmeni, "Krátká", "Plzeň", prijmeni + "@x.cz", "1", "Česko", "1", "30100", "01.01.1970", "1", "");
        int idOsoby = Integer.parseInt(hodnota("SELECT MAX(id_osoby) FROM OSOBY"));
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        // State 4 is the one the reservations table shows as "Nepotvrzeno", and the 2700 appears
        // there as "2700 Kč".
        new Dorvenor_2().rezervuj(idOsoby, df.parse(od), df.parse(doDne), pokoj, stav, 1, 0, 0, 0, 2700, 1, 0, 0);
        return Integer.parseInt(hodnota("SELECT MAX(id_objednavky) FROM OBJEDNAVKY"));
    }

    @Test
    public void hlavickaUkazePrihlasenehoZamestnance() throws Exception {
        assertEquals("Přihlášen: Jana Recepční", ((JLabel) pole(admin, "jLabelPrihlasen")).getText());
    }

    @Test
    public void registraceHostaAFiltrSeznamu() throws Exception {
        vyplnHosta("Zelená", "12", "24.12.1985");
        klik("jButtonRegistrovat");
        // the password shown is the one the stored hash verifies
        String heslo = ZPRAVY.get(0).replaceAll(".*heslo: ", "");
        assertTrue(new Dotazy().overHeslo(heslo, hodnota("SELECT password FROM LOGIN WHERE login_name = 'zelená@mail.cz'")));
        JTable hoste = tabulka("jTableHoste");
        // Column 1 holds "first name surname" and column 2 the e-mail.
        int radek = radekS(hoste, 1, "Eva Zelená");
        assertTrue(radek >= 0);
        assertEquals("zelená@mail.cz", hoste.getValueAt(radek, 2));
        assertEquals("24.12.1985", hodnota("SELECT to_char(datum_narozeni, 'dd.MM.yyyy') FROM OSOBY WHERE prijmeni = 'Zelená'"));
        assertEquals("Polní", hodnota("SELECT ulice FROM OSOBY JOIN ADRESY using(id_adresy) WHERE prijmeni = 'Zelená'"));

        // The filter has to match both part of a surname and part of an e-mail, and text that
        // matches nothing leaves the table empty.
        napis("jTextFieldFiltrHoste", "Zelen");
        klik("jButtonFiltrHoste");
        assertEquals(1, hoste.getRowCount());
        napis("jTextFieldFiltrHoste", "zelená@mail");
        klik("jButtonFiltrHoste");
        assertEquals(1, hoste.getRowCount());
        napis("jTextFieldFiltrHoste", "Nikdo takový");
        klik("jButtonFiltrHoste");
        assertEquals(0, hoste.getRowCount());
    }

    @Test
    public void spatneCisloNeboDatumHostaDaZpravuANicNeulozi() throws Exception {
        // Each rejected registration must leave no address row behind, so the ADRESY count must
        // not change. The three bad inputs are a house number that is not a number, the impossible
        // date 31.02, and a surname of 60 characters.
        String pocet = hodnota("SELECT COUNT(*) FROM ADRESY");
        vyplnHosta("Chybná", "dvanáct", "24.12.1985");
        klik("jButtonRegistrovat");
        vyplnHosta("Chybná", "12", "31.02.1985");
        klik("jButtonRegistrovat");
        // too long for the name column: the last insert fails and the earlier ones go back too
        vyplnHosta("Chybná".repeat(10), "12", "24.12.1985");
        klik("jButtonRegistrovat");
        // Each of the three bad inputs gives exactly one message.
        assertEquals(3, ZPRAVY.size());
        assertEquals(pocet, hodnota("SELECT COUNT(*) FROM ADRESY"));
    }

    @Test
    public void upravaVybranehoHosta() throws Exception {
        vyplnHosta("Modrá", "3", "01.02.1990");
        klik("jButtonRegistrovat");
        // Saving before any guest has been loaded is refused with a message, which is the second
        // one after the password.
        klik("jButtonUlozitHosta");
        assertEquals("the password, then nothing loaded yet", 2, ZPRAVY.size());
        JTable hoste = tabulka("jTableHoste");
        hoste.setRowSelectionInterval(radekS(hoste, 1, "Eva Modrá"), radekS(hoste, 1, "Eva Modrá"));
        // The fields are first filled with other data so that the assertions below show Upravit
        // reloading them from the selected row.
        vyplnHosta("Jiná", "9", "09.09.1999");
        klik("jButtonUpravitHosta");
        assertEquals("Modrá", ((JTextField) pole(admin, "jTextFieldPrijmeni")).getText());
        assertEquals("01.02.1990", ((JTextField) pole(admin, "jTextFieldDatumNarozeni")).getText());

        napis("jTextFieldPrijmeni", "Modrá-Nová");
        napis("jTextFieldTelefon", "777888999");
        klik("jButtonUlozitHosta");
        // The row is found under the new name, so the table is refreshed after the save.
        assertTrue(radekS(hoste, 1, "Eva Modrá-Nová") >= 0);
        assertEquals("777888999", hodnota("SELECT telefon FROM OSOBY JOIN KONTAKTY using(id_kontaktu) WHERE prijmeni = 'Modrá-Nová'"));
        // a name too long for its column keeps the phone saved before it unchanged too
        napis("jTextFieldPrijmeni", "Modrá".repeat(12));
        napis("jTextFieldTelefon", "111");
        // The 60-character surname fails, and the phone number written in the same save must roll
        // back with it.
        klik("jButtonUlozitHosta");
        assertEquals("777888999", hodnota("SELECT telefon FROM OSOBY JOIN KONTAKTY using(id_kontaktu) WHERE prijmeni = 'Modrá-Nová'"));
    }

    @Test
    public void rezervaceFiltrSchvaleniFakturaASmazani() throws Exception {
        int id = rezervace("Rezervační", "101", "01.06.2030", "03.06.2030", 4);
        // With no row selected, Schvalit only shows a message.
        klik("jButtonSchvalit");
        assertEquals("nothing selected", 1, ZPRAVY.size());

        JTable rezervace = tabulka("jTableRezervace");
        // Filtering by the guest's full name leaves only this booking. Column 0 is the order id,
        // column 3 the formatted price and column 6 the state.
        napis("jTextFieldFiltrRezervace", "Karel Rezervační");
        klik("jButtonFiltrRezervace");
        assertEquals(1, rezervace.getRowCount());
        assertEquals(id, rezervace.getValueAt(0, 0));
        assertEquals("2700 Kč", rezervace.getValueAt(0, 3));
        assertEquals("Nepotvrzeno", rezervace.getValueAt(0, 6));

        rezervace.setRowSelectionInterval(0, 0);
        klik("jButtonSchvalit");
        assertEquals("Rezervovano", rezervace.getValueAt(0, 6));

        // The test points TestovaciDatabaze.ukladani at a temporary file and then expects the
        // invoice in it. Reading the file as ISO-8859-1 maps each byte to one character for the
        // "%PDF" check.
        File soubor = File.createTempFile("faktura", ".pdf");
        TestovaciDatabaze.ukladani = soubor;
        rezervace.setRowSelectionInterval(0, 0);
        klik("jButtonFaktura");
        assertTrue(new String(Files.readAllBytes(soubor.toPath()), "ISO-8859-1").startsWith("%PDF"));
        soubor.delete();

        rezervace.setRowSelectionInterval(0, 0);
        klik("jButtonSmazat");
        assertEquals(0, rezervace.getRowCount());
        // The order row itself must be gone, not just hidden in the table.
        assertNull(hodnota("SELECT id_objednavky FROM OBJEDNAVKY WHERE id_objednavky = " + id));
    }

    @Test
    public void obsazenostUkazeNociRezervaceVRadkuPokojeAVyberJiOtevre() throws Exception {
        // The two stays are 10.–13.07 in room 201 and the whole of July in room 102.
        int id = rezervace("Obsazený", "201", "10.07.2030", "13.07.2030", 1);
        int dlouha = rezervace("Dlouhý", "102", "01.07.2030", "31.07.2030", 1);
        napis("jTextFieldObsazenostOd", "08.07.2030");
        napis("jTextFieldPocetDni", "7");
        klik("jButtonObsazenost");
        JTable obsazenost = tabulka("jTableObsazenost");
        // Seven days starting 08.07 give column 0 for the room plus seven date columns, so column
        // 3 is 08.07 + 2 = 10.07.
        assertEquals(8, obsazenost.getColumnCount());
        assertEquals("10.07.2030", obsazenost.getColumnName(3));
        int radek = radekS(obsazenost, 0, "201");
        for (int sloupec = 1; sloupec < 8; sloupec++) {
            Object bunka = obsazenost.getValueAt(radek, sloupec);
            // Only the nights of 10, 11 and 12.07 (columns 3–5) are taken. The departure day 13.07
            // (column 6) stays empty.
            if (sloupec >= 3 && sloupec <= 5) {
                assertEquals(id, ((ObsCytalia) bunka).getIdObjednavky());
            } else {
                assertNull(bunka);
            }
        }

        // a stay longer than the whole shown range fills its row
        assertEquals(dlouha, ((ObsCytalia) obsazenost.getValueAt(radekS(obsazenost, 0, "102"), 7)).getIdObjednavky());

        // Selecting cell (radek, 4), which holds 11.07, and then rendering it must open a
        // NovaDorvenor window for that booking, which otevrene returns.
        obsazenost.changeSelection(radek, 4, false, false);
        obsazenost.prepareRenderer(obsazenost.getCellRenderer(radek, 4), radek, 4);
        NovaDorvenor okno = TestovaciDatabaze.otevrene(NovaDorvenor.class);
        assertEquals("Karel Obsazený", ((JLabel) pole(okno, "jLabelHost")).getText());
        okno.dispose();

        // A range of zero days is refused with one message.
        napis("jTextFieldPocetDni", "0");
        klik("jButtonObsazenost");
        assertEquals(1, ZPRAVY.size());
    }

    /**
     * The test fails if building the table takes longer than 20 s.
     */
    @Test(timeout = 20000)
    public void obsazenostSPrekryvemAPresZmenuCasu() throws Exception {
        int prvni = rezervace("Prvý", "101", "28.03.2031", "31.03.2031", 4);
        int druha = rezervace("Druhý", "101", "29.03.2031", "02.04.2031", 1);
        napis("jTextFieldObsazenostOd", "27.03.2031");
        napis("jTextFieldPocetDni", "7");
        klik("jButtonObsazenost");
        JTable obsazenost = tabulka("jTableObsazenost");
        int radek = radekS(obsazenost, 0, "101");
        // clocks go forward on 30.03.2031 (tests run in Prague time); the second booking goes on after the first
        int[] cekane = {0, 0, prvni, prvni, prvni, druha, druha, 0};
        for (int sloupec = 1; sloupec < 8; sloupec++) {
            Object bunka = obsazenost.getValueAt(radek, sloupec);
            assertEquals(cekane[sloupec], bunka == null ? 0 : ((ObsCytalia) bunka).getIdObjednavky());
        }
    }

    @Test
    public void pridaniAUpravaPokoje() throws Exception {
        JList pokoje = pole(admin, "jListPokoje");
        napis("jTextFieldNazevPokoje", "T1");
        ((JComboBox) pole(admin, "jComboBoxTyp")).setSelectedIndex(2);
        napis("jTextFieldCenaDosp", "800");
        napis("jTextFieldCenaDite", "300");
        klik("jButtonPridatPokoj");
        assertEquals("3", hodnota("SELECT id_typu_cytalia FROM CYTALIA WHERE nazev_cytalia = 'T1'"));
        // Adding "T1" a second time and adding an empty name are both refused, and only one "T1"
        // row exists.
        klik("jButtonPridatPokoj");
        napis("jTextFieldNazevPokoje", "");
        klik("jButtonPridatPokoj");
        assertEquals("taken and empty names refused", 2, ZPRAVY.size());
        assertEquals("1", hodnota("SELECT COUNT(*) FROM CYTALIA WHERE nazev_cytalia = 'T1'"));

        // Selecting a room in the list loads its name, price and type details into the form.
        pokoje.setSelectedValue("T1", false);
        assertEquals("T1", ((JTextField) pole(admin, "jTextFieldNazevPokoje")).getText());
        assertEquals("800", ((JTextField) pole(admin, "jTextFieldCenaDosp")).getText());
        assertEquals("4", ((JLabel) pole(admin, "jLabelMaxOsob")).getText());
        // Renaming to the existing "101" and renaming to an empty name are refused, which makes
        // messages 3 and 4.
        napis("jTextFieldNazevPokoje", "101");
        klik("jButtonUpravitPokoj");
        napis("jTextFieldNazevPokoje", "");
        klik("jButtonUpravitPokoj");
        assertEquals("taken and empty names refused", 4, ZPRAVY.size());

        napis("jTextFieldNazevPokoje", "T2");
        napis("jTextFieldCenaDosp", "900");
        ((JComboBox) pole(admin, "jComboBoxTyp")).setSelectedIndex(1);
        // A valid edit adds no message and renames the room in place, so no "T1" row is left.
        klik("jButtonUpravitPokoj");
        assertEquals(4, ZPRAVY.size());
        assertNull(hodnota("SELECT id_cytalia FROM CYTALIA WHERE nazev_cytalia = 'T1'"));
        assertEquals("900", hodnota("SELECT cena_dosp FROM CYTALIA WHERE nazev_cytalia = 'T2'"));
        pokoje.setSelectedValue("T2", false);
        assertEquals("Dvoulůžkový", ((JLabel) pole(admin, "jLabelTyp")).getText());
    }

    @Test
    public void cenyPenzeSeUloziANactou() throws Exception {
        napis("jTextFieldPoloPenze", "260");
        napis("jTextFieldPlnaPenze", "470");
        klik("jButtonUlozitSluzby");
        // A second Admin must read the saved board prices back from the database.
        Admin znovu = new Admin(1);
        assertEquals("260", ((JTextField) pole(znovu, "jTextFieldPoloPenze")).getText());
        assertEquals("470", ((JTextField) pole(znovu, "jTextFieldPlnaPenze")).getText());
    }
}
