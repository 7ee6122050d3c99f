/*
 * Fills Swing tables from database queries. One method lists guest records, optionally narrowed by
 * a text filter; the other lists reservations with guest, room, amount, dates and status. Each
 * method builds a fresh DefaultTableModel, attaches it to the given table, reads rows from
 * dotaz.vyber into it one by one, and then installs a cell renderer for Object cells. Both methods
 * share one Dotazy instance, and any SQLException goes to the caller.
 */
package Administration;

import database.Dotazy;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class Tabulky {

    /**
     * Query helper shared by both loaders; each ResultSet it returns is read to the end and closed
     * here.
     */
    private Dotazy dotaz = new Dotazy();
    
    /**
     * Replaces the table's model with a five-column one and fills it with persons of login type 2.
     * A null filtr loads all of them; any other value runs the filtered query, and an empty string
     * gives the pattern '%%'.
     */
    public void NactiEvidenciHostu(String filtr, JTable tabulka) throws SQLException {

        String[] sloupce = new String[]{"ID", "Jméno",  "E-mail", "Telefon", "Poznámka"};
        DefaultTableModel model = new DefaultTableModel(sloupce, 0);
        // The model is attached before rows are added, so each addRow shows up in the table at
        // once and the previous contents are dropped.
        tabulka.setModel(model);

        ResultSet rset = null;
        if (filtr == null) {
            // The name is built as jmeno, a space, then prijmeni, so "Jan" and "Novák" become "Jan
            // Novák", read back under the alias host.
            rset = dotaz.vyber("SELECT id_osoby,(concat(jmeno || ' ',prijmeni)) as host, email, telefon, poznamka FROM osoby JOIN kontakty using(id_kontaktu) JOIN login using(id_login) WHERE id_typ_login = 2");
        }
        if(filtr != null){
           // single quotes are doubled so the filter stays inside the SQL literal
           String bezpecnyFiltr = filtr.replace("'", "''");
           // The filter is a substring match against the full name or the e-mail; for example,
           // "Nov" matches the host "Jan Novák" and any e-mail containing "Nov".
           rset = dotaz.vyber("SELECT id_osoby,(concat(jmeno || ' ',prijmeni)) as host, email, telefon, poznamka FROM osoby JOIN kontakty using(id_kontaktu) JOIN login using(id_login)WHERE id_typ_login = 2 AND ((concat(jmeno || ' ',prijmeni)) like '%"
                   + bezpecnyFiltr + "%' OR email like '%" + bezpecnyFiltr + "%')");
        }
 
        while (rset.next()) {
            Vector<Object> radek = new Vector<>();
            // Values are added in the same order as sloupce so each lands under its header; the ID
            // stays an Integer.
            radek.add(rset.getInt("id_osoby"));
            radek.add(rset.getString("host"));
            radek.add(rset.getString("email"));
            radek.add(rset.getString("telefon"));
            radek.add(rset.getString("poznamka"));

            model.addRow(radek);
        }
        rset.close();
        tabulka.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Stripes by row index: row 0 is white, row 1 grey (212,212,212), row 2 white
                // again.
                c.setBackground(row % 2 == 0 ? Color.WHITE : new Color(212, 212, 212));
                // The selection colour is set last, so it overrides the stripe.
                if (isSelected)
                c.setBackground(new Color(66,135,253));
                return c;
            }
        });
    }
    
    /**
     * Same pattern for reservations: an eight-column model filled from a join of order, room,
     * payment, person and status tables. Note that the table comes first here, unlike
     * NactiEvidenciHostu.
     */
    public void NactiTabulkuRezervaci(JTable tabulka, String filter) throws SQLException {

        String[] sloupce = new String[]{"ID", "Host", "Název cytalia", "Částka", "Začátek", "Konec", "Stav", "Datum objednávky"};
        DefaultTableModel model = new DefaultTableModel(sloupce, 0);
        tabulka.setModel(model);

        ResultSet rset = null;

        // A non-null filter narrows only by the guest's full name, not by any other column.
        if(filter != null)
            // single quotes are doubled so the filter stays inside the SQL literal
            rset = dotaz.vyber("SELECT id_objednavky, CONCAT(jmeno || ' ',prijmeni) Host, nazev_cytalia, castka, to_char(datum_zacatku, 'dd.MM.yyyy') zacatek, to_char(datum_konce, 'dd.MM.yyyy') konec,to_char(datum_objednavky, 'dd.MM.yyyy') obj, stav FROM POKOJ_OBJEDNAVKA JOIN CYTALIA using(id_cytalia) JOIN OBJEDNAVKY using(id_objednavky) JOIN PLATBA using(id_objednavky) JOIN OSOBY using (id_osoby) JOIN STAV_OBJEDNAVKY using(id_stavu) WHERE concat(jmeno || ' ',prijmeni) like '%"
                    + filter.replace("'", "''") + "%'");
        if(filter == null)
            rset = dotaz.vyber("SELECT id_objednavky, CONCAT(jmeno || ' ',prijmeni) Host, nazev_cytalia, castka, to_char(datum_zacatku, 'dd.MM.yyyy') zacatek, to_char(datum_konce, 'dd.MM.yyyy') konec,to_char(datum_objednavky, 'dd.MM.yyyy') obj, stav FROM POKOJ_OBJEDNAVKA JOIN CYTALIA using(id_cytalia) JOIN OBJEDNAVKY using(id_objednavky) JOIN PLATBA using(id_objednavky) JOIN OSOBY using (id_osoby) JOIN STAV_OBJEDNAVKY using(id_stavu)");
        
        while (rset.next()) {
            Vector<Object> radek = new Vector<>();
            radek.add(rset.getInt("id_objednavky"));
            radek.add(rset.getString("Host"));
            radek.add(rset.getString("nazev_cytalia"));
            // The amount is shown as text with a currency suffix, so a castka of 1500 becomes
            // "1500 Kč".
            radek.add(rset.getString("castka") + " Kč");
            radek.add(rset.getString("zacatek"));
            radek.add(rset.getString("konec"));
            // stav goes to index 6 and obj to index 7 to match the headers "Stav" then "Datum
            // objednávky", even though the SELECT lists them in the other order.
            radek.add(rset.getString("stav"));
            radek.add(rset.getString("obj"));

            
            model.addRow(radek);

        }
        rset.close();
        tabulka.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                ((JLabel) c).setHorizontalAlignment(SwingConstants.CENTER);

                // Index 6 is the "Stav" column; the four known status texts each get their own
                // background with white text.
                switch (column) {
                    case 6: // status objednavek
                        String s = (String) value;
                        if ("Rezervovano".equals(s)) {
                            c.setBackground(new Color(67, 179, 243));
                            c.setForeground(Color.white);
                        } else if ("Check IN".equals(s)) {
                            c.setBackground(Color.ORANGE);
                            c.setForeground(Color.white);
                        } else if ("Zaplaceno".equals(s)) {
                            c.setBackground(Color.green);
                            c.setForeground(Color.white);
                        } else if ("Nepotvrzeno".equals(s)) {
                            c.setBackground(Color.red);
                            c.setForeground(Color.white);
                        }
                        break;
                    // Every other column is reset to black on white, because the one renderer
                    // component is reused for every cell.
                    default:
                        c.setForeground(Color.black);
                        c.setBackground(Color.white);
                        break;
                }

                // Applied after the switch, so selection blue overrides status colours, while
                // status cells keep their white text.
                if (isSelected) {
                    c.setBackground(new Color(66, 135, 253));
                }
                return c;
            }
        });
    }
}
