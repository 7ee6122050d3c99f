/*
 * Backs a Swing room-management screen. It fills a list with room names, shows one room's id,
 * type, prices and capacity in labels, and checks whether a new or changed name clashes with
 * another room. It also offers room types in a combo box and writes rooms and the two board
 * prices. Queries keyed by a room name go through vyberPodleNazvu with the name bound as a
 * parameter; the rest go through Dotazy.vyber. Each write runs on the shared OracleConnector
 * connection and commits right after its update.
 */
package Cytalia;

import database.Dotazy;
import database.OracleConnector;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Pokoj
{
    /**
     * Runs the parameterless queries; each method here closes the result set it gets back.
     */
    private Dotazy dotaz = new Dotazy();

    /**
     * Binds each string to the placeholder in the same position, starting at 1; the statement
     * stays open while the caller reads the result and closes when the caller closes it.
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
        stmt.closeOnCompletion();
        return rset;
    }

    /**
     * A fresh model replaces the old one, so a second call shows each name once instead of
     * appending; the database does the sorting. The cast needs the list to keep a
     * DefaultListCellRenderer, whose alignment then centres every name.
     */
    public void nactiCytalia(JList list) throws SQLException
    {
        DefaultListModel model = new DefaultListModel();
        list.setModel(model);
        ResultSet rset = dotaz.vyber("SELECT nazev_cytalia FROM CYTALIA ORDER BY nazev_cytalia");
        while (rset.next())
        {
            model.addElement(rset.getString("nazev_cytalia"));
        }
        rset.close();
        DefaultListCellRenderer renderer = (DefaultListCellRenderer) list.getCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * The join with TYP_CYTALIA supplies the type name and max_osob. pokoj must name an existing
     * room, because the row is read without testing next(). Prices get the currency suffix without
     * digit grouping, e.g. 1200 shows as "1200 Kč".
     */
    public void cytaliaInformace(String pokoj, JLabel id, JLabel typ, JLabel cenaDosp, JLabel cenaDite, JLabel max) throws SQLException
    {
        ResultSet rset = vyberPodleNazvu("SELECT id_cytalia, typ_cytalia, cena_dosp, cena_dite, max_osob FROM CYTALIA JOIN TYP_CYTALIA using(id_typu_cytalia) WHERE nazev_cytalia = ?", pokoj);
        rset.next();
        id.setText(Integer.toString(rset.getInt("id_cytalia")));
        typ.setText(rset.getString("typ_cytalia"));
        cenaDosp.setText(Integer.toString(rset.getInt("cena_dosp")) + " Kč");
        cenaDite.setText(Integer.toString(rset.getInt("cena_dite")) + " Kč");
        max.setText(Integer.toString(rset.getInt("max_osob")));
        rset.close();
    }

    /**
     * Returns true when the name is taken: any returned row sets the flag. An empty name is
     * reported the same way.
     */
    public boolean existenceCytalia(String pokoj) throws SQLException
    {
        boolean existRoom = false;
        ResultSet rset = vyberPodleNazvu("SELECT id_cytalia FROM CYTALIA where nazev_cytalia = ? ", pokoj);
        while (rset.next())
        {
            existRoom = true;
        }
        rset.close();
        if ("".equals(pokoj))
        {
            existRoom = true;
        }
        return existRoom;
    }

    /**
     * MINUS drops the id under the room's current name, so keeping the same name is no clash.
     * Renaming A to A leaves no rows and gives false; renaming A to B, where B already exists,
     * keeps B's id and gives true.
     */
    public boolean existenceCytaliaEdit(String pokojNew, String pokoj) throws SQLException
    {
        boolean existRoom = false;
        ResultSet rset = vyberPodleNazvu("SELECT id_cytalia FROM CYTALIA where nazev_cytalia = ? " + "MINUS"
                + " SELECT id_cytalia FROM CYTALIA " + "where nazev_cytalia = ? ", pokojNew, pokoj);
        while (rset.next())
        {
            existRoom = true;
        }
        rset.close();
        // An empty new name is reported as a clash, as in existenceCytalia.
        if ("".equals(pokojNew))
        {
            existRoom = true;
        }
        return existRoom;
    }

    /**
     * Adds one TypCytalia per type, in id order, to whatever the combo already holds; each item
     * carries both id and name.
     */
    public void naplnTypy(JComboBox combo) throws SQLException
    {
        ResultSet rset = dotaz.vyber("SELECT id_typu_cytalia, typ_cytalia FROM TYP_CYTALIA ORDER BY id_typu_cytalia");
        while (rset.next())
        {
            combo.addItem(new TypCytalia(rset.getInt("id_typu_cytalia"), rset.getString("typ_cytalia")));
        }
        rset.close();
    }

    /**
     * Returns the id of the selected type.
     */
    public int idTypu(JComboBox combo)
    {
        // The cast needs the items added by naplnTypy, and a selected item must exist.
        return ((TypCytalia) combo.getSelectedItem()).getIdTypu();
    }

    /**
     * Only the name is bound as a parameter; type and prices are written into the statement text.
     */
    public void ulozPokoj(String nazev, int typ, int cenaOsob, int cenaDite) throws SQLException
    {
        Connection conn = OracleConnector.getConnection();
        try (PreparedStatement stmt = conn.prepareStatement("INSERT INTO CYTALIA"
                + "(nazev_cytalia, id_typu_cytalia, cena_dosp, cena_dite) VALUES"
                + "(?, " + typ + ", " + cenaOsob + " , " + cenaDite + ")"))
        {
            stmt.setString(1, nazev);
            stmt.executeUpdate();
            conn.commit();
        }
    }

    /**
     * The row is found by idCytalia, so the name itself can change here; existenceCytaliaEdit
     * checks a new name against the other rooms.
     */
    public void updatePokoj(String nazev, int typ, int cenaOsob, int cenaDite, int idCytalia) throws SQLException
    {
        Connection conn = OracleConnector.getConnection();
        try (PreparedStatement stmt = conn.prepareStatement("UPDATE CYTALIA SET nazev_cytalia = ?"
                + " , id_typu_cytalia = " + typ + "" + " , cena_dosp = " + cenaOsob + " , cena_dite = " + cenaDite + " "
                + "WHERE id_cytalia = " + idCytalia + ""))
        {
            stmt.setString(1, nazev);
            stmt.executeUpdate();
            conn.commit();
        }
    }

    /**
     * Reads the first two SLUZBY rows in id order: the first price goes into polo, the second into
     * plna. These match ids 1 and 2 written by editSluzby, and at least two rows are needed.
     */
    public void nactiSluzby(JTextField polo, JTextField plna) throws SQLException
    {
        ResultSet rset = dotaz.vyber("SELECT cena_sluzby FROM SLUZBY ORDER BY id_sluzby");
        rset.next();
        polo.setText(Integer.toString(rset.getInt("cena_sluzby")));
        rset.next();
        plna.setText(Integer.toString(rset.getInt("cena_sluzby")));
        rset.close();
    }

    /**
     * Each price is updated and committed on its own, so if the second update fails, the first is
     * already stored.
     */
    public void editSluzby(int polo, int plna) throws SQLException
    {
        Connection conn = OracleConnector.getConnection();
        try (PreparedStatement stmt = conn.prepareStatement("UPDATE SLUZBY SET cena_sluzby=" + polo + " WHERE id_sluzby = 1"))
        {
            stmt.executeUpdate();
            conn.commit();
        }
        try (PreparedStatement stmt = conn.prepareStatement("UPDATE SLUZBY SET cena_sluzby=" + plna + " WHERE id_sluzby = 2"))
        {
            stmt.executeUpdate();
            conn.commit();
        }
    }

}
