/*
 * Holds one booking shown in an occupancy table cell: its state id, order id, start and end dates
 * and a guest name, plus a flag telling whether its detail window was opened. toString returns the
 * name, so a table renders it as the cell text. otevriRezervaci runs two queries for an order id,
 * one for the order, guest, room and payment and one for the booked services, then builds and
 * shows a NovaDorvenor window from the results.
 */
package Alvonor;

import Dorvenor.NovaDorvenor;

import database.Dotazy;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Bunka ve tabulce, která se provazuje s rezervaci
 */
public class ObsCytalia{
    
    private int idStavu;
    private int idObjednavky;
    private Date datumZacatku;
    private Date datumKonce;
    private String jmeno;
    /**
     * Starts false and otevriRezervaci never sets it, so the caller must set it after opening to
     * stop the window from opening again.
     */
    private boolean otevreno;
    private  Dotazy dotaz = new Dotazy();

    /**
     * Konstruktor
     * @param idStavu
     * @param idObjednavky
     * @param datumZacatku
     * @param datumKonce
     * @param jmeno 
     */
    public ObsCytalia(int idStavu, int idObjednavky, Date datumZacatku, Date datumKonce, String jmeno) {
        this.idStavu = idStavu;
        this.idObjednavky = idObjednavky;
        this.datumZacatku = datumZacatku;
        this.datumKonce = datumKonce;
        this.jmeno = jmeno;
        otevreno = false;
    }

    public int getIdStavu() {
        return idStavu;
    }

    public void setIdStavu(int idStavu) {
        this.idStavu = idStavu;
    }

    public int getIdObjednavky() {
        return idObjednavky;
    }

    public void setIdObjednavky(int idObjednavky) {
        this.idObjednavky = idObjednavky;
    }

    public Date getDatumZacatku() {
        return datumZacatku;
    }

    public void setDatumZacatku(Date datumZacatku) {
        this.datumZacatku = datumZacatku;
    }

    public Date getDatumKonce() {
        return datumKonce;
    }

    public void setDatumKonce(Date datumKonce) {
        this.datumKonce = datumKonce;
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public boolean isOtevreno() {
        return otevreno;
    }

    public void setOtevreno(boolean otevreno) {
        this.otevreno = otevreno;
    }
    
    /**
     * Otevre okno s rezervaci
     * @param idObj
     * @throws SQLException 
     */
    public void otevriRezervaci(int idObj) throws SQLException{
        // Reads only the first row for the order; pocet_noci is computed in SQL as end date minus
        // start date.
        ResultSet rset = dotaz.vyber("SELECT id_osoby, jmeno, prijmeni, datum_zacatku, datum_konce,nazev_cytalia,id_stavu, (datum_konce-datum_zacatku) as pocet_noci,pocet_osob, pocet_deti, castka, id_zpusobu_platby  FROM OBJEDNAVKY JOIN OSOBY using(id_osoby) JOIN POKOJ_OBJEDNAVKA using(id_objednavky) JOIN CYTALIA using(id_cytalia) JOIN STAV_OBJEDNAVKY using(id_stavu) JOIN PLATBA using(id_objednavky) WHERE id_objednavky = " + idObj + "");
        rset.next();
        ResultSet rs = dotaz.vyber("SELECT id_sluzby, pocet FROM SLUZBY_OBJEDNAVKA JOIN OBJEDNAVKY using(id_objednavky) JOIN SLUZBY using(id_sluzby) WHERE id_objednavky = " + idObj + "" + " ORDER BY id_sluzby");
        // Service id 1 goes to penze[0] and any other id to penze[1]; with several other ids the
        // last one in id order wins, e.g. rows (1,2),(2,3) give {2,3}, and missing services stay
        // 0.
        int[] penze = new int[2];
        while (rs.next()){
            if (rs.getInt("id_sluzby") == 1){
                penze[0] = rs.getInt("pocet");
            } else {
                penze[1] = rs.getInt("pocet");
            }
        }
        rs.close();
        
        // rset is still open here and is closed only after all its columns are read.
        NovaDorvenor rez = new NovaDorvenor(rset.getString("jmeno") + " " + rset.getString("prijmeni"), rset.getDate("datum_zacatku"), rset.getDate("datum_konce"), rset.getInt("pocet_noci"), rset.getString("nazev_cytalia"), rset.getInt("id_stavu"), rset.getInt("id_zpusobu_platby"), rset.getInt("castka"), rset.getInt("pocet_deti"), rset.getInt("pocet_osob"), 1, rset.getInt("id_osoby"),penze,idObj);
        rset.close();
        rez.setVisible(true);

        
    } 
    
    @Override
    public String toString() {
        // The guest name is the text a table cell shows.
        return jmeno;
    }
    
}
