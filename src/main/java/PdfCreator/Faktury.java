/*
 * Builds hotel invoice PDFs with iText and lets the user save an invoice stored in the database to
 * a file of their choice. faktura takes order, guest, stay and price data and lays out the
 * document in order: a header with the logo, supplier and recipient blocks, an item table with a
 * room row and optional half-board and full-board rows, and a totals block. It writes the result
 * to Faktura<id>.pdf in the working directory and returns that file. stahniFakturu reads an
 * order's stored PDF blob and guest name through the Dotazy helper, asks through Swing dialogs
 * where to save it, and copies the bytes there.
 */
package PdfCreator;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import database.Dotazy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Faktury 
{
    /**
     * The path is relative, so it resolves against the process working directory. The font must
     * cover the Czech letters used in the labels and guest names, and faktura loads it on every
     * call.
     */
    public static File fontFile = new File("faktury/font/arialuni.ttf");
    /**
     * The query helper is used only by stahniFakturu to run its SELECT.
     */
    public Dotazy dotaz = new Dotazy();    
    
    //Vytvoreni PDF faktury
    public File faktura(int idObj, String jmeno, String pokoj, String datumZacatek, String datumKonec, int pocet, int poloPenze, int plnaPenze,
            int cenaCelkem, int cenaPoloPenze, int cenaPlnaPenze) throws DocumentException, FileNotFoundException, BadElementException, IOException
    {
        // The net board amounts start at 0.0 so the net sum at the end stays correct when a board
        // row is not printed.
        double poloBezDPH = 0.0, plnaBezDPH = 0.0;
        // Prints exactly two decimals with no grouping separator, so 12500 shows as 12500 followed
        // by two decimals.
        DecimalFormat d = new DecimalFormat("#.00");
        Document document = new Document();
        // Takes both board prices out of the gross total so the room row shows the room alone. For
        // example, a total of 5000 with 1210 half board and 0 full board leaves 3790.
        cenaCelkem = cenaCelkem - cenaPlnaPenze - cenaPoloPenze;
        
        // The name comes from the order id. An existing file with that name is overwritten,
        // because FileOutputStream truncates it.
        File file = new File("Faktura" + idObj + ".pdf");
        FileOutputStream vystup = new FileOutputStream(file);
        // Binds the document to the stream. Nothing can be added before document.open, and
        // document.close later finishes the PDF and closes vystup.
        PdfWriter.getInstance(document, vystup);
        // a step that fails closes the file and removes it, so no broken invoice stays behind
        try
        {
        // The logo loads inside the try, so a missing image also removes the partly written file.
        Image img = Image.getInstance("faktury/img/logo.png");
        
        document.open();
        
        // IDENTITY_H with embedding enabled lets this Unicode font render the Czech diacritics in
        // the labels and the guest name.
        BaseFont uni = BaseFont.createFont(fontFile.getAbsolutePath(), BaseFont.IDENTITY_H, true);
        // f is one font object shared by every phrase below. Each section changes its size and
        // style in place before building its cells, so the order of setSize and setStyle calls
        // relative to the phrases decides how the text looks.
        Font f = new Font(uni);
        Paragraph paragraph = new Paragraph("Faktura číslo: " + idObj + "\n\n", f);
        paragraph.setAlignment(Element.ALIGN_LEFT);
        document.add(paragraph);
        document.add(img);
        
        f.setStyle(Font.BOLD);
        f.setSize(12);
        PdfPTable tbl = new PdfPTable(2); //dodavatel X prijemce
        tbl.setWidthPercentage(100f);
        tbl.setHorizontalAlignment(Element.ALIGN_LEFT);
        PdfPCell cell = new PdfPCell(new Phrase("Dodavatel", f));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        cell = new PdfPCell(new Phrase("Příjemce", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        document.add(tbl);
        
        //Line break
        LineSeparator ls = new LineSeparator();
        ls.setLineColor(BaseColor.DARK_GRAY);
        ls.setLineWidth(1);
        Chunk s = new Chunk(ls);
        Paragraph line = new Paragraph(s);
        // The negative spacing pulls the rule up under the heading table just added. The spacing
        // after leaves 10 points before the next block.
        line.setSpacingBefore(-15);
        line.setSpacingAfter(10);
        document.add(line);
        
        f.setSize(11);
        f.setStyle(Font.NORMAL);
        
        //misto dodani a prijemci
        PdfPTable info = new PdfPTable(2); 
        info.setWidthPercentage(100f);
        info.setHorizontalAlignment(Element.ALIGN_LEFT);
        // The supplier address is fixed text in the left column, and the guest name goes in the
        // right column.
        cell = new PdfPCell(new Phrase("Hotel bakalářka", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingLeft(15f);
        info.addCell(cell);
        cell = new PdfPCell(new Phrase(jmeno, f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingLeft(15f);
        info.addCell(cell);
        
        cell = new PdfPCell(new Phrase("Ukázková 1", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingLeft(15f);
        info.addCell(cell);
        // These empty right-hand cells complete each row, because PdfPTable renders only complete
        // rows and every supplier address line needs a partner cell.
        cell = new PdfPCell(new Phrase("", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingLeft(15f);
        info.addCell(cell);
        
        cell = new PdfPCell(new Phrase("Vzorov 10000", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingLeft(15f);
        info.addCell(cell);
        cell = new PdfPCell(new Phrase("", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingLeft(15f);
        info.addCell(cell);
        
        cell = new PdfPCell(new Phrase("Česká republika", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingLeft(15f);
        info.addCell(cell);
        cell = new PdfPCell(new Phrase("", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingLeft(15f);
        info.addCell(cell);
        document.add(info);
        
        //Fakturujeme vam
        f.setSize(12);
        f.setStyle(Font.BOLD);
        // This empty paragraph is there only for its 20 points of spacing before the next heading.
        paragraph = new Paragraph(new Phrase("", f));
        paragraph.setAlignment(Element.ALIGN_LEFT);
        paragraph.setSpacingBefore(20);
        document.add(paragraph);
        
        tbl = new PdfPTable(2); //nadpis tabulky
        tbl.setWidthPercentage(100f);
        tbl.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell = new PdfPCell(new Phrase("Fakturujeme vám", f));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        // The empty, fontless cell only completes the two-column heading row.
        cell = new PdfPCell(new Phrase(""));
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        document.add(tbl);
        
        //Line break
        s = new Chunk(ls);
        line = new Paragraph(s);
        line.setSpacingBefore(-15);
        line.setSpacingAfter(10);
        document.add(line);
        
        f.setSize(10);
        //tabulka
        tbl = new PdfPTable(6); //popisek tabulky
        // These relative widths are shared by the header table and every item row so the columns
        // line up. They total 540, so the description column takes 240/540, about 44 %.
        float[] widths = new float[]{240f, 65f, 35f, 90f, 35f, 75f}; 
        tbl.setWidths(widths);
        tbl.setWidthPercentage(100f);
        tbl.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell = new PdfPCell(new Phrase(""));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        cell = new PdfPCell(new Phrase("Cena", f));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);              
        cell = new PdfPCell(new Phrase("Počet", f));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        cell = new PdfPCell(new Phrase("Celkem bez DPH", f));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        cell = new PdfPCell(new Phrase("Daň", f));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        cell = new PdfPCell(new Phrase("Celkem s DPH", f));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        document.add(tbl);
        
        // Each item row is its own table with the same widths, which lets the board rows be added
        // or left out independently.
        tbl = new PdfPTable(6); //data tabulky
        tbl.setWidths(widths);
        tbl.setWidthPercentage(100f);
        tbl.setHorizontalAlignment(Element.ALIGN_LEFT);
        f.setStyle(Font.NORMAL);
        
        cell = new PdfPCell(new Phrase("Pokoj: " + pokoj + ", od " + datumZacatek + " do " + datumKonec + "", f));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        // The price column and the last column both show the same gross room price. The count
        // column is printed but does not scale any amount.
        cell = new PdfPCell(new Phrase("" + d.format(cenaCelkem) + " Kč", f));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        cell = new PdfPCell(new Phrase("" + pocet + "", f));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        // cenaCelkem * 100 is an int product and is then divided by a double. For example, 3790
        // gives 3295.652…, printed as 3295.65. The "15 %" label below is plain text and must stay
        // in step with the divisor 115.0.
        double cenaBezDPH = cenaCelkem * 100 / 115.0; //vypocet bez DPH (15 %)
        cell = new PdfPCell(new Phrase("" + d.format(cenaBezDPH) + " Kč", f));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        cell = new PdfPCell(new Phrase("15 %", f));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        cell = new PdfPCell(new Phrase("" + d.format(cenaCelkem) + " Kč", f));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        
        document.add(tbl);
        
        // The row appears only when the count is positive. Otherwise poloBezDPH stays 0.0 in the
        // net sum.
        if(poloPenze > 0) //polopenze
        {
            tbl = new PdfPTable(6); //data tabulky
            tbl.setWidths(widths);
            tbl.setWidthPercentage(100f);
            tbl.setHorizontalAlignment(Element.ALIGN_LEFT);
            f.setStyle(Font.NORMAL);
            
            cell = new PdfPCell(new Phrase("Služby: polopenze", f));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            cell = new PdfPCell(new Phrase("" + d.format(cenaPoloPenze) + " Kč", f));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            cell = new PdfPCell(new Phrase("" + poloPenze + "", f));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            // Removes 21 % tax from the gross board price, keeping the fraction. For example,
            // 1210 gives 1000, which prints as 1000,00 or 1000.00 depending on the locale.
            poloBezDPH = cenaPoloPenze*100/121.0; 
            cell = new PdfPCell(new Phrase("" + d.format(poloBezDPH) + " Kč", f));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            cell = new PdfPCell(new Phrase("21 %", f));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            cell = new PdfPCell(new Phrase("" + d.format(cenaPoloPenze) + " Kč", f));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            
            document.add(tbl);
        }
        
        // Uses the same layout as the half-board row. plnaBezDPH stays 0.0 when this row is
        // skipped.
        if(plnaPenze > 0)//plna
        {
            tbl = new PdfPTable(6); //data tabulky
            tbl.setWidths(widths);
            tbl.setWidthPercentage(100f);
            tbl.setHorizontalAlignment(Element.ALIGN_LEFT);
            f.setStyle(Font.NORMAL);
            
            cell = new PdfPCell(new Phrase("Služby: plná penze", f));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            cell = new PdfPCell(new Phrase("" + d.format(cenaPlnaPenze) + " Kč", f));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            cell = new PdfPCell(new Phrase("" + plnaPenze + "", f));
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            // Removes 21 % tax in the same way as for half board. For example, 2420 gives 2000.
            plnaBezDPH = cenaPlnaPenze*100/121.0; 
            cell = new PdfPCell(new Phrase("" + d.format(plnaBezDPH) + " Kč", f));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            cell = new PdfPCell(new Phrase("21 %", f));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            cell = new PdfPCell(new Phrase("" + d.format(cenaPlnaPenze) + " Kč", f));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setBorder(PdfPCell.NO_BORDER);
            tbl.addCell(cell);
            
            document.add(tbl);
        }
        f.setSize(12);
        f.setStyle(Font.BOLD);
        paragraph = new Paragraph(new Phrase("", f));
        paragraph.setAlignment(Element.ALIGN_LEFT);
        paragraph.setSpacingBefore(20);
        document.add(paragraph);
        
        tbl = new PdfPTable(2); //nadpis tabulky
        tbl.setWidthPercentage(100f);
        tbl.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell = new PdfPCell(new Phrase("Součet", f));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        cell = new PdfPCell(new Phrase(""));
        cell.setBorder(PdfPCell.NO_BORDER);
        tbl.addCell(cell);
        document.add(tbl);
        
        //Line break
        s = new Chunk(ls);
        line = new Paragraph(s);
        line.setSpacingBefore(-15);
        line.setSpacingAfter(10);
        document.add(line);
        
        f.setSize(10);
        f.setStyle(Font.BOLD);
        tbl = new PdfPTable(2); //celkem
        tbl.setWidthPercentage(100f);
        float[] w = new float[] {50f, 80f};
        tbl.setWidths(w);
        tbl.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell = new PdfPCell(new Phrase("Celkem bez DPH", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        tbl.addCell(cell);
        // Adds up the net amounts of the rows actually printed. With a room of 3790 and half board
        // of 1210, this is 3295.65 + 1000.00 = 4295.65.
        double celkove = cenaBezDPH + poloBezDPH + plnaBezDPH;
        cell = new PdfPCell(new Phrase("" + d.format(celkove) + " Kč", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        tbl.addCell(cell);
        document.add(tbl);
        
        f.setSize(10);
        f.setStyle(Font.NORMAL);
        tbl = new PdfPTable(2); //castka celkem
        tbl.setWidthPercentage(100f);
        tbl.setWidths(w);
        tbl.setHorizontalAlignment(Element.ALIGN_LEFT);
        // Adds the board prices back onto the room price, so the result equals the gross total
        // passed in: 3790 + 0 + 1210 = 5000.
        double konecnaCena = cenaCelkem + cenaPlnaPenze + cenaPoloPenze;
        cell = new PdfPCell(new Phrase("Částka celkem", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        tbl.addCell(cell);
        cell = new PdfPCell(new Phrase("" + d.format(konecnaCena) + " Kč", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        tbl.addCell(cell);
        document.add(tbl);
        
        f.setSize(13);
        f.setStyle(Font.BOLD);
        // This table never sets a width percentage, so it keeps iText's default table width
        // instead of the full width used above. 46:50 splits that width.
        w = new float[] {46f, 50f}; 
        tbl = new PdfPTable(2); //castka k uhrade
        tbl.setWidths(w);
        tbl.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell = new PdfPCell(new Phrase("Částka celkem k úhradě", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        tbl.addCell(cell);
        cell = new PdfPCell(new Phrase("" + d.format(konecnaCena) + " Kč", f));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        tbl.addCell(cell);
        document.add(tbl);
        // Closing finishes the PDF and closes vystup, so the returned file is complete.
        document.close();        
        }
        catch (Exception ex)
        {
            vystup.close();
            file.delete();
            // Precise rethrow lets this compile even though the catch takes Exception, and callers
            // receive the original exception.
            throw ex;
        }
        // The caller gets the finished file's path.
        return file;
    }
    
    public void stahniFakturu(int id) throws SQLException, FileNotFoundException, IOException
    {
        // Selects the stored PDF and the guest's first and last names joined with no separator. id
        // is an int, so only a number can enter the query text.
        ResultSet rset = dotaz.vyber("SELECT faktura, concat(jmeno,prijmeni) FROM OBJEDNAVKY JOIN OSOBY using(id_osoby)\n" +
"WHERE id_objednavky = " + id + "");
        Blob blob = null;
        String name = null;
        // If more than one row comes back, the blob and name of the last row are kept.
        while(rset.next())
        {         
           blob = rset.getBlob(1);
           name = rset.getString(2);
        }
        // The stream opens before the dialog, so it has to be closed whatever the user chooses,
        // which the finally block does.
        InputStream is = blob.getBinaryStream();
        JFileChooser vyber = new JFileChooser();
        // The filter only narrows the file listing. It does not add .pdf to a name the user types.
        FileNameExtensionFilter filter = new FileNameExtensionFilter(".pdf", "pdf");
        vyber.setFileFilter(filter);
        // The suggested name is the joined guest name, then "Faktura", then the order id. For
        // example, name AB and id 7 give ABFaktura7.pdf.
        vyber.setSelectedFile(new File("" + name + "Faktura" + id + ".pdf"));
        // With a null parent the dialog is unowned. Only APPROVE_OPTION continues, and cancel or
        // an error goes straight to the finally block.
        int result = vyber.showSaveDialog(null);
        OutputStream out= null;
        try
        {
        if(result == JFileChooser.APPROVE_OPTION)
        {
            // A second confirmation is required before anything is written.
            int re = JOptionPane.showConfirmDialog(null, "Opravdu chcete uložit soubor: " + vyber.getSelectedFile() + "", "Uložit", JOptionPane.YES_NO_OPTION);
            if(re==JOptionPane.YES_OPTION)
            {
                // soubor se otevre az po potvrzeni, aby se pri odmitnuti neprepsal
                out = new FileOutputStream(vyber.getSelectedFile());
                int read = 0;            
                // The buffer holds 1024 bytes. read returns how many bytes it filled, or -1 at the
                // end of the blob.
                byte[] bytes = new byte[1024];            

                while ((read = is.read(bytes)) != -1) 
                {
                    // Writes only the bytes just read, because the last chunk is usually shorter
                    // than the buffer.
                    out.write(bytes, 0, read);
                }
                out.close();
                is.close();
                JOptionPane.showMessageDialog(null, "Uloženo");
            }
            else
            {
                is.close();            
            }
        }
        }
        finally
        {
            // also on cancel or a failed write
            is.close();
            // out stays null when the user declined and no file was opened.
            if (out != null) out.close();
            // The result set is closed last, after the blob stream that came from it.
            rset.close();
        }
    }
}
