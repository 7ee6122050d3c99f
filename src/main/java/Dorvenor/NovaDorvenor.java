/*
 * Shows one reservation form for a guest, used to create a reservation or, when typ is 1, to edit
 * reservation idObj. The constructor fills every field while plneni is true, so listener calls
 * during filling skip the price, then prices once. Confirming a date field, or leaving it after a
 * change, rereads the dates, counts nights, refills the rooms offered for that range and then the
 * person counts. Any change to room, persons or board recomputes cena and the two board totals,
 * which saving passes to editujRezervaci or rezervuj.
 */
package Dorvenor;

import com.itextpdf.text.DocumentException;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Okno rezervace: typ 1 upravuje rezervaci idObj, jiný typ vytváří novou pro hosta idOsoby.
 */
public class NovaDorvenor extends JFrame {

    private Dorvenor_2 dorvenor = new Dorvenor_2();
    private DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
    private String pokoj;
    private int typ;
    private int idOsoby;
    private int idObj;
    /**
     * Nights between the two dates, set from the constructor argument and then by each successful
     * nactiData; prepocitej multiplies every per-night price by it.
     */
    private int noci;
    /**
     * Total from the last prepocitej; the two board totals are kept separately so saving can pass
     * all three.
     */
    private int cena;
    private int cenaPoloPenze;
    private int cenaPlnaPenze;
    /** Během plnění comboboxů se cena nepřepočítává. */
    private boolean plneni;
    /** Text obou polí s daty, jak je naposledy přečetla nactiData(). */
    private String prectenaData;

    public NovaDorvenor(String jmeno, Date zacatek, Date konec, int pocetNoci, String pokoj, int idStavu, int idZpusobuPlatby, int castka,
            int pocetDeti, int pocetOsob, int typ, int idOsoby, int[] penze, int idObj) throws SQLException {
        initComponents();
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/img/hotelIcon.png")));
        df.setLenient(false);
        // Raised before any value is set, because setting spinners and combos fires listeners that
        // would otherwise call prepocitej on a half-filled form.
        plneni = true;
        this.pokoj = pokoj;
        this.typ = typ;
        this.idOsoby = idOsoby;
        this.idObj = idObj;
        noci = pocetNoci;
        cena = castka;
        jLabelHost.setText(jmeno);
        jTextFieldZacatek.setText(df.format(zacatek));
        jTextFieldKonec.setText(df.format(konec));
        jLabelNoci.setText(Integer.toString(pocetNoci));
        // Ids become indexes by subtracting 1, following the item order set in initComponents;
        // e.g. idStavu 2 selects Check IN.
        jComboBoxStav.setSelectedIndex(idStavu - 1);
        jComboBoxPlatba.setSelectedIndex(idZpusobuPlatby - 1);
        jSpinnerPoloPenze.setValue(penze[0]);
        jSpinnerPlnaPenze.setValue(penze[1]);
        jButtonUlozit.setText(typ == 1 ? "Uložit" : "Rezervovat");
        // The rooms offered depend on the date range. For a new reservation pokoj is null, and
        // setSelectedItem(null) clears the selection, so the user has to choose a room.
        dorvenor.NaplnComboCytalia(jComboBoxPokoj, zacatek, konec, pokoj, typ);
        jComboBoxPokoj.setSelectedItem(pokoj);
        // Person combos are filled after the room is selected, because their range comes from that
        // room's capacity.
        naplnOsoby();
        jComboBoxDospeli.setSelectedItem(pocetOsob);
        jComboBoxDeti.setSelectedItem(pocetDeti);
        plneni = false;
        prepocitej();
    }

    private void initComponents() {

        jLabelHost = new JLabel();
        jTextFieldZacatek = new JTextField();
        jTextFieldKonec = new JTextField();
        jLabelNoci = new JLabel();
        jComboBoxPokoj = new JComboBox();
        jComboBoxDospeli = new JComboBox();
        jComboBoxDeti = new JComboBox();
        jSpinnerPoloPenze = new JSpinner();
        jSpinnerPlnaPenze = new JSpinner();
        jComboBoxStav = new JComboBox();
        jComboBoxPlatba = new JComboBox();
        jLabelCena = new JLabel();
        jButtonUlozit = new JButton();
        jButtonStorno = new JButton();

        // Closing only disposes this window; the main window keeps running.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Rezervace");
        setResizable(false);
        getContentPane().setLayout(new AbsoluteLayout());

        String[] popisky = {"Host:", "Od (dd.MM.yyyy):", "Do (dd.MM.yyyy):", "Počet nocí:", "Pokoj:", "Dospělí:", "Děti:",
            "Polopenze (osob):", "Plná penze (osob):", "Stav:", "Způsob platby:", "Cena:"};
        for (int i = 0; i < popisky.length; i++) {
            getContentPane().add(new JLabel(popisky[i]), new AbsoluteConstraints(20, 24 + 32 * i, -1, -1));
        }

        jLabelHost.setFont(new Font("Tahoma", Font.BOLD, 12));
        getContentPane().add(jLabelHost, new AbsoluteConstraints(160, 24, -1, -1));

        // Focus loss rereads the dates only when the text differs from what nactiData last read,
        // while Enter always rereads. prectenaData starts as null, so the first focus loss always
        // triggers a read.
        FocusAdapter datumOpusten = new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                // jen při změně dat, jinak by se zpráva o chybných datech po každém zavření vracela
                if (!textDat().equals(prectenaData)) {
                    jTextFieldDatumActionPerformed(null);
                }
            }
        };
        ActionListener datumPotvrzen = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jTextFieldDatumActionPerformed(evt);
            }
        };
        jTextFieldZacatek.addFocusListener(datumOpusten);
        jTextFieldZacatek.addActionListener(datumPotvrzen);
        getContentPane().add(jTextFieldZacatek, new AbsoluteConstraints(160, 52, 200, -1));
        jTextFieldKonec.addFocusListener(datumOpusten);
        jTextFieldKonec.addActionListener(datumPotvrzen);
        getContentPane().add(jTextFieldKonec, new AbsoluteConstraints(160, 84, 200, -1));
        getContentPane().add(jLabelNoci, new AbsoluteConstraints(160, 120, -1, -1));

        jComboBoxPokoj.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jComboBoxPokojActionPerformed(evt);
            }
        });
        getContentPane().add(jComboBoxPokoj, new AbsoluteConstraints(160, 148, 200, -1));

        ActionListener zmenaCeny = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                prepocitej();
            }
        };
        jComboBoxDospeli.addActionListener(zmenaCeny);
        getContentPane().add(jComboBoxDospeli, new AbsoluteConstraints(160, 180, 200, -1));
        jComboBoxDeti.addActionListener(zmenaCeny);
        getContentPane().add(jComboBoxDeti, new AbsoluteConstraints(160, 212, 200, -1));

        ChangeListener zmenaPenze = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                prepocitej();
            }
        };
        jSpinnerPoloPenze.setModel(new SpinnerNumberModel(0, 0, 99, 1));
        jSpinnerPoloPenze.addChangeListener(zmenaPenze);
        getContentPane().add(jSpinnerPoloPenze, new AbsoluteConstraints(160, 244, 200, -1));
        jSpinnerPlnaPenze.setModel(new SpinnerNumberModel(0, 0, 99, 1));
        jSpinnerPlnaPenze.addChangeListener(zmenaPenze);
        getContentPane().add(jSpinnerPlnaPenze, new AbsoluteConstraints(160, 276, 200, -1));

        // pořadí odpovídá id_stavu 1 až 4 v STAV_OBJEDNAVKY
        jComboBoxStav.setModel(new DefaultComboBoxModel(new String[]{"Rezervovano", "Check IN", "Zaplaceno", "Nepotvrzeno"}));
        getContentPane().add(jComboBoxStav, new AbsoluteConstraints(160, 308, 200, -1));
        // pořadí odpovídá id_zpusobu_platby 1 až 3
        jComboBoxPlatba.setModel(new DefaultComboBoxModel(new String[]{"Hotově", "Kartou", "Převodem"}));
        getContentPane().add(jComboBoxPlatba, new AbsoluteConstraints(160, 340, 200, -1));

        jLabelCena.setFont(new Font("Tahoma", Font.BOLD, 14));
        getContentPane().add(jLabelCena, new AbsoluteConstraints(160, 374, -1, -1));

        jButtonUlozit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonUlozitActionPerformed(evt);
            }
        });
        getContentPane().add(jButtonUlozit, new AbsoluteConstraints(160, 420, 120, -1));

        jButtonStorno.setText("Storno");
        jButtonStorno.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        getContentPane().add(jButtonStorno, new AbsoluteConstraints(290, 420, 90, -1));
        // AbsoluteLayout makes the pane as large as its furthest component, so this empty 20×20
        // label at 400,460 makes pack() size the window to 420×480, leaving space right of and
        // below the buttons.
        getContentPane().add(new JLabel(), new AbsoluteConstraints(400, 460, 20, 20));

        pack();
    }

    private String textDat() {
        return jTextFieldZacatek.getText() + " - " + jTextFieldKonec.getText();
    }

    /**
     * Přečte data pobytu a spočítá noci; při chybě ukáže zprávu a vrátí null.
     */
    private Date[] nactiData() {
        // Recorded before parsing, so an unchanged invalid text does not warn again on the next
        // focus loss.
        prectenaData = textDat();
        try {
            Date zacatek = df.parse(jTextFieldZacatek.getText());
            Date konec = df.parse(jTextFieldKonec.getText());
            // The end must be strictly after the start; equal dates would give zero nights and are
            // rejected.
            if (!konec.after(zacatek)) {
                JOptionPane.showMessageDialog(this, "Konec pobytu musí být po jeho začátku.", "Upozornění", JOptionPane.WARNING_MESSAGE);
                return null;
            }
            // The millisecond gap is divided by one day and rounded, so a 23- or 25-hour day
            // around a clock change still counts as 1; e.g. 259200000 ms gives 3 nights.
            noci = (int) Math.round((konec.getTime() - zacatek.getTime()) / (24 * 3600 * 1000.0));
            jLabelNoci.setText(Integer.toString(noci));
            return new Date[]{zacatek, konec};
        } catch (ParseException ex) {
            JOptionPane.showMessageDialog(this, "Datum zadejte ve tvaru dd.MM.yyyy.", "Upozornění", JOptionPane.WARNING_MESSAGE);
            return null;
        }
    }

    /**
     * Počty osob podle kapacity vybraného pokoje; zvolené počty zůstanou, pokud se vejdou, jinak 1 dospělý a 0 dětí.
     */
    private void naplnOsoby() throws SQLException {
        // Current counts are saved before the refill so they can be restored; a non-editable
        // JComboBox ignores setSelectedItem for a value no longer listed and keeps the selection
        // the refill left. On the constructor's call both combos are still empty, so nothing is
        // restored.
        Object dospeli = jComboBoxDospeli.getSelectedItem();
        Object deti = jComboBoxDeti.getSelectedItem();
        int max = dorvenor.OsobyNaPokoj((String) jComboBoxPokoj.getSelectedItem());
        dorvenor.NaplnComboHosti(jComboBoxDospeli, max);
        dorvenor.NaplnComboDeti(jComboBoxDeti, max);
        if (dospeli != null) {
            jComboBoxDospeli.setSelectedItem(dospeli);
            jComboBoxDeti.setSelectedItem(deti);
        }
    }

    private void jTextFieldDatumActionPerformed(ActionEvent evt) {
        Date[] data = nactiData();
        if (data == null) {
            return;
        }
        // The chosen room is remembered and plneni raised so that refilling the room combo does
        // not run jComboBoxPokojActionPerformed for each change.
        Object vybrany = jComboBoxPokoj.getSelectedItem();
        plneni = true;
        try {
            dorvenor.NaplnComboCytalia(jComboBoxPokoj, data[0], data[1], pokoj, typ);
            // obsazený pokoj už nabízen není, pak zůstane bez výběru
            jComboBoxPokoj.setSelectedItem(null);
            jComboBoxPokoj.setSelectedItem(vybrany);
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
        }
        // Lowered even after a database error, otherwise every later price update would be
        // skipped.
        plneni = false;
        // počty osob a cena jako po výběru pokoje
        jComboBoxPokojActionPerformed(evt);
    }

    /**
     * The plneni guard skips calls made while the constructor or the date handler refills the room
     * combo, and it keeps naplnOsoby's refills, which fire zmenaCeny, from recomputing the price
     * at each step; a single prepocitej follows.
     */
    private void jComboBoxPokojActionPerformed(ActionEvent evt) {
        if (plneni) {
            return;
        }
        plneni = true;
        try {
            naplnOsoby();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
        }
        plneni = false;
        prepocitej();
    }

    private int pocet(JComboBox combo) {
        return combo.getSelectedItem() == null ? 0 : (Integer) combo.getSelectedItem();
    }

    /**
     * Cena = noci × (dospělí × cena dospělého + děti × cena dítěte) + osoby s penzí × cena penze × noci.
     */
    private void prepocitej() {
        if (plneni) {
            return;
        }
        // Example: 3 nights, 2 adults at 1000, 1 child at 500 and 1 half-board person at 200 give
        // 600 for board plus 3 × (2000 + 500) = 7500, so cena is 8100. When cenaCytalia returns
        // null, only the board totals make up cena.
        try {
            int[] ceny = dorvenor.cenaCytalia((String) jComboBoxPokoj.getSelectedItem());
            int[] penze = dorvenor.CenaPenze();
            // Board is charged per person per night, with penze[0] the half-board price and
            // penze[1] the full-board price.
            cenaPoloPenze = (Integer) jSpinnerPoloPenze.getValue() * penze[0] * noci;
            cenaPlnaPenze = (Integer) jSpinnerPlnaPenze.getValue() * penze[1] * noci;
            cena = cenaPoloPenze + cenaPlnaPenze;
            if (ceny != null) {
                cena += noci * (pocet(jComboBoxDospeli) * ceny[0] + pocet(jComboBoxDeti) * ceny[1]);
            }
            jLabelCena.setText(dorvenor.formatujCenu(cena));
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jButtonUlozitActionPerformed(ActionEvent evt) {
        // Dates are read again at save time so the stored nights and price match the text in the
        // fields.
        Date[] data = nactiData();
        if (data == null) {
            return;
        }
        String vybrany = (String) jComboBoxPokoj.getSelectedItem();
        if (vybrany == null) {
            JOptionPane.showMessageDialog(this, "Vyberte pokoj.", "Upozornění", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Recomputed so cena and the board totals reflect the nights just read.
        prepocitej();
        int stav = jComboBoxStav.getSelectedIndex() + 1;
        int platba = jComboBoxPlatba.getSelectedIndex() + 1;
        int polo = (Integer) jSpinnerPoloPenze.getValue();
        int plna = (Integer) jSpinnerPlnaPenze.getValue();
        try {
            // typ 1 edits reservation idObj, any other value creates a new one for idOsoby. The
            // window closes only after a successful save; on error it stays open with the entered
            // values.
            if (typ == 1) {
                dorvenor.editujRezervaci(idObj, idOsoby, data[0], data[1], stav, vybrany, platba, pocet(jComboBoxDospeli),
                        pocet(jComboBoxDeti), polo, plna, cena, cenaPoloPenze, cenaPlnaPenze);
            } else {
                dorvenor.rezervuj(idOsoby, data[0], data[1], vybrany, stav, pocet(jComboBoxDospeli), pocet(jComboBoxDeti), polo, plna,
                        cena, platba, cenaPoloPenze, cenaPlnaPenze);
            }
            JOptionPane.showMessageDialog(this, "Rezervace byla uložena.", "Rezervace", JOptionPane.INFORMATION_MESSAGE);
            dispose();
        } catch (SQLException | IOException | DocumentException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
        }
    }

    private JButton jButtonStorno;
    private JButton jButtonUlozit;
    private JComboBox jComboBoxDeti;
    private JComboBox jComboBoxDospeli;
    private JComboBox jComboBoxPlatba;
    private JComboBox jComboBoxPokoj;
    private JComboBox jComboBoxStav;
    private JLabel jLabelCena;
    private JLabel jLabelHost;
    private JLabel jLabelNoci;
    private JSpinner jSpinnerPlnaPenze;
    private JSpinner jSpinnerPoloPenze;
    private JTextField jTextFieldKonec;
    private JTextField jTextFieldZacatek;
}
