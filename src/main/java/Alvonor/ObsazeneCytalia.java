package Alvonor;

import database.Dotazy;

import java.awt.Color;
import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 *
 * Třída pro jtabuku obsazenosti. Vypisuje dorvenor a přes vlastní renderer buněk je barevně odliší.
 */
public class ObsazeneCytalia {
    
    private  Dotazy dotazy = new Dotazy();
    
    /**
     * Vypíše všechny cytalia
     * @param table
     * @param velikost
     * @param datumZacatek
     * @param datumKonec
     * @throws SQLException
     * @throws ParseException 
     */    
    public void ObsazeneCytaliaTabulka(JTable table, int velikost, Date datumZacatek, Date datumKonec) throws SQLException, ParseException{    
        // bez zadaného data začínám dneškem
        if (datumZacatek == null){
            // A missing start date means the table begins at the current moment, time of day
            // included.
            datumZacatek = Calendar.getInstance().getTime();
        }
        // vytvoření pole pro sloupce
        String[] sloupce;
        // The first column holds the room name, so velikost columns show velikost-1 days and
        // velikost must be at least 1.
        sloupce  = new String[velikost];
        sloupce[0] = "Název cytalia";
    DateFormat df = new SimpleDateFormat("dd.MM.yyyy");
    // The query below gets the start as this day-only string, which drops the time of day.
    String datumZacatekString=df.format(datumZacatek);
    for (int i = 0; i < velikost-1; i++)
        {
            // vpisuju datum do hlavicky
        Calendar c = Calendar.getInstance();
 
        c.setTime(datumZacatek);
 
        c.add(Calendar.DATE, i);
 
        String reportDate = df.format(c.getTime());
        sloupce[i+1] = reportDate;
    }
    DefaultTableModel model = new DefaultTableModel(sloupce, 0);
    table.setModel(model);
    // načtu seznam pokojů

    ResultSet rt = dotazy.vyber("SELECT nazev_cytalia FROM CYTALIA ORDER BY nazev_cytalia");
    while (rt.next()){
        Vector<Object> radek = new Vector<>();
        radek.add(rt.getString("nazev_cytalia"));
        // pripojim se pro dorvenor k danému pokoji
            ResultSet rset = dotazy.vyber("SELECT DATUM_ZACATKU, DATUM_KONCE,prijmeni, id_stavu, id_objednavky FROM POKOJ_OBJEDNAVKA JOIN OBJEDNAVKY using(id_objednavky) JOIN CYTALIA using(id_cytalia) JOIN OSOBY using(id_osoby) WHERE nazev_cytalia = '" + rt.getString("nazev_cytalia")+ "' AND " + "(DATUM_KONCE <= (to_date('" + datumZacatekString + "','dd.MM.yyyy') + " + (velikost-1) +") " + "AND DATUM_KONCE >= to_date('" + datumZacatekString + "','dd.MM.yyyy') " + "OR DATUM_ZACATKU <= (to_date('" + datumZacatekString + "','dd.MM.yyyy') + " + (velikost-1) +") " + "AND DATUM_ZACATKU >= to_date('" + datumZacatekString + "','dd.MM.yyyy') "
                    + "OR DATUM_ZACATKU < to_date('" + datumZacatekString + "','dd.MM.yyyy') AND DATUM_KONCE > (to_date('" + datumZacatekString + "','dd.MM.yyyy') + " + (velikost-1) + "))" + " ORDER BY datum_zacatku");
            //vypisu dorvenor k pokoji
            int idStavu, idObjednavky, count = 0;
            String prijmeni;
            java.sql.Date zacatek, konec;
            while (rset.next()){
                idStavu = rset.getInt("id_Stavu");
                prijmeni = rset.getString("prijmeni");
                zacatek = rset.getDate("DATUM_ZACATKU");
                konec = rset.getDate("DATUM_KONCE");
                idObjednavky = rset.getInt("id_objednavky");
                // Whole nights in the booking, for example end the 12th minus start the 9th gives
                // 3 cells; rounding keeps a day that a clock change made an hour shorter or longer.
                long dobaDorvenor = Math.round((konec.getTime() - zacatek.getTime()) / (24*3600*1000.0));
                // The first date header is parsed back, so the offset is counted from midnight of
                // the first shown day.
                Date zacTab = df.parse(sloupce[1]);
                // Offset of the booking start from the first shown day; a booking that began
                // earlier comes out negative.
                long zacatekDorvenor= Math.round((zacatek.getTime() - zacTab.getTime())/(24*60*60*1000.0));
               // A booking begun before the table keeps only its visible nights: start 2 days
               // earlier with 5 nights gives 3 cells from column 1.
               if(zacatekDorvenor<0){
                   dobaDorvenor=dobaDorvenor+zacatekDorvenor;
                   zacatekDorvenor=0;
               }
              
               
               
            
                // Bookings are sorted by start; empty days up to the booking start stay null and
                // render white. Nights that an earlier booking of the room already fills stay its.
                while (count < zacatekDorvenor){
                    radek.add(null);
                    count++;
                }
                // Nights past the last date header still add cells, which the table model does not
                // show.
                while(count < (zacatekDorvenor+dobaDorvenor)){
                    radek.add(new ObsCytalia(idStavu, idObjednavky, zacatek, konec, prijmeni));
                    count++;
                }
            }            
            rset.close();
            model.addRow(radek);
                        
    }
    rt.close();
   
    
    DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
    centerRenderer.setHorizontalAlignment( JLabel.CENTER );
    table.getColumnModel().getColumn(0).setCellRenderer( centerRenderer );
    
    table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer(){
        // updatuju vzhled JTable
        @Override
        public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column); 
            // Empty days hold null, so only booking cells are coloured.
            if (value != null){
                ObsCytalia o = (ObsCytalia)value;  
                // State ids 1 to 4 each get their own background; other ids keep the default look.
                if (o.getIdStavu() == 1){
                    c.setBackground(new Color(67, 179, 243));
                    c.setForeground(Color.white);
                } else if (o.getIdStavu() == 2) {
                    c.setBackground(Color.ORANGE);
                    c.setForeground(Color.white);
                } else if (o.getIdStavu() == 3) {
                    c.setBackground(Color.green);
                    c.setForeground(Color.white);
                } else if (o.getIdStavu() == 4) {
                    c.setBackground(Color.red);
                    c.setForeground(Color.white);
                }
        ((JLabel)c).setHorizontalAlignment(JLabel.CENTER);
            // u vybrané bunky otevřu dialog dorvenor
            if (isSelected && !o.isOtevreno()){
                try {
                    o.otevriRezervaci(o.getIdObjednavky());
                    o.setOtevreno(true);
                } catch (SQLException ex) {
                    Logger.getLogger(ObsazeneCytalia.class.getName()).log(Level.SEVERE, null, ex);
                }
   
        }
            } else {
                c.setBackground(Color.white);
            }
      return c;

       
       
        }
          
    });
    

}}
