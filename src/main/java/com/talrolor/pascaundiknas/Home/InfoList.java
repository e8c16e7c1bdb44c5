package com.talrolor.pascaundiknas.Home;

/**
 * One news entry from berita.php; the detail page address is built from its id.
 */
public class InfoList {
    private String id, judul, tanggal;

    public InfoList(String id, String judul, String tanggal) {
        this.id = id;
        this.judul = judul;
        this.tanggal = tanggal;
    }

    public String getJudul() {
        return judul;
    }

    public String getTanggal() {
        return tanggal;
    }

    /**
     * A news row opens this in WebViewGambar with FROM "BERITA". Id 14 gives viewberita.php?id=14.
     */
    public String getURL() {
        return "http://api.campus.example/viewberita.php?id=" + id;
    }
}
