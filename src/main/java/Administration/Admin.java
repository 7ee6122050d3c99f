/*
 * Builds the employee's main window with four tabs for guests, reservations, occupancy and rooms,
 * and wires each button, the room list and the tab switch to a private handler. Handlers read the
 * form fields, call the helper objects held in the fields below and mostly reload the table or
 * list they changed. The constructor must call initComponents before any loader, since the loaders
 * fill components it creates. Editing a guest takes two clicks sharing idHosta: one loads the
 * selected row into the form, the other writes the form back. Handlers show failures as dialogs
 * instead of throwing them.
 */
package Administration;

import Alvonor.ObsCytalia;
import Alvonor.ObsazeneCytalia;

import Cytalia.Pokoj;

import Dorvenor.Dorvenor_2;
import Dorvenor.NovaDorvenor;

import DrasaVik.EmailNastaveni;
import DrasaVik.EmailOptions;

import PdfCreator.Faktury;

import database.Dotazy;
import database.OracleConnector;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.mail.Session;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Hlavní okno zaměstnance: hosté, rezervace, obsazenost a pokoje.
 */
public class Admin extends JFrame {

    /** Emailová relace z okna nastavení emailu, společná pro běžící okno. */
    private static Session emailSession;

    /**
     * Helper objects created once per window; the constructor's first loads and every later reload
     * from a handler go through these same instances.
     */
    private Dotazy dotaz = new Dotazy();
    private Tabulky tabulky = new Tabulky();
    private ObsazeneCytalia obsazene = new ObsazeneCytalia();
    private Pokoj pokoj = new Pokoj();
    private Dorvenor_2 dorvenor = new Dorvenor_2();
    private Faktury faktury = new Faktury();
    private EmailOptions email = new EmailOptions();
    /**
     * Id of the guest that jButtonUpravitHostaActionPerformed loaded into the form; 0 means no
     * guest is loaded and saving is refused. It is not reset when the table selection or the form
     * changes, so a save writes to the last loaded guest even if another row is selected now.
     */
    private int idHosta = 0;

    public Admin() {
    }

    /**
     * Takes the logged-in employee's id, used here only to show that employee's login in the
     * header. After building the components it fills each tab once: guests and reservations with a
     * null filter, occupancy with default dates, then the room list, the type combo and the two
     * board prices. An SQLException from these loads leaves the constructor rather than becoming a
     * dialog, so the caller has to handle it.
     */
    public Admin(int id) throws SQLException, ParseException {
        initComponents();
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/img/hotelIcon.png")));
        jLabelPrihlasen.setText("Přihlášen: " + dotaz.vratLoginZam(id));
        tabulky.NactiEvidenciHostu(null, jTableHoste);
        tabulky.NactiTabulkuRezervaci(jTableRezervace, null);
        // 15 equals what jButtonObsazenostActionPerformed passes for the preset 14 days (14 + 1).
        obsazene.ObsazeneCytaliaTabulka(jTableObsazenost, 15, null, null);
        pokoj.nactiCytalia(jListPokoje);
        pokoj.naplnTypy(jComboBoxTyp);
        pokoj.nactiSluzby(jTextFieldPoloPenze, jTextFieldPlnaPenze);
    }

    public void setSession(Session session) {
        emailSession = session;
    }

    /**
     * Creates every component first, then places each at fixed pixel positions with
     * AbsoluteLayout, where AbsoluteConstraints takes x, y, width and height and -1 means the
     * preferred size. Each listener only forwards to a handler method, so the behavior lives in
     * those methods.
     */
    private void initComponents() {

        jLabelPrihlasen = new JLabel();
        jButtonEmail = new JButton();
        jTabbedPane = new JTabbedPane();
        jPanelHoste = new JPanel();
        jTextFieldFiltrHoste = new JTextField();
        jButtonFiltrHoste = new JButton();
        jTableHoste = new JTable();
        jTextFieldJmeno = new JTextField();
        jTextFieldPrijmeni = new JTextField();
        jTextFieldUlice = new JTextField();
        jTextFieldCisloPopisne = new JTextField();
        jTextFieldMesto = new JTextField();
        jTextFieldPSC = new JTextField();
        jTextFieldStat = new JTextField();
        jTextFieldEmail = new JTextField();
        jTextFieldTelefon = new JTextField();
        jTextFieldDatumNarozeni = new JTextField();
        jTextFieldCisloDokladu = new JTextField();
        jTextFieldPoznamka = new JTextField();
        jButtonRegistrovat = new JButton();
        jButtonUpravitHosta = new JButton();
        jButtonUlozitHosta = new JButton();
        jButtonNovaRezervace = new JButton();
        jPanelRezervace = new JPanel();
        jTextFieldFiltrRezervace = new JTextField();
        jButtonFiltrRezervace = new JButton();
        jTableRezervace = new JTable();
        jButtonUpravitRezervaci = new JButton();
        jButtonSchvalit = new JButton();
        jButtonSmazat = new JButton();
        jButtonFaktura = new JButton();
        jPanelObsazenost = new JPanel();
        jTextFieldObsazenostOd = new JTextField();
        jTextFieldPocetDni = new JTextField();
        jButtonObsazenost = new JButton();
        jTableObsazenost = new JTable();
        jPanelPokoje = new JPanel();
        jListPokoje = new JList();
        jLabelIdPokoje = new JLabel();
        jLabelTyp = new JLabel();
        jLabelCenaDosp = new JLabel();
        jLabelCenaDite = new JLabel();
        jLabelMaxOsob = new JLabel();
        jTextFieldNazevPokoje = new JTextField();
        jComboBoxTyp = new JComboBox();
        jTextFieldCenaDosp = new JTextField();
        jTextFieldCenaDite = new JTextField();
        jButtonPridatPokoj = new JButton();
        jButtonUpravitPokoj = new JButton();
        jTextFieldPoloPenze = new JTextField();
        jTextFieldPlnaPenze = new JTextField();
        jButtonUlozitSluzby = new JButton();

        // Closing this window ends the program, unlike NovaDorvenor, which only disposes itself.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("Rezervační hotelový systém 1.0");
        getContentPane().setLayout(new AbsoluteLayout());

        jLabelPrihlasen.setFont(new Font("Tahoma", Font.BOLD, 12));
        getContentPane().add(jLabelPrihlasen, new AbsoluteConstraints(20, 12, -1, -1));

        jButtonEmail.setText("Nastavení emailu");
        jButtonEmail.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonEmailActionPerformed(evt);
            }
        });
        getContentPane().add(jButtonEmail, new AbsoluteConstraints(820, 8, 160, -1));

        // Hosté
        jPanelHoste.setLayout(new AbsoluteLayout());
        jPanelHoste.add(new JLabel("Hledat:"), new AbsoluteConstraints(10, 14, -1, -1));
        jPanelHoste.add(jTextFieldFiltrHoste, new AbsoluteConstraints(70, 10, 200, -1));

        jButtonFiltrHoste.setText("Hledat");
        jButtonFiltrHoste.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonFiltrHosteActionPerformed(evt);
            }
        });
        jPanelHoste.add(jButtonFiltrHoste, new AbsoluteConstraints(280, 8, -1, -1));
        jPanelHoste.add(new JScrollPane(jTableHoste), new AbsoluteConstraints(10, 45, 600, 440));

        // Labels and fields are paired by index, so popisky must list twelve captions in the order
        // formular() returns its fields; the loop runs to pole.length. Each label sits 4 px lower
        // than its field so the texts line up, e.g. row 11 puts the field at y 375 and its label
        // at y 379, above the buttons at y 420.
        String[] popisky = {"Jméno:", "Příjmení:", "Ulice:", "Číslo popisné:", "Město:", "PSČ:", "Stát:", "E-mail:",
            "Telefon:", "Datum narození:", "Číslo dokladu:", "Poznámka:"};
        JTextField[] pole = formular();
        for (int i = 0; i < pole.length; i++) {
            jPanelHoste.add(new JLabel(popisky[i]), new AbsoluteConstraints(620, 49 + 30 * i, -1, -1));
            jPanelHoste.add(pole[i], new AbsoluteConstraints(750, 45 + 30 * i, 210, -1));
        }
        jTextFieldDatumNarozeni.setToolTipText("dd.MM.yyyy");

        jButtonRegistrovat.setText("Registrovat");
        jButtonRegistrovat.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonRegistrovatActionPerformed(evt);
            }
        });
        jPanelHoste.add(jButtonRegistrovat, new AbsoluteConstraints(620, 420, 170, -1));

        jButtonUlozitHosta.setText("Uložit změny");
        jButtonUlozitHosta.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonUlozitHostaActionPerformed(evt);
            }
        });
        jPanelHoste.add(jButtonUlozitHosta, new AbsoluteConstraints(800, 420, 160, -1));

        jButtonUpravitHosta.setText("Upravit vybraného");
        jButtonUpravitHosta.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonUpravitHostaActionPerformed(evt);
            }
        });
        jPanelHoste.add(jButtonUpravitHosta, new AbsoluteConstraints(10, 495, 180, -1));

        jButtonNovaRezervace.setText("Nová rezervace");
        jButtonNovaRezervace.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonNovaRezervaceActionPerformed(evt);
            }
        });
        jPanelHoste.add(jButtonNovaRezervace, new AbsoluteConstraints(200, 495, 180, -1));

        jTabbedPane.addTab("Hosté", jPanelHoste);

        // Rezervace
        jPanelRezervace.setLayout(new AbsoluteLayout());
        jPanelRezervace.add(new JLabel("Host:"), new AbsoluteConstraints(10, 14, -1, -1));
        jPanelRezervace.add(jTextFieldFiltrRezervace, new AbsoluteConstraints(70, 10, 200, -1));

        jButtonFiltrRezervace.setText("Hledat");
        jButtonFiltrRezervace.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonFiltrRezervaceActionPerformed(evt);
            }
        });
        jPanelRezervace.add(jButtonFiltrRezervace, new AbsoluteConstraints(280, 8, -1, -1));
        jPanelRezervace.add(new JScrollPane(jTableRezervace), new AbsoluteConstraints(10, 45, 950, 440));

        jButtonUpravitRezervaci.setText("Upravit");
        jButtonUpravitRezervaci.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonUpravitRezervaciActionPerformed(evt);
            }
        });
        jPanelRezervace.add(jButtonUpravitRezervaci, new AbsoluteConstraints(10, 495, 150, -1));

        jButtonSchvalit.setText("Schválit");
        jButtonSchvalit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonSchvalitActionPerformed(evt);
            }
        });
        jPanelRezervace.add(jButtonSchvalit, new AbsoluteConstraints(170, 495, 150, -1));

        jButtonSmazat.setText("Smazat");
        jButtonSmazat.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonSmazatActionPerformed(evt);
            }
        });
        jPanelRezervace.add(jButtonSmazat, new AbsoluteConstraints(330, 495, 150, -1));

        jButtonFaktura.setText("Uložit fakturu");
        jButtonFaktura.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonFakturaActionPerformed(evt);
            }
        });
        jPanelRezervace.add(jButtonFaktura, new AbsoluteConstraints(490, 495, 150, -1));

        jTabbedPane.addTab("Rezervace", jPanelRezervace);

        // Obsazenost
        jPanelObsazenost.setLayout(new AbsoluteLayout());
        jPanelObsazenost.add(new JLabel("Od (dd.MM.yyyy):"), new AbsoluteConstraints(10, 14, -1, -1));
        jPanelObsazenost.add(jTextFieldObsazenostOd, new AbsoluteConstraints(130, 10, 100, -1));
        jPanelObsazenost.add(new JLabel("Počet dní:"), new AbsoluteConstraints(250, 14, -1, -1));
        jTextFieldPocetDni.setText("14");
        jPanelObsazenost.add(jTextFieldPocetDni, new AbsoluteConstraints(330, 10, 50, -1));

        jButtonObsazenost.setText("Zobrazit");
        jButtonObsazenost.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonObsazenostActionPerformed(evt);
            }
        });
        jPanelObsazenost.add(jButtonObsazenost, new AbsoluteConstraints(400, 8, -1, -1));

        // jen jedna buňka, aby se otevřela jen vybraná rezervace
        jTableObsazenost.setCellSelectionEnabled(true);
        jPanelObsazenost.add(new JScrollPane(jTableObsazenost), new AbsoluteConstraints(10, 45, 950, 480));

        jTabbedPane.addTab("Obsazenost", jPanelObsazenost);

        // Pokoje
        jPanelPokoje.setLayout(new AbsoluteLayout());
        jListPokoje.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                jListPokojeValueChanged(evt);
            }
        });
        jPanelPokoje.add(new JScrollPane(jListPokoje), new AbsoluteConstraints(10, 10, 200, 510));

        jPanelPokoje.add(new JLabel("ID:"), new AbsoluteConstraints(230, 10, -1, -1));
        jPanelPokoje.add(jLabelIdPokoje, new AbsoluteConstraints(360, 10, -1, -1));
        jPanelPokoje.add(new JLabel("Typ:"), new AbsoluteConstraints(230, 35, -1, -1));
        jPanelPokoje.add(jLabelTyp, new AbsoluteConstraints(360, 35, -1, -1));
        jPanelPokoje.add(new JLabel("Cena dospělý:"), new AbsoluteConstraints(230, 60, -1, -1));
        jPanelPokoje.add(jLabelCenaDosp, new AbsoluteConstraints(360, 60, -1, -1));
        jPanelPokoje.add(new JLabel("Cena dítě:"), new AbsoluteConstraints(230, 85, -1, -1));
        jPanelPokoje.add(jLabelCenaDite, new AbsoluteConstraints(360, 85, -1, -1));
        jPanelPokoje.add(new JLabel("Max. osob:"), new AbsoluteConstraints(230, 110, -1, -1));
        jPanelPokoje.add(jLabelMaxOsob, new AbsoluteConstraints(360, 110, -1, -1));

        jPanelPokoje.add(new JLabel("Název:"), new AbsoluteConstraints(230, 164, -1, -1));
        jPanelPokoje.add(jTextFieldNazevPokoje, new AbsoluteConstraints(360, 160, 180, -1));
        jPanelPokoje.add(new JLabel("Typ:"), new AbsoluteConstraints(230, 194, -1, -1));
        jPanelPokoje.add(jComboBoxTyp, new AbsoluteConstraints(360, 190, 180, -1));
        jPanelPokoje.add(new JLabel("Cena dospělý:"), new AbsoluteConstraints(230, 224, -1, -1));
        jPanelPokoje.add(jTextFieldCenaDosp, new AbsoluteConstraints(360, 220, 180, -1));
        jPanelPokoje.add(new JLabel("Cena dítě:"), new AbsoluteConstraints(230, 254, -1, -1));
        jPanelPokoje.add(jTextFieldCenaDite, new AbsoluteConstraints(360, 250, 180, -1));

        jButtonPridatPokoj.setText("Přidat pokoj");
        jButtonPridatPokoj.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonPridatPokojActionPerformed(evt);
            }
        });
        jPanelPokoje.add(jButtonPridatPokoj, new AbsoluteConstraints(230, 290, 150, -1));

        jButtonUpravitPokoj.setText("Upravit pokoj");
        jButtonUpravitPokoj.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonUpravitPokojActionPerformed(evt);
            }
        });
        jPanelPokoje.add(jButtonUpravitPokoj, new AbsoluteConstraints(390, 290, 150, -1));

        jPanelPokoje.add(new JLabel("Polopenze (Kč):"), new AbsoluteConstraints(230, 364, -1, -1));
        jPanelPokoje.add(jTextFieldPoloPenze, new AbsoluteConstraints(360, 360, 180, -1));
        jPanelPokoje.add(new JLabel("Plná penze (Kč):"), new AbsoluteConstraints(230, 394, -1, -1));
        jPanelPokoje.add(jTextFieldPlnaPenze, new AbsoluteConstraints(360, 390, 180, -1));

        jButtonUlozitSluzby.setText("Uložit ceny služeb");
        jButtonUlozitSluzby.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonUlozitSluzbyActionPerformed(evt);
            }
        });
        jPanelPokoje.add(jButtonUlozitSluzby, new AbsoluteConstraints(230, 430, 310, -1));

        jTabbedPane.addTab("Pokoje", jPanelPokoje);

        // po přepnutí záložky se její tabulka načte znovu
        jTabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                jTabbedPaneStateChanged(evt);
            }
        });
        // The tab listener is added only after all four addTab calls; the first addTab selects tab
        // 0 and fires a change event, which would otherwise reload the guest table before the
        // constructor's own loads.
        getContentPane().add(jTabbedPane, new AbsoluteConstraints(10, 40, 980, 570));

        pack();
    }

    /**
     * Returns the twelve guest fields in one fixed order that both the label loop in
     * initComponents and the column order of the SELECT in jButtonUpravitHostaActionPerformed
     * depend on; reordering one without the others puts values into the wrong fields.
     */
    private JTextField[] formular() {
        return new JTextField[]{jTextFieldJmeno, jTextFieldPrijmeni, jTextFieldUlice, jTextFieldCisloPopisne, jTextFieldMesto,
            jTextFieldPSC, jTextFieldStat, jTextFieldEmail, jTextFieldTelefon, jTextFieldDatumNarozeni, jTextFieldCisloDokladu,
            jTextFieldPoznamka};
    }

    /**
     * Warning dialog for input the user can correct; chyba below shows an exception's message as
     * an error instead.
     */
    private void zprava(String text) {
        JOptionPane.showMessageDialog(this, text, "Upozornění", JOptionPane.WARNING_MESSAGE);
    }

    private void chyba(Exception ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Reloads the tab just selected, using the text currently in its filter or date fields, so
     * data changed in other windows shows up. Index 3, the Pokoje tab, falls to default and is not
     * reloaded. The handlers never read their event argument, so null is passed.
     */
    private void jTabbedPaneStateChanged(ChangeEvent evt) {
        switch (jTabbedPane.getSelectedIndex()) {
            case 0:
                jButtonFiltrHosteActionPerformed(null);
                break;
            case 1:
                jButtonFiltrRezervaceActionPerformed(null);
                break;
            case 2:
                jButtonObsazenostActionPerformed(null);
                break;
            default:
                break;
        }
    }

    /**
     * A null result from emailNacti opens the settings window with no arguments; otherwise entries
     * 0 and 1 of the returned array go to the two-argument constructor. A read failure becomes an
     * error dialog.
     */
    private void jButtonEmailActionPerformed(ActionEvent evt) {
        try {
            String[] ulozeny = email.emailNacti();
            EmailNastaveni okno = ulozeny == null ? new EmailNastaveni() : new EmailNastaveni(ulozeny[0], ulozeny[1]);
            okno.setVisible(true);
        } catch (IOException ex) {
            chyba(ex);
        }
    }

    /**
     * An empty filter is passed as null rather than an empty string, the same value the
     * constructor uses for the unfiltered list.
     */
    private void jButtonFiltrHosteActionPerformed(ActionEvent evt) {
        String filtr = jTextFieldFiltrHoste.getText();
        try {
            tabulky.NactiEvidenciHostu(filtr.isEmpty() ? null : filtr, jTableHoste);
        } catch (SQLException ex) {
            chyba(ex);
        }
    }

    /**
     * Čísla a datum narození z formuláře musí jít převést, jinak zpráva místo výjimky.
     */
    private boolean formularPlatny() {
        // Strict parsing rejects impossible dates such as day 32 or month 13 instead of rolling
        // them into the next month. parseInt likewise fails on empty text, spaces, letters or
        // values above 2147483647, and each of these gives the single warning below and false.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        df.setLenient(false);
        try {
            Integer.parseInt(jTextFieldCisloPopisne.getText());
            Integer.parseInt(jTextFieldCisloDokladu.getText());
            df.parse(jTextFieldDatumNarozeni.getText());
            return true;
        } catch (NumberFormatException | ParseException ex) {
            zprava("Číslo popisné a číslo dokladu musí být čísla, datum narození ve tvaru dd.MM.yyyy.");
            return false;
        }
    }

    /**
     * Validation runs before any database call, so invalid input never reaches registrace_admin.
     * On success the guest table is refreshed with the current filter first, then the dialog shows
     * the e-mail as the login together with the password string registrace_admin returned.
     */
    private void jButtonRegistrovatActionPerformed(ActionEvent evt) {
        if (!formularPlatny()) {
            return;
        }
        try {
            String heslo = dotaz.registrace_admin(jTextFieldJmeno.getText(), jTextFieldPrijmeni.getText(), jTextFieldUlice.getText(),
                    jTextFieldMesto.getText(), jTextFieldEmail.getText(), jTextFieldTelefon.getText(), jTextFieldStat.getText(),
                    jTextFieldCisloPopisne.getText(), jTextFieldPSC.getText(), jTextFieldDatumNarozeni.getText(),
                    jTextFieldCisloDokladu.getText(), jTextFieldPoznamka.getText());
            jButtonFiltrHosteActionPerformed(evt);
            JOptionPane.showMessageDialog(this, "Host je zaregistrován. Přihlašovací jméno: " + jTextFieldEmail.getText() + ", heslo: " + heslo,
                    "Registrace", JOptionPane.INFORMATION_MESSAGE);
        } catch (SQLException ex) {
            chyba(ex);
        }
    }

    private void jButtonUpravitHostaActionPerformed(ActionEvent evt) {
        // Fills the form from the database rather than from the table row, so all twelve fields
        // get values, and keeps the id for the later save.
        int radek = jTableHoste.getSelectedRow();
        if (radek < 0) {
            zprava("Vyberte hosta.");
            return;
        }
        // Column 0 of the guest table must hold an Integer id; the cast fails on any other type.
        idHosta = (Integer) jTableHoste.getValueAt(radek, 0);
        try {
            // The twelve selected columns follow formular() order, so result column i + 1 fills
            // field i. to_char writes the birth date as dd.MM.yyyy, the pattern formularPlatny
            // demands, so a loaded guest can be saved back unchanged.
            PreparedStatement stmt = OracleConnector.getConnection().prepareStatement("SELECT jmeno, prijmeni, ulice, cislo_popisne, mesto, psc, stat, email, telefon, "
                    + "to_char(datum_narozeni, 'dd.MM.yyyy'), cislo_dokladu, poznamka FROM osoby JOIN kontakty using(id_kontaktu) JOIN adresy using(id_adresy) WHERE id_osoby = ?");
            stmt.setInt(1, idHosta);
            ResultSet rset = stmt.executeQuery();
            rset.next();
            JTextField[] pole = formular();
            for (int i = 0; i < pole.length; i++) {
                pole[i].setText(rset.getString(i + 1));
            }
            stmt.close();
        } catch (SQLException ex) {
            chyba(ex);
        }
    }

    private void jButtonUlozitHostaActionPerformed(ActionEvent evt) {
        // Saving is refused until a guest has been loaded, because idHosta is the only link
        // between the form and a database row.
        if (idHosta == 0) {
            zprava("Nejprve vyberte hosta a stiskněte Upravit vybraného.");
            return;
        }
        if (!formularPlatny()) {
            return;
        }
        try {
            // Passes the same twelve values as registration plus idHosta; afterwards the guest
            // table is reloaded with the current filter.
            dotaz.update_admin(jTextFieldJmeno.getText(), jTextFieldPrijmeni.getText(), jTextFieldUlice.getText(),
                    jTextFieldMesto.getText(), jTextFieldEmail.getText(), jTextFieldTelefon.getText(), jTextFieldStat.getText(),
                    jTextFieldCisloPopisne.getText(), jTextFieldPSC.getText(), jTextFieldDatumNarozeni.getText(),
                    jTextFieldCisloDokladu.getText(), jTextFieldPoznamka.getText(), idHosta);
            jButtonFiltrHosteActionPerformed(evt);
        } catch (SQLException | ParseException ex) {
            chyba(ex);
        }
    }

    private void jButtonNovaRezervaceActionPerformed(ActionEvent evt) {
        int radek = jTableHoste.getSelectedRow();
        if (radek < 0) {
            zprava("Vyberte hosta.");
            return;
        }
        // A new reservation starts as one night, from now to the same time tomorrow.
        Calendar zitra = Calendar.getInstance();
        zitra.add(Calendar.DATE, 1);
        try {
            // Arguments for the new window: guest name from column 1, today and tomorrow, 1 night,
            // no room, state 1, payment 1, price 0, 0 children, 1 adult, typ 0 so NovaDorvenor
            // creates rather than edits, guest id from column 0, two zero board counts and
            // reservation id 0.
            new NovaDorvenor((String) jTableHoste.getValueAt(radek, 1), new Date(), zitra.getTime(), 1, null, 1, 1, 0, 0, 1, 0,
                    (Integer) jTableHoste.getValueAt(radek, 0), new int[2], 0).setVisible(true);
        } catch (SQLException ex) {
            chyba(ex);
        }
    }

    private void jButtonFiltrRezervaceActionPerformed(ActionEvent evt) {
        String filtr = jTextFieldFiltrRezervace.getText();
        try {
            tabulky.NactiTabulkuRezervaci(jTableRezervace, filtr.isEmpty() ? null : filtr);
        } catch (SQLException ex) {
            chyba(ex);
        }
    }

    /**
     * @return číslo vybrané rezervace, nebo 0 se zprávou, když není vybraná
     */
    private int vybranaRezervace() {
        int radek = jTableRezervace.getSelectedRow();
        if (radek < 0) {
            zprava("Vyberte rezervaci.");
            return 0;
        }
        // 0 doubles as nothing selected, and each caller checks for it before acting; column 0
        // must hold the reservation id as an Integer.
        return (Integer) jTableRezervace.getValueAt(radek, 0);
    }

    private void jButtonUpravitRezervaciActionPerformed(ActionEvent evt) {
        int idObj = vybranaRezervace();
        if (idObj != 0) {
            try {
                // Opening the reservation is left to ObsCytalia.otevriRezervaci; only the id
                // matters here, the other constructor arguments are zero or null.
                new ObsCytalia(0, idObj, null, null, null).otevriRezervaci(idObj);
            } catch (SQLException ex) {
                chyba(ex);
            }
        }
    }

    private void jButtonSchvalitActionPerformed(ActionEvent evt) {
        int idObj = vybranaRezervace();
        if (idObj != 0) {
            try {
                // The reservation table is reloaded afterwards so the changed state shows.
                dorvenor.schvalitRezervaci(idObj);
                jButtonFiltrRezervaceActionPerformed(evt);
            } catch (SQLException ex) {
                chyba(ex);
            }
        }
    }

    private void jButtonSmazatActionPerformed(ActionEvent evt) {
        int idObj = vybranaRezervace();
        // Deletion needs both a selected row and an explicit Yes; No or closing the dialog leaves
        // the reservation untouched.
        if (idObj != 0 && JOptionPane.showConfirmDialog(this, "Opravdu smazat rezervaci " + idObj + "?", "Smazat",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                dorvenor.smazatRezervaci(idObj);
                jButtonFiltrRezervaceActionPerformed(evt);
            } catch (SQLException ex) {
                chyba(ex);
            }
        }
    }

    private void jButtonFakturaActionPerformed(ActionEvent evt) {
        int idObj = vybranaRezervace();
        if (idObj != 0) {
            try {
                // Database and file errors end in the same error dialog; the reservation table is
                // not reloaded here.
                faktury.stahniFakturu(idObj);
            } catch (SQLException | IOException ex) {
                chyba(ex);
            }
        }
    }

    /**
     * Turns the two text fields into a date range: an empty start passes null and ends the range
     * the given number of days from now, otherwise the end is the start plus those days. Example:
     * empty start and 14 days give an end 14 days from now and a column count of 15.
     */
    private void jButtonObsazenostActionPerformed(ActionEvent evt) {
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        df.setLenient(false);
        try {
            int dni = Integer.parseInt(jTextFieldPocetDni.getText());
            // Zero or negative day counts are thrown as NumberFormatException so they share the
            // bad-number warning below.
            if (dni < 1) {
                throw new NumberFormatException();
            }
            String od = jTextFieldObsazenostOd.getText();
            Date zacatek = od.isEmpty() ? null : df.parse(od);
            Calendar konec = Calendar.getInstance();
            if (zacatek != null) {
                konec.setTime(zacatek);
            }
            konec.add(Calendar.DATE, dni);
            obsazene.ObsazeneCytaliaTabulka(jTableObsazenost, dni + 1, zacatek, konec.getTime());
        } catch (NumberFormatException | ParseException ex) {
            zprava("Datum zadejte ve tvaru dd.MM.yyyy (prázdné = dnes) a počet dní jako kladné číslo.");
        } catch (SQLException ex) {
            chyba(ex);
        }
    }

    /**
     * The selection event fires while the selection is still adjusting and again after it settles;
     * only the settled event is handled, and a null value (nothing selected) is ignored.
     * cytaliaInformace fills the info labels, which are then copied into the editable fields.
     */
    private void jListPokojeValueChanged(ListSelectionEvent evt) {
        String nazev = (String) jListPokoje.getSelectedValue();
        if (evt.getValueIsAdjusting() || nazev == null) {
            return;
        }
        try {
            pokoj.cytaliaInformace(nazev, jLabelIdPokoje, jLabelTyp, jLabelCenaDosp, jLabelCenaDite, jLabelMaxOsob);
            jTextFieldNazevPokoje.setText(nazev);
            // The price labels are copied with the " Kč" suffix removed, so the fields hold plain
            // numbers that Integer.parseInt accepts when the room is saved.
            jTextFieldCenaDosp.setText(jLabelCenaDosp.getText().replace(" Kč", ""));
            jTextFieldCenaDite.setText(jLabelCenaDite.getText().replace(" Kč", ""));
            // Selects the type item whose text equals the type label; with no match the combo
            // keeps its previous selection, and with several matches the last one wins because the
            // loop does not stop early.
            for (int i = 0; i < jComboBoxTyp.getItemCount(); i++) {
                if (jComboBoxTyp.getItemAt(i).toString().equals(jLabelTyp.getText())) {
                    jComboBoxTyp.setSelectedIndex(i);
                }
            }
        } catch (SQLException ex) {
            chyba(ex);
        }
    }

    /**
     * A name for which existenceCytalia returns true is rejected before anything is written.
     * Prices must be whole numbers; the arguments are evaluated before ulozPokoj is called, so a
     * parse failure stops the save before anything is stored.
     */
    private void jButtonPridatPokojActionPerformed(ActionEvent evt) {
        String nazev = jTextFieldNazevPokoje.getText();
        try {
            if (pokoj.existenceCytalia(nazev)) {
                zprava("Pokoj musí mít název, který ještě nemá jiný pokoj.");
                return;
            }
            pokoj.ulozPokoj(nazev, pokoj.idTypu(jComboBoxTyp), Integer.parseInt(jTextFieldCenaDosp.getText()),
                    Integer.parseInt(jTextFieldCenaDite.getText()));
            pokoj.nactiCytalia(jListPokoje);
        } catch (NumberFormatException ex) {
            zprava("Ceny zadejte jako celá čísla.");
        } catch (SQLException ex) {
            chyba(ex);
        }
    }

    private void jButtonUpravitPokojActionPerformed(ActionEvent evt) {
        // stary, the name selected in the list, is checked together with the new name by
        // existenceCytaliaEdit; a true result blocks the update.
        String stary = (String) jListPokoje.getSelectedValue();
        String nazev = jTextFieldNazevPokoje.getText();
        if (stary == null) {
            zprava("Vyberte pokoj.");
            return;
        }
        try {
            if (pokoj.existenceCytaliaEdit(nazev, stary)) {
                zprava("Pokoj musí mít název, který ještě nemá jiný pokoj.");
                return;
            }
            // The row to change is identified by the id in jLabelIdPokoje, which cytaliaInformace
            // filled when the room was selected.
            pokoj.updatePokoj(nazev, pokoj.idTypu(jComboBoxTyp), Integer.parseInt(jTextFieldCenaDosp.getText()),
                    Integer.parseInt(jTextFieldCenaDite.getText()), Integer.parseInt(jLabelIdPokoje.getText()));
            pokoj.nactiCytalia(jListPokoje);
        } catch (NumberFormatException ex) {
            zprava("Ceny zadejte jako celá čísla.");
        } catch (SQLException ex) {
            chyba(ex);
        }
    }

    /**
     * Both board prices must parse before editSluzby is called; afterwards the fields are reloaded
     * from the database so they show what was stored.
     */
    private void jButtonUlozitSluzbyActionPerformed(ActionEvent evt) {
        try {
            pokoj.editSluzby(Integer.parseInt(jTextFieldPoloPenze.getText()), Integer.parseInt(jTextFieldPlnaPenze.getText()));
            pokoj.nactiSluzby(jTextFieldPoloPenze, jTextFieldPlnaPenze);
        } catch (NumberFormatException ex) {
            zprava("Ceny zadejte jako celá čísla.");
        } catch (SQLException ex) {
            chyba(ex);
        }
    }

    private JButton jButtonEmail;
    private JButton jButtonFaktura;
    private JButton jButtonFiltrHoste;
    private JButton jButtonFiltrRezervace;
    private JButton jButtonNovaRezervace;
    private JButton jButtonObsazenost;
    private JButton jButtonPridatPokoj;
    private JButton jButtonRegistrovat;
    private JButton jButtonSchvalit;
    private JButton jButtonSmazat;
    private JButton jButtonUlozitHosta;
    private JButton jButtonUlozitSluzby;
    private JButton jButtonUpravitHosta;
    private JButton jButtonUpravitPokoj;
    private JButton jButtonUpravitRezervaci;
    private JComboBox jComboBoxTyp;
    private JLabel jLabelCenaDite;
    private JLabel jLabelCenaDosp;
    private JLabel jLabelIdPokoje;
    private JLabel jLabelMaxOsob;
    private JLabel jLabelPrihlasen;
    private JLabel jLabelTyp;
    private JList jListPokoje;
    private JPanel jPanelHoste;
    private JPanel jPanelObsazenost;
    private JPanel jPanelPokoje;
    private JPanel jPanelRezervace;
    private JTabbedPane jTabbedPane;
    private JTable jTableHoste;
    private JTable jTableObsazenost;
    private JTable jTableRezervace;
    private JTextField jTextFieldCenaDite;
    private JTextField jTextFieldCenaDosp;
    private JTextField jTextFieldCisloDokladu;
    private JTextField jTextFieldCisloPopisne;
    private JTextField jTextFieldDatumNarozeni;
    private JTextField jTextFieldEmail;
    private JTextField jTextFieldFiltrHoste;
    private JTextField jTextFieldFiltrRezervace;
    private JTextField jTextFieldJmeno;
    private JTextField jTextFieldMesto;
    private JTextField jTextFieldNazevPokoje;
    private JTextField jTextFieldObsazenostOd;
    private JTextField jTextFieldPSC;
    private JTextField jTextFieldPlnaPenze;
    private JTextField jTextFieldPoloPenze;
    private JTextField jTextFieldPocetDni;
    private JTextField jTextFieldPoznamka;
    private JTextField jTextFieldPrijmeni;
    private JTextField jTextFieldStat;
    private JTextField jTextFieldTelefon;
    private JTextField jTextFieldUlice;
}
