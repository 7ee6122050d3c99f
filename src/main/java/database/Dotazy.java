/*
 * Stores and reads people for the application: registration and update of a person with linked
 * address, contact and login rows, plus salted password hashing and checking for the login. All
 * database work goes through a connection from OracleConnector; vyber runs a raw query and hands
 * back an open result set, which the other methods read one row from and close. Registration
 * writes ADRESY, KONTAKTY and LOGIN before OSOBY, because the OSOBY row links to the other three
 * by their sequences' current values. The hash format written by hashHesla is the one overHeslo
 * parses back.
 */
package database;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Dotazy {
	
	public ResultSet vyber(String dotaz) throws SQLException
	{
		Connection conn = OracleConnector.getConnection();
		Statement stmt = conn.createStatement();
		ResultSet rset = stmt.executeQuery (dotaz);
		// the caller closes the result set once read, and that closes the statement too
		stmt.closeOnCompletion();
		return rset;
	}
	
	/** Salted PBKDF2 hash of a password, as Base64 salt:hash; the LOGIN table keeps only this. */
	public String hashHesla(String heslo, byte[] sul)
	{
		try {
			// PBKDF2 with 100000 iterations and a 256-bit derived key; changing either value makes
			// every stored hash stop matching, since overHeslo recomputes with these same
			// settings.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(heslo.toCharArray(), sul, 100000, 256)).getEncoded();
			return Base64.getEncoder().encodeToString(sul) + ":" + Base64.getEncoder().encodeToString(hash);
		} catch (GeneralSecurityException ex) {
			// A JVM without the algorithm fails here as an unchecked exception, so callers need
			// not declare it.
			throw new IllegalStateException(ex);
		}
	}
	
	/** Whether the password gives the stored salt:hash; a value stored in another form never matches. */
	public boolean overHeslo(String heslo, String ulozene)
	{
		int dvojtecka = ulozene.indexOf(':');
		// The salt before the colon is decoded and the password rehashed, then the whole salt:hash
		// string is compared with MessageDigest.isEqual, which does not stop at the first
		// differing byte. A colon at index 0 or no colon at all gives false, while a salt that is
		// not valid Base64 makes the decoder throw.
		return dvojtecka > 0 && MessageDigest.isEqual(hashHesla(heslo, Base64.getDecoder().decode(ulozene.substring(0, dvojtecka))).getBytes(), ulozene.getBytes());
	}
	
	public String vratLoginZam(int id) throws SQLException
	{
		ResultSet rset = vyber("SELECT jmeno, prijmeni from OSOBY WHERE id_osoby = " + id +"");
		// Only the first row is read; with no matching person the getString calls throw an
		// SQLException.
		rset.next();
		String jmeno = rset.getString(1);
		// Result is "name surname"; a null surname comes out as the text "null".
		jmeno = jmeno + " " + rset.getString(2);
		rset.close();
		return jmeno;
	}
	
	/** @return the generated initial password, for the guest's first login */
	public String registrace_admin(String jmeno, String prijmeni,String ulice, String mesto, String email, String telefon, String stat, String cisloUlice, String PSC, String datumNarozeni, String cisloDokladu, String poznamka) throws SQLException 
	{
		// Non-numeric house or document numbers throw NumberFormatException before any row is
		// written.
		int cislo = Integer.parseInt(cisloUlice);
		int doklad = Integer.parseInt(cisloDokladu);
		Connection conn = OracleConnector.getConnection();
		// generated numeric initial password; the login keeps only its hash
		int heslo = 4152631 + new SecureRandom().nextInt(3254163);
		// Each registration gets its own random 16-byte salt.
		byte[] sul = new byte[16];
		new SecureRandom().nextBytes(sul);
		
		// one transaction: a failing insert leaves no address, contact or login behind
		PreparedStatement stmt = null;
		try {
		stmt = conn.prepareStatement("INSERT INTO ADRESY (ulice,cislo_popisne,mesto,psc,stat) VALUES(?,?,?,?,?)");
		stmt.setString(1, ulice);
		stmt.setInt(2, cislo);
		stmt.setString(3, mesto);
		stmt.setString(4, PSC);
		stmt.setString(5, stat);
        stmt.executeUpdate();
        stmt.close();
        
        stmt = conn.prepareStatement("INSERT INTO KONTAKTY (telefon, email) VALUES(?,?)");
        stmt.setString(1, telefon);
        stmt.setString(2, email);
        stmt.executeUpdate();
        stmt.close();
        
        stmt = conn.prepareStatement("INSERT INTO LOGIN (login_name,password) VALUES(?,?)");
        // The e-mail address doubles as the login name.
        stmt.setString(1, email);
        stmt.setString(2, hashHesla(String.valueOf(heslo), sul));
        stmt.executeUpdate();
        stmt.close();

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
		} catch (SQLException ex) {
			conn.rollback();
			throw ex;
		} finally {
			if (stmt != null) stmt.close();
		}
		// The plain password leaves only through this return value; nothing stores it.
		return String.valueOf(heslo);
	}

	public void update_admin(String jmeno, String prijmeni,String ulice, String mesto, String email, String telefon, String stat, String cisloUlice, String PSC, String datumNarozeni, String cisloDokladu, String poznamka,int id) throws SQLException,ParseException  {

			Connection conn = OracleConnector.getConnection();
			// Finds the address and contact ids through the joins; a person missing either linked
			// row gives no row here.
			ResultSet r = vyber("SELECT id_adresy, id_osoby, id_kontaktu FROM osoby JOIN kontakty using(id_kontaktu) JOIN adresy using(id_adresy) WHERE id_osoby = " + id +"");
			r.next();
			int id_adresy = r.getInt(1);
			int id_osoby = r.getInt(2);
			int id_kontaktu = r.getInt(3);
			r.close();
			
			// one transaction, as in registrace_admin
			PreparedStatement stmt = null;
			try {
			stmt = conn.prepareStatement("UPDATE ADRESY SET ulice=?,cislo_popisne=?,mesto=?,psc=?,stat=? WHERE id_adresy = '"+ id_adresy +"'");
			
			stmt.setString(1, ulice);
			stmt.setInt(2, Integer.parseInt(cisloUlice));
			stmt.setString(3,mesto);
			stmt.setString(4, PSC);
			stmt.setString(5, stat);
			stmt.executeUpdate();
	        stmt.close();
	        
	        stmt = conn.prepareStatement("UPDATE KONTAKTY SET telefon=?,email=? WHERE id_kontaktu = '"+id_kontaktu+"'");
			stmt.setString(1, telefon);
			stmt.setString(2,email);
	        stmt.executeUpdate();
	        stmt.close();

			stmt = conn.prepareStatement("UPDATE OSOBY SET jmeno=?,prijmeni=?,cislo_dokladu=?, datum_narozeni=to_date(?,'dd.MM.YYYY'), poznamka=? WHERE id_osoby = '"+ id_osoby+"'");
			stmt.setString(1, jmeno);
			stmt.setString(2,prijmeni);
			long cislo = Long.parseLong(cisloDokladu);
			stmt.setLong(3,cislo);
			stmt.setString(4, datumNarozeni);
			stmt.setString(5, poznamka);
	        stmt.executeUpdate();
	        conn.commit();
			} catch (SQLException ex) {
				conn.rollback();
				throw ex;
			} finally {
				if (stmt != null) stmt.close();
			}
	}
}
