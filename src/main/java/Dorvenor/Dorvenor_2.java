/*
 * Holds the booking logic behind the reservation screens. It lists rooms, removes from a combo the
 * rooms already booked in a date range, fills guest and child count combos, and reads room prices,
 * capacity and board prices. It also formats amounts and creates, edits, deletes and approves
 * orders. Creating and editing build a PDF invoice through Faktury, store it in the order row, and
 * write OBJEDNAVKY, PLATBA, POKOJ_OBJEDNAVKA and SLUZBY_OBJEDNAVKA in one transaction on the
 * shared OracleConnector connection. Dates reach SQL as dd.MM.yyyy text read back by to_date;
 * board service id 1 is half board and id 2 is full board.
 */
package Dorvenor;

import PdfCreator.Faktury;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.DocumentException;

import database.Dotazy;
import database.OracleConnector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;

public class Dorvenor_2
{

    /**
     * Runs queries without bound parameters; the methods close the result sets they get.
     */
    private Dotazy dotazy = new Dotazy();
    /**
     * Builds the invoice file that rezervuj and editujRezervaci store in the order.
     */
    private Faktury faktury = new Faktury();

    public Dorvenor_2()
    {
    }

    /**
     * Binds each name to the placeholder in the same position, starting at 1. It returns the open
     * result set for the caller to read and close.
     */
    private ResultSet vyberPodleNazvu(String sql, String... nazvy) throws SQLException
    {
        Connection conn = OracleConnector.getConnection();
        PreparedStatement stmt = conn.prepareStatement(sql);
        for (int i = 0; i < nazvy.length; i++)
        {
            stmt.setString(i + 1, nazvy[i]);
        }
        ResultSet rset = stmt.executeQuery();
        // closing the result set closes the statement too
        stmt.closeOnCompletion();
        return rset;
    }

    /**
     * Room names in database order, unsorted; the list holds only strings.
     */
    public ArrayList vratCytalia() throws SQLException
    {
        ArrayList<String> cytalia = new ArrayList<String>();
        ResultSet rset = dotazy.vyber("SELECT nazev_cytalia FROM CYTALIA");
        while (rset.next())
        {
            cytalia.add(rset.getString("nazev_cytalia"));
        }
        rset.close();
        return cytalia;
    }

    /**
     * The combo is refilled with every room, then each room with an order overlapping zacatek to
     * konec is removed. typ 1 keeps pokoj available, as the branch describes; any other value
     * removes every overlapping room.
     */
    public void NaplnComboCytalia(JComboBox combo, Date zacatek, Date konec, String pokoj, int typ) throws SQLException
    {
        ArrayList<String> cytalia = vratCytalia();
        combo.removeAllItems();
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        String datumZacatekString = df.format(zacatek);
        String datumKonecString = df.format(konec);
        for (int i = 0; i < cytalia.size(); i++)
        {
            combo.addItem(cytalia.get(i));
        }
        ResultSet rset = null;
        // Overlap test traced for the range 10.05 to 15.05. An order 08.05 to 12.05 ends inside
        // the range and is removed; one 12.05 to 20.05 starts inside it; one 08.05 to 20.05 spans
        // it. An order 08.05 to 10.05 matches none of the three tests, because its end is not
        // after the start, so a stay ending on the arrival day leaves the room free.
        if (typ == 1)
        {

            // Rooms whose orders end inside the range, start within it or span all of it are
            // removed from the combo. MINUS keeps pokoj itself, so a booking being edited can
            // still select its own room.
            rset = vyberPodleNazvu("SELECT DISTINCT nazev_cytalia FROM POKOJ_OBJEDNAVKA JOIN OBJEDNAVKY using(id_objednavky) JOIN CYTALIA using(id_cytalia) JOIN OSOBY using(id_osoby) WHERE "
                    + "(DATUM_KONCE < (to_date('" + datumKonecString + "','dd.MM.yyyy')) AND DATUM_KONCE > to_date('" + datumZacatekString + "','dd.MM.yyyy') OR"
                    + " DATUM_ZACATKU <= (to_date('" + datumKonecString + "','dd.MM.yyyy')) AND DATUM_ZACATKU >= to_date('" + datumZacatekString + "','dd.MM.yyyy')"
                    + " OR DATUM_ZACATKU < to_date('" + datumZacatekString + "','dd.MM.yyyy') AND DATUM_KONCE >= to_date('" + datumKonecString + "','dd.MM.yyyy'))" + "MINUS "
                    + "SELECT nazev_cytalia FROM CYTALIA WHERE nazev_cytalia = ?", pokoj);
        }
        else
        {
            // Without an exempt room, the same overlap query runs with no parameters through
            // Dotazy.
            rset = dotazy.vyber("SELECT DISTINCT nazev_cytalia FROM POKOJ_OBJEDNAVKA JOIN OBJEDNAVKY using(id_objednavky) JOIN CYTALIA using(id_cytalia) JOIN OSOBY using(id_osoby) WHERE "
                    + "(DATUM_KONCE < (to_date('" + datumKonecString + "','dd.MM.yyyy')) AND DATUM_KONCE > to_date('" + datumZacatekString + "','dd.MM.yyyy') OR"
                    + " DATUM_ZACATKU <= (to_date('" + datumKonecString + "','dd.MM.yyyy')) AND DATUM_ZACATKU >= to_date('" + datumZacatekString + "','dd.MM.yyyy')"
                    + " OR DATUM_ZACATKU < to_date('" + datumZacatekString + "','dd.MM.yyyy') AND DATUM_KONCE >= to_date('" + datumKonecString + "','dd.MM.yyyy'))");
        }
        while (rset.next())
        {
            // removeItem ignores a name the combo does not hold.
            combo.removeItem(rset.getString("nazev_cytalia"));
        }
        rset.close();

    }

    /**
     * Offers 1 to pocet_osob guests; 0 or a negative count leaves the combo empty.
     */
    public void NaplnComboHosti(JComboBox combo, int pocet_osob)
    {
        combo.removeAllItems();
        for (int i = 0; i < pocet_osob; i++)
        {
            combo.addItem(i + 1);
        }
    }

    /**
     * Offers 0 to pocet_osob minus 1 children, e.g. 3 gives 0, 1, 2, so the largest choice is one
     * below pocet_osob.
     */
    public void NaplnComboDeti(JComboBox combo, int pocet_osob)
    {
        combo.removeAllItems();
        for (int i = 0; i < pocet_osob; i++)
        {
            combo.addItem(i);
        }

    }

    /**
     * Returns {adult price, child price} for the named room, which must exist; an empty or null
     * name gives null. A null name passes the first test, since "".equals(null) is false, and is
     * caught by the second.
     */
    public int[] cenaCytalia(String pokoj) throws SQLException
    {
        if(!"".equals(pokoj) && pokoj!=null)
        {
            int[] cenyCytalia = new int[2];
            ResultSet rset = vyberPodleNazvu("SELECT CENA_DOSP, CENA_DITE FROM CYTALIA WHERE nazev_cytalia = ?", pokoj);
            rset.next();
            cenyCytalia[0] = rset.getInt("CENA_DOSP");
            cenyCytalia[1] = rset.getInt("CENA_DITE");
            rset.close();
            return cenyCytalia;
        }
        return null;
    }

    /**
     * Capacity comes from the room's type through the join; an empty or null name gives 0.
     */
    public int OsobyNaPokoj(String pokoj) throws SQLException
    {
        if(!"".equals(pokoj) && pokoj!=null)
        {
            ResultSet rset = vyberPodleNazvu("SELECT MAX_OSOB FROM CYTALIA JOIN TYP_CYTALIA using(id_typu_cytalia) WHERE nazev_cytalia = ?", pokoj);
            rset.next();
            int pocetOsob = rset.getInt("MAX_OSOB");
            rset.close();
            return pocetOsob;
        }
        return 0;
    }

    public int[] CenaPenze() throws SQLException
    {
        // Slot 0 gets half board (service 1), slot 1 full board (service 2); further services are not read.
        int[] cena = new int[2];
        ResultSet rset = dotazy.vyber("SELECT CENA_SLUZBY FROM SLUZBY ORDER BY id_sluzby");
        int i = 0;
        // Stops after two prices or at the end of the rows, whichever comes first, so a missing
        // service leaves its slot at 0.
        while (i < cena.length && rset.next())
        {
            cena[i] = rset.getInt("CENA_SLUZBY");
            i++;
        }
        rset.close();
        return cena;
    }

    /**
     * Groups digits in threes with spaces. For 1234567 the length is 7, so delka is 2. Inserting
     * at 7 - 3 = 4 gives "1234 567", then inserting at 7 - 6 = 1 gives "1 234 567 Kč". Positions
     * come from the original length and move leftwards, so each insert leaves the next position
     * unchanged. 999 gives delka 0 and stays "999 Kč".
     */
    public String formatujCenu(int cena)
    {
        String cenaString = Integer.toString(cena);
        // number of thousands separators, none in front of the first digit
        int delka = (cenaString.length() - 1) / 3;
        StringBuilder s = new StringBuilder(cenaString);
        for (int i = 1; i <= delka; i++)
        {
            s.insert(cenaString.length() - 3 * i, " ");
        }
        return s.toString() + " Kč";
    }

    /**
     * Creates an order. The OBJEDNAVKY row comes first because its sequence id is needed by the
     * invoice, the payment, the room link and the board rows that follow; stav is stored as given.
     */
    public void rezervuj(int idHosta, Date zacatek, Date konec, String pokoj, int stav, int pocetOsob, int pocetDeti, int poloPenze, int plnaPenze, int cena, int zpusobPlatby, int cenaPoloPenze, int cenaPlnaPenze) throws SQLException, IOException, DocumentException
    {
        File file = null;
        InputStream is = null;
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        String datumZacatekString = df.format(zacatek);
        String datumKonecString = df.format(konec);
        Connection conn = OracleConnector.getConnection();
        // One transaction: a step that fails takes back the order and every row written before it.
        PreparedStatement stmt = null;
        try
        {
        // SYSDATE stamps the order date; the stay dates go in as dd.MM.yyyy text.
        stmt = conn.prepareStatement("INSERT INTO OBJEDNAVKY (id_stavu,id_osoby,datum_objednavky,datum_zacatku,datum_konce, pocet_osob, pocet_deti)"
                + " VALUES(" + stav + "," + idHosta + ",SYSDATE,to_date('" + datumZacatekString + "','dd.MM.yyyy'),to_date('" + datumKonecString + "','dd.MM.yyyy')," + pocetOsob + "," + pocetDeti + ")");
        stmt.executeUpdate();
        stmt.close();

        // The order just inserted is the one this session's insert took from the sequence.
        ResultSet rset = dotazy.vyber("SELECT ID_OBJEDNAVKY_SEQ.currval FROM DUAL");

        // currval is defined only after this session has drawn from the sequence, so the query
        // above has to stay after the insert.
        rset.next();
        int aktID = rset.getInt(1);
        rset.close();
        // Builds the guest's full name as first name, space, surname for the invoice.
        ResultSet jm = dotazy.vyber("SELECT concat(jmeno,concat(' ',prijmeni)) as jm FROM OSOBY WHERE id_osoby = " + idHosta + "");
        jm.next();
        String jmeno = jm.getString(1);
        jm.close();
        try
        {
            // The invoice carries the new order id, so it can only be built at this point; a
            // FileNotFoundException is logged and the code continues.
            file = faktury.faktura(aktID, jmeno, pokoj, datumZacatekString, datumKonecString, pocetOsob, poloPenze, plnaPenze, cena, cenaPoloPenze, cenaPlnaPenze);
            is = new FileInputStream(file);
        }
        catch (FileNotFoundException ex)
        {           
            Logger.getLogger(Dorvenor_2.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The invoice file is streamed into the faktura column, then the stream is closed and the
        // temporary file deleted. The finally block repeats both steps for a failure before this
        // point.
        stmt = conn.prepareStatement("UPDATE OBJEDNAVKY SET faktura = ? WHERE id_objednavky = " + aktID + "");
        stmt.setBinaryStream(1, is);
        stmt.executeUpdate();
        stmt.close();
        is.close();
        file.delete();

        // One PLATBA row per order holds the total cena and the payment method; editujRezervaci
        // later updates it by order id.
        stmt = conn.prepareStatement("INSERT INTO PLATBA (castka,id_zpusobu_platby,id_objednavky) VALUES(" + cena + "," + zpusobPlatby + "," + aktID + ")");
        stmt.executeUpdate();
        stmt.close();

        // The room's id is looked up by name for the link table.
        ResultSet rs = vyberPodleNazvu("SELECT id_cytalia FROM CYTALIA WHERE nazev_cytalia = ?", pokoj);
        rs.next();
        int pokojID = rs.getInt(1);
        rs.close();
        stmt = conn.prepareStatement("INSERT INTO POKOJ_OBJEDNAVKA (id_cytalia, id_objednavky) VALUES(" + pokojID + "," + aktID + ")");
        stmt.executeUpdate();
        stmt.close();

        // Board rows are written only for nonzero counts, so an order without board has no
        // SLUZBY_OBJEDNAVKA row. editujRezervaci relies on that when it chooses between insert,
        // update and delete.
        if (poloPenze != 0)
        {
            stmt = conn.prepareStatement("INSERT INTO SLUZBY_OBJEDNAVKA (id_sluzby, id_objednavky, pocet) VALUES(1," + aktID + "," + poloPenze + ")");//(*)pricem zde uchovavam pocet osob
            stmt.executeUpdate();
            stmt.close();
        }
        if (plnaPenze != 0)
        {
            stmt = conn.prepareStatement("INSERT INTO SLUZBY_OBJEDNAVKA (id_sluzby, id_objednavky, pocet) VALUES(2," + aktID + "," + plnaPenze + ")");//(*)pricem zde uchovavam pocet osob
            stmt.executeUpdate();
            stmt.close();
        }
        // A single commit makes the order and all its rows visible together.
        conn.commit();
        }
        catch (Exception ex)
        {
            // Rollback undoes every write since the last commit, then the exception goes to the
            // caller. Rethrowing the caught Exception fits the throws list because Java rethrows
            // only the checked types the try block can raise.
            conn.rollback();
            throw ex;
        }
        finally
        {
            if (stmt != null) stmt.close();
            if (is != null) is.close();
            if (file != null) file.delete();
        }

    }


    /**
     * Edits an order in place under its existing number cisloObj. The invoice is rebuilt first
     * from the new values; then the order, payment, room link and board rows are brought in line
     * within one transaction.
     */
    public void editujRezervaci(int cisloObj, int idHosta, Date zacatek, Date konec, int stav, String pokoj, int typ_platba, int pocet_osob, int pocet_deti, int poloPenze, int plnaPenze, int cena, int cenaPoloPenze, int cenaPlnaPenze) throws SQLException, DocumentException, BadElementException, IOException
    {
        File file = null;
        InputStream is = null;
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        String datumZacatekString = df.format(zacatek);
        String datumKonecString = df.format(konec);
        Connection conn = OracleConnector.getConnection();

        ResultSet jm = dotazy.vyber("SELECT concat(jmeno,concat(' ',prijmeni)) as jm FROM OSOBY WHERE id_osoby = " + idHosta + "");
        jm.next();
        String jmeno = jm.getString(1);
        jm.close();
        try
        {
            file = faktury.faktura(cisloObj, jmeno, pokoj, datumZacatekString, datumKonecString, pocet_osob, poloPenze, plnaPenze, cena, cenaPoloPenze, cenaPlnaPenze);
            is = new FileInputStream(file);

        }
        catch (FileNotFoundException ex)
        {
            Logger.getLogger(Dorvenor_2.class.getName()).log(Level.SEVERE, null, ex);
        }

        // One transaction, as in rezervuj. Order state, guest, dates, counts and the regenerated
        // invoice are replaced in one update.
        PreparedStatement stmt = null;
        try
        {
        // datum_objednavky is left out, so the original order date stays.
        stmt = conn.prepareStatement("UPDATE OBJEDNAVKY SET id_stavu=?,id_osoby=?,datum_zacatku=to_date('" + datumZacatekString + "','dd.MM.yyyy')"
                + ",datum_konce=to_date('" + datumKonecString + "','dd.MM.yyyy'),pocet_osob=?, pocet_deti=?, faktura=? "
                + "WHERE id_objednavky = " + cisloObj + "");
        stmt.setInt(1, stav);
        stmt.setInt(2, idHosta);
        stmt.setInt(3, pocet_osob);
        stmt.setInt(4, pocet_deti);
        stmt.setBinaryStream(5, is);
        stmt.executeUpdate();
        stmt.close();
        is.close();
        file.delete();

        // Updates the payment row that rezervuj created for this order.
        stmt = conn.prepareStatement("UPDATE PLATBA SET castka=?,id_zpusobu_platby=? WHERE id_objednavky = " + cisloObj + "");
        stmt.setInt(1, cena);
        stmt.setInt(2, typ_platba);
        stmt.executeUpdate();
        stmt.close();

        ResultSet rset = vyberPodleNazvu("SELECT id_cytalia FROM CYTALIA WHERE nazev_cytalia = ?", pokoj);
        rset.next();
        int idCytalia = rset.getInt("id_cytalia");
        rset.close();
        // Moves the order to the room now chosen, whose id was looked up by name above.
        stmt = conn.prepareStatement("UPDATE POKOJ_OBJEDNAVKA SET id_cytalia=? WHERE id_objednavky = " + cisloObj + "");
        stmt.setInt(1, idCytalia);
        stmt.executeUpdate();
        stmt.close();
        boolean half = false;
        boolean full = false;
        // Records which board services the order has now, to choose an action per service. A
        // present service with count 0 is deleted, a present one with a count is updated, an
        // absent one with a count is inserted, and an absent one with 0 is left alone. E.g. with
        // half board stored, poloPenze 0 and plnaPenze 3 delete row 1 and insert row 2 with 3.
        ResultSet rs = dotazy.vyber("SELECT id_sluzby FROM SLUZBY_OBJEDNAVKA WHERE id_objednavky = " + cisloObj + "");

        while (rs.next())
        {
            if (rs.getInt("id_sluzby") == 1)
            {
                half = true;
            }
            if (rs.getInt("id_sluzby") == 2)
            {
                full = true;
            }
        }
        rs.close();
        if (half)
        {
            if (poloPenze == 0)
            {
                stmt = conn.prepareStatement("DELETE FROM SLUZBY_OBJEDNAVKA WHERE id_objednavky = " + cisloObj + " AND id_sluzby=1");
                stmt.executeUpdate();
                stmt.close();
            }
            else
            {
                stmt = conn.prepareStatement("UPDATE SLUZBY_OBJEDNAVKA SET pocet=? WHERE id_objednavky = " + cisloObj + " AND id_sluzby=1");
                stmt.setInt(1, poloPenze);
                stmt.executeUpdate();
                stmt.close();
            }
        }
        else
        {

            if (poloPenze != 0)
            {
                stmt = conn.prepareStatement("INSERT INTO SLUZBY_OBJEDNAVKA (pocet, id_sluzby, id_objednavky) VALUES(" + poloPenze + ",1," + cisloObj + ")");
                stmt.executeUpdate();
                stmt.close();
            }
        }
        if (full)
        {
            if (plnaPenze == 0)
            {
                stmt = conn.prepareStatement("DELETE FROM SLUZBY_OBJEDNAVKA WHERE id_objednavky = " + cisloObj + " AND id_sluzby=2");
                stmt.executeUpdate();
                stmt.close();
            }
            else
            {
                stmt = conn.prepareStatement("UPDATE SLUZBY_OBJEDNAVKA SET pocet=? WHERE id_objednavky = " + cisloObj + " AND id_sluzby=2");
                stmt.setInt(1, plnaPenze);
                stmt.executeUpdate();
                stmt.close();
            }
        }
        else
        {
            if (plnaPenze != 0)
            {
                stmt = conn.prepareStatement("INSERT INTO SLUZBY_OBJEDNAVKA (pocet, id_sluzby, id_objednavky) VALUES(" + plnaPenze + ",2," + cisloObj + ") ");
                stmt.executeUpdate();
                stmt.close();
            }
        }
        conn.commit();
        }
        catch (Exception ex)
        {
            conn.rollback();
            throw ex;
        }
        finally
        {
            if (stmt != null) stmt.close();
            if (is != null) is.close();
            if (file != null) file.delete();
        }
    }


    /**
     * Deletes the order's room link, payment and board rows before the order itself. Each delete
     * is committed on its own, so a failure partway leaves the earlier deletions in place.
     */
    public void smazatRezervaci(int idObj) throws SQLException
    {
        Connection conn = OracleConnector.getConnection();
        PreparedStatement stmt = conn.prepareStatement("DELETE FROM POKOJ_OBJEDNAVKA WHERE id_objednavky = " + idObj + "");
        stmt.executeUpdate();
        conn.commit();

        stmt = conn.prepareStatement("DELETE FROM PLATBA WHERE id_objednavky = " + idObj + "");
        stmt.executeUpdate();
        conn.commit();

        stmt = conn.prepareStatement("DELETE FROM SLUZBY_OBJEDNAVKA WHERE id_objednavky = " + idObj + "");
        stmt.executeUpdate();
        conn.commit();

        stmt = conn.prepareStatement("DELETE FROM OBJEDNAVKY WHERE id_objednavky = " + idObj + "");
        stmt.executeUpdate();
        conn.commit();
    }
    
    /**
     * Marks the order with state 1; rezervuj stores whatever stav its caller passes.
     */
    public void schvalitRezervaci(int idObj) throws SQLException
    {
        Connection conn = OracleConnector.getConnection();
        PreparedStatement stmt = conn.prepareStatement("UPDATE OBJEDNAVKY SET id_stavu = 1 WHERE id_objednavky = " + idObj + "");
        stmt.executeUpdate();
        conn.commit();
    }
}
