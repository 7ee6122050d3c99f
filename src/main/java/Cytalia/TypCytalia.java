/*
 * Holds a type id with its name; toString returns only the name, so a JComboBox shows it while
 * getIdTypu supplies the id.
 */
package Cytalia;

/**
 * Typ cytalia v comboboxu, zobrazený svým názvem.
 */
public class TypCytalia {

    private int idTypu;
    private String nazev;

    public TypCytalia(int idTypu, String nazev) {
        this.idTypu = idTypu;
        this.nazev = nazev;
    }

    public int getIdTypu() {
        return idTypu;
    }

    @Override
    public String toString() {
        return nazev;
    }
}
