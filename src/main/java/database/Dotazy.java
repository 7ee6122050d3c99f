package database;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;

public class Dotazy {
	
	public ResultSet vyber(String dotaz) throws SQLException
	{
		Connection conn = OracleConnector.getConnection();
		Statement stmt = conn.createStatement();
		ResultSet rset = stmt.executeQuery (dotaz);
		return rset;
	}
	
	public String vratLoginZam(int id) throws SQLException
	{
		ResultSet rset = vyber("SELECT jmeno, prijmeni from OSOBY WHERE id_osoby = " + id +"");
		rset.next();
		String jmeno = rset.getString(1);
		jmeno = jmeno + " " + rset.getString(2);
		return jmeno;
	}
	
	public void registrace_admin(String jmeno, String prijmeni,String ulice, String mesto, String email, String telefon, String stat, String cisloUlice, String PSC, String datumNarozeni, String cisloDokladu, String poznamka) throws SQLException 
	{
		int cislo = Integer.parseInt(cisloUlice);
		int doklad = Integer.parseInt(cisloDokladu);
		Connection conn = OracleConnector.getConnection();
		// generated numeric initial password, stored for the new login
		int heslo = 4152631 + new SecureRandom().nextInt(3254163);
		
		PreparedStatement stmt = conn.prepareStatement("INSERT INTO ADRESY (ulice,cislo_popisne,mesto,psc,stat) VALUES(?,?,?,?,?)");
		stmt.setString(1, ulice);
		stmt.setInt(2, cislo);
		stmt.setString(3, mesto);
		stmt.setString(4, PSC);
		stmt.setString(5, stat);
        stmt.executeUpdate();
        
        conn.commit();
        
        stmt = conn.prepareStatement("INSERT INTO KONTAKTY (telefon, email) VALUES(?,?)");
        stmt.setString(1, telefon);
        stmt.setString(2, email);
        stmt.executeUpdate();
        conn.commit();
        
        stmt = conn.prepareStatement("INSERT INTO LOGIN (login_name,password) VALUES(?,?)");
        stmt.setString(1, email);
        stmt.setString(2, String.valueOf(heslo));
        stmt.executeUpdate();
        conn.commit();

		stmt = conn.prepareStatement("INSERT INTO OSOBY (jmeno,prijmeni,cislo_dokladu, datum_narozeni, poznamka, id_kontaktu, id_adresy, id_login) "
				+ "VALUES(?,?,?,to_date(?,'dd.MM.YYYY'),"
						+ "?,ID_KONTAKTU_SEQ.currval,ID_ADRESY_SEQ.currval, ID_LOGIN_SEQ.currval)");
		stmt.setString(1, jmeno);
		stmt.setString(2, prijmeni);
		stmt.setInt(3, doklad);
		stmt.setString(4, datumNarozeni);
		stmt.setString(5, poznamka);
        stmt.executeUpdate();
        conn.commit();
	}

	public void update_admin(String jmeno, String prijmeni,String ulice, String mesto, String email, String telefon, String stat, String cisloUlice, String PSC, String datumNarozeni, String cisloDokladu, String poznamka,int id) throws SQLException,ParseException  {

			Connection conn = OracleConnector.getConnection();
			ResultSet r = vyber("SELECT id_adresy, id_osoby, id_kontaktu FROM osoby JOIN kontakty using(id_kontaktu) JOIN adresy using(id_adresy) WHERE id_osoby = " + id +"");
			r.next();
			int id_adresy = r.getInt(1);
			int id_osoby = r.getInt(2);
			int id_kontaktu = r.getInt(3);
			
			PreparedStatement stmt = conn.prepareStatement("UPDATE ADRESY SET ulice=?,cislo_popisne=?,mesto=?,psc=?,stat=? WHERE id_adresy = '"+ id_adresy +"'");
			
			stmt.setString(1, ulice);
			stmt.setInt(2, Integer.parseInt(cisloUlice));
			stmt.setString(3,mesto);
			stmt.setString(4, PSC);
			stmt.setString(5, stat);
			stmt.executeUpdate();
	        
	        conn.commit();
	        
	        stmt = conn.prepareStatement("UPDATE KONTAKTY SET telefon=?,email=? WHERE id_kontaktu = '"+id_kontaktu+"'");
			stmt.setString(1, telefon);
			stmt.setString(2,email);
	        stmt.executeUpdate();
	        conn.commit();

			stmt = conn.prepareStatement("UPDATE OSOBY SET jmeno=?,prijmeni=?,cislo_dokladu=?, datum_narozeni=to_date(?,'dd.MM.YYYY'), poznamka=? WHERE id_osoby = '"+ id_osoby+"'");
			stmt.setString(1, jmeno);
			stmt.setString(2,prijmeni);
			long cislo = Long.parseLong(cisloDokladu);
			stmt.setLong(3,cislo);
			stmt.setString(4, datumNarozeni);
			stmt.setString(5, poznamka);
	        stmt.executeUpdate();
	        conn.commit();

	}
}
