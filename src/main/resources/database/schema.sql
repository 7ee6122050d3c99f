-- Schéma databáze rezervačního systému (Oracle) se vstupními daty.
-- Celá čísla jako NUMBER(10), klíče z sekvencí.

CREATE SEQUENCE ID_ADRESY_SEQ START WITH 1;
CREATE SEQUENCE ID_KONTAKTU_SEQ START WITH 1;
CREATE SEQUENCE ID_LOGIN_SEQ START WITH 1;
CREATE SEQUENCE ID_OSOBY_SEQ START WITH 1;
CREATE SEQUENCE ID_TYPU_CYTALIA_SEQ START WITH 1;
CREATE SEQUENCE ID_CYTALIA_SEQ START WITH 1;
CREATE SEQUENCE ID_OBJEDNAVKY_SEQ START WITH 1;

CREATE TABLE ADRESY (
    id_adresy NUMBER(10) DEFAULT ID_ADRESY_SEQ.NEXTVAL PRIMARY KEY,
    ulice VARCHAR2(100),
    cislo_popisne NUMBER(10),
    mesto VARCHAR2(100),
    psc VARCHAR2(10),
    stat VARCHAR2(100)
);

CREATE TABLE KONTAKTY (
    id_kontaktu NUMBER(10) DEFAULT ID_KONTAKTU_SEQ.NEXTVAL PRIMARY KEY,
    telefon VARCHAR2(30),
    email VARCHAR2(100)
);

-- id_typ_login: 1 zaměstnanec, 2 host
CREATE TABLE LOGIN (
    id_login NUMBER(10) DEFAULT ID_LOGIN_SEQ.NEXTVAL PRIMARY KEY,
    login_name VARCHAR2(100) NOT NULL,
    password VARCHAR2(100) NOT NULL,
    id_typ_login NUMBER(10) DEFAULT 2 NOT NULL
);

CREATE TABLE OSOBY (
    id_osoby NUMBER(10) DEFAULT ID_OSOBY_SEQ.NEXTVAL PRIMARY KEY,
    jmeno VARCHAR2(50) NOT NULL,
    prijmeni VARCHAR2(50) NOT NULL,
    cislo_dokladu NUMBER(10),
    datum_narozeni DATE,
    poznamka VARCHAR2(500),
    id_kontaktu NUMBER(10) REFERENCES KONTAKTY (id_kontaktu),
    id_adresy NUMBER(10) REFERENCES ADRESY (id_adresy),
    id_login NUMBER(10) REFERENCES LOGIN (id_login)
);

CREATE TABLE TYP_CYTALIA (
    id_typu_cytalia NUMBER(10) DEFAULT ID_TYPU_CYTALIA_SEQ.NEXTVAL PRIMARY KEY,
    typ_cytalia VARCHAR2(50) NOT NULL,
    max_osob NUMBER(10) NOT NULL
);

CREATE TABLE CYTALIA (
    id_cytalia NUMBER(10) DEFAULT ID_CYTALIA_SEQ.NEXTVAL PRIMARY KEY,
    nazev_cytalia VARCHAR2(50) NOT NULL,
    id_typu_cytalia NUMBER(10) NOT NULL REFERENCES TYP_CYTALIA (id_typu_cytalia),
    cena_dosp NUMBER(10) NOT NULL,
    cena_dite NUMBER(10) NOT NULL
);

CREATE TABLE STAV_OBJEDNAVKY (
    id_stavu NUMBER(10) PRIMARY KEY,
    stav VARCHAR2(30) NOT NULL
);

CREATE TABLE OBJEDNAVKY (
    id_objednavky NUMBER(10) DEFAULT ID_OBJEDNAVKY_SEQ.NEXTVAL PRIMARY KEY,
    id_stavu NUMBER(10) NOT NULL REFERENCES STAV_OBJEDNAVKY (id_stavu),
    id_osoby NUMBER(10) NOT NULL REFERENCES OSOBY (id_osoby),
    datum_objednavky DATE,
    datum_zacatku DATE NOT NULL,
    datum_konce DATE NOT NULL,
    pocet_osob NUMBER(10),
    pocet_deti NUMBER(10),
    faktura BLOB
);

CREATE TABLE PLATBA (
    castka NUMBER(10),
    id_zpusobu_platby NUMBER(10),
    id_objednavky NUMBER(10) NOT NULL REFERENCES OBJEDNAVKY (id_objednavky)
);

CREATE TABLE POKOJ_OBJEDNAVKA (
    id_cytalia NUMBER(10) NOT NULL REFERENCES CYTALIA (id_cytalia),
    id_objednavky NUMBER(10) NOT NULL REFERENCES OBJEDNAVKY (id_objednavky)
);

-- id_sluzby: 1 polopenze, 2 plná penze; cena za osobu a noc
CREATE TABLE SLUZBY (
    id_sluzby NUMBER(10) PRIMARY KEY,
    cena_sluzby NUMBER(10) NOT NULL
);

CREATE TABLE SLUZBY_OBJEDNAVKA (
    id_sluzby NUMBER(10) NOT NULL REFERENCES SLUZBY (id_sluzby),
    id_objednavky NUMBER(10) NOT NULL REFERENCES OBJEDNAVKY (id_objednavky),
    pocet NUMBER(10)
);

INSERT INTO STAV_OBJEDNAVKY (id_stavu, stav) VALUES (1, 'Rezervovano');
INSERT INTO STAV_OBJEDNAVKY (id_stavu, stav) VALUES (2, 'Check IN');
INSERT INTO STAV_OBJEDNAVKY (id_stavu, stav) VALUES (3, 'Zaplaceno');
INSERT INTO STAV_OBJEDNAVKY (id_stavu, stav) VALUES (4, 'Nepotvrzeno');

INSERT INTO SLUZBY (id_sluzby, cena_sluzby) VALUES (1, 250);
INSERT INTO SLUZBY (id_sluzby, cena_sluzby) VALUES (2, 450);

INSERT INTO TYP_CYTALIA (typ_cytalia, max_osob) VALUES ('Jednolůžkový', 1);
INSERT INTO TYP_CYTALIA (typ_cytalia, max_osob) VALUES ('Dvoulůžkový', 2);
INSERT INTO TYP_CYTALIA (typ_cytalia, max_osob) VALUES ('Apartmá', 4);

INSERT INTO CYTALIA (nazev_cytalia, id_typu_cytalia, cena_dosp, cena_dite) VALUES ('101', 1, 1200, 0);
INSERT INTO CYTALIA (nazev_cytalia, id_typu_cytalia, cena_dosp, cena_dite) VALUES ('102', 2, 1000, 600);
INSERT INTO CYTALIA (nazev_cytalia, id_typu_cytalia, cena_dosp, cena_dite) VALUES ('201', 3, 900, 500);

-- zaměstnanec recepce, přihlášení admin / admin; heslo jako sůl:hash PBKDF2WithHmacSHA256 (Dotazy.hashHesla)
INSERT INTO ADRESY (ulice, cislo_popisne, mesto, psc, stat) VALUES ('Hlavní', 1, 'Vzorov', '10000', 'Česká republika');
INSERT INTO KONTAKTY (telefon, email) VALUES ('777000111', 'recepce@hotel.cz');
INSERT INTO LOGIN (login_name, password, id_typ_login) VALUES ('admin', 'c/hBigIgWJfEJG5XzGiUMw==:V5ZFGhN9Ln+2rZH0vouYqyloGmKlqj7Q1sZFjCF39Nc=', 1);
INSERT INTO OSOBY (jmeno, prijmeni, cislo_dokladu, datum_narozeni, poznamka, id_kontaktu, id_adresy, id_login)
    VALUES ('Jana', 'Recepční', 123456789, to_date('01.01.1980', 'dd.MM.yyyy'), 'recepce', 1, 1, 1);
